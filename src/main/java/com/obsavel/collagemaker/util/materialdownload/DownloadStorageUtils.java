/*
 * Static helpers for the material download flow: they read a stored size record, measure free
 * space on internal and external storage, check whether a network is usable, and turn download
 * task records into per-material state codes. updateMaterialStates ties these to shared state. It
 * looks up each material's SiteInfoBean in the application's task list through getTaskBean. It
 * loads that list from the download database on the first call that finds it empty. It then writes
 * a state code for each material into the application's material map.
 */
package com.obsavel.collagemaker.util.materialdownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DownloadStorageUtils {

	/**
	 * Set to -1 once the task list has been reloaded from the database, so updateMaterialStates
	 * reloads at most once. Nothing in this class sets it back to 0.
	 */
	private static int initState = 0;
	private static boolean initialized;

	/**
	 * Shared across calls; a read error resets it to 0.
	 */
	private static int storedSize =0;
	/**
	 * reads the size stored in the file's ".size" record
	 * @return int
	 */
	public static int readStoredSize(String filePath){
		try{
			File file = new File(filePath + ".size");
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try{
				// readInt takes the first four bytes as a big-endian int, so bytes 00 00 10 00
				// give 4096. An empty file gives 0.
				if(in.available()!=0){
					storedSize = in.readInt();
				}
				else storedSize = 0;
			}finally{
				in.close();
			}
		}catch(IOException e){
			// A missing file raises FileNotFoundException, which is an IOException, so a missing
			// file and a failed read both give 0. The stack trace is printed and nothing is
			// rethrown.
			storedSize = 0;
			e.printStackTrace();
		}

		return storedSize;
	}

	/**
	 * get available internal size
	 * @return long
	 */
	public static long getAvailableInternalSize() {

		File path = Environment.getDataDirectory();

		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();

		long availableBlocks = stat.getAvailableBlocks();

		// Free bytes are free blocks times block size, so 1,000 blocks of 4,096 bytes give
		// 4,096,000. The block count is held in a long, so the product is computed as a long.
		return availableBlocks * blockSize;

	}

	/**
	 * get available external size
	 * @return long
	 */
	public static long getAvailableExternalSize() {

		return getExternalAvailableBlocks() * getExternalBlockSize();

	}

	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}



	/**
	 *
	 * calculate external block count
	 * @return long
	 */
	public static long getExternalAvailableBlocks() {

		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			File path = Environment.getExternalStorageDirectory();

			StatFs stat = new StatFs(path.getPath());

			long availableBlocks = stat.getAvailableBlocks();

			return availableBlocks;

		} else {

			// -1 signals that external storage is not mounted.
			return -1;

		}

	}

	/**
	 *
	 * calculate external block size
	 * @return long
	 */
	public static long getExternalBlockSize() {

		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			File path = Environment.getExternalStorageDirectory();

			StatFs stat = new StatFs(path.getPath());

			long blockSize = stat.getBlockSize();

			return blockSize;

		} else {

			return -1;

		}

	}

	/**
	 *
	 * get the task bean of a material id from the task list
	 * @param id
	 * @return SiteInfoBean
	 */
	public static synchronized SiteInfoBean getTaskBean(int id){
		// Task keys are decimal strings, so id 42 is looked up as "42". The result is null when
		// the list is unset or has no such key.
		if(VideoEditorApplication.getInstance().taskList!=null)return VideoEditorApplication.getInstance().taskList.get(""+id);
		else return null;
	}

	/**
	 *
	 * updates the download state of each material in the material map
	 * @param materialList
	 */
	public static void updateMaterialStates(Context context, List<Material> materialList) {
		Logger.logInfo("ServiceUtils", "VideoEditorApplication.getInstance().taskList.size()" + VideoEditorApplication.getInstance().getTaskList().size());
		// The database reload happens only when the in-memory list is empty and no reload has been
		// done yet.
		if (VideoEditorApplication.getInstance().getTaskList().size() == 0 && initState == 0) {
			initState = -1;
			VideoEditorApplication.getInstance().taskList = VideoEditorApplication.getInstance().getDownloader().database.read();
		}

		if (materialList != null && materialList.size() > 0) {
			Map<String, Integer> materialMap = VideoEditorApplication.getInstance().getMaterialMap();
			for (Material item : materialList) {

				// Materials already marked 1 in the map keep that value and skip the bean lookup.
				if (materialMap.containsKey("" + item.getId()) && materialMap.get("" + item.getId()) == 1) {
					continue;
				}
				SiteInfoBean bean = getTaskBean(item.getId());
				if (bean != null) {
					Logger.logInfo("ServiceUtils", "bean.materialVerCode" + bean.materialVerCode);
					Logger.logInfo("ServiceUtils", "item.getVer_code()" + item.getVer_code());
					Logger.logInfo("ServiceUtils", "bean.state" + bean.state);
				}
				Logger.logInfo("ServiceUtils", "bean为空");
				// Bean state maps to a code as follows: 2 gives 2, 3 gives 3 or 4, 6 and 1 give 5,
				// 4 gives 4, and any other state gives 1. When there is no bean, the map entry is
				// left unchanged.
				if (bean != null && bean.state == 2) {
					materialMap.put("" + item.getId(), 2);
					continue;

				} else if (bean != null && bean.state == 3) {
					// A finished task whose recorded version is older than the material's version
					// gets 4, so recorded 2 against current 3 gives 4. A recorded version of 0
					// always gives 3.
					if (bean.materialVerCode != 0 && bean.materialVerCode < item.getVer_code()) {
						materialMap.put("" + item.getId(), 4);
						VideoEditorApplication.getInstance().taskList.remove("" + item.getId());
						VideoEditorApplication.getInstance().taskList.put("" + item.getId(), bean);
					} else {
						materialMap.put( "" + item.getId(), 3);

					}
				} else if (bean != null && bean.state == 6) {
					Logger.logInfo("ServiceUtils", "bean.state == 6,materialMap.put(item.getId(), 5)");
					materialMap.put( "" + item.getId(), 5);

				}
				else if (bean != null && bean.state == 1) {
					materialMap.put( "" + item.getId(), 5);
					continue;

				} else if (bean != null && bean.state == 4) {
					materialMap.put( "" + item.getId(), 4);

				} else if (bean != null && (bean.state == 0 || bean.state == -1) ) {
					materialMap.put( "" + item.getId(), 1);

				} else if (bean != null) {
					materialMap.put( "" + item.getId(), 1);
					continue;

				}
				Logger.logInfo("ServiceUtils", "Material_name=" + item.getMaterial_name() + "  materialID=" + item.getId() + "   下载materialID=" + materialMap.get("" + item.getId()));
				if (bean != null)
					Logger.logInfo("ServiceUtils", "  bean.state" + bean.state);
			}
		}

	}

	/**
	 *
	 * check network is available
	 * @param context
	 * @return boolean
	 */
	public static synchronized boolean isNetworkAvailable(Context context) {

		// When getSystemService returns null, networkinfo stays null and the method returns false.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

		{
			NetworkInfo networkinfo = null;
			if (manager!=null)
			{
				 networkinfo= manager.getActiveNetworkInfo();
			}

			if(networkinfo == null || !networkinfo.isAvailable()) {

				return false;

			}

			// A mobile network whose subtype name is "UNKNOWN" counts as unavailable, even if it
			// is connected.
			if (networkinfo.getTypeName().equals("mobile") && networkinfo.getSubtypeName().equals("UNKNOWN")) {

				return false;

			}

			// compareTo returning 0 means the state is CONNECTED. isConnected is accepted as an
			// alternative.
			return (NetworkInfo.State.CONNECTED.compareTo(networkinfo.getState()) == 0)
					|| networkinfo.isConnected();

		}

	}
	public static int[] sizes;

	private static androidx.appcompat.app.AlertDialog dialog;
}
