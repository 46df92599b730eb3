/*
 * Draws a rotary dial from stacked image layers and turns drags on it into a progress value from 0
 * to 99. A GestureDetector feeds onScroll, which converts the touch point to an angle with 0 at
 * the top and growing clockwise. onScroll skips an 80-degree dead zone at the bottom, rotates the
 * progress and indicator layers, and reports progress to the RotorListener. setRotorPercentage
 * does the reverse, placing 0 to 100 on the same arc. setState swaps the layer images and turns
 * dragging on or off.
 */
package ui.rotor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ads.AppUtils;

/**
 * Each layer is its own ImageView stacked in this RelativeLayout, all centered and boxed to the
 * width and height passed to the constructor.
 */
public class RotorView extends RelativeLayout implements GestureDetector.OnGestureListener {

    private ImageView backgroundView;

    private ImageView progressView;

    private ImageView stateView;

    private ImageView indicatorView;

    private RotorListener listener;

    /**
     * Mirrors the last setState call; drags move the dial only while it is true.
     */
    private boolean active = false;

    private GestureDetector gestureDetector;
    private float downAngle;
    private float upAngle;
    /**
     * Used as the rotation pivot: the layers turn around width / 2, height / 2.
     */
    private int rotorWidth;
    private int rotorHeight;

    private Bitmap backgroundBitmap;
    private Bitmap progressBitmap;
    private Bitmap stateOffBitmap;
    private Bitmap stateOnBitmap;

    private Bitmap indicatorOnBitmap;
    private Bitmap indicatorOffBitmap;

    public RotorView(Context context, int backgroundId, int indicatorOnID, int indicatorOffID, int progressId, int stateOffId, int stateOnId, int coverId, int width, int height) {
        super(context);

        rotorWidth = width;
        rotorHeight = height;

        Bitmap aBackgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
                backgroundId);

        // The background gets its own factors, so it always ends up width by height; for example,
        // a 1000-pixel-wide image with a width of 500 scales by 0.5.
        float scaleWidth = ((float) width) / aBackgroundBitmap.getWidth();
        float scaleHeight = ((float) height) / aBackgroundBitmap.getHeight();
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // RECREATE THE NEW BITMAP
        backgroundBitmap = Bitmap.createBitmap(aBackgroundBitmap, 0, 0, aBackgroundBitmap.getWidth(), aBackgroundBitmap.getHeight(), matrix, true);

        backgroundView = new ImageView(context);
        backgroundView.setImageBitmap(backgroundBitmap);
        LayoutParams backgroundParams = new LayoutParams(width, height);
        backgroundParams.addRule(CENTER_IN_PARENT);
        addView(backgroundView, backgroundParams);

        Bitmap progressBitmapTmp = BitmapFactory.decodeResource(context.getResources(),
                progressId);

        Bitmap stateOffBitmapTmp = BitmapFactory.decodeResource(context.getResources(),
                stateOffId);

        Bitmap stateOnBitmapTmp = BitmapFactory.decodeResource(context.getResources(),
                stateOnId);


        Bitmap indicatorOnBitmapTmp = BitmapFactory.decodeResource(context.getResources(),
                indicatorOnID);

        Bitmap indicatorOffBitmapTmp = BitmapFactory.decodeResource(context.getResources(),
                indicatorOffID);

        // The factors come from the progress image only, so the other four bitmaps end up at width
        // x height only if they share its pixel size.
        matrix = new Matrix();
        matrix.postScale(width / ((float) progressBitmapTmp.getWidth()), height / ((float) progressBitmapTmp.getHeight()));

        progressBitmap = Bitmap.createBitmap(progressBitmapTmp, 0, 0, progressBitmapTmp.getWidth(), progressBitmapTmp.getHeight(), matrix, true);
        stateOffBitmap = Bitmap.createBitmap(stateOffBitmapTmp, 0, 0, stateOffBitmapTmp.getWidth(), stateOffBitmapTmp.getHeight(), matrix, true);
        stateOnBitmap = Bitmap.createBitmap(stateOnBitmapTmp, 0, 0, stateOnBitmapTmp.getWidth(), stateOnBitmapTmp.getHeight(), matrix, true);

        indicatorOnBitmap = Bitmap.createBitmap(indicatorOnBitmapTmp, 0, 0, indicatorOnBitmapTmp.getWidth(), indicatorOnBitmapTmp.getHeight(), matrix, true);
        indicatorOffBitmap = Bitmap.createBitmap(indicatorOffBitmapTmp, 0, 0, indicatorOffBitmapTmp.getWidth(), indicatorOffBitmapTmp.getHeight(), matrix, true);

        progressView = new ImageView(context);
        progressView.setImageBitmap(progressBitmap);

        LayoutParams layerParams = new LayoutParams(width, height);
        layerParams.addRule(CENTER_IN_PARENT);

