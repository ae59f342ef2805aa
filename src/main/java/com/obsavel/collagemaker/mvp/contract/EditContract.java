package com.obsavel.collagemaker.mvp.contract;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * The edit screen as its presenter sees it.
 */
public interface EditContract {

    interface EditView {
        /**
         * The photo to edit, as a displayable path; empty when it could not be decoded.
         */
        void onImagePathSelected(String imagePath);

        /**
         * The previews of a mirror/template list, for the list entry at index.
         */
        void onMirrorBitmapsReady(List<Bitmap> bitmaps, int index);

        /**
         * The image was (success) or was not written to the liquefy temp file.
         */
        void onLiquefyResult(View v, boolean success);

        /**
         * The image was (success) or was not written to the PIP temp file.
         */
        void onPipResult(View v, boolean success);
    }
}
