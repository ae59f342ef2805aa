/*
 * Gathers app-wide constants: policy and share texts, file names for collage layouts and their
 * icons, picture count limits, and arrays of color resource ids for the editing filters.
 */
package com.obsavel.collagemaker.app;

import com.funcamerastudio.collagemaker.R;

/**
 * some constants
 */
public class Constants {
    //用户服务隐私统一说明
    public static final String PRIVACY_POLICY = "https://privacy.example/privacy/Terms_of_Use_Agreement_and_Privacy_Policy_CollageMaker.html";
    public static final String USER_AGREEEMENT = "https://privacy.example/privacy/CollageMaker_Terms_of_Use.html";
    public static final String SHARE_TEXT = "#Collage Maker  made with @Collage Maker";
    public static final String SHARE_YOUTUTE_SUBJECT = "Created by Collage maker:https://play.google.com/store/apps/details?id=com.funcamerastudio.collagemaker";
    /**
     * These are file names only; the code that opens them decides which folder or asset they are
     * resolved against.
     */
    public static final String COLLAGE_LAYOUT_FILE = "layout.ClassicalLayout";
    public static final String COLLAGE_LAYOUT_ICON = "icon.png";
    public static final String COLLAGE_LAYOUT_ICON_SELECT = "icon_select.png";
    public static final String COLLAGE_PIP_FILE = "layout.pip";
    /**
     * Two picture count caps, 16 and 9; which screens apply each is decided where they are read.
     */
    public static final int COLLAGE_PIC_MAX_NUM = 16;
    public static final int COLLAGE_OTHER_PIC_MAX_NUM = 9;

    //hsl滤镜图片滤镜和底片滤镜的高光色和阴影色
    public static final int[] edit_hsl_color = new int[]{
            R.color.hsl_color_1, R.color.hsl_color_2,
            R.color.hsl_color_3, R.color.hsl_color_4,
            R.color.hsl_color_5, R.color.hsl_color_6,
            R.color.hsl_color_7, R.color.hsl_color_8

    };
    /**
     * Like edit_hsl_color it holds eight entries, so an index valid in one array is valid in the
     * other.
     */
    public static final int[] edit_hsl_real_color = new int[]{
            R.color.hsl_color_real_1,R.color.hsl_color_real_2,
            R.color.hsl_color_real_3, R.color.hsl_color_real_4,
            R.color.hsl_color_real_5, R.color.hsl_color_real_6,
            R.color.hsl_color_real_7, R.color.hsl_color_real_8

    };
    /**
     * Nine entries with R.color.transparent at index 0 ahead of eight numbered colors, so this
     * array is one longer than the hsl arrays.
     */
    public static final int[] tint_high_light_color = new int[]{

            R.color.transparent, R.color.tint_high_light_color_1, R.color.tint_high_light_color_2,
            R.color.tint_high_light_color_3, R.color.tint_high_light_color_4, R.color.tint_high_light_color_5,
            R.color.tint_high_light_color_6, R.color.tint_high_light_color_7, R.color.tint_high_light_color_8
    };
    /**
     * Same layout as the highlight array, transparent first and nine entries, so one index serves
     * both.
     */
    public static final int[] tint_shadow_color_color = new int[]{

            R.color.transparent, R.color.tint_shadow_color_1, R.color.tint_shadow_color_2,
            R.color.tint_shadow_color_3, R.color.tint_shadow_color_4, R.color.tint_shadow_color_5,
            R.color.tint_shadow_color_6, R.color.tint_shadow_color_7, R.color.tint_shadow_color_8
    };
}
