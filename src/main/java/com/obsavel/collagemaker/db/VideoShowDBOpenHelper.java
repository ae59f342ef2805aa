/*
 * Manages the app's user database file without extending SQLiteOpenHelper. Each
 * getReadableDatabase or getWritableDatabase call opens or creates the file at the fixed databases
 * path through openDatabase. The schema version is kept in a separate file holding an int.
 * onCreate and onUpgrade apply schema steps to the handle they receive, close that handle, then
 * write the version to that file. Table creators use CREATE ... IF NOT EXISTS, and column
 * additions swallow their errors, so repeating a step does not fail.
 */
package com.obsavel.collagemaker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.Logger;

public class VideoShowDBOpenHelper {

    /**
     * 数据库版本文件路径
     */
    public static final String VideoShow_VERSION_FILE_PATH = FilePaths.getDatabasesPath() + "CollageMakerUserDB.dat";
    /**
     * 数据库的版本号
     */
    public static final int VideoShow_DATABASE_VERSION = 4;
    /**
     * 数据库的名称
     */
    public static final String VideoShow_DATABASE_NAME = "CollageMakerUserDB.db";
    /**
     * This holds the last handle opened; each openDatabase call replaces it without closing the
     * previous one.
     */
    private SQLiteDatabase database;
    private Context context;

    /**
     * 创建VideoShowDBOpenHelper类的构造方法
     */
    public VideoShowDBOpenHelper(Context context) {
        this.context = context;
    }

