/*
 * Keeps a single Facebook interstitial for the app wall, created lazily by getInstance.
 * initInterstitialAd builds and loads the ad under the given placement id, and onAdLoaded sets the
 * ready flag. showAd displays the ad and clears that flag. Dismissal destroys the ad and an error
 * drops it, and in both cases AppWallInterstitialAdHandle.initAd is called again. The ad field
 * guards against a second load, so a new load can start only after one of those callbacks has set
 * it back to null.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.obsavel.collagemaker.ads.handle.AppWallInterstitialAdHandle;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ToastUtil;

public class FaceBookInterstitialAdForAppWallDef implements InterstitialAdListener {
  
	private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID";
	private final int AD_NUMBER = 2;
	private static final String TAG = "appwall";
	private static FaceBookInterstitialAdForAppWallDef mFaceBookNativeAd;
	public InterstitialAd ad;
	private boolean isLoaded = false;
	private Context mContext;
	private Handler mHandler;
	
	public String mPalcementId = "";
	
	/**
	 * Falls back to defaultAdId when adId is null or empty; for example getAdId("", X) returns X,
	 * and getAdId("abc", X) returns "abc".
	 */
	private String getAdId(String adId,String defaultAdId){
		if(adId == null || adId.equals("")){
			return defaultAdId;
	    }else{
	    	return adId;
	    } 
	}

	/**
	 * 使用单例模式
	 * 
	 * @return FaceBookInterstitialAdForAppWallDef
	 */
	public static FaceBookInterstitialAdForAppWallDef getInstance() {
		if (mFaceBookNativeAd == null) {
			mFaceBookNativeAd = new FaceBookInterstitialAdForAppWallDef();
		}

		return mFaceBookNativeAd;
	}


	public void initInterstitialAd(Context mContext,String id) {
		this.mContext = mContext;
		// A non-null ad means a load is pending or has finished, so the call only refreshes
		// mContext and returns.
		if (ad != null) {
			return;
		} 
		// The placement id is chosen once, and later calls that pass another id keep the first
		// one.
		if(mPalcementId.equals("")){
			mPalcementId = getAdId(id,PLACEMENT_ID_NORMAL);
		}
		ad = new InterstitialAd(mContext, mPalcementId);
		ad.setAdListener(this);
		ad.loadAd();
    }

	public boolean isLoaded()
    {
            return isLoaded;
    }

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		Logger.logDebug(TAG, "=facebook--adLoaded=");
		if (SystemUtils.isDebuggable(mContext)) {
			ToastUtil.showToast(
					"FaceBook插屏广告加载成功--AdId=" + mPalcementId,
					Toast.LENGTH_LONG);
		}
		setLoaded(true);
	}

	@Override
    public void onError(Ad ad, AdError error)
    {

            Logger.logDebug(TAG, "facebook--error:" + error.getErrorMessage());
            setLoaded(false);
            // Nulling ad here is what lets the next initInterstitialAd call create a fresh ad
            // instead of returning early.
            this.ad = null;
            AppWallInterstitialAdHandle.getInstance().initAd();
    }

	@Override
	public void onInterstitialDismissed(Ad ad)
	{
		// The ad is destroyed before the reference is dropped, then a new load is requested
		// through the handle.
		this.ad.destroy();
		this.ad = null;
		AppWallInterstitialAdHandle.getInstance().initAd();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	public void setLoaded(boolean loaded) {
		this.isLoaded = loaded;
	}

	public void showAd()
	{
            
		if(ad != null){
	        ad.show();
	        // The ready flag is cleared as soon as show is called, not when the ad is dismissed.
	        setLoaded(false);
	        if (SystemUtils.isDebuggable(mContext)) {
	        	ToastUtil.showToast("Facebook插屏广告显示成功--AdId="+mPalcementId,Toast.LENGTH_LONG);
	        }
		}
	}
}
