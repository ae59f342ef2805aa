/*
 * A deprecated twin of the material-list native ad loader, with its own singleton, fallback id and
 * listener. onLoadAd replaces mNativeAd with a new ad, clears isLoaded, attaches the listener and
 * starts loading. onAdLoaded sets isLoaded only for the current ad. onError clears the flag and
 * asks MaterialListAdHandle to load again. Unlike onAdLoaded, onError has no current-request
 * check, so an error from any ad this listener is attached to takes effect.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.obsavel.collagemaker.ads.handle.MaterialListAdHandle;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.service.AdsService;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;

@Deprecated
public class FaceBookAdMaterialListDef {
    private static final String TAG = "materialList";
    private static FaceBookAdMaterialListDef sFaceBookAdMaterialListDef;
    /**
     * Used when onLoadAd gets a null or empty id and no id was resolved before.
     */
    public final String PLACEMENT_ID_NORMAL = "FACEBOOK_PLACEMENT_ID_MATERIAL_LIST_DEF"; //facebook广告默认
    public String mPalcementId = "";
    private Context mContext;
    private boolean isLoaded = false;
    /**
     * Counts handled results, and debug toasts appear only once it is above zero. For example, a
     * first error leaves it at 1 with no toast; a later load then toasts and raises it to 2.
     */
    private int loadAdNumber = 0;
    private NativeAd mNativeAd;
    private NativeAdListener mAdListener = new NativeAdListener() {

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onError(final Ad ad, AdError adError) {
            // No request check comes before this, so an error from a replaced ad also counts,
            // clears isLoaded and triggers the handle.
            if (loadAdNumber > 0) {
                if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                    ToastUtil.showToast("fb素材商店广告：失败");
                }
            }
            loadAdNumber = loadAdNumber + 1;
            Logger.logDebug(TAG, "facebook素材列表广告加载失败" + adError.getErrorMessage());
            Logger.logInfo("video_show_ad_log", "facebook素材列表广告加载失败");
            setIsLoaded(false);

            Logger.logInfo(TAG, "Native ads manager failed to load" + adError.getErrorMessage());
            MaterialListAdHandle.getInstance().onLoadAdHandle();

        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.logInfo("video_show_ad_log", "facebook素材商店广告加载成功");

            // 只处理当前请求的广告
            if (mNativeAd == null || mNativeAd != ad) {
                return;
            }
            if (loadAdNumber > 0) {
                if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                    ToastUtil.showToast("fb素材商店广告：成功");
                }
            }
            loadAdNumber = loadAdNumber + 1;
            Logger.logDebug(TAG, "Facebook init sucess");
            setIsLoaded(true);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.logInfo("video_show_ad_log", "facebook素材商店广告点击");

            Logger.logDebug(TAG, " facebook click");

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


    private String getAdId(String adId, String defaId) {
        if (adId == null || adId.equals("")) {
            return defaId;
        } else {
            return adId;
        }
    }

    public static FaceBookAdMaterialListDef getInstace() {
        if (sFaceBookAdMaterialListDef == null) {
            sFaceBookAdMaterialListDef = new FaceBookAdMaterialListDef();
        }
        return sFaceBookAdMaterialListDef;
    }

    /**
     * Returns the latest ad even before it loads; pair this with isLoaded.
     */
    public NativeAd getNextNativeAd() {
        return mNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Exceptions are caught and printed, and the loaded flag is cleared once a new ad replaces the previous one.
     */
    public void onLoadAd(Context context, int placementId_version, String placementId) {
        try {
            mContext = context;

            Logger.logInfo("video_show_ad_log", "facebook素材列表广告初始化并加载物料");


            // Keeps the first resolved id, and later calls reuse it whatever placementId they
            // pass.
            mPalcementId = mPalcementId.equals("") ? getAdId(placementId, PLACEMENT_ID_NORMAL) : mPalcementId;
            mNativeAd = new NativeAd(context, mPalcementId);
            setIsLoaded(false);
            mNativeAd.setAdListener(mAdListener);

            // Loading is asynchronous, and its outcome arrives through mAdListener.
            mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }


}
