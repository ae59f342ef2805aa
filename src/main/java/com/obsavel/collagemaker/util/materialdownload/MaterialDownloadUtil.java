package com.obsavel.collagemaker.util.materialdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.NetworkUtil;

/**
 * Hands material downloads to FileDownloaderService, which fetches the file, records the task and
 * reports progress to the download listener.
 */
public class MaterialDownloadUtil {

    /**
     * Queues a download of the material. Returns { materialID, "0" } when the task was handed to the
     * service, or { reason, "1" } when shared storage is not mounted or there is no network.
     */
    public static String[] addDownloadTask(SiteInfoBean bean, Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new String[]{"storage not mounted", "1"};
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return new String[]{"no network", "1"};
        }
        // 1: downloading, the same status codes the material lists show.
        VideoEditorApplication.getInstance().getMaterialMap().put(bean.materialID, 1);
        startService(bean, context);
        return new String[]{bean.materialID, "0"};
    }

    /**
     * Starts a task again that stopped or failed; the fetch resumes from the bytes already saved.
     */
    public static void restartDownloadTask(SiteInfoBean bean, Context context) {
        if (bean == null) {
            return;
        }
        startService(bean, context);
    }

    private static void startService(SiteInfoBean bean, Context context) {
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.putExtra("download_bean", bean);
        context.startService(intent);
    }
}
