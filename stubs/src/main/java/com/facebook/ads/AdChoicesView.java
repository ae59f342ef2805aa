// A plain stand-in of the ad SDK that never serves an ad: only what this app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The AdChoices mark of a native ad. It stays empty.
 */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
