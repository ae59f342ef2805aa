/*
 * Plain mutable holder for one dialog entry: resource id, label and icon.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import android.graphics.drawable.Drawable;

public class DialogItem {

    public int resId;
    public CharSequence strName;
    public Drawable drawableIcon;
}
