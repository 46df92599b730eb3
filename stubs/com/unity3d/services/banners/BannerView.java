// Stand-in for the Unity Ads SDK (no ad server here): serves a placeholder ad.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner view; once loaded it shows a placeholder text of its size.
 */
public class BannerView extends TextView {

    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        setMinWidth(Math.round(size.getWidth() * density));
        setMinHeight(Math.round(size.getHeight() * density));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always reports loaded, with placeholder text, after 300 ms, unlike Unity Ads,
     * which fetches a banner over the network and can call onBannerFailedToLoad.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            setText("Placeholder ad: no ad server here");
            if (listener != null) {
                listener.onBannerLoaded(this);
            }
        }, 300);
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }
}
