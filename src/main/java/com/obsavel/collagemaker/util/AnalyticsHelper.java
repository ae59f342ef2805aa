/*
 * Sends analytics events to Firebase Analytics after cleaning the event name and parameter. When
 * UserInfoPrefs reports logging as enabled, it also shows each logged event as a short toast
 * posted to the main thread. getInstance creates one shared instance, and getAnalytics fetches the
 * FirebaseAnalytics object lazily on first use and keeps it in a static field. Both logging
 * methods read the analytics object through the static instance, so getInstance must have run
 * before either of them is called.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    private static AnalyticsHelper instance = null;
    /**
     * Static and filled lazily by getAnalytics. If FirebaseAnalytics.getInstance throws, the field
     * stays null and the next call tries again.
     */
    private static FirebaseAnalytics firebaseAnalytics = null;
    private Context context;
    private static final String TAG = "ac";
    private Handler mainHandler;

    public AnalyticsHelper(Context context) {

        this.context = context;
    }

    private FirebaseAnalytics getAnalytics() {
        if (firebaseAnalytics == null) {
            try {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception ignored) {
            }
        }
        return firebaseAnalytics;
    }

    /**
     * Not synchronized. The context from the first call is the one kept, and the contexts of later
     * calls are ignored.
     */
    public static AnalyticsHelper getInstance(Context context) {

        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    /**
     * Keeps only the first 100 characters, so a 130-character value returns characters 0 to 99.
     * Null, empty or shorter values come back unchanged.
     */
    private String truncateName(String rawValue) {
        int maxLength = 100;
        if (!TextUtils.isEmpty(rawValue) && rawValue.length() > maxLength) {
            String value = rawValue.substring(0, maxLength);
            return value;
        }
        return rawValue;
    }

    private void showToastOnMainThread(String info) {
        if (!UserInfoPrefs.isLogEnabled(context)) {
            return;
        }
        // The handler is created once and bound to the main looper. Posting to it lets callers log
        // from any thread while the toast is still shown on the main thread.
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> showToast(info));
    }

    /**
     * Prefixes "K" when the first character is not a letter, cuts the name to 40 characters, then
     * turns each character that is not a letter, digit or underscore into '_'. For example, "1
     * test" becomes "K1 test" and then "K1_test". Because replace swaps every copy of a character
     * at once, the length never changes. Null or empty input is returned as is.
     */
    private String sanitizeEventName(String rawName) {
        String name = rawName;
        if (!TextUtils.isEmpty(rawName)) {
            if (!(Character.isLetter(name.charAt(0)))) {
                name = "K" + name;
            }
            if (name.length() > 40) {
                name = name.substring(0, 40);
            }
            for (int i = 0; i < name.length(); i++) {
                if (!(Character.isLetterOrDigit(name.charAt(i))) && !(name.charAt(i) == '_')) {
                    name = name.replace(name.charAt(i), '_');
                }
            }
        }
        return name;
    }

    private void showToast(String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * The parameter is stored under the fixed key "action" after truncation to 100 characters, and
     * the event name is sanitized.
     */
    public void logEvent(String name, String param) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        String subBundle = truncateName(param);
        bundle.putString("action", subBundle);
        String eventName = sanitizeEventName(name);
        analytics.logEvent(eventName, bundle);
        String info = eventName + " " + subBundle;
        showToastOnMainThread(info);
    }

    public void logEventWithLong(String name, String paramKey, long paramValue) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        // The key is cleaned by the same rules as event names, so it can also gain a "K" prefix
        // and is cut to 40 characters.
        String subParamKey = sanitizeEventName(paramKey);
        bundle.putLong(subParamKey, paramValue);
        String eventName = sanitizeEventName(name);
        analytics.logEvent(eventName, bundle);
        String info = eventName + " " + subParamKey + " " + paramValue;
        showToastOnMainThread(info);
    }
}
