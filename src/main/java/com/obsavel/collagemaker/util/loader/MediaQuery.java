package com.obsavel.collagemaker.util.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obsavel.collagemaker.mvp.model.bean.ImageInfo;
import com.obsavel.collagemaker.util.ImageQueryUtil;

import java.util.List;

/**
 * Asks the device's media store for its pictures (or videos) and groups them by folder through
 * ImageQueryUtil. Runs the query on the calling thread, so callers call it off the main thread.
 */
public class MediaQuery {

    /**
     * @param filterType ImageInfo.TYPE_VIDEO lists videos (with their duration); any other value
     *                   lists pictures
     * @return the folders, newest first within each; null when the media store does not answer
     */
    public static List<ImageInfo> listMedia(Context context, int filterType) {
        boolean video = filterType == ImageInfo.TYPE_VIDEO;
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return null;
        }
        // Request code 1 reads the media store's own column names.
        return ImageQueryUtil.getImageAlbums(1, cursor, video ? "video" : "image");
    }
}
