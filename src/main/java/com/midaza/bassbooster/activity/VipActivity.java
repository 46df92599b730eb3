/*
 * Shows a subscription screen with three plans that the user can select, buy or restore, plus
 * links to the policy pages and to the store's subscription page. onCreate binds the views,
 * highlights plan 1 and builds a billing client for the three subscription ids with this activity
 * as listener. The billing callbacks fill the shared state that the click handlers read.
 * onProductsFetched sets billingReady, which purchaseSelectedPlan needs.
 * onPurchasedProductsFetched fills purchasedProducts, which restorePurchases reads. selectedPlan
 * (1 to 3) links the plan frames, the highlight and the purchase button, and successful purchases
 * or restores turn on premium flags in PreferenceStore.
 */
package com.midaza.bassbooster.activity;

import app.analytics.Analytics;

import billingdata.ConsumedPurchase;
import billingdata.Product;
import billingdata.Purchase;

import app.ads.AdViews;
import app.ads.AppUtils;
import app.ads.PreferenceStore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ads.NativeAdActivity;

import com.midaza.bassbooster.R;

import java.util.ArrayList;
import java.util.List;

import billing.BillingClient;
import billing.BillingListener;

import billingtypes.BillingResult;
import billingtypes.OwnershipStatus;

public class VipActivity extends NativeAdActivity implements View.OnClickListener, BillingListener {

    Button restoreButton;
    Button manageSubButton;
    Button purchaseButton;
    Button privacyButton;
    Button termOfUseButton;
    TextView price1MonthText;
    TextView price6MonthsText;
    TextView price1YearText;
    FrameLayout frame1Month;
    FrameLayout frame6Months;
    FrameLayout frame1Year;
    ImageView cancelImage;
    BillingClient billingClient;
    /**
     * Filled in onCreate with subscription ids 1, 2 and 3, in that order, before the list is
     * handed to the billing client.
     */
    ArrayList<String> subscriptionIds = new ArrayList<>();
    /**
     * Only onProductsFetched sets this; until that callback runs, the purchase button shows a
     * toast instead of starting a flow.
     */
    private boolean billingReady = false;
    /**
     * 1 is the one-month frame, 2 the six-month frame and 3 the one-year frame. Any other value
     * highlights nothing and buys nothing.
     */
    int selectedPlan = 1;
    /**
     * Read from the boolean "id" extra in onCreate; it decides how onBackPressed leaves this
     * screen.
     */
    boolean openedFromMain = false;
    /**
     * onPurchasedProductsFetched appends to this list and nothing clears it, so entries can
     * repeat; restorePurchases only needs one match.
     */
    ArrayList<Product> purchasedProducts = new ArrayList<Product>();

