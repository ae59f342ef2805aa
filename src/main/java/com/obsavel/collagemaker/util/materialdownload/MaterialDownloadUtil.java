package com.obsavel.collagemaker.util.materialdownload;

import android.content.Context;
import android.content.Intent;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.ToastUtil;

/**
 * Starts material downloads: a new task goes to FileDownloaderService, which fetches the zip into
 * the task's sFilePath and unzips it there (SiteFileFetch); a paused or failed task resumes from
 * the bytes already on disk.
 */
public class MaterialDownloadUtil {
    /** The task was handed to the download service. */
    public static final String RESULT_QUEUED = "0";
    public static final String RESULT_NO_NETWORK = "1";
    public static final String RESULT_NO_SPACE = "2";
    public static final String RESULT_NO_PATH = "3";

    /**
     * Checks the network, the save folder and the free space, then starts the download. Returns
     * {task key, result}: the key is the materialID (category 0) or the giphy id, as in the
     * application's task list; the result is RESULT_QUEUED or the reason it was not started, which
     * is also shown in a toast.
     */
    public static String[] addDownloadTask(SiteInfoBean bean, Context context) {
        String key = bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(R.string.network_bad, -1, 0);
            return new String[]{key, RESULT_NO_NETWORK};
        }
        if (bean.sFilePath == null || bean.sFilePath.length() == 0) {
            ToastUtil.showToast(R.string.download_fail_try_again, -1, 0);
            return new String[]{key, RESULT_NO_PATH};
        }
        FileUtil.makeDirs(bean.sFilePath);
        if (DownloadStorageUtils.getAvailableExternalSize() < bean.fileSize - bean.downloadLength) {
            ToastUtil.showToast(R.string.download_sd_full_fail, -1, 0);
            return new String[]{key, RESULT_NO_SPACE};
        }
        VideoEditorApplication.getInstance().getMaterialMap().put(key, 1);
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.putExtra("download_bean", bean);
        context.startService(intent);
        return new String[]{key, RESULT_QUEUED};
    }

    /**
     * Continues a task from the task list: a new fetch picks up the partly written file.
     */
    public static void resumeDownload(SiteInfoBean bean, Context context) {
        if (bean == null) {
            return;
        }
        bean.state = 0;
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.putExtra("download_bean", bean);
        context.startService(intent);
    }
}
