/*
 * Checks theme colours and the VIP screen. Picking a colour stores its number in PreferenceStore,
 * which the theme previews and MainActivity's tab title then use; colours 7 and 8 open VipActivity
 * instead until a restore finds the subscription owned. Ownership comes only from
 * BillingClient.setPurchasedForTest, and billing answers are posted to the main looper, so every
 * VIP screen is idled for a second before it is read. The @After hook drops the owned subscription
 * and clears MainActivity's static ad and state fields.
 */
package com.midaza.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.PolicyActivity;
import com.midaza.bassbooster.activity.ThemeActivity;
import com.midaza.bassbooster.activity.VipActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.PreferenceStore;
import billing.BillingClient;

@RunWith(RobolectricTestRunner.class)
public class ThemeVipTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Ownership sits in a static set that outlives the test, so it is dropped here; otherwise
        // later tests would see the subscription as owned.
        BillingClient.setPurchasedForTest(app.getString(R.string.ID_SUBSCRIPTION_1), false);
        MainActivity.fullScreenAdShowing = false;
        MainActivity.interstitialAd = null;
        MainActivity.bassState = null;
        MainActivity.equalizer = null;
    }

    private Activity openVip() {
        Activity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Lets the billing reports posted on connect run, so the products, and any owned purchase,
        // have reached the screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return vip;
    }

    private int color(int res) {
        // Resolves a colour resource to its ARGB int, for comparison with what the views show.
        return ContextCompat.getColor(app, res);
    }

    @Test
    public void themePicksColourAndPreviewsFollow() {
        Activity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        theme.findViewById(R.id.imgColor5).performClick();
        assertEquals(5, PreferenceStore.getThemeColor(app));
        // The preview keeps the colour in its tint list and the toolbar preview in a
        // ColorDrawable; both must hold colour 5.
        assertEquals(color(R.color.color_theme_5),
                theme.findViewById(R.id.imgPreview).getBackgroundTintList().getDefaultColor());
        assertEquals(color(R.color.color_theme_5),
                ((ColorDrawable) theme.findViewById(R.id.lnToolbarPreview).getBackground()).getColor());

        // A new MainActivity reads the stored colour, so its first tab title is drawn in colour 5.
        Activity main = BassTabsTest.start(app, "Custom").get();
        assertEquals(color(R.color.color_theme_5),
                ((TextView) main.findViewById(R.id.tvTab1Main)).getCurrentTextColor());
    }

    @Test
    public void themeSevenAndEightNeedVip() {
        Activity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Drops activities started during setup, so the next started one is the one that this
        // click opened.
        shadowOf(app).clearNextStartedActivities();
        for (int id : new int[]{R.id.imgColor7, R.id.imgColor8}) {
            theme.findViewById(id).performClick();
            // The stored colour stays at 2 for both clicks, because the VIP screen opens instead.
            assertEquals(2, PreferenceStore.getThemeColor(app));
            assertEquals(VipActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        BillingClient.setPurchasedForTest(app.getString(R.string.ID_SUBSCRIPTION_1), true);
        // A restore whose billing reports the subscription as owned turns VIP on, after which
        // colour 8 can be stored.
        openVip().findViewById(R.id.btRestore).performClick();
        theme.findViewById(R.id.imgColor8).performClick();
        assertEquals(8, PreferenceStore.getThemeColor(app));
    }

    @Test
    public void vipPlanPurchaseRestoreManagePrivacyTermsCancel() {
        Activity vip = openVip();
        vip.findViewById(R.id.fr1Year).performClick();
        assertEquals(R.drawable.ic_vip_on,
                shadowOf(vip.findViewById(R.id.fr1Year).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_vip_off,
                shadowOf(vip.findViewById(R.id.fr1Month).getBackground()).getCreatedFromResId());

        vip.findViewById(R.id.btPurchase).performClick();
        // The purchase flow only posts BILLING_UNAVAILABLE to the listener, which the screen shows
        // as this toast once the looper runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Unable to process billing. Please try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceStore.isFeatureEnabled(app));

        vip.findViewById(R.id.btRestore).performClick();
        // Nothing is owned, so a restore finds no purchase.
        assertEquals("You have never bought a Premium Package!", ShadowToast.getTextOfLatestToast());

        shadowOf(app).clearNextStartedActivities();
        vip.findViewById(R.id.btManageSub).performClick();
        Intent manage = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manage.getAction());
        // Manage opens the store's subscriptions page with a view intent that names this package
        // at the end.
        assertTrue(manage.getDataString().startsWith("https://play.google.com/store/account/subscriptions"));
        assertTrue(manage.getDataString().endsWith("&package=" + app.getPackageName()));

        vip.findViewById(R.id.btPrivacy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The boolean extra id picks the page: true for privacy, false for terms.
        assertTrue(privacy.getBooleanExtra("id", false));
        vip.findViewById(R.id.btTermOfUse).performClick();
        // A default of true shows that terms sets the extra to false rather than leaving it out.
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra("id", true));

        vip.findViewById(R.id.imgCancel).performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void vipTurnsOffWhenBillingReportsNoOwnership() {
        BillingClient.setPurchasedForTest(app.getString(R.string.ID_SUBSCRIPTION_1), true);
        // A restore with the subscription owned must turn on both the feature flag and the Bcer
        // flag.
        openVip().findViewById(R.id.btRestore).performClick();
        assertEquals("Restore Premium Package Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceStore.isFeatureEnabled(app) && PreferenceStore.isBcerEnabled(app));

        // A new screen whose connect still finds the purchase owned keeps VIP on.
        openVip();
        assertTrue(PreferenceStore.isFeatureEnabled(app));

        BillingClient.setPurchasedForTest(app.getString(R.string.ID_SUBSCRIPTION_1), false);
        // With ownership dropped, the reports on connect find nothing owned, and the screen turns
        // both flags off.
        openVip();
        assertFalse(PreferenceStore.isFeatureEnabled(app) || PreferenceStore.isBcerEnabled(app));
    }
}
