/*
 * Lists collage template materials in a two-column staggered grid with pull-to-refresh and
 * load-more, and shows download progress and results on the items. Data comes either from JSON
 * cached in UserInfoPrefs or from the getCollages request. VideoShowActionApiCallBake stores that
 * request's answer in responseJson and posts it to messageHandler as message 10 (first page,
 * replaces the list), 11 (next page, appended) or 2 (failure). loadMode and nextStartId carry the
 * paging state between these steps. Download callbacks post messages 3, 4 and 5 to update icons
 * and progress pies. loadData does nothing until onCreateView has built the view and the page is
 * visible.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.collagemaker.ads.handle.MaterialListAdHandle;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.MaterialResult;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.model.bean.ThemeRequestParam;
import com.obsavel.collagemaker.mvp.ui.adapter.MaterialThemeAdapter;
import com.obsavel.collagemaker.util.GridSpacingDecoration;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.loader.AppConfig;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.widget.CustomProgressWheelDialog;
import com.obsavel.collagemaker.widget.ProgressPieView;
import com.obsavel.collagemaker.widget.PullLoadMoreRecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because of the two-argument constructor; when Android recreates the
 * fragment it calls the no-argument one, so categoryType and displayMode fall back to 0.
 */
@SuppressLint("ValidFragment")
public class MaterialThemeFragment3 extends Fragment implements View
        .OnClickListener, VSApiInterFace, DownloadCallback {

    /**
     * Set in onAttach; if it is still null in onCreateView, the host activity and then the
     * application instance are used instead.
     */
    private Context context;

    /**
     * Host activity, used for the cache lookups in loadData, the VIP check before inserting an ad
     * and the liveness test in dismissProgress.
     */
    private Activity activity;

    /**
     * Taken from VSCommunityRequest.getInstance() again on every call to requestMaterials.
     */
    private VSCommunityRequest request;

    /**
     * Raw JSON of the last successful answer or of the cached first page; messages 10 and 11 parse
     * it, and when it is empty message 10 shows the empty view instead.
     */
    private String responseJson;

    /**
     * 0 for a first-page load, refresh or reload, whose answer is cached and posted as message 10;
     * 1 for load-more, whose answer is posted as message 11 and not cached.
     */
    private int loadMode;

    /**
     * Cursor read from the answer's nextStartId and sent back as startId; 0 asks for the first
     * page and is also one condition for using the cache.
     */
    private int nextStartId = 0;

    /**
     * Set once a load has been started; cleared in onAttach and onDestroyView so the next visible
     * hint can start another.
     */
    private boolean loadPending;
    /**
     * Only passed to the adapter constructor in initView.
     */
    private boolean loadedOnce;

    /**
     * Created in onAttach on the looper of the calling thread.
     */
    public Handler workHandler;

    private PullLoadMoreRecyclerView pullLoadView;
    private MaterialThemeAdapter materialAdapter;
    private CustomProgressWheelDialog progressDialog;

    /**
     * 下载全部的资源,缓存起来
     */
    private ArrayList<Material> materials;
    /**
     * 刷新和加载更多后获取的新的资源
     */
    private ArrayList<Material> newMaterials;

    /**
     * 预设空白View
     */
    private RelativeLayout emptyView;

    /**
     * 加载失败，重加载
     */
    private Button reloadButton;

    /**
     * 预设类型
     */
    private int categoryType = 0;

    /**
     * 碎片是否被创建标志
     */
    private boolean viewCreated = false;

    /**
     * 对用户是否可见标志
     */
    private boolean visibleToUser = false;

    /**
     * 页面索引
     */
    private int pageIndex = 1;

    /**
     * 页面大小
     */
    private int pageSize = 50;

    /**
     * 页面请求标识
     */
    private int pageFlag = 0;

    /**
     * 分类标签ID
     */
    private int categoryTagId = -1;

    private boolean pullEnabled = true;

    /**
     * 滑动状态标志
     */
    private boolean isScrollIdle = true;

    /**
     * Runs all list and download UI updates on the looper of the thread that constructs the
     * fragment. Codes: 2 request failed, 10 first page ready, 11 next page ready, 3 download
     * error, 4 download finished, 5 download progress. Returning false also lets the Handler's own
     * handleMessage run, which by default does nothing.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 数据请求失败处理
                case 2:
                    // The empty view only appears when no JSON is held and nothing is listed, so a
                    // failed load-more keeps the current items on screen.
                    dismissProgress();
                    // 如果没数据，显示空视图
                    if ((responseJson == null || responseJson.equals(""))
                            && (materialAdapter == null
                            || materialAdapter.getItemCount() == 0)) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // The toast is shown on every failure, even when items are already listed.
                    ToastUtil.showToast(R.string.network_bad, -1, 0);

                    break;
                // 初始化数据请求成功
                case 10:
                    dismissProgress();
                    // 如果没数据，显示空视图
                    if (responseJson == null || responseJson.equals("")) {
                        if (materialAdapter == null
                                || materialAdapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            // With no JSON and an empty list, the empty view and a toast replace
                            // the grid; a list already on screen is left as it is.
                            ToastUtil.showToast(R.string.network_bad);
                        }
                        break;

                    }
                    // From here responseJson is non-empty and is parsed twice: once as a
                    // JSONObject for the two top-level keys, then by Gson for the list.
                    emptyView.setVisibility(View.GONE);
                    try {
                        JSONObject dataJson = new JSONObject(responseJson);
                        // An interface_url key becomes the application-wide CDN_URL, and
                        // USE_CDN_URL follows whether it is non-empty; without the key both keep
                        // their earlier values.
                        if (dataJson.has("interface_url")) {
                            VideoEditorApplication.CDN_URL = dataJson
                                    .getString("interface_url");
                            if (!TextUtils.isEmpty(VideoEditorApplication.CDN_URL)) {
                                VideoEditorApplication.USE_CDN_URL = true;
                            } else {
                                VideoEditorApplication.USE_CDN_URL = false;
                            }
                        }
                        // getInt throws JSONException when nextStartId is missing, so the answer
                        // is treated as a failure: message 2 is posted and this case stops.
                        nextStartId = dataJson.getInt("nextStartId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(2);
                        break;
                    }
                    Gson gson = new Gson();
                    // materials now holds the parsed list; message 11 later appends each further
                    // page to it.
                    MaterialResult result = gson.fromJson(responseJson, MaterialResult.class);
                    materials = new ArrayList<Material>();
                    materials = result.getMateriallist();
                    // Syncs each item's download state with what is already stored before the
                    // adapter draws it.
                    DownloadStorageUtils.updateMaterialStates(context, materials);
                    // An ad is mixed in only when MaterialListAdHandle reports a loaded ad and the
                    // user is not a super VIP.
                    if (MaterialListAdHandle.getInstance().isAdSuccess() && !VipJudgementTools.isSuperVip(activity)) {
                        // A placeholder Material with adType 1 goes at a random index from 1 up to
                        // the smaller of the list size and 3, never at 0. For 2 items,
                        // Math.random()*2 lies in [0,2), so the index is 1 or 2 (2 appends at the
                        // end); for 10 items it is 1, 2 or 3.
                        if (materials.size() >= 2) {
                            int second = 0;
                            if (materials.size() <= 3) {
                                second = (int) (Math.random() * materials.size()) + 1;
                            } else {
                                second = (int) (Math.random() * 3) + 1;
                            }
                            Material material = new Material();
                            material.setAdType(1);
                            materials.add(second, material);
                        }
                    }
                    // A first page resets pageIndex and replaces the adapter contents instead of
                    // adding to them, then stops the pull indicator.
                    pageIndex = 1;
                    materialAdapter.clear();
                    materialAdapter.setMaterials(materials, true);
                    pullLoadView.setPullLoadMoreCompleted();
                    break;
                // 刷新加载更多数据请求成功
                case 11:
                    // The new page is appended to materials, so this case relies on message 10
                    // having filled that list first.
                    dismissProgress();
                    emptyView.setVisibility(View.GONE);
                    try {
                        JSONObject dataJson = new JSONObject(responseJson);
                        if (dataJson.has("interface_url")) {
                            VideoEditorApplication.CDN_URL = dataJson
                                    .getString("interface_url");
                            if (!TextUtils.isEmpty(VideoEditorApplication.CDN_URL)) {
                                VideoEditorApplication.USE_CDN_URL = true;
                            } else {
                                VideoEditorApplication.USE_CDN_URL = false;
                            }
                        }
                        nextStartId = dataJson.getInt("nextStartId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(2);
                        break;
                    }
                    Gson mGson = new Gson();
                    MaterialResult resultJson = mGson.fromJson(responseJson, MaterialResult.class);
                    // Each icon and picture name gets resource_url prefixed by plain
                    // concatenation, so "base" and "a.png" give "basea.png"; any separator must
                    // already be in one of the parts.
                    String resource_url = resultJson.getResource_url();
                    newMaterials = new ArrayList<Material>();
                    newMaterials = resultJson.getMateriallist();
                    // 补全远程服务器路径
                    for (int i = 0; i < newMaterials.size(); i++) {
                        newMaterials.get(i).setMaterial_icon(resource_url
                                + newMaterials.get(i).getMaterial_icon());
                        newMaterials.get(i).setMaterial_pic(resource_url
                                + newMaterials.get(i).getMaterial_pic());
                    }
                    DownloadStorageUtils.updateMaterialStates(context, newMaterials);
                    // materials keeps every page, while the adapter is handed only the new page.
                    materials.addAll(newMaterials);
                    materialAdapter.setMaterials(newMaterials, true);
                    pullLoadView.setPullLoadMoreCompleted();
                    break;
                case 3:
                    // Sent by updateProcess(Exception, String, Object) when a download fails; the
                    // bean under "item" already has state 6.
                    Bundle b = msg.getData();
                    SiteInfoBean siteSingleBean = (SiteInfoBean) b.getSerializable("item");
                    // Without a bean no item can be located, so the message is dropped.
                    if (siteSingleBean == null) {
                        return false;
                    }
                    if (materialAdapter != null) {
                        materialAdapter.notifyDataSetChanged();
                    }
                    // Item views are found by the tag "play" plus the material ID; displayMode 0
                    // shows the finished icon and any other mode the add icon.
                    if (pullLoadView != null) {
                        ImageView image = (ImageView) pullLoadView.findViewWithTag("play" + siteSingleBean.materialID);
                        if (image != null) {
                            if (displayMode == 0) {
                                image.setImageResource(R.drawable.ic_store_finish);
                            } else {
                                image.setImageResource(R.drawable.ic_store_add);
                            }
                        }
                    }
                    // SD卡空间不够的情况下,下载不能进行
                    if (DownloadStorageUtils.getAvailableExternalSize() < siteSingleBean.fileSize - siteSingleBean
                            .downloadLength) {
                        // Remaining bytes are fileSize minus downloadLength; when free external
                        // space is below that, the storage toast is shown and the network check is
                        // skipped.
                        ToastUtil.showToast(R.string.download_sd_full_fail, -1, 0);
                        return false;
                    }
                    // 网络不可用的情况下,提示网络错误
                    boolean isNetConnected = NetworkUtil.isNetworkAvailable(context
                    );
                    // Going offline only produces a toast here; no retry is started.
                    if (!isNetConnected) {
                        ToastUtil.showToast(R.string.network_bad, -1, 0);
                    }
                    break;
                    case 4:
                        // Sent by updateFinish after a download completes; it uses the same tag
                        // lookup and icon choice as message 3.
                        int materialID = msg.getData().getInt("materialID");
                        if (pullLoadView != null) {
                            ImageView img = (ImageView) pullLoadView.findViewWithTag("play" + materialID);
                            if (img != null) {
                                if (displayMode == 0) {
                                    img.setImageResource(R.drawable.ic_store_finish);
                                } else {
                                    img.setImageResource(R.drawable.ic_store_add);
                                }
                            }
                        } else {
                            Logger.logError("MaterialThemeFragment", "gv_album_list为空");
                        }
                        if (materialAdapter != null) {
                            materialAdapter.notifyDataSetChanged();
                        } else {
                            Logger.logError("MaterialThemeFragment", "albumGridViewAdapter为空");
                        }
                        break;
                    case 5:
                        // 得到下载的专辑ID
                        int materialID5 = msg.getData().getInt("materialID");
                        // 得到下载的进度
                        int process = msg.getData().getInt("process");
                        // Progress arrives already divided by 10 by updateProcess(Object); values
                        // above 100 are clamped, and 0 is ignored so the pie is not reset.
                        if (process > 100) {
                            process = 100;
                        }

                        // The pie is found by the tag "process" plus the material ID; if that
                        // item's view is not in the hierarchy the lookup gives null and the update
                        // is skipped.
                        if (pullLoadView != null && process != 0) {
                            // 处理自定义进度条
                            ProgressPieView progressPie = (ProgressPieView) pullLoadView.findViewWithTag("process" + materialID5);
                            if (progressPie != null) {
                                progressPie.setProgress(process);
                            }
                        }

                        break;
                    default:
                        break;
            }
            return false;
        }
    });

    /**
     * Used by the framework when it recreates the fragment; categoryType and displayMode stay 0.
     */
    public MaterialThemeFragment3() {

    }

    /**
     * categoryType and displayMode go to the adapter in initView, and displayMode also picks the
     * download icon in messages 3 and 4.
     */
    public MaterialThemeFragment3(int categoryType, int displayMode) {

        this.categoryType = categoryType;
        this.displayMode = displayMode;
    }

    /**
     * 初始化列表
     */
    private void initView(LayoutInflater inflater, View rootview) {
        // Must run before loadData, which uses emptyView and materialAdapter.
        pullLoadView = rootview.findViewById(R.id.lv_theme_list_material);
        pullLoadView.setStaggeredGridLayout(2);
        pullLoadView.addItemDecoration(new GridSpacingDecoration());
        // 19 is the material type, the same value requestMaterials sends as materialType.
        materialAdapter = new MaterialThemeAdapter(getActivity(), loadedOnce, 19, categoryType, displayMode);
        pullLoadView.setAdapter(materialAdapter);
        pullLoadView.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
        pullLoadView.setOnPullLoadMoreListener(new PullLoadListener());

        // Posts IndexedObject 48 once when scrolling starts, with isScrollIdle suppressing repeats
        // while dragging turns into settling, and 49 when the state returns to 0,
        // RecyclerView.SCROLL_STATE_IDLE.
        pullLoadView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != 0 && isScrollIdle) {
                    isScrollIdle = false;
                    EventBus.getDefault().post(new IndexedObject(48, null));
                } else if (newState == 0) {
                    isScrollIdle = true;
                    EventBus.getDefault().post(new IndexedObject(49, null));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        emptyView = rootview.findViewById(R.id.rl_nodata_material);

        // Its click is handled in onClick as a first-page reload.
        reloadButton = rootview.findViewById(R.id.btn_reload_material_list);
        reloadButton.setOnClickListener(this);
    }


    /**
     * 加载数据，优先使用缓存
     */
    private void loadData() {
        // Needs both the view from onCreateView and visibility from setUserVisibleHint; whichever
        // of the two comes second performs the real load.
        if (!viewCreated || !visibleToUser
        ) {
            return;
        }
        // The cached list is used only for the first page (nextStartId 0, pageFlag 0), only when
        // it is non-empty, and only when it was saved under the current
        // AppConfig.materialCollageCacheCode; a different code forces a network load.
        if (AppConfig.materialCollageCacheCode == UserInfoPrefs.getCollageTemplateCacheCode(activity)
                && nextStartId == 0
                && !UserInfoPrefs.getCollageTemplateList(activity).isEmpty()
                && pageFlag == 0) {
            // Cached JSON goes through the same message 10 path as a fresh answer.
            responseJson = UserInfoPrefs.getCollageTemplateList(activity);
            Logger.logInfo("MaterialThemeFragment", responseJson
                    .toString());
            Message mselect = new Message();
            mselect.what = 10;
            messageHandler.sendMessage(mselect);
        } else {
            boolean isNetConnected = NetworkUtil.isNetworkAvailable(context);
            if (isNetConnected) {
                emptyView.setVisibility(View.GONE);
                // Online, a request is sent only when the list is empty, so showing the page again
                // does not refetch what is already listed.
                if (materialAdapter == null
                        || materialAdapter.getItemCount() == 0) {
                    nextStartId = 0;
                    progressDialog.show();
                    pageIndex = 1;
                    loadMode = 0;
                    loadPending = true;
                    requestMaterials();
                }
            } else {
                // Offline with items already listed, nothing changes except closing the dialog.
                if (materialAdapter == null
                        || materialAdapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(R.string.network_bad);
                }
                dismissProgress();
            }
        }
    }

    /**
     * 网络请求方法
     */
    private void requestMaterials() {
        // Checked again here because refresh, loadMore and onClick call this directly without
        // going through loadData.
        boolean isNetConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isNetConnected) {
            // 如果没数据，显示空视图
            if (materialAdapter == null || materialAdapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                // Stops the refresh spinner, since no answer will come to stop it.
                if (pullLoadView != null) {
                    pullLoadView.setRefreshing(false);
                }

                ToastUtil.showToast(R.string.network_bad);
                dismissProgress();
            }
            return;
        }
        try {
            ThemeRequestParam param = new ThemeRequestParam();
            // Paging uses startId set to nextStartId from the last answer; pageIndex is not sent.
            param.setTypeId(0);
            param.setStartId(nextStartId);
            param.setActionId("/collageClient/getCollages.htm");
            param.setLang(VideoEditorApplication.lang);
            param.setMaterialType(19);
            param.setOsType("1");
            param.setPkgName(VideoEditorApplication.pkgname);
            param.setVersionCode("" + VideoEditorApplication.VERSION_CODE);
            param.setVersionName(VideoEditorApplication.VERSION_NAME);
            param.setIsClientVer(1);
            request = VSCommunityRequest.getInstance();
            // Passing this as the callback makes the answer come back through
            // VideoShowActionApiCallBake with the same action path.
            request.putParam(param, getActivity(), this);
            request.sendRequest("/collageClient/getCollages.htm");

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or sending the request only closes the dialog; no message 2
            // is posted.
            dismissProgress();
        }
    }

    /**
     * 进度框消失的方法
     */
    private void dismissProgress() {
        // Dismisses only when the dialog is showing and its activity is still alive, because
        // dismissing a dialog whose window is gone can throw.
        if (progressDialog != null && progressDialog.isShowing()
                && activity != null && !activity.isFinishing()
                && !VideoEditorApplication.isDestroyedActivity(activity)) {
            progressDialog.dismiss();
        }
    }

    /**
     * 延时刷新列表
     */
    private void notifyDelayed() {
        // One second after a pull the adapter is redrawn and the pull indicator stopped, whether
        // or not the answer has arrived; messages 10 and 11 also stop it when the data lands.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                materialAdapter.notifyDataSetChanged();
                pullLoadView.setPullLoadMoreCompleted();
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void VideoShowActionApiCallBake(String sInterface, int requestCode, String jsonString) {
        // Answers for any other action path only close the progress dialog.
        if (sInterface.equals("/collageClient/getCollages.htm")) {
            try {
                // Only requestCode 1 counts as success, and only its answer is kept. Any other
                // code, or an exception, goes to message 2.
                if (requestCode == 1) {
                    responseJson = jsonString;
                    Logger.logError("MaterialThemeFragment",
                            "result" + jsonString);
                    // Only first-page answers are cached, together with the current cache code, so
                    // loadData can later skip the network.
                    if (loadMode == 0) {
                        UserInfoPrefs.setCollageTemplateList(context, responseJson);
                        UserInfoPrefs.setCollageTemplateCacheCode(context, AppConfig.materialCollageCacheCode);
                        // Posting to messageHandler moves the UI work onto its looper thread.
                        messageHandler.sendEmptyMessage(10);
                    } else {
                        messageHandler.sendEmptyMessage(11);
                    }
                } else {
                    Logger.logError("MaterialThemeFragment", "获取失败,没有更新......");
                    messageHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                messageHandler.sendEmptyMessage(2);
            }
        } else {
            dismissProgress();
        }
    }

    /**
     * Maps pull-to-refresh and scroll-to-end onto refresh and loadMore, each followed by
     * notifyDelayed.
     */
    class PullLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            refresh();
            notifyDelayed();
        }

        @Override
        public void onLoadMore() {
            loadMore();
            notifyDelayed();
        }
    }

    public void loadMore() {

        boolean isNetConnected = NetworkUtil.isNetworkAvailable(context);

        if (isNetConnected) {
            // pageIndex only counts pages; the next page is chosen by nextStartId from the last
            // answer.
            pageIndex++;
            pullLoadView.setPullRefreshEnable(true);
            // loadMode 1 routes the answer to message 11, which appends it.
            loadMode = 1;
            requestMaterials();
        } else {
            ToastUtil.showToast(R.string.network_bad, -1, 0);
            pullLoadView.setPullLoadMoreCompleted();
        }
    }


    public void refresh() {
        boolean isNetConnected = NetworkUtil.isNetworkAvailable(context);
        if (isNetConnected) {
            // Resetting nextStartId and loadMode to 0 fetches the first page again; message 10
            // then replaces the list and the cache is rewritten.
            pageIndex = 1;
            nextStartId = 0;
            loadMode = 0;
            requestMaterials();
        } else {
            if (pullLoadView != null) {
                pullLoadView.setPullLoadMoreCompleted();
            }
            ToastUtil.showToast(R.string.network_bad, -1, 0);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // 子碎片添加上去的时候，重新设置为FALSE，防止之前的值存在，造成的影响
        loadPending = false;
        // The activity is also the context for toasts, network checks and prefs.
        context = activity;
        this.activity = activity;
        workHandler = new Handler();
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reload from the empty view does the same first-page reset as refresh, and also shows
            // the progress dialog.
            case R.id.btn_reload_material_list:
                boolean isNetConnected = NetworkUtil.isNetworkAvailable(
                        context);
                if (isNetConnected) {
                    progressDialog.show();
                    pageIndex = 1;
                    nextStartId = 0;
                    loadMode = 0;
                    requestMaterials();
                } else {
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                }

                break;

            default:
                break;
        }

    }

    /**
     * 0 shows the finished icon after a download ends or fails, any other value the add icon; it
     * is also passed to the adapter.
     */
    private int displayMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_material_template, container, false);
        // 此处很重要
        if (context == null) {
            context = this.getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        // The tag ID defaults to -1 when there are no arguments or the key is absent.
        Bundle argument = getArguments();
        if (argument != null) {
            categoryTagId = argument.getInt("category_material_tag_id",
                    -1);
        }
        // Order matters: views and adapter come first, then the dialog, then viewCreated, because
        // loadData shows the dialog and returns early while viewCreated is false.
        initView(inflater, rootview);
        // Paired with unregister in onDestroyView, so events are only received while the view
        // exists.
        EventBus.getDefault().register(this);
        progressDialog = CustomProgressWheelDialog.createDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        viewCreated = true;
        loadData();
        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that, once the view is recreated, the next visible hint starts a load again.
        loadPending = false;
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject indexedObject) {
        // Event 1 rebuilds the list: with no JSON held it loads normally, otherwise it reposts
        // message 10.
        switch (indexedObject.getIndex()) {
            case 1:
                if (TextUtils.isEmpty(responseJson)) {
                    loadData();
                } else {
                    // After a load-more, responseJson holds only the last page, so the cached
                    // first-page JSON is read back before message 10 rebuilds the list from it.
                    if (loadMode == 1) {
                        responseJson = UserInfoPrefs.getCollageTemplateList(context);
                    }
                    Message mselect = new Message();
                    mselect.what = 10;
                    messageHandler.sendMessage(mselect);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible page passes itself to setDownloadlistener again and redraws the list.
        if (visibleToUser) {
            VideoEditorApplication.getInstance().setDownloadlistener(this);
            if (materialAdapter != null) {
                materialAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        // Redraws the list before super.onStart so item states are current when the grid returns.
        if (materialAdapter != null) {
            materialAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible passes this fragment to setDownloadlistener; becoming hidden closes any
        // open progress dialog.
        if (isVisibleToUser) {
            visibleToUser = true;
            VideoEditorApplication.getInstance().setDownloadlistener(this);
        } else {
            visibleToUser = false;
            dismissProgress();
        }
        // loadPending lets only the first visible hint start a load until onAttach or
        // onDestroyView clears it. Before the view exists loadData returns at once, and
        // onCreateView performs the load.
        if (isVisibleToUser && !loadPending && context != null) {
            loadPending = true;
            // loadData reads the cache through the activity, so without one it falls back to
            // getActivity() and stops if that is null too.
            if (activity == null) {
                if (getActivity() == null) {
                    return;
                }
                activity = this.getActivity();
            }
            loadData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void updateFinish(Object object) {
        Logger.logError("MaterialThemeFragment", "updateFinish");
        SiteInfoBean bean = (SiteInfoBean) object;
        Logger.logError("MaterialThemeFragment", "materialID"
                + bean.materialID);
        Logger.logError("MaterialThemeFragment", "bean.sFileName"
                + bean.sFileName);
        Logger.logError("MaterialThemeFragment", "bean.sFilePath"
                + bean.sFilePath);
        Logger.logError("MaterialThemeFragment", "bean.materialOldVerCode"
                + bean.materialOldVerCode);
        Logger.logError("MaterialThemeFragment", "bean.materialVerCode"
                + bean.materialVerCode);
        Logger.logError("MaterialThemeFragment", "bean.fileSize"
                + bean.fileSize);
        Logger.logError("MaterialThemeFragment", "filePath"
                + bean.sFilePath + File.separator
                + bean.sFileName);

        String filePath = bean.sFilePath + File.separator
                + bean.sFileName;
        String fileSizePath = filePath + ".size";
        Logger.logError("MaterialThemeFragment", "filePath" + filePath);
        Logger.logError("MaterialThemeFragment", "zipPath" + bean.sFilePath);
        Logger.logError("MaterialThemeFragment", "zipName" + bean.sFileName);
        Logger.logError("MaterialThemeFragment", "解压完成状态");
        // Only the material ID is passed on; the logged paths are not used further.
        bean.downloadLength = 0;

        Bundle b = new Bundle();
        // Integer.parseInt throws NumberFormatException if materialID is not a decimal number, and
        // then no message is posted.
        b.putInt("materialID",
                Integer.parseInt(bean.materialID));

        Message msg = Message.obtain();
        msg.setData(b);
        msg.what = 4;
        messageHandler.sendMessage(msg);
    }

    // 下载出错时,更新相应的视图
    @Override
    public synchronized void updateProcess(Exception e, String msg,
                                           Object object) {
        Logger.logError("MaterialThemeFragment", "updateProcess(Exception e, String msg,Object object)");
        Logger.logError("MaterialThemeFragment", "msg为" + msg);
        SiteInfoBean item = (SiteInfoBean) object;
        // A null bean is ignored; otherwise its state is set to 6 before message 3 reads the bean
        // back from the bundle.
        if (item == null) {
            return;
        }
        Logger.logError("MaterialThemeFragment", "bean.materialID为" + item.materialID);
        Logger.logError("MaterialThemeFragment", "bean.state为" + item.state);
        item.state = 6;

        Bundle b = new Bundle();
        b.putString("msg", msg);
        b.putSerializable("item", item);
        Message message = Message.obtain();
        message.setData(b);
        message.what = 3;
        messageHandler.sendMessage(message);
    }

    @Override
    public void updateProcess(Object object) {
        SiteInfoBean bean = (SiteInfoBean) object;
        if (bean == null) {
            return;
        }
        // Integer division by 10: a progress of 555 becomes 55, and values below 10 become 0,
        // which message 5 ignores.
        int process = bean.getProgress() / 10;
        // obtainMessage takes a pooled Message bound to messageHandler, and getData creates its
        // Bundle when it has none.
        final Message message = messageHandler.obtainMessage();
        message.getData().putInt("materialID",
                Integer.parseInt(bean.materialID));
        message.getData().putInt("process", process);
        message.what = 5;
        messageHandler.sendMessage(message);
    }
}
