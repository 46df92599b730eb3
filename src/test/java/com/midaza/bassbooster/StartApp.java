/*
 * Walks the app's start-up chain at a fixed 360 by 640 dp screen with native graphics, so views
 * really draw into the screenshots. Each round resolves the current intent to an activity class,
 * builds and sets it up, lets the main looper run, saves a PNG of its decor view, then takes the
 * next intent with a component that the Application recorded as started.
 */
package com.midaza.bassbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric: the manifest's launcher activity, through the Application, then
 * each activity it hands over to. Prints each screen's name and writes its screenshot to
 * target/screens/. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops after five screens even if activities keep starting one another, and as soon as no
        // further screen was started.
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            // asSubclass throws ClassCastException if the component names a class that is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            // Runs the screen for 7 s, or until it finishes: then it is destroyed, as on a device.
            for (int ms = 0; ms < 7000 && !activity.isFinishing(); ms += 100) {
                // Advances the looper clock in 100 ms steps, so delayed posts such as a splash
                // timer run and isFinishing is checked between steps.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            System.out.println("screen: " + type.getSimpleName());
            shoot(activity.getWindow().getDecorView(), new File("target/screens/" + type.getSimpleName() + ".png"));
            if (activity.isFinishing()) {
                // Only a finished screen is torn down; one still running stays alive while the
                // next one is built.
                controller.pause().stop().destroy();
            }
            // Skips what is not a screen of the app, such as a permission request.
            do {
                intent = shadowOf(app).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
    }

    private static void shoot(View root, File file) throws Exception {
        // A view that was never laid out has a size of 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens on first use; mkdirs just returns false when the folder already
        // exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
