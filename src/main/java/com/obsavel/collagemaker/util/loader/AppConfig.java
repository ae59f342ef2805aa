/*
 * Builds and sends requests to the content server for app-wide lists and cache codes. Each public
 * method names one server action and calls request with no material type and start position 0.
 * MaterialDownloader, in the same package, reuses request with a material type and a start
 * position. request fills a MaterialVerRequestParam with the action, the app version, the package
 * name and the device language, registers a listener on the shared VSCommunityRequest, then sends
 * by the same action id. The four cache-code fields are static, shared by every caller, and start
 * at 0.
 */
package com.obsavel.collagemaker.util.loader;

import android.content.Context;

import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.MaterialVerRequestParam;
import com.obsavel.collagemaker.util.loader.ImageQueryListener.ImageQueryCallback;

import java.util.Locale;

/**
 * The cache codes that the server hands out at start-up, and the requests that fetch them and
 * the recommend lists. Each request posts a MaterialVerRequestParam to the content server; its
 * answer (a JSON string) goes to the callback's onSuccess, a failure to onFailed.
 */
public class AppConfig {
    public static int adCacheCode = 0;
    public static int advertCacheCode = 0;
    public static int materialCollageCacheCode = 0;
    public static int stickerCacheCode = 0;

    public static void requestRecommendLists(Context context, ImageQueryCallback callback) {
        request(context, "/materialClient/getRecommendLists.htm", null, 0, callback);
    }

    public static void requestNewMaterialList(Context context, ImageQueryCallback callback) {
        request(context, "/materialClient/getNewMaterialList.htm", null, 0, callback);
    }

    public static void requestAdCacheCode(Context context, ImageQueryCallback callback) {
        request(context, "/shuffleClient/getAdCacheCode.htm", null, 0, callback);
    }

    public static void requestAdvertCacheCode(Context context, ImageQueryCallback callback) {
        request(context, "/shuffleClient/getAdvertCacheCode.htm", null, 0, callback);
    }

    public static void requestMaterialUpdateInfo(Context context, ImageQueryCallback callback) {
        request(context, "/materialClient/getMaterialUpdateInfo.htm", null, 0, callback);
    }

    static void request(Context context, String actionId, String materialType, int startId,
                        final ImageQueryCallback callback) {
        MaterialVerRequestParam param = new MaterialVerRequestParam();
        param.setActionId(actionId);
        param.setOsType("1");
        // 0 asks for the start of a list; MaterialDownloader passes the position to continue from.
        param.setStartId(startId);
        param.setMaterialType(materialType);
        param.setVersionName(VideoEditorApplication.VERSION_NAME);
        param.setVersionCode(String.valueOf(VideoEditorApplication.VERSION_CODE));
        param.setPkgName(context.getPackageName());
        // Only the language code, such as "en", without the country.
        param.setLang(Locale.getDefault().getLanguage());
        VSCommunityRequest request = VSCommunityRequest.getInstance();
        // The listener treats code 1 as success and every other code as failure. Either way, msg
        // (the server's answer or its error text) is what the callback gets.
        request.putParam(param, context, (id, code, msg) -> {
            if (code == 1) {
                callback.onSuccess(msg);
            } else {
                callback.onFailed(msg);
            }
        });
        // The parameters and the listener are handed over before sending, under the same actionId
        // that is sent here.
        request.sendRequest(actionId);
    }
}
