package com.obsavel.collagemaker.mvp.contract;

/**
 * A background panel that shows a picture once it has a displayable path for it.
 */
public interface BackgroundContract {

    interface View2 {
        void onCustomPathSelected(String path);
    }
}
