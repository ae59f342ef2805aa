package com.obsavel.collagemaker.ads.handle;

import com.obsavel.collagemaker.ads.AdConfig;
import com.obsavel.collagemaker.ads.AdmobBannerCollage;

/**
 * Singleton for the home banner. Each initAd call loads the next channel of
 * AdConfig.HOME_AD_BANNER; AdmobBannerCollage calls initAd again when a load fails.
 */
public class HomeBannerAdHandle extends AdChannelHandle {
    /**
     * 单例
     */
    private static HomeBannerAdHandle mHomeBannerAdHandle;

    private HomeBannerAdHandle() {
        super("首页banner广告");
    }

    /**
     * 单例方式获取
     */
    public static HomeBannerAdHandle getInstance() {
        if (mHomeBannerAdHandle == null) {
            mHomeBannerAdHandle = new HomeBannerAdHandle();
        }
        return mHomeBannerAdHandle;
    }

    /**
     * 加载
     */
    public void initAd() {
        loadNextChannel();
    }

    @Override
    protected String[] getDefaultChannels() {
        return AdConfig.HOME_AD_BANNER;
    }

    @Override
    protected void onLoadChannel(String adName, String id) {
        if (adName.equals("ADMOB")) {
            AdmobBannerCollage.getInstance().initBannerAd(mContext, id);
        }
    }
}
