// Stands in for the native colour model of the com.image.visual SDK (not served): a plain colour
// transfer that moves each channel of the target image toward the mean colour of the reference.
package com.image.visual.color;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class NativeColorPort {
    private NativeColorPort() {
    }

    /**
     * A copy of target whose channel means are shifted toward reference's by blend (0..1); 0 keeps
     * target's colours, 1 gives it reference's mean colour balance.
     */
    public static Bitmap nativeColorTransfer(Bitmap reference, Bitmap target, float blend) {
        float f = Math.max(0f, Math.min(1f, blend));
        float[] refMean = mean(reference);
        float[] targetMean = mean(target);
        int w = target.getWidth();
        int h = target.getHeight();
        int[] pixels = new int[w * h];
        target.getPixels(pixels, 0, w, 0, 0, w, h);
        float dr = (refMean[0] - targetMean[0]) * f;
        float dg = (refMean[1] - targetMean[1]) * f;
        float db = (refMean[2] - targetMean[2]) * f;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + dr), clamp(Color.green(c) + dg),
                    clamp(Color.blue(c) + db));
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static float[] mean(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float r = 0, g = 0, b = 0;
        for (int c : pixels) {
            r += Color.red(c);
            g += Color.green(c);
            b += Color.blue(c);
        }
        int n = Math.max(1, pixels.length);
        return new float[]{r / n, g / n, b / n};
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
