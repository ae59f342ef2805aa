// A plain stand-in of the RoundedLetterView library: only what this app calls.
package com.github.pavlospt.roundedletterview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle of the background colour with the title letter(s) centered in white. The title
 * comes from the layout attribute app:rlv_titleText when the layout has one.
 */
public class RoundedLetterView extends View {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title;

    public RoundedLetterView(Context context) {
        this(context, null);
    }

    public RoundedLetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        title = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "rlv_titleText");
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.LTGRAY);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the circle's colour; the view itself keeps no rectangular background.
     */
    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        if (title != null && !title.isEmpty()) {
            titlePaint.setTextSize(radius);
            // The baseline sits so that the text's ascent and descent are even about the center.
            float baseline = centerY - (titlePaint.descent() + titlePaint.ascent()) / 2f;
            canvas.drawText(title, centerX, baseline, titlePaint);
        }
    }
}
