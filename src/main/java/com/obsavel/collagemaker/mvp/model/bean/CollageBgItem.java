package com.obsavel.collagemaker.mvp.model.bean;

/**
 * One swatch of a background row. type says what it shows: 1 a colour resource (color), 2 a
 * drawable resource (bg_res), 3 and 4 an image in the Gradient and Figure asset folders (bg_path
 * is the file name), 5 an image file (bg_path is the path). is_pro marks a swatch of a pro
 * background material.
 */
public class CollageBgItem {
    private int type;
    private int color;
    private int bg_res;
    private String bg_path;
    private boolean is_pro;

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

    public int getBg_res() {
        return bg_res;
    }

    public String getBg_path() {
        return bg_path;
    }

    public void setBg_path(String bg_path) {
        this.bg_path = bg_path;
    }

    public void setIs_pro(boolean is_pro) {
        this.is_pro = is_pro;
    }
}
