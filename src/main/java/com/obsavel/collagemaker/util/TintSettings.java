/*
 * Holds tint settings for two tones, shadow (type 1) and highlight (any other type), each with a
 * color position and a progress. They are kept in one process-wide instance with a staging map and
 * a committed map, chosen by a boolean. A missing position or progress reads as 0, and
 * hasModifiedProgress treats a progress of 0 as unchanged. getTintColorComponents turns the stored
 * position into normalized RGB through the tint_shadow_color_color resource table, and backup and
 * restore copy whole maps between the two sides.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;

import com.obsavel.collagemaker.app.Constants;

import java.util.HashMap;

public class TintSettings {
    private static volatile TintSettings instance;
    private HashMap<String, Integer> committedValues = new HashMap<>(7);
    private int defaultProgress = 0;
    /**
     * A plain field outside both maps, so clearValues, clearStagingValues, backup and restore
     * never change it.
     */
    private int selectedIndex = 0;
    private HashMap<String, Integer> stagingValues = new HashMap<>(7);

    private TintSettings() {
    }

    /**
     * The lock guards only creation; the maps are used without synchronization.
     */
    public static TintSettings getInstance() {
        if (instance == null) {
            synchronized (TintSettings.class) {
                if (instance == null) {
                    instance = new TintSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Type 1 reads the shadow position and any other type reads the highlight position; 0 is
     * returned when the key is missing.
     */
    public int getTintColorPosition(boolean staging, int type) {
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        if (type == 1) {
            if (values.containsKey("tintShadowColorPosition")) {
                return values.get("tintShadowColorPosition");
            }
        } else if (values.containsKey("tintHighLightColorPosition")) {
            return values.get("tintHighLightColorPosition");
        }
        return 0;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Copies only the four tint keys into the committed map; a null map is ignored, and committed
     * entries missing from map are kept.
     */
    public void loadValues(HashMap<String, Integer> map) {
        if (map != null) {
            if (map.containsKey("tintHighLightColorPosition")) {
                committedValues.put("tintHighLightColorPosition", map.get("tintHighLightColorPosition"));
            }
            if (map.containsKey("tintShadowColorPosition")) {
                committedValues.put("tintShadowColorPosition", map.get("tintShadowColorPosition"));
            }
            if (map.containsKey("tintHighLightProgress")) {
                committedValues.put("tintHighLightProgress", map.get("tintHighLightProgress"));
            }
            if (map.containsKey("tintShadowProgress")) {
                committedValues.put("tintShadowProgress", map.get("tintShadowProgress"));
            }
        }
    }

    public void setTintColorPosition(boolean staging, int type, int position) {
        if (type == 1) {
            if (staging) {
                stagingValues.put("tintShadowColorPosition", position);
            } else {
                committedValues.put("tintShadowColorPosition", position);
            }
        } else if (staging) {
            stagingValues.put("tintHighLightColorPosition", position);
        } else {
            committedValues.put("tintHighLightColorPosition", position);
        }
    }

    /**
     * Reads only the staging map and returns true only when the type's key is present and equals
     * progress, so an unset value gives false even when progress is 0.
     */
    public boolean isTintProgressAt(int type, int progress) {
        if (type != 1) {
            return stagingValues.containsKey("tintHighLightProgress") && progress == stagingValues.get("tintHighLightProgress");
        }
        if (stagingValues.containsKey("tintShadowProgress")) {
            if (progress != stagingValues.get("tintShadowProgress")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True when either present progress is non-zero; absent keys count as unchanged. Highlight
     * sets the initial result, and shadow can only turn it to true.
     */
    public boolean hasModifiedProgress(boolean staging) {
        HashMap<String, Integer> values;
        if (staging) {
            values = stagingValues;
        } else
            values = committedValues;
        boolean modified = false;

        if (values.containsKey("tintHighLightProgress")) {
            if (values.get("tintHighLightProgress") == defaultProgress) {
                modified = false;
            } else {
                modified = true;
            }
        }
        if (values.containsKey("tintShadowProgress")) {
            if (values.get("tintShadowProgress") != defaultProgress) {
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Starts from the table's first color and replaces it only for a stored position from 0 to the
     * table length minus one, so a missing or out-of-range position falls back to entry 0. Shadow
     * and highlight both index this same table.
     */
    public float[] getTintColorComponents(Context context, int type, boolean staging) {
        float[] rgba = {0.0f, 0.0f, 0.0f, 1.0f};
        int colorRes = Constants.tint_shadow_color_color[0];
        if (type == 1) {
            if (staging) {
                if (stagingValues.containsKey("tintShadowColorPosition")) {
                    int position = stagingValues.get("tintShadowColorPosition").intValue();
                    if (position >= 0 && position < Constants.tint_shadow_color_color.length) {
                        colorRes = Constants.tint_shadow_color_color[position];
                    }
                }
            } else if (this.committedValues.containsKey("tintShadowColorPosition")) {
                int position = this.committedValues.get("tintShadowColorPosition").intValue();
                if (position >= 0 && position < Constants.tint_shadow_color_color.length) {
                    colorRes = Constants.tint_shadow_color_color[position];
                }
            }
        } else if (staging) {
            if (stagingValues.containsKey("tintHighLightColorPosition")) {
                int position = stagingValues.get("tintHighLightColorPosition").intValue();
                if (position >= 0 && position < Constants.tint_shadow_color_color.length) {
                    colorRes = Constants.tint_shadow_color_color[position];
                }
            }
        } else if (committedValues.containsKey("tintHighLightColorPosition")) {
            int position = committedValues.get("tintHighLightColorPosition").intValue();
            if (position >= 0 && position < Constants.tint_shadow_color_color.length) {
                colorRes = Constants.tint_shadow_color_color[position];
            }
        }

        // Alpha stays 1; the red, green and blue bytes are masked out and divided by 255, so
        // 0x336699 gives 0.2, 0.4 and 0.6.
        int color = context.getResources().getColor(colorRes);
        rgba[0] = ((float) ((color & 16711680) >> 16)) / 255.0f;
        rgba[1] = ((float) ((color & 65280) >> 8)) / 255.0f;
        rgba[2] = ((float) (color & 255)) / 255.0f;
        return rgba;
    }

    /**
     * Type 1 reads the shadow progress and any other type the highlight progress; a missing key
     * gives 0.
     */
    public int getTintProgress(boolean staging, int type) {
        int progress;
        int fallback = defaultProgress;
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        if (type == 1) {
            if (values.containsKey("tintShadowProgress")) {
                progress = values.get("tintShadowProgress");
            } else {
                progress = fallback;
            }
        } else if (values.containsKey("tintHighLightProgress")) {
            progress = values.get("tintHighLightProgress");
        } else {
            progress = fallback;
        }
        return progress;
    }

    public void clearStagingValues() {
        stagingValues.clear();
    }

    public void setTintProgress(boolean staging, int type, int progress) {
        if (type == 1) {
            if (staging) {
                stagingValues.put("tintShadowProgress", progress);
            } else {
                committedValues.put("tintShadowProgress", progress);
            }
        } else if (staging) {
            stagingValues.put("tintHighLightProgress", progress);
        } else {
            committedValues.put("tintHighLightProgress", progress);
        }
    }

    public void clearValues() {
        committedValues.clear();
    }

    /**
     * Clearing first drops staging-only keys, so staging ends as an exact copy of committed.
     */
    public void backup() {
        stagingValues.clear();
        stagingValues.putAll(committedValues);
    }

    /**
     * Makes committed an exact copy of staging, undoing committed edits made after the matching
     * backup.
     */
    public void restore() {
        committedValues.clear();
        committedValues.putAll(stagingValues);
    }

    /**
     * Returns the live committed map, not a copy.
     */
    public HashMap<String, Integer> getValues() {
        return committedValues;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
