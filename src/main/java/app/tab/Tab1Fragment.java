/*
 * Shows the first tab, a native ad slot and a live waveform of the output mix. refresh checks
 * RECORD_AUDIO, creates the WaveView once and colours it, then replaces any running Visualizer
 * with a new one. Each waveform capture goes to WaveView.update, which redraws the view.
 * onDestroyView releases the Visualizer and drops the view references, so a later refresh returns
 * early until the view is created again.
 */
package app.tab;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.midaza.bassbooster.R;

import app.ads.AdViews;
import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.ui.ads.NativeAdFragment;

/**
 * First tab: a waveform visualizer of the output mix, drawn in the stored visualizer colour.
 */
public class Tab1Fragment extends NativeAdFragment {
    private FrameLayout visualizerContainer;
    private WaveView waveView;
    private Visualizer visualizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_1, container, false);
        // Sets up the parent's ad views on this layout before the native ad is loaded into it.
        super.initAdViews(v);
        // Setting a listener, even an empty one, makes the background clickable, so touches on it
        // are consumed here instead of reaching the views behind.
        v.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        visualizerContainer = v.findViewById(R.id.visualizerContainer);
        try {
            AdViews.loadNativeAdWithFallback(v.findViewById(R.id.lnNative), getLifecycleActivity(), true);
        } catch (Exception e) {
        }
        return v;
    }

    /**
     * Restarts the visualizer when RECORD_AUDIO is granted; otherwise, if request is true, asks
     * MainActivity to request it.
     */
    public void refresh(boolean request) {
        // Returns early when there is no view or no host activity, for example after onDestroyView
        // has cleared the container.
        if (visualizerContainer == null || getLifecycleActivity() == null) {
            return;
        }
        if (!AppUtils.hasPermission(getLifecycleActivity(), Manifest.permission.RECORD_AUDIO)) {
            if (request) {
                // Sends the request as a broadcast with the action and the extra both named
                // "request_audio"; the tab stays without a visualizer until a later refresh finds
                // the permission granted.
                getLifecycleActivity().sendBroadcast(new Intent("request_audio").putExtra("request_audio", true));
            }
            return;
        }
        // The view is added only once; later refreshes reuse it and only recolour it.
        if (waveView == null) {
            waveView = new WaveView(getLifecycleActivity());
            visualizerContainer.addView(waveView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        waveView.paint.setColor(PreferenceStore.getVisualizerColor(getLifecycleActivity()));
        // Releasing first means repeated refreshes never leave an older Visualizer capturing.
        releaseVisualizer();
        // The listener holds this local, so clearing the waveView field later does not make it see
        // null.
        final WaveView view = waveView;
        try {
            // Session 0 attaches the Visualizer to the output mix rather than to a single player.
            visualizer = new Visualizer(0);
            // 1024 where no capture size range is reported.
            int[] range = Visualizer.getCaptureSizeRange();
            // range[1] is the largest capture size supported.
            visualizer.setCaptureSize(range != null ? range[1] : 1024);
            // Captures only the waveform, at half the maximum capture rate.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer vis, byte[] waveform, int samplingRate) {
                    view.update(waveform);
                }

                @Override
                public void onFftDataCapture(Visualizer vis, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            // Enabled only after the size and listener are set; any failure in these steps is
            // printed, and the tab stays without a waveform.
            visualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The Visualizer is released before the references are cleared, so no capture keeps
        // running for a view that is gone.
        releaseVisualizer();
        waveView = null;
        visualizerContainer = null;
        super.onDestroyView();
    }

    /** Draws the last captured waveform (unsigned 8-bit samples) as connected lines. */
    static class WaveView extends View {
        /**
         * The colour is set from refresh; the width is fixed at 2 dp in the constructor.
         */
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        byte[] bytes;

        WaveView(Context context) {
            super(context);
            paint.setStrokeWidth(AppUtils.dpToPx(context, 2));
        }

        void update(byte[] waveform) {
            // Keeps its own copy of the samples, which onDraw reads later on the UI thread.
            bytes = waveform.clone();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // At least two samples are needed to draw one segment.
            if (bytes == null || bytes.length < 2) {
                return;
            }
            float w = getWidth(), h = getHeight();
            // Each segment between neighbouring samples takes four floats; for example, 1024
            // samples give 1023 segments and 4092 floats.
            float[] pts = new float[(bytes.length - 1) * 4];
            for (int i = 0; i < bytes.length - 1; i++) {
                pts[i * 4] = w * i / (bytes.length - 1);
                // Adding 128 and casting back to byte centres the unsigned sample on zero, so
                // unsigned 128 lands at mid height, 0 at the top and 255 near the bottom.
                pts[i * 4 + 1] = h / 2 + ((byte) (bytes[i] + 128)) * (h / 2) / 128;
                pts[i * 4 + 2] = w * (i + 1) / (bytes.length - 1);
                pts[i * 4 + 3] = h / 2 + ((byte) (bytes[i + 1] + 128)) * (h / 2) / 128;
            }
            canvas.drawLines(pts, paint);
        }
    }
}
