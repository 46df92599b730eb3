/*
 * Runs the app's main screen: a four-page pager of audio-effect fragments under a custom tab bar,
 * play, next and previous buttons that send media key events to whichever player is active, a
 * navigation drawer, and the ad and gem-reward flow. onCreate sets up the window, ad views, the
 * gift and VIP buttons and broadcast receivers, then calls initViews to wire the pager, drawer and
 * exit panel. A handler polls AudioManager every 1.5 s to keep the play button and song label in
 * step with playback. Static fields (the loaded interstitial, the pager, the selected tab, the
 * AudioManager and several flags) carry state that the static showInterstitialAd and other code
 * read, so they outlive a single instance's callbacks.
 */
package com.midaza.bassbooster.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.midaza.bassbooster.EnableMultiDex;
import com.midaza.bassbooster.R;
import com.midaza.bassbooster.activity.tutorial.TutorialActivity;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdViews;
import app.ads.AppUtils;
import app.ads.MusicApps;
import app.ads.PreferenceStore;
import app.analytics.Analytics;
import app.jaldera.BassBoostFragment;
import config.RemoteConfigManager;
import app.model.BandSettings;
import g3.MusicAppInfo;
import app.tab.Tab1Fragment;
import app.ui.TabPagerAdapter;
import app.ui.ads.NativeAdActivity;
import app.wave.BassWaveFragment;
import ui.rotor.DooperFragment;

import java.util.Random;

