/*
 * Robolectric checks of the enhancer, orientation and border screens. Each check first stores a
 * small solid-colour bitmap in the static PhotoEditor.originalBitmap, then builds the screen,
 * which reads that bitmap. It then clicks buttons or moves sliders and inspects the bitmap in the
 * screen's image view. Photo() must run before buildActivity, or the screen reads whatever an
 * earlier check left there.
 */
package com.velvebex.ultimatephotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The enhancer, orientation and border screens, each driven from the photo in
 * PhotoEditor.originalBitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingScreensTest {

    /**
     * Writes into shared static state that every screen here reads when it is created.
     */
    private static Bitmap photo(int width, int height, int colour) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        PhotoEditor.originalBitmap = photo;
        return photo;
    }

    /**
     * Returns the bitmap now shown in the screen's image view, which the casts assume is a
     * BitmapDrawable.
     */
    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap is a down followed by an up at the same point. Each event is recycled after dispatch.
     */
    private static void tap(View view, float x, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Brightness raised above its middle brightens a pixel, and Done hands the result back. */
    @Test
    public void enhancerBrightnessBrightensAndDoneHandsBack() {
        photo(20, 20, Color.rgb(100, 100, 100));
        CBSSActivity activity = Robolectric.buildActivity(CBSSActivity.class).setup().get();
        SeekBar brightness = activity.findViewById(R.id.brightness);
        // Half the maximum is taken as the neutral point. For example, with a maximum of 200 the
        // progress becomes 150.
        brightness.setProgress(brightness.getMax() / 2 + 50);
        Bitmap result = shown(activity);
        int pixel = result.getPixel(10, 10);
        assertTrue(Color.red(pixel) > 100 && Color.green(pixel) > 100 && Color.blue(pixel) > 100);

        activity.findViewById(R.id.done).performClick();
        // Done must hand back the very bitmap being shown, not a copy.
        assertSame(result, PhotoEditor.originalBitmap);
        assertTrue(activity.isFinishing());
    }

    /** Rotate right makes 4x2 a 2x4 (top-left to top-right); a flip then mirrors that turn. */
    @Test
    public void orientationRotatesRightThenFlipsOnTop() {
        // A 4×2 blue picture with one red pixel at the top-left.
        photo(4, 2, Color.BLUE).setPixel(0, 0, Color.RED);
        OrientationActivity activity = Robolectric.buildActivity(OrientationActivity.class).setup().get();
        activity.findViewById(R.id.rotate_right).performClick();
        Bitmap turned = shown(activity);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        // A clockwise quarter turn sends the top-left corner to the top-right, which is (1, 0) in
        // the new width of 2.
        assertEquals(Color.RED, turned.getPixel(1, 0));
        assertEquals(Color.BLUE, turned.getPixel(0, 0));

        // The flip works on the turned picture, so the red pixel moves from (1, 0) back to (0, 0).
        activity.findViewById(R.id.flip_horizontal).performClick();
        Bitmap flipped = shown(activity);
        assertEquals(2, flipped.getWidth());
        assertEquals(4, flipped.getHeight());
        assertEquals(Color.RED, flipped.getPixel(0, 0));
        assertEquals(Color.BLUE, flipped.getPixel(1, 0));
    }

    /** Width 5 and red picked in the colour dialog add 10 px each way, with red edges. */
    @Test
    public void borderOfChosenWidthAndPickedColour() {
        photo(20, 10, Color.BLUE);
        BorderActivity activity = Robolectric.buildActivity(BorderActivity.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.border_width)).setProgress(5);
        activity.findViewById(R.id.border_color).performClick();
        // Idling lets the colour dialog come up before it is looked up.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A tap at the top of the hue bar, then one at the top-right of the saturation and
        // brightness square, is relied on to give pure red.
        tap(dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue), 0, 0);
        View satVal = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        tap(satVal, satVal.getMeasuredWidth(), 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Bitmap result = shown(activity);
        // 20 + 2×5 = 30 wide and 10 + 2×5 = 20 high.
        assertEquals(30, result.getWidth());
        assertEquals(20, result.getHeight());
        assertEquals(Color.RED, result.getPixel(0, 0));
        assertEquals(Color.RED, result.getPixel(29, 19));
        // (4, 10) is the innermost border column, and (5, 5) is the first pixel of the photo
        // itself.
        assertEquals(Color.RED, result.getPixel(4, 10));
        assertEquals(Color.BLUE, result.getPixel(5, 5));
    }
}
