/*
 * Draws a closed five-pointed star fitted to the box spanned by (x1,y1) and (x2,y2), building a
 * ten-vertex path that alternates outer tips and inner corners. Every vertex is the box corner
 * plus fixed fractions of the box's width and height.
 */
package com.obsavel.collagemaker.widget.paintview.paintshapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.Shapable;

public class Star extends ShapeAbstract{

	public Star(Shapable pa) {
		super(pa);
	}
	
	@Override
	public void draw(Canvas canvas, Paint mPalPaint) {
		super.draw(canvas, mPalPaint);
		// Width and height are signed, so a box dragged leftward or upward gives a mirrored star.
		final float w = x2 - x1;
		final float h = y2 - y1;
		
		final float LEFT = 0.61803f;
		
		final float TOP = 0.363f;
		
		final float RIGHT = 0.691f;
		
		final float BOTTOM = 0.58778f;
		
		final float IN = 0.309f;
		
		Path star = new Path();
		// For a 100 by 100 box at the origin the path starts at the top tip (50,0), goes to
		// (61.8,36.3), then to the right tip (100,36.3), and ends back at (50,0).
		star.moveTo(x1 + w / 2, y1);
		star.lineTo(x1 + w * LEFT, y1 + h * TOP);
		star.lineTo(x2, y1 + h * TOP);
		star.lineTo(x1 + w * RIGHT, y1 + h * BOTTOM);
		star.lineTo(x1 + w * 0.86327f, y2);
		star.lineTo(x1 + w / 2, y1 + h * 0.736f);
		star.lineTo(x1 + w * 0.1367f, y2);
		star.lineTo(x1 + w * IN, y1 + h * BOTTOM);
		star.lineTo(x1, y1 + h * TOP);
		star.lineTo(x1 + w * 0.38197f, y1 + h * TOP);
		star.lineTo(x1 + w / 2, y1);
		star.close();

		canvas.drawPath(star, mPalPaint);
	}

}
