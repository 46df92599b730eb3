/*
 * Keeps the app's settings, counters and ad-timing state in one private SharedPreferences file,
 * with a static getter and setter for each key. Each getter returns a default whenever its key was
 * never written. Every call reopens the file by name, so the class holds no state of its own.
 * Three ad types are each rate-limited by a pair of values: an interval in seconds, written by the
 * interval setters, and a last-shown time in milliseconds. The shouldShow* checks read both and,
 * when they answer true, write the current time themselves, so checking and recording happen as
 * one step.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.midaza.bassbooster.R;

public class PreferenceStore {
    /**
     * Name of the one preferences file that every accessor opens. Changing it starts from an empty
     * file, and every getter then returns its default.
     */
    private static final String pre = "tggegeetewg";
    /**
     * Key strings are used exactly as written. Renaming one leaves the old value stored under the
     * old key, and the getter falls back to its default.
     */
    private static final String key_more_game_config = "aaxtxx";
    private static final String key_unlocked = "key_unlock_dooper";
    private static final String key_gems = "ryerhddreterfhdf";
    private static final String key_rating = "rate_reterapp";
    private static final String key_last_open_date = "date_open_app";
    private static final String key_tutorial = "key_tutorial";
    private static final String key_bcer = "bcererbcb";
    private static final String key_visualizer_color = "key_color_visua";
    private static final String key_theme = "theme_color";
    private static final String key_music_app = "key_musc_app_default";
    private static final String key_ad_interval = "ehhhhfdghdf";
    private static final String key_interstitial_interval = "dfersyerter";
    private static final String key_app_open_interval = "gdfhhfdfertgjgjg";
    private static final String key_last_ad = "wrgegfdhdfgh";
    private static final String key_last_interstitial = "weeertwgweh";
    private static final String key_last_app_open = "heseheherh";
    private static final String open_feature = "hfghdrtergsgsgg";

    public static boolean isBcerEnabled(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getBoolean(key_bcer, false);
    }

    public static boolean isFeatureEnabled(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getBoolean(open_feature, false);
    }

    public static boolean isUnlocked(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getBoolean(key_unlocked, false);
    }

    public static int getThemeColor(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // The default of 2 means a fresh install gets color_theme_2 from
        // AppUtils.getThemeColorRes.
        return prefs.getInt(key_theme, 2);
    }

    public static int getAdInterval(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // Intervals are in seconds. The defaults are 10, 10 and 15 for any full-screen ad, the
        // interstitial and the app-open ad.
        return prefs.getInt(key_ad_interval, 10);
    }

    public static int getInterstitialInterval(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getInt(key_interstitial_interval, 10);
    }

    public static int getAppOpenInterval(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getInt(key_app_open_interval, 15);
    }

    public static int getVisualizerColor(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // When the key is unset, the default is read from the visualizer_1 color resource on each
        // call. A stored value is an ARGB int, not a resource id.
        return prefs.getInt(key_visualizer_color, ContextCompat.getColor(c, R.color.visualizer_1));
    }

    public static String getMoreGameConfig(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // Holds text rather than a boolean. The default is the five-letter string false, so
        // callers must compare strings.
        return prefs.getString(key_more_game_config, "false");
    }

    public static String getLastOpenDate(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // Returns an empty string until setLastOpenDate has run.
        return prefs.getString(key_last_open_date, "");
    }

    // Returns true once the interval (in seconds) has passed and records the current time.
    public static boolean shouldShowAd(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // A last time of 0 means the ad was never shown, so the first check always passes.
        long lastTime = prefs.getLong(key_last_ad, 0L);
        // Math.abs makes a stored time in the future, for instance after the clock is set back,
        // count by its distance as well.
        long diff = Math.abs(System.currentTimeMillis() - lastTime);
        // With an interval of 10 the threshold is 10000 ms. A gap of 9500 ms returns false; a gap
        // of 12000 ms returns true and resets the timestamp.
        boolean shouldShow = lastTime == 0L || diff >= getAdInterval(c) * 1000;
        // Because the time is recorded here, a second call right after a true answer returns
        // false, even if the ad was never actually displayed.
        if (shouldShow) recordAdTime(c);
        return shouldShow;
    }

    /**
     * Same rule as shouldShowAd, using the interstitial's timestamp and interval.
     */
    public static boolean shouldShowInterstitial(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        long lastTime = prefs.getLong(key_last_interstitial, 0L);
        long diff = Math.abs(System.currentTimeMillis() - lastTime);
        // Same threshold arithmetic as shouldShowAd; with the default of 10 seconds, a gap of
        // 10000 ms or more passes.
        boolean shouldShow = lastTime == 0L || diff >= getInterstitialInterval(c) * 1000;
        if (shouldShow) recordInterstitialTime(c);
        return shouldShow;
    }

    /**
     * Same rule as shouldShowAd, using the app-open ad's timestamp and interval, with a default
     * of 15 seconds.
     */
    public static boolean shouldShowAppOpenAd(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        long lastTime = prefs.getLong(key_last_app_open, 0L);
        long diff = Math.abs(System.currentTimeMillis() - lastTime);
        // With the default of 15 seconds the threshold is 15000 ms, so a gap of 12000 ms returns
        // false here even though it passes shouldShowAd.
        boolean shouldShow = lastTime == 0L || diff >= getAppOpenInterval(c) * 1000;
        if (shouldShow) recordAppOpenTime(c);
        return shouldShow;
    }

    public static int getGems(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getInt(key_gems, 0);
    }

    public static int getDefaultMusicApp(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getInt(key_music_app, 0);
    }

    public static int getRating(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getInt(key_rating, 0);
    }

    /**
     * Can be called on its own to start the waiting period without going through shouldShowAd.
     */
    public static void recordAdTime(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // shouldShowAd call made right after already sees the new time.
        prefs.edit().putLong(key_last_ad, System.currentTimeMillis()).apply();
    }

    public static void recordInterstitialTime(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putLong(key_last_interstitial, System.currentTimeMillis()).apply();
    }

    public static void recordAppOpenTime(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putLong(key_last_app_open, System.currentTimeMillis()).apply();
    }
    public static void setBcerEnabled(Context c, boolean value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key_bcer, value).apply();
    }

    public static void setFeatureEnabled(Context c, boolean value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(open_feature, value).apply();
    }
    public static void setUnlocked(Context c, boolean value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key_unlocked, value).apply();
    }

    /**
     * Values 1 to 7 pick the matching theme color in AppUtils.getThemeColorRes; any other value is
     * shown as theme 8.
     */
    public static void setThemeColor(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_theme, value).apply();
    }

    /**
     * The value is in seconds, not milliseconds. A value of 0 or below makes shouldShowAd answer
     * true on every call, because the elapsed difference is never negative.
     */
    public static void setAdInterval(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_ad_interval, value).apply();
    }

    /**
     * Seconds; shouldShowInterstitial applies the same rule as shouldShowAd.
     */
    public static void setInterstitialInterval(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_interstitial_interval, value).apply();
    }

    /**
     * Seconds; shouldShowAppOpenAd reads it against the app-open timestamp.
     */
    public static void setAppOpenInterval(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_app_open_interval, value).apply();
    }

    /**
     * Takes an ARGB color int, the same form getVisualizerColor returns.
     */
    public static void setVisualizerColor(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_visualizer_color, value).apply();
    }

    public static void setMoreGameConfig(Context c, String value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putString(key_more_game_config, value).apply();
    }

    /**
     * Stores an absolute count rather than adding to it. Changing it means reading getGems,
     * computing the new total and writing it back, and two such sequences running at once can lose
     * an update.
     */
    public static void setGems(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_gems, value).apply();
    }

    public static void setRating(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_rating, value).apply();
    }

    /**
     * The string is stored as given, with no format check; getLastOpenDate returns it unchanged.
     */
    public static void setLastOpenDate(Context c, String value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putString(key_last_open_date, value).apply();
    }

    public static void setTutorialShown(Context c, boolean value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key_tutorial, value).apply();
    }

    public static void setDefaultMusicApp(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_music_app, value).apply();
    }
}
