/*
 * Keeps file streams open per path so that text lines can be written repeatedly, each stamped with
 * the current time and this object's identity suffix. openFile gives each opened path a new
 * integer id and records it in two maps. writeToFile looks up the stream by id, and writeToPath
 * and writeShareFile open on demand before writing. All map work happens under one lock object,
 * which writeToPath re-enters on the same thread through its nested calls.
 */
package com.obsavel.collagemaker.util;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.ads.AdsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FileWriterUtil {

    private String tag = "FileWriterUtil";
    private static FileWriterUtil instance = null;

    /**
     * Open streams keyed by id. This map is kept in step with fileIds, which maps a path to its
     * current id.
     */
    private HashMap<Integer, FileOutputStream> fileStreams = new HashMap<>();
    private HashMap<String, Integer> fileIds = new HashMap<>();

    /**
     * Ids start at 1, so callers can treat 0 as no file.
     */
    private int fileIdCounter = 0;
    private String filePath = null;


    /**
     * writeToPath passes this as the append flag. Debuggable builds add to existing files, and
     * other builds overwrite a file when it is first opened.
     */
    private boolean timestampEnabled = SystemUtils.isDebuggable(VideoEditorApplication.getInstance());

    public static synchronized FileWriterUtil getInstance() {

        if (instance == null) {
            instance = new FileWriterUtil();
        }

        return instance;
    }

    /**
     * Guards both maps and the id counter. Every public method synchronizes on it.
     */
    private final Boolean lock = false;

    /**
     * Reopening a path first closes and forgets its old stream. Returns 0 if the parent
     * directories or the file cannot be created, and a new id otherwise. With clear set, the
     * header from AdsHelper.getFileHeader is written before any message.
     */
    public int openFile(String path, boolean clear, boolean append) {
        synchronized (lock) {
            if (fileIds.containsKey(path)) {
                int fileId = fileIds.get(path);
                if (fileStreams.containsKey(fileId)) {
                    FileOutputStream outputStream = fileStreams.get(fileId);
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fileStreams.remove(fileId);
                }
                fileIds.remove(path);
            }

            String dir = FileUtil.getParentPath(path);
            boolean result = FileUtil.makeDirs(dir);
            if (!result) {
                return 0;
            }

            if (!FileUtil.exists(path)) {
                result = FileUtil.createFile(path);
                if (!result) {
                    return 0;
                }
            }

            FileOutputStream stream = null;
            try {
                // The counter is raised before the stream opens. If opening throws, the new id is
                // still returned but has no stream, and writes with it return false.
                fileIdCounter++;

                File file = new File(path);
                stream = new FileOutputStream(file, append);

                if (clear) {
                    String header = AdsHelper.getFileHeader(null);
                    if (header != null && header.length() > 0) {
                        stream.write(header.getBytes());
                    }
                }
                fileStreams.put(fileIdCounter, stream);
                fileIds.put(path, fileIdCounter);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return fileIdCounter;
        }
    }


    public boolean writeToFile(int fileId, String message) {
        synchronized (lock) {
            boolean ret = false;
            // The substring from "@" is the hash part of Object.toString, which tags log lines
            // with this instance.
            Logger.logInfo(tag, "FileWriterUtil write fileId:" + fileId + " [" + (toString().substring(toString().indexOf("@"))) + "]" + " message:" + message);

            // Id 0 or an unknown id writes nothing and returns false.
            if (fileId > 0 && fileStreams.containsKey(fileId)) {
                try {
                    FileOutputStream outputStream = fileStreams.get(fileId);
                    if (outputStream != null) {
                        String newMsg = DateFormatter.currentTimestamp() + "   [" + (toString().substring(toString().indexOf("@"))) + "]" + message + "\n";
                        outputStream.write(newMsg.getBytes());

                        ret = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return ret;
        }
    }

    /**
     * A null name falls back to a default file name under FilePaths.getWriteFilesPath().
     */
    public boolean writeShareFile(String fileName, String message) {
        synchronized (lock) {
            if (fileName == null) {
                fileName = "shareWriteFilePath.txt";
            }
            String writePath = FilePaths.getWriteFilesPath() + fileName;
            return writeToPath(writePath, message);
        }
    }


    /**
     * Reuses the open id only while the file still exists on disk. A deleted or never-opened file
     * is opened again with clear set, so the header is written again.
     */
    public boolean writeToPath(String path, String message) {
        boolean ret = false;
        synchronized (lock) {
            int fileId = 0;
            if (fileIds.containsKey(path)) {
                if (FileUtil.exists(path)) {
                    fileId = fileIds.get(path);
                }
            }

            if (fileId == 0) {
                fileId = openFile(path, true, timestampEnabled);
            }

            ret = writeToFile(fileId, message);
        }
        return ret;
    }

    static class DateFormatter {
        public static String currentTimestamp() {
            // Builds a new formatter on each call, because SimpleDateFormat instances hold mutable
            // state. Times carry millisecond precision.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            return format.format(new Date(System.currentTimeMillis()));
        }
    }
}
