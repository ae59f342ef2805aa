/*
 * Shows a two-column staggered grid of Material records read from the downloader database, loading
 * them once the fragment first becomes visible to the user. setUserVisibleHint starts
 * loadMaterials, whose callback runs on a worker thread and posts back through handler, so the
 * adapter and empty view are only touched on the main thread. The dataLoaded flag stops repeat
 * queries and is cleared in onDestroyView, so a recreated view loads again. EventBus registration
 * follows the view's lifetime, and IndexedObject events with index 43 re-check whether the empty
 * view should show.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.contract.EventListener;
import com.obsavel.collagemaker.contract.EventMessage;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.ui.adapter.MaterialThemeAdapter;
import com.obsavel.collagemaker.util.GridSpacingDecoration;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.loader.ImageQueryListener;
import com.obsavel.collagemaker.widget.CustomProgressWheelDialog;
import com.obsavel.collagemaker.widget.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 素材设置界面
 */
@SuppressLint("ValidFragment")
public class MaterialSettingFragment2 extends Fragment implements AdapterView.OnItemClickListener, EventListener {
    /**
     * Replaced by the query result on success and then handed to the adapter.
     */
    ArrayList<Material> materialList = new ArrayList<>();
    private MaterialThemeAdapter adapter;
    private PullLoadMoreRecyclerView listView;
    private Context context;
    private CustomProgressWheelDialog progressDialog = null;
    /**
     * Bound to the looper of the thread that builds the fragment; the query callbacks post their
     * view updates here from the worker thread. It handles no message types.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    private RelativeLayout emptyView;
    private int index;
    /**
     * Set true just before a query starts, so later visibility hints don't query again; cleared
     * when the view is destroyed.
     */
    private boolean dataLoaded;
    private Activity activity;

    /**
     * No-argument constructor for framework re-creation; context and activity are then filled in
     * by onAttach, with further fallbacks in onCreateView.
     */
    public MaterialSettingFragment2() {

    }

    /**
     * The context must be an Activity, since it is cast to one here.
     */
    public MaterialSettingFragment2(Context context) {
        this.context = context;
        activity = (Activity) context;
        dataLoaded = false;
    }

    /**
     * Runs the setting query for 19 on a new thread and calls the callback on that same thread:
     * onSuccess with the list, or onFailed with "error" when the query returns null. Each call
     * starts a separate thread.
     */
    private void loadMaterials(ImageQueryListener.ImageQueryCallback callback) {
        new Thread(() -> {
            List<Material> dbMaterials = VideoEditorApplication
                    .getInstance().getDownloader().database.queryMaterialSetting(19);

            if (dbMaterials != null) {
                callback.onSuccess(dbMaterials);
            } else {
                callback.onFailed("error");
            }

        }).start();
    }


    /**
     * Builds the grid, adapter, pull listener, empty view and progress dialog; it must run before
     * any query result is posted, since those results use adapter and emptyView.
     */
    public void initViews(View rootView) {
        // set recyclerview
        listView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.listview_material_setting);
        listView.setStaggeredGridLayout(2);
        //add decoration
        listView.addItemDecoration(new GridSpacingDecoration());
        adapter = new MaterialThemeAdapter(context, false, 19, 1, 0);
        listView.setAdapter(adapter);

        listView.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
        listView.setOnPullLoadMoreListener(new PullLoadListener());
        listView.setHasMore(false);

        emptyView = rootView.findViewById(R.id.rl_nodata_material_setting);


        // Can be cancelled with the back key but not by touches outside; the result handlers
        // dismiss it when it is showing.
        progressDialog = CustomProgressWheelDialog.createDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onEvent(EventMessage event) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.logInfo("MaterialStickerFragment", index + "===>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logInfo("MaterialStickerFragment", "MaterialStickerFragment" + index + "===>onActivityResult: requestCode:" + requestCode + "  resultCode:" + resultCode);
    }

    @Override
    public void onAttach(Context context) {
        // Replaces any context given to the constructor with the attaching one; it is cast to
        // Activity, so the host must be an Activity.
        this.context = context;
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("MaterialStickerFragment", index + "===>onCreateView");
        // Fallback order when neither the constructor nor onAttach supplied a context: the host
        // activity, then the application instance.
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        View rootView = inflater.inflate(R.layout.fragment_material_template_pip_setting, container, false);

        initViews(rootView);

        // Registered after initViews, so an event can't reach onMessageEvent before emptyView
        // exists; paired with the unregister in onDestroyView, since EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("MaterialStickerFragment", index + "===>onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Logger.logInfo("MaterialStickerFragment", index + "===>onDestroyView");
        // Cleared so that, once the view is created again, the next visible hint reloads the list
        // into the new adapter.
        dataLoaded = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logInfo("MaterialStickerFragment", index + "===>onDetach");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Delivered on the main thread. Only index 43 is acted on, showing or hiding the empty view
     * from the adapter's current item count; any other index is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject event) {
        if (event.getIndex() == 43) {
            if (adapter != null && adapter.getItemCount() != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialStickerFragment", index + "===>setUserVisibleHint=" + isVisibleToUser);
        // Loads only when the fragment is becoming visible, has not loaded yet and has a context.
        // dataLoaded is set first, and the method returns before querying when neither activity
        // nor getActivity() is available.
        if (isVisibleToUser) {
            if (!dataLoaded) {
                if (context != null) {
                    dataLoaded = true;
                    if (activity == null) {
                        if (getActivity() == null) {
                            return;
                        } else {
                            activity = getActivity();
                        }
                    }
                    loadMaterials(new ImageQueryListener.ImageQueryCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The callback arrives on the loader thread, so the view work is
                            // posted to handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null && !((Activity) context).isFinishing()) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    materialList = (ArrayList<Material>) data;
                                    if (materialList != null && adapter != null) {
                                        adapter.setMaterials(materialList, true);
                                    }
                                    // An empty result leaves the adapter with zero items, so the
                                    // empty view is shown.
                                    if (adapter != null && adapter.getItemCount() != 0) {
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(String error) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null && !((Activity) context).isFinishing()) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    // A failed query leaves whatever the adapter already holds;
                                    // the empty view shows only if it has no items.
                                    if (adapter != null && adapter.getItemCount() != 0) {
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    ToastUtil.showToast(error, -1, 1);
                                }
                            });
                        }
                    });
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Completes both refresh and load-more gestures right away without fetching anything.
     */
    class PullLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            listView.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore() {
            listView.setPullLoadMoreCompleted();
        }
    }
}
