package com.obsavel.collagemaker.ads;

/**
 * 广告默认配置
 * The channels each placement supports, in the order tried while no ad configuration has been
 * fetched. The same names are sent to the server, which answers with the order to use.
 */
public class AdConfig {
    /**
     * 首页banner广告
     */
    public static final String[] HOME_AD_BANNER = {"ADMOB"};
    /**
     * 首页插屏广告
     */
    public static final String[] MAIN_SCREEN_ADS = {"ADMOB", "FACEBOOK", "ADMOB_DEF", "FACEBOOK_DEF"};
    /**
     * 退出插屏广告
     */
    public static final String[] EXIT_SCREEN_ADS = {"ADMOB", "ADMOB_DEF"};
    /**
     * 素材列表广告
     */
    public static final String[] MATERIAL_LIST_ADS = {"FACEBOOK", "ADMOB", "ADMOB_DEF"};
    /**
     * 首页海报广告
     */
    public static final String[] HOME_POSTER_ADS = {"ADMOB", "ADMOB_DEF"};
    /**
     * 分享结果页广告
     */
    public static final String[] SHARE_ADS = {"ADMOB", "ADMOB_DEF", "FACEBOOK"};
    /**
     * 应用墙插屏广告
     */
    public static final String[] APP_WALL_ADS = {"FACEBOOK", "ADMOB", "FACEBOOK_DEF", "ADMOB_DEF"};
}
