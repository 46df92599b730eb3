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
 * Loads {@link InputStream}s for {@link Uri}s accepted by MediaStoreUtil.isMediaStoreVideoUri, only when the
 * VideoDecoder.TARGET_FRAME option is VideoDecoder.DEFAULT_FRAME.
 */
public class MediaStoreUriModelLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public MediaStoreUriModelLoader(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * True only when the VideoDecoder.TARGET_FRAME option is set and equals DEFAULT_FRAME; a missing option counts as false.
   */
  private boolean isRequestingDefaultFrame(Options options) {
    Long frame = options.get(VideoDecoder.TARGET_FRAME);
    // The null check comes first because comparing a null Long with DEFAULT_FRAME would unbox it and throw.
    return frame != null && frame == VideoDecoder.DEFAULT_FRAME;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
    // Both the size check and the option must pass; otherwise null is returned and no stream is
    // opened.
    return MediaStoreUtil.isThumbnailSize(width, height) && isRequestingDefaultFrame(options)
        ? new ModelLoader.LoadData<InputStream>(new ObjectKey(model), ThumbFetcher.buildVideoFetcher(context, model))
        : null;
  }

  @Override
  public boolean handles(Uri model) {
    // Only uris accepted by MediaStoreUtil.isMediaStoreVideoUri are handled.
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
