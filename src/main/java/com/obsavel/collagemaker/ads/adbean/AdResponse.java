/*
 * Holds one flat record of integer switches, id and name strings, plan strings and lists of AdItem
 * entries, each kept in a private field and reached only through a matching getter and setter. No
 * method computes, checks or combines anything: a setter stores the value it is given and the
 * matching getter hands that same value back. Other code fills an instance once and reads it
 * later. Until a field is set it keeps its Java default, so ints read as 0 and strings and lists
 * read as null.
 */
package com.obsavel.collagemaker.ads.adbean;

import com.obsavel.collagemaker.ads.AdItem;

import java.util.List;

/**
 * The class declares no constructor, so Java supplies a public no-argument one; every field starts
 * at its default and only the setters change it. There is no synchronization, so threads that
 * share one instance must coordinate their own reads and writes.
 */
public class AdResponse {

    /**
     * Stored as given, with no range check. Until setRetCode runs it reads 0, so this field alone
     * cannot tell an unset code from a real 0.
     */
    private int retCode;
    /**
     * Null until set. Nothing in this class derives it from retCode or keeps the two consistent,
     * so any pairing between them is up to the code that fills the bean.
     */
    private String retMsg;
    /**
     * A plain string slot with no format rule enforced here. getActionId returns exactly the
     * reference last passed to setActionId, or null.
     */
    private String actionId;
    /**
     * The underscore name is kept in both accessors, getInterface_url and setInterface_url.
     * Renaming the field alone leaves those accessor names unchanged, but renaming the accessors
     * breaks every caller.
     */
    private String interface_url;
    /**
     * An opaque string held verbatim. This class never compares or parses it, so any meaning
     * attached to its value lives in the callers.
     */
    private String cacheCode;
    /*周期*/
    private int interval_time;
    // android订阅开启
    private int subscribe_config_status;

    // 激励视频广告id
    private String incentive_ad_id;
    // 激励视频广告渠道
    private int incentive_channel_id;
    // 激励视频广告渠道名称
    private String incentive_channel_name;

    /*arg1 android激励视频退出激励id*/
    private String incentive_ret_ad_id;
    /*arg2 android激励视频退出激励*/
    private int incentive_ret_channel_id;
    /*arg3 android激励视频退出激励*/
    private String incentive_ret_channel_name;

    /*台标arg1 android台标id*/
    private String sticker_select_ad_id;
    /*台标arg3 android台标channelid*/
    private int sticker_select_channel_id;
    /*台标arg4 android台标渠道名称*/
    private String sticker_select_channel_name;

    // 主页面app列表是否开启
    private int app_featured_status;
    // android主页面应用图标广告开启状态，0关闭，1开启
    private int app_ad_icon_status;

    // 启动页是否开启
    private int start_page_status;
    // 锁屏应用推广开关
    private int charglock_app_featured_status;
    // 锁屏广告开关
    private int charglock_ad_status;

    /*退出应用推荐*/
    private int exitapp_choose_status;
    /**
     * The list reference is stored and returned unchanged. Elements added or removed through the
     * getter's result therefore change what every later getter call sees. It is null until set,
     * and an empty list stays distinct from null.
     */
    private List<AdItem> exitappchannellist;
    /*更多选中状态 大于0为选中*/
    private int materialpro_status;
    /*挽留窗口开关状态 0关闭  1开启*/
    private int retain_window_status;
    /*挽留窗口 素材二级列表*/
    private List<AdItem> materialchannellist;
    /*挽留窗口 素材一级列表*/
    private List<AdItem> materiallistchannellist;
    /*挽留窗口 mycollage和myworks列表*/
    private List<AdItem> mystudiochannellist;
    /*分享结果页 渠道以及比例*/
    private List<AdItem> sharechannellist;
    /*新vip首页*/
    private int new_gold_vip_status;
    /*角标配置*/
    private int charglock_checkbox_status;
    /*国家配置状态 1打开 0关闭*/
    private int charglock_country_status;
    /*配置返回协议*/
    private String ordinaryYear;
    /**
     * Like ordinaryYear, this string and the next two each have their own getter and setter and
     * are never checked against one another. Any of them may stay null while the others are set.
     */
    private String ordinaryMonth;
    private String ordinaryForever;
    private String ordinaryWeek;
    /*配置返回协议*/
    private String newuserPromotionYear;
    /**
     * These two follow newuserPromotionYear with the same plain storage. This group holds three
     * strings, Year, Month and Forever, while the ordinary group above holds four.
     */
    private String newuserPromotionMonth;
    private String newuserPromotionForever;
    /*GalleryVault交叉推广开关*/
    private int cooperate_galleryvault_status;

