/*
 * Forwards app events and purchase data to the statistics SDK through a lazily created singleton.
 * init2 records the context and the debug flag and, only when that flag is true, initializes the
 * SDK, sets the request channel, and registers and reports the device. onStop is gated by the same
 * flag, while event and purchase reports are passed on whatever its value.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.text.TextUtils;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.enjoystatisticssdk.bean.FormatHistory;

import java.util.ArrayList;

/**
 * 数据统计
 */

public class StatisticsManager {
    private static String tag = "u";
    private static StatisticsManager instance;
    /**
     * Static, so the value set through any instance's init2 is shared by all of them.
     */
    private static boolean isDebug;
    private Context context;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * 事件统计
     */
    public static void reportEvent(String eventName) {
        EnjoyStaInternal.getInstance().eventReportNormal(eventName);
    }


    /**
     * 初始化SDK
     *
     * @param channelParam 渠道
     * @param isDebug      是否为debug版本
     */
    public void init2(Context context, String channelParam, boolean isDebug) {
        this.isDebug = isDebug;
        this.context = context;

        if (this.isDebug) {
            EnjoyStaInternal.getInstance().setDebug(false);
            EnjoyStaInternal.getInstance().init(context, 2);

            String channel = channelParam;
            // A null or empty channel parameter falls back to the manifest meta-data value, with a
            // default given for when that is missing.
            if (TextUtils.isEmpty(channel)) {
                channel = FileUtil.getMetaDataValue(this.context, "UMENG_CHANNEL", "VIDEOSHOW");
            }
            EnjoyStaInternal.getInstance().setRequestChannel(channel);
            // Device registration is sent before the active-device report.
            EnjoyStaInternal.getInstance().eventRegisterDevice(null);
            EnjoyStaInternal.getInstance().eventReportActiveDevice();
        }
    }

    public void reportPurchase(String sku, String orderNo, long date, String purchasePayload) {
        EnjoyStaInternal.getInstance().eventReportPurchase(sku, orderNo, date, purchasePayload);
    }


    /**
     * 上报本地订阅记录
     *
     * @param subscriptions 本地的订阅记录
     */
    public void reportPurchaseHistory(ArrayList<FormatHistory> subscriptions, String purchasePayload) {
        EnjoyStaInternal.getInstance().eventReportPurchaseHistory(subscriptions, purchasePayload, false);
    }



    public void onStop() {
        if (isDebug) {
            EnjoyStaInternal.getInstance().onActivityStopped();
        }
    }


}
