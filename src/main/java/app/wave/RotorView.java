/*
 * Builds a rotary knob from centered image layers scaled to a given width and height, and turns
 * drags into progress values for a ProgressListener. Touches go to a GestureDetector, and onScroll
 * turns the finger position into an angle clockwise from straight up. It ignores a dead zone at
 * the bottom, rotates the progress and indicator layers and reports progress, but only while the
 * state is on. setRotorPercentage runs the same angle mapping in reverse for stored levels, and
 * setState swaps each layer between its on and off images.
 */
package app.wave;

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

    private ImageView baseLayer;
    private ImageView progressLayer;
    private ImageView indicatorLayer;
    private ImageView stateLayer;

    private Bitmap baseBitmap;
    private Bitmap progressBitmap;
    private Bitmap stateOffBitmap;
    private Bitmap stateOnBitmap;
    private Bitmap indicatorOnBitmap;
    private Bitmap indicatorOffBitmap;

    private ProgressListener listener;
    private boolean state = false;
    private int rotorWidth;
    private int rotorHeight;

    /**
     * Takes a drawable resource id for each layer and the target size in pixels; every layer is
     * laid out at width by height and centered.
     */
    public RotorView(Context context, int resid_rotor_base, int resid_indicator_on, int resid_indicator_off, int resid_rotor_progress, int resid_state_off,
                     int resid_state_on, int resid_rotor_cover, int width, int height) {
        super(context);
        rotorWidth = width;
        rotorHeight = height;

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resid_rotor_base);
        float scaleWidth = ((float) width) / bm.getWidth();
        float scaleHeight = ((float) height) / bm.getHeight();

        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);
        // The base image is stretched separately in each direction to exactly width by height,
        // with filtering.
        this.baseBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

        baseLayer = new ImageView(context);
        baseLayer.setImageBitmap(baseBitmap);

        LayoutParams rp = new LayoutParams(width, height);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(baseLayer, rp);

        Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(), resid_rotor_progress);
        Bitmap bm3 = BitmapFactory.decodeResource(context.getResources(), resid_state_off);
        Bitmap bm4 = BitmapFactory.decodeResource(context.getResources(), resid_state_on);
        Bitmap bm5 = BitmapFactory.decodeResource(context.getResources(), resid_indicator_on);
        Bitmap bm6 = BitmapFactory.decodeResource(context.getResources(), resid_indicator_off);
        // All layers after the base share one scale matrix taken from the resid_rotor_progress
        // image. The other images must have its pixel size to come out at width x height.
        scaleWidth = ((float) width) / bm2.getWidth();
        scaleHeight = ((float) height) / bm2.getHeight();

        Matrix m2 = new Matrix();
        m2.postScale(scaleWidth, scaleHeight);
        this.progressBitmap = Bitmap.createBitmap(bm2, 0, 0, bm2.getWidth(), bm2.getHeight(), m2, true);
        this.stateOffBitmap = Bitmap.createBitmap(bm3, 0, 0, bm3.getWidth(), bm3.getHeight(), m2, true);
        this.stateOnBitmap = Bitmap.createBitmap(bm4, 0, 0, bm4.getWidth(), bm4.getHeight(), m2, true);
        this.indicatorOnBitmap = Bitmap.createBitmap(bm5, 0, 0, bm5.getWidth(), bm5.getHeight(), m2, true);
        this.indicatorOffBitmap = Bitmap.createBitmap(bm6, 0, 0, bm6.getWidth(), bm6.getHeight(), m2, true);

        progressLayer = new ImageView(context);
        progressLayer.setImageBitmap(progressBitmap);

        // One parameters object is shared by the progress and state layers, and another by the
        // cover and indicator layers; all of them ask for the same centered size.
        LayoutParams layerParams = new LayoutParams(width, height);
        layerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        indicatorLayer = new ImageView(context);
        indicatorLayer.setImageBitmap(indicatorOnBitmap);

        stateLayer = new ImageView(context);
        stateLayer.setImageBitmap(stateOnBitmap);

        // Layers stack in the order they are added: base, progress, state, cover, then the indicator
        // layer on top.
        addView(progressLayer, layerParams);
        addView(stateLayer, layerParams);

        ImageView coverLayer = new ImageView(context);
        // The cover is set from its resource without prescaling; the ImageView's default scale
        // type fits it into the width by height box.
        coverLayer.setImageResource(resid_rotor_cover);
        LayoutParams coverLayerParams = new LayoutParams(width, height);
        coverLayerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(coverLayer, coverLayerParams);

        addView(indicatorLayer, coverLayerParams);

        gestureDetector = new GestureDetector(getContext(), this);
    }

    interface ProgressListener {
        void onProgress(int progress);
    }

    public void setState(boolean on) {
        this.state = on;
        // When off, the progress layer shows the base image and the state and indicator layers show
        // their off images.
        this.progressLayer.setImageBitmap(on ? this.progressBitmap : this.baseBitmap);
        this.stateLayer.setImageBitmap(on ? this.stateOnBitmap : this.stateOffBitmap);

        this.indicatorLayer.setImageBitmap(on ? this.indicatorOnBitmap : this.indicatorOffBitmap);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // Returning true makes onTouchEvent report the initial touch as handled, so the drag that
        // follows keeps coming to this view.
        downAngle = angleOf(1 - e.getX() / getWidth(), 1 - e.getY() / getHeight());
        return true;
    }

    private float downAngle;
    private float upAngle;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Dragging does nothing while the knob is off; returning false then hands the event to the
        // default handler.
        if (this.state) {
            float current_angle = angleOf(1 - e2.getX() / getWidth(), 1 - e2.getY() / getHeight());
            // A zero width or height can turn the position into NaN; such angles are skipped.
            if (!Float.isNaN(current_angle)) {
                float scale_angle = current_angle;
                if (current_angle < 0f) scale_angle += 360f;

                // Angles are brought into 0..360, and the 80 degree arc around the bottom,
                // 140..220, is a dead zone. For example, -139 becomes 221 and is accepted, while
                // -141 becomes 219 and is ignored.
                if (scale_angle > 220f || scale_angle < 140f) {
                    setRotorPosAngle(scale_angle);

                    AppUtils.logDebug("+++++++++ scaaleProgress: " + (current_angle + 140f));

                    // Accepted angles lie strictly between -140 and 140, so progress runs 0..99:
                    // near -140, the lower-left end, gives 0, straight up (0) gives 50, and 139
                    // gives 99.
                    int progress = (int) ((current_angle + 140f) / 2.8f);

                    if (this.listener != null) {
                        this.listener.onProgress(progress);
                    }
                    return true;
                }

            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        upAngle = angleOf(1 - e.getX() / getWidth(), 1 - e.getY() / getHeight());
        if ((Float.isNaN(downAngle) == false) && (Float.isNaN(upAngle) == false))
            Math.abs(upAngle - downAngle);
        return true;
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first; only events it does not consume fall
        // through to RelativeLayout's handling.
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setRotorPosAngle(float a) {
        // The angle is given as 0..360. Values strictly inside 140..220 are ignored, and values
        // above 180 become negative, e.g. 220 becomes -140. Only the progress and indicator layers rotate.
        if (a >= 220 || a <= 140) {
            if(a > 180){
                a = a - 360;
            }
            Matrix matrix = new Matrix();
            progressLayer.setScaleType(ImageView.ScaleType.MATRIX);
            indicatorLayer.setScaleType(ImageView.ScaleType.MATRIX);
            // The MATRIX scale type makes the layers draw through this matrix alone, so rotation
            // is about (rotorWidth/2, rotorHeight/2), the center of a width by height layer;
            // positive angles turn clockwise.
            matrix.postRotate(a, rotorWidth/2, rotorHeight/2);
            progressLayer.setImageMatrix(matrix);
            indicatorLayer.setImageMatrix(matrix);
        }
    }

    /**
     * Callers pass flipped fractions (1 minus position over size), so dx is positive left of
     * center and dy is positive above it. Negating atan2(dx, dy) gives degrees clockwise from
     * straight up in -180..180; for example, a touch directly above the center gives 0 and one
     * directly to the right gives 90.
     */
    private float angleOf(float x, float y) {
        float dx = x - 0.5f;
        float dy = y - 0.5f;

        double rads = Math.atan2(dx, dy);
        return (float) -Math.toDegrees(rads);
    }


    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public boolean getState() {
        return this.state;
    }

    public void setRotorPercentage(int percentage) {
        // Maps 0..100 back onto the knob's arc: 0 gives -140 and then 220, which setRotorPosAngle
        // turns back into -140, while 50 gives about 0 and 100 about 140. Values that land
        // strictly inside 140..220, such as 110, leave the knob where it is.
        int angle = (int)(percentage * 2.8f) - 140;
        if(angle < 0) angle += 360;
        setRotorPosAngle(angle);
    }
}
