package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import j2.FrameDrawable;

import s2.Preconditions;

import y1.Recyclable;
import y1.Resource;

/**
 * Resource wrapper around a non-null Drawable.
 */
public abstract class DrawableWrapper<T extends Drawable>
    implements Resource<T>, Recyclable {
  protected final T drawable;

  public DrawableWrapper(T drawable) {
    this.drawable = Preconditions.checkNotNull(drawable);
  }

  @Override
  public final T get() {

    Drawable.ConstantState constantState = drawable.getConstantState();

    // With no constant state, every caller shares one instance. Otherwise each call gets a new
    // drawable built from the shared state.
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  @Override
  public void initialize() {
    T drawable = this.drawable;
    // Bitmap-backed drawables get their bitmap prepared before the first draw.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof FrameDrawable) {
      ((FrameDrawable) drawable).getFrameBitmap().prepareToDraw();
    }
  }
}
