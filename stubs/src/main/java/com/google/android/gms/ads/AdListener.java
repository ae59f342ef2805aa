// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.google.android.gms.ads;

/**
 * Ad events. With the stand-in, onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) is the only one
 * that ever comes.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
