/*
 * An image view that measures itself as a square whose side is the width it is given, and tells an
 * optional listener the size it measured before squaring.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.util.AttributeSet;

import com.obsavel.collagemaker.widget.CustomImageView;

public class MyImageView extends CustomImageView {
    private OnMeasureListener measureListener;

    public MyImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MyImageView(Context context, AttributeSet attr,
                       int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the size from the spec in AT_MOST and EXACTLY modes, and
        // gives 0 in UNSPECIFIED mode.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth();
        int childHeight = getMeasuredHeight();

        // the measured width is used for both dimensions
        int childWidthSize = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSize, childWidthSize);

        // The listener gets the width and height from the incoming specs, not the squared size.
        // Specs of 300 by 500 report 300 by 500, while the parent class is measured with 300 by
        // 300.
        if (measureListener != null) {
            measureListener.onMeasure2(childWidth, childHeight);
        }
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.measureListener = onMeasureListener;
    }

    public interface OnMeasureListener {
        void onMeasure2(int width, int height);
    }

}
