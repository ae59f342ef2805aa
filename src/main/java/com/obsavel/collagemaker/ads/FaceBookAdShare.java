/*
 * Loads one Facebook native ad for the export-share screen through a process-wide singleton.
 * initNativeAd clears isLoaded, replaces mNativeAd with a new ad that uses the shared listener,
 * and starts loading. Callbacks from any ad other than the current one are ignored. A load sets
 * isLoaded, while an error clears it and calls ExportShareAdHandle.onLoadAdHandle. A click starts
 * AdsService with the context from the latest initNativeAd.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.obsavel.collagemaker.ads.handle.ExportShareAdHandle;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.service.AdsService;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ToastHelper;
import com.obsavel.collagemaker.util.Logger;

public class FaceBookAdShare {
    private static final String TAG = "Share_Ad";
    private static FaceBookAdShare mFaceBookNativeAd;

    private Context mContext;

    private final String PLACEMENT_ID_NORMAL = "FACEBOOK_PLACEMENT_ID_SHARE"; //facebook广告默认

    public NativeAd ad;

    public String mPalcementId = "";
    /**
     * Raised only in onError, never on a load, so the debug toast appears from the second counted
     * error onward.
     */
    private int loadAdNumber = 0;
    private boolean isLoaded = false;
    private NativeAd mNativeAd;
    private NativeAdListener mAdListener = new NativeAdListener() {

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onError(final Ad ad, AdError adError) {
            // 只处理当前请求的广告
            if (mNativeAd == null || mNativeAd != ad) {
                return;
            }
            if (loadAdNumber > 0) {
                if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                    // For example, the first error sees 0 and shows nothing; the second sees 1 and
                    // toasts in debuggable builds.
                    ToastHelper.makeText(mContext, "fb退出广告：失败").show();
                }
            }
            loadAdNumber = loadAdNumber + 1;

            setIsLoaded(false);
            Logger.logDebug(TAG, "FaceBookNativeAdForShare.onAdError errorCode:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMessage());
            // Runs only for the current request, after isLoaded is cleared.
            ExportShareAdHandle.getInstance().onLoadAdHandle();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // 只处理当前请求的广告
            if (mNativeAd == null || mNativeAd != ad) {
                return;
            }
            Logger.logDebug(TAG, "facebook导出结果页广告加载成功");

            setIsLoaded(true);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.logDebug(TAG, "facebook导出结果页广告点击");
            //启动广告服务
            Intent it = new Intent(mContext, AdsService.class);
            it.putExtra("is_show_progress_name", false);
            it.putExtra("is_incentive_Ad", false);
            mContext.startService(it);

        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    public NativeAd getNextNativeAd() {
        return mNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    private String getAdId(String adId, String defaId) {
        if (adId == null || adId.equals("")) {
            return defaId;
        } else {
            return adId;
        }
    }

    public static FaceBookAdShare getInstace() {
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookAdShare();
        }
        return mFaceBookNativeAd;
    }

    public void initNativeAd(Context context, int placementId_version, String placementId) {
        mContext = context;
        int mDpWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        Logger.logDebug(TAG, "FaceBookNativeAdForShare.initNativeAd mPlacementId:" + PLACEMENT_ID_NORMAL);

        // The first resolved id sticks; a later placementId argument is ignored once mPalcementId
        // is non-empty.
        mPalcementId = mPalcementId.equals("") ? getAdId(placementId, PLACEMENT_ID_NORMAL) : mPalcementId;


        // Cleared before the new ad exists, so a true value left over from the replaced ad does
        // not carry over.
        setIsLoaded(false);
        // Replacing mNativeAd makes late callbacks from the previous ad fail the reference check.
        mNativeAd = new NativeAd(mContext, mPalcementId);
        mNativeAd.setAdListener(mAdListener);
        mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);


    }

}
