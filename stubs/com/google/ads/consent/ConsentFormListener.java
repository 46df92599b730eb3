// Stand-in for Google's consent library (no consent server here): keeps the status the app sets.
package com.google.ads.consent;

/**
 * Events of a consent form; each does nothing unless overridden.
 */
public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String reason) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
