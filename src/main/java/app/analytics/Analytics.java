/*
 * Wraps Firebase Analytics logging behind static helpers. Screen events are logged under the
 * screen name with an "action" parameter. Every ad impression goes under the single event name
 * "ad_impression", and the format is told apart by an "ad_format" parameter.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Hands the app's screen events and ad impressions to Firebase Analytics.
 */
public class Analytics {

    // One event per screen, with the user's action as its "action" parameter.
    public static void logEvent(Context context, String screen, String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        // The Firebase instance is looked up on every call, so any Context works and no instance
        // is kept here.
        FirebaseAnalytics.getInstance(context).logEvent(screen, params);
    }

    public static void logSplashShown(Context context) {
        logEvent(context, "Splash", "shown");
    }

    public static void logRewardedVideo(Context context) {
        logEvent(context, "Video", "rewarded");
    }

    /**
     * Reports the app_open format.
     */
    public static void logAdImpression(Context context) {
        logImpression(context, "app_open");
    }

    public static void logInterstitialImpression(Context context) {
        logImpression(context, "interstitial");
    }

    public static void logRewardImpression(Context context) {
        logImpression(context, "rewarded");
    }

    public static void logBannerImpression(Context context) {
        logImpression(context, "banner");
    }

    public static void logNativeImpression(Context context) {
        logImpression(context, "native");
    }

    /**
     * Every format shares one event name, so per-format counts come from the ad_format parameter
     * value, for example "banner".
     */
    private static void logImpression(Context context, String format) {
        Bundle params = new Bundle();
        params.putString("ad_format", format);
        FirebaseAnalytics.getInstance(context).logEvent("ad_impression", params);
    }
}
