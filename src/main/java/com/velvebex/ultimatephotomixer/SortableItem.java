/*
 * The contract between the item canvas and each item: read the item's transform, place it with
 * load, and paint it with draw.
 */
package com.velvebex.ultimatephotomixer;

import android.content.Context;
import android.graphics.Canvas;

/**
 * An item on PhotoSortrView123 that the user drags, scales and turns.
 */
public interface SortableItem {

    float getCenterX();

    float getCenterY();

    float getScaleX();

    float getScaleY();

    /** The item's turn, in radians. */
    float getAngle();

    /** Places the item centred at x, y. */
    void load(Context context, float x, float y);

    void draw(Canvas canvas);
}
