/*
 * Three fields carry state between events: last is where the next one-finger onScroll starts,
 * lastSpan is the distance the next scale ratio divides by, and scrolling tells whether
 * onScrollBegin has fired without a matching onScrollEnd. A down sets last, the first move opens
 * the gesture, and an up or cancel closes it.
 */
package com.obsavel.collagemaker.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Turns a stream of touch events into drag and two-finger gestures for a TouchGestureListener:
 * one pointer moving gives onScroll from its last to its new position, two pointers give
 * onRotateAndScale with the ratio of their new to their last distance.
 */
public class GestureDispatcher {

    public interface TouchGestureListener {
        void onScrollBegin(PointF start);

        void onScroll(PointF start, PointF end);

        void onRotateAndScale(PointF first, PointF second, float dScale);

        void onScrollEnd();
    }

    private final TouchGestureListener listener;
    private final PointF last = new PointF();
    private float lastSpan;
    private boolean scrolling;

    public GestureDispatcher(TouchGestureListener listener) {
        this.listener = listener;
    }

    public boolean dispatch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger's arrival sets the baseline span; a third finger leaves
                // it alone, and moves keep measuring pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    lastSpan = span(event);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on from where it is
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    listener.onScrollBegin(new PointF(last.x, last.y));
                }
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    // A zero span, with both fingers on one spot, is skipped so the ratio never
                    // divides by zero or reports a scale of 0. For example, spans of 100 then 150
                    // give dScale 1.5.
                    if (lastSpan > 0 && span > 0) {
                        listener.onRotateAndScale(new PointF(event.getX(0), event.getY(0)),
                                new PointF(event.getX(1), event.getY(1)), span / lastSpan);
                    }
                    lastSpan = span;
                } else {
                    PointF end = new PointF(event.getX(), event.getY());
                    listener.onScroll(new PointF(last.x, last.y), end);
                    // Each onScroll covers only the stretch since the previous move, because last
                    // advances to the new point.
                    last.set(end);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    listener.onScrollEnd();
                }
                return true;
            default:
                // Any other action is reported as unused.
                return false;
        }
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
