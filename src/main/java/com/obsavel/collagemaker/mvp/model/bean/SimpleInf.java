/*
 * Lightweight list item describing a material or built-in resource: ids, a drawable resource, a
 * path or name, text, an edit path, names, an icon, an element list, pro and lock flags, a version
 * code and download state. Many fields are public, and several of those also have accessors that
 * read and write the same field. The two download addresses and the full Material reference are
 * private and reachable only through their getters and setters.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import java.util.ArrayList;

public class SimpleInf {

    public int id;
    public int isDown;

    // 全局路径, 也可以是名字
    public String path;
    public int drawable;
    public int music_id;
    public String text;
    public String editpath;
    public String material_name;
    public String material_icon;
    public ArrayList<ItemList> itemlist;
    public int is_pro;
    public int isLock;
    public int verCode;
    /**
     * Boxed Boolean starting at false. setIsDownloadMaterial can still store null, and unboxing
     * that null in a condition throws NullPointerException.
     */
    public Boolean isDownloadMaterial = false;
    private String down_zip_url;
    private String down_zip_music_url;
    private Material material;


    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public SimpleInf() {
        super();
    }

    /**
     * Sets only drawable; every other field keeps its default: 0, null, or false for
     * isDownloadMaterial.
     */
    public SimpleInf(int drawable) {
        super();
        this.drawable = drawable;
    }

    public int getIsDown() {
        return isDown;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_pro() {
        return is_pro;
    }

    public void setIs_pro(int is_pro) {
        this.is_pro = is_pro;
    }

    public ArrayList<ItemList> getItemlist() {
        return itemlist;
    }

    public void setItemlist(ArrayList<ItemList> itemlist) {
        this.itemlist = itemlist;
    }

    public String getDown_zip_music_url() {
        return down_zip_music_url;
    }

    public void setDown_zip_music_url(String down_zip_music_url) {
        this.down_zip_music_url = down_zip_music_url;
    }

    public int getMusic_id() {
        return music_id;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public String getDown_zip_url() {
        return down_zip_url;
    }

    public void setDown_zip_url(String down_zip_url) {
        this.down_zip_url = down_zip_url;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getIsDownloadMaterial() {
        return isDownloadMaterial;
    }

    public void setIsDownloadMaterial(Boolean isDownloadMaterial) {
        this.isDownloadMaterial = isDownloadMaterial;
    }

}
