/*
 * Loads and shows one shared AdMob interstitial for the exit slot. initInterstitialAd requests an
 * ad only when none is held. On close the listener resets the state and broadcasts
 * "action_close_screen_ad" through the last stored context. On a failed load it asks
 * ExitInterstitialAdHandle to init again. Neither show path changes isLoaded; it becomes false
 * only when the ad closes or fails to load.
 */
package com.obsavel.collagemaker.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.funcamerastudio.collagemaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obsavel.collagemaker.ads.handle.ExitInterstitialAdHandle;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ToastUtil;

/**
 * Holds a single shared interstitial for the exit slot. It is created lazily and rebuilt after it
 * is closed or fails to load.
 */
public class AdmobInterstitialAdForExit {
    private static final String TAG = "ExitInterstitialAd";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdmobInterstitialAdForExit mFaceBookNativeAd = null;
    public AdView adView;
    /**
     * Unit id used when no id is passed to initInterstitialAd.
     */
    private String PLACEMENT_ID_NORMAL = "YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID";
    private InterstitialAd interstitialAd;
    private Context mContext;
    private boolean isLoaded = false;
    /**
     * Fixed after the first initInterstitialAd call that sets it; later adid values have no
     * effect.
     */
    public String mPalcementId = "";
    private ProgressDialog pd;

    /**
     * Returns the first id unless it is null or "", e.g. getAdId(null, "e") returns "e" and
     * getAdId("z", "e") returns "z".
     */
    private String getAdId(String adIdFromGet, String adIdFromRaw) {

        if (adIdFromGet == null || adIdFromGet.equals("")) {
            return adIdFromRaw;
        } else {
            return adIdFromGet;
        }

    }

    public static AdmobInterstitialAdForExit getInstance() {
        if (mFaceBookNativeAd == null)
            mFaceBookNativeAd = new AdmobInterstitialAdForExit();
        return mFaceBookNativeAd;
    }

    public AdView getNextBannerAd() {
        return adView;
    }

    public void initInterstitialAd(Context context, String adid) {

        // Updated even when the guard returns, so the close broadcast and debug check use the
        // newest context.
        mContext = context;
        // A pending or loaded ad blocks a second request.
        if (interstitialAd != null) return;
        // The id is resolved only while still empty.
        if (mPalcementId.equals("")) {
            mPalcementId = getAdId(adid, PLACEMENT_ID_NORMAL);
        }
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mPalcementId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The closed ad is cleared, so a later initInterstitialAd call loads a new one.
                interstitialAd = null;
                setIsLoaded(false);
                // The close is announced by broadcast rather than by starting a new load here; a
                // new ad needs another initInterstitialAd call.
                mContext.sendBroadcast(new Intent("action_close_screen_ad"));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load clears the ad object, so reloading goes through the handle.
                interstitialAd = null;
                setIsLoaded(false);
                Logger.logDebug(TAG, "=======onAdFailedToLoad=======");
                //加载失败后立马加载下一个,这个可以重新连接
                ExitInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.logDebug(TAG, "=======onAdLoaded=======");
                // The flag stays true through a show and is reset only in onAdClosed or
                // onAdFailedToLoad.
                setIsLoaded(true);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The request runs asynchronously; its result comes back through the listener.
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
        // Requires initInterstitialAd to have created the ad object first; unlike the Handler
        // path, no null check is made.
        interstitialAd.show();
        // The placement-id toast appears only in debuggable builds.
        if (SystemUtils.isDebuggable(mContext)) {
            ToastUtil.showToast("Admob插屏广告显示成功--AdId=" + mPalcementId, 1);
        }
    }

    // 延迟后关闭加载框并显示广告
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed even when no ad is left to show.
            if (pd != null) {
                pd.dismiss();
            }
            // A failure during the one-second delay can clear the ad, hence the check.
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        }
    };

    public void showInterstitialAd() {
        // The dialog is attached to BaseActivity.currentActivity, which must be set at this point.
        pd = ProgressDialog.show(BaseActivity.currentActivity, "", BaseActivity.currentActivity.getString(R.string.loading));
        // After 1000 ms the Handler, tied to the thread that built this singleton, dismisses the
        // dialog and shows the ad.
        handler.sendEmptyMessageDelayed(0, 1000);
    }
}
