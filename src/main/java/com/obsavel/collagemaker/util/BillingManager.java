/*
 * Drives Google Play Billing subscriptions: connecting the client, loading SKU details, launching
 * the purchase flow, acknowledging purchases, restoring active subscriptions, and reporting
 * purchases and history to StatisticsManager. Every operation goes through connectAndRun, which
 * builds the single BillingClient on first use and runs a SetupListener once the client is ready
 * or has connected. A purchase runs subscribe, querySubscriptions, purchaseItem,
 * querySkuDetailsList, launchBillingFlow and purchaseSku. The client's purchases listener then
 * routes results through onSubscriptionsResponse and processPurchase to onPurchaseResult. init
 * fills subscriptionSkus and skuDetailsMap, and the activity stored by subscribe is reused by
 * later steps.
 */
package com.obsavel.collagemaker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SubscribeCountryConfigResponse;
import com.obsavel.enjoystatisticssdk.bean.FormatHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager {

    /**
     * The singleton holds an Activity in its activity field, which is the static reference the
     * lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private static BillingManager instance = null;
    private BillingClient billingClient;

    /**
     * SKU ids filled by init and loadCountryConfig. querySkuDetailsCallback requests details for
     * exactly this list.
     */
    private ArrayList<String> subscriptionSkus;
    /**
     * Set by querySubscriptions and read by processPurchase, querySkuDetailsList, launchOnUiThread
     * and purchaseSku, so all of those steps run against the last activity passed to subscribe.
     */
    private Activity activity;
    /**
     * Receives both billing errors and successful purchases. release clears it.
     */
    private BillingCallback purchaseCallback;
    /**
     * Starts as an empty ArrayMap in init and is filled by querySkuDetailsCallback.
     * querySubscriptionsAsync only queries while the map is non-null and empty, so after the first
     * successful load, later calls do nothing.
     */
    private Map<String, SkuDetails> skuDetailsMap;

    //连接中断后，尝试重连的次数
    private int retryCount = 0;
    /**
     * retryCount is raised on each disconnect and reset to 0 only by subscribe and
     * restorePurchases. With this limit, at most three reconnects happen after each reset.
     */
    private final int maxRetries = 3;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }


    /**
     * The SKU is always looked up as a subscription. The "subs" type handed back by connectAndRun
     * becomes the type for purchaseItem.
     */
    private void querySubscriptions(Activity activity, String sku) {
        this.activity = activity;
        connectAndRun(activity, "subs", (status) -> {
            purchaseItem(sku, status);
        });
    }

    /**
     * Synchronized on the manager, so concurrent first calls build one client. The purchases
     * listener captures the type of the call that built the client, so every later purchase update
     * is reported with that type. When a connection is started, the listener runs only if setup
     * returns code 0 and the matching feature is supported.
     */
    private synchronized void connectAndRun(Context context, final String type, final SetupListener listener) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener((responseCode, purchases) -> onSubscriptionsResponse(type, responseCode, purchases))
                    .enablePendingPurchases()
                    .build();
        }
        // When the client is ready but listener is null, this condition fails and another
        // connection is started.
        if (billingClient.isReady() && listener != null) {
            listener.onSetupSuccess(type);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    checkResponse(billingResult, null);

                    if (billingResult.getResponseCode() != 0) {
                        return;
                    }
                    // Subscriptions check the "subscriptions" feature, and any other type checks
                    // "inAppItemsOnVr".
                    String key = type.equals("subs") ? "subscriptions" : "inAppItemsOnVr";
                    boolean support = isFeatureSupported(key);
                    if (!support) return;
                    if (listener != null) {
                        listener.onSetupSuccess(type);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    // response code 6: connection lost
                    BillingResult billingResult = BillingResult.newBuilder().setResponseCode(6).build();
                    checkResponse(billingResult, null);

                    // Reconnects recursively with the same type and listener. The fourth
                    // disconnect since the last reset no longer retries.
                    retryCount++;
                    if (retryCount <= maxRetries) {
                        connectAndRun(context, type, listener);
                    }
                }
            });
        }
    }

    /**
     * Any non-zero code first calls purchaseCallback.onBillingError with the sku, which is null
     * for setup and query errors, and then picks a toast. Code -2 shows device not supported,
     * codes 2 and 3 show service unavailable, codes -1, 1 and 7 show nothing, and every other code
     * shows a pay failure. Code 0 does nothing at all.
     */
    private void checkResponse(BillingResult responseCode, String sku) {
        int response = responseCode.getResponseCode();
        // response code 0 means success
        if (response != 0) {
            if (purchaseCallback != null) {
                purchaseCallback.onBillingError(sku);
            }

            switch (response) {
                case -2:
                    ToastUtil.showToast("Device not supported");
                    break;
                case -1:
                case 1:
                case 7:
                    break;
                case 2:
                case 3:
                    ToastUtil.showToast("Google Service Unavailable");
                    break;
                default:
                    ToastUtil.showToast("Pay Fail");
                    break;
            }
        }
    }

    /**
     * The sku argument is not used here.
     */
    private void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener, String sku) {
        billingClient.acknowledgePurchase(params, listener);
    }

    /**
     * Only purchases in state 1 that are not yet acknowledged reach acknowledgePurchase, and all others are
     * ignored. Both callers pass a type such as "subs" as sku.
     */
    private void processPurchase(Purchase purchase, String sku) {


        // The listener is built first so that the acknowledgement result comes back paired with
        // this purchase.
        AcknowledgePurchaseResponseListener listener = (billingResult) -> onPurchaseResult(purchase, billingResult);
        // purchase state 1: purchased
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();


                // Acknowledgement waits until the client is connected. The type returned by the
                // setup listener is passed as the unused sku.
                connectAndRun(activity, sku, (status) -> {
                    acknowledgePurchase(acknowledgePurchaseParams, listener, status);
                });
            }
        }
    }

    private void onPurchaseResult(Purchase purchase, BillingResult billingResult) {
        // The first SKU of the purchase is used for error reporting, the callback and statistics,
        // so the purchase must list at least one SKU.
        checkResponse(billingResult, purchase.getSkus().get(0));
        if (billingResult.getResponseCode() != 0) {
            return;
        }
        //订阅成功
        if (purchaseCallback != null) {
            purchaseCallback.onPurchased(purchase.getSkus().get(0), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getPurchaseToken());
        }

        if (purchase != null) {
            // After the callback, the same SKU, order id, time and token are reported to
            // StatisticsManager.
            StatisticsManager.getInstance().reportPurchase(purchase.getSkus().get(0), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getPurchaseToken());
        }
    }

    /**
     * Called by the client's purchases listener. Each purchase in a successful update goes to
     * processPurchase with the type captured when the client was built.
     */
    private void onSubscriptionsResponse(final String type, BillingResult billingResult, List<Purchase> queryPurchases) {
        checkResponse(billingResult, null);

        if (billingResult.getResponseCode() != 0) {
            return;
        }
        if (queryPurchases != null) {
            for (Purchase purchase : queryPurchases) {
                processPurchase(purchase, type);
            }
        }
    }

    /**
     * Looks up details for one SKU and launches a flow for each detail returned. A null list
     * reports onBillingError. A failed query reaches onSkuDetailsFailed, which does nothing here,
     * so no flow is launched.
     */
    private void purchaseItem(final String sku, final String type) {
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(sku);
        querySkuDetailsList(ids, type, new SkuDetailsListener() {
            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
                if (skuDetailsList == null) {
                    if (purchaseCallback != null) {
                        purchaseCallback.onBillingError(sku);
                    }
                    return;
                }
                for (SkuDetails skuDetail : skuDetailsList) {
                    launchOnUiThread(skuDetail, type);
                }
            }

            @Override
            public void onSkuDetailsFailed() {
            }
        });
    }

    /**
     * The billing flow is posted to the stored activity's UI thread.
     */
    private void launchOnUiThread(SkuDetails skuDetail, String type) {
        activity.runOnUiThread(() -> launchBillingFlow(type, skuDetail));
    }

    private void launchBillingFlow(final String type, final SkuDetails skuDetails) {
        connectAndRun(activity, type, (type2) -> {
            purchaseSku(skuDetails, type2);
        });
    }

    private void purchaseSku(final SkuDetails skuDetails, String type2) {
        BillingFlowParams flowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The launch result also goes through checkResponse, with skuDetails.getSku() passed as the
        // sku for onBillingError.
        checkResponse(billingClient.launchBillingFlow(activity, flowParams), skuDetails.getSku());
    }

    /**
     * Both a non-zero code and a null list count as failure. checkResponse runs first, so its
     * callback and toast come before onSkuDetailsFailed.
     */
    private void onSkuDetailsResponse(SkuDetailsListener listener,
                                      BillingResult billingResult,
                                      List<SkuDetails> skuDetailsList) {
        checkResponse(billingResult, null);
        if (billingResult.getResponseCode() != 0 || skuDetailsList == null) {
            if (listener != null) {
                listener.onSkuDetailsFailed();
            }
            return;
        }
        if (listener != null) {
            listener.onSkuDetailsLoaded(skuDetailsList);
        }
    }

    private void querySkuDetailsAsync(SkuDetailsParams.Builder params, final SkuDetailsListener listener, String type) {
        billingClient.querySkuDetailsAsync(params.build(), (responseCode, skuDetailsList) -> {
            onSkuDetailsResponse(listener, responseCode, skuDetailsList);
        });
    }

    public interface SetupListener {
        void onSetupSuccess(final String type);
    }

    /**
     * A null or empty id list skips the query and reports null as loaded, not as failed.
     */
    private void querySkuDetailsList(List<String> skuList, String type, SkuDetailsListener listener) {
        if (skuList == null || skuList.isEmpty()) {
            listener.onSkuDetailsLoaded(null);
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(type);
        connectAndRun(activity, type, (type2) -> {
            querySkuDetailsAsync(params, listener, type2);
        });
    }

    /**
     * Queries only after init has created skuDetailsMap and while it is still empty. Otherwise the
     * listener is never called.
     */
    public void querySubscriptionsAsync(Context context, final String type, final SkuDetailsListener listener) {
        if (skuDetailsMap != null && skuDetailsMap.isEmpty()) {
            connectAndRun(context, type, (type2) -> {
                querySkuDetailsCallback(listener, type2);
            });
        }
    }

    /**
     * An empty or null result returns without calling the listener, so the caller hears nothing.
     */
    private void querySkuDetailsCallback(final SkuDetailsListener listener, String type2) {
        querySkuDetailsList(subscriptionSkus, type2, new SkuDetailsListener() {

            @Override
            public void onSkuDetailsFailed() {
                if (listener != null) {
                    listener.onSkuDetailsFailed();
                }
            }

            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    return;
                }
                for (SkuDetails skuDetails : skuDetailsList) {
                    // Entries are keyed by getSku(), and a repeated key replaces the earlier entry.
                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                }
                if (listener != null) {
                    listener.onSkuDetailsLoaded(skuDetailsList);
                }
            }
        });
    }

    /**
     * Connects as "subs" and then restores from the client's cached subscription purchases.
     */
    private void queryPurchases(final Context context, final List<String> skuList, final PurchaseListener listener) {
        connectAndRun(context, "subs", (type) -> {
            restoreSubsPurchases(skuList, listener, context, type);
        });
    }

    /**
     * A null client reports the feature as unsupported. A non-zero result also goes through
     * checkResponse, which triggers onBillingError and a toast.
     */
    private boolean isFeatureSupported(String feature) {

        if (billingClient == null) return false;
        BillingResult response = billingClient.isFeatureSupported(feature);
        checkResponse(response, null);
        return response.getResponseCode() == 0;
    }

    /**
     * Reads purchases synchronously with queryPurchases("subs"). Purchases whose first SKU is
     * outside a non-empty skuList, or whose state is not 1, are skipped. A failed query or an
     * empty list reports onPurchase(null, false). History verification runs in every case.
     */
    private void restoreSubsPurchases(List<String> skuList, PurchaseListener listener, Context context, String type2) {
        Purchase.PurchasesResult subscriptionResult =
                billingClient.queryPurchases("subs");
        if (subscriptionResult != null && subscriptionResult.getResponseCode() == 0) {
            List<Purchase> purchaseList = subscriptionResult.getPurchasesList();
            if (purchaseList != null && purchaseList.size() > 0) {
                for (Purchase purchase : purchaseList) {
                    // A null or empty skuList accepts every SKU.
                    if ((skuList != null && !skuList.isEmpty() && !skuList.contains(purchase.getSkus().get(0)))
                            || purchase == null || purchase.getPurchaseState() != 1) {
                        continue;
                    }
                    // When it is acknowledged the sku is reported as active. Otherwise the purchase
                    // goes to processPurchase, and listener hears nothing for it.
                    if (purchase.isAcknowledged()) {
                        if (listener != null) {
                            listener.onPurchase(purchase.getSkus().get(0), true);
                        }
                    } else {
                        processPurchase(purchase, "subs");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onPurchase(null, false);
                }
            }
        } else {
            if (listener != null) {
                listener.onPurchase(null, false);
            }
        }
        // Only a successful query supplies purchases for order-id matching. Otherwise null is
        // passed, and every history record gets a null order id.
        List<Purchase> purchases = null;
        if (subscriptionResult != null && subscriptionResult.getResponseCode() == 0) {
            purchases = subscriptionResult.getPurchasesList();
        }
        verifyPurchases(context, "subs", purchases);
    }

    public void verifyPurchases(Context context, String type, List<Purchase> purchases) {
        connectAndRun(context, type, (type2) -> {
            queryPurchasesInternal(type, purchases, type2);
        });
    }

    /**
     * The purchase history is queried with the original type. The type from the setup listener is
     * not used.
     */
    private void queryPurchasesInternal(final String type, final List<Purchase> purchases, String type2) {
        billingClient.queryPurchaseHistoryAsync(type, (responseCode, purchaseHistoryRecords) -> {
            onPurchasesResponse(purchases, type, responseCode, purchaseHistoryRecords);
        });
    }

    /**
     * A non-zero code or null records stop here, and nothing is reported.
     */
    private void onPurchasesResponse(List<Purchase> purchases, String type, BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
        checkResponse(billingResult, null);
        if (billingResult.getResponseCode() != 0) {
            return;
        }
        if (purchaseHistoryRecords == null) {
            return;
        }
        for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
            // A record whose original JSON is empty ends the loop. Each record before it calls
            // reportPurchaseHistory with the whole list, not just that record.
            if (record != null && record.getOriginalJson().equals("")) {
                return;
            }
            reportPurchaseHistory(purchaseHistoryRecords, purchases, type);
        }

    }

    /**
     * Builds one FormatHistory per record from its JSON, token, signature and matched order id,
     * then sends the whole list with the type in a single call. An empty list sends nothing.
     */
    private void reportPurchaseHistory(List<PurchaseHistoryRecord> purchaseHistoryRecords, List<Purchase> purchases, String type) {
        if (purchaseHistoryRecords.isEmpty()) {
            return;
        }
        // Maps the purchase token to the order id so history records can be matched on their token.
        // An unmatched record gets a null orderId.
        Map<String, String> orderMap = new HashMap<>();

        if (purchases != null) {
            for (Purchase purchase : purchases) {
                orderMap.put(purchase.getPurchaseToken(), purchase.getOrderId());
            }
        }
        ArrayList<FormatHistory> formatList = new ArrayList<>(purchaseHistoryRecords.size());
        for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
            // A record whose token belongs to a restored purchase gets that purchase's order id.
            // Any other token gets null.
            String orderId = orderMap.containsKey(record.getPurchaseToken()) ? orderMap.get(record.getPurchaseToken()) : null;
            formatList.add(new FormatHistory(record.getOriginalJson(), record.getPurchaseToken(), record.getSignature(), orderId));
        }
        StatisticsManager.getInstance().reportPurchaseHistory(formatList, type);
    }

    /**
     * Ends the connection only if it is ready, then drops the client so the next connectAndRun
     * builds a new one, and clears purchaseCallback. The activity, SKUs and map stay as they are.
     */
    public void release() {
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
            billingClient = null;
            purchaseCallback = null;
        }
    }

    public interface SkuDetailsListener {
        void onSkuDetailsFailed();

        void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList);
    }

    public interface PurchaseListener {
        void onPurchase(String sku, boolean active);
    }

    public interface BillingCallback {
        void onBillingError(String sku);

        void onPurchased(String sku, String orderId, long purchaseTime, String token);
    }

    public void subscribe(Activity activity, String sku,
                          BillingCallback callback) {
        // Resets the retry count so this purchase gets a fresh set of reconnects. The callback is
        // set before any step can report.
        retryCount = 0;
        purchaseCallback = callback;
        querySubscriptions(activity, sku);
    }

    public void querySubscriptions(Context context, final SkuDetailsListener listener) {
        querySubscriptionsAsync(context, "subs", listener);
    }

    public void restorePurchases(Context context, final List<String> skuList, final PurchaseListener listener) {
        retryCount = 0;
        queryPurchases(context, skuList, listener);
    }

    public void init() {

        // Seeds two fixed SKUs and adds any from the cached country config. It then creates a new
        // empty map, so calling init again empties the map and lets details load again.
        subscriptionSkus =
                new ArrayList<>(
                        Arrays.asList(
                                "collagemaker.month.3",
                                "collagemaker.year.3"
                        )
                );
        loadCountryConfig();
        skuDetailsMap = new ArrayMap<>();
    }

    public Map<String, SkuDetails> getSkuDetailsMap() {
        return skuDetailsMap;
    }

    public ArrayList<String> getSubscriptionSkus() {
        return subscriptionSkus;
    }

    /**
     * Adds the month, year and week SKUs from the cached JSON when they are non-empty and not
     * already listed. For example, a cached month equal to "collagemaker.month.3" is not added
     * twice. The parsed config is then written back to the preferences.
     */
    private void loadCountryConfig() {
        String cacheConfig = UserInfoPrefs.getSubscribeCountryConfig(VideoEditorApplication.getInstance());
        if (!TextUtils.isEmpty(cacheConfig)) {
            SubscribeCountryConfigResponse configResponse = new Gson()
                    .fromJson(cacheConfig, SubscribeCountryConfigResponse.class);
            if (!TextUtils.isEmpty(configResponse.getOrdinaryMonth()) && !subscriptionSkus.contains(configResponse.getOrdinaryMonth())) {
                subscriptionSkus.add(configResponse.getOrdinaryMonth());
            }
            if (!TextUtils.isEmpty(configResponse.getOrdinaryYear()) && !subscriptionSkus.contains(configResponse.getOrdinaryYear())) {
                subscriptionSkus.add(configResponse.getOrdinaryYear());
            }
            if (!TextUtils.isEmpty(configResponse.getOrdinaryWeek()) && !subscriptionSkus.contains(configResponse.getOrdinaryWeek())) {
                subscriptionSkus.add(configResponse.getOrdinaryWeek());
            }
            UserInfoPrefs.setSubscribeCountryConfig(VideoEditorApplication.getInstance(), new Gson()
                    .toJson(configResponse));
        }
    }
}
