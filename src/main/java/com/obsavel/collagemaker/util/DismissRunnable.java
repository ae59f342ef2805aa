/*
 * Deferred action posted by cancelAnimator that dismisses the dialog and then passes the stored
 * view to the listener.
 */
package com.obsavel.collagemaker.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

final class DismissRunnable implements Runnable {
    final Activity activity;
    final AlertDialog dialog;
    final View.OnClickListener listener;
    final View view;

    DismissRunnable(Activity activity, AlertDialog dialog, View.OnClickListener listener, View view) {
       this.activity = activity;
        this.dialog = dialog;
          this.listener = listener;
          this.view = view;
    }

    public final void run() {
          // Both steps are skipped if the activity is finishing when the delay expires.
          if (!this.activity.isFinishing()) {
            this.dialog.dismiss();
             this.listener.onClick(this.view);
          }

    }
}
