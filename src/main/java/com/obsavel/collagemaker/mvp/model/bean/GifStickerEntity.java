/*
 * Public mutable state for an animated sticker: decoded frames, parse and stop flags, frame count
 * and total duration, which start as null, false or 0.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import com.obsavel.collagemaker.widget.gifdecoder.GifFrame;

import java.util.ArrayList;

public class GifStickerEntity {
    /**
     * 贴纸画面承载信息集合
     */
    public ArrayList<GifFrame> gifSticker = null;
    /**
     * 是否解析完成
     */
    public boolean parseStatus;
    /**
     * 是否停止
     */
    public boolean stopStatus;
    /**
     * 帧数
     */
    public int frameCount;
    /**
     * 总时间
     */
    public int duration;
}
