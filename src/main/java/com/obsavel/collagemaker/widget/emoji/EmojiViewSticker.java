/*
 * Builds a sticker picker from two linked parts: a horizontal tab strip (a RecyclerView with
 * MaterialListAdapter) and a ViewPager holding one prebuilt GridView per page. The first two pages
 * come from built-in string arrays and the rest from downloaded materials in the database. Tabs 0
 * and 1 open the store and the photo picker and have no page, so a tab index is always the page
 * index plus DEFAULT_NO_SUB_PANEL. Download progress, completion and errors arrive through
 * DownloadCallback and are posted to myHandler, which updates the matching tab's views. Cell taps
 * go to the host's EventListener, and the last page, recent stickers and the user sticker list are
 * kept in a private SharedPreferences file.
 */
package com.obsavel.collagemaker.widget.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.ItemList;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.MaterialStoreActivity;
import com.obsavel.collagemaker.mvp.ui.adapter.MaterialListAdapter;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.image.ImageLoader;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贴纸编辑界面
 */
public class EmojiViewSticker extends LinearLayout implements  MaterialListAdapter.OnItemClickListener, DownloadCallback {
    /**
     * Log tag; in the code here it is used only by the recent-sticker branch of getView.
     */
    private final String TAG = "EmojiView";
    /**
     * Used for launching activities, network checks and the image loader, and replaceable through
     * setContext. The store and album tabs cast it to Activity, so it must be one when they are
     * tapped.
     */
    private Context mContext;
    /**
     * Callbacks to the hosting screen. Each callback this class invokes is guarded by a null check
     * on mListener, so events are dropped while no listener is set.
     */
    public  interface EventListener {

        /**
         * For built-in stickers emojiText is the raw array string, with type 0 and materialID 0.
         * For downloaded stickers it is the full file path, with type 1 and the material id.
         */
        void onEmojiSelected(String emojiText, int type,int  materialID);
        void onAddStickerByUserButtonsClick(Boolean flag, int pathId,int emojiId);
        void onItemLongClick2(String path, View view, int position, long id);
        void onSaveStickerEmoji();

        void onItemLongClick(AdapterView<?> adapterView, View view, int position, long id);
        void onTouch(View view, MotionEvent motionEvent);
    }


    /**
     * Name of the private preferences file that holds the last page, the recent list and the user
     * sticker list.
     */
    public static final String EMOJI_PREFERENCE = "emoji_preferences";
    /**
     * The comma-separated recent list. loadRecent drops entries whose first character is "4" and
     * reverses the rest.
     */
    private static final String PREF_KEY_RECENT_EMOJI = "recent_remoji";
    /**
     * The comma-separated user sticker list. Its first USER_STICKER_ADD_TOOL_NUM entries are
     * "fixed1" placeholders that stand in for the two tool buttons of that page.
     */
    public  static final String PREF_KEY_USER_ADD_STICKER_EMOJI = "user_addsticker_emoji";

    /**
     * Shows the GridView of the selected page, and its pages are exactly mGridViews.
     */
    private ViewPager mPager;
    /**
     * Tapping this area calls onSaveStickerEmoji on the listener.
     */
    private RelativeLayout mRl_setting_emoji;
    private FrameLayout mRecentsWrap, mAddBySelfWrap;

    /**
     * Adapter of the top strip. Its positions run ahead of pager pages by DEFAULT_NO_SUB_PANEL;
     * for example, tab 3 is page 1.
     */
    private MaterialListAdapter adapter_sticker_top;
    private RecyclerView mTabs;
    private LayoutInflater inflater;
    /**
     * The "material_update_info" preferences, which hold the need_update and is_never_click flags
     * reset when the store is opened.
     */
    private SharedPreferences sp;

    /**
     * Kept in step with mGridViews, one entry per page. It holds an Integer drawable id for
     * built-in pages and a String icon path for downloaded ones.
     */
    private ArrayList<Object> mIconList;
    /**
     * Stores a pager page index, not a tab index. onPageSelected rewrites it on every page change.
     */
    public static final String PREF_KEY_LAST_TAB = "last_tab";
    /**
     * 顶部列表中不对应页面的项数（商店、相册）
     */
    private int DEFAULT_NO_SUB_PANEL = 2;
    /**
     * Used only by init(true) when no sticker is current. It selects page 2 and tab 4, which with
     * two built-in pages is the first downloaded material.
     */
    private int DEFAULT_PRE_CHCHE = 2;

    /**
     * String-array resources for the built-in pages. init reads mEmojis[i] for each index of
     * mIcons, so the two arrays must keep the same length and order.
     */
    private static final int[] mEmojis = new int[]{
            R.array.emoji_face,
            R.array.emoji_text,
    };
    /**
     * One GridView per page. The list index equals both the pager position and the emojiMap key.
     */
    private ArrayList<GridView> mGridViews;
    private int[] mIcons;
    /**
     * Hidden whenever a material tab with a page is tapped.
     */
    private GridView byRecentListView, byPhoneListView;
    private View root, mEmptyView;
    /**
     * Keyed by page index. Each value holds "itemList" and "type", and downloaded pages also hold
     * "materialId". loadUserSticker and loadRecent overwrite keys 0 and 1.
     */
    private Map<Integer, Map<String, Object>> emojiMap;
    private EmojiPagerAdapter mPagerAdapter;
    private EventListener mListener;
    /**
     * False until the first init finishes, so view inflation and lookups run once and later
     * refresh calls reuse them.
     */
    private boolean isNotFirstView;
    private DisplayImageOptions options;
    private SharedPreferences mPreference;
    private ImageLoader imageLoader;
    /**
     * Together with the two tool slots this caps the list in addToUserSticker. The loop stops once
     * its counter reaches 34, which leaves 33 entries at most.
     */
    public static final int USER_STICKER_MAX_NUM = 32;
    public static final int USER_STICKER_ADD_TOOL_NUM = 2;//默认加入的拍照及浏览按钮的数量
    /**
     * 屏宽
     */
    private int mScreenWidth;
    /**
     * Material id of the selected tab, or 0 for the built-in tabs whose entries have id 0. Clicks,
     * page changes and finished downloads set it, and init uses it to restore the selection.
     */
    private int currentSticker;
    /**
     * Set on a long press so that the item click that may follow it is dropped. It is cleared by
     * that click or by ACTION_CANCEL.
     */
    private boolean longClickFlag;

    /**
     * Page kinds stored under "type" in emojiMap and in each cell's item map. The grid adapter and
     * the click listener branch on them.
     */
    private static final int INNER_STICKER_TYPE = 0;
    private static final int DOWNLOAD_STICKER_TYPE = 1;
    private static final int RECENT_STICKER_TYPE = 2;
    private static final int USER_MAKE_STICKER_TYPE = 3;
    private static final int RECOMMEND_STICKER_TYPE = 4;

