// A plain stand-in of the Google Play services Tasks API: only what this app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
