package com.obriro.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A round control drawn on one corner of the selected sticker; the event it holds acts on the
 * sticker while a finger is on it.
 */
public class StickerIcon implements StickerIconEvent {

    /**
     * Corners, in the order of Sticker.getBoundPoints: 0 top-left, 1 top-right, 2 bottom-left,
     * 3 bottom-right.
     */
    private final int position;
    private final Drawable drawable;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    int getPosition() {
        return position;
    }

    /**
     * The drawable's own width; 0 for a drawable without one.
     */
    public int getIconWidth() {
        return Math.max(drawable.getIntrinsicWidth(), 0);
    }

    private int getIconHeight() {
        return Math.max(drawable.getIntrinsicHeight(), 0);
    }

    /**
     * Half the larger side: a touch this close to the centre hits the icon.
     */
    float getRadius() {
        return Math.max(getIconWidth(), getIconHeight()) / 2f;
    }

    /**
     * Centres the icon on a corner of the sticker, in view coordinates.
     */
    void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    boolean contains(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        float radius = getRadius();
        return dx * dx + dy * dy <= radius * radius;
    }

    void draw(Canvas canvas) {
        int halfWidth = getIconWidth() / 2;
        int halfHeight = getIconHeight() / 2;
        drawable.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth, (int) y + halfHeight);
        drawable.draw(canvas);
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(stickerView, event);
        }
    }
}
