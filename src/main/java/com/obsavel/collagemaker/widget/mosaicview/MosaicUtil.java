/*
 * Builds full-size ARGB layers from a source bitmap: getMosaic shrinks it without filtering and
 * blows each small pixel back up into a square block, getBlur runs a separable box blur, and
 * getCopy makes a plain copy. Each result is a new mutable ARGB_8888 bitmap the size of the
 * source.
 */
package com.obsavel.collagemaker.widget.mosaicview;

import android.graphics.Bitmap;

/**
 * Makes the layers the mosaic brush paints with: a pixelated copy, a blurred copy, or a plain copy
 * (the eraser paints the original back).
 */
public class MosaicUtil {

    public enum MosaicType {
        MOSAIC, ERASER
    }

    /**
     * Pixelated copy: square blocks of about a fortieth of the longer side.
     */
    public static Bitmap getMosaic(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // At least 4 pixels; a 1200x800 source gives block 30 and a 40x26 small bitmap.
        int block = Math.max(4, Math.max(width, height) / 40);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / block), Math.max(1, height / block), false);
        int[] smallPixels = new int[small.getWidth() * small.getHeight()];
        small.getPixels(smallPixels, 0, small.getWidth(), 0, 0, small.getWidth(), small.getHeight());
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Each output pixel takes the small pixel its position maps to: 1200 wide over 40
            // gives sx = x * 40 / 1200, so x from 0 to 29 all share sx 0. The min keeps the last
            // row and column inside the small bitmap.
            int sy = Math.min(small.getHeight() - 1, y * small.getHeight() / height);
            for (int x = 0; x < width; x++) {
                int sx = Math.min(small.getWidth() - 1, x * small.getWidth() / width);
                pixels[y * width + x] = smallPixels[sy * small.getWidth() + sx];
            }
        }
        // Copying with true makes the result mutable.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Blurred copy: a box blur of radius about a fiftieth of the longer side, run twice.
     */
    public static Bitmap getBlur(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // At least 2; a 1200x800 source gives 24, a window of 49 pixels.
        int radius = Math.max(2, Math.max(width, height) / 50);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two box passes in each direction give a triangle-shaped weighting instead of a flat one.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, width, height, radius, true);
            pixels = boxBlur(pixels, width, height, radius, false);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap getCopy(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is cut at the edges and count divides by the pixels actually summed,
                // so at i = 0 with radius 24 it averages 25 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha in 0..255 despite the sign bit.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }
}
