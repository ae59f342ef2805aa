/*
 * Creates one instance up front that stores the running app's package name and classifies it as
 * lite, pro or neither. The ad and interstitial switches are derived from that classification.
 */
package com.obsavel.collagemaker.util;

import com.obsavel.collagemaker.app.VideoEditorApplication;

public class PackageConfig {
    /**
     * The literal is only a default, and the constructor replaces it with the name DeviceUtil
     * reports.
     */
    public String packageName = "com.funcamerastudio.collagemaker";

    private static PackageConfig instance = new PackageConfig();

    private PackageConfig() {
        packageName = DeviceUtil.getPackageName(VideoEditorApplication.getInstance());
    }

    public static PackageConfig getInstance() {
        return instance;
    }

    public static boolean isDebug() {
        return false;
    }

    public boolean isLiteVersion() {
        return packageName.equalsIgnoreCase("com.obsavel.videoeditorlite");
    }

    /**
     * Pro matches either of two package names, compared without regard to case.
     */
    public boolean isProVersion() {
        return packageName.equalsIgnoreCase("com.obsavel.videoeditorpro")
                || packageName.equalsIgnoreCase("com.obsavel.videoeditorpro.huawei");
    }

    /**
     * Ads are configured for every package except the pro ones.
     */
    public boolean isAdConfigEnabled() {
        return !isProVersion();
    }

    /**
     * Interstitials are switched on for the lite package.
     */
    public boolean isInterstitialEnabled() {
        return isLiteVersion();
    }
}
