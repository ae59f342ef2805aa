package com.obsavel.collagemaker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The uuid that names this install to the server. It is made once, on the first call, and kept in
 * the "user_info" settings, so later calls return the same value until the app data is cleared.
 */
public class UuidUtils {

    public static String getUuid(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "user_info", 0);
        String uuid = settings.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            settings.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
