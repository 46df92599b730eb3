/*
 * Screen listing other apps from a JSON config stored in PreferenceStore, shown as a grid with a
 * native ad, a store link and a hide/expand toggle. onCreate sets the layout, then the toolbar,
 * then setupViews, which parses the config and picks between the grid and a no-data view. Back and
 * the toolbar home button both open the main activity.
 */
package com.midaza.bassbooster.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.midaza.bassbooster.R;

import app.analytics.Analytics;

import app.ui.AppInfo;
import app.ui.OurAppsAdapter;

import app.ui.ads.NativeAdActivity;

import app.ads.AdViews;
import app.ads.AppUtils;
import app.ads.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OurAppActivity extends NativeAdActivity {
    OurAppsAdapter adapter;
    ArrayList<AppInfo> appList;
    LinearLayout moreGameLayout;
    TextView moreGameButton;
    RecyclerView moreGameList;
    LinearLayout noDataLayout;
    LottieAnimationView noDataAnimation = null;
    TextView hideMoreGameButton = null;
    Toolbar toolbar = null;

    private void setupViews() {
        this.noDataAnimation = findViewById(R.id.lottieNodata);
        this.noDataLayout = findViewById(R.id.lnNoData);
        this.noDataLayout.setVisibility(View.GONE);
        this.moreGameLayout = findViewById(R.id.lnMoregame);
        this.moreGameButton = findViewById(R.id.tvMoreGame);
        this.hideMoreGameButton = findViewById(R.id.tvHideMoreGame);
        this.moreGameList = findViewById(R.id.rvListMoregame);
        // Five columns on large screens and three otherwise.
        this.moreGameList.setLayoutManager(new GridLayoutManager(this, AppUtils.isLargeScreen(this) ? 5 : 3));
        this.moreGameList.setNestedScrollingEnabled(false);
        // The stored value is either "false" or a JSON array describing the apps to list.
        if (!PreferenceStore.getMoreGameConfig(this).equals("false")) {
            try {
                this.appList = new ArrayList<>();
                // Every element needs name, pathImage, packageName, stateInstall and isLive. A
                // missing key or a parse error skips to the catch, which shows the no-data view.
                JSONArray jSONArray = new JSONArray(PreferenceStore.getMoreGameConfig(this));
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    AppInfo appInfo = new AppInfo();
                    // Position is the item's index in the JSON array, so the first entry gets 0.
                    appInfo.setPosition(i);
                    appInfo.setTitle(jSONObject.getString("name"));
                    appInfo.setIconUrl(jSONObject.getString("pathImage"));
                    appInfo.setPackageName(jSONObject.getString("packageName"));
                    appInfo.setDescription(jSONObject.getString("stateInstall"));
                    // JSONObject.getBoolean also accepts the strings "true" and "false", so either
                    // form works in the config.
                    appInfo.setLive(jSONObject.getBoolean("isLive"));
                    this.appList.add(appInfo);
                }
                // An empty array such as "[]" parses without error and leaves the list empty,
                // which leads to the no-data branch; the native ad is loaded only when at least
                // one app is listed.
                if (this.appList != null && this.appList.size() > 0) {
                    this.adapter = new OurAppsAdapter(this.appList, this, false);
                    this.moreGameList.setAdapter(this.adapter);
                    this.noDataLayout.setVisibility(View.GONE);
                    AdViews.loadNativeAdWithFallback(findViewById(R.id.lnNative), this, false);
                } else {
                    this.noDataLayout.setVisibility(View.VISIBLE);
                    this.moreGameLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.noDataLayout.setVisibility(View.VISIBLE);
                this.moreGameLayout.setVisibility(View.GONE);
            }
        } else {
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.moreGameLayout.setVisibility(View.GONE);
        }
        // The hide button is made visible on every path, including when only the no-data view is
        // shown.
        this.hideMoreGameButton.setVisibility(View.VISIBLE);
        this.moreGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(OurAppActivity.this, "OurApp", "moreApps");
                // Opens the store page for the developer name held in the PLAY_STORE_DEV_NAME
                // string resource.
                AppUtils.openDeveloperStore(OurAppActivity.this, OurAppActivity.this.getString(R.string.PLAY_STORE_DEV_NAME));
            }
        });
        this.hideMoreGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(OurAppActivity.this, "OurApp", "hide");
                // The toggle state is read from the button label, ignoring case: "Hide" collapses
                // the grid, shows the no-data view and relabels to "Expand"; any other label
                // expands the grid and relabels to "Hide".
                if (OurAppActivity.this.hideMoreGameButton.getText().toString().toLowerCase().equals("hide")) {
                    OurAppActivity.this.moreGameList.setVisibility(View.GONE);
                    OurAppActivity.this.hideMoreGameButton.setText("Expand");
                    OurAppActivity.this.noDataLayout.setVisibility(View.VISIBLE);
                    return;
                }
                OurAppActivity.this.moreGameList.setVisibility(View.VISIBLE);
                OurAppActivity.this.noDataLayout.setVisibility(View.GONE);
                OurAppActivity.this.hideMoreGameButton.setText("Hide");
            }
        });
    }

    private void setupToolbar() {
        AppUtils.setStatusBarTheme(this);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // The toolbar colour comes from the theme colour resource chosen by AppUtils, matching the
        // status bar theme set above.
        this.toolbar.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this)));
        getSupportActionBar().setTitle("Our Apps");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_our_app);
        // setupToolbar and setupViews look up views, so they must run after setContentView.
        super.initAdViews();
        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow goes through onBackPressed, which opens the main activity; super is
        // still called afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        AppUtils.openMainActivity(this, true);
    }
}
