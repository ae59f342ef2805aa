/*
 * Pairs a TextView and an ImageView in public fields, which the constructor does not set.
 */
package com.obsavel.collagemaker.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.collagemaker.widget.ComGridDialog;

public class GridDialogHolder {
    public TextView textView;
    public ImageView imageView;
    public GridDialogHolder(ComGridDialog v) {
    }
}
