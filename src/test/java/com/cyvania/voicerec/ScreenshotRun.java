/*
 * Starts MainActivity at a 360 by 640 dp screen with native graphics, then saves PNG pictures of
 * the recorder page, the recordings list and the settings screen in turn. Each step changes the
 * screen and drains the main looper before save draws the window, so each picture shows the
 * settled layout.
 */
package com.cyvania.voicerec;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric and writes a picture of each screen to target/
 * (README: the start command). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ScreenshotRun
{
    @Test
    public void writeScreens() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "screen-recorder.png");
        // Pager index 1 is the second page, the recordings list.
        activity.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "screen-list.png");
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "screen-settings.png");
    }

    static void save(MainActivity activity, String name) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws when the
        // width or height is zero, so the activity must be laid out before this call.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", name)))
        {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/" + name);
    }
}
