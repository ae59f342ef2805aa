// A small working replacement of the maker's request library: only what this app calls.
package com.obsavel.VsCommunity.Api;

import android.content.Context;

/**
 * Holds the application context, set once by the application at start.
 */
public class VscUserinfoSession {
    private static Context mApplicationContext;

    public static void setmApplicationContext(Context context) {
        mApplicationContext = context;
    }
}
