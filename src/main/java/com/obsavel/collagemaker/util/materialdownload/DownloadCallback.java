/*
 * Callback for download progress, failure with a message, and completion reports.
 */
package com.obsavel.collagemaker.util.materialdownload;

public interface DownloadCallback {
	public void updateProcess(Object obj);
	public void updateProcess(Exception e,String info,Object obj);
	public void updateFinish(Object obj);
}
