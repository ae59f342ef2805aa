/*
 * Holds one decoded GIF frame and its delay; a zero or negative delay becomes 100.
 */
package com.obsavel.collagemaker.widget.gifdecoder;

import android.graphics.Bitmap;

/**  
 * 处理每帧图片  
 */
public class GifFrame {
	public Bitmap image;
	public int delay;
	public GifFrame nextFrame=null;
	public GifFrame(Bitmap im, int del) {
		image = im;
		if(0>=del)
		{
			delay=100;
		}
		else
		{
			delay = del;
		}
	}
}
