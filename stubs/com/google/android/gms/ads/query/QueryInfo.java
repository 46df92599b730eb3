// Stand-in for the Google Mobile Ads SDK (no ad server here): serves a placeholder ad.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * The signals of one ad request, as a query string.
 */
public class QueryInfo {

    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    /**
     * The query names the format and the request's extras, for example "format=INTERSTITIAL&npa=1".
     */
    public static void generate(Context context, AdFormat format, AdRequest adRequest,
                                final QueryInfoGenerationCallback callback) {
        // Never reports a failure, and the query is readable here, unlike the real SDK, whose
        // query is an opaque signal string.
        StringBuilder query = new StringBuilder("format=").append(format.name());
        Bundle extras = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
        if (extras != null) {
            for (String key : extras.keySet()) {
                query.append('&').append(key).append('=').append(extras.get(key));
            }
        }
        final QueryInfo queryInfo = new QueryInfo(query.toString());
        MobileAds.deliver(() -> callback.onSuccess(queryInfo));
    }
}
