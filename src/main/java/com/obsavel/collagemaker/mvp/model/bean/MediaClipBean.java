package com.obsavel.collagemaker.mvp.model.bean;

/**
 * Plain holder. mediaType and orientationType take the codes noted beside them, and nothing checks
 * their range.
 */
public class MediaClipBean {

  public int mediaType;//0=图片 1=视频
  public int rotation;
  public int orientationType;// 1 横向 0 竖向 2 正方形
  public int width;
  public int height;

}
