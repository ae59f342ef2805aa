/*
 * Manages one shared AdMob interstitial for the home slot. It requests an ad in initInterstitialAd
 * and shows it through showAd(Context), which puts a loading dialog on the given context and shows
 * the ad from a Handler one second later. After a close the state is reset and an AdCloseBean is
 * posted on EventBus. After a failed load HomeInterstitialAdHandle is asked to init again.
 * hideProgress is shared by showAd and the Handler and dismisses the dialog only while its
 * Activity is still alive. Showing also sets VideoEditorApplication.isInterstitialAdShow, while
 * isLoaded becomes false only on close or failed load.
 */
package com.obsavel.collagemaker.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.funcamerastudio.collagemaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obsavel.collagemaker.ads.adbean.AdCloseBean;
import com.obsavel.collagemaker.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class AdmobInterstitialAdForHome {
    private static final String TAG = "HomeInterstitialAd";
    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static AdmobInterstitialAdForHome mFaceBookNativeAd = null;
    public AdView adView;
    /**
     * Unit id used when initInterstitialAd gets a null or empty id.
     */
    private String PLACEMENT_ID_NORMAL = "YOUR_HOME_INTERSTITIAL_AD_UNIT_ID";
    private InterstitialAd interstitialAd;
    private Context mContext;
    private boolean isLoaded = false;
    /**
     * Chosen on the first initInterstitialAd call and never changed after that.
     */
    public String mPalcementId = "";
    private ProgressDialog pd;

    /**
     * Null or "" picks the fallback: getAdId(null, "h") is "h", getAdId("k", "h") is "k".
     */
    private String getAdId(String adIdFromGet, String adIdFromRaw) {

        if (adIdFromGet == null || adIdFromGet.equals("")) {
            return adIdFromRaw;
        } else {
            return adIdFromGet;
        }

    }

    /**
     * Lazily builds the single shared instance.
     */
    public static AdmobInterstitialAdForHome getInstance() {
        if (mFaceBookNativeAd == null)
            mFaceBookNativeAd = new AdmobInterstitialAdForHome();
        return mFaceBookNativeAd;
    }

    public AdView getNextBannerAd() {
        return adView;
    }

    public void initInterstitialAd(Context context, String adid) {

        // Stored even when the guard returns, so the debug check after a show uses the newest
        // context.
        mContext = context;
        // Only one ad object at a time; a pending or loaded ad blocks a new request.
        if (interstitialAd != null) return;

        // The id is resolved only while none has been set.
        if (mPalcementId.equals("")) {
            mPalcementId = getAdId(adid, PLACEMENT_ID_NORMAL);
        }
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mPalcementId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // On close, an AdCloseBean is posted on EventBus. The ad reference is cleared
                // first, so a later initInterstitialAd call loads a new ad.
                interstitialAd = null;
                setIsLoaded(false);
                EventBus.getDefault().post(new AdCloseBean());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load clears the ad object, so reloading goes through the handle.
                interstitialAd = null;
                // Also clears the flag so isLoaded does not report a failed ad as ready.
                setIsLoaded(false);
                Logger.logDebug(TAG, "=======onAdFailedToLoad=======");
                //加载失败后立马加载下一个,这个可以重新连接
                HomeInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.logDebug(TAG, "=======onAdLoaded=======");
                // Only this callback sets the flag to true; showing leaves it unchanged.
                setIsLoaded(true);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // Asynchronous; the listener reports the result later.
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

    public void showAd(Context context) {

        // Without an ad object no dialog appears and nothing is scheduled.
        if (interstitialAd != null) {
            // Any earlier dialog is closed and released first, so pd refers to a single dialog.
            hideProgress();
            // The dialog uses the caller's context, so hideProgress later checks whether that
            // Activity is still alive.
            pd = ProgressDialog.show(context, "", context.getString(R.string.loading));
            // After 1000 ms the Handler, bound to the thread that built this singleton, closes the
            // dialog and shows the ad.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Dismisses the dialog only if it is showing and its host is not a finishing Activity, or a
     * destroyed one on API 17 and up. pd is nulled in every case.
     */
    public void hideProgress() {
        if (pd != null) {
            if (pd.isShowing()) {
                // The dialog's themed context is unwrapped one level to reach the context passed
                // to ProgressDialog.show.
                Context baseContext = ((ContextWrapper) pd.getContext()).getBaseContext();
                // Hosts that are not an Activity have no lifecycle to check and are dismissed
                // directly.
                if (baseContext instanceof Activity) {
                    if (!((Activity) baseContext).isFinishing()) {
                        //检查Activity是否正在被关闭
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            //检查Activity是否正在被销毁掉
                            if (!((Activity) baseContext).isDestroyed()) {
                                pd.dismiss();
                            }
                        } else {
                            pd.dismiss();
                        }
                    }
                } else {
                    pd.dismiss();
                }
            }
            // The reference is dropped even when the dialog was not dismissed, so a later call
            // does not touch it again.
            pd = null;
        }
    }

    // 延迟后关闭加载框并显示广告
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The dialog is closed first, even when no ad is left to show.
            hideProgress();
            // A failed load during the delay can clear the ad, so it is checked again.
            if (interstitialAd != null) {
                interstitialAd.show();
                // An application-wide flag records that an interstitial has been shown; nothing in
                // this class resets it.
                VideoEditorApplication.isInterstitialAdShow = true;

                // Only debuggable builds show the placement-id toast.
                if (SystemUtils.isDebuggable(mContext)) {
                    ToastUtil.showToast("Admob插屏广告显示成功--AdId=" + mPalcementId, 1);
                }
            }

            // Returning false lets Handler run its own handleMessage as well, which does nothing
            // here.
            return false;
        }
    });
}
