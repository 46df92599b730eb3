/*
 * Settings screen whose rows go through one onClick switch that logs a "Setting" analytics event
 * and then shares the app or starts another activity. It also shows the default music app, stored
 * by PreferenceStore as a 1-based index into MusicApps.musicApps, where 0 means none. refreshView
 * shows that app's name only while its package is installed and clears the setting otherwise. It
 * runs after initViews in onCreate and again in onResume, so the status bar colour, the reset tint
 * and the name are re-read each time the screen returns. Back and the toolbar home button both go
 * to the main activity through AppUtils.
 */
package com.midaza.bassbooster.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.analytics.Analytics;

import app.ui.ads.NativeAdActivity;

import com.midaza.bassbooster.R;
import com.midaza.bassbooster.activity.tutorial.TutorialActivity;

import g3.MusicAppInfo;

import app.ads.AdViews;
import app.ads.AppUtils;
import app.ads.MusicApps;
import app.ads.PreferenceStore;

public class SettingActivity extends NativeAdActivity implements View.OnClickListener {

    LinearLayout shareLayout;
    LinearLayout rateUsLayout;
    LinearLayout colorLayout;
    LinearLayout vipLayout;
    LinearLayout tipLayout;
    LinearLayout moreAppsLayout;
    LinearLayout privacyLayout;
    LinearLayout termsLayout;
    TextView resetText,musicNameText;
    Toolbar toolbar;

    /**
     * Must run after setContentView, since it looks up views and getSupportActionBar only returns
     * the toolbar once setSupportActionBar has been called.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.action_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        shareLayout = findViewById(R.id.lnShareApp);
        rateUsLayout = findViewById(R.id.lnRateUs);
        colorLayout = findViewById(R.id.lnColorApp);
        vipLayout = findViewById(R.id.lnVip);
        tipLayout = findViewById(R.id.lnTip);
        moreAppsLayout = findViewById(R.id.lnMoreApp);
        privacyLayout = findViewById(R.id.lnPrivacy);
        termsLayout = findViewById(R.id.lnTermOfUse);

        shareLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);

        resetText = findViewById(R.id.tvReset);
        musicNameText = findViewById(R.id.tvNameMusic);
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.logEvent(SettingActivity.this,"Setting", "resetMusicApp");
                // Writes 0, the no-default value, and hides the name right away instead of waiting
                // for the next refreshView.
                PreferenceStore.setDefaultMusicApp(SettingActivity.this,0);
                AppUtils.showToast(SettingActivity.this, "Reset Music App default success", true);
                musicNameText.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Reads the theme colour and the stored music app each time it runs, so it can be called
     * repeatedly from onResume.
     */
    void refreshView(){
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        resetText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this))));
        if(PreferenceStore.getDefaultMusicApp(this) != 0){
            // The stored index is 1-based. For example, a stored 1 picks musicApps[0] and a stored
            // 3 picks musicApps[2].
            MusicAppInfo musicAppInfo = MusicApps.musicApps[PreferenceStore.getDefaultMusicApp(this)-1];
            if(AppUtils.isPackageInstalled(this,musicAppInfo.getPackageName())){
                musicNameText.setVisibility(View.VISIBLE);
                musicNameText.setText(musicAppInfo.getName());
            }else {
                // The chosen app is no longer installed, so the setting drops back to 0 and later
                // refreshes skip the lookup.
                PreferenceStore.setDefaultMusicApp(this,0);
                musicNameText.setVisibility(View.GONE);

            }
        }else{
            musicNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; resetText has its own listener, and an id with no case here does
        // nothing.
        switch (v.getId()) {
            case R.id.lnShareApp:
                Analytics.logEvent(this,"Setting", "share");
                AppUtils.shareApp(this);
                break;
            case R.id.lnRateUs:
                Analytics.logEvent(this,"Setting", "rateUs");
                startActivity(new Intent(this, RateUsActivity.class));
                break;
            case R.id.lnTip:
                Analytics.logEvent(this,"Setting", "tip");
                // Passes a boolean extra "id" to TutorialActivity.
                startActivity(new Intent(this, TutorialActivity.class).putExtra("id",true));
                break;
            case R.id.lnColorApp:
                Analytics.logEvent(this,"Setting", "theme");
                startActivity(new Intent(this, ThemeActivity.class));
                break;
            case R.id.lnMoreApp:
                Analytics.logEvent(this,"Setting", "ourApps");
                startActivity(new Intent(this, OurAppActivity.class));
                break;
            case R.id.lnPrivacy:
                Analytics.logEvent(this,"Setting", "privacy");
                // The same PolicyActivity is opened with extra "id" true from the privacy row and
                // false from the terms row.
                startActivity(new Intent(this, PolicyActivity.class).putExtra("id",true));
                break;
            case R.id.lnTermOfUse:
                Analytics.logEvent(this,"Setting", "termOfUse");
                startActivity(new Intent(this, PolicyActivity.class).putExtra("id",false));
                break;
            case R.id.lnVip:
                Analytics.logEvent(this,"Setting", "vip");
                startActivity(new Intent(this, VipActivity.class));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try {
            // A failure while loading the ad is only printed, so the rest of onCreate still runs.
            AdViews.loadNativeAdWithFallback(findViewById(R.id.lnNative), this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.initAdViews();
        initViews();
        refreshView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same path as back and opens the main activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default back handling never runs and AppUtils alone decides
        // where the user goes.
        AppUtils.openMainActivity(this, true);
    }
}
