/*
 * Holds adjustment settings as one process-wide instance with two string-keyed maps of integers, a
 * staging map and a committed map, chosen by the boolean argument of most accessors. Each effect
 * is addressed by an int code that maps to a fixed key: 1 shadow, 2 contrast, 3 highlight, 4
 * sharpness, 5 saturation, 6 fade, 7 vignette, 8 blur, and any other value brightness. When a key
 * is absent, getters return a default: 50 for most sliders and for filter progress, 0 for vignette
 * and blur, 1 for the adjust position and 0 for the filter position. backup copies the committed
 * map into the staging map and restore copies it back, so calling them as a pair takes a snapshot
 * of the committed state and later reinstates it.
 */
package com.obsavel.collagemaker.util;

import java.util.HashMap;

public class AdjustSettings {
    /**
     * Created lazily by getInstance; volatile so the double-checked lock hands other threads a
     * fully built object.
     */
    private static volatile AdjustSettings instance;
    private HashMap<String, Integer> committedValues = new HashMap<>(7);
    /**
     * Fallback for every effect except vignette and blur, and for filter progress;
     * hasModifiedProgress also treats this value as unchanged.
     */
    private int defaultProgress = 50;
    /**
     * Fallback, and unchanged value, for vignette (code 7) and blur (code 8).
     */
    private int defaultVignetteBlurProgress = 0;
    /**
     * Written when staging is true; isEffectProgressAt reads only this map, and getValues returns
     * it.
     */
    private HashMap<String, Integer> stagingValues = new HashMap<>(7);

    private AdjustSettings() {
    }

    /**
     * The lock guards only creation; the maps themselves are read and written without
     * synchronization.
     */
    public static AdjustSettings getInstance() {
        if (instance == null) {
            synchronized (AdjustSettings.class) {
                if (instance == null) {
                    instance = new AdjustSettings();
                }
            }
        }
        return instance;
    }

    public int getAdjustPosition(boolean staging) {
        if (staging) {
            if (stagingValues.containsKey("selectedAdjustPosition")) {
                return stagingValues.get("selectedAdjustPosition");
            }
        } else {
            if (committedValues.containsKey("selectedAdjustPosition")) {
                return committedValues.get("selectedAdjustPosition");
            }
        }
        // Reached when the chosen map has no position entry, for example after clearValues or
        // before any setAdjustPosition call.
        return 1;
    }

    /**
     * Merges map into the chosen side, overwriting shared keys and keeping the rest; the committed
     * map is returned whichever side was written.
     */
    public HashMap<String, Integer> loadValues(boolean staging, HashMap<String, Integer> map) {
        if (staging) {
            stagingValues.putAll(map);
        } else {
            committedValues.putAll(map);
        }
        return committedValues;
    }

    public void setAdjustPosition(boolean staging, int position) {
        if (staging) {
            stagingValues.put("selectedAdjustPosition", position);
        } else {
            committedValues.put("selectedAdjustPosition", position);
        }
    }

    /**
     * A code outside 1..8 stores under the brightness key, so setEffectProgress(true, 0, 70) and
     * setEffectProgress(true, 9, 70) both set brightProgress to 70.
     */
    public void setEffectProgress(boolean staging, int effect, int progress) {
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        switch (effect) {
            case 1:
                values.put("shadowProgress", progress);
                break;
            case 2:
                values.put("contrastProgress", progress);
                break;
            case 3:
                values.put("highLightProgress", progress);
                break;
            case 4:
                values.put("sharpnessProgress", progress);
                break;
            case 5:
                values.put("saturationProgress", progress);
                break;
            case 6:
                values.put("fadeProgress", progress);
                break;
            case 7:
                values.put("vignetteProgress", progress);
                break;
            case 8:
                values.put("blurProgress", progress);
                break;
            default:
                values.put("brightProgress", progress);
                break;
        }
    }

