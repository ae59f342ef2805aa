/*
 * Draws a circle whose diameter is the segment from (x1,y1) to (x2,y2), with those coordinates
 * held by the ShapeAbstract base built around a Shapable.
 */
package com.obsavel.collagemaker.widget.paintview.paintshapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.Shapable;

public class Circle extends ShapeAbstract {

	public Circle(Shapable pa) {
		super(pa);
	}

	@Override
	public void draw(Canvas canvas, Paint mPalPaint) {
		// Returns before the superclass draw runs if either argument is null.
		if (canvas == null||mPalPaint==null) {
			return;
		}
		super.draw(canvas, mPalPaint);
		// The center is the midpoint and the radius is half the distance: for (0,0) and (6,8) the
		// center is (3,4) and the radius 10/2 = 5.
		canvas.drawCircle((this.x1 + this.x2) / 2, (this.y1 + this.y2) / 2,
				(float) Math.sqrt(Math.pow((this.x1 - this.x2), 2)
						+ Math.pow((this.y1 - this.y2), 2)) / 2, mPalPaint);

	}

	public String toString() {
		return " circle";
	}


}