    public int getExitapp_choose_status() {

        // Returns the last stored int, or 0 when it was never set. setExitapp_choose_status
        // accepts any int, negatives included, so callers must give each value its own meaning.
        return exitapp_choose_status;
    }

    public void setExitapp_choose_status(int exitapp_choose_status) {
        this.exitapp_choose_status = exitapp_choose_status;
    }

    /**
     * Returns the live list, not a copy. A null result means the setter was never called or was
     * called with null.
     */
    public List<AdItem> getExitappchannellist() {
        return exitappchannellist;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list also
     * show through this bean.
     */
    public void setExitappchannellist(List<AdItem> exitappchannellist) {
        this.exitappchannellist = exitappchannellist;
    }

    /**
     * Each ordinary and newuserPromotion getter in this stretch returns the stored string
     * unchanged; none trims, defaults or validates it.
     */
    public String getOrdinaryYear() {
        return ordinaryYear;
    }

    public void setOrdinaryYear(String ordinaryYear) {
        this.ordinaryYear = ordinaryYear;
    }

    public String getOrdinaryMonth() {
        return ordinaryMonth;
    }

    public void setOrdinaryMonth(String ordinaryMonth) {
        this.ordinaryMonth = ordinaryMonth;
    }

    public String getOrdinaryForever() {
        return ordinaryForever;
    }

    public void setOrdinaryForever(String ordinaryForever) {
        this.ordinaryForever = ordinaryForever;
    }

    public String getOrdinaryWeek() {
        return ordinaryWeek;
    }

    public void setOrdinaryWeek(String ordinaryWeek) {
        this.ordinaryWeek = ordinaryWeek;
    }

    public String getNewuserPromotionYear() {
        return newuserPromotionYear;
    }

    public void setNewuserPromotionYear(String newuserPromotionYear) {
        this.newuserPromotionYear = newuserPromotionYear;
    }

    public String getNewuserPromotionMonth() {
        return newuserPromotionMonth;
    }

    public void setNewuserPromotionMonth(String newuserPromotionMonth) {
        this.newuserPromotionMonth = newuserPromotionMonth;
    }

    public String getNewuserPromotionForever() {
        return newuserPromotionForever;
    }

    public void setNewuserPromotionForever(String newuserPromotionForever) {
        this.newuserPromotionForever = newuserPromotionForever;
    }

    /**
     * Any int is accepted and returned as is; with no setter call the value is 0.
     */
    public int getNew_gold_vip_status() {
        return new_gold_vip_status;
    }

    public void setNew_gold_vip_status(int new_gold_vip_status) {
        this.new_gold_vip_status = new_gold_vip_status;
    }

    /**
     * The class does not fix a unit for this interval. The value is returned as stored, and it
     * reads 0 both when unset and after an explicit zero.
     */
    public int getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(int interval_time) {
        this.interval_time = interval_time;
    }

    /**
     * These list fields sit below the first accessors, but Java initializes all instance fields
     * before any method can run, so their place in the file has no effect on behaviour. Each
     * defaults to null.
     */
    private List<AdItem> materialIncentiveAccSuportAdChannelsList; // 素材使用广告激励
    // 激励递进视频广告
    private int stickerClickSuportAdChannelsFlowVal;
    /**
     * Shares a name prefix with the int stickerClickSuportAdChannelsFlowVal declared just above,
     * but the class never links them: setting the list does not touch the int, and setting the int
     * does not touch the list.
     */
    private List<AdItem> stickerClickSuportAdChannelsList;
    // pip激励视频广告
    private List<AdItem> pipIncentiveSuportAdChannelsList;
    // 主页面广告
    private List<AdItem> homeScreenSuportAdChannelsList;
    // 主页面应用推广广告
    private List<AdItem> appFeaturedSuportAdChannelsList;
    // 锁屏app
    private List<AdItem> chargLockAppFeaturedSuportAdChannelsList;
    // 导出中广告
    private List<AdItem> exportingSuportAdChannelsList;
    // 导出激励
    private List<AdItem> exportResultScreenAccSuportAdChannelsList;
    // 封面激励
    private List<AdItem> coverIncentiveAccSuportAdChannelsList;
    // gif激励
    private List<AdItem> gifIncentiveAccSuportAdChannelsList;
    // 自定义水印激励
    private List<AdItem> customWaterIncentiveAccSuportAdChannelsList;
    // 水印激励
    private List<AdItem> waterIncentiveAccSuportAdChannelsList;
    // 滚动字幕激励
    private List<AdItem> rollSubtitleIncentiveAccSuportAdChannelsList;
    // 马赛克激励
    private List<AdItem> mosaicIncentiveAccSuportAdChannelsList;
    // 语音特效激励
    private List<AdItem> voiceEffectsIncentiveAccSuportAdChannelsList;
    // 使用更多视频效果激励
    private List<AdItem> useMoreEffectsIncentiveAccSuportAdChannelsList;
    // 1080p激励
    private List<AdItem> incentive1080pAccSuportAdChannelsList;
    // 拍摄结果页面1080p激励
    private List<AdItem> shootResultIncentiveSuportAdChannelsList;

    // 工具解锁激励
    private List<AdItem> toolUnlockAccSuportAdChannelsList;
    /*拍摄素材激励列表*/
    private List<AdItem> shootMaterialIncentiveAccSuportAdChannelsList;
    /*导入超分视频激励*/
    private List<AdItem> import4KIncentiveAccSuportAdChannelsList;
    /*裁剪自定义比例激励*/
    private List<AdItem> clipCustomParamIncentiveAccSuportAdChannelsList;
    /*主页面海报广告*/
    private List<AdItem> homePosterAccSuportAdChannelsList;

    /**
     * Returns the same list object that was last set. Like every list getter here it neither
     * copies nor wraps the list, so callers cannot assume they own a private copy they can modify.
     */
    public List<AdItem> getImport4KIncentiveAccSuportAdChannelsList() {
        return import4KIncentiveAccSuportAdChannelsList;
    }

    /**
     * Stores the given reference directly; passing null returns the slot to its default state.
     */
    public void setImport4KIncentiveAccSuportAdChannelsList(
            List<AdItem> import4KIncentiveAccSuportAdChannelsList) {
        this.import4KIncentiveAccSuportAdChannelsList = import4KIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getClipCustomParamIncentiveAccSuportAdChannelsList() {
        return clipCustomParamIncentiveAccSuportAdChannelsList;
    }

    public void setClipCustomParamIncentiveAccSuportAdChannelsList(
            List<AdItem> clipCustomParamIncentiveAccSuportAdChannelsList) {
        this.clipCustomParamIncentiveAccSuportAdChannelsList = clipCustomParamIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getToolUnlockAccSuportAdChannelsList() {
        return toolUnlockAccSuportAdChannelsList;
    }

    public void setToolUnlockAccSuportAdChannelsList(
            List<AdItem> toolUnlockAccSuportAdChannelsList) {
        this.toolUnlockAccSuportAdChannelsList = toolUnlockAccSuportAdChannelsList;
    }

    /**
     * This getter and getMateriallistchannellist read separate fields, so filling one list never
     * fills the other, even though their names differ by a single word.
     */
    public List<AdItem> getMaterialchannellist() {
        return materialchannellist;
    }

    public void setMaterialchannellist(List<AdItem> materialchannellist) {
        this.materialchannellist = materialchannellist;
    }

    public List<AdItem> getMateriallistchannellist() {
        return materiallistchannellist;
    }

    public void setMateriallistchannellist(List<AdItem> materiallistchannellist) {
        this.materiallistchannellist = materiallistchannellist;
    }

    /**
     * The setter below stores any int, so values such as 5 or -1 arrive here untouched; the class
     * itself makes no decision from this number.
     */
    public int getMaterialpro_status() {
        return materialpro_status;
    }

    public void setMaterialpro_status(int materialpro_status) {
        this.materialpro_status = materialpro_status;
    }

    /**
     * Returns the stored int as is. Nothing limits it to 0 or 1, so a stored 2 comes back as 2.
     */
    public int getRetain_window_status() {
        return retain_window_status;
    }

    public void setRetain_window_status(int retain_window_status) {
        this.retain_window_status = retain_window_status;
    }

    public List<AdItem> getSharechannellist() {
        return sharechannellist;
    }

    public void setSharechannellist(List<AdItem> sharechannellist) {
        this.sharechannellist = sharechannellist;
    }

    public List<AdItem> getMystudiochannellist() {
        return mystudiochannellist;
    }

    public void setMystudiochannellist(List<AdItem> mystudiochannellist) {
        this.mystudiochannellist = mystudiochannellist;
    }

    /**
     * Each charglock getter and setter in this stretch reaches exactly one field; setting one
     * status does not change or reset any other.
     */
    public int getCharglock_checkbox_status() {
        return charglock_checkbox_status;
    }

    public void setCharglock_checkbox_status(int charglock_checkbox_status) {
        this.charglock_checkbox_status = charglock_checkbox_status;
    }

    public int getCharglock_country_status() {
        return charglock_country_status;
    }

    public void setCharglock_country_status(int charglock_country_status) {
        this.charglock_country_status = charglock_country_status;
    }

    public int getCharglock_ad_status() {
        return charglock_ad_status;
    }

    public void setCharglock_ad_status(int charglock_ad_status) {
        this.charglock_ad_status = charglock_ad_status;
    }

    /**
     * Returns the string reference last passed in; any equality check on it is left to callers.
     */
    public String getCacheCode() {
        return cacheCode;
    }

    public void setCacheCode(String cacheCode) {
        this.cacheCode = cacheCode;
    }

    /**
     * The sticker_select values are three independent fields, the ad id, the channel id and the
     * channel name, with no check that they describe the same entry.
     */
    public int getSticker_select_channel_id() {
        return sticker_select_channel_id;
    }

    public void setSticker_select_channel_id(int sticker_select_channel_id) {
        this.sticker_select_channel_id = sticker_select_channel_id;
    }

    public String getSticker_select_channel_name() {
        return sticker_select_channel_name;
    }

    public void setSticker_select_channel_name(String sticker_select_channel_name) {
        this.sticker_select_channel_name = sticker_select_channel_name;
    }

    public String getSticker_select_ad_id() {
        return sticker_select_ad_id;
    }

    public void setSticker_select_ad_id(String sticker_select_ad_id) {
        this.sticker_select_ad_id = sticker_select_ad_id;
    }

    /**
     * @return the actionId
     */
    public String getActionId() {
        // Returned as stored. No getter in this class falls back to another field when its own
        // value is null.
        return actionId;
    }

    /**
     * @param actionId the actionId to set
     */
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * @return the homeScreenSuportAdChannelsList
     */
    public List<AdItem> getHomeScreenSuportAdChannelsList() {
        // Returns the stored reference. A later call to the setter swaps the field to a new list,
        // so a reference already obtained here keeps pointing at the old list.
        return homeScreenSuportAdChannelsList;
    }

    /**
     * @param homeScreenSuportAdChannelsList the homeScreenSuportAdChannelsList
     *                                       to set
     */
    public void setHomeScreenSuportAdChannelsList(
            List<AdItem> homeScreenSuportAdChannelsList) {
        // Replaces the previous list reference outright; the old list is not cleared, merged or
        // kept.
        this.homeScreenSuportAdChannelsList = homeScreenSuportAdChannelsList;
    }

    /**
     * @return the appFeaturedSuportAdChannelsList
     */
    public List<AdItem> getAppFeaturedSuportAdChannelsList() {
        return appFeaturedSuportAdChannelsList;
    }

    /**
     * @param appFeaturedSuportAdChannelsList the
     *                                        appFeaturedSuportAdChannelsList to set
     */
    public void setAppFeaturedSuportAdChannelsList(
            List<AdItem> appFeaturedSuportAdChannelsList) {
        this.appFeaturedSuportAdChannelsList = appFeaturedSuportAdChannelsList;
    }

    /**
     * Like every SuportAdChannelsList getter, this returns null until its setter runs, so callers
     * that iterate the result need a null check first.
     */
    public List<AdItem> getPipIncentiveSuportAdChannelsList() {
        return pipIncentiveSuportAdChannelsList;
    }

    public void setPipIncentiveSuportAdChannelsList(
            List<AdItem> pipIncentiveSuportAdChannelsList) {
        this.pipIncentiveSuportAdChannelsList = pipIncentiveSuportAdChannelsList;
    }

    public List<AdItem> getExportingSuportAdChannelsList() {
        return exportingSuportAdChannelsList;
    }

    public void setExportingSuportAdChannelsList(
            List<AdItem> exportingSuportAdChannelsList) {
        this.exportingSuportAdChannelsList = exportingSuportAdChannelsList;
    }

    public List<AdItem> getExportResultScreenAccSuportAdChannelsList() {
        return exportResultScreenAccSuportAdChannelsList;
    }

    public void setExportResultScreenAccSuportAdChannelsList(
            List<AdItem> exportResultScreenAccSuportAdChannelsList) {
        this.exportResultScreenAccSuportAdChannelsList = exportResultScreenAccSuportAdChannelsList;
    }

    public List<AdItem> getCoverIncentiveAccSuportAdChannelsList() {
        return coverIncentiveAccSuportAdChannelsList;
    }

    public void setCoverIncentiveAccSuportAdChannelsList(
            List<AdItem> coverIncentiveAccSuportAdChannelsList) {
        this.coverIncentiveAccSuportAdChannelsList = coverIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getGifIncentiveAccSuportAdChannelsList() {
        return gifIncentiveAccSuportAdChannelsList;
    }

    public void setGifIncentiveAccSuportAdChannelsList(
            List<AdItem> gifIncentiveAccSuportAdChannelsList) {
        this.gifIncentiveAccSuportAdChannelsList = gifIncentiveAccSuportAdChannelsList;
    }

    /**
     * The custom and plain watermark lists have separate fields and accessors; a value set for one
     * is never visible through the other.
     */
    public List<AdItem> getCustomWaterIncentiveAccSuportAdChannelsList() {
        return customWaterIncentiveAccSuportAdChannelsList;
    }

    public void setCustomWaterIncentiveAccSuportAdChannelsList(
            List<AdItem> customWaterIncentiveAccSuportAdChannelsList) {
        this.customWaterIncentiveAccSuportAdChannelsList = customWaterIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getWaterIncentiveAccSuportAdChannelsList() {
        return waterIncentiveAccSuportAdChannelsList;
    }

    public void setWaterIncentiveAccSuportAdChannelsList(
            List<AdItem> waterIncentiveAccSuportAdChannelsList) {
        this.waterIncentiveAccSuportAdChannelsList = waterIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getRollSubtitleIncentiveAccSuportAdChannelsList() {
        return rollSubtitleIncentiveAccSuportAdChannelsList;
    }

    public void setRollSubtitleIncentiveAccSuportAdChannelsList(
            List<AdItem> rollSubtitleIncentiveAccSuportAdChannelsList) {
        this.rollSubtitleIncentiveAccSuportAdChannelsList = rollSubtitleIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getMosaicIncentiveAccSuportAdChannelsList() {
        return mosaicIncentiveAccSuportAdChannelsList;
    }

    public void setMosaicIncentiveAccSuportAdChannelsList(
            List<AdItem> mosaicIncentiveAccSuportAdChannelsList) {
        this.mosaicIncentiveAccSuportAdChannelsList = mosaicIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getVoiceEffectsIncentiveAccSuportAdChannelsList() {
        return voiceEffectsIncentiveAccSuportAdChannelsList;
    }

    public void setVoiceEffectsIncentiveAccSuportAdChannelsList(
            List<AdItem> voiceEffectsIncentiveAccSuportAdChannelsList) {
        this.voiceEffectsIncentiveAccSuportAdChannelsList = voiceEffectsIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getUseMoreEffectsIncentiveAccSuportAdChannelsList() {
        return useMoreEffectsIncentiveAccSuportAdChannelsList;
    }

    public void setUseMoreEffectsIncentiveAccSuportAdChannelsList(
            List<AdItem> useMoreEffectsIncentiveAccSuportAdChannelsList) {
        this.useMoreEffectsIncentiveAccSuportAdChannelsList = useMoreEffectsIncentiveAccSuportAdChannelsList;
    }

    /**
     * The field name starts with incentive followed by digits, and both accessors keep that
     * spelling after get and set.
     */
    public List<AdItem> getIncentive1080pAccSuportAdChannelsList() {
        return incentive1080pAccSuportAdChannelsList;
    }

    public void setIncentive1080pAccSuportAdChannelsList(
            List<AdItem> incentive1080pAccSuportAdChannelsList) {
        this.incentive1080pAccSuportAdChannelsList = incentive1080pAccSuportAdChannelsList;
    }

    public List<AdItem> getMaterialIncentiveAccSuportAdChannelsList() {
        return materialIncentiveAccSuportAdChannelsList;
    }

    public void setMaterialIncentiveAccSuportAdChannelsList(
            List<AdItem> materialIncentiveAccSuportAdChannelsList) {
        this.materialIncentiveAccSuportAdChannelsList = materialIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getStickerClickSuportAdChannelsList() {
        return stickerClickSuportAdChannelsList;
    }

    public void setStickerClickSuportAdChannelsList(
            List<AdItem> stickerClickSuportAdChannelsList) {
        this.stickerClickSuportAdChannelsList = stickerClickSuportAdChannelsList;
    }

    /**
     * @return the retCode
     */
    public int getRetCode() {
        // Returns the raw int code. The class defines no constants for its values and no method
        // here interprets them.
        return retCode;
    }

    /**
     * @param retCode the retCode to set
     */
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * @return the retMsg
     */
    public String getRetMsg() {
        // Returns the message exactly as stored, or null when it was never set.
        return retMsg;
    }

    /**
     * @param retMsg the retMsg to set
     */
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * @return the shootResultIncentiveSuportAdChannelsList
     */
    public List<AdItem> getShootResultIncentiveSuportAdChannelsList() {
        return shootResultIncentiveSuportAdChannelsList;
    }

    /**
     * @param shootResultIncentiveSuportAdChannelsList the
     *                                                 shootResultIncentiveSuportAdChannelsList to set
     */
    public void setShootResultIncentiveSuportAdChannelsList(
            List<AdItem> shootResultIncentiveSuportAdChannelsList) {
        this.shootResultIncentiveSuportAdChannelsList = shootResultIncentiveSuportAdChannelsList;
    }

    /**
     * @return the interface_url
     */
    public String getInterface_url() {
        // The string is returned unparsed; this class never checks it for a scheme, a host or any
        // other structure.
        return interface_url;
    }

    /**
     * @param interface_url the interface_url to set
     */
    public void setInterface_url(String interface_url) {
        this.interface_url = interface_url;
    }

    /**
     * @return the subscribe_config_status
     */
    public int getSubscribe_config_status() {
        // Returned as stored. Nothing in this class ties subscribe_config_status to any other
        // status field.
        return subscribe_config_status;
    }

    /**
     * @param subscribe_config_status the subscribe_config_status to set
     */
    public void setSubscribe_config_status(int subscribe_config_status) {
        this.subscribe_config_status = subscribe_config_status;
    }

    /**
     * @return the app_featured_status
     */
    public int getApp_featured_status() {
        return app_featured_status;
    }

    /**
     * @param app_featured_status the app_featured_status to set
     */
    public void setApp_featured_status(int app_featured_status) {
        this.app_featured_status = app_featured_status;
    }

    /**
     * @return the start_page_status
     */
    public int getStart_page_status() {
        // Returns 0 both when the field was never set and when 0 was stored on purpose.
        return start_page_status;
    }

    /**
     * @param start_page_status the start_page_status to set
     */
    public void setStart_page_status(int start_page_status) {
        this.start_page_status = start_page_status;
    }

    /**
     * @return the incentive_ad_id
     */
    public String getIncentive_ad_id() {
        // The incentive ad id, channel id and channel name are three separate fields with no
        // cross-check between them. The same holds for the incentive_ret trio further down.
        return incentive_ad_id;
    }

    /**
     * @param incentive_ad_id the incentive_ad_id to set
     */
    public void setIncentive_ad_id(String incentive_ad_id) {
        this.incentive_ad_id = incentive_ad_id;
    }

    /**
     * @return the incentive_channel_id
     */
    public int getIncentive_channel_id() {
        // Channel ids are held as int while ad ids are strings, so a caller that mixes the two
        // needs an explicit conversion.
        return incentive_channel_id;
    }

    /**
     * @param incentive_channel_id the incentive_channel_id to set
     */
    public void setIncentive_channel_id(int incentive_channel_id) {
        this.incentive_channel_id = incentive_channel_id;
    }

    /**
     * @return the incentive_channel_name
     */
    public String getIncentive_channel_name() {
        return incentive_channel_name;
    }

    /**
     * @param incentive_channel_name the incentive_channel_name to set
     */
    public void setIncentive_channel_name(String incentive_channel_name) {
        this.incentive_channel_name = incentive_channel_name;
    }

    /**
     * This name's capitalization differs from the charglock_ status fields. Both sit in this one
     * class, and the list and the status share no state.
     */
    public List<AdItem> getChargLockAppFeaturedSuportAdChannelsList() {
        return chargLockAppFeaturedSuportAdChannelsList;
    }

    public void setChargLockAppFeaturedSuportAdChannelsList(
            List<AdItem> chargLockAppFeaturedSuportAdChannelsList) {
        this.chargLockAppFeaturedSuportAdChannelsList = chargLockAppFeaturedSuportAdChannelsList;
    }

    /**
     * @return the charglock_app_featured_status
     */
    public int getCharglock_app_featured_status() {
        return charglock_app_featured_status;
    }

    /**
     * @param charglock_app_featured_status the charglock_app_featured_status to
     *                                      set
     */
    public void setCharglock_app_featured_status(
            int charglock_app_featured_status) {
        this.charglock_app_featured_status = charglock_app_featured_status;
    }

    /**
     * Returns the stored int with no range check; the setter below accepts any value.
     */
    public int getApp_ad_icon_status() {
        return app_ad_icon_status;
    }

    public void setApp_ad_icon_status(int app_ad_icon_status) {
        this.app_ad_icon_status = app_ad_icon_status;
    }

    /**
     * @return the incentive_ret_ad_id
     */
    public String getIncentive_ret_ad_id() {
        return incentive_ret_ad_id;
    }

    /**
     * @param incentive_ret_ad_id the incentive_ret_ad_id to set
     */
    public void setIncentive_ret_ad_id(String incentive_ret_ad_id) {
        this.incentive_ret_ad_id = incentive_ret_ad_id;
    }

    /**
     * @return the incentive_ret_channel_id
     */
    public int getIncentive_ret_channel_id() {
        return incentive_ret_channel_id;
    }

    /**
     * @param incentive_ret_channel_id the incentive_ret_channel_id to set
     */
    public void setIncentive_ret_channel_id(int incentive_ret_channel_id) {
        this.incentive_ret_channel_id = incentive_ret_channel_id;
    }

    /**
     * @return the incentive_ret_channel_name
     */
    public String getIncentive_ret_channel_name() {
        return incentive_ret_channel_name;
    }

    /**
     * @param incentive_ret_channel_name the incentive_ret_channel_name to set
     */
    public void setIncentive_ret_channel_name(String incentive_ret_channel_name) {
        this.incentive_ret_channel_name = incentive_ret_channel_name;
    }

    /**
     * An int, not a list, despite sharing the stickerClickSuportAdChannels prefix with the list
     * field; it defaults to 0.
     */
    public int getStickerClickSuportAdChannelsFlowVal() {
        return stickerClickSuportAdChannelsFlowVal;
    }

    public void setStickerClickSuportAdChannelsFlowVal(
            int stickerClickSuportAdChannelsFlowVal) {
        this.stickerClickSuportAdChannelsFlowVal = stickerClickSuportAdChannelsFlowVal;
    }

    /**
     * Returns the shared list reference. The setter below replaces this list rather than appending
     * to it.
     */
    public List<AdItem> getShootMaterialIncentiveAccSuportAdChannelsList() {
        return shootMaterialIncentiveAccSuportAdChannelsList;
    }

    public void setShootMaterialIncentiveAccSuportAdChannelsList(
            List<AdItem> shootMaterialIncentiveAccSuportAdChannelsList) {
        this.shootMaterialIncentiveAccSuportAdChannelsList = shootMaterialIncentiveAccSuportAdChannelsList;
    }

    /**
     * Returns null until setHomePosterAccSuportAdChannelsList runs. An empty list set on purpose
     * comes back as empty, not null.
     */
    public List<AdItem> getHomePosterAccSuportAdChannelsList() {
        return homePosterAccSuportAdChannelsList;
    }

    public void setHomePosterAccSuportAdChannelsList(
            List<AdItem> homePosterAccSuportAdChannelsList) {
        this.homePosterAccSuportAdChannelsList = homePosterAccSuportAdChannelsList;
    }

    /**
     * Returns unchanged any int stored by the setter. This status is independent of every other
     * switch in the class.
     */
    public int getCooperate_galleryvault_status() {
        return cooperate_galleryvault_status;
    }

    /**
     * Like every other setter, this is a single assignment with no effect on other fields.
     */
    public void setCooperate_galleryvault_status(int cooperate_galleryvault_status) {
        this.cooperate_galleryvault_status = cooperate_galleryvault_status;
    }
}
