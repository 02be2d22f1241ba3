/*
 * Robolectric tests drive the mixing screen: a background from a bundled drawable, a colour
 * picker, the gallery or the camera, then a foreground chosen through the camgal dialog, plus
 * touch, opacity, start-over and Done. Activity results are simulated in two steps: request()
 * reads the pending launch and checks its request code, then answer() feeds back a file: Uri. Each
 * step idles the main looper so posted work lands before the checks. The "tut" preference counts
 * progress, reaching 1 after a background and 2 after a foreground, and Done becomes enabled once
 * both are set. ShadowRealMedia replaces Robolectric's MediaStore shadow with the real decoder, so
 * picked files keep their pixels.
 */
package com.velvebex.ultimatephotomixer;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** The mixing screen on a first run, driven through its buttons and results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SecondActivityTest.ShadowRealMedia.class)
public class SecondActivityTest {

    /**
     * Opaque, clearly different colours for the background and foreground pictures, so a pixel
     * from the wrong layer fails the check.
     */
    private static final int BG = 0xFF2040C0;
    private static final int FG = 0xFF00FF00;

    /** backs shows the panel, b3 becomes the background at its fitted size, tut becomes 1. */
    @Test
    public void bundledBackgroundFitsCanvas() {
        SecondActivity a = open();
        click(a, R.id.backs);
        assertEquals(View.VISIBLE, a.findViewById(R.id.backs_rel).getVisibility());
        // rel1's width is taken as the canvas width that the background is fitted to.
        int w = a.findViewById(R.id.rel1).getWidth();
        Bitmap b3 = BitmapFactory.decodeResource(a.getResources(), R.drawable.b3);
        click(a, R.id.b3);

        View rel = a.findViewById(R.id.rel);
        assertEquals(w, rel.getLayoutParams().width);
        // The height follows the drawable's aspect and is truncated to int; for example, w 320
        // with a 600x400 drawable gives (int)(320 * 0.6667) = 213.
        assertEquals((int) (w * ((float) b3.getHeight() / b3.getWidth())), rel.getLayoutParams().height);
        // A pixel near the top centre of the image must match the drawable's top-left colour.
        assertEquals(b3.getPixel(0, 0), shown(a, R.id.image).getPixel(w / 2, 10));
        assertEquals(1, tut());
    }

