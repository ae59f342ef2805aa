/*
 * Keeps one shared list of activities with no duplicates, and finishes activities on request.
 * addActivity registers an activity once, and finishActivity removes it from the list and can also
 * call finish on it.
 */
package com.obsavel.collagemaker.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.LinkedList;
import java.util.List;

public class ActivityCollector {
    public static List<Activity> activities = new LinkedList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }


    /**
     * The activity is removed from the list even when isRecycle is false. finish is skipped if the
     * activity is already finishing, and isDestroyed is checked only from API 17, where it exists.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void finishActivity(Activity activity, boolean isRecycle) {
        if (activity != null) {
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
            if (isRecycle && !activity.isFinishing()) {
                if (DeviceUtil.getSdkVersion() >= 17) {
                    if (!activity.isDestroyed()) {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        }
    }
}
