/*
 * Builds a horizontal list of filters from three sources and reports taps to an
 * OnFilterSelectedListener with the tapped position and the whole list. The sources are the files
 * in asset folder "Filter", the materials the downloader database returns for
 * queryMaterialByNumber(18, 1), and a JSON array from EvaluateTipsHelper.getFilerList. The
 * fragment makes itself the application's download listener when it is marked visible, and again
 * on resume while it stays marked visible. Download callbacks never touch views; they pack ids,
 * progress or errors into Messages for handler, which hides or updates tagged row views and shows
 * toasts. adapter and filterItems stay null until onViewCreated builds them.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.adapter.FilterAdapter;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanelFilterFragment extends Fragment implements DownloadCallback {


    private final String logTag = PanelFilterFragment.class.getSimpleName();

    /**
     * Set by PanelFilterFragment_ViewBinding when ButterKnife.bind runs in onCreateView and nulled
     * by its unbind, so handler checks it for null before use.
     */
    @BindView(R.id.rl_panel_filter)
    RecyclerView rlPanelFilter;

    private String firstArg;
    private String secondArg;
    private FilterAdapter adapter;
    /**
     * Held from onAttach to onDetach; handler's network check reads it, so it is null after
     * detach.
     */
    private Context context;
    private OnFilterSelectedListener filterListener;
    /**
     * The same list instance goes to the adapter and to every onFilterSelected call, so click
     * positions index straight into it.
     */
    private List<SimpleInf> filterItems;
    private int selectedMaterialId = 0;
    /**
     * Mirrors the last setUserVisibleHint value so onResume knows whether to take the download
     * listener back.
     */
    private boolean isVisibleToUser = false;


    public PanelFilterFragment() {
        // Required empty public constructor
    }

    /**
     * Order is assets, then downloaded materials, then online entries not yet downloaded; e.g. 3
     * asset files, downloaded ids 101 and 102, and JSON ids 101 and 103 give ids [0, 1, 2, 101,
     * 102, 103].
     */
    private List<SimpleInf> loadFilterList(View view) {
        AssetManager assetManager = null;
        List<SimpleInf> arrays = new ArrayList<>();
        // If listing the assets throws, the error is logged and the asset entries are skipped, but
        // downloaded and online entries are still added.
        try {
            assetManager = view.getContext().getAssets();
            String[] assets = assetManager.list("Filter");
            List<String> list = Arrays.asList(assets);
            for (int i = 0; i < list.size(); i++) {
                final int k = i;
                SimpleInf inf = new SimpleInf();
                // Asset entries take their index as id and carry the asset file name as
                // material_icon, with no path.
                inf.id = k;
                inf.isDownloadMaterial = false;
                inf.isLock = 0;
                inf.isDown = 0;
                inf.is_pro = 0;
                inf.material_icon = list.get(i);
                arrays.add(inf);
            }
        } catch (Exception e) {
            Logger.logError(logTag, e.toString());
        }

        //已下载的filter
        List<Material> downloadMaterials = VideoEditorApplication.getInstance().getDownloader()
                .database.queryMaterialByNumber(18, 1);

        // Keyed by material id so the online pass can skip filters already downloaded.
        Map<Integer, SimpleInf> downloadMap = new HashMap<>();
        // Collects a Material only for online entries that are not downloaded; it is the list
        // handed to updateMaterialStates.
        ArrayList<Material> downList = new ArrayList<>();
        // A null query result just means no downloaded filters are added.
        if (downloadMaterials != null) {
            for (int i = 0; i < downloadMaterials.size(); i++) {
                Material material = downloadMaterials.get(i);
                SimpleInf inf = new SimpleInf();
                inf.id = material.getId();
                // Downloaded entries point path at the saved files, whereas online entries below
                // put the icon string in path.
                inf.path = material.getSave_path();
                inf.isDownloadMaterial = true;
                inf.isLock = 0;
                inf.isDown = 0;
                inf.is_pro = material.getIs_pro();
                inf.material_icon = material.getMaterial_icon();
                inf.material_name = material.getMaterial_name();
                inf.verCode = material.getVer_code();

                arrays.add(inf);
                downloadMap.put(inf.id, inf);
            }
        }

        //线上所有的过滤器
        String data = EvaluateTipsHelper.getFilerList(getContext());
        // An empty or null string skips the online pass, leaving downList empty.
        if (!TextUtils.isEmpty(data)) {
            // One try covers the whole loop, so a malformed entry stops parsing there; entries
            // added before it stay in the list.
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // An entry without "id" gets id 0.
                    int id = 0;
                    if (jsonObject.has("id")) {
                        id = jsonObject.getInt("id");
                    }
                    // A duplicate of a downloaded id is skipped, so each downloaded filter appears
                    // once.
                    if (!downloadMap.containsKey(id)) {
                        SimpleInf inf = new SimpleInf();
                        inf.id = id;
                        inf.drawable = 0;
                        inf.isDownloadMaterial = true;   //都设置为可下载的滤镜
                        inf.path = jsonObject.has("material_icon") ?
                                jsonObject.getString("material_icon") : "";
                        inf.verCode = jsonObject.has("ver_code") ?
                                jsonObject.getInt("ver_code") : 0;
                        inf.is_pro = jsonObject.has("is_pro") ? jsonObject.getInt("is_pro") : 0;
                        inf.text = jsonObject.has("material_name") ?
                                jsonObject.getString("material_name") : "";
                        inf.setDown_zip_url(jsonObject.has("down_zip_url") ?
                                jsonObject.getString("down_zip_url") : "");

                        // isDown 1 marks online entries that are not yet downloaded; asset and
                        // downloaded entries use 0.
                        inf.isDown = 1;
                        inf.material_icon = jsonObject.has("material_icon") ?
                                jsonObject.getString("material_icon") : "";
                        inf.material_name = jsonObject.has("material_name") ?
                                jsonObject.getString("material_name") : "";
                        // Missing picture_number, icon_w and icon_h default to 1; type 18 matches
                        // the type used in the database query.
                        Material material = new Material();
                        material.setId(inf.id);
                        material.setPicture_number(jsonObject.has("picture_number") ?
                                jsonObject.getInt("picture_number") : 1);
                        material.setMaterial_name(inf.text);
                        material.setMaterial_icon(inf.path);
                        material.setIcon_w(jsonObject.has("icon_w") ?
                                jsonObject.getInt("icon_w") : 1);
                        material.setIcon_h(jsonObject.has("icon_h") ?
                                jsonObject.getInt("icon_h") : 1);
                        material.setMaterial_type(18);
                        material.setIs_pro(inf.is_pro);
                        material.setDown_zip_url(inf.getDown_zip_url());
                        downList.add(material);
                        inf.setMaterial(material);
                        arrays.add(inf);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even when downList is empty, e.g. when the online data is absent.
        DownloadStorageUtils.updateMaterialStates(getContext(), downList);
        return arrays;
    }

    /**
     * May be set before or after the view exists; clicks check it for null, so taps with no
     * listener only move the selection.
     */
    public void setFilterListener(OnFilterSelectedListener filterListener) {
        this.filterListener = filterListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_panel_filter, container, false);
        // Fills rlPanelFilter, which onViewCreated needs, so this must happen before the view is
        // returned.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering only while marked visible keeps a hidden fragment from taking the
        // application's download listener on resume.
        if (isVisibleToUser) {
            VideoEditorApplication.getInstance().setDownloadlistener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asset listing, the database query and JSON parsing all run here on the thread that
        // creates the view.
        filterItems = loadFilterList(view);
        List<String> names = Arrays.asList(view.getContext()
                .getResources().getStringArray(R.array.filter_name_list));
        // The resource array of filter names is passed beside the items.
        adapter = new FilterAdapter(view.getContext(), filterItems, names, false);
        rlPanelFilter.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rlPanelFilter.setHasFixedSize(true);
        rlPanelFilter.setItemAnimator(new DefaultItemAnimator());
        rlPanelFilter.setAdapter(adapter);
        adapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {

                // Selection is updated before the listener is told, and the listener gets the
                // position as an index into filterItems.
                adapter.setSelectedPosition(position);
                if (filterListener != null) {
                    filterListener.onFilterSelected(position, filterItems);
                }
            }
        });
    }

    /**
     * Before onViewCreated the adapter is null and the call does nothing.
     */
    public void setSelectedPosition(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible registers this fragment; becoming hidden only clears the flag and does
        // not unregister it.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            VideoEditorApplication.getInstance().setDownloadlistener(this);
        } else {
            this.isVisibleToUser = false;
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void updateFinish(Object object) {
        SiteInfoBean item = (SiteInfoBean) object;
        item.downloadLength = 0;
        Bundle bundle = new Bundle();
        // materialID is a string; a value that is not a number throws NumberFormatException here,
        // before any message is sent.
        bundle.putInt("materialID", Integer.parseInt(item.materialID));
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        handler.sendMessage(msg);
    }

    @Override
    public void updateProcess(Object object) {
        SiteInfoBean infoBean = (SiteInfoBean) object;
        if (infoBean == null) {
            return;
        }
        // Integer division by 10: a progress of 734 gives 73 and shows as "73%"; values 0 to 9
        // give 0, which handler ignores.
        int process = infoBean.getProgress() / 10;
        Message msg = handler.obtainMessage();
        // getData on a fresh message creates an empty Bundle, so the puts need no setData.
        msg.getData().putInt("materialID", Integer.parseInt(infoBean.materialID));
        msg.getData().putInt("process", process);
        msg.what = 5;
        handler.sendMessage(msg);


    }

    @Override
    public void updateProcess(Exception e, String result, Object object) {
        SiteInfoBean infoBean = (SiteInfoBean) object;
        if (infoBean == null) {
            return;
        }
        // State 6 is set on the bean itself, and the bean travels in the Bundle as a Serializable.
        infoBean.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", result);
        bundle.putSerializable("item", infoBean);
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * 通过handler处理相关UI信息
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    // 下载任务结束后刷新加载任务
                    case 4: {
                        // The id is remembered in selectedMaterialId even when no view is there.
                        int materialID = msg.getData().getInt("materialID");
                        selectedMaterialId = materialID;
                        if (rlPanelFilter == null) {

                        } else {
                            // Rows are found by tag strings built from the id, so only rows
                            // currently in the RecyclerView change; notifyDataSetChanged then
                            // redraws every row.
                            ImageView iv_down = (ImageView) rlPanelFilter.findViewWithTag("iv_down" + materialID);
                            if (iv_down != null && iv_down.getVisibility() != View.INVISIBLE) {
                                iv_down.setVisibility(View.INVISIBLE);
                            }
                            TextView tv_process = (TextView) rlPanelFilter.findViewWithTag("tv_process" + materialID);
                            if (tv_process != null && tv_process.getVisibility() != View.GONE) {
                                tv_process.setVisibility(View.GONE);
                            }
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case 3: {
                        //下载出错：提示SD卡空间不足或网络不佳
                        SiteInfoBean infoBean = (SiteInfoBean) msg.getData().getSerializable("item");
                        if (infoBean == null) {
                            return false;
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Compares free space to the bytes still needed: fileSize 5,000,000 with
                        // 1,000,000 downloaded needs 4,000,000; less free space shows the storage
                        // toast and skips the network check.
                        if (DownloadStorageUtils.getAvailableExternalSize() < (infoBean.fileSize - infoBean.downloadLength)) {
                            ToastUtil.showToast(R.string.download_sd_full_fail, -1, 0);
                            return false;
                        }
                        // context is null after onDetach, and that null is what reaches
                        // isNetworkAvailable.
                        if (!NetworkUtil.isNetworkAvailable(PanelFilterFragment.this.context)) {
                            ToastUtil.showToast(R.string.network_bad, -1, 0);
                        }
                        break;
                    }
                    case 5: {
                        int infoBeanID = msg.getData().getInt("materialID");
                        int process = msg.getData().getInt("process");

                        if (rlPanelFilter == null) {
                            break;
                        }
                        // A process of 0, meaning progress under 10, leaves the row untouched.
                        if (process == 0) {
                            break;
                        }
                        ImageView iv_down = (ImageView) rlPanelFilter.findViewWithTag("iv_down" + infoBeanID);
                        if (iv_down != null && iv_down.getVisibility() != View.INVISIBLE) {
                            iv_down.setVisibility(View.INVISIBLE);
                        }

                        TextView tv_process = (TextView) rlPanelFilter.findViewWithTag("tv_process" + infoBeanID);
                        if (tv_process != null) {
                            if (tv_process.getVisibility() != View.VISIBLE) {
                                tv_process.setVisibility(View.VISIBLE);
                            }
                            // The text shows the scaled value, so 73 shows as "73%".
                            tv_process.setText(process + "%");
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
            }
            return false;
        }
    });


    /**
     * Receives the tapped position and the full list, where positions count assets, downloaded and
     * online entries in load order.
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(int position, List<SimpleInf> materials);
    }


}
