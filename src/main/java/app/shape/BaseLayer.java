/*
 * Strokes, with a single shared Paint, the paths of the PathProvider contents that follow it in
 * its group. The constructor fixes the cap, join and miter on the paint and turns the opacity,
 * width, dash and offset values into keyframe animations. Each animation is registered with the
 * host layer and reports changes back here, which invalidates the drawable. setContents must run
 * before drawLayer, because it collects the paths to stroke. drawLayer then reads the current
 * animation values, scales them by the parent matrix and draws every collected path in one call.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes the paths of the path contents it is given with one paint, set up from the stroke's cap,
 * join, miter limit, opacity (0 to 100), width and dash pattern.
 */
public abstract class BaseLayer implements Content, BaseKeyframeAnimation.AnimationListener {
    /**
     * One paint for all strokes; drawLayer rewrites its alpha, width and path effect on every
     * draw.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LottieDrawable lottieDrawable;
    private final BaseKeyframeAnimation<?, Integer> opacityAnimation;
    private final BaseKeyframeAnimation<?, Float> widthAnimation;
    private final List<BaseKeyframeAnimation<?, Float>> dashAnimations = new ArrayList<>();
    private final BaseKeyframeAnimation<?, Float> dashOffsetAnimation;
    /**
     * Filled only by setContents; stays empty, and nothing visible is drawn, until that runs.
     */
    private final List<PathProvider> pathContents = new ArrayList<>();
    /**
     * Reused each draw and reset first, so the paths from the previous frame don't build up.
     */
    private final Path path = new Path();

    BaseLayer(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.BaseLayer animationHost,
            Paint.Cap cap, Paint.Join join, float miterLimit, AnimatableIntegerValue opacity,
            AnimatableFloatValue width, List<AnimatableFloatValue> dashPattern, AnimatableFloatValue dashOffset) {
        this.lottieDrawable = lottieDrawable;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
        paint.setStrokeMiter(miterLimit);
        opacityAnimation = follow(animationHost, opacity.createAnimation());
        widthAnimation = follow(animationHost, width.createAnimation());
        for (AnimatableFloatValue dash : dashPattern) {
            dashAnimations.add(follow(animationHost, dash.createAnimation()));
        }
        // The dash offset is optional; a null offset means drawLayer dashes from offset 0.
        dashOffsetAnimation = dashOffset == null ? null : follow(animationHost, dashOffset.createAnimation());
    }

    /**
     * Registering with the host lets the host advance the animation, and the listener makes each
     * value change call onValueChanged.
     */
    private <A> BaseKeyframeAnimation<?, A> follow(com.airbnb.lottie.model.layer.BaseLayer animationHost,
            BaseKeyframeAnimation<?, A> animation) {
        animationHost.addAnimation(animation);
        animation.addUpdateListener(this);
        return animation;
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    /**
     * The path contents drawn after this one in the group are the ones it strokes.
     */
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (Content content : contentsAfter) {
            if (content instanceof PathProvider) {
                pathContents.add((PathProvider) content);
            }
        }
    }

    /**
     * Only opacity and stroke width can be overridden; other properties are ignored. The casts
     * rely on the caller pairing each property with a callback of the matching value type.
     */
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        if (property == LottieProperty.OPACITY) {
            opacityAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.STROKE_WIDTH) {
            widthAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }

    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Opacity runs from 0 to 100 and scales the parent alpha; for example, parentAlpha 255 and
        // opacity 50 give 127. The next line clamps the result to 0 to 255.
        int alpha = (int) (parentAlpha * opacityAnimation.getValue() / 100f);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        // Width and dash lengths are scaled by the matrix scale; for example, a width of 4 at
        // scale 2 strokes 8 px.
        float scale = Utils.getScale(parentMatrix);
        paint.setStrokeWidth(widthAnimation.getValue() * scale);
        // A zero or negative width draws nothing and skips building the path.
        if (paint.getStrokeWidth() <= 0) {
            return;
        }
        // The path effect is only set when dashes exist.
        if (!dashAnimations.isEmpty()) {
            float[] intervals = new float[dashAnimations.size()];
            for (int i = 0; i < intervals.length; i++) {
                intervals[i] = dashAnimations.get(i).getValue() * scale;
            }
            float offset = dashOffsetAnimation == null ? 0f : dashOffsetAnimation.getValue() * scale;
            paint.setPathEffect(new DashPathEffect(intervals, offset));
        }
        path.reset();
        for (int i = 0; i < pathContents.size(); i++) {
            // Each path is transformed by parentMatrix as it is added, so the combined path is in
            // canvas space.
            path.addPath(pathContents.get(i).getPath(), parentMatrix);
        }
        canvas.drawPath(path, paint);
    }
}
