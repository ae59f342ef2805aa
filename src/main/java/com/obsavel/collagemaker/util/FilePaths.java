/*
 * Builds absolute paths for the app's working, cache, material and output directories on device
 * storage. Most paths hang off getStorageRoot, which picks primary external storage or the SD card
 * path from the mount state and the application's output setting; another group hangs off
 * FileUtil.getDataRootDir or the context's internal directory. The int locationType taken by
 * several methods selects the base: 1 is primary external storage, 2 is the SD card path, and
 * anything else is getStorageRoot. Many getters create their directory before returning, and the
 * SD card lookup is cached in storageCache after its first use.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.obsavel.collagemaker.app.VideoEditorApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilePaths {

	/**
	 * Not final: getAppDir may append "_2" and then "_3" to it. Every later call that builds from
	 * appFolderName (getFFVideoPath, getReverseVideoPath, getCacheDirName, getAppDir) then uses
	 * the changed name.
	 */
	private static String appFolderName = "1CollageMaker";
	private static String legacyAppFolderName = "CollageMaker";

    /**
     * These constants are computed once at class initialization from the initial folder name, so
     * they keep that name even after getAppDir renames appFolderName.
     */
    public static final String hiddenFolder = "." + appFolderName;
    public static final String appDirWithSeparator = File.separator + appFolderName + File.separator;
    public static final String hiddenAppDir = File.separator + "." + appFolderName;
    public static final String hiddenAppDirWithSeparator = File.separator + "." + appFolderName + File.separator;
    public static final String dcimAppDir = "DCIM" + File.separator + appFolderName;
    public static final String dcimAppDirWithSeparator = "DCIM" + File.separator + appFolderName + File.separator;
    /**
     * Built from the second folder name; getDcimAppPath, and through it getCaptureDir and
     * generateImageFileName, place photos under this DCIM subfolder.
     */
    public static final String dcimLegacyDirWithSeparator = "DCIM" + File.separator + legacyAppFolderName + File.separator;
    public static final String dcimDir = "DCIM" + File.separator;
    public static final String tmpDir = "tmp" + File.separator;

    /**
     * Filled by getExternalSdCardPath on its first call and reused afterwards; this class does not
     * refresh it.
     */
    static Map<String, File> storageCache = null;

    public static final String textPicDir = "textPic" + File.separator;

    private static List<String> folderNames = new ArrayList<String>();

    /**
     * This getter and most others rooted at FileUtil.getDataRootDir call makeDirs on every call,
     * so the returned path, which ends with a separator, is ready for writing.
     */
    public static String getLiquefyTempPath() {
        String dir = FileUtil.getDataRootDir()
                + File.separator + "liquefy_temp" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static String getPipTempPath() {
        String dir = FileUtil.getDataRootDir()
                + File.separator + "pip_temp" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    /**
     * With a storage root of "<root>" this yields "<root>/.1CollageMaker/workspace/databases/",
     * which is created before it is returned.
     */
    public static String getDatabasesPath() {
        String dir = getStorageRoot() + File.separator + hiddenFolder + File.separator + "workspace"
                + File.separator + "databases" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    /**
     * Unlike most neighbours this does not create the directory; isNewUser and
     * getHiddenWorkspaceDir create it when they need it.
     */
    public static String getHiddenAppDirPath() {
        String dir = getStorageRoot() + File.separator + hiddenFolder + File.separator;
        return dir;
    }

    public static String getWriteFilesPath() {
        String dir = getStorageRoot() + File.separator + hiddenFolder + File.separator
                + "writefiles" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static boolean isSupported() {

        return true;
    }

    /**
     * With the shown StorageUtil the "externalSdCard" key maps to primary external storage. The
     * fallback to SystemUtils, and then to primary external storage, therefore runs only when that
     * entry is null.
     */
    public static String getExternalSdCardPath() {
        if (storageCache == null) {
            storageCache = StorageUtil.getStorageDirs();
        }

        File file = storageCache.get("externalSdCard");
        if (file == null) {
            String path = SystemUtils.getExternalSdCardPath();
            return path == null ? getExternalStoragePath() : path;
        } else {
            return file.getAbsolutePath();
        }
    }

    public static String getModelEffectPath(Context mContext) {
        String dir = FileUtil.getInternalDir(mContext)
                + File.separator + "modele_effect";
        FileUtil.makeDirs(dir);
        return dir;
    }

    /**
     * readLine strips line breaks, so lines are joined with nothing between them. Any exception is
     * printed and turned into an empty string, and try-with-resources closes both streams either
     * way.
     */
    public static String readRawResource(Context mContext, int raw) {
        try (InputStream in = mContext.getResources().openRawResource(raw);
             BufferedReader bin = new BufferedReader(new InputStreamReader(in))) {
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = bin.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The cache file name is "<md5 of filePath>.<max picture size>.<extension of filePath>", so
     * the same source cached under a different configured max size gets a different file. The
     * timer and log line only measure the hashing time.
     */
    public static String getImageCachePath(String filePath) {
        String dir = getStorageRoot() + File.separator + hiddenFolder + File.separator + "imagecache"
                + File.separator;
        FileUtil.makeDirs(dir);

        TimeUtil.startTimer();
        int maxSize = CacheConfig.getDefaultCachePictureMaxSize(true);
        String file = Md5Utils.md5(filePath, null)
                + "."
                + maxSize + "."
                + FileUtil.getFileExtension(filePath);
        Logger.logInfo(null,"Optimize imgcache getImageCachePath md5 file time:"+ TimeUtil.elapsedTime());
        return dir + file;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Sits inside the FFVideo folder of the chosen location and is not created here.
     */
    public static String getTmpPath(int locationType) {
        return getFFVideoPath(locationType) + "Tmp" + File.separator;
    }


    public static String getMosaicMaterialPath(Context mContext) {
        String dir = FileUtil.getInternalDir(mContext)
                + File.separator + "mosaic_material" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static String getReverseTmpPath(int locationType) {
        return getReverseVideoPath(locationType, true) + "Tmp" + File.separator;
    }

    public static String getReplaceSkyMaterialPath(Context mContext) {
        String dir = FileUtil.getInternalDir(mContext)
                + File.separator + "replace_sky_material" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    /**
     * A read-only mount also counts, so getStorageRoot can pick a volume that cannot be written.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static File getDatabaseFile(Context context) {
        return context.getDatabasePath("CollageMakerUserDB.db");
    }

    /**
     * Appends to getAppDir, so the folder is created under whatever name getAppDir ended up using.
     */
    public static String getImageCacheDir() {
        String dir = getAppDir();
        if (dir != null) {
            dir += "imagecache" + File.separator;
            FileUtil.makeDirs(dir);
            return dir;
        }
        return null;
    }

    /**
     * For example, locationType 1 with primary storage "<primary>" gives
     * "<primary>/1CollageMaker/FFVideo/". The directory is not created here, and the visible app
     * folder is used rather than the hidden one.
     */
    public static String getFFVideoPath(int locationType) {
        String filePath;
        if (1 == locationType) {
            filePath = getExternalStoragePath();
        } else if (2 == locationType) {
            filePath = getExternalSdCardPath();
        } else {
            filePath = getStorageRoot();
        }
        filePath += File.separator + appFolderName + File.separator + "FFVideo" + File.separator;
        return filePath;
    }

    public static String getWorkspaceDir() {
        String dir = getAppDir();
        if (dir != null) {
            dir += "workspace" + File.separator;
            FileUtil.makeDirs(dir);
            return dir;
        }
        return null;
    }

    /**
     * Builds "<base>/DCIM/CollageMaker/" from the legacy folder name rather than appFolderName,
     * and creates it before returning.
     */
    public static String getDcimAppPath(int locationType) {
        String filePath;
        if (1 == locationType) {
            filePath = getExternalStoragePath();
        } else if (2 == locationType) {
            filePath = getExternalSdCardPath();
        } else {
            filePath = getStorageRoot();
        }
        filePath += File.separator + dcimLegacyDirWithSeparator;
        FileUtil.makeDirs(filePath);
        return filePath;
    }

    /**
     * Returns true when the preferences flag the user as new, when the hidden app directory is
     * missing (creating it), or when the marker file "newuser.bin" already exists in it.
     */
    public static boolean isNewUser(Context context) {
        String hiddenAppDir = getHiddenAppDirPath();
        boolean v = UserInfoPrefs.isNewUser(context);
        if (v) {
            v = true;
            Logger.logInfo("FileManager", "isNewUser-1:" + v);
        } else if (!FileUtil.exists(hiddenAppDir)) {
            FileUtil.makeDirs(hiddenAppDir);
            v = true;
            Logger.logInfo("FileManager", "isNewUser-2:" + v);
        } else {
            v = FileUtil.exists(hiddenAppDir + "newuser.bin");
            if (v) {
                Logger.logInfo("FileManager", "isNewUser-3:" + v);
            }
        }
        Logger.logInfo("FileManager", "isNewUser-4:" + v);
        // Whenever the result is true the marker file is created if absent, so later calls keep
        // returning true through the marker check for as long as the file stays.
        if (v && !FileUtil.exists(hiddenAppDir + "newuser.bin")) {
            Logger.logInfo("FileManager", "isNewUser ret:" + FileUtil.createFile(hiddenAppDir + "newuser.bin"));
        }
        Logger.logInfo("FileManager", "isNewUser-5:" + v);
        return v;
    }

    public static String getHiddenWorkspaceDir() {
        String dir = getHiddenAppDirPath();
        if (dir != null) {
            dir += "workspace" + File.separator;
            FileUtil.makeDirs(dir);
            return dir;
        }
        return null;
    }

    /**
     * cpuType 1 selects libffmpegv6.so and any other value libffmpegx86.so, both under the "files"
     * folder of the app's data directory.
     */
    public static String getFFmpegLibPath(int cpuType) {
        String ffmpegPath = null;
        PackageManager packageManager = VideoEditorApplication.getInstance().getPackageManager();

        try {
            String pkName = VideoEditorApplication.getInstance().getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkName, 0);
            ffmpegPath = applicationInfo.dataDir + File.separator + "files";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (cpuType == 1) {
            ffmpegPath += File.separator + "libffmpegv6.so";
        } else {
            ffmpegPath += File.separator + "libffmpegx86.so";
        }
        return ffmpegPath;
    }

    /**
     * Returns null when the public DCIM directory is missing and cannot be created.
     */
    public static File getDcimDirFile() {
        File files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!files.exists()) {
            if (!files.mkdirs()) {
                return null;
            }
        }
        return files;
    }

    public static String getTmpDir() {
        String dir = getAppDir();
        if (dir != null) {
            dir += "tmp" + File.separator;
            FileUtil.makeDirs(dir);
            return dir;
        }
        return null;
    }

    /**
     * Retries with a suffixed folder name when makeDirs fails. The first failure renames it to
     * "1CollageMaker_2" and a second to "1CollageMaker_2_3", after which the loop stops without
     * trying that last name, and the rename stays in the static field.
     */
    public static String getAppDir() {
        int i = 1;
        String appDir = getStorageRoot() + File.separator + appFolderName + File.separator;
        while (!FileUtil.makeDirs(appDir)) {
            i++;
            appFolderName = appFolderName + "_" + i;
            appDir = getStorageRoot() + File.separator + appFolderName + File.separator;
            if (i >= 3) {
                break;
            }
        }
        return appDir;
    }

    /**
     * Mounted storage with the SD output setting off gives primary storage, and mounted with it on
     * gives the SD card path. Unmounted storage also gives the SD card path, which can itself fall
     * back to primary storage.
     */
    public static String getStorageRoot() {
        boolean external = isExternalStorageMounted();
        if (external) {
            boolean outputToExternalSdcard = VideoEditorApplication.isOutputToExtSdcard();
            if (!outputToExternalSdcard) {
                return getExternalStoragePath();
            } else {
                return getExternalSdCardPath();
            }
        } else {
            return getExternalSdCardPath();
        }
    }

    /**
     * Runs on a new thread, so the deletions may still be in progress when this returns; all three
     * cleanups use locationType 3, the storage root.
     */
    public static void createDirectories() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                FileUtil.deleteAll(getTmpDir());
                clearPreviewAndTmp();
                clearReverseTmp();
            }
        }).start();
    }

    /**
     * 删除缓存目录
     */
    public static void clearReverseTmp() {
        FileUtil.deleteAll(getReverseTmpPath(3));
    }

    public static void clearPreviewAndTmp() {
        FileUtil.deleteAll(getPreviewPath(3));
        FileUtil.deleteAll(getTmpPath(3));
    }

    public static String getPreviewPath(int locationType) {
        return getFFVideoPath(locationType) + "Preview" + File.separator;
    }

    /**
     * Names look like "CM_<formatted now>.jpg" in the legacy DCIM folder; two calls that format to
     * the same timestamp string get the same name.
     */
    public static String generateImageFileName() {
        String dir = getDcimAppPath(3);
        return dir + "CM_" + TimeUtil.formatTimestamp(TimeUtil.nowMillis(), false) + ".jpg";
    }

    /**
     * hiddenDir picks the dot-prefixed hidden folder instead of the visible app folder;
     * getReverseTmpPath always passes true.
     */
    public static String getReverseVideoPath(int locationType, boolean hiddenDir) {
        String filePath;
        if (1 == locationType) {
            filePath = FilePaths.getExternalStoragePath();
        } else if (2 == locationType) {
            filePath = FilePaths.getExternalSdCardPath();
        } else {
            filePath = FilePaths.getStorageRoot();
        }
        filePath += File.separator + (hiddenDir ? hiddenFolder : appFolderName) + File.separator + "ReverseVideo" + File.separator;
        return filePath;
    }

    public static String getCaptureDir() {
        String dcimDir = getDcimAppPath(3);
        return dcimDir;

    }

    public static String getCacheDirName() {
        return appFolderName + File.separator + "cache";
    }

    /**
     * Material and music downloads always use primary external storage rather than getStorageRoot,
     * so they ignore the SD output setting.
     */
    public static String getMaterialPath() {
        String dir = getExternalStoragePath() + hiddenAppDirWithSeparator + "material" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static String getMusicDownloadPath() {
        // Written with a literal "/" and no trailing separator, unlike the other getters.
        String dir = getExternalStoragePath() + hiddenAppDirWithSeparator + "music/download";
        FileUtil.makeDirs(dir);
        return dir;
    }

    /**
     * Unlike the collage getters, this does not create the directory.
     */
    public static String getThemeNewPath() {
        String dir = FileUtil.getDataRootDir() + File.separator
                + "theme_new" + File.separator;
        return dir;
    }

    public static String getCollageLayoutPath() {
        String dir = FileUtil.getDataRootDir()
                + File.separator + "collage_layout" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static String getCollageTemplatePath() {
        String dir = FileUtil.getDataRootDir()
                + File.separator + "collage_template" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static String getCollagePipPath() {
        String dir = FileUtil.getDataRootDir()
                + File.separator + "collage_pip" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static String getCollageFilterPath() {
        String dir = FileUtil.getDataRootDir()
                + File.separator + "collage_filter" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static String getCollageBgPath() {
        String dir = FileUtil.getDataRootDir()
                + File.separator + "collage_bg" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static String getCollageSpiralEffectPath() {
        String dir = FileUtil.getDataRootDir()
                + File.separator + "collage_spiral_effect" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }

    public static String getHeifTempPath() {
        String dir = FileUtil.getDataRootDir()
                + File.separator + "heif_temp" + File.separator;
        FileUtil.makeDirs(dir);
        return dir;
    }


}
