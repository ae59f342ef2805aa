/*
 * Shows a two-column staggered grid of material entries read from the downloader's database.
 * Loading waits until the fragment first becomes visible through setUserVisibleHint. A background
 * thread runs the query, and its callback posts to the handler, which fills the adapter and
 * toggles the no-data layout. EventBus registration lasts from onCreateView to onDestroyView, and
 * during that time an IndexedObject with index 45 re-checks the empty state. hasLoaded, cleared in
 * onDestroyView, keeps the query to once per view lifetime.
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


import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.contract.EventListener;
import com.obsavel.collagemaker.contract.EventMessage;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.ui.adapter.MaterialThemeAdapter;
import com.obsavel.collagemaker.util.GridSpacingDecoration;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.loader.ImageQueryListener;
import com.obsavel.collagemaker.widget.CustomProgressWheelDialog;
import com.obsavel.collagemaker.widget.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class MaterialSettingFragment extends androidx.fragment.app.Fragment implements AdapterView.OnItemClickListener, EventListener {

    /**
     * Shown when the adapter has no items, after a load succeeds or fails, or when an index-45
     * event arrives.
     */
    private RelativeLayout noDataLayout;
    private PullLoadMoreRecyclerView recyclerView;
    private Context context;
    private Activity activity;
    /**
     * Set before the query thread starts, so a failed query is not retried until onDestroyView
     * clears the flag.
     */
    private boolean hasLoaded;
    /**
     * Created in initViews; the load callbacks dismiss it only if it is showing.
     */
    private CustomProgressWheelDialog progressDialog = null;
    private MaterialThemeAdapter adapter;
    /**
     * Replaced by the list that onSuccess delivers.
     */
    ArrayList<Material> materialList = new ArrayList<>();
    /**
     * Only read in log messages; no shown code assigns it, so it stays 0.
     */
    private int index;

    public MaterialSettingFragment() {
    }

    /**
     * Stores the given context as both context and activity; the cast throws ClassCastException if
     * the context is not an Activity.
     */
    public MaterialSettingFragment(Context contexts) {
        context = contexts;
        activity = (Activity) contexts;
        hasLoaded = false;
    }

    /**
     * 在后台线程查询素材数据
     */
    private void loadMaterials(final ImageQueryListener.ImageQueryCallback callback) {
        // The query runs on a new thread, so the callback methods are invoked off the main thread
        // and must post to the handler before touching views. A null result becomes onFailed with
        // the text "error", while an empty list still counts as success.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Material> all = VideoEditorApplication.getInstance().getDownloader().database.queryMaterialSetting(1);
                if (all != null) {
                    callback.onSuccess(all);
                } else {
                    callback.onFailed("error");
                }

            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Neither pulling to refresh nor loading more fetches anything; both only end the pull
     * indicator.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            recyclerView.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore() {
            recyclerView.setPullLoadMoreCompleted();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * load callbacks post their view updates here so they run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Must finish before any load result or event arrives, because those paths read adapter and
     * noDataLayout; onCreateView calls it before registering with EventBus.
     */
    public void initViews(View rootView) {
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.listview_material_setting);
        recyclerView.setStaggeredGridLayout(2);
        recyclerView.addItemDecoration(new GridSpacingDecoration());

        // The adapter starts empty, and setMaterials in the success callback fills it.
        adapter = new MaterialThemeAdapter(context, false, 1, 1, 0);
        recyclerView.setAdapter(adapter);
        recyclerView.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        // No further pages exist, so load-more adds nothing beyond the first list.
        recyclerView.setHasMore(false);

        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nodata_material_setting);

        // 等待Dialog
        progressDialog = CustomProgressWheelDialog.createDialog(context);
        // The back button can dismiss the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onEvent(EventMessage msg) {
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
        // Replaces any context given to the constructor with the attached one; the same Activity
        // cast rule applies.
        this.context = context;
        activity = (Activity) context;
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("MaterialStickerFragment", index + "===>onCreateView");
        // Falls back to the host activity, then to the application object, so initViews never
        // receives a null context.
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }

        View rootView = inflater.inflate(R.layout.fragment_material_template_pip_setting, container, false);

        initViews(rootView);
        // Registered after initViews, so an event handler always finds noDataLayout assigned.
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
        // Pairs with the register call in onCreateView. Clearing hasLoaded lets the next visible
        // hint load into the new view.
        EventBus.getDefault().unregister(this);
        Logger.logInfo("MaterialStickerFragment", index + "===>onDestroyView");
        hasLoaded = false;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logInfo("MaterialStickerFragment", index + "===>onDetach");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject obj) {
        // Only index 45 is handled, and it recomputes the empty view from the adapter's current
        // item count; any other index is ignored.
        switch (obj.getIndex()) {
            case 45:
                if (adapter == null || adapter.getItemCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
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

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialStickerFragment", index + "===>setUserVisibleHint=" + isVisibleToUser);

        // Starts a load only when the fragment is visible, no load has started, and a context
        // exists; otherwise the method just forwards the hint.
        if (isVisibleToUser && !hasLoaded && context != null) {

            /**
             * 标志已开始加载数据
             */
            hasLoaded = true;
            // With no activity available, the method returns here with hasLoaded already true and
            // without calling super.setUserVisibleHint.
            if (activity == null) {
                if (getActivity() == null) {
                    return;
                }
                activity = getActivity();
            }
            loadMaterials(new ImageQueryListener.ImageQueryCallback() {
                @Override
                public void onSuccess(final Object data) {
                    // Posting moves the adapter and view updates onto the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed only when the context's Activity is not
                            // finishing and the dialog is showing.
                            if (context != null && !((Activity) context).isFinishing()
                                    && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Replaces the field with the delivered list before it is handed to
                            // the adapter.
                            materialList = (ArrayList<Material>) data;
                            if (materialList != null && adapter != null) {
                                adapter.setMaterials(materialList, true);
                            }

                            // For example, a query that returns zero materials leaves the item
                            // count at 0, so the no-data layout becomes visible.
                            if (adapter == null || adapter.getItemCount() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(final String message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null && !((Activity) context).isFinishing()
                                    && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // A failure keeps whatever the adapter already holds, and the empty
                            // view depends only on that count.
                            if (adapter == null || adapter.getItemCount() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                            }
                            // Shows the failure text, which is "error" when it comes from
                            // loadMaterials.
                            ToastUtil.showToast(message, -1, 1);
                        }
                    });
                }
            });
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
