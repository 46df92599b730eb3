// Stand-in for the Google Mobile Ads SDK (no ad server here): serves a placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner view; once loaded it shows a placeholder text of its ad size.
 */
public class AdView extends TextView {

    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinWidth(Math.round(adSize.getWidth() * density));
        setMinHeight(Math.round(adSize.getHeight() * density));
    }

    /**
     * Ignored here, unlike the real SDK, which needs the ad unit ID and ad size set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The listener is read when the result arrives, so it may be set after loadAd.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.deliver(() -> {
            if (MobileAds.hasFill()) {
                setText("Placeholder ad: no ad server here");
                adListener.onAdLoaded();
                adListener.onAdImpression();
            } else {
                adListener.onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }
}
