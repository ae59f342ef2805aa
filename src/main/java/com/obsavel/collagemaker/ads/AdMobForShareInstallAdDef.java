package com.obsavel.collagemaker.ads;

/**
 * The default-id share result loader: the same flow as AdMobForShareInstallAd, with its own
 * singleton, stored ad and default placement id.
 */
public class AdMobForShareInstallAdDef extends AdMobForShareInstallAd {
    private static AdMobForShareInstallAdDef mAdMobForShareInstallAdDef;

    private AdMobForShareInstallAdDef() {
        super("YOUR_SHARE_DEF_AD_UNIT_ID");
    }

    public static AdMobForShareInstallAdDef getInstance() {
        if (mAdMobForShareInstallAdDef == null) {
            mAdMobForShareInstallAdDef = new AdMobForShareInstallAdDef();
        }
        return mAdMobForShareInstallAdDef;
    }
}
