package com.obsavel.collagemaker.ads.handle;

import com.obsavel.collagemaker.ads.AdConfig;
import com.obsavel.collagemaker.ads.AdMobForShareInstallAd;
import com.obsavel.collagemaker.ads.AdMobForShareInstallAdDef;
import com.obsavel.collagemaker.ads.AdTrafficControl;
import com.obsavel.collagemaker.ads.FaceBookAdShare;

/**
 * Singleton for the native ad of the share result screen. Each onLoadAdHandle call loads the next
 * channel of the list that AdTrafficControl set (AdConfig.SHARE_ADS by default); the loaders call
 * onLoadAdHandle again when a load fails.
 */
public class ExportShareAdHandle extends AdChannelHandle {
    /**
     * 单例
     */
    private static ExportShareAdHandle mExportShareAdHandle;

    private ExportShareAdHandle() {
        super("分享结果页广告");
    }

    /**
     * 单例方式获取
     */
    public static ExportShareAdHandle getInstance() {
        if (mExportShareAdHandle == null) {
            mExportShareAdHandle = new ExportShareAdHandle();
        }
        return mExportShareAdHandle;
    }

    public void onLoadAdHandle() {
        loadNextChannel();
    }

    @Override
    protected String[] getDefaultChannels() {
        return AdConfig.SHARE_ADS;
    }

    @Override
    protected void onLoadChannel(String adName, String id) {
        if (adName.equals("ADMOB")) {
            AdMobForShareInstallAd.getInstance().onLoadAd(mContext, id);
        } else if (adName.equals("ADMOB_DEF")) {
            AdMobForShareInstallAdDef.getInstance().onLoadAd(mContext, id);
        } else if (adName.equals("FACEBOOK")) {
            FaceBookAdShare.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
        }
    }
}
