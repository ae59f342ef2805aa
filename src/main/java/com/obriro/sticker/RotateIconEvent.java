package com.obriro.sticker;

import android.view.MotionEvent;

/**
 * Dragging the icon turns the selected sticker about its centre by the angle the finger sweeps,
 * keeping its size.
 */
public class RotateIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event, false);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.notifyZoomFinished();
    }
}
