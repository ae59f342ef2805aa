// Stands in for Fresco's native bitmap copy (Bitmaps of libimagepipeline), which is not on the JVM.
package com.obsavel.collagemaker.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.facebook.imagepipeline.nativecode.Bitmaps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Bitmaps' native copy: the source's pixels are drawn with android.graphics into
 * the destination of the same size.
 */
@Implements(Bitmaps.class)
public class ShadowFrescoBitmaps {

    @Implementation
    protected static void copyBitmap(Bitmap dest, Bitmap src) {
        dest.eraseColor(0);
        new Canvas(dest).drawBitmap(src, 0, 0, null);
    }
}
