// Stand-in for the Unity Ads SDK (no ad server here): serves a placeholder ad.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Results arrive on the main looper after a short delay, as from a network.
 */
public final class UnityAds {

    private static final long NETWORK_DELAY_MS = 300;
    private static boolean initialized;

    private UnityAds() {
    }

    /**
     * The game ID and test flag are ignored and initialization always succeeds, unlike Unity Ads,
     * which can fail and call onInitializationFailed.
     */
    public static void initialize(Context context, String gameId, boolean testMode,
                                  final IUnityAdsInitializationListener listener) {
        post(() -> {
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    /**
     * Test hook: forgets the initialization, as a new process would.
     */
    public static void resetForTest() {
        initialized = false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        post(() -> {
            if (initialized) {
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Not initialized");
            }
        });
    }

    /**
     * Shows a placeholder that is watched to its end: reports start, then completion.
     */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        // No ad is shown, and every successful call reports start then COMPLETED, whereas Unity
        // Ads displays an ad in the activity and can report skipped views.
        post(() -> {
            if (initialized) {
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            } else {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "Not initialized");
            }
        });
    }

    private static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).postDelayed(report, NETWORK_DELAY_MS);
    }

    public enum UnityAdsInitializationError {
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }
}
