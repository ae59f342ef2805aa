package com.obriro.sticker;

import android.view.MotionEvent;

/**
 * What a sticker icon does while a finger is on it: StickerView passes it the touches that began
 * on the icon, from down through the moves to up.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
