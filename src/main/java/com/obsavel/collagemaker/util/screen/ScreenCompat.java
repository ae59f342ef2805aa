package com.obsavel.collagemaker.util.screen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obsavel.collagemaker.util.callback.BooleanCallback;

/**
 * Status bar styling that depends on what the device's Android version allows.
 */
public class ScreenCompat {

    /**
     * Status bar mode 1: the content is laid out under a transparent status bar.
     */
    private static final int MODE_TRANSLUCENT = 1;
    /**
     * Status bar mode 2: the content starts below the status bar, whose colour is set separately.
     */
    private static final int MODE_NORMAL = 2;

    /**
     * Tells the callback, at once, whether the status bar can be styled here: true from Android
     * 5.0 (API 21) on, where a window can colour its status bar.
     */
    public static void check(Activity activity, BooleanCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onResult(activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * lightMode asks for dark status bar icons, which Android 6.0 (API 23) and later can draw.
     * mode is MODE_TRANSLUCENT or MODE_NORMAL.
     */
    public static void setStatusBarMode(Activity activity, boolean lightMode, int mode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (mode == MODE_TRANSLUCENT) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (lightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
