/*
 * A TextView subclass with no behaviour of its own: each constructor hands its arguments to
 * TextView unchanged, so it acts as a plain TextView.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoMediumTextView extends TextView {

    public RobotoMediumTextView(Context context) {
        super(context);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
