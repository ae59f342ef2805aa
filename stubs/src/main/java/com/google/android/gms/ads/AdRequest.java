// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.google.android.gms.ads;

/**
 * An ad request. The stand-in sends nothing anywhere: every load made with it ends in
 * ERROR_CODE_NO_FILL.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Test devices only matter to a real ad server; the stand-in drops the id.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
