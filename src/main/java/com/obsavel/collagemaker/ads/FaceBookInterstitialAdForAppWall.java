/*
 * Keeps one Facebook interstitial ad for the app wall in a process-wide singleton that also acts
 * as the ad's listener. initInterstitialAd builds and loads an ad only while none is held.
 * onAdLoaded sets isLoaded, and showAd shows the ad and clears the flag. Dismissal destroys and
 * drops the ad, and an error drops it; both then call AppWallInterstitialAdHandle.initAd.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.obsavel.collagemaker.ads.handle.AppWallInterstitialAdHandle;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;

public class FaceBookInterstitialAdForAppWall implements InterstitialAdListener {
    private static final String TAG = "appwall";
    private static FaceBookInterstitialAdForAppWall mFaceBookNativeAd;
    private final String PLACEMENT_ID_NORMAL = "FACEBOOK_PLACEMENT_ID_APP_WALL"; //facebook广告默认
    private final int AD_NUMBER = 2;
    public InterstitialAd ad;
    /**
     * Resolved on the first build and kept; later placementId arguments are ignored while it is
     * non-empty.
     */
    public String mPalcementId = "";
    private Context mContext;
    private Handler mHandler;
    private boolean isLoaded = false;

    private String getAdId(String adId, String defaId) {
        if (adId == null || adId.equals("")) {
            return defaId;
        } else {
            return adId;
        }
    }

    public static FaceBookInterstitialAdForAppWall getInstance() {
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookInterstitialAdForAppWall();
        }
        return mFaceBookNativeAd;
    }

    /**
     * A new ad is built only while ad is null; ad is nulled in onInterstitialDismissed and onError.
     */
    public void initInterstitialAd(Context context, String placementId) {
        // The context is stored even when the call returns early, so showAd's debug check uses the
        // newest one.
        mContext = context;

        if (ad != null) {
            return;
        }
        mPalcementId = mPalcementId.equals("") ? getAdId(placementId, PLACEMENT_ID_NORMAL) : mPalcementId;

        ad = new InterstitialAd(mContext, mPalcementId);
        ad.setAdListener(this);
        ad.loadAd();


    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * isLoaded is cleared right after show(), so it reads false while the ad is on screen; the ad
     * itself is kept until dismissal.
     */
    public void showAd() {
        if (ad != null) {
            ad.show();
            setLoaded(false);
            if (SystemUtils.isDebuggable(mContext)) {
                ToastUtil.showToast("Facebook插屏广告显示成功--AdId=" + mPalcementId, 1);
            }

        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The parameter named ad shadows the field, so this.ad is needed to reach the held ad.
        this.ad.destroy();
        this.ad = null;

        AppWallInterstitialAdHandle.getInstance().initAd();
    }

    /**
     * ad is nulled after an error, so the retry through initInterstitialAd builds a fresh ad.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.logDebug(TAG, "facebook--error:" + adError.getErrorMessage());
        setLoaded(false);
        this.ad = null;

        AppWallInterstitialAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logDebug(TAG, "=facebook--adLoaded=");

        if (SystemUtils.isDebuggable(mContext)) {
            ToastUtil.showToast("FaceBook插屏广告加载成功--AdId=" + mPalcementId, 1);
        }

        // This sets the flag without comparing the callback's ad argument with this.ad.
        setLoaded(true);

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
