/*
 * Runs the app's home screen: a drawer layout around a one-page view pager that holds the home
 * fragment, plus settings entries for a subscription plan picker, rating and two legal pages.
 * onCreate publishes this instance through static fields, starts ad, config and country setup,
 * inflates the views and downloads segmentation models. It then posts a delayed message to
 * messageHandler, which runs the storage, language, directory and first-run shortcut steps. It
 * registers adReceiver for ad broadcasts, and onDestroy unregisters it. Gaining window focus
 * schedules the daily subscription prompt and, once per instance, the consent or promotion startup
 * dialog. Back presses go through handleExit: a loaded exit interstitial is shown through
 * exitAdHandler, otherwise a second press within two seconds ends the process.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.ads.AdsHelper;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForExit;
import com.obsavel.collagemaker.ads.AdmobInterstitialAdForExitDef;
import com.obsavel.collagemaker.ads.AdsInitUtil;
import com.obsavel.collagemaker.ads.InterstitialAdUtil;
import com.obsavel.collagemaker.ads.handle.HomePosterAdHandle;
import com.obsavel.collagemaker.app.AppManager;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.b.a.CountryCodeManager;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.db.CachesDB;
import com.obsavel.collagemaker.mvp.model.bean.ImageDetailInfo;
import com.obsavel.collagemaker.mvp.model.bean.ImageInfo;
import com.obsavel.collagemaker.mvp.ui.fragment.BackHandledFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.HomeItemFragment;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.CameraUtils;
import com.obsavel.collagemaker.util.DeviceUtil;
import com.obsavel.collagemaker.util.DialogEvaluateUtils;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.LanguageUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.MemoryCleaner;
import com.obsavel.collagemaker.util.MyViewPager;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.PermissionUtil;
import com.obsavel.collagemaker.util.PromptLauncher;
import com.obsavel.collagemaker.util.RemoteConfigHelper;
import com.obsavel.collagemaker.util.RuntimeInfo;
import com.obsavel.collagemaker.util.SdCardUtil;
import com.obsavel.collagemaker.util.StatisticsManager;
import com.obsavel.collagemaker.util.StatusUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.widget.CustomDialog;
import com.obsavel.collagemaker.widget.RobotoMediumButton;
import com.obsavel.collagemaker.widget.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaDatabase;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        VSApiInterFace, BackHandledFragment.BackHandledInterface {
    /**
     * Both strings append a fixed suffix to VideoEditorApplication.pkgname, so they are scoped to
     * the package; the parameter key is the action name plus ".param".
     */
    public static final String requestAuthAction = VideoEditorApplication.pkgname
            + ".RequestAuth";
    public static final String requestAuthParam = VideoEditorApplication.pkgname
            + ".RequestAuth.param";
    public static String extraText = "";
    /**
     * Holds this activity, not the application context, and each new instance overwrites it in
     * onCreate, as it does instance below.
     */
    public static Context appContext;
    public static boolean defaultEnabled = true;
    public static Uri shareUri = null;
    /**
     * Assigned by initFinishHandler during the delayed startup message, so it stays null for
     * roughly the first 500 ms; a message whose what is 0 finishes the activity that created it.
     */
    public static Handler finishHandler;
    public static MainActivity instance;
    private final String tag = "MainActivity";
    public Context context;
    @BindView(R.id.tv_select_vip_plan)
    RobotoMediumTextView tvSelectVipPlan;
    @BindView(R.id.drawLayout_main)
    DrawerLayout drawLayoutMain;
    /**
     * Reassigned to the new dialog's list each time showSingleOptionDialog runs.
     */
    ListView listView;
    /**
     * Time of the last back press that did not exit; 0 means no earlier press, which confirmExit
     * treats as not counting.
     */
    long lastBackPressTime = 0;
    private View rootView;
    private String language;
    private String languageCode;
    private MyViewPager viewPager;
    /**
     * Made visible 200 ms after an exit interstitial is shown; while it is visible onBackPressed
     * ignores back.
     */
    private View screenCover;
    private static Activity activityRef = null;
    private int selectedIndex = 0;
    private MediaScannerConnection scannerConnection = null;
    private boolean autoStart = false;
    /**
     * Taken from the launching intent's "REQUEST_CODE" extra, keeping 0 when the extra is absent.
     */
    private int requestCode = 0;
    private boolean created;
    /**
     * True when onCreate received saved state; onActivityResult clears it on the first result that
     * does not exit.
     */
    private boolean restoring;
    private int retryCount = 0;
    private int navIndicatorMargin = 0;
    /**
     * OptionListAdapter reads its rows from this array, so it must hold the plans before the
     * picker dialog's list is drawn.
     */
    private String[] vipPlans;//订阅方案名字列表
    /**
     * Drives HomePagerAdapter.getCount; with 1, only position 0 is ever requested.
     */
    private int pageCount = 1;
    /**
     * Makes showStartupDialog run its body at most once per activity instance.
     */
    private boolean dialogShown;
    private Dialog dialog;
    private boolean inited = false;
    private BackHandledFragment fragment;
    private boolean firstInMainPage = false;
    private boolean skipAds = false;
    /**
     * Set in onCreate and cleared on the first focus gain, so the startup dialog is scheduled only
     * once.
     */
    private boolean firstFocus = false;
    private MediaDatabase mediaDatabase = null;
    /**
     * When true, onActivityResult passes the result back with RESULT_OK and exits the app instead
     * of handling it.
     */
    private boolean exitAfterResult = false;
    /**
     * Static and persisted under "admobFlag" in the saved state, so it survives activity
     * recreation.
     */
    private static boolean admobShown;
    private String extraValue = "";
    private static Handler sharedHandler = null;
    public static List<ImageInfo> cachedImageList = new ArrayList<>();
    public static List<ImageDetailInfo> imageDetails = new ArrayList<>();
    /**
     * The load type of the folders kept in cachedImageList; while it is empty, each picker asks
     * the device anew.
     */
    public static String lastLoadType = "";
    /**
     * Created lazily by HomePagerAdapter; adReceiver calls initData on it when a home poster ad
     * loads.
     */
    BackHandledFragment homeFragment;

    public MainActivity() {
    }

    /**
     * Loads an interstitial only when the user may see ads, ad init has succeeded and
     * interstitials are enabled. If the language flag is set, the call clears the flag and returns
     * without loading, so only that one call is skipped and the next call from onCreate or
     * onResume loads. Exceptions are logged and not rethrown.
     */
    public static void loadInterstitialAd(Context context, int flag) {
        if (context == null) {
            return;
        }
        if (VipJudgementTools.isLoadAd(context) &&
                UserInfoPrefs.isAdInitSuccess(context) && VideoEditorApplication.isInterstitialAd()) {
            try {
                if (LanguageUtil.getLanguageFlag(context)) {
                    LanguageUtil.setLanguageFlag(context, false);
                    return;
                }
                InterstitialAdUtil.getInstance(context)
                        .loadAds(flag);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logInfo("MainActivity", "MainActivity.initAdMode init failed~");
            }
        }
    }

    /**
     * Disconnects scannerConnection on the first completed scan, so one connection serves one
     * scan.
     */
    MediaScannerConnection.MediaScannerConnectionClient scanClient = new MediaScannerConnection.MediaScannerConnectionClient() {

        @Override
        public void onMediaScannerConnected() {
            Logger.logDebug("tag", "onMediaScannerConnected");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scannerConnection.disconnect(); // 用完最后断开
            Logger.logDebug("tag", "onScanCompleted");
        }

    };

    /**
     * For key "SUB_COLLAGE" the chosen label goes into tvSelectVipPlan and into the stored current
     * plan; position 0 stores an empty string, so picking position 2 stores optionItems[2] and
     * picking the first row clears the plan. Other keys only refresh the list and dismiss the
     * dialog.
     */
    private void onPlanSelected(final OptionListAdapter adapter, String key,
                                final String[] optionItems, final Dialog dialog, AdapterView<?> parent,
                                View view, int position, long id) {
        adapter.notifyDataSetChanged();
        switch (key) {
            case "SUB_COLLAGE":
                tvSelectVipPlan.setText(optionItems[position]);
                if (position == 0) {
                    UserInfoPrefs.setCurrentBuyVipPlane(context, "");
                } else {
                    UserInfoPrefs.setCurrentBuyVipPlane(context, optionItems[position]);
                }
                break;
        }

        dialog.dismiss();
    }

    /**
     * The adapter reads vipPlans, not optionItems, so callers must set vipPlans to the same array
     * first, as onViewClicked does; key is passed on to onPlanSelected to pick the action.
     */
    private void showSingleOptionDialog(final String[] optionItems, final String key) {
        View dialogView = View.inflate(context,
                R.layout.dialog_audio_format_single_option_adapter, null);
        final Dialog dialog = new CustomDialog(context, R.style.fade_dialog_style);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        RobotoMediumButton bt_dialog_cancel = dialogView.findViewById(R.id.bt_dialog_cancel);
        listView = dialogView.findViewById(R.id.mListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final OptionListAdapter adapter = new OptionListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onPlanSelected(
                adapter, key, optionItems, dialog, parent, view, position, id));

        bt_dialog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Runs only with a network connection. For each of the two model files, it downloads again
     * when the stored success flag is false or the file on disk does not have its exact expected
     * byte size, so a partial or missing file triggers a new download. Any exception is swallowed,
     * leaving the next launch to retry.
     */
    private void downloadModels() {
        try {
            boolean network = NetworkUtil.isNetworkAvailable(context);
            if (network) {
                String modelPath = FilePaths.getModelEffectPath(context) + "/model.tflite";
                boolean exist = FileUtil.getFileSize(modelPath) == 8413888L;

                if (!UserInfoPrefs.isDownSegmentSpiralModelSuc(context) || !exist) {
                    String path = FilePaths.getModelEffectPath(context);
                    String url = "https://cdn.photoapp.example/tflite/model.tflite";
                    downloadResource(url, path, "model.tflite", false);
                }

                String skyPath = FilePaths.getModelEffectPath(context) + "/model_sky.tflite";
                boolean skyExist = (FileUtil.getFileSize(skyPath) == 8415684L);

                if (!UserInfoPrefs.isDownSegmentSkyModelSuc(context) || !skyExist) {
                    String path = FilePaths.getModelEffectPath(context);
                    String url = "https://cdn.photoapp.example/tflite/model_sky.tflite";
                    downloadResource(url, path, "model_sky.tflite",
                            true);
                }
            }
        } catch (Exception e) {

        }
    }

    private int getPageCount() {
        return pageCount;
    }


    /**
     * Keeps the fragment that registered itself through BackHandledInterface in fragment.
     */
    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.fragment = selectedFragment;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The handler binds to the calling thread's looper, here the main thread through
     * messageHandler. Each call replaces the static finishHandler, so a what of 0 finishes the
     * most recent instance.
     */
    public void initFinishHandler() {
        finishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    MainActivity.this.finish();
                }
            }
        };
    }

    /**
     * Broadcasts the launcher's install-shortcut intent with the app name, the launcher icon and a
     * main/launcher intent for SplashActivity. The "duplicate" extra set to false asks the
     * launcher not to add a second copy; on first run it follows removeShortcut after a one-second
     * delay.
     */
    public void createShortcut() {
        Logger.logInfo("coder", "------createShortCut--------");
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));

        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.mipmap.ic_launcher); // 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        Intent intent = new Intent(getApplicationContext(),
                SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // 快捷方式的动作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        shortcut.putExtra("duplicate", false);
        // 不允许重复创建
        sendBroadcast(shortcut);

    }

    /**
     * Uses the same title and target intent as createShortcut so the launcher can match and remove
     * the existing shortcut; failures are only logged.
     */
    public void removeShortcut() {
        try {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.UNINSTALL_SHORTCUT");

            String title = getString(R.string.app_name);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 快捷方式的动作
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public DrawerLayout getDrawLayoutMain() {
        return drawLayoutMain;
    }

    /**
     * When exitAfterResult is set, the result is forwarded and the whole app exits. Otherwise the
     * first result after a restore only clears restoring, and later results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (exitAfterResult) {
            setResult(RESULT_OK, data);
            finish();
            AppManager.getInstance().AppExit(this);
            return;
        }
        if (restoring) {
            restoring = false;
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the exit-ad cover is up, so a second exit ad or a second press
        // cannot start.
        if (screenCover.getVisibility() == View.VISIBLE) {
            return;
        }
        handleExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restoring marks a recreation so that onActivityResult can tell the first result after it
        // apart.
        if (savedInstanceState != null) {
            restoring = true;
        }
        context = this;

        UserInfoPrefs.setFaceDialogLastTab(context, 1);
        appContext = this;
        instance = this;
        firstFocus = true;
        // A launch through a share intent is logged as an external entry.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            AnalyticsHelper.getInstance(MainActivity.currentActivity).logEvent(
                    "OPEN_OUT", "外部入口打开");
        }
        DialogUtils.count = 0;
        activityRef = (Activity) context;
        VideoEditorApplication.getInstance().initAfterCheckPermit(
                VideoEditorApplication.getInstance());

        EvaluateTipsHelper.setAppRunningFlag(context, "true");
        RemoteConfigHelper.init(this);
        CountryCodeManager.getInstance().fetchCountryCode(this);

        // Background memory cleaning is scheduled only when the kill-background-processes
        // permission is held; without it only the SDK version is read.
        if (PermissionUtil.checkPermissionGranted(this, Manifest.permission.KILL_BACKGROUND_PROCESSES)) {
            MemoryCleaner.getInstance().scheduleClear(this);
        } else {
            DeviceUtil.getSdkVersion();
        }
        VideoEditorApplication.contextMap.put("MainActivity", MainActivity.currentActivity);

        // Ads start loading before the layout is built; onResume calls this again on every return.
        loadInterstitialAd(this, 0);
        RuntimeInfo.logMemoryInfo("MainActivity onCreate before:");

        // Restores the static ad flag saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            admobShown = savedInstanceState.getBoolean("admobFlag");
            Logger.logInfo("MainActivity", "admobFlag=====>" + admobShown);
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(rootView);
        // ButterKnife.bind must follow setContentView, or the @BindView fields and @OnClick
        // targets are not found.
        ButterKnife.bind(this);
        tvSelectVipPlan.setVisibility(View.GONE);
        navIndicatorMargin = getResources().getDimensionPixelSize(
                R.dimen.nav_ndicator_margin);

        requestCode = getIntent().getIntExtra(
                "REQUEST_CODE", requestCode);

        created = true;
        Logger.logInfo("onCreate BeginTime", "" + System.currentTimeMillis());
        // initViews looks up views by id, so it must run after setContentView.
        initViews();
        downloadModels();

        JSONObject eventJsonObject = new JSONObject();
        try {
            eventJsonObject.put("语言", VideoEditorApplication.lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The 500 ms delay lets the first frame draw before the startup steps run; what 0 takes
        // the startup branch of messageHandler rather than the 10001 subscription branch.
        messageHandler.sendEmptyMessageDelayed(0, 500);
        if (UserInfoPrefs.isFirstRun(this)) {
            UserInfoPrefs.setFirstRun(this, false);
        }

        RuntimeInfo.logMemoryInfo("MainActivity onCreate after:");
        // Records whether the separate pro package is installed.
        UserInfoPrefs.setVideoshowProDownloadSuccess(
                context, VideoEditorApplication.isAddGooglePlayApp(
                        "com.obsavel.videoeditorpro"));
        // Paired with unregisterAdReceiver in onDestroy.
        registerAdReceiver();
    }

    @Override
    protected void onDestroy() {
        // The ads helper is released only if it was ever initialized; the cache database is closed
        // and the running flag cleared before the activity is torn down.
        if (AdsHelper.isInitialized(this)) {
            AdsHelper.getInstance(this).release();
        }
        CachesDB.closeDB();
        EvaluateTipsHelper.setAppRunningFlag(context, "false");
        Logger.logInfo("MainActivity", "onDestroy()");
        super.onDestroy();
        unregisterAdReceiver();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("MainActivity", "=====>onPause");
        RuntimeInfo.logMemoryInfo("MainActivity onPause after:");
    }

    /**
     * Request 1 is the camera. When it is granted, capture starts with request code 0, or a toast
     * appears on a device without a camera. When it is denied and a rationale may still be shown,
     * a dialog can ask again with code 1. When it is denied for good, a dialog opens the app's
     * system settings page with request code 5. Request 4 schedules memory cleaning once granted.
     * The length check covers the empty results array returned when a request is interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(null, "onRequestPermissionsResult requestCode:" + requestCode
                + " permissions:" + Logger.arrayToString(permissions)
                + " grantResults:" + Logger.arrayToString(grantResults));
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (CameraUtils.hasCamera(MainActivity.this)) {
                        startActivityForResult(intentCamera, 0);
                    } else {
                        ToastUtil.showToast(R.string.camera_util_no_camera_tip);
                    }
                } else {
                    // 如果权限被拒绝，检测是否被永久拒绝（权限申请对话框，勾选“不再提醒”,并拒绝）
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        //提示用户需要相机权限
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.refuse_allow_camera_permission)
                                .setPositiveButton(R.string.allow,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                ActivityCompat
                                                        .requestPermissions(MainActivity.this,
                                                                new String[]
                                                                        {Manifest.permission.CAMERA},
                                                                1);
                                            }
                                        })
                                .setNegativeButton(R.string.refuse,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                    } else {
                        //跳转应用详情界面
                        new AlertDialog.Builder(this).setMessage(
                                R.string.refuse_allow_camera_permission)
                                .setPositiveButton(R.string.allow,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                //打开应用详情界面
                                                Intent intent = new Intent(
                                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts(
                                                        "package",
                                                        getPackageName(), null);
                                                intent.setData(uri);
                                                startActivityForResult(
                                                        intent,
                                                        5);

                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton(R.string.refuse,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                    }

                }
                break;
            case 4:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MemoryCleaner.getInstance().scheduleClear(this);
                }
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.logInfo("MainActivity", "====>onRestart");
    }

    /**
     * The static AdsInitUtil.is_ads_init flag makes all ads initialize once per process, not once
     * per resume; messageHandler is passed to the ads layer so it can post back to this activity.
     * The current version code is saved on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("MainActivity", "====>onResume");

        Boolean is_ads_init = AdsInitUtil.is_ads_init;
        ActivityCompat.invalidateOptionsMenu(this);

        if (!is_ads_init) {
            AdsInitUtil.is_ads_init = true;
            AdsInitUtil.initAllAds(context, messageHandler);
        }
        RuntimeInfo.logMemoryInfo("MainActivity onResume before:");
        if (firstInMainPage) {
            Logger.logInfo("MainActivity", "isFirstInMainPage");
        }
        firstInMainPage = true;
        loadInterstitialAd(this, 0);

        RuntimeInfo.logMemoryInfo("MainActivity onResume after:");
        Logger.logInfo("onresume endTime", "" + System.currentTimeMillis());
        UserInfoPrefs.setAppVersionCode(this, DeviceUtil.getVersionCode(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.logInfo("MainActivity", "onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
        // Written after super so the flag is stored alongside the framework's own state.
        outState.putBoolean("admobFlag", admobShown);
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.logInfo("MainActivity", "=====>onStart");
        RuntimeInfo.logMemoryInfo("MainActivity onStart after:");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo("MainActivity", "=====>onStop");
        RuntimeInfo.logMemoryInfo("MainActivity onStop after:");
    }

    /**
     * The plan entry loads the plan array into vipPlans before opening the picker. The rate
     * entry's first callback does nothing, and the second marks the evaluate tips with -1 and
     * opens the store. Both legal entries open SettingTermsPrivacyActivity with a "url" extra and
     * log the same event name.
     */
    @OnClick({R.id.tv_select_vip_plan, R.id.tv_setting_evaluate,
            R.id.tv_setting_user_agreement, R.id.tv_setting_terms_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_select_vip_plan:
                vipPlans = context.getResources().getStringArray(R.array.select_buy_vip_plan);
                showSingleOptionDialog(vipPlans, "SUB_COLLAGE");
                break;
            case R.id.tv_setting_evaluate:
                AnalyticsHelper.getInstance(currentActivity)
                        .logEvent("SETTINGS_CLICK_RATE", "设置点击评价");
                DialogEvaluateUtils.showFiveStarDialog(this, view1 -> {
                }, view1 -> {
                    EvaluateTipsHelper.saveExportEvaluateTips(this, -1);
                    StatusUtil.openMarket(context);
                });
                break;
            case R.id.tv_setting_user_agreement:
                Intent TermsOfUse_intent = new Intent();
                TermsOfUse_intent.setClass(this, SettingTermsPrivacyActivity.class);
                TermsOfUse_intent.putExtra("url", "https://cdn.photoapp.example/privacy/terms_of_use.html");
                startActivity(TermsOfUse_intent);

                AnalyticsHelper.getInstance(currentActivity)
                        .logEvent("SETTINGS_CLICK_PRIVACY", "设置点击隐私政策");
                break;
            case R.id.tv_setting_terms_privacy:
                Intent Terms_privacy_intent = new Intent();
                Terms_privacy_intent.setClass(this, SettingTermsPrivacyActivity.class);
                Terms_privacy_intent.putExtra("url", "https://cdn.photoapp.example/privacy/terms_and_privacy_policy.html");
                startActivity(Terms_privacy_intent);

                AnalyticsHelper.getInstance(currentActivity)
                        .logEvent("SETTINGS_CLICK_PRIVACY", "设置点击隐私政策");
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus gain schedules the daily prompt check after 1.5 s, and its own time check
        // decides whether anything shows. The first gain also schedules the startup dialog at 2.5
        // s, after the prompt check.
        if (hasFocus) {
            new Handler().postDelayed(() -> checkVipPrompt(), 1500);
        }
        // 首次获得焦点时延迟弹出启动弹窗
        if (firstFocus && hasFocus) {
            firstFocus = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showStartupDialog();
                }
            }, 2500);
        }
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    private class OptionViewHolder {
        private TextView nameView;
        private ImageView iconView;
    }

    /**
     * Lists vipPlans, using each position as its id.
     */
    private class OptionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return vipPlans.length;
        }

        @Override
        public Object getItem(int position) {
            return vipPlans[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder holder;
            if (convertView == null) {
                holder = new OptionViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.spiner_audio_format_item_layout, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.rb_0);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }

            holder.nameView.setText(getItem(position).toString());
            // A focusable child in a ListView row would take the click that setOnItemClickListener
            // expects, so the icon is kept non-focusable.
            holder.iconView.setFocusable(false);
            holder.iconView.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    /**
     * 主页面的页面适配器，使用适配器管理主界面上的多个fragment
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Only position 0 has a page. getCount returns pageCount, which stays 1, so no other
            // position is requested. Each activity instance makes its own homeFragment, as a
            // fragment cannot be added to the manager of a later activity.
            if (position == 0) {
                if (homeFragment == null) {
                    homeFragment = new HomeItemFragment();
                }
                return homeFragment;
            } else {
                // 主页面应该就一个页面，一般情况不应该走到这里来
                return null;
            }
        }

        @Override
        public int getCount() {
            return getPageCount();
        }
    }

    /**
     * 页加载，弹出的message处理
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10001) {
                Logger.logInfo("MainActivity", "start");
                checkGooglePlaySubscription();
                Logger.logInfo("MainActivity", "end");
                return false;
            }

            if (!checkStorage()) {
                finish();
                return false;
            }

            // 检查系统语言，如果是保存，则使用指定的语言
            LanguageUtil.applySavedLanguage(context);
            initFinishHandler();
            // Directories are created after the storage check, so they are made where checkStorage
            // found the card writable.
            FilePaths.createDirectories();

            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                ToastUtil.showToast(getResources().getString(R.string.error_sd), -1, 1);
                finish();
                return false;
            } else {
                // On the v2 first run the old shortcut is removed, a new one is added a second
                // later, and the flag is cleared so this runs once; exceptions are logged, and
                // then the flag may stay set.
                if (UserInfoPrefs.isAppFirstRunV2(context)) {
                    try {
                        removeShortcut();
                        messageHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                createShortcut();
                            }
                        }, 1000);
                        UserInfoPrefs.setAppFirstRunV2(context, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Reached only when storage is writable and mounted, so the cache DB gets a valid
            // path.
            CachesDB.initPath(MainActivity.this);
            return false;
        }
    });


    /**
     * Tries the current output location first. If it is not writable, it flips the external-card
     * setting and tries once more; for example, output set to the external card fails, so the
     * internal location is tested next. The flipped setting stays flipped even if the second test
     * fails. On failure the toast names a permission problem when the first error contains
     * "EACCES", and otherwise a generic storage error.
     */
    private boolean checkStorage() {
        ArrayList<String> errors = new ArrayList<String>();

        boolean canWrite = SdCardUtil.canWriteToSdCard(errors);
        if (!canWrite) {
            VideoEditorApplication.setOutputToExtSdCard(!VideoEditorApplication
                    .isOutputToExtSdcard());
            errors.clear();
            canWrite = SdCardUtil.canWriteToSdCard(errors);

        }

        if (!canWrite) {
            if (errors.size() > 0 && errors.get(0).contains("EACCES")) {
                ToastUtil.showToast(R.string.sd_permission_invalid, -1, 6000);
            } else {
                ToastUtil.showToast(R.string.error_sd, -1, 6000);
            }
        }

        return canWrite;
    }

    /**
     * languageCode is the first two characters of the locale tag, so "en-US" gives "en"; the tag
     * must be at least two characters long. Both values are published on VideoEditorApplication.
     */
    private void initViews() {
        language = DeviceUtil.getLocaleTagFromContext(context);
        languageCode = language.substring(0, 2);
        Logger.logInfo("langCountry", language);
        VideoEditorApplication.language = language;
        VideoEditorApplication.language_ar = languageCode;

        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        screenCover = findViewById(R.id.v_screen_cover);
    }

    /**
     * 用来处理用户没有开通vip会员且不是超级用户的情况下点击后退键退出的时候弹出广告插页
     */
    @SuppressLint("HandlerLeak")
    private Handler exitAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    AdmobInterstitialAdForExit.getInstance().showAd();
                    exitAdHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            screenCover.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    break;
                case 3:
                    AdmobInterstitialAdForExitDef.getInstance().showAd();

                    exitAdHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            screenCover.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 执行应用退出处理，根据是否开通会员、是否有外部广告加载情况来选择执行的操作
     */
    private void handleExit() {
        HomePosterAdHandle.getInstance().clean();
        if (!VipJudgementTools.isSuperVip(context)) {
            if (AdmobInterstitialAdForExit.getInstance().isLoaded()) {
                final ProgressDialog mDialog = ProgressDialog.show(
                        context, "",
                        context.getString(R.string.loading));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            exitAdHandler
                                    .sendEmptyMessage(2);
                        }
                    }
                }, 1000);
            } else if (AdmobInterstitialAdForExitDef.getInstance().isLoaded()) {
                final ProgressDialog mDialog = ProgressDialog.show(
                        context, "",
                        context.getString(R.string.loading));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            exitAdHandler
                                    .sendEmptyMessage(3);
                        }
                    }
                }, 1000);
            } else {
                confirmExit();
            }
        } else {
            confirmExit();
        }
    }

    /**
     * 完全退出前弹窗提示
     */
    private void confirmExit() {
        //按两次退出
        if (lastBackPressTime > 0 && (System.currentTimeMillis() - lastBackPressTime) <= 2000) {
            EvaluateTipsHelper.setAppRunningFlag(context, "false");
            StatisticsManager.getInstance().onStop();
            System.exit(0);
            return;
        } else {
            lastBackPressTime = System.currentTimeMillis();
        }
        ToastUtil.showToast(context
                .getResources().getString(
                        R.string.app_exit_toast_tips), -1, 0);
    }

    /**
     * 新品引进页：每天弹一次
     */
    private void showFirstVipPrompt() {
        // 86400000 ms is 24 hours. A stored time of 0 (never queried) or one older than a day
        // opens the purchase screen for users who are not super VIPs. This method reads the stored
        // time but does not update it.
        long longValue = UserInfoPrefs.getGoogleVipQueryTime(currentActivity);
        if (longValue == 0 || System.currentTimeMillis() -
                longValue > 86400000) {
            if (!VipJudgementTools.isSuperVip(currentActivity)) {//未订阅的用户弹出
                LaunchVipActivityTools.toVipBuyActivity(currentActivity, "first_in");
            }
        }
    }

    /**
     * 广播获取
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                switch (action) {
                    case "action_close_screen_ad":
                        DialogUtils.showExitDialog(context, exitAdHandler);
                        break;
                    case "ad_inneractive_load_success_home_poster":
                        boolean canShow = !(CountryCodeManager.getInstance().isGdprCountry(context)
                                && !UserInfoPrefs.isGdprEuAuthorized(context));
                        if (canShow) {
                            if (homeFragment != null) {
                                homeFragment.initData();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 注册广播
     */
    private void registerAdReceiver() {
        // Both custom actions go through one filter, so a single receiver handles them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_close_screen_ad");
        intentFilter.addAction("ad_inneractive_load_success_home_poster");

        registerReceiver(adReceiver, intentFilter);
    }

    /**
     * 解除广播
     */
    private void unregisterAdReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is caught here.
            unregisterReceiver(adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In a GDPR country without consent, the consent dialog shows first. Its button, or a first
     * back press (repeat count 0, so a held key does not repeat it), continues to
     * launchPromptIfNeeded. That back press also dismisses the dialog and is consumed. Otherwise
     * the promotion check runs at once.
     */
    private void showStartupDialog() {
        if (dialogShown) {
            return;
        }
        dialogShown = true;

        if (CountryCodeManager.getInstance().isGdprCountry(currentActivity) && !UserInfoPrefs.isGdprEuAuthorized(currentActivity)) {
            dialog = DialogUtils.showGdprDialog(currentActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchPromptIfNeeded();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//监控back按键
                        launchPromptIfNeeded();
                        dialog.dismiss();
                        return true;//自己处理按钮事件
                    } else {
                        return false;
                    }
                }
            });
        } else {
            launchPromptIfNeeded();
        }
    }


    /**
     * 启动提示页（无论免费还是超级会员）
     */
    private void launchPromptIfNeeded() {
        // The promotion page opens only when promotions are on, this is the first entry to them
        // and the network is available.
        if (UserInfoPrefs.isPromotionsVipOpen(currentActivity) &&
                UserInfoPrefs.isFirstIntoPromotionsVip(currentActivity) &&
                NetworkUtil.isNetworkAvailable(currentActivity)) {
            PromptLauncher.launch(currentActivity);
        }
    }

    //检查是否弹窗
    private void checkVipPrompt() {
        // Runs 1.5 s after each focus gain; the daily limit is enforced inside showFirstVipPrompt.
        showFirstVipPrompt();
    }

    @Override
    public void VideoShowActionApiCallBake(String actionId, int code, String msg) {

    }

    /**
     * Set by the share screen after a save, for the home screen's next entry.
     */
    public static boolean mFirstEnter = false;

    public static String mSlideEnter = "";
}
