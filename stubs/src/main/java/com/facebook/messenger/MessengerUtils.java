// A plain stand-in of the Facebook Messenger sharing SDK: only what this app calls.
package com.facebook.messenger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

public class MessengerUtils {

    private static final String PACKAGE_NAME = "com.facebook.orca";
    private static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";

    /**
     * Sends the content to Messenger with ACTION_SEND, for a result under requestCode. When
     * Messenger is not installed a toast says so and nothing is sent.
     */
    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_NAME);
        intent.setType(params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        if (params.metaData != null) {
            intent.putExtra(EXTRA_METADATA, params.metaData);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Messenger is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
