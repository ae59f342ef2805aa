/*
 * Shows a finished export and sends the file on to share targets. onCreate reads the file path and
 * source type from the launching intent, builds the toolbar and share list, and registers for
 * events. initView and onNewIntent then call refreshContent to fill in the path, size and
 * thumbnail, and to show an ad fragment unless the user is a super VIP. Each share method builds a
 * URI for the same VIDEOPATH: a file URI below API 24, or a FileProvider URI with a read grant
 * from API 24. For most named targets, a missing app leads to a dialog offering a store link.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.ads.fragment.ShareAdsFragment;
import com.obsavel.collagemaker.app.AppManager;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.contract.EventBus;
import com.obsavel.collagemaker.contract.EventListener;
import com.obsavel.collagemaker.contract.EventMessage;
import com.obsavel.collagemaker.mvp.model.bean.DialogItem;
import com.obsavel.collagemaker.mvp.ui.adapter.ShareAdapter;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.DeviceUtil;
import com.obsavel.collagemaker.util.DialogEvaluateUtils;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.MessengerShare;
import com.obsavel.collagemaker.util.PackageConfig;
import com.obsavel.collagemaker.util.ShareTargetClickListener;
import com.obsavel.collagemaker.util.StatisticsManager;
import com.obsavel.collagemaker.util.StatusUtil;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.UuidUtils;
import com.obsavel.collagemaker.util.image.ImageLoader;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.loader.MediaScanTask;
import com.obsavel.collagemaker.widget.ComGridDialog;
import com.obsavel.collagemaker.widget.superlistviewandgridview.VSContestSuperListview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both ShareAdapter interfaces. The adapter is given this activity in its constructor
 * and again through setListener, so its callbacks, including onShareTargetSelected, come back
 * here.
 */
public class ShareResultActivity extends BaseActivity implements ShareAdapter.ShareClickListener, ShareAdapter.ShareCallback
{
	private Toolbar toolbar;

	private VSContestSuperListview superListView;

	/**
	 * Path of the exported file, taken from the IMAGEPATH intent extra. Every share, open and bind
	 * step reads it, and several share methods return early when it is null.
	 */
	String VIDEOPATH;

	private ShareAdapter shareAdapter;

	private Context mContext;

	private LayoutInflater mInflater;

	private View mRoot;

	private int screenWidth;

	private int screenHeight;

	/**
	 * Source of the export, read from the from_type extra. logExportSuccess compares it, ignoring
	 * case, against four known values.
	 */
	String from_type;

	/**
	 * Package manager used by queryShareTargets and, through shareActivityInstance, to load icons
	 * and labels in the more dialogs.
	 */
	private PackageManager pm;

	private ImageLoader mShareTracker;

	/**
	 * Store page links passed to showOpenLinkDialog when the matching package is not found. Each
	 * one is VideoEditorApplication.googlelinks followed by an apps/details path.
	 */
	String instagramLink = VideoEditorApplication.googlelinks + "apps/details?id=com.instagram.android";

	String youtubeLink = VideoEditorApplication.googlelinks + "apps/details?id=com.google.android.youtube";

	String facebookLink = VideoEditorApplication.googlelinks
		+ "apps/details?id=com.facebook.katana";

	String whatsappLink = VideoEditorApplication.googlelinks + "apps/details?id=com.whatsapp";

	String lineLink = VideoEditorApplication.googlelinks + "apps/details?id=jp.naver.line.android";

	boolean shareFlag = false;

	/**
	 * Static reference to the live activity. onCreate sets it, and onDestroy clears it only if it
	 * still points to that instance. The more dialogs read pm and the context through it.
	 */
	public static ShareResultActivity shareActivityInstance;

	private String userId;

	/**
	 * Holds a Messenger for the bound service between onServiceConnected and
	 * onServiceDisconnected, and is null otherwise.
	 */
	Messenger serviceMessenger = null;

	private MediaScannerConnection mScanner = null;

	private File mReadyToScanFile = null;

	private LinearLayout faceItemRoot;

	private boolean isFirstLoad = true;

