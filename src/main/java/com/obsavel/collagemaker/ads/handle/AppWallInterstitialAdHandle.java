package com.obsavel.collagemaker.ads.handle;

import com.obsavel.collagemaker.ads.AdConfig;
import com.obsavel.collagemaker.ads.AdTrafficControl;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForAppWall;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForAppWallDef;
import com.obsavel.collagemaker.ads.FaceBookInterstitialAdForAppWall;
import com.obsavel.collagemaker.ads.FaceBookInterstitialAdForAppWallDef;

/**
 * Singleton for the app wall interstitial. Each initAd call loads the next channel; the loaders
 * call initAd again when a load fails or an ad is closed. The list is the app wall list of the
 * fetched ad configuration, read on the first call, or AdConfig.APP_WALL_ADS.
 */
public class AppWallInterstitialAdHandle extends AdChannelHandle {
    /**
     * 单例
     */
    private static AppWallInterstitialAdHandle mAppWallInterstitialAdHandle;

    private AppWallInterstitialAdHandle() {
        super("应用墙插屏广告");
        setAdChannel(AdTrafficControl.getInstace().getmAdResponse().getAppFeaturedSuportAdChannelsList());
    }

    /**
     * 单例方式获取
     */
    public static AppWallInterstitialAdHandle getInstance() {
        if (mAppWallInterstitialAdHandle == null) {
            mAppWallInterstitialAdHandle = new AppWallInterstitialAdHandle();
        }
        return mAppWallInterstitialAdHandle;
    }

    /**
     * 加载
     */
    public void initAd() {
        loadNextChannel();
    }

    @Override
    protected String[] getDefaultChannels() {
        return AdConfig.APP_WALL_ADS;
    }

    @Override
    protected void onLoadChannel(String adName, String id) {
        if (adName.equals("FACEBOOK")) {
            FaceBookInterstitialAdForAppWall.getInstance().initInterstitialAd(mContext, id);
        } else if (adName.equals("ADMOB")) {
            AdmobInterstitialAdForAppWall.getInstance().initInterstitialAd(mContext, id);
        } else if (adName.equals("FACEBOOK_DEF")) {
            FaceBookInterstitialAdForAppWallDef.getInstance().initInterstitialAd(mContext, id);
        } else if (adName.equals("ADMOB_DEF")) {
            AdmobInterstitialAdForAppWallDef.getInstance().initInterstitialAd(mContext, id);
        }
    }
}
