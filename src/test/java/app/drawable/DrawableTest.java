/*
 * Checks that a project drawable loads through DrawableLoader and that wrapping it with
 * DrawableResource reports a byte size and hands out fresh copies. The size must be intrinsic
 * width times height times 4 bytes. Each get returns a new instance that is neither the source nor
 * an earlier copy but has the same intrinsic size.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.midaza.bassbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableTest {

    @Test
    public void loadsProjectDrawableAndHandsOutCopiesWithItsSize() {
        Context context = RuntimeEnvironment.getApplication();
        Drawable gems = DrawableLoader.getDrawable(context, R.drawable.ic_gems, null);
        assertNotNull(gems);

        Resource<Drawable> resource = DrawableResource.create(gems);
        // Four bytes per pixel; for example, a 24 by 24 drawable would report 2304.
        assertEquals(gems.getIntrinsicWidth() * gems.getIntrinsicHeight() * 4, resource.getSize());
        Drawable first = resource.get();
        // Two calls give two different objects, so callers never share a mutable drawable.
        assertNotSame(first, resource.get());
        assertNotSame(gems, first);
        assertEquals(gems.getIntrinsicWidth(), first.getIntrinsicWidth());
    }
}
