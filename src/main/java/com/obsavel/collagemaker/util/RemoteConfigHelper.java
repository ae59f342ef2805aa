/*
 * Reads string values from Firebase Remote Config, with a local override for the "SUB_COLLAGE" key
 * based on a plan name stored in UserInfoPrefs. init sets up the shared FirebaseRemoteConfig,
 * applies bundled defaults and starts a fetch, and onFetchComplete activates the fetched values.
 * Until init has run, getConfigValue returns an empty string for any key the override does not
 * answer.
 */
package com.obsavel.collagemaker.util;

import android.app.Activity;
import android.content.Context;

import com.funcamerastudio.collagemaker.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obsavel.collagemaker.app.VideoEditorApplication;

public class RemoteConfigHelper {
    public static String TAG = "ab";
    public static String NULL_VALUE = "NULL";


    public static String collagePlanDefault = "collage1";
    public static String collagePlanA = "collage2";
    public static String collagePlanB = "collage3";
    public static String collagePlanC = "collage4";

    /**
     * For "SUB_COLLAGE", a stored plan of "plan A", "plan B", "plan C" or "plan Default", in any
     * case, maps straight to a collage value, so "Plan b" returns "collage3". Any other plan, and
     * every other key, falls through to the remote value.
     */
    public static String getConfigValue(String sourceValue, Context context) {
        String ret = "";


        switch (sourceValue) {
            case "SUB_COLLAGE": {
                String prefPlane = UserInfoPrefs.getCurrentBuyVipPlane(context);
                if (prefPlane.equalsIgnoreCase("plan A")) {
                    return collagePlanA;
                }
                if (prefPlane.equalsIgnoreCase("plan B")) {
                    return collagePlanB;
                }
                if (prefPlane.equalsIgnoreCase("plan C")) {
                    return collagePlanC;
                }
                if(prefPlane.equalsIgnoreCase("plan Default")){
                    return collagePlanDefault;
                }
                break;
            }
        }

        if (remoteConfig == null) {
            return ret;
        }
        ret = remoteConfig.getString(sourceValue);
        return ret;
    }

    public static FirebaseRemoteConfig remoteConfig;
    static Activity activity;

    /**
     * Stores the activity statically and builds settings with default values. Any exception during
     * setup is caught and ignored, so no fetch may have started.
     */
    public static void init(Activity activity){

        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            RemoteConfigHelper.activity = activity;

            // Passed to fetch as the minimum interval in seconds, so cached values up to an hour
            // old are accepted.
            long cacheExpiration = 3600;

            FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


            // The listener is scoped to the activity, so it is removed if the activity stops
            // before the fetch completes.
            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(activity, (task) -> onFetchComplete(activity, cacheExpiration, task));
        }catch (Exception ignored){
        }
    }

    /**
     * On success, activation of the fetched values is started so that later getConfigValue calls
     * can see them, and the SUB_COLLAGE value is logged. On failure, the exception is logged.
     * Debuggable builds also show a toast in both cases.
     */
    private static void onFetchComplete(Activity activity, long cacheExpiration, Task<Void> task) {
        if (task.isSuccessful()) {

            remoteConfig.activate();

            Logger.logError(TAG, "fetch SUB_AB:" + getConfigValue("SUB_COLLAGE",activity) + ",cacheExpiration:" + cacheExpiration);

            if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                ToastUtil.showToast("AB测试实验获取成功 result= " + task.getResult(), 1);
            }
        } else {
            Logger.logError(TAG, "fetch failed: " + task.getException() + ",cacheExpiration:" + cacheExpiration);

            if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                ToastUtil.showToast("AB测试实验获取失败", 1);
            }
        }
    }

}
