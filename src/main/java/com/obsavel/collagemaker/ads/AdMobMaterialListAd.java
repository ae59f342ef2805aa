/*
 * Keeps one process-wide loader for a single AdMob native app-install ad used by the material
 * list. onLoadAd resolves the placement id once, builds an AdLoader and requests an ad. When the
 * ad loads, the callback stores it and marks it loaded. When loading fails, the callback clears
 * the flag and hands control back to MaterialListAdHandle. Once an ad is stored, later onLoadAd
 * calls return early, so callers read it through getNativeAppInstallAd and check isLoaded.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.obsavel.collagemaker.ads.handle.MaterialListAdHandle;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;

public class AdMobMaterialListAd {

    private Context mContext;
    /**
     * Fallback id, used only when mPalcementId is still empty and the caller passes a null or
     * empty id.
     */
    private String PLACEMENT_ID_NORMAL = "YOUR_MATERIAL_LIST_AD_UNIT_ID";
    private static final String TAG = "materialList";
    private boolean isLoaded = false;
    /**
     * Set by the first onLoadAd that reaches the builder and reused afterwards; ids passed to
     * later calls are ignored while this is non-empty.
     */
    public String mPalcementId = "";
    /**
     * Counts finished load attempts, successes and failures alike; the debug toasts fire only when
     * it is already above zero.
     */
    private int loadAdNumber = 0;
    public AdView adView;

    /**
     * 获取广告id，为空时返回默认id
     */
    private String getAdId(String mAdId, String mDefAdId) {
        // Null and empty both fall back: getAdId("", def) returns def, while getAdId("x", def)
        // returns "x".
        if (mAdId == null || mAdId.equals("")) {
            return mDefAdId;
        }
        return mAdId;
    }

    public static AdMobMaterialListAd getInstance() {
        // Lazily creates the single instance on the first call; every later call returns the same
        // object with its stored ad and flags.
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new AdMobMaterialListAd();
        }
        return mFaceBookNativeAd;
    }

    public NativeAppInstallAd getNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }

    private static AdMobMaterialListAd mFaceBookNativeAd;
    private NativeAppInstallAd mNativeAppInstallAd;

    public boolean isLoaded() {
        return isLoaded;
    }

    public void onLoadAd(Context context, String palcementId) {
        Logger.logDebug(TAG, "==========palcement_id_version=");
        mContext = context;
        // Skips the request once an ad has been stored; the context assigned above is still
        // replaced.
        if (null != mNativeAppInstallAd) {
            return;
        }
        // An already-set mPalcementId wins, then the argument, then PLACEMENT_ID_NORMAL.
        mPalcementId = mPalcementId.equals("") ? getAdId(palcementId, PLACEMENT_ID_NORMAL) : mPalcementId;
        AdLoader adLoader = new AdLoader.Builder(mContext, mPalcementId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // Toasts only in debuggable builds and never on the first result: with
                        // loadAdNumber at 0 the first callback skips the toast and raises the
                        // count to 1.
                        if (loadAdNumber > 0 && SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                            ToastUtil.showToast("admob导出中：成功");
                        }
                        loadAdNumber++;
                        Logger.logDebug(TAG, "=========onAppInstallAdLoaded========");
                        setIsLoaded(true);
                        // Storing the ad makes every later onLoadAd call return early.
                        mNativeAppInstallAd = ad;
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (loadAdNumber > 0 && SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                            ToastUtil.showToast("admob导出中：失败");
                        }
                        loadAdNumber++;
                        Logger.logDebug(TAG, "=========onAdFailedToLoad=======i=" + i);
                        setIsLoaded(false);
                        // A failure passes control back to the handle; any ad stored earlier is
                        // left in place.
                        MaterialListAdHandle.getInstance().onLoadAdHandle();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // This callback also sets the flag, so isLoaded can become true from
                        // either listener.
                        setIsLoaded(true);
                        Logger.logDebug(TAG, "=========onAdLoaded========");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Logger.logDebug(TAG, "=========onAdOpened========");
                    }
                })
                .build();
        // Loading is asynchronous; results arrive only through the callbacks above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    public void setIsLoaded(boolean isloade) {
        isLoaded = isloade;
    }
}
