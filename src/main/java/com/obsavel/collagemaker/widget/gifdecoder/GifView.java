package com.obsavel.collagemaker.widget.gifdecoder;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view that plays a GIF sticker (the long-press preview of the sticker sheet).
 */
public class GifView extends GifDraw {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
