/*
 * Frames the incoming photo with a border. Its width comes from a seek bar and its colour from a
 * colour-picker dialog. Every change redraws the whole result from the untouched source, so a new
 * setting replaces the old one rather than adding to it.
 */
package com.velvebex.ultimatephotomixer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Puts a border of a chosen width and colour round the photo.
 */
public class BorderActivity extends EditingActivity {

    SeekBar borderWidthSeekBar;
    /**
     * Starts white. It is the dialog's starting colour and stays the border colour until the user
     * confirms another.
     */
    int borderColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_border);
        borderWidthSeekBar = findViewById(R.id.border_width);
        borderWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every progress change, so the border is redrawn live while the bar is
                // dragged.
                applyBorder();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.border_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AmbilWarnaDialog(BorderActivity.this, borderColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Cancelling keeps the previous colour; only OK stores the new one and
                        // redraws.
                        borderColor = color;
                        applyBorder();
                    }
                }).show();
            }
        });
    }

    private void applyBorder() {
        // Always built from sourceBitmap, never from the last result, so widening and then
        // narrowing the bar gives the same picture as setting the narrow width directly.
        showResult(OverlaysActivity.addBorder(sourceBitmap, borderWidthSeekBar.getProgress(), borderColor));
    }
}
