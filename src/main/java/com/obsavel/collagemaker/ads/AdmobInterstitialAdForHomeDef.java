/*
 * Keeps one AdMob interstitial ad for the home screen in a process-wide singleton.
 * initInterstitialAd builds and starts loading an ad only when none is held, and the listener
 * tracks the outcome in isLoaded. A load sets the flag; a close or a load failure drops the ad and
 * clears it. A failure then calls HomeInterstitialAdHandle.initAd, and a close posts AdCloseBean
 * on the default EventBus. showAd puts up a loading dialog, and one second later the handler
 * removes it and shows whatever ad is held at that moment.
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
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class AdmobInterstitialAdForHomeDef {
    private static final String TAG = "HomeInterstitialAd";
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static AdmobInterstitialAdForHomeDef mFaceBookNativeAd;
    private Context mContext;

    private String PLACEMENT_ID_NORMAL = "ca-app-pub-0000000000000000/0000000000";
    private InterstitialAd interstitialAd;

    /**
     * Reflects the ad's load callbacks only; showAd does not read it, so callers check isLoaded
     * themselves.
     */
    private boolean isLoaded = false;
    /**
     * Empty until the first initInterstitialAd call resolves it; no code here changes it after
     * that, even if a later call passes another id.
     */
    public String mPalcementId = "";
    private ProgressDialog pd;

    public AdView adView;

    /**
     * The Handler(Callback) form binds to the looper of the thread that builds the singleton, so
     * the delayed message from showAd is handled on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            hideProgress();
            // A failure callback during the one-second wait can null the ad; in that case the
            // dialog is still hidden but nothing is shown.
            if (interstitialAd != null) {
                interstitialAd.show();

                VideoEditorApplication.isInterstitialAdShow = true;

                if (SystemUtils.isDebuggable(mContext)) {
                    ToastUtil.showToast("Admob插屏广告显示成功--AdId=" + mPalcementId, 1);
                }
            }
            return false;
        }
    });

    /**
     * getAdId(null, d) and getAdId("", d) both return d; any other string is returned as is.
     */
    private String getAdId(String adId, String defaId) {
        if (adId == null || adId.equals("")) {
            return defaId;
        } else {
            return adId;
        }
    }

    public static AdmobInterstitialAdForHomeDef getInstance() {
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new AdmobInterstitialAdForHomeDef();
        }
        return mFaceBookNativeAd;
    }

    /**
     * Dismisses pd when its unwrapped base context is not an Activity, or when it is an Activity
     * that is neither finishing nor, on API 17 and up, destroyed.
     */
    private void hideProgress() {
        if (pd != null) {
            if (pd.isShowing()) {
                Context mContext2 = ((ContextWrapper) pd.getContext()).getBaseContext();
                if (mContext2 instanceof Activity) {
                    Activity mActivity = (Activity) mContext2;
                    if (!mActivity.isFinishing()) {
                        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices
                        // rely on the isFinishing check alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!mActivity.isDestroyed()) {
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
            // pd is dropped even when it was left undismissed, so later calls never touch that
            // dialog again.
            pd = null;
        }
    }

    public AdView getNextBannerAd() {
        return adView;
    }


    /**
     * The context is replaced on every call, but a new ad is built only while interstitialAd is
     * null. Later calls return early while it is non-null.
     */
    public void initInterstitialAd(Context context, String placementId) {
        mContext = context;
        if (interstitialAd != null) {
            return;
        }
        // With mPalcementId empty and placementId null, the unit id becomes PLACEMENT_ID_NORMAL; a
        // later call with "x" keeps that first value.
        mPalcementId = mPalcementId.equals("") ? getAdId(placementId, PLACEMENT_ID_NORMAL) : mPalcementId;
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mPalcementId);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Nulling the ad makes the next initInterstitialAd call build and load a new one
                // instead of returning early.
                interstitialAd = null;
                setIsLoaded(false);
                EventBus.getDefault().post(new AdCloseBean());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // interstitialAd and the loaded flag are reset after a failure, before
                // HomeInterstitialAdHandle is asked to start again.
                interstitialAd = null;
                setIsLoaded(false);
                Logger.logDebug(TAG, "=======onAdFailedToLoad=======");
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
                setIsLoaded(true);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void showAd(Context context) {
        if (interstitialAd != null) {
            // Any earlier dialog is dismissed first, so pd tracks only the newest one.
            hideProgress();
            pd = ProgressDialog.show(context, "", context.getString(R.string.loading));
            // Message 0 after 1000 ms reaches the handler above, which hides this dialog and shows
            // the ad.
            handler.sendEmptyMessageDelayed(0, 1000);

        }
    }

}
