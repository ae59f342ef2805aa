// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A native ad that never loads: each loadAd ends in onError with AdError.NO_FILL, posted on the
 * main looper. Its texts stay null.
 */
public abstract class NativeAdBase implements Ad {
    private final Context context;
    private final String placementId;
    private NativeAdListener adListener;

    public enum MediaCacheFlag {
        ALL
    }

    public NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        final NativeAdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdError.NO_FILL));
        }
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
