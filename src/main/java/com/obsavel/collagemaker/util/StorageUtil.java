/*
 * Checks whether external storage is mounted and returns a shared map of storage locations, in
 * which both the "sdCard" and "externalSdCard" keys point at the primary external storage
 * directory.
 */
package com.obsavel.collagemaker.util;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StorageUtil {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
    static Map<String, File> storageDirs;
    public static Map<String, File> getStorageDirs() {
        // The same static map is returned and refilled on each call, so entries a caller adds stay
        // in it.
        if (storageDirs == null || storageDirs.size() <= 0) {
            storageDirs = new HashMap<String, File>(10);
        }
        File systemFile = Environment.getExternalStorageDirectory();
        storageDirs.put("sdCard", systemFile);
        storageDirs.put("externalSdCard", systemFile);
        return storageDirs;
    }
}