    /**
     * Maps selectedPlan to its subscription id string and starts the store flow. If selectedPlan
     * is outside 1 to 3 while billing is ready, nothing happens and no toast appears.
     */
    private void purchaseSelectedPlan()
    {
        if (billingReady)
        {
            if (selectedPlan == 1)
                billingClient.launchPurchaseFlow(this, getString(R.string.ID_SUBSCRIPTION_1));
            else if (selectedPlan == 2)
                billingClient.launchPurchaseFlow(this, getString(R.string.ID_SUBSCRIPTION_2));
            else if (selectedPlan == 3)
                billingClient.launchPurchaseFlow(this, getString(R.string.ID_SUBSCRIPTION_3));
        }
        else
        {
            Toast.makeText(VipActivity.this, "Unable to process billing. Please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    private void setClickListeners()
    {
        restoreButton.setOnClickListener(this);
        // This button is looked up here rather than in findViews, so setClickListeners has to run
        // after findViews and is also what assigns manageSubButton.
        manageSubButton   = findViewById(R.id.btManageSub);
        manageSubButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        termOfUseButton.setOnClickListener(this);
        frame1Month.setOnClickListener(this);
        frame6Months.setOnClickListener(this);
        frame1Year.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
    }

    private void findViews()
    {
        restoreButton   = findViewById(R.id.btRestore);
        purchaseButton  = findViewById(R.id.btPurchase);
        privacyButton   = findViewById(R.id.btPrivacy);
        termOfUseButton = findViewById(R.id.btTermOfUse);
        price1MonthText = findViewById(R.id.tvPrice1Month);
        price6MonthsText= findViewById(R.id.tvPrice6Months);
        price1YearText  = findViewById(R.id.tvPrice1Year);
        frame1Month     = findViewById(R.id.fr1Month);
        frame6Months    = findViewById(R.id.fr6Months);
        frame1Year      = findViewById(R.id.fr1Year);
        cancelImage     = findViewById(R.id.imgCancel);
    }

    /**
     * Works only from products the billing client has already delivered. If that callback has not
     * arrived, the list is empty and the "never bought" toast shows. The loop stops at the first
     * product matching any of the three ids and enables both flags. If products exist but none
     * match, no toast is shown at all. Any exception is swallowed.
     */
    private void restorePurchases() {
        try {

            if (purchasedProducts.size() == 0) {
                Toast.makeText(this, "You have never bought a Premium Package!", Toast.LENGTH_SHORT).show();
            } else {
                for (int index = 0; index < purchasedProducts.size(); index++) {
                    if (purchasedProducts.get(index).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_1)) || purchasedProducts.get(index).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_2)) || purchasedProducts.get(index).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_3))) {
                        PreferenceStore.setBcerEnabled(this, true);
                        PreferenceStore.setFeatureEnabled(this, true);
                        Toast.makeText(this, "Restore Premium Package Success!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        } catch (Exception e) { }
    }

    /**
     * All three frames are reset to the off background first, so at most one frame, the one for
     * selectedPlan, ends up on.
     */
    private void highlightSelectedPlan() {
        frame1Month.setBackgroundResource(R.drawable.ic_vip_off);
        frame6Months.setBackgroundResource(R.drawable.ic_vip_off);
        frame1Year.setBackgroundResource(R.drawable.ic_vip_off);
        if (selectedPlan == 1) {
            frame1Month.setBackgroundResource(R.drawable.ic_vip_on);
        } else if (selectedPlan == 2) {
            frame6Months.setBackgroundResource(R.drawable.ic_vip_on);
        } else if (selectedPlan == 3) {
            frame1Year.setBackgroundResource(R.drawable.ic_vip_on);
        }

    }

    @Override
    public void onPurchasedProductsFetched(BillingResult billingResult, List<Purchase> purchases)
    {
        // Adds each purchase's product to purchasedProducts. A null list throws inside the try and
        // is ignored, which leaves the list as it was.
        try {
            AppUtils.logDebug("onPurchasedProductsFetched " + purchases.size());
            for (int i=0; i<purchases.size(); i++) {
                purchasedProducts.add(purchases.get(i).getProduct());
            }
        } catch (Exception e) { }
    }

    // --------------------------------------------------------
    // BillingListener
    // --------------------------------------------------------
    @Override
    public void onProductsPurchased(List<Purchase> purchases) {
        // Each purchase matching one of the three ids enables both flags and adds 200 gems. Two
        // matching purchases in one list therefore add 400 gems and show two toasts.
        try {
            AppUtils.logDebug("onProductsPurchased");
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_1)) || purchases.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_2)) || purchases.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_3))) {
                    PreferenceStore.setBcerEnabled(this, true);
                    PreferenceStore.setFeatureEnabled(this, true);
                    PreferenceStore.setGems(this, PreferenceStore.getGems(this) + 200);
                    Toast.makeText(this, "Buy Premium Success!", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onProductsFetched(List<Product> products) {
        try {
            AppUtils.logDebug("onProductsFetched " + products.size());
            // This flag is set before the ownership loop, so purchases are allowed even if a later
            // step in this method throws.
            billingReady = true;
            boolean purchased = false;
            // Stops at the first product the client reports as owned. If none is owned, both
            // premium flags are switched off whenever this screen loads products.
            for (int i=0; i<products.size(); i++) {
                Product p = products.get(i);
                if (billingClient.getOwnershipStatus(p) == OwnershipStatus.YES) {
                    purchased = true;
                    break;
                }
            }

            if (!purchased) {
                PreferenceStore.setBcerEnabled(this, false);
                PreferenceStore.setFeatureEnabled(this, false);
            }
        } catch (Exception ex) { }
    }

    @Override
    public void onPurchaseAcknowledged(final Purchase purchase) {
        AppUtils.logDebug("onPurchaseAcknowledged");
    }

    @Override
    public void onPurchaseConsumed(final Purchase purchase) {
        AppUtils.logDebug("onPurchaseConsumed");
    }

    @Override
    public void onPurchaseConsumedResult(
            BillingClient client,
            ConsumedPurchase consumedPurchase
    ) {
        AppUtils.logDebug("onPurchaseConsumed " + consumedPurchase.getPurchaseToken().toString());
        if (billingReady)
            Toast.makeText(VipActivity.this, "Unable to process billing. Please try again!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // When opened from main, this finishes through the superclass and then starts a fresh
        // MainActivity; otherwise AppUtils handles the return.
        if (openedFromMain) {
            super.onBackPressed();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            AppUtils.openMainActivity(this, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btRestore:
                Analytics.logEvent(this, "Vip", "restore");
                restorePurchases();
                break;

            case R.id.btPurchase:
                Analytics.logEvent(this, "Vip", "purchase");
                purchaseSelectedPlan();
                break;

            case R.id.btPrivacy:
                Analytics.logEvent(this, "Vip", "privacy");
                // The privacy and terms buttons open the same PolicyActivity. The boolean "id"
                // extra tells them apart: true for privacy, false for terms.
                Intent intent = new Intent(VipActivity.this, PolicyActivity.class).putExtra("id", true);
                startActivity(intent);
                break;

            case R.id.btTermOfUse:
                Analytics.logEvent(this, "Vip", "termOfUse");
                startActivity(new Intent(VipActivity.this, PolicyActivity.class).putExtra("id", false));
                break;

            // Tapping a plan frame only changes selectedPlan and the highlight; the purchase
            // button starts the actual flow.
            case R.id.fr1Month:
                Analytics.logEvent(this, "Vip", "view1Month");
                selectedPlan = 1;
                highlightSelectedPlan();
                break;
            case R.id.fr6Months:
                Analytics.logEvent(this, "Vip", "view6Monthhs");
                selectedPlan = 2;
                highlightSelectedPlan();
                break;

            case R.id.fr1Year:
                Analytics.logEvent(this, "Vip", "view1Year");
                selectedPlan = 3;
                highlightSelectedPlan();
                break;
            case R.id.btManageSub:
                // Opens the store's subscription management page, passing the first subscription
                // id and this app's package name as query parameters. Unlike the other buttons, it
                // logs no analytics event.
                Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions"
                                + "?sku=" + getString(R.string.ID_SUBSCRIPTION_1)
                                + "&package=" + getPackageName()));
                startActivity(storeIntent);
                break;
            case R.id.imgCancel:
                Analytics.logEvent(this, "Vip", "cancel");
                // The cancel icon goes through onBackPressed, so it leaves the screen exactly as
                // the back key does.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        AppUtils.setStatusBarColor(this, R.color.color_status_vip);

        try {
            openedFromMain = getIntent().getBooleanExtra("id", false);
            // This static flag on MainActivity stays set while this screen exists and is cleared
            // in onDestroy.
            MainActivity.fullScreenAdShowing = true;
            LinearLayout nativeAdsLL = findViewById(R.id.lnNative);
            // Ad loading errors are caught and printed so that the view and billing setup below
            // still run.
            AdViews.loadBannerAd(nativeAdsLL, VipActivity.this, true);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.initAdViews();

        // findViews must come first, because setClickListeners and highlightSelectedPlan
        // dereference the views it assigns.
        findViews();
        setClickListeners();

        selectedPlan = 1;
        highlightSelectedPlan();

        // The ids are added before the client is built so that setSubscriptionIds receives all
        // three.
        subscriptionIds.add(getString(R.string.ID_SUBSCRIPTION_1));
        subscriptionIds.add(getString(R.string.ID_SUBSCRIPTION_2));
        subscriptionIds.add(getString(R.string.ID_SUBSCRIPTION_3));

        billingClient = new BillingClient(this, getString(R.string.BASE64))
                .setSubscriptionIds(subscriptionIds)
                .enableDebug()
                .enableAutoAcknowledge()
                .enableRestoreOnStart()
                .connect();
        // Registered right after connect. The billing callbacks are the only code that changes
        // billingReady and purchasedProducts.
        billingClient.setBillingListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // make sure to release the resources!!!
        if (billingClient != null) {
            // The null check covers the case where onCreate failed before the client was assigned.
            billingClient.endConnection();
        }
        MainActivity.fullScreenAdShowing = false;
    }
}
