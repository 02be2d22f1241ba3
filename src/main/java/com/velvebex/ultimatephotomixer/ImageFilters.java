/*
 * Per-pixel effects go through eachPixel, per-channel lookup effects go through eachChannel with
 * 256-entry tables, and neighbourhood effects go through convolve. All of them read pixels with
 * pixelsOf and write a fresh bitmap with bitmapOf. blackSketch chains several of these together.
 * The class holds no state, so one instance can serve any number of calls.
 */
package com.velvebex.ultimatephotomixer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The picture effects. Every method leaves its input as it is and returns a new ARGB_8888 bitmap
 * of the same size; alpha is kept, and each colour value is clamped to 0..255.
 */
public class ImageFilters {

    private interface PixelRule {
        int apply(int color);
    }

    private static int clamp(double value) {
        // Rounding happens only after clamping, so 255.4 gives 255 and -3 gives 0.
        return value < 0 ? 0 : value > 255 ? 255 : (int) Math.round(value);
    }

    private static int[] pixelsOf(Bitmap src) {
        // One int per pixel, in row-major order with a stride equal to the width.
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap bitmapOf(int[] pixels, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static Bitmap eachPixel(Bitmap src, PixelRule rule) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = rule.apply(pixels[i]);
        }
        return bitmapOf(pixels, src.getWidth(), src.getHeight());
    }

    /** Applies a per-channel table of 256 values (red, green and blue each have their own). */
    private static Bitmap eachChannel(Bitmap src, final int[] red, final int[] green, final int[] blue) {
        return eachPixel(src, new PixelRule() {
            public int apply(int c) {
                return Color.argb(Color.alpha(c), red[Color.red(c)], green[Color.green(c)], blue[Color.blue(c)]);
            }
        });
    }

