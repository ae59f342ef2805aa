package com.obsavel.collagemaker.util.callback;

/**
 * this is a boolean callback
 */

public interface BooleanCallback {
    /**
     * Delivers a boolean outcome; each caller decides what true means.
     */
    void onResult(boolean result);
}
