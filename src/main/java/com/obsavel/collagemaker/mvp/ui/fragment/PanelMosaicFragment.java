/*
 * Shows mosaic materials in a horizontal list and reflects their download state. When the view is
 * created it merges three sources into one list in a fixed order: bundled asset icons, materials
 * recorded in the downloader database, and entries from a stored remote material list that are not
 * yet downloaded. While resumed it registers itself as the application's download listener. Each
 * download callback becomes a Message with a code: 3 from the exception-carrying updateProcess, 4
 * from updateFinish, 5 from updateProcess(Object). A Handler reads these codes, updates the tagged
 * item views and refreshes the adapter, while taps mark the selected row and forward the whole
 * list to an outside listener.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.ItemList;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.adapter.MosaicMaterialAdapter;
import com.obsavel.collagemaker.util.MaterialPathProvider;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.Logger;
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

public class PanelMosaicFragment extends Fragment implements DownloadCallback {
    private final String logTag = PanelMosaicFragment.class.getSimpleName();

    @BindView(R.id.rl_edit_mosaic_material)
    RecyclerView rlEditMosaicMaterial;

    private Context context;

    private String firstArg;
    private String secondArg;

    /**
     * Merged list built by loadMaterials. The same instance backs the adapter and is passed to the
     * click listener, so a position from either indexes this list.
     */
    private List<SimpleInf> items;

    private MosaicMaterialAdapter adapter;
    private OnItemViewClickListener itemClickListener;

    /**
     * Id of the most recently completed download, set when message 4 is handled; it starts at 0.
     */
    private int currentMaterialId = 0;

    /**
     * Created with only a callback, so messages run on the Looper of the thread that constructs
     * the fragment. The download callbacks below post here instead of touching views, and
     * returning false lets the Handler's own handleMessage run afterwards.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // The list is refreshed first. A toast then follows if free external space
                    // can't hold the rest of the file, or otherwise if the network is down.
                    case 3: {
                        Bundle bundle = msg.getData();
                        SiteInfoBean item = (SiteInfoBean) bundle.getSerializable("item");
                        if (item == null) {
                            break;
                        }

                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                        long unUsedSize = DownloadStorageUtils.getAvailableExternalSize();
                        // Bytes still to fetch. For example, fileSize 5000000 with downloadLength
                        // 1200000 needs 3800000, and a smaller available size shows the storage
                        // toast and stops here.
                        long downSize = item.fileSize - item.downloadLength;
                        if (unUsedSize < downSize) {
                            ToastUtil.showToast(R.string.download_sd_full_fail, -1, Toast.LENGTH_SHORT);
                            break;
                        }

                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            ToastUtil.showToast(R.string.network_bad,-1,Toast.LENGTH_SHORT);
                        }

                    }
                    break;

                    // 下载完成
                    case 4: {
                        // The id is remembered. Its item's download icon is made invisible, which
                        // keeps its space, and its progress text is removed from layout.
                        Bundle bundle = msg.getData();
                        int materialID = bundle.getInt("materialID");
                        currentMaterialId = materialID;
                        if (rlEditMosaicMaterial != null) {
                            // findViewWithTag only searches item views currently attached to the
                            // RecyclerView, so off-screen items are missed here. The
                            // notifyDataSetChanged below makes the adapter rebind items from its
                            // data.
                            ImageView ivDown = (ImageView) rlEditMosaicMaterial.findViewWithTag("iv_down" + materialID);
                            if (ivDown != null) {
                                if (ivDown.getVisibility() != View.INVISIBLE) {
                                    ivDown.setVisibility(View.INVISIBLE);
                                }
                            }
                            TextView tvProcess = (TextView) rlEditMosaicMaterial.findViewWithTag("tv_process" + materialID);
                            if (tvProcess != null) {
                                if (tvProcess.getVisibility() != View.GONE) {
                                    tvProcess.setVisibility(View.GONE);
                                }
                            }
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                    }
                    break;

                    // 下载进度
                    case 5: {
                        // The value arrives already divided by 10 in updateProcess(Object).
                        Bundle bundle = msg.getData();
                        int materialID = bundle.getInt("materialID");
                        int process = bundle.getInt("process");
                        if (rlEditMosaicMaterial != null) {
                            // 下载进度不为0,隐藏下载icon,显示进度
                            if (process != 0) {
                                ImageView ivDown = (ImageView) rlEditMosaicMaterial.findViewWithTag("iv_down" + materialID);
                                if (ivDown != null) {
                                    if (ivDown.getVisibility() != View.INVISIBLE) {
                                        ivDown.setVisibility(View.INVISIBLE);
                                    }
                                }
                                TextView tvProcess = (TextView) rlEditMosaicMaterial.findViewWithTag("tv_process" + materialID);
                                if (tvProcess != null) {
                                    if (tvProcess.getVisibility() != View.VISIBLE) {
                                        tvProcess.setVisibility(View.VISIBLE);
                                    }
                                    // Shown as a whole percentage, so process 53 reads "53%". No
                                    // adapter refresh happens for progress, so only the attached
                                    // tagged views change.
                                    tvProcess.setText(process + "%");
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            return false;
        }
    });


    /**
     * The clicked row is marked in the adapter before notifying, so the listener sees the
     * selection already applied. The listener gets the whole list plus the position rather than a
     * single item.
     */
    private void onItemClicked(View view, int position) {
        adapter.setSelectedPosition(position);
        if (itemClickListener != null) {
            itemClickListener.onItemViewClickListener(position, items);
        }
    }

    public void setItemClickListener(OnItemViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Builds the list in the order assets, database, remote, so adapter positions follow that
     * order. Asset entries get ids 0 to n-1 from their index in mosaic/icon and a path from
     * MaterialPathProvider. A failure listing assets is logged, and the database and remote steps
     * still run.
     */
    private List<SimpleInf> loadMaterials(View view) {
        List<SimpleInf> mInfos = new ArrayList<>();
        try {
            String[] infoText = view.getContext().getAssets().list("mosaic/icon");
            List<String> icons = Arrays.asList(infoText);
            for (int i = 0; i < icons.size(); i++) {
                SimpleInf info = new SimpleInf();
                info.isDownloadMaterial = false;
                info.isLock = 0;
                info.isDown = 0;
                info.is_pro = 0;
                info.material_icon = icons.get(i);
                info.id = i;
                info.path = MaterialPathProvider.getMaterialPath(i);
                mInfos.add(info);
            }
        } catch (Exception e) {
            Logger.logError(logTag, e.toString());
        }

        // Previously downloaded materials are read with the arguments 21 and 1; 21 is also the
        // material type set on remote entries below. A null result leaves downloadMap null, so no
        // remote entry is skipped.
        List<Material> downloaded = VideoEditorApplication.getInstance().getDownloader().database.queryMaterialByNumber(21, 1);
        Map<Integer, SimpleInf> downloadMap = null;
        ArrayList<Material> downloadedMaterials = new ArrayList();
        if (downloaded != null) {
            downloadMap = new HashMap<>();
            for (int k = 0; k < downloaded.size(); k++) {
                Material material = downloaded.get(k);
                SimpleInf simpleInf = new SimpleInf();
                simpleInf.id = material.getId();
                simpleInf.path = material.getSave_path();
                simpleInf.isDownloadMaterial = true;
                simpleInf.isLock = 0;
                simpleInf.isDown = 0;
                simpleInf.is_pro = material.getIs_pro();
                simpleInf.material_icon = material.getMaterial_icon();
                simpleInf.material_name = material.getMaterial_name();
                simpleInf.verCode = material.getVer_code();
                Gson gson = new Gson();
                // The stored itemlist JSON string is decoded by Gson into a list of ItemList.
                simpleInf.itemlist = (ArrayList<ItemList>) gson.fromJson(
                        material.getItemlist_str(),
                        new TypeToken<List<ItemList>>() {
                        }.getType());
                mInfos.add(simpleInf);
                // Keyed by id so the remote loop can drop entries already downloaded. With a
                // duplicate id, the map keeps the last entry while both stay in mInfos.
                downloadMap.put(simpleInf.id, simpleInf);
            }
        }
        // Remote entries not yet downloaded are flagged isDown = 1, and each gets a Material built
        // from the same JSON. When a key is absent the fallbacks are id 0, empty strings, ver_code
        // and is_pro 0, and picture_number, icon_w and icon_h 1.
        String materialsJson = EvaluateTipsHelper.getMosaicMaterialList(getContext());
        if (!TextUtils.isEmpty(materialsJson)) {
            try {
                JSONArray jsonarray = new JSONArray(materialsJson);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    int id = 0;
                    if (jsonObject.has("id")) {
                        id = jsonObject.getInt("id");
                    }
                    // An entry without an id becomes id 0 and is skipped if a downloaded material
                    // also has id 0.
                    if (downloadMap != null && downloadMap.containsKey(id)) {
                        continue;
                    }
                    SimpleInf info = new SimpleInf();
                    info.id = id;
                    info.drawable = 0;
                    info.isDownloadMaterial = true;
                    info.path = jsonObject.has("edit_icon") ? jsonObject.getString("edit_icon") : "";
                    info.verCode = jsonObject.has("ver_code") ? jsonObject.getInt("ver_code") : 0;
                    info.is_pro = jsonObject.has("is_pro") ? jsonObject.getInt("is_pro") : 0;
                    info.text = jsonObject.has("material_name") ? jsonObject.getString("material_name") : "";
                    info.setDown_zip_url(jsonObject.has("down_zip_url") ? jsonObject.getString("down_zip_url") : "");
                    info.isDown = 1;
                    info.material_icon = jsonObject.has("edit_icon") ? jsonObject.getString("edit_icon") : "";
                    info.material_name = jsonObject.has("material_name") ? jsonObject.getString("material_name") : "";
                    Material material = new Material();
                    material.setId(info.id);
                    material.setPicture_number(jsonObject.has("picture_number") ? jsonObject.getInt("picture_number") : 1);
                    material.setMaterial_name(info.text);
                    material.setMaterial_icon(info.path);
                    material.setIcon_w(jsonObject.has("icon_w") ? jsonObject.getInt("icon_w") : 1);
                    material.setIcon_h(jsonObject.has("icon_h") ? jsonObject.getInt("icon_h") : 1);
                    material.setMaterial_type(21);
                    material.setIs_pro(info.is_pro);
                    material.setDown_zip_url(info.getDown_zip_url());
                    if (jsonObject.has("itemlist")) {
                        Gson gson = new Gson();
                        info.itemlist = (ArrayList<ItemList>) gson.fromJson(
                                jsonObject.getString("itemlist"),
                                new TypeToken<List<ItemList>>() {
                                }.getType());
                        material.setItemlist(info.itemlist);
                    }
                    // The collected Materials are handed to
                    // DownloadStorageUtils.updateMaterialStates once parsing ends.
                    downloadedMaterials.add(material);
                    info.setMaterial(material);
                    mInfos.add(info);
                }
            } catch (Exception e) {
                // A malformed entry ends the whole loop. Entries added before it stay in the list
                // and still reach updateMaterialStates.
                e.printStackTrace();
            }
        }
        DownloadStorageUtils.updateMaterialStates(getContext(), downloadedMaterials);
        return mInfos;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network check in the Handler and cleared again in onDetach.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent arguments leave both fields null.
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_panel_mosaic_material, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume, so the panel receives download callbacks again after
        // returning to the foreground.
        VideoEditorApplication.getInstance().setDownloadlistener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so rlEditMosaicMaterial is already bound by ButterKnife.
        // Loading reads assets, the database and stored JSON on the calling thread.
        items = loadMaterials(view);
        adapter = new MosaicMaterialAdapter(view.getContext(), items, false);

        rlEditMosaicMaterial.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        rlEditMosaicMaterial.setHasFixedSize(true);
        rlEditMosaicMaterial.setItemAnimator(new DefaultItemAnimator());
        rlEditMosaicMaterial.setAdapter(adapter);
        adapter.setOnItemClickListener((v, position) -> onItemClicked(v, position));
    }

    @Override
    public void updateFinish(Object o) {
        // Resets downloadLength to 0 on the bean and forwards only the numeric materialID as
        // message 4. A non-numeric id makes Integer.parseInt throw here.
        SiteInfoBean infoBean = (SiteInfoBean) o;
        infoBean.downloadLength = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(infoBean.materialID));
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        handler.sendMessage(msg);
    }

    @Override
    public void updateProcess(Exception e, String msg, Object infoBeanp) {
        // Null beans are ignored. Otherwise state is set to 6, and the bean travels in the Bundle
        // as a Serializable that message 3 reads back under "item".
        SiteInfoBean infoBean = (SiteInfoBean) infoBeanp;
        if (infoBean == null) return;
        infoBean.state = 6;
        Bundle serverData = new Bundle();
        serverData.putString("msg", msg);
        serverData.putSerializable("item", infoBean);
        Message m = Message.obtain();
        m.setData(serverData);
        m.what = 3;
        handler.sendMessage(m);
    }

    @Override
    public void updateProcess(Object o) {
        SiteInfoBean infoBean = (SiteInfoBean) o;
        if (infoBean == null) return;
        // Integer division by 10 before display: 537 becomes 53, and anything under 10 becomes 0,
        // which the Handler does not show.
        int process = infoBean.getProgress();
        int mainNumber = process / 10;
        Message msg = handler.obtainMessage();
        msg.getData().putInt("materialID", Integer.parseInt(infoBean.materialID));
        msg.getData().putInt("process", mainNumber);
        msg.what = 5;
        handler.sendMessage(msg);
    }


    /**
     * Implemented by the host to react to a material tap; it receives the tapped position and the
     * full merged list.
     */
    public interface OnItemViewClickListener {
        void onItemViewClickListener(int position, List<SimpleInf> items);
    }
}
