// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.facebook.ads;

/**
 * Ad events. With the stand-in, onError with AdError.NO_FILL is the only one that ever comes.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
