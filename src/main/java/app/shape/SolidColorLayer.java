package app.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;

/**
 * Layer drawn with one animated color. A color filter from a value callback can be applied on top
 * of it.
 */
public class SolidColorLayer extends BaseLayer {

    private final n1.AnimationHost animationHost;
    private final i1.BaseAnimation<Integer, Integer> colorAnimation;

    private i1.BaseAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final String name;
    private final boolean hidden;

    public SolidColorLayer(LottieDrawable lottieDrawable, n1.AnimationHost animationHost, m1.RectData layerModel) {
        super(lottieDrawable, animationHost, layerModel.getLineCap().toPaintCap(), layerModel.getLineJoin().toPaintJoin(), layerModel.getMiterLimit(), layerModel.getOpacity(), layerModel.getWidth(), layerModel.getDashPattern(), layerModel.getDashOffset());

        this.animationHost = animationHost;
        name = layerModel.getName();
        hidden = layerModel.isHidden();

        colorAnimation = layerModel.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        animationHost.addAnimation(colorAnimation);
    }

    @Override
    public <T> void addValueCallback(T property, s1.ValueCallback<T> callback) {
        // The base class handles its properties first. Here only the color key and the
        // color-filter key are intercepted.
        super.addValueCallback(property, callback);
        if (property == f1.j_2.b) {
            colorAnimation.setValueCallback((s1.ValueCallback<Integer>) callback);
        } else if (property == f1.j_2.C) {
            // Any earlier filter animation is unregistered before it is replaced or dropped.
            if (colorFilterAnimation != null) {
                animationHost.removeAnimation(colorFilterAnimation);
            }
            // A null callback removes the filter animation, so drawLayer stops setting a filter on
            // the paint.
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new i1.ValueCallbackAnimation<>(callback);
                colorFilterAnimation.addUpdateListener(this);
                animationHost.addAnimation(colorAnimation);
            }
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden layer draws nothing, not even the base layer's drawing.
        if (hidden) {
            return;
        }
        // This cast requires the model's color animation to be an i1.ColorAnimation.
        paint.setColor(((i1.ColorAnimation) colorAnimation).getIntValue());
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        super.drawLayer(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return name;
    }
}
