package com.obsavel.collagemaker.mvp.model.bean;

/**
 * One background swatch of a detail list. type says which field holds it: 1 a colour resource
 * (color), 2 a drawable resource (bg_res), 3 and 4 an asset file name under Gradient and Figure
 * (bg_path), 5 a file path of a downloaded material (bg_path).
 */
public class CollageBgItem {

    private int type;
    private int color;
    private int bg_res;
    private String bg_path;
    private int is_pro;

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

    /**
     * 1 when the swatch belongs to a pro material.
     */
    public void setIs_pro(int is_pro) {
        this.is_pro = is_pro;
    }
}
