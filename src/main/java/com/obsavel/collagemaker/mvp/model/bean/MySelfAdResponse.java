package com.obsavel.collagemaker.mvp.model.bean;

/**
 * Response of the own ads request. Only the share app list entries are used, to fill
 * VideoEditorApplication.shareAppList.
 */
public class MySelfAdResponse {

    /**
     * One app shown in the share strip.
     */
    public static class ShareAppListBean {
    }
}
