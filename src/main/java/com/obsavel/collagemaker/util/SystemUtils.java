/*
 * Collects static device and file helpers. They cover CPU architecture detection, which decides
 * which native ffmpeg build loadFFmpegLibrary loads, plus storage size and mount lookups, app
 * info, screen metrics, asset text and extension-based media checks. getCpuArchitecture caches its
 * answer in a static field, so the detection work runs only once per process. Both storage size
 * getters go through getSdCardInfoList, which rebuilds its list from StatFs on every call.
 * getMediaType delegates to isVideoFile, isAudioFile and isImageFile, in that order.
 */
package com.obsavel.collagemaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SDCardInfoBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class SystemUtils {
    /**
     * -1 means the value has not been computed yet. Every path through getCpuArchitecture replaces
     * it, so later calls return it at once.
     */
    private static int cachedCpuArch = -1;

    public static Paint sharedPaint = new Paint();

    /**
     * Set to false by loadFFmpegLibrary once its loading steps finish without an uncaught error.
     */
    public static boolean needsLoad = true;

    /**
     * Returns 7 when the OS architecture string contains V7 or V8. Otherwise it parses
     * /proc/cpuinfo, taking the first digit of the CPU architecture value but forcing 6 when no
     * earlier line mentioned neon. A missing entry gives 6, and any exception, such as an
     * unreadable file or a non-digit value, gives 7. Example: a neon Features line followed by
     * "CPU architecture: 8" yields 8.
     */
    public static int getCpuArchitecture() {
        if (cachedCpuArch != -1) {
            return cachedCpuArch;
        }

        String osArch = DeviceUtil.getCpuArchitecture();

        if (osArch != null &&
                (osArch.toUpperCase().contains("V7")
                        || osArch.toUpperCase().contains("V8"))) {
            cachedCpuArch = 7;
            return cachedCpuArch;
        }

        try {
            InputStream is = new FileInputStream("/proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader in = new BufferedReader(ir);
            try {
                boolean hasNeon = false;
                while (true) {
                    String line = in.readLine();
                    if (line == null) break;
                    String[] pair = line.split(":");
                    // This test runs before the two-part check below, so lines with no colon or
                    // with several colons still count. Because indexOf must be greater than 0, a
                    // match at column 0 is ignored.
                    if (line.indexOf("neon") > 0) {
                        hasNeon = true;
                    }
                    if (pair.length != 2) continue;
                    String key = pair[0].trim();
                    String value = pair[1].trim();
                    if (key.compareToIgnoreCase("CPU architecture") == 0) {
                        cachedCpuArch = Integer.parseInt(value.substring(0, 1));
                        // Without NEON support the v6 build is used
                        if (!hasNeon)
                            cachedCpuArch = 6;
                        break;
                    }
                }
            } finally {
                in.close();
                ir.close();
                is.close();
                // This runs before the outer catch, so a parse failure first sets 6 here and is
                // then overwritten with 7.
                if (cachedCpuArch == -1) {
                    cachedCpuArch = 6;
                }
            }
        } catch (Exception e) {
            cachedCpuArch = 7;
        }
        return cachedCpuArch;
    }

    /**
     * Uses the card whose sdCardNum matches. If none matches, or the match reports 0 free bytes,
     * the first listed card's free size is used instead. Example: asking for SD_CARD_2 with only
     * primary storage present returns the primary card's free bytes.
     */
    public static long getSdCardFreeSize(int sdCardNum) {

        ArrayList<SDCardInfoBean> sdCardInfoList = getSdCardInfoList();
        long freeSize = 0;
        if (sdCardInfoList != null && sdCardInfoList.size() > 0) {

            for (SDCardInfoBean sdCardInfoBean : sdCardInfoList) {
                if (sdCardInfoBean.sdCardNum == sdCardNum) {
                    freeSize = sdCardInfoBean.freeSize;
                    break;
                }
            }
            // Fall back to the first card when the requested one has no free size
            if (freeSize == 0) {
                // The loop breaks at once, so only the first entry is read, which is the primary
                // storage when it exists.
                for (SDCardInfoBean sdCardInfoBean : sdCardInfoList) {
                    freeSize = sdCardInfoBean.freeSize;
                    break;
                }
            }
        }
        return freeSize;
    }

    /**
     * Returns an empty string both when the version name is null or empty and when the lookup
     * throws, because versionName keeps its initial value.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Takes the text after the last slash. String.split drops trailing empty parts, so "a/b/"
     * gives "b". A path of "/" splits into nothing, so it logs and returns an empty string.
     */
    public static String getFileName(String path) {
        String fileName = "";
        String[] pathName = path.split("/");
        if (pathName.length > 0) {
            fileName = pathName[pathName.length - 1];
        } else {
            Logger.logInfo("UNIPLAYER", "Path formar error???????");
        }

        return fileName;
    }


    /**
     * Returns the width and height in pixels, then the density factor, all from the default
     * display.
     */
    public static float[] getScreenMetrics(Activity aty) {
        float[] metrics = new float[3];
        DisplayMetrics dm = new DisplayMetrics();
        aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
        metrics[0] = dm.widthPixels;
        metrics[1] = dm.heightPixels;
        metrics[2] = dm.density;
        return metrics;
    }


    /**
     * Unlike the free-size lookup, this has no fallback: an unmatched number or a null list gives
     * 0. The loop does not break, so the last matching entry wins.
     */
    public static long getSdCardTotalSize(int sdCardNum) {

        ArrayList<SDCardInfoBean> sdCardInfoList = getSdCardInfoList();
        long totalSize = 0;

        if (sdCardInfoList != null && sdCardInfoList.size() > 0) {
            for (SDCardInfoBean sdCardInfoBean : sdCardInfoList) {
                if (sdCardInfoBean.sdCardNum == sdCardNum) {
                    totalSize = sdCardInfoBean.totalSize;
                }
            }
        }


        return totalSize;
    }

    /**
     * Looks only at the file name, so a dot in a directory name is ignored. Returns null for null
     * or empty input, a name with no dot, or a trailing dot. Example: "/x.dir/Photo.JPG" gives
     * "jpg", and "/x.dir/README" gives null.
     */
    public static String getFileExtension(String path) {
        if (path != null && path.length() > 0) {
            String str = getFileName(path).toLowerCase();
            int lastPoint = str.lastIndexOf('.');
            if (lastPoint < 0 || lastPoint == str.length() - 1)
                return null;
            else
                return str.substring(lastPoint + 1).toLowerCase();
        } else {
            return null;
        }
    }


    /**
     * Chooses a native ffmpeg build from the architecture string and getCpuArchitecture. On ARM at
     * level 6 it prefers the file at getFFmpegLibPath(1), and otherwise uses the bundled library.
     * On other CPUs it prefers getFFmpegLibPath(2), then the level-6 file or the bundled library.
     * A failure while loading a preferred file falls back to System.loadLibrary("ffmpeg").
     */
    public static void loadFFmpegLibrary() {
        String osArchitecture = DeviceUtil.getCpuArchitecture();
        if (osArchitecture.toUpperCase().contains("ARM")) {
            if (6 == SystemUtils.getCpuArchitecture()) {
                String loadInfo = "ffmpegv6";
                Logger.logInfo("Tools", "loadLibrary " + loadInfo);
                try {
                    if (FileUtil.exists(FilePaths.getFFmpegLibPath(1))) {
                        System.load(FilePaths.getFFmpegLibPath(1));
                    } else {
                        System.loadLibrary("ffmpeg");
                    }
                } catch (Exception | UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    System.loadLibrary("ffmpeg");
                }
            } else {
                Logger.logInfo("Tools", "loadLibrary ffmpegV7");
                System.loadLibrary("ffmpeg");
            }
        } else {
            Logger.logInfo("Tools", "loadLibrary ffmpegx86");
            try {
                if (FileUtil.exists(FilePaths.getFFmpegLibPath(2))) {
                    System.load(FilePaths.getFFmpegLibPath(2));
                } else {
                    String loadInfo;
                    // A level of 6 is not used when the CPU name mentions ARMV7; the bundled
                    // library is loaded instead.
                    if (6 == SystemUtils.getCpuArchitecture() && !DeviceUtil.getCpuName().toUpperCase().contains("ARMV7")) {
                        Logger.logInfo("Tools", "loadLibrary ffmpegv6");
                        loadInfo = "ffmpegv6";
                    } else {
                        Logger.logInfo("Tools", "loadLibrary ffmpeg");
                        loadInfo = "ffmpeg";
                    }
                    HashMap<String, String> infoHashMap = new HashMap<String, String>();
                    infoHashMap.put("appver", DeviceUtil.getVersionName(VideoEditorApplication.getInstance()));
                    infoHashMap.put("os:", DeviceUtil.getAndroidVersionName());
                    infoHashMap.put("cpuname", DeviceUtil.getCpuName());
                    infoHashMap.put("model", DeviceUtil.getModel());
                    infoHashMap.put("cpuarchi", osArchitecture);
                    infoHashMap.put("loadInfo", loadInfo);
                    if (loadInfo.equals("ffmpegv6")) {
                        if (FileUtil.exists(FilePaths.getFFmpegLibPath(1))) {
                            System.load(FilePaths.getFFmpegLibPath(1));
                        } else {
                            System.loadLibrary("ffmpeg");
                        }
                    } else {
                        System.loadLibrary("ffmpeg");
                    }
                }

            } catch (Exception | UnsatisfiedLinkError e) {
                try {
                    System.loadLibrary("ffmpeg");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        needsLoad = false;

    }


    /**
     * Reads FLAG_DEBUGGABLE from the application info, which reflects the manifest's debuggable
     * setting. Any exception yields false.
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * True for a paying user or a pro package; such users are shown no ads.
     */
    public static boolean isNoAdsUser(Context context) {
        if (VideoEditorApplication.isPay) {
            return true;
        }
        return PackageConfig.getInstance().isProVersion();
    }

    /**
     * Classifies a path by its extension alone: 0 for video, 1 for audio, 2 for image and -1 for
     * anything else, checked in that order.
     */
    public static int getMediaType(String path) {
        if (isVideoFile(path)) {
            return 0;
        } else if (isAudioFile(path)) {
            return 1;
        } else if (isImageFile(path)) {
            return 2;
        }

        return -1;
    }

    /**
     * Scans /proc/mounts for vold block devices and fuse mounts, skipping lines that contain
     * secure or asec, and collects each mount point from the second space-separated field. With
     * two or more mounts it returns the second, and with one it returns that one. Either way, the
     * result must differ from the primary storage path or null is returned. Example: mounts
     * [/mnt/a, /mnt/b] with primary /mnt/b return null, because the first mount is never
     * considered.
     */
    public static String getExternalSdCardPath() {
        Scanner scanner = null;
        ArrayList<String> out = new ArrayList<String>();
        try {
            scanner = new Scanner(new File("/proc/mounts"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.startsWith("/dev/block/vold/")) {
                    String[] lineElements = line.split(" ");
                    if (lineElements != null && lineElements.length > 1) {
                        out.add(lineElements[1]);
                    }
                } else if (line.startsWith("/dev/fuse")) {
                    String[] lineElements = line.split(" ");
                    if (lineElements != null && lineElements.length > 1) {
                        out.add(lineElements[1]);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null)
                scanner.close();
        }

        // A missing /proc/mounts only logs, leaving the list empty, so the result is null.
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        Logger.logInfo("VIDEOEDIT", "Environment.getExternalStorageDirectory " + sdcard);
        for (int i = 0; i < out.size(); i++) {
            Logger.logInfo("VIDEOEDIT", "sdcard info_" + i + ":" + out.get(i));
        }
        if (out.size() > 1) {
            String result = out.get(1);
            if (sdcard.equals(result)) {
                return null;
            }
            return result;
        } else if (out.size() > 0) {
            if (!out.get(0).equals(sdcard))
                return out.get(0);
            else
                return null;
        } else {
            return null;
        }
    }


    /**
     * Joins every line of the gdpr.txt asset, adding a newline after each one, so a non-empty
     * result always ends with a newline. An IOException while reading keeps the text read so far.
     */
    public static String readGdprText(Context mContext) {
        String text = "";
        BufferedReader reader = null;
        try {
            try {
                reader = new BufferedReader(new InputStreamReader(
                        mContext.getAssets().open("gdpr.txt")));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            String mLine = "";
            while (true) {
                mLine = reader.readLine();
                if (mLine == null) {
                    break;
                } else {
                    text += mLine + '\n';
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }


    public static int[] getImageSize(String path) {
        return null;
    }

    /**
     * Builds at most two entries: the primary storage tagged SD_CARD_1, then the external card
     * tagged SD_CARD_2, taken from StorageUtil's "sdCard" and "externalSdCard" keys. Sizes are
     * block count times block size, so 1,000,000 blocks of 4096 bytes give 4,096,000,000. Returns
     * an empty list when storage is not mounted and null on any exception; both size getters turn
     * either case into 0.
     */
    private static ArrayList<SDCardInfoBean> getSdCardInfoList() {
        ArrayList<SDCardInfoBean> SDCardInfoBeanList = new ArrayList<>();
        String sdcard = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
            try {
                SDCardInfoBean sdCardInfoBean_sdCard = null;
                SDCardInfoBean sdCardInfoBean_externalSdCard = null;
                Map<String, File> externalLocations = StorageUtil.getStorageDirs();
                File sdCard = externalLocations.get("sdCard");
                File externalSdCard = externalLocations.get("externalSdCard");
                if (sdCard != null) {
                    StatFs statfs = new StatFs(sdCard.getPath());
                    long blockSize = statfs.getBlockSize();
                    long totalCount = statfs.getBlockCount();
                    long availableCount = statfs.getAvailableBlocks();
                    sdCardInfoBean_sdCard = new SDCardInfoBean();
                    // Both operands are long, so large volumes do not overflow int.
                    sdCardInfoBean_sdCard.totalSize = totalCount * blockSize;
                    sdCardInfoBean_sdCard.freeSize = availableCount * blockSize;
                    sdCardInfoBean_sdCard.sdCardNum = SDCardInfoBean.SD_CARD_1;
                    sdCardInfoBean_sdCard.sdCardPath = sdCard.getPath();
                }
                if (externalSdCard != null) {
                    StatFs statfs = new StatFs(externalSdCard.getPath());
                    long blockSize = statfs.getBlockSize();
                    long totalCount = statfs.getBlockCount();
                    long availableCount = statfs.getAvailableBlocks();
                    sdCardInfoBean_externalSdCard = new SDCardInfoBean();
                    sdCardInfoBean_externalSdCard.totalSize = totalCount * blockSize;
                    sdCardInfoBean_externalSdCard.freeSize = availableCount * blockSize;
                    sdCardInfoBean_externalSdCard.sdCardNum = SDCardInfoBean.SD_CARD_2;
                    sdCardInfoBean_externalSdCard.sdCardPath = externalSdCard.getPath();
                }

                // The primary card is added first, so getSdCardFreeSize's fallback picks it when
                // both cards exist.
                if (sdCardInfoBean_sdCard != null) {
                    SDCardInfoBeanList.add(sdCardInfoBean_sdCard);
                }
                if (sdCardInfoBean_externalSdCard != null) {
                    SDCardInfoBeanList.add(sdCardInfoBean_externalSdCard);
                }

                return SDCardInfoBeanList;
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }

        return SDCardInfoBeanList;
    }

    /**
     * The path is lowercased before FileUtil extracts the extension, and null input returns false
     * before that call.
     */
    public static boolean isVideoFile(String path) {
        if (path == null || path == "") {
            return false;
        }
        String extension = FileUtil.getFileExtension(path.toLowerCase());

        if (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("mov")
                || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("rmvb")
                || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("rm")) {
            return true;
        }

        return false;

    }

    public static boolean isAudioFile(String path) {
        if (path == null || path == "") {
            return false;
        }
        String extension = FileUtil.getFileExtension(path.toLowerCase());
        if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("aac")
                || extension.equalsIgnoreCase("wma") || extension.equalsIgnoreCase("amr")) {
            return true;
        }

        return false;
    }

    public static boolean isImageFile(String path) {
        if (path == null || path == "") {
            return false;
        }
        String extension = FileUtil.getFileExtension(path.toLowerCase());
        if (extension.equalsIgnoreCase("heif") || extension.equalsIgnoreCase("heic")
                || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp")
                || extension.equalsIgnoreCase("gif")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same list as isImageFile minus gif, so a .gif path gives false here but true there.
     */
    public static boolean isImageExcludingGif(String path) {
        if (path == null || path == "") {
            return false;
        }
        String extension = FileUtil.getFileExtension(path.toLowerCase());
        if (extension.equalsIgnoreCase("heif") || extension.equalsIgnoreCase("heic")
                || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp")) {
            return true;
        }
        return false;
    }

}
