/*
 * Carries a subscription configuration reply as independent getter and setter pairs, with no
 * validation or logic between them. Each String field stays null until its setter runs, while the
 * three int flags start from the defaults set on their declarations. A reader therefore cannot
 * tell an unset flag from one that was explicitly set to its default value.
 */
package com.obsavel.collagemaker.mvp.model.bean;

public class SubscribeCountryConfigResponse {
    /**
     * retCode and retMsg are stored unchecked; nothing here interprets the code, so any success
     * test belongs to the caller.
     */
    private int retCode;
    private String retMsg;
    private String cacheCode;
    /**
     * These tier values are kept as Strings, so any numeric use needs parsing by the caller; the
     * ordinary tier has a week entry that the new-user tier below lacks.
     */
    private String ordinaryWeek;//普通推广周会员
    private String ordinaryMonth;//普通推广月会员
    private String ordinaryYear;//普通推广年会员
    private String ordinaryForever;//普通推广永久会员
    private String newuserPromotionMonth;//新用户推广月会员
    private String newuserPromotionYear;//新用户推广年会员
    private String newuserPromotionForever;//新用户推广永久会员
    private String freeDay;
    private String guideType;
    /**
     * An instance built by the no-arg constructor starts with isShowtrial at 1 and the other two
     * flags at 0; the setters overwrite them with no range check.
     */
    private int isShowtrial = 1;
    private int isShowdiscount = 0;
    /**
     * The underscore name carries into both accessors, so anything that maps properties by getter
     * or setter name must use subscribe_config_status exactly.
     */
    private int subscribe_config_status = 0;

    public String getCacheCode() {
        return cacheCode;
    }

    public String getFreeDay() {
        return freeDay;
    }

    public String getGuideType() {
        return guideType;
    }

    public int getIsShowdiscount() {
        return isShowdiscount;
    }

    public int getIsShowtrial() {
        return isShowtrial;
    }

    public String getNewuserPromotionForever() {
        return newuserPromotionForever;
    }

    public String getNewuserPromotionMonth() {
        return newuserPromotionMonth;
    }

    public String getNewuserPromotionYear() {
        return newuserPromotionYear;
    }

    public String getOrdinaryForever() {
        return ordinaryForever;
    }

    public String getOrdinaryMonth() {
        return ordinaryMonth;
    }

    public String getOrdinaryWeek() {
        return ordinaryWeek;
    }

    public String getOrdinaryYear() {
        return ordinaryYear;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public int getSubscribe_config_status() {
        return subscribe_config_status;
    }

    public void setCacheCode(String cacheCode) {
        this.cacheCode = cacheCode;
    }

    public void setFreeDay(String freeDay) {
        this.freeDay = freeDay;
    }

    public void setGuideType(String guideType) {
        this.guideType = guideType;
    }

    public void setIsShowdiscount(int isShowdiscount) {
        this.isShowdiscount = isShowdiscount;
    }

    public void setIsShowtrial(int isShowtrial) {
        this.isShowtrial = isShowtrial;
    }

    public void setNewuserPromotionForever(String newuserPromotionForever) {
        this.newuserPromotionForever = newuserPromotionForever;
    }

    public void setNewuserPromotionMonth(String newuserPromotionMonth) {
        this.newuserPromotionMonth = newuserPromotionMonth;
    }

    public void setNewuserPromotionYear(String newuserPromotionYear) {
        this.newuserPromotionYear = newuserPromotionYear;
    }

    public void setOrdinaryForever(String ordinaryForever) {
        this.ordinaryForever = ordinaryForever;
    }

    public void setOrdinaryMonth(String ordinaryMonth) {
        this.ordinaryMonth = ordinaryMonth;
    }

    public void setOrdinaryWeek(String ordinaryWeek) {
        this.ordinaryWeek = ordinaryWeek;
    }

    public void setOrdinaryYear(String ordinaryYear) {
        this.ordinaryYear = ordinaryYear;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setSubscribe_config_status(int subscribe_config_status) {
        this.subscribe_config_status = subscribe_config_status;
    }
}
