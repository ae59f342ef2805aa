// Stands in for the native segmentation models of the com.image.visual SDK (not served): a plain
// segmentor per type that answers with a mask the size of the input, computed from its pixels.
// The mask marks the region to replace, opaque white there and transparent elsewhere: for the sky
// type the bright region that reaches down from the top edge, for the portrait type the pixels
// whose colour is close to the mean colour of the image border (the background around a subject).
package com.image.visual.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public final class SegmentorProvider {
    public static final int TYPE_PORTRAIT = 0;
    public static final int TYPE_SKY = 1;

    private static final Map<Integer, Segmentor> SEGMENTORS = new HashMap<>();

    private SegmentorProvider() {
    }

    public static synchronized Segmentor get(int segType) {
        if (segType != TYPE_PORTRAIT && segType != TYPE_SKY) {
            throw new IllegalArgumentException("unknown segment type " + segType);
        }
        Segmentor segmentor = SEGMENTORS.get(segType);
        if (segmentor == null) {
            segmentor = new Segmentor(segType);
            SEGMENTORS.put(segType, segmentor);
        }
        return segmentor;
    }

    public static final class Segmentor {
        private final int type;
        private String modelPath;
        private boolean initialized;

        Segmentor(int type) {
            this.type = type;
        }

        public void loadModel(String modelPath) {
            this.modelPath = modelPath;
        }

        public void init(Context context) {
            initialized = true;
        }

        public String getModelPath() {
            return modelPath;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public Bitmap segment(Bitmap input) {
            int w = input.getWidth();
            int h = input.getHeight();
            int[] pixels = new int[w * h];
            input.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] mask = new int[w * h];
            if (type == TYPE_SKY) {
                // column by column from the top, as long as the pixels stay bright
                for (int x = 0; x < w; x++) {
                    for (int y = 0; y < h; y++) {
                        int c = pixels[y * w + x];
                        int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (luma < 150) {
                            break;
                        }
                        mask[y * w + x] = Color.WHITE;
                    }
                }
            } else {
                long r = 0, g = 0, b = 0;
                int n = 0;
                for (int x = 0; x < w; x++) {
                    int top = pixels[x];
                    int bottom = pixels[(h - 1) * w + x];
                    r += Color.red(top) + Color.red(bottom);
                    g += Color.green(top) + Color.green(bottom);
                    b += Color.blue(top) + Color.blue(bottom);
                    n += 2;
                }
                for (int y = 0; y < h; y++) {
                    int left = pixels[y * w];
                    int right = pixels[y * w + w - 1];
                    r += Color.red(left) + Color.red(right);
                    g += Color.green(left) + Color.green(right);
                    b += Color.blue(left) + Color.blue(right);
                    n += 2;
                }
                int mr = (int) (r / n), mg = (int) (g / n), mb = (int) (b / n);
                for (int i = 0; i < pixels.length; i++) {
                    int c = pixels[i];
                    int d = Math.abs(Color.red(c) - mr) + Math.abs(Color.green(c) - mg) + Math.abs(Color.blue(c) - mb);
                    if (d < 90) {
                        mask[i] = Color.WHITE;
                    }
                }
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            result.setPixels(mask, 0, w, 0, 0, w, h);
            return result;
        }
    }
}
