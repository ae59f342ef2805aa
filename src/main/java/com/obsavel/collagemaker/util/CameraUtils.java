/*
 * Reports whether the device has a camera, using either the camera feature flag or a nonzero count
 * from the legacy Camera API.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraUtils {
    private static CameraUtils instance;


    public static int getCameraCount() {
        int count = Camera.getNumberOfCameras();
        return count;
    }


    public static boolean hasCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) || getCameraCount() > 0) {
            return true;
        }
        return false;
    }
}
