// Stand-in for the Google Mobile Ads SDK (no ad server here): serves a placeholder ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The root of a native ad layout; keeps the asset views it is given.
 */
public class NativeAdView extends FrameLayout {

    private final Map<String, View> assetViews = new HashMap<>();

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        assetViews.put("headline", view);
    }

    public View getHeadlineView() {
        return assetViews.get("headline");
    }

    public void setBodyView(View view) {
        assetViews.put("body", view);
    }

    public View getBodyView() {
        return assetViews.get("body");
    }

    public void setCallToActionView(View view) {
        assetViews.put("callToAction", view);
    }

    public View getCallToActionView() {
        return assetViews.get("callToAction");
    }

    public void setIconView(View view) {
        assetViews.put("icon", view);
    }

    public View getIconView() {
        return assetViews.get("icon");
    }

    public void setPriceView(View view) {
        assetViews.put("price", view);
    }

    public View getPriceView() {
        return assetViews.get("price");
    }

    public void setStarRatingView(View view) {
        assetViews.put("starRating", view);
    }

    public View getStarRatingView() {
        return assetViews.get("starRating");
    }

    public void setStoreView(View view) {
        assetViews.put("store", view);
    }

    public View getStoreView() {
        return assetViews.get("store");
    }

    public void setMediaView(MediaView view) {
        assetViews.put("media", view);
    }

    public MediaView getMediaView() {
        return (MediaView) assetViews.get("media");
    }

    /**
     * Binds the ad to this view, which counts as its impression.
     */
    public void setNativeAd(NativeAd nativeAd) {
        // Only the impression is reported here; the asset views get no click handling, unlike the
        // real SDK, where a click on them opens the ad.
        nativeAd.reportImpression();
    }
}
