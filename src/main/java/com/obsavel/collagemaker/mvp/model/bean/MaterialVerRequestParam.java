/*
 * Carries the query fields for a material or version request on top of BaseRequestParam: OS type,
 * whether client version numbers are wanted, a start position, material type, app version name and
 * code, package name and language. Every field is a plain value with a getter and setter. Nothing
 * is validated here, so values such as the 1/2 codes described on the fields pass through exactly
 * as set.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import com.obsavel.VsCommunity.entity.BaseRequestParam;

/**
 * @title 素材请求参数信息.
 */
public class MaterialVerRequestParam extends BaseRequestParam {


  /**
   * 操作系统类型 1：安卓 2:苹果
   */
  private String osType;

  /**
   * 等于1时返回客户端可用版本号,不传此参数时为素材版本号
   */
  private int isClientVer;

  /**
   * 起始位置
   */
  private int startId;

  /**
   * 素材类型 ：1 贴纸；2 边框
   */
  private String materialType;

  /**
   * 软件版本
   */
  private String versionName;

  /**
   * 版本号
   */
  private String versionCode;

  /**
   * 包名
   */
  private String pkgName;

  /**
   * 当前语言环境
   */
  private String lang;

  public String getOsType() {
    return osType;
  }

  public void setOsType(String osType) {
    this.osType = osType;
  }

  /**
   * An unset value reads as 0, the int default, not as 1.
   */
  public int getIsClientVer() {
    return isClientVer;
  }

  public void setIsClientVer(int isClientVer) {
    this.isClientVer = isClientVer;
  }

  public int getStartId() {
    return startId;
  }

  public void setStartId(int startId) {
    this.startId = startId;
  }

  public String getMaterialType() {
    return materialType;
  }

  public void setMaterialType(String materialType) {
    this.materialType = materialType;
  }

  public String getVersionName() {
    return versionName;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  public String getVersionCode() {
    return versionCode;
  }

  public void setVersionCode(String versionCode) {
    this.versionCode = versionCode;
  }

  public String getPkgName() {
    return pkgName;
  }

  public void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  public String getLang() {
    return lang;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }
}
