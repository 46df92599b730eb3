/*
 * Drives one bass knob and an on/off button, keeping a BassBoost effect on audio session 0, the
 * level and on/off flag stored in AppPrefs, and BassService in step. initBassBoost creates the
 * effect and calls updateUi, which pushes the stored level into the effect and redraws the knob.
 * Dragging the knob writes both strength and level through onProgress. The button flips the stored
 * flag, then enables or disables the effect and starts or stops the service. Levels are stored as
 * a percent from 0 to 100, and the effect gets ten times that.
 */
package app.jaldera;

import android.content.Intent;
import android.content.res.Resources;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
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
import com.midaza.bassbooster.service.BassService;

import app.ads.AdViews;
import app.ads.AppPrefs;
import app.ads.AppUtils;
import app.analytics.Analytics;
import app.ui.ads.NativeAdFragment;
import app.wave.DisplayScaler;

public class BassBoostFragment extends NativeAdFragment implements View.OnClickListener {
    ImageView bassButton;
    /**
     * Stays null when creation in initBassBoost fails; every use checks for null first.
     */
    BassBoost bassBoost = null;
    private RotorView rotorView;
    private RelativeLayout rotorLayout;

    private DisplayScaler scaler = DisplayScaler.getInstance();

    public void initBassBoost() {
        try {
            // Creation can throw; bassBoost then stays null and the rotor falls back to the stored
            // percentage. The effect made by an earlier call is released first.
            if (bassBoost != null) bassBoost.release();
            bassBoost = new BassBoost(0, 0);
            // The effect starts in the stored on/off state, not in its own default.
            bassBoost.setEnabled(AppPrefs.isBassBoostOn(getLifecycleActivity()));
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        refreshState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the effect is released here; BassService is not stopped by this fragment's
        // destruction.
        if (bassBoost != null) bassBoost.release();
    }

    void startBassService() {
        try {
            // Nothing starts while the stored flag is off, which lets the knob callback call this
            // on every move.
            if (AppPrefs.isBassBoostOn(getLifecycleActivity())) {
                Intent onCall = new Intent(getLifecycleActivity(), BassService.class);
                // From Android O the service is started with startForegroundService; older
                // versions use startService.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    getLifecycleActivity().startForegroundService(onCall);
                } else {
                    getLifecycleActivity().startService(onCall);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopBassService() {
        try {
            Intent onCall = new Intent(getLifecycleActivity(), BassService.class);
            // Stops the service whatever the stored flag says; any failure is ignored.
            getLifecycleActivity().stopService(onCall);
        } catch (Exception ignored) {
        }

    }

    public void updateUi() {
        try {
            if (bassBoost != null) {
                // The stored level is a percent and the effect takes 0 to 1000, so 37 becomes 370
                // and 100 becomes 1000. Reading the rounded strength back and dividing by 10 makes
                // the knob show the effect's own value.
                bassBoost.setStrength((short) (AppPrefs.getBassBoostLevel(getLifecycleActivity()) * 10));
                rotorView.setRotorPercentage(bassBoost.getRoundedStrength() / 10);
            } else {
                rotorView.setRotorPercentage(AppPrefs.getBassBoostLevel(getLifecycleActivity()));
            }
            // Any exception, such as rotorView not yet built, is swallowed and leaves the knob as
            // it was.
            rotorView.setState(AppPrefs.isBassBoostOn(getLifecycleActivity()));
        } catch (Exception ignored) { }
    }

    public void refreshState() {
        updateUi();
    }

    /**
     * Between ACTION_DOWN and ACTION_UP the parent may not intercept, so a scrolling parent cannot
     * take over the drag. Every event is then passed to the view's own onTouchEvent and reported
     * as consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
            }
            v.onTouchEvent(event);
            return true;
        }
    };

    private void initViews(View v) {
        LinearLayout fragLayout = v.findViewById(R.id.bg);
        // An empty listener still makes the background clickable, so taps on it are consumed here.
        fragLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bassButton = v.findViewById(R.id.imgTurnOnBass);
        bassButton.setOnClickListener(this);

        rotorLayout = v.findViewById(R.id.layout_bass_booster);

        try {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int screenHeight = displayMetrics.heightPixels;
            // On screens taller than 2100 physical pixels the container gets a 40 dp top margin; a
            // failure leaves the layout as inflated.
            if (screenHeight > 2100) {
                LinearLayout fragParentLayout = v.findViewById(R.id.layoutContainer);
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) fragParentLayout.getLayoutParams();
                param.setMargins(0, AppUtils.dpToPx(getLifecycleActivity(), 40), 0, 0);
                fragParentLayout.setLayoutParams(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams rotorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Must run before scaler.scale is used below.
        scaler.init(getLifecycleActivity());
        // Both sides use scaler.scale(500), so the knob is square and sized through DisplayScaler.
        rotorView = new RotorView(getLifecycleActivity(), R.drawable.rotor_bg, R.drawable.rotor_indicator_on,
                R.drawable.rotor_indicator_off, R.drawable.rotor_progress, R.drawable.rotor_state_off, R.drawable.rotor_state_on, R.drawable.rotor_cover, scaler.scale(500), scaler.scale(500));
        RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rotorLayout.addView(rotorView, relparams);
        rotorView.setOnTouchListener(touchListener);
        // Drawn at full first; initBassBoost later sets the real level through updateUi.
        rotorView.setRotorPercentage(100);

        rotorView.setRotorListener(new RotorView.RotorListener() {
            @Override
            public void onProgress(int pos) {
                // The knob reports 0 to 99, so strength here runs from 0 to 990.
                int realPro = pos*10;
                try {
                    if (bassBoost != null) {
                        bassBoost.setStrength((short) realPro);
                    }
                    // The knob cannot report more than 99, so 99 is stored as 100 and updateUi
                    // later turns it into strength 1000.
                    if (pos == 99) {
                        AppPrefs.setBassBoostLevel(getLifecycleActivity(), 100);
                    } else {
                        AppPrefs.setBassBoostLevel(getLifecycleActivity(), pos);
                    }

                    // Called on every move, but it starts the service only while the stored flag
                    // is on.
                    startBassService();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_2, container, false);
        super.initAdViews(v);
        initViews(v);
        // Must follow initViews, because updateUi reads rotorView.
        initBassBoost();
        startBassService();
        try {
            // Ad failures are swallowed so the view is still returned.
            AdViews.loadNativeAdWithFallback(v.findViewById(R.id.lnNative), getLifecycleActivity(), true);
        } catch (Exception e) {
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgTurnOnBass) {
            try {
                Analytics.logEvent(getLifecycleActivity(), "Tab2", "turnOnBass");
                // The flag is flipped in AppPrefs first and read back at every later step, so
                // knob, effect and service all follow the stored value.
                AppPrefs.setBassBoostOn(getLifecycleActivity(), !AppPrefs.isBassBoostOn(getLifecycleActivity()));
                rotorView.setState(AppPrefs.isBassBoostOn(getLifecycleActivity()));
                if (bassBoost != null) {
                    int ret = bassBoost.setEnabled(AppPrefs.isBassBoostOn(getLifecycleActivity()));
                    AppUtils.logDebug("BASS :" + ret + " - " + bassBoost.getEnabled());
                    // The dialog appears only when enabling and the result is ERROR_INVALID_OPERATION or
                    // ERROR_DEAD_OBJECT.
                    if (AppPrefs.isBassBoostOn(getLifecycleActivity()) && (ret == AudioEffect.ERROR_INVALID_OPERATION || ret == AudioEffect.ERROR_DEAD_OBJECT)) {
                        AppUtils.showAudioEffectErrorDialog(getLifecycleActivity());
                    }
                }
                if (AppPrefs.isBassBoostOn(getLifecycleActivity())) {
                    startBassService();
                } else {
                    stopBassService();
                }
            } catch (Exception e) {
            }
        }
    }
}
