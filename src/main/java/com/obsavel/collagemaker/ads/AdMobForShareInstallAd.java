package com.obsavel.collagemaker.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.obsavel.collagemaker.ads.handle.ExportShareAdHandle;
import com.obsavel.collagemaker.util.Logger;

/**
 * Lazily created singleton that loads the native ad of the share result screen through AdLoader.
 * ShareAdsFragment shows the stored ad while isLoaded() is true, then marks it used and asks for a
 * new one; on a failed load ExportShareAdHandle goes on to its next channel.
 */
public class AdMobForShareInstallAd {
    private static final String TAG = "Share_Ad";
    private static AdMobForShareInstallAd mAdMobForShareInstallAd;
    private final String PLACEMENT_ID_NORMAL;
    private boolean isLoaded = false;
    public String mPalcementId = "";
    private UnifiedNativeAd mNativeAppInstallAd;

    AdMobForShareInstallAd(String defaultPlacementId) {
        PLACEMENT_ID_NORMAL = defaultPlacementId;
    }

    /**
     * Lazy singleton with no synchronization, so create and use it from one thread.
     */
    public static AdMobForShareInstallAd getInstance() {
        if (mAdMobForShareInstallAd == null) {
            mAdMobForShareInstallAd = new AdMobForShareInstallAd("YOUR_SHARE_AD_UNIT_ID");
        }
        return mAdMobForShareInstallAd;
    }

    /**
     * 获取广告id，为空时返回默认id
     */
    private String getAdId(String mAdId, String mDefAdId) {
        if (mAdId == null || mAdId.equals("")) {
            return mDefAdId;
        }
        return mAdId;
    }

    public UnifiedNativeAd getNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isloade) {
        isLoaded = isloade;
    }

    /**
     * Sends one request. The first call fixes the placement id; a null or empty id falls back to
     * PLACEMENT_ID_NORMAL.
     */
    public void onLoadAd(Context context, String palcementId) {
        mPalcementId = mPalcementId.equals("") ? getAdId(palcementId, PLACEMENT_ID_NORMAL) : mPalcementId;
        Logger.logDebug(TAG, "==========onLoadAd=" + mPalcementId);
        AdLoader adLoader = new AdLoader.Builder(context, mPalcementId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        Logger.logDebug(TAG, "=========onUnifiedNativeAdLoaded========");
                        mNativeAppInstallAd = ad;
                        setIsLoaded(true);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Logger.logDebug(TAG, "=========onAdFailedToLoad=======i=" + errorCode);
                        setIsLoaded(false);
                        //加载失败后加载下一个渠道
                        ExportShareAdHandle.getInstance().onLoadAdHandle();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
