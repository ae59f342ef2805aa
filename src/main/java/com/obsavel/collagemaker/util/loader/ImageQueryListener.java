package com.obsavel.collagemaker.util.loader;

/**
 * Callback types for asynchronous queries: the device's images and the server's lists.
 */
public interface ImageQueryListener {

    /**
     * onSuccess gets the result (a list, or the server's answer as a string); onFailed the reason.
     */
    interface ImageQueryCallback {
        void onSuccess(Object result);

        void onFailed(String error);
    }
}
