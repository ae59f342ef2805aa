/*
 * Keeps a single Facebook interstitial for the home screen, created lazily by getInstance.
 * initInterstitialAd builds and loads the ad, and onAdLoaded sets the ready flag. showAd puts up a
 * loading ProgressDialog and posts a message to handler. One second later handler hides the
 * dialog, shows the ad and sets VideoEditorApplication.isInterstitialAdShow. A load error drops
 * the ad and calls HomeInterstitialAdHandle.initAd. The ad field is the shared state that decides
 * whether initInterstitialAd starts a new load and whether showAd or the delayed message does
 * anything.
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

public class FaceBookInterstitialAdForHome implements InterstitialAdListener {
  
	private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID";
	private final int AD_NUMBER = 2;
	private static final String TAG = "HomeInterstitialAd";
	private static FaceBookInterstitialAdForHome mFaceBookNativeAd;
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
			// The dialog is hidden before showing so it does not sit over the ad. ad is checked
			// again because onError can clear it during the one-second wait, and then nothing is
			// shown.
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
	 * @return FaceBookInterstitialAdForHome
	 */
	public static FaceBookInterstitialAdForHome getInstance() {
		if (mFaceBookNativeAd == null) {
			mFaceBookNativeAd = new FaceBookInterstitialAdForHome();
		}

		return mFaceBookNativeAd;
	}


	public void initInterstitialAd(Context mContext,final int typeId, String id) {
		this.mContext = mContext;
		// A non-null ad means a load is pending or done, so only mContext is updated.
		if (ad != null) {
			return;
		} 
		// The placement id is fixed by the first call; a later id is ignored while mPalcementId is
		// non-empty.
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
            // Nulling ad before initAd lets initInterstitialAd build a fresh ad if the handle
            // calls back into it.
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
		// Only a non-null ad starts the sequence. hideProgress first drops a dialog left by an
		// earlier call, so pd tracks just one dialog. The ad itself is shown 1000 ms later by
		// handler.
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
		// A showing dialog is dismissed only if its base context is an Activity that is not
		// finishing and, from API 17 where isDestroyed exists, not destroyed. A context that is
		// not an Activity is dismissed directly. pd is cleared in every branch, even when no
		// dismiss happened.
		if (pd != null) {
			if (pd.isShowing()) {
				// The cast requires the dialog's context to be a ContextWrapper; getBaseContext
				// unwraps it to reach the Activity that created the dialog.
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
}
