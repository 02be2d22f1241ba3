/*
 * Robolectric checks of the shared toolbar menu and the preview screen, run with native graphics
 * so bitmaps hold real pixels. Each editor check builds a PhotoEditor through editor(), drives the
 * menu by item id, and reads the started intents or the latest toast from Robolectric shadows. The
 * preview check writes a PNG to external storage and opens PreviewActivity with and without its
 * path extra.
 */
package com.velvebex.ultimatephotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The toolbar menu shared by every screen (on the editor) and the preview screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreensTest {

    /** Share app sends the share text; more apps and rate us open their store links. */
    @Test
    public void menuSharesAppAndOpensStoreLinks() {
        PhotoEditor editor = editor();
        // performIdentifierAction runs the same handler as tapping the menu item.
        Menu menu = ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu();

        menu.performIdentifierAction(R.id.share_app, 0);
        // getNextStartedActivity hands out started intents one at a time, so each call sees the
        // next one.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the message with the app URL joined directly after it.
        assertEquals(AppConfig.shareMessage + AppConfig.appUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        // Parallel arrays: the menu item ids[i] must open links[i].
        int[] ids = {R.id.moreapp, R.id.rate_us};
        String[] links = {AppConfig.moreAppsUrl, AppConfig.appUrl};
        for (int i = 0; i < ids.length; i++) {
            menu.performIdentifierAction(ids[i], 0);
            Intent view = shadowOf(editor).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
    }

    /** The up arrow closes the screen. */
    @Test
    public void upArrowFinishesScreen() {
        PhotoEditor editor = editor();
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        // The up arrow is found by its type among the toolbar's children, and every ImageButton
        // there gets clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(editor.isFinishing());
    }

    /** A store link no app can open gives a toast. */
    @Test
    public void linkWithNoAppToasts() {
        PhotoEditor editor = editor();
        // With activity checking on, starting an intent that no activity resolves throws, which
        // drives the screen into its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rate_us, 0);
        // The expected text begins with a space and must match exactly.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    /** The preview shows the picture at the given path; with no path it toasts and closes. */
    @Test
    public void previewShowsPictureOrToastsAndFinishes() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        // Saved as PNG at quality 100 so the decoded pixels match exactly.
        File file = new File(Environment.getExternalStorageDirectory(), "preview.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("path", file.getPath())).setup().get();
        ImageView image = preview.findViewById(R.id.iv_preview);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // (20, 15) is the centre of the 40×30 picture.
        assertEquals(Color.MAGENTA, shown.getPixel(20, 15));

        // No path extra at all, so the screen has nothing to load.
        PreviewActivity empty = Robolectric.buildActivity(PreviewActivity.class, new Intent()).setup().get();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    private static PhotoEditor editor() {
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        // Idling the main looper runs posted work, such as menu setup, before the screen is used.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
