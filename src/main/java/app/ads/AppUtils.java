/*
 * Static helpers used across the app's screens. They build and fire intents for store pages, other
 * apps, email feedback, sharing and system settings, and they answer device questions about
 * installed packages, network, permissions and screen size. The theme index saved by
 * PreferenceStore.getThemeColor goes through getThemeColorRes to become a color resource, which
 * setStatusBarTheme and the permission dialog's settings button turn into an actual color. The two
 * dialog builders inflate their layouts, fill an lnNative container through
 * AdViews.loadNativeAdWithFallback, wire the button listeners and show the dialog at once. Apart
 * from one constant path, the class keeps no state.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.midaza.bassbooster.R;
import com.midaza.bassbooster.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    public static final String musicFolderPath = "/sdcard/Zing MP3";

    public static void openUrlOrStore(Context context, String url) {
        Intent intent;
        if (url.contains("https://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } else {
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Uses the same market-then-web fallback as openUrlOrStore, but for a publisher search. The
     * web form is the PLAY_STORE_DEV_URL string resource with devId appended directly, so that
     * resource must end where the id belongs.
     */
    public static void openDeveloperStore(Context context, String devId) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
                    + devId));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.PLAY_STORE_DEV_URL) + devId));
            context.startActivity(intent);
        }
    }

    /**
     * Prefers a mailto ACTION_SENDTO intent, which only email apps answer, and returns it if at
     * least one activity resolves. Otherwise it returns a chooser over a plain-text ACTION_SEND
     * carrying the same address, subject and body as extras. Either way the caller must start the
     * result, as sendFeedback does.
     */
    public static Intent createFeedbackIntent(Context context) {
        String emailSend = context.getString(R.string.EMAIL_DEVELOPER);
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // Each part goes through Uri.encode so that spaces and the colon in the body do not break
        // the mailto query; for example, the subject becomes FeedBack%20from%20Android.
        emailIntent.setData(Uri.parse("mailto:" + Uri.encode(emailSend) + "?subject=" + Uri.encode("FeedBack from Android") + "&body=" + Uri.encode("Content : ")));

        if (!context.getPackageManager().queryIntentActivities(emailIntent, 0).isEmpty()) {
            return emailIntent;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL is read as a String array, so even a single address is wrapped in one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailSend});
        intent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack from Android");
        intent.putExtra(Intent.EXTRA_TEXT, "Content : ");
        return Intent.createChooser(intent, "send feedback for developer");
    }

    /**
     * Formats the current moment with the given pattern in the default locale and time zone. An
     * invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException. A new
     * formatter is built on each call, so no instance is shared between threads.
     */
    public static String formatDate(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Maps the stored theme index to a color resource: 1 to 7 select color_theme_1 to
     * color_theme_7, and every other value, including 0, 8 and negatives, falls to color_theme_8.
     * With nothing stored, PreferenceStore returns 2, so the result is color_theme_2. The
     * preference is read again for each comparison.
     */
    public static int getThemeColorRes(Context context) {
        int res;
        if (PreferenceStore.getThemeColor(context) == 1) {
            res = R.color.color_theme_1;
        } else if (PreferenceStore.getThemeColor(context) == 2) {
            res = R.color.color_theme_2;
        } else if (PreferenceStore.getThemeColor(context) == 3) {
            res = R.color.color_theme_3;
        } else if (PreferenceStore.getThemeColor(context) == 4) {
            res = R.color.color_theme_4;
        } else if (PreferenceStore.getThemeColor(context) == 5) {
            res = R.color.color_theme_5;
        } else if (PreferenceStore.getThemeColor(context) == 6) {
            res = R.color.color_theme_6;
        } else if (PreferenceStore.getThemeColor(context) == 7) {
            res = R.color.color_theme_7;
        } else {
            res = R.color.color_theme_8;
        }
        return res;
    }

    /**
     * Returns today as a ten-character, zero-padded year-month-day string in the device time zone.
     * Two such strings are equal exactly when the day is the same.
     */
    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * Any exception from the lookup, not only NameNotFoundException, is treated as not installed.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. If the service
     * lookup yields null, the resulting exception is caught and the answer is false. The active
     * network is read twice, once for each test.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any exception thrown by the permission check counts as not granted.
     */
    public static boolean hasPermission(Context context, String perm) {
        try {
            return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false when the package has no launch intent or when starting it throws for any
     * reason. Returns true once startActivity returns without error.
     */
    public static boolean launchApp(Context c, String pkg) {
        PackageManager pm = c.getPackageManager();
        try {
            Intent appStartIntent = pm.getLaunchIntentForPackage(pkg);
            if (null != appStartIntent) {
                appStartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                c.startActivity(appStartIntent);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
     * setStatusBarColor to take effect. The color comes from the saved theme through
     * getThemeColorRes.
     */
    public static void setStatusBarTheme(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(activity, AppUtils.getThemeColorRes(activity)));
    }

    /**
     * color is a color resource id, not an ARGB value, because it is resolved through
     * ContextCompat.getColor.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
    }

    /**
     * The gradient runs diagonally from the text's top-left corner to the point (text width, text
     * size). The three colors are spaced evenly because positions is null, and CLAMP repeats the
     * end colors beyond those bounds. The width is measured once, so the shader has to be applied
     * again after the text changes. Any exception leaves the text as it was.
     */
    public static void applyGradientText(TextView txt) {
        try {
            float width = txt.getPaint().measureText(txt.getText().toString());
            Shader textShader = new LinearGradient(0, 0, width, txt.getTextSize(),
                    new int[]{
                            Color.parseColor("#E32E67"),
                            Color.parseColor("#3497DA"),
                            Color.parseColor("#FFAF39")
                    },
                    null, Shader.TileMode.CLAMP);
            txt.getPaint().setShader(textShader);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Opens a chooser with a plain-text share. Its subject is the app's label resource and its
     * body is a space followed by a store web link built from this package name.
     */
    public static void shareApp(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(stringId));
        String text =  "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, " " + text);
        context.startActivity(Intent.createChooser(sendIntent, "Share Appp"));
    }

    /**
     * Shows a cancelable dialog. OK dismisses it and hands the activity to openMainActivity with
     * canBack false. The second button opens the system audio-effect control panel if an activity
     * resolves for it; otherwise it does nothing and leaves the dialog open. The toast appears
     * only when building or starting that intent throws.
     */
    public static void showAudioEffectErrorDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_error_equalizer, null);
        TextView tvOk  = view.findViewById(R.id.tvOk);
        TextView tvTryAgainChooseAnother = view.findViewById(R.id.tvTryWithDefault);
        LinearLayout frBannerErrorExample = view.findViewById(R.id.lnNative);
        AdViews.loadNativeAdWithFallback(frBannerErrorExample, activity, true);
        builder.setCancelable(true);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.openMainActivity(activity, false);
            }
        });
        tvTryAgainChooseAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    if ((intent.resolveActivity(activity.getPackageManager()) != null)){
                        activity.startActivity(intent);
                    }
                } catch (Exception e){
                    AppUtils.showToast(activity, "No Audio Effect found", true);
                }
            }
        });
        dialog.show();
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps are ignored and only the
     * later button or the settings button closes it. The settings button is tinted with the theme
     * color. It opens this app's details page in system settings, where the user can grant the
     * permission by hand, and then dismisses the dialog.
     */
    public static void showPermissionDialog(final Activity activity, String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_request_permission, null);
        TextView tvTitleDialogPermission =  view.findViewById(R.id.tvTitleDialogPermission);
        TextView tvMessageDialogPermission =  view.findViewById(R.id.tvMessageDialogPermission);
        TextView tvGoToSettingDialogPermission =  view.findViewById(R.id.tvGoToSettingDialogPermission);
        tvGoToSettingDialogPermission.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, AppUtils.getThemeColorRes(activity))));
        TextView tvLaterDialogPermission =  view.findViewById(R.id.tvLaterDialogPermission);
        LinearLayout frBannerPerExample = view.findViewById(R.id.lnNative);

        AdViews.loadNativeAdWithFallback(frBannerPerExample, activity, true);

        tvTitleDialogPermission.setText(title);
        tvMessageDialogPermission.setText(message);

        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        tvLaterDialogPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvGoToSettingDialogPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds package:<own package name>, the data form
                // ACTION_APPLICATION_DETAILS_SETTINGS expects in order to open this app's page.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showToast(Context context, String msg, boolean isShort) {
        if (isShort) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scales by the display density and adds 0.5 before truncating, so positive values round to
     * the nearest pixel. For example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which
     * truncates to 26.
     */
    public static int dpToPx(Context context, int dp) {
        float density = getDensity(context);
        return (int) (dp * density + 0.5f);
    }

    public static void sendFeedback(Context context) {
        context.startActivity(createFeedbackIntent(context));
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Masks out the size bits of screenLayout. LARGE and XLARGE screens return true; small, normal
     * and undefined sizes return false.
     */
    public static boolean isLargeScreen(Context ctx) {
        int screenSize = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Every message is logged at debug level under the single tag myLog.
     */
    public static void logDebug(String message) {
        Log.d("myLog", message);
    }

    /**
     * Delegates entirely to MainActivity.showInterstitialAd with the same two arguments.
     */
    public static void openMainActivity(Activity activity, boolean canBack){
        MainActivity.showInterstitialAd(activity, canBack);
    }

}
