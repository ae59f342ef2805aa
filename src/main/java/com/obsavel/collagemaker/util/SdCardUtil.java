/*
 * Probes whether the app's DCIM output directory can be written by creating an empty file there
 * and deleting it.
 */
package com.obsavel.collagemaker.util;

import java.io.File;
import java.util.ArrayList;

public class SdCardUtil {

    private static String lastPath = "";
    private static String lastFileName = "";

    /**
     * 检测SD卡是否可以进行写入操作
     */
    public synchronized static boolean canWriteToSdCard(ArrayList<String> testCallback) {
        // Stays false if the path is null, file creation fails or any step throws.
        boolean writable = false;
        try {
            String outPutPath = FilePaths.getDcimAppPath(3);
            Logger.logInfo("SdCardUtil", "detectSDCardAvailability outPutPath:" + outPutPath);
            if (outPutPath != null) {
                FileUtil.makeDirs(outPutPath);
                // The current time in milliseconds gives the file a fresh name, so createNewFile
                // can report true.
                File testFile = new File(outPutPath + TimeUtil.nowMillis() + ".test");
                writable = testFile.createNewFile();
                testFile.delete();
            }
        } catch (Exception e) {
            // The optional list receives the exception message for the caller.
            if (testCallback != null) {
                testCallback.add(e.getMessage());
            }
            e.printStackTrace();
            Logger.logThrowable("SdCardUtil", "detectSDCardAvailability", e);
        }
        return writable;
    }
}
