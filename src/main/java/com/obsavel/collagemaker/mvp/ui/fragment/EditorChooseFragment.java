/*
 * Shows a list of media images in a ListView, filled either from the static
 * MainActivity.cachedImageList or from a MediaQuery run on a worker thread. Arguments are read in
 * onAttach, then onCreateView binds the list and calls initData. setUserVisibleHint calls initData
 * again when the page becomes visible, but only if the view exists and dataLoaded is false. Worker
 * threads post their results through handler back to the adapter. Item clicks go out on EventBus
 * with the clicked position, and a footer row opens the system content picker.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.contract.EventBus;
import com.obsavel.collagemaker.contract.EventListener;
import com.obsavel.collagemaker.contract.EventMessage;
import com.obsavel.collagemaker.mvp.model.bean.ImageDetailInfo;
import com.obsavel.collagemaker.mvp.model.bean.ImageInfo;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.adapter.ImageInfoAdapter;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.loader.ImageQueryListener;
import com.obsavel.collagemaker.util.loader.MediaQuery;
import com.obsavel.collagemaker.widget.CustomProgressWheelDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditorChooseFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ImageInfoAdapter adapter;
    private ListView listView;
    private EditorChooseActivityTab activity;
    private CustomProgressWheelDialog progressDialog;

    private ChooseEventListener listener = new ChooseEventListener();
    /**
     * When true, resetSelection leaves the cached list exactly as it is.
     */
    private boolean isRecordResult;
    /**
     * Holds either the query result or the cached list itself. It is written on worker threads and
     * read on the main thread.
     */
    List<ImageInfo> imageList;
    /**
     * Only the value "image" fills or reuses MainActivity.cachedImageList.
     */
    private String loadType = "image";
    private int filterType = 1;

    private String bottomShow = "false";
    private String editorType = "editor_all";
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. Results
     * posted through it run there.
     */
    private Handler handler = new Handler();
    private com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().resetViewBeforeLoading(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(false).cacheInMemory(false).build();


    /**
     * Set by initData and cleared by readArguments and onDestroyView. It decides whether
     * setUserVisibleHint reloads.
     */
    private boolean dataLoaded ;

    private ViewGroup footerView;

    /**
     * The bundle keys must match the ones readArguments reads back.
     */
    public static EditorChooseFragment newInstance(String loadType, int type, String editorType, String bottomShow, Boolean isRecordResult) {
        EditorChooseFragment listFragment = new EditorChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("load_type", loadType);
        bundle.putInt("filterType", type);
        bundle.putString("editor_type", editorType);
        bundle.putString("bottom_show", bottomShow);
        bundle.putBoolean("isRecordResult", isRecordResult);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    // items with more tags come first
    private void sortByTagCount(int type, List<ImageInfo> imageInfoList) {
        Collections.sort(imageInfoList, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareTags((ImageInfo) o1, (ImageInfo) o2);
            }

            public int compareTags(ImageInfo o1, ImageInfo o2) {
                // Nulls and null tag lists sort after everything else, and two such items compare
                // equal.
                if ((o1 == null || o1.tag == null) && (o2 == null || o2.tag == null)) {
                    return 0;
                }
                if (o2 == null || o2.tag == null) {
                    return -1;
                }
                if (o1 == null || o1.tag == null) {
                    return 1;
                }
                // Compares o2 against o1, so the order is descending. Tag counts 3, null, 5 come
                // out as 5, 3, null. Collections.sort is stable, so equal counts keep the order
                // the query gave them.
                return Integer.valueOf(o2.tag.size()).compareTo(Integer.valueOf(o1.tag.size()));
            }
        });
    }

    /**
     * The host must be an EditorChooseActivityTab or the cast throws. Clearing dataLoaded lets a
     * re-attached fragment load again.
     */
    private void readArguments(Activity activity) {
        this.activity = (EditorChooseActivityTab) activity;
        if (getArguments() != null) {
            this.loadType = getArguments().getString("load_type");
            this.filterType = getArguments().getInt("filterType");
            this.editorType = getArguments().getString("editor_type");
            this.bottomShow = getArguments().getString("bottom_show");
            this.isRecordResult = getArguments().getBoolean("isRecordResult");
        }
        dataLoaded = false;
    }

    private void prepareViews() {

    }

    private void releaseResources() {

    }

    private class ChooseEventListener implements EventListener {
        @Override
        public void onEvent(EventMessage message) {
            message.getId();
        }
    }

    /**
     * Hides the footer and shows the host's loading state until the query answers. Both callbacks
     * arrive on the query thread, so every view change is posted through handler.
     */
    private void loadImages(final String loadType, final int filterType) {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        activity.showLoading();
        queryImages(filterType, new ImageQueryListener.ImageQueryCallback() {
            @Override
            public void onSuccess(Object list) {
                imageList = (List) list;
                if (loadType.equals("image")) {
                    // The cache gets a fresh ArrayList copy of the results, so later changes to
                    // the cache do not change imageList.
                    MainActivity.cachedImageList = new ArrayList<ImageInfo>();
                    MainActivity.cachedImageList.addAll(imageList);
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (footerView != null) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        adapter.setItems(imageList);
                        activity.hideLoading();
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
                Logger.logWarn("EditorChooseFragment", " loadExtractClipDate 查询出错！");

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        activity.hideLoading();
                    }
                });

            }
        });
    }

    /**
     * On a worker thread, and unless isRecordResult is set, it drops TYPE_NULL entries whose
     * adType is 1 and sets every positive tag selectCount back to 0. It then posts the list to the
     * adapter.
     */
    private void resetSelection() {
        new Thread() {
            @Override
            public void run() {

                if (!isRecordResult) {
                    // Walking from the end keeps the remaining indexes valid after a removal.
                    for (int i = imageList.size() - 1; i >= 0; i--) {
                        ImageInfo info = imageList.get(i);
                        if (info.type == ImageInfo.TYPE_NULL) {
                            if (info.adType == 1) {
                                imageList.remove(info);
                            }
                        } else {
                            for (ImageDetailInfo item : info.tag) {
                                if (item.selectCount > 0) {
                                    item.selectCount = 0;
                                }
                            }
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(imageList);
                    }
                });
            }
        }.start();
    }

    private void addFooter() {
        // The footer holds a manual-search row and a spacer under the list.
        footerView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.choose_tail_layout, null);
        footerView.findViewById(R.id.ln_choose_manual_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                if (activity == null) {
                    activity = (EditorChooseActivityTab) getActivity();
                }
                openImagePicker();
            }
        });

        View spaceView = footerView.findViewById(R.id.ln_choose_space);
        // The spacer is 590/1920 of the screen height, with integer division. A height of 1920
        // gives 590, and 1280 gives 393.
        int temp = VideoEditorApplication.HEIGHT * 590 / 1920;
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, temp));

        // This runs before initData calls setAdapter, which older ListView versions require for
        // footers.
        listView.addFooterView(footerView);

    }


    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The request goes through the activity, so the result arrives in the activity's
        // onActivityResult, not in this fragment.
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Builds the footer and the adapter, then picks a data source. The cache is reused only if
     * lastLoadType is not empty, loadType is "image" and the cache has at least one item. In every
     * other case a fresh query runs.
     */
    public void initData() {
        Logger.logInfo("EditorChooseFragment", filterType + "initData");
        addFooter();
        adapter = new ImageInfoAdapter(activity);
        listView.setAdapter(adapter);

        if (!MainActivity.lastLoadType.isEmpty() && loadType.equals("image") && MainActivity.cachedImageList != null && MainActivity.cachedImageList.size() > 0) {
            MainActivity.lastLoadType = "image";
            // imageList now aliases the cache, so removals made in resetSelection also shrink
            // MainActivity.cachedImageList.
            imageList = MainActivity.cachedImageList;
            resetSelection();
        } else {
            loadImages(loadType, filterType);
        }

        // This is set as soon as loading starts, not when the data arrives, so a visibility change
        // meanwhile does not start a second load.
        dataLoaded=true;
    }

    /**
     * Runs the query and sort on a new thread, so callbacks arrive off the main thread. A null
     * list makes the sort throw, and any exception ends in onFailed("ERROR").
     */
    public void queryImages(final int filterType, final ImageQueryListener.ImageQueryCallback onImageQueryCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime=System.currentTimeMillis();
                    List<ImageInfo> imageInfoList = MediaQuery.listMedia(activity, filterType);
                    // The two time logs measure the query and the sort separately.
                    Logger.logInfo("EditorChooseFragment", "query start time==" + (System.currentTimeMillis() - startTime) );
                    startTime=System.currentTimeMillis();
                    int sort=EvaluateTipsHelper.getSortType(activity);
                    sortByTagCount(sort, imageInfoList);
                    Logger.logInfo("EditorChooseFragment", "sort first ==" + (System.currentTimeMillis() - startTime));
                    if (imageInfoList != null) {
                        onImageQueryCallback.onSuccess(imageInfoList);
                    } else {
                        onImageQueryCallback.onFailed("ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onImageQueryCallback.onFailed("ERROR");
                }

            }
        }).start();
    }

    public void bindListView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.editor_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The version check leaves reading arguments to onAttach(Context) on API 23 and above.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            Logger.logInfo("EditorChooseFragment", filterType + "onAttach activity");
            readArguments(activity);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.logInfo("EditorChooseFragment", filterType + "onAttach context");
        // A host that is not an Activity throws a ClassCastException here.
        readArguments((Activity) context);
    }

    private boolean viewReady = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("EditorChooseFragment", filterType + "onCreateView");
         prepareViews();
        progressDialog = CustomProgressWheelDialog.createDialog(activity);
        View rootView = inflater.inflate(R.layout.fragment_editor_choose, container, false);
        bindListView(rootView);
        // Tells setUserVisibleHint that listView exists, because that hint can arrive before
        // onCreateView.
        viewReady = true;
        if (activity==null){
            activity = (EditorChooseActivityTab) this.getActivity();
        }
        // Every new view gets a fresh footer and adapter and loads its data again.
        initData();

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        if (this.adapter != null) {
            this.adapter.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next visible hint or onCreateView load again.
        dataLoaded=false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logInfo("EditorChooseFragment", filterType + "onDetach");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        Logger.logInfo("EditorChooseFragment", filterType + "===>setUserVisibleHint=" + isVisibleToUser);
        if (isVisibleToUser) {
            // Both checks are needed: the view must exist before initData touches listView, and
            // dataLoaded stops a second load.
            if (!dataLoaded && viewReady ) {
                initData();
            }
        } else {
            boolean loadDataCache = dataLoaded;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.editor_list) {
            // Positions at or past the list size belong to the footer. With 10 images the footer
            // is position 10, and a click on it is ignored here.
            if (position < imageList.size()) {
                EventBus.getInstance().publish(30, position);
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

}
