package app.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

/**
 * Loads {@link InputStream}s for {@link Uri}s accepted by MediaStoreUtil.isMediaStoreImageUri.
 */
public class LocalUriModelLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public LocalUriModelLoader(Context context) {
    // Holds the application context so a loader does not keep an Activity reachable.
    this.context = context.getApplicationContext();
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
    // Returns null, meaning no load, when MediaStoreUtil.isThumbnailSize rejects the requested size; otherwise an ObjectKey built
    // from the uri serves as the key.
    return MediaStoreUtil.isThumbnailSize(width, height)
        ? new ModelLoader.LoadData<InputStream>(new ObjectKey(model), ThumbFetcher.buildImageFetcher(context, model))
        : null;
  }

  @Override
  public boolean handles(Uri model) {
    // Only uris accepted by MediaStoreUtil.isMediaStoreImageUri are handled.
    return MediaStoreUtil.isMediaStoreImageUri(model);
  }

  /**
   * Factory for {@link LocalUriModelLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new LocalUriModelLoader(context);
    }

    @Override
    public void teardown() {
    }
  }
}