public class MainActivity extends NativeAdActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public static Equalizer equalizer;
    public static BandSettings bassState;
    /**
     * Static handle to the pager, assigned in initViews.
     */
    public static ViewPager viewPager;
    /**
     * Index 0 to 3 of the visible page. Tab clicks, onPageSelected and the initial value of 1 set
     * it, and updateTabs reads it to decide which tab to highlight.
     */
    public static int selectedTab;
    /**
     * Assigned at the end of onCreate. It is polled by updateMusicStatus and receives the media
     * key events sent by the transport buttons.
     */
    public static AudioManager audioManager;
    /**
     * True from requestPermission until 2 s after onRequestPermissionsResult runs, whatever the
     * request code.
     */
    public static boolean permissionRequesting;
    /**
     * Set true inside the reward callback and set back to false 2 s after the rewarded ad is
     * dismissed.
     */
    public static boolean rewardEarned;
    /**
     * The AdMob interstitial that is ready to show, or null before the first successful load and
     * after a failed one. Each dismissal replaces it by starting a new load.
     */
    public static InterstitialAd interstitialAd;
    /**
     * True from onAdShowedFullScreenContent until the interstitial is dismissed.
     */
    public static boolean fullScreenAdShowing;

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Tab1Fragment tab1Fragment;
    BassBoostFragment tab2Fragment;
    BassWaveFragment tab3Fragment;
    DooperFragment tab4Fragment;
    ImageView settingButton;
    NavigationView navigationView;
    private TabPagerAdapter pagerAdapter;
    BroadcastReceiver exitReceiver;
    LinearLayout exitDialogLayout;
    TextView yesExitText, cancelExitText;
    TextView gemsText;
    BroadcastReceiver audioPermissionReceiver;

    ImageView menuButton;
    LinearLayout tab1Layout, tab2Layout, tab3Layout, tab4Layout;
    ImageView tab1Icon, tab2Icon, tab3Icon, tab4Icon;
    TextView tab1Label, tab2Label, tab3Label, tab4Label;
    TextView mailTitleText;
    ImageView giftButton;
    Animation giftAnimation;
    LinearLayout backgroundLayout;

    public TextView songNameText, tipText, titleText;
    public ImageView playButton, nextButton, previousButton;

    /**
     * Uptime captured at the end of onCreate. Every media KeyEvent built in onClick uses it as
     * both down time and event time.
     */
    long startUptime;
    KeyEvent lastKeyEvent;
    LottieAnimationView musicAnimation;
    Handler handler;
    RewardedAd rewardedAd;
    ProgressDialog loadingDialog;
    AlertDialog gemsDialog, noMusicPlayerDialog;
    Toolbar toolbar;
    /**
     * Reposts itself every 1500 ms, so it keeps running once started. onCreate starts it 2000 ms
     * after launch, and onDestroy removes it from the handler.
     */
    Runnable musicStatusRunnable = new Runnable() {
        @Override
        public void run() {
            updateMusicStatus();
            handler.postDelayed(this, 1500);
        }
    };
    /**
     * adLoadFailed and adFailCount are set only by the interstitial load-failure callback.
     * onResume reads both to decide whether to retry.
     */
    boolean adLoadFailed = false;
    int adFailCount = 0;
    /**
     * Number of page selections since initViews. It drives the remote-configured interstitial
     * interval.
     */
    int pageChangeCount = 0;
    /**
     * Requests an AdMob interstitial and, once one loads, stores it in the static field with
     * callbacks that reload after it closes. The request is non-personalized when consent is
     * anything but PERSONALIZED and the location is in the EEA or unknown. For example, UNKNOWN
     * consent with an EEA location gets the non-personalized extras, while NON_PERSONALIZED
     * consent outside the EEA gets a plain request. Loading is asynchronous: this method returns
     * before either callback runs.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest;
            // Consent status is compared through its string form against PERSONALIZED.
            String string = ConsentInformation.getInstance(this).getConsentStatus().toString();
            if (!string.equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdViews.createNonPersonalizedExtras()).build();

            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load( this, getString(R.string.INTER_G), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    AppUtils.logDebug("onAdLoaded");
                    // The callback parameter hides the static field of the same name, so the
                    // static field has to be qualified with the class name here.
                    MainActivity.interstitialAd = interstitialAd;
                    MainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            AppUtils.logDebug("onAdDismissedFullScreenContent");
                            // The replacement load starts before the flag is cleared. The new ad
                            // is not ready at once, because the static field is only replaced when
                            // that load succeeds.
                            loadInterstitialAd();
                            fullScreenAdShowing = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            AppUtils.logDebug("onAdFailedToShowFullScreenContent");
                            // A new ad is requested, as after a dismissal.
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            AppUtils.logDebug("onAdImpression");
                            Analytics.logInterstitialImpression(MainActivity.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            AppUtils.logDebug("onAdShowedFullScreenContent");
                            fullScreenAdShowing = true;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AppUtils.logDebug("onAdFailedToLoad " + loadAdError.toString());
                    // No parameter hides the field in this method, so this clears the static
                    // interstitial that showInterstitialAd checks.
                    interstitialAd = null;
                    adLoadFailed = true;
                    // Never reset here. Because onResume retries only while the count is 2 or
                    // less, a third failure stops the retries from onResume.
                    adFailCount++;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds every view, the tab bar, the drawer, the pager and the exit panel. onCreate calls it
     * before awardGems, which writes to gemsText, so gemsText must already be bound by then.
     */
    private void initViews() {
        pageChangeCount = 0;
        songNameText = findViewById(R.id.tvNameSongMain);
        musicAnimation = findViewById(R.id.lottieMusicPlaying);
        tipText = findViewById(R.id.tvTipMain);
        titleText = findViewById(R.id.tvTitle);
        playButton = findViewById(R.id.btPlayMain);
        nextButton = findViewById(R.id.btNextMusicMain);
        previousButton = findViewById(R.id.btPreMusicMain);
        backgroundLayout = findViewById(R.id.bg);

        try {
            // Reads the system display metrics in physical pixels, so 2000 is a raw pixel height,
            // not dp.
            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            // The tip is shown only on tall screens
            if (screenHeight > 2000) {
                tipText.setVisibility(View.VISIBLE);
            } else {
                tipText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        songNameText.setOnClickListener(this);
        // Selecting the label lets it scroll when the layout gives it marquee ellipsizing.
        songNameText.setSelected(true);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        settingButton = findViewById(R.id.imgSettingMain);
        settingButton.setOnClickListener(this);

        mailTitleText = findViewById(R.id.tvTitleMail);
        tab1Layout = findViewById(R.id.lnTab1Main);
        tab2Layout = findViewById(R.id.lnTab2Main);
        tab3Layout = findViewById(R.id.lnTab3Main);
        tab4Layout = findViewById(R.id.lnTab4Main);
        tab1Icon = findViewById(R.id.imgTab1Main);
        tab2Icon = findViewById(R.id.imgTab2Main);
        tab3Icon = findViewById(R.id.imgTab3Main);
        tab4Icon = findViewById(R.id.imgTab4Main);
        tab1Label = findViewById(R.id.tvTab1Main);
        tab2Label = findViewById(R.id.tvTab2Main);
        tab3Label = findViewById(R.id.tvTab3Main);
        tab4Label = findViewById(R.id.tvTab4Main);
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);
        tab4Layout.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Drawer header at index 0. It holds the gem counter and the name label.
        View headerView = navigationView.getHeaderView(0);
        gemsText = headerView.findViewById(R.id.tvGemsMain);
                // Concatenating with an empty string turns the stored int into text.
                gemsText.setText("" + PreferenceStore.getGems(this));
        TextView nameText = headerView.findViewById(R.id.tvNameNav);
        AppUtils.applyGradientText(nameText);

        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tab1Fragment = new Tab1Fragment();
        tab2Fragment = new BassBoostFragment();
        tab3Fragment = new BassWaveFragment();
        tab4Fragment = new DooperFragment();
        pagerAdapter.addFragment(tab1Fragment, getString(R.string.main_1));
        pagerAdapter.addFragment(tab2Fragment, getString(R.string.main_2));
        pagerAdapter.addFragment(tab3Fragment, getString(R.string.main_3));
        pagerAdapter.addFragment(tab4Fragment, getString(R.string.main_4));
        // The bass-boost page (index 1) opens first. selectedTab is set before updateTabs and
        // setCurrentItem so both use it.
        selectedTab = 1;
        updateTabs();
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every fragment alive. The tab fragment fields
        // therefore stay valid for the refresh calls in onPageSelected.
        viewPager.setOffscreenPageLimit(4);
        // The initial page is set before the listener is added, so opening the screen neither
        // counts toward pageChangeCount nor triggers a fragment refresh.
        viewPager.setCurrentItem(selectedTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectedTab = i;
                mailTitleText.setText(pagerAdapter.getPageTitle(selectedTab));
                updateTabs();
                pageChangeCount++;
                // Every "config_page_change" page switches an interstitial may be shown, if enabled remotely
                if ((pageChangeCount % Integer.parseInt(RemoteConfigManager.getInstance().getRemoteConfig().getString("config_page_change")) == 0)
                        && RemoteConfigManager.getInstance().getRemoteConfig().getLong("show_inter_tab") == 1) {
                    AppUtils.openMainActivity(MainActivity.this, false);
                }
                // Refreshes the page that just became visible: tab 0 calls refresh(true), tab 1
                // rebuilds the bass boost, and tabs 2 and 3 rebuild their equalizers.
                if (selectedTab == 0) {
                    if (tab1Fragment != null) {
                        tab1Fragment.refresh(true);
                    }
                } else if (selectedTab == 1) {
                    if (tab2Fragment != null) {
                        tab2Fragment.initBassBoost();
                    }
                } else if (selectedTab == 2) {
                    if (tab3Fragment != null) {
                        tab3Fragment.initEqualizer();
                    }
                } else if (selectedTab == 3) {
                    if (tab4Fragment != null) {
                        tab4Fragment.initEqualizer();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Closes this activity when an "exitFromRateApp" broadcast arrives. It is registered just
        // below and unregistered in onDestroy.
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter("exitFromRateApp");
        registerReceiver(exitReceiver, filter);

        try {
            exitDialogLayout = findViewById(R.id.lnDialogExitApp);
            yesExitText = findViewById(R.id.tvYesExitApp);
            cancelExitText = findViewById(R.id.tvCancelExitApp);
            exitDialogLayout.setVisibility(View.GONE);
            // Tapping the panel backdrop or Cancel hides the exit panel and broadcasts
            // "ads_dismiss". This pairs with the "ads_showing" broadcast that onBackPressed sends
            // before the panel appears.
            exitDialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendBroadcast(new Intent("ads_dismiss"));
                    exitDialogLayout.setVisibility(View.GONE);
                }
            });
            cancelExitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendBroadcast(new Intent("ads_dismiss"));
                    exitDialogLayout.setVisibility(View.GONE);
                }
            });
            yesExitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming exit hides the panel first, then finishes the activity.
                    exitDialogLayout.setVisibility(View.GONE);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the gift flow. With no network it only shows a toast. Otherwise it starts an AdMob
     * rewarded load, shows a non-cancelable progress dialog, and sets a 12 s timeout. A loaded ad
     * closes the dialog and is shown at once. A failed load falls back to Unity Ads if that SDK is
     * initialized, and shows a failure toast if it is not. Each path that grants a reward awards 1
     * to 10 gems through awardGems.
     */
    private void showRewardedAd() {
        try {
            if (AppUtils.isNetworkConnected(this)) {
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        super.onAdLoaded(ad);
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The load callbacks run on the main thread after this method returns, so
                        // loadingDialog already exists when they check it, even though the load
                        // starts before the dialog is built.
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Toast.makeText(MainActivity.this, getString(R.string.thanks_watch_video), Toast.LENGTH_SHORT).show();
                                // Resets the reward flag 2 s after the ad closes. Until then, any
                                // code reading rewardEarned still sees the reward.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            rewardEarned = false;
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                Analytics.logRewardImpression(MainActivity.this);
                                Analytics.logEvent(MainActivity.this, "Main", "videoGiftGg");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }
                        });
                        rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                AppUtils.logDebug("onUserEarnedReward");
                                try {
                                    Random r = new Random();
                                    // nextInt(10) gives 0 to 9, so the award is 1 to 10 gems. A
                                    // draw of 0 gives 1 gem and a draw of 9 gives 10, matching the
                                    // "maximum 10 gems" prompt.
                                    int gem = r.nextInt(10) + 1;
                                    awardGems(gem, false);
                                    PreferenceStore.shouldShowAd(MainActivity.this);
                                    rewardEarned = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Fallback when AdMob has no ad to serve. The Unity video placement is
                            // used only if the Unity SDK has already been initialized.
                            if (UnityAds.isInitialized()) {
                                UnityAds.show( MainActivity.this, getString(R.string.VIDEO_UNI), new IUnityAdsShowListener() {
                                    @Override
                                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowFailure: " + message);
                                    }

                                    @Override
                                    public void onUnityAdsShowStart(String placementId) {
                                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowStart: " + placementId);
                                    }

                                    @Override
                                    public void onUnityAdsShowClick(String placementId) {
                                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowClick: " + placementId);
                                    }

                                    @Override
                                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowComplete: " + placementId);
                                        // After a Unity ad finishes, the same placement is loaded
                                        // again so the next show has content. Both load listeners
                                        // are empty.
                                        UnityAds.load( placementId, new IUnityAdsLoadListener() {
                                            @Override
                                            public void onUnityAdsAdLoaded(String placementId) {

                                            }

                                            @Override
                                            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error,
                                                                               String message) {

                                            }
                                        });
                                    }
                                });
                                // On this path gems are awarded right after UnityAds.show is
                                // called, without waiting for the Unity completion callback.
                                Analytics.logEvent(MainActivity.this, "Main", "videoGiftUnity");
                                try {
                                    Random r = new Random();
                                    int gem = r.nextInt(10) + 1;
                                    awardGems(gem, false);
                                    PreferenceStore.shouldShowAd(MainActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.load_video_fail), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(this, getString(R.string.VIDEO_G), adRequest, adLoadCallback);
                try {
                    try {
                        // Tries the light device-default theme first and falls back to the plain
                        // constructor if creating it throws.
                        loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    } catch (Exception e) {
                        loadingDialog = new ProgressDialog(this);
                    }
                    loadingDialog.setIcon(R.drawable.ic_gems);
                    loadingDialog.setTitle(R.string.gift_for_you);
                    loadingDialog.setMessage(getString(R.string.wait_video));
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Timeout: if the dialog is still up after 12 s, it is closed with a failure
                // toast. A rewarded ad that loads later is still shown, because the load callback
                // does not check whether the timeout has passed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                Toast.makeText(MainActivity.this, R.string.load_video_fail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 12000);

            } else {
                Toast.makeText(this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Resets all four tabs to the unselected look (plain icon, 0.9 scale, theme-colored and hidden
     * label), then styles only the tab at selectedTab. For example, selectedTab 2 gives
     * ic_tab_3_selected, background bg_2, play button tint color_tint_tab_3, tip effect_tip and
     * title main_3. A value outside 0 to 3 leaves every tab in the reset state.
     */
    private void updateTabs() {
        tab1Icon.setBackgroundResource(R.drawable.ic_tab_1);
        tab2Icon.setBackgroundResource(R.drawable.ic_tab_2);
        tab3Icon.setBackgroundResource(R.drawable.ic_tab_3);
        tab4Icon.setBackgroundResource(R.drawable.ic_tab_4);
        tab1Layout.setScaleX(0.9f);
        tab1Layout.setScaleY(0.9f);
        tab2Layout.setScaleX(0.9f);
        tab2Layout.setScaleY(0.9f);
        tab3Layout.setScaleX(0.9f);
        tab3Layout.setScaleY(0.9f);
        tab4Layout.setScaleX(0.9f);
        tab4Layout.setScaleY(0.9f);
        // The theme color is looked up again on each call, so onResume picks up a color changed
        // elsewhere.
        tab1Label.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this)));
        tab2Label.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this)));
        tab3Label.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this)));
        tab4Label.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this)));
        // Labels stay hidden for every tab, including the selected one, because no branch below
        // makes a label visible.
        tab1Label.setVisibility(View.GONE);
        tab2Label.setVisibility(View.GONE);
        tab3Label.setVisibility(View.GONE);
        tab4Label.setVisibility(View.GONE);
        if (selectedTab == 0) {
            playButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_tint_tab_1)));
            tab1Icon.setBackgroundResource(R.drawable.ic_tab_1_selected);
            backgroundLayout.setBackgroundResource(R.drawable.bg_1);
            tab1Layout.setScaleX(1f);
            tab1Layout.setScaleY(1f);
            // Only the first tab uses the second tip string. The other three share effect_tip.
            tipText.setText(getString(R.string.effect_tip_2));
            titleText.setText(getString(R.string.main_1));
        } else if (selectedTab == 1) {
            playButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_tint_tab_2)));
            tab2Icon.setBackgroundResource(R.drawable.ic_tab_2_selected);
            backgroundLayout.setBackgroundResource(R.drawable.bg);
            tab2Layout.setScaleX(1f);
            tab2Layout.setScaleY(1f);
            tipText.setText(getString(R.string.effect_tip));
            titleText.setText(getString(R.string.main_2));
        } else if (selectedTab == 2) {
            playButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_tint_tab_3)));
            tab3Icon.setBackgroundResource(R.drawable.ic_tab_3_selected);
            backgroundLayout.setBackgroundResource(R.drawable.bg_2);
            tab3Layout.setScaleX(1f);
            tab3Layout.setScaleY(1f);
            tipText.setText(getString(R.string.effect_tip));
            titleText.setText(getString(R.string.main_3));
        } else if (selectedTab == 3) {
            playButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_tint_tab_4)));
            tab4Icon.setBackgroundResource(R.drawable.ic_tab_4_selected);
            backgroundLayout.setBackgroundResource(R.drawable.bg_3);
            tab4Layout.setScaleX(1f);
            tab4Layout.setScaleY(1f);
            tipText.setText(getString(R.string.effect_tip));
            titleText.setText(getString(R.string.main_4));
        }
    }

    /**
     * Shows an interstitial if allowed: returns 1 for an AdMob ad, 2 for the Unity fallback, 3 when no ad is due.
     */
    public static int showInterstitialAd(Activity activity, boolean finish) {
        // All three conditions must hold. Because && short-circuits, shouldShowAd runs only
        // when shouldShowInterstitial is true.
        if (PreferenceStore.shouldShowInterstitial(EnableMultiDex.appContext) && PreferenceStore.shouldShowAd(activity) && !PreferenceStore.isBcerEnabled(EnableMultiDex.appContext)) {
            // A loaded AdMob ad takes priority. The shared loading dialog is shown now, and the ad
            // itself is shown after EnableMultiDex.progressAdTime.
            if (interstitialAd != null) {
                EnableMultiDex.showLoadingDialog(activity);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The ad is read from the static field when this delayed task runs, not
                        // when it was posted; a reload that failed meanwhile leaves nothing to
                        // show. The activity is finished after that, and the shared loading
                        // dialog is dismissed last.
                        if (interstitialAd != null) interstitialAd.show(activity);
                        try {
                            if (finish) {
                                activity.finish();
                            }
                            if (EnableMultiDex.progressDialog != null && EnableMultiDex.progressDialog.isShowing()) {
                                EnableMultiDex.progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, EnableMultiDex.progressAdTime);
                // Returns 1 at once, before the delayed task has shown the ad or finished the
                // activity.
                return 1;
            }
            // With no AdMob ad, the activity is finished before the Unity ad is requested, on that
            // same activity.
            if (finish) {
                activity.finish();
            }
            // Returns 2 even when Unity Ads is not initialized and nothing is shown.
            if (UnityAds.isInitialized()) {
                UnityAds.show(activity, activity.getString(R.string.INTER_UNI), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowFailure: " + message);
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowStart: " + placementId);
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {
                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowClick: " + placementId);
                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowComplete: " + placementId);
                        // The Unity placement is reloaded after each completed show. Both load
                        // listeners are empty.
                        UnityAds.load(placementId, new IUnityAdsLoadListener() {
                            @Override
                            public void onUnityAdsAdLoaded(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error,
                                                               String message) {

                            }
                        });
                    }
                });
            }
            return 2;
        }
        // No ad is due: the activity is still finished when asked, and 3 is returned.
        if (finish) {
            activity.finish();
        }
        return 3;
    }
    /**
     * Asks the system for any activity that handles the music-player action. If none exists,
     * startActivity throws and control moves to launchMusicPlayerApp.
     */
    private void openMusicPlayer() {
        try {
            Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
            startActivity(intent);
        } catch (Exception e) {
            launchMusicPlayerApp();
        }
    }

    /**
     * The stored default music app is a 1-based index into MusicApps.musicApps, and 0 means none.
     * For example, a stored 2 opens musicApps[1] if that package is installed. If the chosen app
     * is no longer installed, the default is reset to 0. The method then opens the chooser
     * activity if any listed app is installed, and otherwise shows the not-found toast. Any
     * exception, such as an index past the array end, also ends in that toast.
     */
    void launchMusicPlayerApp() {
        try {
            if (PreferenceStore.getDefaultMusicApp(this) != 0) {
                MusicAppInfo currentApp = MusicApps.musicApps[PreferenceStore.getDefaultMusicApp(this) - 1];
                if (AppUtils.isPackageInstalled(this, currentApp.getPackageName())) {
                    AppUtils.launchApp(this, currentApp.getPackageName());
                    return;
                } else {
                    PreferenceStore.setDefaultMusicApp(this, 0);
                }
            }
            for (MusicAppInfo app : MusicApps.musicApps) {
                if (AppUtils.isPackageInstalled(this, app.getPackageName())) {
                    Intent intent = new Intent(this, ChooseMusicAppActivity.class);
                    startActivity(intent);
                    return;
                }
            }
            AppUtils.showToast(this, getString(R.string.not_find_music_player), false);
        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.not_find_music_player), false);
        }
    }

    public void requestPermission(String permission, int code) {
        // The flag is raised before the system dialog opens, so it is already true while the
        // request is pending.
        permissionRequesting = true;
        ActivityCompat.requestPermissions(this, new String[]{permission}, code);
    }

    /**
     * Driven every 1.5 s by musicStatusRunnable. isMusicActive reports playback from any app, so
     * the UI shows playing whenever some app outputs music.
     */
    void updateMusicStatus() {
        try {
            if (audioManager.isMusicActive()) {
                playButton.setImageResource(R.drawable.ic_pause);
                songNameText.setText(R.string.music_playing);
                musicAnimation.playAnimation();
                musicAnimation.setVisibility(View.VISIBLE);
            } else {
                playButton.setImageResource(R.drawable.ic_play);
                songNameText.setText(R.string.music_tap);
                musicAnimation.cancelAnimation();
                musicAnimation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds number to the stored gem count, updates the drawer header from the stored value, and
     * opens a non-cancelable dialog showing the amount awarded. The same remote show_inter_tab
     * flag used for page interstitials also decides whether a native ad loads into the dialog.
     */
    void awardGems(int number, boolean isDailyGift) {
        PreferenceStore.setGems(this, PreferenceStore.getGems(this) + number);
        // This still refers to the drawer-header field. The local gemsText declared below hides it
        // for the rest of the method.
        gemsText.setText("" + PreferenceStore.getGems(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_gems, null);
        if (RemoteConfigManager.getInstance().getRemoteConfig().getLong("show_inter_tab") == 1) {
            LinearLayout nativeLayout = view.findViewById(R.id.lnNative);
            AdViews.loadNativeAdWithFallback(nativeLayout, this, true);
        }
        // The locals titleText and gemsText hide the activity fields of the same names, so these
        // calls change only views inside the dialog.
        TextView titleText = view.findViewById(R.id.tvTitleDialogGems);
        TextView title2Text = view.findViewById(R.id.tvTitle2DialogGems);
        TextView gemsText = view.findViewById(R.id.tvGems);
        gemsText.setText("" + number);
        TextView acceptText = view.findViewById(R.id.tvAcceptGems);
        // The daily reward swaps the title and hides the second title line. Rewarded-video awards
        // keep the layout's default text.
        if (isDailyGift) {
            titleText.setText("Daily Rewards");
            title2Text.setVisibility(View.GONE);
        }
        acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whatever dialog gemsDialog holds when the button is tapped.
                gemsDialog.dismiss();
            }
        });
        builder.setView(view);
        gemsDialog = builder.create();
        gemsDialog.setCancelable(false);
        gemsDialog.show();
    }
    void showNoMusicPlayerDialog() {
        // Builds a new dialog only if none exists or the last one is closed, so repeated triggers
        // do not stack dialogs.
        if (noMusicPlayerDialog == null || !noMusicPlayerDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_no_music_player_active, null);
            if (RemoteConfigManager.getInstance().getRemoteConfig().getLong("show_inter_tab") == 1) {
                LinearLayout nativeLayout = view.findViewById(R.id.lnNative);
                AdViews.loadNativeAdWithFallback(nativeLayout, this, true);
            }
            TextView okText = view.findViewById(R.id.tvOk);
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK opens a music player through the same fallback chain as tapping the song
                    // name, then closes the dialog.
                    openMusicPlayer();
                    noMusicPlayerDialog.dismiss();
                }
            });
            builder.setView(view);
            noMusicPlayerDialog = builder.create();
            noMusicPlayerDialog.setCancelable(true);
            noMusicPlayerDialog.show();
        }
    }

    /**
     * Back is handled in this order: close an open drawer, hide a visible exit panel, then, while
     * the stored rating is below 4, randomly send the user to the rating screen. Failing all of
     * those, it shows the exit panel.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (exitDialogLayout.getVisibility() == View.VISIBLE) {
                exitDialogLayout.setVisibility(View.GONE);
                Intent intent = new Intent("ads_dismiss");
                sendBroadcast(intent);
                return;
            }
            // While the stored rating is below 4, nextInt(2) gives 0 or 1. About half of back
            // presses therefore open RateUsActivity with isExit instead of the exit panel.
            if (PreferenceStore.getRating(this) < 4) {
                int nextInt = new Random().nextInt(2);
                if (nextInt == 1) {
                    Intent intent = new Intent("ads_showing");
                    sendBroadcast(intent);

                    // Starts the rating screen 200 ms after the "ads_showing" broadcast. The
                    // isExit extra marks this as the exit route.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, RateUsActivity.class);
                            intent.putExtra("isExit", true);
                            startActivity(intent);
                        }
                    }, 200);
                    return;
                }
            }
            if (exitDialogLayout.getVisibility() == View.GONE) {
                // Announces "ads_showing", then after 200 ms loads a native ad into lnNative1 and
                // reveals the exit panel.
                Intent intent = new Intent("ads_showing");
                sendBroadcast(intent);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout nativeLayout = findViewById(R.id.lnNative1);
                        AdViews.loadNativeAdWithFallback(nativeLayout, MainActivity.this, true);
                        exitDialogLayout.setVisibility(View.VISIBLE);
                    }
                }, 200);
            } else {
                exitDialogLayout.setVisibility(View.GONE);
                Intent intent = new Intent("ads_dismiss");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Handles clicks for every view registered with this activity as listener, dispatching on view
     * id. Tab clicks set selectedTab before moving the pager, so updateTabs and onPageSelected see
     * the new index.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.imgMenu) {
            Analytics.logEvent(this, "Main", "menuMain");
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (viewId == R.id.imgSettingMain) {
            Analytics.logEvent(this, "Main", "settings");
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.lnTab1Main) {
            selectedTab = 0;
            viewPager.setCurrentItem(0);
            updateTabs();
            Analytics.logEvent(this, "Main", "tab1");
        } else if (viewId == R.id.lnTab2Main) {
            selectedTab = 1;
            viewPager.setCurrentItem(1);
            updateTabs();
            Analytics.logEvent(this, "Main", "tab2");
        } else if (viewId == R.id.lnTab3Main) {
            selectedTab = 2;
            viewPager.setCurrentItem(2);
            updateTabs();
            Analytics.logEvent(this, "Main", "tab3");
        } else if (viewId == R.id.lnTab4Main) {
            selectedTab = 3;
            viewPager.setCurrentItem(3);
            updateTabs();
            Analytics.logEvent(this, "Main", "tab4");
        } else if (viewId == R.id.btPlayMain) {
            // The shared double-click guard drops rapid repeat taps, so each tap sends at most one
            // media key.
            if (!MusicApps.isDoubleClick()) {
                try {
                    Analytics.logEvent(this, "Main", "playMain");

                    if (audioManager.isMusicActive()) {
                        // Sends PAUSE when something is playing and PLAY otherwise. Only the
                        // ACTION_DOWN event is dispatched, stamped with startUptime.
                        lastKeyEvent = new KeyEvent(startUptime, startUptime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE,
                                0);
                    } else {
                        lastKeyEvent = new KeyEvent(startUptime, startUptime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0);
                    }
                    audioManager.dispatchMediaKeyEvent(lastKeyEvent);
                    // If nothing starts playing, offer to open a music player
                    if (!audioManager.isMusicActive()) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!audioManager.isMusicActive()) {
                                        showNoMusicPlayerDialog();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }, 2500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (viewId == R.id.btNextMusicMain) {
            if (!MusicApps.isDoubleClick()) {
                try {
                    Analytics.logEvent(this, "Main", "nextMain");
                    lastKeyEvent = new KeyEvent(startUptime, startUptime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    audioManager.dispatchMediaKeyEvent(lastKeyEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (viewId == R.id.btPreMusicMain) {
            if (!MusicApps.isDoubleClick()) {
                try {
                    Analytics.logEvent(this, "Main", "preMain");
                    lastKeyEvent = new KeyEvent(startUptime, startUptime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    audioManager.dispatchMediaKeyEvent(lastKeyEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (viewId == R.id.tvNameSongMain) {
            if (!MusicApps.isDoubleClick()) {
                Analytics.logEvent(this, "Main", "songMain");
                openMusicPlayer();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Keeps the display awake while this activity is in the foreground.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_main);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        // Sets up ad views through the superclass, which needs the layout set just above.
        super.initAdViews();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(musicStatusRunnable, 2000);
        LottieAnimationView vipAnim = findViewById(R.id.lottieVip);
        vipAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, VipActivity.class));
            }
        });
        menuButton = findViewById(R.id.imgMenu);
        menuButton.setOnClickListener(this);
        giftAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_gift);
        giftButton = findViewById(R.id.imgGiftMain);
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Analytics.logEvent(MainActivity.this, "Main", "gift");
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setIcon(R.drawable.icon);
                    builder.setTitle("Gift for you");
                    builder.setMessage("Do you want to watch video ads to get maximum 10 gems?");
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showRewardedAd();
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The VIP animation and gift button are hidden when the device is offline or when
        // PreferenceStore.isFeatureEnabled returns true.
        if (!AppUtils.isNetworkConnected(this) || PreferenceStore.isFeatureEnabled(this)) {
            vipAnim.setVisibility(View.GONE);
            giftButton.setVisibility(View.GONE);
        }
        loadAds();
        initViews();
        // Another component asks for microphone access by broadcasting "request_audio" with the
        // boolean extra request_audio set to true. The request uses code 754, which
        // onRequestPermissionsResult checks.
        audioPermissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("request_audio", false)) {
                    requestPermission(Manifest.permission.RECORD_AUDIO, 754);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("request_audio");
        registerReceiver(audioPermissionReceiver, filter);
        // One gem as a daily reward on the first launch of the day
        if (!PreferenceStore.getLastOpenDate(this).equals(AppUtils.getTodayDate())) {
            awardGems(1, true);
        }
        PreferenceStore.setLastOpenDate(this, AppUtils.getTodayDate());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        startUptime = SystemClock.uptimeMillis();
    }

    /**
     * Unregisters both receivers registered by onCreate and initViews, stops the gift animation,
     * and removes the music poll so it stops reposting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (exitReceiver != null) {
                unregisterReceiver(exitReceiver);
            }
            if (audioPermissionReceiver != null) {
                unregisterReceiver(audioPermissionReceiver);
            }
            giftButton.clearAnimation();
            if (handler != null) {
                handler.removeCallbacks(musicStatusRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each menu item logs an event and opens a screen. Policy and terms open the same activity,
     * with terms passing id=false. The tutorial passes id=true. The drawer closes afterwards, and
     * returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_rate_us) {
            Analytics.logEvent(this, "Main", "menu_rate");
            Intent intent = new Intent(this, RateUsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_setting) {
            Analytics.logEvent(this, "Main", "menu_setting");
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_policy) {
            Analytics.logEvent(this, "Main", "menu_policy");
            Intent intent = new Intent(this, PolicyActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_term) {
            Analytics.logEvent(this, "Main", "menu_term");
            Intent intent = new Intent(this, PolicyActivity.class);
            intent.putExtra("id", false);
            startActivity(intent);
        } else if (id == R.id.nav_vip) {
            Analytics.logEvent(this, "Main", "menu_vip");
            Intent intent = new Intent(this, VipActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_tip) {
            Analytics.logEvent(this, "Main", "menu_tip");
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("id", true);
            startActivity(intent);
        } else if (id == R.id.nav_ourapp) {
            Analytics.logEvent(this, "Main", "menu_ourApp");
            Intent intent = new Intent(this, OurAppActivity.class);
            startActivity(intent);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // The request flag is cleared 2 s after any permission result, not only the microphone
            // one.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    permissionRequesting = false;
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == 754) {
            // An empty result array (an interrupted request) is neither granted nor denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                // Once the microphone is granted, the first tab is refreshed so it can start using
                // audio input.
                tab1Fragment.refresh(true);
            } else if (grantResults.length > 0) {
                // After a denial, a false rationale result means the system will no longer show
                // the prompt, so the user is sent to the explanation dialog instead. A true result
                // only shows a toast.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    AppUtils.showPermissionDialog(this, getString(R.string.permission_mirco_title), getString(R.string.permission_micro_message));
                } else {
                    Toast.makeText(this, "Please grant permission to use this function", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * On every return to the foreground, the interstitial is retried if earlier loads failed, and
     * tab styling is reapplied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Retry the interstitial at most a few times after failed loads
            if (AppUtils.isNetworkConnected(this)) {
                // For example, after the first failed load the count is 1, so a resume with
                // network retries. The retry happens again at a count of 2, and not once the count
                // reaches 3.
                if (adLoadFailed && adFailCount <= 2) {
                    loadAds();
                    // The flag is cleared right after the request starts. Because loading is
                    // asynchronous, a new failure sets it again later.
                    adLoadFailed = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTabs();
    }

    /**
     * Ad loading from onCreate and onResume goes through here. Only the interstitial is loaded.
     */
    private void loadAds() {
        loadInterstitialAd();
    }
}
