/*
 * Robolectric tests for the ad layer. They check how AdViews fills containers and falls back to
 * Unity, how the premium flag and no network hide them, which code MainActivity.showInterstitialAd
 * returns, and how PreferenceStore spaces out each ad slot. The main looper is advanced by hand
 * with idle, so every delayed ad callback runs only when a test calls it.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.midaza.bassbooster.R;
import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.PolicyActivity;
import com.unity3d.services.banners.BannerView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The Robolectric application, used both as the context and to send broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Test fill and the static interstitial would otherwise carry over into the next test.
        MobileAds.setTestFill(true);
        MainActivity.interstitialAd = null;
    }

    /**
     * Runs main-looper tasks that fall due within the given milliseconds, including delayed
     * callbacks.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void adsFillContainersFallBackToUnityAndHideWhilePremiumOrOffline() {
        PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        LinearLayout banner = new LinearLayout(activity);
        LinearLayout nativeAd = new LinearLayout(activity);
        // With test fill on, both containers get AdMob views.
        AdViews.loadBannerAd(banner, activity, true);
        AdViews.loadNativeAdWithFallback(nativeAd, activity, false);
        idle(500);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(nativeAd.getChildAt(0) instanceof NativeAdView);

        // With fill off, both containers fall back to a Unity BannerView and stay visible,
        // whatever the boolean argument.
        MobileAds.setTestFill(false);
        AdViews.loadBannerAd(banner, activity, false);
        AdViews.loadNativeAdWithFallback(nativeAd, activity, true);
        idle(1000);
        for (LinearLayout layout : new LinearLayout[]{banner, nativeAd}) {
            assertEquals(View.VISIBLE, layout.getVisibility());
            assertTrue(layout.getChildAt(0) instanceof BannerView);
        }

        // The activity's own container hides while a full-screen ad shows and returns after it.
        LinearLayout own = activity.findViewById(R.id.lnNative);
        // The receiver runs on the main looper, so the short idle is needed before the visibility
        // changes.
        app.sendBroadcast(new Intent("ads_showing"));
        idle(10);
        assertEquals(View.GONE, own.getVisibility());
        app.sendBroadcast(new Intent("ads_dismiss"));
        idle(10);
        assertEquals(View.VISIBLE, own.getVisibility());

        // Once premium is on, the dismiss broadcast no longer brings the container back.
        PreferenceStore.setBcerEnabled(app, true);
        app.sendBroadcast(new Intent("ads_showing"));
        app.sendBroadcast(new Intent("ads_dismiss"));
        idle(10);
        assertEquals(View.GONE, own.getVisibility());
        // No idle follows, so hiding a premium user's containers happens at once during the load
        // call.
        AdViews.loadBannerAd(banner, activity, true);
        AdViews.loadNativeAdWithFallback(nativeAd, activity, true);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, nativeAd.getVisibility());

        PreferenceStore.setBcerEnabled(app, false);
        // A null active network stands for being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Visibility is reset first, so GONE afterwards can only come from the offline check.
        banner.setVisibility(View.VISIBLE);
        nativeAd.setVisibility(View.VISIBLE);
        AdViews.loadBannerAd(banner, activity, true);
        AdViews.loadNativeAdWithFallback(nativeAd, activity, true);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, nativeAd.getVisibility());
    }

    @Test
    public void interstitialRuleReturnsOneTwoOrThree() {
        // The returned codes are 1 for an AdMob interstitial, 2 for the Unity path and 3 for none
        // shown.
        PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        // No AdMob ad loaded: the Unity path.
        assertEquals(2, MainActivity.showInterstitialAd(activity, false));
        // Within config_time_show_ads (10 s) of the last one, then within config_time_between_ad.
        assertEquals(3, MainActivity.showInterstitialAd(activity, false));
        // Clearing only the interstitial interval still gives 3, because the other interval has
        // not passed.
        PreferenceStore.setInterstitialInterval(app, 0);
        assertEquals(3, MainActivity.showInterstitialAd(activity, false));

        // With both intervals at 0 and a loaded ad, the AdMob path can be chosen.
        PreferenceStore.setAdInterval(app, 0);
        InterstitialAd.load(app, "unit", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                MainActivity.interstitialAd = ad;
            }
        });
        idle(500);
        // The call returns 1 at once, while the showing itself is delayed.
        assertEquals(1, MainActivity.showInterstitialAd(activity, true));
        // A reload that fails before the delayed show empties the field: nothing is shown.
        MainActivity.interstitialAd = null;
        idle(1500);
        // The activity is still finished after the delay, although no ad was shown.
        assertTrue(activity.isFinishing());

        // Premium: never.
        PreferenceStore.setBcerEnabled(app, true);
        assertEquals(3, MainActivity.showInterstitialAd(activity, false));
    }

    @Test
    public void preferenceStoreAdSlotsWaitForTheirIntervals() {
        // Each slot answers true at first, then false until its own interval has passed.
        assertTrue(PreferenceStore.shouldShowAd(app));
        assertTrue(PreferenceStore.shouldShowInterstitial(app));
        assertTrue(PreferenceStore.shouldShowAppOpenAd(app));
        assertFalse(PreferenceStore.shouldShowAd(app));
        assertFalse(PreferenceStore.shouldShowInterstitial(app));
        assertFalse(PreferenceStore.shouldShowAppOpenAd(app));
        // Clearing only the app open interval lets that slot answer true again while the
        // interstitial slot stays false.
        PreferenceStore.setAppOpenInterval(app, 0);
        assertTrue(PreferenceStore.shouldShowAppOpenAd(app));
        assertFalse(PreferenceStore.shouldShowInterstitial(app));
    }
}
