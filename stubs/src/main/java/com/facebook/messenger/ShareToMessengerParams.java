// A plain stand-in of the Facebook Messenger sharing SDK: only what this app calls.
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParams {

    final Uri uri;
    final String mimeType;
    final String metaData;

    ShareToMessengerParams(ShareToMessengerParamsBuilder builder) {
        this.uri = builder.uri;
        this.mimeType = builder.mimeType;
        this.metaData = builder.metaData;
    }

    public static ShareToMessengerParamsBuilder newBuilder(Uri uri, String mimeType) {
        return new ShareToMessengerParamsBuilder(uri, mimeType);
    }
}
