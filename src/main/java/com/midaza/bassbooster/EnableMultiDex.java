/*
 * Application class that installs MultiDex, records the last resumed activity and watches the
 * process lifecycle so it can show a preloaded app-open ad when the app returns to the foreground.
 * onCreate also subscribes to a messaging topic and fetches Remote Config; a successful fetch
 * copies ad timings and the more-apps list into PreferenceStore and into progressAdTime. State is
 * shared through fields: onCreate sets appContext, the activity callback writes currentActivity,
 * showLoadingDialog creates progressDialog, and onStateChanged reads all of them and uses
 * progressAdTime as its delay.
 */
package com.midaza.bassbooster;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.SplashActivity;

import config.RemoteConfigManager;

import androidx.multidex.MultiDex;

import app.ads.AppUtils;
import app.ads.PreferenceStore;

public class EnableMultiDex extends Application implements LifecycleEventObserver {
    /**
     * Set in onCreate and passed to the PreferenceStore checks in onStateChanged, so it is null
     * until onCreate has run.
     */
    public static Context appContext;
    /**
     * Written only by onActivityResumed, so it keeps pointing at the last activity to resume even
     * after that activity pauses.
     */
    private Activity currentActivity;
    /**
     * One dialog shared by the whole app: showLoadingDialog replaces it, and the delayed runnable
     * in onStateChanged dismisses it if it is still showing.
     */
    public static ProgressDialog progressDialog = null;
    /**
     * Delay in milliseconds between showing the loading dialog and showing the ad; starts at 1000
     * and is replaced by config_time_progress_ad after a successful fetch.
     */
    public static int progressAdTime = 1000;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs in attachBaseContext so the secondary dex files are loadable before onCreate or any
        // class they contain is used.
        MultiDex.install(this);
    }

    // When the app comes back to the foreground, show the app-open ad after a short loading dialog.
    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        try {
            // Any one condition aborts. Process events other than ON_RESUME target another state,
            // so ON_START (target STARTED) is ignored; the ad is also skipped while the splash
            // screen is alive, a permission request, reward or full-screen ad is active, either
            // preference gate says no, no ad is loaded, or no activity has resumed yet.
            if (!event.getTargetState().equals(Lifecycle.State.RESUMED) || SplashActivity.isAlive || MainActivity.permissionRequesting || MainActivity.rewardEarned || MainActivity.fullScreenAdShowing || !PreferenceStore.shouldShowAppOpenAd(appContext) || !PreferenceStore.shouldShowAd(appContext) || SplashActivity.appOpenAd == null || this.currentActivity == null) {
                return;
            }
            showLoadingDialog(this.currentActivity);
            // Posted to the main looper so the dismiss and the ad show run on the UI thread; with
            // the default of 1000 the dialog stays up for one second.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (EnableMultiDex.progressDialog != null && EnableMultiDex.progressDialog.isShowing()) {
                            EnableMultiDex.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reads currentActivity when the runnable runs, so if another activity resumed
                    // during the delay the ad is shown on that one, not on the activity that got
                    // the dialog.
                    SplashActivity.appOpenAd.show(EnableMultiDex.this.currentActivity);
                }
            }, progressAdTime);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Only onActivityResumed does any work; the other callbacks are required by the interface.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                EnableMultiDex.this.currentActivity = activity;
            }
        });
        // Registering with the process-wide lifecycle makes onStateChanged fire when the whole app
        // moves between background and foreground, not on each activity change.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            // The completion listener is empty, so the subscription result is never checked.
            FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            RemoteConfigManager.getInstance().setRemoteConfig(firebaseRemoteConfig);
            // A minimum fetch interval of 0 lets each fetch go to the server instead of returning
            // cached values.
            firebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
            // The XML defaults supply values for the config keys when no fetched value is
            // available.
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_setting);
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    AppUtils.logDebug("FirebaseRemoteConfig : " + task.isSuccessful() + " - " + task.isSuccessful());
                    // The apply methods run only after a successful fetch; on failure the stored
                    // preferences and progressAdTime keep their previous values.
                    if (task.isSuccessful()) {
                        RemoteConfigManager.getInstance().getRemoteConfig().fetchAndActivate();
                        EnableMultiDex.this.applyMoreGameConfig();
                        EnableMultiDex.this.applyShowAdsConfig();
                        EnableMultiDex.this.applyAppOpenConfig();
                        EnableMultiDex.this.applyAdIntervalConfig();
                        EnableMultiDex.this.applyProgressAdConfig();
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores config_moregame as given; "false" makes OurAppActivity show its no-data view, and any
     * other value is parsed there as a JSON array of apps.
     */
    private void applyMoreGameConfig() {
        try {
            String string = RemoteConfigManager.getInstance().getRemoteConfig().getString("config_moregame");
            if (!string.equals("false")) {
                PreferenceStore.setMoreGameConfig(this, string);
            } else {
                PreferenceStore.setMoreGameConfig(this, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyAdIntervalConfig() {
        try {
            // getLong results are narrowed to int here and in the other apply methods, so a value
            // outside the int range wraps.
            PreferenceStore.setAdInterval(this, (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_between_ad"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyProgressAdConfig() {
        try {
            // Written to the static field rather than to preferences, so the value lasts only as
            // long as the process.
            progressAdTime = (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_progress_ad");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyShowAdsConfig() {
        try {
            PreferenceStore.setInterstitialInterval(this, (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_show_ads"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyAppOpenConfig() {
        try {
            PreferenceStore.setAppOpenInterval(this, (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_show_app_open"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the device-default light theme and falls back to the plain constructor; if both
     * constructors throw, it returns without showing anything. Because the dialog is cancelable,
     * the user may close it early, which is why the delayed runnable checks isShowing before
     * dismissing.
     */
    public static void showLoadingDialog(Activity activity) {
        try {
            progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } catch (Exception ignored) {
            try {
                progressDialog = new ProgressDialog(activity);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            progressDialog.setIcon(R.drawable.icon);
            progressDialog.setCancelable(true);
            progressDialog.setTitle("Loading Ads");
            progressDialog.setMessage("Please wait ...");
            progressDialog.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
