package com.syvator.henry.niimageengine;

public class ImageFilter {
    /**
     * Each filter owns its own engine; creating it loads the native library.
     */
    private NIE engine = null;
    public ImageFilter() {
        engine = new NIE();
    }
}
