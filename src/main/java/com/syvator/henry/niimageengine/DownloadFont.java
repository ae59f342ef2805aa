/*
 * Renders a text string in a font loaded from a file into a bitmap, scaled to fit and centred.
 * CreateText allocates an ARGB_8888 bitmap and passes it to UpdateText, which can also redraw an
 * existing bitmap in place. UpdateText turns the glyphs into a vector path, measures it, and picks
 * one uniform scale that fits the path inside the bitmap less the border. It then shifts the path
 * to the centre and fills it. The static foreground and background colours are shared by every
 * call.
 */
package com.syvator.henry.niimageengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

public class  DownloadFont {
    /**
     * Width and height set the bitmap size; boarder is the total margin subtracted from each
     * dimension.
     */
    public static Bitmap CreateText(String path, String alphabet, int width, int height, int boarder) {
    Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    UpdateText(ret, path, alphabet, boarder);
        return ret;
    }

    /**
     * Both colours are ARGB ints and default to opaque white text on opaque black. SetColors
     * changes them for all later renders.
     */
    public static int forecolor = 0xffffffff;
    public static int backcolor = 0xff000000;

    public static void SetColors(int fore, int back) {
        forecolor = fore;
        backcolor = back;
    }

    public static void UpdateText(Bitmap ret, String path, String alphabet, int boarder) {
        String fontPath = path;
        Typeface myTypeFace = Typeface.createFromFile(fontPath);
        //create text image
        int targetWidth = ret.getWidth();
        int targetHeight = ret.getHeight();

        float scaleFactor = 1.0f;

        Path fromPath = new Path();

        Paint myPaint = new Paint();
        myPaint.setColor(forecolor);
        myPaint.setTextSize(targetHeight);

        myPaint.setTypeface(myTypeFace);
        myPaint.setAntiAlias(true);
        myPaint.setTextAlign( Paint.Align.CENTER );

        ret.eraseColor(backcolor);

        Canvas myCanvas = new Canvas(ret);

        // The path is built at the origin with centred alignment and its baseline at y 0, so its
        // bounds sit around x 0 and mostly above y 0.
        myPaint.getTextPath(alphabet, 0, alphabet.length(), 0, 0, fromPath);

        RectF bounds = new RectF(0, 0, 0, 0);
        fromPath.computeBounds(bounds, false);
        
        // Height fitting is tried first unless the text is already too wide. For a 200x100 target,
        // a border of 10 and bounds of 150x50, the scale is 90/50 = 1.8.
        if(bounds.width()>targetWidth) {
            scaleFactor = (targetWidth-boarder) / bounds.width();
        }
        else {
            scaleFactor = (targetHeight-boarder) / bounds.height();
        }
        // In that example the scaled width is 270, which exceeds 190, so the scale drops to
        // 190/150 and the text fits its width instead.
        if(bounds.width()*scaleFactor>targetWidth-boarder) {
            scaleFactor = (targetWidth-boarder) / bounds.width();
        }

        float fx, fy;
        // Because centerX is left plus half the width, this reduces to -left*scale + (targetWidth
        // - scaledWidth)/2. That moves the path's left edge onto an equal margin. fy does the same
        // vertically and adds 2.5 pixels of downward shift.
        fx = bounds.centerX()*scaleFactor*-1 + bounds.width()*scaleFactor*0.5f + (targetWidth-bounds.width()*scaleFactor) * 0.5f;
        fy = bounds.centerY()*scaleFactor*-1 + bounds.height()*scaleFactor*0.5f + (targetHeight-bounds.height()*scaleFactor) * 0.5f + 2.5f;

        Matrix transform = new Matrix();
        transform.reset();
        transform.postScale(scaleFactor, scaleFactor);

        transform.postTranslate(fx, fy);

        Path toPath = new Path();

        fromPath.transform(transform, toPath);

        myCanvas.drawPath(toPath, myPaint);
    }
}
