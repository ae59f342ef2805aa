/*
 * Draws part of a bitmap inside a RADIUS-sized square clip at the view's top-left corner. The
 * canvas is shifted so that bitmap point (mCanvasX, mCanvasY) lands at (RADIUS, RADIUS), the
 * square's bottom-right corner. The setters do not invalidate, so callers must trigger a redraw
 * after changing the bitmap or coordinates. onDraw needs the bitmap to be set first.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obsavel.collagemaker.app.VideoEditorApplication;

public class MagnifierView extends View {

    private Bitmap mMagnifierBitmap; //放大镜镜显示的内容Bitmap
    /**
     * Static, so the value chosen by any instance's initDrawView applies to all MagnifierView
     * instances.
     */
    private static int RADIUS = 300;//放大镜显示出来的直径宽和高
    private int mCanvasX, mCanvasY;//画布移动坐标
    private final Matrix matrix = new Matrix();
    private Paint mPaint;
    private final Path mPath = new Path();


    public MagnifierView(Context context) {
        this(context, null);
    }

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawView();
    }

    private void initDrawView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        // Example: a 480x800 screen gives 120, and exactly 720x1370 gives 180; any other size
        // keeps the current value, 300 at first.
        if (VideoEditorApplication.WIDTH <= 480 && VideoEditorApplication.HEIGHT <= 800) {
            RADIUS = 120;
        } else if(VideoEditorApplication.WIDTH==720&&VideoEditorApplication.HEIGHT==1370) {
            RADIUS = 180;
        }
        mPath.addRect(0, 0, RADIUS, RADIUS, Path.Direction.CW);//放大镜位图大小，类型是矩形还是圆形
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This rectangle has zero width and height, so the clip still matches the square added in
        // initDrawView.
        mPath.addRect(0, RADIUS, 0, RADIUS, Path.Direction.CW);//放大镜位图大小，类型是矩形还是圆形
        canvas.clipPath(mPath);       //剪切
        // Example: with RADIUS 300 and point (500, 400), the canvas shifts by (-200, -100), so
        // bitmap pixel (500, 400) is drawn at (300, 300).
        canvas.translate(RADIUS - mCanvasX, RADIUS - mCanvasY);
        // The identity matrix draws the bitmap unscaled, so any enlargement has to be in the
        // bitmap itself.
        canvas.drawBitmap(mMagnifierBitmap, matrix, null);
    }

    /**
     * 画布x坐标
     */
    public int getmCanvasX() {
        return mCanvasX;
    }

    public void setmCanvasX(int mCanvasX) {
        this.mCanvasX = mCanvasX;
    }

    /**
     * 画布y坐标
     */
    public int getmCanvasY() {
        return mCanvasY;
    }

    public void setmCanvasY(int mCanvasY) {
        this.mCanvasY = mCanvasY;
    }

    public Bitmap getmMagnifierBitmap() {
        return mMagnifierBitmap;
    }

    /**
     * 设置放大镜显示的内容
     */
    public void setmMagnifierBitmap(Bitmap mMagnifierBitmap) {
        this.mMagnifierBitmap = mMagnifierBitmap;
    }

}
