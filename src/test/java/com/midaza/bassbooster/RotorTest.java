/*
 * Runs one shared check, checkEnds, against the Bass Boost, Wave and Dooper tabs of a MainActivity
 * started on the Custom preset. The check drags a tab's rotor through BassTabsTest, reads the
 * stored level back from AppPrefs after each drag, then clicks the tab's switch and drags again.
 * Wave and Dooper are switched on first, because checkEnds expects its own click on the switch to
 * turn the tab off.
 */
package com.midaza.bassbooster;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.midaza.bassbooster.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AppPrefs;
import app.jaldera.BassBoostFragment;
import app.wave.BassWaveFragment;
import ui.rotor.DooperFragment;

/** Each tab's rotor, dragged by touch: its ends, the dead zone at the bottom, and no turning while off. */
@RunWith(RobolectricTestRunner.class)
public class RotorTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The reset runs both before and after each test, so no test starts from, or leaves behind,
     * levels or activity state changed elsewhere.
     */
    @Before
    @After
    public void clean() throws Exception {
        BassTabsTest.reset();
    }

    /**
     * Reads the level a tab stores, so checkEnds can take any of the three AppPrefs getters as a
     * method reference.
     */
    interface Stored {
        int percent(Context context);
    }

    /**
     * rotorLayout is the rotor's container in the tab, switchId its on-off image, and stored the
     * getter for that tab's level.
     */
    void checkEnds(Fragment tab, int rotorLayout, int switchId, Stored stored) {
        View rotor = BassTabsTest.rotor(tab, rotorLayout);
        // An angle of 139 is taken as the top end and gives 100; 180 goes past it and must still
        // give 100, while -139 gives 0.
        BassTabsTest.drag(rotor, 139);
        assertEquals(100, stored.percent(app));
        BassTabsTest.drag(rotor, 180);
        assertEquals(100, stored.percent(app));
        BassTabsTest.drag(rotor, -139);
        assertEquals(0, stored.percent(app));
        // With the tab now off, a drag to angle 0 must leave the level at 0, the value from the
        // drag before.
        tab.getView().findViewById(switchId).performClick();
        BassTabsTest.drag(rotor, 0);
        assertEquals(0, stored.percent(app));
    }

    @Test
    public void rotorsMapAnglesToPercentAtTheirEnds() {
        MainActivity activity = BassTabsTest.start(app, "Custom").get();
        checkEnds(BassTabsTest.tab(activity, BassBoostFragment.class), R.id.layout_bass_booster,
                R.id.imgTurnOnBass, AppPrefs::getBassBoostLevel);

        Fragment wave = BassTabsTest.tab(activity, BassWaveFragment.class);
        // Wave starts off, so it is switched on here; the click inside checkEnds then turns it off
        // again.
        wave.getView().findViewById(R.id.imgTurnOnWave).performClick();
        checkEnds(wave, R.id.layout_wave, R.id.imgTurnOnWave, AppPrefs::getBassWaveLevel);

        Fragment dooper = BassTabsTest.tab(activity, DooperFragment.class);
        dooper.getView().findViewById(R.id.imgTurnOnDooper).performClick();
        checkEnds(dooper, R.id.layout_dooper, R.id.imgTurnOnDooper, AppPrefs::getDooperLevel);
    }
}
