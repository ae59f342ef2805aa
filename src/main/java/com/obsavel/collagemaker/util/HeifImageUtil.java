package com.obsavel.collagemaker.util;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

/**
 * Keyed by source path and held for the process lifetime. The map is unsynchronized, so call this
 * from one thread.
 */
public class HeifImageUtil {

    // 缓存已转换的png路径
    private static HashMap<String, String> pathCache = new HashMap<>();
    /**
     * 将heif将转成png
     *
     * @param heifPath heif图片路径
     * @return 转换后的png文件地址
     */
    public static String getPngPath(String heifPath, int maxDisplayWidth, int imageMaxSize) {
        // A hit returns without checking that the png file still exists.
        if (pathCache.containsKey(heifPath)) {
            return pathCache.get(heifPath);
        }
        File heifFile = new File(heifPath);
        if (!heifFile.exists() || !heifFile.isFile()) {
            return null;
        }
        // The output name is the source file name plus a hash of its full path and ".png", so
        // sources with the same name in different folders get different files.
        String heifFileName = heifFile.getName() + "_"
                + Integer.toHexString(heifFile.getAbsolutePath().hashCode());
        Bitmap bitmap = BitmapUtil.decodeBitmapScaled(heifPath, maxDisplayWidth, imageMaxSize);
        boolean res = FileUtil.saveBitmap(
                bitmap,
                FilePaths.getHeifTempPath() + heifFileName + ".png", 100);
        // A failed save is not cached, so the next call retries the conversion.
        if (res) {
            String resPath = FilePaths.getHeifTempPath() + heifFileName + ".png";
            pathCache.put(heifPath, resPath);
            return resPath;
        } else {
            return null;
        }
    }

    public static boolean isHeifFile(String selectedImagePath) {
        if (selectedImagePath == null || selectedImagePath == "") {
            return false;
        }
        // Lower-cased first, so "IMG.HEIC" counts as heic.
        String extendsions = FileUtil.getFileExtension(selectedImagePath.toLowerCase());
        return extendsions.equalsIgnoreCase("heif") || extendsions.equalsIgnoreCase("heic");
    }
}
