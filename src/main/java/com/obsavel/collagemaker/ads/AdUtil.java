/*
 * Static helpers for ad display: one reports whether a home interstitial is ready to show, the
 * other builds a label naming an ad's channel and placement.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;

/**
 * 广告辅助工具类，用于向外提供判断是否可以加载广告，以及获取广告位标识
 */

public class AdUtil {
    private static final boolean isShowAdName = false;

    /**
     * 首页插页有加载广告可展示
     */
    public static boolean homeScreenAdHasLoad(Context context) {
        // Super VIP users always get false, before any loader is checked.
        if (VipJudgementTools.isSuperVip(context)) {

            return false;
        }
        // Checks four loaders in order and returns true at the first loaded one, unless
        // isInterstitialAdShow is set, in which case the result is false whatever is loaded.
        if (AdmobInterstitialAdForHome.getInstance().isLoaded()) {
            if (!VideoEditorApplication.isInterstitialAdShow) {
                return true;
            }
        }
        if (AdmobInterstitialAdForHomeDef.getInstance().isLoaded()) {
            if (!VideoEditorApplication.isInterstitialAdShow) {
                return true;
            }
        }
        if (FaceBookInterstitialAdForHome.getInstance().isLoaded()) {
            if (!VideoEditorApplication.isInterstitialAdShow) {
                return true;
            }
        }
        if (FaceBookInterstitialAdForHomeDef.getInstance().isLoaded()) {
            if (!VideoEditorApplication.isInterstitialAdShow) {
                return true;
            }
        }

        // 没有可展示的广告
        return false;
    }


    public static String showAdNametitle(Context context, String name, String AdChannel, String placement) {
        // When this pref is on, name is replaced with the channel and a placement suffix. For
        // admob the text after the last "/" is kept, so "a/b/123" gives "admob==123"; for facebook
        // the text after the last "_" is kept; other channels keep the full placement.
        if (UserInfoPrefs.isAdShowName(context)) {
            switch (AdChannel) {
                case "admob":
                    placement = placement.substring(placement.lastIndexOf("/") + 1, placement.length());
                    break;
                case "facebook":
                    placement = placement.substring(placement.lastIndexOf("_") + 1, placement.length());
                    break;
            }
            name = AdChannel + "==" + placement;
        }

        // A null or empty name becomes "", so callers never receive null.
        if (name == null || name.equals("")) {
            return "";
        }
        return name;
    }

}
