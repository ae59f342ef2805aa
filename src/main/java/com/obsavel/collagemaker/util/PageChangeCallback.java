/*
 * Two callbacks: one for a page's scroll offset, one for the newly selected position.
 */
package com.obsavel.collagemaker.util;

public interface PageChangeCallback {
    void onPositionChanged(int positionOffset);
    void onPositionSelected(int position);
}
