/*
 * Downloads one material file on its own thread, resuming from a partly written local file and
 * ending by unpacking and recording it. The constructor checks the local file and its ".size"
 * companion, which holds the expected total as a four-byte int. If the local file already reaches
 * that total, it is unzipped and finished at once. run() then loops for up to three attempts: it
 * gets the total with fetchFileLength, stores it through writeSizeFile, requests the remaining
 * byte range and streams it to disk while updateProgress advances the shared byte count. On
 * completion finishTask or saveCompletedRecord updates the database, listeners and in-memory maps,
 * and reportDownloadStats may send timing figures from a separate thread.
 */
package com.obsavel.collagemaker.util.materialdownload;

import android.os.Handler;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.VsCommunity.Api.VSCommunityUtils;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.contract.EventBus;
import com.obsavel.collagemaker.mvp.model.bean.FileAccess;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.DeviceUtil;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.PackageConfig;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ZipUtils;
import com.obsavel.collagemaker.util.loader.ImageQueryListener;
import com.obsavel.collagemaker.util.loader.MaterialDownloader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance serves a single SiteInfoBean and links itself into it through siteFileFecth, which
 * finishTask clears again.
 */
public class SiteFileFetch extends Thread {

    /**
     * SDcard卡空间不足
     */
    private static final String sdFullFailMessage = VideoEditorApplication.getInstance().getResources().getString(R.string.download_sd_full_fail);
    /**
     * 下载失败，请尝试重新下载
     */
    private static final String downloadFailMessage = VideoEditorApplication.getInstance().getResources().getString(R.string.download_fail_try_again);
    /**
     * Upper bound on passes in run(). retryCount is reset to 0 whenever a response stream opens,
     * so the limit counts consecutive failures. writeSizeFile and fetchFileLength compare against
     * the literal 3, which equals this value.
     */
    private final int maxRetries = 3;
    private final Handler handler = new Handler();
    /**
     * 要下载的文件的信息的封装类
     */
    private SiteInfoBean siteInfo = null;
    /**
     * 目标要下载的文件的总长度
     */
    private long fileLength = -1;
    /**
     * 文件总长度是否还未成功记录到大小记录文件中
     */
    private boolean sizeFileFailed = true;
    private int threadCount = 1;
    public boolean isPaused = false;
    /**
     * 下载取消的标志
     */
    public boolean isCancelled = false;
    /**
     * Set only by the constructor, when the local file already held the full download.
     */
    public boolean isComplete = false;
    /**
     * Shared by run(), writeSizeFile and fetchFileLength. The latter two call onError themselves
     * only once it has reached 3; below that they leave the failure to run()'s retry loop.
     */
    private int retryCount = 0;
    /**
     * 文件输出流：关联到要储存的文件
     */
    private FileAccess fileAccess = null;
    /**
     * 用于向大小记录文件写入文件总长度的输出流
     */
    private DataOutputStream sizeOutputStream;
    // 是否上报下载统计
    private boolean reportEnabled = false;
    // 下载启动时间
    private long startTime = 0;
    // 当前是否使用cloudfront CDN
    private boolean isCloudFront = false;
    // 0-其他，1-cloudfront，2-cdnzonedynamic/cdnconfdynamic
    private int cdnType = 0;
    /**
     * 未下载完成的临时文件
     */
    private File tmpFile;
    /**
     * 用于记录要下载的文件的总长度的文件
     */
    private File sizeFile;
    /**
     * 当前目标文件已经下载的长度
     */
    private long downloadedBytes;

