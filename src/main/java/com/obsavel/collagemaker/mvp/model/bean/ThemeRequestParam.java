package com.obsavel.collagemaker.mvp.model.bean;

import com.obsavel.VsCommunity.entity.BaseRequestParam;

/**
 * Parameters of a store list request (/collageClient/getCollages.htm): the material type to list
 * and the start position of the page, which the previous answer's nextStartId gives.
 */
public class ThemeRequestParam extends BaseRequestParam {
    private int typeId;
    private int startId;
    private String lang;
    private int materialType;
    /**
     * 1: Android
     */
    private String osType;
    private String pkgName;
    private String versionCode;
    private String versionName;
    /**
     * 1 asks for the versions the client can use rather than the material versions.
     */
    private int isClientVer;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIsClientVer(int isClientVer) {
        this.isClientVer = isClientVer;
    }
}
