/*
 * Sets up the process when the app starts and keeps app-wide state in static fields: screen size,
 * package name and version, store URLs, the emoji map and storage directories. onCreate sets up
 * the image libraries, screen metrics and ad SDK, then calls initAfterDisplayedSplashUI.
 * initAfterCheckPermit must be called later. It resolves storage directories on a worker thread,
 * then posts message 0 to initHandler. That message runs initInfo, which prepares the user
 * database and queues the bundled collage zips for copying to storage. initHandler is the
 * main-thread hub: it starts background threads for initialization and raw-resource copying, and
 * shows toasts asked for from other threads.
 */
package com.obsavel.collagemaker.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.funcamerastudio.collagemaker.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.VsCommunity.Api.VscUserinfoSession;
import com.obsavel.collagemaker.ads.initad.AdInitTool;
import com.obsavel.collagemaker.db.VideoShowDBOpenHelper;
import com.obsavel.collagemaker.mvp.model.bean.MySelfAdResponse;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.util.FileWriterUtil;
import com.obsavel.collagemaker.util.CacheConfig;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.RuntimeInfo;
import com.obsavel.collagemaker.util.TimeUtil;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ZipUtils;
import com.obsavel.collagemaker.util.PackageConfig;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.DeviceUtil;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadRecordManager;
import com.obsavel.collagemaker.util.ToastHelper;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.StatisticsManager;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.widget.CustomImageView;
import com.obsavel.collagemaker.widget.StoryBoardView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xvideo.videoeditor.database.ConfigServer;
import org.xvideo.videoeditor.database.MediaClipTrim;

public class VideoEditorApplication extends MultiDexApplication {
    private static final String TAG = "VideoEditorApplication";

    /**
     * Set by initWorkDir from FilePaths, so it stays null until the worker thread started by
     * initAfterCheckPermit has run init().
     */
    private static String mWorkingDir;
    private static String mImageCacheDir;
    /**
     * True only when initWorkDir finds a secondary card path that differs from the primary one and
     * can create a test file in it; isOutputToExtSdcard returns false while this is false.
     */
    public static boolean twoSDcard = false;
    /**
     * App directory on the secondary card, made by initWorkDir only when a distinct secondary path
     * is found.
     */
    private static String mtDir;
    private static String mExportDir;
    /**
     * Assigned in onCreate, so getAppContext returns null before the framework creates the
     * application.
     */
    private Context mContext = null;
    public static VideoEditorApplication application;
    /**
     * Returns the object that onCreate stores in application; if called before that, it constructs
     * and caches a fresh instance.
     */
    public static VideoEditorApplication getInstance() {
        if (application == null) {
            application = new VideoEditorApplication();
        }
        return application;
    }
    public static Boolean USE_CDN_URL = false;
    public static Boolean USE_CDN_URL_STICKER = false;
    public static String CDN_URL = "";
    public static String CDN_URL_STICKER = "";

    /**
     * Defaults that initAfterDisplayedSplashUI replaces with the values from the installed
     * package's PackageInfo.
     */
    public static int VERSION_CODE = 13;
    public static String VERSION_NAME = "1.7.1";
    /**
     * Message codes for initHandler: 0 runs initInfo on a new thread, 1 copies a raw resource to
     * storage, 3 shows a toast; 2 has no case and falls into default.
     */
    private static final int MSG_WHAT_HANDLE_DEFAULT = 0;
    private static final int MSG_WHAT_HANDLE_RAW_TO_SD = 1;
    private static final int MSG_WHAT_HANDLE_DRAFTBOX_NOSPACE = 2;
    private static final int MSG_WHAT_HANDLE_THREAD_TOAST = 3;
    public static float DENSITY;

    public static boolean isPay = false;
    public static int WIDTH;//将屏幕宽或高中小的那个值作为应用的宽
    public static int HEIGHT;//将屏幕宽或高中大的那个值作为应用的高
    public static String downloadUrl;
    public static String googlelinks;
    /**
     * Prefix that initDownloadUrl completes with ".com/store/" to form googlelinks.
     */
    public static String pre_links = "https://play.google";
    public static String settingUpdateToNormalVersionUrl;
    public static String lang = "en-US";
    /**
     * Overwritten with the real package name in initAfterDisplayedSplashUI, and restored to this
     * literal if that name comes back null or empty.
     */
    public static String pkgname = "com.funcamerastudio.collagemaker";
    /**
     * Maps emoji short names to drawable ids; initEmojiMap fills it with 85 entries (25 in the
     * first group, 60 in the second), so the starting capacity of 100 avoids a resize.
     */
    public static HashMap<String, Integer> sEmojisMap = new HashMap<String, Integer>(100);
    public static ArrayList<MediaClipTrim> mediaClipTrimArrayList = null;
    /**
     * Keyed by screen name; exitActivity only checks for the key "MainActivity", so activities
     * must register themselves here for that check to work.
     */
    public static Map<String, Context> contextMap = new HashMap<String, Context>();

    public static int mAppFeatureStatus = 1;
    public static int mMaterialproStatus = 1;

    public static List<MySelfAdResponse.ShareAppListBean> shareAppList = new ArrayList<MySelfAdResponse.ShareAppListBean>();

    public static String language = "zh-CN";
    public static String language_ar = "ar";

