/*
 * Draws a layered knob and turns finger drags into a percent from 0 to 99. The constructor scales
 * the bitmaps to the given size and stacks background, progress, state, cover and indicator views.
 * Touches pass through a GestureDetector. While the state is on, onScroll turns the finger
 * position into an angle, rotates the progress and indicator layers through setRotorPosAngle and
 * reports the percent to RotorListener. setRotorPercentage runs the same mapping backward for a
 * stored percent, and setState swaps the on and off bitmaps.
 */
package app.jaldera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ads.AppUtils;

public class RotorView extends RelativeLayout implements GestureDetector.OnGestureListener {
    private ImageView backgroundView, progressView, indicatorView,stateView;
    /**
     * Set only by setState; drags move the knob only while it is true.
     */
    private boolean rotating = false;
    /**
     * Target pixel size of every layer; its centre is the rotation pivot.
     */
    private int width, height;
    private Bitmap backgroundBitmap;
    private Bitmap progressBitmap, stateOffBitmap, stateOnBitmap, indicatorOnBitmap, indicatorOffBitmap;
    private GestureDetector gestureDetector;
    private float downAngle, upAngle;
    private RotorListener listener;

    public RotorView(Context context, int backgroundRes, int indicatorOnRes,
                     int indicatorOffRes, int progressRes, int stateOffRes, int stateOnRes, int coverRes, int _width, int _height) {
        super(context);

        width = _width;
        height = _height;

        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), backgroundRes);

        // The background is stretched separately on each axis to exactly width by height.
        float wRatio = (float) width / (float) srcBitmap.getWidth();
        float hRatio = (float) height / (float) srcBitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(wRatio, hRatio);
        Bitmap resizedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

        backgroundView = new ImageView(context);
        backgroundView.setImageBitmap(resizedBitmap);
        backgroundBitmap = resizedBitmap;

        LayoutParams vlp = new LayoutParams(width, height);
        vlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(backgroundView, vlp);

        Bitmap indicatorOn = BitmapFactory.decodeResource(context.getResources(), indicatorOnRes);
        Bitmap indicatorOff = BitmapFactory.decodeResource(context.getResources(), indicatorOffRes);
        Bitmap progress = BitmapFactory.decodeResource(context.getResources(), progressRes);
        Bitmap stateOff = BitmapFactory.decodeResource(context.getResources(), stateOffRes);
        Bitmap stateOn = BitmapFactory.decodeResource(context.getResources(), stateOnRes);


        // The remaining layers all use the ratio from the progress bitmap, so they reach width by
        // height only if their source size matches it.
        wRatio = (float) width / (float) progress.getWidth();
        hRatio = (float) height / (float) progress.getHeight();

        matrix = new Matrix();
        matrix.postScale(wRatio, hRatio);
        Bitmap indicatorOn1 = Bitmap.createBitmap(indicatorOn, 0, 0, indicatorOn.getWidth(),
                indicatorOn.getHeight(), matrix, true);
        Bitmap indicatorOff1 = Bitmap.createBitmap(indicatorOff, 0, 0, indicatorOff.getWidth(),
                indicatorOff.getHeight(), matrix, true);
        Bitmap progress1 = Bitmap.createBitmap(progress, 0, 0, progress.getWidth(),
                progress.getHeight(), matrix, true);
        Bitmap stateOff1 = Bitmap.createBitmap(stateOff, 0, 0, stateOff.getWidth(),
                stateOff.getHeight(), matrix, true);
        Bitmap stateOn1 = Bitmap.createBitmap(stateOn, 0, 0, stateOn.getWidth(),
                stateOn.getHeight(), matrix, true);

        progressBitmap = progress1;
        stateOffBitmap = stateOff1;
        stateOnBitmap = stateOn1;
        indicatorOnBitmap = indicatorOn1;
        indicatorOffBitmap = indicatorOff1;

        progressView = new ImageView(context);
        progressView.setImageBitmap(progressBitmap);
        vlp = new LayoutParams(width, height);
        vlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        indicatorView = new ImageView(context);
        indicatorView.setImageBitmap(indicatorOnBitmap);

        stateView = new ImageView(context);
        stateView.setImageBitmap(stateOnBitmap);

        // Views added later are drawn on top; cover and indicator are centred like the others.
        addView(progressView, vlp);
        addView(stateView, vlp);
        ImageView coverView = new ImageView(context);
        coverView.setImageResource(coverRes);
        LayoutParams params = new LayoutParams(_width, _height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(coverView,params);
        addView(indicatorView, params);

        // The detector calls this view's OnGestureListener methods from onTouchEvent.
        gestureDetector = new GestureDetector(getContext(), this);
    }

    public void setState(boolean rotating) {
        this.rotating = rotating;
        // When off, the progress layer shows the plain background, hiding the progress art.
        progressView.setImageBitmap(rotating ? progressBitmap : backgroundBitmap);
        stateView.setImageBitmap(rotating ? stateOnBitmap : stateOffBitmap);
        indicatorView.setImageBitmap(rotating ? indicatorOnBitmap : indicatorOffBitmap);

    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true lets onTouchEvent report the down event as consumed, so the view receives
        // the rest of the gesture.
        downAngle = angleOf((1 - (event.getX() / (float) getWidth())),  (1 - (event.getY() / (float) getHeight())));
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        upAngle = angleOf(
                (1 - (event.getX() / (float) getWidth())),
                (1 - (event.getY() / (float) getHeight())));

        if (!Float.isNaN(downAngle)
                && !Float.isNaN(upAngle)) {
            Math.abs(upAngle - downAngle);
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // While off, false is returned and the event goes on to RelativeLayout's default handling.
        if (rotating) {
            float now = angleOf(
                    (1 - (e2.getX() / (float) getWidth())),
                    (1 - (e2.getY() / (float) getHeight())));
            if (!Float.isNaN(now)) {
                float deg;
                // Negative angles are moved into 0 to 360, so -90 becomes 270.
                if (now < 0) {
                    deg = 360 + now;
                } else {
                    deg = now;
                }
                float pos = deg;
                // Angles from 140 to 220, the bottom of the dial, are a dead zone and are ignored.
                if ((pos > 220) || (pos < 140)) {
                    setRotorPosAngle(deg);

                    // Angles from -140 to 140 map onto 0 to 280, i.e. 0 to 100 percent
                    float scaledProgress = now + 140;
                    AppUtils.logDebug("+++++++++ scaaleProgress: " + scaledProgress);
                    // Truncation yields 0 to 99: now 0 gives 140 / 2.8 = 50, and now 139 gives 279
                    // / 2.8 = 99.6, reported as 99. Exactly 140 would give 100, but this branch
                    // excludes it.
                    int thisProg = (int) (scaledProgress / 2.8f);
                    if (listener != null)
                        listener.onProgress(thisProg);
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
    public boolean onTouchEvent(MotionEvent event) {

        // Falls back to RelativeLayout handling when the detector does not consume the event.
        if (gestureDetector.onTouchEvent(event))
            return true;
        else
            return super.onTouchEvent(event);
    }

    public void setRotorPosAngle(float deg) {
        // Only angles outside the 140 to 220 dead zone are drawn; pos turns 220 to 360 back into
        // -140 to 0 before rotating about the centre.
        if ((deg >= 220) || (deg <= 140)) {
            float pos = deg > 180 ? (deg - 360) : deg;
            Matrix matrix = new Matrix();
            progressView.setScaleType(ImageView.ScaleType.MATRIX);
            indicatorView.setScaleType(ImageView.ScaleType.MATRIX);
            matrix.postRotate(pos, width / 2, height / 2);
            progressView.setImageMatrix(matrix);
            indicatorView.setImageMatrix(matrix);
        }
    }

    public void setRotorPercentage(int pos) {
        int now;
        // Inverse of the onScroll mapping: 0 percent gives -140, kept as 220, and 100 percent
        // gives 280 - 140 = 140.
        now = (int) (pos * 2.8f);
        now = now - 140;
        if (now < 0) {
            now = 360 + now;
        }
        setRotorPosAngle(now);
    }

    private float angleOf(float x1, float y1) {
        // Gives 0 at top centre, 90 at the right edge, -90 at the left and -180 at bottom centre.
        // For a touch at (width, height / 2), x1 is 0 and y1 is 0.5, atan2(-0.5, 0) is -90, and
        // negation makes it 90.
        return -(float) Math.toDegrees(Math.atan2(x1 - .5f, y1 - .5f));
    }

    public void setRotorListener(RotorListener rl) {
        listener = rl;
    }

    interface RotorListener {
        /**
         * pos is the percent from onScroll, from 0 to 99.
         */
        void onProgress(int pos);
    }

    public boolean getState() {
        return rotating;
    }
}
