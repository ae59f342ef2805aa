// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A native content ad. The stand-in never makes one.
 */
public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getLogo();

    public abstract List<NativeAd.Image> getImages();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
