// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.facebook.ads;

/**
 * An ad of any format.
 */
public interface Ad {
    void destroy();
}