    /**
     * Uses put only, so calling it again (from initInfo and from resetEmojisMap) overwrites the
     * same 85 keys with the same ids rather than adding duplicates.
     */
    private static void initEmojiMap() {
        sEmojisMap.put("1f001", R.drawable.emoji1f001);
        sEmojisMap.put("1f002", R.drawable.emoji1f002);
        sEmojisMap.put("1f003", R.drawable.emoji1f003);
        sEmojisMap.put("1f004", R.drawable.emoji1f004);
        sEmojisMap.put("1f005", R.drawable.emoji1f005);
        sEmojisMap.put("1f006", R.drawable.emoji1f006);
        sEmojisMap.put("1f007", R.drawable.emoji1f007);
        sEmojisMap.put("1f008", R.drawable.emoji1f008);
        sEmojisMap.put("1f009", R.drawable.emoji1f009);
        sEmojisMap.put("1f010", R.drawable.emoji1f010);
        sEmojisMap.put("1f011", R.drawable.emoji1f011);
        sEmojisMap.put("1f012", R.drawable.emoji1f012);
        sEmojisMap.put("1f013", R.drawable.emoji1f013);
        sEmojisMap.put("1f014", R.drawable.emoji1f014);
        sEmojisMap.put("1f015", R.drawable.emoji1f015);
        sEmojisMap.put("1f016", R.drawable.emoji1f016);
        sEmojisMap.put("1f017", R.drawable.emoji1f017);
        sEmojisMap.put("1f018", R.drawable.emoji1f018);
        sEmojisMap.put("1f019", R.drawable.emoji1f019);
        sEmojisMap.put("1f020", R.drawable.emoji1f020);
        sEmojisMap.put("1f021", R.drawable.emoji1f021);
        sEmojisMap.put("1f022", R.drawable.emoji1f022);
        sEmojisMap.put("1f023", R.drawable.emoji1f023);
        sEmojisMap.put("1f024", R.drawable.emoji1f024);
        sEmojisMap.put("1f025", R.drawable.emoji1f025);
        sEmojisMap.put("3f001", R.drawable.emoji3f001);
        sEmojisMap.put("3f002", R.drawable.emoji3f002);
        sEmojisMap.put("3f003", R.drawable.emoji3f003);
        sEmojisMap.put("3f004", R.drawable.emoji3f004);
        sEmojisMap.put("3f005", R.drawable.emoji3f005);
        sEmojisMap.put("3f006", R.drawable.emoji3f006);
        sEmojisMap.put("3f007", R.drawable.emoji3f007);
        sEmojisMap.put("3f008", R.drawable.emoji3f008);
        sEmojisMap.put("3f009", R.drawable.emoji3f009);
        sEmojisMap.put("3f010", R.drawable.emoji3f010);
        sEmojisMap.put("3f011", R.drawable.emoji3f011);
        sEmojisMap.put("3f012", R.drawable.emoji3f012);
        sEmojisMap.put("3f013", R.drawable.emoji3f013);
        sEmojisMap.put("3f014", R.drawable.emoji3f014);
        sEmojisMap.put("3f015", R.drawable.emoji3f015);
        sEmojisMap.put("3f016", R.drawable.emoji3f016);
        sEmojisMap.put("3f017", R.drawable.emoji3f017);
        sEmojisMap.put("3f018", R.drawable.emoji3f018);
        sEmojisMap.put("3f019", R.drawable.emoji3f019);
        sEmojisMap.put("3f020", R.drawable.emoji3f020);
        sEmojisMap.put("3f021", R.drawable.emoji3f021);
        sEmojisMap.put("3f022", R.drawable.emoji3f022);
        sEmojisMap.put("3f023", R.drawable.emoji3f023);
        sEmojisMap.put("3f024", R.drawable.emoji3f024);
        sEmojisMap.put("3f025", R.drawable.emoji3f025);
        sEmojisMap.put("3f026", R.drawable.emoji3f026);
        sEmojisMap.put("3f027", R.drawable.emoji3f027);
        sEmojisMap.put("3f028", R.drawable.emoji3f028);
        sEmojisMap.put("3f029", R.drawable.emoji3f029);
        sEmojisMap.put("3f030", R.drawable.emoji3f030);
        sEmojisMap.put("3f031", R.drawable.emoji3f031);
        sEmojisMap.put("3f032", R.drawable.emoji3f032);
        sEmojisMap.put("3f033", R.drawable.emoji3f033);
        sEmojisMap.put("3f034", R.drawable.emoji3f034);
        sEmojisMap.put("3f035", R.drawable.emoji3f035);
        sEmojisMap.put("3f036", R.drawable.emoji3f036);
        sEmojisMap.put("3f037", R.drawable.emoji3f037);
        sEmojisMap.put("3f038", R.drawable.emoji3f038);
        sEmojisMap.put("3f039", R.drawable.emoji3f039);
        sEmojisMap.put("3f040", R.drawable.emoji3f040);
        sEmojisMap.put("3f041", R.drawable.emoji3f041);
        sEmojisMap.put("3f042", R.drawable.emoji3f042);
        sEmojisMap.put("3f043", R.drawable.emoji3f043);
        sEmojisMap.put("3f044", R.drawable.emoji3f044);
        sEmojisMap.put("3f045", R.drawable.emoji3f045);
        sEmojisMap.put("3f046", R.drawable.emoji3f046);
        sEmojisMap.put("3f047", R.drawable.emoji3f047);
        sEmojisMap.put("3f048", R.drawable.emoji3f048);
        sEmojisMap.put("3f049", R.drawable.emoji3f049);
        sEmojisMap.put("3f050", R.drawable.emoji3f050);
        sEmojisMap.put("3f051", R.drawable.emoji3f051);
        sEmojisMap.put("3f052", R.drawable.emoji3f052);
        sEmojisMap.put("3f053", R.drawable.emoji3f053);
        sEmojisMap.put("3f054", R.drawable.emoji3f054);
        sEmojisMap.put("3f055", R.drawable.emoji3f055);
        sEmojisMap.put("3f056", R.drawable.emoji3f056);
        sEmojisMap.put("3f057", R.drawable.emoji3f057);
        sEmojisMap.put("3f058", R.drawable.emoji3f058);
        sEmojisMap.put("3f059", R.drawable.emoji3f059);
        sEmojisMap.put("3f060", R.drawable.emoji3f060);

    }

