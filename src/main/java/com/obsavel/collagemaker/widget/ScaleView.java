/*
 * Turns horizontal drags into a whole-number value clamped to -45..45 and draws the ticks shifted
 * so that the current value sits under the centre line. A touch down records the start point and
 * value. Each move or lift works out the value again from that start, so rounding never builds up,
 * and setCurrentValue then redraws and notifies the listener.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler for the tilt angle, -45..45 degrees. Dragging it moves the value, one degree
 * per tick; the centre line marks the current value.
 */
public class ScaleView extends View {
    private static final int MIN_VALUE = -45;
    private static final int MAX_VALUE = 45;

    public interface OnValueChangeListener {
        void OnValueChange(int value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Eight density-independent pixels between ticks, which is also the drag distance for one unit
     * of value.
     */
    private final float tickSpacing;
    private int currentValue = 0;
    private float downX;
    private int downValue;
    private OnValueChangeListener listener;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpacing = 8 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called on every call, even when the clamped value equals the current one;
     * only the redraw is skipped then.
     */
    public void setCurrentValue(int value) {
        int clamped = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        if (clamped != currentValue) {
            currentValue = clamped;
            invalidate();
        }
        if (listener != null) {
            listener.OnValueChange(currentValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downValue = currentValue;
                // Keeps scrolling parents from taking over the gesture once a drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging left shows larger values under the centre line.
                int value = downValue + Math.round((downX - event.getX()) / tickSpacing);
                // At density 2 (16 px per tick), a drag from x 300 to 260 gives round(2.5) = 3, so
                // the value rises by 3.
                setCurrentValue(value);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float height = getHeight();
        for (int value = MIN_VALUE; value <= MAX_VALUE; value++) {
            float x = centerX + (value - currentValue) * tickSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every fifth value, including 0, gets a half-height, fully opaque tick; the other
            // ticks are a quarter of the height and fainter.
            float tick = value % 5 == 0 ? height / 2 : height / 4;
            paint.setAlpha(value % 5 == 0 ? 255 : 140);
            canvas.drawLine(x, (height - tick) / 2, x, (height + tick) / 2, paint);
        }
        // The paint is shared with the ticks, so alpha is reset before the full-height centre line
        // is drawn.
        paint.setAlpha(255);
        canvas.drawLine(centerX, 0, centerX, height, paint);
    }
}
