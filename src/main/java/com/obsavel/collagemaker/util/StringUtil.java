/*
 * Text helpers for number and duration formatting, video name checks, a blank test, a
 * camera-folder test, and packing a dotted version name into one integer.
 */
package com.obsavel.collagemaker.util;

import android.os.Environment;

import java.text.DecimalFormat;

public class StringUtil {

    protected static String tmpDir = "/data/local/tmp";
    private static int cachedIndex = -1;

    /**
     * Gets the decimal format text
     */
    public static String formatDecimal(double d, String pattern) {
        DecimalFormat decf = new DecimalFormat(pattern);
        return decf.format(d);
    }

    /**
     * Formats milliseconds as mm:ss, rounding to the nearest second
     */
    public static String formatDuration(int duration) {
        // Whole seconds are split into minutes and seconds, then the tenths digit rounds up. For
        // example, 61500 gives 1 min 1 s plus 5 tenths, so 01:02, and 59600 rounds to 60 s, which
        // carries over to 01:00.
        int seconds = duration / 1000;
        int minute = seconds / 60;
        int second = seconds % 60;
        if (((duration - seconds * 1000) / 100) >= 5) {
            second = second + 1;
            if (second >= 60) {
                second = 0;
                minute = minute + 1;
            }
        }
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Whether the current file is a video file
     */
    public static boolean isVideoFile(String filename) {
        if (null == filename) {
            return false;
        }
        // Only the suffix counts and case is ignored, so "CLIP.MP4" counts as a video.
        filename = filename.toLowerCase();
        if (filename.endsWith(".mp4") || filename.endsWith(".3gp")
                || filename.endsWith(".m4v")) {
            return true;
        }

        return false;
    }

    /**
     * <whether the exif markers differ from the defaults or the file is in the DCIM camera folder>
     */
    public static boolean isInCameraDir(String path, int[] exif) {
        // A null path, a null array or fewer than six entries give false.
        if (path == null || exif == null || exif.length < 6) {
            return false;
        }
        // Entries 4 and 5 must both differ from CacheConfig.keyA and keyB; if either matches, the
        // result depends on the DCIM/Camera path prefix.
        if (exif[4] != CacheConfig.keyA
                && exif[5] != CacheConfig.keyB) {
            return true;
        }
        return (path
                .startsWith((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getAbsolutePath() + "/Camera/")));
    }

    /**
     * Whether the current file is a video file
     */
    public static boolean isVideoExtension(String extension) {
        if (null == extension) {
            return false;
        }
        extension = extension.toLowerCase();
        // No dot is needed, so "mp4", ".mp4" and a whole file name ending in mp4 all match.
        if (extension.endsWith("mp4") || extension.endsWith("3gp") || extension.endsWith("m4v"))
            return true;
        return false;
    }

    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }

        int l = s.length();

        if (l == 0) {
            return true;
        }

        for (int i = 0; i < l; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }

        return true;

    }

    /**
     * Packs up to three dot-separated parts into nine digits, three per part. Each part is
     * zero-padded on the left and the result is padded to nine digits on the right. So "1.2.3"
     * gives 001002003, i.e. 1002003, and "2.10" gives 002010000.
     */
    public static int parseVersionCode(String versionName) {
        try {
            if (!isBlank(versionName)) {
                StringBuffer versionCodeStr = new StringBuffer("");

                String[] array = versionName.split("\\.");

                for (int i = 0; i < array.length && i <= 2; i++) {
                    StringBuffer array2 = new StringBuffer("");

                    // Only the third part is filtered: its leading digits are kept up to the first
                    // other character, so "3-beta" becomes 3.
                    if (i > 1) {
                        for (int j = 0; j < array[i].length(); j++) {
                            String c = String.valueOf(array[i].charAt(j));
                            if (NumberUtil.isInteger(c)) {
                                array2.append(c);
                            } else {
                                if (!c.equals(".")) {
                                    break;
                                }
                            }
                        }
                    } else {
                        array2.append(array[i]);
                    }

                    while (array2.length() < 3) {
                        array2.insert(0, 0);
                    }

                    versionCodeStr.append(array2);
                }

                while (versionCodeStr.length() < 9) {

                    versionCodeStr.append(0);

                }

                // A non-numeric first or second part makes this parse fail, which is caught and
                // gives 0.
                return Integer.valueOf(versionCodeStr.toString());
            }

            return 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
