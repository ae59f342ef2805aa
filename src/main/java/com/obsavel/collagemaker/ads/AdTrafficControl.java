/*
 * Fetches the global ad configuration from the server and uses it to start each ad handle.
 * getShuffleAdType sends the supported channel lists from AdConfig and caches a successful
 * response as JSON in UserInfoPrefs. On a null response or an error it falls back to that cached
 * JSON. onInitAd parses the JSON into mAdResponse, sets two application status flags and gives
 * each handle its channel list before starting it; with no JSON it starts the handles without
 * channel lists. The same call also requests a per-country subscribe configuration, stores it and
 * notifies the caller's Handler.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.collagemaker.ads.adbean.AdRequestParam;
import com.obsavel.collagemaker.ads.adbean.AdResponse;
import com.obsavel.collagemaker.ads.handle.ExitInterstitialAdHandle;
import com.obsavel.collagemaker.ads.handle.ExportShareAdHandle;
import com.obsavel.collagemaker.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.collagemaker.ads.handle.HomePosterAdHandle;
import com.obsavel.collagemaker.ads.handle.MaterialListAdHandle;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SubscribeCountryConfigRequestParam;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.UuidUtils;
import com.obsavel.collagemaker.util.DeviceUtil;
import com.obsavel.collagemaker.util.network.MyNetWork;
import com.obsavel.collagemaker.util.Logger;

public class AdTrafficControl {

    private VSCommunityRequest mCommunityRequest;// 控制接口

    private static AdTrafficControl adTrafficControl;

    /**
     * Starts as an empty AdResponse, so getmAdResponse has a value before any configuration has
     * been parsed.
     */
    private AdResponse mAdResponse = new AdResponse();

    /**
     * Starts at 0 and is only read and written through getMaterialTime and setMaterialTime.
     */
    private int MaterialTime = 0;

    /**
     * 获取当前广告版本号
     */
    public int getPlacementIdVersion(){
        // Returns the constant from AdsInitUtil, not anything taken from the fetched
        // configuration.
        return AdsInitUtil.PLACEMENT_ID_VERSION_NORMAL;
    }

    public static AdTrafficControl getInstace() {
        // Lazily creates the single instance; all callers share mAdResponse through it.
        if (null == adTrafficControl) {
            adTrafficControl = new AdTrafficControl();
        }
        return adTrafficControl;
    }


    /**
     * 利用广告控制接口  获取广告配置信息
     * 进行初始化
     */
    public void getShuffleAdType(Context context,Handler handler) {
        /**
         * 先获取广告配置信息   根据广告配置   来读取相应数据
         */
        Logger.logInfo("video_show_ad_log", "获取全局广告配置开始");

        // The request carries the endpoint action id, one comma-separated channel list per ad
        // slot, and fields identifying the app.
        AdRequestParam param = new AdRequestParam();
        param.setActionId("/shuffleClient/getShuffleInfo.htm");
        String HOME_AD_BANNER_STR = "";
        // Joins the array with commas and no trailing comma: {"admob","facebook"} gives
        // "admob,facebook", and an empty array gives "". The same pattern repeats for each slot
        // below.
        for (int i = 0; i < AdConfig.HOME_AD_BANNER.length; i++) {
            HOME_AD_BANNER_STR += AdConfig.HOME_AD_BANNER[i];
            if (i != AdConfig.HOME_AD_BANNER.length - 1) {
                HOME_AD_BANNER_STR += ",";
            }
        }
        param.setMainBannerSuportAdChannels(HOME_AD_BANNER_STR);
        String MAIN_SCREEN_ADS_STR = "";
        for (int i = 0; i < AdConfig.MAIN_SCREEN_ADS.length; i++) {
            MAIN_SCREEN_ADS_STR += AdConfig.MAIN_SCREEN_ADS[i];
            if (i != AdConfig.MAIN_SCREEN_ADS.length - 1) {
                MAIN_SCREEN_ADS_STR += ",";
            }
        }
        param.setHomeScreenSuportAdChannels(MAIN_SCREEN_ADS_STR);
        String EXIT_SCREEN_ADS_STR = "";
        for (int i = 0; i < AdConfig.EXIT_SCREEN_ADS.length; i++) {
            EXIT_SCREEN_ADS_STR += AdConfig.EXIT_SCREEN_ADS[i];
            if (i != AdConfig.EXIT_SCREEN_ADS.length - 1) {
                EXIT_SCREEN_ADS_STR += ",";
            }
        }
        param.setExitappSuportedChannels(EXIT_SCREEN_ADS_STR);
        String MATERIAL_LIST_ADS_STR = "";
        for (int i = 0; i < AdConfig.MATERIAL_LIST_ADS.length; i++) {
            MATERIAL_LIST_ADS_STR += AdConfig.MATERIAL_LIST_ADS[i];
            if (i != AdConfig.MATERIAL_LIST_ADS.length - 1) {
                MATERIAL_LIST_ADS_STR += ",";
            }
        }
        param.setMateriallistSupportedChannels(MATERIAL_LIST_ADS_STR);
        String HOME_POSTER_ADS_STR = "";
        for (int i = 0; i < AdConfig.HOME_POSTER_ADS.length; i++) {
            HOME_POSTER_ADS_STR += AdConfig.HOME_POSTER_ADS[i];
            if (i != AdConfig.HOME_POSTER_ADS.length - 1) {
                HOME_POSTER_ADS_STR += ",";
            }
        }
        param.setHomePosterAccSuportAdChannels(HOME_POSTER_ADS_STR);
        String SHARE_ADS_STR = "";
        for (int i = 0; i < AdConfig.SHARE_ADS.length; i++) {
            SHARE_ADS_STR += AdConfig.SHARE_ADS[i];
            if (i != AdConfig.SHARE_ADS.length - 1) {
                SHARE_ADS_STR += ",";
            }
        }
        param.setShareSuportedChannels(SHARE_ADS_STR);
        param.setIsNeedZonecode(0);
        param.setIsNotShuffle(0);
        param.setAppVerName(DeviceUtil.getVersionName(VideoEditorApplication.getInstance()));

        param.setAppVerCode(DeviceUtil.getVersionCode(VideoEditorApplication.getInstance()));
        // The package name comes from the passed context and is reused for the subscribe request
        // below.
        String pkgname = DeviceUtil.getPackageName(context);
        Logger.logDebug("AdTrafficControl", "packageName" + pkgname);
        param.setPkgName(pkgname);
        param.setModule("1");
// 开始请求数据
                MyNetWork.getAdNetApi().getAdCall(param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AdResponse>() {
                            // Runs on the main thread because of observeOn, while the network call
                            // itself runs on an io thread.
                            @Override
                            public void accept(AdResponse adResponse) throws Exception {
                                Logger.logInfo("video_show_ad_log", "获取全局广告配置成功");
                                // A non-null response is turned back into JSON and cached before
                                // use, so a later failed fetch can replay it; onInitAd then parses
                                // that same string.
                                if (null != adResponse) {
                                    String responseStr = new Gson().toJson(adResponse);
                                    UserInfoPrefs.setAppAdChannel(context, responseStr);
                                    onInitAd(context, responseStr);
                                } else {
                                    /**
                                     * 获取全局广告失败
                                     *
                                     * 根据缓存里的json进行加载
                                     */
                                    Logger.logInfo("video_show_ad_log", "获取全局广告配置失败");
                                    // A null response falls back to the last cached JSON; if that
                                    // cache is null or empty, onInitAd takes its default branch.
                                    String responseStr = UserInfoPrefs.getAppAdChannel(context);
                                    onInitAd(context, responseStr);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Network and parse errors take the same cached-JSON path as a
                                // null response.
                                Logger.logInfo("video_show_ad_log", "获取全局广告配置失败");
                                String responseStr = UserInfoPrefs.getAppAdChannel(context);
                                onInitAd(context, responseStr);
                            }
                        });

        // Issued right after subscribing to the ad config call, without waiting for its result, so
        // the two requests may complete in either order.
        SubscribeCountryConfigRequestParam subscribeCountryConfigCallRequestParam = new SubscribeCountryConfigRequestParam();
        subscribeCountryConfigCallRequestParam.setActionId("/shuffleClient/getSubscribeCountryConfig.htm");
        subscribeCountryConfigCallRequestParam.setVersionName(DeviceUtil.getVersionName(VideoEditorApplication.getInstance()));
        subscribeCountryConfigCallRequestParam.setVersionCode("" + DeviceUtil.getVersionCode(VideoEditorApplication.getInstance()));
        subscribeCountryConfigCallRequestParam.setPkgName(pkgname);
        subscribeCountryConfigCallRequestParam.setUuId(UuidUtils.getUuid(context));
        subscribeCountryConfigCallRequestParam.setIsClientConfig(0);
        new VSCommunityRequest.Builder().putParam(subscribeCountryConfigCallRequestParam, context, (actionId, code, msg) -> {
            // Only code 1 with the matching action id stores msg and posts message 10001 to the
            // caller's handler, if it gave one. Other codes only log, and the handler receives
            // nothing.
            if (code == 1) {
                if (actionId.equals("/shuffleClient/getSubscribeCountryConfig.htm")) {
                    Logger.logDebug("AdTrafficControl", "获取订阅按国家配置:" + String.format("actionID=%s,code =%d,msg = %s", actionId, code, msg));
                    UserInfoPrefs.setSubscribeCountryConfig(context, msg);
                    if (handler != null) {
                        handler.sendEmptyMessage(10001);
                    }
                }
            } else {
                Logger.logDebug("AdTrafficControl", "获取订阅按国家配置失败:" + msg);
            }
        }).sendRequest();
    }


    /**
     * Parses responseStr and configures every ad handle. A null or empty string instead forces
     * both status flags to 1 and starts the handles without calling setAdChannel.
     */
    private void onInitAd(Context context, String responseStr) {
        if (!TextUtils.isEmpty(responseStr)) {
            // mAdResponse is replaced on every non-empty call, so the getters below read the
            // newest configuration.
            mAdResponse = new Gson().fromJson(responseStr, AdResponse.class);
            Logger.logInfo("video_show_ad_log", "获取pro素材激励广告物料");
            VideoEditorApplication.mMaterialproStatus = getmAdResponse().getMaterialpro_status();
            Logger.logInfo("video_show_ad_log", "获取应用墙加载广告渠道开关");
            VideoEditorApplication.mAppFeatureStatus = getmAdResponse().getApp_featured_status();
            /**
             * 获得渠道列表   进行插屏广告初始化
             */
            HomeInterstitialAdHandle.getInstance().setAdChannel(getmAdResponse().getHomeScreenSuportAdChannelsList());
            // For each handle, setAdChannel is called before its start call, so the handle starts
            // with the list from this response.
            HomeInterstitialAdHandle.getInstance().initAd();
            ExitInterstitialAdHandle.getInstance().setAdChannel(getmAdResponse().getExitappchannellist());
            ExitInterstitialAdHandle.getInstance().initAd();
            Logger.logInfo("video_show_ad_log", "获取素材商店列表广告物料");
            MaterialListAdHandle.getInstance().setAdChannel(getmAdResponse().getMateriallistchannellist());
            // The material list and share handles are started through onLoadAdHandle, while the
            // interstitial and poster handles use initAd.
            MaterialListAdHandle.getInstance().onLoadAdHandle();
            Logger.logInfo("video_show_ad_log", "获取分享结果页广告物料");
            ExportShareAdHandle.getInstance().setAdChannel(getmAdResponse().getSharechannellist());
            ExportShareAdHandle.getInstance().onLoadAdHandle();
            /**
             * 首页海报广告初始化
             */
            Logger.logInfo("video_show_ad_log", "获取首页海报广告物料");
            HomePosterAdHandle.getInstance().setAdChannel(getmAdResponse().getHomePosterAccSuportAdChannelsList());
            HomePosterAdHandle.getInstance().initAd();

            // Only this branch stores the sticker flow value; the default branch leaves the
            // previously stored value unchanged.
            UserInfoPrefs.setStickerClickSupportFlowVal(context, getmAdResponse().getStickerClickSuportAdChannelsFlowVal());
        } else {
            /*
             * 没有广告配置时使用默认配置加载
             */
            Logger.logInfo("video_show_ad_log", "默认获取pro素材购买proApp");
            // Without any configuration, both application status flags default to 1 and no handle
            // receives a channel list.
            VideoEditorApplication.mMaterialproStatus = 1;
            Logger.logInfo("video_show_ad_log", "默认获取应用墙加载广告渠道为");
            VideoEditorApplication.mAppFeatureStatus = 1;
            HomeInterstitialAdHandle.getInstance().initAd();
            ExitInterstitialAdHandle.getInstance().initAd();
            Logger.logInfo("video_show_ad_log", "默认获取素材商店列表广告物料");
            MaterialListAdHandle.getInstance().onLoadAdHandle();
            Logger.logInfo("video_show_ad_log", "默认获取首页海报广告物料");
            HomePosterAdHandle.getInstance().initAd();
            Logger.logInfo("video_show_ad_log", "默认获取分享结果页广告物料");
            ExportShareAdHandle.getInstance().onLoadAdHandle();
        }

    }


    /**
     * Returns the most recently parsed configuration, or the empty initial AdResponse if nothing
     * has been parsed yet.
     */
    public AdResponse getmAdResponse() {
        return mAdResponse;
    }


    public int getMaterialTime() {
        return MaterialTime;
    }

    /**
     * Replaces the stored value; nothing in this class derives it.
     */
    public void setMaterialTime(int materialTime) {
        MaterialTime = materialTime;
    }
}
