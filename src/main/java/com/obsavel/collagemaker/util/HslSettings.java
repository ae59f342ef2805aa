/*
 * Holds hue, saturation and brightness slider values for each color index, plus a selected color
 * position, in one process-wide instance with a staging map and a committed map chosen by a
 * boolean. Keys are a prefix followed by the color index: index 3's saturation, for example, is
 * stored as HSLSaturationProgress3. A type code picks the prefix: 1 saturation, 2 brightness, 0 or
 * any other value hue. A missing progress reads as 100, which both modification checks also treat
 * as unchanged, and backup and restore copy whole maps between the two sides.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;

import com.obsavel.collagemaker.app.Constants;

import java.util.HashMap;

public class HslSettings {
    private static volatile HslSettings instance;
    private HashMap<String, Integer> committedValues = new HashMap<>(7);
    private int defaultProgress = 100;
    private HashMap<String, Integer> stagingValues = new HashMap<>(7);

    private HslSettings() {
    }

    /**
     * The lock guards only creation; the maps are used without synchronization.
     */
    public static HslSettings getInstance() {
        if (instance == null) {
            synchronized (HslSettings.class) {
                if (instance == null) {
                    instance = new HslSettings();
                }
            }
        }
        return instance;
    }

    public int getColorPosition(boolean staging) {
        if (staging) {
            if (this.stagingValues.containsKey("HSLColorPosition")) {
                return stagingValues.get("HSLColorPosition");
            }
        } else {
            if (this.committedValues.containsKey("HSLColorPosition")) {
                return committedValues.get("HSLColorPosition");
            }
        }
        // Position 0 is returned when the chosen map has no entry.
        return 0;
    }

    /**
     * Type 0, which getProgresses uses for hue, falls into the default branch along with any other
     * unrecognized type.
     */
    public int getProgress(boolean staging, int colorIndex, int type) {
        int progress = defaultProgress;
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        switch (type) {
            case 1:
                if (values.containsKey("HSLSaturationProgress" + colorIndex)) {
                    progress = values.get("HSLSaturationProgress" + colorIndex);
                    break;
                }
                break;
            case 2:
                if (values.containsKey("HSLBrightnessProgress" + colorIndex)) {
                    progress = values.get("HSLBrightnessProgress" + colorIndex);
                    break;
                }
                break;
            default:
                if (values.containsKey("HSLHueProgress" + colorIndex)) {
                    progress = values.get("HSLHueProgress" + colorIndex);
                    break;
                }
                break;
        }
        return progress;
    }

    /**
     * Copies only the color position and the three progress keys for indices 0 to
     * edit_hsl_color.length minus one into the committed map. A null map does nothing, any other
     * keys are ignored, and committed entries missing from map are kept.
     */
    public void loadValues(HashMap<String, Integer> map) {
        if (map != null) {
            if (map.containsKey("HSLColorPosition")) {
                committedValues.put("HSLColorPosition", map.get("HSLColorPosition"));
            }
            for (int i = 0; i < Constants.edit_hsl_color.length; i++) {
                if (map.containsKey("HSLHueProgress" + i)) {
                    committedValues.put("HSLHueProgress" + i, map.get("HSLHueProgress" + i));
                }
                if (map.containsKey("HSLSaturationProgress" + i)) {
                    committedValues.put("HSLSaturationProgress" + i, map.get("HSLSaturationProgress" + i));
                }
                if (map.containsKey("HSLBrightnessProgress" + i)) {
                    committedValues.put("HSLBrightnessProgress" + i, map.get("HSLBrightnessProgress" + i));
                }
            }
        }
    }

    public void setColorPosition(boolean staging, int position) {
        if (staging) {
            stagingValues.put("HSLColorPosition", position);
        } else {
            committedValues.put("HSLColorPosition", position);
        }
    }

    public void setProgress(boolean staging, int colorIndex, int type, int progress) {
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        switch (type) {
            case 1:
                values.put("HSLSaturationProgress" + colorIndex, progress);
                break;
            case 2:
                values.put("HSLBrightnessProgress" + colorIndex, progress);
                break;
            default:
                values.put("HSLHueProgress" + colorIndex, progress);
                break;
        }
    }

    /**
     * Reads only the staging map and returns true only when the key exists and equals progress, so
     * an unset slider gives false even at 100; the arguments are ordered type first, then
     * colorIndex.
     */
    public boolean isProgressAt(int type, int colorIndex, int progress) {
        boolean matches = true;
        switch (type) {
            case 1:
                if (stagingValues.containsKey("HSLSaturationProgress" + colorIndex)) {
                    if (progress != stagingValues.get("HSLSaturationProgress" + colorIndex)) {
                        return false;
                    }
                    return matches;
                }
                break;
            case 2:
                if (stagingValues.containsKey("HSLBrightnessProgress" + colorIndex)) {
                    if (progress != stagingValues.get("HSLBrightnessProgress" + colorIndex)) {
                        return false;
                    }
                    return matches;
                }
                break;
            default:
                if (stagingValues.containsKey("HSLHueProgress" + colorIndex)) {
                    if (progress != stagingValues.get("HSLHueProgress" + colorIndex)) {
                        return false;
                    }
                    return matches;
                }
                break;
        }
        return false;
    }

    /**
     * Returns the RGB of the resource color at colorIndex as floats in 0..1, with alpha fixed at
     * 1. The maps are only checked for null, so the staging flag does not change the result, and
     * an index at or beyond the table length gives opaque black.
     */
    public float[] getColorComponents(Context context, boolean staging, int colorIndex) {
        float[] rgba = {0.0f, 0.0f, 0.0f, 1.0f};
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        if (values != null) {
            if (colorIndex < Constants.edit_hsl_real_color.length) {
                int colorRes = Constants.edit_hsl_real_color[colorIndex];
                int color = context.getResources().getColor(colorRes);
                // The masks pick out the red, green and blue bytes; for 0xFF8040 this yields 1.0,
                // 128/255 ≈ 0.502 and 64/255 ≈ 0.251.
                rgba[0] = ((float) ((color & 16711680) >> 16)) / 255.0f;
                rgba[1] = ((float) ((color & 65280) >> 8)) / 255.0f;
                rgba[2] = ((float) (color & 255)) / 255.0f;
            }
        }
        return rgba;
    }

    public void clearStagingValues() {
        stagingValues.clear();
    }

    /**
     * Scans every color index and all three types, returning true if any present value differs
     * from 100; absent keys count as unchanged.
     */
    public boolean hasModifiedProgress(boolean staging) {
        boolean modified = false;
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        for (int i = 0; i < Constants.edit_hsl_color.length; i++) {
            if (values.containsKey("HSLSaturationProgress" + i) && values.get("HSLSaturationProgress" + i).intValue() != defaultProgress) {
                modified = true;
            }
            if (values.containsKey("HSLBrightnessProgress" + i) && values.get("HSLBrightnessProgress" + i).intValue() != defaultProgress) {
                modified = true;
            }
            if (values.containsKey("HSLHueProgress" + i) && values.get("HSLHueProgress" + i).intValue() != defaultProgress) {
                modified = true;
            }
        }
        return modified;
    }

    public int[] getProgresses(boolean staging, int colorIndex) {
        // Ordered hue, saturation, brightness, matching type codes 0, 1 and 2.
        return new int[]{getProgress(staging, colorIndex, 0), getProgress(staging, colorIndex, 1), getProgress(staging, colorIndex, 2)};
    }

    public void clearValues() {
        committedValues.clear();
    }

    /**
     * Like hasModifiedProgress, but for one type across all color indices; once found becomes true
     * it stays true. A type outside 0..2 matches no case and gives false.
     */
    public boolean hasModifiedProgressOfType(boolean staging, int type) {
        boolean modified = false;
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        for (int i = 0; i < Constants.edit_hsl_color.length; i++) {
            boolean found = modified;
            switch (type) {
                case 0:
                    if (values.containsKey("HSLHueProgress" + i)) {
                        if (values.get("HSLHueProgress" + i) != defaultProgress) {
                            found = true;
                            break;
                        }
                    }
                    break;
                case 1:
                    if (values.containsKey("HSLSaturationProgress" + i)) {
                        if (values.get("HSLSaturationProgress" + i) != defaultProgress) {
                            found = true;
                            break;
                        }
                    }
                    break;
                case 2:
                    if (values.containsKey("HSLBrightnessProgress" + i)) {
                        if (values.get("HSLBrightnessProgress" + i) != defaultProgress) {
                            found = true;
                            break;
                        }
                    }
                    break;
            }
            modified = found;
        }
        return modified;
    }

    /**
     * Clearing first drops staging-only keys, leaving staging an exact copy of committed.
     */
    public void backup() {
        stagingValues.clear();
        stagingValues.putAll(committedValues);
    }

    /**
     * Makes committed an exact copy of staging; after backup, with no staging writes in between,
     * this brings committed back to its earlier contents.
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
}
