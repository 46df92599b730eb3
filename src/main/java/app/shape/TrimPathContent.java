package app.shape;

import java.util.ArrayList;
import java.util.List;

import i1.BaseAnimation;

/**
 * Holds the start, end and offset animations of one trim. Any change to them is relayed to every
 * registered listener.
 */
public class TrimPathContent implements Content, BaseAnimation.Listener {
    private final String name;
    private final boolean hidden;
    private final List<i1.BaseAnimation.Listener> listeners = new ArrayList<>();

    private final i1.BaseAnimation<?, Float> startAnimation;
    private final i1.BaseAnimation<?, Float> endAnimation;
    private final i1.BaseAnimation<?, Float> offsetAnimation;
    private final m1.TrimPathData.TrimPathMode mergeMode;

    public TrimPathContent(n1.AnimationHost animationHost, m1.TrimPathData trimPath) {
        this.name = trimPath.getName();
        this.hidden = trimPath.isHidden();
        this.mergeMode = trimPath.getMode();
        this.startAnimation = trimPath.getStart().createAnimation();
        this.endAnimation = trimPath.getEnd().createAnimation();
        this.offsetAnimation = trimPath.getOffset().createAnimation();
        animationHost.addAnimation(startAnimation);
        animationHost.addAnimation(endAnimation);
        animationHost.addAnimation(offsetAnimation);
        // All three animations report here, so a change in any one of them re-notifies every
        // listener. For example, a shape content will rebuild its trimmed path.
        startAnimation.addUpdateListener(this);
        endAnimation.addUpdateListener(this);
        offsetAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // Listeners are called in the order they were added. A listener added twice is called
        // twice.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    /**
     * Neighbouring contents are ignored, so nothing is linked here.
     */
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {

    }

    /**
     * Duplicates are not filtered out.
     */
    void addListener(i1.BaseAnimation.Listener listener) {
        listeners.add(listener);
    }

    public i1.BaseAnimation<?, Float> getEnd() {
        return endAnimation;
    }

    public i1.BaseAnimation<?, Float> getOffset() {
        return offsetAnimation;
    }

    public i1.BaseAnimation<?, Float> getStart() {
        return startAnimation;
    }

    m1.TrimPathData.TrimPathMode getMergeMode() {
        return mergeMode;
    }

    public boolean isHidden() {
        return hidden;
    }
}
