/*
 * Runs the launch screen: after a short delay it settles ad consent, then initializes ads and app
 * state and moves on to MainActivity. Control goes onCreate, checkConsent, then either straight to
 * initializeApp or through requestConsent and the consent form, or through VipActivity and back
 * via onActivityResult. Every failure path in the consent steps also ends in initializeApp.
 * initializeApp starts a 6-second timeout and the Mobile Ads setup, whose completion loads an
 * app-open ad and Unity Ads. The timeout, or the app-open ad's dismissal or show failure, calls
 * goToMain. The static flags isAlive and isAdShowing, shared with the ad callbacks, decide whether
 * the ad is shown and whether the timeout may navigate.
 */
package com.midaza.bassbooster.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.widget.TextView;
import android.window.SplashScreenView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.midaza.bassbooster.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import app.analytics.Analytics;
import app.ui.ads.NativeAdActivity;
import app.data.PresetDatabase;
import app.model.BandSettings;
import app.ads.AppPrefs;
import app.ads.AppUtils;
import app.ads.PreferenceStore;

import java.net.URL;

public class SplashActivity extends NativeAdActivity {

    /**
     * Most recently loaded app-open ad, set in onAdLoaded and cleared to null on dismissal; being
     * static, it outlives this activity instance.
     */
    public static AppOpenAd appOpenAd;
    /**
     * Main-thread handler created in showVersionAndTimer; cancelTimeout uses it to withdraw
     * timeoutTask and does nothing while it is still null.
     */
    Handler timeoutHandler;
    /**
     * Consent form built in requestConsent and shown by showConsentForm only once it reports it
     * has loaded.
     */
    ConsentForm form;
    /**
     * Set true by initializeApp and false in onDestroy; ad callbacks check it so an ad is shown,
     * and goToMain called, only while the splash still exists.
     */
    public static boolean isAlive;


    /**
     * True from onAdShowedFullScreenContent until the ad is dismissed, fails to show, or a new
     * load starts; while true, timeoutTask leaves navigation to the ad callbacks.
     */
    public static boolean isAdShowing = false;

