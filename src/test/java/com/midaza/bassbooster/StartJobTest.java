/*
 * Checks the splash screen's start-up work: the hand-over to MainActivity after the app-open ad or
 * after its 6 s timeout, seeding the Custom preset only once, the version label, and each route
 * through the ad-consent check. Each test launches SplashActivity with the launcher intent,
 * advances the main looper by fixed times, then reads started intents and shared static fields.
 * The @After hook puts back the test switches and static flags that launches change, so the tests
 * can run in any order.
 */
package com.midaza.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.SplashActivity;
import com.midaza.bassbooster.activity.VipActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.data.PresetDatabase;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Restores ad fill, which the hand-over test relies on, after the tests that turn it off.
        MobileAds.setTestFill(true);
        ConsentInformation.setRequestLocationInEeaOrUnknown(false);
        // These static fields outlive the activity; left set, they would change how the next
        // launch behaves.
        SplashActivity.isAlive = false;
        SplashActivity.isAdShowing = false;
        SplashActivity.appOpenAd = null;
        MainActivity.bassState = null;
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so its start-up work is
        // already posted when this returns.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The next started screen of the app, skipping permission requests. */
    private String nextScreen() {
        Intent intent;
        // A started intent without a component, such as an implicit permission request, is
        // skipped; returns null when none is left.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startSeedsCustomPresetShowsVersionAndHandsOverAfterAppOpenAd() {
        SplashActivity splash = launch();
        // Back must not close the splash while it is still loading.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        idle(1000);
        // The app-open ad was shown and dismissed long before the 6 s timeout.
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
        // The first start writes a preset named Custom to the database and passes it to
        // MainActivity through the static bassState.
        assertEquals("Custom", new PresetDatabase(app).getBandSettings().get(0).getName());
        assertEquals("Custom", MainActivity.bassState.getName());

        // Clears the flag the first splash left set, so the second launch runs its start-up work
        // again; a size of 1 then shows that Custom is not added twice.
        SplashActivity.isAlive = false;
        launch();
        idle(1000);
        assertEquals(1, new PresetDatabase(app).getBandSettings().size());
    }

    @Test
    public void startWithoutAppOpenAdHandsOverAfterSixSeconds() {
        MobileAds.setTestFill(false);
        launch();
        // At 5 s nothing has started yet; by 6.5 s the 6 s timeout has passed and MainActivity has
        // been started.
        idle(5000);
        assertNull(nextScreen());
        idle(1500);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void consentRoutes() {
        // No app-open ad, so no launch hands over while the routes are checked.
        MobileAds.setTestFill(false);
        ConsentInformation consent = ConsentInformation.getInstance(app);
        // Stored choices are kept; UNKNOWN outside the EEA becomes PERSONALIZED without a form.
        for (ConsentStatus stored : new ConsentStatus[]{ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED, ConsentStatus.UNKNOWN}) {
            // Sets the stored status before each launch; with no ad, no launch hands over, so the
            // same ConsentInformation instance serves every round.
            consent.setConsentStatus(stored);
            SplashActivity splash = launch();
            idle(200);
            // No dialog means no consent form was shown in these cases.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(stored == ConsentStatus.UNKNOWN ? ConsentStatus.PERSONALIZED : stored, consent.getConsentStatus());
            assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
        }

        // UNKNOWN inside the EEA asks through the form: the items are personalized,
        // non-personalized and ad-free.
        ConsentInformation.setRequestLocationInEeaOrUnknown(true);
        // Picking form item i must store expected[i]; the ad-free item leaves the status UNKNOWN.
        ConsentStatus[] expected = {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED, ConsentStatus.UNKNOWN};
        for (int i = 0; i < expected.length; i++) {
            // Put back to UNKNOWN each round, because the previous pick stored a different status.
            consent.setConsentStatus(ConsentStatus.UNKNOWN);
            SplashActivity splash = launch();
            idle(200);
            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(3, form.getListView().getAdapter().getCount());
            shadowOf(form).clickOnItem(i);
            idle(100);
            assertEquals(expected[i], consent.getConsentStatus());
            String version = ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString();
            if (i < 2) {
                assertEquals("Version 1.0", version);
            } else {
                // Ad-free opens the VIP screen; the splash goes on once it returns.
                assertEquals(VipActivity.class.getName(), nextScreen());
                assertFalse(version.startsWith("Version"));
                // A cancelled result from the VIP screen is enough for the splash to set the label
                // at once, with no idle needed.
                shadowOf(splash).receiveResult(new Intent(splash, VipActivity.class), Activity.RESULT_CANCELED, null);
                assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
            }
            // Clears the latest dialog, so the next round reads its own form.
            ShadowAlertDialog.reset();
        }
    }
}
