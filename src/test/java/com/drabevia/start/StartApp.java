/*
 * A main method runs the Host class through JUnitCore, prints every failure's trace and exits with
 * 0 on success or 1 otherwise. Host starts the app to the Zones screen and waits further. It then
 * draws the window's decor view into a bitmap saved as target/start-screen.png and prints the
 * shown fragment's class and each visible text.
 */
package com.drabevia.start;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drabevia.android.AppHarness;
import com.drabevia.android.activity.DrabeViaActivity;

/**
 * The start command's host: starts the replacement server, then the app in Robolectric through its manifest, waits
 * for the first screen, writes it to target/start-screen.png and prints the texts on it. Not part of the test run.
 */
public final class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes drawing produce real pixels for the PNG.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void start() throws Exception {
            DrabeViaActivity activity = AppHarness.startToZones();
            AppHarness.settle(1500);

            View root = activity.getWindow().getDecorView();
            // Math.max(1, …) keeps each size at least 1, since Bitmap.createBitmap rejects a zero
            // width or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            // Creates the target folder if it is not there yet, so the file can be opened.
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + activity.getCurrentlyShownFragment().getClass().getSimpleName() + " -> " + png.getAbsolutePath());
            for (String text : AppHarness.visibleTexts(root)) {
                System.out.println("  " + text);
            }
        }
    }
}
