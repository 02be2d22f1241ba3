/*
 * Robolectric checks of the effects screen. The photo goes in through PhotoEditor.originalBitmap,
 * and AppConfig.sharedBitmap is expected to hold the latest effect. Effect buttons are clicked
 * through click(), which idles the main looper and returns the bitmap now shown. AsyncTask work is
 * made to run inline, so saving and showing have finished before the asserts run.
 */
package com.velvebex.ultimatephotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The effects screen: its buttons run through the layout's android:onClick, show the result,
 * keep it for Done and write it to external storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsActivityTest {

    private EffectsActivity screen;

    /**
     * Idling after the click lets results posted to the main thread reach the image view.
     */
    private Bitmap click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /** Grayscale, invert and no-effect clicked on the screen, then Done hands the result back. */
    @Test
    public void effectButtonsShowSaveAndDoneHandsBack() {
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 50));
        source.setPixel(3, 3, Color.rgb(10, 220, 90));
        PhotoEditor.originalBitmap = source;
        // Cleared so the sameness checks prove this run set it.
        AppConfig.sharedBitmap = null;
        File saved = new File(Environment.getExternalStorageDirectory(), "effect_grayscale.png");
        // Deleted first so that finding the file proves this run wrote it.
        saved.delete();
        // Runs AsyncTask background work at once on the calling thread, so it is done when the
        // click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = Robolectric.buildActivity(EffectsActivity.class).setup().get();

        Bitmap grey = click(R.id.effect_grayscale);
        assertSame(AppConfig.sharedBitmap, grey);
        assertEquals(4, grey.getWidth());
        for (int p : new int[]{grey.getPixel(0, 0), grey.getPixel(3, 3)}) {
            assertEquals(Color.red(p), Color.green(p));
            assertEquals(Color.red(p), Color.blue(p));
        }
        int g = Color.red(grey.getPixel(0, 0));
        // Only a range is checked: a grey made from 200, 100 and 50 should fall between 50 and
        // 200, whatever the weights.
        assertTrue("grey " + g, g > 50 && g < 200);
        assertTrue(saved.isFile() && saved.length() > 0);

        // The no-effect button shows the source bitmap itself.
        assertSame(source, click(R.id.effect_no));

        Bitmap inverted = click(R.id.effect_invert);
        assertSame(AppConfig.sharedBitmap, inverted);
        // Each channel becomes 255 minus itself: 200, 100, 50 give 55, 155, 205, and 10, 220, 90
        // give 245, 35, 165.
        assertEquals(Color.rgb(55, 155, 205), inverted.getPixel(0, 0));
        assertEquals(Color.rgb(245, 35, 165), inverted.getPixel(3, 3));

        screen.findViewById(R.id.done).performClick();
        assertSame(inverted, PhotoEditor.originalBitmap);
        assertTrue(screen.isFinishing());
    }

    /** Done with no effect, or after no-effect, hands the photo back as it came. */
    @Test
    public void doneWithoutAnEffectKeepsThePhoto() {
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        PhotoEditor.originalBitmap = source;
        // A bitmap left over from an earlier visit, which Done must not hand back.
        AppConfig.sharedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888); // an earlier visit's
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        screen.findViewById(R.id.done).performClick();
        assertSame(source, PhotoEditor.originalBitmap);

        // A fresh screen, where inverting and then choosing no effect must leave the source as the
        // result.
        screen = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        click(R.id.effect_invert);
        click(R.id.effect_no);
        screen.findViewById(R.id.done).performClick();
        assertSame(source, PhotoEditor.originalBitmap);
    }
}
