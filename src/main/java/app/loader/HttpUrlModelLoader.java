package app.loader;

import c2.g_2;
import c2.m_2;
import c2.n_2;
import c2.o_2;
import c2.r_2;

import java.io.InputStream;

import v1.h_2;

import w1.j_2;

/**
 * Model loader that hands each model to a w1.j_2 fetcher using the configured timeout.
 */
public class HttpUrlModelLoader implements n_2<g_2, InputStream> {

  /**
   * Read per request from the options passed to b, so each load can carry its own timeout.
   */
  public static final v1.g_2<Integer> TIMEOUT = v1.g_2.f("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
  private final m_2<g_2, g_2> modelCache;

  public HttpUrlModelLoader(m_2<g_2, g_2> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public n_2.a_2<InputStream> b(g_2 model, int width, int height, h_2 options) {
    // Reuse an equal model from the cache if one is there, otherwise store this one.
    if (modelCache != null) {
      // The cache key uses 0 by 0 as the size, so entries match on the model alone, whatever width
      // and height were asked for.
      g_2 cached = modelCache.a(model, 0, 0);
      if (cached == null) {
        modelCache.b(model, 0, 0, model);
      } else {
        model = cached;
      }
    }
    int timeout  = options.c(TIMEOUT).intValue();
    // The same, possibly cached, model serves as both the key and the fetcher input.
    return new n_2.a_2<>(model, new j_2(model, timeout));
  }

  @Override
  public boolean a(g_2 model) {
    // Every model of this type is accepted.
    return true;
  }

  /**
   * Factory for {@link HttpUrlModelLoader}s sharing one model cache.
   */
  public static class Factory implements o_2<g_2, InputStream> {
    /**
     * One cache per factory, shared by every loader that factory builds.
     */
    private final m_2<g_2, g_2> modelCache = new m_2<>(500L);

    @Override
    public n_2<g_2, InputStream> a(r_2 multiFactory) {
      return new HttpUrlModelLoader(modelCache);
    }
  }
}
