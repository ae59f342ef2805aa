/*
 * Holds one VideoShowDBOpenHelper built from the given context, for use by subclasses and callers.
 */
package com.obsavel.collagemaker.db;

import android.content.Context;

public class BaseDB {

	public VideoShowDBOpenHelper dbHelper;
	
	public BaseDB (Context ctx){
		dbHelper = new VideoShowDBOpenHelper(ctx);
	}
	
	public VideoShowDBOpenHelper getDbHelper() {
		return dbHelper;
	}
}
