/*
 * Reads each touch event into the current finger point and passes it on to the listener. The first
 * finger picks the item, and each change in finger count re-anchors. Re-anchoring copies the
 * current point into the start point and asks the listener for the item's state at that moment.
 * Every later move builds a new state from that anchored state plus the change in position,
 * spacing and angle, then hands it to applyDrag. The item, the start point and the start state are
 * shared across events, so a move only makes sense after a down has anchored them.
 */
package com.velvebex.ultimatephotomixer;

import android.view.MotionEvent;

/**
 * Turns one- and two-finger touches into moves of an item: one finger drags it, two fingers also
 * scale it by the change in their spacing and turn it by the change in their angle. Each change is
 * measured from where the fingers stood when the last finger went down or up, against the item's
 * state at that moment.
 */
public class TouchGestureHandler<T> {

    /** The view whose items are moved. */
    public interface TouchListener<T> {

        /** The item under the point, or null. */
        T hitTest(TouchPoint point);

        /**
         * Called on every first touch, with a null item when the hit test found nothing.
         */
        void bringToFront(T item, TouchPoint point);

        /** Fills the sink with the item's centre, scale and angle. */
        void reportItemState(T item, ItemStateSink sink);

        /** Moves the item to the state in the sink; true when anything changed. */
        boolean applyDrag(T item, ItemStateSink sink, TouchPoint point);

        /**
         * Called when the last finger lifts or the gesture is cancelled, with the item held until
         * then, which may be null.
         */
        boolean canDrop(TouchPoint point, T item);
    }

    /** The fingers that are down: the first one's place, or the middle, spacing and angle of two. */
    public static class TouchPoint {
        /**
         * Spacing and angle are only written when two fingers are down and keep their last values
         * otherwise, so readers must check count first.
         */
        private float x, y, spacing, angle;
        private int count;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(TouchPoint other) {
            x = other.x;
            y = other.y;
            spacing = other.spacing;
            angle = other.angle;
            count = other.count;
        }

        /** Reads the fingers that stay down after this event, at most two of them. */
        void set(MotionEvent event) {
            int action = event.getActionMasked();
            // On an up event the lifting finger is still in the event, so it is skipped at the
            // action index. For example, if the middle of three fingers lifts at index 1, down
            // becomes {0, 2}.
            boolean lifting = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP;
            int[] down = new int[2];
            count = 0;
            // Never more than two fingers are read, so a third finger changes nothing.
            for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
                if (!(lifting && i == event.getActionIndex())) {
                    down[count++] = i;
                }
            }
            // No finger stays down only when the last one lifts, and then its own place is kept so
            // the drop check gets where it left.
            if (count == 0) {
                x = event.getX(event.getActionIndex());
                y = event.getY(event.getActionIndex());
            } else if (count == 1) {
                x = event.getX(down[0]);
                y = event.getY(down[0]);
            } else {
                // With two fingers, x and y are their midpoint, and the angle from atan2 is in
                // radians within -π to π.
                float dx = event.getX(down[1]) - event.getX(down[0]);
                float dy = event.getY(down[1]) - event.getY(down[0]);
                x = event.getX(down[0]) + dx / 2;
                y = event.getY(down[0]) + dy / 2;
                spacing = (float) Math.hypot(dx, dy);
                angle = (float) Math.atan2(dy, dx);
            }
        }
    }

    /** An item's centre, scale and angle (radians), with which of them may change. */
    public static class ItemStateSink {
        private float x, y, scale, scaleX, scaleY, angle;
        private boolean scaleEnabled, scaleXYEnabled, angleEnabled;

        public void set(float x, float y, boolean scaleEnabled, float scale, boolean scaleXYEnabled,
                        float scaleX, float scaleY, boolean angleEnabled, float angle) {
            this.x = x;
            this.y = y;
            this.scaleEnabled = scaleEnabled;
            this.scale = scale;
            this.scaleXYEnabled = scaleXYEnabled;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angleEnabled = angleEnabled;
            this.angle = angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public boolean isScaleEnabled() {
            return scaleEnabled;
        }

        public boolean isScaleXYEnabled() {
            return scaleXYEnabled;
        }

        public boolean isAngleEnabled() {
            return angleEnabled;
        }
    }

    private final TouchListener<T> listener;
    private final TouchPoint current = new TouchPoint();
    /**
     * Start and startState are always written together in anchor, so every move is measured
     * against one matching pair.
     */
    private final TouchPoint start = new TouchPoint();
    private final ItemStateSink startState = new ItemStateSink();
    /**
     * Reused on every move, so the listener must read it before the next event.
     */
    private final ItemStateSink newState = new ItemStateSink();
    private T item;

    public TouchGestureHandler(TouchListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Always returns true, so the view keeps getting the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        current.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The item is only chosen on the first finger down, so fingers added later never
                // switch to another item.
                item = listener.hitTest(current);
                listener.bringToFront(item, current);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchoring when a finger is added or lifted stops a jump. For example, a
                // second finger 20 px to the right moves the point 10 px, which would otherwise
                // read as a drag. The startState re-read keeps what has been gained so far.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves after a touch that hit nothing are dropped.
                if (item != null) {
                    drag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.canDrop(current, item);
                // Cleared so that moves before the next down do nothing.
                item = null;
                break;
        }
        return true;
    }

    private void anchor() {
        start.set(current);
        if (item != null) {
            listener.reportItemState(item, startState);
        }
    }

    private void drag() {
        // Scaling and turning need two fingers both now and at the anchor. A zero start spacing
        // would divide by zero, so it falls back to a plain drag.
        boolean twoFingers = current.count == 2 && start.count == 2 && start.spacing > 0;
        // For example, fingers 20 px apart at the anchor and 40 px now give a ratio of 2 for
        // scale, scaleX and scaleY alike.
        float ratio = twoFingers ? current.spacing / start.spacing : 1;
        float turn = twoFingers ? current.angle - start.angle : 0;
        // The scale flags are passed through unchanged. Only the angle is held back here when
        // turning is off.
        newState.set(startState.x + current.x - start.x, startState.y + current.y - start.y,
                startState.scaleEnabled, startState.scale * ratio,
                startState.scaleXYEnabled, startState.scaleX * ratio, startState.scaleY * ratio,
                startState.angleEnabled,
                startState.angleEnabled ? startState.angle + (float) Math.atan2(Math.sin(turn), Math.cos(turn)) : startState.angle);
        listener.applyDrag(item, newState, current);
    }
}