    /**
     * Compares only against the staging map and returns true only when the effect's key is present
     * and equal to progress, so an unset slider gives false even when progress equals its default.
     */
    public boolean isEffectProgressAt(int effect, int progress) {
        boolean matches = true;
        switch (effect) {
            case 1:
                if (stagingValues.containsKey("shadowProgress")) {
                    if (progress != stagingValues.get("shadowProgress")) {
                        return false;
                    }
                    return matches;
                }
                break;
            case 2:
                if (stagingValues.containsKey("contrastProgress")) {
                    if (progress != stagingValues.get("contrastProgress")) {
                        return false;
                    }
                    return matches;
                }
                break;
            case 3:
                if (stagingValues.containsKey("highLightProgress")) {
                    if (progress != stagingValues.get("highLightProgress")) {
                        return false;
                    }
                    return matches;
                }
                break;
            case 4:
                if (stagingValues.containsKey("sharpnessProgress")) {
                    if (progress != stagingValues.get("sharpnessProgress")) {
                        return false;
                    }
                    return matches;
                }
                break;
            case 5:
                if (stagingValues.containsKey("saturationProgress")) {
                    if (progress != stagingValues.get("saturationProgress")) {
                        return false;
                    }
                    return matches;
                }
                break;
            case 6:
                if (stagingValues.containsKey("fadeProgress")) {
                    if (progress != stagingValues.get("fadeProgress")) {
                        return false;
                    }
                    return matches;
                }
                break;
            case 7:
                if (!stagingValues.containsKey("vignetteProgress")) {
                    break;
                } else {
                    if (progress != stagingValues.get("vignetteProgress")) {
                        return false;
                    }
                    return matches;
                }
            case 8:
                if (!stagingValues.containsKey("blurProgress")) {
                    break;
                } else {
                    if (progress != stagingValues.get("blurProgress")) {
                        return false;
                    }
                    return matches;
                }
            default:
                if (!stagingValues.containsKey("brightProgress")) {
                    break;
                } else {
                    if (progress != stagingValues.get("brightProgress")) {
                        return false;
                    }
                    return matches;
                }
        }
        // Reached only through a break, that is when the staging map has no key for the effect.
        return false;
    }

    public int getFilterPosition(boolean staging) {
        if (staging) {
            if (stagingValues.containsKey("selectedFilterPosition")) {
                return stagingValues.get("selectedFilterPosition");
            }
        } else if (committedValues.containsKey("selectedFilterPosition")) {
            return committedValues.get("selectedFilterPosition");
        }
        return 0;
    }

    /**
     * Leaves the committed map untouched.
     */
    public void clearStagingValues() {
        stagingValues.clear();
    }

    public void setFilterPosition(boolean staging, int position) {
        if (staging) {
            stagingValues.put("selectedFilterPosition", position);
        } else {
            committedValues.put("selectedFilterPosition", position);
        }
    }

    public int getFilterProgress(boolean staging) {
        // Starts at 50 and is replaced only when the chosen map holds filterProgress.
        int progress = defaultProgress;
        if (staging) {
            if (stagingValues.containsKey("filterProgress")) {
                progress = stagingValues.get("filterProgress");
            }
        } else if (committedValues.containsKey("filterProgress")) {
            progress = committedValues.get("filterProgress");
        }
        return progress;
    }

    public void clearValues() {
        committedValues.clear();
    }

    public void setFilterProgress(boolean staging, int progress) {
        if (staging) {
            stagingValues.put("filterProgress", progress);
        } else {
            committedValues.put("filterProgress", progress);
        }
    }

