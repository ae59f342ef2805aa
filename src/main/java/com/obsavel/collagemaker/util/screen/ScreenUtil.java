package com.obsavel.collagemaker.util.screen;

import android.content.Context;

public class ScreenUtil {

    /**
     * Width in pixels of the display in its current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
