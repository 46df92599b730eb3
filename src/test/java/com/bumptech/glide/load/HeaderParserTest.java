/*
 * Checks that Glide's header parsing, through ImageHeaderParserUtils and DefaultImageHeaderParser,
 * identifies real encoded images. An 8 by 8 ARGB bitmap encoded as PNG must report PNG with alpha
 * and no orientation. The same bitmap saved as a JPEG file, with an EXIF orientation written by
 * ExifInterface, must report JPEG and that orientation.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.*;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeaderParserTest {
    private final List<ImageHeaderParser> parsers =
            Collections.singletonList(new DefaultImageHeaderParser());
    private final ArrayPool arrayPool = new LruArrayPool();

    private static byte[] image(Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 8 by 8 bitmap at quality 90; the content does not matter, only the format header
        // and metadata.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        return out.toByteArray();
    }

    @Test
    public void reportsPngTypeAndNoOrientation() throws IOException {
        byte[] png = image(Bitmap.CompressFormat.PNG);
        // ARGB_8888 keeps an alpha channel in the PNG, so the type is PNG_A rather than plain PNG.
        assertEquals(ImageHeaderParser.ImageType.PNG_A, ImageHeaderParserUtils.getType(parsers, new ByteArrayInputStream(png), arrayPool));
        // A fresh stream for each call, since each query reads from the start of the data.
        assertEquals(ImageHeaderParser.UNKNOWN_ORIENTATION, ImageHeaderParserUtils.getOrientation(parsers, new ByteArrayInputStream(png), arrayPool));
    }

    @Test
    public void reportsJpegTypeAndExifOrientation() throws IOException {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), image(Bitmap.CompressFormat.JPEG));
        ExifInterface exif = new ExifInterface(file.getPath());
        // ROTATE_90 is written into the file so the parser has a non-default orientation to find.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // File streams have no mark support, so ImageHeaderParserUtils wraps them.
        try (InputStream type = new FileInputStream(file); InputStream orientation = new FileInputStream(file)) {
            // Separate streams for type and orientation, since each call consumes the stream it is
            // given.
            assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, type, arrayPool));
            assertEquals(ExifInterface.ORIENTATION_ROTATE_90, ImageHeaderParserUtils.getOrientation(parsers, orientation, arrayPool));
        }
        file.delete();
    }
}
