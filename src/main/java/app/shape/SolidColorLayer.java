/*
 * Draws a Lottie stroke shape in a solid animated color. The stroke's cap, join, miter limit,
 * opacity, width and dash settings are passed to the BaseLayer superclass, and drawing goes
 * through its inherited paint. The color animation is registered with the host layer and this
 * layer listens to it. addValueCallback lets callers override the stroke color or attach a color
 * filter, and drawLayer applies both to the paint just before the superclass draws.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.value.LottieValueCallback;

public class SolidColorLayer extends BaseLayer {

    private final com.airbnb.lottie.model.layer.BaseLayer animationHost;
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;

    /**
     * Null until a COLOR_FILTER callback is added, and set back to null when a null callback is
     * passed for that property.
     */
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final String name;
    private final boolean hidden;

    public SolidColorLayer(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.BaseLayer animationHost, ShapeStroke layerModel) {
        super(lottieDrawable, animationHost, layerModel.getCapType().toPaintCap(), layerModel.getJoinType().toPaintJoin(), layerModel.getMiterLimit(), layerModel.getOpacity(), layerModel.getWidth(), layerModel.getLineDashPattern(), layerModel.getDashOffset());

        this.animationHost = animationHost;
        name = layerModel.getName();
        hidden = layerModel.isHidden();

        colorAnimation = layerModel.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        animationHost.addAnimation(colorAnimation);
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // The superclass sees every property first. Only STROKE_COLOR and COLOR_FILTER get extra
        // handling here.
        super.addValueCallback(property, callback);
        if (property == LottieProperty.STROKE_COLOR) {
            // The callback is installed on the color animation itself, so it shapes the value
            // drawLayer reads.
            colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            if (colorFilterAnimation != null) {
                // The previous filter animation leaves the host before it is replaced or cleared,
                // so the host never holds two filter animations from this layer.
                animationHost.removeAnimation(colorFilterAnimation);
            }
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                animationHost.addAnimation(colorFilterAnimation);
            }
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        // This cast requires the model's color animation to be a ColorKeyframeAnimation.
        paint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());
        // The filter value is read again from its callback animation on each draw.
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        // Color and filter must already be on the paint when the superclass draws with it.
        super.drawLayer(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return name;
    }
}
