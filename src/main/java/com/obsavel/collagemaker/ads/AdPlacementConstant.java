/*
 * Defines int codes 1 to 6 for ad click placements, plus a shared, mutable placement value that
 * starts at 1, the main-page code.
 */
package com.obsavel.collagemaker.ads;

/**
 * 广告位置常量定义
 */
public class AdPlacementConstant {
    /**
     * 首页入口点击
     */
    public static final int PLACEMNET_CLICK_MAINPAGE = 1;
    /**
     * 分享到其他地方
     */
    public static final int PLACEMNET_CLICK_SHAREPAGE = 2;
    /**
     * 素材商店点击
     */
    public static final int PLACEMNET_CLICK_MATERIALDETAILPAGE = 3;

    public static final int PLACEMNET_CLICK_CHOOSER_PAGE = 4;

    public static final int PLACEMNET_CLICK_MAIN_EDITOR_PAGE = 5;

    public static final int PLACEMNET_CLICK_APPWALL = 6;

    public static int placement = 1;
}
