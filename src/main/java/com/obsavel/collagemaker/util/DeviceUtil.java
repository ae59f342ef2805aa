/*
 * Gathers device, build, CPU, memory, screen, network and locale details for the app through
 * static helpers. Several results are cached in static fields after the first successful read:
 * screen sides, the CPU info array, MAC address, version code and name, and Android ID. Later
 * calls then skip the system lookups. For the architecture, CPU facts are tried in order from
 * Build.CPU_ABI, a parsed /proc/cpuinfo array and the first line of /proc/cpuinfo. Frequencies are
 * read from cpufreq files under /sys and turned into MHz or GHz text by one shared formatter. Many
 * readers catch failures and return a fallback such as "N/A", 0, null or a default string.
 */
package com.obsavel.collagemaker.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obsavel.collagemaker.app.VideoEditorApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 处理设备信息
 * 
 */
public class DeviceUtil {
	static String TAG = "DeviceUtil";
	// 屏幕长短变种
	private static int screenLongSide;
	/**
	 * Filled together with screenLongSide by initScreenSize; a value of zero makes the getters
	 * measure the display again.
	 */
	private static int screenShortSide;
	/**
	 * Five slots filled by getCpuInfoArray: [0] Processor value, [1] "ARM" or "INTEL", [2] ARM
	 * version number, [3] "neon" or "atom", [4] core count. The array is assigned before the file
	 * is read, so it is returned as is on later calls, even when reading left slots null.
	 */
	private static Object[] cpuInfoCache;
	/**
	 * Cached MAC address; null or empty makes getMacAddress2 read it again.
	 */
	private static String macAddress;
	/**
	 * Zero means not loaded yet, so a failed lookup is retried on the next call.
	 */
	private static int versionCode;
	private static String versionName;
	/**
	 * Cached on first call; a null result leaves the cache empty, so the next call queries again.
	 */
	private static String androidId;

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Counts a device as a tablet only when all three hold: the layout size is LARGE or bigger,
	 * the width in dp (widthPixels / density) is at least 600, and telephony reports no phone
	 * radio. For example, 1200 px at density 2.0 gives 600 dp, which passes the width test, but a
	 * large screen with a GSM radio is still a phone.
	 */
	public static boolean isTablet(Context context) {
		boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float width = dm.widthPixels / dm.density;
		Logger.logInfo(TAG, "width=" + dm.widthPixels + "---height="
				+ dm.heightPixels + "---density=" + dm.density);
		if (isTablet && width >= 600 && manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			Logger.logInfo(TAG, "this is tablet!");
			return true;
		} else {
			Logger.logInfo(TAG, "this is phone!");
			return false;
		}
	}

