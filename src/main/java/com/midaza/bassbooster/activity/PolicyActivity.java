/*
 * Screen that shows a bundled HTML page in a WebView with a banner ad: the privacy policy or the
 * terms of use, chosen by the boolean intent extra "id". The toolbar title follows the same
 * choice, and Back or the home arrow open the main activity.
 */
package com.midaza.bassbooster.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.ui.ads.NativeAdActivity;

import com.midaza.bassbooster.R;

import app.ads.AdViews;
import app.ads.AppUtils;

public class PolicyActivity extends NativeAdActivity {
    /**
     * Defaults to true, and onCreate reads the extra with the same default, so an intent without
     * "id" shows the privacy policy.
     */
    boolean showPrivacyPolicy = true;
    Toolbar toolbar;

    // Shows either the privacy policy or the terms of use from the bundled assets.
    private void loadPolicyPage() {
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try {
            WebView webView = findViewById(R.id.webView);
            if (this.showPrivacyPolicy) {
                getSupportActionBar().setTitle("Privacy Policy");
                webView.loadUrl("file:///android_asset/policy.html");
            } else {
                getSupportActionBar().setTitle("Terms of Use");
                webView.loadUrl("file:///android_asset/terms.html");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy);
        // Dark status bar icons over the white status bar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        AppUtils.setStatusBarColor(this, R.color.white);
        // Must be read before loadPolicyPage, which picks the page and title from this flag.
        this.showPrivacyPolicy = getIntent().getBooleanExtra("id", true);
        super.initAdViews();
        AdViews.loadBannerAd(findViewById(R.id.lnNative), this, true);
        loadPolicyPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back opens the main activity instead of finishing this screen.
        AppUtils.openMainActivity(this, true);
    }
}
