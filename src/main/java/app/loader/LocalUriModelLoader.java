package app.loader;

import android.content.Context;
import android.net.Uri;

import c2.n_2;
import c2.o_2;
import c2.r_2;

import java.io.InputStream;

import r2.d_2;

import v1.h_2;

import x1.b_2;
import x1.c_2;

/**
 * Loads {@link InputStream}s for {@link Uri}s accepted by x1.b_2.a.
 */
public class LocalUriModelLoader implements n_2<Uri, InputStream> {
  private final Context context;

  public LocalUriModelLoader(Context context) {
    // Holds the application context so a loader does not keep an Activity reachable.
    this.context = context.getApplicationContext();
  }

  @Override
  public n_2.a_2<InputStream> b(Uri model, int width, int height, h_2 options) {
    // Returns null, meaning no load, when b_2.d rejects the requested size; otherwise a d_2 built
    // from the uri serves as the key.
    return b_2.d(width, height)
        ? new n_2.a_2<InputStream>(new d_2(model), c_2.f(context, model))
        : null;
  }

  @Override
  public boolean a(Uri model) {
    // Only uris accepted by b_2.a are handled.
    return b_2.a(model);
  }

  /**
   * Factory for {@link LocalUriModelLoader}s.
   */
  public static class Factory implements o_2<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public n_2<Uri, InputStream> a(r_2 multiFactory) {
      return new LocalUriModelLoader(context);
    }
  }
}
