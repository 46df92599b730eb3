// Stand-in for the Google Mobile Ads SDK (no ad server here): serves a placeholder ad.
package com.google.ads.mediation.admob;

/**
 * Names the network whose extras an AdRequest carries.
 */
public class AdMobAdapter {
}
