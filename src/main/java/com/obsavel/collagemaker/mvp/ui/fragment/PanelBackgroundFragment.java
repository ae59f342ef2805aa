/*
 * Builds the collage background picker panel. It offers built-in background types (custom photo,
 * blurred photo, solid, gradient and figure backgrounds) and downloadable background materials,
 * and reports each choice through the Listener interface. A horizontal top-level list (bgAdapter)
 * opens a detail row for a type; the detail row shows either the blur adapter or a shared
 * color/image adapter whose backing list is cleared and refilled for each type. colorMode records
 * which type the detail row holds, so the shared adapter's clicks can be read correctly. Download
 * progress, finish and error callbacks may arrive from other threads and are passed as Messages to
 * a Handler, which updates the download badges in the top-level list.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseMvpFragment;
import com.obsavel.collagemaker.mvp.contract.BackgroundContract;
import com.obsavel.collagemaker.mvp.model.bean.CollageBgItem;
import com.obsavel.collagemaker.mvp.model.bean.ItemList;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.model.pair.StringPair;
import com.obsavel.collagemaker.mvp.presenter.LoadingPresenter;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.adapter.BlurBackgroundAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.EditBackgroundAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.EditBackgroundColorAdapter;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.BitmapUtil;
import com.obsavel.collagemaker.util.BackgroundMode;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.NativeLibPaths;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PanelBackgroundFragment extends BaseMvpFragment<LoadingPresenter> implements BackgroundContract.View2, DownloadCallback {
    /**
     * Icons for the seven built-in entries, in the order they appear at the start of the top-level
     * list; position N in bgAdapter for N from 0 to 6 is iconResIds[N], and the click switch
     * relies on these positions.
     */
    public static int[] iconResIds = new int[]{
            R.drawable.selector_btn_background_custom,
            R.drawable.selector_btn_background_vague,
            R.drawable.ic_white,
            R.drawable.ic_black,
            R.drawable.ic_color,
            R.drawable.ic_gradient,
            R.drawable.ic_figure
    };
    private final String TAG = PanelBackgroundFragment.class.getSimpleName();
    private final int columnCount = 6;
    /**
     * Labels for the first two built-in entries only (custom and blur); loadItems gives text only
     * to indexes below 2.
     */
    public static int[] textResIds = new int[]{R.string.str_panel_background_custom, R.string.str_panel_background_vague};
    @BindView(R.id.ib_panel_background_detail_back)
    ImageButton ibPanelBackgroundDetailBack;
    @BindView(R.id.rl_panel_background)
    RecyclerView rlPanelBackground;
    @BindView(R.id.ll_panel_background_detail)
    LinearLayout llPanelBackgroundDetail;
    @BindView(R.id.rl_panel_background_detail)
    RecyclerView rlPanelBackgroundDetail;
    private Context context;
    /**
     * 背景切换监听
     */
    private Listener listener;
    /**
     * Top-level adapter over the SimpleInf list built by loadItems: seven built-in entries
     * followed by downloaded and downloadable materials.
     */
    private EditBackgroundAdapter bgAdapter;
    /**
     * Detail-row adapter for solid colors, gradients, figures and server pictures; it is created
     * over one CollageBgItem list, which the click handlers clear and refill before notifying it.
     */
    private EditBackgroundColorAdapter colorAdapter;
    /**
     * Detail-row adapter for blur strengths of the current image; it is swapped into the detail
     * RecyclerView when the blur entry is tapped.
     */
    private BlurBackgroundAdapter imageAdapter;
    /**
     * Image path passed in through newInstance; getCurrentPath falls back to it when no custom
     * image has been chosen.
     */
    private String imagePath;
    /**
     * Path of the custom image last chosen; set to null when a color or bitmap background is
     * picked, so that getCurrentPath and the blur row revert to imagePath.
     */
    private String currentPath;
    /**
     * 背景模式
     */
    private BackgroundMode colorMode = BackgroundMode.BG_COLOR_MODE;
    /**
     * 颜色数组
     */
    int[] colorResIds = new int[]{R.color.text_set_color_1,
            R.color.text_set_color_2,
            R.color.text_set_color_3,
            R.color.text_set_color_4,
            R.color.text_set_color_5,
            R.color.text_set_color_6,
            R.color.text_set_color_7,
            R.color.text_set_color_8,
            R.color.text_set_color_9,
            R.color.text_set_color_10,
            R.color.text_set_color_11,
            R.color.text_set_color_12,
            R.color.text_set_color_13,
            R.color.text_set_color_14,
            R.color.text_set_color_15,
            R.color.text_set_color_16,
            R.color.text_set_color_17,
            R.color.text_set_color_18,
            R.color.text_set_color_19,
            R.color.text_set_color_20,
            R.color.text_set_color_21,
            R.color.text_set_color_22,
            R.color.text_set_color_23,
            R.color.text_set_color_24,
            R.color.text_set_color_25};
    /**
     * Top-level entries from loadItems; the default click branch reaches this field through
     * PanelBackgroundFragment.this, because onViewCreated declares a local of the same name.
     */
    List<SimpleInf> items;
    /**
     * Mark the selected position in each tab (-1 = default none selected)
     */
    private int selectedColorIndex = -1;
    /**
     * setSelectedIndex keeps at most one of the three indexes at or above zero, so switching tabs
     * shows a selection only in the tab last picked from.
     */
    private int selectedGradientIndex = -1;
    private int selectedFigureIndex = -1;

    /**
     * Id of the material whose download last finished, written when message 4 is handled.
     */
    private int materialId = 0;

    /**
     * Handler built with a Callback and no Looper argument, so it runs on the Looper of the thread
     * constructing the fragment; download callbacks post to it to touch views on that thread. What
     * 3 marks an error, 4 a finish and 5 progress.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Any exception while handling a message is caught and dropped, so a failed cast
                // or a missing view never reaches the Looper.
                switch (msg.what) {
                    case 3:
                        SiteInfoBean mFormFile_error = (SiteInfoBean) msg.getData().getSerializable("item");

                        if (null == mFormFile_error) {
                            return false;
                        }

                        if (bgAdapter != null) {
                            bgAdapter.notifyDataSetChanged();
                        }
                        // An error is put down to storage when the free external space is smaller
                        // than the bytes still to fetch. For example, with fileSize 10 MB,
                        // downloadLength 4 MB and 5 MB free, 5 < 6 shows the storage toast.
                        // Otherwise the network toast shows only if no network is available.
                        if (DownloadStorageUtils.getAvailableExternalSize() < mFormFile_error.fileSize -
                                mFormFile_error.downloadLength) {
                            ToastUtil.showToast(R.string.download_sd_full_fail, -1, 0);
                        } else if (!NetworkUtil.isNetworkAvailable(context)) {
                            ToastUtil.showToast(R.string.network_bad, -1, 0);
                        }
                        break;

                    // A finished download hides that material's download icon and progress text,
                    // found by their "iv_down"/"tv_process" tags plus the id, then refreshes the
                    // top-level list.
                    case 4:
                        Bundle data = msg.getData();
                        int materialID = data.getInt("materialID");
                        materialId = materialID;

                        // findViewWithTag only finds rows currently bound in the RecyclerView;
                        // rows scrolled off screen are updated by notifyDataSetChanged alone.
                        if (null != rlPanelBackground) {
                            ImageView iv_down_rt = (ImageView) rlPanelBackground.
                                    findViewWithTag("iv_down" + materialID);
                            TextView tv_process = (TextView) rlPanelBackground.
                                    findViewWithTag("tv_process" + materialID);
                            if (null != iv_down_rt && iv_down_rt.getVisibility() != View.INVISIBLE) {
                                iv_down_rt.setVisibility(View.INVISIBLE);
                            }
                            if (null != tv_process && tv_process.getVisibility() != View.GONE) {
                                tv_process.setVisibility(View.GONE);
                            }
                        }

                        if (bgAdapter != null) {
                            bgAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 5:
                        Bundle bundle5 = msg.getData();
                        int materialID5 = bundle5.getInt("materialID");
                        int process = bundle5.getInt("process");
                        // A progress of 0 is skipped, so the icon and percentage only switch over
                        // once some progress has been reported.
                        if (null != rlPanelBackground && process != 0) {
                            ImageView iv_down_rt = (ImageView) rlPanelBackground.
                                    findViewWithTag("iv_down" + materialID5);

                            TextView tv_process = (TextView) rlPanelBackground.
                                    findViewWithTag("tv_process" + materialID5);
                            if (null != iv_down_rt && iv_down_rt.getVisibility() != View.INVISIBLE) {
                                iv_down_rt.setVisibility(View.INVISIBLE);
                            }

                            if (null != tv_process) {
                                if (tv_process.getVisibility() != View.VISIBLE) {
                                    tv_process.setVisibility(View.VISIBLE);
                                }
                                // process already holds the value divided by 10 in updateProcess;
                                // for example a reported progress of 550 arrives here as 55 and
                                // shows "55%".
                                tv_process.setText(process + "%");
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            // Returning false lets the Handler also call its own handleMessage after this
            // callback.
            return false;
        }
    });


    /**
     * Builds the top-level list in three passes: the seven built-in entries, then downloaded
     * materials of type 25 read from the downloader database, then entries from the stored
     * background list JSON whose id is not yet present. The view argument is not read.
     */
    private List<SimpleInf> loadItems(View view) {
        List<SimpleInf> items = new ArrayList<>();
        try {
            for (int i = 0; i < iconResIds.length; i++) {
                SimpleInf item = new SimpleInf();
                item.id = i;
                item.isDownloadMaterial = false;
                item.isLock = 0;
                item.isDown = 0;
                item.is_pro = 0;
                item.drawable = iconResIds[i];
                // Only the custom and blur entries carry a text label; the other built-ins show
                // their icon only.
                if (i < 2) {
                    item.text = getResources().getString(textResIds[i]);
                }
                items.add(item);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        // load materials from database
        List<Material> allMaterials = VideoEditorApplication.getInstance().getDownloader()
                .database.queryMaterialByNumber(25, 1);
        // Ids of downloaded materials, used so that a server entry with the same id is not added a
        // second time.
        Map<Integer, SimpleInf> map = new HashMap<Integer, SimpleInf>();
        ArrayList<Material> agentDownloaded = new ArrayList<Material>();
        // A null database result simply leaves only the built-in entries and any server entries.
        if (null != allMaterials) {
            for (int i = 0; i < allMaterials.size(); i++) {
                Material material = allMaterials.get(i);
                SimpleInf item = new SimpleInf();
                item.id = material.getId();
                item.path = material.getSave_path();
                item.isDownloadMaterial = true;
                item.isLock = 0;
                item.isDown = 0;
                item.is_pro = material.getIs_pro();
                item.material_icon = material.getMaterial_icon();
                item.material_name = material.getMaterial_name();
                item.verCode = material.getVer_code();
                String itemlist_str = material.getItemlist_str();
                Gson gson = new Gson();
                // The stored item list JSON is parsed with Gson into ItemList objects; these are
                // used later to build the per-material picture row.
                item.itemlist = gson.fromJson(itemlist_str, new TypeToken<List<ItemList>>() {
                }.getType());
                items.add(item);
                map.put(item.id, item);
            }
        }
        // The server background list is read from stored JSON; an empty or missing string skips
        // this pass completely.
        String backgroundList = EvaluateTipsHelper.getBackgroundList(getContext());
        if (!TextUtils.isEmpty(backgroundList)) {
            JSONArray backgroundListArray = null;
            try {
                backgroundListArray = new JSONArray(backgroundList);
                for (int i = 0; i < backgroundListArray.length(); i++) {
                    JSONObject backgroundObj = backgroundListArray.getJSONObject(i);
                    int id = 0;
                    // An object without "id" gets id 0; two such objects both pass the map check,
                    // since only downloaded material ids are put into the map.
                    if (backgroundObj.has("id")) {
                        id = backgroundObj.getInt("id");
                    }
                    // Entries not yet downloaded are marked isDown = 1 and carry their zip URL;
                    // every optional field falls back to "", 0 or 1 when absent.
                    if (!map.containsKey(id)) {
                        SimpleInf item = new SimpleInf();
                        item.id = id;
                        item.drawable = 0;
                        item.isDownloadMaterial = true;
                        item.path = backgroundObj.has("edit_icon") ? backgroundObj.getString("edit_icon") : "";
                        item.verCode = backgroundObj.has("ver_code") ? backgroundObj.getInt("ver_code") : 0;
                        item.is_pro = backgroundObj.has("is_pro") ? backgroundObj.getInt("is_pro") : 0;
                        item.setDown_zip_url(backgroundObj.has("down_zip_url") ? backgroundObj.getString("down_zip_url") : "");
                        item.isDown = 1;
                        item.material_icon = backgroundObj.has("edit_icon") ? backgroundObj.getString("edit_icon") : "";
                        item.material_name = backgroundObj.has("material_name") ? backgroundObj.getString("material_name") : "";
                        Material material = new Material();
                        material.setId(item.id);
                        // picture_number, icon_w and icon_h default to 1 when missing, so the
                        // Material always holds positive values for these.
                        int picNum = backgroundObj.has("picture_number") ? backgroundObj.getInt("picture_number") : 1;
                        material.setPicture_number(picNum);
                        material.setMaterial_name(item.material_name);
                        material.setMaterial_icon(item.path);
                        int icon_w = backgroundObj.has("icon_w") ? backgroundObj.getInt("icon_w") : 1;
                        material.setIcon_w(icon_w);
                        int icon_h = backgroundObj.has("icon_h") ? backgroundObj.getInt("icon_h") : 1;
                        material.setIcon_h(icon_h);
                        material.setMaterial_type(25);
                        material.setIs_pro(item.is_pro);
                        material.setDown_zip_url(item.getDown_zip_url());
                        if (backgroundObj.has("itemlist")) {
                            String itemlist = backgroundObj.getString("itemlist");
                            ArrayList<ItemList> itemLists = new Gson().fromJson(itemlist, new TypeToken<List<ItemList>>() {}.getType());
                            item.itemlist = itemLists;
                            material.setItemlist(itemLists);

                        }
                        // Each new server entry also gets a Material of type 25; all of them are
                        // passed to updateMaterialStates at the end so their download state can be
                        // refreshed.
                        agentDownloaded.add(material);
                        item.setMaterial(material);
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                // A JSON error stops the loop at that object; entries added before it remain in
                // the list.
                e.printStackTrace();
            }
        }
        // Runs even when no server entries were added, in which case an empty list is passed.
        DownloadStorageUtils.updateMaterialStates(getContext(), agentDownloaded);
        return items;
    }

    // The cases follow the declaration order of BackgroundMode
    private void updateSelection(BackgroundMode mode) {
        // Mirrors the stored index for the tab being shown into colorAdapter's highlight. An index
        // of -1 or one past the current item count clears it, so a color index of 20 does not mark
        // a row in a shorter gradient list. Other ordinals leave the highlight unchanged.
        switch (mode.ordinal()) {
            case 0:
                // The bound check runs against the adapter's current count, so it must come after
                // the shared list has been refilled for this mode.
                if (selectedColorIndex >= 0 && selectedColorIndex < colorAdapter.getItemCount()) {
                    colorAdapter.setSelectedPosition(selectedColorIndex);
                } else {
                    colorAdapter.setSelectedPosition(-1);
                }
                break;
            case 2:
                if (selectedGradientIndex >= 0 && selectedGradientIndex < colorAdapter.getItemCount()) {
                    colorAdapter.setSelectedPosition(selectedGradientIndex);
                } else {
                    colorAdapter.setSelectedPosition(-1);
                }
                break;
            case 3:
                if (selectedFigureIndex >= 0 && selectedFigureIndex < colorAdapter.getItemCount()) {
                    colorAdapter.setSelectedPosition(selectedFigureIndex);
                } else {
                    colorAdapter.setSelectedPosition(-1);
                }
                break;
            default:
                break;
        }
    }

    // The cases follow the declaration order of BackgroundMode
    private void setSelectedIndex(BackgroundMode mode, int index) {
        // Records the clicked position for one tab and resets the other two to -1, then refreshes
        // the highlight. Ordinal 1 clears all three; ordinals other than 0 to 3 leave the indexes
        // as they were.
        switch (mode.ordinal()) {
            case 0:
                selectedColorIndex = index;
                selectedGradientIndex = -1;
                selectedFigureIndex = -1;
                break;
            case 2:
                selectedGradientIndex = index;
                selectedColorIndex = -1;
                selectedFigureIndex = -1;
                break;
            case 3:
                selectedFigureIndex = index;
                selectedColorIndex = -1;
                selectedGradientIndex = -1;
                break;
            case 1:
                // All tabs are marked as not selected
                selectedColorIndex = -1;
                selectedGradientIndex = -1;
                selectedFigureIndex = -1;
                break;
            default:
                break;
        }
        // Refreshing here keeps colorAdapter's highlight matched to the index just stored.
        updateSelection(mode);
    }

    /*
     * public constructor
     * */
    public PanelBackgroundFragment() {
    }

    /**
     * @param path
     *            image path stored as the "imagePath" argument
     */
    public static PanelBackgroundFragment newInstance(String path) {
        // The path goes into the arguments Bundle, so it is restored with the fragment and read
        // back in onCreate.
        final PanelBackgroundFragment fragment = new PanelBackgroundFragment();
        final Bundle args = new Bundle();
        args.putString("imagePath", path);
        fragment.setArguments(args);
        return fragment;
    }

    public String getCurrentPath() {
        // An empty string counts as no custom path, the same as null, so imagePath is returned in
        // both cases.
        return TextUtils.isEmpty(currentPath) ? imagePath : currentPath;
    }

    public void setListener(Listener mListener) {
        listener = mListener;
    }

    @Override
    public void onCustomPathSelected(String path) {
        // currentPath is only updated when a listener is set; without one the choice is not
        // remembered.
        if (listener != null) {
            listener.onPathSelected(path);
            currentPath = path;
        }
        // Highlights position 0, the custom entry, in the top-level list.
        if (bgAdapter != null) {
            bgAdapter.setSelectedPosition(0);
        }
        // Update the selection logic according to the custom image below
        setSelectedIndex(BackgroundMode.BG_CUSTOM_MODE, 0);
    }

    /**
     * Loads the image picked for a custom background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here, so data is only read for RESULT_OK.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Request code 6 matches the startActivityForResult call made when the custom entry is
        // tapped.
        if (requestCode == 6) {
            String path = data.getStringExtra("IMAGEPATH");
            // The picked image is loaded at half the first getPixels value and half of the second
            // value minus 120; for 1080 and 1920 that gives 540 by 900.
            int width = VideoEditorApplication.getPixels(getContext(),true);
            int hight = VideoEditorApplication.getPixels(getContext(), false) - 120;
            presenter.loadImageWithDialog(getContext(), path, width / 2, hight / 2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network check in the Handler and for the pro checks in clicks; cleared
        // again in onDetach.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter is only created when arguments exist; newInstance always sets them, but the
        // plain constructor does not.
        if (getArguments() != null) {
            imagePath = getArguments().getString("imagePath");
            presenter = new LoadingPresenter(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel_background, container, false);
        // ButterKnife fills the @BindView fields here, so onViewCreated can use them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the Handler's network check gets a null context; any exception from it is
        // caught in the Handler.
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the fragment as the download callback on each resume, so progress and finish
        // events reach this Handler.
        VideoEditorApplication.getInstance().setDownloadlistener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlPanelBackground.setVisibility(View.VISIBLE);

        llPanelBackgroundDetail.setVisibility(View.GONE);
        // The list is rebuilt each time the view is created, so changes in the database and server
        // list show up again.
        items = loadItems(view);
        bgAdapter = new EditBackgroundAdapter(view.getContext(), items);
        bgAdapter.setHighlightEnabled(true);
        rlPanelBackground.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        rlPanelBackground.setHasFixedSize(true);
        rlPanelBackground.setItemAnimator(new DefaultItemAnimator());
        rlPanelBackground.setAdapter(bgAdapter);
        // Backing list shared with colorAdapter; the click handlers below clear and refill this
        // same object rather than replacing it, so the adapter sees new content after
        // notifyDataSetChanged.
        final ArrayList<CollageBgItem> items = new ArrayList<>();
        // Built over the path current when the view is created; the blur click updates its path
        // before each display.
        imageAdapter = new BlurBackgroundAdapter(view.getContext(), getCurrentPath());
        imageAdapter.setHighlightEnabled(true);
        // The blur row starts on position 0, which is also used when it is first swapped in.
        imageAdapter.setSelectedPosition(0);


        // Each blur row click sends the current image path with the blur radius of that row.
        imageAdapter.setOnItemClickListener(new BlurBackgroundAdapter.BlurBackgroundItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (imageAdapter != null) {
                    imageAdapter.setSelectedPosition(position);
                    listener.onPathAndIndexSelected(getCurrentPath(), imageAdapter.getBlurRadius(position));
                }
            }
        });
        // colorAdapter is set on the detail RecyclerView first; the blur click swaps it out and
        // later clicks swap it back.
        colorAdapter = new EditBackgroundColorAdapter(view.getContext(), items, false);
        rlPanelBackgroundDetail.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager
                .HORIZONTAL, false));
        rlPanelBackgroundDetail.setHasFixedSize(true);
        rlPanelBackgroundDetail.setItemAnimator(new DefaultItemAnimator());
        rlPanelBackgroundDetail.setAdapter(colorAdapter);
        colorAdapter.setItemClickListener(new EditBackgroundColorAdapter.BackgroundItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // colorMode was set by the top-level click that filled the list, so it tells how
                // to read the tapped position or tag.
                switch (colorMode) {
                    case BG_COLOR_MODE:
                        // color bg item click
                        setSelectedIndex(BackgroundMode.BG_COLOR_MODE, position);
                        // In color mode the list was built from colorResIds in the same order, so
                        // position indexes colorResIds directly.
                        listener.onColorSelected(colorResIds[position]);
                        currentPath = null;
                        break;
                    case BG_GRADIENT_MODE: {
                        // Gradient, figure and server picture rows carry their CollageBgItem as
                        // the view tag, and bg_path names the file to load.
                        CollageBgItem bgItem = (CollageBgItem) view.getTag();
                        try {
                            InputStream is = view.getContext().getAssets()
                                    .open("Gradient/" + bgItem.getBg_path());
                            // If opening or reading the asset fails, the IOException is logged and
                            // the selection and listener call are skipped.
                            Bitmap bitmap = BitmapUtil.resizeBitmap(BitmapFactory.decodeStream(is));
                            is.close();
                            setSelectedIndex(BackgroundMode.BG_GRADIENT_MODE, position);
                            listener.onBitmapSelected(bitmap);
                            currentPath = null;
                        } catch (IOException e) {
                            Logger.logError(TAG, e.toString());
                        }
                        break;
                    }
                    case BG_FIGURE_MODE: {
                        CollageBgItem bgItem = (CollageBgItem) view.getTag();
                        try {
                            InputStream is = view.getContext().getAssets()
                                    .open("Figure/" + bgItem.getBg_path());
                            Bitmap bitmap = BitmapUtil.resizeBitmap(BitmapFactory.decodeStream(is));
                            is.close();
                            setSelectedIndex(BackgroundMode.BG_FIGURE_MODE, position);
                            listener.onBitmapSelected(bitmap);
                            currentPath = null;
                        } catch (IOException e) {
                            Logger.logError(TAG, e.toString());
                        }
                        break;
                    }
                    case BG_SERVER_PIC_MODE: {
                        CollageBgItem bgItem = (CollageBgItem) view.getTag();
                        try {
                            // bg_path here is the local path built in the default branch below;
                            // any failure while decoding is logged and nothing is selected.
                            Bitmap bitmap = BitmapUtil.resizeBitmap(BitmapUtil.decodeBitmapFromPath(bgItem
                                            .getBg_path()));
                            setSelectedIndex(BackgroundMode.BG_SERVER_PIC_MODE, position);
                            listener.onBitmapSelected(bitmap);
                            currentPath = null;
                        } catch (Exception e) {
                            Logger.logError(TAG, e.toString());
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Handles the top-level list: positions 0 to 6 are the built-ins in iconResIds order,
        // later positions are materials. Nothing beyond the highlight happens when no listener is
        // set.
        bgAdapter.setOnItemClickListener(new EditBackgroundAdapter.EditBackgroundItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bgAdapter.setSelectedPosition(position);
                if (listener != null) {
                    // Every built-in position hides the pro notice; for materials the default
                    // branch decides.
                    if (position <= 6) {
                        EventBus.getDefault().post(new StringPair("pro_hidden", "pro_background"));
                    }
                    // Position 2 has no case of its own and reaches the default branch, where its
                    // built-in item (not a download material) selects colorResIds[0].
                    switch (position) {
                        // Opens the image chooser; the result comes back through onActivityResult
                        // with request code 6.
                        case 0: {
                            Intent intent2 = new Intent();
                            intent2.setClass(view.getContext(), EditorChooseActivityTab.class);
                            Bundle bundle2 = new Bundle();
                            intent2.putExtra("type", "input");
                            intent2.putExtra("load_type", "image");
                            intent2.putExtra("bottom_show", "false");
                            intent2.putExtra("editortype", "bg_select");
                            intent2.putExtras(bundle2);
                            startActivityForResult(intent2, 6);
                            AnalyticsHelper.getInstance(getContext()).logEvent("BACKGROUND_CUSTOM","背景点击图片");
                        }
                        break;
                        // The blur row is pointed at the current image, then the current radius is
                        // sent right away, so tapping blur applies it without a second tap.
                        case 1:
                            AnalyticsHelper.getInstance(getContext()).logEvent("BACKGROUND_VAGUE","背景点击模糊");
                            rlPanelBackground.setVisibility(View.GONE);
                            llPanelBackgroundDetail.setVisibility(View.VISIBLE);

                            imageAdapter.setImagePath(getCurrentPath());

                            // Position 0 is selected only when the blur adapter is newly swapped
                            // in; reopening it keeps the last chosen radius.
                            if (!(rlPanelBackgroundDetail.getAdapter() instanceof BlurBackgroundAdapter)) {
                                imageAdapter.setSelectedPosition(0);
                                rlPanelBackgroundDetail.setAdapter(imageAdapter);
                            } else {
                                imageAdapter.notifyDataSetChanged();
                            }
                            listener.onPathAndIndexSelected(getCurrentPath(), imageAdapter.getBlurRadius(imageAdapter
                                    .getSelectedPosition()));
                            break;
                        case 3: {
                            // Solid color
                            listener.onColorSelected(colorResIds[2]);
                            currentPath = null;
                            AnalyticsHelper.getInstance(getContext()).logEvent("BACKGROUND_COLOR","背景点击颜色");
                        }
                        break;
                        case 4:
                            AnalyticsHelper.getInstance(getContext()).logEvent("BACKGROUND_COLOR","背景点击颜色");
                            // Solid color
                            colorMode = BackgroundMode.BG_COLOR_MODE;
                            rlPanelBackground.setVisibility(View.GONE);
                            llPanelBackgroundDetail.setVisibility(View.VISIBLE);
                            // Clearing and refilling the shared list, then reusing or swapping in
                            // colorAdapter, is the same pattern the gradient, figure and material
                            // cases follow.
                            items.clear();
                            for (int i = 0; i < colorResIds.length; i++) {
                                CollageBgItem item = new CollageBgItem();
                                item.setType(1);
                                item.setColor(colorResIds[i]);
                                items.add(item);
                            }
                            if (!(rlPanelBackgroundDetail.getAdapter() instanceof EditBackgroundColorAdapter)) {
                                rlPanelBackgroundDetail.setAdapter(colorAdapter);
                            } else {
                                colorAdapter.notifyDataSetChanged();
                            }
                            // Restores the highlight saved for the color tab, or clears it if
                            // another tab was picked from last.
                            updateSelection(colorMode);
                            break;
                        case 5:
                            // Gradient color  asset/Gradient
                            AnalyticsHelper.getInstance(getContext()).logEvent("BACKGROUND_COLOR","背景点击颜色");
                            colorMode = BackgroundMode.BG_GRADIENT_MODE;
                            rlPanelBackground.setVisibility(View.GONE);
                            llPanelBackgroundDetail.setVisibility(View.VISIBLE);
                            try {
                                items.clear();
                                // Each file in the "Gradient" assets folder becomes one row; if
                                // listing fails the list stays empty.
                                List<String> assets = Arrays.asList(view.getContext().getAssets().list("Gradient"));
                                for (int i = 0; i < assets.size(); i++) {
                                    CollageBgItem item = new CollageBgItem();
                                    item.setType(3);
                                    item.setBg_path(assets.get(i));
                                    items.add(item);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (!(rlPanelBackgroundDetail.getAdapter() instanceof EditBackgroundColorAdapter)) {
                                rlPanelBackgroundDetail.setAdapter(colorAdapter);
                            } else {
                                colorAdapter.notifyDataSetChanged();
                            }
                            updateSelection(colorMode);
                            break;
                        case 6:
                            AnalyticsHelper.getInstance(getContext()).logEvent("BACKGROUND_COLOR","背景点击颜色");
                            colorMode = BackgroundMode.BG_FIGURE_MODE;
                            rlPanelBackground.setVisibility(View.GONE);
                            llPanelBackgroundDetail.setVisibility(View.VISIBLE);
                            try {
                                items.clear();
                                // Figure rows come from the "Figure" assets folder the same way,
                                // with type 4.
                                List<String> assets = Arrays.asList(view.getContext().getAssets().list("Figure"));
                                for (int i = 0; i < assets.size(); i++) {
                                    CollageBgItem item = new CollageBgItem();
                                    item.setType(4);
                                    item.setBg_path(assets.get(i));
                                    items.add(item);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (!(rlPanelBackgroundDetail.getAdapter() instanceof EditBackgroundColorAdapter)) {
                                rlPanelBackgroundDetail.setAdapter(colorAdapter);
                            } else {
                                colorAdapter.notifyDataSetChanged();
                            }
                            updateSelection(colorMode);
                            break;
                        default:
                            // Reads the SimpleInf entry; the local items here would be the
                            // CollageBgItem list.
                            SimpleInf info = PanelBackgroundFragment.this.items.get(position);

                            // The pro notice shows only for is_pro 1 when the user is not a super
                            // VIP; otherwise it is hidden.
                            boolean isProMaterial = info.getIs_pro() == 1 && !VipJudgementTools.isSuperVip(context);
                            if (isProMaterial) {
                                EventBus.getDefault().post(new StringPair("pro_show", "pro_background"));
                            } else {
                                EventBus.getDefault().post(new StringPair("pro_hidden", "pro_background"));
                            }

                            int targetColor;
                            // Non-material entries apply the first color directly; materials open
                            // a picture row instead.
                            if (!info.isDownloadMaterial) {
                                targetColor = colorResIds[0];
                                listener.onColorSelected(targetColor);
                                currentPath = null;
                            } else {
                                colorMode = BackgroundMode.BG_SERVER_PIC_MODE;
                                rlPanelBackground.setVisibility(View.GONE);
                                llPanelBackgroundDetail.setVisibility(View.VISIBLE);
                                try {
                                    items.clear();
                                    List<ItemList> itemList = info.getItemlist();
                                    // A material whose item list is null throws here, and the
                                    // catch leaves the detail row empty.
                                    for (int i = 0; i < itemList.size(); i++) {
                                        CollageBgItem item = new CollageBgItem();
                                        item.setType(5);
                                        item.setBg_path(EvaluateTipsHelper.getBackgroundMaterialIconResourceUrl(context) + itemList.get(i).getItem_url());
                                        // The second assignment replaces the first, so each row's
                                        // path is the collage folder, then the material id, then
                                        // "material/", then the item file.
                                        item.setBg_path(NativeLibPaths.getCollageBgPath()+ info.getId() + "material/"+ itemList.get(i).getItem_url() );
                                        items.add(item);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // For materials the row is shown and the highlight restored, but
                                // no background is applied until a picture is tapped.
                                if (!(rlPanelBackgroundDetail.getAdapter() instanceof EditBackgroundColorAdapter)) {
                                    rlPanelBackgroundDetail.setAdapter(colorAdapter);
                                } else {
                                    colorAdapter.notifyDataSetChanged();
                                }
                                updateSelection(colorMode);
                            }
                            break;
                    }
                }
            }
        });
        // Back only switches the visible panel; colorMode, the detail adapter and the saved
        // indexes are kept for the next time it opens.
        ibPanelBackgroundDetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlPanelBackground.setVisibility(View.VISIBLE);
                llPanelBackgroundDetail.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void updateFinish(Object obj) {
        // Resets downloadLength before posting the finish message; the cast fails if obj is not a
        // SiteInfoBean.
        SiteInfoBean formFile_finish = (SiteInfoBean) obj;
        formFile_finish.downloadLength = 0;
        // parseInt throws on an id that is not numeric, and that exception is not caught here.
        int materialID = Integer.parseInt(formFile_finish.materialID);
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", materialID);
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        handler.sendMessage(msg);
    }

    @Override
    public void updateProcess(Exception e, String msg, Object obj) {
        final SiteInfoBean mFormFile_error = (SiteInfoBean) obj;
        if (null == mFormFile_error)
            return;

        // Sets state to 6 on the error item, then hands it to the Handler as message 3 on its
        // thread.
        mFormFile_error.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putSerializable("item", mFormFile_error);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 3;
        handler.sendMessage(message);
    }

    @Override
    public void updateProcess(Object obj) {
        SiteInfoBean formFile_process = (SiteInfoBean) obj;
        if (null == formFile_process) {
            return;
        }
        // The progress is divided by 10 before sending; for example 730 becomes 73.
        int process = formFile_process.getProgress();
        Message msg = handler.obtainMessage();
        msg.getData().putInt("materialID", Integer.parseInt(formFile_process.materialID));
        msg.getData().putInt("process", process / 10);
        msg.what = 5;
        handler.sendMessage(msg);
    }

    /**
     * Callbacks for the picked background: a color resource, a decoded bitmap, an image path, or
     * an image path with a blur radius.
     */
    public interface Listener {
        void onColorSelected(int colorRes);

        void onBitmapSelected(Bitmap bmp);

        void onPathSelected(String imagePath);

        void onPathAndIndexSelected(String imagePath, int imageIndex);
    }
}
