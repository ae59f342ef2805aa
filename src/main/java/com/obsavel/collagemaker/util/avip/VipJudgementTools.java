package com.obsavel.collagemaker.util.avip;

import android.content.Context;

/**
 * Answers VIP questions from what a purchase stored through VipSharePreference. Nothing else makes
 * a user VIP.
 */
public class VipJudgementTools {

    /**
     * True only when a Google Play subscription is stored as active. A null context reads as not
     * VIP.
     */
    public static boolean isSuperVip(Context context) {
        if (context == null) {
            return false;
        }
        return VipSharePreference.getGooglePlaySub(context);
    }

    /**
     * Ads load for a user who is not VIP.
     */
    public static boolean isLoadAd(Context context) {
        return !isSuperVip(context);
    }
}
