/*
 * Watches for the app leaving the foreground. It can first open AdProgressActivity, then polls
 * every 300 ms after a 500 ms delay. Once the app's process is neither foreground nor visible, it
 * stops polling, sends the "ad_download_to_gp" broadcast if showAd is set, and stops itself. The
 * timer is shared by onStartCommand, checkTask and onDestroy, and it is created once per service
 * instance, so repeated starts don't schedule the check twice.
 */
package com.obsavel.collagemaker.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.ui.activity.AdProgressActivity;
import com.obsavel.collagemaker.util.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdsService extends Service {
    private Handler handler = new Handler();
    private String toastText;
    private Timer timer;
    private boolean showAd=true;
    /**
     * The field defaults to true, but a non-null start intent without the extra sets it to false.
     */
    private boolean showProgress=true;
    private ActivityManager activityManager;

    /**
     * Runs on the Timer thread; the broadcast and stopSelf are posted to handler, which belongs to
     * the main thread because the service is created there.
     */
    private TimerTask checkTask = new TimerTask() {
        @Override
        public void run() {
            Log.d("test", "check back to ground");


            if (!isAppInForeground()) {
                // Cancelled first so that no further checks run while the posted stop is pending.
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("test", "create view in service");
                        if (showAd){
                            Intent mintent = new Intent("ad_download_to_gp");
                            sendBroadcast(mintent);
                        }
                        stopSelf();
                    }
                });
            }
        }
    };

    /**
     * Matches the process named after the package, so only the main process counts. A null process
     * list or no match returns false, which the poll treats as background.
     */
    private synchronized boolean isAppInForeground() {
        if (activityManager == null) {
            activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (getApplicationContext().getPackageName().equals(appProcess.processName)) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                        appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        toastText = getString(R.string.gp_toast_tips_1)+"\n"+getString(R.string.gp_down_success_dialog_1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Logger.logDebug("ShareActivity", "click to onDestroy view in service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; the previous flag values
        // then stay.
        if (intent!= null){
            showAd=intent.getBooleanExtra("is_incentive_Ad",true);
            showProgress=intent.getBooleanExtra("is_show_progress_name",false);
        }
        if (VideoEditorApplication.getInstance() != null && showProgress) {
            Intent intent1 = new Intent(this, AdProgressActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
        }

        // A TimerTask can be scheduled only once, so later start commands reuse the running timer.
        if (timer == null) {
            timer = new Timer();
            Log.d("test", "start to schedual");
            timer.scheduleAtFixedRate(checkTask, 500, 300);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
