/*
 * Base Glide Resource for drawables. It keeps one non-null drawable, hands out fresh copies from
 * its ConstantState, and prepares bitmap-backed drawables for drawing on initialize.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableWrapper<T extends Drawable>
    implements Resource<T>, Initializable {
  protected final T drawable;

  public DrawableWrapper(T drawable) {
    // checkNotNull rejects null at construction, so subclasses can use drawable without null
    // checks.
    this.drawable = Preconditions.checkNotNull(drawable);
  }

  @Override
  public final T get() {

    Drawable.ConstantState constantState = drawable.getConstantState();

    // Without a ConstantState, every caller gets the same instance and their bounds or state
    // changes affect each other. With one, each call gets a new drawable that shares the constant
    // state.
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  @Override
  public void initialize() {
    T drawable = this.drawable;
    // Only BitmapDrawable and GifDrawable get prepareToDraw on a bitmap. Other drawables are left
    // alone.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }
  }
}
