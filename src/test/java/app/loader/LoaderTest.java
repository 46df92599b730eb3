/*
 * Checks the app's Glide model loaders. The HTTP loader is run against a local HttpServer: it must
 * stream the response body, cache the model so that an equal URL maps to the first instance, and
 * turn a timeout option shorter than the server's delay into an IOException. The media store
 * loaders must each accept only their own kind of content URI and build load data only for
 * thumbnail-sized requests without a video frame option. The fetch helper runs a fetcher the way
 * Glide does and always calls cleanup afterwards.
 */
package app.loader;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    /** Runs the fetcher as Glide does: the text read, or the failure. */
    private static Object fetch(ModelLoader.LoadData<InputStream> data) {
        // A one-slot array lets the anonymous callback store its result; it is read right after
        // loadData returns, so a fetcher that answers on another thread would leave it null.
        Object[] result = new Object[1];
        data.fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream stream) {
                result[0] = new Scanner(stream).nextLine();
            }

            @Override
            public void onLoadFailed(Exception e) {
                result[0] = e;
            }
        });
        // Cleanup runs after the first line has been read, so the stream is no longer needed by
        // then.
        data.fetcher.cleanup();
        return result[0];
    }

    @Test
    public void httpLoaderStreamsUrlWithOptionTimeoutAndReusesCachedModel() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
            // The length 6 matches the six bytes of "pixels" that the fetch helper reads back as
            // one line.
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("pixels".getBytes());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ModelLoader<GlideUrl, InputStream> loader = new HttpUrlModelLoader.Factory().build(null);
        GlideUrl url = new GlideUrl(base + "/image");
        assertEquals("pixels", fetch(loader.buildLoadData(url, 100, 100, new Options())));
        // A new but equal GlideUrl at another size returns the first instance as its source key,
        // so the loader's model cache is keyed by equality and ignores the requested size.
        assertSame(url, loader.buildLoadData(new GlideUrl(base + "/image"), 50, 50, new Options()).sourceKey);

        // 200 is well below the 1000 ms the handler sleeps on /slow, so the read cannot finish and
        // the fetcher must report an IOException.
        Options shortTimeout = new Options().set(HttpUrlModelLoader.TIMEOUT, 200);
        Object slow = fetch(loader.buildLoadData(new GlideUrl(base + "/slow"), 100, 100, shortTimeout));
        assertTrue(String.valueOf(slow), slow instanceof IOException);
        server.stop(0);
    }

    @Test
    public void mediaStoreLoadersAcceptOnlyTheirUrisAndThumbnailSizes() {
        Context context = RuntimeEnvironment.getApplication();
        Uri image = Uri.parse("content://media/external/images/media/1");
        Uri video = Uri.parse("content://media/external/video/media/1");
        // build is given null, so these factories do not depend on the multi-model factory.
        ModelLoader<Uri, InputStream> images = new LocalUriModelLoader.Factory(context).build(null);
        ModelLoader<Uri, InputStream> videos = new MediaStoreUriModelLoader.Factory(context).build(null);
        assertTrue(images.handles(image));
        assertFalse(images.handles(video));
        assertTrue(videos.handles(video));
        assertFalse(videos.handles(image));
        assertNotNull(images.buildLoadData(image, 96, 96, new Options()));
        // Any size larger than a thumbnail gives null, which leaves the request to other loaders.
        assertNull(images.buildLoadData(image, 1024, 768, new Options()));
        assertNotNull(videos.buildLoadData(video, 96, 96, new Options()));
        assertNull(videos.buildLoadData(video, 1024, 768, new Options()));
        // A requested video frame also gives null, even at a thumbnail size.
        assertNull(videos.buildLoadData(video, 96, 96, new Options().set(VideoDecoder.TARGET_FRAME, 1000L)));
    }
}
