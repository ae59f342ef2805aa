package com.obriro.sticker;

import android.graphics.RectF;

/**
 * Geometry helpers for the sticker hit tests.
 */
public class GeometryUtils {

    /**
     * Sets r to the smallest axis-aligned rectangle that holds every x,y pair in array. For
     * example, (10,0) (0,10) (20,10) (10,20) gives left 0, top 0, right 20, bottom 20.
     */
    public static void trapToRect(RectF r, float[] array) {
        r.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < array.length; i += 2) {
            float x = array[i - 1];
            float y = array[i];
            r.left = Math.min(x, r.left);
            r.top = Math.min(y, r.top);
            r.right = Math.max(x, r.right);
            r.bottom = Math.max(y, r.bottom);
        }
    }
}
