/*
 * Decodes an InputStream into a Bitmap resource by handing it to a Downsampler through three
 * stream layers: a pooled buffered stream, a layer that records read errors, and a mark-enforcing
 * layer on top. DecodeCallback links the Downsampler back to the first two layers. It fixes the
 * buffer's mark limit once the bounds are read, and after decoding it turns a recorded read error
 * into a thrown IOException. Cleanup in decode runs whether decoding returns or throws.
 */
package app.decoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final Downsampler downsampler;
    private final ArrayPool byteArrayPool;
    public StreamBitmapDecoder(Downsampler downsampler, ArrayPool byteArrayPool) {
        this.downsampler = downsampler;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public Resource<Bitmap> decode(InputStream inputStream, int width, int height, Options options) throws IOException {
        RecyclableBufferedInputStream recyclableStream;
        boolean release;
        // A stream that is already a RecyclableBufferedInputStream belongs to the caller, so it is reused and
        // never released here; only a wrapper created below is released.
        if (inputStream instanceof RecyclableBufferedInputStream) {
            recyclableStream = (RecyclableBufferedInputStream) inputStream;
            release = false;
        } else {
            recyclableStream = new RecyclableBufferedInputStream(inputStream, this.byteArrayPool);
            release = true;
        }
        // Read errors on the wrapped stream are recorded here rather than lost; onDecodeComplete
        // checks them once decoding ends.
        ExceptionCatchingInputStream exceptionStream = ExceptionCatchingInputStream.obtain(recyclableStream);
        MarkEnforcingInputStream markStream = new MarkEnforcingInputStream(exceptionStream);
        DecodeCallback decodeCallback = new DecodeCallback(recyclableStream, exceptionStream);
        try {
            // The Downsampler reads only through the outermost layer and calls decodeCallback at
            // its bounds and completion steps.
            return this.downsampler.decode(markStream, width, height, options, decodeCallback);
        } finally {
            // This runs on success and on failure, so the error-recording stream goes back to its
            // pool either way; the buffered wrapper is released only when this call created it.
            exceptionStream.release();
            if (release) {
                recyclableStream.release();
            }
        }
    }

    @Override
    public boolean handles(InputStream inputStream, Options options) {
        // Type detection is left wholly to the Downsampler; options are not consulted.
        return this.downsampler.handles(inputStream);
    }

    static class DecodeCallback implements Downsampler.DecodeCallbacks {
        private final RecyclableBufferedInputStream stream;
        private final ExceptionCatchingInputStream catcher;

        DecodeCallback(RecyclableBufferedInputStream recyclableInputStream, ExceptionCatchingInputStream exceptionStream) {
            this.stream = recyclableInputStream;
            this.catcher = exceptionStream;
        }

        @Override
        public void onObtainBounds() {
            // The Downsampler calls this after reading the image bounds, and the buffered stream's
            // mark limit is fixed from that point on.
            this.stream.fixMarkLimit();
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapRecycler, Bitmap bitmap) throws IOException {
            IOException throwValue = this.catcher.getException();
            // After a read error the bitmap may be built from incomplete data, so a non-null
            // bitmap goes back to the pool before the error is thrown; decode then fails instead
            // of returning it.
            if (throwValue != null) {
                if (bitmap != null) {
                    bitmapRecycler.put(bitmap);
                }
                throw throwValue;
            }
        }
    }
}