    /**
     * Stores i * scale + add for every value, clamped. table(1, 0) is the identity and table(-1,
     * 255) inverts.
     */
    private static int[] table(double scale, double add) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(i * scale + add);
        }
        return t;
    }

    private static int gray(int c) {
        // A weighted luma, so pure red 255 gives 76.
        return clamp(0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
    }

    /**
     * 3x3 convolution: each channel becomes the kernel-weighted sum of its neighbours, divided by
     * divisor, plus offset. Pixels past the edge repeat the edge pixel, so a uniform picture stays
     * uniform.
     */
    public Bitmap convolve(Bitmap src, double[][] kernel, double divisor, double offset) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = pixelsOf(src);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int ky = 0; ky < 3; ky++) {
                    // Indexes are clamped to the picture, so at x = 0 the left column reads the
                    // pixel itself.
                    int sy = Math.min(height - 1, Math.max(0, y + ky - 1));
                    for (int kx = 0; kx < 3; kx++) {
                        int sx = Math.min(width - 1, Math.max(0, x + kx - 1));
                        int c = in[sy * width + sx];
                        r += Color.red(c) * kernel[ky][kx];
                        g += Color.green(c) * kernel[ky][kx];
                        b += Color.blue(c) * kernel[ky][kx];
                    }
                }
                // Alpha comes from the centre pixel alone, with no weighting.
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
                        clamp(r / divisor + offset), clamp(g / divisor + offset), clamp(b / divisor + offset));
            }
        }
        return bitmapOf(out, width, height);
    }

    /** Grey, toned warmer by depth (red gets twice, green once), then each channel scaled. */
    public Bitmap sepiaTone(Bitmap src, final int depth, final double red, final double green, final double blue) {
        return eachPixel(src, new PixelRule() {
            public int apply(int c) {
                int g = gray(c);
                // With depth 20 and all scales 1, grey 100 becomes 140, 120, 100. Blue gets no
                // depth added.
                return Color.argb(Color.alpha(c), clamp((g + 2 * depth) * red), clamp((g + depth) * green), clamp(g * blue));
            }
        });
    }

    /** Multiplies each channel by the shading colour's channel, as a colour filter over the photo. */
    public Bitmap cyanShading(Bitmap src, int shadingColor) {
        // Each channel is multiplied by the matching shading channel over 255. A shading colour
        // with red 0 and green and blue 255 removes red and keeps the rest.
        return eachChannel(src, table(Color.red(shadingColor) / 255.0, 0),
                table(Color.green(shadingColor) / 255.0, 0), table(Color.blue(shadingColor) / 255.0, 0));
    }

    public Bitmap engrave(Bitmap src) {
        // The weights sum to 0, so flat areas become the offset 95 and edges rise or sink from it.
        return convolve(src, new double[][]{{-2, 0, 0}, {0, 2, 0}, {0, 0, 0}}, 1, 95);
    }

    /** Sprinkles about one pixel in sixteen with a dot of random colour. */
    public Bitmap flea(Bitmap src) {
        final Random random = new Random();
        return eachPixel(src, new PixelRule() {
            public int apply(int c) {
                // A pixel is chosen with probability 1 in 16. Its alpha byte is kept, and the
                // random value is masked to the low 24 colour bits.
                return random.nextInt(16) == 0 ? (c & 0xFF000000) | (random.nextInt() & 0xFFFFFF) : c;
            }
        });
    }

    public Bitmap gaussianBlur(Bitmap src) {
        // The weights total 16, the divisor, so flat areas keep their brightness.
        return convolve(src, new double[][]{{1, 2, 1}, {2, 4, 2}, {1, 2, 1}}, 16, 0);
    }

    private static int[] gammaTable(double gamma) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // The output is 255 * (i / 255) to the power 1 / gamma. Gamma 2 takes 64 to 128, while
            // 0 and 255 stay fixed.
            t[i] = clamp(255 * Math.pow(i / 255.0, 1 / gamma));
        }
        return t;
    }

    public Bitmap gammaCorrect(Bitmap src, double red, double green, double blue) {
        return eachChannel(src, gammaTable(red), gammaTable(green), gammaTable(blue));
    }

    public Bitmap toGrayscale(Bitmap src) {
        return eachPixel(src, new PixelRule() {
            public int apply(int c) {
                int g = gray(c);
                return Color.argb(Color.alpha(c), g, g, g);
            }
        });
    }

    /** Turns every hue round the colour wheel by steps of 30 degrees. */
    public Bitmap adjustHue(Bitmap src, final int steps) {
        return eachPixel(src, new PixelRule() {
            public int apply(int c) {
                float[] hsv = new float[3];
                Color.colorToHSV(c, hsv);
                // The double modulo keeps the result within 0..360 even for negative steps: hue 10
                // turned by -1 step gives 340.
                hsv[0] = ((hsv[0] + 30 * steps) % 360 + 360) % 360;
                return Color.HSVToColor(Color.alpha(c), hsv);
            }
        });
    }

    public Bitmap invertColors(Bitmap src) {
        // Each value i becomes 255 - i.
        return eachChannel(src, table(-1, 255), table(-1, 255), table(-1, 255));
    }

    /** Sharpens: the centre counts nine times against its eight neighbours. */
    public Bitmap meanRemove(Bitmap src) {
        // The weights sum to 1, so flat areas keep their colour.
        return convolve(src, new double[][]{{-1, -1, -1}, {-1, 9, -1}, {-1, -1, -1}}, 1, 0);
    }

    /** Makes the pixels outside a circle of the given radius in each corner transparent. */
    public Bitmap roundCorners(Bitmap src, float radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = pixelsOf(src);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // dx and dy measure how far the pixel centre lies inside the corner zone on each
                // axis, and are 0 elsewhere. With radius 10, the pixel at 0, 0 has both at 9.5 and
                // is cleared, while the pixel at 3, 3 has both at 6.5 and stays.
                float dx = Math.max(0, Math.max(radius - x - 0.5f, x + 0.5f - (width - radius)));
                float dy = Math.max(0, Math.max(radius - y - 0.5f, y + 0.5f - (height - radius)));
                if (dx * dx + dy * dy > radius * radius) {
                    pixels[y * width + x] = Color.TRANSPARENT;
                }
            }
        }
        return bitmapOf(pixels, width, height);
    }

    /** Scales every colour's saturation by 1 + level / 10: 0 keeps it, -10 turns the photo grey. */
    public Bitmap adjustSaturation(Bitmap src, final int level) {
        return eachPixel(src, new PixelRule() {
            public int apply(int c) {
                float[] hsv = new float[3];
                Color.colorToHSV(c, hsv);
                // The result is held to 0..1, so level 10 doubles saturation but cannot go past
                // full.
                hsv[1] = Math.max(0f, Math.min(1f, hsv[1] * (1 + level / 10f)));
                return Color.HSVToColor(Color.alpha(c), hsv);
            }
        });
    }

    /** Averages each pixel with its neighbours, the centre weighted by value. */
    public Bitmap smooth(Bitmap src, double value) {
        // The divisor equals the kernel sum, value + 8, so flat areas keep their colour.
        return convolve(src, new double[][]{{1, 1, 1}, {1, value, 1}, {1, 1, 1}}, value + 8, 0);
    }

    public Bitmap emboss(Bitmap src) {
        // The weights sum to 0, and the offset 127 puts flat areas at mid-grey.
        return convolve(src, new double[][]{{-1, 0, -1}, {0, 4, 0}, {-1, 0, -1}}, 1, 127);
    }

    /** Spreads the values away from mid-grey by ((100 + value) / 100) squared. */
    public Bitmap adjustContrast(Bitmap src, double value) {
        double factor = Math.pow((100 + value) / 100, 2);
        // The offset keeps 127.5 fixed. With value 50 the factor is 2.25 and 100 maps to about 66.
        // With value -100 every value becomes 128.
        int[] t = table(factor, 127.5 * (1 - factor));
        return eachChannel(src, t, t, t);
    }

    /** Rounds each channel to the nearest multiple of offset. */
    public Bitmap reduceColorDepth(Bitmap src, int offset) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // With offset 64, 100 rounds to 128, 200 rounds to 192, and 250 rounds to 256, which
            // clamps to 255.
            t[i] = clamp(Math.round(i / (double) offset) * offset);
        }
        return eachChannel(src, t, t, t);
    }

    /** Adds the given amount to each channel. */
    public Bitmap tintColor(Bitmap src, double red, double green, double blue) {
        return eachChannel(src, table(1, red), table(1, green), table(1, blue));
    }

    public Bitmap adjustBrightness(Bitmap src, int value) {
        // Adds value to every channel and clamps, so 200 brightened by 80 becomes 255.
        int[] t = table(1, value);
        return eachChannel(src, t, t, t);
    }

    /** Type 1, 2 or 3 raises red, green or blue by percent. */
    public Bitmap boost(Bitmap src, int type, float percent) {
        int[] same = table(1, 0);
        int[] raised = table(1 + percent / 100.0, 0);
        // Any type other than 1, 2 or 3 leaves every channel unchanged. Percent 20 multiplies the
        // chosen channel by 1.2.
        return eachChannel(src, type == 1 ? raised : same, type == 2 ? raised : same, type == 3 ? raised : same);
    }

    /**
     * A pencil sketch: the grey picture is colour-dodged with its blurred negative, so flat areas
     * turn white and edges stay dark.
     */
    public Bitmap blackSketch(Bitmap src) {
        Bitmap gray = toGrayscale(src);
        int[] base = pixelsOf(gray);
        int[] blurred = pixelsOf(gaussianBlur(invertColors(gray)));
        for (int i = 0; i < base.length; i++) {
            // The picture is grey, so the red channel stands for all three.
            int g = Color.red(base[i]);
            int n = Color.red(blurred[i]);
            // An n of 255 would divide by zero, so it is taken as white. Where the blurred
            // negative matches the grey, such as grey 100 against 155, the result is 100 * 255 /
            // 100 = 255.
            int v = n == 255 ? 255 : clamp(g * 255.0 / (255 - n));
            base[i] = Color.argb(Color.alpha(base[i]), v, v, v);
        }
        return bitmapOf(base, src.getWidth(), src.getHeight());
    }
}
