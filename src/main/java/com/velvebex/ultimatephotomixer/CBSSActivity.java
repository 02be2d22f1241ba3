/*
 * Combines four seek bars into one enhancement. Any bar movement recomputes, through ImageFilters,
 * contrast, then brightness, then saturation, then a sharpening convolution, always starting from
 * the incoming photo, and shows the result. Each bar's signed amount is its progress minus half
 * its max.
 */
package com.velvebex.ultimatephotomixer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.SeekBar;

/**
 * The enhancer: contrast, brightness, saturation and sharpness of the photo, applied together. At
 * the middle of every bar the photo is unchanged.
 */
public class CBSSActivity extends EditingActivity {

    SeekBar contrastSeekBar, brightnessSeekBar, saturationSeekBar, sharpnessSeekBar;
    ImageFilters filters = new ImageFilters();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_cbss);
        contrastSeekBar = findViewById(R.id.contrast);
        brightnessSeekBar = findViewById(R.id.brightness);
        saturationSeekBar = findViewById(R.id.saturation);
        sharpnessSeekBar = findViewById(R.id.sharpness);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyEnhancement();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // All four bars share one listener, since any change needs all four values applied again.
        contrastSeekBar.setOnSeekBarChangeListener(listener);
        brightnessSeekBar.setOnSeekBarChangeListener(listener);
        saturationSeekBar.setOnSeekBarChangeListener(listener);
        sharpnessSeekBar.setOnSeekBarChangeListener(listener);
    }

    /** Every change is computed again from the photo as it came in. */
    private void applyEnhancement() {
        // Half the max uses integer division, so on an odd max such as 255 the neutral point is
        // 127. Contrast 0 gives a factor of 1 and an identity table.
        Bitmap bitmap = filters.adjustContrast(sourceBitmap, contrastSeekBar.getProgress() - contrastSeekBar.getMax() / 2);
        bitmap = filters.adjustBrightness(bitmap, brightnessSeekBar.getProgress() - brightnessSeekBar.getMax() / 2);
        // Order matters, because each step clamps to 0..255 before the next step sees the values.
        bitmap = filters.adjustSaturation(bitmap, saturationSeekBar.getProgress() - saturationSeekBar.getMax() / 2);
        // A sharpening kernel whose strength is the bar's distance from the middle, in tenths.
        double k = (sharpnessSeekBar.getProgress() - sharpnessSeekBar.getMax() / 2) / 10.0;
        // The kernel's weights always sum to 1, so flat areas stay unchanged at any k. For
        // example, a bar 10 past the middle gives k = 1, which makes a centre weight of 5 with
        // four neighbours of -1. A bar below the middle makes k negative and softens instead.
        bitmap = filters.convolve(bitmap, new double[][]{{0, -k, 0}, {-k, 1 + 4 * k, -k}, {0, -k, 0}}, 1, 0);
        showResult(bitmap);
    }
}