    /**
     * Returns the drawable id for the key, or 0 when the key is unknown; 0 is never a valid
     * resource id, so callers can test for it. The map is empty until initInfo or resetEmojisMap
     * has run, so early lookups also return 0.
     */
    public static int getEmojiResourceId(String shortName) {
        if (sEmojisMap == null) {
            sEmojisMap = new HashMap<String, Integer>(100);
            initEmojiMap();
        }
        if (sEmojisMap != null && sEmojisMap.containsKey(shortName))
            return sEmojisMap.get(shortName);
        return 0;
    }
    /**
     * Reuses the existing map when there is one, clearing it before refilling, so references other
     * code holds to sEmojisMap stay valid.
     */
    public static void resetEmojisMap() {
        if (sEmojisMap == null) {
            sEmojisMap = new HashMap<String, Integer>(100);
        } else {
            sEmojisMap.clear();
        }
        initEmojiMap();
    }

    /**
     * Runs only once per process because of isInitUrl. It builds the store base, then the
     * details-page prefix in downloadUrl, then the update URL with its encoded referrer query.
     * Finally it appends the package name to downloadUrl. The update URL is built before that
     * append, so it takes the bare prefix plus its own fixed id.
     */
    public static void initDownloadUrl() {
        if (isInitUrl) return;
        isInitUrl = true;
        googlelinks = pre_links+".com/store/";

        downloadUrl = googlelinks + "apps/details?id=";

        settingUpdateToNormalVersionUrl = downloadUrl + "com.funcamerastudio.collagemaker&" +
                "referrer=utm_source%3Dvideoshowlabs%26" +
                "utm_medium%3Dbanner%26" +
                "utm_term%3Dlabs%26" +
                "utm_content%3Dvideoshow%2520for%2520labs%26" +
                "utm_campaign%3Dvideoshow%2520for%2520labs";
        // Falls back to the literal package name when pkgname is empty, so downloadUrl always ends
        // with an id.
        if (VideoEditorApplication.pkgname != null && VideoEditorApplication.pkgname.length() > 0) {
            downloadUrl = downloadUrl + VideoEditorApplication.pkgname;
        } else {
            downloadUrl = downloadUrl +"com.funcamerastudio.collagemaker";
        }
    }

    /**
     * Lazily builds the URLs on first use, so callers need not call initDownloadUrl themselves.
     */
    public static String getDownloadUrl() {
        if (downloadUrl == null) {
            initDownloadUrl();
        }
        return downloadUrl;
    }

    /**
     * Tri-state cache: null means the installed-package scan has not run yet; after the first scan
     * it holds the answer for the rest of the process.
     */
    private static Boolean hasGooglePlayBoolean = null;
    private static boolean isInitUrl = false;

