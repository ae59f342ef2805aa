// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
