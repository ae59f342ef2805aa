// Stands in for the maker's statistics SDK (not served): it records the events this app reports
// in memory and sends nothing anywhere.
package com.obsavel.enjoystatisticssdk;

import android.content.Context;

import com.obsavel.enjoystatisticssdk.bean.FormatHistory;

import java.util.ArrayList;
import java.util.List;

public class EnjoyStaInternal {
    private static EnjoyStaInternal instance;

    private final List<String> events = new ArrayList<>();
    private boolean debug;
    private int platform;
    private String channel;

    public static synchronized EnjoyStaInternal getInstance() {
        if (instance == null) {
            instance = new EnjoyStaInternal();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, int platform) {
        this.platform = platform;
    }

    public void setRequestChannel(String channel) {
        this.channel = channel;
    }

    public void eventRegisterDevice(String extra) {
        record("register_device");
    }

    public void eventReportActiveDevice() {
        record("active_device");
    }

    public void eventReportNormal(String eventName) {
        record(eventName);
    }

    public void eventReportPurchase(String sku, String orderNo, long date, String purchasePayload) {
        record("purchase " + sku + " " + orderNo + " " + date);
    }

    public void eventReportPurchaseHistory(ArrayList<FormatHistory> subscriptions, String purchasePayload, boolean force) {
        record("purchase_history " + purchasePayload + " " + (subscriptions == null ? 0 : subscriptions.size()));
    }

    public void onActivityStopped() {
        record("activity_stopped");
    }

    private synchronized void record(String event) {
        events.add(event);
    }
}
