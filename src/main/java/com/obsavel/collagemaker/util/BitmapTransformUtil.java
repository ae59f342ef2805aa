package com.obsavel.collagemaker.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Rotations and flips of the photo being edited. Each returns a new bitmap.
 */
public class BitmapTransformUtil {

    /**
     * Quarter turn clockwise: a w x h bitmap becomes h x w.
     */
    public static Bitmap rotateRight(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return transform(source, matrix);
    }

    public static Bitmap flipHorizontal(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return transform(source, matrix);
    }

    public static Bitmap flipVertical(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        return transform(source, matrix);
    }

    /**
     * Tilt: turns the picture by angle degrees about its centre and scales it up just enough that
     * the turned picture still covers the whole frame, so the result keeps the source size and has
     * no empty corners.
     */
    public static Bitmap rotateByAngle(Bitmap source, int angle) {
        int width = source.getWidth();
        int height = source.getHeight();
        double radians = Math.toRadians(Math.abs(angle));
        float scale = (float) Math.max(
                (width * Math.cos(radians) + height * Math.sin(radians)) / width,
                (width * Math.sin(radians) + height * Math.cos(radians)) / height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle, width / 2f, height / 2f);
        matrix.postScale(scale, scale, width / 2f, height / 2f);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    private static Bitmap transform(Bitmap source, Matrix matrix) {
        RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
        matrix.mapRect(bounds);
        Bitmap result = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), Bitmap.Config.ARGB_8888);
        matrix.postTranslate(-bounds.left, -bounds.top);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
