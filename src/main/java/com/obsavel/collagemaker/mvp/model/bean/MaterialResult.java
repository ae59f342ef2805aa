/*
 * Wraps one material-list response: a list of Material entries, a resource address, a return code
 * and a total page count, each with plain accessors. It is Serializable, so the Material elements
 * in the list must stay Serializable too.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialResult implements Serializable {

  /**
   * Fixed serialization version, so stored instances stay readable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * 存放素材数据的列表.
   */
  private ArrayList<Material> materiallist;

  /**
   * 存放素材的资源的HTTP地址.
   */
  private String resource_url;

  /**
   * 状态值.
   */
  private int ret;

  private int totalPageNum;


  public ArrayList<Material> getMateriallist() {
    return materiallist;
  }

  public void setMateriallist(ArrayList<Material> materiallist) {
    this.materiallist = materiallist;
  }

  public String getResource_url() {
    return resource_url;
  }

  public void setResource_url(String resource_url) {
    this.resource_url = resource_url;
  }

  public int getRet() {
    return ret;
  }

  public void setRet(int ret) {
    this.ret = ret;
  }

  public int getTotalPageNum() {
    return totalPageNum;
  }

  public void setTotalPageNum(int totalPageNum) {
    this.totalPageNum = totalPageNum;
  }

  @Override
  public String toString() {
    return null;
  }

}
