// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.google.android.gms.ads.formats;

/**
 * A native app-install ad. The stand-in never makes one.
 */
public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
