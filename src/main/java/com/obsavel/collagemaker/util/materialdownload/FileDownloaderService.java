/*
 * Android service that starts downloads from intents carrying a SiteInfoBean. Each bean is wrapped
 * in a SiteFileFetch and run on a single-thread executor, so downloads run one after another in
 * arrival order. The service registers itself as each bean's DownloadCallback. Error reports mark
 * the bean failed and reach a Handler that shows a toast, and finish reports decrement a shared
 * counter. Each queued bean is added to the application's task list and task id list. Beans of
 * category 0 are also saved to the download database.
 */
package com.obsavel.collagemaker.util.materialdownload;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloaderService extends Service implements DownloadCallback {
    private ExecutorService executor;
    public static int runningTaskCount = -1;
    public static boolean stopped = false;

    public FileDownloaderService() {
        // With one worker thread, a second download waits in the queue until the first
        // SiteFileFetch returns.
        executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("download_bean");
            SiteInfoBean bean = (SiteInfoBean) serializable;
            Logger.logInfo("FileDownloaderService", "bean" + bean.state + (bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId) + bean.materialIcon + bean.materialName + bean.downloadLength + "  " + bean.downloadstateHeader + "  " + bean.fileSize + "  " + bean.nSplitter + "  " + bean.place + "  " + bean.sFileName + "  " + bean.sFilePath);
            // The service receives this bean's progress, error and finish callbacks.
            bean.notification = this;
            bean.state = -1;//设为未下载状态

            // When the application has a download listener, it overwrites the bean's listener.
            if (VideoEditorApplication.getInstance().getDownloadListener() != null) bean.listener = VideoEditorApplication.getInstance().getDownloadListener();
            SiteFileFetch fileFetch = new SiteFileFetch(bean);
            // A fetch already marked complete when built is not queued, saved or added to the task
            // lists.
            if (fileFetch.isComplete) {
                return;
            }

            // Keeping the fetch on the bean lets DownloadRecordManager.pauseTask cancel it later.
            bean.siteFileFecth = fileFetch;
            executor.execute(fileFetch);
            // Only category 0 beans are persisted. Other beans are kept only in the in-memory task
            // list.
            if (bean.materialCategory == 0) {
                VideoEditorApplication.getInstance().getDownloader().database.save(bean);
            }
            VideoEditorApplication.getInstance().getTaskList().put(bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId, bean);
            // The contains check keeps each id at most once in the task id list.
            if (!VideoEditorApplication.getInstance().getTaskMaterialList().contains(bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId)) {
                VideoEditorApplication.getInstance().getTaskMaterialList().add(bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId);
            }

        }
        super.onStart(intent, startId);
        return;
    }

    @Override
    public void updateFinish(Object obj) {
        Logger.logInfo("FileDownloaderService", "updateFinish");
        // runningTaskCount starts at -1 and is decremented on every finish report, including those
        // with a null object.
        runningTaskCount--;
        if (obj == null) return;

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    Bundle bundle = msg.getData();
                    String materialNameEN = bundle.getString("materialName");

                    String info = bundle.getString("msg");

                    // Null or empty messages show no toast. Otherwise the toast text is the
                    // material name followed directly by the message, so "Stars" and " failed"
                    // give "Stars failed".
                    if (info != null && !info.equals("")) {
                        ToastUtil.showToast(materialNameEN + info, -1, 0);
                    }

                    break;
            }

        }

    };

    @Override
    public synchronized void updateProcess(final Exception e, final String info, final Object obj) {
        // The work runs on a new thread so that the caller returns at once. That thread marks the
        // bean failed (state 6) and posts a message with what set to 3 to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // While the static stopped flag is set, failure reports are dropped without
                // changing the bean.
                if (stopped) {
                    return;
                }

                SiteInfoBean bean = (SiteInfoBean) obj;
                bean.state = 6;

                Message msg = new Message();

                msg.what = 3;
                msg.getData().putString("materialName", bean.materialName);
                // Only category 0 ids are parsed as integers. Other beans send 0, so their id
                // string is never parsed.
                msg.getData().putInt("materialID", bean.materialCategory == 0 ? Integer.parseInt(bean.materialID) : 0);
                msg.getData().putString("msg", info);
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void updateProcess(Object o) {

    }
}