    /**
     * Asks the consent SDK for this publisher's status and turns the answer into an ad mode; every
     * branch, including update failure and any exception thrown while requesting, ends in
     * initializeApp, either directly or after the consent form.
     */
    private void checkConsent() {
        try {
            ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
            // The request takes an array of publisher ids; only the one from resources is sent.
            String[] publisherIds = {getString(R.string.ID_PUBLISHER)};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    switch (consentStatus) {
                        case PERSONALIZED:
                            AppUtils.logDebug("checkForConsent: PERSONALIZED");
                            setPersonalizedConsent();
                            break;
                        case NON_PERSONALIZED:
                            AppUtils.logDebug("checkForConsent: NON_PERSONALIZED");
                            setNonPersonalizedConsent();
                            break;
                        // With no stored decision, users in the EEA, or whose location can't be
                        // told, get the consent form; everyone else gets personalized ads without
                        // being asked.
                        case UNKNOWN:
                            AppUtils.logDebug("checkForConsent: UNKNOWN");
                            if (ConsentInformation.getInstance(getBaseContext())
                                    .isRequestLocationInEeaOrUnknown()) {
                                AppUtils.logDebug("checkForConsent: UNKNOWN requestConsent");
                                requestConsent();
                            } else {
                                AppUtils.logDebug("checkForConsent: UNKNOWN showPersonalizedAds");
                                setPersonalizedConsent();
                            }
                            break;
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    AppUtils.logDebug("checkForConsent: onFailedToUpdateConsentInfo " + errorDescription);
                    // Without consent info the app still starts, and the stored consent status is
                    // left as it was.
                    initializeApp();
                }
            });
        } catch (Exception exc) {
            // An exception while building or sending the request is logged and the app starts
            // anyway, so the splash can't stall here.
            exc.printStackTrace();
            AppUtils.logDebug("checkForConsent: exception " + exc.getMessage());
            initializeApp();
        }
    }

    /**
     * Stores the user's consent preferring personalized ads.
     */
    private void setPersonalizedConsent() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        initializeApp();
    }

    /**
     * Stores the user's consent preferring non-personalized ads.
     */
    private void setNonPersonalizedConsent() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        initializeApp();
    }

    /**
     * Builds a form with a privacy-policy link and three choices (personalized, non-personalized,
     * ad-free), then loads it; display waits for onConsentFormLoaded, which calls showConsentForm.
     */
    private void requestConsent() {
        try {
            // A malformed policy link makes new URL throw, which the catch below turns into a
            // normal start.
            URL privacyUrl = new URL(getString(R.string.LINK_POLICY));
            form = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // Consent form loaded successfully.
                            AppUtils.logDebug("requestConsent: onConsentFormLoaded ");
                            showConsentForm();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            // Consent form was displayed.
                            AppUtils.logDebug("requestConsent: onConsentFormOpened ");

                        }

                        @Override
                        public void onConsentFormClosed(
                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // Consent form was closed.
                            // if user select remove advt
                            if (userPrefersAdFree) {
                                // No consent status is stored on this path, and onActivityResult
                                // does not check request code 0 when the result arrives.
                                AppUtils.logDebug("requestConsent: onConsentFormClosed userPrefersAdFree");
                                // remove advt mode; the splash goes on when the VIP screen returns
                                startActivityForResult(new Intent(SplashActivity.this, VipActivity.class), 0);
                            } else {
                                switch (consentStatus) {
                                    case PERSONALIZED:
                                        AppUtils.logDebug("requestConsent: onConsentFormClosed PERSONALIZED");
                                        setPersonalizedConsent();
                                        break;
                                    case NON_PERSONALIZED:
                                        AppUtils.logDebug("requestConsent: onConsentFormClosed NON_PERSONALIZED");
                                        setNonPersonalizedConsent();
                                        break;
                                    // A form closed without a choice falls back to
                                    // non-personalized ads, not to the personalized default used
                                    // outside the EEA.
                                    case UNKNOWN:
                                        AppUtils.logDebug("requestConsent: onConsentFormClosed UNKNOWN");
                                        setNonPersonalizedConsent();
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            // Consent form error.
                            AppUtils.logDebug("requestConsent: onConsentFormError " + errorDescription);
                            // A form that fails to load or show still lets the app start.
                            initializeApp();
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption()
                    .build();

            // Loading is asynchronous; the listener above drives everything that follows.
            form.load();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logDebug("checkForConsent: exception " + ex.getMessage());
            initializeApp();
        }
    }

    /**
     * form is assigned before load() is called, so it is already set when the loaded callback
     * reaches this check.
     */
    private void showConsentForm() {
        if (form != null) {
            form.show();
        }
    }


    /**
     * initialize all components
     */
    void initializeApp() {
        // Marked alive before MobileAds.initialize so the app-open load callback, which can arrive
        // at any later time, is allowed to show its ad.
        isAlive = true;
        // Ads load only after the SDK reports initialization complete; the rest of this method
        // runs without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadAds();
            }
        });

        PresetDatabase manager = new PresetDatabase(this);
        // An empty preset table gets a default "Custom" entry with all five values at 50, so the
        // first entry read next into MainActivity.bassState has a row to come from.
        if (manager.getBandSettings().size() == 0) {
            //preset
            manager.addBandSettings(new BandSettings("Custom", 50, 50, 50, 50, 50));
        }
        //cache current state
        MainActivity.bassState = manager.getBandSettings().get(0);
        // The unlocked flag is reset to false each time this method runs.
        PreferenceStore.setUnlocked(SplashActivity.this, false);
        // The dooper setting is forced off on each start when PreferenceStore.isFeatureEnabled
        // returns false.
        if (!PreferenceStore.isFeatureEnabled(this)) {
            // switch the dooper effect off
            AppPrefs.setDooperOn(this, false);
        }
        isAlive = true;
        // Starts the 6-second fallback to the main screen, so the splash leaves even if no ad ever
        // loads.
        showVersionAndTimer();
        Analytics.logSplashShown(this);
    }

    /**
     * goto main screen
     */
    void goToMain() {
        // Starting MainActivity and then finishing takes the splash off the back stack; if
        // startActivity throws, the exception is swallowed and finish is skipped.
        try {
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //make full screen
        try {
            // requestWindowFeature has to come before setContentView below; the catch keeps a
            // failure here from aborting onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.actvity_splash);
        AppUtils.setStatusBarTheme(this);
        AppUtils.applyGradientText(findViewById(R.id.tvNameSplash));
        initAdViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and up, the notification permission is requested with request code
            // 100.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // On Android 12 and up the system splash screen fades through animateSplashExit
                // instead of vanishing at once; any error is ignored.
                getSplashScreen().setOnExitAnimationListener(SplashActivity.this::animateSplashExit);
            } catch (Exception ignored) {
            }
        }

        // Consent work is posted 100 ms later on the main looper, so onCreate returns before it
        // begins.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                checkConsent();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops pending ad callbacks from showing an ad or navigating after the
        // splash is gone.
        isAlive = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code and result, so returning from VipActivity, whatever its
        // result, continues startup.
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the VIP screen that the ad-free choice opened.
        initializeApp();
    }

    /**
     * Empty and without a super call, so back presses are ignored while the splash decides where
     * to go.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Fades the system splash view's alpha to 0 over 1500 ms; AnticipateInterpolator first swings
     * slightly backward, and SplashExitListener removes the view when the animation ends.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void animateSplashExit(final SplashScreenView view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f);
        animator.setInterpolator(new AnticipateInterpolator());
        animator.setDuration(1500);
        animator.addListener(new SplashExitListener(this, view));
        animator.start();
    }

    /**
     * Called on Mobile Ads initialization completion; the app-open ad and Unity Ads load
     * independently of each other.
     */
    void loadAds() {
        loadAppOpenAd();
        initUnityAds();
    }

    /**
     * Withdraws the pending timeoutTask so an ad callback's own goToMain is not followed by a
     * second one; exceptions are ignored.
     */
    void cancelTimeout() {
        try {
            if (timeoutHandler != null)
                timeoutHandler.removeCallbacks(timeoutTask);
        } catch (Exception ignored) {
        }
    }

    // Falls back to the main screen unless an app-open ad is being shown.
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Example: an ad shown at 4 s and still open at 6 s makes this run a no-op, so
            // goToMain waits for the ad's dismissal or show-failure callback.
            if (!isAdShowing) {
                goToMain();
            }
        }
    };

    /**
     * Schedules timeoutTask 6 * 1000 = 6000 ms ahead, then shows the package's version name; a
     * failure reading it only leaves the text unset.
     */
    private void showVersionAndTimer() {
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(timeoutTask, 6 * 1000);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            TextView tvVersion = findViewById(R.id.tvVersion);
            tvVersion.setText("Version " + pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one portrait app-open ad unless PreferenceStore.isBcerEnabled is true; in that case
     * nothing loads and only the timeout leaves the splash. A loaded ad is stored, given the
     * callbacks below and shown at once if the splash is alive.
     */
    private void loadAppOpenAd() {

        // Reset before each load so a true left over from an earlier ad can't block the timeout.
        isAdShowing = false;

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        AppUtils.logDebug("app open onAdLoaded");
                        appOpenAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AppUtils.logDebug("app open onAdDismissedFullScreenContent");

                                // Dropping the shown ad and calling loadAppOpenAd requests a fresh
                                // one, which also resets isAdShowing.
                                appOpenAd = null;
                                loadAppOpenAd();
                                isAdShowing = false;
                                // Navigates only if the splash still exists; cancelling first
                                // keeps timeoutTask from calling goToMain a second time.
                                if (isAlive) {
                                    cancelTimeout();
                                    goToMain();
                                }

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AppUtils.logDebug("app open onAdFailedToShowFullScreenContent");
                                isAdShowing = false;
                                // A show failure is handled like a dismissal, minus the reload, so
                                // startup does not stay stuck behind the ad.
                                if (isAlive) {
                                    cancelTimeout();
                                    goToMain();
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                // Each impression is also reported to analytics.
                                Analytics.logAdImpression(SplashActivity.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AppUtils.logDebug("app open onAdShowedFullScreenContent");
                                // From here on, the pending timeout defers to this ad.
                                isAdShowing = true;
                            }
                        });

                        // Shown only while the splash is alive; after onDestroy the ad stays
                        // stored in appOpenAd without being shown.
                        if (appOpenAd != null) {
                            if (isAlive) {
                                appOpenAd.show(SplashActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves the 6-second timeout as the way to the main screen.
                        isAdShowing = false;
                        AppUtils.logDebug("app open loadAdError");
                    }
                };

        AdRequest request = new AdRequest.Builder().build();

        if (!PreferenceStore.isBcerEnabled(this)) {
            AppOpenAd.load(
                    this, getString(R.string.INTER_APP_OPEN), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }


    /**
     * Unless PreferenceStore.isBcerEnabled is true, initializes Unity Ads with test mode off (the
     * false argument). Once initialization succeeds, it preloads two placements named in
     * resources; results of both loads and any exception are ignored.
     */
    private void initUnityAds() {
        try {
            if (!PreferenceStore.isBcerEnabled(SplashActivity.this)) {
                UnityAds.initialize(SplashActivity.this, getString(R.string.GAME_ID), false, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        AppUtils.logDebug("SUCCESSSSSS");
                        try {
                            UnityAds.load(getString(R.string.INTER_UNI), new IUnityAdsLoadListener() {
                                @Override
                                public void onUnityAdsAdLoaded(String placementId) {
                                }

                                @Override
                                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                                }
                            });
                            UnityAds.load(getString(R.string.VIDEO_UNI), new IUnityAdsLoadListener() {
                                @Override
                                public void onUnityAdsAdLoaded(String placementId) {
                                }

                                @Override
                                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                                }
                            });
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        AppUtils.logDebug("FAILLLLLL");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
