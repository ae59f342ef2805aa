// A plain stand-in of the Firebase Remote Config SDK: only what this app calls. It answers from its
// defaults; a fetch completes at once and brings no new values.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> defaults = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(null);
    }

    /**
     * Replaces the defaults with the entries of an XML resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}, read from
     * the running application's resources. A resource that cannot be read leaves no defaults.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            Log.e(TAG, "no application to read the defaults from");
        } else {
            XmlResourceParser parser = null;
            try {
                parser = application.getResources().getXml(resourceId);
                String key = null;
                String value = null;
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        if ("key".equals(parser.getName())) {
                            key = parser.nextText();
                        } else if ("value".equals(parser.getName())) {
                            value = parser.nextText();
                        }
                    } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            values.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    event = parser.next();
                }
            } catch (Exception e) {
                Log.e(TAG, "could not read the defaults", e);
                values.clear();
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
        }
        defaults = values;
        return new Task<>(null);
    }

    /**
     * The minimum interval is not used; no values are fetched.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return new Task<>(null);
    }

    /**
     * False, as there are never fetched values to activate.
     */
    public Task<Boolean> activate() {
        return new Task<>(false);
    }

    /**
     * The default for the key, or "" when it has none.
     */
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
