/*
 * Single-method contract for something that renders itself onto a Canvas with a supplied Paint.
 */
package com.obsavel.collagemaker.widget.paintview.paintpadinterfaces;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ShapesInterface {
    public void draw(Canvas canvas, Paint paint);
}
