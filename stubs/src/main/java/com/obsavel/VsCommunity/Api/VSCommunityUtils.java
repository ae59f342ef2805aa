// A small working replacement of the maker's request library: only what this app calls.
package com.obsavel.VsCommunity.Api;

import java.util.UUID;

public class VSCommunityUtils {

    /**
     * A new random id on every call: 32 lowercase hex digits, no dashes.
     */
    public static String getRequestID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
