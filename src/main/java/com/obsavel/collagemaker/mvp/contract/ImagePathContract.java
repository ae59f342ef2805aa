package com.obsavel.collagemaker.mvp.contract;

/**
 * A screen that shows a photo once it has a displayable path for it.
 */
public interface ImagePathContract {

    interface View {
        void showImage(String path);
    }
}
