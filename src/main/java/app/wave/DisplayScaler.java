/*
 * Keeps one process-wide scaler that turns sizes designed for a 720 px width into pixels for the
 * current display.
 */
package app.wave;

import android.content.Context;

/**
 * Scales lengths given for a 720 px wide screen to this screen's width. Call init before scale.
 */
public class DisplayScaler {
    private static final DisplayScaler instance = new DisplayScaler();
    /**
     * Stays 0 until init runs, and then every scale call returns 0.
     */
    private int screenWidth;

    public static DisplayScaler getInstance() {
        return instance;
    }

    public void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    // For example, 500 on a 1080 px wide screen gives 750.
    public int scale(int value) {
        // Integer arithmetic truncates; for example, 100 on a 1000 px screen gives 138.
        return screenWidth * value / 720;
    }
}
