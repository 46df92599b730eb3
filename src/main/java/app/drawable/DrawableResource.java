/*
 * Wraps a non-null Drawable as a Glide Resource and estimates its memory size from its intrinsic
 * dimensions.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class DrawableResource extends DrawableWrapper<Drawable> {

  private DrawableResource(Drawable drawable) {
    super(drawable);
  }

  /**
   * Null in gives null out, so the constructor's null check is never hit through this path.
   */
  static Resource<Drawable> create(Drawable drawable) {
    return drawable != null ? new DrawableResource(drawable) : null;
  }

  @Override
  public void recycle() {
  }

  @Override
  public int getSize() {
    // Four bytes per pixel: 100 by 50 gives 20,000. A drawable with no intrinsic width reports -1,
    // so 100 × -1 × 4 = -400, which is clamped to 1.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @Override
  public Class<Drawable> getResourceClass() {
    return (Class<Drawable>) drawable.getClass();
  }
}
