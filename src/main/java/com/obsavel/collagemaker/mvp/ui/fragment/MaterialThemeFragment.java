/*
 * Shows collage materials in a two-column staggered grid, loaded page by page from a remote
 * endpoint, with the first page also cached in user preferences. Loading starts only when the view
 * exists and the page is visible. tryLoadData chooses between the cache and the network,
 * requestMaterials sends the request, and VideoShowActionApiCallBake passes the response to
 * messageHandler, which parses and renders it. The shared fields requestType and nextStartId
 * decide whether a response replaces or extends the list, and where the next page starts. Download
 * callbacks become handler messages that update progress pies and status icons, found by view tag.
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
import com.obsavel.collagemaker.util.loader.AppConfig;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;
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

@SuppressLint("ValidFragment")
public class MaterialThemeFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, VSApiInterFace, DownloadCallback {
    private PullLoadMoreRecyclerView materialList;
    /**
     * Every item loaded so far. Message 10 replaces it with the first page and message 11 appends
     * each later page to it.
     */
    private ArrayList<Material> materials;
    private ArrayList<Material> newMaterials;
    private MaterialThemeAdapter adapter;
    private boolean isSelectMode;
    private Context context;
    private RelativeLayout emptyLayout;
    private Button reloadButton;
    private Activity activity;
    private CustomProgressWheelDialog progressDialog;
    /**
     * Raw JSON of the last successful response. While it is null or empty, event 1 falls back to
     * tryLoadData and message 2 may show the empty layout.
     */
    private String resultJson;
    /**
     * 0 means a first-page request, whose response is cached and rendered through message 10. 1
     * means a next-page request, rendered through message 11 and never cached.
     */
    private int requestType;
    private VSCommunityRequest communityRequest;
    /**
     * Server cursor taken from the "nextStartId" field of each response and sent as startId. 0
     * means the next request fetches the first page; a nonzero value also stops tryLoadData from
     * using the cache.
     */
    private int nextStartId = 0;
    /**
     * Stops setUserVisibleHint from starting a load more than once per attach or view. onAttach
     * and onDestroyView clear it.
     */
    private boolean isLoaded;
    private int typeId = 0;
    /**
     * tryLoadData does nothing unless this flag and isVisibleToUser are both true, so whichever of
     * onCreateView and setUserVisibleHint comes second triggers the load.
     */
    private boolean isViewCreated = false;
    private boolean isVisibleToUser = false;
    /**
     * Counted up by loadNextPage and reset to 1 on a first-page load. The request itself is
     * positioned by nextStartId.
     */
    private int pageIndex = 1;
    private int pageSize = 50;
    /**
     * Any nonzero value makes tryLoadData skip the cached first page.
     */
    private int cacheState = 0;
    public Handler handler;
    /**
     * Read from the "category_material_tag_id" argument; stays -1 when no arguments are set.
     */
    private int categoryTagId = -1;
    /**
     * Passed to the adapter. Messages 3 and 4 also use it to pick the row icon: 0 gives the finish
     * icon, any other value the add icon.
     */
    private int status;
    private boolean isRefreshable = true;
    /**
     * Makes event 48 fire only once each time scrolling leaves the idle state. Event 49 is posted
     * on every return to idle.
     */
    private boolean isScrollIdle = true;

    public MaterialThemeFragment() {
    }

    /**
     * The values are stored in fields, not in arguments. A fragment recreated through the empty
     * constructor therefore gets 0 for both typeId and status.
     */
    public MaterialThemeFragment(int typeId, int status) {
        this.typeId = typeId;
        this.status = status;
    }

    private void initViews(LayoutInflater inflater, View view) {
        materialList = (PullLoadMoreRecyclerView) view.findViewById(R.id.lv_theme_list_material);
        // Two columns.
        materialList.setStaggeredGridLayout(2);
        materialList.addItemDecoration(new GridSpacingDecoration());
        // Material type 20 matches the materialType sent by requestMaterials.
        adapter = new MaterialThemeAdapter(getActivity(), isSelectMode, 20, typeId, status);
        materialList.setAdapter(adapter);
        materialList.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
        materialList.setOnPullLoadMoreListener(new RefreshListener());

        materialList.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Drag and fling states both count as non-idle. The flag stops repeated non-idle
                // callbacks from posting event 48 again.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (isScrollIdle) {
                        isScrollIdle = false;
                        EventBus.getDefault().post(new IndexedObject(48, null));
                    }
                } else {
                    isScrollIdle = true;
                    EventBus.getDefault().post(new IndexedObject(49, null));
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) view.findViewById(R.id.btn_reload_material_list);
        reloadButton.setOnClickListener(this);
    }

    /**
     * Needs initViews and the progress dialog to exist first; onCreateView keeps that order.
     */
    private void tryLoadData() {
        if (!isViewCreated || !isVisibleToUser) {
            return;
        }

        // Use the cached first page only when it belongs to the current cache code
        if (AppConfig.materialCollageCacheCode != UserInfoPrefs.getCollagePipCacheCode(activity)
                || nextStartId != 0
                || UserInfoPrefs.getCollagePipList(activity).isEmpty()
                || 0 != cacheState) {
            // On the network path a request starts only if the adapter is empty, so a page that
            // already shows items is not fetched again when it becomes visible.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                if (adapter == null || adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(R.string.network_bad);
                }
                dismissProgress();
            } else {
                emptyLayout.setVisibility(View.GONE);
                if (adapter == null || adapter.getItemCount() == 0) {
                    // The cursors are reset before requestMaterials because it sends nextStartId
                    // as the start position.
                    nextStartId = 0;
                    progressDialog.show();
                    pageIndex = 1;
                    requestType = 0;
                    isLoaded = true;
                    requestMaterials();
                }
            }
        } else {
            // Cache path: no request is made, and message 10 parses the stored JSON exactly as it
            // would a fresh first-page response.
            resultJson = UserInfoPrefs.getCollagePipList(activity);
            Logger.logInfo("MaterialThemeFragment",resultJson.toString());
            Message msg = new Message();
            msg.what = 10;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Builds the request parameters and sends them, passing this fragment as the callback. The
     * result therefore arrives in VideoShowActionApiCallBake. The start position comes from
     * nextStartId, which is 0 for the first page or the server cursor for later pages.
     */
    private void requestMaterials() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // When offline and the list already has items, it returns without a toast and without
            // touching the views.
            if (adapter == null || adapter.getItemCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                if (materialList != null) {
                    materialList.setRefreshing(false);
                }
                ToastUtil.showToast(R.string.network_bad);
                dismissProgress();
            }
            return;
        }
        try {
            ThemeRequestParam themeRequestParam = new ThemeRequestParam();
            themeRequestParam.setTypeId(0);
            themeRequestParam.setStartId(nextStartId);
            themeRequestParam.setActionId("/collageClient/getCollages.htm");
            themeRequestParam.setLang(VideoEditorApplication.lang);
            themeRequestParam.setMaterialType(20);
            themeRequestParam.setOsType("1");
            themeRequestParam.setPkgName(VideoEditorApplication.pkgname);
            themeRequestParam.setVersionCode(VideoEditorApplication.VERSION_CODE + "");
            themeRequestParam.setVersionName(VideoEditorApplication.VERSION_NAME);
            themeRequestParam.setIsClientVer(1);
            communityRequest = VSCommunityRequest.getInstance();
            communityRequest.putParam(themeRequestParam, getActivity(), this);
            communityRequest.sendRequest("/collageClient/getCollages.htm");

        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // A new attach clears isLoaded, so the next visible hint may load again. context and
        // activity are set here, before any load can run.
        isLoaded = false;
        context = activity;
        this.activity = activity;

        handler = new Handler();
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Reload always restarts at the first page, whatever page the list had reached.
        if (vid == R.id.btn_reload_material_list) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                progressDialog.show();
                pageIndex = 1;
                nextStartId = 0;
                requestType = 0;
                requestMaterials();
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_material_template, container, false);

        // Fallback chain: the activity from onAttach, then getActivity(), then the application, so
        // that NetworkUtil and the dialog never receive a null context.
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }

        Bundle bundle = getArguments();
        if (null != bundle) {
            categoryTagId = bundle.getInt("category_material_tag_id", -1);
        }

        initViews(inflater, contentView);
        // Registered once per view and unregistered in onDestroyView, so each view registers
        // exactly once.
        EventBus.getDefault().register(this);
        // The dialog must exist before tryLoadData below, which may call progressDialog.show().
        progressDialog = CustomProgressWheelDialog.createDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Set just before tryLoadData so that its view check passes when the page is already
        // visible.
        isViewCreated = true;
        tryLoadData();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next view reload once it becomes visible. isViewCreated keeps its value.
        isLoaded = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject event) {
        switch (event.getIndex()) {
            case 1 :
                // With no stored response a full load is tried; otherwise the first page is
                // rendered again through message 10, taken from the cache after a load-more.
                if (TextUtils.isEmpty(resultJson)) {
                    tryLoadData();
                } else {
                    if (requestType != 0) {
                        resultJson = UserInfoPrefs.getCollagePipList(activity);
                    }
                    Message msg = new Message();
                    msg.what = 10;
                    messageHandler.sendMessage(msg);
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
        // Registers this fragment as the download listener only while it is visible.
        if (isVisibleToUser) {
            VideoEditorApplication.getInstance().setDownloadlistener(this);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        // Refreshes the rows before super.onStart() so that download states changed while the
        // fragment was stopped are shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            VideoEditorApplication.getInstance().setDownloadlistener(this);
        } else {
            this.isVisibleToUser = false;
            // Hiding the page also closes its progress dialog.
            dismissProgress();
        }

        // isLoaded is set before the activity lookup, so a call that returns early for lack of an
        // activity does not retry on later hints.
        if (isVisibleToUser && !isLoaded && context != null) {
            isLoaded = true;
            if(activity == null) {
                if (getActivity() == null){
                    return;
                }
                activity = getActivity();
            }
            tryLoadData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void VideoShowActionApiCallBake(String actionId, int code, String msg) {
        if (actionId.equals("/collageClient/getCollages.htm")) {
            try {
                // Only a good answer is kept: after a failure, message 2 shows the reload state
                // while no page has arrived.
                if (code == 1) {
                    resultJson = msg;
                    Logger.logError("MaterialThemeFragment", "result" + msg);
                    if (requestType == 0) {
                        UserInfoPrefs.setCollagePipList(context, resultJson);
                        UserInfoPrefs.setCollagePipCacheCode(context, AppConfig.materialCollageCacheCode);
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
            // Responses for any other action only dismiss the dialog.
            dismissProgress();
        }
    }

    /**
     * Created through the Handler(Callback) constructor, so it uses the looper of the thread that
     * constructs the fragment. Every list and view change in this class goes through it.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // First page loaded, from the network or from the cache
                case 10:
                    dismissProgress();
                    // With no stored response, the empty layout and toast appear only if nothing
                    // is listed yet.
                    if (!TextUtils.isEmpty(resultJson)) {
                        emptyLayout.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            if (jsonObject.has("interface_url")) {
                                // A present but empty "interface_url" turns CDN use off, and a
                                // non-empty one turns it on. Both values are global to the
                                // application.
                                VideoEditorApplication.CDN_URL = jsonObject.getString("interface_url");
                                if (!TextUtils.isEmpty(VideoEditorApplication.CDN_URL)) {
                                    VideoEditorApplication.USE_CDN_URL = true;
                                } else {
                                    VideoEditorApplication.USE_CDN_URL = false;
                                }
                            }
                            // If the key is missing, a JSONException is thrown; the message goes
                            // to 2 and the list stays unchanged.
                            nextStartId = jsonObject.getInt("nextStartId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            messageHandler.sendEmptyMessage(2);
                            break;
                        }
                        MaterialResult materialResult = new Gson().fromJson(resultJson, MaterialResult.class);
                        materials = new ArrayList<Material>();
                        materials = materialResult.getMateriallist();
                        DownloadStorageUtils.updateMaterialStates(context, materials);
                        // Insert an ad item at a random position near the top of the list
                        if (MaterialListAdHandle.getInstance().isAdSuccess()
                                && !VipJudgementTools.isSuperVip(activity)
                                && materials.size() >= 2) {
                            int adPosition;
                            // The index is at most the list size, so add() may append but never
                            // throws. With 2 items, Math.random()*2+1 gives index 1 or 2, and 2
                            // appends at the end. With more than 3 items, the index is 1, 2 or 3.
                            if (materials.size() <= 3) {
                                adPosition = (int) (Math.random() * materials.size() + 1);
                            } else {
                                adPosition = (int) (Math.random() * 3 + 1);
                            }
                            Material material = new Material();
                            material.setAdType(1);
                            materials.add(adPosition, material);
                        }
                        pageIndex = 1;
                        // Clearing first makes a refresh replace the list instead of appending to
                        // it.
                        adapter.clear();
                        adapter.setMaterials(materials, true);
                        materialList.setPullLoadMoreCompleted();
                    } else {
                        if (adapter == null || adapter.getItemCount() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            ToastUtil.showToast(R.string.network_bad);
                        }
                    }
                    break;
                // Next page loaded
                case 11:
                    dismissProgress();
                    emptyLayout.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        if (jsonObject.has("interface_url")) {
                            VideoEditorApplication.CDN_URL = jsonObject.getString("interface_url");
                            if (!TextUtils.isEmpty(VideoEditorApplication.CDN_URL)) {
                                VideoEditorApplication.USE_CDN_URL = true;
                            } else {
                                VideoEditorApplication.USE_CDN_URL = false;
                            }
                        }
                        nextStartId = jsonObject.getInt("nextStartId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(2);
                        break;
                    }
                    MaterialResult materialResult1 = new Gson().fromJson(resultJson, MaterialResult.class);
                    // Each new item's icon and picture paths are prefixed with resource_url. For
                    // example, a prefix "P" and an icon "a.png" become "Pa.png".
                    String resource_url = materialResult1.getResource_url();
                    newMaterials = new ArrayList<Material>();
                    newMaterials = materialResult1.getMateriallist();
                    for (int i = 0; i < newMaterials.size(); i++) {
                        newMaterials.get(i).setMaterial_icon(resource_url + newMaterials.get(i).getMaterial_icon());
                        newMaterials.get(i).setMaterial_pic(resource_url + newMaterials.get(i).getMaterial_pic());
                    }
                    DownloadStorageUtils.updateMaterialStates(context, newMaterials);
                    // materials keeps every loaded item, while the adapter is given only this
                    // page's items.
                    materials.addAll(newMaterials);
                    adapter.setMaterials(newMaterials, true);
                    materialList.setPullLoadMoreCompleted();
                    break;
                // Request failed
                case 2:
                    dismissProgress();
                    // The empty layout needs both conditions: no response ever stored and an empty
                    // adapter. The toast is shown on every failure.
                    if ((resultJson == null ||
                            resultJson.equals("")) &&
                            (adapter == null || adapter.getItemCount() == 0)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                    break;
                // Download progress
                case 5:
                    int id = msg.getData().getInt("materialID");
                    // "process" is the download progress divided by 10 in updateProcess. Values
                    // above 100 are capped and 0 is ignored. For example, a progress of 550
                    // arrives as 55.
                    int index = msg.getData().getInt("process");
                    if (index > 100) {
                        index = 100;
                    }
                    if (materialList == null || index == 0) {
                        break;
                    }
                    // Rows are found by tag, so only rows that are currently on screen get
                    // updated.
                    ProgressPieView progressPieView = (ProgressPieView)materialList.findViewWithTag("process" + id);
                    if (progressPieView != null) {
                        progressPieView.setProgress(index);
                    }
                    break;

                // Download failed
                case 3:
                    SiteInfoBean bean = (SiteInfoBean) msg.getData().getSerializable("item");
                    if (bean == null) {
                        // A missing bean ends handling without refreshing anything.
                        return false;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    String materialID = bean.materialID;
                    if (materialList != null) {
                        ImageView ivPlay = (ImageView)materialList.findViewWithTag("play" + materialID);
                        if (null != ivPlay) {
                            if (status == 0) {
                                ivPlay.setImageResource(R.drawable.ic_store_finish);
                            } else {
                                ivPlay.setImageResource(R.drawable.ic_store_add);
                            }
                        }
                    }
                    // Fails when free space is less than the bytes still to fetch. For example,
                    // with a fileSize of 10 MB and a downloadLength of 4 MB, 6 MB must be free.
                    if (DownloadStorageUtils.getAvailableExternalSize() < (bean.fileSize - bean.downloadLength)) {
                        ToastUtil.showToast(R.string.download_sd_full_fail, -1, 0);
                        return false;
                    }
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtil.showToast(R.string.network_bad, -1, 0);
                    }
                    break;
                // Download finished
                case 4:
                    int materialId = msg.getData().getInt("materialID");
                    if (materialList != null) {
                        // The icon is chosen by status, as in message 3.
                        ImageView ivAdd = (ImageView)materialList.findViewWithTag("play" + materialId);
                        if (null != ivAdd) {
                            if (status == 0) {
                                ivAdd.setImageResource(R.drawable.ic_store_finish);
                            } else {
                                ivAdd.setImageResource(R.drawable.ic_store_add);
                            }
                        }
                    } else {
                        Logger.logError("MaterialThemeFragment", "gv_album_list为空");
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger.logError("MaterialThemeFragment", "albumGridViewAdapter为空");
                    }
                    break;
            }
            return false;
        }
    });

    private void dismissProgress() {
        // Dismisses only a dialog that is showing, and only while the activity exists, is not
        // finishing and is not destroyed.
        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing() && !VideoEditorApplication.isDestroyedActivity(activity)) {
            progressDialog.dismiss();
        }
    }

    /**
     * Pull-down and load-more both start a request and also schedule refreshDelayed.
     */
    class RefreshListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            refreshData();
            refreshDelayed();
        }

        @Override
        public void onLoadMore() {
            loadNextPage();
            refreshDelayed();
        }
    }

    private void refreshDelayed() {
        // After 1000 ms it refreshes the rows and stops the pull indicator, whether or not a
        // response has arrived. The Handler uses the looper of the thread that calls this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                materialList.setPullLoadMoreCompleted();
            }
        },1000);
    }

    /**
     * requestType 1 sends the response to message 11 and keeps it out of the cache. The request
     * starts at the nextStartId of the last response.
     */
    public void loadNextPage() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            pageIndex++;
            materialList.setPullRefreshEnable(true);
            requestType = 1;
            requestMaterials();
        } else {
            ToastUtil.showToast(R.string.network_bad, -1, 0);
            materialList.setPullLoadMoreCompleted();
        }
    }

    /**
     * Same reset as the reload button, but without the progress dialog.
     */
    public void refreshData() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            pageIndex = 1;
            nextStartId = 0;
            requestType = 0;
            requestMaterials();
        } else {
            if (materialList != null) {
                materialList.setPullLoadMoreCompleted();
            }
            ToastUtil.showToast(R.string.network_bad, -1, 0);
        }
    }

    @Override
    public synchronized void updateProcess(Exception e, String result, Object object) {
        Logger.logError("MaterialThemeFragment", "updateProcess(Exception e, String msg,Object object)");
        Logger.logError("MaterialThemeFragment", "msg为" + result);
        SiteInfoBean bean = (SiteInfoBean) object;
        if (bean == null) {
            return;
        }
        Logger.logError("MaterialThemeFragment", "bean.materialID为" + bean.materialID);
        Logger.logError("MaterialThemeFragment", "bean.state为" + bean.state);
        bean.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", result);
        bundle.putSerializable("item", bean);
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 3;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void updateProcess(Object object) {
        SiteInfoBean bean = (SiteInfoBean)object;
        if (bean == null) {
            return;
        }
        // The progress is divided by 10 before it is posted. materialID must parse as an integer,
        // or Integer.parseInt throws.
        int num = bean.getProgress()/10;
        Message msg = messageHandler.obtainMessage();
        msg.getData().putInt("materialID", Integer.parseInt(bean.materialID));
        msg.getData().putInt("process", num);
        msg.what = 5;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void updateFinish(Object object) {
        Logger.logError("MaterialThemeFragment", "updateFinish");
        SiteInfoBean bean = (SiteInfoBean) object;
        Logger.logError("MaterialThemeFragment", "materialID" + bean.materialID);
        Logger.logError("MaterialThemeFragment", "bean.sFileName" + bean.sFileName);
        Logger.logError("MaterialThemeFragment", "bean.sFilePath" + bean.sFilePath);
        Logger.logError("MaterialThemeFragment", "bean.materialOldVerCode" + bean.materialOldVerCode);
        Logger.logError("MaterialThemeFragment", "bean.materialVerCode" + bean.materialVerCode);
        Logger.logError("MaterialThemeFragment", "bean.fileSize" + bean.fileSize);
        Logger.logError("MaterialThemeFragment", "filePath" + bean.sFilePath + File.separator + bean.sFileName);

        String sFileName = bean.sFileName;
        String sFilePath = bean.sFilePath;
        String strFilePath = sFilePath + File.separator + sFileName;
        String strFileSizePath = strFilePath + ".size";
        Logger.logError("MaterialThemeFragment", "filePath" + strFilePath);
        Logger.logError("MaterialThemeFragment", "zipPath" + sFilePath);
        Logger.logError("MaterialThemeFragment", "zipName" + sFileName);
        Logger.logError("MaterialThemeFragment", "解压完成状态");
        bean.downloadLength = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(bean.materialID));
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 4;
        messageHandler.sendMessage(message);
    }
}
