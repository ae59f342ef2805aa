/*
 * Serves as the home screen: it turns taps on feature tiles into launches of the image chooser or
 * material store, and inserts a home interstitial ad before the launch when one is loaded.
 * onCreateView binds the views, creates a full-screen ad presenter if ads are allowed, and
 * requests two cache-code sets at once and six more config lists 500 ms later. It also registers a
 * broadcast receiver and EventBus; onDestroyView must undo both. A tap stores a code in
 * clickedItem. If AdUtil reports a loaded home ad, navigation waits for an AdCloseBean event,
 * which replays the launch for that code. The ad broadcasts route through initHandler to a
 * one-time ad SDK init, and onPause, onResume and an IndexedObject event stop, restart or drop the
 * presenter.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.ads.AdUtil;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForAppWall;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForAppWallDef;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForHome;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForHomeDef;
import com.obsavel.collagemaker.ads.AdsInitUtil;
import com.obsavel.collagemaker.ads.FaceBookInterstitialAdForAppWall;
import com.obsavel.collagemaker.ads.FaceBookInterstitialAdForAppWallDef;
import com.obsavel.collagemaker.ads.FaceBookInterstitialAdForHome;
import com.obsavel.collagemaker.ads.FaceBookInterstitialAdForHomeDef;
import com.obsavel.collagemaker.ads.adbean.AdCloseBean;
import com.obsavel.collagemaker.ads.adinterface.FullScreenInterface;
import com.obsavel.collagemaker.ads.adinterface.FullScreenPresenter;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.activity.MaterialStoreActivity;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.loader.AppConfig;
import com.obsavel.collagemaker.util.loader.ImageQueryListener.ImageQueryCallback;
import com.obsavel.collagemaker.util.loader.MaterialDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FullScreenInterface so the FullScreenPresenter built in initFullScreenAd can receive
 * this fragment as its callback; onShowAdView, onShowDefView and onScrollAdView are those
 * callbacks and do little here.
 */
public class HomeItemFragment extends BackHandledFragment implements FullScreenInterface {

    @BindView(R.id.fl_home_collage)
    FrameLayout flHomeCollage;
    @BindView(R.id.home_edit)
    LinearLayout mHomeEdit;
    @BindView(R.id.home_top)
    RelativeLayout mHomeTop;
    @BindView(R.id.home_bottom)
    LinearLayout mHomeBottom;
    @BindView(R.id.fl_home_edit)
    FrameLayout flHomeEdit;
    @BindView(R.id.rl_home_spiraleffect)
    RelativeLayout rlHomeSpiraleffect;
    @BindView(R.id.rl_home_replacesky)
    RelativeLayout rlHomeReplacesky;
    @BindView(R.id.fl_home_pip)
    LinearLayout flHomePip;
    @BindView(R.id.fl_home_template)
    LinearLayout flHomeTemplate;
    @BindView(R.id.fl_home_freestyle)
    LinearLayout flHomeFreestyle;
    @BindView(R.id.fl_home_material)
    LinearLayout flHomeMaterial;

    /**
     * Holds the bindings made in onCreateView; onDestroyView releases them last, after the
     * EventBus and receiver teardown.
     */
    private Unbinder unbinder;

    /**
     * Set in onAttach, which runs before onCreateView, so it is non-null in every path below; the
     * receiver is registered and unregistered on this same object.
     */
    public Context context;
    private View rootView;
    /**
     * Stays null when VipJudgementTools.isLoadAd is false at view creation, and is set back to
     * null by an IndexedObject event with index 1, so every use checks for null first.
     */
    private FullScreenPresenter fullScreenPresenter;
    // 记录点击的是哪一个模块
    private int clickedItem = -1;
    /**
     * Stays false until the first onResume ends, so that first resume skips initData right after
     * onCreateView has created the presenter.
     */
    private boolean isNotFirstResume;
    /**
     * Set true in onResume when ads are not allowed, and reset to false when the presenter is
     * dropped in onMessageEvent.
     */
    private boolean isDelayInitFullScreen;
    public static String defaultTag = "";

