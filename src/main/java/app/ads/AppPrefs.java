/*
 * Keeps each effect's level and switch in the private "gggsgsg" preferences file, with one getter
 * and one setter per value. Getters fall back to a fixed default per value when nothing has been
 * written. Setters write through commit, which blocks until the write is done.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Level (0 to 100) and on/off switch of the bass boost, dooper and bass wave effects, in one
 * preferences file. The file name and each key string must match exactly between a getter and its
 * setter, or they read and write different entries.
 */
public class AppPrefs {

    /**
     * No range check is made on read or write. Whatever int was stored comes back, and 30 is
     * returned only when the key is absent.
     */
    public static int getBassBoostLevel(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        return prefs.getInt("vmvbmghgjgdffg", 30);
    }
    public static int getDooperLevel(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        return prefs.getInt("iuytrewfhgfd", 50);
    }
    public static int getBassWaveLevel(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        return prefs.getInt("ygdhbdhdhd", 50);
    }

    /**
     * Defaults to true, so bass boost counts as on until a setter stores false. The dooper and
     * bass wave switches default to false.
     */
    public static boolean isBassBoostOn(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        return prefs.getBoolean("jfjbnmbngdfgm", true);
    }
    public static boolean isDooperOn(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        return prefs.getBoolean("wehgfddnhgff", false);
    }
    public static boolean isBassWaveOn(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        return prefs.getBoolean("rthbdhbfh", false);
    }

    /**
     * commit writes on the calling thread and returns false when the write fails, and that result
     * is passed back to the caller.
     */
    public static boolean setBassBoostOn(Context context, boolean val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("jfjbnmbngdfgm", val);
        return prefs.commit();
    }
    public static boolean setDooperOn(Context context, boolean val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("wehgfddnhgff", val);
        return prefs.commit();
    }
    public static boolean setBassWaveOn(Context context, boolean val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("rthbdhbfh", val);
        return prefs.commit();
    }

    /**
     * val is stored unchanged, so keeping it within 0 to 100 is up to the caller.
     */
    public static boolean setBassBoostLevel(Context context, int val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putInt("vmvbmghgjgdffg", val);
        return prefs.commit();
    }
    public static boolean setDooperLevel(Context context, int val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putInt("iuytrewfhgfd", val);
        return prefs.commit();
    }
    public static boolean setBassWaveLevel(Context context, int val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putInt("ygdhbdhdhd", val);
        return prefs.commit();
    }
}
