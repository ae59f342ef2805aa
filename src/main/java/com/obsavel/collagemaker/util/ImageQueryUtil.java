/*
 * Turns a media cursor into a list of folders. Each row whose path has a '/' and whose file size
 * is above zero becomes an ImageDetailInfo. Rows are grouped by parent directory into ImageInfo
 * albums, each holding a count, the first item's id, name and path, and all of its items. The flat
 * list of every accepted item is also published to the static MainActivity.imageDetails. Albums
 * come back in the order their first item appeared, and the cursor is closed in finally.
 */
package com.obsavel.collagemaker.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.obsavel.collagemaker.mvp.model.bean.ImageDetailInfo;
import com.obsavel.collagemaker.mvp.model.bean.ImageInfo;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责查询并初始化本地图片信息
 */
public class ImageQueryUtil {
    public static List<ImageInfo> getImageAlbums(int requestCode, Cursor cursor, String topic) {
        Map<String, ImageInfo> mapimagee = new HashMap<>();
        List<ImageInfo> imagedatas = new ArrayList<>();
        List<ImageDetailInfo> imglists = new ArrayList<>();

        String bname = "bucket_display_name";
        String data = "_data";
        // When requestCode is 0, the folder name is read from an "albums" column and the path from
        // a "path" column instead of the MediaStore names bucket_display_name and _data, so the
        // cursor must carry those columns.
        if (requestCode == 0) {
            bname = "albums";
            data = "path";
        }
        ImageDetailInfo detailInfo;
        String bucketName;
        boolean isVideo = topic.equals("image");

        try {
            if (cursor.moveToFirst()) {
                do {
                    String rawName = cursor.getString(cursor.getColumnIndex(data));

                    // Skips paths without a '/', because the folder key below is cut at the last
                    // '/'. Without this check, substring would get an end index of -1 and throw.
                    if (rawName.indexOf("/") == -1) {
                        continue;
                    }

                    // Skips rows whose file FileUtil.getFileSize reports as 0 bytes or less.
                    if (FileUtil.getFileSize(rawName) <= 0) {
                        continue;
                    }
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    bucketName = cursor.getString(cursor.getColumnIndex(bname));

                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                    long time_modified = 0l;

                    // DATE_ADDED is preferred. If reading it throws or it is 0, DATE_MODIFIED is
                    // used instead. That second read is not guarded, so a cursor without
                    // DATE_MODIFIED throws and the outer catch ends the whole scan.
                    try {
                        time_modified = cursor.getLong(cursor.getColumnIndexOrThrow
                                (MediaStore.MediaColumns.DATE_ADDED));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (time_modified == 0) {
                        time_modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore
                                .MediaColumns.DATE_MODIFIED));
                    }

                    // isVideo is true when topic is "image". In that case time stays 0 and no
                    // DURATION column is needed. Any other topic needs that column, or the scan
                    // stops at the outer catch.
                    long time = isVideo ? 0 : cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                    detailInfo = new ImageDetailInfo();
                    detailInfo.id = id;
                    detailInfo.path = rawName;
                    detailInfo.time_modified = time_modified;
                    detailInfo.time = time;
                    detailInfo.name = name == null ? "" : name;
                    detailInfo.date = TimeUtil.formatDate(time_modified);
                    imglists.add(detailInfo);
                    // The folder key is the path up to the last '/', so /sdcard/DCIM/a.jpg gives
                    // /sdcard/DCIM. Because grouping uses this path and not bucketName, two
                    // folders with the same display name stay separate albums.
                    String absolutePath = rawName.substring(0, rawName.lastIndexOf("/"));

                    if (mapimagee.containsKey(absolutePath)) {
                        ImageInfo imageInfo = mapimagee.get(absolutePath);
                        imageInfo.picturecount++;
                        imageInfo.tag.add(detailInfo);
                    } else {
                        // The first row seen for a folder supplies the album's id, display name
                        // and cover path. Later rows only raise the count and add to tag.
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.id = id;
                        imageInfo.displayName = bucketName;
                        imageInfo.picturecount++;
                        imageInfo.abs_path = absolutePath;
                        imageInfo.path = rawName;
                        List<ImageDetailInfo> imgs = new ArrayList<ImageDetailInfo>();
                        imgs.add(detailInfo);
                        imageInfo.tag = imgs;
                        mapimagee.put(absolutePath, imageInfo);
                        imagedatas.add(imageInfo);
                    }
                } while (cursor.moveToNext());
            }

            // Each completed pass replaces the static with a new list. If any row threw, this line
            // is skipped and the previous list stays, while imagedatas still returns the albums
            // gathered before the failure.
            MainActivity.imageDetails = new ArrayList<>();
            MainActivity.imageDetails.addAll(imglists);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Clearing the map drops only the lookup index. The ImageInfo objects are still held
            // in imagedatas.
            mapimagee.clear();
        }
        return imagedatas;
    }
}
