package com.obsavel.collagemaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsavel.collagemaker.mvp.ui.activity.GoogleVipBuyActivityFirst;

/**
 * Starts the promotion page and the screens it leads back to.
 */
public class PromptLauncher {

    /**
     * Opens the new-user promotion page, which shows the purchased layout instead when a
     * subscription is already stored.
     */
    public static void launch(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GoogleVipBuyActivityFirst.class);
        intent.putExtra("type_key", "first_in");
        activity.startActivity(intent);
    }

    /**
     * Starts the given screen; from a context that is not an activity it starts in a new task.
     */
    public static void startActivity(Context context, Class<?> cls) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
