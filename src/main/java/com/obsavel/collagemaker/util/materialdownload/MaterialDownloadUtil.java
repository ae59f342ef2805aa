package com.obsavel.collagemaker.util.materialdownload;

import android.content.Context;
import android.content.Intent;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.NetworkUtil;

/**
 * Queues material downloads with FileDownloaderService.
 */
public class MaterialDownloadUtil {

    /**
     * Result codes in the second element of addDownloadTask's answer.
     */
    public static final String QUEUED = "0";
    public static final String NO_NETWORK = "1";
    public static final String NO_SPACE = "2";

    /**
     * Checks the network and the free storage for the material's file and, when both allow it,
     * marks the material as downloading and starts the download. Answers {materialID, code}; the
     * code is "0" when the download was started.
     */
    public static String[] addDownloadTask(SiteInfoBean bean, Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return new String[]{bean.materialID, NO_NETWORK};
        }
        if (DownloadStorageUtils.getAvailableExternalSize() < bean.fileSize) {
            return new String[]{bean.materialID, NO_SPACE};
        }
        VideoEditorApplication.getInstance().getMaterialMap().put(bean.materialID, 1);
        startDownload(bean, context);
        return new String[]{bean.materialID, QUEUED};
    }

    /**
     * Hands the task to FileDownloaderService, which fetches it (or resumes it) and reports to
     * the current download listener.
     */
    public static void startDownload(SiteInfoBean bean, Context context) {
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.putExtra("download_bean", bean);
        context.startService(intent);
    }
}
