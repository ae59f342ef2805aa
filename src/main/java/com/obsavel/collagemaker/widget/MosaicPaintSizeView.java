package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the mosaic brush as a circle of the brush's size while its seek bar is moved.
 */
public class MosaicPaintSizeView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radiusSize = 10;

    public MosaicPaintSizeView(Context context) {
        this(context, null);
    }

    public MosaicPaintSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x80FFFFFF);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * The brush width in pixels; the circle's diameter.
     */
    public void setRadiusSize(int size) {
        radiusSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radiusSize / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
    }
}
