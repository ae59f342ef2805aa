package com.obsavel.collagemaker.mvp.model;

import c.a.f_2;
import c.a.g_2;
import c.a.h;

import com.obsavel.collagemaker.base.BaseUtils;
import com.obsavel.collagemaker.util.HeifImageUtil;

/**
 * Base model for the presenters. Its only operation turns an image path into a PNG path at a
 * requested size.
 */
public class ImageProcessModel extends BaseUtils {

    public f_2<String> processImage(final String path, final int width, final int height) {
        return f_2.a(new h<String>() {
            @Override
            public void a(g_2<String> emitter) {
                // Emits exactly the value returned by getPngPath for this path and size, then
                // calls c.
                emitter.a(HeifImageUtil.getPngPath(path, width, height));
                emitter.c();
            }
        });
    }
}
