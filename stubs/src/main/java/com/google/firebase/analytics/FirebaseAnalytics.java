// A plain stand-in of the Firebase Analytics SDK: only what this app calls. Events are kept in
// memory and sent nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    /**
     * Only the latest events are kept, so logging over a long session does not grow without end.
     */
    private static final int MAX_EVENTS = 500;

    private static FirebaseAnalytics instance;

    private final List<Bundle> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /**
     * One instance per process; the context is not used.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Records the event name and a copy of its parameters under the key "params". A null name is
     * ignored.
     */
    public void logEvent(String name, Bundle params) {
        if (name == null) {
            return;
        }
        Bundle event = new Bundle();
        event.putString("name", name);
        event.putBundle("params", params == null ? new Bundle() : new Bundle(params));
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
    }
}
