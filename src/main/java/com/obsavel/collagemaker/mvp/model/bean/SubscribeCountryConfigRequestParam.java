package com.obsavel.collagemaker.mvp.model.bean;

import com.obsavel.VsCommunity.entity.BaseRequestParam;

/**
 * Request parameters of the subscribe-by-country configuration call: app version, package and the
 * device's uuid, added to the fields of BaseRequestParam.
 */
public class SubscribeCountryConfigRequestParam extends BaseRequestParam {
    private String versionName;
    private String versionCode;
    private String pkgName;
    private String uuId;
    /**
     * 1 时返回客户端配置
     */
    private int isClientConfig;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public void setIsClientConfig(int isClientConfig) {
        this.isClientConfig = isClientConfig;
    }
}
