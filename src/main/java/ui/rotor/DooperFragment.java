/*
 * Shows a rotary control that sets the gain of one band of a shared Equalizer, and puts it behind
 * an unlock. onCreateView loads the first preset, binds views and builds the RotorView.
 * initEqualizer then reads the band range, and refresh pushes the stored level and on/off switch
 * to both the equalizer and the dial. Dragging the dial calls back into the fragment, which writes
 * the band level, the stored level and the current preset. Until a preference flag marks it
 * unlocked, the dial is dimmed under an overlay whose dialog offers a VIP screen or a rewarded
 * video, and the video path sets that flag.
 */
package ui.rotor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.midaza.bassbooster.R;
import com.midaza.bassbooster.activity.MainActivity;
import com.midaza.bassbooster.activity.VipActivity;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdViews;
import app.ads.AppPrefs;
import app.ads.AppUtils;
import app.ads.MusicApps;
import app.ads.PreferenceStore;
import app.analytics.Analytics;
import app.data.PresetDatabase;
import app.wave.DisplayScaler;
import app.ui.ads.NativeAdFragment;

/**
 * Implements OnClickListener for both the power button and the unlock overlay, and onClick tells
 * them apart by view id.
 */
public class DooperFragment extends NativeAdFragment implements View.OnClickListener {
    RewardedAd rewardedAd;
    ProgressDialog progressDialog;
    ImageView powerButton;
    PresetDatabase presetDatabase;
    /**
     * Band level bounds are read from the equalizer in initEqualizer; the 0 and 100 defaults apply
     * only until that succeeds.
     */
    int minLevel = 0;
    int maxLevel = 100;
    /**
     * DRAW VIEWS
     **/
    private RotorView rotorView;
    private RelativeLayout dooperLayout;
    /**
     * While a finger is down on the dial, the parent is asked not to intercept, so a drag turns
     * the dial instead of being taken by an enclosing scrolling container. The event is then
     * handed to the view's own onTouchEvent and always reported as consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            v.onTouchEvent(event);
            return true;
        }
    };
    /**
     * Shared scaler; init must run before scale is used, as bindViews does.
     */
    private DisplayScaler scaler = DisplayScaler.getInstance();
    AlertDialog dialog;
    LinearLayout unlockLayout;

