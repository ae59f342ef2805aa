/*
 * Keeps a single Facebook interstitial for the home screen under its own singleton, separate from
 * the other home class. initInterstitialAd loads an ad under the given or default placement id.
 * showAd shows a loading dialog and, one second later through handler, shows the ad and sets
 * VideoEditorApplication.isInterstitialAdShow. showInterstitialAd shows it at once. A load error
 * clears the ad and asks HomeInterstitialAdHandle to initialize again, while dismissal clears it
 * and posts an AdCloseBean. The ad field is shared by every path and gates loading and showing.
 */
package com.obsavel.collagemaker.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.ads.adbean.AdCloseBean;
import com.obsavel.collagemaker.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class FaceBookInterstitialAdForHomeDef implements InterstitialAdListener {
  
	private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID";
	private final int AD_NUMBER = 2;
	private static final String TAG = "HomeInterstitialAd";
	private static FaceBookInterstitialAdForHomeDef mFaceBookNativeAd;
	public InterstitialAd ad;
	private boolean isLoaded = false;
	private ProgressDialog pd;
	private Context mContext;
	private Handler mHandler;
	
	public String mPalcementId = "";

	// 延时后关闭进度框并展示广告
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The dialog goes first so it does not cover the ad. The null check covers an error
			// that cleared ad during the delay.
			hideProgress();
			if(ad != null){
    	        ad.show();
    	        VideoEditorApplication.isInterstitialAdShow = true;
    	        if (SystemUtils.isDebuggable(mContext)) {
    	        	ToastUtil.showToast("Facebook插屏广告显示成功--AdId="+mPalcementId,Toast.LENGTH_LONG);
    	        }
    		}
			return false;
		}
	});
	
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
	 * @return FaceBookInterstitialAdForHomeDef
	 */
	public static FaceBookInterstitialAdForHomeDef getInstance() {
		if (mFaceBookNativeAd == null) {
			mFaceBookNativeAd = new FaceBookInterstitialAdForHomeDef();
		}

		return mFaceBookNativeAd;
	}


	public void initInterstitialAd(Context mContext,final int typeId, String id) {
		this.mContext = mContext;
		// Returns early while an ad object exists, keeping a single load in flight; only mContext
		// is replaced.
		if (ad != null) {
			return;
		} 
		// The first non-empty id sticks, so later calls cannot switch the placement.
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
            // ad must be null before initAd so a reload through initInterstitialAd is not stopped
            // by the early return.
            this.ad = null;
            HomeInterstitialAdHandle.getInstance().initAd();
    }

	@Override
	public void onInterstitialDismissed(Ad ad)
	{
		// Dismissal clears ad and posts an AdCloseBean, so a later initInterstitialAd call loads
		// a new one.
		this.ad = null;
		setLoaded(false);
		EventBus.getDefault().post(new AdCloseBean());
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
	
	/**
	 * 显示插屏广告
	 * @param mContext 上下文
	 */
	public void showAd(Context mContext)
	{
		// A dialog from an earlier call is hidden before the new one is stored in pd. The ad
		// appears after the 1000 ms delay posted to handler.
		if(ad != null){
	        hideProgress();
	        pd = ProgressDialog.show(
	        		 mContext, "",
	        		 mContext.getString(R.string.loading));
    		handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	/**
	 * 隐藏dialog
	 */
	private void hideProgress() {
		// When the base context is an Activity, dismiss runs only while that Activity is not
		// finishing and, on API 17 or later, not destroyed. Any other context is dismissed
		// directly. pd is set to null either way.
		if (pd != null) {
			if (pd.isShowing()) {
				// The dialog's context is cast to ContextWrapper and unwrapped to find the
				// Activity that owns it.
				Context context = ((ContextWrapper) pd.getContext())
						.getBaseContext();
				if (context instanceof Activity) {
					if (!((Activity) context).isFinishing()){
						 if(Build.VERSION.SDK_INT >= 17){
				          	if(!((Activity) context).isDestroyed()){
					    		pd.dismiss();
					    	  }					
				        }else{
				    	  pd.dismiss();
				        }
				     }
				}else{
					pd.dismiss();
				}
			}
			pd = null;
		}
	}
	
	/**
	 * 显示插屏广告
	 */
	public void showInterstitialAd()
	{
		// Shows at once, with no progress dialog or delay, and without touching
		// isInterstitialAdShow or the ready flag.
		if(ad != null){
			ad.show();
		}
	}
	
}
