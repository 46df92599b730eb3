// Stand-in for Google's consent library (no consent server here): keeps the status the app sets.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
