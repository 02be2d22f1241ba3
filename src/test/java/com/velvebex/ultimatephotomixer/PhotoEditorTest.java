/*
 * Robolectric tests drive the editor screen. It takes its picture either from
 * SecondActivity.resultBitmap, when started with ACTION_MAIN (fromMix), or from a file shared
 * through ACTION_SEND (shared). Edits come back through the static PhotoEditor.originalBitmap,
 * which the screen shows again after it resumes. save() presses Done and then polls the main
 * looper until a toast appears, because the save is not finished when the click returns; it must
 * end with a toast and a dismissed dialog. Files live under the shadowed external storage, and
 * each test first clears what it later counts or checks.
 */
package com.velvebex.ultimatephotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The editor screen: its buttons, compare, Done's save with the logo, and the share target. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    /**
     * The expected colour of the saved PNG's bottom-right pixel, where the logo is drawn.
     */
    private static final int LOGO = 0xFF3F51B5;

    /** Each of the eight editing buttons opens its own screen; stickers and text get forcal. */
    @Test
    public void editingButtonsOpenTheirScreens() {
        // A 300x200 red mix is enough, since only the started intents are checked.
        PhotoEditor editor = fromMix(picture(300, 200, Color.RED)).get();
        int[] ids = {R.id.enhancer, R.id.orientation, R.id.effects, R.id.overlays, R.id.frames,
                R.id.border, R.id.stickers, R.id.text};
        Class<?>[] screens = {CBSSActivity.class, OrientationActivity.class, EffectsActivity.class,
                OverlaysActivity.class, FramesActivity.class, BorderActivity.class,
                StickerActivity.class, TextActivity.class};
        // forcalrel's height is only non-zero after layout has run, so the positive check shows
        // the value passed on is a real measurement.
        int forcal = editor.findViewById(R.id.forcalrel).getHeight();
        assertTrue(forcal > 0);
        for (int i = 0; i < ids.length; i++) {
            editor.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each click's intent is
            // read before the next click.
            Intent next = shadowOf(editor).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Indices 6 and 7 are stickers and text, the screens whose intent must carry forcal;
            // the default of -1 makes a missing extra fail.
            if (i >= 6) {
                assertEquals(forcal, next.getIntExtra("forcal", -1));
            }
        }
    }

    /** Compare held shows the mix as it came in; released, the edited picture shows again. */
    @Test
    public void compareHeldShowsTheIncomingPicture() {
        Bitmap mix = picture(300, 200, Color.RED);
        ActivityController<PhotoEditor> controller = fromMix(mix);
        Bitmap edited = picture(300, 200, Color.GREEN);
        PhotoEditor.originalBitmap = edited; // what an editing screen's Done hands back
        // Pausing and resuming makes the editor pick up the replaced static and show it.
        controller.pause().resume();
        ImageView image = controller.get().findViewById(R.id.image);
        assertSame(edited, shown(image));

        View compare = controller.get().findViewById(R.id.compare);
        // Pressing shows the incoming mix object; the up event, stamped at time 10, must bring the
        // edited one back.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(mix, shown(image));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertSame(edited, shown(image));
    }

    /** Done saves Photo_<time>.png under DCIM with the logo bottom right and toasts its path. */
    @Test
    public void doneSavesPictureWithLogoAndToastsPath() throws Exception {
        // Saves go to a fixed subfolder of the public DCIM folder; emptying it first lets the test
        // expect exactly one new file.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Ultimate Photo Mixer");
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        PhotoEditor editor = fromMix(picture(300, 200, Color.RED)).get();
        // Returns the toast text once the save has ended.
        String toast = save(editor);
        File[] saved = dir.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        // The name must be Photo_ followed only by digits and .png, and the toast must be the
        // saved string, a space, then that file's path.
        assertTrue(saved[0].getName().matches("Photo_\\d+\\.png"));
        assertEquals(editor.getString(R.string.saved) + " " + saved[0].getPath(), toast);

        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(300, png.getWidth());
        assertEquals(200, png.getHeight());
        // The size matches the 300x200 mix, the bottom-right pixel is the logo colour, and the
        // top-left and bottom-left points stay red, so the logo stays to the right.
        assertEquals(LOGO, png.getPixel(299, 199));
        assertEquals(Color.RED, png.getPixel(0, 0));
        assertEquals(Color.RED, png.getPixel(10, 190));
    }

    /** A failed folder, write or composition toasts the failure, ends the dialog, saves nothing. */
    @Test
    public void failedSaveToastsAndRegistersNothing() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(dcim, "Ultimate Photo Mixer");
        // Each case starts from an emptied DCIM tree, so a file or link left by the previous case
        // can't leak in.
        deleteTree(dcim);
        dir.getParentFile().mkdirs();
        dir.createNewFile(); // the folder's name is taken by a file, so the picture can't be written
        assertEquals("Can't save image.", save(fromMix(picture(300, 200, Color.RED)).get()));

        deleteTree(dcim);
        dcim.mkdirs(); // a dangling link holds the folder's name, so the folder can't be made
        // The link points at a "gone" entry that doesn't exist, so the folder's name is taken by a
        // link that resolves to nothing.
        java.nio.file.Files.createSymbolicLink(dir.toPath(), new File(dcim, "gone").toPath());
        assertEquals("Can't save image.", save(fromMix(picture(300, 200, Color.RED)).get()));

        deleteTree(dcim);
        PhotoEditor editor = fromMix(picture(300, 200, Color.RED)).get();
        // A first successful save proves this editor can save before the null case is tried on the
        // same screen.
        assertTrue(save(editor).startsWith(editor.getString(R.string.saved)));
        PhotoEditor.originalBitmap = null; // nothing to crop, so the last save's picture must not be saved again
        assertEquals("Can't save image.", save(editor));
        // Only the one successful save may have reached the media scanner; the three failures must
        // register no path.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    /** A share that can't be copied or decoded toasts and closes; no stale MUS.png shows. */
    @Test
    public void failedShareToastsAndFinishes() throws Exception {
        // A leftover MUS.png is planted first; the failed share must still toast and close rather
        // than show it.
        write(picture(100, 50, Color.RED), new File(Environment.getExternalStorageDirectory(), "MUS.png"));
        // The shared file was never written, so it can't be copied.
        PhotoEditor editor = shared(new File(Environment.getExternalStorageDirectory(), "gone.png"));
        assertEquals(editor.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        // Reset so the next toast is known to come from the second share.
        ShadowToast.reset();
        File text = new File(Environment.getExternalStorageDirectory(), "note.png");
        // A file with a .png name but text contents, so it can be read but not decoded as a
        // picture.
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
        editor = shared(text);
        assertEquals(editor.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    /** A shared picture is copied to MUS.png and shown scaled to the screen's width. */
    @Test
    public void sharedPictureIsCopiedAndScaledToScreen() throws Exception {
        // musFile deletes any earlier MUS.png, so exists() below proves this share created it.
        File mus = musFile();
        File sent = new File(Environment.getExternalStorageDirectory(), "sent.png");
        write(picture(1000, 500, Color.BLUE), sent);
        PhotoEditor editor = shared(sent);

        assertTrue(mus.exists());
        // Equal lengths show that the sent file was copied byte for byte.
        assertEquals(sent.length(), mus.length());
        DisplayMetrics metrics = new DisplayMetrics();
        editor.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bitmap bitmap = shown((ImageView) editor.findViewById(R.id.image));
        assertEquals(metrics.widthPixels, bitmap.getWidth());
        // The 1000x500 picture keeps its 2:1 shape, so at screen width w it is w/2 tall; for
        // example, a 320-pixel screen gives 320x160.
        assertEquals(metrics.widthPixels / 2, bitmap.getHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /** A file inside the app's own data folder is refused and nothing is copied. */
    @Test
    public void sharedFileInsideAppDataIsRefused() throws Exception {
        File mus = musFile();
        // The app's own data directory, taken from ApplicationInfo, is where the file to be
        // refused is placed.
        File data = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        data.mkdirs();
        File secret = new File(data, "secret.png");
        write(picture(100, 50, Color.BLUE), secret);
        shared(secret);

        // No MUS.png means the file was refused before any copy was made.
        assertFalse(mus.exists());
    }

    /**
     * Puts the mix in SecondActivity.resultBitmap, which the editor reads when started with
     * ACTION_MAIN. It then runs the full lifecycle and idles the looper, so work posted during
     * start, such as layout, completes before it returns.
     */
    private static ActivityController<PhotoEditor> fromMix(Bitmap mix) {
        SecondActivity.resultBitmap = mix;
        ActivityController<PhotoEditor> controller = Robolectric.buildActivity(PhotoEditor.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Presses Done on a mix and waits for the toast that ends the save. */
    private static String save(PhotoEditor editor) throws Exception {
        // Reset so a toast left by an earlier save can't end the wait at once.
        ShadowToast.reset();
        editor.findViewById(R.id.done).performClick();
        // Polls for up to 15 seconds, idling the main looper on each pass so work posted back by
        // the save runs. If no toast arrives, null is returned and the caller's assertion fails.
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Whatever the outcome, the latest dialog must already be dismissed when the toast shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Deletes depth first, children before their folder, because a non-empty folder can't be
     * deleted. listFiles gives null for plain files and for links that resolve nowhere, which ends
     * the recursion and lets the link itself be deleted.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    private static PhotoEditor shared(File file) {
        // A PNG share carrying a file: Uri in EXTRA_STREAM, as another app's send would.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        return Robolectric.buildActivity(PhotoEditor.class, send).setup().get();
    }

    private static File musFile() {
        File mus = new File(Environment.getExternalStorageDirectory(), "MUS.png");
        mus.delete();
        return mus;
    }

    private static Bitmap shown(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Creates the parent folders first, since FileOutputStream doesn't. PNG is lossless, so pixels
     * decoded from these files match exactly.
     */
    private static void write(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
