package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.midaza.bassbooster.R;

/**
 * All values live in one private preferences file, and each getter supplies its own default for a
 * missing key. Setters use apply(), so the new value is visible in memory at once and written to
 * disk later.
 */
public class PreferenceStore {
    /**
     * These strings are stored identifiers. Renaming one leaves the old value unreachable, and
     * getters then return their defaults.
     */
    private static final String pre = "tggegeetewg";
    private static final String key_status_flag = "aaxtxx";
    private static final String key_unlocked = "key_unlock_dooper";
    private static final String key_session_count = "ryerhddreterfhdf";
    private static final String key_rate_count = "rate_reterapp";
    private static final String key_last_open_date = "date_open_app";
    private static final String key_tutorial = "key_tutorial";
    private static final String key_bcer = "bcererbcb";
    private static final String key_visualizer_color = "key_color_visua";
    private static final String key_theme = "theme_color";
    private static final String key_music_app = "key_musc_app_default";
    private static final String type_time1 = "ehhhhfdghdf";
    private static final String type_time2 = "dfersyerter";
    private static final String type_time3 = "gdfhhfdfertgjgjg";
    private static final String last_1 = "wrgegfdhdfgh";
    private static final String last_2 = "weeertwgweh";
    private static final String last_3 = "heseheherh";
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
        // Returns 2 until a theme is set. getThemeColorRes maps unknown values to theme 8.
        return prefs.getInt(key_theme, 2);
    }

    public static int getFirstAdInterval(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // Intervals are in seconds. The defaults are 10, 10 and 15 for the first, second and third
        // slots.
        return prefs.getInt(type_time1, 10);
    }

    public static int getSecondAdInterval(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getInt(type_time2, 10);
    }

    public static int getThirdAdInterval(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getInt(type_time3, 15);
    }

    public static int getVisualizerColor(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // The default is resolved from the colour resource on each call, so it follows the current
        // configuration.
        return prefs.getInt(key_visualizer_color, ContextCompat.getColor(c, R.color.visualizer_1));
    }

    public static String getStatusFlag(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // The flag is stored as a String, and its default is the literal text "false", not a
        // boolean.
        return prefs.getString(key_status_flag, "false");
    }

    public static String getLastOpenDate(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // Returns an empty string until a date is recorded.
        return prefs.getString(key_last_open_date, "");
    }

    // Returns true once the interval (in seconds) has passed and records the current time.
    public static boolean shouldShowFirstAd(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        long lastTime = prefs.getLong(last_1, 0L);
        // Math.abs makes a clock moved backwards count as elapsed time too.
        long diff = Math.abs(System.currentTimeMillis() - lastTime);
        // A stored 0 means never shown, so the first call returns true. The interval is multiplied
        // as an int, for example 10 to 10000 ms. Values above about 2,147,483 seconds overflow.
        boolean shouldShow = lastTime == 0L || diff >= getFirstAdInterval(c) * 1000;
        // The time is recorded only when returning true, so the wait counts from the last shown
        // ad, not from the last check.
        if (shouldShow) recordFirstAdTime(c);
        return shouldShow;
    }

    /**
     * Same rule as the first slot, using the second slot's timestamp and interval.
     */
    public static boolean shouldShowSecondAd(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        long lastTime = prefs.getLong(last_2, 0L);
        long diff = Math.abs(System.currentTimeMillis() - lastTime);
        boolean shouldShow = lastTime == 0L || diff >= getSecondAdInterval(c) * 1000;
        if (shouldShow) recordSecondAdTime(c);
        return shouldShow;
    }

    /**
     * Same rule as the first slot, using the third slot's timestamp and interval, with a default
     * of 15 seconds.
     */
    public static boolean shouldShowThirdAd(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        long lastTime = prefs.getLong(last_3, 0L);
        long diff = Math.abs(System.currentTimeMillis() - lastTime);
        boolean shouldShow = lastTime == 0L || diff >= getThirdAdInterval(c) * 1000;
        if (shouldShow) recordThirdAdTime(c);
        return shouldShow;
    }

    public static int getSessionCount(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        // Counters default to 0 until first written.
        return prefs.getInt(key_session_count, 0);
    }

    public static int getDefaultMusicApp(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getInt(key_music_app, 0);
    }

    public static int getRateCount(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return prefs.getInt(key_rate_count, 0);
    }

    public static void recordFirstAdTime(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putLong(last_1, System.currentTimeMillis()).apply();
    }

    public static void recordSecondAdTime(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putLong(last_2, System.currentTimeMillis()).apply();
    }

    public static void recordThirdAdTime(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putLong(last_3, System.currentTimeMillis()).apply();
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

    public static void setThemeColor(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_theme, value).apply();
    }

    public static void setFirstAdInterval(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(type_time1, value).apply();
    }

    public static void setSecondAdInterval(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(type_time2, value).apply();
    }

    public static void setThirdAdInterval(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(type_time3, value).apply();
    }

    public static void setVisualizerColor(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_visualizer_color, value).apply();
    }

    public static void setStatusFlag(Context c, String value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putString(key_status_flag, value).apply();
    }

    public static void setSessionCount(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_session_count, value).apply();
    }

    public static void setRateCount(Context c, int value) {
        SharedPreferences prefs = c.getSharedPreferences(pre, Context.MODE_PRIVATE);
        prefs.edit().putInt(key_rate_count, value).apply();
    }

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
