/*
 * Shares a local video with Facebook Messenger as video/mp4 along with a fixed JSON metadata
 * string.
 */
package com.obsavel.collagemaker.util;

import android.app.Activity;
import android.net.Uri;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;

/**
 * <FaceBook Messenger分享>
 */
public class MessengerShare {
    public static void shareVideoToMessenger(
            Activity activity,
            String resourceUri) {

        MessengerUtils.shareToMessenger(

                activity,

                1,

                ShareToMessengerParams.newBuilder(
                        Uri.parse("file://" + resourceUri),

                        "video/mp4")

                        .setMetaData("{ \"video\" : \"video\" }")

                        .build());

    }

}
