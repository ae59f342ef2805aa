// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * A native ad. The stand-in never makes one.
 */
public abstract class NativeAd {

    /**
     * An image asset of a native ad.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
