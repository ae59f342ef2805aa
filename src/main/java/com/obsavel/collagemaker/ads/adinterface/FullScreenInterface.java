/*
 * Callbacks a home-screen ad source uses to show an ad, show a default view, or pass over a built
 * ad view.
 */
package com.obsavel.collagemaker.ads.adinterface;

import android.view.View;

/**
 * 首页广告接口类
 * */
public interface FullScreenInterface {

    /**
     * 展示广告
     * */
    void onShowAdView();

    /**
     * 展示默认视图
     * */
    void onShowDefView();

    void onScrollAdView(View view);
}
