/*
 * Mutable holder for a gesture's first and current coordinates, all starting at zero.
 */
package com.obsavel.collagemaker.widget.paintview.painttools;

// 存放一些中间参数
public class FirstCurrentPosition{
	public float firstX = 0;
	public float firstY = 0;
	public float currentX = 0;
	public float currentY = 0;
}
