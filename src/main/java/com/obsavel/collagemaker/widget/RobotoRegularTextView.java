/*
 * A TextView subclass with no behaviour of its own: each of its constructors hands its arguments
 * to TextView unchanged, so it acts as a plain TextView.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoRegularTextView extends TextView {

    public RobotoRegularTextView(Context context) {
        super(context);
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
