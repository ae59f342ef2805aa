/*
 * Opens a file for writing at a given offset and writes byte ranges to it under a lock.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileAccess implements Serializable {
    /**
     * Transient, so a deserialized instance has no open file; only nPos is restored.
     */
    private transient RandomAccessFile oSavedFile;
    private long nPos;

    public FileAccess() throws IOException {
        this("", 0);
    }

    public FileAccess(String sName, long nPos) throws IOException {
        // Mode "rw" creates the file if it is absent; the seek makes the first write land at nPos
        // rather than at 0.
        oSavedFile = new RandomAccessFile(sName, "rw");
        this.nPos = nPos;
        oSavedFile.seek(nPos);
    }

    /**
     * synchronized, so concurrent writes do not interleave on the shared file pointer; it returns
     * nLen because RandomAccessFile.write either writes every byte or throws.
     */
    public synchronized int write(byte[] b, int nStart, int nLen) throws IOException {
        oSavedFile.write(b, nStart, nLen);
        return nLen;
    }

    public synchronized void close() throws IOException {
        oSavedFile.close();
    }
}
