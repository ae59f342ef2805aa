package com.obsavel.collagemaker.mvp.contract;

import android.view.MotionEvent;

/**
 * A touch handler an effect view registers for one of its functions; while that function is
 * current, the view hands it every touch event.
 */
public interface IKTouchDetector {
    /**
     * @return true when the event was used
     */
    boolean onTouchEvent(MotionEvent event);
}
