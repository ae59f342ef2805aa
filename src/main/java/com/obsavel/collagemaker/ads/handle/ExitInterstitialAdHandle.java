package com.obsavel.collagemaker.ads.handle;

import com.obsavel.collagemaker.ads.AdConfig;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForExit;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForExitDef;

/**
 * Singleton for the exit interstitial. Each initAd call loads the next channel of the list that
 * AdTrafficControl set (AdConfig.EXIT_SCREEN_ADS by default); the loaders call initAd again when a
 * load fails.
 */
public class ExitInterstitialAdHandle extends AdChannelHandle {
    /**
     * 单例
     */
    private static ExitInterstitialAdHandle mExitInterstitialAdHandle;

    private ExitInterstitialAdHandle() {
        super("退出插屏广告");
    }

    /**
     * 单例方式获取
     */
    public static ExitInterstitialAdHandle getInstance() {
        if (mExitInterstitialAdHandle == null) {
            mExitInterstitialAdHandle = new ExitInterstitialAdHandle();
        }
        return mExitInterstitialAdHandle;
    }

    /**
     * 加载
     */
    public void initAd() {
        loadNextChannel();
    }

    @Override
    protected String[] getDefaultChannels() {
        return AdConfig.EXIT_SCREEN_ADS;
    }

    @Override
    protected void onLoadChannel(String adName, String id) {
        if (adName.equals("ADMOB")) {
            AdmobInterstitialAdForExit.getInstance().initInterstitialAd(mContext, id);
        } else if (adName.equals("ADMOB_DEF")) {
            AdmobInterstitialAdForExitDef.getInstance().initInterstitialAd(mContext, id);
        }
    }
}
