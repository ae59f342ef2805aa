// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Start-up of the ad SDK. The stand-in only records that it ran.
 */
public class MobileAds {
    private static boolean initialized = false;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
