/*
 * Picks the loader for the home interstitial. Each initAd call passes the next name in the channel
 * list to onLoadChannel, which maps it to an AdMob or Facebook loader; names ending in _DEF go to
 * the default-id loaders.
 */
package com.obsavel.collagemaker.ads.handle;

import com.obsavel.collagemaker.ads.AdConfig;
import com.obsavel.collagemaker.ads.AdTrafficControl;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForHome;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForHomeDef;
import com.obsavel.collagemaker.ads.FaceBookInterstitialAdForHome;
import com.obsavel.collagemaker.ads.FaceBookInterstitialAdForHomeDef;

/**
 * Singleton for the home interstitial. Each initAd call loads the next channel of the list that
 * AdTrafficControl set (AdConfig.MAIN_SCREEN_ADS by default); the loaders call initAd again when
 * a load fails.
 */
public class HomeInterstitialAdHandle extends AdChannelHandle {
    /**
     * 单例
     */
    private static HomeInterstitialAdHandle mHomeInterstitialAdHandle;

    private HomeInterstitialAdHandle() {
        super("首页插屏广告");
    }

    /**
     * 单例方式获取
     */
    public static HomeInterstitialAdHandle getInstance() {
        // Created lazily with no locking, so two threads calling at the same moment could each
        // build a handle.
        if (mHomeInterstitialAdHandle == null) {
            mHomeInterstitialAdHandle = new HomeInterstitialAdHandle();
        }
        return mHomeInterstitialAdHandle;
    }

    /**
     * 加载
     */
    public void initAd() {
        // The actual load is posted to the main looper by AdChannelHandle, and the index has
        // already moved on before that post.
        loadNextChannel();
    }

    @Override
    protected String[] getDefaultChannels() {
        return AdConfig.MAIN_SCREEN_ADS;
    }

    @Override
    protected void onLoadChannel(String adName, String id) {
        // adName is never null, because loadNextChannel turns null into "". An unmatched name such
        // as "" starts no load, so no failure callback comes back and the walk stops there.
        if (adName.equals("ADMOB")) {
            AdmobInterstitialAdForHome.getInstance().initInterstitialAd(mContext, id);
        } else if (adName.equals("ADMOB_DEF")) {
            AdmobInterstitialAdForHomeDef.getInstance().initInterstitialAd(mContext, id);
        } else if (adName.equals("FACEBOOK")) {
            // The Facebook loaders also receive the placement id version, read from
            // AdTrafficControl when each load starts.
            FaceBookInterstitialAdForHome.getInstance().initInterstitialAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
        } else if (adName.equals("FACEBOOK_DEF")) {
            FaceBookInterstitialAdForHomeDef.getInstance().initInterstitialAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
        }
    }
}
