/*
 * Drives the main screen's effect tabs end to end under Robolectric. The tests launch MainActivity
 * with presets seeded, find each tab fragment, drag its rotor to given angles, and press its
 * switch and lock. They then check the stored preferences, the BassBoost and Equalizer state, the
 * foreground BassService, the stored preset levels, dialogs, toasts and started activities. Static
 * fields on MainActivity, MusicApps and the ad SDKs hold state between tests, so reset clears them
 * both before and after every test. The helpers are static so that other tests can reuse them.
 */
package com.midaza.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.VipActivity;
import com.midaza.bassbooster.service.BassService;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.AppPrefs;
import app.ads.MusicApps;
import app.ads.PreferenceStore;
import app.data.PresetDatabase;
import app.jaldera.BassBoostFragment;
import app.model.BandSettings;
import app.wave.BassWaveFragment;
import ui.rotor.DooperFragment;

@RunWith(RobolectricTestRunner.class)
public class BassTabsTest {
    /**
     * The test application; preferences and the preset database are read and written through it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Running reset before as well as after protects each test from state left by tests in other
     * classes.
     */
    @Before
    @After
    public void clean() throws Exception {
        reset();
    }

    /**
     * Clears static fields that MainActivity and the tabs share, so the next screen builds its
     * equalizer and view pager again.
     */
    static void reset() throws Exception {
        MainActivity.equalizer = null;
        MainActivity.bassState = null;
        MainActivity.viewPager = null;
        MainActivity.rewardEarned = false;
        MusicApps.lastClickTime = 0;
        // Ad requests are filled by default; only the fallback test turns this off.
        MobileAds.setTestFill(true);
        // Unity starts uninitialised in every test; the fallback test initialises it on purpose.
        UnityAds.resetForTest();
    }

    /** The main screen as the app opens it after the splash, which seeds the "Custom" preset. */
    static ActivityController<MainActivity> start(Application app, String... presets) {
        // Presets are stored before the activity starts, so the tabs see them when they first
        // load; the first name given is the first stored preset.
        for (String name : presets) {
            new PresetDatabase(app).addBandSettings(new BandSettings(name, 50, 50, 50, 50, 50));
        }
        // setup takes the activity through create, start and resume, so the tabs have their views
        // when the test reads them.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        // The tab is found by type among the fragments the activity's fragment manager holds.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // The message names the missing tab type, so a failure says which tab was absent.
        throw new AssertionError(type.getSimpleName());
    }

    /** The rotor the tab added to its rotor layout. */
    static View rotor(Fragment tab, int layoutId) {
        // The rotor is assumed to be the first child of the tab's layout; a layout with no child
        // yields null.
        return ((ViewGroup) tab.getView().findViewById(layoutId)).getChildAt(0);
    }

