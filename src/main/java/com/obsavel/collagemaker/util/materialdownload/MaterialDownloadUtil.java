package com.obsavel.collagemaker.util.materialdownload;

import android.content.Context;
import android.content.Intent;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;

/**
 * Hands material downloads to FileDownloaderService, which fetches them and keeps the task list.
 */
public final class MaterialDownloadUtil {

    private MaterialDownloadUtil() {
    }

    /**
     * Queues a new download of the material the bean describes and marks it downloading (1) in the
     * material map. Returns {materialID, code}: code "0" when the task was queued, "1" when there
     * is no network to fetch it over.
     */
    public static String[] addDownloadTask(SiteInfoBean siteInfoBean, Context context) {
        if (!DownloadStorageUtils.isNetworkAvailable(context)) {
            return new String[]{siteInfoBean.materialID, "1"};
        }
        VideoEditorApplication.getInstance().getMaterialMap().put(siteInfoBean.materialID, 1);
        startService(siteInfoBean, context);
        return new String[]{siteInfoBean.materialID, "0"};
    }

    /**
     * Starts an existing task again from what it has fetched so far.
     */
    public static void resumeDownloadTask(SiteInfoBean siteInfoBean, Context context) {
        if (siteInfoBean == null) {
            return;
        }
        startService(siteInfoBean, context);
    }

    private static void startService(SiteInfoBean siteInfoBean, Context context) {
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.putExtra("download_bean", siteInfoBean);
        context.startService(intent);
    }
}
