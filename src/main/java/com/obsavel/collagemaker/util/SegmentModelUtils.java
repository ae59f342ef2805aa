/*
 * A thin bridge from bitmaps to native segmentation, mask merging, edge feathering and colour
 * transfer, reached through the static instance. initSegmentModel loads a model file and then
 * initialises the segmentor for a type, in that order. segmentPic later asks SegmentorProvider for
 * the segmentor of the same type.
 */
package com.obsavel.collagemaker.util;

import android.graphics.Bitmap;

import com.image.visual.color.NativeColorPort;
import com.image.visual.segment.SegmentorProvider;
import com.image.visual.sky.NativeSkyPort;

public final class SegmentModelUtils {
    public static final com.obsavel.collagemaker.util.SegmentModelUtils instance = new SegmentModelUtils();
    
    private SegmentModelUtils() {
        super();
    }
    
    /**
     * Grows the rect around its center by the given factor.
     */
    public static final void scaleRect(@org.jetbrains.annotations.NotNull()
    android.graphics.RectF rectF, float scale) {
        // Changes the rect in place around its centre: 100x50 with scale 1.2 gives dx 10 and dy 5,
        // so 120x60; a scale below 1 shrinks it.
        float width = rectF.width();
        float height = rectF.height();
        float dx = (scale * width - width) / 2.0F;
        float dy = (scale * height - height) / 2.0F;
        rectF.left -= dx;
        rectF.top -= dy;
        rectF.right += dx;
        rectF.bottom += dy;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final android.graphics.Bitmap segmentPic(int segType, @org.jetbrains.annotations.NotNull()
    android.graphics.Bitmap curBitmap) {
        Bitmap bitmap = null;
        try {
            // Any exception from the lookup or the segmentation is swallowed, so the caller sees
            // only null, with no cause.
            bitmap = SegmentorProvider.get(segType).segment(curBitmap);
        } catch (Exception e) {
            // a failed segmentation yields null
        }
        return bitmap;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final android.graphics.Bitmap mergedPic(@org.jetbrains.annotations.NotNull()
    android.graphics.Bitmap curBitmap, @org.jetbrains.annotations.NotNull()
    android.graphics.Bitmap maskBitmap) {
        return NativeSkyPort.mergeWithMask(curBitmap, maskBitmap);
    }
    
    @org.jetbrains.annotations.Nullable()
    public final android.graphics.Bitmap feather(@org.jetbrains.annotations.NotNull()
    android.graphics.Bitmap currEnvBitmap, @org.jetbrains.annotations.NotNull()
    android.graphics.Bitmap maskBitmap, int featherValue) {
        // The feather value is taken as a percentage, e.g. 50 passes 0.5 to the native smoothing.
        return NativeSkyPort.nativeEdgeSmooth(currEnvBitmap, maskBitmap, featherValue / 100.0F);
    }
    
    public final void initSegmentModel(@org.jetbrains.annotations.NotNull()
    java.lang.String modelPath, int segType, @org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        try {
            SegmentorProvider.get(segType).loadModel(modelPath);
            // Errors are only printed, so the caller gets no sign that loading failed.
            SegmentorProvider.get(segType).init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @org.jetbrains.annotations.Nullable()
    public final android.graphics.Bitmap funsion(@org.jetbrains.annotations.NotNull()
    android.graphics.Bitmap environmentBitmap, @org.jetbrains.annotations.NotNull()
    android.graphics.Bitmap sourceBitmap, int blendValue) {
        // blendValue is a percentage like the feather value and is passed as a fraction.
        return NativeColorPort.nativeColorTransfer(environmentBitmap, sourceBitmap, blendValue / 100.0F);
    }
}
