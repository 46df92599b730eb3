/*
 * Shows a rotary bass knob and an on/off button that drive band 1 of the shared
 * MainActivity.equalizer, saving the level and the on state in AppPrefs and the level in the first
 * PresetDatabase row. onCreateView must set bassStore and MainActivity.bassState before initViews
 * attaches the knob listener. It must also build the rotor before initEqualizer, whose refresh
 * call reaches applyBandLevel and positions the rotor from the stored level. Dragging the knob
 * feeds onProgress, which maps progress to a band level, applies it and saves it; the button flips
 * the enabled state and redraws through refresh.
 */
package app.wave;

import android.content.res.Resources;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midaza.bassbooster.R;
import com.midaza.bassbooster.activity.MainActivity;


import app.ads.AdViews;
import app.ads.AppPrefs;
import app.ads.AppUtils;
import app.ui.ads.NativeAdFragment;
import app.data.PresetDatabase;
import app.analytics.Analytics;

public class BassWaveFragment extends NativeAdFragment implements View.OnClickListener {

    /**
     * Shared scaler; its init call in initViews must run before the scale calls that size the
     * rotor.
     */
    private DisplayScaler sizer = DisplayScaler.getInstance();
    private RotorView rotor;
    private RelativeLayout waveLayout;
    ImageView waveButton;
    /**
     * This is a placeholder band-level range until initEqualizer replaces both ends with the
     * equalizer's own range, which is in millibels.
     */
    int minLevel = 0;
    int maxLevel = 100;

