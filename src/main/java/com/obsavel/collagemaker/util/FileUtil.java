package com.obsavel.collagemaker.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;

import com.obsavel.collagemaker.app.VideoEditorApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Static file helpers: existence, directories, sizes, names, text and bitmap files.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    public static boolean exists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * Creates the directory and any missing parents. True when the directory exists afterwards,
     * so an existing directory also gives true.
     */
    public static boolean makeDirs(String dir) {
        if (dir == null || dir.length() == 0) {
            return false;
        }
        File file = new File(dir);
        if (file.isDirectory()) {
            return true;
        }
        return file.mkdirs() || file.isDirectory();
    }

    /**
     * Creates an empty file, making its parent directories first. True when the file was created
     * here; false when it already exists or cannot be created.
     */
    public static boolean createFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Deletes a file, or a directory with everything under it. A missing path is left as it is.
     */
    public static void deleteAll(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        deleteAll(new File(path));
    }

    private static void deleteAll(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAll(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Size in bytes, or 0 when the file is missing or is a directory.
     */
    public static long getFileSize(String path) {
        if (path == null || path.length() == 0) {
            return 0;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return 0;
        }
        return file.length();
    }

    /**
     * Expresses size in the given unit and appends the unit's name. For example, 2,621,440 bytes
     * with a unit of 1048576 gives "2.5MB".
     */
    public static String formatSize(long size, long unit) {
        String unitName;
        if (unit >= 1024L * 1024L * 1024L) {
            unitName = "GB";
        } else if (unit >= 1024L * 1024L) {
            unitName = "MB";
        } else if (unit >= 1024L) {
            unitName = "KB";
        } else {
            unitName = "B";
        }
        if (unit <= 0) {
            unit = 1;
        }
        DecimalFormat format = new DecimalFormat("0.##");
        return format.format((double) size / unit) + unitName;
    }

    /**
     * The text after the last dot of the file name, without the dot. "" when there is none, so
     * "a/b.c/file" gives "" and "IMG.JPG" gives "JPG".
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int separator = path.lastIndexOf(File.separatorChar);
        if (dot < 0 || dot < separator) {
            return "";
        }
        return path.substring(dot + 1);
    }

    /**
     * The path without the extension of its file name, folders kept. For example,
     * "/a/b/c.1080.png" gives "/a/b/c.1080".
     */
    public static String getBaseName(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        int separator = path.lastIndexOf(File.separatorChar);
        if (dot < 0 || dot < separator) {
            return path;
        }
        return path.substring(0, dot);
    }

    /**
     * The folder part of the path, without a trailing separator. null when the path has no folder.
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getParent();
    }

    /**
     * Root of the app's data folders: the app's folder on external storage, or its internal files
     * folder when external storage is not available.
     */
    public static String getDataRootDir() {
        Context context = VideoEditorApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getInternalDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Reads the whole file as UTF-8 text, keeping line breaks. Returns null when the file is
     * missing or cannot be read.
     */
    public static String readText(String path) {
        if (!exists(path)) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the number as text, replacing the file's content.
     */
    public static boolean writeIntToFile(String path, int value) {
        String dir = getParentPath(path);
        if (dir != null) {
            makeDirs(dir);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, false);
            out.write(String.valueOf(value).getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads a number written by writeIntToFile. Returns 0 when the file is missing or does not
     * hold a number.
     */
    public static int readIntFromFile(String path) {
        String text = readText(path);
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Copies src over dst, making dst's folder first. False when src is missing or the copy
     * fails.
     */
    public static boolean copyFile(String src, String dst) {
        if (!exists(src)) {
            return false;
        }
        String dir = getParentPath(dst);
        if (dir != null) {
            makeDirs(dir);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Writes the raw resource to path, replacing any file there.
     */
    public static void copyRawResource(Context context, String path, int rawId) throws IOException {
        String dir = getParentPath(path);
        if (dir != null) {
            makeDirs(dir);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawId);
            out = new FileOutputStream(path);
            copyStream(in, out);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Reads a string meta-data value of the application from the manifest. defaultValue is
     * returned when the key is missing or cannot be read.
     */
    public static String getMetaDataValue(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Saves the bitmap to path. A ".png" path is written as PNG, anything else as JPEG. The
     * quality is ignored by PNG.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        Bitmap.CompressFormat format = getFileExtension(path).equalsIgnoreCase("png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return saveBitmap(bitmap, path, format, quality, 0);
    }

    /**
     * Saves the bitmap as a new JPEG image named by FilePaths.generateImageFileName and returns
     * its path, or null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        String path = FilePaths.generateImageFileName();
        if (saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100, 0)) {
            return path;
        }
        return null;
    }

    /**
     * Rotates the saved image by rotation degrees; the bitmap itself is not changed.
     */
    public static boolean savePng(Bitmap bitmap, String path, int quality, int rotation) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, quality, rotation);
    }

    public static boolean saveJpeg(Bitmap bitmap, String path, int quality, int rotation) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, quality, rotation);
    }

    private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format,
                                      int quality, int rotation) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        Bitmap output = bitmap;
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        String dir = getParentPath(path);
        if (dir != null) {
            makeDirs(dir);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            boolean result = output.compress(format, quality, out);
            out.flush();
            return result;
        } catch (IOException e) {
            Logger.logThrowable(TAG, "saveBitmap " + path, e);
            return false;
        } finally {
            closeQuietly(out);
            if (output != bitmap) {
                output.recycle();
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
