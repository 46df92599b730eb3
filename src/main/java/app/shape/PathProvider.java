/*
 * Lets a content hand its path to BaseLayer for stroking.
 */
package app.shape;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

/**
 * A content that supplies a path to draw.
 */
public interface PathProvider extends Content {
    Path getPath();
}
