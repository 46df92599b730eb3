package app.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

/**
 * Loads {@link InputStream}s for {@link Uri}s accepted by x1.b_2.c, only when the b0_2.d option is -1.
 */
public class MediaStoreUriModelLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public MediaStoreUriModelLoader(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * True only when the b0_2.d option is set and equals -1; a missing option counts as false.
   */
  private boolean isUnlimitedLength(Options options) {
    Long valueStart = options.get(VideoDecoder.TARGET_FRAME);
    // The null check comes first because comparing a null Long with -1 would unbox it and throw.
    return valueStart != null && valueStart == -1;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
    // Both the size check and the option must pass; otherwise null is returned and no stream is
    // opened.
    return MediaStoreUtil.isThumbnailSize(width, height) && isUnlimitedLength(options)
        ? new ModelLoader.LoadData<InputStream>(new ObjectKey(model), ThumbFetcher.buildVideoFetcher(context, model))
        : null;
  }

  @Override
  public boolean handles(Uri model) {
    // Only uris accepted by b_2.c are handled.
    return MediaStoreUtil.isMediaStoreVideoUri(model);
  }

  /**
   * Factory for {@link MediaStoreUriModelLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new MediaStoreUriModelLoader(context);
    }

    @Override
    public void teardown() {
    }
  }
}
