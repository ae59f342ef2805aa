/*
 * Shows a toast built from a custom layout carrying the given text, but only if
 * UserInfoPrefs.isShowAdToast allowed it when the helper was created; otherwise show() does
 * nothing.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.funcamerastudio.collagemaker.R;

/**
 * 自定义样式的 toast
 */
public class ToastHelper {

    private Toast toast;

    private ToastHelper(Context context, CharSequence text, int duration) {
        if (UserInfoPrefs.isShowAdToast(context)) {
            final View inflate = LayoutInflater.from(context).inflate(R.layout.layout_toast_style, null);
            TextView toastContent = inflate.findViewById(R.id.tv_toast_content);
            toastContent.setText(text);
            toast = new Toast(context);
            toast.setDuration(duration);
            toast.setView(inflate);
        }
    }

    public static ToastHelper makeText(Context context, CharSequence text) {
        return new ToastHelper(context, text, 500);
    }

    public void show() {
        // A null toast means the preference was off at construction, so the call is ignored.
        if (toast != null) {
            toast.show();
        }
    }

}
