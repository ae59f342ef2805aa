/*
 * Serializable bean for one listed item: id, name, URL, sort value and version code, each with a
 * getter and setter.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import java.io.Serializable;

public class ItemList implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible edits;
     * without it Java derives one from the class shape, and almost any change breaks
     * deserialization.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String item_name;
    private String item_url;
    /**
     * Stored only; nothing here orders items by it.
     */
    private int sort;
    private int ver_code;


    public int getId() {
        return id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_url() {
        return item_url;
    }

    public int getSort() {
        return sort;
    }

    public int getVer_code() {
        return ver_code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

}
