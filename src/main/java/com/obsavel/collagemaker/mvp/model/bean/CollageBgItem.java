package com.obsavel.collagemaker.mvp.model.bean;

/**
 * One entry of a background list: type 1 is a colour (color: a colour resource), the other types
 * a picture (bg_path: an asset, a file or a URL; bg_res: its thumbnail resource).
 */
public class CollageBgItem {
    private int type;
    private int color;
    private String bg_path;
    private int bg_res;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getBg_path() {
        return bg_path;
    }

    public void setBg_path(String bg_path) {
        this.bg_path = bg_path;
    }

    public int getBg_res() {
        return bg_res;
    }
}
