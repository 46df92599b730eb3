/*
 * Screen listing the entries of MusicApps.musicApps that are installed on the device, in a
 * vertical RecyclerView under a native ad; both Cancel and Back go to the main activity.
 */
package com.midaza.bassbooster.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.MusicAppAdapter;

import app.ui.ads.NativeAdActivity;

import com.midaza.bassbooster.R;

import g3.MusicAppInfo;

import java.util.ArrayList;

import app.ads.AdViews;
import app.ads.AppUtils;
import app.ads.MusicApps;

public class ChooseMusicAppActivity extends NativeAdActivity {
    MusicAppAdapter adapter;
    ArrayList<MusicAppInfo> musicApps;
    RecyclerView recyclerView;

    // Keeps only the known music apps that are installed on the device.
    private void loadInstalledMusicApps() {
        this.musicApps = new ArrayList<>();
        // Keeps the order of the static list; if none are installed, the list stays empty and the
        // RecyclerView shows no rows.
        for (MusicAppInfo musicAppInfo : MusicApps.musicApps) {
            if (AppUtils.isPackageInstalled(this, musicAppInfo.getPackageName())) {
                this.musicApps.add(musicAppInfo);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_choose_music_app);
        AdViews.loadNativeAdWithFallback(findViewById(R.id.lnNative), this, true);
        super.initAdViews();
        this.recyclerView = findViewById(R.id.rvListMoregame);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must run before the adapter is built, because the adapter is given this list.
        loadInstalledMusicApps();
        this.adapter = new MusicAppAdapter(this.musicApps, this);
        this.recyclerView.setAdapter(this.adapter);
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseMusicAppActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back opens the main activity instead of just finishing this
        // screen.
        AppUtils.openMainActivity(this, true);
    }
}
