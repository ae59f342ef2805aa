/*
 * Colours an activity's status bar from a colour resource, skipping a null activity or a platform
 * older than API 21.
 */
package com.obsavel.collagemaker.util.screen;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar.
 */
public class StatusBarUtil {

    /**
     * colorRes is a colour resource id. Before Android 5.0 (API 21) nothing changes.
     */
    public static void setColor(Activity activity, int colorRes) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The status bar colour only shows when translucent status is off and the window draws
        // system bar backgrounds, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
