/*
 * Fills a caller's LinearLayout with a Google banner or native ad, and falls back to a fixed-size
 * Unity banner when the Google request fails. Each Google loader first checks the network and the
 * PreferenceStore.isBcerEnabled flag, and hides the layout when either check stops it. Otherwise
 * it puts a placeholder layout in place until the ad arrives. Both Google paths build the request
 * the same way, adding non-personalized extras only under the consent rule. Listener callbacks
 * later swap the placeholder for the loaded view, so the layout and activity passed in are
 * captured by those callbacks and used after the method has returned.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.midaza.bassbooster.R;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.analytics.Analytics;

public class AdViews {


    public static AdSize getAdaptiveBannerSize(Activity activity) {
        // The screen width in dp is used as the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates the result: 1080 px at density 2.75 is 392.7 dp, so the ad is asked
        // for at 392 dp wide.
        int adWidth = (int) (widthPixels / density);

        // Return the adaptive banner size for the width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
    /**
     * Builds the AdMob network extras bundle whose npa value of "1" requests non-personalized ads.
     * A new bundle is made on each call, and it is attached only by the consent checks in the two
     * Google loaders.
     */
    public static Bundle createNonPersonalizedExtras() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        return bundle;
    }
    /**
     * Shows a Google banner in layout, either adaptive to the screen width or the fixed BANNER
     * size, and hands the same layout to loadUnityBanner when loading fails. Every exception is
     * caught and printed, so a failure leaves the layout in whatever state the last completed step
     * set.
     */
    public static void loadBannerAd(final LinearLayout layout, final Activity activity , final boolean isAdaptiveBannerAd) {
        try {
            if (AppUtils.isNetworkConnected(activity)) {
                LayoutInflater nativeLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The native_ad_banner_default layout serves as a placeholder while the banner
                // loads. Inflating with a null parent drops the layout_ attributes on its root, so
                // addView gives it LinearLayout's default parameters.
                View rootView = nativeLayoutInflater.inflate(R.layout.native_ad_banner_default, null);
                layout.removeAllViews();
                layout.addView(rootView);


                // When isBcerEnabled is true no request is made, and hiding the layout also hides
                // the placeholder just added.
                if (!PreferenceStore.isBcerEnabled(activity)) {
                    try {
                        AdView adview = new AdView(activity);
                        if(isAdaptiveBannerAd){
                            adview.setAdSize(AdViews.getAdaptiveBannerSize(activity));
                        }else {
                            adview.setAdSize(AdSize.BANNER);
                        }

                        // The ad unit id comes from the BANNER_G string resource. AdView needs
                        // both its size and its unit id set before loadAd.
                        adview.setAdUnitId(activity.getString(R.string.BANNER_G));

                        AdRequest adRequest = null;
                        // Extras are added only when both conditions hold: consent is anything
                        // other than PERSONALIZED, including unknown, and the location is in the
                        // EEA or unknown. Outside the EEA a plain request is sent whatever the
                        // consent status is.
                        if (ConsentInformation.getInstance(activity).getConsentStatus() != ConsentStatus.PERSONALIZED && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, AdViews.createNonPersonalizedExtras())
                                    .build();
                        } else {
                            adRequest = new AdRequest.Builder().build();
                        }
                        adview.loadAd(adRequest);

                        // The listener owns the display switch: the placeholder stays until
                        // onAdLoaded replaces it with the AdView, or until onAdFailedToLoad hides
                        // the layout and tries Unity.
                        adview.setAdListener(new AdListener() {
                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                Analytics.logBannerImpression(activity);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError e) {
                                super.onAdFailedToLoad(e);
                                // The layout is hidden before the Unity fallback. That fallback
                                // makes it visible again as soon as its own request starts, and
                                // hides it once more if that request also fails.
                                layout.setVisibility(View.GONE);
                                loadUnityBanner(layout , activity);
                            }

                            @Override
                            public void onAdLoaded() {
                                try {
                                    super.onAdLoaded();
                                    // Removing the placeholder first leaves the AdView as the only
                                    // child of the layout.
                                    layout.removeAllViews();
                                    layout.addView(adview);
                                    layout.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a fixed 320 by 50 Unity banner into layout and makes no network check of its own. It
     * is reached as the fallback from both Google loaders. Any exception during setup is swallowed
     * without a log.
     */
    public static void loadUnityBanner(final LinearLayout layout, final Activity activity) {
        try {
            if (!PreferenceStore.isBcerEnabled(activity)) {
                // The layout is made visible before the load, so any children it already holds,
                // such as a Google placeholder, stay on screen while the Unity banner loads.
                layout.setVisibility(View.VISIBLE);
                BannerView bannerView = new BannerView(activity, activity.getString(R.string.BANNER_UNI), new UnityBannerSize(320, 50));
                bannerView.setListener(new BannerView.IListener() {

                    @Override
                    public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                        AppUtils.logDebug("BANNER UNITY: 3: " + errorInfo.errorMessage);
                        // On failure the layout is hidden and no further fallback is tried.
                        layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBannerLoaded(BannerView bannerAdView) {
                        try {
                            AppUtils.logDebug("BANNER UNITY: 1");
                            // The loaded banner view replaces whatever the layout held, including
                            // a leftover Google placeholder.
                            layout.removeAllViews();
                            layout.addView(bannerAdView);
                            layout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {

                        }
                    }


                    @Override
                    public void onBannerClick(BannerView bannerView) {
                    }

                    @Override
                    public void onBannerLeftApplication(BannerView bannerView) {
                    }


                });
                // The listener is set before load() so that the load result reaches it.
                bannerView.load();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a Google native ad in layout, using the small or large placeholder and ad layouts
     * according to small, with the same network, flag and consent checks as loadBannerAd. On
     * failure it falls back to loadUnityBanner in both sizes, so a large native slot can end up
     * holding a 320 by 50 banner.
     */
    public static void loadNativeAd(final LinearLayout layout, final Activity activity, final boolean small) {
        try {
            if (AppUtils.isNetworkConnected(activity)) {
                LayoutInflater nativeLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootView;
                if (small) {
                    rootView = nativeLayoutInflater.inflate(R.layout.native_ad_banner_default, null);
                } else {
                    rootView = nativeLayoutInflater.inflate(R.layout.native_ad_default, null);
                }

                layout.removeAllViews();
                layout.addView(rootView);
                // Unlike the banner path, the placeholder is made visible at once instead of
                // keeping the layout's earlier visibility.
                layout.setVisibility(View.VISIBLE);

                if (!PreferenceStore.isBcerEnabled(activity)) {
                    // The loader uses the NATIVE_L_G unit id. The native-ad listener, the options
                    // and the ad listener are all set on this builder before build() further down.
                    AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.NATIVE_L_G));

                    builder.forNativeAd(
                            new NativeAd.OnNativeAdLoadedListener() {
                                // OnLoadedListener implementation.
                                @Override
                                public void onNativeAdLoaded(NativeAd ad) {
                                    try {
                                        AppUtils.logDebug("native  onNativeAdLoaded");
                                        NativeAdView adView;
                                        View rootView;
                                        // The small flag picks the same size class here as for the
                                        // placeholder. It is also passed on so that
                                        // populateNativeAdView hides the media view for small ads.
                                        if (small) {
                                            rootView = activity.getLayoutInflater().inflate(R.layout.native_advanced_gg_small, null);
                                        } else {
                                            rootView = activity.getLayoutInflater().inflate(R.layout.native_advanced_gg, null);
                                        }
                                        // The inflated root must be a NativeAdView. If it is not,
                                        // the cast throws, the catch below logs it, and the
                                        // placeholder stays in place.
                                        adView = (NativeAdView) rootView;
                                        populateNativeAdView(ad, adView, small);

                                        layout.removeAllViews();
                                        layout.addView(rootView);
                                        layout.setVisibility(View.VISIBLE);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            });


                    // Video content in the native slot starts muted.
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build();

                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();

                    builder.withNativeAdOptions(adOptions);


                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError e) {
                            super.onAdFailedToLoad(e);
                            // Same fallback as the banner path: hide the layout, log the error
                            // message, then try a Unity banner in the same layout.
                            layout.setVisibility(View.GONE);
                            AppUtils.logDebug("native  onAdFailedToLoad " + e.getMessage());
                            loadUnityBanner(layout , activity);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            Analytics.logNativeImpression(activity);
                        }
                    });


                    // Same consent rule as loadBannerAd: non-personalized extras only when consent
                    // is not PERSONALIZED and the location is in the EEA or unknown.
                    AdRequest adRequest = null;
                    if (ConsentInformation.getInstance(activity).getConsentStatus() != ConsentStatus.PERSONALIZED && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, AdViews.createNonPersonalizedExtras())
                                .build();
                    } else {
                        adRequest = new AdRequest.Builder().build();
                    }
                    // build() takes the listeners and options set above, and the single loadAd
                    // call then requests one native ad.
                    AdLoader adLoader = builder.build();
                    adLoader.loadAd(adRequest);


                } else {
                    layout.setVisibility(View.GONE);
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Delegates to loadNativeAd unchanged. The fallback to a Unity banner lives in loadNativeAd's
     * failure listener, and the catch here only sees exceptions that escape loadNativeAd's own
     * catch.
     */
    public static void loadNativeAdWithFallback(final LinearLayout layout, final Activity activity, final boolean small) {
        try {

            loadNativeAd(layout, activity, small);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Binds a loaded NativeAd to a NativeAdView inflated from the native_advanced_gg layouts. It
     * registers each asset view by its appinstall_ id, fills in text, icon, price, store and
     * rating, and hides any asset whose value is null, before calling setNativeAd. Most optional
     * steps have their own try block, so a view missing from one layout affects only that asset.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, boolean small) {
        try {
            // An ad without media content has no video to set up. An exception in any unguarded
            // step below skips setNativeAd entirely.
            if (nativeAd.getMediaContent() != null) {
                // The lifecycle callback only forwards onVideoEnd to the base class and adds no
                // behavior of its own.
                VideoController vc = nativeAd.getMediaContent().getVideoController();
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }


            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            // These calls tell the SDK which view holds each asset. The casts further down assume
            // that the headline and body are TextViews and the call to action is a Button.
            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));


            // A missing icon collapses the view with GONE instead of leaving empty space. Any
            // failure here, such as the id being absent from the layout, is ignored without a log.
            try {
                NativeAd.Image icon = nativeAd.getIcon();
                ImageView iconView = adView.findViewById(R.id.appinstall_app_icon);
                if (icon != null) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(icon.getDrawable());
                } else {
                    iconView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }



            adView.setPriceView(adView.findViewById(R.id.appinstall_price));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
            adView.setStoreView(adView.findViewById(R.id.appinstall_store));


            // If the headline cast or its setText throws, the body, call-to-action and icon
            // updates later in this block are skipped, but the blocks after it still run.
            try {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // The icon may be missing, so it is checked before showing it.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    adView.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }


            try {
                // If the layout has no appinstall_media view, findViewById returns null and no
                // media view is registered.
                adView.setMediaView(adView.findViewById(R.id.appinstall_media));
            } catch (Exception e) {

            }

            // The small layout hides the media view.
            if (small){
                try {
                    // This throws and is logged when no media view was registered, as with a
                    // layout lacking appinstall_media.
                    adView.getMediaView().setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Price, store and rating follow one rule: GONE when the ad has no value,
                // otherwise filled and VISIBLE. A layout lacking the view only logs the resulting
                // exception.
                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.GONE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.GONE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setNativeAd runs after every asset view is registered and filled, so the SDK tracks
            // the final views.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
