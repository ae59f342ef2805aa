package com.obsavel.collagemaker.util.avip;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores whether the Google Play subscription is active. Only setGooglePlaySub writes the value;
 * BillingManager's listeners and the purchase pages call it with the result of a purchase, a
 * restore or a subscription query. It lives in the "vip_info" file (mode 0 is MODE_PRIVATE).
 */
public class VipSharePreference {
    private static final String PREFS_NAME = "vip_info";
    private static final String KEY_GOOGLE_PLAY_SUB = "google_play_sub";

    /**
     * Stores the result as-is, so false clears a previously stored true.
     */
    public static void setGooglePlaySub(Context context, boolean isSub) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_GOOGLE_PLAY_SUB, isSub);
        editor.commit();
    }

    /**
     * Defaults to false until setGooglePlaySub stores a value.
     */
    public static boolean getGooglePlaySub(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, 0);
        return settings.getBoolean(KEY_GOOGLE_PLAY_SUB, false);
    }
}
