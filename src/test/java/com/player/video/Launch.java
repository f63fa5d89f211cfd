/*
 * Runs the app's start-up as one JUnit method on the Robolectric runner. It starts the server
 * through AppHost with the ad status from the localserver.adsStatus property, "0" when unset. It
 * then builds Splash and follows the chain of started activities, building each from the intent
 * the previous one started and printing its simple name. When no new screen starts within the
 * wait, the last screen's window is drawn into a bitmap and written as PNG.
 */
package com.player.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): runs the app under Robolectric, its host. It starts the stand-in server,
 * launches Splash, follows each screen the app opens and prints its name, then saves a PNG
 * screenshot of the last one to target/screenshot.png. It is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        AppHost.server(System.getProperty("localserver.adsStatus", "0"));
        Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        while (true) {
            Activity current = activity;
            try {
                // waitFor throws AssertionError when the condition does not hold within the limit
                // 150 passed here; catching it is the only way out of the loop, ending the chain
                // at the last screen.
                AppHost.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, 150);
            } catch (AssertionError noMoreScreens) {
                break;
            }
            // getNextStartedActivity consumes the intent; the class named by its component is
            // built with that intent, so its extras reach the next screen.
            Intent next = shadowOf(current).getNextStartedActivity();
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
        }
        // With GraphicsMode NATIVE the decor view really renders into the bitmap, which takes the
        // laid-out width and height of the window.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
