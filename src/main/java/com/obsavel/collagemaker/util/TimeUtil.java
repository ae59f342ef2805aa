/*
 * Time helpers: the current clock in milliseconds, date and timestamp formatting, and one static
 * stopwatch whose start time is shared by every caller of startTimer and elapsedTime.
 */
package com.obsavel.collagemaker.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <for获取时间信息and格式化utility class>
 *
 */

public class TimeUtil {

    private static String TAG = "TimeUtil";
    private static long startTime;
    public static com.obsavel.collagemaker.util.TimeUtil instance;

    /**
     * Get current time (milliseconds)
     */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static String formatDate(long ctime) {
        String dtime = "2000-01-01";
        try {
            Calendar calendar = Calendar.getInstance();
            // ctime is in seconds and is scaled to milliseconds; any exception leaves the fixed
            // default string.
            calendar.setTimeInMillis(ctime * 1000);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            dtime = formatter.format(calendar.getTime());
        } catch (Exception e) {
            // fall back to the default date
        }
        return dtime;
    }

    /**
     * Formats the current time
     */
    public static String formatTime(long millisSeconds, String pattern) {
        // Uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(millisSeconds);
        return formatter.format(date);
    }

    /**
     * 格式化年月日时分秒s毫秒
     */
    public static String formatTimestamp(long millisSeconds, boolean isShowSimbol) {
        // With symbols the pattern is yyyy-MM-dd HH:mm:ss.SSS; without them, all 17 digits run
        // together as yyyyMMddHHmmssSSS.
        String pattern = "yyyy" + (isShowSimbol ? "-" : "") + "MM" + (isShowSimbol ? "-" : "")
                + "dd" + (isShowSimbol ? " " : "") + "HH" + (isShowSimbol ? ":" : "")
                + "mm" + (isShowSimbol ? ":" : "") + "ss" + (isShowSimbol ? "." : "")
                + "SSS";

        return formatTime(millisSeconds, pattern);
    }

    /**
     * Formats seconds since the epoch as year-month-day without zero padding
     */
    public static String formatDateSimple(long ctime) {
        String dtime = "2000-01-01";
        try {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(ctime * 1000);
            // Calendar months start at 0, hence the +1; no field is zero-padded.
            dtime = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
                    + now.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            // fall back to the default date
        }
        return dtime;
    }

    public static void startTimer() {
        // Any later call, from any caller, resets the shared start.
        startTime = nowMillis();
    }

    public static long elapsedTime() {
        // Before any startTimer call, startTime is 0, so this returns the milliseconds since the
        // epoch.
        return nowMillis() - startTime;
    }
}
