package com.obsavel.ads;

import android.content.Context;
import android.os.Build;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.DeviceUtil;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.UserInfoPrefs;

/**
 * Holds the ads state of the process. One instance is created by getInstance and dropped again by
 * release; isInitialized tells whether one is alive.
 */
public class AdsHelper {

    private static AdsHelper instance = null;
    private Context context;

    private AdsHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Lazily created on first call, with no locking.
     */
    public static AdsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdsHelper(context);
        }
        return instance;
    }

    public static boolean isInitialized(Context context) {
        return instance != null;
    }

    /**
     * Drops the instance, so isInitialized returns false until getInstance runs again.
     */
    public void release() {
        context = null;
        instance = null;
    }

    /**
     * True when the "log" switch is on in the user_info preferences. A null context gives false.
     */
    public static boolean isDebugMode(Context context) {
        return UserInfoPrefs.isLogEnabled(context);
    }

    /**
     * Header written at the top of a new log file: package, version, device and Android version,
     * one per line. A null context falls back to the application.
     */
    public static String getFileHeader(Context context) {
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        StringBuilder header = new StringBuilder();
        header.append("package:").append(DeviceUtil.getPackageName(context)).append("\n");
        header.append("version:").append(SystemUtils.getAppVersionName(context))
                .append("(").append(DeviceUtil.getVersionCode(context)).append(")\n");
        header.append("device:").append(DeviceUtil.getModel()).append("\n");
        header.append("android:").append(Build.VERSION.RELEASE)
                .append("(").append(Build.VERSION.SDK_INT).append(")\n");
        return header.toString();
    }
}