    private void initViews(View view) {
        LinearLayout bgLayout = view.findViewById(R.id.bg);
        // An empty listener still makes the background clickable, so taps on it are consumed here
        // rather than reaching views beneath.
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        waveButton = view.findViewById(R.id.imgTurnOnWave);
        waveLayout = view.findViewById(R.id.layout_wave);
        waveButton.setOnClickListener(this);

        RelativeLayout.LayoutParams rpPanel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sizer.init(getLifecycleActivity());

        try {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            int screenHeight = dm.heightPixels;
            // Screens taller than 2100 pixels get a 40dp top margin on the container. Any failure,
            // such as layout parameters that are not margin parameters, is only logged.
            if(screenHeight > 2100) {
                LinearLayout layoutContainer = view.findViewById(R.id.layoutContainer);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutContainer.getLayoutParams();
                layoutParams.setMargins(0, AppUtils.dpToPx(getLifecycleActivity(), 40), 0, 0);
                layoutContainer.setLayoutParams(layoutParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The knob is 500 by 500 units after scaling by the display scaler.
        rotor = new RotorView(getLifecycleActivity(), R.drawable.rotor_bg, R.drawable.rotor_indicator_on, R.drawable.rotor_indicator_off,
                R.drawable.rotor_progress_2, R.drawable.rotor_state_off, R.drawable.rotor_state_on_2, R.drawable.rotor_cover,
                sizer.scale(500), sizer.scale(500)
        );


        rpPanel.addRule(RelativeLayout.CENTER_IN_PARENT);
        waveLayout.addView(rotor, rpPanel);
        rotor.setOnTouchListener(rotorTouchListener);
        // This is only the starting position; applyBandLevel later moves the knob to the stored
        // level.
        rotor.setRotorPercentage(100);

        rotor.setListener(new RotorView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                try {
                    // Progress 0..99 covers only the upper half of the range. With a range of
                    // -1500..1500, progress 0 gives 50 and level 0, while progress 99 gives 50 +
                    // 49 = 99 and level 1470.
                    int level = (minLevel + ((maxLevel - minLevel) * (50 + progress / 2)) / 100);
                    if (MainActivity.equalizer != null) {
                        MainActivity.equalizer.setBandLevel((short) 1, (short) level);
                    }

                    // The knob reports at most 99, so its top end is saved as 100, which
                    // applyBandLevel maps to the maximum level.
                    if (progress == 99){
                        AppPrefs.setBassWaveLevel(getLifecycleActivity(), 100);
                    }else {
                        AppPrefs.setBassWaveLevel(getLifecycleActivity(), progress);
                    }

                    // The level is read back from the preferences so the database row holds
                    // exactly the stored value; any exception in this listener is dropped.
                    MainActivity.bassState.setLevel(AppPrefs.getBassWaveLevel(getLifecycleActivity()));
                    bassStore.update(MainActivity.bassState, MainActivity.bassState.getId());

                } catch (Exception ex) {
                }
            }
        });

    }



    /**
     * While a finger is down the parent may not intercept, so a scrolling container does not take
     * over the drag. Every event is forwarded to the view's own handler and reported as consumed.
     */
    private View.OnTouchListener rotorTouchListener = new View.OnTouchListener() {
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

    //===========================EQUALIZER ==================
    public void initEqualizer() {
        try {
            // The equalizer is created with priority 0 on audio session 0 only when none exists
            // yet; an existing one is reused.
            if (MainActivity.equalizer == null) MainActivity.equalizer = new Equalizer(0, 0);
            // This only turns the equalizer on from the preference; an equalizer that is already
            // enabled is left as it is.
            if (!MainActivity.equalizer.getEnabled()) {
                MainActivity.equalizer.setEnabled(AppPrefs.isBassWaveOn(getLifecycleActivity()));
            }
            short[] bandLevelRang = MainActivity.equalizer.getBandLevelRange();
            minLevel = bandLevelRang[0];
            maxLevel = bandLevelRang[1];

            // An exception before this point skips refresh and leaves the placeholder range in
            // place.
            refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logDebug(ex.getLocalizedMessage());
        }

    }

    public void applyBandLevel() {
        try {
            if (MainActivity.equalizer != null) {
                // This is the same mapping as the knob listener, fed by the stored 0..100 level:
                // 100 gives 50 + 50 = 100 and the top of the range, while 0 gives the midpoint.
                int level = (minLevel + ((maxLevel - minLevel) * (50 + AppPrefs.getBassWaveLevel(getLifecycleActivity()) / 2)) / 100);

                if (MainActivity.equalizer != null) {
                    MainActivity.equalizer.setBandLevel((short) 1, (short) level);
                }
            }
            // The rotor follows the preferences even when there is no equalizer; exceptions here
            // are dropped.
            rotor.setRotorPercentage(AppPrefs.getBassWaveLevel(getLifecycleActivity()));
            rotor.setState(AppPrefs.isBassWaveOn(getLifecycleActivity()));

        } catch (Exception ex) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgTurnOnWave: {
                boolean enabled;
                try {
                    // If logging or reading the preference throws, the click changes nothing.
                    Analytics.logEvent(getLifecycleActivity(), "Tab3", "turnOnWave");
                    enabled = AppPrefs.isBassWaveOn(getLifecycleActivity());
                } catch (Exception ex) {
                    break;
                }
                try {
                    if (!enabled) {
                        // The preference is saved as enabled first, even without an equalizer and
                        // whatever setEnabled returns; the codes ERROR_INVALID_OPERATION and
                        // ERROR_DEAD_OBJECT only add an error dialog.
                        AppPrefs.setBassWaveOn(getLifecycleActivity(), true);
                        int erCode = MainActivity.equalizer.setEnabled(true);
                        AppUtils.logDebug("EQUALIZER: " + erCode + " - " + MainActivity.equalizer.getEnabled());
                        if (erCode == AudioEffect.ERROR_INVALID_OPERATION || erCode == AudioEffect.ERROR_DEAD_OBJECT) {
                            AppUtils.showAudioEffectErrorDialog(getLifecycleActivity());
                        }

                    } else {

                        // Turning off saves the preference and disables the equalizer without
                        // checking the returned code.
                        AppPrefs.setBassWaveOn(getLifecycleActivity(), false);
                        int erCode = MainActivity.equalizer.setEnabled(false);
                        AppUtils.logDebug("EQUALIZER: " + erCode + " - " + MainActivity.equalizer.getEnabled());


                    }
                } catch (Exception ex) {
                }
                try {
                    // Redraws the knob from the updated preference, including its on or off
                    // images.
                    refresh();
                } catch (Exception ex) {
                }
            }
        }
    }


    /**
     * Created in onCreateView; the knob listener writes MainActivity.bassState through it.
     */
    PresetDatabase bassStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bassStore = new PresetDatabase(getLifecycleActivity());
        // The first band setting becomes the shared state; an empty list makes get(0) throw and
        // onCreateView fail.
        MainActivity.bassState = bassStore.getBandSettings().get(0);

        View root = inflater.inflate(R.layout.fragment_tab_3, container, false);

       super.initAdViews(root);

        initViews(root);
        initEqualizer();

        try {
            LinearLayout lnNative = root.findViewById(R.id.lnNative);
            // Failures loading the native ad are ignored, so the view is still returned.
            AdViews.loadNativeAdWithFallback(lnNative, getLifecycleActivity(), true);
        } catch (Exception ex) {
        }

        return root;
    }


    public void refresh() {
        applyBandLevel();
    }
}
