// Stand-in for the Google Mobile Ads SDK (no ad server here): serves a placeholder ad.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

/**
 * A placeholder native ad: its texts say so, and it has no icon, price, store or rating.
 */
public class NativeAd {

    private final AdListener adListener;
    private final MediaContent mediaContent = new MediaContent();
    private boolean impressionReported;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Placeholder ad";
    }

    public String getBody() {
        return "No ad server is available here, so this is a placeholder ad.";
    }

    public String getCallToAction() {
        return "Placeholder";
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * Reports the impression once, when a NativeAdView first shows this ad.
     */
    void reportImpression() {
        if (!impressionReported) {
            impressionReported = true;
            adListener.onAdImpression();
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