    /**
     * Scans the installed package list once for com.android.vending, compared case-insensitively.
     * The result is cached, so a store installed or removed later in the same process is not
     * noticed.
     */
    public static boolean isAppGooglePlay() {
        if (hasGooglePlayBoolean != null) {
            return hasGooglePlayBoolean;
        }
        if (getInstance() == null) {
            return false;
        }
        List<PackageInfo> packages = getInstance().getPackageManager().getInstalledPackages(0);
        hasGooglePlayBoolean = false;
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equalsIgnoreCase("com.android.vending")) {
                hasGooglePlayBoolean = true;
                break;
            }
        }
        return (boolean) hasGooglePlayBoolean;
    }

    /**
     * Unlike isAppGooglePlay this has no cache, so each call fetches and walks the whole
     * installed-package list; the name comparison ignores case.
     */
    public static boolean isAddGooglePlayApp(String packageName) {
        if (getInstance() == null) {
            return false;
        }
        List<PackageInfo> packages = getInstance().getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * 退出某个activity堆栈
     *
     * @param activity 起始activity
     */
    public static void exitActivity(Activity activity) {
        // When no MainActivity is registered in contextMap, it is started before the current
        // screen finishes, so the user lands on the main screen instead of leaving the app.
        if (!contextMap.containsKey("MainActivity")) {
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
        }

        activity.finish();

    }

    /**
     * Configures Universal Image Loader with thread priority 3 and one cached size per image in
     * memory. Disk file names are MD5 hashes and the disk cache holds 50 * 1024 * 1024 =
     * 52,428,800 bytes. LIFO ordering makes the newest request load first, which suits
     * fast-scrolling lists.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

        // Both caches are emptied on every launch, so images cached by this loader do not survive
        // a process restart.
        ImageLoader.getInstance().clearDiskCache();

        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 根据displayMetrics屏幕数据 获取宽度或者高度
     *
     * @param context
     * @param getWidth 根据参数boolean来获取宽或者高
     * @return width或height
     */
    public static int getPixels(Context context, boolean getWidth) {
        // 如果全局变量中的宽高大于0，则直接返回
        if (getWidth) {
            // Once either value has been computed it is reused, because the first full call fills
            // both WIDTH and HEIGHT.
            if (WIDTH > 0)
                return WIDTH;
        } else {
            if (HEIGHT > 0)
                return HEIGHT;
        }

        // 通过上下文获取分辨率对象

        DisplayMetrics mDisplayMetrics = context.getResources()
                .getDisplayMetrics();
        // Width, height and density are all refreshed from the same DisplayMetrics, so a single
        // call serves later width and height requests.
        WIDTH = mDisplayMetrics.widthPixels;
        HEIGHT = mDisplayMetrics.heightPixels;
        DENSITY = mDisplayMetrics.density;

        Logger.logInfo("cxs", "width" + mDisplayMetrics.widthPixels);
        Logger.logInfo("cxs", "height" + mDisplayMetrics.heightPixels);
        // Swaps so WIDTH is always the shorter side whatever the current orientation. For example,
        // a 1920x1080 landscape reading becomes WIDTH 1080 and HEIGHT 1920.
        if (WIDTH > HEIGHT) {
            int temp = WIDTH;
            WIDTH = HEIGHT;
            HEIGHT = temp;
        }
        if (getWidth)
            return WIDTH;
        else
            return HEIGHT;
    }

    /**
     * Uses the application stored in onCreate, so it should only be called after the application
     * has been created.
     */
    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager
                .getDefaultSharedPreferences(application);
    }

    /**
     * Returns 0 until onCreate has run initStatusHeight.
     */
    public static int getStatusBarHeight() {
        return mStatusHeight;
    }

    private static int mStatusHeight = 0;

    private void initStatusHeight() {
        Resources res = getResources();
        // Looks up the platform's own dimension by name in the "android" package rather than an
        // app resource.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        mStatusHeight = res.getDimensionPixelSize(id);
    }

    public static String getWorkingDir() {
        return mWorkingDir;
    }

    public static String getImageCacheDir() {
        return mImageCacheDir;
    }

    /**
     * Returns false unless a writable secondary card was found. Otherwise the saved output path
     * type is read with default 0, and any nonzero value means the external card.
     */
    public static boolean isOutputToExtSdcard() {
        if (!twoSDcard) {
            return false;
        }
        return EvaluateTipsHelper.getOutputPathType(VideoEditorApplication.getInstance(), 0) == 0 ? false
                : true;
    }

    /**
     * Stores 1 for the external card and 0 for internal; isOutputToExtSdcard treats any nonzero
     * stored value as external.
     */
    public static void setOutputToExtSdCard(boolean output) {
        EvaluateTipsHelper.saveOutputPathType(VideoEditorApplication.getInstance(),
                output ? 1 : 0);
    }

    /**
     * An interstitial is allowed only when all of these hold: ads are permitted for this user, the
     * SDK is 9 or later, and interstitials are not disabled in saved preferences. PackageConfig
     * must also have either its general ad config or its interstitial flag enabled.
     */
    public static boolean isInterstitialAd() {
        if (isPermitAds()) {
            if (Build.VERSION.SDK_INT < 9) {
                return false;
            }
            if (EvaluateTipsHelper.isInterstitialAdDisabled(VideoEditorApplication.getInstance())) {
                return false;
            }
            if (PackageConfig.getInstance().isAdConfigEnabled() || PackageConfig.getInstance()
                    .isInterstitialEnabled()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 是否在Activity被销毁！
     *
     * @param host activity （context）
     * @return 是否被销毁
     */
    @SuppressLint("NewApi")
    public static boolean isDestroyedActivity(Activity host) {
        // A null host counts as destroyed so callers skip any UI work on it.
        if (host == null) {
            return true;
        }
        try {
            // isDestroyed exists only from API 17. On older systems NoSuchMethodError falls
            // through to isFinishing, while any other exception reports the activity as destroyed.
            return host.isDestroyed();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return host.isFinishing();
    }

    public String str;
    /**
     * 是否打开广告展示
     */
    public static boolean isPermitAds() {
        // Ads are allowed unless SystemUtils marks the current user as a no-ads user.
        if (SystemUtils.isNoAdsUser(getInstance())) {
            return false;
        }
        return true;
    }

    public Map<String,Integer> selectedMap=new HashMap<>();

    /**
     * The three download-tracking fields start null; use the getters below, which create them on
     * first access.
     */
    public DownloadRecordManager downloader=null;//download util class
    public Hashtable<String,SiteInfoBean> taskList=null;//hashtable used for recording downloading task
    public List<String> taskMaterialList=null;//list used for recording downloading material

    /**
     * Held weakly so the application does not keep the listener, and whatever owns it, from being
     * garbage-collected. setDownloadlistener must run before getDownloadListener, because this
     * field starts null. After collection, the getter returns null.
     */
    private WeakReference<DownloadCallback> downloadlistener=null;

    public DownloadCallback getDownloadListener(){
        return downloadlistener.get();
    }

    /**
     * Lazily creates a Hashtable, whose methods are synchronized and which rejects null keys and
     * values, so download threads can share it.
     */
    public Map<String,Integer> getMaterialMap(){
        if(materialMap==null){
            materialMap=new Hashtable<String, Integer>();
        }
        return materialMap;
    }

    Map<String,Integer> materialMap=null;



    /**
     * Hashtable so tasks recorded from download threads are synchronized; like the material map,
     * null keys or values are rejected.
     */
    public Hashtable<String,SiteInfoBean> getTaskList(){
        if(taskList==null){
            taskList=new Hashtable<String, SiteInfoBean>();
        }
        return taskList;
    }

    /**
     * Plain ArrayList, not synchronized, so access from several threads needs outside locking.
     */
    public List<String>  getTaskMaterialList(){
        if(taskMaterialList==null){
            taskMaterialList=new ArrayList<String>();
        }
        return taskMaterialList;
    }

    /**
     *
     * set download listener
     *
     * @param loadListener download listener
     */
    public void setDownloadlistener(DownloadCallback loadListener){
        this.downloadlistener=new WeakReference<DownloadCallback >(loadListener);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the application, which
     * is the main thread.
     */
    public Handler myAppHandler = new Handler() {

    };
    /**
     * init download recorder
     * <p>
     */
    public DownloadRecordManager getDownloader(){
        // Created on first use with the application as context, so one recorder is shared by every
        // caller.
        if(downloader==null){
            downloader=new DownloadRecordManager(getInstance());
        }
        return downloader;
    }


    private ImageLoader imageLoader = null;
    /**
     * Returns early when the context is unusable or the URL is empty. A CustomImageView first gets
     * the path and fallback resource recorded on it. Glide then decodes with RGB_565, 2 bytes per
     * pixel instead of 4 for ARGB_8888, and shows the placeholder while loading. Any Throwable
     * from Glide is swallowed, so a failed load only leaves the placeholder.
     */
    public void display(Context context, String url, ImageView image, int defaultImage) {
        if (NetworkUtil.isContextUnavailable(context) || TextUtils.isEmpty(url)) {
            return;
        }
        if (image instanceof CustomImageView) {
            ((CustomImageView)image).setImagePath(url);
            ((CustomImageView)image).setImageResourceExt(defaultImage);
        }
        try {
            ((RequestBuilder) ((RequestBuilder) Glide.
                    with(context).
                    load(url).
                    format(DecodeFormat.PREFER_RGB_565)).
                    placeholder(defaultImage)).
                    into(image);
        } catch (Throwable ignore) {}
    }

    /**
     * Null options are replaced by options built by ImageLoaderConfigUtil. The loader is fetched
     * and configured lazily, the first time this path runs without it.
     */
    public void display(String url, ImageView image, DisplayImageOptions defaultOptions) {
        if (defaultOptions == null) {
            defaultOptions = ImageLoaderConfigUtil.buildDisplayOptions(0, true, true, true);
        }
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            ImageLoaderConfigUtil.initImageLoader(getApplicationContext(), FilePaths.getCacheDirName());
        }
        imageLoader.displayImage(url, image, defaultOptions);
    }

    /**
     * Uses imageLoader directly, so it depends on initAfterDisplayedSplashUI or an earlier display
     * call having set the field.
     */
    public void display(String url, ImageView image, DisplayImageOptions defaultOptions, ImageLoadingListener listener) {
        imageLoader.displayImage(url, image, defaultOptions, listener);
    }

    public void displayFromSDCard(Context context, String url, ImageView image, int defaultImage) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (image instanceof CustomImageView) {
            ((CustomImageView)image).setImagePath(url);
            ((CustomImageView)image).setImageResourceExt(defaultImage);
        }
        display(context, "file://" + url, image, defaultImage);
    }

    /**
     * Same lazy loader setup as the options-based display, then loads the local path as a file
     * URI.
     */
    public void displayFromSDCard(String url, ImageView image, DisplayImageOptions defaultOptions) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            ImageLoaderConfigUtil.initImageLoader(getInstance(), FilePaths.getCacheDirName());
        }
        imageLoader.displayImage("file://" + url, image, defaultOptions);
    }


    /**
     * 获取应用上下文
     *
     * @return 返回上下文
     */
    public Context getAppContext() {
        return mContext;
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there; the heavy
     * cases start their own threads to keep file and database work off it.
     */
    public Handler initHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_WHAT_HANDLE_DEFAULT:
                    // initInfo touches the database and storage, so it runs on a new thread rather
                    // than the main thread.
                    new Thread() {
                        public void run() {
                            initInfo();
                        }
                    }.start();
                    break;
                case MSG_WHAT_HANDLE_RAW_TO_SD:
                    // The Bundle is read before the thread starts and then captured by it, so the
                    // thread never touches the Message after recycling.
                    Bundle dataBundle = msg.getData();
                    new Thread() {
                        public void run() {
                            int rawId = dataBundle.getInt("rawId");
                            String rawFilePath = dataBundle
                                    .getString("rawFilePath");
                            boolean isZip = dataBundle.getBoolean("isZip",
                                    false);
                            File temp=new File(rawFilePath);
                            // A non-zip target that already exists is kept and the copy is
                            // skipped. A zip target is always rebuilt: any old archive is deleted,
                            // copied from the raw resource, unpacked into its parent folder, then
                            // deleted, so only the unpacked files remain.
                            if(!isZip&&temp.exists()){
                                return;
                            }
                            try {
                                if(isZip){
                                    if(temp.exists()){
                                        try {
                                            FileUtil.deleteFile(temp);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                //copy start
                                FileUtil.copyRawResource(getInstance(), rawFilePath, rawId);

                                if(isZip){
                                    ZipUtils.unzip(rawFilePath,temp.getParent(), true);

                                    FileUtil.deleteFile(temp);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                // On any failure a zip target's partial archive is deleted, so the
                                // next attempt starts with no leftover file.
                                if(isZip){

                                        FileUtil.deleteFile(temp);

                                }
                            }

                        }
                    }.start();
                    break;
                case MSG_WHAT_HANDLE_THREAD_TOAST:
                    // Shows the toast on the main thread with the text and duration that
                    // showThreadToastTip put in the Bundle.
                    Bundle bundle = msg.getData();
                    int duration = bundle.getInt("duration");
                    String text = bundle.getString("text");
                    ToastUtil.showToast( text, 1, duration);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Both references are set before anything else because the calls that follow reach the
        // application through getInstance() and getSharedPreferences().
        mContext = this;
        application=this;
        initStatusHeight();
        Fresco.initialize(this);
        Logger.initDebugMode(VideoEditorApplication.getInstance());
        // Requests go to the release address unless the user preferences enable test server mode.
        ConfigServer.isConnRelUrl=!UserInfoPrefs.isTestServerMode(getInstance());
        VscUserinfoSession.setmApplicationContext(getInstance());
        // Fills WIDTH, HEIGHT and DENSITY early so later screens read the cached values.
        getPixels(VideoEditorApplication.this, true);
        initImageLoader(this);
        Logger.logInfo(TAG, "Application onCreate");

        // Read here and used later on the worker thread in initAfterCheckPermit to decide whether
        // to mark a new user.
        isFirstRunApp = UserInfoPrefs.isAppFirstRunV2(getInstance());
        initAfterDisplayedSplashUI();
        StatisticsManager.getInstance().init2(VideoEditorApplication.this, "GOOGLEPLAY", true);
    }

    public void init() {
        initWorkDir();
    }

    /**
     * Works out the stored database version before upgrading. If the database file is missing, a
     * bundled copy is tried. When that copy fails, a fresh schema is created and treated as
     * version 4, the newest. When it succeeds, version 1 is written to the version file. An
     * existing file takes its version from that file. Example: a freshly copied database gets
     * oldVersion 1, skips the column check and is upgraded by onUpgrade(db, 1, 4).
     */
    public void initDBHelperFile() {
        try {
            String dbFilePath = FilePaths.getDatabasesPath() + "CollageMakerUserDB.db";
            int oldVersion;
            if (!new File(dbFilePath).exists()) {
                if (!FileUtil.copyFile(FilePaths.getDatabaseFile(getInstance()).getAbsolutePath(), dbFilePath)) {
                    VideoShowDBOpenHelper newHelper = new VideoShowDBOpenHelper(getInstance());
                    newHelper.onCreate(newHelper.openDatabase());
                    oldVersion = 4;
                } else {
                    FileUtil.writeIntToFile(VideoShowDBOpenHelper.VideoShow_VERSION_FILE_PATH, 1);
                    oldVersion = 1;
                }
            } else {
                oldVersion = FileUtil.readIntFromFile(VideoShowDBOpenHelper.VideoShow_VERSION_FILE_PATH);
            }
            VideoShowDBOpenHelper helper = new VideoShowDBOpenHelper(getInstance());
            // Versions 3 and up get the edit_icon column added to filedownlog when it is missing;
            // lower versions skip this and go straight to onUpgrade.
            if (oldVersion >= 3) {
                try {
                    SQLiteDatabase database = helper.openDatabase();
                    if (!helper.checkColumnExists(database, "filedownlog", "edit_icon")) {
                        helper.addFileDownlogTableEditIcon(database);
                    }
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 4 is the target version, so a fresh schema or an already current file needs no
            // upgrade.
            if (oldVersion >= 4) {
                return;
            }
            helper.onUpgrade(helper.openDatabase(), oldVersion, 4);
        } catch (Exception e) {
            // Any failure is shown to the user as a toast with the exception message instead of
            // being thrown.
            ToastUtil.showToast(e.getMessage(), 1);
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread started by message 0. It checks the layout, template and pip
     * directories in that order. If the first missing one is found, it clears the copy flag for
     * the current version code, so saveCollageRawToSd copies all three again.
     */
    public void initInfo() {
        initDownloadUrl();
        RuntimeInfo.logMemoryInfo("VideoEditorApplication onCreate after:");
        initEmojiMap();
        initDBHelperFile();
        File file = new File(FilePaths.getCollageLayoutPath());
        if(!file.isDirectory()){
            EvaluateTipsHelper.saveCollageRawFlag(getInstance(), false, DeviceUtil
                    .getVersionCode(getInstance()));
        }else{
            file= new File(FilePaths.getCollageTemplatePath());
            if(!file.isDirectory()){
                EvaluateTipsHelper.saveCollageRawFlag(getInstance(), false, DeviceUtil
                        .getVersionCode(getInstance()));
            }else{
                file=new File(FilePaths.getCollagePipPath());
                if(!file.isDirectory()){
                    EvaluateTipsHelper.saveCollageRawFlag(getInstance(), false, DeviceUtil
                            .getVersionCode(getInstance()));
                }
            }
        }

        // Asks for all three kinds, but saveCollageRawToSd does nothing unless the copy flag for
        // this version code is unset.
        saveCollageRawToSd(true,true,true);
    }

    /**
     * The flag makes this run only once per process. The worker thread marks a new user on first
     * run and sets CacheConfig.count to 1 on later runs. It then calls init() so directories are
     * resolved before message 0 is posted. That message runs initInfo 10 ms later.
     */
    public void initAfterCheckPermit(final Context context) {
        if (isInitAfterCheckPermit) {
            return;
        }
        isInitAfterCheckPermit = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (isFirstRunApp) {
                    if (FilePaths.isNewUser(VideoEditorApplication.getInstance())){
                        UserInfoPrefs.setNewUser(context,Boolean.valueOf(true));
                    }
                }
                if(context!=null){
                    boolean isFirstRun=UserInfoPrefs.isFirstRun(context);
                    if(!isFirstRun){
                        CacheConfig.count= 1;
                    }
                }
                init();
                initHandler.sendEmptyMessageDelayed(
                        MSG_WHAT_HANDLE_DEFAULT, 10);

                Logger.logInfo("", "screenWidth = " + WIDTH + "screenHeight = "
                        + HEIGHT);
            }
        }).start();
    }

    private boolean isFirstRunApp = false;
    private boolean isInitAfterCheckPermit = false;
    private boolean isInitAfterDisplayedSplashUI = false;

    public void initAfterDisplayedSplashUI() {
        // Guarded by a flag so calling it again after onCreate does nothing.
        if (isInitAfterDisplayedSplashUI) {
            return;
        }
        isInitAfterDisplayedSplashUI = true;

        RuntimeInfo.logMemoryInfo("VideoEditorApplication onCreate before:");

        // The locale tag is stored in both lang and language.
        lang = DeviceUtil.getLocaleTagFromContext(getInstance());
        try {
            PackageInfo info = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(),
                            0);
            pkgname = info.packageName;
            // Replaces the compiled-in defaults with the installed package's values; on failure
            // the previous values stay.
            VERSION_CODE = info.versionCode;
            VERSION_NAME = info.versionName;
            if (pkgname == null || pkgname.length() == 0) {
                pkgname = "com.funcamerastudio.collagemaker";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfigUtil.initImageLoader(getApplicationContext(), FilePaths.getCacheDirName());

        language = DeviceUtil.getLocaleTagFromContext(getInstance());
        Logger.logInfo("language",language);

        // Ads are set up only when VipJudgementTools allows ad loading and the previous init was
        // recorded as successful. The flag is set false before initAdMob and true after, so a
        // launch that dies inside initAdMob leaves it false and later launches skip ad SDK setup.
        // Each branch writes its outcome to ad.txt.
        if (VipJudgementTools.isLoadAd(getInstance())) {
            if (UserInfoPrefs.isAdInitSuccess(getInstance())) {
                FileWriterUtil.getInstance().writeShareFile("ad.txt", "ad init sdk start");
                // 初始化期间先置为false，初始化完成后再置为true
                UserInfoPrefs.setAdInitSuccess(getInstance(), Boolean.valueOf(false));
                AdInitTool.getInstance().initAdMob(getInstance());
                if (UserInfoPrefs.isShowAdToast(getInstance())) {
                    // Posted to initHandler so the toast is shown on the main thread.
                    initHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.makeText(VideoEditorApplication.getInstance(), "广告初始化结束").show();
                        }
                    });
                }
                UserInfoPrefs.setAdInitSuccess(getInstance(), Boolean.valueOf(true));
                FileWriterUtil.getInstance().writeShareFile("ad.txt", "ad init sdk end");
            } else {
                FileWriterUtil.getInstance().writeShareFile("ad.txt", "ad init sdk no");
            }
        } else {
            FileWriterUtil.getInstance().writeShareFile("ad.txt", "ad init sdk no");
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * The primary path is read only when external storage is mounted; otherwise it stays "". A
     * secondary card is used only when its path is non-null, differs from the primary ignoring
     * case, and is not under the legacy emulated mount. In that case its app directory is created
     * and twoSDcard is set.
     */
    public void initWorkDir() {
        String SdFilePath1 = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            SdFilePath1 = Environment.getExternalStorageDirectory().getAbsolutePath();
            Logger.logInfo("cxs", "Sd1 path:" + SdFilePath1);
        }
        String  SdFilePath2 = FilePaths.getExternalSdCardPath();
        if (SdFilePath2 == null
                || SdFilePath1.equalsIgnoreCase(SdFilePath2) || SdFilePath2.startsWith("/storage/emulated/legacy")) {
        } else {
            Logger.logInfo("cxs", "Sd2 path:" + SdFilePath2);
            mtDir = SdFilePath2
                    + FilePaths.appDirWithSeparator;
            FileUtil.makeDirs(mtDir);

            twoSDcard = true;

            // 通过创建并删除测试文件检查第二张存储卡是否可写
            try {
                // Names the probe file after the current timestamp with a ".test" suffix; any
                // exception while creating or deleting it resets twoSDcard to false.
                String tempFilePath=mtDir+TimeUtil.formatTimestamp(TimeUtil.nowMillis(), false)+".test";
                File temp=new File(tempFilePath);
                temp.createNewFile();
                temp.delete();
            } catch (Exception e) {
                twoSDcard = false;
                e.printStackTrace();
            }
        }

        // These directories come from FilePaths whether or not a second card was found.
        mExportDir = FilePaths.getCaptureDir();
        mWorkingDir = FilePaths.getWorkspaceDir();
        mImageCacheDir = FilePaths.getImageCacheDir();

        // When no usable second card exists but the saved preference still says external, the
        // preference is reset to 0 so the stored value matches what isOutputToExtSdcard reports.
        if (!twoSDcard && EvaluateTipsHelper.getOutputPathType(getInstance(), 0) != 0) {
            setOutputToExtSdCard(false);
        }

    }

    /**
     *
     * save layout/template/pip to sdcard when first run app
     *
     * @param isUpdateLayout
     * @param isUpdateTemplate
     * @param isUpdatePip
     */
    public void saveCollageRawToSd(boolean isUpdateLayout,
                                   boolean isUpdateTemplate, boolean isUpdatePip) {
        // Acts only when the copy flag for the current version code is unset. Each requested kind
        // gets its directory made, then a message 1 with its raw id, target zip path and isZip
        // true. initHandler handles each message on its own thread. The flag is written once the
        // messages are queued, not when the copies finish.
        try {
            if (!EvaluateTipsHelper.getCollageRawFlag(getInstance(), DeviceUtil
                    .getVersionCode(getInstance()))) {

                if(isUpdateLayout){

                    String mRawFilePath = FilePaths.getCollageLayoutPath();
                    FileUtil.makeDirs(mRawFilePath);
                    Message rawMsg = new Message();
                    rawMsg.what = MSG_WHAT_HANDLE_RAW_TO_SD;
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("rawId", R.raw.collage_layout);
                    mBundle.putString("rawFilePath", mRawFilePath
                            + "collage_layout.zip");
                    mBundle.putBoolean("isZip", true);
                    rawMsg.setData(mBundle);
                    initHandler.sendMessage(rawMsg);
                }
                if(isUpdateTemplate){

                    String mRawFilePath = FilePaths.getCollageTemplatePath();
                    FileUtil.makeDirs(mRawFilePath);
                    Message rawMsg = new Message();
                    rawMsg.what = MSG_WHAT_HANDLE_RAW_TO_SD;
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("rawId", R.raw.collage_template);
                    mBundle.putString("rawFilePath", mRawFilePath
                            + "collage_template.zip");
                    mBundle.putBoolean("isZip", true);
                    rawMsg.setData(mBundle);
                    initHandler.sendMessage(rawMsg);
                }
                if(isUpdatePip){

                    String mRawFilePath = FilePaths.getCollagePipPath();
                    FileUtil.makeDirs(mRawFilePath);
                    Message rawMsg = new Message();
                    rawMsg.what = MSG_WHAT_HANDLE_RAW_TO_SD;
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("rawId", R.raw.collage_pip);
                    mBundle.putString("rawFilePath", mRawFilePath
                            + "collage_pip.zip");
                    mBundle.putBoolean("isZip", true);
                    rawMsg.setData(mBundle);
                    initHandler.sendMessage(rawMsg);
                }

                EvaluateTipsHelper.saveCollageRawFlag(getInstance(), true, DeviceUtil
                        .getVersionCode(getInstance()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isInterstitialAdShow = false;
    /**
     * 通过initHandler展示Toast，可在子线程调用
     */
    public void showThreadToastTip(String text, int duration) {
        // Goes through initHandler, so callers on any thread get the toast shown on the main
        // thread.
        Message handleMsg = new Message();
        handleMsg.what = MSG_WHAT_HANDLE_THREAD_TOAST;
        Bundle mBundle = new Bundle();
        mBundle.putInt("duration", duration);
        mBundle.putString("text", text);
        handleMsg.setData(mBundle);
        initHandler.sendMessage(handleMsg);
    }

    public void setStoryBoardViewTw0DeleteClipListener(StoryBoardView.DeleteClipListener deleteClipListenerTwo) {
        // Held weakly so the application does not keep the listener's owner from being
        // garbage-collected.
        this.deleteClipListenerTwo = new WeakReference<StoryBoardView.DeleteClipListener>(deleteClipListenerTwo);
    }

    private WeakReference<StoryBoardView.DeleteClipListener> deleteClipListenerTwo=null;


}