        indicatorView = new ImageView(context);
        indicatorView.setImageBitmap(indicatorOnBitmap);

        stateView = new ImageView(context);
        stateView.setImageBitmap(stateOnBitmap);

        // Add order is draw order: background, progress, state, cover, and the indicator on top.
        addView(progressView, layerParams);
        addView(stateView, layerParams);

        ImageView coverImageView = new ImageView(context);
        // The cover is not pre-scaled; its ImageView fits the resource into the width-by-height
        // box with its default scale type.
        coverImageView.setImageResource(coverId);
        LayoutParams coverSizeParams = new LayoutParams(width, height);
        coverSizeParams.addRule(CENTER_IN_PARENT);
        addView(coverImageView, coverSizeParams);

        // The indicator reuses the cover's layout params, so it sits in the same centered box,
        // above every other layer.
        addView(indicatorView, coverSizeParams);

        // Touches reach the detector through onTouchEvent, with this view as its listener.
        gestureDetector = new GestureDetector(getContext(), this);
    }

    public void setState(boolean state) {
        active = state;
        // When off, the progress layer shows the background image instead of the progress image.
        progressView.setImageBitmap(state ? progressBitmap : backgroundBitmap);
        stateView.setImageBitmap(state ? stateOnBitmap : stateOffBitmap);
        indicatorView.setImageBitmap(state ? indicatorOnBitmap : indicatorOffBitmap);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes the detector consume ACTION_DOWN, so this view keeps receiving the
        // move events that drive onScroll.
        downAngle = angleOf(1 - e.getX() / getWidth(), 1 - e.getY() / getHeight());
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        upAngle = angleOf(1 - e.getX() / getWidth(), 1 - e.getY() / getHeight());

        if (!Float.isNaN(downAngle) && !Float.isNaN(upAngle)) {
            Math.abs(upAngle - downAngle);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Uses only the current point e2, so the dial jumps to under the finger rather than
        // turning by the drag distance.
        if (active) {
            float angle = angleOf(1 - e2.getX() / getWidth(), 1 - e2.getY() / getHeight());
            if (!Float.isNaN(angle)) {
                float scaleAngle = angle;
                // Negative angles are shifted into 0 to 360 for the dead-zone test; for example,
                // -30 becomes 330.
                if (scaleAngle < 0) {
                    scaleAngle = 360 + angle;
                }
                // Points from 140 to 220 degrees, the bottom of the dial, are ignored and return
                // false.
                if (scaleAngle > 220 || scaleAngle < 140) {
                    setRotorPosAngle(scaleAngle);

                    // Progress uses the raw angle, which here lies between -140 and 140: -140 maps
                    // to 0, the top (0) to 50, and 139 to 279 / 2.8 = 99.6, truncated to 99.
                    float scaleProgress = (angle + 140);
                    AppUtils.logDebug("+++++++++ scaaleProgress: " + scaleProgress);
                    int progress = (int) (scaleProgress / 2.8f);

                    if (listener != null) {
                        listener.onProgress(progress);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets the first say; only events it does not consume fall through to
        // RelativeLayout's own handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setRotorPercentage(int percentage) {
        // For example, percentage 30 gives 84 - 140 = -56, which is shifted to 304 to pass
        // setRotorPosAngle's dead-zone check and then turned back to -56. Percentage 0 gives 220
        // and 100 gives 140, the two ends of the arc.
        int angle = (int) (percentage * 2.8f) - 140;
        if (angle < 0)
            angle = 360 + angle;
        setRotorPosAngle(angle);
    }

    public void setRotorPosAngle(float angle) {
        // Angles strictly between 140 and 220 leave the dial where it was; 140 and 220 themselves
        // are allowed.
        if (angle < 220 && angle > 140)
            return;
        // Angles past 180 are rewritten as the equal negative angle; for example, 304 becomes -56.
        if (angle > 180) {
            angle = angle - 360;
        }

        Matrix matrix = new Matrix();
        // The image matrix takes effect only with ScaleType.MATRIX. Only the progress and indicator
        // layers rotate; state and cover stay fixed.
        progressView.setScaleType(ImageView.ScaleType.MATRIX);
        indicatorView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.postRotate(angle, rotorWidth / 2, rotorHeight / 2);

        progressView.setImageMatrix(matrix);
        indicatorView.setImageMatrix(matrix);
    }

    private float angleOf(float x, float y) {
        // Callers pass 1 - x / width and 1 - y / height, so the top center gives 0, the right edge
        // +90, the left edge -90 and the bottom ±180.
        return (float) -Math.toDegrees(Math.atan2(x - 0.5f, y - 0.5f));
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(RotorListener aListener) {
        listener = aListener;
    }

    public boolean getState() {
        return active;
    }

    /**
     * Gets drag progress from 0 to 99 on each accepted scroll step; setRotorPercentage never calls
     * it.
     */
    interface RotorListener {

        void onProgress(int value);
    }
}
