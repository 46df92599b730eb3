package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Getters and setters for three int values and three boolean values in one preferences file. The
 * file name and each key string must match exactly between a getter and its setter, or they read
 * and write different entries.
 */
public class AppPrefs {

    public static int getFirstIntPref(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        // Returns 30 until a value has been stored.
        return prefs.getInt("vmvbmghgjgdffg", 30);
    }
    public static int getSecondIntPref(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        // Defaults to 50 when unset.
        return prefs.getInt("iuytrewfhgfd", 50);
    }
    public static int getThirdIntPref(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        // Defaults to 50 when unset.
        return prefs.getInt("ygdhbdhdhd", 50);
    }

    public static boolean getFirstBoolPref(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        // Defaults to true when unset, unlike the other two booleans.
        return prefs.getBoolean("jfjbnmbngdfgm", true);
    }
    public static boolean getSecondBoolPref(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        // Defaults to false when unset.
        return prefs.getBoolean("wehgfddnhgff", false);
    }
    public static boolean getThirdBoolPref(Context context ) {
        SharedPreferences prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE);
        // Defaults to false when unset.
        return prefs.getBoolean("rthbdhbfh", false);
    }

    public static boolean setFirstBoolPref(Context context, boolean val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("jfjbnmbngdfgm", val);
        // commit writes synchronously and returns whether the write succeeded.
        return prefs.commit();
    }
    public static boolean setSecondBoolPref(Context context, boolean val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("wehgfddnhgff", val);
        return prefs.commit();
    }
    public static boolean setThirdBoolPref(Context context, boolean val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("rthbdhbfh", val);
        return prefs.commit();
    }

    public static boolean setFirstIntPref(Context context, int val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putInt("vmvbmghgjgdffg", val);
        return prefs.commit();
    }
    public static boolean setSecondIntPref(Context context, int val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putInt("iuytrewfhgfd", val);
        return prefs.commit();
    }
    public static boolean setThirdIntPref(Context context, int val) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("gggsgsg", Context.MODE_PRIVATE).edit();
        prefs.putInt("ygdhbdhdhd", val);
        return prefs.commit();
    }
}