    /**
     * Stores the context before delegating, so that every later lifecycle method can use
     * this.context.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home_views, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The presenter is created before loadHomeData, and the receiver and EventBus are
        // registered after it; a broadcast or an event arriving later can therefore rely on
        // presenter and bindings already existing.
        initFullScreenAd();
        loadHomeData();
        registerAdReceiver();
        // Needed for the two @Subscribe methods to receive AdCloseBean and IndexedObject; each
        // registration here is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped in a try and the exception is only printed, letting
        // unbind still run.
        try {
            context.unregisterReceiver(adBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();

        }
        unbinder.unbind();
    }

    /**
     * 全屏广告关闭后打开之前点击的模块
     *
     * @param adCloseBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(AdCloseBean adCloseBean) {
        // A fresh Intent per event. Each case calls the same helper with the same arguments as the
        // matching tile in onViewClicked, so the deferred path after an ad opens exactly the
        // screen the direct path would have opened. ThreadMode.MAIN delivers on the main thread,
        // so startActivity runs there.
        Intent intent = new Intent();
        switch (clickedItem) {
            // 拼图
            case 0:
                openEditorChooser(intent,"true","editor_photo");
                break;
            // 编辑
            case 1:
                openImageEditorNoBottom(intent);
                break;
            // 自由拼图
            case 2:
                openEditorWithOptions(intent,"true","editor_freestyle");
                break;
            // 画中画
            case 3:
                openEditorWithBottomFlag(intent,"false","pip");
                break;
            // 模板
            case 4:
                openImageEditor(intent);
                break;
            // 素材商店
            case 5:
                openMaterialStore();
                break;
            // Codes 6 and 7 come from the replace-sky and spiral-effect tiles and differ only in
            // the editortype string.
            case 6:
                openEditorType(intent,"replace_sky");
                break;
            case 7:
                openEditorType(intent,"spiral_effect");
                break;
        }
    }


    /**
     * @Description 打开素材商店
     */
    private void openMaterialStore() {
        // is_from_edit_page goes in via a Bundle and is_show_add_type directly; putExtras merges
        // the bundle into the same extras, so the store sees both keys side by side.
        Intent intent = new Intent(context, MaterialStoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_edit_page", false);
        intent.putExtra("is_show_add_type", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @Description 换天空/螺旋特效选择图片编辑页面
     */
    private void openEditorType(Intent intent,String tpyeName) {
        // bottom_show is always the string "false" here and only editortype varies. Like every
        // chooser helper, it stores "true"/"false" as String extras, not booleans.
        intent.setClass(context, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image");
        intent.putExtra("bottom_show", "false");
        intent.putExtra("editortype", tpyeName);
        startActivity(intent);
    }

    /**
     * @Description 拼图选择图片编辑页面
     *  @param intent
     * @param istrue
     * @param value
     */
    private void openEditorChooser(Intent intent,String istrue ,String value) {
        // Fills the intent passed in and starts it; the collage tile passes bottom_show "true" and
        // editortype "editor_photo".
        intent.setClass(context, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image");
        intent.putExtra("bottom_show", istrue);
        intent.putExtra("editortype", value);
        startActivity(intent);
    }

    /**
     * @Description 画中画选择图片编辑页面
     */
    private void openEditorWithBottomFlag(Intent intent,String isbottom,String editortype) {
        // Same extras and body as openEditorChooser; the pip tile passes bottom_show "false" and
        // editortype "pip".
        intent.setClass(context, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image");
        intent.putExtra("bottom_show", isbottom);
        intent.putExtra("editortype", editortype);
        startActivity(intent);
    }

    /**
     * @Description 自由拼图选择图片编辑页面
     */
    private void openEditorWithOptions(Intent intent,String idbottom,String editortype) {
        // Same body again; the freestyle tile passes bottom_show "true" and editortype
        // "editor_freestyle".
        intent.setClass(context, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image");
        intent.putExtra("bottom_show", idbottom);
        intent.putExtra("editortype", editortype);
        startActivity(intent);
    }

    /**
     * @Description 模板选择图片编辑页面
     */
    private void openImageEditor(Intent intent) {
        // Differs from openImageEditorNoBottom only by bottom_show "true" and the extra int
        // entrance_is_classic = 1; the editortype string is identical in both.
        intent.setClass(context, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "eidt");
        intent.putExtra("entrance_is_classic", 1);
        startActivity(intent);
    }

    /**
     * @Description 编辑选择图片编辑页面
     */
    private void openImageEditorNoBottom(Intent intent) {
        intent.setClass(context, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image");
        intent.putExtra("bottom_show", "false");
        intent.putExtra("editortype", "eidt");
        startActivity(intent);
    }


    @OnClick({R.id.rl_home_vip, R.id.ib_home_menu, R.id.fl_home_collage, R.id.fl_home_edit, R.id.fl_home_pip,
            R.id.fl_home_template, R.id.fl_home_freestyle, R.id.fl_home_material, R.id.rl_home_spiraleffect, R.id.rl_home_replacesky})
    public void onViewClicked(View view) {
        // Built once before the switch; only the tile cases that launch the chooser use it.
        Intent intent = new Intent();
        switch (view.getId()) {
            // VIP
            case R.id.rl_home_vip:
                // The VIP entry opens purchase with the source tag "home_pro"; it sets no
                // clickedItem and shows no ad.
                LaunchVipActivityTools.toVipBuyActivity(context, "home_pro");
                break;
            case R.id.ib_home_menu:
                // The drawer is reached only when the host is MainActivity. The drawer call and
                // the settings event run only when isDrawerOpen(Gravity.START) returns false.
                if (getActivity() instanceof MainActivity) {
                    boolean drawerOpen = ((MainActivity) getActivity()).getDrawLayoutMain().isDrawerOpen(Gravity.START);
                    if (!drawerOpen) {
                        ((MainActivity) getActivity()).getDrawLayoutMain().openDrawer(Gravity.START);
                        AnalyticsHelper.getInstance(context).logEvent("HOME_CLICK_SETTINGS", "首页点击设置");
                    }
                }
                break;
            case R.id.fl_home_collage:
                // Every tile follows the same order. It stores clickedItem first so a later
                // AdCloseBean knows the target, calls showInterstitialAd, and logs the event. It
                // then returns without navigating when AdUtil.homeScreenAdHasLoad is true;
                // otherwise it opens the screen at once. showInterstitialAd and
                // homeScreenAdHasLoad are separate checks, so the deferral depends only on the
                // AdUtil result.
                clickedItem = 0;
                showInterstitialAd();
                AnalyticsHelper.getInstance(context).logEvent("HOME_CLICK_COLLAGE", "首页点击拼图");
                // return rather than break, so the direct launch below is skipped and only
                // onEventMessage case 0 opens the chooser.
                if (AdUtil.homeScreenAdHasLoad(context)) {
                    return;
                }
                openEditorChooser(intent,"true","editor_photo");
                break;
            case R.id.fl_home_edit:
                // Code 1 matches case 1 in onEventMessage, which calls the same
                // openImageEditorNoBottom.
                clickedItem = 1;
                showInterstitialAd();
                AnalyticsHelper.getInstance(context).logEvent("HOME_CLICK_EDIT", "首页点击图片编辑");
                if (AdUtil.homeScreenAdHasLoad(context)) {
                    return;
                }
                openImageEditorNoBottom(intent);
                break;
            case R.id.fl_home_pip:
                // The codes do not follow tile order: pip is 3 while freestyle, handled below, is
                // 2; each must match its case in onEventMessage.
                clickedItem = 3;
                showInterstitialAd();
                AnalyticsHelper.getInstance(context).logEvent("HOME_CLICK_PIP", "首页点击画中画");
                if (AdUtil.homeScreenAdHasLoad(context)) {
                    return;
                }
                openEditorWithBottomFlag(intent,"false","pip");
                break;
            case R.id.fl_home_template:
                // Code 4 maps to openImageEditor, the only launch that adds entrance_is_classic.
                clickedItem = 4;
                showInterstitialAd();
                AnalyticsHelper.getInstance(context).logEvent("HOME_CLICK_TEMPLATE", "首页点击模板");
                if (AdUtil.homeScreenAdHasLoad(context)) {
                    return;
                }
                openImageEditor(intent);
                break;
            case R.id.fl_home_freestyle:
                clickedItem = 2;
                showInterstitialAd();
                AnalyticsHelper.getInstance(context).logEvent("HOME_CLICK_FREESTYLE", "首页点击自由拼图");
                if (AdUtil.homeScreenAdHasLoad(context)) {
                    return;
                }
                openEditorWithOptions(intent,"true","editor_freestyle");
                break;
            case R.id.fl_home_material:
                // Code 5 opens the material store instead of the chooser, both here and in
                // onEventMessage.
                clickedItem = 5;
                showInterstitialAd();
                AnalyticsHelper.getInstance(context).logEvent("HOME_CLICK_MATERIALS", "首页点击素材商店");
                if (AdUtil.homeScreenAdHasLoad(context)) {
                    return;
                }
                openMaterialStore();
                break;
            case R.id.rl_home_spiraleffect:
                // Spiral effect is code 7 and replace sky is 6, the reverse of their order in this
                // switch.
                clickedItem = 7;
                showInterstitialAd();
                AnalyticsHelper.getInstance(context).logEvent("HOME_CLICK_SPIRAL", "首页点击螺旋特效");
                if (AdUtil.homeScreenAdHasLoad(context)) {
                    return;
                }
                openEditorType(intent,"spiral_effect");
                break;
            case R.id.rl_home_replacesky:
                clickedItem = 6;
                showInterstitialAd();
                AnalyticsHelper.getInstance(context).logEvent("HOME_CLICK_REPLACE_SKY", "首页点击换天空");
                if (AdUtil.homeScreenAdHasLoad(context)) {
                    return;
                }
                openEditorType(intent,"replace_sky");
                break;
        }
    }

    /**
     * @Description 初始化广告Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler adHandler = new Handler() {
        // The Handler is built without a Looper argument, so it binds to the looper of the thread
        // that constructs the fragment. It is handed to FullScreenPresenter and
        // AdsInitUtil.initAllAds.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // what 1 to 4 each show one of the four app-wall interstitial wrappers; any other
            // value is ignored.
            switch (msg.what) {
                // admob
                case 1:
                    AdmobInterstitialAdForAppWall.getInstance().showAd();
                    break;
                // admob默认广告
                case 2:
                    AdmobInterstitialAdForAppWallDef.getInstance().showAd();
                    break;
                // fb
                case 3:
                    FaceBookInterstitialAdForAppWall.getInstance().showAd();
                    break;
                // fb默认广告
                case 4:
                    FaceBookInterstitialAdForAppWallDef.getInstance().showAd();
                    break;
            }
        }
    };

    /**
     * @Description 广告调取
     */
    private void initFullScreenAd() {
        // 是否加载全屏广告的标记
        if (VipJudgementTools.isLoadAd(context)) {
            // Gets the activity, adHandler for ad display messages, and this fragment as the
            // FullScreenInterface callback; getActivity is non-null here because this runs from
            // onCreateView.
            fullScreenPresenter = new FullScreenPresenter(getActivity(), adHandler, this);
        }
    }

    /**
     * @Description 初始化主页数据
     */
    private void loadHomeData() {
        // 广告和贴纸更新的标识
        fetchAdvertCacheCodes();
        // 广告和拼图素材更新的标识
        fetchAdCacheCodes();
        // 获取网络数据的延时处理
        initHandler.postDelayed(new Runnable() {
            // Runs on initHandler's looper 500 ms after view creation. The two cache-code requests
            // have already been sent, and these six requests are issued one after another without
            // waiting for any result.
            @Override
            public void run() {
                /**
                 * @Description 获取贴纸更新信息
                 */
                fetchStickerUpdateInfo();

                /**
                 * @Description 获取推荐素材列表
                 */
                fetchRecommendLists();
                /**
                 * @Description 获取素材编辑以及画中画Material模块
                 */
                fetchNewMaterialFlags();
                /**
                 * @Description 获取马赛克数据
                 */
                fetchMosaicList();
                /**
                 * @Description 获取天空替换信息
                 */
                fetchReplaceSkyList();
                /**
                 * @Description 获取背景替换信息
                 */
                fetchBackgroundList();
            }
        }, 500);
    }

    @Override
    public void initData() {
        // Nothing to restart when ads were disabled at creation or the presenter was dropped by
        // onMessageEvent.
        if (fullScreenPresenter == null) {
            return;
        }
        // An empty code means the presenter has no ad ready, so the thread and display steps below
        // are skipped.
        String adCode = fullScreenPresenter.onDetectAdSuccess();
        // adcode赋值，presenter已经处理完成
        if (!TextUtils.isEmpty(adCode) && !fullScreenPresenter.isStartThread) {
            // The isStartThread check keeps repeated resumes from starting the thread again while
            // it is flagged as started; setCloseThread(true) is set just before onStartThread.
            fullScreenPresenter.setCloseThread(true);
            // 延时线程开启
            fullScreenPresenter.onStartThread();
            // 请求广告接口并显示
            fullScreenPresenter.onShowAdView();
        }
    }

    /**
     * Uses the Callback form; returning false lets Handler's own handleMessage run too, which does
     * nothing by default. The delayed Runnable from loadHomeData also runs on this handler but
     * bypasses this callback.
     */
    private Handler initHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 更新Google Play全屏广告缓存
                case 4:
                    // is_ads_init is static, so initAllAds runs once per process however many
                    // broadcasts or fragment instances arrive. It is set before the call, so a
                    // failing init is not retried.
                    if (!AdsInitUtil.is_ads_init) {
                        AdsInitUtil.is_ads_init = true;
                        //初始化广告SDK，以及在线广告缓存
                        AdsInitUtil.initAllAds(getActivity(), adHandler);
                    }
                    Logger.logDebug("homeBanner", "updata UP_GOOGLE_PLAY_APPWALL");
                    break;
            }
            return false;
        }
    });

    /**
     * @Description Ad广播接收器
     */
    private BroadcastReceiver adBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null action String throws NullPointerException; the try catches that
            // and any other exception from handling.
            try {
                // 区分Action
                switch (intent.getAction()) {
                    // 两个广播的处理相同
                    case "home_google_play_up":
                    case "ad_up":
                        Logger.logDebug("googletest", "UP_NEW_IMG==AD_UP_LIST_ITEM");

                        // Defers SDK init to initHandler message 4 instead of running it inside
                        // onReceive.
                        initHandler.sendEmptyMessage(4);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 开启首页相关广播接收
     */
    private void registerAdReceiver() {
        // The filter registers four actions on the attached context; onDestroyView unregisters the
        // receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.funcamerastudio.collagemaker.intent_broadcast_ad");
        intentFilter.addAction("com.myself.ad.ACTION_INSTALL");
        intentFilter.addAction("home_google_play_up");
        intentFilter.addAction("ad_up");
        context.registerReceiver(adBroadcastReceiver, intentFilter);
    }


    private void showInterstitialAd() {
        // Skipped for super VIP users, and when VideoEditorApplication.isInterstitialAdShow is
        // already true.
        if (!VipJudgementTools.isSuperVip(context)) {
            if (!VideoEditorApplication.isInterstitialAdShow) {
                // Checks the four home wrappers in a fixed priority and shows only the first one
                // that reports loaded; if none is loaded nothing is shown.
                if (AdmobInterstitialAdForHome.getInstance().isLoaded()) {
                    AdmobInterstitialAdForHome.getInstance().showAd(context);
                } else if (AdmobInterstitialAdForHomeDef.getInstance().isLoaded()) {
                    AdmobInterstitialAdForHomeDef.getInstance().showAd(context);
                } else if (FaceBookInterstitialAdForHome.getInstance().isLoaded()) {
                    FaceBookInterstitialAdForHome.getInstance().showAd(context);
                } else if (FaceBookInterstitialAdForHomeDef.getInstance().isLoaded()) {
                    FaceBookInterstitialAdForHomeDef.getInstance().showAd(context);
                }
            }
        }
    }

    /**
     * @Description 获取推荐素材列表
     **/
    private void fetchRecommendLists() {
        // The request uses the application instance, while the saves below use this fragment's
        // context field.
        AppConfig.requestRecommendLists(VideoEditorApplication.getInstance(), new ImageQueryCallback() {

            @Override
            public void onSuccess(Object result) {
                String ret = String.valueOf(result);
                try {
                    JSONObject retObject = new JSONObject(ret);
                    // CDN_URL changes only when the key is present; an empty interface_url
                    // switches USE_CDN_URL off, any other value switches it on.
                    if (retObject.has("interface_url")) {
                        VideoEditorApplication.CDN_URL = retObject.getString("interface_url");
                        if (!TextUtils.isEmpty(VideoEditorApplication.CDN_URL)) {
                            VideoEditorApplication.USE_CDN_URL = true;
                        } else {
                            VideoEditorApplication.USE_CDN_URL = false;
                        }
                    }
                    // 画中画推荐图标
                    if (retObject.has("collagePipRecommendList")) {
                        EvaluateTipsHelper.saveCollagePipRecommendMaterialList(context, retObject.getJSONArray("collagePipRecommendList").toString());
                        Logger.logError("HomeItemFragment", "CollagePipRecommendList:" + retObject.getJSONArray("collagePipRecommendList").toString());
                    }
                    // 模板编辑图标
                    if (retObject.has("collageTemplateRecommendList")) {
                        EvaluateTipsHelper.saveCollageTemplateRecommendMaterialList(context, retObject.getJSONArray("collageTemplateRecommendList").toString());
                        Logger.logError("HomeItemFragment", "CollageTemplateRecommendList:" + retObject.getJSONArray("collageTemplateRecommendList").toString());
                    }
                    // 螺旋特效推荐图标
                    if (retObject.has("collagePipSpiralRecommendList")) {
                        EvaluateTipsHelper.saveCollagePipSpiralRecommendList(context, retObject.getJSONArray("collagePipSpiralRecommendList").toString());
                        Logger.logError("HomeItemFragment", "collagePipSpiralRecommendList:" + retObject.getJSONArray("collagePipSpiralRecommendList").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }


    /**
     * 获取新素材编辑标识和画中画界面以及滤镜Material推荐界面
     */
    private void fetchNewMaterialFlags() {
        AppConfig.requestNewMaterialList(VideoEditorApplication.getInstance(), new ImageQueryCallback() {

            @Override
            public void onSuccess(Object result) {
                String ret = String.valueOf(result);
                try {
                    // Checks result, not ret, because String.valueOf(null) yields the text "null",
                    // which would otherwise reach the JSON parser.
                    if (result != null) {
                        JSONObject retObject = new JSONObject(ret);
                        //图片编辑和画中画滤镜页和动画页新素材标识
                        if (retObject.has("materiallist")) {
                            EvaluateTipsHelper.saveFilerList(context, retObject.getJSONArray("materiallist").toString());
                            Logger.logError("HomeItemFragment", "initMaterialHasNewonSuccess:" + retObject.getJSONArray("materiallist").toString());
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailed(String error) {
                Logger.logError("HomeItemFragment", "initMaterialHasNewonFailed:" + error);
            }
        });
    }


    /**
     * @Description 获取广告和拼图素材的缓存标识
     **/
    private void fetchAdCacheCodes() {
        // Sent immediately from loadHomeData, ahead of the delayed batch.
        AppConfig.requestAdCacheCode(VideoEditorApplication.getInstance(), new ImageQueryCallback() {

            @Override
            public void onSuccess(Object result) {
                String ret = String.valueOf(result);
                Logger.logError("HomeItemFragment", ret);
                try {
                    JSONObject retObject = new JSONObject(ret);
                    // A missing key writes 0, not the old value. For example, {"adCacheCode":5}
                    // sets adCacheCode to 5 and materialCollageCacheCode to 0. If the second
                    // getInt fails, the first assignment has already taken effect.
                    int newadCacheCode = retObject.has("adCacheCode") ? retObject.getInt("adCacheCode") : 0;
                    AppConfig.adCacheCode = newadCacheCode;
                    int materialCollageCacheCode = retObject.has("materialCollageCacheCode") ? retObject.getInt("materialCollageCacheCode") : 0;
                    AppConfig.materialCollageCacheCode = materialCollageCacheCode;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailed(String error) {
                Logger.logDebug("adMySelf", "onFailed");
            }
        });
    }

    /**
     * @Description 异步获取贴纸的信息
     **/
    private void fetchStickerUpdateInfo() {
        // Uses the "material_update_info" preferences file, captured once so both callbacks write
        // to the same store.
        final SharedPreferences materialUpdateInfoSharedPreferences =
                VideoEditorApplication.getInstance().getSharedPreferences("material_update_info",
                        Context.MODE_PRIVATE);
        AppConfig.requestMaterialUpdateInfo(VideoEditorApplication.getInstance(), new ImageQueryCallback() {

            @Override
            public void onSuccess(Object result) {
                // A cast rather than String.valueOf, so a non-String result throws
                // ClassCastException, which the JSONException catch does not cover.
                String ret = (String) result;
                Logger.logDebug("initMaterialUpdateInfo", ret);
                try {
                    JSONObject retObject = new JSONObject(ret);
                    // material_type, ver_code and stickerCount are required. Missing any one
                    // throws before anything is written, so need_update keeps its previous value.
                    int material_type = retObject.getInt("material_type");
                    int ver_code = retObject.getInt("ver_code");
                    int stickerCount = retObject.getInt("stickerCount");
                    if (retObject.has("interface_url")) {
                        VideoEditorApplication.CDN_URL_STICKER =
                                retObject.getString("interface_url");
                        if (!TextUtils.isEmpty(VideoEditorApplication.CDN_URL_STICKER)) {
                            VideoEditorApplication.USE_CDN_URL_STICKER = true;
                        } else {
                            VideoEditorApplication.USE_CDN_URL_STICKER = false;
                        }
                    }
                    // The sticker URL and list are saved only when both keys are present.
                    if (retObject.has("resource_url") && retObject.has("materialRecommendlist")) {
                        EvaluateTipsHelper.saveStickerRecommendResourceUrl(context, retObject.getString("resource_url").toString());
                        EvaluateTipsHelper.saveStickerRecommendMaterialList(context, retObject.getJSONArray("materialRecommendlist").toString());
                        Logger.logError("HomeItemFragment", "StickerMaterialRecommendlist:" + retObject.getJSONArray("materialRecommendlist").toString());
                    }

                    SharedPreferences.Editor editor = materialUpdateInfoSharedPreferences.edit();
                    editor.putInt("material_type", material_type);
                    editor.putInt("ver_code", ver_code);
                    editor.putInt("stickerCount", stickerCount);
                    // Reads before commit, so it sees the stored version. It defaults to the new
                    // ver_code, so a first run gives need_update false. With 3 stored and 5
                    // received, need_update becomes true; with 5 stored it becomes false.
                    int ver_codeold = materialUpdateInfoSharedPreferences.getInt("ver_code", ver_code);
                    if (ver_codeold < ver_code) {
                        editor.putBoolean("need_update", true);
                    } else {
                        editor.putBoolean("need_update", false);
                    }
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String error) {
                // On failure only need_update is cleared; the stored type, version and count
                // remain.
                SharedPreferences.Editor editor = materialUpdateInfoSharedPreferences.edit();
                editor.putBoolean("need_update", false);
                editor.commit();
            }
        });
    }


    /**
     * @Description 获取广告以及贴纸更新的标识
     */
    private void fetchAdvertCacheCodes() {
        AppConfig.requestAdvertCacheCode(VideoEditorApplication.getInstance(), new ImageQueryCallback() {

            @Override
            public void onSuccess(Object result) {
                String ret = String.valueOf(result);
                try {
                    JSONObject retObject = new JSONObject(ret);
                    // Same rule as fetchAdCacheCodes: a missing key resets its AppConfig field to
                    // 0.
                    int newadvertCacheCode = retObject.has("advertCacheCode") ? retObject.getInt("advertCacheCode") : 0;
                    AppConfig.advertCacheCode = newadvertCacheCode;
                    int newStickerCacheCode = retObject.has("stickerCacheCode") ? retObject.getInt("stickerCacheCode") : 0;
                    AppConfig.stickerCacheCode = newStickerCacheCode;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }


    /**
     * @Description 获取马赛克图标信息
     **/
    private void fetchMosaicList() {
        // The list and resource_url are saved independently; either can be missing without
        // affecting the other, and parse errors are ignored.
        MaterialDownloader.loadMaterialType27(context,1, new ImageQueryCallback() {

            @Override
            public void onSuccess(Object result) {
                String ret = String.valueOf(result);
                try {
                    if (result != null) {
                        JSONObject retObject = new JSONObject(ret);

                        // 马赛克图标列表
                        if (retObject.has("materialRecommendlist")) {
                            EvaluateTipsHelper.saveMosaicMaterialList(context, retObject.getJSONArray("materialRecommendlist").toString());
                            Logger.logError("HomeItemFragment", "getMosaicListData:" + retObject.getJSONArray("materialRecommendlist").toString());
                        }
                        // 马赛克图标 "resource_url":"
                        if (retObject.has("resource_url")) {
                            EvaluateTipsHelper.saveMosaicMaterialIconResourceUrl(context, retObject.getString("resource_url"));
                        }
                    }
                } catch (JSONException e) {
                }
            }


            @Override
            public void onFailed(String error) {

            }

        });
    }

    /**
     * @Description 获取天空替换图标信息
     **/
    private void fetchReplaceSkyList() {
        // Same pattern as fetchMosaicList, saved through the replace-sky helpers.
        MaterialDownloader.loadMaterialType28(context, 1,new ImageQueryCallback() {
            @Override
            public void onSuccess(Object result) {
                String ret = String.valueOf(result);
                try {
                    if (result != null) {
                        JSONObject retObject = new JSONObject(ret);
                        // 天空替换图标列表
                        if (retObject.has("materialRecommendlist")) {
                            EvaluateTipsHelper.saveReplaceSkyList(context, retObject.getJSONArray("materialRecommendlist").toString());
                            Logger.logError("HomeItemFragment", "getReplaceSkyListData:" + retObject.getJSONArray("materialRecommendlist").toString());
                        }
                        // 天空替换图标 "resource_url":"
                        if (retObject.has("resource_url")) {
                            EvaluateTipsHelper.saveReplaceSkyMaterialIconResourceUrl(context, retObject.getString("resource_url"));
                        }
                    }
                } catch (JSONException e) {

                }


            }

            @Override
            public void onFailed(String error) {

            }
        });

    }

    /**
     * @Description 获取背景替换图标信息
     **/
    private void fetchBackgroundList() {
        // Same pattern again, saved through the background helpers.
        MaterialDownloader.loadMaterialType29(context, 1, new ImageQueryCallback() {
            @Override
            public void onSuccess(Object result) {
                String ret = String.valueOf(result);
                try {
                    if (result != null) {
                        JSONObject retObject = new JSONObject(ret);
                        // 背景替换图标列表
                        if (retObject.has("materialRecommendlist")) {
                            EvaluateTipsHelper.saveBackgroundList(context, retObject.getJSONArray("materialRecommendlist").toString());
                            Logger.logError("HomeItemFragment", "getBackgroundListData:" + retObject.getJSONArray("materialRecommendlist").toString());
                        }
                        // 背景替换图标 "resource_url":"
                        if (retObject.has("resource_url")) {
                            EvaluateTipsHelper.saveBackgroundMaterialIconResourceUrl(context, retObject.getString("resource_url"));
                        }
                    }
                } catch (JSONException e) {

                }

            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    /**
     * Empty, so presenter callbacks for showing the ad or the default view cause no change in this
     * fragment.
     */
    @Override
    public void onShowAdView() {

    }

    @Override
    public void onShowDefView() {

    }

    /**
     * Only logs each switch the presenter reports.
     */
    @Override
    public void onScrollAdView(View view) {
        Logger.logInfo("FullScreenAD", "切换");
    }

    /**
     * 索引为1时停止并释放全屏广告
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject msg) {
        // Index 1 stops the presenter and drops it. initFullScreenAd runs only from onCreateView,
        // so initData returns early for the rest of this view's life.
        if (msg.getIndex() == 1) {
            if (fullScreenPresenter != null) {
                fullScreenPresenter.setLoadedDef();
                fullScreenPresenter.setCloseThread(false);
            }
            fullScreenPresenter = null;
            isDelayInitFullScreen = false;
        }
    }


    @Override
    public void onPause() {
        // Stops the presenter the same way as onMessageEvent but keeps the object, so onResume can
        // restart it through initData.
        Logger.logInfo("HomeItemFragment", "onPause");
        super.onPause();
        if (fullScreenPresenter != null) {
            fullScreenPresenter.setLoadedDef();
            fullScreenPresenter.setCloseThread(false);
        }
    }

    @Override
    public void onResume() {
        Logger.logInfo("HomeItemFragment", "onResume");
        super.onResume();
        // Only later resumes act. If ads are now allowed initData restarts the presenter;
        // otherwise isDelayInitFullScreen is set true.
        if (isNotFirstResume) {
            if (VipJudgementTools.isLoadAd(context)) {
                initData();
            } else {
                if (!isDelayInitFullScreen) {
                    isDelayInitFullScreen = true;
                }
            }
        }
        // Set after the check so that the very first resume is skipped.
        isNotFirstResume = true;

    }
}
