/*
 * Contract for an object exposing a Path and a first/current point record, and accepting a
 * ShapesInterface to draw with; ImageAbstract implements it.
 */
package com.obsavel.collagemaker.widget.paintview.paintpadinterfaces;

import android.graphics.Path;

import com.obsavel.collagemaker.widget.paintview.painttools.FirstCurrentPosition;

public interface Shapable {
	public void setShap(ShapesInterface shape);

	public Path getPath();
	public FirstCurrentPosition getFirstLastPoint();
}
