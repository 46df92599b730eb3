/*
 * Checks the application class's process-level behaviour. Starting the process must replace stored
 * ad intervals and configuration with the remote config defaults and set progressAdTime to 1000.
 * Returning to the foreground must show a loaded app-open ad behind a loading ProgressDialog, but
 * only when no splash, permission request, reward or full-screen ad is active. The shared static
 * flags are reset after each test so one test's state cannot change another's result.
 */
package com.midaza.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.PolicyActivity;
import com.midaza.bassbooster.activity.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AppProcessTest {

    /**
     * The application Robolectric created for this test, cast to the app's own class so its
     * callbacks can be called directly.
     */
    private final EnableMultiDex app = (EnableMultiDex) RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Static state that lives for the whole test run, so it is set back to the values the
        // tests assume.
        SplashActivity.appOpenAd = null;
        SplashActivity.isAlive = false;
        MainActivity.permissionRequesting = false;
        MainActivity.rewardEarned = false;
        MainActivity.fullScreenAdShowing = false;
        EnableMultiDex.progressAdTime = 1000;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void appProcessAppliesRemoteConfigDefaultsToPreferenceStore() {
        // Values left by an earlier run are replaced by the remote config when the process starts.
        PreferenceStore.setAdInterval(app, 1);
        PreferenceStore.setInterstitialInterval(app, 2);
        PreferenceStore.setAppOpenInterval(app, 3);
        PreferenceStore.setMoreGameConfig(app, "[]");
        EnableMultiDex.progressAdTime = 5;
        // Called directly so the stored values above exist before it runs and must be overwritten.
        app.onCreate();
        // A short idle lets the config values be applied before they are read back.
        idle(100);
        assertEquals(10, PreferenceStore.getAdInterval(app));
        assertEquals(10, PreferenceStore.getInterstitialInterval(app));
        assertEquals(15, PreferenceStore.getAppOpenInterval(app));
        assertEquals("false", PreferenceStore.getMoreGameConfig(app));
        assertEquals(1000, EnableMultiDex.progressAdTime);
    }

    @Test
    public void appProcessShowsAppOpenAdWithLoadingDialogOnReturnToForeground() {
        final boolean[] shown = new boolean[1];
        // Loads a real app-open ad and places it where the app looks for one, with a callback that
        // records when it is shown.
        AppOpenAd.load(app, "unit", new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                shown[0] = true;
                            }
                        });
                        SplashActivity.appOpenAd = ad;
                    }
                });
        // 500 ms gives the load callback time to run before any foreground event.
        idle(500);

        // Robolectric installs no manifest providers, so ProcessLifecycleOwner stays put: its
        // events are handed to the app as the owner would.
        Robolectric.buildActivity(PolicyActivity.class).setup();
        // A set-up activity gives the ad something to show over, and ON_START comes before the
        // resume events.
        app.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);
        // Not while the splash, a permission request, a reward or a full-screen ad is on.
        for (int on = 0; on < 4; on++) {
            // Exactly one blocking flag is set in each round (splash, permission, reward,
            // full-screen ad), and each ON_RESUME must be ignored.
            SplashActivity.isAlive = on == 0;
            MainActivity.permissionRequesting = on == 1;
            MainActivity.rewardEarned = on == 2;
            MainActivity.fullScreenAdShowing = on == 3;
            app.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_RESUME);
        }
        // Two seconds is longer than any delayed show, so nothing is still pending when the
        // asserts run.
        idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(shown[0]);

        MainActivity.fullScreenAdShowing = false;
        app.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_RESUME);
        // With every flag clear, the loading dialog appears at once, before the ad.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // The ad is still not shown 500 ms after the resume; the dialog covers the delay.
        idle(500);
        assertFalse(shown[0]);
        // After 1100 ms in all the ad has shown and the loading dialog has been dismissed.
        idle(600);
        assertTrue(shown[0]);
        assertFalse(loading.isShowing());
    }
}
