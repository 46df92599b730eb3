// Stand-in for the Google Mobile Ads SDK (no ad server here): serves a placeholder ad.
package com.google.android.gms.ads.initialization;

/**
 * Handed to the listener once initialization has completed; no adapter needs starting here.
 */
public class InitializationStatus {
}
