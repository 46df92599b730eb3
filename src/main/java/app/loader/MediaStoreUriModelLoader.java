package app.loader;

import android.content.Context;
import android.net.Uri;

import c2.n_2;
import c2.o_2;
import c2.r_2;

import app.decoder.b0_2;

import java.io.InputStream;

import r2.d_2;

import v1.h_2;

import x1.b_2;
import x1.c_2;

/**
 * Loads {@link InputStream}s for {@link Uri}s accepted by x1.b_2.c, only when the b0_2.d option is -1.
 */
public class MediaStoreUriModelLoader implements n_2<Uri, InputStream> {
  private final Context context;

  public MediaStoreUriModelLoader(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * True only when the b0_2.d option is set and equals -1; a missing option counts as false.
   */
  private boolean isUnlimitedLength(h_2 options) {
    Long valueStart = options.c(b0_2.d);
    // The null check comes first because comparing a null Long with -1 would unbox it and throw.
    return valueStart != null && valueStart == -1;
  }

  @Override
  public n_2.a_2<InputStream> b(Uri model, int width, int height, h_2 options) {
    // Both the size check and the option must pass; otherwise null is returned and no stream is
    // opened.
    return b_2.d(width, height) && isUnlimitedLength(options)
        ? new n_2.a_2<InputStream>(new d_2(model), c_2.g(context, model))
        : null;
  }

  @Override
  public boolean a(Uri model) {
    // Only uris accepted by b_2.c are handled.
    return b_2.c(model);
  }

  /**
   * Factory for {@link MediaStoreUriModelLoader}s.
   */
  public static class Factory implements o_2<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public n_2<Uri, InputStream> a(r_2 multiFactory) {
      return new MediaStoreUriModelLoader(context);
    }
  }
}
