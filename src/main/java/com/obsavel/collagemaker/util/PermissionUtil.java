/*
 * Asks ContextCompat whether a runtime permission is granted, and logs the permission name and the
 * result under the "PermissionUtil" tag before returning.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static String logTag = "PermissionUtil";

    /**
     * 检查权限是否被授予
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermissionGranted(Context context, String permission) {
        boolean granted;

        // Any result other than PERMISSION_GRANTED yields false.
        granted = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);

        Logger.logInfo(logTag, "permission:" + permission + " grant:" + granted);
        return granted;
    }
}
