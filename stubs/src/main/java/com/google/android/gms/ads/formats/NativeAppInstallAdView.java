// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The frame of a native app-install ad.
 */
public final class NativeAppInstallAdView extends NativeAdView {
    private MediaView mediaView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }
}
