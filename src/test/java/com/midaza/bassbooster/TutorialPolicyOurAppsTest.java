/*
 * Checks three plain screens: the four-page tutorial, the privacy and terms page with its banner,
 * and the grid of other apps read from a stored config. Each test builds the activity, clicks its
 * views and reads the results from views, started intents and toasts. nextStarted gives a started
 * intent's class name, or its data URI when it names no component, so screen hand-overs and store
 * links are checked the same way.
 */
package com.midaza.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.OurAppActivity;
import com.midaza.bassbooster.activity.PolicyActivity;
import com.midaza.bassbooster.activity.tutorial.TutorialActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class TutorialPolicyOurAppsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Expects that an intent was started; with none left, getNextStartedActivity returns null
        // and this throws NullPointerException.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void tutorialNextWalksFourPagesStartAndSkipLeave() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        Button next = tutorial.findViewById(R.id.btNext);
        int[] indicators = {R.id.lnTut1, R.id.lnTut2, R.id.lnTut3, R.id.lnTut4};
        assertEquals(4, pager.getAdapter().getCount());
        // Each round checks the page shown, its indicator at alpha 1 and the others at 0.2, and
        // the button text, then clicks; the click on page 3, labelled Start, leaves the tutorial.
        for (int page = 0; page < 4; page++) {
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                // A delta of 0 means the alphas must equal these float values exactly.
                assertEquals(i == page ? 1f : 0.2f, tutorial.findViewById(indicators[i]).getAlpha(), 0f);
            }
            assertEquals(page == 3 ? "Start" : "Next", next.getText().toString());
            next.performClick();
        }
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(tutorial.isFinishing());

        // Builds a new tutorial because the first one has finished; Skip leaves it from the first
        // page.
        tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.btSkip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void policyAndTermsShowBundledPageWithBanner() {
        for (boolean privacy : new boolean[]{true, false}) {
            Intent intent = new Intent(app, PolicyActivity.class).putExtra("id", privacy);
            PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
            // Gives the page load and the banner time to run on the main looper.
            idle(500);
            assertEquals(privacy ? "file:///android_asset/policy.html" : "file:///android_asset/terms.html",
                    shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(privacy ? "Privacy Policy" : "Terms of Use", policy.getSupportActionBar().getTitle());
            LinearLayout banner = policy.findViewById(R.id.lnNative);
            assertEquals(View.VISIBLE, banner.getVisibility());
            // The banner row must hold an AdView as its first child.
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void ourAppsListsRemoteConfigAppsInGrid() {
        // The config is a JSON list with one live app that has a store package and one app still
        // coming soon.
        PreferenceStore.setMoreGameConfig(app, "[{\"name\":\"Live\",\"pathImage\":\"\",\"packageName\":\"a.live\",\"stateInstall\":\"Install\",\"isLive\":true},"
                + "{\"name\":\"Soon\",\"pathImage\":\"\",\"packageName\":\"a.soon\",\"stateInstall\":\"Coming soon\",\"isLive\":false}]");
        OurAppActivity ourApps = Robolectric.buildActivity(OurAppActivity.class).setup().get();
        idle(100);
        RecyclerView grid = ourApps.findViewById(R.id.rvListMoregame);
        assertEquals(2, grid.getChildCount());
        assertEquals("Soon", ((TextView) grid.getChildAt(1).findViewById(R.id.tvTitleItemMoreGame)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.cvItemMoreGame).performClick();
        // A live item opens the store page of its packageName as a market URI.
        assertEquals("market://details?id=a.live", nextStarted());
        grid.getChildAt(1).findViewById(R.id.cvItemMoreGame).performClick();
        // An item that is not live shows its stateInstall text as a toast and starts nothing.
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());

        TextView hide = ourApps.findViewById(R.id.tvHideMoreGame);
        // The hide link toggles the grid: hidden with the text Expand, then shown again.
        hide.performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("Expand", hide.getText().toString());
        hide.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, ourApps.findViewById(R.id.lnNoData).getVisibility());

        // A value that is not a list and an empty list both count as no apps: the no-data view
        // shows and the grid section is gone.
        for (String empty : new String[]{"false", "[]"}) {
            PreferenceStore.setMoreGameConfig(app, empty);
            Activity none = Robolectric.buildActivity(OurAppActivity.class).setup().get();
            assertEquals(View.VISIBLE, none.findViewById(R.id.lnNoData).getVisibility());
            assertEquals(View.GONE, none.findViewById(R.id.lnMoregame).getVisibility());
            // The More apps link stays on screen and opens the developer's store page.
            View moreApps = none.findViewById(R.id.tvMoreGame);
            assertTrue(moreApps.isShown());
            moreApps.performClick();
            // The link searches the store by the developer name taken from resources.
            assertEquals("market://search?q=pub:" + app.getString(R.string.PLAY_STORE_DEV_NAME), nextStarted());
        }
    }
}
