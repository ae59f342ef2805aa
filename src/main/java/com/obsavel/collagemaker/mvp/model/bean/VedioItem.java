/*
 * Carries one video's metadata as public mutable fields with no methods; most String fields start
 * empty rather than null, while time and id start null.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 视频bean类
 */
public class VedioItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    public long lasttime = 0L;
    public Long id = null; //ID;
    public String path = ""; //视频文件地址;
    public String title = ""; //视频文件名称;
    public long size = 0L; //视频文件大小;
    public String time; //视频文件时长;
    public String mimeType = ""; //视频文件格式;
    public Bitmap thumbnail = null; //视频文件缩略图;
    public boolean isMp4 = false; //是否是MP4格式
    public String codeRate = "";
    public String frameRate = "";
    public String scale = "";
    public String thumbnailPath = "";
    public String filePath = "";


}
