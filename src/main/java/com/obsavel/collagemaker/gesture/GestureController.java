package com.obsavel.collagemaker.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The default touch handler of an effect view: a single finger must travel past the touch slop
 * before its moves count, so a tap does not nudge anything; then the events go to a
 * GestureDispatcher that reports them to the listener.
 */
public class GestureController {
    private final GestureDispatcher dispatcher;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moving;

    public GestureController(Context context, GestureDispatcher.TouchGestureListener listener) {
        this.dispatcher = new GestureDispatcher(listener);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            moving = false;
        } else if (action == MotionEvent.ACTION_MOVE && !moving) {
            if (event.getPointerCount() < 2 && Math.abs(event.getX() - downX) < touchSlop
                    && Math.abs(event.getY() - downY) < touchSlop) {
                return true;
            }
            moving = true;
        }
        return dispatcher.dispatch(event);
    }
}
