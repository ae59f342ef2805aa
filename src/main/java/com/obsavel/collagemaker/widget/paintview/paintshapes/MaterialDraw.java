/*
 * Record of one bitmap stamp: an index into the bitmap list and the stamp's top-left corner.
 */
package com.obsavel.collagemaker.widget.paintview.paintshapes;

public class MaterialDraw {

	public int index;
	public float bitmap_left;
	public float bitmap_top;
	
}
