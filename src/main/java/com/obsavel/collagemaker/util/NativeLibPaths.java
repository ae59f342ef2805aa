package com.obsavel.collagemaker.util;

/**
 * Paths of the data the native filters and effects read and write. Each one is the same path
 * FilePaths gives, so both classes always point at the same folders.
 */
public class NativeLibPaths {

    /**
     * Always true, like FilePaths.isSupported.
     */
    public static boolean isSupported() {
        return FilePaths.isSupported();
    }

    public static String getLiquefyTempPath() {
        return FilePaths.getLiquefyTempPath();
    }

    public static String getPipTempPath() {
        return FilePaths.getPipTempPath();
    }

    /**
     * Not created here; callers must make the directory.
     */
    public static String getThemeNewPath() {
        return FilePaths.getThemeNewPath();
    }

    public static String getMaterialPath() {
        return FilePaths.getMaterialPath();
    }

    public static String getCollageFilterPath() {
        return FilePaths.getCollageFilterPath();
    }

    public static String getCollageBgPath() {
        return FilePaths.getCollageBgPath();
    }
}
