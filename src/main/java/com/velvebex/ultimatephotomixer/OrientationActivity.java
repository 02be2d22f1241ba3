/*
 * Collects quarter turns and flips into one Matrix. After each tap, it rebuilds the displayed
 * picture by transforming the untouched source with that matrix. Working from the source every
 * time avoids resampling a picture that was already transformed.
 */
package com.velvebex.ultimatephotomixer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

/**
 * Rotates the photo by quarter turns and flips it; the steps add up.
 */
public class OrientationActivity extends EditingActivity {

    /** Every step taken so far, applied to the photo as it came in. */
    Matrix matrix = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_orientation);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rotate_left) {
                    // post applies after the steps already in the matrix, so two right turns make
                    // a half turn.
                    matrix.postRotate(-90);
                } else if (v.getId() == R.id.rotate_right) {
                    matrix.postRotate(90);
                } else if (v.getId() == R.id.flip_horizontal) {
                    matrix.postScale(-1, 1);
                } else {
                    // Any id other than the first three is treated as a vertical flip.
                    matrix.postScale(1, -1);
                }
                // Filtering is off, since quarter turns and flips move whole pixels. createBitmap
                // places the transformed picture at the origin even when a flip makes coordinates
                // negative.
                showResult(Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false));
            }
        };
        findViewById(R.id.rotate_left).setOnClickListener(listener);
        findViewById(R.id.rotate_right).setOnClickListener(listener);
        findViewById(R.id.flip_horizontal).setOnClickListener(listener);
        findViewById(R.id.flip_vertical).setOnClickListener(listener);
    }
}
