/*
 * Keeps one process-wide AdMob banner view for the home banner. initBannerAd creates the AdView
 * once and sets a listener that tracks the loaded flag. On failure, the listener calls
 * HomeBannerAdHandle.initAd. It then requests a standard BANNER-size ad for the resolved placement
 * id. Callers take the view from getNextBannerAd and check isLoaded.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obsavel.collagemaker.ads.handle.HomeBannerAdHandle;
import com.obsavel.collagemaker.util.Logger;

public class AdmobBannerCollage {

    private Context mContext;
    /**
     * Used only when no placement id was resolved before and the argument is null or empty.
     */
    private String PLACEMENT_ID_NORMAL = "YOUR_HOME_BANNER_AD_UNIT_ID";
    private static final String TAG = "homeBanner";
    private boolean isLoaded = false;
    public String mPalcementId = "";
    public AdView adView;

    /**
     * 获取广告id，为空时返回默认id
     */
    private String getAdId(String mAdId, String mDefAdId) {
        if (mAdId == null || mAdId.equals("")) {
            return mDefAdId;
        }
        return mAdId;
    }

    public static AdmobBannerCollage getInstance() {
        // Created on first use; every caller then shares the same view and loaded flag.
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new AdmobBannerCollage();
        }
        return mFaceBookNativeAd;
    }

    /**
     * Returns the same view on every call, or null before initBannerAd has run.
     */
    public AdView getNextBannerAd() {
        return adView;
    }

    private static AdmobBannerCollage mFaceBookNativeAd;

    public boolean isLoaded() {
        return isLoaded;
    }

    public void initBannerAd(Context context, String palcementId) {
        mContext = context;
        // The view is created only once; any later call, even after a failed load, just replaces
        // the context and returns.
        if (null != adView) {
            return;
        }
        // An id resolved earlier wins over the argument, then palcementId, then
        // PLACEMENT_ID_NORMAL.
        mPalcementId = mPalcementId.equals("") ? getAdId(palcementId, PLACEMENT_ID_NORMAL) : mPalcementId;
        Logger.logDebug(TAG, "==========palcement_id_version=" + mPalcementId);
        adView = new AdView(context);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.logDebug(TAG, "=======onAdClosed=======");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The flag is cleared before the handle's initAd runs, so isLoaded already reads
                // false during that call.
                setIsLoaded(false);
                Logger.logDebug(TAG, "=======onAdFailedToLoad======i=" + errorCode);
                HomeBannerAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Set only here, so isLoaded turns true only after the banner has actually loaded.
                setIsLoaded(true);
                Logger.logDebug(TAG, "=======onAdLoaded=======");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.logDebug(TAG, "=======onAdOpened=======");
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Size and unit id are set before loadAd, since the AdView needs both before it can make a
        // request.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(mPalcementId);
        adView.loadAd(adRequest);
    }

    public void setIsLoaded(boolean isloade) {
        isLoaded = isloade;
    }
}
