// Stands in for the maker's statistics SDK (not served): one purchase history record as it is
// reported, with only what this app builds.
package com.obsavel.enjoystatisticssdk.bean;

public class FormatHistory {
    private final String originalJson;
    private final String purchaseToken;
    private final String signature;
    private final String orderId;

    /**
     * orderId may be null when no current purchase carries the record's token.
     */
    public FormatHistory(String originalJson, String purchaseToken, String signature, String orderId) {
        this.originalJson = originalJson;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.orderId = orderId;
    }
}