    /**
     * 根据本地已有的临时文件初始化下载状态，已下载完成的直接解压并结束任务
     *
     * @param siteInfo 要下载的文件的信息的封装类
     */
    public SiteFileFetch(SiteInfoBean siteInfo) {
        this.siteInfo = siteInfo;
        // The bean points back to this fetcher while the task is live; finishTask sets the link to
        // null again.
        this.siteInfo.siteFileFecth = this;
        // Place 1 means internal storage (see getErrorMessage). Opening and closing both names at
        // once with mode 1 creates or truncates files of those names in the app's private files
        // area before the paths below are examined.
        if (siteInfo.place == 1) {
            try {
                VideoEditorApplication.getInstance().openFileOutput(siteInfo.sFileName, 1).close();
                VideoEditorApplication.getInstance().openFileOutput(siteInfo.sFileName + ".size", 1).close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        Logger.logInfo("SiteFileFetch", "tmpFile" + siteInfo.sFilePath + File.separator + siteInfo.sFileName);
        Logger.logInfo("SiteFileFetch", "sizeFile" + siteInfo.sFilePath + File.separator + siteInfo.sFileName + ".size");
        //去本地找未下载完成的临时文件和用于记录文件大小的文件
        tmpFile = new File(siteInfo.sFilePath + File.separator + siteInfo.sFileName);
        sizeFile = new File(siteInfo.sFilePath + File.separator + siteInfo.sFileName + ".size");
        // An existing file means a resumable download. Its length becomes the starting byte count,
        // and sizeFileFailed is cleared so run() skips writeSizeFile and keeps the recorded total.
        if (tmpFile.exists()) {
            sizeFileFailed = false;
            downloadedBytes = tmpFile.length();
            this.siteInfo.downloadLength = (int) downloadedBytes;
            String filePath = siteInfo.sFilePath + File.separator + siteInfo.sFileName;
            int fiszie = 0;
            try {
                // Reads the expected total from the companion .size file. A result of 0 or less
                // leaves the file treated as incomplete.
                fiszie = DownloadStorageUtils.readStoredSize(siteInfo.sFilePath + File.separator + siteInfo.sFileName);
                Logger.logInfo("SiteFileFetch", "fiszie为" + fiszie);
                // 文件已下载完成
                if (fiszie > 0 && tmpFile.length() >= fiszie) {
                    String zipPath = this.siteInfo.sFilePath + File.separator + this.siteInfo.sFileName;
                    try {
                        String uncompressPath = zipPath + "material";
                        try {
                            // For types 5, 6 and 14 the old unpacked folder is removed first, so
                            // files from an earlier unpack do not stay beside the new ones.
                            if (siteInfo.materialType == 5 || siteInfo.materialType == 6 || this.siteInfo.materialType == 14) {
                                //先删除旧的解压目录，再解压
                                FileUtil.deleteAll(uncompressPath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ZipUtils.unzip(zipPath, uncompressPath, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // finishTask runs even if unzipping threw, because unzip errors are only
                    // printed.
                    finishTask(this.siteInfo, zipPath);
                    isComplete = true;
                } else if (siteInfo.getProgressText() >= 100) {
                    //先删除文件，再重新下载
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    if (sizeFile.exists()) {
                        sizeFile.delete();
                    }

                    try {
                        tmpFile.createNewFile();
                        sizeFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    downloadedBytes = 0;
                    this.siteInfo.downloadLength = (int) downloadedBytes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Without a partial file, any stale size record is dropped and both files are created
            // empty. sizeFileFailed stays true, so run() writes a fresh total.
            if (sizeFile.exists()) {
                sizeFile.delete();
            }

            try {
                tmpFile.createNewFile();
                sizeFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            downloadedBytes = 0;
            this.siteInfo.downloadLength = (int) downloadedBytes;
        }
    }

    /**
     * Marks the bean finished (state 3) in the database, the material map and any task-list entry,
     * notifies the listener and publishes an event for some types. It then deletes the downloaded
     * zip and its .size record. The map key is materialID for category 0 and materialGiphyId
     * otherwise.
     */
    private void finishTask(SiteInfoBean siteInfoBean, String zipPath) {
        siteInfoBean.state = 3;
        siteInfoBean.siteFileFecth = null;
        // Resetting isFirstUrl to 1 sends a later fetchFileLength call through its first-URL
        // branch again, where an empty logId is filled.
        siteInfoBean.isFirstUrl = 1;
        // An unsorted category-0 item takes the value getMaxMaterialSort returns for its type.
        if (siteInfoBean.materialSort == 0 && siteInfoBean.materialCategory == 0) {
            siteInfoBean.materialSort = VideoEditorApplication.getInstance().getDownloader().database.getMaxMaterialSort(siteInfoBean.materialType);
        }
        VideoEditorApplication.getInstance().getDownloader().database.update(siteInfoBean);
        VideoEditorApplication.getInstance().getMaterialMap().put(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId, 3);
        if (VideoEditorApplication.getInstance().getTaskList().get(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId) != null) {
            VideoEditorApplication.getInstance().getTaskList().get(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId).state = 3;
        }
        if (siteInfoBean != null) {
            if (siteInfoBean.listener != null) {
                siteInfoBean.listener.updateFinish(siteInfoBean);
                siteInfoBean.siteFileFecth = null;
            }
        }
        // Only types 19, 20 and 1 publish, on event codes 36, 37 and 1, each carrying
        // isRecommendMaterial.
        if (siteInfoBean.materialType == 19) {
            EventBus.getInstance().publish(36, siteInfoBean.isRecommendMaterial);
        } else if (siteInfoBean.materialType == 20) {
            EventBus.getInstance().publish(37, siteInfoBean.isRecommendMaterial);
        } else if (siteInfoBean.materialType == 1) {
            EventBus.getInstance().publish(1, siteInfoBean.isRecommendMaterial);
        }
        //下载成功之后，删除目标文件及同目录下文件名称后加.size后缀的记录文件。
        String fileSizePath = zipPath;
        fileSizePath = fileSizePath + ".size";
        // Callers unzip before calling this, so after these deletions only the unpacked folder
        // (path plus "material") remains on disk.
        File file = new File(zipPath);
        if (file.exists()) {
            file.delete();
        }
        file = new File(fileSizePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the HTTP status to standard error; fetchFileLength calls it for codes of 400 and up.
     */
    private void printErrorCode(int errorCode) {
        System.err.println("Error Code : " + errorCode);
    }

    /**
     * 在后台线程中补全统计数据并上报素材下载情况
     */
    private void reportDownloadStats(final Map stats) {
        // Nothing is sent when reporting is off for this run or no stats map was built. Every
        // caller in run() has already put downStatus and downSize, which the parsing below needs.
        if (!reportEnabled || stats == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // Compute average download speed
                    if (stats.get("downDuration") == null) {
                        stats.put("downDuration", System.currentTimeMillis() - startTime);
                    }
                    int duration = Integer.valueOf(stats.get("downDuration").toString());
                    int size = Integer.valueOf(stats.get("downSize").toString());
                    int status = Integer.valueOf(stats.get("downStatus").toString());
                    // Runs longer than 20 seconds are flagged as timeouts.
                    if (duration > 20000) {
                        stats.put("isTimeout", 1);
                    } else {
                        stats.put("isTimeout", 0);
                    }
                    if (status == 1) {
                        // Speed is in KB per second and is computed only for successful runs.
                        // Example: 2048000 bytes over 4000 ms gives 2000 KB / 4 s = 500. A zero
                        // duration is treated as 1 ms so the division never uses zero.
                        stats.put("downSpeed", Math.round((size / 1024.0f) / ((duration == 0 ? 1 : duration) / 1000.0f)));
                    } else {
                        stats.put("downSpeed", 0);
                    }
                    String networkType = NetworkUtil.getNetworkType();
                    stats.put("networkType", networkType);
                    // Network types map to codes: WIFI 1, 4G 2, 3G 3, 2G 4, and 0 for anything
                    // else.
                    if (networkType == "WIFI") {
                        stats.put("network", 1);
                    } else if (networkType == "4G") {
                        stats.put("network", 2);
                    } else if (networkType == "3G") {
                        stats.put("network", 3);
                    } else if (networkType == "2G") {
                        stats.put("network", 4);
                    } else {
                        stats.put("network", 0);
                    }
                    stats.put("lang", DeviceUtil.getLocaleTagFromContext(VideoEditorApplication.getInstance()));
                    // Debuggable builds also log the map and show it as a six-second toast. A
                    // failure there does not stop the report.
                    if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                        try {
                            Logger.logInfo("SiteFileFetch", "xxw == " + stats.toString());
                            VideoEditorApplication.application.showThreadToastTip(stats.toString(), 6000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String downReportStr = null;
                    try {
                        // The map becomes the JSON body, with app version, version code, package
                        // name and osType 1 added. If building it fails, downReportStr stays null
                        // and is still passed on.
                        JSONObject jsonObject = new JSONObject(stats);
                        jsonObject.put("appVersion", VideoEditorApplication.VERSION_NAME);
                        jsonObject.put("appVerCode", VideoEditorApplication.VERSION_CODE);
                        jsonObject.put("pkgName", VideoEditorApplication.pkgname);
                        jsonObject.put("osType", 1);
                        downReportStr = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The outcome is only logged; a failed report is not retried.
                    MaterialDownloader.downloadMaterialReport(downReportStr, new ImageQueryListener.ImageQueryCallback() {

                        @Override
                        public void onSuccess(Object obj) {
                            Logger.logInfo("SiteFileFetch", "reqDownMaterialDataReport=" + obj);
                        }

                        @Override
                        public void onFailed(String msg) {
                            Logger.logInfo("SiteFileFetch", "reqDownMaterialDataReport=" + msg);
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //下载失败时按素材类型的处理，目前各类型均无额外操作
    private void handleMaterialType() {
        // Called before the final onError on failure paths. Every material type currently falls
        // through with no extra work, and a null siteInfo returns early.
        if (siteInfo == null)
            return;
        switch (siteInfo.materialType) {
            case 1:
                break;
            default:
                break;
        }
    }

    /**
     * 将文件总长度写入大小记录文件
     *
     * @return 是否写入成功
     */
    private boolean writeSizeFile() {
        // Overwrites the .size file with fileLength as a big-endian four-byte int; the cast keeps
        // lengths up to Integer.MAX_VALUE intact. A false result keeps sizeFileFailed true in
        // run(), so the next pass fetches and writes the total again.
        try {
            sizeOutputStream = new DataOutputStream(new FileOutputStream(sizeFile));
            sizeOutputStream.writeInt((int) fileLength);
            sizeOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Calls onError only once retryCount has reached 3. Below that it returns false and
            // leaves recovery to run().
            if (retryCount >= 3)
                onError(e, downloadFailMessage);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            // This IOException comes from the write or close after the stream was opened, so the
            // stream is closed again. getErrorMessage then lets a full storage area be reported as
            // such.
            try {
                sizeOutputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (retryCount >= 3)
                onError(e, getErrorMessage());
            return false;
        }
        return true;
    }

    /**
     * Used instead of finishTask for non-zero categories. It saves a new finished record (state 3)
     * to the database and notifies the listener with the original bean. Unlike finishTask, it does
     * not delete files or touch the material map or task list.
     */
    private void saveCompletedRecord() {
        SiteInfoBean siteInfoBean = new SiteInfoBean();
        siteInfoBean.materialCategory = siteInfo.materialCategory;
        siteInfoBean.zipUrl = siteInfo.zipUrl;
        siteInfoBean.sFilePath = siteInfo.sFilePath;
        siteInfoBean.materialIcon = "";
        siteInfoBean.sFileName = siteInfo.sFileName;
        // The new record carries the source materialID in materialName and leaves materialID
        // empty. Identifying fields such as URL, path, file name, type and Giphy id are copied
        // over.
        siteInfoBean.materialName = siteInfo.materialID;
        siteInfoBean.materialID = "";
        siteInfoBean.musicID = siteInfo.musicID;
        siteInfoBean.materialType = siteInfo.materialType;
        siteInfoBean.materialVerCode = 0;
        siteInfoBean.materialPrice = 0.0;
        siteInfoBean.materialPaper = "";
        siteInfoBean.materialTag = "";
        siteInfoBean.materialDetail = "";
        siteInfoBean.materialPubTime = "";
        siteInfoBean.materialIsNew = 0;
        siteInfoBean.materialPic = siteInfo.materialPic;
        siteInfoBean.materialSort = siteInfo.materialSort;
        siteInfoBean.itemList = "";
        siteInfoBean.fileSize = siteInfo.fileSize;
        siteInfoBean.downloadLength = siteInfo.downloadLength;
        siteInfoBean.state = 3;//文件已完成下载
        siteInfoBean.downloadstateHeader = 1;
        siteInfoBean.isFirstUrl = 1;
        siteInfoBean.logId = "";
        siteInfoBean.materialGiphyId = siteInfo.materialGiphyId;
        // materialIcon was cleared above and is copied from the source here, so the copied value
        // is what gets saved.
        siteInfoBean.materialIcon = siteInfo.materialIcon;
        VideoEditorApplication.getInstance().getDownloader().database.save(siteInfoBean);
        if (siteInfo.listener != null) {
            siteInfo.listener.updateFinish(siteInfo);

        }
    }

    /**
     * 请求目标地址，获取目标文件的总长度
     *
     * @return 目标文件的总长度，请求出错返回-2，获取失败返回-1
     */
    public synchronized long fetchFileLength(Map stats) {
        // Opens a connection to zipUrl only to read the status and length. Returns -2 for a status
        // of 400 or higher, the length on success, and -1 when an exception occurs or no length is
        // known. run() treats -1, 0 and -2 as no usable length. The method is synchronized on this
        // fetcher, as is updateProgress.
        int getFileSize = -1;
        HttpURLConnection con = null;
        try {
            // Get file length
            String sUrl;
            // Both branches use zipUrl. The first request for a category-0 item also assigns a
            // request id to logId when it is still empty.
            if (siteInfo.materialCategory == 0 && siteInfo.isFirstUrl == 1) {
                sUrl = siteInfo.zipUrl;
                if (siteInfo.logId == null || siteInfo.logId.equals("")) {
                    siteInfo.logId = VSCommunityUtils.getRequestID();
                }
            } else {
                sUrl = siteInfo.zipUrl;
            }
            URL url = new URL(sUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(20000);
            // getResponseCode performs the request; the 20-second timeout covers connecting only.
            int responseCode = con.getResponseCode();
            if (reportEnabled) {
                stats.put("responseCode", responseCode);
            }
            Logger.logInfo("SiteFileFetch", "responseCode为" + responseCode);
            if (responseCode >= 400) {
                printErrorCode(responseCode);
                con.disconnect();
                return -2; // -2 represent access is error
            }
            // Later calls no longer count as the first URL until finishTask sets the flag back to
            // 1.
            siteInfo.isFirstUrl = 0;
            if (siteInfo.materialCategory == 0) {
                // A custom "ContentLengths" header, when present, overrides the standard
                // Content-Length. getContentLength returns -1 when that header is missing too. An
                // unparsable value throws and is handled by the catch below, leaving -1.
                String headerContentLength = con.getHeaderField("ContentLengths");
                if (headerContentLength == null) {
                    getFileSize = con.getContentLength();
                } else {
                    getFileSize = Integer.parseInt(headerContentLength);
                }
            } else {
                // Other categories do not read the length from the response; they use the size
                // already stored on the bean.
                getFileSize = siteInfo.fileSize;
            }
            if (reportEnabled) {
                stats.put("responseLength", getFileSize);
            }
            con.disconnect();
            Logger.logInfo("SiteFileFetch", "nFileLength为" + getFileSize);
        } catch (Exception e) {
            e.printStackTrace();
            if (con != null) {
                con.disconnect();
            }
            // Below three retries the error is left to run(); the -1 result tells it no length was
            // found.
            if (retryCount >= 3) {
                onError(e, downloadFailMessage);
            }
        }
        Logger.logInfo("SiteFileFetch", "getFileSize" + getFileSize);
        return getFileSize;
    }

    /**
     * 下载取消时，调用此方法
     */
    public void cancelDownload() {
        // Only raises the cancel flag. run() notices it after the current chunk is written and
        // exits.
        setCancelled();
    }


    /**
     * 累加已下载的长度并通知进度
     */
    protected synchronized void updateProgress(int readBytes) {
        // Adds the chunk to the running total and mirrors it into the bean's int downloadLength,
        // which run() uses for the completion test and the Range start. Progress is reported, and
        // the material map set to 1, only when the bean has a listener. That listener is replaced
        // by the app-wide download listener if they differ. A call with 0 pushes the current state
        // without changing it.
        downloadedBytes += readBytes;
        siteInfo.downloadLength = (int) downloadedBytes;
        if (siteInfo.listener != null) {
            if (siteInfo.listener != VideoEditorApplication.getInstance().getDownloadListener()) {
                siteInfo.listener = VideoEditorApplication.getInstance().getDownloadListener();
            }
            siteInfo.listener.updateProcess(siteInfo);
            VideoEditorApplication.getInstance().getMaterialMap().put(siteInfo.materialCategory == 0 ? siteInfo.materialID : siteInfo.materialGiphyId, 1);
        }
    }

    /**
     * Informs the notification and the listener; e may be null. Only when a listener is present is
     * the item removed from the material map and the download cancelled. With a notification
     * alone, isCancelled stays false.
     */
    public void onError(Exception e, String errorFlag) {
        if (siteInfo.notification != null) {
            siteInfo.notification.updateProcess(e, errorFlag, siteInfo);
        }
        if (siteInfo.listener != null) {
            siteInfo.listener.updateProcess(e, errorFlag, siteInfo);
            VideoEditorApplication.getInstance().getMaterialMap().remove(siteInfo.materialCategory == 0 ? siteInfo.materialID : siteInfo.materialGiphyId);
            cancelDownload();
        }
    }

    public void setCancelled() {
        isCancelled = true;
    }

    /**
     * 根据文件存储位置检查剩余空间，返回对应的报错信息
     *
     * @return 当前区域的错误信息
     */
    public String getErrorMessage() {
        // Place 0 means external storage and place 1 internal. The storage-full text is used only
        // when the matching free space is 0 or less; otherwise the generic retry message is
        // returned.
        String errorMsg = downloadFailMessage;
        //下载文件目标存储在外部SD卡中
        if (siteInfo.place == 0) {
            if (DownloadStorageUtils.getAvailableExternalSize() <= 0) {
                errorMsg = sdFullFailMessage;
            }
        } else if (siteInfo.place == 1) {//目标文件存储在手机内部空间
            if (DownloadStorageUtils.getAvailableInternalSize() <= 0) {
                errorMsg = "下载失败，手机存储空间已满";
            }

        }
        return errorMsg;
    }

    @Override
    public void run() {
        // A cancelled task, or one the constructor already finished (state 3), ends the thread at
        // once.
        if (isCancelled || siteInfo.state == 3) {
            try {
                stop();
            } catch (Throwable ignored) {
            }
            return;

        }
        // Statistics are kept only for types other than 12, and only in debuggable or lite builds.
        reportEnabled = siteInfo.materialType != 12 && (SystemUtils.isDebuggable(VideoEditorApplication.getInstance()) || PackageConfig.getInstance().isLiteVersion());
        isCloudFront = false;
        // cdnType is 1 for CloudFront URLs, 2 for the two dynamic CDN host patterns and 0
        // otherwise. It is sent as isCdn.
        if (siteInfo != null && siteInfo.zipUrl != null) {
            if (siteInfo.zipUrl.contains(".cloudfront")) {
                isCloudFront = true;
                cdnType = 1;
            } else if (siteInfo.zipUrl.contains("cdnzonedynamic") || siteInfo.zipUrl.contains("cdnconfdynamic")) {
                cdnType = 2;
            } else {
                cdnType = 0;
            }
        } else {
            cdnType = 0;
        }
        Map stats = null;
        if (reportEnabled) {
            stats = new HashMap();
            stats.put("materialType", siteInfo.materialType);
            stats.put("materialId", siteInfo.materialID);
            stats.put("isCdn", cdnType);
            // isRange records whether this run resumes from bytes already on disk.
            if (siteInfo.downloadLength > 0) {
                stats.put("isRange", 1); // 是否启用了断点续传
            } else {
                stats.put("isRange", 0);
            }
            //记录启动时间
            startTime = System.currentTimeMillis();
        }

        // Each pass recomputes the length if needed and opens a new ranged request. Failures
        // caught below increase retryCount. A pass that reaches a result ends the thread with
        // return.
        while (retryCount < maxRetries) { //出现异常后的重试机制
            HttpURLConnection conn = null;
            InputStream input = null;
            try {
                // With a usable size record, the length is fetched only while it is unknown.
                // Without one, each pass fetches it and tries to write it.
                if (!sizeFileFailed) {
                    //总长度未知或为0时重新获取
                    if (fileLength == -1 || fileLength == 0) {
                        fileLength = fetchFileLength(stats);
                    }
                    // A file already at full length needs no request. One zero-byte progress
                    // update refreshes the listener, and the thread ends without unzipping.
                    if (downloadedBytes == fileLength) {
                        updateProgress(0);
                        return;
                    }
                } else {
                    Logger.logInfo("SiteFileFetch", "siteInfoBean.fileSize" + siteInfo.fileSize);
                    fileLength = fetchFileLength(stats);
                    Logger.logInfo("SiteFileFetch", "nFileLength" + fileLength);
                    //将文件总长度写入大小记录文件
                    sizeFileFailed = !writeSizeFile();
                }
                //获取到有效的文件长度才开始下载
                if (fileLength != -1 && fileLength != 0 && fileLength != -2) {

                    // Only a positive length reaches here; -1, 0 and -2 fall through to the
                    // failure report below.
                    siteInfo.fileSize = (int) fileLength;
                    // A bean already in state 1 ends the thread here without error. Otherwise the
                    // state becomes 0 for this download.
                    if (siteInfo.state != 1) {
                        siteInfo.state = 0;
                    } else {
                        return;
                    }
                    if (siteInfo.listener == null) {
                        siteInfo.listener = VideoEditorApplication.getInstance().getDownloadListener();
                    }
                    //已下载长度回退10个字节后续传
                    if (siteInfo.downloadLength > 10) {
                        // Resuming starts 10 bytes early. A stored length of 5000 becomes 4990, so
                        // the request asks for bytes=4990-fileSize and those last 10 bytes are
                        // written again. Lengths of 10 or less start where they are.
                        siteInfo.downloadLength = siteInfo.downloadLength - 10;
                        downloadedBytes = siteInfo.downloadLength;
                    }
                    //删除已存在的gif文件
                    if (siteInfo.materialCategory != 0) {
                        // Non-zero categories write to the file name plus ".gif", so an old file
                        // of that name is removed first. Category 0 writes to the zip path itself.
                        File outFile = new File(siteInfo.sFilePath, siteInfo.sFileName + ".gif");
                        if (outFile.exists()) {
                            try {
                                FileUtil.deleteFile(outFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // FileAccess receives the rewound length as its start position. It is closed
                    // in the finally block at the end of every pass.
                    fileAccess = new FileAccess(siteInfo.sFilePath
                            + File.separator + (siteInfo.materialCategory == 0 ? siteInfo.sFileName : siteInfo.sFileName + ".gif"), siteInfo.downloadLength);

                    final URL url = siteInfo.materialCategory == 0 ? new URL(siteInfo.zipUrl) : new URL(siteInfo.zipUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("User-Agent", "NetFox");
                    //设置此次请求的时间戳
                    conn.setRequestProperty("Timestamp", System.currentTimeMillis() + "");
                    //设置此次请求请求头中的Downloadstate
                    conn.setRequestProperty("Downloadstate", siteInfo.downloadstateHeader + "");
                    // The Range end is fileSize, which was just set from fileLength; the Timestamp
                    // and Downloadstate headers go with every ranged request.
                    String sProperty = "bytes=" + siteInfo.downloadLength + "-" + siteInfo.fileSize;
                    //设置本次http请求所请求的数据的范围
                    conn.setRequestProperty("RANGE", sProperty);
                    // Both timeouts are 20 seconds, so a stalled connect or read throws and is
                    // handled as a retry in the IOException branch.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    Logger.logInfo("SiteFileFetch", "sProperty为" + sProperty);
                    // Opening the stream sends the request; errors here reach the catch blocks
                    // below.
                    input = conn.getInputStream();

                    //下载开始
                    siteInfo.setFlagProcess(1);
                    byte[] buffer = new byte[1024];
                    int offset = 0;
                    // A successful open resets the retry count, so only consecutive failures reach
                    // the limit.
                    retryCount = 0;
                    long beginTime = System.currentTimeMillis();
                    // The stream is read only when the start does not pass the expected size.
                    // Otherwise the pass goes straight to the checks after the loop.
                    if (siteInfo.downloadLength <= siteInfo.fileSize) {
                        while ((offset = input.read(buffer, 0, 1024)) != -1) {
                            Logger.logInfo("SiteFileFetch", "nRead" + offset);
                            Logger.logInfo("SiteFileFetch", "fileSize:" + siteInfo.fileSize + "  downloadLength:" + siteInfo.downloadLength);
                            // Each chunk of up to 1024 bytes is written before the cancel check,
                            // so a chunk that was read is always stored.
                            fileAccess.write(buffer, 0, offset);
                            //下载被取消，关闭输入流并结束线程
                            if (isCancelled) {
                                // On cancel the stream is closed and any Throwable from stop() is
                                // ignored. return then ends the run, and the finally block still
                                // closes fileAccess.
                                try {
                                    if (input != null)
                                        input.close();
                                    stop();
                                } catch (Throwable ignored) {
                                }
                                return;
                            }
                            long now = System.currentTimeMillis();
                            // Both branches report every chunk; beginTime only marks when the last
                            // 400 ms window started.
                            if (now - beginTime > 400) {
                                updateProgress(offset);
                                beginTime = now;
                            } else {
                                updateProgress(offset);
                            }
                            //下载长度达到文件大小，下载完成
                            if (siteInfo.fileSize == siteInfo.downloadLength + offset - 10) {
                                isCancelled = true;
                                String zipPath = siteInfo.sFilePath + File.separator + siteInfo.sFileName;
                                if (siteInfo.materialCategory == 0) {
                                    try {
                                        String uncompressPath = zipPath + "material";
                                        try {
                                            if (siteInfo.materialType == 5 || siteInfo.materialType == 6 || siteInfo.materialType == 14) {
                                                //先删除旧的解压目录，再解压
                                                FileUtil.deleteAll(uncompressPath);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ZipUtils.unzip(zipPath, uncompressPath, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Category-0 archives are unpacked and closed by finishTask. Other
                                // categories keep their .gif file and get a saved database record
                                // instead.
                                if (siteInfo.materialCategory == 0) {
                                    finishTask(siteInfo, zipPath);
                                } else {
                                    saveCompletedRecord();
                                }
                                try {
                                    input.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                conn.disconnect();
                                return;
                            }
                        }// end while
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    //数据未读完，重试
                    if (siteInfo.fileSize > siteInfo.downloadLength) {
                        retryCount++;
                        if (retryCount < maxRetries) {
                            continue;
                        } else {
                            onError(null, downloadFailMessage);
                        }
                    }
                    // Duration and size are fixed before unzipping, so the reported speed covers
                    // only the transfer.
                    if (reportEnabled) {
                        stats.put("downDuration", System.currentTimeMillis() - startTime);
                        stats.put("downSize", siteInfo.downloadLength);
                    }
                    String zipPath = siteInfo.sFilePath + File.separator + siteInfo.sFileName;
                    // Category-0 archives are unzipped next to the zip and finished; other
                    // categories get a saved record.
                    if (siteInfo.materialCategory == 0) {
                        try {
                            String uncompressPath = zipPath + "material";
                            ZipUtils.unzip(zipPath, uncompressPath, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finishTask(siteInfo, zipPath);
                    } else {
                        saveCompletedRecord();
                    }
                    if (reportEnabled) {
                        stats.put("downStatus", 1);
                        reportDownloadStats(stats);
                    }
                    return;
                }
                //未获取到有效的文件长度，下载失败
                if (reportEnabled) {
                    // This path is reached only when no usable length was obtained. The failure is
                    // final and is not retried.
                    stats.put("downStatus", 0);
                    stats.put("downSize", siteInfo.downloadLength);
                    reportDownloadStats(stats);
                }
                handleMaterialType();
                onError(null, downloadFailMessage);
                return;
            } catch (ProtocolException e) {
                // A ProtocolException ends the download. The size record decides whether the file
                // on disk is already complete. If it is, a category-0 archive is unpacked and
                // finished and success is reported. Otherwise the thread returns with no error
                // callback.
                isCancelled = true;
                e.printStackTrace();
                int fiszie = DownloadStorageUtils.readStoredSize(siteInfo.sFilePath + File.separator + siteInfo.sFileName);
                Logger.logInfo("SiteFileFetch", "fiszie为" + fiszie);
                // If the file has downloaded completed
                if (fiszie > 0 && tmpFile.length() >= fiszie) {
                    if (reportEnabled) {
                        stats.put("downDuration", System.currentTimeMillis() - startTime);
                        stats.put("downSize", siteInfo.downloadLength);
                    }
                    String zipPath = siteInfo.sFilePath + File.separator + siteInfo.sFileName;
                    if (siteInfo.materialCategory == 0) {
                        try {
                            String uncompressPath = zipPath + "material";
                            try {
                                if (siteInfo.materialType == 5 || siteInfo.materialType == 6 || siteInfo.materialType == 14) {
                                    //先删除旧的解压目录，再解压
                                    FileUtil.deleteAll(uncompressPath);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            ZipUtils.unzip(zipPath, uncompressPath, true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (siteInfo.materialCategory == 0) {
                        finishTask(siteInfo, zipPath);
                    }
                    if (reportEnabled) {
                        stats.put("downStatus", 1);
                        reportDownloadStats(stats);
                    }
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
                // If the local file still exists, a failed pass waits 200 ms and counts toward the
                // retry limit. Without the file, the error is reported at once and the thread
                // ends.
                if (tmpFile != null && tmpFile.exists()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    retryCount++;
                } else {
                    onError(e, downloadFailMessage);
                    return;
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                // On the last allowed attempt, the failure is reported with a storage-aware
                // message. The loop condition then ends run().
                if (retryCount >= maxRetries) {
                    if (reportEnabled) {
                        stats.put("downStatus", 0);
                        stats.put("downSize", siteInfo.downloadLength);
                        reportDownloadStats(stats);
                    }
                    handleMaterialType();
                    onError(e, getErrorMessage());
                }
            } catch (Exception e) {
                // Any other exception retries after 200 ms whether or not the local file exists.
                // At the limit it gives the generic failure message.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                retryCount++;
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (retryCount >= maxRetries) {
                    if (reportEnabled) {
                        stats.put("downStatus", 0);
                        stats.put("downSize", siteInfo.downloadLength);
                        reportDownloadStats(stats);
                    }
                    handleMaterialType();
                    onError(e, downloadFailMessage);
                }
            } finally {
                // fileAccess is closed and cleared at the end of every pass, including on continue
                // and return, so the next pass opens it again at the updated offset.
                if (fileAccess != null) {
                    try {
                        fileAccess.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fileAccess = null;
                }
            }
        }
    }
}
