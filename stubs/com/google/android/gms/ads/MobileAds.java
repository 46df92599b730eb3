// Stand-in for the Google Mobile Ads SDK (no ad server here): serves a placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Entry of the SDK. Results arrive on the main looper after a short delay, as from a network.
 */
public class MobileAds {

    private static final long NETWORK_DELAY_MS = 300;
    private static boolean fill = true;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        deliver(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /**
     * Test hook: while false, every load reports no fill. On by default.
     */
    public static void setTestFill(boolean hasFill) {
        fill = hasFill;
    }

    public static boolean hasFill() {
        return fill;
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }

    /**
     * Runs the report on the main looper after a short delay, as a network answer would.
     */
    public static void deliver(Runnable report) {
        new Handler(Looper.getMainLooper()).postDelayed(report, NETWORK_DELAY_MS);
    }

    /**
     * Reports the loaded ad to the callback, or no fill while fill is off.
     */
    public static <T> void serve(final T ad, final AdLoadCallback<T> callback) {
        deliver(() -> {
            if (fill) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(noFill());
            }
        });
    }

    /**
     * Shows a full-screen placeholder: reports shown, impression, the reward if any, then dismissed.
     */
    public static void present(final FullScreenContentCallback callback, final Runnable reward) {
        // The events all run in one pass with no ad on screen, unlike the real SDK, where
        // dismissal waits until the user closes the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback events = callback != null ? callback : new FullScreenContentCallback() {
            };
            events.onAdShowedFullScreenContent();
            events.onAdImpression();
            if (reward != null) {
                reward.run();
            }
            events.onAdDismissedFullScreenContent();
        });
    }
}
