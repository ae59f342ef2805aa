/*
 * Shows one sticker material's details (icon, name, price or PRO tag, preview picture) and one
 * button that starts, pauses, resumes or marks complete the download of that material. The
 * Material comes from the launching Intent, and onCreate registers the activity as the
 * application's download listener. The updateFinish and updateProcess callbacks are turned into
 * handler messages with what codes 4, 5 and 6, and the handler redraws the button. The int
 * downloadState is rebuilt from the application's material map and task list by
 * refreshDownloadState, is changed by clicks and messages, and decides what the next click does.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.StringUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.NativeLibPaths;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.MaterialDownloadUtil;
import com.obsavel.collagemaker.widget.CustomProgressWheelDialog;
import com.obsavel.collagemaker.widget.ProgressPieView;

import java.io.File;

/**
 * 素材对应某个表情的详情页
 */

public class MaterialStickerDetailActivity extends BaseActivity
        implements
            View.OnClickListener,
            DownloadCallback{
    private Context context;
    private Toolbar toolbar;
    private ImageView materialPicView;
    private CustomProgressWheelDialog progressDialog;
    /**
     * Read from the "material" extra in onCreate. Almost every method dereferences it without a
     * check, so the extra must be present.
     */
    private Material material;
    /**
     * From the "category_type" extra, default 0. For a completed material, 0 shows the finish icon
     * and any other value shows the add icon.
     */
    private int categoryType;
    private DisplayImageOptions picOptions;
    private DisplayImageOptions iconOptions;
    /**
     * These two views are switched together: whenever one is made visible the other is set GONE.
     */
    public ImageView downloadStateIcon;
    public ProgressPieView progressPieView;
    private FrameLayout downloadFrame;
    /**
     * Codes used here: 0 not downloaded, 1 downloading, 2 downloaded, 3 completed (clicks
     * ignored), 4 downloadable again (the queued task is flagged "supdate"), 5 paused.
     */
    private int downloadState = 0;
    /**
     * Registered in onStart and unregistered in onDestroy. On an intent whose action is "ad_up" it
     * sends empty message 10 to the handler.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test","Shareactity has reached ");
            String action = intent.getAction();
            if (action.equals("ad_up")) {
                handler.sendEmptyMessage(10);
            }
        }
    };
    /**
     * Makes onWindowFocusChanged schedule the preview sizing only on the first focus change.
     */
    private boolean firstFocus = true;
    /**
     * Counts rescheduled size checks in onWindowFocusChanged; rescheduling stops once it reaches
     * 20.
     */
    private int retryCount = 0;

    /**
     * Built in a field initializer without a Looper argument, so it uses the looper of the thread
     * that constructs the activity. Any exception inside the switch is caught and dropped, and
     * every message returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    // Sent by onClick with the version code of an earlier database record, or 0 if
                    // there is none. The button switches to the pie at 0 and downloadState becomes
                    // 1 only when startDownload reports that the task was queued.
                    case 1:
                    Logger.logError("MaterialStickerDetailActivity",
                            "msg.getData().getIntoldVerCode" + msg.getData()
                                    .getInt("oldVerCode", 0));
                    Logger.logError("MaterialStickerDetailActivity", "state" + downloadState);
                    boolean download_result = startDownload(material, downloadState,
                            msg.getData()
                                    .getInt("oldVerCode", 0));
                    if(download_result){
                        downloadState = 1;
                        downloadStateIcon.setVisibility(View.GONE);
                        progressPieView.setVisibility(View.VISIBLE);
                        progressPieView.setProgress(0);
                    }
                    break;
                    // Download finished. State 3 makes onClick return early from now on.
                    case 4:
                        downloadState = 3;
                        progressPieView.setVisibility(View.GONE);
                        downloadStateIcon.setVisibility(View.VISIBLE);
                        if (categoryType == 0) {
                            downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                        } else {
                            downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                        }
                        break;
                    // Progress update. It is dropped while downloadState is 5, so progress that
                    // arrives after a pause does not redraw the paused button.
                    case 5:
                        if (downloadState == 5) {
                            return false;
                        }
                        int process = msg.getData().getInt("process");
                        progressPieView.setProgress(process);
                        break;
                    // Sent by the error callback. It shows the pause icon but leaves downloadState
                    // unchanged.
                    case 6:
                        progressPieView.setVisibility(View.GONE);
                        downloadStateIcon.setVisibility(View.VISIBLE);
                        downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail);
        context = this;
        material = (Material) getIntent().getSerializableExtra("material");
        categoryType = getIntent().getIntExtra("category_type", 0);
        picOptions = ImageLoaderConfigUtil.buildDisplayOptions(0, true, true, true);
        iconOptions = ImageLoaderConfigUtil
                .buildDisplayOptions(R.drawable.materialdetailactivity_defult_icon, true, true,
                        true);
        VideoEditorApplication.getInstance().setDownloadlistener(this);
        initViews();
        refreshDownloadState();
        loadMaterialPic();
    }

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(this.material.getMaterial_name());
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        ImageView mIvMaterialIcon = (ImageView) findViewById(R.id.iv_material_icon_emoji_detail);
        VideoEditorApplication.getInstance()
                .display(material.getMaterial_icon(), mIvMaterialIcon, picOptions);
        TextView mTvMaterialName = (TextView) findViewById(R.id.tv_material_name_emoji_detail);
        mTvMaterialName.setText(material.getMaterial_name());
        TextView mTvMaterialPrice = (TextView) findViewById(R.id.tv_emoji_price_emoji_detail);
        // An exact 0.0 price shows the free label. Any other price is formatted with the pattern
        // "#0.00" behind a dollar sign.
        if (this.material.getPrice() == 0.0) {
            mTvMaterialPrice.setText(getResources().getString(R.string.material_free_price));
        } else {
            mTvMaterialPrice.setText("$" + StringUtil.formatDecimal(this.material.getPrice(),
                    "#0.00"));
        }
        // Runs after the price branch, so a PRO material shows "PRO" on the PRO background
        // whatever its price.
        if (this.material.getIs_pro() == 1) {
            mTvMaterialPrice.setText("PRO");
            mTvMaterialPrice.setBackgroundResource(R.drawable.shape_sticker_material_pro);
        }

        materialPicView = (ImageView) findViewById(R.id.iv_material_pic);
        // Kept invisible until onWindowFocusChanged has measured and resized it.
        materialPicView.setVisibility(View.INVISIBLE);

        downloadFrame = (FrameLayout)findViewById(R.id.fl_download_material_item);
        downloadFrame.setOnClickListener(this);
        downloadStateIcon = (ImageView) findViewById(R.id.iv_download_state_material_item);
        progressPieView = (ProgressPieView) findViewById(R.id.progressPieView_material_item);
        progressPieView.setShowImage(false);
    }

    /**
     * Shows a cancelable progress wheel while the preview loads. The complete, failed and
     * cancelled callbacks each close it through dismissDialog.
     */
    private void loadMaterialPic(){
        VideoEditorApplication.getInstance()
                .display(material.getMaterial_pic(), materialPicView, picOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        super.onLoadingStarted(s, view);
                        progressDialog = CustomProgressWheelDialog
                                .createDialog(MaterialStickerDetailActivity.this.context);
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        super.onLoadingComplete(s, view, bitmap);
                        dismissDialog();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        super.onLoadingFailed(s, view, failReason);
                        dismissDialog();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        super.onLoadingCancelled(s, view);
                        dismissDialog();
                    }
                });
    }

    /**
     * Looks up the material's code in the application's material map, keyed by the id as a string;
     * a missing entry counts as 0. It then sets the icon, the pie and downloadState to match.
     * Example: a map value of 2 with categoryType 1 gives downloadState 2 and the add icon.
     */
    private void refreshDownloadState() {
        downloadState = 0;
        int i = 0;
        if (VideoEditorApplication.getInstance().getMaterialMap().get(material.getId() + "")
                != null) {
            i = VideoEditorApplication.getInstance().getMaterialMap().get(material.getId() + "");
            Logger.logError("MaterialStickerDetailActivity", "not null   getMaterial_name"
                    + material.getMaterial_name()
                    + ";   material_id" + material.getId() + ";  i" + i);
        } else {
            Logger.logError("MaterialStickerDetailActivity", "null   getMaterial_name"
                    + material.getMaterial_name()
                    + ";   material_id" + material.getId() + ";  i" + i);
        }

        switch (i) {
            case 0:// 没有下载
                downloadStateIcon.setVisibility(View.VISIBLE);
                downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                progressPieView.setVisibility(View.GONE);
                downloadState = 0;
                break;
            case 1:// 正在下载
                // A task in state 6 shows the pause icon but leaves downloadState at 0 from the
                // top of the method. A click then finds the state-6 task in onClick and resumes
                // it.
                if (VideoEditorApplication.getInstance().getTaskList()
                        .get(material.getId() + "") != null && VideoEditorApplication.
                        getInstance().getTaskList().get(material.getId() + "").state == 6) {
                    Logger.logError("MaterialStickerDetailActivity", "taskList state=6");
                    downloadStateIcon.setVisibility(View.VISIBLE);
                    progressPieView.setVisibility(View.GONE);
                    downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                } else {
                    downloadStateIcon.setVisibility(View.GONE);
                    downloadState = 1;
                    progressPieView.setVisibility(View.VISIBLE);

                    SiteInfoBean downloadBean = VideoEditorApplication.getInstance().getTaskList()
                            .get(material.getId() + "");
                    // With no task or an unknown file size, the pie shows 0 and the method returns
                    // before any division by the size.
                    if (downloadBean == null || downloadBean.fileSize == 0) {
                        progressPieView.setProgress(0);
                        return;
                    }
                    // Prefers the real length of the partial zip on disk. The bean's
                    // downloadLength is used only when that file does not exist.
                    File zipFile = new File(
                            downloadBean.sFilePath + File.separator + downloadBean.sFileName);
                    long fileLength = 0;
                    if (zipFile.exists()) {
                        fileLength = zipFile.length();
                    } else {
                        fileLength = downloadBean.downloadLength;
                    }
                    // Whole percent, rounded down. Example: 1500 of 4000 bytes gives 0.375 * 1000
                    // = 375, floored to 375, cast to int, then integer division by 10 gives 37.
                    int progress = (int) Math
                            .floor(((float) fileLength / (float) downloadBean.fileSize) * 1000) / 10;
                    progressPieView.setProgress(progress);
                }
                break;
            case 2:// 下载完毕
                downloadState = 2;
                downloadStateIcon.setVisibility(View.VISIBLE);
                if (categoryType == 0) {
                    downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                } else {
                    downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                }
                progressPieView.setVisibility(View.GONE);
                break;
            case 3:// 如果判断已经安装了，也提示为已下载
                downloadState = 3;
                downloadStateIcon.setVisibility(View.VISIBLE);
                if (categoryType == 0) {
                    downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                } else {
                    downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                }
                progressPieView.setVisibility(View.GONE);
                break;
            // Shows the plain download icon, and downloadState 4 makes a click start a new task
            // flagged "supdate".
            case 4:
                downloadState = 4;
                progressPieView.setVisibility(View.GONE);
                downloadStateIcon.setVisibility(View.VISIBLE);
                downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                break;
            case 5:// 暂停
                downloadStateIcon.setVisibility(View.VISIBLE);
                downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                downloadState = 5;
                progressPieView.setVisibility(View.GONE);
                break;
            // Any code not listed above is shown as completed, the same as 3.
            default://如果判断已经安装了，也提示为已下载
                progressPieView.setVisibility(View.GONE);
                downloadState = 3;
                downloadStateIcon.setVisibility(View.VISIBLE);
                if (categoryType == 0) {
                    downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                } else {
                    downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                }
                break;

        }
    }

    /**
     * progressDialog is only created in onLoadingStarted, so it can still be null when this runs.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Also reached from the toolbar's home button through onOptionsItemSelected; it finishes
     * directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only the download frame is handled. State 3 returns at once. Any task-list entry in state 6
     * is then resumed whatever downloadState says. Otherwise downloadState picks the action: 0 or
     * 4 start a download, 1 pauses, 5 resumes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_download_material_item) {
            if(this.downloadState == 3)return;
            if (UserInfoPrefs.isMaterialLocked(context)) {
                material.getIs_pro();
            }
            if (VideoEditorApplication.getInstance().getTaskList().get(material.getId() + "") !=
                    null) {
                Logger.logError("MaterialStickerDetailActivity",
                        "VideoEditorApplication.getInstance().getTaskList().get(material.getId()).state"
                                + VideoEditorApplication.getInstance().getTaskList()
                                .get(material.getId() + "").state);
            }
            // Resuming writes 1 into the material map under the bean's materialID, so a later
            // refreshDownloadState treats the material as downloading. The pie is filled from the
            // bean's saved progress before any new callback arrives.
            if (VideoEditorApplication.getInstance().getTaskList().get(material.getId() + "")
                    != null && VideoEditorApplication.getInstance().getTaskList()
                    .get(material.getId() + "").state == 6 && downloadState != 3) {
                Logger.logError("MaterialStickerDetailActivity",
                        "material.getId()" + material.getId());
                Logger.logError("MaterialStickerDetailActivity", "state" + downloadState);
                Logger.logError("MaterialStickerDetailActivity", "state == 6");
                if (NetworkUtil.isNetworkAvailable(this)) {
                    SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList()
                            .get(material.getId() + "");
                    VideoEditorApplication.getInstance().getMaterialMap()
                            .put(siteInfoBean.materialID, 1);
                    MaterialDownloadUtil.resumeDownload(siteInfoBean, this);
                    downloadState = 1;
                    downloadStateIcon.setVisibility(View.GONE);
                    progressPieView.setVisibility(View.VISIBLE);
                    progressPieView.setProgress(siteInfoBean.getProgressText());
                } else {
                    ToastUtil.showToast(R.string.network_connect_error, -1, 0);
                }
            } else {
                // The version code of any existing database record for this id goes into message 1
                // as "oldVerCode", or 0 when there is no record.
                if(this.downloadState == 0 || this.downloadState == 4){
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                                .getDownloader().database.query(material.getId());
                        int oldversioncode = 0;
                        if (siteInfoBean != null) {
                            oldversioncode = siteInfoBean.materialVerCode;
                        }
                        try {
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                // The start runs through handler case 1, which switches the button
                                // only when the task was queued.
                                Message msg = Message.obtain();
                                msg.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putInt("oldVerCode", oldversioncode);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } else {

                                ToastUtil.showToast(R.string.network_bad, -1, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(R.string.network_bad, -1, 0);
                    }
                }else if(this.downloadState == 1){
                    Logger.logError("MaterialStickerDetailActivity","设置state = 5");
                    Logger.logError("MaterialStickerDetailActivity",
                            "material.getId()" + material.getId());
                    // The UI and downloadState switch to paused before pauseTask runs. The map
                    // entry 5 makes a later visit open in the paused view.
                    downloadState = 5;
                    progressPieView.setVisibility(View.GONE);
                    downloadStateIcon.setVisibility(View.VISIBLE);
                    downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                    SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList()
                            .get(material.getId() + "");
                    Logger.logError("MaterialStickerDetailActivity", "siteInfoBean" + siteInfoBean);
                    if (siteInfoBean != null) {
                        Logger.logError("MaterialStickerDetailActivity",
                                "siteInfoBean.materialID " +
                                        siteInfoBean.materialID);
                        Logger.logError("MaterialStickerDetailActivity",
                                "siteInfoBean.state " + siteInfoBean.state);
                    }
                    VideoEditorApplication.getInstance().getDownloader().pauseTask(siteInfoBean);
                    VideoEditorApplication.getInstance().getMaterialMap()
                            .put(material.getId() + "", 5);
                }else if(this.downloadState == 5){
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        if (VideoEditorApplication.getInstance().getTaskList()
                                .get(material.getId() + "") != null) {
                            downloadState = 1;
                            SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                                    .getTaskList().get(material.getId() + "");
                            downloadStateIcon.setVisibility(View.GONE);
                            progressPieView.setVisibility(View.VISIBLE);
                            progressPieView.setProgress(siteInfoBean.getProgressText());
                            VideoEditorApplication.getInstance().getMaterialMap()
                                    .put(material.getId() + "", 1);
                            MaterialDownloadUtil.resumeDownload(siteInfoBean, this);
                        }
                    } else {
                        ToastUtil.showToast(R.string.network_connect_error, -1, 0);
                    }
                }else if(this.downloadState == 2){
                    this.downloadState = 2;
                }else if(this.downloadState == 3){
                }

            }
        }
    }

    /**
     * Builds a SiteInfoBean from the material and hands it to addDownloadTask. It returns true
     * only when the second result string equals RESULT_QUEUED. The downloadState parameter is
     * copied into the bean, and the value 4 sets the last argument to "supdate". A null material,
     * or empty item-list JSON (which shows a retry toast), fails before anything is queued.
     */
    private boolean startDownload(Material material, int downloadState ,int oldVerCode) {
        if (material == null) {
            return false;
        }

        String sUrl = material.getDown_zip_url();
        // Material types 5 and 14 are saved under the theme path. Every other type goes under the
        // material path.
        String sFilePath = (material.getMaterial_type() == 5
                || material.getMaterial_type() == 14)
                ? NativeLibPaths.getThemeNewPath() : NativeLibPaths
                .getMaterialPath();
        String materialId = material.getId() + "";
        String materialName = material.getMaterial_name();
        String sIconUrl = material.getMaterial_icon();
        int mMaterialType = material.getMaterial_type();
        int verCode = material.getVer_code();

        int fileSize = material.getFile_size();
        double price = material.getPrice();
        String material_paper = material.getMaterial_paper();
        String material_detail = material.getMaterial_detail();
        String pub_time = material.getPub_time();
        int is_new = material.getIs_new();
        String material_pic = material.getMaterial_pic();
        int material_sort = material.getMaterial_sort();
        String music_timeStamp = material.getMusic_timeStamp();
        String itemList_str = new Gson().toJson(material.getItemlist());
        Logger.logError("MaterialStickerDetailActivity", "itemList为" + itemList_str);
        if (itemList_str == null || itemList_str.trim().length() <= 0) {
            ToastUtil.showToast(R.string.download_fail_try_again, -1, 0);
            return false;
        }
        SiteInfoBean siteInfoBean = new SiteInfoBean(0, "",
                sUrl, sFilePath, materialId,
                0, materialName, sIconUrl, material.getId() + "",
                material.getMusic_id(), mMaterialType, oldVerCode,
                verCode, price, material_paper,
                "", material_detail, pub_time, is_new, material_pic,
                material_sort,
                music_timeStamp, itemList_str, fileSize, downloadState, false, 0, 0, 0,
                "",
                "", 1, null, null, null, downloadState == 4 ? "supdate" : "");
        siteInfoBean.setIs_pro(material.getIs_pro());
        String[] result = MaterialDownloadUtil.addDownloadTask(siteInfoBean, this);
        // result[1] is null-checked before the comparison, so a null second result also returns
        // false.
        if (result[1] != null && result[1].equals(MaterialDownloadUtil.RESULT_QUEUED)) {
            return true;
        } else {
            return false;
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver is not registered. The try keeps that
            // from breaking onDestroy.
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ad_install_material");
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (firstFocus) {
            firstFocus = false;
            // The Thread is only used as a Runnable. The handler calls its run method on its own
            // looper thread, so no new thread is started.
            handler.postDelayed(new Thread() {
                public void run() {
                    int picHeight = MaterialStickerDetailActivity.this.materialPicView.getHeight();
                    Logger.logInfo("MaterialStickerDetailActivity",
                            "ivMaterialPic picHeight:" + picHeight);
                    // A height of 0 means the view has not been laid out yet, so the check is
                    // posted again later.
                    if (picHeight > 0) {
                        int picWidth = MaterialStickerDetailActivity.this.materialPicView.getWidth();
                        Logger.logInfo("MaterialStickerDetailActivity",
                                "ivMaterialPic picWidth:" + picWidth);
                        // The height is scaled by width / 600. Example: width 1080 and height 400
                        // give 400 * 1.8 = 720. The view is centred horizontally with 10 px
                        // margins above and below.
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(picWidth,
                                        (int) (picHeight * (picWidth / 600f)));
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        params.setMargins(0, 10, 0, 10);
                        MaterialStickerDetailActivity.this.materialPicView.setLayoutParams(params);
                        MaterialStickerDetailActivity.this.materialPicView
                                .setScaleType(ImageView.ScaleType.FIT_CENTER);
                        MaterialStickerDetailActivity.this.materialPicView
                                .setVisibility(View.VISIBLE);
                    } else {
                        // The retry delays grow by 50 ms each time: 50, 100, up to 1000 ms for the
                        // twentieth retry. After that the preview stays invisible.
                        if (MaterialStickerDetailActivity.this.retryCount < 20) {
                            MaterialStickerDetailActivity.this.handler.postDelayed(this,
                                    ((MaterialStickerDetailActivity.this.retryCount + 1) * 50));
                            MaterialStickerDetailActivity.this.retryCount++;
                        }
                    }
                }
            }, 50);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void updateFinish(Object obj) {
        SiteInfoBean downloadBean = (SiteInfoBean) obj;
        if (downloadBean == null) {
            return;
        }
        if (Integer.parseInt(downloadBean.materialID) == material.getId()) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void updateProcess(Exception exception, String errorinfo, Object obj) {
        SiteInfoBean downloadBean = (SiteInfoBean) obj;
        if (downloadBean == null) {
            return;
        }
        if (Integer.parseInt(downloadBean.materialID) == material.getId()) {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void updateProcess(Object obj) {
        SiteInfoBean downloadBean = (SiteInfoBean) obj;
        if (downloadBean == null) {
            return;
        }
        if (Integer.parseInt(downloadBean.materialID) == material.getId()) {
            int getProgress = downloadBean.getProgress();
            Message msg = handler.obtainMessage();
            msg.getData().putInt("process", getProgress / 10);
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }
}
