/*
 * Static cache that maps a picture id to a URL in the pictureurl table of the xvideocache SQLite
 * file. insert, queryUrl and delete each open the shared static db handle through openDatabase and
 * close it again in closeDatabase, so no connection stays open between calls. The helper is
 * created by init, or lazily from the application instance if init was not called. initPath
 * separately prepares the image cache folder recorded in rootPath.
 */
package com.obsavel.collagemaker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;

public class CachesDB {

	/**
	 * This stays empty until initPath finds external storage mounted.
	 */
	public static String rootPath = "";

	/**
	 * The zero-length array serves only as a monitor for closing the helper, inserts and deletes.
	 */
	public static final byte[] LOCK_CACHEDB = new byte[0];

	private static final String CACHE_DB_FILE_NAME = "xvideocache";

	private static final String TABLE_NAME = "pictureurl";

	private static final String TABLE_FIELD_ID = "picture_id";

	private static final String TABLE_URL = "picture_url";

	// 创建表
	public static void createTable(SQLiteDatabase db) {
		// Both columns are UNIQUE. Under the REPLACE used by insert, adding id "b" with a URL
		// already stored under id "a" deletes the "a" row, so each URL maps to exactly one id.
		String sql = "CREATE TABLE " + TABLE_NAME + " ( "
		// 每条纪录的id，主键
				+ TABLE_FIELD_ID
				+ " TEXT PRIMARY KEY UNIQUE NOT NULL, "
				// 图片地址
				+ TABLE_URL + " TEXT UNIQUE NOT NULL " + "); ";
		db.execSQL(sql);
	}

	private static SQLiteDatabase db;

	private static CachesDBHelper cachesDBHelper;

	/**
	 * 关闭资源
	 */
	public static void closeDB() {
		synchronized (LOCK_CACHEDB) {
			if (cachesDBHelper != null) {
				try {
					cachesDBHelper.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 关闭数据库
	 */
	public static void closeDatabase() {
		if (db != null) {
			db.close();
			// Clearing the field makes the next openDatabase fetch a fresh handle instead of
			// reusing a closed one.
			db = null;
		}
	}

	/**
	 * 获取写入的连接
	 */

	public static synchronized SQLiteDatabase getWriteableDatabase() {
		if (db == null) {
			if (cachesDBHelper == null) {
				cachesDBHelper = new CachesDBHelper(VideoEditorApplication.getInstance(),
						CACHE_DB_FILE_NAME);
				db = cachesDBHelper.getWritableDatabase();
			} else {
				db = cachesDBHelper.getWritableDatabase();
			}
		}
		return db;
	}

	/**
	 * Only the first context counts; later calls keep the existing helper.
	 */
	public static void init(Context context) {
		if (cachesDBHelper == null) {
			cachesDBHelper = new CachesDBHelper(context, CACHE_DB_FILE_NAME);
		}
	}

	public static void initPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 所在路径的文件夹
			rootPath = FilePaths.getImageCacheDir();
			FileUtil.makeDirs(rootPath);
		}
	}

	/**
	 * 打开数据库
	 */
	public static void openDatabase() {
		if (db == null) {
			if (cachesDBHelper == null) {
				cachesDBHelper = new CachesDBHelper(VideoEditorApplication.getInstance(),
						CACHE_DB_FILE_NAME);
				db = cachesDBHelper.getWritableDatabase();
			} else {
				db = cachesDBHelper.getWritableDatabase();
			}
		}
	}

	/**
	 * 
	 * 添加id和url的关系
	 * 
	 * @return 插入行的id，失败时为-1
	 */

	public synchronized static long insert(String id, String url) {
		// Null or empty arguments are rejected with -1 before the database is touched.
		if (id == null || url == null || id.equals("") || url.equals("")) {
			return -1;
		}
		long ret = -1;
		ContentValues cv = new ContentValues();
		cv.put(TABLE_FIELD_ID, id);
		cv.put(TABLE_URL, url);
		try {
			synchronized (LOCK_CACHEDB) {
				openDatabase();
				// replaceOrThrow overwrites an existing row with the same id and returns the row
				// id. Any exception is swallowed, leaving ret at -1.
				ret = db.replaceOrThrow(TABLE_NAME, null, cv);
			}
		} catch (Exception e) {
		} finally {
			// The handle is closed even when the insert failed.
			closeDatabase();
		}
		return ret;
	}

	/**
	 * 
	 * 查询url
	 * 
	 */
	public synchronized static String queryUrl(String id) {
		if (id == null || id.equals("")) {
			return null;
		}
		Cursor cursor = null;
		String url = null;
		try {
			openDatabase();
			cursor = db.query(TABLE_NAME, 
					new String[] {TABLE_URL },
					TABLE_FIELD_ID + " =? "
					, new String[] { id }, null, null, null);
			if (cursor.isClosed()) {
				cursor = null;
				return null;
			}

			// picture_id is the primary key, so at most one row matches and only the first is
			// read.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				url = cursor.getString(cursor.getColumnIndex(TABLE_URL));
			}
		} catch (Exception e) {
			// Any query error is reported to the caller as a null URL, the same as a missing id.
			url = null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			closeDatabase();
		}
		return url;
	}

	/**
	 * 
	 * 删除
	 * 
	 */
	public synchronized static void delete(String id) {
		if (id == null || id.equals("")) {
			return;
		}
		synchronized (LOCK_CACHEDB) {
			openDatabase();
			// The id is bound as a parameter, not concatenated into the SQL.
			db.execSQL("delete from " + TABLE_NAME + " where " + TABLE_FIELD_ID + " = ?", new Object[] { id });
			closeDatabase();
		}
	}

	private static class CachesDBHelper extends SQLiteOpenHelper {
		/**
		 * The onUpgrade below is empty, so the table keeps the schema it was created with.
		 */
		private static final int version = 3;

		public CachesDBHelper(Context context, String dbfileName) {
			super(context, dbfileName, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			CachesDB.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
