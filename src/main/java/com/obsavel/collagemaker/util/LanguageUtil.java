/*
 * Keeps a language id and a boolean flag in the private "language_choice" SharedPreferences file.
 * It applies the id by setting the locale on the Context's Resources configuration.
 * applySavedLanguage reads the stored id and passes it to setLanguage, which updates the resources
 * and then writes the id back. Each method returns early, or returns a default, when the Context
 * is null.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtil {
    public final static int LANGUAGE_ALL = 0;
    public final static int LANGUAGE_EN = 1;
    public final static int LANGUAGE_CHINESE = 2;
    public final static int LANGUAGE_ARABIC = 3;

    public static void applySavedLanguage(Context c) {
        if (c == null) {
            return;
        }
        setLanguage(c, getLanguageId(c));
    }

    public static void setLanguage(Context c, int lid) {
        if (c == null) {
            return;
        }
        Resources resources = c.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Ids other than 1 to 3, including 0, fall back to Locale.getDefault(). The raw id is
        // still saved, so 7 is stored as 7 and later applied again as the default locale.
        switch (lid) {
            case LANGUAGE_ALL:
                config.locale = Locale.getDefault();
                break;
            case LANGUAGE_EN:
                config.locale = Locale.ENGLISH;
                break;
            case LANGUAGE_CHINESE:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case LANGUAGE_ARABIC:
                config.locale = new Locale("ar");
                break;
            default:
                config.locale = Locale.getDefault();
                break;
        }

        // The Configuration object from getConfiguration is changed in place above and then pushed
        // back to the Resources with the current display metrics.
        resources.updateConfiguration(config, dm);

        setLanguageId(c, lid);
    }

    public static void setLanguageFlag(Context c, boolean f) {
        if (c == null) {
            return;
        }
        SharedPreferences preList = c.getSharedPreferences("language_choice", Context.MODE_PRIVATE);
        // commit() writes synchronously and returns only after the write has finished, so the flag
        // is stored before this method returns.
        preList.edit().putBoolean("flag", f).commit();
    }

    public static int getLanguageId(Context c) {
        if (c == null) {
            return LANGUAGE_ALL;
        }
        SharedPreferences preList = c.getSharedPreferences("language_choice", Context.MODE_PRIVATE);
        // A missing key yields LANGUAGE_ALL (0), which setLanguage maps to the device default
        // locale.
        int lid = preList.getInt("id", LANGUAGE_ALL);
        return lid;
    }

    public static void setLanguageId(Context c, int id) {
        if (c == null) {
            return;
        }
        SharedPreferences preList = c.getSharedPreferences("language_choice", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the id is stored before setLanguage returns.
        preList.edit().putInt("id", id).commit();
    }

    public static boolean getLanguageFlag(Context c) {
        if (c == null) {
            return false;
        }
        SharedPreferences preList = c.getSharedPreferences("language_choice", Context.MODE_PRIVATE);
        boolean flag = preList.getBoolean("flag", false);
        return flag;
    }
}
