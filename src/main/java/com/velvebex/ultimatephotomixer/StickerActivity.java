/*
 * Adds a sticker item to the shared item canvas when one of the tile images is tapped, and removes
 * the top item when the remove button is pressed. Done, from the base class, captures the photo
 * together with its stickers.
 */
package com.velvebex.ultimatephotomixer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Stickers laid over the photo, each moved by touch; done merges them into the photo.
 */
public class StickerActivity extends EditingActivity {

    PhotoSortrView123 sortrView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_sticker);
        // Must come after setUpScreen, which sets the content view that the items area is found
        // in.
        sortrView = setUpItemsArea();
        View.OnClickListener addSticker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drawable of its own, so the item's bounds leave the tile's alone.
                sortrView.addItem(StickerActivity.this,
                        ((ImageView) v).getDrawable().getConstantState().newDrawable(getResources()));
            }
        };
        ViewGroup tiles = findViewById(R.id.sticker_tiles);
        // Every child of sticker_tiles gets this listener and must be an ImageView, since the
        // click handler casts it.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            tiles.getChildAt(i).setOnClickListener(addSticker);
        }
        findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortrView.removeTopItem();
            }
        });
    }
}
