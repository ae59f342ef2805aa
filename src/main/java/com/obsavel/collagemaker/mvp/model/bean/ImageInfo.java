/*
 * Album entry for the gallery: identity, paths, display name and counts, plus a tag list of
 * ImageDetailInfo records.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import java.util.List;

/**
 * 说明：ImageInfo  相册展示类型     类型     是否操作
 */
public class ImageInfo {
    /**
     * The four TYPE_ codes are distinct ints from -1 to 2, so an int field left at its default of
     * 0 reads as TYPE_IMAGE.
     */
    public static final int TYPE_IMAGE = 0;
    /**
     * 所有类型
     */
    public static final int TYPE_ALL = 1;
    /**
     * 视频类型
     */
    public static final int TYPE_VIDEO = 2;
    /**
     * 空类型
     */
    public static final int TYPE_NULL = -1;
    public int id;
    public String path;
    public String abs_path;
    public String displayName;
    public int adType;    // 广告类型
    public int sortTypeCount;

    /**
     * 相册展示类型
     */
    public int type;
    /**
     * Null until assigned; no list is created here.
     */
    public List<ImageDetailInfo> tag;
    public boolean isOperaed;
    public int picturecount = 0;

    public ImageInfo() {
        super();
    }

}