	/**
	 * Content view passed to initView. bindVideoInfo does nothing while it is null.
	 */
	private View mConSaveScreen = null;

    private TextView videoTimeSize;

    private ImageView videoFrame;

	private boolean canAdsShow = false;

	private int mMode = 0;

    /**
     * No-op handler for the first button of the rating dialog built in refreshContent.
     */
    private static void doNothing(View v) {
    }

    /**
     * Handler for the rating dialog's second button: it saves the export evaluate tips state with
     * -1, then opens the market page through StatusUtil.
     */
    private void onShareShortcutClick(View v) {

		EvaluateTipsHelper.saveExportEvaluateTips(ShareResultActivity.this, -1);
		StatusUtil.openMarket(mContext);
	}

    public static ResolveInfo findShareActivity(Context context, String packageName) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo.packageName.contains(packageName) ||
                    activityInfo.name.contains(packageName)) {
                return resolveInfo;
            }
        }
        return null;
    }

    private Dialog mShareDialog = null;

	private boolean mIsShareDialogShowing = false;

	private WindowManager.LayoutParams mShareDialogLayoutParams = new WindowManager.LayoutParams();

	/**
	 * 与服务开启桥梁
	 */
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// Wraps the binder so messages can be sent to the service while it stays connected.
			serviceMessenger = new Messenger(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			serviceMessenger = null;
		}
	};

	/**
	 * ACTIVITY设置主体后进行开启观察是否有消息返回解析后进行其他操作
	 */
	private EventListener myIMsgListener = new EventListener()
	{
		@Override
		public void onEvent(EventMessage message)
		{
			// The event is only logged; the message content is not read.
			Logger.logDebug("myIMsgListener", "ok");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) getSystemService("layout_inflater");
		mRoot = mInflater.inflate(R.layout.share_result_activity, null);
		setContentView(mRoot);
		DisplayMetrics metrics = new DisplayMetrics();
		// Screen size is read once at creation into screenWidth and screenHeight.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The exported path arrives under the IMAGEPATH extra and may be null, which bindVideoInfo
		// and several share methods check for separately.
		VIDEOPATH = getIntent().getStringExtra("IMAGEPATH");
		from_type = getIntent().getStringExtra("from_type");
		mContext = this;
		// Published before the toolbar and adapter are built, so code that reaches the activity
		// through shareActivityInstance finds it from this point on.
		shareActivityInstance = this;
		pm = getPackageManager();
		mShareTracker = new ImageLoader(mContext);
		userId = UuidUtils.getUuid(mContext);
		initToolbar();
		// StatisticsManager gets EXPORT_SUCCESS on every creation, while logExportSuccess below
		// adds a per-source analytics event.
		StatisticsManager.reportEvent("EXPORT_SUCCESS");
		// Registers with the greenrobot EventBus for onMessageEvent. onDestroy unregisters it, so
		// these two calls must stay paired.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		// Also registers myIMsgListener on the project's own EventBus under key 10.
		EventBus.getInstance().register(Integer.valueOf(10), myIMsgListener);
		VideoEditorApplication.initDownloadUrl();
		// Clears the application's shared selection map, if one exists, once the export result
		// screen opens.
		if (VideoEditorApplication.getInstance().selectedMap != null)
		{
			VideoEditorApplication.getInstance().selectedMap.clear();
		}
		logExportSuccess(from_type);
	}

	/**
	 * 按来源类型统计导出成功
	 */
	private void logExportSuccess(String fromType)
	{
		// Null or empty source types log nothing, and so does any value other than the four
		// listed. The comparison ignores case, so TEMPLATE and template both log
		// TEMPLATE_EXPORT_SUCCESS.
		if (TextUtils.isEmpty(fromType))
		{
			return;
		}
		if (fromType.equalsIgnoreCase("spiral_effect"))
		{
			AnalyticsHelper.getInstance(currentActivity).logEvent("SPIRAL_EXPORT_SUCCESS", "螺旋导出成功");
		} else if (fromType.equalsIgnoreCase("replace_sky"))
		{
			AnalyticsHelper.getInstance(currentActivity).logEvent("REPLACE_EXPORT_SUCCESS", "换天空导出成功");
		} else if (fromType.equalsIgnoreCase("pip"))
		{
			AnalyticsHelper.getInstance(currentActivity).logEvent("PIP_EXPORT_SUCCESS", "画中画导出成功");
		} else if (fromType.equalsIgnoreCase("template"))
		{
			AnalyticsHelper.getInstance(currentActivity).logEvent("TEMPLATE_EXPORT_SUCCESS", "模板导出成功");
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 回退打开首页
	 */
	@Override
	public void onBackPressed()
	{
        // Back always starts MainActivity and finishes this screen. super is not called, so the
        // default back handling does not run here.
        Intent intent = new Intent();
        intent.setClass(mContext, MainActivity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// getIntent(), VIDEOPATH and from_type are refreshed here, so refreshContent below binds
		// the path from the new intent.
		setIntent(intent);
		VIDEOPATH = intent.getStringExtra("IMAGEPATH");
		from_type = intent.getStringExtra("from_type");
		// Failures while binding or while attaching the ad fragment are printed and swallowed, so
		// the activity keeps running after a failed refresh.
		try
		{
            refreshContent();
            showAdsIfNotVip();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void initToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The title drops the last character of the resource text; for a six-character string,
		// only the first five are shown.
		String title = getResources().getText(R.string.export_or_share_video_success).toString();
        toolbar.setTitle(title.subSequence(0, title.length() - 1));
		setSupportActionBar(toolbar);
		// getSupportActionBar is set here because setSupportActionBar has just been given the
		// toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
		superListView = (VSContestSuperListview) findViewById(R.id.superlistview);
		shareAdapter = new ShareAdapter(mContext, this);
		superListView.setAdapter(shareAdapter);
		shareAdapter.setListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		item.getItemId();
		// The toolbar's up arrow arrives as android.R.id.home and is treated as back. The call
		// still falls through to super afterwards.
		if (item.getItemId() == android.R.id.home)
		{
            onBackPressed();
        }
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初始化视图
	 * @param contentView
     */
	@Override
	public void initView(View contentView)
	{
        // Stored so bindVideoInfo can look up the path view later. It must be set before
        // refreshContent runs, or binding is skipped.
        mConSaveScreen = contentView;
		faceItemRoot = (LinearLayout) mConSaveScreen.findViewById(R.id.face_item_root);
		videoTimeSize = (TextView) mConSaveScreen.findViewById(R.id.tv_video_time_size);
		videoFrame = (ImageView) mConSaveScreen.findViewById(R.id.share_video_frame);
		// Tapping the thumbnail opens the exported file in an external viewer.
		videoFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openExportedFile();
			}
		});
		// Exceptions from binding or from the ad fragment are printed and swallowed.
		try
		{
			refreshContent();
			showAdsIfNotVip();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void openExportedFile() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type;
		if(SystemUtils.getMediaType(VIDEOPATH) == 0){
			type = "video/*";
		} else if(SystemUtils.getMediaType(VIDEOPATH) == 1){
			type = "audio/*";
		} else {
			type = "image/*";
		}
		Uri uri;
		// From API 24, file URIs cannot be handed to other apps, so the file is exposed through
		// the packageName.fileprovider authority with read permission granted. Below API 24, a
		// plain file URI is used.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
		} else {
			uri = Uri.fromFile(new File(VIDEOPATH));
		}

		intent.setDataAndType(uri, type);
		// If no installed app handles the type, startActivity throws ActivityNotFoundException,
		// and this method does not catch it.
		mContext.startActivity(intent);
	}

	private void showAdsIfNotVip(){
		// Super VIP users see no share ad; everyone else gets the fragment.
		if(VipJudgementTools.isSuperVip(mContext)){
			return;
		}
		showShareAdsFragment();
	}

	private void showShareAdsFragment(){
		Logger.logDebug("ADSShare","enter share result");
			ShareAdsFragment homeAdsFragment = ShareAdsFragment.newInstance();
			// replace swaps out any fragment already in fl_ad_container, so repeated refreshes
			// from onNewIntent do not stack ads. commitAllowingStateLoss lets the commit go
			// through even after the activity state has been saved.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fl_ad_container, homeAdsFragment)
					.commitAllowingStateLoss();
	}
	/**
	 * Binds the file details first, then asks EvaluateTipsHelper whether to show the five-star
	 * dialog. That dialog's two buttons go to doNothing and onShareShortcutClick.
	 */
	private void refreshContent() {
        bindVideoInfo();
        // 满足条件时弹出评分对话框
        if (EvaluateTipsHelper.shouldShowEvaluateTips(this)) {
            DialogEvaluateUtils.showFiveStarDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNothing(v);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareShortcutClick(v);
                }
            });
        }
    }
    private void bindVideoInfo() {
        // If either the path or the content view is missing, nothing is bound and no scan task is
        // created.
        if (VIDEOPATH == null || mConSaveScreen == null) {
            return;
        }
        TextView filePath = (TextView) mConSaveScreen.findViewById(R.id.tv_video_path);
        filePath.setText(getResources().getString(R.string.file_path) + VIDEOPATH);
        //展示文件大小
        videoTimeSize.setVisibility(View.VISIBLE);
        String fileSize = FileUtil.formatSize(FileUtil.getFileSize(VIDEOPATH), 1048576L);
        videoTimeSize.setText(fileSize);

        // MediaScanTask is created with the context and the exported file; the constructor is the
        // only call made on it.
        new MediaScanTask(mContext, new File(VIDEOPATH));

        // decodeFile returns null for anything it cannot decode as an image, such as a video. In
        // that case the frame keeps whatever it showed before.
        Bitmap thumbshow = BitmapFactory.decodeFile(VIDEOPATH);
        if (thumbshow != null) {
            videoFrame.setImageBitmap(thumbshow);
        }

        // Resets MainActivity's static mFirstEnter and mSlideEnter fields each time content is
        // bound.
        MainActivity.mFirstEnter = true;
        MainActivity.mSlideEnter = "";
    }

	private void shareByEmail()
    {
		// The click is logged before the null check, so it is counted even when there is no file
		// to send.
		AnalyticsHelper.getInstance(currentActivity).logEvent("SHARE_CLICK_EMAIL", "分享点击EMAIL");
		if(VIDEOPATH==null){
			return;
		}
		File mFile = new File(VIDEOPATH);
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_SUBJECT, mFile.getName());
		email.setType("image/*");
		email.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.send_to_friend_sms));
		// Same URI rule as openExportedFile: a FileProvider URI with a read grant from API 24, a
		// file URI below.
		if (Build.VERSION.SDK_INT >= 24) {
			email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			email.putExtra(Intent.EXTRA_STREAM,
					FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mFile));
		} else {
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
		}
		startActivity(email);
	}

	private void shareBySms()
    {
		if(VIDEOPATH==null){
			return;
		}
		File mFile = new File(VIDEOPATH);
		// The smsto: URI is set as data, but setType then clears that data, so the intent is
		// matched by action and type only.
		Intent it = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
		// subject and body are plain string extras, not the EXTRA_ constants, so only apps that
		// read those exact keys use them.
		it.putExtra("subject", mFile.getName());
		it.setType("image/*");
		it.putExtra("body", mContext.getResources().getString(R.string.send_to_friend_sms));
		// A file URI is built first and replaced by a FileProvider URI from API 24.
		Uri uri = Uri.fromFile(mFile);
		if (Build.VERSION.SDK_INT >= 24) {
			it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
		}
		it.putExtra(Intent.EXTRA_STREAM, uri);
		this.startActivity(it);
	}

	private void shareToWhatsApp()
    {
        // A missing package leads to the store dialog. The analytics event is logged only when the
        // app is found, and before the null path check.
        ResolveInfo resolveInfo = findShareActivity(mContext, "com.whatsapp");
        if (resolveInfo == null) {
                showOpenLinkDialog(whatsappLink);
        } else {
            AnalyticsHelper.getInstance(currentActivity).logEvent("SHARE_CLICK_WHATSAPP", "分享点击WHATSAPP");
            if(VIDEOPATH==null){
                return;
            }
            // Below API 24 the stream is Uri.parse of the raw path; from API 24 it is replaced by
            // a FileProvider URI.
            Uri uri = Uri.parse(VIDEOPATH);
            Uri shareUri = uri;
            // The target activity is fixed by name here instead of taken from resolveInfo, so the
            // intent goes straight to that component.
            ComponentName comp = new ComponentName("com.whatsapp",
                    "com.whatsapp.ContactPicker");
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setComponent(comp);
            intent.putExtra(Intent.EXTRA_TITLE, "Title");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "#Collage Maker  made with @Collage Maker");
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
            }
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            // This is the only share method here that launches through AppManager.openActivity
            // instead of startActivity.
            AppManager.getInstance().openActivity(mContext, intent);
        }
	}


	private void shareToWeixin() {
		// Unlike most named targets, a missing app or a null path returns silently here, with no
		// store dialog.
		ResolveInfo resolveInfo = findShareActivity(mContext, "com.tencent.mm");
		if (resolveInfo == null) {
			return;
		}
		if (VIDEOPATH == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
		intent.setAction("android.intent.action.SEND");
		intent.setType("image/*");
		Uri uri;
		File file = new File(VIDEOPATH);

		// Nothing is sent unless the path names an existing regular file.
		if (file.exists() && file.isFile()) {
			intent.setType("image/*");
			uri = Uri.fromFile(file);
			if (Build.VERSION.SDK_INT >= 24) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
			}
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(intent);
		}
	}

	private void shareToWeixinFriend() {
	}

	private void showMoreCnDialog() {
		// Builds one grid item per share target, in list order. Each item gets its icon and label
		// from the package manager, with resId set to -1 and the icon supplied as a drawable.
		final List<ResolveInfo> shareList = queryShareTargets();
		ArrayList<DialogItem> dialogItemList = new ArrayList<DialogItem>();
		for (ResolveInfo s : shareList) {
			DialogItem d = new DialogItem();
			d.resId = -1;
			d.drawableIcon = s.loadIcon(ShareResultActivity.shareActivityInstance.pm);
			d.strName = s.loadLabel(ShareResultActivity.shareActivityInstance.pm);
			dialogItemList.add(d);
		}
		// ShareTargetClickListener receives the same shareList the items were built from, in the
		// same order.
		new ComGridDialog(ShareResultActivity.shareActivityInstance, dialogItemList,
				new ShareTargetClickListener(ShareResultActivity.shareActivityInstance, shareList)).show();
	}

	private void shareToLine() {
		ResolveInfo resolveInfo = findShareActivity(mContext, "jp.naver.line.android");
		if (resolveInfo == null) {
			showOpenLinkDialog(lineLink);
		} else {
			AnalyticsHelper.getInstance(currentActivity).logEvent("SHARE_CLICK_LINE", "分享点击LINE");
			if(VIDEOPATH==null){
				return;
			}
			Uri uri = Uri.parse(VIDEOPATH);
			Uri shareUri = uri;
			// The component comes from the resolved activity, so whichever activity
			// findShareActivity matched receives the intent.
			ComponentName comp = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
					resolveInfo.activityInfo.name);
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.setComponent(comp);
			intent.putExtra(Intent.EXTRA_TITLE, "Title");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
			intent.putExtra(Intent.EXTRA_TEXT, "#Collage Maker  made with @Collage Maker");
			if (Build.VERSION.SDK_INT >= 24) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
			}
			intent.putExtra(Intent.EXTRA_STREAM, shareUri);
			startActivity(intent);
		}
	}

	private void showMoreShareDialog() {
		AnalyticsHelper.getInstance(currentActivity).logEvent("SHARE_CLICK_MORE", "分享点击MORE");
		// Builds the same grid as showMoreCnDialog, preceded by a SHARE_CLICK_MORE analytics
		// event.
		final List<ResolveInfo> shareList = queryShareTargets();
		ArrayList<DialogItem> dialogItemList = new ArrayList<DialogItem>();
		for (ResolveInfo itemInfo : shareList) {
			DialogItem d = new DialogItem();
			d.resId = -1;
			d.drawableIcon = itemInfo.loadIcon(ShareResultActivity.shareActivityInstance.pm);
			d.strName = itemInfo.loadLabel(ShareResultActivity.shareActivityInstance.pm);
			dialogItemList.add(d);
		}
		new ComGridDialog(ShareResultActivity.shareActivityInstance, dialogItemList,
				new ShareTargetClickListener(ShareResultActivity.shareActivityInstance, shareList)).show();
	}

    private void onFacebookShareClick() {
        // Logs the click, then runs the same flow as shareToFacebook.
        AnalyticsHelper.getInstance(currentActivity).logEvent("SHARE_CLICK_FB", "分享点击FB");
        shareToFacebook();
    }

    private void shareToMessenger() {
        // Passes the path straight through; this method does no null check.
        MessengerShare.shareVideoToMessenger(this, VIDEOPATH);
    }

    private void shareToYoutube() {
        ResolveInfo resolveInfo = findShareActivity(mContext, "com.google.android.youtube");
        if (resolveInfo == null) {
            showOpenLinkDialog(youtubeLink);
        } else {

            // The file is first inserted as a MediaStore video row. The row gets the path in
            // _data, a mime type of video/mp4, and date_added in seconds (milliseconds divided by
            // 1000).
            ContentValues v = new ContentValues(4);
            v.put("date_added", System.currentTimeMillis() / 1000);
            v.put("mime_type", "video/mp4");
            Logger.logInfo("cxs", "share path = " + VIDEOPATH);
            v.put("_data", VIDEOPATH);
            Uri mImageUri = mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);

            // insert can return null, in which case the existing row is looked up by path instead.
            // If that lookup also fails, the user sees an error toast and nothing is sent.
            if(mImageUri==null){
                String uriStr = queryVideoUri(mContext, VIDEOPATH);
                if(uriStr==null){
                    ToastUtil.showToast(mContext.getResources().getString(R.string.share_info_error), -1, 1);
                    return;
                }else{

                    mImageUri = Uri.parse(uriStr);
                }
            }
            Uri shareUri = mImageUri;
            ComponentName comp = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setComponent(comp);
            intent.putExtra(Intent.EXTRA_TITLE, "Title");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Created by Collage maker:https://play.google.com/store/apps/details?id=com.funcamerastudio.collagemaker");
            intent.putExtra(Intent.EXTRA_TEXT, "#Collage Maker  made with @Collage Maker");
            // From API 24 the FileProvider URI overwrites the MediaStore URI, so the inserted
            // row's URI is sent only on older releases.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
            }
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(intent);
        }
    }
    /***
     * 通过文件路径获取视频URI地址
     * @param context   上下文
     * @param valPath   文件路径
     * @return
     */
    public static String queryVideoUri(Context context, String valPath) {
        // Finds the _ID of the first video row whose DATA column matches valPath under LIKE, and
        // returns the collection URI with that id appended; id 42 gives the collection URI
        // followed by /42. A null cursor throws at moveToFirst and lands in the catch, which shows
        // a toast and returns null.
        ContentResolver resolver = context.getContentResolver();
        String uriStr = null ;
        try{
            Uri uri = MediaStore.Video.Media.getContentUri("external");

            String[] projection = { MediaStore.Video.Media._ID };
            Cursor cursor = resolver.query(uri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[] { valPath }, null);
            // moveToFirst runs before the count check. On an empty cursor it returns false, and
            // the count check that follows closes the cursor and returns null.
            cursor.moveToFirst();
            int columnIndexOrThrow_ID = cursor.getColumnIndex(projection[0]);
            Logger.logDebug("cxs", "columnIndex=" + columnIndexOrThrow_ID);
            if(cursor.getCount() == 0){
                cursor.close();
                return null;
            }
            long _id = cursor.getLong(columnIndexOrThrow_ID);
            cursor.close();
            // An _id of -1 leaves uriStr null, and null is what gets returned.
            if (_id != -1) {
                uriStr = uri.toString() + "/" + _id;
            }
            Logger.logInfo("cxs", "videoUriStr=" + uriStr);
            return uriStr;
        }catch (Exception e){
            ToastUtil.showToast(context.getResources().getString(R.string.share_info_error), -1, 1);
            return uriStr;
        }
    }
    private void shareToInstagram() {
        ResolveInfo resolveInfo = findShareActivity(mContext, "com.instagram.android");
        if (resolveInfo == null) {
            showOpenLinkDialog(instagramLink);
        } else {
            AnalyticsHelper.getInstance(currentActivity).logEvent("SHARE_CLICK_INS", "分享点击INS");
            if (VIDEOPATH == null) {
                return;
            }
            Uri uri = Uri.parse("file://" + VIDEOPATH);
            Uri shareUri = uri;
            ComponentName comp = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setComponent(comp);
            intent.putExtra(Intent.EXTRA_TITLE, "Title");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "#Collage Maker  made with @Collage Maker");
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
            }
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(intent);
        }
    }


    private void shareToFacebook() {
        ResolveInfo resolveInfo = findShareActivity(mContext, "com.facebook.katana");
        if (resolveInfo == null) {
            showOpenLinkDialog(facebookLink);
        } else {
            if(VIDEOPATH==null){
                return;
            }
			// Uses Uri.fromFile below API 24 and a FileProvider URI from API 24. Only EXTRA_TEXT
			// accompanies the stream, with no title or subject.
			Uri shareUri = Uri.fromFile(new File(VIDEOPATH));
			ComponentName comp = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
					resolveInfo.activityInfo.name);
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.setComponent(comp);
            intent.putExtra(Intent.EXTRA_TEXT, "#Collage Maker  made with @Collage Maker");
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
            }
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
			startActivity(intent);
		}
	}

	private List<ResolveInfo> queryShareTargets() {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("image/*");
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("")));
		List<ResolveInfo> list = pm.queryIntentActivities(emailIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		List<ResolveInfo> listNew = new ArrayList<ResolveInfo>();
		// i advances in step with the loop, so list.get(i) is always the current entry and the
		// third check always holds. Every entry not dropped by the first two checks is kept.
		int i = 0;
		for (ResolveInfo resolveInfo : list) {
			// 排除Youtube
			if (resolveInfo.activityInfo.packageName
					.equals("com.google.android.youtube")) {
			} else if (resolveInfo.activityInfo.packageName
					.equals(PackageConfig.getInstance().packageName)) {// 排除自身
			} else if (list.get(i).activityInfo.packageName
					.equals(resolveInfo.activityInfo.packageName)) {
				listNew.add(resolveInfo);
			}
			i++;
		}
		return listNew;
	}

    @Override
    public void onShareTargetSelected(int resId) {

        // Maps the share view id from the adapter to one share flow. An id that matches none of
        // the branches does nothing.
        if (R.id.to_SMS == resId) {
            // SMS
            shareBySms();
        } else if (R.id.to_email == resId) {
            // EMAIL
            shareByEmail();
        } else if (R.id.to_facebook == resId) {
            // FB
            onFacebookShareClick();
        } else if (R.id.to_facebook_messenger == resId) {
            // Messenger
            shareToMessenger();
        } else if (R.id.to_instagram == resId) {
            // INS
            shareToInstagram();
        } else if (R.id.to_whatApp == resId) {
            // WhatsApp
            shareToWhatsApp();
        } else if (R.id.to_youtube == resId) {
            // Youtube
            shareToYoutube();
        } else if (R.id.to_weixin == resId) {
            // Weixin
            shareToWeixin();
        } else if (R.id.to_more == resId) {
            // MORE
            showMoreShareDialog();
        } else if (R.id.to_line == resId) {
            // LINE
            shareToLine();
        } else if (R.id.to_more_cn == resId) {
            // MORE cn
            showMoreCnDialog();
        } else if (R.id.to_weixin_friend == resId) {
            // WeixinFriend
            shareToWeixinFriend();
        }
    }

    /**
     * Shares to a target picked from the "more" grid. YouTube gets the same
     * MediaStore-then-FileProvider treatment as shareToYoutube. Every other package gets a file
     * URI, or a FileProvider URI from API 24. Any Throwable, including the NullPointerException
     * from a null VIDEOPATH, is printed and an error toast is shown to the user.
     */
    public void shareToResolvedApp(ResolveInfo resolve) {
		try {
			if(resolve.activityInfo.packageName.equals("com.google.android.youtube")){
			}else if(resolve.activityInfo.packageName.equals("com.instagram.android")){
			}else if(resolve.activityInfo.packageName.equals("com.facebook.katana")){
			}else if(resolve.activityInfo.packageName.equals("com.snapchat.android")){
			}else if(resolve.activityInfo.packageName.equals("com.whatsapp")){
			}else if(resolve.activityInfo.packageName.equals("jp.naver.line.android")){
			}else if(resolve.activityInfo.packageName.equals("com.tencent.mm")){
			}else if(resolve.activityInfo.packageName.equals("com.tencent.mobileqq")){
			}else if(resolve.activityInfo.packageName.equals("com.youku.phone")){
			}else if(resolve.activityInfo.packageName.equals("com.youku.tv")){
			}
			// A file URI is the default stream, and both branches below may replace it.
			Uri shareUri = Uri.fromFile(new File(VIDEOPATH));

			// The YouTube branch repeats shareToYoutube's MediaStore insert with a lookup by path
			// as fallback. It returns early with a toast when neither step yields a URI.
			if(resolve.activityInfo.packageName.equals("com.google.android.youtube")){
                ContentValues v = new ContentValues(4);
                v.put("date_added", System.currentTimeMillis() / 1000);
                v.put("mime_type", "video/mp4");
                Logger.logInfo("cxs", "share path = " + VIDEOPATH);
                v.put("_data", VIDEOPATH);
                Uri mImageUri = mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
                if(mImageUri==null){
                    String uriStr = queryVideoUri(mContext, VIDEOPATH);
                    if(uriStr==null){
                        ToastUtil.showToast(mContext.getResources().getString(R.string.share_info_error), -1, 1);
                        return;
                    }else{
                        mImageUri = Uri.parse(uriStr);
                    }
				}
				shareUri = mImageUri;
				Uri uri = shareUri;
				ComponentName comp = new ComponentName(resolve.activityInfo.applicationInfo.packageName, resolve.activityInfo.name);
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("image/*");
                // From API 24 the FileProvider URI replaces the MediaStore URI in the stream.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
                }
				intent.setComponent(comp);
                intent.putExtra(Intent.EXTRA_TITLE, "Title");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT,
						"#Collage Maker  made with @Collage Maker");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(intent);
			}else{
                Logger.logDebug("shareDefault", "packageName" + resolve.activityInfo.packageName + "name" + resolve.activityInfo.name);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(VIDEOPATH));
                }
                intent.putExtra("android.intent.extra.STREAM", shareUri);
                intent.putExtra(Intent.EXTRA_TEXT, "#Collage Maker  made with @Collage Maker");
                // The explicit component is the exact activity the user picked in the grid.
                intent.setComponent(new ComponentName(resolve.activityInfo.packageName, resolve.activityInfo.name));
                startActivity(intent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ToastUtil.showToast(mContext.getResources().getString(R.string.share_info_error), -1, 1);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		// The static is cleared only if it still points to this instance, so a newer instance that
		// has already replaced it keeps its reference.
		if (shareActivityInstance == this) {
			shareActivityInstance = null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(IndexedObject event) {
		// Runs on the main thread because of ThreadMode.MAIN. Only index 1 refreshes the share
		// list; other indexes are ignored.
		if (event.getIndex() == 1 && shareAdapter != null) {
			shareAdapter.notifyDataSetChanged();
		}
	}

	public void showOpenLinkDialog(final String link) {
		// Shows a tips dialog with false as its fourth argument, and runs the handler below when
		// its button is pressed.
		DialogUtils.showTipsDialog(mContext, getString(R.string.editor_text_dialog_title),
			getString(R.string.share_info6), false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    //Click Ok to open link
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // The link is opened only if some activity can handle it, so a device with no
                    // matching app does nothing instead of throwing.
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    }
                }
            });
    }

}
