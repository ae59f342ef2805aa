// Stands in for the native sky model of the com.image.visual SDK (not served): plain per-pixel
// work on the image and a mask of the same size (opaque where the region to replace is, see
// SegmentorProvider). Both calls return a new image in which that region is cut away, so what lies
// under it (a new sky, a material) shows through.
package com.image.visual.sky;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class NativeSkyPort {
    private NativeSkyPort() {
    }

    /**
     * The image with the masked region made transparent; the rest keeps its pixels.
     */
    public static Bitmap mergeWithMask(Bitmap image, Bitmap mask) {
        return nativeEdgeSmooth(image, mask, 0f);
    }

    /**
     * Like mergeWithMask, with a soft edge: feather 0..1 spreads the mask over up to 5% of the
     * shorter side (a box blur of the mask's alpha) before the cut.
     */
    public static Bitmap nativeEdgeSmooth(Bitmap image, Bitmap mask, float feather) {
        int w = image.getWidth();
        int h = image.getHeight();
        Bitmap scaledMask = mask.getWidth() == w && mask.getHeight() == h ? mask
                : Bitmap.createScaledBitmap(mask, w, h, true);
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        scaledMask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        int[] alpha = new int[w * h];
        for (int i = 0; i < alpha.length; i++) {
            alpha[i] = Color.alpha(maskPixels[i]);
        }
        int radius = Math.round(Math.max(0f, Math.min(1f, feather)) * Math.min(w, h) * 0.05f);
        if (radius > 0) {
            alpha = boxBlur(alpha, w, h, radius);
        }
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = Color.alpha(c) * (255 - alpha[i]) / 255;
            pixels[i] = Color.argb(a, Color.red(c), Color.green(c), Color.blue(c));
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static int[] boxBlur(int[] values, int w, int h, int radius) {
        int[] horizontal = new int[values.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0, n = 0;
                for (int k = Math.max(0, x - radius); k <= Math.min(w - 1, x + radius); k++) {
                    sum += values[y * w + k];
                    n++;
                }
                horizontal[y * w + x] = sum / n;
            }
        }
        int[] result = new int[values.length];
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int sum = 0, n = 0;
                for (int k = Math.max(0, y - radius); k <= Math.min(h - 1, y + radius); k++) {
                    sum += horizontal[k * w + x];
                    n++;
                }
                result[y * w + x] = sum / n;
            }
        }
        return result;
    }
}
