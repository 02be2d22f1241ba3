/*
 * A transparent view that holds a stack of drawable items, draws them from bottom to top, and lets
 * the user move, scale and rotate them by touch. Touch events go to TouchGestureHandler, which
 * calls back through the TouchListener methods. hitTest picks the topmost item under the finger,
 * bringToFront moves it to the end of the list, reportItemState passes its current center, scale
 * and angle to the handler, and applyDrag writes the handler's new transform back and redraws. The
 * Object overloads only cast to SortableItem and delegate.
 */
package com.velvebex.ultimatephotomixer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PhotoSortrView123 extends View implements TouchGestureHandler.TouchListener {

    /**
     * Draw order follows list order: the last element is drawn last, so it appears on top, and it
     * is hit-tested first.
     */
    private ArrayList items = new ArrayList();
    private TouchGestureHandler gestureHandler = new TouchGestureHandler<>(this);
    private TouchGestureHandler.TouchPoint touchPoint = new TouchGestureHandler.TouchPoint();
    // bit 1: pass the angle, bit 2: scale X and Y separately
    private int dragFlags = 1;
    private int screenHeight;
    private int screenWidth;
    Context context;

    public PhotoSortrView123(Context context) {
        this(context, null);
    }

    public PhotoSortrView123(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PhotoSortrView123(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenSize(context);
    }

    /**
     * Derives width and height from the orientation instead of using widthPixels and heightPixels
     * directly: in landscape the width is the larger dimension, and otherwise the smaller.
     * Example: 1920 and 1080 in portrait give screenWidth 1080 and screenHeight 1920.
     */
    private void initScreenSize(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        setBackgroundColor(Color.TRANSPARENT);
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth =
                resources.getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE ?
                        Math.max(metrics.widthPixels, metrics.heightPixels) :
                        Math.min(metrics.widthPixels, metrics.heightPixels);

        screenHeight =
                resources.getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE ?
                        Math.min(metrics.widthPixels, metrics.heightPixels) :
                        Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public Object hitTest(TouchGestureHandler.TouchPoint point) {
        return findItemAt(point);
    }


    /**
     * Removes the last (topmost) item; on an empty list remove(-1) throws and the exception is
     * swallowed, so nothing changes.
     */
    public void removeTopItem() {

        try {
            int index = items.size() - 1;
            items.remove(index);
            invalidate();
        } catch (Exception e) {
        }
    }

    public void addItem(Context context, Drawable drawable) {
        Resources resources = context.getResources();
        items.add(new DrawableItem(drawable, resources));
        // Places the new item at a random point at least 100 px from each screen edge; on a
        // 1080-pixel-wide screen x falls between 100 and 980.
        float x = (float) (Math.random() * (screenWidth - 200.0F)) + 100.0F;
        float y = 100.0F + (float) (Math.random() * (screenHeight - 200.0F));
        ((SortableItem) items.get(items.size() - 1)).load(context, x, y);
        invalidate();
    }


    /**
     * Removing and then re-adding the item moves it to the end of the list, so it is drawn on top;
     * a null item only records the touch point and redraws.
     */
    public void bringToFront(SortableItem item, TouchGestureHandler.TouchPoint point) {
        touchPoint.set(point);
        if (item != null) {
            items.remove(item);
            items.add(item);
        }
        invalidate();
    }

    /**
     * Fills the sink from the item. When bit 2 is clear, the uniform scale is the mean of the X
     * and Y scales (1.2 and 0.8 give 1.0), and bit 1 decides whether the angle is marked as used.
     */
    public void reportItemState(SortableItem item, TouchGestureHandler.ItemStateSink sink) {
        sink.set(
                item.getCenterX(),
                item.getCenterY(),
                (dragFlags & 2) == 0,
                (item.getScaleX() + item.getScaleY()) / 2f,
                (dragFlags & 2) != 0,
                item.getScaleX(),
                item.getScaleY(),
                (dragFlags & 1) != 0,
                item.getAngle());
    }

    @Override
    public void bringToFront(Object item, TouchGestureHandler.TouchPoint point) {
        bringToFront((SortableItem) item, point);
    }

    @Override
    public void reportItemState(Object item, TouchGestureHandler.ItemStateSink sink) {
        reportItemState((SortableItem) item, sink);
    }

    public boolean canDrop(TouchGestureHandler.TouchPoint point, SortableItem item) {
        return false;
    }

    @Override
    public boolean canDrop(TouchGestureHandler.TouchPoint point, Object item) {
        return canDrop(point, (SortableItem) item);
    }

    /**
     * handle user input and applies the transformation to item
     */
    public boolean applyDrag(SortableItem item, TouchGestureHandler.ItemStateSink sink, TouchGestureHandler.TouchPoint point) {
        touchPoint.set(point);
        // The cast holds because addItem only adds DrawableItem objects; the view redraws only
        // when setTransform reports a change.
        boolean didChange = ((DrawableItem) item).setTransform(sink);
        if (didChange) {
            invalidate();
        }
        return didChange;
    }

    /**
     * handle user input and applies the transformation to item
     */
    @Override
    public boolean applyDrag(Object item, TouchGestureHandler.ItemStateSink sink,
                             TouchGestureHandler.TouchPoint point) {
        return applyDrag((SortableItem) item, sink, point);
    }

    public SortableItem findItemAt(TouchGestureHandler.TouchPoint point) {

        float x = point.getX();
        float y = point.getY();

        // Searches from the top of the stack down, so where items overlap the visible one wins.
        for (int i = items.size() - 1; i >= 0; --i) {
            DrawableItem item =
                    (DrawableItem) items.get(i);
            if (item.containsPoint(x, y)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = items.size();
        for (int i = 0; i < n; ++i) {
            SortableItem item =
                    (SortableItem) items.get(i);
            item.draw(canvas);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureHandler.onTouchEvent(event);
    }
}
