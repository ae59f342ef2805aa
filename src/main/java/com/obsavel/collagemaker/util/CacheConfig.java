/*
 * Holds shared static size and counter values, and picks a default maximum cache picture size from
 * the screen dimensions kept on VideoEditorApplication.
 */
package com.obsavel.collagemaker.util;

import com.obsavel.collagemaker.app.VideoEditorApplication;

public class CacheConfig {
    public static int width = 0;
    public static int height = 0;
    public static int keyA = 1211250229;
    public static int keyB = 1330664787;
    public static int baseWidth = 2176;
    public static int baseHeight = 1088;
    public static int maxWidth = 3840;
    public static int previewWidth = 2176;
    public static int previewHeight = 3840;


    public static int count = 0;
    public static boolean enabled = false;

    /**
     * Starts from 1920 for the long side (true) or 1080 for the short side (false). It lowers that
     * to the screen's larger or smaller dimension when the dimension is positive. On a 720 by 1280
     * screen, true gives min(1920, 1280) = 1280 and false gives min(1080, 720) = 720.
     */
    public static int getDefaultCachePictureMaxSize(boolean widthOrHeight) {
        int sizeGlobal = widthOrHeight ? 1920 : 1080;
        int sizeAllow = -1;

        if (widthOrHeight) {
            sizeAllow = Math.max(
                    VideoEditorApplication.WIDTH,
                    VideoEditorApplication.HEIGHT
            );
        } else {
            sizeAllow = Math.min(
                    VideoEditorApplication.WIDTH,
                    VideoEditorApplication.HEIGHT
            );
        }

        // A zero or negative screen dimension leaves the default unchanged.
        if (sizeAllow > 0) {
            sizeGlobal = Math.min(sizeGlobal, sizeAllow);
        }
        Logger.logInfo(null, "FxConfig.getDefaultCachePictrueMaxWH  isWidth:" + widthOrHeight + " size:" + sizeGlobal);
        return sizeGlobal;
    }

}
