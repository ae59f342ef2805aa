/*
 * Turns an ImageView half a turn about its center in 100 ms, from 0 to 180 degrees or, with
 * showNew, from 180 to 360, and holds the end angle afterwards.
 */
package com.obsavel.collagemaker.util;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ImageRotator {
    public static void rotateView(final ImageView iv, boolean showNew) {
        // Before layout the size is 0, which puts the pivot at the top-left corner.
        float centerX = iv.getWidth() / 2.0f;
        float centerY = iv.getHeight() / 2.0f;
        float fromDegree = 0.0f;
        float toDegree = 180.0f;
        if (showNew) {
            fromDegree = 180.0f;
            toDegree = 360.0f;
        }
        RotateAnimation rotateAnim = new RotateAnimation(fromDegree, toDegree,
                centerX, centerY);
        // 设置动画执行的时间
        int durationMillis = 100;
        rotateAnim.setDuration(durationMillis);
        // 动画播放完后，保持动画的结束状态
        rotateAnim.setFillAfter(true);
        iv.startAnimation(rotateAnim);
    }
}
