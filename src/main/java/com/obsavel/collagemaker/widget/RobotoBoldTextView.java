/*
 * A TextView subclass that adds nothing of its own: each constructor passes its arguments to
 * TextView unchanged, so it behaves as a plain TextView.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoBoldTextView extends TextView {

    public RobotoBoldTextView(Context context) {
        super(context);
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
