package com.obsavel.collagemaker.widget.paintview.paintshapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.Shapable;
import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.ShapesInterface;
import com.obsavel.collagemaker.widget.paintview.painttools.FirstCurrentPosition;

/**
 * A shape drawn between the first touch point (x1, y1) and the current one (x2, y2) of its tool.
 */
public abstract class ShapeAbstract implements ShapesInterface {
    protected Shapable paintTool;
    protected float x1;
    protected float y1;
    protected float x2;
    protected float y2;

    public ShapeAbstract(Shapable paintTool) {
        this.paintTool = paintTool;
    }

    /**
     * Reads the tool's first and current points; subclasses then draw the shape between them.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        FirstCurrentPosition position = paintTool.getFirstLastPoint();
        x1 = position.firstX;
        y1 = position.firstY;
        x2 = position.currentX;
        y2 = position.currentY;
    }
}
