/*
 * Request bean that adds the app's version name, language and package name to the fields inherited
 * from BaseRequestParam, each with a plain getter and setter.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import com.obsavel.VsCommunity.entity.BaseRequestParam;

public class GdprRequestParam extends BaseRequestParam {
    /**
     * 这个APP的版本名称和语言
     */
    private String appVerName;
    /**
     * lang and pkgName have no defaults and stay null until set.
     */
    private String lang;
    private String pkgName;

    public String getAppVerName() {
        return appVerName;
    }

    public String getLang() {
        return lang;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
