package app.loader;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.HttpUrlFetcher;

/**
 * Model loader that hands each model to an HttpUrlFetcher using the configured timeout.
 */
public class HttpUrlModelLoader implements ModelLoader<GlideUrl, InputStream> {

  /**
   * Read per request from the options passed to buildLoadData, so each load can carry its own timeout.
   */
  public static final com.bumptech.glide.load.Option<Integer> TIMEOUT = com.bumptech.glide.load.Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
  private final ModelCache<GlideUrl, GlideUrl> modelCache;

  public HttpUrlModelLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
    // Reuse an equal model from the cache if one is there, otherwise store this one.
    if (modelCache != null) {
      // The cache key uses 0 by 0 as the size, so entries match on the model alone, whatever width
      // and height were asked for.
      GlideUrl cached = modelCache.get(model, 0, 0);
      if (cached == null) {
        modelCache.put(model, 0, 0, model);
      } else {
        model = cached;
      }
    }
    int timeout  = options.get(TIMEOUT).intValue();
    // The same, possibly cached, model serves as both the key and the fetcher input.
    return new ModelLoader.LoadData<>(model, new HttpUrlFetcher(model, timeout));
  }

  @Override
  public boolean handles(GlideUrl model) {
    // Every model of this type is accepted.
    return true;
  }

  /**
   * Factory for {@link HttpUrlModelLoader}s sharing one model cache.
   */
  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * One cache per factory, shared by every loader that factory builds.
     */
    private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>(500L);

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new HttpUrlModelLoader(modelCache);
    }

    @Override
    public void teardown() {
    }
  }
}