    /**
     * Runs the tab update through myHandler, which is bound to the thread that built this view, so
     * views are not touched directly from this callback.
     */
    @Override
    public void updateProcess(final Object obj) {
        final SiteInfoBean siteInfoBean = (SiteInfoBean) obj;
        if (siteInfoBean == null) {
            return;
        }
        // The bean's progress is divided by ten before display; for example, 550 becomes 55 and
        // shows as "55%".
        int progress = siteInfoBean.getProgress() / 10;
        Message msg = myHandler.obtainMessage();
        // Integer.parseInt throws NumberFormatException if materialID is not numeric, and that
        // exception reaches the caller.
        msg.getData().putInt("materialID", Integer.parseInt(siteInfoBean.materialID));
        msg.getData().putInt("process", progress);
        // Message codes used by myHandler: 5 for progress, 4 for a finished download and 3 for an
        // error.
        msg.what = 5;
        myHandler.sendMessage(msg);
    }

    @Override
    public void updateFinish(Object obj) {
        // Clears the bean's downloadLength, then posts code 4 carrying the material id.
        final SiteInfoBean siteInfoBean = (SiteInfoBean) obj;
        siteInfoBean.downloadLength = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(siteInfoBean.materialID));
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        myHandler.sendMessage(msg);
    }

    @Override
    public synchronized void updateProcess(final Exception e, final String downloadUrl, Object obj) {
        SiteInfoBean siteInfoBean = (SiteInfoBean) obj;
        if (siteInfoBean == null) {
            return;
        }
        siteInfoBean.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", downloadUrl);
        bundle.putSerializable("item", siteInfoBean);
        Message msg = Message.obtain();

        msg.setData(bundle);
        msg.what = 3;
        myHandler.sendMessage(msg);
    }

    /**
     * Runs the first-time setup; isNotFirstView is false, so init inflates the layout.
     */
    public EmojiViewSticker(Context context) {
        super(context);
        mContext = context;
        isNotFirstView = false;
        init(false);
    }

    /**
     * Only clears the image loader's cache.
     */
    public void onDestory() {
        clean();
    }

    /**
     * Handles the download messages on the view's thread. Each branch returns false, and any
     * exception is caught so that one failed update does not reach the looper.
     */
    private Handler myHandler = new android.os.Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {

                switch (msg.what) {

                    // On error the strip is redrawn first. Then there is a toast for low free
                    // space, which stops here; otherwise a toast is shown if the network is down.
                    case 3:
                        Bundle bundle_error = msg.getData();
                        SiteInfoBean siteInfoBean = (SiteInfoBean) bundle_error.getSerializable("item");
                        if (siteInfoBean == null) {
                            return false;
                        }
                        if (adapter_sticker_top != null) {
                            adapter_sticker_top.notifyDataSetChanged();
                        }
                        // The check compares the bytes still to fetch with the free space. For a
                        // 10 MB file with 4 MB already downloaded, 6 MB must be free.
                        if (DownloadStorageUtils.getAvailableExternalSize() < (siteInfoBean.fileSize - siteInfoBean.downloadLength)) {
                            //空间不足
                            ToastUtil.showToast(R.string.download_sd_full_fail, -1, Toast.LENGTH_SHORT);
                            return false;
                        }
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            ToastUtil.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                        }
                        break;
                    // Marks the finished material as current and hides its download icon.
                    // findViewWithTag returns null when that row is not attached, so off-screen
                    // rows are skipped.
                    case 4:
                        final int materialID_complete = msg.getData().getInt("materialID");
                        currentSticker = materialID_complete;
                        if (mTabs != null) {
                            ImageView iv_down = (ImageView) mTabs.findViewWithTag("iv_down" + materialID_complete);
                            if (iv_down != null && iv_down.getVisibility() != View.GONE) {
                                iv_down.setVisibility(GONE);
                            }
                        }

                        break;
                    case 5:
                        int materialID = msg.getData().getInt("materialID");
                        int process = msg.getData().getInt("process");
                        // A zero progress is ignored, so the download icon stays until the first
                        // non-zero update.
                        if (mTabs != null && process != 0) {
                            ImageView iv_down = (ImageView) mTabs.findViewWithTag("iv_down" + materialID);
                            if (iv_down != null && iv_down.getVisibility() != View.GONE) {
                                iv_down.setVisibility(GONE);
                            }

                            // Shows the progress text on first use and then just rewrites its
                            // percentage.
                            TextView tv_process = (TextView) mTabs.findViewWithTag("tv_process" + materialID);
                            if (tv_process != null) {
                                if (tv_process.getVisibility() != View.VISIBLE) {
                                    tv_process.setVisibility(VISIBLE);
                                }
                                tv_process.setText(process + "%");
                            }

                        }
                        break;
                }
            } catch (Exception e) {

            }
            return false;
        }
    });


    /**
     * Builds pages first and tabs second. The tabs are two fixed entries, then two built-in ones,
     * then the downloaded materials, then recommended ones. Recommended entries come last and have
     * no page, so tab minus two equals the page for every tab that has one. The flag chooses how
     * the selection is restored.
     */
    private void init(Boolean flag) {
        // Each init call registers this view again as the application's download listener.
        VideoEditorApplication.getInstance().setDownloadlistener(this);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(mContext);
        }
        // Inflation, view lookups and listener setup happen only on the first call; refresh goes
        // straight to rebuilding the data.
        if (!isNotFirstView) {
            mPreference = getContext().getSharedPreferences(EMOJI_PREFERENCE, Context.MODE_PRIVATE);
            inflater = LayoutInflater.from(getContext());
            root = inflater.inflate(R.layout.emoji_sticker_layout, this);
            mRl_setting_emoji = (RelativeLayout) findViewById(R.id.rl_setting_emoji);
            mRl_setting_emoji.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onSaveStickerEmoji();
                    }
                }
            });
            sp = VideoEditorApplication.getInstance().getSharedPreferences("material_update_info", 0);
            mTabs = (RecyclerView) root.findViewById(R.id.emojis_tab);
            mTabs.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            byRecentListView = (GridView) root.findViewById(R.id.byRecentListView);
            byPhoneListView = (GridView) root.findViewById(R.id.byPhoneListView);
            mEmptyView = root.findViewById(R.id.no_recent_emoji);
            mPager = (ViewPager) root.findViewById(R.id.emojis_pager);
        }

        // Fresh collections on every call, so grids and maps from an earlier init are dropped.
        mGridViews = new ArrayList<GridView>();
        emojiMap = new HashMap<Integer, Map<String, Object>>();
        mIconList = new ArrayList<Object>();

        // The tab list starts with the store and album entries, matched by position 0 and 1 in
        // onItemClickListener, then the two built-in pages. All four have id 0.
        List<SimpleInf> adverInfolist = new ArrayList<SimpleInf>();
        SimpleInf simpleInf = new SimpleInf();
        simpleInf.drawable = R.drawable.ic_subtitle_store_n;
        simpleInf.id = 0;
        adverInfolist.add(simpleInf);

        SimpleInf simpleInf1 = new SimpleInf();
        simpleInf1.drawable = R.drawable.ic_subtitle_photo_n;
        simpleInf1.id = 0;
        adverInfolist.add(simpleInf1);


        SimpleInf simpleInf2 = new SimpleInf();
        simpleInf2.drawable = R.drawable.emoji_face_navigation;
        simpleInf2.id = 0;
        adverInfolist.add(simpleInf2);

        SimpleInf simpleInf3 = new SimpleInf();
        simpleInf3.drawable = R.drawable.emoji_text_navigation;
        simpleInf3.id = 0;
        adverInfolist.add(simpleInf3);

        mIcons = new int[]{
                R.drawable.emoji_face_navigation,
                R.drawable.emoji_text_navigation,
        };

        Map<String, Object> map;
        String[] emojis;

        // Shared by both loops, so material pages number on after the built-ins. With two
        // built-ins the first material becomes page 2.
        int position = 0;
        for (int i = 0; i < mIcons.length; i++) {

            mIconList.add(mIcons[i]);
            emojis = getResources().getStringArray(mEmojis[i]);
            map = new HashMap<String, Object>();
            map.put("itemList", emojis);
            map.put("type", INNER_STICKER_TYPE);
            emojiMap.put(position, map);

            position++;
        }

        // Loads saved materials using the same type value 1 that getRecommendStickers gives
        // recommended materials.
        List<Material> materials = VideoEditorApplication.getInstance().getDownloader().database.queryMaterialView(1);
        Gson gson = new Gson();

        Material m;
        Map<Integer, Material> stickerMap = new HashMap<>();
        for (int i = 0; i < materials.size(); i++) {
            // A material without item JSON is deleted from the database and gets neither a page
            // nor a tab, which keeps both lists aligned.
            if (materials.get(i).getItemlist_str() != null && materials.get(i).getItemlist_str().trim().length() > 0) {
                String pre_icon_path = materials.get(i).getMaterial_icon();
                int materialID;
                materialID = materials.get(i).getId();
                // The file name keeps its leading slash. An icon ".../x/icon.png" for id 12 gives
                // materialPath + "/12material/icon.png". An icon with no "/" makes substring(-1)
                // throw.
                String fileName = pre_icon_path.substring(pre_icon_path.lastIndexOf("/"));
                String path = FilePaths.getMaterialPath() + File.separator + materialID + "material" + fileName;
                mIconList.add(path);
                map = new HashMap<String, Object>();
                // Gson parses the stored JSON into the ItemList entries that become this page's
                // cells.
                ArrayList<ItemList> itemGListArrayList = gson.fromJson(materials.get(i).getItemlist_str(), new TypeToken<List<ItemList>>() {
                }.getType());
                map.put("itemList", itemGListArrayList);
                map.put("materialId", materialID);
                map.put("type", DOWNLOAD_STICKER_TYPE);
                emojiMap.put(position, map);
                position++;
                // Downloaded ids go into stickerMap so that getRecommendStickers can skip them.
                stickerMap.put(materialID, materials.get(i));
                m = materials.get(i);
                SimpleInf inf = new SimpleInf();
                inf.id = m.getId();
                inf.drawable = 0;
                inf.path = m.getSave_path();
                inf.is_pro = m.getIs_pro();
                // The save path is forced to end with a separator.
                if (!(inf.path.endsWith(File.separator))) {
                    inf.path = inf.path + File.separator;
                }
                inf.text = m.getMaterial_name();
                // Without its own edit icon the material reuses its list icon. Otherwise the edit
                // icon is mapped into the material's local folder, like the list icon.
                if (TextUtils.isEmpty(m.getEdit_icon())) {
                    m.setEdit_icon(m.getMaterial_icon());
                    inf.editpath = m.getMaterial_icon();
                } else {
                    String editFileName = m.getEdit_icon().substring(m.getEdit_icon()
                            .lastIndexOf("/"));
                    String iconPath = FilePaths.getMaterialPath() + File.separator + materialID + "material" + editFileName;
                    m.setEdit_icon(iconPath);
                    inf.editpath = iconPath;
                }
                inf.setMaterial(m);
                adverInfolist.add(inf);
            } else {
                VideoEditorApplication.getInstance().getDownloader().database.delete(materials.get(i).getId());
            }
        }

        // One grid per page. emojiMap and mIconList were filled in the same order, so
        // emojiMap.get(i) exists for each index.
        for (int i = 0; i < mIconList.size(); i++) {
            EmojiGridAdapter gridAdapter = new EmojiGridAdapter(getContext(), emojiMap.get(i), i);
            GridView gridView = (GridView) inflater.inflate(R.layout.emoji_gridview, null);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setAdapter(gridAdapter);
            mGridViews.add(gridView);
            gridView.setOnItemLongClickListener(mStickerLongClickListener);
            // Returns false so that the grid still handles taps and long presses. A cancelled
            // gesture clears longClickFlag, so a stale flag cannot eat the next tap.
            gridView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        longClickFlag = false;
                    }
                    if (mListener != null) {
                        mListener.onTouch(view, motionEvent);
                    }
                    return false;
                }
            });
            gridView.setOnItemClickListener(mItemClickListener);
        }

        // Clears pages left from an earlier init before the new adapter is installed.
        if (mPager != null) {
            mPager.removeAllViews();
        }
        mPagerAdapter = new EmojiPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(mOnPageChangeListener);

        // Recommended materials only add tabs, after all tabs that have pages.
        List<SimpleInf> recommendList = getRecommendStickers(stickerMap);
        if (recommendList != null && recommendList.size() > 0) {
            adverInfolist.addAll(recommendList);
        }

        adapter_sticker_top = new MaterialListAdapter(mContext, adverInfolist, true);
        mTabs.setAdapter(adapter_sticker_top);
        adapter_sticker_top.setOnItemClickListener(this);

        // The saved page index, used only by the flag-false path.
        int curtab = mPreference.getInt(PREF_KEY_LAST_TAB, 0);
        // With the flag set, the tab whose id matches currentSticker is selected and its page is
        // that tab minus two. For example, id 57 at tab 5 gives page 3. With no current sticker,
        // page 2 is used.
        if (flag == true) {
            if (currentSticker != 0) {
                for (int i = 0; i < adverInfolist.size(); i++) {
                    if (currentSticker == adverInfolist.get(i).getId()) {
                        mPager.setCurrentItem(i - DEFAULT_NO_SUB_PANEL, true);
                        if (adapter_sticker_top != null) {
                            adapter_sticker_top.setSelectedPosition(i);
                        }
                    }
                }
            } else {
                mPager.setCurrentItem(DEFAULT_PRE_CHCHE, true);
                if (adapter_sticker_top != null) {
                    adapter_sticker_top.setSelectedPosition(DEFAULT_NO_SUB_PANEL + DEFAULT_PRE_CHCHE);
                }
            }
        } else {
            // The saved page is restored only if its tab exists. For example, curtab 3 with 6 tabs
            // passes (2+3<6), while curtab 4 falls back to page 0 and tab 2.
            if (DEFAULT_NO_SUB_PANEL + curtab < adapter_sticker_top.getItemCount()) {
                if (isNotFirstView && currentSticker != 0) {
                    for (int i = 0; i < adverInfolist.size(); i++) {
                        if (currentSticker == adverInfolist.get(i).getId()) {
                            // A current sticker that is still only recommended (isDown 1) has no
                            // page, so the view goes back to the first page instead.
                            if (adverInfolist.get(i).getIsDown() == 1) {
                                mPager.setCurrentItem(0);
                                if (adapter_sticker_top != null) {
                                    adapter_sticker_top.setSelectedPosition(DEFAULT_NO_SUB_PANEL);
                                }
                                mTabs.smoothScrollToPosition(DEFAULT_NO_SUB_PANEL);
                            } else {
                                mPager.setCurrentItem(i - DEFAULT_NO_SUB_PANEL, true);
                            }
                        }
                    }
                } else {
                    mPager.setCurrentItem(curtab);
                    if (adapter_sticker_top != null) {
                        adapter_sticker_top.setSelectedPosition(curtab + DEFAULT_NO_SUB_PANEL);
                    }
                }
            } else {
                mPager.setCurrentItem(0);
                if (adapter_sticker_top != null) {
                    adapter_sticker_top.setSelectedPosition(DEFAULT_NO_SUB_PANEL);
                }
                mTabs.smoothScrollToPosition(DEFAULT_NO_SUB_PANEL);
            }
        }
        // From here on refresh skips the one-time setup.
        isNotFirstView = true;
    }

    /**
     * Turns the recommendation JSON into tab entries for materials not yet downloaded. Icon paths
     * are formed by prefixing the base URL, and isDown 1 makes taps on them stop before paging.
     * Any parse error is printed and the entries collected so far are returned.
     */
    private List<SimpleInf> getRecommendStickers(Map<Integer, Material> stickerMap) {
        List<SimpleInf> recommendList = new ArrayList<>();
        String recommendString = EvaluateTipsHelper.getStickerRecommendMaterialList(mContext);
        String iconBaseUrl = EvaluateTipsHelper.getStickerRecommendResourceUrl(mContext);
        if (!TextUtils.isEmpty(recommendString)) {
            try {
                JSONArray itemArray = new JSONArray(recommendString);
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject itemObject = itemArray.getJSONObject(i);
                    // A missing key makes getInt or getString throw JSONException. The catch below
                    // then ends the loop early.
                    int materialId = itemObject.getInt("id");
                    if (stickerMap.containsKey(materialId)) {
                        continue;
                    }
                    SimpleInf simpleInf = new SimpleInf();
                    simpleInf.id = materialId;
                    simpleInf.drawable = 0;
                    String path = itemObject.getString("material_icon");
                    simpleInf.path = iconBaseUrl + path;
                    String editPath = itemObject.getString("edit_icon");
                    simpleInf.editpath = iconBaseUrl + editPath;
                    simpleInf.text = itemObject.getString("material_name");
                    simpleInf.verCode = itemObject.getInt("ver_code");
                    simpleInf.is_pro = itemObject.getInt("is_pro");
                    String down_zip_url = itemObject.getString("down_zip_url");
                    simpleInf.setDown_zip_url(down_zip_url);
                    // Marks the entry as not downloaded. onItemClickListener and init test this
                    // value.
                    simpleInf.isDown = 1;
                    Material material = new Material();
                    material.setId(simpleInf.id);
                    material.setMaterial_name(simpleInf.text);
                    material.setMaterial_icon(simpleInf.path);
                    material.setEdit_icon(simpleInf.editpath);
                    material.setMaterial_type(1);
                    material.setMusic_id(simpleInf.music_id);
                    material.setIs_pro(simpleInf.is_pro);

                    // "itemlist" is optional; without it the Material keeps no item list.
                    if (itemObject.has("itemlist")) {
                        String itemList = itemObject.getString("itemlist");
                        Gson gson = new Gson();
                        ArrayList<ItemList> itemGListArrayList = gson.fromJson(itemList, new TypeToken<List<ItemList>>() {
                        }.getType());
                        material.setItemlist(itemGListArrayList);
                    }

                    material.setDown_zip_url(simpleInf.getDown_zip_url());
                    simpleInf.setMaterial(material);
                    recommendList.add(simpleInf);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recommendList;
    }

    /**
     * Cell sizes in getView divide this width, so it must be set before grids render. A value of 0
     * yields zero-size cells.
     */
    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    /**
     * Tab 0 opens the store and tab 1 the image picker. Any other tab pages to its material unless
     * that material is not yet downloaded.
     */
    @Override
    public void onItemClickListener(View view, int position) {
        if (0 == position) {
            // Opening the store leaves both flags false. need_update also clears is_never_click,
            // and a never-set is_never_click is then written as false.
            if (sp.getBoolean("need_update", false)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("need_update", false);
                editor.putBoolean("is_never_click", false);
                editor.commit();
            }
            if (sp.getBoolean("is_never_click", true)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("is_never_click", false);
                editor.commit();
            }
            // Request code 24 and the extras are read by the host's result handling. The Activity
            // cast fails if mContext is not an Activity.
            Intent intent = new Intent(mContext, MaterialStoreActivity.class);
            intent.putExtra("categoryIndex", 2);
            intent.putExtra("is_show_add_type", 0);
            ((Activity) mContext).startActivityForResult(intent, 24);

            return;
        } else if (1 == position) {
            /*浏览本地图片*/
            Intent intent = new Intent(mContext, EditorChooseActivityTab.class);
            // Opens the image chooser in "pip" mode with request code 102, again through the
            // Activity cast.
            intent.putExtra("type", "");
            intent.putExtra("load_type", "image");
            intent.putExtra("bottom_show", "false");
            intent.putExtra("editortype", "pip");
            intent.putExtra("clear_cache_when_destroy", false);
            ((Activity) mContext).startActivityForResult(intent, 102);
            return;
        }
        // The row's view holder carries the SimpleInf in its name text's tag. Without a tag, the
        // tap is ignored.
        MaterialListAdapter.MaterialViewHolder holder = (MaterialListAdapter.MaterialViewHolder) view.getTag();
        Object object = holder.nameText.getTag();
        if (object == null) {
            return;
        }
        SimpleInf model = (SimpleInf) object;
        // Set even for undownloaded materials, so a later init can find this tab once its download
        // is done.
        currentSticker = model.id;
        // Records whether a pro material was tapped by a user who is not a super VIP.
        UserInfoPrefs.setClickStickerProTab(mContext, model.getIs_pro() == 1 && !VipJudgementTools.isSuperVip(mContext));
        if (model.isDown == 1) {
            //未下载
            return;
        }
        mPager.setVisibility(VISIBLE);
        // The page is the tab minus the two fixed entries; for example, tab 5 shows page 3.
        mPager.setCurrentItem(position - DEFAULT_NO_SUB_PANEL);
        if (adapter_sticker_top != null) {
            adapter_sticker_top.setSelectedPosition(position);
        }
        // Hides the recent and phone lists and the empty view so only the pager shows.
        byRecentListView.setVisibility(GONE);
        byPhoneListView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);

    }

    /**
     * Performs the same flag reset and store launch as tab 0 in onItemClickListener.
     */
    private OnClickListener mAddEmojiClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (sp.getBoolean("need_update", false)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("need_update", false);
                editor.putBoolean("is_never_click", false);
                editor.commit();
            }
            if (sp.getBoolean("is_never_click", true)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("is_never_click", false);
                editor.commit();
            }
            Intent intent = new Intent(mContext, MaterialStoreActivity.class);
            intent.putExtra("categoryIndex", 2);
            intent.putExtra("is_show_add_type", 0);
            ((Activity) mContext).startActivityForResult(intent, 24);
        }
    };
    /**
     * Sends a tapped cell to the listener using the item map that getView stored in a view tag
     * keyed by view id.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Drops the tap that follows a long press and clears the flag for the next one.
            if (longClickFlag) {
                longClickFlag = false;
                /*长按的时候哦忽略实现单击*/
                return;
            }
            Map<String, Object> item = (Map<String, Object>) view.getTag(view.getId());
            int type = (Integer) item.get("type");
            // Only built-in and downloaded cells reach the listener. Recent and user-made cells
            // fall through without a callback.
            if (type == INNER_STICKER_TYPE) {
                /*内置表情 人脸 文字*/
                String emoji = item.get("emoji").toString();
                if (mListener != null) {
                    mListener.onEmojiSelected(emoji, INNER_STICKER_TYPE, 0);
                }
            } else if (type == DOWNLOAD_STICKER_TYPE) {
                int materialId = (Integer) item.get("materialId");
                String emoji = item.get("emoji").toString();
                Logger.logError("emoji", emoji);
                if (mListener != null) {
                    mListener.onEmojiSelected(emoji, DOWNLOAD_STICKER_TYPE, materialId);
                }
            }

        }
    };

    /**
     * Returns false, so the grid may still deliver an item click after the long press.
     * longClickFlag is what makes mItemClickListener ignore it.
     */
    private AdapterView.OnItemLongClickListener mStickerLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            longClickFlag = true;
            if (mListener != null) {
                mListener.onItemLongClick(parent, view, position, id);
            }
            return false;
        }
    };

    /**
     * Preloads images for the selected page and its neighbours, saves the page and then syncs the
     * top strip and currentSticker. For example, page 3 of 6 loads pages 2 to 4, page 0 loads 0
     * and 1, and the last page loads the last two.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            List<String> pathlist = new ArrayList<String>();
            if (position == 0) {
                // Each branch builds file paths just as getView does, so the preloaded files are
                // the ones the cells display.
                for (int i = position; i <= position + 1; i++) {
                    Map<String, Object> item = emojiMap.get(i);
                    int type = (Integer) item.get("type");
                    if (type == INNER_STICKER_TYPE || type == USER_MAKE_STICKER_TYPE) {
                        pathlist.addAll(Arrays.asList((String[]) item.get("itemList")));
                    } else if (type == DOWNLOAD_STICKER_TYPE) {
                        List<ItemList> emojis2 = (List<ItemList>) item.get("itemList");
                        if (emojis2 != null) {
                            for (int j = 0; j < emojis2.size(); j++) {
                                String item_url = emojis2.get(j).getItem_url();
                                // Downloaded cells resolve to
                                // materialPath/<id>material/<item_url>; for example, id 12 with
                                // "a.png" gives ".../12material/a.png".
                                pathlist.add(FilePaths.getMaterialPath() + File.separator + item.get("materialId") + "material" + File.separator + item_url);
                            }
                        }
                    } else if (type == RECENT_STICKER_TYPE) {
                        // Recent entries are tested for a two-character "t0" prefix, and
                        // substring(0, 2) throws on an entry shorter than two characters.
                        String[] items = (String[]) item.get("itemList");
                        for (int j = 0; j < items.length; j++) {

                            if (!items[j].substring(0, 2).equals("t0")) {
                                pathlist.add(items[j].substring(2));
                            } else {
                                pathlist.add(items[j]);
                            }
                        }
                    }
                }
            } else if (position == emojiMap.size() - 1) {
                for (int i = position - 1; i <= position; i++) {
                    Map<String, Object> item = emojiMap.get(i);
                    int type = (Integer) item.get("type");
                    if (type == INNER_STICKER_TYPE || type == USER_MAKE_STICKER_TYPE) {
                        pathlist.addAll(Arrays.asList((String[]) item.get("itemList")));
                    } else if (type == DOWNLOAD_STICKER_TYPE) {
                        List<ItemList> emojis2 = (List<ItemList>) item.get("itemList");
                        for (int j = 0; j < emojis2.size(); j++) {
                            String item_url = emojis2.get(j).getItem_url();
                            pathlist.add(FilePaths.getMaterialPath() + File.separator + item.get("materialId") + "material" + File.separator + item_url);
                        }
                    } else if (type == RECENT_STICKER_TYPE) {
                        String[] items = (String[]) item.get("itemList");
                        for (int j = 0; j < items.length; j++) {

                            if (!items[j].substring(0, 2).equals("t0")) {
                                pathlist.add(items[j].substring(2));
                            } else {
                                pathlist.add(items[j]);
                            }
                        }
                    }
                }
            } else {
                for (int i = position - 1; i <= position + 1; i++) {
                    Map<String, Object> item = emojiMap.get(i);
                    int type = (Integer) item.get("type");
                    if (type == INNER_STICKER_TYPE || type == USER_MAKE_STICKER_TYPE) {
                        pathlist.addAll(Arrays.asList((String[]) item.get("itemList")));
                    } else if (type == DOWNLOAD_STICKER_TYPE) {
                        List<ItemList> emojis2 = (List<ItemList>) item.get("itemList");
                        if (emojis2 != null) {
                            for (int j = 0; j < emojis2.size(); j++) {
                                String item_url = emojis2.get(j).getItem_url();
                                pathlist.add(FilePaths.getMaterialPath() + File.separator + item.get("materialId") + "material" + File.separator + item_url);
                            }

                        }
                    } else if (type == RECENT_STICKER_TYPE) {
                        String[] items = (String[]) item.get("itemList");
                        for (int j = 0; j < items.length; j++) {
                            if (items[j].substring(0, 2).equals("t0")) {
                                pathlist.add(items[j].substring(2));
                            } else {
                                pathlist.add(items[j]);
                            }
                        }
                    }
                }
            }
            // The whole path list is handed to the loader in one call.
            imageLoader.loadImages(pathlist);
            // Stores the page index that init and selectTab read back.
            mPreference.edit().putInt(PREF_KEY_LAST_TAB, position).commit();
            // Scrolls and highlights the tab that matches this page.
            mTabs.smoothScrollToPosition(DEFAULT_NO_SUB_PANEL + position);
            adapter_sticker_top.setSelectedPosition(DEFAULT_NO_SUB_PANEL + position);
            // Takes the id from the selected tab, so built-in pages set it to 0.
            currentSticker = adapter_sticker_top.getSelectedItem().getId();

        }
    };

    /**
     * Clears the page data and rebuilds it, passing the flag on to init's restore logic.
     */
    public void refresh(Boolean flag) {
        emojiMap.clear();
        mIconList.clear();
        init(flag);
    }

    /**
     * Returns to the saved page only if it is still within the page count. The tab is that page
     * plus two.
     */
    public void selectTab() {
        int curtab = mPreference.getInt(PREF_KEY_LAST_TAB, 0);
        if (mPagerAdapter != null && mPager != null && curtab < mPagerAdapter.getCount()) {
            mPager.setCurrentItem(curtab);
            if (adapter_sticker_top != null) {
                adapter_sticker_top.setSelectedPosition(curtab + DEFAULT_NO_SUB_PANEL);
            }
        }
    }


    /**
     * Serves the prebuilt GridViews as pages, so each view is also the key object compared in
     * isViewFromObject.
     */
    private class EmojiPagerAdapter extends PagerAdapter implements StickerPagerSlidingTabStrip.IconTabProvider {
        @Override
        public int getCount() {
            return mGridViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.logError("instantiateItem", "position为" + position);
            View grid = mGridViews.get(position);
            GridView gridView = (GridView) grid;
            // A view can have only one parent, and addView would throw otherwise. A grid still in
            // an old container is freed by clearing all of that container's children.
            ViewGroup curri = (ViewGroup) gridView.getParent();
            if (curri != null) {
                Logger.logError("instantiateItem", "parent不为空");
                curri.removeAllViews();
            }
            ((ViewPager) container).addView(gridView);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.logError("destroyItem", "paramInt为" + position);
            // Grids may already be gone after addEmoji or deleteEmoji, so positions past the list
            // are only logged.
            if (position < mGridViews.size()) {
                View grid = mGridViews.get(position);
                GridView gridView = (GridView) grid;
                ((ViewPager) container).removeView(gridView);
            } else {
                Logger.logError("destroyItem", "paramInt=mGridViews.size()为" + position);
                Logger.logError("destroyItem", "mGridViews.size()为" + position);
            }
        }

        @Override
        public Object getPageIcon(int index) {
            // The normal and pressed icons are the same entry: a drawable id or a local path.
            return mIconList.get(index);

        }

        @Override
        public Object getPageIconPress(int index) {
            return mIconList.get(index);
        }

        @Override
        public int getPageIconResId(int index) {
            // Reads mIcons, so it holds only for the two built-in pages; a higher index throws
            // ArrayIndexOutOfBoundsException.
            return mIcons[index];

        }
    }

    /*------EmojiGridAdapter ViewHolder------*/
    static class ViewHolder {
        /**
         * Views of one emoji_cell cached in the cell's tag, so a recycled cell skips its lookups.
         */
        public FrameLayout fl_emoji_item;
        public ImageView iv_emoji_item;
        public ImageView iv_ad_emoji_item;
        public TextView tv_ad_name_emoji_item;
        public ImageView iv_new_emoji_item;

        public ImageView iv_emoji_del;
    }

    /**
     * Binds one page's map to grid cells. The map's "type" decides where cells read from and what
     * the item map given to the click listener holds.
     */
    class EmojiGridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Map<String, Object> mEmojis;
        private Context context;
        private int page_position;
        private int type;
        private String[] emojiArr;
        private List<ItemList> itemList;
        private int materialId;

        public EmojiGridAdapter(Context context, Map<String, Object> emoji, int page_position) {
            mInflater = LayoutInflater.from(context);
            mEmojis = emoji;
            this.context = context;
            // The type picks the data source. Built-in pages read a String array; downloaded pages
            // read the ItemList list and material id.
            type = (Integer) mEmojis.get("type");
            this.page_position = page_position;
            // The constructor reads only built-in and downloaded data. A user-made page gets its
            // array only through setEmoji.
            if (type == INNER_STICKER_TYPE) {
                emojiArr = (String[]) mEmojis.get("itemList");
            } else if (type == DOWNLOAD_STICKER_TYPE) {
                itemList = (List<ItemList>) mEmojis.get("itemList");
                // materialId stays 0 when the map has no "materialId".
                if (emoji.get("materialId") != null) {
                    materialId = (Integer) emoji.get("materialId");
                }

            }
        }

        @Override
        public int getCount() {
            if (type == INNER_STICKER_TYPE || type == USER_MAKE_STICKER_TYPE) {
                return emojiArr.length;
            } else if (type == DOWNLOAD_STICKER_TYPE) {
                return itemList.size();
            }
            // Any type other than built-in, user-made or downloaded reports no cells.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the whole item list for any position.
            return mEmojis.get("itemList");
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // First use of a cell inflates and sizes it and caches its views. Later uses reuse the
            // holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.emoji_cell, null);
                holder.fl_emoji_item = (FrameLayout) convertView.findViewById(R.id.fl_emoji_item);
                holder.iv_emoji_item = (ImageView) convertView.findViewById(R.id.iv_emoji_item);
                holder.iv_emoji_del = (ImageView) convertView.findViewById(R.id.iv_emoji_del);
                holder.iv_new_emoji_item = (ImageView) convertView.findViewById(R.id.iv_new_emoji_item);
                holder.tv_ad_name_emoji_item = (TextView) convertView.findViewById(R.id.tv_ad_name_emoji_item);
                holder.iv_ad_emoji_item = (ImageView) convertView.findViewById(R.id.iv_ad_emoji_item);
                // The cell is a square one fifth of the screen width. At 1080 px that is 216 px,
                // with a 90 px badge and 21 px margins.
                convertView.setLayoutParams(new AbsListView.LayoutParams(mScreenWidth / 5, mScreenWidth / 5));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mScreenWidth / 12, mScreenWidth / 12);
                layoutParams.setMargins(mScreenWidth / 51, mScreenWidth / 51, 0, 0);
                holder.iv_new_emoji_item.setLayoutParams(layoutParams);
                holder.fl_emoji_item.setTag("fl_emoji_item" + page_position);
                holder.iv_emoji_item.setTag("iv_emoji_item" + page_position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RelativeLayout.LayoutParams params_item = new RelativeLayout.LayoutParams(mScreenWidth / 5, mScreenWidth / 5);

            // The padding is scaled from 30 px at a 1080 px width, so a 720 px screen gets 20 px.
            holder.iv_emoji_item.setPadding(mScreenWidth * 30 / 1080, mScreenWidth * 30 / 1080, mScreenWidth * 30 / 1080, mScreenWidth * 30 / 1080);
            holder.iv_emoji_item.setLayoutParams(params_item);
            /*---强制隐藏---*/
            holder.tv_ad_name_emoji_item.setVisibility(GONE);
            holder.iv_ad_emoji_item.setVisibility(GONE);

            // A fresh map on each bind carries type, materialId and "emoji". The click listener
            // reads it to tell the host what was picked.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", type);
            item.put("materialId", materialId);
            // The delete icon appears only on user stickers after the two tool slots at positions
            // 0 and 1.
            if (type == USER_MAKE_STICKER_TYPE && position > 1) {
                holder.iv_emoji_del.setVisibility(VISIBLE);
            } else {
                holder.iv_emoji_del.setVisibility(GONE);
            }


            if (type == INNER_STICKER_TYPE) {
                String path = emojiArr[position];
                // The built-in cell passes its raw array string to the loader and to the listener
                // unchanged.
                imageLoader.displayImage(path, holder.iv_emoji_item, "sticker_small_inner");
                item.put("emoji", emojiArr[position]);
            } else if (type == DOWNLOAD_STICKER_TYPE) {
                String item_url = itemList.get(position).getItem_url();
                String path = FilePaths.getMaterialPath() + File.separator + mEmojis.get("materialId") + "material" + File.separator + item_url;
                imageLoader.displayImage(path, holder.iv_emoji_item, "sticker_small");
                // Downloaded cells report the full local file path, not the item URL.
                item.put("emoji", path);
            } else if (type == RECENT_STICKER_TYPE) {
                // A "t0" entry is shown without its prefix, but the prefixed string is what goes
                // into the item map.
                if (emojiArr[position].substring(0, 2).equals("t0")) {
                    String path = emojiArr[position].substring(2);
                    Logger.logInfo(TAG, "======>" + path);
                    imageLoader.displayImage(path, holder.iv_emoji_item, "sticker_small_inner");
                    item.put("emoji", emojiArr[position]);
                } else {
                    String path = emojiArr[position];
                    String emojiPath = emojiArr[position];
                    imageLoader.displayImage(emojiPath, holder.iv_emoji_item, "sticker_small");
                    item.put("emoji", emojiPath);
                }
            } else if (type == USER_MAKE_STICKER_TYPE) {

                // Positions 0 and 1 hold the "fixed1" placeholders and show the camera and
                // photo-pick button images in their place.
                if (position == 0) {
                    holder.iv_emoji_item.setImageResource(R.drawable.bg_btn_add_sticker_taking_picture_normal);
                    item.put("emoji", emojiArr[position]);
                } else if (position == 1) {
                    holder.iv_emoji_item.setImageResource(R.drawable.bg_btn_add_sticker_select_photo_normal);
                    item.put("emoji", emojiArr[position]);
                } else {
                    /*资源本身未名字与用户删除比对*/
                    final String path = emojiArr[position];
                    holder.iv_new_emoji_item.setVisibility(GONE);



                    imageLoader.displayImage(path, holder.iv_emoji_item, "sticker_small");
                    item.put("emoji", path);

                    // Deleting rewrites the saved list and reloads page 0 through
                    // deleteUserSticker.
                    holder.iv_emoji_del.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteUserSticker(path);
                            Logger.logInfo("deleteUserSticker", "delete sticker!");
                        }
                    });
                }
            }
            // Both views get the same map under their own id as key.
            holder.fl_emoji_item.setTag(holder.fl_emoji_item.getId(), item);
            holder.iv_emoji_item.setTag(holder.iv_emoji_item.getId(), item);
            return convertView;
        }

        /**
         * Replaces the page data without redrawing, so callers follow it with
         * notifyDataSetChanged.
         */
        public void setEmoji(Map<String, Object> emoji) {

            mEmojis = emoji;
            type = (Integer) mEmojis.get("type");
            if (type == INNER_STICKER_TYPE || type == USER_MAKE_STICKER_TYPE) {
                emojiArr = (String[]) mEmojis.get("itemList");
            } else if (type == DOWNLOAD_STICKER_TYPE) {
                itemList = (List<ItemList>) mEmojis.get("itemList");
            }
        }
    }

    /**
     * Reads the recent list, removes entries that start with "4" and reverses the order. For
     * example, "a,4b,c," becomes "a,c," and then ["c","a"]. If every entry is removed, the result
     * is a single empty string. With isEdit false the list becomes page 1.
     */
    private String[] loadRecent(boolean isEdit) {
        String allRecentEmoji = mPreference.getString(PREF_KEY_RECENT_EMOJI, null);
        if (!TextUtils.isEmpty(allRecentEmoji)) {
            String recent[] = allRecentEmoji.split(",");
            String newall = "";
            for (int i = 0; i < recent.length; i++) {
                if (!recent[i].substring(0, 1).equals("4")) {
                    newall = newall + recent[i] + ",";
                }
            }

            String newrecent[] = newall.split(",");
            // Arrays.asList is backed by the array, so reversing the list reorders newrecent in
            // place.
            Collections.reverse(Arrays.asList(newrecent));

            // Replaces page 1's map and its grid's data, which needs at least two grids.
            if (!isEdit) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("itemList", newrecent);
                map.put("type", RECENT_STICKER_TYPE);
                emojiMap.put(1, map);
                EmojiGridAdapter gridAdapter = (EmojiGridAdapter) mGridViews.get(1).getAdapter();
                gridAdapter.setEmoji(map);
                gridAdapter.notifyDataSetChanged();
            }
            return newrecent;
        }
        return new String[]{};
    }

    /**
     * Reads the user sticker list and installs it as page 0 when isEdit is false. An empty
     * preference is seeded with two placeholders and saved, so the tool buttons always have slots.
     */
    private String[] loadUserSticker(boolean isEdit, boolean isAdd) {

        String stickers = mPreference.getString(PREF_KEY_USER_ADD_STICKER_EMOJI, "");
        String[] emojis;
        if (TextUtils.isEmpty(stickers)) {
            stickers = "fixed1,fixed1,";
            mPreference.edit().putString(PREF_KEY_USER_ADD_STICKER_EMOJI, stickers).commit();
        }
        emojis = stickers.split(",");
        // A stored list with fewer than two entries is replaced, for this call only, by the two
        // placeholders.
        if (emojis.length < USER_STICKER_ADD_TOOL_NUM) {
            emojis = new String[]{"fixed1", "fixed1"};
        }

        if (!isEdit) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(GONE);
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemList", emojis);
            map.put("type", USER_MAKE_STICKER_TYPE);
            // Page 0's map and grid take the user list in place of their earlier data.
            emojiMap.put(0, map);
            EmojiGridAdapter gridAdapter = (EmojiGridAdapter) mGridViews.get(0).getAdapter();
            gridAdapter.setEmoji(map);
            gridAdapter.notifyDataSetChanged();
        }
        return emojis;
    }

    /**
     * Removes the page at position + 4 and its icon. The saved page is reset to 0 if it was that
     * page and moved back one if it came after it. For example, position 1 removes page 5, and a
     * saved page 7 becomes 6.
     */
    public void addEmoji(final int position) {
        mGridViews.remove(position + 4);
        mIconList.remove(position + 4);
        mPagerAdapter.notifyDataSetChanged();
        adapter_sticker_top.notifyDataSetChanged();
        // Compares against the saved page before any change.
        if (position + 4 == mPreference.getInt(PREF_KEY_LAST_TAB, 0)) {
            mPager.setCurrentItem(0);
            mPreference.edit().putInt(PREF_KEY_LAST_TAB, 0).commit();
        } else if (position + 4 < mPreference.getInt(PREF_KEY_LAST_TAB, 0)) {
            mPreference.edit().putInt(PREF_KEY_LAST_TAB, mPreference.getInt(PREF_KEY_LAST_TAB, 1) - 1).commit();
            mPager.setCurrentItem(mPreference.getInt(PREF_KEY_LAST_TAB, 0));
        } else {
            int lastTab = mPreference.getInt(PREF_KEY_LAST_TAB, 0);
        }
    }


    /**
     * Removes the page at position + 4 and fixes the saved page the same way as addEmoji: reset to
     * 0 if removed, lowered by one if it came later.
     */
    public void deleteEmoji(final int position) {
        mGridViews.remove(position + 4);
        mIconList.remove(position + 4);
        mPagerAdapter.notifyDataSetChanged();
        adapter_sticker_top.notifyDataSetChanged();
        if (position + 4 == mPreference.getInt(PREF_KEY_LAST_TAB, 0)) {
            mPager.setCurrentItem(0);
            mPreference.edit().putInt(PREF_KEY_LAST_TAB, 0).commit();
        } else if (position + 4 < mPreference.getInt(PREF_KEY_LAST_TAB, 0)) {
            mPreference.edit().putInt(PREF_KEY_LAST_TAB, mPreference.getInt(PREF_KEY_LAST_TAB, 1) - 1).commit();
            mPager.setCurrentItem(mPreference.getInt(PREF_KEY_LAST_TAB, 0));
        } else {
            int lastTab = mPreference.getInt(PREF_KEY_LAST_TAB, 0);
        }
    }

    /**
     * 添加用户贴纸
     */
    public void addToUserSticker(String sticker, int position) {

        // Reads the current user list before the sticker is added.
        String stickers = mPreference.getString(PREF_KEY_USER_ADD_STICKER_EMOJI, "");
        String[] emojis = stickers.split(",");
        // A list shorter than the two tool slots is treated as only the placeholders.
        if (emojis.length < USER_STICKER_ADD_TOOL_NUM) {
            emojis = new String[]{"fixed1", "fixed1"};
        }
        List<String> emojiList = Arrays.asList(emojis);
        StringBuilder allRecentEmoji = new StringBuilder();
        //如果相同的在最前面
        int index = 0;
        // Rebuilds the list with the sticker just after the tool slots. Earlier copies and empty
        // entries are dropped, the first two kept entries become "fixed1", and the loop stops when
        // its counter reaches 34. For example, "fixed1,fixed1,a,b," with "b" added gives
        // "fixed1,fixed1,b,a,".
        for (String item : emojiList) {
            if (item.equals(sticker) || TextUtils.isEmpty(item)) {
                continue;
            }
            if (index < USER_STICKER_ADD_TOOL_NUM) {
                item = "fixed1";
            }
            index++;
            // The counter passes 3 at the insert, so at most 30 older stickers follow the new one.
            if (index >= USER_STICKER_MAX_NUM + USER_STICKER_ADD_TOOL_NUM) {
                break;
            }
            allRecentEmoji.append(item);
            allRecentEmoji.append(",");
            if (index == USER_STICKER_ADD_TOOL_NUM) {
                allRecentEmoji.append(sticker);
                allRecentEmoji.append(",");
                index++;
            }
        }
        final String newrecent = allRecentEmoji.toString();
        // The new list is saved before page 0 reloads from the preference.
        mPreference.edit().putString(PREF_KEY_USER_ADD_STICKER_EMOJI, newrecent).commit();
        loadUserSticker(false, true);
    }

    /**
     * 删除用户贴纸
     */
    public void deleteUserSticker(String sticker) {
        // Reads the current user list to remove the sticker from it.
        String stickes = mPreference.getString(PREF_KEY_USER_ADD_STICKER_EMOJI, "");

        List<String> newrecent = new ArrayList<String>();
        String[] emojis = stickes.split(",");
        // A list shorter than the two slots becomes only the placeholders.
        if (emojis.length < USER_STICKER_ADD_TOOL_NUM) {
            newrecent.add("fixed1");
            newrecent.add("fixed1");
        } else {
            for (int i = 0; i < emojis.length; i++) {
                String item = emojis[i];
                // The two slots are always kept and every later copy of the sticker is removed.
                // For example, "fixed1,fixed1,a,b,a," minus "a" gives "fixed1,fixed1,b,".
                if (i < USER_STICKER_ADD_TOOL_NUM || !item.equals(sticker)) {
                    newrecent.add(emojis[i]);
                }
            }
        }
        StringBuilder newall = new StringBuilder();
        for (String emoji : newrecent) {
            newall.append(emoji);
            newall.append(",");
        }
        // The parameter is reused to hold the serialized list, with a trailing comma, before it is
        // saved.
        sticker = newall.toString();
        mPreference.edit().putString(PREF_KEY_USER_ADD_STICKER_EMOJI, sticker).commit();
        // Reloads page 0 so the grid drops the deleted cell.
        loadUserSticker(false, true);
    }

    private void clean() {
        if (imageLoader != null) {
            // Clears only the image loader's cache; the views and preferences stay as they are.
            imageLoader.clearCache();
        }
    }

    public void setEventListener(EventListener listener) {
        // May be null; each call site checks before invoking.
        this.mListener = listener;
    }

    public void setContext(Context context) {
        // Replaces the context used for activity launches and network checks. The store and album
        // tabs cast it to Activity.
        this.mContext = context;

    }

}
