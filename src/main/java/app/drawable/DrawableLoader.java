/*
 * Loads a drawable through AppCompatResources first, and falls back to the framework resources
 * path when that loader is missing or cannot find the resource. getDrawable loads from the
 * caller's own context with an optional theme. getDrawableFromContext loads from a second context
 * with no theme. A volatile flag remembers that AppCompat is unavailable, so later calls skip it.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class DrawableLoader {
  private static volatile boolean useAppCompat = true;

  private static Drawable loadDrawable(
      Context context, Context libResources, int resourceId, Resources.Theme theme) {

    try {
      // Once useAppCompat is false this branch is skipped, and every load goes straight to the
      // framework loader at the end.
      if (useAppCompat) {
        return loadAppCompatDrawable(libResources, resourceId, theme);
      }
    } catch (NoClassDefFoundError e) {
      // The AppCompat loader is unavailable; use the framework loader from now on.
      useAppCompat = false;
    } catch (IllegalStateException e) {

      // Only resources of another package may fall back to the plain loader.
      if (context.getPackageName().equals(libResources.getPackageName())) {
        // A same-package load rethrows. getDrawable passes one context as both arguments, so it
        // never reaches the retry below.
        throw e;
      }

      // Another package's resources get one retry through ContextCompat, which takes no theme.
      return ContextCompat.getDrawable(libResources, resourceId);
    } catch (Resources.NotFoundException e) {
    }

    // A NotFoundException from AppCompat also lands here. With no theme given, the resources' own
    // theme is used.
    return loadFrameworkDrawable(libResources, resourceId, theme == null ? libResources.getTheme() : theme);
  }

  private static Drawable loadFrameworkDrawable(Context context, int resourceId, Resources.Theme theme) {
    return ResourcesCompat.getDrawable(context.getResources(), resourceId, theme);
  }

  private static Drawable loadAppCompatDrawable(Context context, int resourceId, Resources.Theme theme) {
    // The theme is applied by wrapping the context, because AppCompatResources takes a context and
    // no theme argument.
    if (theme != null) {
      context = new ContextThemeWrapper(context, theme);
    }
    return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resourceId);
  }

  public static Drawable getDrawable(Context context, int resourceId, Resources.Theme theme) {
    return loadDrawable(context, context, resourceId, theme);
  }

  public static Drawable getDrawableFromContext(Context context, Context libResources, int resId) {
    return loadDrawable(context, libResources, resId, null);
  }
}
