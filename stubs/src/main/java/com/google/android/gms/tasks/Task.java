// A plain stand-in of the Google Play services Tasks API: only what this app calls. Every task is
// complete and successful when it is made.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    /**
     * Always null, as no task here fails.
     */
    public Exception getException() {
        return null;
    }

    /**
     * The listener runs later on the main thread, and not at all if the activity is finishing or
     * destroyed by then.
     */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
