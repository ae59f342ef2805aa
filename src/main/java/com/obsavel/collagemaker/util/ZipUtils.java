/*
 * Extracts a zip archive into a target directory, creating parent folders as needed and skipping
 * any entry whose path resolves outside that directory. unzip walks the entries and checks each
 * one with isWithinDir. It then creates directories itself, or gets the output file from
 * createNestedFile before copying bytes through a shared 1 KB buffer.
 */
package com.obsavel.collagemaker.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Creates every parent directory named in the slash-separated path under baseDir and returns
     * the file for the last segment without creating it. Example: base "/out" and "a/b/c.txt"
     * create /out/a/b and return /out/a/b/c.txt.
     */
    public static File createNestedFile(String baseDir, String relativePath) {
        String[] dirName = relativePath.split("/");
        File nestedFile = new File(baseDir);
        if (dirName.length > 1) {
            for (int i = 0; i < dirName.length - 1; i++) {
                nestedFile = new File(nestedFile, dirName[i]);
            }
        }
        if (!nestedFile.exists()) {
            nestedFile.mkdirs();
        }
        nestedFile = new File(nestedFile, dirName[dirName.length - 1]);
        return nestedFile;
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The separator
     * appended to the prefix stops /out2 from passing as inside /out. Example: "../x" under /out
     * resolves to /x and is rejected.
     */
    private static boolean isWithinDir(String baseDir, String entryName) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(baseDir, entryName).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    public static void unzip(String abstActPath, String saveFilePath, boolean isDelete)
            throws IOException {
        ZipFile zipFile = new ZipFile(abstActPath);
        Enumeration<?> entries = zipFile.entries();
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            // Each entry has its own try, so a failing entry is only logged and extraction
            // continues with the next one.
            try {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!isWithinDir(saveFilePath, entry.getName())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    File f = new File(saveFilePath + File.separator + entry.getName());
                    // A plain file already at a directory entry's path is deleted first, because
                    // mkdirs cannot turn it into a directory.
                    if (f.exists() && !f.isDirectory()) {
                        f.delete();
                    }
                    f.mkdirs();
                } else {
                    File f = createNestedFile(saveFilePath, entry.getName());
                    if (isDelete && f.exists()) {
                        try {
                            FileUtil.deleteFile(f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try (InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                            OutputStream fos = new BufferedOutputStream(new FileOutputStream(f))) {
                        int count;
                        while ((count = is.read(buffer, 0, 1024)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        zipFile.close();
    }

    @Override
    public void finalize() throws Throwable {
    }
}
