/*
 * Plain holder for one SD card's number, total size, free size and path, with constants for card
 * 1, card 2 and automatic choice; toString joins all four fields.
 */
package com.obsavel.collagemaker.mvp.model.bean;

/**
 * SD卡信息
 */
public class SDCardInfoBean {
    /**
     * SD卡1
     */
    public static final int SD_CARD_1 = 1;
    /**
     * SD卡2
     */
    public static final int SD_CARD_2 = 2;
    /**
     * 自动判断数据放那个 SD卡(安装默认路径优先)
     */
    public static final int SD_CARD_AUTO = 3;


    /**
     * SD卡序号
     */
    public int sdCardNum;
    /**
     * SD卡总容量
     */
    public long totalSize;
    /**
     * 可用SD卡空间
     */
    public long freeSize;
    /**
     * SD卡路径
     */
    public String sdCardPath;

    @Override
    public String toString() {
        // The path label has no colon, so the path text follows "sdCardPath" directly.
        return "SDCardInfoBean "
                + "sdCardNum:" + sdCardNum
                + " totalSize:" + totalSize
                + " freeSize:" + freeSize
                + " sdCardPath" + sdCardPath;
    }
}