    /**
     * Uses the same code-to-key mapping as setEffectProgress, so a value stored under a code reads
     * back with that code; a missing key gives 0 for codes 7 and 8 and 50 for every other code.
     */
    public int getEffectProgress(boolean staging, int effect) {
        int progress;
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        switch (effect) {
            case 1:
                if (values.containsKey("shadowProgress")) {
                    progress = values.get("shadowProgress");
                    break;
                }
                progress = defaultProgress;
                break;
            case 2:
                if (values.containsKey("contrastProgress")) {
                    progress = values.get("contrastProgress");
                    break;
                }
                progress = defaultProgress;
                break;
            case 3:
                if (values.containsKey("highLightProgress")) {
                    progress = values.get("highLightProgress");
                    break;
                }
                progress = defaultProgress;
                break;
            case 4:
                if (values.containsKey("sharpnessProgress")) {
                    progress = values.get("sharpnessProgress");
                    break;
                }
                progress = defaultProgress;
                break;
            case 5:
                if (values.containsKey("saturationProgress")) {
                    progress = values.get("saturationProgress");
                    break;
                }
                progress = defaultProgress;
                break;
            case 6:
                if (values.containsKey("fadeProgress")) {
                    progress = values.get("fadeProgress");
                    break;
                }
                progress = defaultProgress;
                break;
            case 7:
                if (values.containsKey("vignetteProgress")) {
                    progress = values.get("vignetteProgress");
                    break;
                }
                progress = defaultVignetteBlurProgress;
                break;
            case 8:
                if (values.containsKey("blurProgress")) {
                    progress = values.get("blurProgress");
                    break;
                }
                progress = defaultVignetteBlurProgress;
                break;
            default:
                if (values.containsKey("brightProgress")) {
                    progress = values.get("brightProgress");
                    break;
                }
                progress = defaultProgress;
                break;
        }
        return progress;
    }

    /**
     * Clearing first drops staging-only keys, so staging ends as an exact copy of the committed
     * entries.
     */
    public void backup() {
        stagingValues.clear();
        stagingValues.putAll(committedValues);
    }

    /**
     * True when any present effect key differs from its default; absent keys count as unchanged,
     * and filter and position entries are never checked. For example {brightProgress=50,
     * blurProgress=10} gives true because blur's default is 0, while {shadowProgress=50} gives
     * false.
     */
    public boolean hasModifiedProgress(boolean staging) {
        boolean modified = false;
        HashMap<String, Integer> values = staging ? stagingValues : committedValues;
        boolean changed;
        // Brightness seeds the result; each later check can only turn it to true.
        if (values.containsKey("brightProgress")) {
            if (values.get("brightProgress") == defaultProgress) {
                changed = false;
            } else {
                changed = true;
            }
        } else {
            changed = false;
        }

        if (values.containsKey("shadowProgress")) {
            if (values.get("shadowProgress") != defaultProgress) {
                changed = true;
            }
        }
        if (values.containsKey("contrastProgress")) {
            if (values.get("contrastProgress") != defaultProgress) {
                changed = true;
            }
        }
        if (values.containsKey("highLightProgress")) {
            if (values.get("highLightProgress") != defaultProgress) {
                changed = true;
            }
        }
        if (values.containsKey("sharpnessProgress")) {
            if (values.get("sharpnessProgress") != defaultProgress) {
                changed = true;
            }
        }
        if (values.containsKey("saturationProgress")) {
            if (values.get("saturationProgress") != defaultProgress) {
                changed = true;
            }
        }
        if (values.containsKey("fadeProgress")) {
            if (values.get("fadeProgress") != defaultProgress) {
                changed = true;
            }
        }
        if (values.containsKey("vignetteProgress")) {
            if (values.get("vignetteProgress") != defaultVignetteBlurProgress) {
                changed = true;
            }
        }
        if (values.containsKey("blurProgress")) {
            // Blur is checked last and carries forward the result of the earlier checks.
            modified = values.get("blurProgress") != defaultVignetteBlurProgress ? true : changed;
        } else {
            modified = changed;
        }

        return modified;
    }

    /**
     * Clearing first makes committed an exact copy of staging; after backup, with no staging
     * writes in between, this returns committed to its backed-up contents.
     */
    public void restore() {
        committedValues.clear();
        committedValues.putAll(stagingValues);
    }

    /**
     * Returns the live staging map, not a copy, so changes made through it alter this instance.
     */
    public HashMap<String, Integer> getValues() {
        return stagingValues;
    }
}