    /** A colour chosen in the picker and confirmed paints the canvas and clears the image. */
    @Test
    public void colourBackgroundPaintsCanvas() {
        SecondActivity a = open();
        click(a, R.id.b3);
        click(a, R.id.colorback);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The colour square inside the ambilwarna picker dialog.
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Touches the square's right edge on its top row; after confirming, the test expects
        // Color.RED.
        touch(square, ACTION_DOWN, square.getWidth(), 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.rel).getBackground()).getColor());
        // The colour replaces the b3 image set just before, so the image view is left with no
        // drawable.
        assertNull(shown(a, R.id.image));
    }

    /** A gallery pick (request 3) becomes the background. */
    @Test
    public void galleryBackground() throws Exception {
        SecondActivity a = open();
        click(a, R.id.gal1);
        // Request code 3 is the background gallery pick; the answer carries a 60x40 PNG filled
        // with BG.
        answer(a, request(a, 3), RESULT_OK, pic(file("bg.png"), BG, 60, 40));

        assertEquals(BG, shown(a, R.id.image).getPixel(5, 5));
        assertEquals(1, tut());
    }

    /** The camera photo UPM.jpg (request 4) becomes the background. */
    @Test
    public void cameraBackground() throws Exception {
        SecondActivity a = open();
        click(a, R.id.cam1);
        IntentForResult r = request(a, 4);
        // The camera result carries no data Intent. The test writes UPM.jpg itself to the file the
        // request named in EXTRA_OUTPUT, and the Uri must point exactly there.
        File upm = pic(file("UPM.jpg"), BG, 60, 40);
        assertEquals(Uri.fromFile(upm), r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        answer(a, r, RESULT_OK, null);

        // A tolerance of 3 per channel allows for JPEG's lossy encoding.
        assertClose(BG, shown(a, R.id.image).getPixel(20, 20));
        assertEquals(1, tut());
    }

    /** A pick that can't be decoded gives the check_import toast and changes nothing. */
    @Test
    public void undecodablePickToasts() throws Exception {
        SecondActivity a = open();
        File bad = file("bad.png");
        Files.write(bad.toPath(), "not a picture".getBytes());
        click(a, R.id.gal1);
        // The pick is a text file under a .png name, so decoding fails.
        answer(a, request(a, 3), RESULT_OK, bad);

        assertEquals(a.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertNull(shown(a, R.id.image));
        // tut stays 0, because a failed pick doesn't count as a background.
        assertEquals(0, tut());
    }

    /** A foreground that can't be read, or a row-less pick, toasts and closes the cursor. */
    @Test
    public void unreadablePicksToast() {
        SecondActivity a = open();
        // Answers a foreground gallery pick with a file that was never written.
        answer(a, camGal(a, R.id.gal, 1), RESULT_OK, file("missing.png"));
        assertEquals(a.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        // rel1 must still have no drawable after the failed read.
        assertNull(shown(a, R.id.rel1));

        ShadowToast.reset();
        Robolectric.setupContentProvider(NoRows.class, "picks");
        click(a, R.id.gal1);
        // Answers the background request with a content: Uri instead of a file: one, so the screen
        // has to query the provider.
        shadowOf(a).receiveResult(request(a, 3).intent, RESULT_OK,
                new Intent().setData(Uri.parse("content://picks/1")));
        idle();
        assertEquals(a.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        // The cursor must be closed even though it held no rows.
        assertTrue(NoRows.cursor.isClosed());
    }

    /** A picker whose query finds no row. */
    public static class NoRows extends ContentProvider {
        /**
         * Static so the test can check, after the pick, whether the screen closed the cursor this
         * provider handed out.
         */
        static MatrixCursor cursor;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // One DATA column and no rows.
            return cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** camgal then gal (request 1) shows the pick in rel1 with blurred edges. */
    @Test
    public void galleryForegroundHasBlurredEdges() throws Exception {
        SecondActivity a = open();
        pickForeground(a);
        assertBlurred(a);
    }

    /** camgal then cam (request 100) shows the camera's file in rel1 with blurred edges. */
    @Test
    public void cameraForegroundHasBlurredEdges() throws Exception {
        SecondActivity a = open();
        IntentForResult r = camGal(a, R.id.cam, 100);
        // The camera request names its output file, whose path must contain the "Hello Camera"
        // folder.
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.getPath().contains("Hello Camera"));
        // An 800x600 FG picture is written where the camera would have saved its photo.
        pic(new File(out.getPath()), FG, 800, 600);
        answer(a, r, RESULT_OK, null);
        assertBlurred(a);
    }

    /** A cancelled capture gives its toast. */
    @Test
    public void cancelledCaptureToasts() {
        SecondActivity a = open();
        answer(a, camGal(a, R.id.cam, 100), RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
    }

    /** One finger drags the image matrix, two fingers spread scale it, three turn it. */
    @Test
    public void touchDragsZoomsAndTurns() throws Exception {
        SecondActivity a = open();
        pickForeground(a);
        ImageView fg = a.findViewById(R.id.rel1);
        // A one-finger drag from (10,10) to (40,60) must translate the matrix by (30,50).
        touch(fg, ACTION_DOWN, 10, 10);
        touch(fg, ACTION_MOVE, 40, 60);
        touch(fg, ACTION_UP, 40, 60);
        float[] m = values(fg);
        assertEquals(30f, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(50f, m[Matrix.MTRANS_Y], 0.01f);

        // The two fingers start 100 px apart and move to 200 px apart, (50,100) and (250,100); the
        // spread doubles, so the scale becomes 2.
        touch(fg, ACTION_DOWN, 100, 100);
        touch(fg, pointerDown(1), 100, 100, 200, 100);
        touch(fg, ACTION_MOVE, 50, 100, 250, 100);
        touch(fg, ACTION_UP, 50, 100);
        assertEquals(2f, values(fg)[Matrix.MSCALE_X], 0.01f);

        // With a third finger down, the move keeps it still and turns the first two from
        // horizontal, (100,100)-(200,100), to vertical, (150,50)-(150,150), a 90-degree turn.
        touch(fg, ACTION_DOWN, 100, 100);
        touch(fg, pointerDown(1), 100, 100, 200, 100);
        touch(fg, pointerDown(2), 100, 100, 200, 100, 150, 300);
        touch(fg, ACTION_MOVE, 150, 50, 150, 150, 150, 300);
        m = values(fg);
        // atan2(skewY, scaleX) gives the matrix's rotation regardless of the scale of 2 set
        // earlier, because both terms carry the same scale.
        assertEquals(90.0, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.1);
    }

    /** Opacity toggles the bars, which set the alphas of background and foreground. */
    @Test
    public void opacityBarsSetAlphas() {
        SecondActivity a = open();
        // The first click shows the seek layout; the second click, at the end, must hide it again
        // as GONE.
        click(a, R.id.opacity);
        assertEquals(View.VISIBLE, a.findViewById(R.id.seek_layout).getVisibility());
        ((SeekBar) a.findViewById(R.id.back_image_seekbar)).setProgress(200);
        ((SeekBar) a.findViewById(R.id.my_image_seekbar)).setProgress(60);

        // The background bar sets the image view's alpha, and the foreground bar sets rel1's.
        assertEquals(200, ((ImageView) a.findViewById(R.id.image)).getImageAlpha());
        assertEquals(60, ((ImageView) a.findViewById(R.id.rel1)).getImageAlpha());
        click(a, R.id.opacity);
        assertEquals(View.GONE, a.findViewById(R.id.seek_layout).getVisibility());
    }

    /** Start over answered no keeps the background; answered yes clears it. */
    @Test
    public void startOverClearsBackground() {
        SecondActivity a = open();
        // b3 puts an image in place, so there is something for start-over to clear.
        click(a, R.id.b3);
        answerStartOver(a, DialogInterface.BUTTON_NEGATIVE);
        // Answering no must leave the background image in place.
        assertTrue(shown(a, R.id.image) != null);

        answerStartOver(a, DialogInterface.BUTTON_POSITIVE);
        assertNull(shown(a, R.id.image));
    }

    /** Background then foreground enable Done; it captures the canvas (background at 125). */
    @Test
    public void doneAfterTutorialOpensEditorWithCanvas() throws Exception {
        SecondActivity a = open();
        // Cleared so the result checked below can only come from this Done.
        SecondActivity.resultBitmap = null;
        click(a, R.id.b3);
        // With only a background set, Done stays disabled.
        assertFalse(a.findViewById(R.id.done).isEnabled());
        pickForeground(a);
        assertEquals(2, tut());
        assertTrue(a.findViewById(R.id.done).isEnabled());
        // b3's top-left colour is the expected background colour near the bottom of the canvas.
        int bg = BitmapFactory.decodeResource(a.getResources(), R.drawable.b3).getPixel(0, 0);
        click(a, R.id.done);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoEditor.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        Bitmap result = SecondActivity.resultBitmap;
        View rel = a.findViewById(R.id.rel);
        assertEquals(rel.getWidth(), result.getWidth());
        assertEquals(rel.getHeight(), result.getHeight());
        // The capture must hold the background at alpha 125: bg & 0xFFFFFF keeps its RGB and 125
        // << 24 sets the alpha. It is checked within 3 per byte at the bottom centre, two pixels
        // above the edge.
        assertClose(bg & 0xFFFFFF | 125 << 24, result.getPixel(rel.getWidth() / 2, rel.getHeight() - 2));
    }

    /** Robolectric's shadow gives a blank 100x100 bitmap here; this one runs the real method. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowRealMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
    }

    private static SecondActivity open() {
        // Storage is reported as mounted before the screen is built, so picks and camera files on
        // external storage can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SecondActivity a = Robolectric.buildActivity(SecondActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads the "tut" int from the default shared preferences, giving 0 when it was never written.
     */
    private static int tut() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("tut", 0);
    }

    private static Bitmap shown(Activity a, int id) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
        // Returns null when the view has no drawable, which the "cleared" checks rely on.
        return d == null ? null : d.getBitmap();
    }

    private static float[] values(ImageView v) {
        float[] m = new float[9];
        // Copies the image matrix's nine values in Matrix's index order, read through the
        // MSCALE_X, MTRANS_X and similar constants.
        v.getImageMatrix().getValues(m);
        return m;
    }

    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    private static File pic(File f, int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG for names ending in .jpg, otherwise PNG, at quality 100.
            b.compress(f.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG
                    : Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static IntentForResult request(Activity a, int code) {
        // Removes the next launch made for a result and fails unless it used the expected request
        // code.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        return r;
    }

    private static void answer(Activity a, IntentForResult r, int result, File picture) {
        shadowOf(a).receiveResult(r.intent, result,
                picture == null ? null : new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    private static IntentForResult camGal(Activity a, int button, int code) {
        click(a, R.id.camgal);
        // The camgal dialog holds the cam and gal buttons, and the one clicked decides the request
        // that follows.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        return request(a, code);
    }

    private static void pickForeground(Activity a) throws Exception {
        // A 200x150 PNG filled with FG, picked through gal with request code 1.
        answer(a, camGal(a, R.id.gal, 1), RESULT_OK, pic(file("fg.png"), FG, 200, 150));
    }

    private static void assertBlurred(Activity a) {
        Bitmap fg = shown(a, R.id.rel1);
        int w = fg.getWidth();
        int h = fg.getHeight();
        // The shown foreground must be as wide as rel1, so it is scaled to the view.
        assertEquals(a.findViewById(R.id.rel1).getWidth(), w);
        assertClose(FG, fg.getPixel(w / 2, h / 2));
        // The centre stays near FG, while the midpoints of the left and top edges are partly
        // transparent, showing the edges were blurred.
        assertTrue(Color.alpha(fg.getPixel(0, h / 2)) < 255);
        assertTrue(Color.alpha(fg.getPixel(w / 2, 0)) < 255);
    }

    private static void answerStartOver(Activity a, int button) {
        click(a, R.id.startover);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void assertClose(int expected, int actual) {
        // An unsigned shift over all four bytes, alpha included, with a tolerance of 3.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals((expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 3);
        }
    }

    private static int pointerDown(int index) {
        // Puts the pointer index in the action's index bits; for example, index 2 gives
        // ACTION_POINTER_DOWN | 2 << 8.
        return MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds one x,y pair per pointer, and the ids run 0..n-1, so a pointer keeps the same
        // id across events.
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Builds a multi-pointer touchscreen event from the listed pointers, with both x and y
        // precision set to 1.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
