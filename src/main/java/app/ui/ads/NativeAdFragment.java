/*
 * Fragment counterpart of the native ad activity: it finds the ad containers inside a given parent
 * view and registers a receiver on the host activity. That receiver hides the containers on
 * ads_showing and shows them on ads_dismiss unless PreferenceStore.isBcerEnabled returns true.
 * onDestroyView unregisters the receiver from the same host.
 */
package app.ui.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.midaza.bassbooster.R;

import app.ads.PreferenceStore;

public class NativeAdFragment extends Fragment {
    LinearLayout nativeLayout;
    LinearLayout nativeLayout1;
    LinearLayout nativeLayout2;
    LinearLayout nativeLayout3;
    BroadcastReceiver adsReceiver;

    /**
     * The fragment must be attached, because registration goes through the host activity. Pass the
     * fragment's inflated view so the lookups find the containers.
     */
    public void initAdViews(View parent) {
        nativeLayout = parent.findViewById(R.id.lnNative);
        nativeLayout1 = parent.findViewById(R.id.lnNative1);
        nativeLayout2 = parent.findViewById(R.id.lnNative2);

        adsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every container is null-checked, so a parent view missing any of these IDs only
                // skips that container.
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
        getLifecycleActivity().registerReceiver(adsReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with registering in initAdViews, so a fragment whose view is
        // recreated must call initAdViews again to receive the broadcasts.
        if (adsReceiver != null) getLifecycleActivity().unregisterReceiver(adsReceiver);
    }

    // The activity this fragment is attached to, or null while detached.
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

}
