/*
 * Reads and writes per-user flags, counters and cached list strings in the "user_info"
 * SharedPreferences file, plus plain ints in a separate "imageinfo" file. Each method opens the
 * file by name, so a value outlives the process and is seen by any other code that uses the same
 * file and key; a reader must use exactly the key and type its writer used. Mode 0 is
 * MODE_PRIVATE, while MODE_MULTI_PROCESS asks the platform to reload the file when another process
 * has changed it. Several keys end in the app version code, which resets those flags after an
 * update, and methods that call resolveContext accept a null context.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.collagemaker.app.VideoEditorApplication;

public class UserInfoPrefs {
    public static void setFirstRun(Context context, Boolean isFirstRun) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        // The key includes the version code, so version 42 writes "is_first_run42". After an
        // update the new key is absent, and isFirstRun defaults to true again.
        editor.putBoolean("is_first_run" + DeviceUtil.getVersionCode(context),
                isFirstRun);
        // commit writes synchronously on the calling thread. Methods here that use apply return at
        // once and write in the background, though a read in this process right afterwards already
        // sees the new value.
        editor.commit();
    }

    public static Boolean isFirstRun(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings
                .getBoolean("is_first_run" + DeviceUtil.getVersionCode(context),
                        true);
    }

    public static void setAppFirstRunV2(Context context, Boolean isFirstRun) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        // There is no version suffix, so unlike setFirstRun this flag survives updates.
        editor.putBoolean("is_app_first_run_v2",
                isFirstRun);
        editor.commit();
    }

    public static Boolean isAppFirstRunV2(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings
                .getBoolean("is_app_first_run_v2",
                        true);
    }

    public static void setNewUser(Context context, Boolean isNewUser) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_new_user", isNewUser);
        editor.apply();
    }

    public static Boolean isNewUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        // The default is false, the opposite of the first-run flags, so a user counts as new only
        // after setNewUser(true).
        return settings.getBoolean("is_new_user", false);
    }

    public static void setLatestRateDialogDate(Context context, String latestRateDialogDate) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        // EvaluateTipsHelper compares this string with its freshly formatted date to decide
        // whether to reset its export counter.
        editor.putString("latest_rate_dialog_date", latestRateDialogDate);
        editor.commit();
    }

    public static String getLatestRateDialogDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings
                .getString("latest_rate_dialog_date", "");
    }

    public static void setAppAdChannel(Context context, String adChannel) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("appAdChannel", adChannel);
        editor.commit();
    }

    public static String getAppAdChannel(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings.getString("appAdChannel", "");
    }

    public static void setAppVersionCode(Context context, int appVersionCode) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("app_version_code", appVersionCode);
        editor.commit();
    }

    public static void setCollagePipList(Context context, String collagePipList) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        // The cached list is kept as one string, and getCollagePipList returns "" until this has
        // stored one.
        editor.putString("collage_pip_list", collagePipList);
        editor.commit();
    }

    public static String getCollagePipList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings.getString("collage_pip_list", "");
    }

    public static void setCollageTemplateList(Context context, String collageTemplateList) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("collage_template_list", collageTemplateList);
        editor.commit();
    }

    public static String getCollageTemplateList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings.getString("collage_template_list", "");
    }

    public static void setFaceDialogLastTab(Context context, int tabNumber) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("face_dialog_last_tab", tabNumber);
        editor.commit();
    }

    public static void setVideoshowProDownloadSuccess(Context context, Boolean isVideoshowProDownloadSuccess) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("videoshow_pro_download_success", isVideoshowProDownloadSuccess);
        editor.apply();
    }

    public static void setCollageTemplateCacheCode(Context context, int collageTemplateCacheCode) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("collageTemplateCacheCode", collageTemplateCacheCode);
        editor.commit();
    }

    public static void setCollagePipCacheCode(Context context, int collagePipCacheCode) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("collagePipCacheCode", collagePipCacheCode);
        editor.commit();
    }

    public static int getCollagePipCacheCode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        // Returns 0 until setCollagePipCacheCode stores a code, so a stored 0 and an unset key
        // read the same.
        return settings.getInt("collagePipCacheCode", 0);
    }

    public static int getCollageTemplateCacheCode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings.getInt("collageTemplateCacheCode", 0);
    }

    public static String getSubscribeCountryConfig(Context context) {
        String subscribeCountryConfig = null;
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    "user_info", 0);
            // Returns "" when the key is missing but null when an exception is thrown, for example
            // with a null context, so callers must handle both.
            subscribeCountryConfig = settings.getString("subscribe_country_config", "");
        } catch (Exception e) {

        }
        return subscribeCountryConfig;
    }

    public static void setSubscribeCountryConfig(Context context, String subscribeCountryConfig) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("subscribe_country_config", subscribeCountryConfig);
        editor.apply();
    }

    public static void setStickerCacheCode(Context context, int stickerCacheCode) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("stickerCacheCode", stickerCacheCode);
        editor.commit();
    }

    public static void setStickerClickSupportFlowVal(Context context, double stickerClickSupportAdChannelsFlowVal) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        // The double is narrowed to float, keeping about 7 significant digits; 0.123456789 reads
        // back as roughly 0.12345679.
        editor.putFloat("sticker_click_support_adchannelsflowval", (float) stickerClickSupportAdChannelsFlowVal);
        editor.apply();
    }

    public static void setStickerList(Context context, String stickerList) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("sticker_list", stickerList);
        editor.commit();
    }

    public static String getStickerList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings.getString("sticker_list", "");
    }

    public static int getStickerCacheCode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings.getInt("stickerCacheCode", 0);
    }

    public static void setCurrentBuyVipPlane(Context context, String currentBuyVipPlane) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("current_buy_vip_plane", currentBuyVipPlane);
        editor.apply();
    }

    public static String getCurrentBuyVipPlane(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings.getString("current_buy_vip_plane", "");
    }

    public static void setAdInitSuccess(Context context, Boolean isAdInitSuccess) {
        // This is written and read with MODE_MULTI_PROCESS, so a reader in another process reloads
        // the file after this commit.
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ad_init_success", isAdInitSuccess);
        editor.commit();
    }

    public static Boolean isAdInitSuccess(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        // Defaults to true until setAdInitSuccess stores a value.
        return settings.getBoolean("ad_init_success", true);
    }

    public static void setAdUrlPath(Context context, String isAdUrlPath) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("is_ad_url_path", isAdUrlPath);
        editor.commit();
    }

    public static Boolean isAdUrl(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        // The default comes from SystemUtils.isDebuggable, so an unset key follows that result.
        return settings.getBoolean("is_ad_url", SystemUtils.isDebuggable(context));
    }

    public static Boolean isAdShowName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        return settings.getBoolean("is_ad_show_name", SystemUtils.isDebuggable(context));
    }

    public static Boolean isShowAdToast(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        // Defaults to true, so toasts stay on until false is stored under "is_show_ad_toast".
        return settings.getBoolean("is_show_ad_toast", true);
    }

    public static boolean isLogEnabled(Context context) {
        // The null check returns false instead of opening preferences on a null context.
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    "user_info", 0);
            return settings.getBoolean("log", false);
        }
        return false;
    }

    public static boolean isGdprNotRefused(Context context) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        // A stored count of 1 or more means refused; the default 0 and any negative value read as
        // not refused.
        return settings.getInt("gdpr_refuse_number", 0) <= 0;
    }

    public static boolean isGdprEuAuthorized(Context context) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        return settings.getBoolean("gdpr_eu_authorized", false);
    }

    public static void setGdprEuAuthorized(Context context, boolean isGdprEuAuthorized) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("gdpr_eu_authorized", isGdprEuAuthorized);
        // The GDPR methods that call resolveContext accept null. The country-code methods below
        // use the context as given.
        editor.apply();
    }

    public static Boolean isPromotionsVipOpen(Context context) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        return settings.getBoolean("is_promotions_vip_open", false);
    }

    public static Boolean isFirstIntoPromotionsVip(Context context) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        // The key is version-suffixed with a default of true, so after each update it reads true
        // again until false is stored under the new key.
        return settings
                .getBoolean(
                        "is_first_into_promotions_vip" + DeviceUtil.getVersionCode(context),
                        true);
    }

    public static int getImageInfoInt(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(
                "imageinfo", 0);
        // Reads from the separate "imageinfo" file; a missing key gives 0.
        return settings.getInt("" + key, 0);
    }

    public static void setImageInfoInt(Context context, String key, int val) {
        SharedPreferences settings = context.getSharedPreferences(
                "imageinfo", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public static Boolean isShowReplaceSkyGuide(Context context) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        // The key is version-suffixed with a default of true, so the guide reads as due again
        // after each update until the setter stores false.
        return settings
                .getBoolean(
                        "is_show_replacesky_guide" + DeviceUtil.getVersionCode(context),
                        true);
    }

    public static void setShowReplaceSkyGuide(Context context, Boolean isShowReplaceSkyGuide) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(
                "is_show_replacesky_guide" + DeviceUtil.getVersionCode(context),
                isShowReplaceSkyGuide);
        // The key must be built exactly as in isShowReplaceSkyGuide, version code included, or the
        // reader never sees this value.
        editor.apply();
    }

    public static Boolean isDownSegmentSkyModelSuc(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        return settings
                .getBoolean(
                        "is_down_segment_sky_model_suc",
                        false);
    }

    public static void setDownSegmentSkyModelSuc(Context context, Boolean isDownSegmentSkyModelSuc) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(
                "is_down_segment_sky_model_suc",
                isDownSegmentSkyModelSuc);
        // Once commit returns, the file on disk already holds the flag.
        editor.commit();
    }

    public static void setGdprCountryCode(Context context, String gdprCountryCode) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("gdpr_country_code", gdprCountryCode);
        // This is written with commit, unlike the GDPR flags above, which use apply.
        editor.commit();
    }

    public static String getGdprCountryCode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        return settings.getString("gdpr_country_code", "");
    }

    public static void setGdprRefuseNumber(Context context, int gdprRefuseNumber) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("gdpr_refuse_number", gdprRefuseNumber);
        // Storing 0 or a negative number makes isGdprNotRefused true again.
        editor.apply();
    }

    public static void setDownSegmentSpiralModelSuc(Context context, Boolean isDownSegmentSpiralModelSuc) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(
                "is_down_segment_spiral_model_suc",
                isDownSegmentSpiralModelSuc);
        editor.commit();
    }

    public static Boolean isDownSegmentSpiralModelSuc(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        return settings
                .getBoolean(
                        "is_down_segment_spiral_model_suc",
                        false);
    }

    public static Boolean isShowSpiralEffectGuide(Context context) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        // The key is spelled "is_show_spiralffect_guide", and the setter builds the identical
        // string, so both must change together.
        return settings
                .getBoolean(
                        "is_show_spiralffect_guide" + DeviceUtil.getVersionCode(context),
                        true);
    }

    public static void setShowSpiralEffectGuide(Context context, Boolean isShowSpiralEffectGuide) {
        context = resolveContext(context);
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(
                "is_show_spiralffect_guide" + DeviceUtil.getVersionCode(context),
                isShowSpiralEffectGuide);
        editor.apply();
    }

    public static Context resolveContext(Context context) {
        // A null context falls back to the application context of the VideoEditorApplication
        // instance; a non-null context is returned unchanged.
        return context != null ? context : VideoEditorApplication.getInstance().getApplicationContext();
    }

    public static Boolean isMaterialLocked(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        Boolean isLocked = settings.getBoolean("material_lock", false);
        long unLockedTime = settings.getLong("MaterialUnLockedTime", 0);
        // The material counts as locked only while "material_lock" is true and less than
        // 86,400,000 ms, or 24 hours, have passed since "MaterialUnLockedTime". That int constant
        // is widened when compared with the long difference. With the time missing it reads 0, so
        // the difference is the whole current epoch time and the result is false. A time stored 1
        // hour ago gives true; one stored 25 hours ago gives false.
        return isLocked && (System.currentTimeMillis() - unLockedTime < 24 * 60 * 60 * 1000);
    }

    public static Boolean isClickStickerProTab(Context context) {
        SharedPreferences settings = context.getSharedPreferences("user_info", 0);
        return settings.getBoolean("is_click_sticker_pro_tab", false);
    }

    public static void setClickStickerProTab(Context context, Boolean isClickStickerProTab) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_click_sticker_pro_tab", isClickStickerProTab);
        editor.commit();
    }

    /**
     * 查询谷歌VIP的时间戳
     *
     * @param context
     * @param queryTime
     */
    public static void setGoogleVipQueryTime(Context context, long queryTime) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("google_vip_query_time", queryTime);
        editor.commit();
    }

    /**
     * 查询谷歌VIP的时间戳
     *
     * @param context
     * @return
     */
    public static long getGoogleVipQueryTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        // Returns 0 until the setter above has stored a time.
        return settings.getLong("google_vip_query_time", 0);
    }

    /**
     * Defaults to false, so the release server is used until "is_test_server_mode" is stored.
     */
    public static boolean isTestServerMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        return settings.getBoolean("is_test_server_mode", false);
    }
}
