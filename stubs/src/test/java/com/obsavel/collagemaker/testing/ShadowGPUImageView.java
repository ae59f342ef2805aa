// Stand-in for GPUImage's GL drawing (GPUImageView), which cannot run under Robolectric.
package com.obsavel.collagemaker.testing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stands in for GPUImage's GL drawing, which cannot run under Robolectric: the view makes no GL
 * surface, keeps the image and the filter it is given, and capture() hands back the image as it
 * was set (the filter is not applied: there is no GL to run its shader).
 */
@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {
    private Bitmap image;
    private GPUImageFilter filter;

    @Implementation
    protected void init(Context context, AttributeSet attrs) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected GPUImageFilter getFilter() {
        return filter;
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected Bitmap capture() {
        return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
