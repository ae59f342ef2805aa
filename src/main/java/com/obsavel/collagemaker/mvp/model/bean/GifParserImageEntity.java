/*
 * Public-field record for one GIF frame: its path, index, frame total and delay.
 */
package com.obsavel.collagemaker.mvp.model.bean;

/**
 * @ Description：gif解析图片
 */
public class GifParserImageEntity {
    public String path = null;
    public int index;
    public int totalNum;//总共多少张
    public int duration;//延时
}
