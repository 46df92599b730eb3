/*
 * Robolectric tests of what a tap on the song name opens: a stored default app, the system
 * music-player action when some app handles it, the ChooseMusicAppActivity chooser when only
 * listed players are installed, or a toast when nothing is found. install fakes an installed app
 * by registering an activity and an intent filter in the shadow package manager, so the code under
 * test can resolve and launch it. start turns on checkActivities so that an intent no activity can
 * handle throws, and resetStatics turns it off again along with MainActivity's statics and the
 * repeat-click timer.
 */
package com.midaza.bassbooster;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.bassbooster.activity.ChooseMusicAppActivity;
import com.midaza.bassbooster.activity.MainActivity;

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
public class MusicPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        MainActivity.interstitialAd = null;
        MainActivity.equalizer = null;
        MusicApps.lastClickTime = 0;
        shadowOf(app).checkActivities(false);
    }

    /** Starts the main screen after the splash's first-run seeding of the "Custom" preset. */
    private MainActivity start() {
        MainActivity activity = BassTabsTest.start(app, "Custom").get();
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        // Unresolved intents throw, as on a device.
        shadowOf(app).checkActivities(true);
        return activity;
    }

    /** Makes an app with a launcher activity installed, for the given intent action. */
    private void install(String pkg, String action, String category) {
        // Registering the component and then a filter on it makes queries for that action and
        // category resolve to this package.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private void install(String pkg) {
        // The one-argument form installs an ordinary launchable app, the kind the chooser lists.
        install(pkg, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    }

    /** Taps the song name a second after the last tap (the repeat filter reads the wall clock). */
    private Intent tapSong(MainActivity activity) {
        MusicApps.lastClickTime = 0;
        activity.songNameText.performClick();
        // Returns null when the tap started nothing, as in the toast case.
        return shadowOf(app).getNextStartedActivity();
    }

    private View row(ChooseMusicAppActivity chooser, int position, int button) {
        RecyclerView list = chooser.findViewById(R.id.rvListMoregame);
        // findViewHolderForAdapterPosition returns a holder only for a row that is laid out, which
        // the first two rows are after setup.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(button);
    }

    @Test
    public void openMusicPlayerFromTheSongNameElseTheChooserElseAToast() {
        MainActivity activity = start();
        // With nothing installed, the tap starts no activity and only shows a toast.
        assertEquals(null, tapSong(activity));
        assertEquals(activity.getString(R.string.not_find_music_player), ShadowToast.getTextOfLatestToast());

        install("com.spotify.music");
        assertEquals(ChooseMusicAppActivity.class.getName(), tapSong(activity).getComponent().getClassName());
        // A stored default that is no longer installed is dropped, and the chooser opens.
        PreferenceStore.setDefaultMusicApp(app, 4);
        assertEquals(ChooseMusicAppActivity.class.getName(), tapSong(activity).getComponent().getClassName());
        assertEquals(0, PreferenceStore.getDefaultMusicApp(app));

        install("com.android.music", MediaStore.INTENT_ACTION_MUSIC_PLAYER, Intent.CATEGORY_DEFAULT);
        // Once an app answers the music-player action, the tap sends that action instead of
        // opening the chooser.
        assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, tapSong(activity).getAction());
    }

    @Test
    public void chooseMusicAppListsInstalledAppsOpensOneAndCancelOrBackReturn() {
        install("deezer.android.app");
        install("com.spotify.music");
        ChooseMusicAppActivity chooser = Robolectric.buildActivity(ChooseMusicAppActivity.class).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rvListMoregame);
        // Only the two installed players are listed, in a fixed order that does not follow install
        // order: the package installed second comes first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Spotify", ((TextView) row(chooser, 0, R.id.tvNameMusicApp)).getText());
        assertEquals("Deezer", ((TextView) row(chooser, 1, R.id.tvNameMusicApp)).getText());
        // Open launches the row's app and finishes the chooser, but stores no default.
        row(chooser, 1, R.id.tvOpenMusicApp).performClick();
        assertEquals("deezer.android.app", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(chooser.isFinishing());
        assertEquals(0, PreferenceStore.getDefaultMusicApp(app));

        chooser = Robolectric.buildActivity(ChooseMusicAppActivity.class).setup().get();
        chooser.findViewById(R.id.tvCancel).performClick();
        // Idling lets any posted finish run before the check; back below is checked the same way.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertTrue(chooser.isFinishing());
        chooser = Robolectric.buildActivity(ChooseMusicAppActivity.class).setup().get();
        chooser.onBackPressed();
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void alwaysChoiceOpensThatAppNextTime() {
        install("com.spotify.music");
        install("deezer.android.app");
        MainActivity main = start();
        Intent choose = tapSong(main);
        // The chooser is built from the intent the main screen started, as it would be on a
        // device.
        ChooseMusicAppActivity chooser = Robolectric.buildActivity(ChooseMusicAppActivity.class, choose).setup().get();
        // Always launches the app at once and stores it as the default.
        row(chooser, 1, R.id.tvAlwaysMusicApp).performClick();
        assertEquals("deezer.android.app", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(chooser.isFinishing());

        // The next tap on the song name goes straight to the stored app, skipping the chooser.
        assertEquals("deezer.android.app", tapSong(main).getComponent().getPackageName());
    }
}
