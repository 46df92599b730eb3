/*
 * Collects trim contents and applies each visible one to a path. The list grows through
 * addTrimPath, and apply trims the path in place.
 */
package app.shape;

import android.graphics.Path;

import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Trims collected from a content's neighbours, applied in turn to its path.
 */
public class TrimPathCollector {
    /**
     * The trims in the order they were added.
     */
    private final List<TrimPathContent> trimPaths = new ArrayList<>();

    void addTrimPath(TrimPathContent trimPath) {
        trimPaths.add(trimPath);
    }

    /**
     * Start and end are percentages and the offset is in degrees, as in the model.
     */
    public void apply(Path path) {
        // Walks the list backwards, so the trim added last is applied first.
        for (int i = trimPaths.size() - 1; i >= 0; i--) {
            TrimPathContent trimPath = trimPaths.get(i);
            if (!trimPath.isHidden()) {
                // For example, start 25, end 75 and offset 90 become 0.25, 0.75 and 0.25.
                Utils.applyTrimPathIfNeeded(path, trimPath.getStart().getValue() / 100f,
                        trimPath.getEnd().getValue() / 100f, trimPath.getOffset().getValue() / 360f);
            }
        }
    }
}
