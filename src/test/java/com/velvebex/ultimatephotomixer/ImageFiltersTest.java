/*
 * Checks ImageFilters on tiny bitmaps built by picture(), where each column holds one colour down
 * all six rows. Results are compared pixel by pixel with assertColumns, so a failure names the
 * pixel. Point filters are checked for clamping, averaging kernels on flat colour, and edge
 * kernels across the seam that halves() makes between columns 2 and 3. A final sweep checks that
 * every filter returns a new bitmap of the same size and leaves its input untouched.
 */
package com.velvebex.ultimatephotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The arithmetic of ImageFilters, rule by rule, on small pictures whose columns each hold one
 * colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {

    private final ImageFilters filters = new ImageFilters();

    private static int grey(int v) {
        return Color.rgb(v, v, v);
    }

    /** A picture 6 pixels high with one colour per column. */
    private static Bitmap picture(int... columns) {
        // The width is the number of columns given, and the height is always 6.
        Bitmap b = Bitmap.createBitmap(columns.length, 6, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < columns.length; x++) {
                b.setPixel(x, y, columns[x]);
            }
        }
        return b;
    }

    private static Bitmap halves(int left, int right) {
        // Three columns of each colour, so the edge lies between columns 2 and 3.
        return picture(left, left, left, right, right, right);
    }

    private static void assertColumns(Bitmap out, int... columns) {
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                // Hex strings make a mismatch show its ARGB channels.
                assertEquals("pixel " + x + "," + y, Integer.toHexString(columns[x]),
                        Integer.toHexString(out.getPixel(x, y)));
            }
        }
    }

    /** Brightness, contrast, boost and tint stop at 0 and 255 instead of wrapping. */
    @Test
    public void pointFiltersClampAtZeroAnd255() {
        int light = grey(200);
        int dark = grey(30);
        Bitmap src = halves(light, dark);
        int w = grey(255);
        int b = grey(0);
        int up = grey(110);
        int down = grey(120);
        // 200+80 = 280 clamps to 255 and 30+80 = 110. Then 200−80 = 120 and 30−80 = −50 clamps to
        // 0.
        assertColumns(filters.adjustBrightness(src, 80), w, w, w, up, up, up);
        assertColumns(filters.adjustBrightness(src, -80), down, down, down, b, b, b);
        assertColumns(filters.adjustContrast(src, 70), w, w, w, b, b, b);
        int boosted = Color.rgb(255, 200, 200);
        int boostedDark = Color.rgb(50, 30, 30);
        // Red is raised by 67%: 200×1.67 ≈ 334 clamps to 255 and 30×1.67 ≈ 50. Green and blue stay
        // as they were.
        assertColumns(filters.boost(src, 1, 67f),
                boosted, boosted, boosted, boostedDark, boostedDark, boostedDark);
        int tinted = Color.rgb(200, 255, 0);
        int tintedDark = Color.rgb(30, 255, 0);
        // Adding 255 to green clamps it to 255, subtracting 255 from blue clamps it to 0, and red
        // is unchanged.
        assertColumns(filters.tintColor(src, 0, 255, -255),
                tinted, tinted, tinted, tintedDark, tintedDark, tintedDark);
    }

    /** The blur and smooth kernels leave a picture of one colour as it is. */
    @Test
    public void averagingKernelsKeepUniformPicture() {
        int c = Color.rgb(120, 60, 200);
        Bitmap src = halves(c, c);
        // On one flat colour every pixel must stay as it is, those on the border included.
        assertColumns(filters.gaussianBlur(src), c, c, c, c, c, c);
        assertColumns(filters.smooth(src, 100.0), c, c, c, c, c, c);
    }

    /** Sharpen (meanRemove), emboss and engrave give flat areas one value and mark an edge. */
    @Test
    public void edgeKernelsMarkAnEdge() {
        Bitmap edge = halves(grey(50), grey(200));
        // Flat areas keep their value. The column on the dark side of the edge clamps to 0 and the
        // one on the light side to 255.
        assertColumns(filters.meanRemove(edge), grey(50), grey(50), grey(0), grey(255), grey(200), grey(200));
        int e = grey(127);
        assertColumns(filters.emboss(edge), e, e, grey(0), grey(255), e, e);
        int n = grey(95);
        assertColumns(filters.engrave(edge), n, n, n, grey(255), n, n);
    }

    /** roundCorners makes the corners transparent and keeps the rest of the picture. */
    @Test
    public void roundCornersClearsOnlyTheCorners() {
        int c = Color.rgb(10, 140, 90);
        // With a radius of 3 on a 6×6 picture, only the four corner pixels turn transparent.
        Bitmap out = filters.roundCorners(halves(c, c), 3f);
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 6; x++) {
                boolean corner = (x == 0 || x == 5) && (y == 0 || y == 5);
                assertEquals("pixel " + x + "," + y, corner ? Color.TRANSPARENT : c, out.getPixel(x, y));
            }
        }
    }

    /** reduceColorDepth rounds each channel to the nearest step, capped at 255. */
    @Test
    public void reduceColorDepthRoundsToSteps() {
        Bitmap src = picture(Color.rgb(15, 16, 250), Color.rgb(47, 48, 100));
        // At step 32, 15 rounds to 0, 16 (half a step) rounds up to 32, and 250 rounds to 256,
        // capped at 255. At step 64, 47 and 48 both round to 64 and 100 rounds to 128.
        assertColumns(filters.reduceColorDepth(src, 32), Color.rgb(0, 32, 255), Color.rgb(32, 64, 96));
        assertColumns(filters.reduceColorDepth(src, 64), Color.rgb(0, 0, 255), Color.rgb(64, 64, 128));
    }

    /** Every filter returns a new picture of the input's size and leaves the input alone. */
    @Test
    public void everyFilterKeepsSizeAndInput() {
        Bitmap src = picture(Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK);
        // Five columns: pure red, green, blue, white and black.
        Bitmap[] outs = {
                filters.sepiaTone(src, 10, 1.5, 0.6, 0.12), filters.cyanShading(src, Color.CYAN),
                filters.engrave(src), filters.flea(src), filters.gaussianBlur(src),
                filters.gammaCorrect(src, 1.8, 1.8, 1.8), filters.toGrayscale(src), filters.adjustHue(src, 2),
                filters.invertColors(src), filters.meanRemove(src), filters.roundCorners(src, 45f),
                filters.adjustSaturation(src, 1), filters.smooth(src, 100.0), filters.emboss(src),
                filters.adjustContrast(src, 70.0), filters.reduceColorDepth(src, 32),
                filters.tintColor(src, 255.0, 0.0, 0.0), filters.adjustBrightness(src, 80),
                filters.boost(src, 3, 67f), filters.blackSketch(src)};
        for (Bitmap out : outs) {
            assertNotSame(src, out);
            assertEquals(5, out.getWidth());
            assertEquals(6, out.getHeight());
        }
        // The input must still hold its original columns after all twenty filters have run.
        assertColumns(src, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK);
    }
}
