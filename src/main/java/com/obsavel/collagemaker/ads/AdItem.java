package com.obsavel.collagemaker.ads;

/**
 * One ad channel of a placement, as the ad configuration lists it: the channel name (for example
 * "ADMOB" or "FACEBOOK") and the ad id to load it with. An empty ad id means the loader's own
 * default id.
 */
public class AdItem {
    private String name;
    private String ad_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }
}