    public void execExportVideoPrjTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        String sql = "CREATE TABLE IF NOT EXISTS myvideo_prj"
                + " (video_id INTEGER primary key autoincrement, "
                + "file_path VARCHAR(256), "
                + "file_size VARCHAR(256), "
                + "video_name VARCHAR(256), "
                + "show_time BIGINT(30),"
                + "video_duration VARCHAR(256), "
                + "is_show_name INTEGER, "
                + "video_new_name VARCHAR(50), "
                + "video_ordinal INTEGER) ";
        db.execSQL(sql);
        // The index on show_time supports ordering projects by that time.
        sql = "CREATE INDEX IF NOT EXISTS index_myvideo_prj_showtime on myvideo_prj"
                + " (show_time)";
        db.execSQL(sql);
    }

    public void execFileDownlogTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // material_id is the primary key, so there is one row per material. A freshly created
        // table already has picture_number, icon_w, icon_h and edit_icon, so the later ALTER steps
        // only matter for older tables.
        String sql = "CREATE TABLE IF NOT EXISTS filedownlog"
                + " (material_id INTEGER PRIMARY KEY not null, "
                + "music_id INTEGER,"
                + "downpath VARCHAR(256), "
                + "savepath VARCHAR(256), "
                + "log_id VARCHAR(50), "
                + "icon VARCHAR(256),"
                + "savename VARCHAR(256), "
                + "material_name VARCHAR(256), "
                + "material_type INTEGER,"
                + "material_vercode INTEGER,"
                + "material_price DOUBLE,"
                + "material_paper VARCHAR(256),"
                + "material_tag VARCHAR(256),"
                + "material_detail VARCHAR(2000),"
                + "material_pub_time VARCHAR(100),"
                + "material_is_new INTEGER,"
                + "material_pic VARCHAR(256),"
                + "material_sort INTEGER,"
                + "item_list VARCHAR(3000),"
                + "is_first_url INTEGER,"
                + "filesize INTEGER, "
                + "downlength INTEGER, "
                + "material_giphy VARCHAR(256) default '', "
                + "music_time_stamp VARCHAR(2000) default '', "
                + "is_music INTEGER,"
                + "is_pro INTEGER,"
                + "downstate INTEGER,"
                + "picture_number INTEGER,"
                + "icon_w INTEGER,"
                + "icon_h INTEGER,"
                + "edit_icon VARCHAR(256),"
                + "downstateheader INTEGER)";
        db.execSQL(sql);
    }

    public void execDrafboxPrjTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        String sql = "CREATE TABLE IF NOT EXISTS drafbox_prj"
                + " (draf_id INTEGER primary key autoincrement, "
                + "file_path VARCHAR(256), "
                + "draf_name VARCHAR(256), "
                + "editor_time BIGINT(30),"
                + "show_pic_path VARCHAR(256), "
                + "show_time BIGINT(30), "
                + "show_duration INTEGER, "
                + "is_show_name INTEGER, "
                + "ordinal INTEGER,"
                + "ordinal_name VARCHAR(256))";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS index_drafboxprj_showtime on drafbox_prj"
                + " (show_time)";
        db.execSQL(sql);
    }
    public void addFileDownlogTableEditIcon(SQLiteDatabase db){
        try
        {
            // Adding a column that already exists throws; the exception is printed and ignored, so
            // rerunning this step is harmless.
            String sql = "alter table filedownlog add edit_icon VARCHAR(256) default ''";
            db.execSQL(sql);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void addFileDownlogTablePictureNumber(SQLiteDatabase db) {
        try {
            // All three ALTERs share one try, so an exception on one skips the ones after it.
            String sql = "alter table filedownlog add picture_number INTEGER default '1'";
            db.execSQL(sql);
            sql = "alter table filedownlog add icon_w INTEGER default '1'";
            db.execSQL(sql);
            sql = "alter table filedownlog add icon_h INTEGER default '1'";
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void execUserLikeTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        String sql = "CREATE TABLE IF NOT EXISTS userlike"
                + " (video_id INTEGER primary key not null, "
                + "youtube_video_id VARCHAR(100),"
                + "user_id INTEGER,"
                + "like_time BIGINT(30))";
        db.execSQL(sql);
    }

    /**
     * This is identical to getWritableDatabase: it returns a new read-write handle, or null if
     * opening failed.
     */
    public SQLiteDatabase getReadableDatabase() {
        return openDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return openDatabase();
    }

    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // Only filedownlog is created here; the other tables appear only when their exec methods
        // are called.
        execFileDownlogTable(db);
        // The handle passed in is closed, so the caller must not use it after onCreate.
        db.close();
        //写入数据库版本文件
        FileUtil.writeIntToFile(VideoShow_VERSION_FILE_PATH, VideoShow_DATABASE_VERSION);
    }

    /**
     * 检测表中字段是否存在
     */
    public boolean checkColumnExists(SQLiteDatabase db, String TableName,
                                     String dbfield) {
        boolean result = false;
        Cursor cursor = null;
        try {
            //查询行
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{TableName, "%" + dbfield + "%"});
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("VideoShowDBOpenHelper","checkColumnExists..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return result;
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            return;
        }
        // When there is nothing to upgrade, the method returns without closing db or writing the
        // version file.
        if (oldVersion >= newVersion) {
            return;
        }

        // The steps are cumulative. For example, oldVersion 1 to newVersion 4 runs the
        // picture_number step (1 < 2) and the edit_icon step (1 < 3). oldVersion 3 runs neither
        // step and only closes the handle and records 4.
        if (oldVersion <= 0) {
            // When the table is created here it already has every column, so the following ALTER
            // steps throw and are ignored.
            try {
                //新建数据表
            	execFileDownlogTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 2) {
            addFileDownlogTablePictureNumber(db);
        }
        if (oldVersion < 3) {
            addFileDownlogTableEditIcon(db);
        }

        db.close();
        //写入数据库版本文件
        FileUtil.writeIntToFile(VideoShow_VERSION_FILE_PATH, newVersion);
    }

    public SQLiteDatabase openDatabase() {
        try {
            // Each call opens a new handle on the absolute path, creating the file if needed.
            // Failure returns null, so callers must check for null.
            database = SQLiteDatabase.openOrCreateDatabase(FilePaths.getDatabasesPath() + VideoShow_DATABASE_NAME, null);
            return database;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected synchronized void closeConntection(SQLiteDatabase db, Cursor cursor) {
        if (null != db) {
            try {
                // endTransaction is attempted even when no transaction is open; the resulting
                // exception is ignored.
                db.endTransaction();
            } catch (Exception e) {

            }
            try {
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
                // A failed close returns here, before the cursor is closed.
                return;
            }

        }
        try {
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
