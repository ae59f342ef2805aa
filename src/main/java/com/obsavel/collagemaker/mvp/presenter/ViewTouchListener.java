package com.obsavel.collagemaker.mvp.presenter;

import android.graphics.PointF;

import com.obsavel.collagemaker.gesture.GestureDispatcher;
import com.obsavel.collagemaker.widget.SpiralEffectView;

/**
 * The spiral effect view's default gestures: a drag moves the effect material over the photo, two
 * fingers turn and scale it around its centre.
 */
public class ViewTouchListener implements GestureDispatcher.TouchGestureListener {
    private final SpiralEffectView view;

    public ViewTouchListener(SpiralEffectView view) {
        this.view = view;
    }

    @Override
    public void onScrollBegin(PointF start) {
        view.setScrolling(true);
        view.setTouchX(start.x);
        view.setTouchY(start.y);
    }

    @Override
    public void onScroll(PointF start, PointF end) {
        // the material matrix works in photo pixels, so the screen points are mapped back first
        view.translate(new PointF(view.toX(start.x), view.toY(start.y)),
                new PointF(view.toX(end.x), view.toY(end.y)));
        view.setTouchX(end.x);
        view.setTouchY(end.y);
        view.refresh();
    }

    @Override
    public void onRotateAndScale(PointF first, PointF second, float dScale) {
        view.rotateAndScale(first, second, dScale);
        view.refresh();
    }

    @Override
    public void onScrollEnd() {
        view.setScrolling(false);
        view.refresh();
    }
}
