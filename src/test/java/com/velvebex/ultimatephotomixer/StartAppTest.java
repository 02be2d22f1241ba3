/*
 * Robolectric does not move between screens by itself. Each step reads the intent that the
 * previous activity recorded as started, then builds the next activity from that intent by hand.
 * The class-level native graphics mode makes the drawn decor view hold rendered pixels.
 */
package com.velvebex.ultimatephotomixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher intent opens MainActivity, its button opens the mixing screen, and back
 * from there returns to MainActivity. It also writes what the mixing screen shows to
 * target/start-screen.png (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensMixingScreenAndBackReturns() throws Exception {
        // The start uses the manifest's launcher entry rather than naming MainActivity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.start).performClick();

        // getNextStartedActivity returns the latest recorded start and removes it, so if the click
        // started nothing it gives null and next.getComponent throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class, next).setup();
        View screen = second.get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup; a zero width or height would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        // The folder is created first because FileOutputStream does not create parent directories.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        second.get().onBackPressed();
        Intent back = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Masking with the flag checks only that CLEAR_TOP is set, whatever other flags the back
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
