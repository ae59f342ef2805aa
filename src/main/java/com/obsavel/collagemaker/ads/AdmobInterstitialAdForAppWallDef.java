/*
 * Manages one shared AdMob interstitial for the default app-wall slot, with the same load-and-show
 * cycle as the primary app-wall ad. It uses the same log tag and the same
 * AppWallInterstitialAdHandle for reloads. The ad object exists only from initInterstitialAd until
 * it closes or fails to load. Meanwhile isLoaded records whether the ad has loaded and not yet
 * been shown. Showing happens either immediately or after a one-second loading dialog.
 */
package com.obsavel.collagemaker.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.funcamerastudio.collagemaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obsavel.collagemaker.ads.handle.AppWallInterstitialAdHandle;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ToastUtil;

public class AdmobInterstitialAdForAppWallDef {
    private static final String TAG = "appwall";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdmobInterstitialAdForAppWallDef mFaceBookNativeAd = null;
    public AdView adView;
    /**
     * Fallback unit id for this slot when no id is supplied.
     */
    private String PLACEMENT_ID_NORMAL = "YOUR_APPWALL_DEF_INTERSTITIAL_AD_UNIT_ID";
    private InterstitialAd interstitialAd;
    private Context mContext;
    private boolean isLoaded = false;
    /**
     * Once set it stays fixed, so only the first usable adid given to initInterstitialAd takes
     * effect.
     */
    public String mPalcementId = "";
    private ProgressDialog pd;

    /**
     * A null or empty first argument selects the second; getAdId("", "d") returns "d",
     * getAdId("x", "d") returns "x".
     */
    private String getAdId(String adIdFromGet, String adIdFromRaw) {

        if (adIdFromGet == null || adIdFromGet.equals("")) {
            return adIdFromRaw;
        } else {
            return adIdFromGet;
        }

    }

    public static AdmobInterstitialAdForAppWallDef getInstance() {
        if (mFaceBookNativeAd == null)
            mFaceBookNativeAd = new AdmobInterstitialAdForAppWallDef();
        return mFaceBookNativeAd;
    }

    public AdView getNextBannerAd() {
        return adView;
    }

    public void initInterstitialAd(Context context, String adid) {

        // Stored before the guard, so later calls still refresh the context used for the debug
        // check in showAd.
        mContext = context;
        // An existing ad object, whether loading or loaded, blocks a new request.
        if (interstitialAd != null) return;

        if (mPalcementId.equals("")) {
            mPalcementId = getAdId(adid, PLACEMENT_ID_NORMAL);
        }
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mPalcementId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Dropping the closed ad lets the handle's reload create a fresh one; isLoaded was
                // reset when it was shown.
                interstitialAd = null;

                AppWallInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // After a failed load, interstitialAd is cleared, so the reload through
                // initInterstitialAd is not stopped by the null guard.
                interstitialAd = null;
                setIsLoaded(false);
                Logger.logDebug(TAG, "=======onAdFailedToLoad=======");
                //加载失败后立马加载下一个,这个可以重新连接
                AppWallInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.logDebug(TAG, "=======onAdLoaded=======");
                // Only this callback sets the flag to true.
                setIsLoaded(true);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The load is asynchronous; onAdLoaded or onAdFailedToLoad reports the result.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    //显示广告
    public void showAd() {

        // Skips silently when no ad object is held.
        if (interstitialAd != null) {
            interstitialAd.show();
            // Resetting here means isLoaded stays false after a show until another ad loads.
            setIsLoaded(false);
            // Debug builds confirm the shown placement id with a toast.
            if (SystemUtils.isDebuggable(mContext)) {
                ToastUtil.showToast("Admob插屏广告显示成功--AdId=" + mPalcementId, 1);
            }
        }
    }

    // 延迟后关闭加载框并显示广告
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed first, whether or not an ad remains.
            if (pd != null) {
                pd.dismiss();
            }
            // The ad may have been cleared by a failure during the delay, so it is rechecked.
            if (interstitialAd != null) {
                interstitialAd.show();
                setIsLoaded(false);
            }
        }
    };

    public void showInterstitialAd() {
        // The loading dialog belongs to BaseActivity.currentActivity, which has to be non-null
        // here.
        pd = ProgressDialog.show(BaseActivity.currentActivity, "", BaseActivity.currentActivity.getString(R.string.loading));
        // After 1000 ms the Handler closes the dialog and shows the ad on the thread that built
        // this instance.
        handler.sendEmptyMessageDelayed(0, 1000);
    }
}
