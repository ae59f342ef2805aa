// Stands in for the device's media store (the "media" content provider), which Robolectric does
// not serve: it answers picture queries from the image files in the shared Pictures folder.
package com.obsavel.collagemaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each image file under Pictures (and its sub-folders) is one row, newest first; its folder is
 * its bucket. Other media (videos) have no rows. Registered by {@link #install()}.
 */
public class PicturesMediaStore extends ContentProvider {

    public static void install() {
        Robolectric.setupContentProvider(PicturesMediaStore.class, MediaStore.AUTHORITY);
    }

    public static File picturesFolder() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return folder;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Other URIs, such as the videos table the media store also serves, give an empty cursor
        // here.
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return cursor;
        }
        List<File> files = new ArrayList<>();
        collect(picturesFolder(), files);
        // Selection, its arguments and sortOrder are ignored here, unlike the media store; rows
        // always come newest first.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    // _ID is the row's place in this listing, not a stable media store id.
                    case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                    case MediaStore.MediaColumns.DATA: row[c] = file.getAbsolutePath(); break;
                    case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[c] = file.getParentFile().getName(); break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = file.getName(); break;
                    case MediaStore.MediaColumns.DATE_ADDED:
                    case MediaStore.MediaColumns.DATE_MODIFIED: row[c] = file.lastModified() / 1000; break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collect(child, files);
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".heic")) {
                files.add(child);
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
