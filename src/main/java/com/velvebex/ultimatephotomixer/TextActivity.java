/*
 * Turns the typed text into a bitmap and adds it to the item canvas as a BitmapDrawable, so text
 * items move just like stickers. Done, from the base class, merges them into the photo.
 */
package com.velvebex.ultimatephotomixer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Typed text laid over the photo as an item, moved by touch; done merges it into the photo.
 */
public class TextActivity extends EditingActivity {

    PhotoSortrView123 sortrView;
    EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_text);
        sortrView = setUpItemsArea();
        textInput = findViewById(R.id.text_input);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is dropped, so input made only of whitespace counts as
                // empty and adds nothing.
                String text = textInput.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Type some text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                sortrView.addItem(TextActivity.this, new BitmapDrawable(getResources(), renderText(text)));
            }
        });
    }

    /** The text in the title font, white with a dark shadow, on a transparent bitmap just its size. */
    private Bitmap renderText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(getAssets(), AppConfig.fontPath));
        // The size is 60 pixels, regardless of screen density.
        paint.setTextSize(60);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3, 2, 2, Color.BLACK);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Ten extra pixels in each dimension give a 5-pixel margin all round, which leaves room
        // for the shadow's 2-pixel offset and 3-pixel radius.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 10, bounds.height() + 10, Bitmap.Config.ARGB_8888);
        // Text bounds are measured from the baseline, with top negative, so subtracting left and
        // top moves the glyphs' box to start 5 pixels in from the corner.
        new Canvas(bitmap).drawText(text, 5 - bounds.left, 5 - bounds.top, paint);
        return bitmap;
    }
}
