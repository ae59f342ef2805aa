/*
 * Draws a pie centred in the view from two stored values, progress and showImage. Each setter
 * calls invalidate, and onDraw works out all geometry again from the current size.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress pie: a ring with the done part (0 to 100) filled as a sector from twelve
 * o'clock, and the percentage as text unless setShowImage(false) hides it.
 */
public class ProgressPieView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private boolean showImage = true;

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0x66000000);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shorter side sets the diameter so the pie stays round; a 200 by 120 view gives 120.
        float size = Math.min(getWidth(), getHeight());
        // Centres that square: for 200 by 120 the bounds run from 40,0 to 160,120.
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawOval(bounds, backgroundPaint);
        // Starts at -90 degrees, which is twelve o'clock, and sweeps clockwise as a closed wedge;
        // progress 25 sweeps 90 degrees and 100 fills the disc.
        canvas.drawArc(bounds, -90, 360f * progress / 100, true, progressPaint);
        if (showImage) {
            textPaint.setTextSize(size / 4);
            // The text is a quarter of the diameter tall, so lowering the baseline by size/8
            // roughly centres it.
            canvas.drawText(progress + "%", bounds.centerX(), bounds.centerY() + size / 8, textPaint);
        }
    }
}
