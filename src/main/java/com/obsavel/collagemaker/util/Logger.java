/*
 * Wraps android.util.Log behind a static debugEnabled switch. Every log method returns without
 * output while the switch is false or the message is null, appends the current thread name, and
 * falls back to a default tag when the tag is null or empty. initDebugMode turns the switch on
 * from the ads debug check or the app's debuggable flag, and the remaining helpers turn stack
 * traces and arrays into strings.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.util.Log;

import com.obsavel.ads.AdsHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    /**
     * Starts false, so nothing is logged until initDebugMode or other code sets it.
     */
    public static boolean debugEnabled;
    private static String defaultTag = "videoshow";

    /**
     * 把异常信息输出为字符串
     */
    public static String stackTraceToString(Throwable throwable) {
        // printStackTrace writes the full trace, causes included, into the in-memory writer.
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        String error = writer.toString();
        return error;
    }

    /**
     * Returns null rather than an empty string for null or empty input; {1, 2, 3} gives "1 | 2 |
     * 3".
     */
    public static String arrayToString(int[] obj) {
        if (obj == null || obj.length == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < obj.length; i++) {
            sb.append(obj[i]);
            if (i != obj.length - 1) {
                sb.append(" | ");
            }
        }
        return sb.toString();
    }

    public static String arrayToString(Object[] obj) {
        if (obj == null || obj.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < obj.length; i++) {
            sb.append(obj[i]);
            if (i != obj.length - 1) {
                sb.append(" | ");
            }
        }
        return sb.toString();
    }

    /**
     * 初始化 debugMode
     */
    public static void initDebugMode(Context context) {
        // Only ever sets the flag to true; it never clears a flag that is already set.
        if (AdsHelper.isDebugMode(context)) {
            debugEnabled = true;
        } else if (SystemUtils.isDebuggable(context)) {
            debugEnabled = true;
        }
    }

    public static void logError(String tag, String value) {
        if (!debugEnabled) {
            return;
        }
        if (value == null)
            return;

        // A message "saved" logged from the main thread becomes "saved | main".
        value += " | " + Thread.currentThread().getName();

        if (tag != null && tag.length() > 0)
            Log.e(tag, value);
        else
            Log.e(defaultTag, value);

    }

    /**
     * Logs at info level with the throwable attached, and drops the message when either argument
     * is null.
     */
    public static void logThrowable(String tag, String value, Throwable throwable) {
        if (!debugEnabled) {
            return;
        }
        if (value == null || throwable == null)
            return;

        value += " | " + Thread.currentThread().getName();

        if (tag != null && tag.length() > 0)
            Log.i(tag, value, throwable);
        else
            Log.i(defaultTag, value, throwable);

    }

    public static void logInfo(String tag, String value) {
        if (!debugEnabled) {
            return;
        }
        if (value == null)
            return;

        value += " | " + Thread.currentThread().getName();

        if (tag != null && tag.length() > 0)
            Log.i(tag, value);
        else
            Log.i(defaultTag, value);

    }

    public static void logWarn(String tag, String value) {
        if (!debugEnabled) {
            return;
        }
        if (value == null)
            return;

        value += " | " + Thread.currentThread().getName();

        if (tag != null && tag.length() > 0)
            Log.w(tag, value);
        else
            Log.w(defaultTag, value);

    }

    public static void logDebug(String tag, String value) {
        if (!debugEnabled) {
            return;
        }
        if (value == null)
            return;

        value += " | " + Thread.currentThread().getName();

        if (tag != null && tag.length() > 0)
            Log.d(tag, value);
        else
            Log.d(defaultTag, value);

    }

}