	/**
	 * Treats a file as supported when the platform can decode a thumbnail from it. The bitmap is
	 * only a probe, so the finally block recycles it whenever one was made, including after a
	 * successful return.
	 */
	public static boolean isVideoSupported(String filePath) {
		if (filePath == null) {
			return false;
		}
		Logger.logInfo(TAG, "videoIsSupportedOrNot filePath = " + filePath);
		Bitmap bitmap = null;
		try {
			// 1 MINI_KIND {512 x 384}
			bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 1);
			if (null != bitmap) {
				Logger.logInfo(TAG, "bitmap is okay");
				return true;
			} else {
				Logger.logInfo(TAG, "bitmap is null");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logInfo(TAG, "bitmap is null");
			return false;
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * 获取Android SDK版本号
	 */
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 获取androidId
	 */
	public static String getAndroidId(Context context) {
		if (androidId == null) {
			androidId = android.provider.Settings.System.getString(
					context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		return androidId;
	}

	/**
	 * Takes a kHz reading as text and returns whole MHz, or GHz via NumberUtil.roundDouble once it
	 * reaches 1000 MHz. For example, "800000" gives "800MHZ", while "1512000" gives 1512 MHz, then
	 * 1.512 is passed to roundDouble and "GHZ" appended. "N/A" (any case) and text that is not a
	 * number come back unchanged.
	 */
	private static String formatFrequency(String khz) {
		if (!khz.equalsIgnoreCase("N/A")) {
			try {
				double mhz = Double.valueOf(khz.trim()) / 1000;
				khz = mhz >= 1000 ? NumberUtil.roundDouble(
						mhz / 1000, 1, 4)
						+ "GHZ" : (int) (mhz) + "MHZ";
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}
		return khz;
	}

	/**
	 * app版本号 编译时的版本号，详细的版本号用versionName
	 * 
	 * @param context
	 * @return 返回版本号
	 */
	public static int getVersionCode(Context context) {
		// On NameNotFoundException the field stays 0, and 0 is returned.
		if (0 == versionCode) {
			try {
				versionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionCode;
	}

	/**
	 * 获取Android Os版本名称
	 */
	public static String getAndroidVersionName() {
		// Maps the SDK level to a fixed label; any level not listed, such as 0 or anything above
		// 23, falls to "Android 6.0+".
		String osname = "";
		int version = getSdkVersion();
		switch (version) {
		case 23:
			osname = "Android 6.0 Marshmallow";
			break;
		case 22:
			osname = "Android 5.1 Lollipop";
			break;
		case 21:
			osname = "Android 5.0 Lollipop";
			break;
		case 20:
			osname = "Android 4.4W";
			break;
		case 19:
			osname = "Android 4.4 KitKat";
			break;
		case 18:
			osname = "Android 4.3 Jelly Bean";

			break;
		case 17:
			osname = "Android 4.2 Jelly Bean";
			break;
		case 16:
			osname = "Android 4.1 Jelly Bean";
			break;
		case 15:
			osname = "Android 4.0.3 - 4.0.4 Ice Cream Sandwich";
			break;
		case 14:
			osname = "4.0 - 4.0.2 Ice Cream Sandwich";
			break;
		case 13:
			osname = "Android 3.2 Honeycomb";
			break;
		case 12:
			osname = "Android 3.1 Honeycomb";
			break;
		case 11:
			osname = "Android 3.0 Honeycomb";
			break;
		case 10:
			osname = "Android 2.3.3 - 2.3.7 Gingerbread";
			break;
		case 9:
			osname = "Android 2.3 - 2.3.2 Gingerbread";
			break;
		case 8:
			osname = "Android 2.2 - 2.2.3 Froyo";
			break;
		case 7:
			osname = "Android 2.1 Éclair";
			break;
		case 6:
			osname = "Android 2.0.1 Éclair";
			break;
		case 5:
			osname = "Android 2.0 Éclair";
			break;
		case 4:
			osname = "Android 1.6 Donut";
			break;
		case 3:
			osname = "Android 1.5 Cupcake";
			break;
		case 2:
			osname = "Android 1.1 Petit Four";
			break;
		case 1:
			osname = "Android 1.0";
			break;
		default:
			osname = "Android 6.0+";
			break;
		}
		return osname;
	}

	/**
	 * 最大CPU频率 --MHZ
	 */
	public static String getMaxCpuFreq() {
		// Runs cat on cpu0's cpuinfo_max_freq and joins everything it prints, 24 bytes per read.
		// For a short value read in one go, the final trim strips the newline and the zero bytes
		// filling the rest of the buffer. If the process cannot start, the result is "N/A", which
		// formatFrequency passes through.
		String result = "";
		ProcessBuilder cmd;
		try {
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
			process.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		}
		return formatFrequency(result.trim());
	}

	/**
	 * app版本名
	 * 
	 * @param context
	 * @return 返回版本名
	 */
	public static String getVersionName(Context context) {
		if (null == versionName) {
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}

	/**
	 * 获得可用内存
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(info);
		return info.availMem;
	}

	/**
	 * 最小CPU频率 --MHZ
	 */
	public static String getMinCpuFreq() {
		// Same steps as getMaxCpuFreq, reading cpuinfo_min_freq instead.
		String result = "";
		ProcessBuilder cmd;
		try {
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };
			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
			process.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		}
		return formatFrequency(result.trim());
	}

	/**
	 * 当前CPU频率 --MHZ
	 */
	public static String getCurrentCpuFreq() {
		// Starts from "N/A" so a missing or unreadable scaling_cur_freq file still yields text;
		// only the file's first line is used.
		String result = "N/A";
		try {
			FileReader fr = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			br.close();
			result = text.trim();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return formatFrequency(result.trim());
	}

	/**
	 * 获得可用内存
	 */
	public static String getAvailableMemoryText(Context context) {
		// Formats the available byte count with FileUtil.formatSize, passing 1024^3 as the second
		// argument.
		return FileUtil.formatSize(getAvailableMemory(context),
				1024L * 1024 * 1024);
	}

	/**
	 * 获取产品名
	 */
	public static String getProduct() {
		return Build.PRODUCT;
	}

	/**
	 * 获得CPU总核数 获取/sys/devices/system/cpu/下面含有cpu相关文件的总数量
	 */
	public static int getCpuCoreCount() {
		// Private Class to display only CPU devices in the directory listing
		class CpuCoreFileFilter implements FileFilter {
			/**
			 * Pattern.matches needs the whole name to match, so only cpu0 to cpu9 pass, while
			 * cpufreq, cpuidle and two-digit names such as cpu10 are not counted.
			 */
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit
				// number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuCoreFileFilter());
			// A null listing, from a missing or unreadable directory, gives 0; only an exception
			// gives the fallback of 1.
			return files == null ? 0 : files.length;
		} catch (Exception e) {
			// Default to return 1 core
			return 1;
		}
	}

	/**
	 * 总内存
	 */
	public static long getTotalMemory(Context context) {
		// Reads only the first line of /proc/meminfo, split on whitespace, and takes the second
		// field as kB. For example, "MemTotal: 3882384 kB" gives 3882384 * 1024 = 3975561216
		// bytes. Any exception, including a line with fewer than two fields, returns 0.
		long mTotal = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			String line = br.readLine();
			String[] fields = line.split("\\s+");
			for (String num : fields) {
				Logger.logInfo(line, num + "\t");
			}
			mTotal = Long.valueOf(fields[1]);
			mTotal = mTotal * 1024;

			br.close();
			return mTotal;

		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 总内存
	 */
	public static String getTotalMemoryText(Context context) {
		return FileUtil.formatSize(getTotalMemory(context),
				1024L * 1024 * 1024);
	}

	/**
	 * CPU型号
	 */
	public static String getCpuAbi() {
		Logger.logInfo("DeviceUtil", "Build.CPU_ABI:" + Build.CPU_ABI);
		return Build.CPU_ABI;
	}

	/**
	 * CPU型号
	 */
	public static String getCpuName() {
		// Prefers the Processor value parsed from /proc/cpuinfo (slot 0), then Build.CPU_ABI, and
		// uses "ARMv7" only when both are null.
		String cpuName = null;
		Object[] objArr = getCpuInfoArray();
		if (objArr == null || objArr[0] == null) {
			cpuName = DeviceUtil.getCpuAbi();
		} else {
			cpuName = objArr[0].toString();
		}
		if (cpuName == null) {
			cpuName = "ARMv7";
		}
		Logger.logInfo("DeviceUtil", "DeviceUtil.getCpuName cpuName:" + cpuName);
		return cpuName;
	}

	/**
	 * 屏幕长边
	 */
	public static int getScreenLongSide(Context context) {
		// Zero means not measured yet; initScreenSize fills both sides at once.
		if (screenLongSide == 0) {
			initScreenSize(context);
		}
		return screenLongSide;
	}

	/**
	 * 屏幕短边
	 */
	public static int getScreenShortSide(Context context) {
		if (screenShortSide == 0) {
			initScreenSize(context);
		}
		return screenShortSide;
	}

	/**
	 * 计算屏幕长边和短边
	 */
	public static void initScreenSize(Context context) {
		// Sorts the default display's width and height so the cached sides do not depend on
		// rotation. For example, 1080 x 1920 in portrait and 1920 x 1080 in landscape both give
		// long 1920 and short 1080. Calling it again refreshes both values.
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width < height) {
			screenLongSide = height;
			screenShortSide = width;
		} else {
			screenLongSide = width;
			screenShortSide = height;
		}
	}

	/**
	 * CPU类型
	 */
	public static String getCpuArchitecture() {
		// Keeps the ABI when it contains ARM or X86 in any case, as in "armeabi-v7a" or "x86".
		// Otherwise it tries slot 1 of the cpuinfo array, then the /proc/cpuinfo first-line name
		// if that starts with "ARM". It falls back to "ARM" only when every source left the value
		// null.
		String cpuArchiName = null;
		cpuArchiName = getCpuAbi();
		if (cpuArchiName == null
				|| !(cpuArchiName.toUpperCase().contains("ARM") || cpuArchiName
						.toUpperCase().contains("X86"))) {
			try {
				Object[] objArr = getCpuInfoArray();
				if (objArr != null && objArr[1] != null) {
					cpuArchiName = objArr[1].toString();
				}
				if (cpuArchiName == null
						|| !cpuArchiName.toUpperCase().contains("ARM")) {
					String cpuName = getCpuNameFromProc();
					if (cpuName != null && cpuName.startsWith("ARM")) {
						cpuArchiName = cpuName;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cpuArchiName == null) {
				cpuArchiName = "ARM";
			}
		}
		Logger.logInfo("DeviceUtil",
				"DeviceUtil.getCpuArchi cpuArchiName:" + cpuArchiName);
		return cpuArchiName;
	}

	/**
	 * 从/proc/cpuinfo的第一行读取CPU型号
	 */
	public static String getCpuNameFromProc() {
		// Splits the first line of /proc/cpuinfo into at most two parts at the first colon
		// followed by whitespace, and returns the second part. For example, "Processor\t: ARMv7
		// Processor rev 3 (v7l)" gives "ARMv7 Processor rev 3 (v7l)". A line without that
		// separator, an empty file or a read error gives null.
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			br.close();
			String[] array = text.split(":\\s+", 2);
			for (int i = 0; i < array.length; i++) {
				Logger.logInfo("DeviceUtil", "DeviceUtil getCpuName[" + i
						+ "]=" + array[i]);
			}
			return array[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * File：/proc/cpuinfo information is stored mutilines data.
	 * */
	public static Object[] getCpuInfoArray() {
		// Reads /proc/cpuinfo once, using only lines that split into exactly two parts at colons,
		// keyed by the trimmed text before the colon. "Processor" (exact case) sets the name and
		// ARM tag, and "Features" containing neon or "model name" containing Intel set the
		// variant. Each lowercase "processor" index n raises the core count to at least n + 1.
		if (cpuInfoCache != null) {
			return cpuInfoCache;
		}
		cpuInfoCache = new Object[5];
		try {
			InputStream is = new FileInputStream("/proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(ir);
			try {
				String nameProcessor = "Processor";
				String nameFeatures = "Features";
				String nameModel = "model name";
				String nameProcessorBis = "processor";
				String line;
				String[] pairs;
				String key;
				String value;
				// Seeded with 0 so the comparison below can cast slot 4 to Integer.
				cpuInfoCache[4] = 0;// cpu核心数
				while (true) {
					line = br.readLine();
					Logger.logInfo("getCpuArchitecture", line);
					if (line == null)
						break;
					pairs = line.split(":");
					if (pairs.length != 2)
						continue;

					key = pairs[0].trim();
					value = pairs[1].trim();

					if (key.compareTo(nameProcessor) == 0) {
						cpuInfoCache[0] = value;
						cpuInfoCache[1] = "ARM";
						// When "ARMv" is absent, the start index equals the length, so the loop
						// does not run and slot 2 stays unset. "ARMv7 Processor rev 3" collects
						// "7" and stores 7.
						String armVer = "";
						try {
							// collect the digits following "ARMv"
							for (int index = value.contains("ARMv") ? value.indexOf("ARMv") + 4
									: value.length(); index < value.length(); index++) {
								String digit = "" + value.charAt(index);
								if (!digit.matches("\\d")) {
									break;
								}
								armVer += digit;
							}
							if (!TextUtils.isEmpty(armVer)) {
								cpuInfoCache[2] = Integer.parseInt(armVer);
							}
						} catch (Exception ex) {
							// A parse failure, such as a digit run too long for int, stores 0 in
							// slot 2.
							cpuInfoCache[2] = 0;
							ex.printStackTrace();
						}
					} else if (key.compareToIgnoreCase(nameFeatures) == 0) {
						if (value.contains("neon"))
							cpuInfoCache[3] = "neon";
					} else if (key.compareToIgnoreCase(nameModel) == 0) {
						if (value.contains("Intel")) {
							// Slots 1 and 3 keep whichever value the last matching line in the
							// file wrote, so the order of Processor, Features and model name lines
							// decides the result.
							cpuInfoCache[1] = "INTEL";
							cpuInfoCache[3] = "atom";
						}
					} else if (key.compareTo(nameProcessorBis) == 0) {
						int coreCount;
						try {
							// The core count is the highest index plus one, not the number of
							// processor lines; indices 0 to 3 give 4, and a non-numeric index is
							// skipped.
							coreCount = Integer.parseInt(value) + 1;
							if (coreCount > (Integer) cpuInfoCache[4]) {
								cpuInfoCache[4] = coreCount;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} finally {
				br.close();
				ir.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < cpuInfoCache.length; i++) {
			Logger.logInfo("DeviceUtil", "DeviceUtil getCpuArchitecture[" + i
					+ "]=" + cpuInfoCache[i]);
		}
		return cpuInfoCache;
	}

	/**
	 * 检测手机是否连接可用的wifi网络
	 */
	public static boolean isWifiConnected(Context context) {
		// Walks every network the connectivity service reports and returns true on the first whose
		// type name is exactly "WIFI" and that is connected. A null context, manager or list gives
		// false.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				// 获取所有网络信息
				NetworkInfo[] infos = manager.getAllNetworkInfo();
				if (infos != null) {
					for (int i = 0; i < infos.length; i++) {
						if (infos[i].getTypeName().equals("WIFI")
								&& infos[i].isConnected()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds three newline-terminated lines: operator name ("noSimCard" when empty), network type
	 * and phone type. Wi-Fi takes precedence over the mobile type. Mobile types outside the listed
	 * cases, and phone types other than GSM and CDMA, stay "unknow". A null context returns "".
	 */
	public static String getNetworkInfo(Context context) {
		if (context == null) {
			return "";
		}
		StringBuilder info = new StringBuilder();

		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 运营商

		String opName = tManager.getNetworkOperatorName();
		if (opName != null && opName.length() != 0) {
			info.append("opName:" + opName + "\n");
		} else {
			info.append("opName:noSimCard\n");
		}

		// 网络类型
		String netWorkType = "unknow";
		if (isWifiConnected(context)) {
			netWorkType = "wifi";
		} else {
			int type = tManager.getNetworkType();
			switch (type) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				netWorkType = "1xRTT";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				netWorkType = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				netWorkType = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				netWorkType = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				netWorkType = "EVDO0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				netWorkType = "EVDOA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				netWorkType = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				netWorkType = "HSPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				netWorkType = "HSUPA";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				netWorkType = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				netWorkType = "IDEN";
				break;
			}

		}
		info.append("netWork type:" + netWorkType + "\n");

		// 手机类型
		String phoneType = "unknow";
		int phoneTypeCode = tManager.getPhoneType();
		switch (phoneTypeCode) {
		case TelephonyManager.PHONE_TYPE_GSM:
			phoneType = "GSM";
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			phoneType = "CDMA";
			break;
		}
		info.append("phone type:" + phoneType + "\n");

		return info.toString();
	}

	/**
	 * Computes language-country from the application configuration once and stores it in
	 * VideoEditorApplication.lang, so later calls return that value until the field is emptied.
	 * English US gives "en-US"; a locale without a country gives "en-".
	 */
	public static String getLocaleTag() {
		if (TextUtils.isEmpty(VideoEditorApplication.lang)) {
			Locale def = VideoEditorApplication.getInstance().getResources()
					.getConfiguration().locale;
			VideoEditorApplication.lang = def.getLanguage() + "-"
					+ def.getCountry();
		}
		return VideoEditorApplication.lang;
	}

	/**
	 * @param context
	 *            当context为null时，默认用应用上下文
	 */
	public static String getLocaleTagFromContext(Context context) {
		// Reads the locale on every call and leaves the cached lang untouched. On any exception it
		// returns the cached lang as it stands.
		try {

			if (context == null) {
				Locale def = VideoEditorApplication.getInstance()
						.getResources().getConfiguration().locale;
				return def.getLanguage() + "-" + def.getCountry();
			} else {
				Locale def = context.getResources().getConfiguration().locale;
				return def.getLanguage() + "-" + def.getCountry();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return VideoEditorApplication.lang;
		}
	}

	/**
	 * Returns only the language part, such as "en", from the application configuration.
	 */
	public static String getLanguageCode() {
		Locale def = VideoEditorApplication.getInstance().getResources()
				.getConfiguration().locale;
		return def.getLanguage();
	}

	/**
	 * 获得当前apk包名
	 * 
	 * @param context
	 */
	public static String getPackageName(Context context) {
		// Returns the package name from the package info, using a fixed package string when that
		// name is null, empty or the lookup throws.
		try {
			String pacName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
			if (pacName == null || pacName.length() == 0)
				return "com.funcamerastudio.collagemaker";
			return pacName;
		} catch (Exception e) {
			e.printStackTrace();
			return "com.funcamerastudio.collagemaker";
		}

	}

	public static String getMacAddress2() {
        // Only a null or empty cache triggers a read from the current Wi-Fi connection info,
        // obtained through the application context.
        if (macAddress == null || macAddress.equals("")) {
            WifiManager wm = (WifiManager) VideoEditorApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            macAddress = info.getMacAddress();
        }

        return macAddress;
    }

}
