/*
 * A RobotoMediumTextView that resizes one compound drawable to a width and height given as XML
 * attributes, but only when both are set.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.funcamerastudio.collagemaker.R;

public class DrawableTextView extends RobotoMediumTextView {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        // Styleable indexes 1 and 0 are read directly, so they depend on the attribute order in
        // the DrawableTextView declaration. A value of -1 means the attribute is missing.
        final int width = a.getDimensionPixelSize(1, -1);
        final int height = a.getDimensionPixelSize(0, -1);
        Drawable[] drawls = getCompoundDrawables();
        Drawable drawable = null;
        // Keeps the last non-null drawable in left, top, right, bottom order. Example: with both a
        // left and a right drawable, only the right one is resized.
        for(Drawable draw : drawls){
            if(draw != null){
                drawable = draw;
            }
        };
        if (drawable != null && width != -1 && height != -1) {
            drawable.setBounds(0, 0, width, height);
        }
        // Setting the drawables again applies the new bounds; setCompoundDrawables keeps bounds as
        // set, unlike the intrinsic-bounds variant.
        setCompoundDrawables(drawls[0], drawls[1], drawls[2], drawls[3]);
        a.recycle();
    }

}
