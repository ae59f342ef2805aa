package com.obsavel.collagemaker.mvp.contract;

/**
 * Decoding a picked image (a HEIF file to a PNG) off the main thread: the screen that asked is
 * told the path of the decoded image, or an empty path when decoding failed.
 */
public interface ImageDecodeContract {

    interface DownloadListener {
        void onImageLoaded(String imagePath);
    }
}
