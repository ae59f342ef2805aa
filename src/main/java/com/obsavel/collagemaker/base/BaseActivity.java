/*
 * Base for the app's activities. It records the most recently created or resumed instance in a
 * static field, registers each instance with AppManager and ActivityCollector and removes it
 * again, and ignores IllegalArgumentException from startActivity. It also offers a model-file
 * download that marks success by an exact file-size check, and a Google Play subscription restore
 * whose result is saved and posted on EventBus. After ScreenCompat.check reports agreement in
 * onCreate, the status bar is styled by matching the current activity's class name.
 */
package com.obsavel.collagemaker.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.AppManager;
import com.obsavel.collagemaker.util.ActivityCollector;
import com.obsavel.collagemaker.util.BillingManager;
import com.obsavel.collagemaker.util.FileDownloader;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.util.screen.ScreenCompat;
import com.obsavel.collagemaker.util.screen.StatusBarUtil;
import com.obsavel.collagemaker.util.callback.BooleanCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * @NameActivity基类
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set to true in finish and back to false in onResume.
     */
    public boolean finished;

    /**
     * An IllegalArgumentException from the launch is printed and swallowed, so the activity simply
     * does not start and the caller gets no signal.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last value passed to the ScreenCompat.check callback, stored even when it is
     * false.
     */
    private boolean gdprAgreed;
    private boolean initialized = false;

    /**
     * Static and overwritten in every onCreate and onResume, so download and billing callbacks use
     * whichever activity is current when they fire, not necessarily the one that started the work.
     */
    public static BaseActivity currentActivity;

    /**
     * isPro picks the flag: true writes the sky-model flag and expects 8415684 bytes, false writes
     * the spiral-model flag and expects 8413888 bytes. The flag is true only when the file at
     * destFilePath + "/" + fileName has exactly that size.
     */
    public void downloadResource(final String downloadUrl, String destFilePath, String fileName, final Boolean isPro) {
        try {
            FileDownloader.getInstance().download(downloadUrl, destFilePath, fileName, new FileDownloader.DownloadListener() {
                @Override
                public void onProgress(int progress, String downloadUrl) {

                }

                @Override
                public void onSuccess(File file, String downloadUrl) {
                    // Example: with isPro true, a downloaded file of 8413888 bytes still stores
                    // false, because only 8415684 matches the sky flag.
                    if (isPro) {
                        if (FileUtil.getFileSize(destFilePath + "/" + fileName) == 8415684) {
                            UserInfoPrefs.setDownSegmentSkyModelSuc(currentActivity, true);
                        } else {
                            UserInfoPrefs.setDownSegmentSkyModelSuc(currentActivity, false);
                        }
                    } else {
                        if (FileUtil.getFileSize(destFilePath + "/" + fileName) == 8413888) {
                            UserInfoPrefs.setDownSegmentSpiralModelSuc(currentActivity, true);
                        } else {
                            UserInfoPrefs.setDownSegmentSpiralModelSuc(currentActivity, false);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e, String downloadUrl) {
                    if (isPro) {
                        UserInfoPrefs.setDownSegmentSkyModelSuc(currentActivity, false);
                    } else {
                        UserInfoPrefs.setDownSegmentSpiralModelSuc(currentActivity, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init runs before every restore. The listener stores the result, passes IndexedObject(1,
     * null) to EventBus, then queries subscriptions again.
     */
    public void checkGooglePlaySubscription() {
        BillingManager.getInstance().init();
        try {
            BillingManager.getInstance().restorePurchases(currentActivity, null, new BillingManager.PurchaseListener() {
                @Override
                public void onPurchase(String sku, boolean purchaseSuccess) {
                    // The flag is stored before the post so subscribers reacting to the event read
                    // the new value.
                    VipSharePreference.setGooglePlaySub(currentActivity, purchaseSuccess);
                    EventBus.getDefault().post(new IndexedObject(1, null));
                    BillingManager.getInstance().querySubscriptions(currentActivity, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // finished is cleared again in onResume. This activity is removed from ActivityCollector
        // here, while onDestroy removes it from AppManager and ActivityCollector.
        super.finish();
        finished = true;
        ActivityCollector.finishActivity(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with both AppManager and ActivityCollector. ActivityCollector is left in
        // finish and onDestroy, AppManager in onDestroy.
        AppManager.getInstance().addActivity(this);
        Logger.logDebug(getClass().getName(), "onCreate");
        ActivityCollector.addActivity(this);
        // Set before ScreenCompat.check because its callback reads currentActivity to choose the
        // status bar style.
        currentActivity = this;

        // The style is chosen only when agreed is true, by substring matches on getLocalClassName
        // tested in order, so the first matching branch wins. EditorPreviewActivity and
        // CameraActivity match an empty branch and keep their window flags; any unmatched name
        // falls to the final default.
        ScreenCompat.check(this, new BooleanCallback() {
            @Override
            public void onResult(boolean agreed) {
                gdprAgreed = agreed;
                if (agreed) {
                    {
                        // 按当前Activity设置状态栏样式
                        if (currentActivity.getLocalClassName().contains("activity.MainActivity") || currentActivity.getLocalClassName().contains("activity" +
                                ".GoogleVipSingleLiteActivity") || currentActivity.getLocalClassName().contains("activity.SplashActivity") ||
                                currentActivity.getLocalClassName().contains("activity.SplashScreenActivity") || currentActivity.getLocalClassName()
                                .contains(
                                        "activity.MaterialItemInfoActivity") || currentActivity.getLocalClassName().contains("activity" +
                                        ".GoogleVipActivity") || currentActivity.getLocalClassName().contains("activity.GoogleNewUserVipDialog")) {
                            // MainActivity, the splash and VIP screens and
                            // MaterialItemInfoActivity leave fullscreen and use mode 1 with no
                            // colour set; a name such as "activity.GoogleVipSingleLiteActivity" is
                            // caught here before any later branch.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            ScreenCompat.setStatusBarMode(currentActivity, false, 1);
                        } else if (currentActivity.getLocalClassName().contains("activity.MyStudioActivity") || currentActivity.getLocalClassName()
                                .contains(
                                        "activity.MaterialCategoryHistorySettingActivity") || currentActivity.getLocalClassName().contains("activity" +
                                        ".OperationManagerActivity") || currentActivity.getLocalClassName().contains("activity" +
                                        ".HomeLikeUsAndFAQActivity") || currentActivity.getLocalClassName().contains("activity.HomeOpenUrlActivity") ||
                                currentActivity.getLocalClassName().contains("activity.MyNewMp3Activity") || currentActivity.getLocalClassName()
                                .contains(
                                        "activity.GifSearchActivity") || currentActivity.getLocalClassName().contains("activity" +
                                        ".MaterialMusicAllTagActivity") || currentActivity.getLocalClassName().contains("activity" +
                                        ".MaterialMusicActivity")) {
                            // Studio, settings, FAQ, music and GIF pages use mode true with a
                            // white bar.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            ScreenCompat.setStatusBarMode(currentActivity, true, 2);
                            StatusBarUtil.setColor(currentActivity, R.color.white);
                        } else if (currentActivity.getLocalClassName().contains("activity.FullScreenExportActivity") || currentActivity
                                .getLocalClassName().contains("activity.TrimExportActivity")) {
                            // The two export pages use a black bar.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            ScreenCompat.setStatusBarMode(currentActivity, false, 2);
                            StatusBarUtil.setColor(currentActivity, R.color.black);
                        } else if (currentActivity.getLocalClassName().contains("activity.MaterialActivityNew")) {
                            // MaterialActivityNew uses the accent colour.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            ScreenCompat.setStatusBarMode(currentActivity, false, 2);
                            StatusBarUtil.setColor(currentActivity, R.color.colorAccent);
                        } else if (currentActivity.getLocalClassName().contains("activity.EditorPreviewActivity") || currentActivity.getLocalClassName()
                                .contains(
                                        "activity.CameraActivity")) {
                            // 这些页面不改状态栏
                        } else {
                            // Every other activity leaves fullscreen and gets the primary colour.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            ScreenCompat.setStatusBarMode(currentActivity, false, 2);
                            StatusBarUtil.setColor(currentActivity, R.color.colorPrimary);
                        }
                    }
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from both registries, including the ActivityCollector entry that
        // finish may already have removed.
        AppManager.getInstance().killActivity(this);
        ActivityCollector.finishActivity(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes a returning activity current again and clears the finished mark.
        currentActivity = this;
        finished = false;
    }

}
