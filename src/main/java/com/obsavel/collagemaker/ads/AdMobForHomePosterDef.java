package com.obsavel.collagemaker.ads;

/**
 * The default-id home poster loader: the same flow as AdMobForHomePoster, with its own singleton,
 * stored ad and default placement id.
 */
public class AdMobForHomePosterDef extends AdMobForHomePoster {
    private static AdMobForHomePosterDef mAdMobForHomePosterDef;

    private AdMobForHomePosterDef() {
        super("YOUR_HOME_POSTER_DEF_AD_UNIT_ID");
    }

    public static AdMobForHomePosterDef getInstance() {
        if (mAdMobForHomePosterDef == null) {
            mAdMobForHomePosterDef = new AdMobForHomePosterDef();
        }
        return mAdMobForHomePosterDef;
    }
}
