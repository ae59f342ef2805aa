package com.obsavel.collagemaker.util;

import android.os.Looper;

/**
 * <Determine the utility class for the main thread>
 */
public class MainThreadUtil {

    public static boolean isMainThread() {
        // True only when called on the thread that owns the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
