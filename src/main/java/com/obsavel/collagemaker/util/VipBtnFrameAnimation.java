/*
 * Builds a frame-by-frame AnimationDrawable from the 43 drawables btn_vip_00000 to btn_vip_00042,
 * added in numeric order. The result is reached through one shared instance. The class keeps no
 * state, so every call returns a separate drawable that the caller owns and must start itself.
 */
package com.obsavel.collagemaker.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;

import com.funcamerastudio.collagemaker.R;

public final class VipBtnFrameAnimation {
    /**
     * The constructor is private, so this instance, created when the class loads, is the only one.
     * It has no fields, so callers can share it freely.
     */
    public static final VipBtnFrameAnimation INSTANCE = new VipBtnFrameAnimation();

    private VipBtnFrameAnimation() {
    }

    /**
     * The lint suppression covers Resources.getDrawable(int), which loads without a theme. Each
     * call builds a new AnimationDrawable and loads every frame again. The drawable starts
     * stopped, and its oneShot default of false makes it loop once started. The order of the
     * addFrame calls is the play order, so inserting or moving a line reorders the animation.
     */
    @SuppressLint({"UseCompatLoadingForDrawables"})
    public final AnimationDrawable getFrameAnimation(Resources resources) {
        AnimationDrawable animation = new AnimationDrawable();
        // Frames 00000 to 00041 each show for 40 milliseconds, giving 42 frames and 1680 ms of
        // motion per cycle.
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00000), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00001), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00002), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00003), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00004), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00005), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00006), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00007), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00008), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00009), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00010), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00011), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00012), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00013), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00014), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00015), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00016), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00017), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00018), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00019), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00020), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00021), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00022), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00023), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00024), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00025), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00026), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00027), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00028), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00029), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00030), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00031), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00032), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00033), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00034), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00035), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00036), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00037), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00038), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00039), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00040), 40);
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00041), 40);
        // The last frame holds for 840 ms, so one full cycle lasts 1680 + 840 = 2520 ms, and each
        // loop ends with that pause before restarting at frame 00000.
        animation.addFrame(resources.getDrawable(R.drawable.btn_vip_00042), 840);
        return animation;
    }
}