    /** A drag from the rotor's centre to the given angle (0 at the top, clockwise). */
    static void drag(View rotor, double degrees) {
        // Worked example: 0 degrees gives x = 0.5w, y = 0.05h (the top); 90 degrees gives x =
        // 0.95w, y = 0.5h (the right edge).
        float w = rotor.getWidth(), h = rotor.getHeight();
        float x = (float) (w * (0.5 + 0.45 * Math.sin(Math.toRadians(degrees))));
        float y = (float) (h * (0.5 - 0.45 * Math.cos(Math.toRadians(degrees))));
        // Down at the centre, then move and up at the target point, with event times of 0, 50 and
        // 60 ms.
        rotor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        rotor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y, 0));
        rotor.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A device whose equalizer bands range from -1500 to 1500, then the tab selected by its button. */
    static void select(MainActivity activity, int tabButton) throws Exception {
        // Called by reflection on the shared equalizer; band levels asserted later are this
        // maximum of 1500 scaled by the rotor level, for example 50 gives 750.
        AudioEffect.class.getMethod("setParameter", int[].class, short[].class)
                .invoke(MainActivity.equalizer, new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        // The range is set before the click that selects the tab.
        activity.findViewById(tabButton).performClick();
    }

    /** A tap on the lock (its repeat guard reads the real clock, so it is cleared), then a choice. */
    static void unlockBy(View lock, int choice) {
        MusicApps.lastClickTime = 0;
        lock.performClick();
        // The latest dialog is the lock's choice dialog, and the choice is pressed inside it.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    static <T> T field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the object's own class, not inherited ones; the cast is
        // unchecked, so a wrong type fails at the caller's assignment.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // setAccessible is needed because the tabs and the service keep their effects in private
        // fields.
        return (T) f.get(owner);
    }

    /** Unity initialised through the stand-in's own call, as the splash does. */
    static void initUnity(Application app) {
        // The listener ignores both outcomes; the looper idle that follows is what lets
        // initialisation finish.
        UnityAds.initialize(app, "game", true, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
            }
        });
        // Half a second of main-looper time completes the initialisation before a test asks for a
        // Unity video.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void bassBoostSwitchAndRotorDriveBoostAndService() throws Exception {
        ActivityController<MainActivity> controller = start(app, "Custom");
        MainActivity activity = controller.get();
        BassBoostFragment tab = tab(activity, BassBoostFragment.class);
        BassBoost boost = field(tab, "bassBoost");
        // Drops dialogs from the launch, so the later null check is about the switch alone.
        ShadowDialog.reset();
        // The switch is on at first, so the tab started the service with the boost on.
        assertEquals(BassService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(boost.getEnabled());

        // Dragging to 0 degrees (the top) sets the middle level.
        drag(rotor(tab, R.id.layout_bass_booster), 0);
        assertEquals(50, AppPrefs.getBassBoostLevel(app));
        // The strength is the stored level times 10: level 50 gives 500.
        assertEquals(500, boost.getRoundedStrength());

        View button = tab.getView().findViewById(R.id.imgTurnOnBass);
        button.performClick();
        assertFalse(AppPrefs.isBassBoostOn(app));
        assertFalse(boost.getEnabled());
        // Switching off also stops the service that switching on had started.
        assertEquals(BassService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        // Enabling fails with -5 or -7: the error dialog; another code: none.
        int[] codes = {-5, -7, -3};
        for (int code : codes) {
            // The next enable of this boost fails with the given code.
            ShadowAudioEffect effect = Shadow.extract(boost);
            effect.setErrorCode(code);
            ShadowDialog.reset();
            button.performClick();
            // The preference and the service are switched on even when enabling the effect fails.
            assertTrue(AppPrefs.isBassBoostOn(app));
            assertEquals(BassService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // -5 and -7 show the dialog that has the try-with-default button; -3 shows none.
            assertEquals(code != -3, dialog != null && dialog.findViewById(R.id.tvTryWithDefault) != null);
            // The error is cleared and the switch turned off again, so each round starts from the
            // off state.
            effect.setErrorCode(0);
            button.performClick();
        }

        // Selecting the tab again makes a new boost and releases the old; closing the screen
        // releases the last one and the tabs' ad receivers.
        activity.findViewById(R.id.lnTab3Main).performClick();
        activity.findViewById(R.id.lnTab2Main).performClick();
        assertThrows(IllegalStateException.class, boost::getEnabled);
        BassBoost current = field(tab, "bassBoost");
        // Destroying the screen releases the current boost and unregisters every receiver for the
        // "ads_showing" action.
        controller.destroy();
        assertThrows(IllegalStateException.class, current::getEnabled);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction("ads_showing")));
    }

    @Test
    public void bassServiceRunsInForegroundWithStoredStrengthWhileSwitchIsOn() throws Exception {
        // Stored before launch so that both the tab and the service read 70.
        AppPrefs.setBassBoostLevel(app, 70);
        MainActivity activity = start(app, "Custom").get();
        View button = tab(activity, BassBoostFragment.class).getView().findViewById(R.id.imgTurnOnBass);
        button.performClick();
        // Clearing the started services leaves only the start made by the next click, whose intent
        // builds the service below.
        shadowOf(app).clearStartedServices();
        button.performClick();
        // create followed by startCommand runs the service as the system would, and the service
        // then posts its foreground notification.
        ServiceController<BassService> controller = Robolectric.buildService(BassService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        BassService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        BassBoost boost = field(service, "bassBoost");
        // The stored level 70 times 10 gives 700, the same scale the tab uses.
        assertEquals(700, boost.getRoundedStrength());
        assertTrue(boost.getEnabled());

        button.performClick();
        assertEquals(BassService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // After destroy the service has released its boost and cleared the field.
        assertNull(field(service, "bassBoost"));
    }

    @Test
    public void bassWaveSwitchAndRotorDriveBand1AndPreset() throws Exception {
        // Two presets, so the test can show that only the first stored preset follows the rotor.
        MainActivity activity = start(app, "Custom", "Other").get();
        BassWaveFragment tab = tab(activity, BassWaveFragment.class);
        select(activity, R.id.lnTab3Main);
        // The shared equalizer starts disabled while the wave switch is off.
        assertFalse(MainActivity.equalizer.getEnabled());
        tab.getView().findViewById(R.id.imgTurnOnWave).performClick();
        assertTrue(AppPrefs.isBassWaveOn(app));
        assertTrue(MainActivity.equalizer.getEnabled());

        drag(rotor(tab, R.id.layout_wave), 0);
        assertEquals(50, AppPrefs.getBassWaveLevel(app));
        // Band 1 gets level × 1500 / 100: 50 gives 750.
        assertEquals(750, MainActivity.equalizer.getBandLevel((short) 1));
        assertEquals(50, new PresetDatabase(app).getBandSettings().get(0).getLevel());
        // -100 degrees is to the left of the top and sets level 14.
        drag(rotor(tab, R.id.layout_wave), -100);
        assertEquals(14, AppPrefs.getBassWaveLevel(app));
        // 14 × 1500 / 100 gives 210.
        assertEquals(210, MainActivity.equalizer.getBandLevel((short) 1));
        assertEquals(14, new PresetDatabase(app).getBandSettings().get(0).getLevel());
        // The second preset keeps its seeded 50.
        assertEquals(50, new PresetDatabase(app).getBandSettings().get(1).getLevel());

        // A second press turns the wave off and disables the shared equalizer again.
        tab.getView().findViewById(R.id.imgTurnOnWave).performClick();
        assertFalse(AppPrefs.isBassWaveOn(app));
        assertFalse(MainActivity.equalizer.getEnabled());
    }

    @Test
    public void dooperUnlocksByRewardedVideoThenDrivesBand4AndPreset() throws Exception {
        MainActivity activity = start(app, "Custom").get();
        DooperFragment tab = tab(activity, DooperFragment.class);
        // Selecting the tab also gives the equalizer the -1500 to 1500 range that the later
        // band-level check relies on.
        select(activity, R.id.lnTab4Main);
        View lock = tab.getView().findViewById(R.id.lnUnlockDooper);
        assertEquals(View.VISIBLE, lock.getVisibility());
        unlockBy(lock, R.id.lnWatchVideoUnlock);
        // One second lets the rewarded video play out and grant the reward before the unlock is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(PreferenceStore.isUnlocked(app));
        assertEquals(View.GONE, lock.getVisibility());

        tab.getView().findViewById(R.id.imgTurnOnDooper).performClick();
        assertTrue(AppPrefs.isDooperOn(app));
        assertTrue(MainActivity.equalizer.getEnabled());
        // 90 degrees, at the right edge, sets level 82.
        drag(rotor(tab, R.id.layout_dooper), 90);
        assertEquals(82, AppPrefs.getDooperLevel(app));
        // Band 4 gets 82 × 1500 / 100, which gives 1230.
        assertEquals(1230, MainActivity.equalizer.getBandLevel((short) 4));
        assertEquals(82, new PresetDatabase(app).getBandSettings().get(0).getLevel());
    }

    @Test
    public void dooperLockFallsBackToUnityThenToastAndOpensToVip() throws Exception {
        // With no AdMob fill and Unity not initialised, the video choice has nothing to play.
        MobileAds.setTestFill(false);
        ActivityController<MainActivity> controller = start(app, "Custom");
        MainActivity activity = controller.get();
        DooperFragment tab = tab(activity, DooperFragment.class);
        View lock = tab.getView().findViewById(R.id.lnUnlockDooper);

        // No AdMob fill and no Unity: a toast, still locked.
        unlockBy(lock, R.id.lnWatchVideoUnlock);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The load-failure toast is the only result; nothing is unlocked.
        assertEquals(app.getString(R.string.load_video_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceStore.isUnlocked(app));
        assertEquals(View.VISIBLE, lock.getVisibility());

        // The VIP choice opens the VIP screen; a VIP user finds the tab open on return, and locked
        // again once VIP ends.
        unlockBy(lock, R.id.lnPremiumUnlock);
        // The VIP choice only starts VipActivity; it does not unlock anything itself.
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PreferenceStore.setFeatureEnabled(app, true);
        // The lock state is read again on resume, so the pause and resume make the new VIP flag
        // take effect.
        controller.pause().resume();
        assertEquals(View.GONE, lock.getVisibility());
        // VIP hides the lock without recording an unlock, so turning VIP off shows the lock again.
        assertFalse(PreferenceStore.isUnlocked(app));
        PreferenceStore.setFeatureEnabled(app, false);
        controller.pause().resume();
        assertEquals(View.VISIBLE, lock.getVisibility());

        // No AdMob fill but Unity ready: Unity's video unlocks.
        initUnity(app);
        unlockBy(lock, R.id.lnWatchVideoUnlock);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(PreferenceStore.isUnlocked(app));
        assertEquals(View.GONE, lock.getVisibility());
    }
}
