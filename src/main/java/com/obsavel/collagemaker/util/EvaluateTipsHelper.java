/*
 * Keeps string-valued settings in the "VideoEditor" SharedPreferences file and decides, from a
 * counter, whether to show the evaluate tip. Every saver here goes through savePreference, which
 * writes with commit, and every reader goes through getPreference, which yields "" for a missing
 * key. Numbers and booleans are stored as their text and parsed back, with missing or unparsable
 * text falling to a fixed default. shouldShowEvaluateTips pairs the date string that UserInfoPrefs
 * keeps in the "user_info" file with the counter kept here under "export_evaluate_tips": it writes
 * the date first, then resets the counter.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class EvaluateTipsHelper {
    /**
     * Returns whether to show the tip and also counts the call, so every call advances the count
     * whether or not it shows anything. Within one date, calls 1 to 12 give counts 1 to 12 and
     * return true, false, true, false, false, true, false, false, false, true, false, false; after
     * that only multiples of 5 return true. A stored -1 stops the tip until the date string
     * changes. Any exception, such as unparsable counter text, returns true.
     */
    public static boolean shouldShowEvaluateTips(Context context) {
        boolean result = true;

        try {
            // This is seconds since the epoch, formatted by TimeUtil.formatDateSimple; whenever
            // the result differs from the stored string, the counter restarts.
            long nowTimeStamp = System.currentTimeMillis() / 1000;
            String nowDate = TimeUtil.formatDateSimple(nowTimeStamp);
            String latestRateDialogDate = UserInfoPrefs.getLatestRateDialogDate(context);
            // The very first call reads "" from getLatestRateDialogDate and so lands here too.
            // Writing the new date sends later calls with the same date to the counting branch,
            // and the counter is forced to 1 whatever it held, including -1.
            if (!nowDate.equals(latestRateDialogDate)) {
                UserInfoPrefs.setLatestRateDialogDate(context, nowDate);
                result = true;
                //重置保存的评价提示次数
                saveExportEvaluateTips(context, 1);
            } else {
                // The date matches but no counter is stored, for example because the key was
                // removed, so this call counts as the first.
                String exportGrade = getPreference(context, "export_evaluate_tips");
                if ("".equals(exportGrade)) {
                    result = true;
                    //保存今天已经导出过1次
                    saveExportEvaluateTips(context, 1);
                } else {
                    // This throws NumberFormatException on non-numeric text. The catch then
                    // returns true and leaves the stored text as it was, so every later call with
                    // the same date also returns true.
                    int exportTimes = Integer.parseInt(exportGrade);
                    if (exportTimes == -1) {//-1 表示不再提示
                        result = false;
                    } else {
                        //保存今天已经导出的个数加1
                        exportTimes++;
                        // The count is saved before the decision, so a call that returns false
                        // still advances it.
                        saveExportEvaluateTips(context, exportTimes);
                        // Order matters here: 5 gives false only because its branch comes before
                        // the multiple-of-5 rule. Count 10 passes the first two tests and returns
                        // true through that rule, while count 7 reaches the final else.
                        if (exportTimes == 3 || exportTimes == 6) {
                            result = true;
                        } else if (exportTimes == 5) {
                            result = false;
                        } else if (exportTimes % 5 == 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Errors lean toward showing the tip.
            result = true;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the counter with the value as text, so 1 starts a date and -1 silences the tip
     * until the date changes. It returns whatever savePreference reports.
     */
    public static boolean saveExportEvaluateTips(Context context, int exportTimes) {
        boolean result = false;
        result = savePreference(context, "export_evaluate_tips", exportTimes + "");
        return result;
    }

    public static boolean setAppRunningFlag(Context context, String val) {
        // Unlike the list savers, this does not map null to "". Editor.putString with null removes
        // the key instead of storing text.
        return savePreference(context, "set_app_runing_flag", val);
    }

    public static boolean savePreference(Context context, String name, String val) {
        // The result is false only when an exception escapes while opening or writing. commit
        // blocks the calling thread until the file is written.
        boolean result = true;
        try {
            // get SharedPreferences instance
            SharedPreferences preferences = context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE
                    | Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // save the plain text to the SharedPreferences
            editor.putString(name, val);
            editor.commit();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveCollageRawFlag(Context context, boolean hasRaw, int currentCollageNumber) {
        boolean result = false;
        // Each collage number gets its own key: number 2 with hasRaw true stores "true" under
        // "is_save_collage_raw_flag2". getCollageRawFlag must build the same key.
        result = savePreference(context, "is_save_collage_raw_flag" + currentCollageNumber, hasRaw + "");
        return result;
    }

    public static int getSortType(Context context) {
        int result = 0;
        try {
            // A missing key reads 0 through the empty check, text such as "abc" reads 0 through
            // the catch, and "3" reads 3.
            String fx_index_cache = getPreference(context, "sort_type");
            if (fx_index_cache == null || fx_index_cache.equals("")) {
                result = 0;
            } else {
                result = Integer.parseInt(fx_index_cache);
            }
        } catch (Exception e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    public static String getPreference(Context context, String name) {
        // Every reader in this class comes through here. A missing key returns "", and so does any
        // exception thrown while opening the file, so callers see "" rather than null in both
        // cases.
        String result = "";
        try {
            SharedPreferences preferences = context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE
                    | Context.MODE_PRIVATE);
            // get the value stored under name from the SharedPreferences
            result = preferences.getString(name, "");
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    public static boolean getCollageRawFlag(Context context, int currentCollageNumber) {
        boolean result = false;
        try {
            String raw_flag = getPreference(context, "is_save_collage_raw_flag" + currentCollageNumber);
            // Boolean.parseBoolean ignores case, so "TRUE" reads true, while any other text,
            // including "1" or "yes", reads false.
            if (raw_flag.equals("")) {
                result = false;
            } else {
                result = Boolean.parseBoolean(raw_flag);
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return
     * @Description: 解锁器广告标志
     */
    public static boolean isUnlockerAdFlag(Context context) {
        boolean result = false;
        try {
            String unlockerAdFlagStr = getPreference(context, "unlocker_ad_flag");
            // A missing key, or any text other than "true" in any letter case, gives false.
            if (unlockerAdFlagStr == null || "".equals(unlockerAdFlagStr)) {
                result = false;
            } else {
                result = Boolean.parseBoolean(unlockerAdFlagStr);
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only when "interstitial_ad_disabled" holds "true"; a missing key reads as false, so
     * interstitials stay allowed until turned off.
     */
    public static boolean isInterstitialAdDisabled(Context context) {
        boolean result = false;
        try {
            String disabledStr = getPreference(context, "interstitial_ad_disabled");
            if (disabledStr == null || "".equals(disabledStr)) {
                result = false;
            } else {
                result = Boolean.parseBoolean(disabledStr);
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveOutputPathType(Context context, int outputPathType) {
        boolean result = false;
        // The value is stored as decimal text; getOutputPathType parses it back, using the
        // caller's default as the fallback.
        result = savePreference(context, "output_path_type", outputPathType + "");
        return result;
    }

    public static boolean saveCollagePipRecommendMaterialList(Context context, String recommendMaterialId) {
        boolean result = false;
        // null is saved as "", the same value the getter returns for a key never written, so a
        // reader cannot tell a cleared list from one never saved.
        result = savePreference(context, "collage_pip_recommend_material_list_str",
                recommendMaterialId == null ? "" : recommendMaterialId);
        return result;
    }

    public static int getOutputPathType(Context context, int defaultPathMode) {
        int result = defaultPathMode;
        try {
            String path_mode_cache = getPreference(context, "output_path_type");
            // A missing key and text that Integer.valueOf cannot parse both give defaultPathMode.
            // Stored "2" returns 2, while "" or "x" return the default.
            if (path_mode_cache == null || path_mode_cache.equals("")) {
                result = defaultPathMode;
            } else {
                result = Integer.valueOf(path_mode_cache).intValue();
            }
        } catch (Exception e) {
            result = defaultPathMode;
            e.printStackTrace();
        }
        return result;
    }

    public static String getCollagePipRecommendMaterialList(Context context) {
        String result = null;
        try {
            // Returns "" rather than null when nothing is stored, because getPreference supplies
            // that default.
            result = getPreference(context, "collage_pip_recommend_material_list_str");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveCollageTemplateRecommendMaterialList(Context context, String recommendMaterialId) {
        boolean result = false;
        result = savePreference(context, "collage_template_recommend_material_list_str",
                recommendMaterialId == null ? "" : recommendMaterialId);
        return result;
    }

    public static String getCollageTemplateRecommendMaterialList(Context context) {
        String result = null;
        try {
            result = getPreference(context, "collage_template_recommend_material_list_str");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveSortType(Context context, int sortType) {
        boolean result = false;
        // Negative values round-trip as text: -1 is stored as "-1", and getSortType parses it back
        // to -1.
        result = savePreference(context, "sort_type", sortType + "");
        return result;
    }

    public static boolean saveCollagePipSpiralRecommendList(Context context, String spiralRecommendList) {
        boolean result = false;
        result = savePreference(context, "collage_pip_spiral_recommend_list_str",
                spiralRecommendList == null ? "" : spiralRecommendList);
        return result;
    }


    public static String getCollagePipSpiralRecommendList(Context context) {
        String result = null;
        try {
            result = getPreference(context, "collage_pip_spiral_recommend_list_str");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveStickerRecommendMaterialList(Context context, String recommendMaterialId) {
        boolean result = false;
        result = savePreference(context, "sticker_recommend_material_list_str",
                recommendMaterialId == null ? "" : recommendMaterialId);
        return result;
    }

    public static String getStickerRecommendMaterialList(Context context) {
        String result = null;
        try {
            result = getPreference(context, "sticker_recommend_material_list_str");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveStickerRecommendResourceUrl(Context context, String recommendResourceUrl) {
        boolean result = false;
        result = savePreference(context, "sticker_recommend_resource_url",
                recommendResourceUrl == null ? "" : recommendResourceUrl);
        return result;
    }

    public static String getStickerRecommendResourceUrl(Context context) {
        String result = null;
        try {
            result = getPreference(context, "sticker_recommend_resource_url");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveMosaicMaterialIconResourceUrl(Context context, String recommendResourceUrl) {
        boolean result = false;
        result = savePreference(context, "mosaic_material_icon_resource_url",
                recommendResourceUrl == null ? "" : recommendResourceUrl);
        return result;
    }

    public static String getMosaicMaterialIconResourceUrl(Context context) {
        String result = null;
        try {
            result = getPreference(context, "mosaic_material_icon_resource_url");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveReplaceSkyMaterialIconResourceUrl(Context context, String recommendResourceUrl) {
        boolean result = false;
        result = savePreference(context, "replace_sky_material_icon_resource_url",
                recommendResourceUrl == null ? "" : recommendResourceUrl);
        return result;
    }

    public static String getReplaceSkyMaterialIconResourceUrl(Context context) {
        String result = null;
        try {
            result = getPreference(context, "replace_sky_material_icon_resource_url");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveBackgroundMaterialIconResourceUrl(Context context, String recommendResourceUrl) {
        boolean result = false;
        result = savePreference(context, "background_material_icon_resource_url",
                recommendResourceUrl == null ? "" : recommendResourceUrl);
        return result;
    }

    public static String getBackgroundMaterialIconResourceUrl(Context context) {
        String result = null;
        try {
            result = getPreference(context, "background_material_icon_resource_url");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveFilerList(Context context, String filerList) {
        boolean result = false;
        // The key is spelled "filer_list" both here and in getFilerList. Renaming one without the
        // other makes the reader return "" instead of the saved list.
        result = savePreference(context, "filer_list", filerList == null ? "" : filerList);
        return result;
    }

    public static String getFilerList(Context context) {
        String result = null;
        try {
            result = getPreference(context, "filer_list");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveMosaicMaterialList(Context context, String mosaicMaterialList) {
        boolean result = false;
        result = savePreference(context, "mosaic_material_list", mosaicMaterialList == null ? "" : mosaicMaterialList);
        return result;
    }

    public static String getMosaicMaterialList(Context context) {
        String result = null;
        try {
            result = getPreference(context, "mosaic_material_list");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveReplaceSkyList(Context context, String replaceSkyList) {
        boolean result = false;
        result = savePreference(context, "replace_sky_list", replaceSkyList == null ? "" : replaceSkyList);
        return result;
    }

    public static String getReplaceSkyList(Context context) {
        String result = null;
        try {
            result = getPreference(context, "replace_sky_list");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveBackgroundList(Context context, String backgroundList) {
        boolean result = false;
        result = savePreference(context, "background_list", backgroundList == null ? "" : backgroundList);
        return result;
    }

    public static String getBackgroundList(Context context) {
        String result = null;
        try {
            // Returns "" until saveBackgroundList has stored a value.
            result = getPreference(context, "background_list");
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }
}
