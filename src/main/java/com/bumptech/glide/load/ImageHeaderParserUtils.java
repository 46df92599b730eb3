/*
 * Finds an image's orientation or type by trying each header parser in list order. Public methods
 * adapt three sources, an InputStream, a ByteBuffer or a file descriptor rewinder, into a reader
 * that puts one parser to work. The shared internal loops stop at the first answer that isn't -1
 * or UNKNOWN. Every stream-based reader returns its source to the start afterwards, so each parser
 * sees the same bytes.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Helpers that ask a list of header parsers in turn and return the first known orientation or
 * image type.
 */
public final class ImageHeaderParserUtils {

    /**
     * Runs one parser against the source that the caller has already prepared.
     */
    private interface OrientationReader {
        int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Does the same as OrientationReader, for the image type.
     */
    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * A null stream gives -1 without asking any parser. A stream without mark support is wrapped
     * so that mark and reset work.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // The wrapper buffers through arrays from byteArrayPool, which gives mark and reset
        // support.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // Kept in a final local so the anonymous reader can capture it.
        final InputStream inputStream2 = inputStream;
        // Mark the start so every parser can rewind the stream after reading.
        inputStream2.mark(5242880);
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(inputStream2, byteArrayPool);
                } finally {
                    // Resetting in finally returns the stream to the mark even when a parser
                    // throws, so the next parser starts at the same place.
                    inputStream2.reset();
                }
            }
        });
    }

    // Returns the first orientation a parser recognises, or -1.
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader orientationReader) throws IOException {
        // List order sets priority, because the first parser that knows the answer wins. An empty
        // list gives -1.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // -1 means the parser does not know the orientation.
            int orientation = orientationReader.getOrientation(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same as the orientation lookup, but for the image type. A null stream gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Wrapped in the same way as in the orientation lookup, so the reset in the reader works.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        final InputStream inputStream2 = inputStream;
        // Mark the start so every parser can rewind the stream after reading.
        inputStream2.mark(5242880);
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(inputStream2);
                } finally {
                    inputStream2.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives UNKNOWN. Every parser gets the same buffer object, so whatever position
     * one parser leaves is what the next parser sees.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // The buffer is handed to each parser as it is, with no reset between parsers, unlike the
        // stream variants.
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    // Returns the first image type a parser recognises, or UNKNOWN.
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader typeReader) throws IOException {
        // An empty list, or a list in which no parser knows the type, gives UNKNOWN.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = typeReader.getType(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Each parser gets a fresh stream opened on the file descriptor. The stream is closed and the
     * source is rewound again whether the parser succeeds or throws.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        // The callback works on a fresh stream per parser instead of a marked one, so no mark
        // limit applies.
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                int orientation;
                try {
                    // rewindAndGet moves the descriptor back to the start before the stream is
                    // opened, so each parser reads from the first byte.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    orientation = imageHeaderParser.getOrientation(inputStream, byteArrayPool);
                } catch (Throwable th) {
                    // The stream is still null if opening or wrapping it threw.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Rewind before rethrowing so the caller gets the source back at its start.
                    rewinder.rewindAndGet();
                    throw th;
                }
                // On the success path the stream is always set; a failure while closing it is
                // ignored because the orientation has already been read.
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                // Leaves the descriptor at its start for the next parser or the caller.
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Same as the orientation lookup above, but for the image type.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    // Opens the stream in the same way as the orientation reader, one per parser.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    type = imageHeaderParser.getType(inputStream);
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                // Close errors are ignored here as well, once the type is known.
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                rewinder.rewindAndGet();
                return type;
            }
        });
    }
}
