package com.obsavel.collagemaker.util.loader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.obsavel.collagemaker.util.Logger;

import java.io.File;

/**
 * Makes a saved file known to the media store, so that the gallery and the other apps see it.
 * The scan starts when the task is made and runs in the system's media scanner; the file's new
 * content uri is only logged.
 */
public class MediaScanTask implements MediaScannerConnection.OnScanCompletedListener {

    private static final String TAG = "MediaScanTask";

    public MediaScanTask(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.logDebug(TAG, "scanned " + path + " -> " + uri);
    }
}
