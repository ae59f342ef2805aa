/*
 * Contract for a touch-driven tool: three touch callbacks taking coordinates, a render onto a
 * Canvas, and a flag saying whether anything was drawn.
 */
package com.obsavel.collagemaker.widget.paintview.paintpadinterfaces;

import android.graphics.Canvas;

public interface ToolInterface{
	public void touchDown(float x, float y);
	public void touchMove(float x, float y);
	public void touchUp(float x, float y);
	public void draw(Canvas canvas);
	public boolean hasDraw();
}
