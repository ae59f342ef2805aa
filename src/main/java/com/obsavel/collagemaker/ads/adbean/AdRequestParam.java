/*
 * Parameter object for the ad configuration call, filled only through its setters; nothing shown
 * here reads the fields back. The two int switches start at 0, so the zone code and the fixed
 * channel order are off unless a caller sets them to 1.
 */
package com.obsavel.collagemaker.ads.adbean;

import com.obsavel.VsCommunity.entity.BaseRequestParam;

/**
 * Request parameters of the ad configuration call: the channels this build supports for each
 * placement (comma separated, e.g. "ADMOB,FACEBOOK"), the app version and package, added to the
 * fields of BaseRequestParam.
 */
public class AdRequestParam extends BaseRequestParam {
    /**
     * Each channel field holds one placement's names as a single comma-separated string, such as
     * "ADMOB,FACEBOOK,ADMOB_DEF", built from lists like those in AdConfig. The setters store the
     * string as given, without splitting or checking it.
     */
    private String mainBannerSuportAdChannels;
    private String homeScreenSuportAdChannels;
    private String exitappSuportedChannels;
    private String materiallistSupportedChannels;
    private String homePosterAccSuportAdChannels;
    private String shareSuportedChannels;
    /**
     * 1 时服务端返回地区码
     */
    private int isNeedZonecode;
    /**
     * 1 时服务端不打乱渠道顺序
     */
    private int isNotShuffle;
    /**
     * The version name and the numeric version code are separate fields, like the "name(code)"
     * pair that AdsHelper.getFileHeader prints.
     */
    private String appVerName;
    private int appVerCode;
    private String pkgName;
    private String module;

    /**
     * Every setter stores its value unchanged, so a null string is kept as null and is not
     * replaced by an empty one.
     */
    public void setMainBannerSuportAdChannels(String mainBannerSuportAdChannels) {
        this.mainBannerSuportAdChannels = mainBannerSuportAdChannels;
    }

    public void setHomeScreenSuportAdChannels(String homeScreenSuportAdChannels) {
        this.homeScreenSuportAdChannels = homeScreenSuportAdChannels;
    }

    public void setExitappSuportedChannels(String exitappSuportedChannels) {
        this.exitappSuportedChannels = exitappSuportedChannels;
    }

    public void setMateriallistSupportedChannels(String materiallistSupportedChannels) {
        this.materiallistSupportedChannels = materiallistSupportedChannels;
    }

    public void setHomePosterAccSuportAdChannels(String homePosterAccSuportAdChannels) {
        this.homePosterAccSuportAdChannels = homePosterAccSuportAdChannels;
    }

    public void setShareSuportedChannels(String shareSuportedChannels) {
        this.shareSuportedChannels = shareSuportedChannels;
    }

    public void setIsNeedZonecode(int isNeedZonecode) {
        this.isNeedZonecode = isNeedZonecode;
    }

    public void setIsNotShuffle(int isNotShuffle) {
        this.isNotShuffle = isNotShuffle;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
