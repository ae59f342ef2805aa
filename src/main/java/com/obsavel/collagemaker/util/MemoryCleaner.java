/*
 * Kills the background processes of other apps as reported by ActivityManager, and logs available
 * memory before and after. scheduleClear runs clearMemory on a Timer thread every 20 seconds while
 * the Activity is alive. A static flag prevents a second schedule until that timer stops itself.
 * Packages whose names contain "com.obsavel" or "com.funcamerastudio" are skipped, and these
 * strings match this app's own package names.
 */
package com.obsavel.collagemaker.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 内存清理工具类,用于清理后台进程
 *
 * needs to add permission:
 * <uses-permission android:name=
 "android.permission.KILL_BACKGROUND_PROCESSES"/>
 * example:scheduleClear(this)
 */
public class MemoryCleaner {
    private String tag = "MemoryClearUtil";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MemoryCleaner instance;

    public static MemoryCleaner getInstance() {
        if (instance == null) {
            instance = new MemoryCleaner();
        }
        return instance;
    }

    public void clearMemory(Activity activity) {
        ActivityManager am =
                (ActivityManager) activity.getSystemService (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList =
                am.getRunningAppProcesses();
        List<ActivityManager.RunningServiceInfo> serviceList =
                am.getRunningServices(100);

        // Available memory is read before and after the kill loop. The logged release is the
        // difference, passed to formatSize with 1024^3 as its unit, and it can be negative if
        // other apps allocate memory in the meantime.
        long beforeMem = DeviceUtil.getAvailableMemory(activity);
        Logger.logInfo(tag, "-----------before clear --- memory size: " + FileUtil.formatSize(beforeMem, 1024l * 1024l * 1024l));

        int count = 0;
        if (procList != null) {
            final int SIZE = procList.size();
            Logger.logInfo(tag, "process size:" + SIZE);
            String[] pkgArray;
            for (int i = 0; i < SIZE; i++) {
                ActivityManager.RunningAppProcessInfo procInfo =
                        procList.get(i);
                // Larger importance values mean a less important process; IMPORTANCE_FOREGROUND is
                // 100 and IMPORTANCE_VISIBLE is 200. The test below therefore leaves foreground
                // and visible processes alone.
                Logger.logInfo(tag, "process importance: " + procInfo.importance + " name : " + procInfo.processName);
                // 数值大于IMPORTANCE_VISIBLE的进程为后台进程
                if (procInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    pkgArray = procInfo.pkgList;
                    if (pkgArray != null) {

                        final int PKG_SIZE = pkgArray.length;
                        Logger.logInfo(tag, "child process size:" + PKG_SIZE);
                        // A process can host several packages, and each one is passed to
                        // killBackgroundProcesses on its own. count counts these calls, not
                        // processes confirmed gone, because the call returns nothing.
                        for (int j = 0; j < PKG_SIZE; j++) {
                            if (pkgArray[j].contains("com.obsavel") || pkgArray[j].contains("com.funcamerastudio")) {
                                continue;
                            }
                            Logger.logInfo(tag, "It will be killed, package name : " + pkgArray[j]);
                            am.killBackgroundProcesses(pkgArray[j]);
                            count++;
                        }
                    }
                }
            }
        }
        long afterMem = DeviceUtil.getAvailableMemory(activity);
        Logger.logInfo(tag, "-----------afte clear --- memory size: " + FileUtil.formatSize(afterMem, 1024l * 1024l * 1024l));
        Logger.logInfo(tag, "clear " + count + " process, release:" + FileUtil.formatSize(afterMem - beforeMem, 1024l * 1024l * 1024l));
    }

    private static boolean scheduled;
    public void scheduleClear(Context context) {
        // scheduled is static and is set before the permission and Activity checks. Once it is
        // true, later calls return at once, even if an earlier call stopped at one of those
        // checks. Only the timer task below resets it.
        if (scheduled) {
            return;
        }
        scheduled = true;
        if (!PermissionUtil.checkPermissionGranted(context, Manifest.permission.KILL_BACKGROUND_PROCESSES)) {
           return;
        }
        if (context instanceof Activity) {
            // First run is immediate, then every 20,000 ms on the timer thread. The timer is
            // cancelled once the Activity is finishing or destroyed.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task captures context and checks it on every tick on the timer thread.
                    // Stopping when the Activity is finishing or destroyed keeps clearMemory from
                    // running against an Activity that has gone away.
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        // Cancelling from inside run stops later ticks. Resetting scheduled lets a
                        // later scheduleClear call start a new timer.
                        timer.cancel();
                        scheduled = false;
                        return;
                    }
                    MemoryCleaner.getInstance().clearMemory(activity);
                }
            }, 0, 20000);
        }
    }
}
