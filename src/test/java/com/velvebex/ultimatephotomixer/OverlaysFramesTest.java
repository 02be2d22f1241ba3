/*
 * Robolectric tests drive the overlays and frames screens on a solid 100x100 photo placed in the
 * static PhotoEditor.originalBitmap. Both screens start from that field, and their Done is
 * expected to overwrite it with the result. photo() must therefore run before an activity is
 * built. overlays() also makes async tasks run inline and idles the main looper, so the preview
 * tiles exist before anything is checked. Expected colours come from the first pixel of each
 * drawable, and mix80 recomputes the 80/255 blend so pixel checks can pass within a tolerance of 2
 * per channel.
 */
package com.velvebex.ultimatephotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The overlays screen (preview tiles, blend at the seek opacity, compare, Done) and the
 * frames screen (a frame laid over the photo, another replacing it, Done).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlaysFramesTest {

    /**
     * The solid photo colour; every blend expectation and every frame-centre check is derived from
     * it.
     */
    private static final int PHOTO = Color.rgb(30, 60, 200);

    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // Sets the static field the screens read at start and that Done is later compared against
        // by identity.
        PhotoEditor.originalBitmap = photo;
        return photo;
    }

    private static OverlaysActivity overlays() {
        // Makes AsyncTask work run on the calling thread, so the loader finishes during setup; the
        // idle() that follows then runs whatever it posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        OverlaysActivity activity = Robolectric.buildActivity(OverlaysActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes pixel (0,0) of the decoded drawable as its colour, so the checks below rely on that
     * pixel matching the spots they test.
     */
    private static int colourOf(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable)
                .getPixel(0, 0);
    }

    /** The photo's colour with the overlay's laid over it at alpha 80 of 255. */
    private static int mix80(int overlay) {
        // For each channel, shift walks 16, 8, 0 (red, green, blue), and the result is
        // photo*175/255 + overlay*80/255, since 175 = 255 - 80. For example, photo red 30 with
        // overlay red 255 gives round((30*175 + 255*80)/255) = round(100.59) = 101.
        int[] mixed = new int[3];
        for (int i = 0; i < 3; i++) {
            int shift = 16 - 8 * i;
            mixed[i] = Math.round(((PHOTO >> shift & 0xff) * 175 + (overlay >> shift & 0xff) * 80) / 255f);
        }
        return Color.rgb(mixed[0], mixed[1], mixed[2]);
    }

    /**
     * Compares all four bytes, alpha included at shift 24, with a tolerance of 2, which absorbs
     * rounding differences between the screen's blend and mix80.
     */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 2);
        }
    }

    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static void touch(View view, int action) {
        // A single-pointer event at (5,5); it is recycled after dispatch because obtain takes it
        // from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Once the loader task has run, o5 shows its 206x206 white-bordered preview tile. */
    @Test
    public void loaderGivesEachOverlayButtonItsPreviewTile() {
        photo();
        OverlaysActivity activity = overlays();
        // The preview tile is read from the button's background, not from an image drawable.
        Bitmap tile = ((BitmapDrawable) activity.findViewById(R.id.o5).getBackground()).getBitmap();
        assertEquals(206, tile.getWidth());
        assertEquals(206, tile.getHeight());
        // (1,1) lies in the white border, while the centre (103,103) must be the overlay blended
        // onto the photo at 80/255.
        assertEquals(Color.WHITE, tile.getPixel(1, 1));
        assertColour(mix80(colourOf(R.drawable.o5)), tile.getPixel(103, 103));
    }

    /** A tap on o5 blends it at 80/255, compare held shows the photo, Done hands the blend back. */
    @Test
    public void overlayTapBlendsComparesAndDoneHandsBack() {
        Bitmap photo = photo();
        OverlaysActivity activity = overlays();
        // The shown bitmap is read straight after the click, with no idle, so the blend is
        // expected to be ready when the click returns.
        activity.findViewById(R.id.o5).performClick();
        Bitmap result = shown(activity);
        assertColour(mix80(colourOf(R.drawable.o5)), result.getPixel(50, 50));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seek).getVisibility());

        View compare = activity.findViewById(R.id.compare);
        touch(compare, MotionEvent.ACTION_DOWN);
        // assertSame checks identity: holding compare must show the very photo object, and
        // releasing it must restore the same blended bitmap.
        assertSame(photo, shown(activity));
        touch(compare, MotionEvent.ACTION_UP);
        assertSame(result, shown(activity));

        activity.findViewById(R.id.done).performClick();
        // Done must replace the shared static with the blended bitmap itself and then finish the
        // screen.
        assertSame(result, PhotoEditor.originalBitmap);
        assertTrue(activity.isFinishing());
    }

    /** The seek bar re-blends the chosen overlay; at 255 it covers the photo. */
    @Test
    public void seekBarAtFullShowsOverlayColour() {
        photo();
        OverlaysActivity activity = overlays();
        activity.findViewById(R.id.o5).performClick();
        ((SeekBar) activity.findViewById(R.id.seek)).setProgress(255);
        // At progress 255 the overlay is fully opaque, so the centre equals the drawable's own
        // colour.
        assertColour(colourOf(R.drawable.o5), shown(activity).getPixel(50, 50));
    }

    /** f2 frames the photo, f7 then replaces it, and Done hands the framed photo back. */
    @Test
    public void frameTapFramesPhotoNextReplacesAndDoneHandsBack() {
        photo();
        // Unlike overlays(), this setup has no inline executor and no idle, and the frame is
        // checked right after each click.
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class).setup().get();
        activity.findViewById(R.id.f2).performClick();
        Bitmap framed = shown(activity);
        // The corner and the right edge carry the frame colour, while the centre keeps the photo.
        assertColour(colourOf(R.drawable.f2), framed.getPixel(0, 0));
        assertColour(colourOf(R.drawable.f2), framed.getPixel(99, 50));
        assertColour(PHOTO, framed.getPixel(50, 50));

        // The second frame must be laid on the plain photo and not on the first framed result,
        // which the x=8 check below proves.
        activity.findViewById(R.id.f7).performClick();
        Bitmap reframed = shown(activity);
        assertColour(colourOf(R.drawable.f7), reframed.getPixel(0, 0));
        assertColour(colourOf(R.drawable.f7), reframed.getPixel(99, 50));
        assertColour(PHOTO, reframed.getPixel(50, 50));
        assertColour(PHOTO, reframed.getPixel(8, 50)); // inside f2's 10 px band, outside f7's 6 px one

        activity.findViewById(R.id.done).performClick();
        // Done must hand back the latest framing by identity, not the first one.
        assertSame(reframed, PhotoEditor.originalBitmap);
        assertTrue(activity.isFinishing());
    }
}
