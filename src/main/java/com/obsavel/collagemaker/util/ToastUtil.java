/*
 * Shows messages in a custom toast layout, reusing one static Toast and its TextView across calls.
 * Every public overload ends in showToastInternal, which runs the work directly on the main thread
 * or posts it to the application's initHandler. showToastOnMainThread then picks the toast length,
 * and displayToast shows the toast unless it is already visible. The duration argument is either a
 * Toast length constant or a custom length in milliseconds.
 */
package com.obsavel.collagemaker.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Toast显示封装
 */
public class ToastUtil {
    /**
     * Guards delayCount, which the long-duration path resets.
     */
    private static final byte[] lock = new byte[0];//多线程安全锁
    private static Toast toast;
    private static int delayCount = 0;
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    @SuppressLint("StaticFieldLeak")
    private static TextView toastText;
    private static int toastCount = 0;

    public static void showToast(int stringRsid) {
        String stringRes = getContext()
                .getResources().getString(stringRsid);
        showToast(stringRes);
    }

    public static void showToast(int stringRsid, int maxCount, int duration) {
        String stringRes = getContext()
                .getResources().getString(stringRsid);
        showToast(stringRes, maxCount, duration);
    }

    public static void showToast(String text) {
        // Goes through the two-argument overload with -1, which matches neither length constant,
        // so it ends as showToast(text, -1, Toast.LENGTH_SHORT).
        showToast(text, -1);
    }

    /**
     * The second argument is passed on as maxCount, and only the length is chosen here:
     * Toast.LENGTH_LONG gives a long toast and any other value a short one. For example,
     * showToast("x", Toast.LENGTH_LONG) becomes showToast("x", 1, 1).
     */
    public static void showToast(String text, int duration) {
        if (duration == Toast.LENGTH_SHORT) {
            showToast(text, duration, 0);
        } else if (duration == Toast.LENGTH_LONG) {
            showToast(text, duration, 1);
        } else {
            showToast(text, duration, 0);
        }
    }

    public static void showToast(String text, int maxCount, int duration) {
        showToastInternal(text, maxCount, duration, 0, 0);
    }

    /**
     * Off the main thread the call is posted to the application's initHandler, so it returns
     * before the toast is shown.
     */
    private static void showToastInternal(String text, int maxCount, int duration, int offsetX, int offsetY) {
        if (MainThreadUtil.isMainThread()) {
            showToastOnMainThread(text, maxCount, duration, offsetX, offsetY);
        } else {
            //show toast（Toast）
            VideoEditorApplication.getInstance().initHandler.post(() ->
                    postToast(text, maxCount, duration, offsetX, offsetY));
        }
    }


    private static Context getContext() {
        return VideoEditorApplication.getInstance();
    }

    private static void showToastOnMainThread(String text, int maxCount, int duration, int offsetX, int offsetY) {
        if (text == null) return;
        Logger.logInfo("EdToast", "showToastInMainThread toast:" + toast);
        // The first call inflates the layout and builds the toast; later calls reuse them, so the
        // text and gravity of the latest call replace the previous ones.
        if (toast == null) {
            //layout
            View toastView = LayoutInflater.from(getContext()).inflate(R.layout.layout_toast_style, null);
            //Toast 's textview object
            toastText = (TextView) toastView.findViewById(R.id.tv_toast_content);
            //new Toast object
            toast = new Toast(getContext());
            //set ContentView；
            toast.setView(toastView);
        } else {
            // If the reused view is still attached to a window, it is removed through the
            // WindowManager before being configured again.
            if (toast.getView() != null && toast.getView().getParent() != null) {
                Logger.logError("EdToast", "toast.view.parent is not nil [0]");
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(toast.getView());
            }

        }
        toast.setGravity(Gravity.CENTER, offsetX, offsetY);
        toastText.setText(text);
        // Values other than the two constants are milliseconds: up to 2000 gives a short toast and
        // up to 3500 a long one. Above 3500 the toast is also long, and delayCount is reset under
        // the lock and the timer restarted, so 3000 shows long and 5000 shows long with the reset.
        // Custom values of 0 and 1 are read as the constants.
        if (Toast.LENGTH_SHORT != duration && Toast.LENGTH_LONG != duration) {//inputted custom toast's time。
            if (duration <= 2000) {
                toast.setDuration(Toast.LENGTH_SHORT);
                displayToast();
            } else {
                if (duration <= 3500) {
                    toast.setDuration(Toast.LENGTH_LONG);
                    displayToast();
                } else {
                    toast.setDuration(Toast.LENGTH_LONG);
                    displayToast();
                    //3.5 second later,count timer(0.1s)
                    if ((duration * 1.0 / 3500) > 1.0) {
                        boolean ret=duration -3500 * 1.0 / 100 > (duration - 3500) * 1.0 / 100;
                        synchronized (lock) {
                            delayCount = 0;
                        }
                        TimeUtil.startTimer();

                    }
                }

            }

        } else {//use system's duration
            toast.setDuration(duration);
            displayToast();
        }

    }

    private static void displayToast() {
        if (toast != null) {
            try {
                // An already visible toast is not shown again; its text was replaced above, so the
                // visible toast shows the new message.
                if (toast.getView().isShown()) {
                    return;
                }

                if (MainThreadUtil.isMainThread()) {
                    toast.show();
                } else {
                    //show toast（Toast）
                    VideoEditorApplication.getInstance().initHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            toast.show();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static void postToast(String text, int maxCount, int duration, int offsetX, int offsetY) {
        showToastOnMainThread(text, maxCount, duration, offsetX, offsetY);
    }
}
