/*
 * Robolectric checks of the sticker and text screens, which lay items on a 320×380 photo in a
 * PhotoSortrView123. Setup stores the photo in PhotoEditor.originalBitmap before each check, and
 * open() builds a screen and idles the looper. The checks read the view's private items list by
 * reflection, move items with synthetic one- and two-finger events from touch(), and check that
 * Done merges the items into PhotoEditor.originalBitmap.
 */
package com.velvebex.ultimatephotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Stickers and text laid on the photo as items, moved by touch, merged on done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemScreensTest {

    private static final int PHOTO_COLOR = Color.rgb(90, 90, 90);

    @Before
    public void setUp() {
        // Built anew before each check, so changes from Done never carry over.
        Bitmap photo = Bitmap.createBitmap(320, 380, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOR);
        PhotoEditor.originalBitmap = photo;
    }

    private <T extends EditingActivity> T open(Class<T> screen) {
        // Passes 380, the same number as the photo's height, as the forcal extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("forcal", 380);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<DrawableItem> items(PhotoSortrView123 view) {
        // Reads the view's private field by name, so renaming that field breaks these checks.
        return ReflectionHelpers.getField(view, "items");
    }

    /**
     * The x, y pairs become pointers with ids 0, 1 and so on, in the order given.
     */
    private static void touch(PhotoSortrView123 view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // One event carries every pointer, with precision 1 and no meta state, buttons, device or
        // flags.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the item with one finger so that its centre lands on x, y, well inside the captured area. */
    private static void dragTo(PhotoSortrView123 view, DrawableItem item, float x, float y) {
        // Starting at the item's centre makes the hit test pick it.
        touch(view, MotionEvent.ACTION_DOWN, item.getCenterX(), item.getCenterY());
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * A second finger going down, with action index 1 packed above the action bits.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** One finger drags an item, two fingers spread scale it and turning them turns it. */
    @Test
    public void fingersDragScaleAndTurnAnItem() {
        StickerActivity screen = open(StickerActivity.class);
        ((ViewGroup) screen.findViewById(R.id.sticker_tiles)).getChildAt(0).performClick();
        DrawableItem item = items(screen.sortrView).get(0);
        float x = item.getCenterX();
        float y = item.getCenterY();

        // A one-finger drag moves the centre by exactly (+30, −20).
        dragTo(screen.sortrView, item, x + 30, y - 20);
        assertEquals(x + 30, item.getCenterX(), 0.01);
        assertEquals(y - 20, item.getCenterY(), 0.01);

        x += 30;
        y -= 20;
        // Fingers 20 px apart, centred on the item, anchor the two-finger gesture.
        touch(screen.sortrView, MotionEvent.ACTION_DOWN, x - 10, y);
        touch(screen.sortrView, SECOND_DOWN, x - 10, y, x + 10, y);
        // The spacing goes from 20 to 40 and the midpoint stays put, so the scale doubles and the
        // centre does not move.
        touch(screen.sortrView, MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        assertEquals(2, item.getScaleX(), 0.01);
        assertEquals(x, item.getCenterX(), 0.01);
        // Measured from the same anchor: the fingers now stand vertical, a quarter turn, and are
        // still 40 apart, so the scale stays 2.
        touch(screen.sortrView, MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20);
        assertEquals(Math.PI / 2, item.getAngle(), 0.01);
        assertEquals(2, item.getScaleY(), 0.01);
    }

    /** A touch that starts outside every item moves nothing. */
    @Test
    public void touchOutsideItemsMovesNothing() {
        StickerActivity screen = open(StickerActivity.class);
        ((ViewGroup) screen.findViewById(R.id.sticker_tiles)).getChildAt(0).performClick();
        DrawableItem item = items(screen.sortrView).get(0);
        float x = item.getCenterX();
        float y = item.getCenterY();
        // Picks the side of the 320-wide photo away from the item's centre.
        float outside = x > 160 ? 5 : 315;

        touch(screen.sortrView, MotionEvent.ACTION_DOWN, outside, 5);
        touch(screen.sortrView, MotionEvent.ACTION_MOVE, outside, 60);
        touch(screen.sortrView, MotionEvent.ACTION_UP, outside, 60);
        assertEquals(x, item.getCenterX(), 0);
        assertEquals(y, item.getCenterY(), 0);
    }

    /** Two stickers added, the top one removed: done merges the other into the photo. */
    @Test
    public void stickersMergeIntoThePhoto() {
        StickerActivity screen = open(StickerActivity.class);
        ViewGroup tiles = screen.findViewById(R.id.sticker_tiles);
        tiles.getChildAt(0).performClick();
        tiles.getChildAt(3).performClick();
        // Remove takes the sticker added last, so the one from tile 0 stays.
        screen.findViewById(R.id.remove).performClick();
        assertEquals(1, items(screen.sortrView).size());
        dragTo(screen.sortrView, items(screen.sortrView).get(0), 160, 150);
        screen.findViewById(R.id.done).performClick();

        // The merged pixel under the item's centre must equal pixel (24, 24) of the st1 drawable.
        int st1 = BitmapFactory.decodeResource(screen.getResources(), R.drawable.st1).getPixel(24, 24);
        Bitmap result = PhotoEditor.originalBitmap;
        assertEquals(st1, result.getPixel(160, 150));
        // A pixel far from the sticker must keep the photo's colour.
        assertEquals(PHOTO_COLOR, result.getPixel(1, 1));
        assertTrue(screen.isFinishing());
    }

    /** Typed text is added as an item and merged on done; an empty field adds nothing. */
    @Test
    public void textIsAddedAndMerged() {
        TextActivity screen = open(TextActivity.class);
        // Adding with an empty field adds no item and shows a toast.
        screen.findViewById(R.id.add).performClick();
        assertEquals(0, items(screen.sortrView).size());
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.text_input)).setText("Hi");
        screen.findViewById(R.id.add).performClick();
        dragTo(screen.sortrView, items(screen.sortrView).get(0), 160, 150);
        screen.findViewById(R.id.done).performClick();

        Bitmap result = PhotoEditor.originalBitmap;
        int changed = 0;
        // Counts changed pixels across 31 pixels of row 150 around the text's centre. Any change
        // shows the text was drawn, without depending on how the font renders.
        for (int dx = -15; dx <= 15; dx++) {
            if (result.getPixel(160 + dx, 150) != PHOTO_COLOR) {
                changed++;
            }
        }
        assertNotEquals(0, changed);
        assertEquals(PHOTO_COLOR, result.getPixel(1, 1));
    }
}
