/*
 * A Button subclass that adds nothing of its own: each constructor passes its arguments to Button
 * unchanged, so it behaves as a plain Button.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoMediumButton extends Button {

    public RobotoMediumButton(Context context) {
        super(context);
    }

    public RobotoMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoMediumButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
