/*
 * Listener contract of two no-argument notification methods, onTouchDown and onHasDraw.
 */
package com.obsavel.collagemaker.widget.paintview.paintpadinterfaces;

public interface PaintViewCallBack{
	public void onTouchDown();
	public void onHasDraw();
}
