package com.obriro.sticker;

import android.view.MotionEvent;

/**
 * Dragging the icon scales and turns the selected sticker about its centre: the distance from the
 * centre to the finger sets the scale, the angle sets the rotation.
 */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event, true);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.notifyZoomFinished();
    }
}
