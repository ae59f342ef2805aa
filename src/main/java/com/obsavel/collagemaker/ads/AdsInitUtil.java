/*
 * Holds placement-version constants and a global init flag, and starts ad setup by passing the
 * caller's context and handler to AdTrafficControl.getShuffleAdType.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;
import android.os.Handler;

public class AdsInitUtil {

    public static final int PLACEMENT_ID_VERSION_NORMAL = 1;
    public static final int PLACEMENT_ID_VERSION_LABS = 2;
    public static final int PLACEMENT_ID_VERSION_LITE = 3;


    public static Boolean is_ads_init = false;

    public static void initAllAds(Context mContext, final Handler mHandler) {
        AdTrafficControl.getInstace().getShuffleAdType(mContext, mHandler);
    }
}
