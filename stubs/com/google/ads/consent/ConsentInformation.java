// Stand-in for Google's consent library (no consent server here): keeps the status the app sets.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The user's consent status, kept in the app's preferences; UNKNOWN until the app sets one.
 */
public class ConsentInformation {

    private static final String PREFS_NAME = "consent_information";
    private static final String KEY_STATUS = "consent_status";
    private static boolean requestLocationInEeaOrUnknown = false;

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Test hook: whether requests count as coming from the EEA (or an unknown place). Off by default.
     */
    public static void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        requestLocationInEeaOrUnknown = inEeaOrUnknown;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    /**
     * Answers on the main looper with the status kept here.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // The publisher IDs are ignored and a failure is never reported here, unlike the real
        // library, which asks its server and can fail.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
    }
}
