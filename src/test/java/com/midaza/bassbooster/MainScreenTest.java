/*
 * Robolectric tests start MainActivity through BassTabsTest.start and then check what the main
 * screen shows and does: tab switching with interstitial pacing read from remote config, the
 * visualizer's record-audio permission flow and drawing, media key dispatch and the player-state
 * poll, the daily and video gem rewards, drawer navigation, and back handling. MainActivity and
 * MusicApps keep static state that outlives any one activity: the interstitial, the shared
 * equalizer, permission and ad flags, and the repeat-click timer. resetStatics therefore restores
 * that state after every test. Time moves only when the test idles the paused main looper, so
 * delayed work runs inside idle, and slide also draws frames so the drawer's animation can finish.
 */
package com.midaza.bassbooster;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.OurAppActivity;
import com.midaza.bassbooster.activity.PolicyActivity;
import com.midaza.bassbooster.activity.RateUsActivity;
import com.midaza.bassbooster.activity.SettingActivity;
import com.midaza.bassbooster.activity.VipActivity;
import com.midaza.bassbooster.activity.tutorial.TutorialActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.AppUtils;
import app.ads.MusicApps;
import app.ads.PreferenceStore;
import app.tab.Tab1Fragment;
import config.RemoteConfigManager;

/**
 * NATIVE graphics mode makes Bitmap and Canvas really render, which the visualizer pixel checks
 * and the frame drawing in slide rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The shared Robolectric application, used for preferences, recorded broadcasts and
     * started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        // Puts the real remote config back after the tab test swaps in a stub, and turns test fill
        // back on after the gift-video test turned it off for its second round.
        RemoteConfigManager.getInstance().setRemoteConfig(FirebaseRemoteConfig.getInstance());
        MobileAds.setTestFill(true);
        // These are statics of MainActivity rather than instance fields, so without this reset one
        // test's ad, equalizer or flags could carry into the next test in the same process.
        MainActivity.interstitialAd = null;
        MainActivity.equalizer = null;
        MainActivity.permissionRequesting = false;
        MainActivity.rewardEarned = false;
        MainActivity.fullScreenAdShowing = false;
        // Zero makes the next media tap count as coming at least a second after the previous one.
        MusicApps.lastClickTime = 0;
    }

    /** Starts the main screen after the splash's first-run seeding of the "Custom" preset. */
    private MainActivity start() {
        // Seeds the "Custom" preset through the splash, then idles half a second so the main
        // screen's posted startup work has run before any assert.
        MainActivity activity = BassTabsTest.start(app, "Custom").get();
        idle(500);
        return activity;
    }

    private static void idle(long ms) {
        // Runs the main looper's tasks that fall due within the given time, advancing the fake
        // clock by that much.
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }

    /** Lets the drawer's slide run to its end: time passes and frames are drawn. */
    private static void slide(Activity a) {
        View root = a.getWindow().getDecorView();
        // Two rounds of one second each, each followed by a full-window draw into an offscreen
        // bitmap, because the slide needs both elapsed time and drawn frames to reach its end.
        for (int i = 0; i < 2; i++) {
            idle(1000);
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so the id must name a TextView in the activity's layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mainTabsSwitchByTapOrSwipeAndShowAnInterstitialEveryConfiguredSwitches() {
        // Remote config with tab interstitials on, every 2nd switch.
        RemoteConfigManager.getInstance().setRemoteConfig(new FirebaseRemoteConfig() {
            @Override
            public String getString(String key) {
                // Only these two keys get values; "1" turns tab interstitials on and "2" makes
                // every second switch show one, as the later asserts show.
                return key.equals("show_inter_tab") ? "1" : key.equals("config_page_change") ? "2" : "";
            }
        });
        MainActivity activity = start();
        // The main screen opens on the tab titled main_2.
        assertEquals(activity.getString(R.string.main_2), activity.titleText.getText().toString());
        // Cleared here so the later assertNotNull proves the tab selection creates the equalizer
        // again, rather than leaving the one made at start.
        MainActivity.equalizer = null;

        activity.findViewById(R.id.lnTab3Main).performClick();
        assertEquals(2, MainActivity.viewPager.getCurrentItem());
        assertEquals(activity.getString(R.string.main_3), activity.titleText.getText().toString());
        assertEquals(activity.getString(R.string.main_3), text(activity, R.id.tvTitleMail));
        assertEquals(activity.getString(R.string.effect_tip), activity.tipText.getText().toString());
        // The selected tab's button is drawn at full scale while the others shrink to 0.9.
        assertEquals(1f, activity.findViewById(R.id.lnTab3Main).getScaleX(), 0f);
        assertEquals(0.9f, activity.findViewById(R.id.lnTab2Main).getScaleX(), 0f);
        assertEquals(R.drawable.bg_2, shadowOf(activity.findViewById(R.id.bg).getBackground()).getCreatedFromResId());
        // Bass wave's init on selection makes the shared equalizer anew.
        assertNotNull(MainActivity.equalizer);
        // This is the first switch under the every-2nd rule, so no loading dialog for an
        // interstitial appears yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);

        // A swipe to the first tab: its title and tip, and the second switch shows the interstitial.
        MainActivity.viewPager.setCurrentItem(0);
        assertEquals(activity.getString(R.string.main_1), activity.titleText.getText().toString());
        assertEquals(activity.getString(R.string.effect_tip_2), activity.tipText.getText().toString());
        // selectedTab follows the pager even when the page is changed in code rather than by a
        // tap.
        assertEquals(0, MainActivity.selectedTab);
        assertEquals(R.drawable.bg_1, shadowOf(activity.findViewById(R.id.bg).getBackground()).getCreatedFromResId());
        // The second switch shows a ProgressDialog ahead of the interstitial, and 1.5 s of idling
        // is enough for it to be dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof android.app.ProgressDialog && loading.isShowing());
        idle(1500);
        assertFalse(loading.isShowing());
    }

    @Test
    public void visualizerTabAsksForRecordAudioThenDrawsCapturedDataInTheStoredColour() throws Exception {
        PreferenceStore.setVisualizerColor(app, Color.RED);
        MainActivity activity = start();
        activity.findViewById(R.id.lnTab1Main).performClick();
        idle(100);
        // Choosing the visualizer tab broadcasts request_audio with a true extra and starts the
        // system permission request for RECORD_AUDIO.
        Intent broadcast = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "request_audio".equals(i.getAction())).findFirst().get();
        assertTrue(broadcast.getBooleanExtra("request_audio", false));
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertEquals(Manifest.permission.RECORD_AUDIO,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // The flag is raised while the request is out.
        assertTrue(MainActivity.permissionRequesting);

        // Denied for good: the settings dialog; denied once: the toast.
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        // With no rationale flagged, this denial is treated as permanent, so the settings dialog
        // titled permission_mirco_title is shown.
        activity.onRequestPermissionsResult(754, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_mirco_title), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tvTitleDialogPermission)).getText().toString());
        // Flagging the rationale makes the next denial count as a first refusal, so a toast
        // appears instead of the dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        activity.onRequestPermissionsResult(754, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant permission to use this function", ShadowToast.getTextOfLatestToast());
        // An interrupted request returns empty arrays: neither granted nor denied.
        ShadowToast.reset();
        activity.onRequestPermissionsResult(754, new String[0], new int[0]);
        assertNull(ShadowToast.getLatestToast());
        // Two seconds after the empty result, the flag is back to false.
        idle(2000);
        assertFalse(MainActivity.permissionRequesting);

        // The permission is granted in the shadow before the GRANTED result is delivered, so any
        // check of the actual permission state also passes.
        shadowOf(app).grantPermissions(perms);
        activity.onRequestPermissionsResult(754, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        Fragment tab = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Tab1Fragment).findFirst().get();
        // visualizer is a private field of Tab1Fragment, so it is read by reflection.
        Field field = Tab1Fragment.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        Visualizer visualizer = (Visualizer) field.get(tab);
        assertTrue(visualizer.getEnabled());
        // Silence (unsigned 128) is drawn as a line across the middle.
        shadowOf(visualizer).setSource(new org.robolectric.shadows.ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // (byte) 128 is -128 as a Java byte, but the waveform is read as unsigned, where
                // 128 is the midpoint.
                java.util.Arrays.fill(waveform, (byte) 128);
                return Visualizer.SUCCESS;
            }
        });
        // Hands the stubbed waveform to the capture listener set on the visualizer, which redraws
        // the wave view.
        shadowOf(visualizer).triggerDataCapture();
        View wave = ((ViewGroup) tab.getView().findViewById(R.id.visualizerContainer)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(bitmap));
        // The centre pixel, masked to RGB, is pure red, the colour stored before start; the pixel
        // a quarter of the way down is fully transparent, so a flat waveform draws nothing off the
        // midline.
        assertEquals(0xff0000, bitmap.getPixel(wave.getWidth() / 2, wave.getHeight() / 2) & 0xffffff);
        assertEquals(0, bitmap.getPixel(wave.getWidth() / 2, wave.getHeight() / 4));
    }

    @Test
    public void mediaControlsSendKeyEventsAndThePollShowsThePlayerState() {
        MainActivity activity = start();
        // The audio shadow records dispatched media key events and lets the test fake whether
        // music is playing.
        org.robolectric.shadows.ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Application.AUDIO_SERVICE));
        // The repeat filter reads the wall clock: clearing it stands for a second's pause.
        MusicApps.lastClickTime = 0;
        activity.playButton.performClick();
        // With music idle, the first tap on play dispatches a play key.
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, audio.getDispatchedMediaKeyEvents().get(0).getKeyCode());
        // No player started: the no-music-player dialog, and the poll shows tap-to-play.
        idle(2500);
        // Two and a half seconds later, with no music active, the no-player dialog (found by its
        // tvOk button) is up and the song text reads music_tap.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        assertEquals(activity.getString(R.string.music_tap), activity.songNameText.getText().toString());

        audio.setIsMusicActive(true);
        // With music active, the poll within 1.5 s switches the text to music_playing and shows
        // the playing animation with a drawable.
        idle(1500);
        assertEquals(activity.getString(R.string.music_playing), activity.songNameText.getText().toString());
        ImageView playing = activity.findViewById(R.id.lottieMusicPlaying);
        assertTrue(playing.isShown());
        assertNotNull(playing.getDrawable());
        MusicApps.lastClickTime = 0;
        activity.playButton.performClick();
        MusicApps.lastClickTime = 0;
        activity.nextButton.performClick();
        activity.nextButton.performClick(); // a repeat within the second is ignored
        MusicApps.lastClickTime = 0;
        activity.previousButton.performClick();
        // Four events are expected: the second play tap is sent as pause because music is active,
        // and the repeated next tap is dropped.
        int[] codes = audio.getDispatchedMediaKeyEvents().stream().mapToInt(KeyEvent::getKeyCode).toArray();
        assertEquals("[" + KeyEvent.KEYCODE_MEDIA_PLAY + ", " + KeyEvent.KEYCODE_MEDIA_PAUSE + ", " + KeyEvent.KEYCODE_MEDIA_NEXT
                + ", " + KeyEvent.KEYCODE_MEDIA_PREVIOUS + "]", java.util.Arrays.toString(codes));
    }

    @Test
    public void gemsDailyRewardOnlyOnTheFirstLaunchOfADay() {
        MainActivity activity = start();
        // The first launch of the day grants one gem, shows it in tvGemsMain and opens the Daily
        // Rewards dialog.
        assertEquals(1, PreferenceStore.getGems(app));
        assertEquals("1", text(activity, R.id.tvGemsMain));
        assertEquals("Daily Rewards", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitleDialogGems)).getText());
        // A second launch on the same day leaves the count at one.
        start();
        assertEquals(1, PreferenceStore.getGems(app));
        // A launch after a day's pause rewards again.
        PreferenceStore.setLastOpenDate(app, "2000-01-01");
        start();
        assertEquals(2, PreferenceStore.getGems(app));
        assertEquals(AppUtils.getTodayDate(), PreferenceStore.getLastOpenDate(app));
    }

    @Test
    public void gemsGiftVideoAddsOneToTenGemsFromAdMobElseUnity() {
        MainActivity activity = start();
        int before = PreferenceStore.getGems(app);
        // Round one fills from MobileAds test fill; round two turns test fill off and initialises
        // the fallback network with BassTabsTest.initUnity, so the gift is served by the fallback.
        for (boolean admob : new boolean[]{true, false}) {
            MobileAds.setTestFill(admob);
            if (!admob) {
                BassTabsTest.initUnity(app);
            }
            // The gift icon opens an AlertDialog whose positive button starts the rewarded video,
            // and a second of idling lets the reward land.
            activity.findViewById(R.id.imgGiftMain).performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idle(1000);
            int added = PreferenceStore.getGems(app) - before;
            // Each reward is 1 to 10 gems, so the gain is checked as a range and before is moved
            // up for the next round.
            assertTrue(added >= 1 && added <= 10);
            assertEquals("" + (before + added), text(activity, R.id.tvGemsMain));
            before += added;
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: entry i of one names the screen expected for
        // entry i of the other.
        int[] items = {R.id.nav_rate_us, R.id.nav_setting, R.id.nav_policy, R.id.nav_term, R.id.nav_vip, R.id.nav_tip, R.id.nav_ourapp};
        Class<?>[] screens = {RateUsActivity.class, SettingActivity.class, PolicyActivity.class, PolicyActivity.class,
                VipActivity.class, TutorialActivity.class, OurAppActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Opened without animation so each round starts with the drawer fully open.
            drawer.openDrawer(GravityCompat.START, false);
            // Runs the menu item's action as if it had been tapped.
            nav.getMenu().performIdentifierAction(items[i], 0);
            slide(activity);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Terms reuse the policy screen with id false; the tips open with id true.
            assertEquals(i == 3 ? "false" : i == 5 ? "true" : "-", started.hasExtra("id") ? "" + started.getBooleanExtra("id", false) : "-");
        }
    }

    @Test
    public void backOnTheMainScreenClosesTheDrawerThenShowsTheExitPanelOrTheRateScreen() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it, and slide lets the close animation finish.
        activity.onBackPressed();
        slide(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Rated often enough: always the exit panel, with a native ad.
        PreferenceStore.setRating(app, 4);
        // The exit panel is a view in the main layout, not a dialog, so it is shown and hidden
        // through its visibility.
        View panel = activity.findViewById(R.id.lnDialogExitApp);
        activity.onBackPressed();
        // 600 ms lets the panel appear and the native ad fill lnNative1.
        idle(600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.lnNative1)).getChildCount() > 0);
        // Back while the panel is showing hides it again.
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        activity.onBackPressed();
        idle(300);
        activity.findViewById(R.id.tvCancelExitApp).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        activity.onBackPressed();
        idle(300);
        // Confirming the exit finishes the activity.
        activity.findViewById(R.id.tvYesExitApp).performClick();
        assertTrue(activity.isFinishing());

        // Not yet rated: about every other back opens the rate screen in exit mode.
        PreferenceStore.setRating(app, 0);
        // A fresh main screen is needed because the previous one is finishing.
        activity = start();
        Intent rate = null;
        // Whether a given back opens the rate screen or the exit panel differs from press to
        // press, so back is pressed up to 40 times until a start is recorded; at about one in two,
        // forty tries all missing is negligible.
        for (int i = 0; i < 40 && rate == null; i++) {
            activity.onBackPressed();
            idle(300);
            rate = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(RateUsActivity.class.getName(), rate.getComponent().getClassName());
        // isExit set to true opens the rate screen in exit mode.
        assertTrue(rate.getBooleanExtra("isExit", false));
    }
}
