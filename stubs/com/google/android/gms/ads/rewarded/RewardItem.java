// Stand-in for the Google Mobile Ads SDK (no ad server here): serves a placeholder ad.
package com.google.android.gms.ads.rewarded;

/**
 * The reward earned by watching a rewarded ad.
 */
public class RewardItem {
}
