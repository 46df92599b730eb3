/*
 * Checks two Lottie content classes against a root CompositionLayer built from an empty 100 by
 * 100, 30-frame composition. PathFillContent must expose its shape path, shortened by a
 * simultaneous trim path. SolidColorLayer must stroke a horizontal line in its own colour, and a
 * colour-filter value callback must replace that colour according to the host's progress. The
 * helpers build constant keyframes, straight lines along y = 50, path widths and the colour of the
 * pixel at the centre.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import android.graphics.*;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.animatable.*;
import com.airbnb.lottie.model.content.*;
import com.airbnb.lottie.model.layer.CompositionLayer;
import com.airbnb.lottie.parser.LayerParser;
import com.airbnb.lottie.value.*;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTest {
    private final LottieDrawable drawable = new LottieDrawable();
    private CompositionLayer host;

    @Before
    public void setUp() {
        // The root layer Lottie builds for a composition; it drives the animations added to it.
        LottieComposition composition = LottieCompositionFactory.fromJsonStringSync(
                "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}", null).getValue();
        // Each test gets a fresh root layer, so a progress set with setProgress does not carry
        // into the next test.
        host = new CompositionLayer(drawable, LayerParser.parse(composition), composition.getLayers(), composition);
    }

    private static <T> List<Keyframe<T>> still(T value) {
        // One keyframe with no interpolation, so the animatable holds the same value at every
        // progress.
        return Collections.singletonList(new Keyframe<>(value));
    }

    /** A line along y = 50. */
    private PathFillContent line(float fromX, float toX) {
        PointF from = new PointF(fromX, 50);
        PointF to = new PointF(toX, 50);
        // Both control points sit on the end point, so the cubic segment is straight and its
        // bounds are exactly fromX to toX.
        ShapeData data = new ShapeData(from, false, Collections.singletonList(new CubicCurveData(from, to, to)));
        return new PathFillContent(drawable, host, new ShapePath("line", 0, new AnimatableShapeValue(still(data)), false));
    }

    private static float width(PathFillContent content) {
        RectF bounds = new RectF();
        // Exact bounds (true) measure the curve itself, so a line from 0 to 100 gives a width of
        // 100.
        content.getPath().computeBounds(bounds, true);
        return bounds.width();
    }

    private SolidColorLayer stroke(int color) {
        // A 10-pixel stroke at full opacity with butt caps and miter joins, with no dashes and no
        // offset.
        SolidColorLayer layer = new SolidColorLayer(drawable, host, new ShapeStroke("stroke", null,
                Collections.emptyList(), new AnimatableColorValue(still(color)),
                new AnimatableIntegerValue(still(100)), new AnimatableFloatValue(still(10f)),
                ShapeStroke.LineCapType.BUTT, ShapeStroke.LineJoinType.MITER, 4f, false));
        // The stroke runs from x = 10 to 90 along y = 50, so the sampled pixel (50, 50) lies on it
        // and the 100 by 100 canvas holds it all.
        layer.setContents(Collections.emptyList(), Collections.singletonList(line(10, 90)));
        return layer;
    }

    private static int colourDrawn(SolidColorLayer layer) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layer.drawLayer(new Canvas(bitmap), new Matrix(), 255);
        // Centre pixel of a fresh transparent bitmap, drawn with identity matrix and full alpha;
        // any change comes from the layer's own colour or filter.
        return bitmap.getPixel(50, 50);
    }

    @Test
    public void pathFillContentReturnsShapePathTrimmedBySimultaneousTrim() {
        assertEquals(100f, width(line(0, 100)), 0.5f);
        PathFillContent trimmed = line(0, 100);
        AnimatableFloatValue zero = new AnimatableFloatValue(still(0f));
        // Start 0, end 50, offset 0 keeps half of the path: 100 becomes 50.
        trimmed.setContents(Collections.singletonList(new TrimPathContent(host, new ShapeTrimPath("trim",
                ShapeTrimPath.Type.SIMULTANEOUSLY, zero, new AnimatableFloatValue(still(50f)), zero, false))),
                Collections.emptyList());
        assertEquals(50f, width(trimmed), 0.5f);
    }

    @Test
    public void solidColorLayerStrokesInItsColourThroughColourFilterCallback() {
        SolidColorLayer layer = stroke(Color.RED);
        assertEquals(Color.RED, colourDrawn(layer));
        layer.addValueCallback(LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                // Initial progress is 0, which selects green; after setProgress(1f) the progress
                // is 1, which selects blue; SRC_IN repaints the stroke's pixels in that colour.
                int colour = frameInfo.getOverallProgress() < 0.5f ? Color.GREEN : Color.BLUE;
                return new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN);
            }
        });
        assertEquals(Color.GREEN, colourDrawn(layer));
        // The new progress reaches the layer only through the host that drives it.
        host.setProgress(1f);
        assertEquals(Color.BLUE, colourDrawn(layer));
    }
}
