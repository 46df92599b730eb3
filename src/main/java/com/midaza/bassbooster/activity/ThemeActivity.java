/*
 * Lets the user pick one of eight app theme colors. Each swatch tap logs an analytics event and
 * goes through selectTheme. selectTheme stores the choice, tints every swatch back to its own
 * color, whitens the chosen one and recolors the two preview views from the stored value. Swatches
 * 7 and 8 apply only when PreferenceStore.isFeatureEnabled is true; otherwise VipActivity opens.
 * onCreate has to call initViews before bindClickListeners and selectTheme, since both use the
 * view fields it fills.
 */
package com.midaza.bassbooster.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.midaza.bassbooster.R;

import app.analytics.Analytics;
import app.ui.ads.NativeAdActivity;
import app.ads.AdViews;
import app.ads.AppUtils;
import app.ads.PreferenceStore;

public class ThemeActivity extends NativeAdActivity implements View.OnClickListener {

    Toolbar toolbar;
    /**
     * Swatches in order 1 to 8; swatch n matches theme number n in selectTheme and
     * R.color.color_theme_n in resetColorFilters.
     */
    ImageView colorView1;
    ImageView colorView2;
    ImageView colorView3;
    ImageView colorView4;
    ImageView colorView5;
    ImageView colorView6;
    ImageView colorView7;
    ImageView colorView8;
    /**
     * Preview views that selectTheme recolors; the real toolbar is colored only once, in
     * initViews.
     */
    ImageView previewImage;
    LinearLayout toolbarPreview;


    private void bindClickListeners() {
        colorView1.setOnClickListener(this);
        colorView2.setOnClickListener(this);
        colorView3.setOnClickListener(this);
        colorView4.setOnClickListener(this);
        colorView5.setOnClickListener(this);
        colorView6.setOnClickListener(this);
        colorView7.setOnClickListener(this);
        colorView8.setOnClickListener(this);
    }

    /**
     * Reads the color back through AppUtils.getThemeColorRes rather than taking it as an argument,
     * so it has to run after setThemeColor has stored the new theme.
     */
    private void applyThemeToViews() {
        previewImage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this))));
        toolbarPreview.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this)));
    }

    /**
     * Returns each swatch to its own color so that, after selectTheme, at most one of them is
     * white.
     */
    private void resetColorFilters() {
        colorView1.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_1));
        colorView2.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_2));
        colorView3.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_3));
        colorView4.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_4));
        colorView5.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_5));
        colorView6.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_6));
        colorView7.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_7));
        colorView8.setColorFilter(ContextCompat.getColor(this, R.color.color_theme_8));
    }

    /**
     * Example: selectTheme(3) stores 3, resets all eight filters, tints colorView3 white, then
     * recolors the previews. A number outside 1 to 8 is still stored, but no swatch turns white.
     */
    private void selectTheme(int theme) {
        PreferenceStore.setThemeColor(this, theme);
        resetColorFilters();
        switch (theme) {
            case 1:
                colorView1.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 2:
                colorView2.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 3:
                colorView3.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 4:
                colorView4.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 5:
                colorView5.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 6:
                colorView6.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 7:
                colorView7.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
            case 8:
                colorView8.setColorFilter(ContextCompat.getColor(this, R.color.white));
                break;
        }
        applyThemeToViews();
    }

    @Override
    public void onClick(View v) {
        // Every tap is logged first, including taps on a locked swatch; swatches 1 to 6 apply at
        // once.
        switch (v.getId()) {
            case R.id.imgColor1:
                Analytics.logEvent(this, "Theme", "color1");
                selectTheme(1);
                break;
            case R.id.imgColor2:
                Analytics.logEvent(this, "Theme", "color2");
                selectTheme(2);
                break;
            case R.id.imgColor3:
                Analytics.logEvent(this, "Theme", "color3");
                selectTheme(3);
                break;
            case R.id.imgColor4:
                Analytics.logEvent(this, "Theme", "color4");
                selectTheme(4);
                break;
            case R.id.imgColor5:
                Analytics.logEvent(this, "Theme", "color5");
                selectTheme(5);
                break;
            case R.id.imgColor6:
                Analytics.logEvent(this, "Theme", "color6");
                selectTheme(6);
                break;
            case R.id.imgColor7:
                Analytics.logEvent(this, "Theme", "color7");
                // Without the feature, the stored theme and the highlights stay unchanged and
                // VipActivity opens on top of this screen.
                if (PreferenceStore.isFeatureEnabled(this)) {
                    selectTheme(7);
                } else {
                    openVipActivity();
                }
                break;
            case R.id.imgColor8:
                Analytics.logEvent(this, "Theme", "color8");
                if (PreferenceStore.isFeatureEnabled(this)) {
                    selectTheme(8);
                } else {
                    openVipActivity();
                }
                break;
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // Uses the theme stored when the screen opens; later picks change only the preview views.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("App Color");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        colorView1 = findViewById(R.id.imgColor1);
        colorView2 = findViewById(R.id.imgColor2);
        colorView3 = findViewById(R.id.imgColor3);
        colorView4 = findViewById(R.id.imgColor4);
        colorView5 = findViewById(R.id.imgColor5);
        colorView6 = findViewById(R.id.imgColor6);
        colorView7 = findViewById(R.id.imgColor7);
        colorView8 = findViewById(R.id.imgColor8);

        previewImage = findViewById(R.id.imgPreview);
        toolbarPreview = findViewById(R.id.lnToolbarPreview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        AppUtils.setStatusBarTheme(this);
        initAdViews();
        initViews();
        bindClickListeners();
        // Restores the saved choice; this also writes the same value back through setThemeColor.
        selectTheme(PreferenceStore.getThemeColor(this));
        LinearLayout adView = findViewById(R.id.lnNative);
        AdViews.loadBannerAd(adView, this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow takes the same route as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openVipActivity() {
        Intent intent = new Intent(this, VipActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main screen through AppUtils.openMainActivity instead of the default
        // finish, since super.onBackPressed is not called.
        AppUtils.openMainActivity(this, true);
    }
}