    private void bindViews(View v) {
        // An empty click listener still makes the background clickable, so taps on it are consumed
        // here.
        v.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        unlockLayout = v.findViewById(R.id.lnUnlockDooper);

        powerButton = v.findViewById(R.id.imgTurnOnDooper);

        dooperLayout = v.findViewById(R.id.layout_dooper);

        powerButton.setOnClickListener(this);
        unlockLayout.setOnClickListener(this);

        try {
            // On screens taller than 2100 pixels the content container gets a 40dp top margin; any
            // failure here only skips that spacing.
            int height = Resources.getSystem().getDisplayMetrics().heightPixels;
            if (height > 2100) {
                LinearLayout layoutContainer = v.findViewById(R.id.layoutContainer);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutContainer.getLayoutParams();
                marginLayoutParams.setMargins(0, AppUtils.dpToPx(getLifecycleActivity(), 40), 0, 0);
                layoutContainer.setLayoutParams(marginLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses unlockLayout and dooperLayout, so it must follow their lookups above.
        updateLockState();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        scaler.init(getLifecycleActivity());

        // The dial is built 500 scaled units square and centered in dooperLayout; it starts at the
        // full position until refresh applies the stored level.
        rotorView = new RotorView(getLifecycleActivity(), R.drawable.rotor_bg, R.drawable.rotor_indicator_on, R.drawable.rotor_indicator_off, R.drawable.rotor_progress_3, R.drawable.rotor_state_off, R.drawable.rotor_state_on_3,
                R.drawable.rotor_cover, scaler.scale(500), scaler.scale(500));

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        dooperLayout.addView(rotorView, layoutParams);

        rotorView.setOnTouchListener(touchListener);
        rotorView.setRotorPercentage(100);
        rotorView.setListener(new RotorView.RotorListener() {
            @Override
            public void onProgress(int value) {
                try {
                    // The dial value only covers the upper half of the band range: level runs from
                    // 50 to 99. With a range of -1500 to 1500, value 60 gives level 80 and band
                    // level -1500 + 3000 * 80 / 100 = 900.
                    int level = 50 + value / 2;
                    int bandLevel = minLevel + (maxLevel - minLevel) * level / 100;
                    if (MainActivity.equalizer != null)
                        try {
                            MainActivity.equalizer.setBandLevel((short) 4, (short) bandLevel);
                        } catch (Exception ignored) {
                        }

                    // Drag progress tops out at 99, so 99 is stored as 100 to let the saved level
                    // reach full scale.
                    if (value == 99) {
                        AppPrefs.setDooperLevel(getLifecycleActivity(), 100);
                    } else {
                        AppPrefs.setDooperLevel(getLifecycleActivity(), value);
                    }

                    // The level is read back from prefs, copied into the shared preset and written
                    // to the database under that preset's id; any failure in this listener is
                    // dropped silently.
                    MainActivity.bassState.setLevel(AppPrefs.getDooperLevel(getLifecycleActivity()));

                    presetDatabase.update(MainActivity.bassState, MainActivity.bassState.getId());
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The database must exist before bindViews, whose dial listener saves into it; the first
        // preset it returns becomes the shared state the dial edits.
        presetDatabase = new PresetDatabase(getLifecycleActivity());
        MainActivity.bassState = presetDatabase.getBandSettings().get(0);
        View v = inflater.inflate(R.layout.fragment_tab_4, container, false);

        // The base class sets up its ad views before this fragment binds its own.
        super.initAdViews(v);

        bindViews(v);

        // Runs after bindViews so that refresh finds the dial already built.
        initEqualizer();
        try {
            LinearLayout lnNative = v.findViewById(R.id.lnNative);
            AdViews.loadNativeAdWithFallback(lnNative, getLifecycleActivity(), true);
        } catch (Exception ignored) {
        }

        return v;
    }

    public void initEqualizer() {
        try {
            // Audio session 0 is the global output mix; the equalizer lives in a static field, so
            // it is created once and reused by later fragments.
            if (MainActivity.equalizer == null) {
                MainActivity.equalizer = new Equalizer(0, 0);
            }
            // An equalizer that is already enabled stays on even if the stored switch is off; only
            // a disabled one takes the stored state.
            if (!MainActivity.equalizer.getEnabled()) {
                MainActivity.equalizer.setEnabled(AppPrefs.isDooperOn(getLifecycleActivity()));
            }

            // Element 0 is the lowest and element 1 the highest band level; every band-level
            // calculation here scales into this range.
            short b[] = MainActivity.equalizer.getBandLevelRange();
            minLevel = b[0];
            maxLevel = b[1];

            // Skipped if anything above throws, leaving the dial at its initial position.
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getLocalizedMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on each resume, so an unlock granted on another screen shows as soon as this
        // one returns.
        updateLockState();
    }

    void updateLockState() {
        // Either flag unlocks. When neither is set, the overlay stays visible and the dial is
        // dimmed to 20% opacity.
        if (PreferenceStore.isUnlocked(getLifecycleActivity()) || PreferenceStore.isFeatureEnabled(getLifecycleActivity())) {
            unlockLayout.setVisibility(View.GONE);
            dooperLayout.setAlpha(1f);
        } else {
            unlockLayout.setVisibility(View.VISIBLE);
            dooperLayout.setAlpha(0.2f);
        }
    }

    void unlockDooper() {
        // The unlock is stored as a preference, so it outlasts this fragment.
        PreferenceStore.setUnlocked(getLifecycleActivity(), true);
        updateLockState();
    }

    /**
     * Loads a rewarded video and shows it as soon as it arrives. A non-cancelable progress dialog
     * stands in front while loading, and a 12-second timer removes it. When offline, it only shows
     * a toast.
     */
    private void loadRewardedAd() {
        try {
            // Cleared on each attempt, so a reward from an earlier video cannot unlock on this
            // one's dismissal.
            rewardEarned = false;
            if (AppUtils.isNetworkConnected(getLifecycleActivity())) {
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        super.onAdLoaded(ad);
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        rewardedAd = ad;
                        // The unlock waits for the ad to be closed: the reward callback only
                        // records the reward, and dismissal turns it into the unlock.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AppUtils.logDebug("onAdDismissedFullScreenContent");
                                super.onAdDismissedFullScreenContent();
                                if (rewardEarned) {
                                    unlockDooper();
                                }
                                // The activity's shared reward flag is cleared two seconds after
                                // dismissal, on the main thread.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MainActivity.rewardEarned = false;
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AppUtils.logDebug("onAdFailedToShowFullScreenContent");
                                super.onAdFailedToShowFullScreenContent(adError);
                            }


                            @Override
                            public void onAdImpression() {
                                AppUtils.logDebug("onAdImpression");
                                super.onAdImpression();
                            }
                        });
                        // The ad is shown right after loading, over the fragment's activity.
                        rewardedAd.show(getLifecycleActivity(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                AppUtils.logDebug("onUserEarnedReward");
                                // Sets this fragment's flag, which is read on dismissal, and the
                                // activity's shared flag, and records the ad time.
                                rewardEarned = true;
                                Analytics.logRewardedVideo(getLifecycleActivity());
                                Analytics.logEvent(getLifecycleActivity(), "Tab4", "showVideoUnlockAdmob");
                                PreferenceStore.recordAdTime(getLifecycleActivity());
                                MainActivity.rewardEarned = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // When loading fails, a Unity rewarded placement is shown instead if
                            // that SDK is initialized; otherwise the user gets a load-failure
                            // toast.
                            if (UnityAds.isInitialized()) {
                                UnityAds.show(getLifecycleActivity(), getString(R.string.VIDEO_UNI), new IUnityAdsShowListener() {
                                    @Override
                                    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError showError, String s1) {
                                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowFailure: " + s1);

                                    }

                                    @Override
                                    public void onUnityAdsShowStart(String s) {
                                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowStart: " + s);

                                    }

                                    @Override
                                    public void onUnityAdsShowClick(String s) {
                                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowClick: " + s);

                                    }

                                    @Override
                                    public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                                        AppUtils.logDebug("showInterstitial : UNITY onUnityAdsShowComplete: " + s);
                                        // After the fallback ad completes, the same placement id
                                        // is loaded again so a later show has content ready; the
                                        // load results are not acted on.
                                        UnityAds.load(s, new IUnityAdsLoadListener() {
                                            @Override
                                            public void onUnityAdsAdLoaded(String s) {
                                            }

                                            @Override
                                            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                                            }
                                        });
                                    }
                                });
                                rewardEarned = true;
                                unlockDooper();
                                Analytics.logRewardedVideo(getLifecycleActivity());
                                Analytics.logEvent(getLifecycleActivity(), "Lession", "showVideoUnlockUnity");
                            } else {
                                Toast.makeText(getLifecycleActivity(), getString(R.string.load_video_fail), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The load starts before the dialog is built. Both load callbacks and the timeout
                // check progressDialog for null and isShowing, so the dialog is closed by
                // whichever comes first.
                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(getLifecycleActivity(), getString(R.string.VIDEO_G), adRequest, adLoadCallback);

                try {
                    progressDialog = new ProgressDialog(getLifecycleActivity());
                    progressDialog.setIcon(R.drawable.icon);
                    progressDialog.setTitle(R.string.feature_unlock);
                    progressDialog.setMessage(getString(R.string.wait_video));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Stop waiting for the ad after 12 seconds
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A dialog still showing at 12 seconds means no load callback has
                            // closed it, so the wait ends with a failure toast.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                Toast.makeText(getLifecycleActivity(), R.string.load_video_fail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 12000L);

            } else {
                // Without a network no load is attempted.
                Toast.makeText(getLifecycleActivity(), R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by the reward callback and reset at the start of each load; read when the ad is
     * dismissed.
     */
    boolean rewardEarned = false;

    /**
     * Builds the unlock dialog from a custom layout with three actions: watch a video, open the
     * VIP screen, or cancel. Each action closes the dialog afterward.
     */
    void showUnlockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_unlock, null);

        TextView tvTitle = layout.findViewById(R.id.tvTitleUnlock);
        TextView tvContent = layout.findViewById(R.id.tvContentUnlock);
        TextView tvCancel = layout.findViewById(R.id.tvCancelUnlock);

        LinearLayout lnPremium = layout.findViewById(R.id.lnPremiumUnlock);
        LinearLayout lnWatchVideo = layout.findViewById(R.id.lnWatchVideoUnlock);

        tvTitle.setText(getString(R.string.lock_dooper_title));
        tvContent.setText(getString(R.string.lock_dooper_message));
        lnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getLifecycleActivity(), "Tab4", "unlockByVideo");
                loadRewardedAd();
                // dialog is the field assigned below before show, so it is set by the time any
                // button can be pressed.
                dialog.dismiss();
            }
        });

        lnPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getLifecycleActivity(), "Tab4", "unlockByVip");
                Intent intent = new Intent(getLifecycleActivity(), VipActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        builder.setView(layout);

        dialog = builder.create();
        dialog.show();

    }

    /**
     * Pushes the stored level to band 4 with the same mapping as the dial listener, then moves the
     * dial to that level and gives it the look of the stored switch. A missing equalizer only
     * skips the band write; other failures are swallowed.
     */
    public void applyEqualizer() {
        try {
            if (MainActivity.equalizer != null)
                try {
                    int level = 50 + AppPrefs.getDooperLevel(getLifecycleActivity()) / 2;
                    int bandLevel = minLevel + (maxLevel - minLevel) * level / 100;


                    MainActivity.equalizer.setBandLevel((short) 4, (short) bandLevel);
                } catch (Exception ignored) {

                }

            rotorView.setRotorPercentage(AppPrefs.getDooperLevel(getLifecycleActivity()));
            rotorView.setState(AppPrefs.isDooperOn(getLifecycleActivity()));


        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The stored switch, not the equalizer's own state, decides whether this click turns the
        // effect on or off.
        if (id == R.id.imgTurnOnDooper) {
            boolean isAvailable;
            try {
                Analytics.logEvent(getLifecycleActivity(), "Tab4", "turnOnDooper");
                isAvailable = AppPrefs.isDooperOn(getLifecycleActivity());
            } catch (Exception e) {
                return;
            }
            try {
                if (!isAvailable) {
                    // If the equalizer is null this throws before the preference changes, and the
                    // catch below leaves the stored switch as it was.
                    int result = MainActivity.equalizer.setEnabled(true);
                    AppUtils.logDebug("EQUALIZER: " + result + " - " + MainActivity.equalizer.getEnabled());
                    // The pref is saved as on even when setEnabled returns an error. Only the
                    // codes ERROR_INVALID_OPERATION and ERROR_DEAD_OBJECT open the error dialog.
                    AppPrefs.setDooperOn(getLifecycleActivity(), true);
                    if (result == AudioEffect.ERROR_INVALID_OPERATION || result == AudioEffect.ERROR_DEAD_OBJECT) {
                        AppUtils.showAudioEffectErrorDialog(getLifecycleActivity());
                    }
                } else {
                    int result = MainActivity.equalizer.setEnabled(false);
                    AppPrefs.setDooperOn(getLifecycleActivity(), false);
                    AppUtils.logDebug("EQUALIZER: " + result + " - " + MainActivity.equalizer.getEnabled());
                }
            } catch (Exception e) {
            }
            try {
                // Re-applies the stored level and redraws the dial for the new switch state, which
                // also allows or blocks dragging.
                refresh();
            } catch (Exception e) {
            }
        } else if (id == R.id.lnUnlockDooper) {
            // Rapid repeated taps are ignored, so only one dialog opens.
            if (MusicApps.isDoubleClick()) {
                return;
            }
            showUnlockDialog();
        }
    }

    public void refresh() {
        // Entry point used by initEqualizer and the power toggle to re-apply stored settings.
        applyEqualizer();
    }

}
