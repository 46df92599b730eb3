/*
 * Robolectric tests for the rate screen and the settings screen. rateWith drives RateUsActivity
 * from a star tap to submit and returns whatever it started, so the rating tests can tell a mail
 * feedback intent from a store intent. The settings tests check each row's target screen and the
 * share chooser, and how the stored default music app is shown, dropped when it is not installed,
 * and reset. tearDown clears MainActivity's static ad, bass state and equalizer, which
 * rateUsExitModeButtonClosesApp leaves set by starting the main screen.
 */
package com.midaza.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.OurAppActivity;
import com.midaza.bassbooster.activity.PolicyActivity;
import com.midaza.bassbooster.activity.RateUsActivity;
import com.midaza.bassbooster.activity.SettingActivity;
import com.midaza.bassbooster.activity.ThemeActivity;
import com.midaza.bassbooster.activity.VipActivity;
import com.midaza.bassbooster.activity.tutorial.TutorialActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.MusicApps;
import app.ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class RateSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MainActivity.interstitialAd = null;
        MainActivity.bassState = null;
        MainActivity.equalizer = null;
    }

    /**
     * Each call builds a fresh rate screen and asserts that submitting finishes it.
     */
    private Intent rateWith(int star) {
        Activity rate = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        rate.findViewById(star).performClick();
        rate.findViewById(R.id.tvSubmitRate).performClick();
        assertTrue(rate.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rateUsStarsStoreRatingAndSubmitWaitsForAStar() {
        // A stored rating does not enable submit on its own: a star must be tapped on this screen
        // first.
        PreferenceStore.setRating(app, 5);
        Activity rate = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        View submit = rate.findViewById(R.id.tvSubmitRate);
        assertFalse(submit.isEnabled());
        // Without the isExit extra, the exit button is hidden.
        assertEquals(View.GONE, rate.findViewById(R.id.tvExitAppRate).getVisibility());

        rate.findViewById(R.id.imgStarLight2Rate).performClick();
        // Tapping the second star stores 2 at once, before any submit.
        assertEquals(2, PreferenceStore.getRating(app));
        assertTrue(submit.isEnabled());
    }

    @Test
    public void ratingBelowFourSendsFeedbackMailFourOpensStore() {
        // a mail client, so the feedback goes as mailto rather than the share fallback
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        // The filter needs the mailto scheme because a SENDTO query carries mailto data.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);

        // Three stars, below four, produce a SENDTO intent with mailto data.
        Intent feedback = rateWith(R.id.imgStarLight3Rate);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertTrue(feedback.getData().toString().startsWith("mailto:developer%40example.com"));

        // Four stars produce a store view intent for this package.
        Intent store = rateWith(R.id.imgStarLight4Rate);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getData().toString());
    }

    @Test
    public void rateUsExitModeButtonClosesApp() {
        // The main screen is started first so the exit button has a running activity to close.
        Activity main = BassTabsTest.start(app, "Custom").get();
        Activity rate = Robolectric.buildActivity(RateUsActivity.class,
                new Intent(app, RateUsActivity.class).putExtra("isExit", true)).setup().get();
        View exit = rate.findViewById(R.id.tvExitAppRate);
        assertEquals(View.VISIBLE, exit.getVisibility());

        exit.performClick();
        // A second of idling lets the delayed close run, after which both the rate screen and the
        // main screen are finishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(rate.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clears anything started during setup so each getNextStartedActivity below matches the
        // row just clicked.
        shadowOf(app).clearNextStartedActivities();
        int[] rows = {R.id.lnRateUs, R.id.lnColorApp, R.id.lnTip, R.id.lnVip, R.id.lnMoreApp,
                R.id.lnPrivacy, R.id.lnTermOfUse};
        Class<?>[] screens = {RateUsActivity.class, ThemeActivity.class, TutorialActivity.class,
                VipActivity.class, OurAppActivity.class, PolicyActivity.class, PolicyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Privacy and terms both open PolicyActivity and are told apart by id: true for
            // privacy, false for terms.
            if (rows[i] == R.id.lnPrivacy || rows[i] == R.id.lnTermOfUse) {
                assertEquals(rows[i] == R.id.lnPrivacy, started.getBooleanExtra("id", false));
            }
        }

        settings.findViewById(R.id.lnShareApp).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bass Booster", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text begins with a space before the store address.
        assertEquals(" https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsShowDefaultMusicAppAndResetClearsIt() {
        // a stored app that is no longer installed is dropped
        PreferenceStore.setDefaultMusicApp(app, 2);
        // Building the settings screen is enough to drop the stale default.
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(0, PreferenceStore.getDefaultMusicApp(app));

        PackageInfo info = new PackageInfo();
        // The stored value 2 names musicApps[1], so the value is the index plus one and 0 means no
        // default.
        info.packageName = MusicApps.musicApps[1].getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        PreferenceStore.setDefaultMusicApp(app, 2);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView name = settings.findViewById(R.id.tvNameMusic);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Spotify", name.getText().toString());

        // Reset clears the stored value, hides the app name and shows a confirmation toast.
        settings.findViewById(R.id.tvReset).performClick();
        assertEquals(0, PreferenceStore.getDefaultMusicApp(app));
        assertEquals(View.GONE, name.getVisibility());
        assertEquals("Reset Music App default success", ShadowToast.getTextOfLatestToast());
    }
}
