/*
 * Callback contract for an ad dialog: it reports a shown ad or a closed dialog by placement id, or
 * a failure to show.
 */
package com.obsavel.collagemaker.ads.adinterface;

public interface AdDiaLogListener {
    /**
     * 展示广告
     * */
    void onShowAd(String placementId);
    /**
     * 展示弹窗失败回调方法
     *
     * @param error 失败原因
     */
    void onShowDialogFail(String error);

    /**
     * 弹窗关闭回调接口
     * */
    void onDialogDismiss(String placementId);

}
