/*
 * Shows sticker materials in a two-column staggered grid and fills it once, the first time the
 * fragment becomes visible to the user. setUserVisibleHint starts a worker thread that queries the
 * downloader database. The result is posted through handler to the thread that constructed the
 * fragment, where the progress dialog is dismissed, the adapter is filled and the empty-state
 * layout is toggled. The EventBus registration spans onCreateView to onDestroyView, and an
 * IndexedObject with index 44 re-checks the empty state. loadRequested keeps one load per view
 * lifetime and is cleared when the view is destroyed.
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
 * Suppressed because the fragment also has a constructor that takes arguments, which the framework
 * cannot use when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class MaterialStickerFragment extends androidx.fragment.app.Fragment implements AdapterView.OnItemClickListener,
        EventListener
{
    private PullLoadMoreRecyclerView materialList;
    private RelativeLayout noDataLayout;
    private Context context;
    private Activity activity;
    private CustomProgressWheelDialog progressDialog = null;
    private int fragmentIndex;
    ArrayList<Material> materials = new ArrayList<>();


     /**
      * Built with the no-argument Handler constructor, so it binds to the looper of the thread
      * that creates the fragment. Runnables passed to post run there directly and never reach
      * handleMessage.
      */
     Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
        }
    };

    private MaterialThemeAdapter materialAdapter;

    /**
     * Set when a load starts, so repeated visible hints don't start more queries. Cleared in
     * onDestroyView so a recreated view with a new adapter loads again.
     */
    private boolean loadRequested;

    /**
     * Used when the framework recreates the fragment. context and activity then come from onAttach
     * instead.
     */
    public MaterialStickerFragment() {
    }

    /**
     * The cast requires the context passed in to be an Activity.
     */
    public MaterialStickerFragment(Context context) {
        this.context = context;
        activity = (Activity) context;
        loadRequested = false;
    }

    /**
     * Runs the query on a new thread and calls the callback on that same worker thread. Callers
     * must hop back to the UI thread before touching views.
     */
    private void loadMaterials(final ImageQueryListener.ImageQueryCallback callback)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final List<Material> data = VideoEditorApplication.getInstance().getDownloader().database.queryMaterialSetting(20);
                // A null result is the only failure case and is reported as "error". An empty list
                // still goes to onSuccess.
                if (data != null)
                {
                    callback.onSuccess(data);
                }
                else
                {
                    callback.onFailed("error");
                }
            }
        }).start();
    }


    public void initView(View rootView)
    {
        materialList = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.listview_material_setting);
        // Two columns.
        materialList.setStaggeredGridLayout(2);
        materialList.addItemDecoration(new GridSpacingDecoration());
        materialAdapter = new MaterialThemeAdapter(context,false,20, 1,0);
        materialList.setAdapter(materialAdapter);
        materialList.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
        materialList.setOnPullLoadMoreListener(new PullLoadListener());
        // Paging is off, and the pull listener below only ends the indicator.
        materialList.setHasMore(false);

        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nodata_material_setting);
        progressDialog = CustomProgressWheelDialog.createDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public void onEvent(EventMessage event)
    {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Logger.logInfo("MaterialStickerFragment", fragmentIndex + "===>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.logInfo("MaterialStickerFragment", "MaterialStickerFragment" + fragmentIndex + "===>onActivityResult: requestCode:" + requestCode + "  resultCode:" + resultCode);
    }

    @Override
    public void onAttach(android.content.Context context)
    {
        // Replaces any context given to the constructor with the one actually attached. This keeps
        // a recreated instance working.
        this.context = context;
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.logInfo("MaterialStickerFragment", fragmentIndex + "===>onCreateView");
        // Fall back to the activity, then the application, when no context was attached
        if (context == null)
        {
            context = getActivity();
        }
        if (context == null)
        {
            context = VideoEditorApplication.getInstance();
        }

        View rootView = inflater.inflate(R.layout.fragment_material_template_pip_setting, container, false);
        initView(rootView);
        // Registered after initView so that noDataLayout already exists when onMessageEvent runs.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.logInfo("MaterialStickerFragment", fragmentIndex + "===>onDestroy");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Pairs with the register call in onCreateView. Without it the bus would keep a reference
        // to a fragment whose view is gone.
        EventBus.getDefault().unregister(this);
        Logger.logInfo("MaterialStickerFragment", fragmentIndex + "===>onDestroyView");
        loadRequested = false;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        Logger.logInfo("MaterialStickerFragment", fragmentIndex + "===>onDetach");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject indexedObject) {
        // Only events carrying index 44 are handled. They re-evaluate the empty view from the
        // adapter's current item count.
        if (indexedObject.getIndex() == 44)
        {
            if (materialAdapter != null && materialAdapter.getItemCount() != 0)
            {
                noDataLayout.setVisibility(View.GONE);
            }
            else
            {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        Logger.logInfo("MaterialStickerFragment", fragmentIndex + "===>setUserVisibleHint=" + isVisibleToUser);
        // A hint that arrives before any context is known does nothing and leaves loadRequested
        // false, so a later visible hint can still start the load.
        if (isVisibleToUser && !loadRequested && context != null)
        {
            // Set before the activity check. If no activity is available yet, the method returns
            // with the flag still true, and no load happens until onDestroyView clears it.
            loadRequested = true;
            if (activity == null)
            {
                if (getActivity() == null)
                {
                    return;
                }
                activity = getActivity();
            }
            loadMaterials(new ImageQueryListener.ImageQueryCallback()
            {
                @Override
                public void onSuccess(final Object data)
                {
                    // onSuccess is called on the worker thread, so all view work is posted to
                    // handler.
                    handler.post(new Runnable(){

                        @Override
                        public void run() {
                            // The dialog is dismissed only while the context's activity is not
                            // finishing.
                            if (context != null && !((Activity) context).isFinishing())
                            {
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                            materials =(ArrayList<Material>)data;
                            // The adapter is filled only when both the list and the adapter exist.
                            if(materials!=null&&materialAdapter!=null)
                            {
                                materialAdapter.setMaterials(materials,true);
                            }
                            // The check uses the adapter's count after the update. An empty
                            // result, such as a list of size 0, shows noDataLayout.
                            if (materialAdapter != null && materialAdapter.getItemCount() != 0)
                            {
                                noDataLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }

                @Override
                public void onFailed(final String message)
                {
                    handler.post(new Runnable(){

                        @Override
                        public void run() {
                            if (context != null && !((Activity) context).isFinishing())
                            {
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                            // On failure the adapter is left as it was. Items from an earlier load
                            // keep the empty view hidden.
                            if (materialAdapter != null && materialAdapter.getItemCount() != 0)
                            {
                                noDataLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            // The message shown is the text passed to onFailed by loadMaterials.
                            ToastUtil.showToast(message, -1, 1);
                        }
                    });


                }
            });
        }
        // Runs after the load logic in every case except the early return when no activity is
        // available.
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Both callbacks just stop the pull indicator right away and load no data.
     */
    class PullLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            materialList.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore() {
            materialList.setPullLoadMoreCompleted();
        }
    }
}
