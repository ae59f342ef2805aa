package com.obsavel.collagemaker.ads.adbean;

/**
 * Event posted on EventBus when the home interstitial is closed. It carries no data.
 */
public class AdCloseBean {
}
