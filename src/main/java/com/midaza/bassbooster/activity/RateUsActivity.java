/*
 * Shows a five-star rating dialog above a native ad. Each star tap logs an analytics event, stores
 * the count through PreferenceStore and repaints the stars from that stored value. Submit stays
 * dimmed and disabled until the rating field is nonzero. On submit, a stored rating below 4 opens
 * feedback and any other opens the app's store page, and the screen finishes either way. An
 * "isExit" intent extra turns on exitMode, which shows the exit text; tapping it finishes and
 * broadcasts "exitFromRateApp", and onDestroy always broadcasts "ads_dismiss".
 */
package com.midaza.bassbooster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.Analytics;

import app.ui.ads.NativeAdActivity;

import com.midaza.bassbooster.R;

import app.ads.AdViews;
import app.ads.AppUtils;
import app.ads.PreferenceStore;

public class RateUsActivity extends NativeAdActivity {

    LinearLayout dialogLayout;
    ImageView star1, star2, star3, star4, star5;
    LinearLayout exitLayout;
    TextView exitText;
    TextView submitText;
    // true when opened as the exit prompt
    boolean exitMode = false;
    /**
     * Copy of the stored rating, refreshed only in updateStars; it starts at 0, so submit stays
     * disabled until the first star tap on this screen, whatever PreferenceStore already held.
     */
    int rating = 0;

    /**
     * Every star listener runs in the same order: log, persist, then repaint. The write has to
     * come first because updateStars reads the count back from PreferenceStore. For example,
     * tapping star3 stores 3, so stars 1 to 3 become selected and 4 to 5 unselected.
     */
    private void setClickListeners() {

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(RateUsActivity.this,"Rate", "1star");
                PreferenceStore.setRating(RateUsActivity.this,1);
                updateStars();
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(RateUsActivity.this,"Rate", "2star");
                PreferenceStore.setRating(RateUsActivity.this,2);
                updateStars();
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(RateUsActivity.this,"Rate", "3star");
                PreferenceStore.setRating(RateUsActivity.this,3);
                updateStars();
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(RateUsActivity.this,"Rate", "4star");
                PreferenceStore.setRating(RateUsActivity.this,4);
                updateStars();
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(RateUsActivity.this,"Rate", "5star");
                PreferenceStore.setRating(RateUsActivity.this,5);
                updateStars();
            }
        });

        // Unlike exitText, this control only finishes and sends no "exitFromRateApp" broadcast.
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

    }

    /**
     * Must run after setContentView and after onCreate has read exitMode, because exitMode is
     * checked only once here and the listeners below capture these views.
     */
    private void bindViews() {

        dialogLayout = findViewById(R.id.lnDialogRateApp);
        star1 = findViewById(R.id.imgStarLight1Rate);
        star2 = findViewById(R.id.imgStarLight2Rate);
        star3 = findViewById(R.id.imgStarLight3Rate);
        star4 = findViewById(R.id.imgStarLight4Rate);
        star5 = findViewById(R.id.imgStarLight5Rate);

        exitLayout = findViewById(R.id.lnExitRateApp);
        exitText = findViewById(R.id.tvExitAppRate);
        // Hidden by default; it is shown again just below only when the screen was opened in exit
        // mode.
        exitText.setVisibility(View.GONE);
        exitLayout = findViewById(R.id.lnExitRateApp);
        submitText = findViewById(R.id.tvSubmitRate);

        // The rating field is still 0 here, so submit starts at alpha 0.4 and disabled.
        updateSubmitState();

        if (exitMode) exitText.setVisibility(View.VISIBLE);
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes first, then sends the broadcast only in exit mode; any exception from
                // sending is printed and does not stop the close.
                finish();
                try {
                    if (exitMode) {
                        sendBroadcast(new Intent("exitFromRateApp"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(RateUsActivity.this,"Rate", "submit");
                // A stored rating of 1 to 3 goes to feedback, and 4 or 5 goes to the store page
                // for this package name. For example, 3 calls sendFeedback and 4 calls
                // openUrlOrStore.
                if (PreferenceStore.getRating(RateUsActivity.this) < 4) {
                    AppUtils.sendFeedback(RateUsActivity.this);
                    finish();
                } else {
                    AppUtils.openUrlOrStore(RateUsActivity.this, getPackageName());
                    finish();
                }
            }
        });
    }

    /**
     * Syncs the rating field, toggles submit, then picks each drawable from the stored rating. A
     * stored value outside 0 to 5 matches no branch and leaves the star images as they were.
     */
    private void updateStars() {
        rating = PreferenceStore.getRating(RateUsActivity.this);
        updateSubmitState();

        if (PreferenceStore.getRating(RateUsActivity.this) == 0) {
            star1.setImageResource(R.drawable.ic_star_un_selected);
            star2.setImageResource(R.drawable.ic_star_un_selected);
            star3.setImageResource(R.drawable.ic_star_un_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if (PreferenceStore.getRating(RateUsActivity.this) == 1) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_un_selected);
            star3.setImageResource(R.drawable.ic_star_un_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if (PreferenceStore.getRating(RateUsActivity.this) == 2) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_un_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if (PreferenceStore.getRating(RateUsActivity.this) == 3) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if (PreferenceStore.getRating(RateUsActivity.this) == 4) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_selected);
            star4.setImageResource(R.drawable.ic_star_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);
        } else if (PreferenceStore.getRating(RateUsActivity.this) == 5) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_selected);
            star4.setImageResource(R.drawable.ic_star_selected);
            star5.setImageResource(R.drawable.ic_star_selected);
        }
    }

    /**
     * A rating of 0 means no star has been chosen yet, so submit cannot be pressed.
     */
    void updateSubmitState() {
        if (rating == 0) {
            submitText.setAlpha(0.4f);
            submitText.setEnabled(false);
        } else {
            submitText.setAlpha(1.0f);
            submitText.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call has
        // to stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_rate_us);

        AppUtils.setStatusBarColor(this,R.color.translucent_3);

        super.initAdViews();

        AdViews.loadNativeAdWithFallback(findViewById(R.id.lnNative), this,true);

        try {
            // Without the extra, exitMode keeps its default false and the exit text stays hidden.
            if (getIntent().hasExtra("isExit")) {
                exitMode = getIntent().getBooleanExtra("isExit", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // bindViews must come before setClickListeners because the listeners attach to fields it
        // assigns. If bindViews throws, setClickListeners is skipped and the error is only
        // printed.
        try {
            bindViews();
            setClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, whether the screen closes by submit, by the exit controls or by
        // the system.
        sendBroadcast(new Intent("ads_dismiss"));
    }

    /**
     * Only finishes, with no broadcast; onDestroy still sends "ads_dismiss".
     */
    private void closeActivity() {
        finish();
    }

}
