/*
 * Runs a four-page onboarding pager with dot indicators and Next and Skip buttons. currentPage is
 * shared by the Next button and the pager's page listener, and updateIndicators redraws the dots
 * and buttons from it. On the last page Skip is hidden and Next becomes Start, which leaves
 * through goToMainOrExit. onCreate marks the tutorial as shown, then reads openedFromMain from the
 * "id" extra, which picks the exit route and whether back does anything.
 */
package com.midaza.bassbooster.activity.tutorial;

import app.analytics.Analytics;

import app.ads.AppUtils;
import app.ads.PreferenceStore;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.ui.ads.NativeAdActivity;

import com.midaza.bassbooster.R;
import com.midaza.bassbooster.activity.MainActivity;

import tutorialpages.TutorialFirstFragment;
import tutorialpages.TutorialSecondFragment;
import tutorialpages.TutorialThirdFragment;
import tutorialpages.TutorialFourthFragment;
import app.ui.TabPagerAdapter;

public class TutorialActivity extends NativeAdActivity implements View.OnClickListener {

    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    LinearLayout indicator1;
    LinearLayout indicator2;
    LinearLayout indicator3;
    LinearLayout indicator4;
    Button nextButton;
    Button skipButton;
    /**
     * A zero-based page index from 0 to 3, kept in step with the pager by both onPageSelected and
     * the Next button.
     */
    int currentPage = 0;
    boolean openedFromMain = false;

    private void setClickListeners()
    {
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    private void findViews()
    {
        nextButton      = findViewById(R.id.btNext);
        skipButton      = findViewById(R.id.btSkip);
        indicator1      = findViewById(R.id.lnTut1);
        indicator2      = findViewById(R.id.lnTut2);
        indicator3      = findViewById(R.id.lnTut3);
        indicator4      = findViewById(R.id.lnTut4);

        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Fragments are added in display order, so an adapter position equals the currentPage
        // value that updateIndicators checks.
        pagerAdapter.addFragment(new TutorialFirstFragment(), "");
        pagerAdapter.addFragment(new TutorialSecondFragment(), "");
        pagerAdapter.addFragment(new TutorialThirdFragment(), "");
        pagerAdapter.addFragment(new TutorialFourthFragment(), "");

        currentPage = 0;
        // The dots are drawn before the adapter is attached, so the first dot is already
        // highlighted when the screen appears.
        updateIndicators();

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps all four pages alive while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates currentPage, so Next continues from whichever page is showing.
                currentPage = position;
                updateIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Every dot is reset to the theme tint, alpha 0.2 and scale 1. Then only the dot for
     * currentPage gets alpha 1 and scale 1.2; for example, currentPage 2 lights indicator3. A
     * value outside 0 to 3 leaves every dot dimmed.
     */
    private void updateIndicators()
    {
        indicator1.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this,AppUtils.getThemeColorRes(this))));
        indicator2.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this,AppUtils.getThemeColorRes(this))));
        indicator3.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this,AppUtils.getThemeColorRes(this))));
        indicator4.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this,AppUtils.getThemeColorRes(this))));

        indicator1.setAlpha(0.2f);
        indicator2.setAlpha(0.2f);
        indicator3.setAlpha(0.2f);
        indicator4.setAlpha(0.2f);

        indicator1.setScaleX(1);
        indicator1.setScaleY(1);
        indicator2.setScaleX(1);
        indicator2.setScaleY(1);
        indicator3.setScaleX(1);
        indicator3.setScaleY(1);
        indicator4.setScaleX(1);
        indicator4.setScaleY(1);

        if (currentPage == 0) {
            indicator1.setAlpha(1.0f);
            indicator1.setScaleX(1.2f);
            indicator1.setScaleY(1.2f);
        } else if (currentPage == 1) {
            indicator2.setAlpha(1.0f);
            indicator2.setScaleX(1.2f);
            indicator2.setScaleY(1.2f);
        } else if (currentPage == 2) {
            indicator3.setAlpha(1.0f);
            indicator3.setScaleX(1.2f);
            indicator3.setScaleY(1.2f);
        } else if (currentPage == 3) {
            indicator4.setAlpha(1.0f);
            indicator4.setScaleX(1.2f);
            indicator4.setScaleY(1.2f);
        }

        // Page 3 is the last page, so Skip is hidden and disabled there and Next reads "Start".
        if (currentPage == 3) {
            skipButton.setVisibility(View.INVISIBLE);
            skipButton.setEnabled(false);
            nextButton.setText("Start");
        } else {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setEnabled(true);
            nextButton.setText("Next");
        }
    }

    /**
     * When opened from main, this returns through AppUtils. Otherwise it starts MainActivity and
     * finishes this activity so that back does not return to the tutorial.
     */
    void goToMainOrExit() {
        if (openedFromMain) {
            AppUtils.openMainActivity(this, true);
        } else {
            Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    // --------------------------------------------------------------
    // View.OnClickListener
    // --------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext: {
                // On pages 0 to 2, Next advances one page; on page 3 it leaves. onPageSelected
                // also redraws, so the direct call here only repeats that work.
                if (currentPage < 3) {
                    currentPage ++;
                    viewPager.setCurrentItem(currentPage);
                    updateIndicators();
                } else {
                    goToMainOrExit();
                }
                // The event is logged after either branch, including when the activity is already
                // leaving.
                Analytics.logEvent(this, "Tutorial","next");
                break;
            }

            case R.id.btSkip: {
                goToMainOrExit();
                Analytics.logEvent(this, "Tutorial","skip");
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the tutorial was opened from main, so a first-run user can leave
        // only through Next or Skip.
        if (openedFromMain) {
            goToMainOrExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        AppUtils.setStatusBarColor(this, R.color.status_bar);

        super.initAdViews();
        openedFromMain = getIntent().getBooleanExtra("id", false);

        // The flag is stored as soon as the screen opens, before any page is viewed, so leaving
        // part-way still counts as shown.
        PreferenceStore.setTutorialShown(this, true);
        findViews();
        setClickListeners();
    }
}
