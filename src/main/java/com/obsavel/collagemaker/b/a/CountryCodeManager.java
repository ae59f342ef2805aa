/*
 * Fetches a country code from a remote action and caches it in UserInfoPrefs, then tests the
 * cached code against a fixed list. fetchCountryCode skips the request once a code is stored.
 * Otherwise it builds a parameter from the device locale, app version and package name and sends
 * it through the shared VSCommunityRequest. On a success response it parses the JSON body and
 * stores its country code. The singleton is created lazily on the first getInstance call.
 */
package com.obsavel.collagemaker.b.a;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.GdprRequestParam;
import com.obsavel.collagemaker.mvp.model.bean.GdprResponse;
import com.obsavel.collagemaker.util.DeviceUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.UserInfoPrefs;

public class CountryCodeManager {
    private static CountryCodeManager instance;

    public static CountryCodeManager getInstance() {
        if (instance == null) {
            instance = new CountryCodeManager();
        }
        return instance;
    }

    /**
     * Shared VSCommunityRequest instance, fetched again on each request.
     */
    private VSCommunityRequest request;

    public void fetchCountryCode(Context context) {
        String countryCode = UserInfoPrefs.getGdprCountryCode(context);
        // A stored non-empty code ends the method, so at most one successful fetch is stored and
        // later calls send nothing; an empty stored code lets the request go out.
        if (!countryCode.equals("") || isGdprCountry(context)) {
            return;
        }
        Logger.logInfo("video_show_ad_log", "获取全局广告配置开始");
        final GdprRequestParam param = new GdprRequestParam();
        param.setActionId("/shuffleClient/getCountryCode.htm");
        param.setLang(DeviceUtil.getLocaleTag());
        param.setAppVerName(DeviceUtil.getVersionName(VideoEditorApplication.getInstance()));
        param.setPkgName(DeviceUtil.getPackageName(context));
        request = VSCommunityRequest.getInstance();
        request.putParam(param, context, new VSApiInterFace() {
            @Override
            public void VideoShowActionApiCallBake(String actionId, int code, String msg) {
                // Only code 1 counts as success; msg then carries the JSON body that is parsed
                // into GdprResponse.
                if (code == 1) {
                    Logger.logDebug("country_code", String.format("actionID=%s,code =%d,msg = %s", actionId, code, msg));
                    try {
                        Gson gson = new Gson();
                        GdprResponse gdprResponse = gson.fromJson(msg, GdprResponse.class);
                        UserInfoPrefs.setGdprCountryCode(context, gdprResponse.getCountryCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On any other code only the message is logged and nothing is stored, so a
                    // later call retries.
                    Logger.logDebug("country_code", "失败：" + msg);
                }
            }
        });
        // The parameter and callback are handed to putParam first, then sendRequest sends under
        // the same action path set on the parameter.
        request.sendRequest("/shuffleClient/getCountryCode.htm");
    }

    public boolean isGdprCountry(Context context) {
        String countryCode = UserInfoPrefs.getGdprCountryCode(context);
        // True only for a non-empty stored code that exactly equals one of 28 fixed upper-case
        // two-letter codes; for example "FR" gives true, "fr" or "US" gives false.
        return !TextUtils.isEmpty(countryCode) && (countryCode.equals("AT") || countryCode.equals("BE") || countryCode.equals("BG") || countryCode.equals(
                "HR") || countryCode.equals("CY") || countryCode.equals("CZ") || countryCode.equals("DK") || countryCode.equals("EE")
                || countryCode.equals("FI") || countryCode.equals("FR") || countryCode.equals("DE") || countryCode.equals("GR") || countryCode.equals(
                "HU") || countryCode.equals("IE") || countryCode.equals("IT") || countryCode.equals("LV") || countryCode.equals("LT") || countryCode
                .equals(
                        "LU") || countryCode.equals("MT") || countryCode.equals("NL") || countryCode.equals("PL") || countryCode.equals("PT") ||
                countryCode
                        .equals("RO") || countryCode.equals("SK") || countryCode.equals("SI") || countryCode.equals("ES") || countryCode
                        .equals("SE")
                || countryCode.equals("GB"));

    }

}
