/*
 * Checks the stream bitmap decoder built on Glide's Downsampler, with a bitmap pool that records
 * every bitmap handed back to it. A complete PNG stream must decode at its own size. A stream that
 * fails partway must rethrow the same IOException, after returning the partly filled bitmap to the
 * pool exactly once. The decoder and the pool recorder are rebuilt before each test, so the
 * recorded list starts empty every time.
 */
package app.decoder;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.*;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.target.Target;

import java.io.*;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamBitmapDecoderTest {
    /**
     * Every bitmap the decoder returns to the pool, in order; the failure test expects exactly
     * one.
     */
    private final List<Bitmap> handedBack = new ArrayList<>();
    private StreamBitmapDecoder decoder;

    @Before
    public void setUp() {
        ArrayPool arrayPool = new LruArrayPool();
        // Only put is overridden, so the adapter's other pool behaviour stays in place and
        // returned bitmaps are counted, not reused.
        BitmapPool bitmapPool = new BitmapPoolAdapter() {
            @Override
            public void put(Bitmap bitmap) {
                handedBack.add(bitmap);
            }
        };
        decoder = new StreamBitmapDecoder(new Downsampler(Collections.singletonList(
                new DefaultImageHeaderParser()), new DisplayMetrics(), bitmapPool, arrayPool), arrayPool);
    }

    /** A PNG of random pixels, so most of it is pixel data after the header. */
    private static byte[] png(int width, int height) {
        // The fixed seed makes the bytes the same on every run, and random pixels barely compress,
        // so cutting the file in half cuts into pixel data rather than the header.
        int[] pixels = new Random(1).ints(width * height).toArray();
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void decodesPngStreamToBitmapOfItsSize() throws IOException {
        // SIZE_ORIGINAL for both sides asks for no downsampling, so the 30 by 20 source must come
        // back as 30 by 20.
        Resource<Bitmap> resource = decoder.decode(new ByteArrayInputStream(png(30, 20)),
                Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, new Options());
        assertEquals(30, resource.get().getWidth());
        assertEquals(20, resource.get().getHeight());
    }

    @Test
    public void rethrowsReadErrorAfterHandingBackPartialBitmap() {
        byte[] data = png(64, 64);
        IOException lost = new IOException("connection lost");
        // Serves only the first half of the 64 by 64 PNG; bulk reads past that point throw the
        // IOException instead of signalling end of stream.
        InputStream broken = new FilterInputStream(new ByteArrayInputStream(data, 0, data.length / 2)) {
            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = super.read(buffer, offset, length);
                // A negative count means the truncated data is used up, and that is when the read
                // error is raised.
                if (n < 0) {
                    throw lost;
                }
                return n;
            }
        };
        try {
            decoder.decode(broken, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, new Options());
            fail("read error swallowed");
        } catch (IOException e) {
            assertSame(lost, e);
        }
        // The bitmap allocated for the full 64-pixel width was handed back to the pool once before
        // the error propagated.
        assertEquals(1, handedBack.size());
        assertEquals(64, handedBack.get(0).getWidth());
    }
}
