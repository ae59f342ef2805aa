/*
 * Receives the clicked view together with its position.
 */
package com.obsavel.collagemaker.util;

import android.view.View;

/**
 * item单击监听接口
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
