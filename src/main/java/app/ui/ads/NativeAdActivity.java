/*
 * Base activity that hides its native ad containers when an ads_showing broadcast arrives. It
 * shows them again on ads_dismiss unless PreferenceStore.isBcerEnabled returns true. initAdViews
 * looks up the containers and builds and registers the receiver, and onDestroy unregisters it.
 * When the window gains focus, the decor view captured in initAdViews gets sticky immersive flags
 * that hide the navigation bar.
 */
package app.ui.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.bassbooster.R;

import app.ads.PreferenceStore;

public class NativeAdActivity extends AppCompatActivity {

    LinearLayout nativeLayout;
    LinearLayout nativeLayout1;
    LinearLayout nativeLayout2;
    LinearLayout nativeLayout3;

    BroadcastReceiver adsReceiver;
    private View decorView;
    boolean decorViewEnabled = true;

    /**
     * Call this after the content view is set, because the lookups return null for IDs that are
     * not in the inflated layout. Each container is null-checked before use, so a layout lacking
     * some of them still works.
     */
    public void initAdViews() {

        if (decorViewEnabled) {
            decorView = getWindow().getDecorView();
        }
        nativeLayout = findViewById(R.id.lnNative);
        nativeLayout1 = findViewById(R.id.lnNative1);
        nativeLayout2 = findViewById(R.id.lnNative2);

        adsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The ads_dismiss branch reads the preference on each broadcast, so a change to it
                // takes effect without registering the receiver again.
                if (intent.getAction().equals("ads_showing")) {
                    if (nativeLayout != null) {
                        nativeLayout.setVisibility(View.GONE);
                    }
                    if (nativeLayout1 != null) {
                        nativeLayout1.setVisibility(View.GONE);
                    }
                    if (nativeLayout2 != null) {
                        nativeLayout2.setVisibility(View.GONE);
                    }
                    if (nativeLayout3 != null) {
                        nativeLayout3.setVisibility(View.GONE);
                    }
                } else if (intent.getAction().equals("ads_dismiss") &&
                        !PreferenceStore.isBcerEnabled(context)) {
                    if (nativeLayout != null) {
                        nativeLayout.setVisibility(View.VISIBLE);
                    }
                    if (nativeLayout1 != null) {
                        nativeLayout1.setVisibility(View.VISIBLE);
                    }
                    if (nativeLayout2 != null) {
                        nativeLayout2.setVisibility(View.VISIBLE);
                    }
                    if (nativeLayout3 != null) {
                        nativeLayout3.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ads_showing");
        filter.addAction("ads_dismiss");
        registerReceiver(adsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when initAdViews was never called, since
        // unregistering a receiver that was never registered throws.
        if (adsReceiver != null) unregisterReceiver(adsReceiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                // Any exception here is ignored, including the one thrown when decorView was never
                // set because decorViewEnabled was false or initAdViews was not called.
                decorView.setSystemUiVisibility(getSystemUiFlags());
            } catch (Exception e) {
            }
        }
    }

    public int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }
}
