/*
 * Wraps a FileDownloadDB so that download task records can be loaded into the application's task
 * list, and so that paused tasks are written back to the database.
 */
package com.obsavel.collagemaker.util.materialdownload;

import android.content.Context;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.db.FileDownloadDB;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;

/**
 * Keeps the download task records in the database
 */
public class DownloadRecordManager
{

	public FileDownloadDB database;
	private final int dbVersion = 1;
	public DownloadRecordManager(Context context)
	{
		database = new FileDownloadDB(context);
	}
	public void loadTasks(){
		VideoEditorApplication.getInstance().taskList = database.read();
	}

	/**
	 * Pause task
	 */
	public void pauseTask(SiteInfoBean task)
	{
		if(task==null) return;

		// State 1 marks the task as paused, and updateMaterialStates maps it to 5. Any running
		// fetch is cancelled before the record is saved.
		task.state = 1;
		if (task.siteFileFecth != null) task.siteFileFecth.cancelDownload();


		database.update(task);
	}
}
