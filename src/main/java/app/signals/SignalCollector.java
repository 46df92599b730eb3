/*
 * Gathers query signals for the given interstitial and rewarded ad units and reports the result to
 * a SignalCallback.
 */
package app.signals;

import android.content.Context;

/**
 * Collects ad query signals for interstitial and rewarded ad units.
 */
public interface SignalCollector {
    void collectSignals(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits,
            SignalCallback callback);
}
