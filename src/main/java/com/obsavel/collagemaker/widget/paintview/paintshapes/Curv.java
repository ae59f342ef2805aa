package com.obsavel.collagemaker.widget.paintview.paintshapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.Shapable;

/**
 * The free-hand curve: the tool's whole path.
 */
public class Curv extends ShapeAbstract {

    public Curv(Shapable paintTool) {
        super(paintTool);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (canvas == null || paint == null) {
            return;
        }
        super.draw(canvas, paint);
        canvas.drawPath(paintTool.getPath(), paint);
    }
}
