/*
 * Holds one drawable's position, scale and rotation on the item canvas. Gestures update the
 * transform through setTransform. containsPoint tests a touch against the rotated rectangle, and
 * draw renders the drawable with the same transform, so the area that can be hit matches what is
 * shown.
 */
package com.velvebex.ultimatephotomixer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed on PhotoSortrView123 with its own centre, scale and angle.
 */
public class DrawableItem implements SortableItem {

    private final Drawable drawable;
    private final int width;
    private final int height;
    private float centerX, centerY, scaleX = 1, scaleY = 1, angle;

    public DrawableItem(Drawable drawable, Resources resources) {
        this.drawable = drawable;
        // The size is fixed at the intrinsic size when the item is built; scaling lives in scaleX
        // and scaleY, not in these.
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
    }

    /** Centred at x, y at its natural size, unturned. */
    @Override
    public void load(Context context, float x, float y) {
        centerX = x;
        centerY = y;
        scaleX = scaleY = 1;
        angle = 0;
    }

    /** Takes the new centre, scale and angle from the sink; true when any of them changed. */
    public boolean setTransform(TouchGestureHandler.ItemStateSink sink) {
        // When independent axis scaling is off, both axes take the single uniform scale.
        float newScaleX = sink.isScaleXYEnabled() ? sink.getScaleX() : sink.getScale();
        float newScaleY = sink.isScaleXYEnabled() ? sink.getScaleY() : sink.getScale();
        // With rotation disabled, the current angle is kept rather than reset.
        float newAngle = sink.isAngleEnabled() ? sink.getAngle() : angle;
        // Compared before the new values are assigned, so the result reports whether anything
        // moved.
        boolean changed = centerX != sink.getX() || centerY != sink.getY()
                || scaleX != newScaleX || scaleY != newScaleY || angle != newAngle;
        centerX = sink.getX();
        centerY = sink.getY();
        scaleX = newScaleX;
        scaleY = newScaleY;
        angle = newAngle;
        return changed;
    }

    /** Whether x, y falls inside the item as it is turned and scaled. */
    public boolean containsPoint(float x, float y) {
        double dx = x - centerX;
        double dy = y - centerY;
        double cos = Math.cos(-angle);
        double sin = Math.sin(-angle);
        // Rotates the touch offset by minus the angle into the item's own axes, which turns the
        // test into an unrotated box check. For width 100 at scale 2, the point counts while it is
        // within 100 of the centre along the item's x axis.
        double localX = dx * cos - dy * sin;
        double localY = dx * sin + dy * cos;
        return Math.abs(localX) <= width * scaleX / 2 && Math.abs(localY) <= height * scaleY / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        // The canvas order is translate, rotate, scale, so the drawable is scaled first, then
        // turned about its centre, then moved. angle is in radians and Canvas wants degrees.
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        // The split keeps odd sizes exact: width 5 gives bounds from -2 to 3.
        drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
        drawable.draw(canvas);
        // restore undoes this item's transform, so the next item drawn starts clean.
        canvas.restore();
    }

    @Override
    public float getCenterX() {
        return centerX;
    }

    @Override
    public float getCenterY() {
        return centerY;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public float getAngle() {
        return angle;
    }
}
