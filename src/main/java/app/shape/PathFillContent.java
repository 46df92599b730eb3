/*
 * Turns a shape model's animated path into an Android Path, applies trim paths that share its
 * layer, and caches the result between animation updates. The constructor registers the path
 * animation with the host layer and listens to it, and setContents later adds trims from earlier
 * siblings. Any update from the path or from those trims clears the cache and asks the
 * LottieDrawable to redraw, and the next getPath rebuilds the path.
 */
package app.shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;

import java.util.List;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.model.content.ShapeTrimPath;

/**
 * Supplies an animated shape as a Path and caches it. While pathValid is true, the cached
 * path is current and can be returned as is.
 */
public class PathFillContent implements PathProvider, BaseKeyframeAnimation.AnimationListener {
    private final boolean hidden;
    private final Path path = new Path();

    private final LottieDrawable drawable;
    private TrimPathCollector trimPaths = new TrimPathCollector();
    private final String name;
    private final BaseKeyframeAnimation<?, Path> pathAnimation;
    private boolean pathValid;

    public PathFillContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer animationHost, ShapePath pathData) {
        this.name = pathData.getName();
        this.hidden = pathData.isHidden();
        this.drawable = drawable;
        pathAnimation = pathData.getShapePath().createAnimation();
        animationHost.addAnimation(pathAnimation);

        pathAnimation.addUpdateListener(this);
    }

    /**
     * Runs on every update. Repeated calls before the next draw only reset the same flag.
     */
    private void invalidate() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only trims listed before this content and set to SIMULTANEOUSLY merge mode affect it;
        // contentsAfter is never read. Registering as their listener makes trim changes invalidate
        // the cached path too.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getMergeMode() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimPaths.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }
        // The reset comes before the hidden check, so a hidden shape yields an empty path, which
        // is still cached.
        path.reset();
        if (hidden) {
            pathValid = true;
            return path;
        }

        path.set(pathAnimation.getValue());
        // EVEN_ODD is set after path.set, because set copies the animated path's own fill type and
        // would otherwise override it.
        path.setFillType(Path.FillType.EVEN_ODD);
        // The collected trims are applied to this copy, not to the animation's value.
        trimPaths.apply(path);

        pathValid = true;
        return path;
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public String getName() {
        return name;
    }
}
