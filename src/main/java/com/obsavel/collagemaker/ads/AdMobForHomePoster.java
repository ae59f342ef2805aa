package com.obsavel.collagemaker.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.obsavel.collagemaker.ads.handle.HomePosterAdHandle;
import com.obsavel.collagemaker.util.Logger;

/**
 * Lazily created singleton that loads the native ad of the home poster through AdLoader, as a
 * unified or a content ad. FullScreenPresenter reads the stored ad once isLoaded() is true; on a
 * failed load HomePosterAdHandle goes on to its next channel.
 */
public class AdMobForHomePoster {
    private static final String TAG = "HomePoster";
    private static AdMobForHomePoster mAdMobForHomePoster;
    private final String PLACEMENT_ID_NORMAL;
    private boolean isLoaded = false;
    public String mPalcementId = "";
    /**
     * The id of the latest request, shown in the ad title when ad names are on.
     */
    public String mPalcementId_show = "";
    private UnifiedNativeAd mNativeAppInstallAd;
    private NativeContentAd mNativeContentAd;

    AdMobForHomePoster(String defaultPlacementId) {
        PLACEMENT_ID_NORMAL = defaultPlacementId;
    }

    /**
     * Lazy singleton with no synchronization, so create and use it from one thread.
     */
    public static AdMobForHomePoster getInstance() {
        if (mAdMobForHomePoster == null) {
            mAdMobForHomePoster = new AdMobForHomePoster("YOUR_HOME_POSTER_AD_UNIT_ID");
        }
        return mAdMobForHomePoster;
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

    public NativeContentAd getNativeContentAd() {
        return mNativeContentAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Sends one request. The first call fixes the placement id; a null or empty id falls back to
     * PLACEMENT_ID_NORMAL. A stored ad stays until a new one loads.
     */
    public void onLoadAd(Context context, String palcementId) {
        mPalcementId = mPalcementId.equals("") ? getAdId(palcementId, PLACEMENT_ID_NORMAL) : mPalcementId;
        mPalcementId_show = mPalcementId;
        Logger.logDebug(TAG, "==========onLoadAd=" + mPalcementId);
        AdLoader adLoader = new AdLoader.Builder(context, mPalcementId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        Logger.logDebug(TAG, "=========onUnifiedNativeAdLoaded========");
                        mNativeAppInstallAd = ad;
                        mNativeContentAd = null;
                        isLoaded = true;
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        Logger.logDebug(TAG, "=========onContentAdLoaded========");
                        mNativeContentAd = ad;
                        mNativeAppInstallAd = null;
                        isLoaded = true;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Logger.logDebug(TAG, "=========onAdFailedToLoad=======i=" + errorCode);
                        //加载失败后加载下一个渠道
                        HomePosterAdHandle.getInstance().initAd();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
