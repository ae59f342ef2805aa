/*
 * Shows a subscription purchase screen with a "month" slot and a "year" slot, an auto-scrolling
 * privilege list, a terms link, and buy and restore buttons. onCreate binds the views, logs a show
 * event keyed by the "type_key" extra and runs initViews. initViews either shows the subscribed
 * layout, when the stored Play subscription flag is set, or loads a country config JSON from
 * preferences. That config picks the guide layout, the trial flags, the SKU ids placed in each
 * slot and the promotion SKU, and prices are then read from BillingManager's SKU details map.
 * Purchase and restore go through BillingManager callbacks, which write the subscription flag and
 * switch between the subscribed and buy layouts.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.obsavel.collagemaker.ads.adbean.AdResponse;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.model.bean.SubscribeCountryConfigResponse;
import com.obsavel.collagemaker.mvp.ui.adapter.VipAtuoPollAdapter;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.BillingManager;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.VipBtnFrameAnimation;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.StatisticsManager;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.widget.AutoPollRecyclerView;
import com.obsavel.collagemaker.widget.RobotoBoldTextView;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps its state in fields. Layout methods set the trial flags, updatePrices reads them to fill
 * price labels, and the click handlers read the slot SKUs into currentSku for the buy button.
 */
public class GoogleVipBuyActivityC extends BaseActivity {

    private static final String logTag = "GoogleVipBuyActivityC";

    @BindView(R.id.iv_pruchase_month)
    ImageView ivPruchaseMonth;
    /**
     * Frame animation built in initViews, set to loop, and drawn on the purchase button image.
     */
    AnimationDrawable purchaseAnimation;
    @BindView(R.id.ll_vip_su)
    LinearLayout llVipSu;
    @BindView(R.id.rl_vip_buy_button)
    LinearLayout rlVipBuyButton;
    @BindView(R.id.rl_vip_restore)
    RelativeLayout rlVipRestore;
    @BindView(R.id.tv_buy_vip_hint)
    TextView tvBuyVipHint;

    @BindView(R.id.rl_vip_back)
    RelativeLayout rlVipBack;
    @BindView(R.id.iv_vip_arrow)
    ImageView ivVipArrow;
    @BindView(R.id.rl_vip_top)
    RelativeLayout rlVipTop;
    @BindView(R.id.iv_select_year)
    ImageView ivSelectYear;
    @BindView(R.id.rl_purchase_year)
    RelativeLayout rlPurchaseYear;
    @BindView(R.id.ll_free_buy_year)
    LinearLayout llFreeBuyYear;
    @BindView(R.id.tv_free_month_des)
    TextView tvFreeMonthDes;
    @BindView(R.id.tv_free_year_des)
    TextView tvFreeYearDes;
    @BindView(R.id.tv_free_hint_month)
    TextView tvFreeHintMonth;
    @BindView(R.id.tv_free_hint_year)
    TextView tvFreeHintYear;
    @BindView(R.id.iv_select_month)
    ImageView ivSelectMonth;
    @BindView(R.id.rl_purchase_month)
    RelativeLayout rlPurchaseMonth;
    @BindView(R.id.ll_free_buy_month)
    LinearLayout llFreeBuyMonth;
    @BindView(R.id.tv_buy_month)
    TextView tvBuyMonth;
    @BindView(R.id.tv_buy_year)
    TextView tvBuyYear;
    @BindView(R.id.tv_vip_purchase_hint)
    RobotoRegularTextView tvVipPurchaseHint;
    @BindView(R.id.tv_cancel_anytime)
    RobotoRegularTextView tvCancelAnytime;
    @BindView(R.id.tv_terms_privacy)
    RobotoRegularTextView tvTermsPrivacy;
    @BindView(R.id.tv_purchase)
    RobotoBoldTextView tvPurchase;

    /**
     * Event name used by trackShow. The "first_in" case there passes the same text as a literal.
     */
    private static final String SUB_SHOW = "SUB_SHOW";

    @BindView(R.id.rv_vip_privilege)
    AutoPollRecyclerView rvVipPrivilege;
    @BindView(R.id.loadingProgress)
    ProgressBar loadingProgress;
    /**
     * Set to this in onCreate. Every helper call here uses it, so no method that reads it may run
     * before onCreate assigns it.
     */
    private Context context;
    /**
     * Created on first need by showUnavailableDialog and reused for later shows.
     */
    private Dialog purchaseDialog;
    /**
     * Trial-days hint text. When both trial flags are set, the year branch of updatePrices writes
     * it last.
     */
    String keepTryHint;
    /**
     * Formatted promotion label, passed to the retention screen on back. It stays null when the
     * promotion SkuDetails or its label is missing.
     */
    String promotionPrice;
    String promotionTemplate;
    /**
     * Shown by restorePurchases and dismissed in onRestoreResult.
     */
    private ProgressDialog restoreProgressDialog;
    /**
     * Entry-point key read from the "type_key" extra. It selects analytics labels, hides the month
     * slot for "first_in" and gates the retention screen.
     */
    private String typeKey;
    /**
     * Replaced by the config's guide type in loadSubscribeConfig. It is read only there.
     */
    private String guideType = "0";

    /**
     * Set by setMonthFreeLayout. updatePrices reads it to choose the trial or plain month label.
     */
    boolean isMonthFreeTrial = false;
    /**
     * Set true only by the trial branch of setYearFreeLayout. updatePrices reads it for the year
     * label and to preselect the year slot.
     */
    boolean isYearFreeTrial = false;
    /**
     * The "month" slot SKU. loadSubscribeConfig may put a week SKU here.
     */
    private String monthSku = "collagemaker.month.3";
    /**
     * The "year" slot SKU. loadSubscribeConfig may put a month SKU here when no year SKU is
     * configured.
     */
    private String yearSku = "collagemaker.year.3";
    /**
     * SKU priced for the retention screen. loadSubscribeConfig replaces it from the config's
     * promotion fields.
     */
    String promotionSku = "collagemaker.year.3";
    /**
     * Copies yearSku's initial string when the object is built. Later changes to yearSku do not
     * reach it; only updatePrices and the slot clicks reassign it.
     */
    String currentSku = yearSku;
    private VipAtuoPollAdapter privilegeAdapter;
    /**
     * Written by getPlanLabel with a price filled in, for trial labels only.
     */
    private String trialPriceText;
    /**
     * Year slot details, looked up in updatePrices.
     */
    private SkuDetails yearSkuDetails;

    /**
     * Config SKU ids. onPurchased compares the bought SKU against these to pick the period label
     * for the success event.
     */
    private String ordinaryYearSku;
    private String ordinaryMonthSku;
    private String ordinaryWeekSku;

    /**
     * Picks a string resource by testing the SKU id for "year", then "month", then "week", so
     * "collagemaker.year.3" takes the year branch. It returns the unformatted template; callers
     * fill in the price with String.format. It returns null when no substring matches or an
     * exception is thrown, and callers check for an empty result.
     */
    @SuppressLint("StringFormatInvalid")
    private String getPlanLabel(String skuId, boolean isFreeTrial, SkuDetails skuDetailsBean) {
        try {
            if (skuId.contains("year")) {
                if (isFreeTrial) {
                    // With a trial label and null skuDetailsBean, getPrice throws here. The catch
                    // then makes the method return null instead of a label.
                    trialPriceText = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_year), skuDetailsBean.getPrice());
                }
                return isFreeTrial ? getResources().getString(R.string.vip_purchase_free_trial_per_year) : getResources().getString(R.string.vip_one_year);
            } else if (skuId.contains("month")) {
                if (isFreeTrial) {
                    trialPriceText = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_month), skuDetailsBean.getPrice());
                }
                return isFreeTrial ? getResources().getString(R.string.vip_purchase_free_trial_per_month) : getResources().getString(R.string.vip_one_month);

            } else if (skuId.contains("week")) {
                if (isFreeTrial) {
                    trialPriceText = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_week), skuDetailsBean.getPrice());
                }
                return isFreeTrial ? getResources().getString(R.string.vip_purchase_free_trial_per_week) : getResources().getString(R.string.vip_one_week);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 购买失败
     */
    private void onPurchaseFailed(String message){
        // The message is only logged, and onRestoreResult passes null. This resets the stored flag
        // and restores the buy layout, the reverse of showSubscribedState.
        Logger.logError(GoogleVipBuyActivityC.logTag, "purchaseFailed:" + message);
        VipSharePreference.setGooglePlaySub(context, false);
        llVipSu.setVisibility(View.GONE);
        tvBuyVipHint.setVisibility(View.VISIBLE);
        rlVipBuyButton.setVisibility(View.VISIBLE);
        rlVipRestore.setVisibility(View.VISIBLE);
    }

    /**
     * 点击订阅（区分包年包周包月）
     */
    private void trackSubscribeClick(String skuId, String channelNum) {
        if (skuId.contains("year")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", channelNum + "年");
        } else if (skuId.contains("month")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", channelNum + "月");
        } else if (skuId.contains("week")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", channelNum + "周");
        }
    }

    /**
     * 处理各种订阅类型
     */
    private void applyGuideType(String guideType,String ordinaryYearSku,boolean isShowtrial){
        // Types "0" and "3" use the year trial layout and "1" uses the month trial layout. For
        // "2", an empty config year SKU gives the year layout and a present one gives the month
        // layout. Unknown types leave both layout and trial flags untouched. This must run before
        // updatePrices, which reads the flags it sets.
        switch (guideType) {
            case "0":
                setYearFreeLayout(isShowtrial);
                break;

            case "1":
                setMonthFreeLayout(isShowtrial);
                break;

            case "2":
                if (TextUtils.isEmpty(ordinaryYearSku)) {
                    setYearFreeLayout(isShowtrial);
                } else {
                    setMonthFreeLayout(isShowtrial);
                }
                break;

            case "3":
                setYearFreeLayout(isShowtrial);
                break;

            default:
                break;
        }
    }

    /**
     * 恢复购买结果回调
     */
    private void onRestoreResult(String statusMessage,boolean hasActiveSubscription){

        // Checks for null because this is the only place the dialog is dismissed, and it may never
        // have been created.
        if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
            restoreProgressDialog.dismiss();
        }
        Logger.logError(logTag, "restoreSuc:" + statusMessage);
        // Stores the result, so the next launch of this screen goes straight to the subscribed
        // layout in initViews.
        VipSharePreference.setGooglePlaySub(context, hasActiveSubscription);
        if (hasActiveSubscription) {
            showSubscribedState();
            // Posts the same index-1 event as a successful purchase, for other subscribers.
            EventBus.getDefault().post(new IndexedObject(1, null));
            ToastUtil.showToast(getString(R.string.remove_ads_checking_succeed),
                    1);
        } else {
            // Reuses the failure path to reset the flag and show the buy buttons. The log line
            // shows "null".
            onPurchaseFailed(null);
            ToastUtil.showToast(getString(R.string.remove_ads_checking_failed),
                    1);
        }
    
    }

    /**
     * 设置月订阅免费试用布局
     */
    private void setMonthFreeLayout(boolean trialEnabled) {

        // The trial branch shows the month trial box and hint, hides the plain month text and
        // shows the plain year text. It does not touch the year hint or isYearFreeTrial.
        if (trialEnabled) {
            isMonthFreeTrial = true;
            //月免费试用
            tvFreeHintMonth.setVisibility(View.VISIBLE);
            llFreeBuyMonth.setVisibility(View.VISIBLE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.GONE);
            tvBuyYear.setVisibility(View.VISIBLE);

        } else {
            // The non-trial branch hides both trial boxes and hints and shows both plain price
            // texts.
            isMonthFreeTrial = false;
            tvFreeHintMonth.setVisibility(View.GONE);
            tvFreeHintYear.setVisibility(View.GONE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.VISIBLE);
        }
    }

     /**
      * Fills each slot from BillingManager's SKU details map. A slot's texts change only when both
      * its label and its details are present. respnse must be non-null whenever a trial flag is
      * set, because getFreeDay is called on it.
      */
     private void updatePrices(boolean isShowtrial, SubscribeCountryConfigResponse respnse) {
        if (monthSku != null && yearSku != null && promotionSku != null) {
            SkuDetails monthSkyDetail = (SkuDetails) BillingManager.getInstance().getSkuDetailsMap().get(monthSku);
            String monthTemplate = getPlanLabel(monthSku, isMonthFreeTrial, monthSkyDetail);
            if (!TextUtils.isEmpty(monthTemplate) && monthSkyDetail != null) {
                //月订阅
                tvFreeMonthDes.setText(String.format(monthTemplate, monthSkyDetail.getPrice()));
                tvBuyMonth.setText(String.format(monthTemplate, monthSkyDetail.getPrice()));

                if (isMonthFreeTrial) {
                    String freeDays;
                    if (!TextUtils.isEmpty(respnse.getFreeDay())) {
                        freeDays = respnse.getFreeDay();
                    } else {
                        // With no configured free days, uses the text after the SKU's last dot.
                        // For example, "collagemaker.month.3" gives "3".
                        freeDays = monthSku.substring(monthSku.lastIndexOf(".") + 1);
                    }
                    // replace swaps every "3" character in the hint string for freeDays, not only
                    // the first one.
                    keepTryHint = getResources().getString(R.string.string_vip_keep_try).replace("3", freeDays);
                    tvFreeHintMonth.setText(keepTryHint);
                    // Preselects the trial slot, so the buy button purchases it without a slot
                    // tap.
                    currentSku = monthSku;
                }
            }

            yearSkuDetails = (SkuDetails) BillingManager.getInstance().getSkuDetailsMap().get(yearSku);
            String yearTemplate = getPlanLabel(yearSku, isYearFreeTrial, yearSkuDetails);
            if (!TextUtils.isEmpty(yearTemplate) && yearSkuDetails != null) {

                //年订阅
                tvFreeYearDes.setText(String.format(yearTemplate, yearSkuDetails.getPrice()));
                tvBuyYear.setText(String.format(yearTemplate, yearSkuDetails.getPrice()));
                //年默认选中
                if (isYearFreeTrial) {
                    // Same visual selection as tapping the year slot, but the buy button text is
                    // left unchanged.
                    rlPurchaseMonth.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_unselect);
                    rlPurchaseYear.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_select);
                    ivSelectYear.setBackgroundResource(R.drawable.ic_vip_select_s);
                    ivSelectMonth.setBackgroundResource(R.drawable.ic_vip_select_n);

                    String freeDays;
                    if (!TextUtils.isEmpty(respnse.getFreeDay())) {
                        freeDays = respnse.getFreeDay();
                    } else {
                        freeDays = yearSku.substring(yearSku.lastIndexOf(".") + 1);
                    }

                    keepTryHint = getResources().getString(R.string.string_vip_keep_try).replace("3", freeDays);
                    tvFreeHintYear.setText(keepTryHint);
                    // The year block runs after the month block, so if both trials are on,
                    // currentSku ends as yearSku.
                    currentSku = yearSku;
                }
            }


            //获取促销skuID 的费用
            SkuDetails promotionDetail = (SkuDetails) BillingManager.getInstance().getSkuDetailsMap().get(promotionSku);
            //用于模板填充
            promotionTemplate = getPlanLabel(promotionSku, true, promotionDetail);
            if (!TextUtils.isEmpty(promotionTemplate) && promotionDetail != null) {
                //获取费用优惠价格替换模板@string/vip_purchase_free_trial_per_year 或@string/vip_purchase_free_trial_per_month
                promotionPrice = String.format(promotionTemplate, promotionDetail.getPrice());
            }
        }
    }

    /**
     * 启动订阅购买流程
     */
     private void startPurchase(String currentType){

        // Stops with a dialog when offline or not a Play build. The caller's logging and click
        // tracking still run.
        if (isPurchaseBlocked()) {
            return;
        }
        Logger.logError(logTag, "mSkuType:" + currentType);


        // currentType is a SKU id, normally currentSku.
        BillingManager.getInstance().subscribe(this, currentType, new BillingManager.BillingCallback() {

            @Override
            public void onBillingError(String responseMessage) {
                // Sets the flag to false before onPurchaseFailed, which sets it again.
                VipSharePreference.setGooglePlaySub(context, false);
                onPurchaseFailed(responseMessage);
            }

            @Override
            public void onPurchased(String sku, String type, long orderTime, String orderToken) {
                // Stores the subscription before updating the UI, so a later initViews or index-47
                // event sees the subscribed state.
                VipSharePreference.setGooglePlaySub(context, true);


                // Update UI
                EventBus.getDefault().post(new IndexedObject(1, null));
                showSubscribedState();

                // Skips the dialog when the activity is finishing or destroyed, since a dialog
                // cannot attach to a window that is going away.
                if (!isFinishing() && !VideoEditorApplication.isDestroyedActivity(GoogleVipBuyActivityC.this)) {
                    //显示描述说明信息
                    DialogUtils.showMembershipSuccessDialog(context, null).show();
                }

                // 区分订阅类型（周/月/年）
                if (sku.equals(ordinaryWeekSku)) {
                    Logger.logDebug(logTag, "========周订阅购买成功========");
                    trackPurchaseSuccess("周");
                } else if (sku.equals(ordinaryMonthSku)) {
                    Logger.logDebug(logTag, "========月订阅购买成功========");
                    trackPurchaseSuccess("月");
                } else if (sku.equals(ordinaryYearSku)) {
                    Logger.logDebug(logTag, "========年订阅购买成功========");
                    trackPurchaseSuccess("年");
                }
            }
        });
    }

    /**
     * 设置年订阅免费试用布局
     */
    private void setYearFreeLayout(boolean trialEnabled) {
        // The trial branch shows the year trial box and hint, hides the plain year text and shows
        // the plain month text. It leaves the month hint as it was.
        if (trialEnabled) {
            isYearFreeTrial = true;
            //年免费试用
            tvFreeHintYear.setVisibility(View.VISIBLE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.VISIBLE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.GONE);
        } else {
            // The non-trial branch resets isMonthFreeTrial, leaves isYearFreeTrial unchanged,
            // hides both trial boxes and shows both plain price texts.
            isMonthFreeTrial = false;
            tvFreeHintMonth.setVisibility(View.GONE);
            tvFreeHintYear.setVisibility(View.GONE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.VISIBLE);
        }


    }

    /**
     * sub_show 展示订阅
     *
     * @param typeKey
     */
    private void trackShow(String typeKey) {
            // typeKey must be non-null: a switch on a null String throws NullPointerException, and
            // onCreate passes the raw intent extra. Unmatched keys log nothing.
            switch (typeKey) {
                case "first_in":
                    AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW","首次展示");
                    break;

                case "home_pro":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"VIP");
                    break;

                case "pro_mirror":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"镜像");
                    break;

                case "pro_hsl":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"HSL");
                    break;

                case "pro_tint":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"着色");
                    break;

                case "pro_filter":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"滤镜");
                    break;

                case "pro_sticker":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"贴图");
                    break;

                case "pro_pip":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"画中画");
                    break;

                case "pro_template":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"模板");
                    break;

                case "pro_material_store":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"素材商店");
                    break;

                case "pro_replace_sky":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"换天空");
                    break;

                case "pro_spiral_effect":
                    AnalyticsHelper.getInstance(context).logEvent(SUB_SHOW,"螺旋特效");
                    break;

                default:
                    // Do nothing
                    break;
            }
    }

 /**
     * 点击购买跟踪
     *
     * @param skuId 商品ID
     */
    private void trackPurchaseClick(String skuId) {
        // Reads the typeKey field and ignores the parameter name used by trackShow. The same null
        // rule as trackShow applies.
        switch (typeKey) {
            case "first_in":
                trackSubscribeClick(skuId, "首次展示点击");
                break;

            case "home_pro":
                trackSubscribeClick(skuId, "VIP点击");
                break;

            case "pro_mirror":
                trackSubscribeClick(skuId, "镜像点击");
                break;

            case "pro_hsl":
                trackSubscribeClick(skuId, "HSL点击");
                break;

            case "pro_tint":
                trackSubscribeClick(skuId, "着色点击");
                break;

            case "pro_filter":
                trackSubscribeClick(skuId, "滤镜点击");
                break;

            case "pro_sticker":
                trackSubscribeClick(skuId, "贴图点击");
                break;

            case "pro_pip":
                trackSubscribeClick(skuId, "画中画点击");
                break;

            case "pro_template":
                trackSubscribeClick(skuId, "模板点击");
                break;

            case "pro_material_store":
                trackSubscribeClick(skuId, "素材商店");
                break;

            case "pro_replace_sky":
                trackSubscribeClick(skuId, "换天空");
                break;

            case "pro_spiral_effect":
                trackSubscribeClick(skuId, "螺旋特效");
                break;

            default:
                // Do nothing
                break;
        }
    }

    /**
     * 订阅成功跟踪
     *
     * @param period 订阅周期 (周/月/年)
     */
    private void trackPurchaseSuccess(String period) {
        // Logs "SUB_SUCCESS" with the channel label, the period and 成功. For example, typeKey
        // "home_pro" with period "年" gives "VIP购买年成功".
        switch (typeKey) {
            case "first_in":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","首次购买" + period + "成功");
                break;

            case "home_pro":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","VIP购买" + period + "成功");
                break;

            case "pro_mirror":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","镜像购买" + period + "成功");
                break;

            case "pro_hsl":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","HSL购买" + period + "成功");
                break;

            case "pro_tint":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","着色购买" + period + "成功");
                break;

            case "pro_filter":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","滤镜购买" + period + "成功");
                break;

            case "pro_sticker":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","贴图购买" + period + "成功");
                break;

            case "pro_pip":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","画中画购买" + period + "成功");
                break;

            case "pro_template":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","模板购买" + period + "成功");
                break;

            case "pro_material_store":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","素材商店" + period + "成功");
                break;

            case "pro_replace_sky":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","换天空" + period + "成功");
                break;

            case "pro_spiral_effect":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS","螺旋特效" + period + "成功");
                break;

            default:
                // Do nothing
                break;
        }
    }

    /**
     * Parallel to privilegeTitles: each index pairs one icon with one title, so both arrays must
     * keep the same order and length (eight entries each).
     */
    private int[] privilegeIcons = new int[]{
            R.drawable.pic_vip_hsl_c,
            R.drawable.pic_vip_tint_c,
            R.drawable.pic_vip_mirror,
            R.drawable.pic_vip_noad_c,
            R.drawable.pic_vip_stickers_c,
            R.drawable.pic_vip_templates_c,
            R.drawable.pic_vip_pip_c,
            R.drawable.pic_vip_more_c
    };

    private int[] privilegeTitles = new int[]{
            R.string.edit_adjust_hsl,
            R.string.edit_adjust_tint,
            R.string.edit_mirror,
            R.string.vip_privilege_no_ads,
            R.string.vip_privilege_more_sticker,
            R.string.vip_privilege_more_template,
            R.string.vip_privilege_more_pip,
            R.string.vip_privilege_more_advanced_features
    };

    /**
     * Order matters. The animation and small-screen sizing come first, then the privilege list and
     * the first_in slot hiding, and last the branch that either shows the subscribed state or
     * loads config and prices.
     */
    private void initViews(){

        purchaseAnimation = VipBtnFrameAnimation.INSTANCE.getFrameAnimation(getResources());
        purchaseAnimation.setOneShot(false);
        ivPruchaseMonth.setImageDrawable(purchaseAnimation);
        purchaseAnimation.start();

        // Applies only when both screen dimensions are small. A 480x800 screen qualifies, and
        // 720x1280 does not.
        if (VideoEditorApplication.WIDTH <= 480 && VideoEditorApplication.HEIGHT <= 800) {
            tvVipPurchaseHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6f);
            tvCancelAnytime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6f);
            tvTermsPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6f);
            // The cast requires the hint's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvVipPurchaseHint.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            tvVipPurchaseHint.setLayoutParams(layoutParams);
        }

        //---------------------------------------------------------------------------
        //************************初始化VIP特权Adapter************************************
        privilegeAdapter = new VipAtuoPollAdapter(privilegeTitles, privilegeIcons, true);
        rvVipPrivilege.setAdapter(privilegeAdapter);
        rvVipPrivilege.start();

        //---------------------------------------------------------------------------
        //************************首次进入隐藏月订阅**************************************
        //---------------------------------------------------------------------------
        if (!TextUtils.isEmpty(typeKey) && typeKey.equals("first_in")) {
            // A first_in entry shows only the year slot.
            rlPurchaseMonth.setVisibility(View.GONE);
        }

        //---------------------------------------------------------------------------
        //************************已订阅则显示会员状态，否则加载订阅配置**************************************
        //---------------------------------------------------------------------------
        if (VipSharePreference.getGooglePlaySub(context)) {
            // Already subscribed: config and prices are never loaded and the loading bar is never
            // shown.
            showSubscribedState();
        } else {
            loadSubscribeConfig();
        }

    }

    // -------------------------------------
    // ************隐私政策连接*********************
    // -------------------------------------
    private void initPrivacyLink(){
        // The span opens the same terms screen as the ll_vip_term_privacy click.
        ClickableSpan termsPrivacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SettingTermsPrivacyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets linkColor before the super call, because ClickableSpan's updateDrawState
                // applies linkColor as the text colour and adds the underline.
                ds.linkColor = Color.parseColor("#268FB0");
                super.updateDrawState(ds);
            }

        };
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.string_vip_term_privacy));
        // The span covers the whole terms string. Because it is appended after the plain hint,
        // only the terms part is clickable.
        spannableString.setSpan(termsPrivacyClickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvVipPurchaseHint.setText(getResources().getString(R.string.vip_purchase_hint));
        tvVipPurchaseHint.append(spannableString);
        // Without LinkMovementMethod, taps on the span would not reach ClickableSpan.onClick.
        tvVipPurchaseHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 判断是否阻断购买（未联网或非Google Play商店）
     * @return true 阻断购买
     */
    private boolean isPurchaseBlocked(){
        // Same gate as restorePurchases. Both network availability and a Google Play build are
        // required.
        if (!NetworkUtil.isNetworkAvailable(context) || !VideoEditorApplication.isAppGooglePlay()) {
            showUnavailableDialog();
            return true;
        }
        return false;
    }

    /**
     * 显示不可用对话框
     */
    private void showUnavailableDialog(){
        if (purchaseDialog == null) {
            purchaseDialog = DialogUtils.showGoogleConnFailDialog(context, true, null, null, null);
        }
        purchaseDialog.show();
    }

    /**
     * 显示已订阅状态（隐藏购买按钮，显示会员图标）
     */
    private void showSubscribedState(){
        // The buy button becomes INVISIBLE and keeps its space, while the restore row becomes GONE
        // and collapses.
        llVipSu.setVisibility(View.VISIBLE);
        tvBuyVipHint.setVisibility(View.GONE);
        rlVipBuyButton.setVisibility(View.INVISIBLE);
        rlVipRestore.setVisibility(View.GONE);
    }

    /**
     * 检查并恢复之前的购买
     */
    private void restorePurchases(){
        // Returns early with the shared unavailable dialog, before any progress dialog is shown.
        if (!NetworkUtil.isNetworkAvailable(context) || !VideoEditorApplication.isAppGooglePlay()) {
            showUnavailableDialog();
            return;
        }
        // Stored in a field so onRestoreResult can dismiss it.
        restoreProgressDialog = ProgressDialog.show(context, "", getString(R.string.remove_ads_checking));
        // The callback's first value is passed on as the status message, and only logged.
        BillingManager.getInstance().restorePurchases(this, null, (sku, hasActiveSubscription) -> {
            onRestoreResult(sku, hasActiveSubscription);
        });
    }

    @SuppressLint("StringFormatInvalid")
    private void loadSubscribeConfig() {

        // Reads the stored config JSON. With a config present it sets the SKUs, layout and prices;
        // with none it falls back to built-in SKU ids.
        try {
            // Both branches hide the bar again, including the early return on an empty guide type.
            showLoading();
            String jsonConfig = UserInfoPrefs.getSubscribeCountryConfig(this);
            SubscribeCountryConfigResponse respnse = null;

            if (!TextUtils.isEmpty(jsonConfig)) {
                Gson gson = new Gson();
                respnse = gson.fromJson(jsonConfig, SubscribeCountryConfigResponse.class);
            }


            boolean isShowtrial = false;

            if (respnse != null) {
                hideLoading();
                ordinaryMonthSku = respnse.getOrdinaryMonth();
                ordinaryYearSku = respnse.getOrdinaryYear();
                ordinaryWeekSku = respnse.getOrdinaryWeek();
                // Promotion priority: year, then month, then forever, then the built-in year SKU.
                if (!TextUtils.isEmpty(respnse.getNewuserPromotionYear())) {
                    promotionSku = respnse.getNewuserPromotionYear();
                } else if (!TextUtils.isEmpty(respnse.getNewuserPromotionMonth())) {
                    promotionSku = respnse.getNewuserPromotionMonth();
                } else if (!TextUtils.isEmpty(respnse.getNewuserPromotionForever())) {
                    promotionSku = respnse.getNewuserPromotionForever();
                } else {
                    promotionSku = "collagemaker.year.3";
                }
                // Only a value of exactly 1 enables the trial layouts.
                isShowtrial = respnse.getIsShowtrial() == 1;

                guideType = respnse.getGuideType();
                if (TextUtils.isEmpty(guideType)) {
                    // An empty guide type stops here, after the config ids are stored but before
                    // any slot SKU or price is set, so the labels keep their layout text.
                    return;
                }
                try {

                    // Runs first so that the trial flags are set before updatePrices reads them.
                    applyGuideType(guideType,ordinaryYearSku, isShowtrial);

                    // --------------------------------------------------
                    // 4️⃣ 初始化 SKU（是否走本地默认）
                    // --------------------------------------------------
                    if (!TextUtils.isEmpty(ordinaryYearSku)) {
                        if (BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryYearSku)) {
                            yearSku = ordinaryYearSku;
                        }
                        if (!TextUtils.isEmpty(ordinaryMonthSku) &&
                                BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryMonthSku)) {
                            monthSku = ordinaryMonthSku;
                        } else if (!TextUtils.isEmpty(ordinaryWeekSku) &&
                                BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryWeekSku)) {
                            monthSku = ordinaryWeekSku;
                        }
                    } else if (!TextUtils.isEmpty(ordinaryMonthSku)) {
                        if (BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryMonthSku)) {
                            yearSku = ordinaryMonthSku;
                        }
                        if (!TextUtils.isEmpty(ordinaryWeekSku) &&
                                BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryWeekSku)) {
                            monthSku = ordinaryWeekSku;
                        }
                    } else {
                        // --------------------------------------------------
                        // 5️⃣ 无后台配置：走本地默认 SKU
                        // --------------------------------------------------
                        monthSku = "collagemaker.month.3";
                        yearSku = "collagemaker.year.3";
                    }

                    // --------------------------------------------------
                    // 6️⃣ 更新价格、试用信息
                    // --------------------------------------------------
                    updatePrices(isShowtrial, respnse);
                } catch (Exception e) {
                    // Errors after the layout step leave whatever texts were already set. Loading
                    // is already hidden.
                    e.printStackTrace();
                }
            } else {
                hideLoading();
                // 无后台配置时，全部走本地默认
                ordinaryYearSku = "collagemaker.year.3";
                ordinaryMonthSku = "collagemaker.month.3";
                ordinaryWeekSku = "collagemaker.week.3";


                //月订阅
                SkuDetails monthSkyDetail = (SkuDetails) BillingManager.getInstance().getSkuDetailsMap().get(monthSku);
                String monthTemplate = getPlanLabel(monthSku, false, monthSkyDetail);
                // A missing SkuDetails entry makes these lines throw. The outer catch then ends
                // the method and leaves the later labels unset.
                tvBuyMonth.setText(String.format(monthTemplate, monthSkyDetail.getPrice()));

                //年订阅
                SkuDetails yearSkuDetail = (SkuDetails) BillingManager.getInstance().getSkuDetailsMap().get(yearSku);
                String yearTemplate = getPlanLabel(yearSku, true, yearSkuDetail);
                tvBuyYear.setText(String.format(yearTemplate, yearSkuDetail.getPrice()));

                // Hides the year trial description, while the year trial template still goes into
                // the plain year text.
                tvFreeYearDes.setVisibility(View.GONE);

                //获取促销skuID 的费用
                SkuDetails promotionSkuDetail = (SkuDetails) BillingManager.getInstance().getSkuDetailsMap().get(promotionSku);
                //用于模板填充
                promotionTemplate = getPlanLabel(promotionSku, true, promotionSkuDetail);
                if (!TextUtils.isEmpty(promotionTemplate) && promotionSkuDetail != null) {
                    promotionPrice = String.format(promotionTemplate, promotionSkuDetail.getPrice());

                }
            }
        } catch (Exception e) {
            // Debuggable builds rethrow so errors surface; other builds silently swallow them.
            if (SystemUtils.isDebuggable(context)) {
                throw e;
            }
        }
    }


    /**
     * Guards against an unbound view and skips the call when the bar is already showing.
     */
    public void showLoading() {
        if (loadingProgress == null || loadingProgress.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE, so the bar keeps its space in the layout.
     */
    public void hideLoading() {
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates. Billing results arrive through BillingManager callbacks, not here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens the retention screen only for a "first_in" entry (case-insensitive), a user who is not
     * a super VIP, and retention not turned off. The window is on unless the parsed ad config
     * exists with retain_window_status 0. Any exception is printed, and the back press then does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        try {
            Gson gson = new Gson();
            AdResponse adResponse = gson.fromJson(UserInfoPrefs.getAppAdChannel(context), AdResponse.class);
            boolean isShowRetentionWindow = true;
            if (adResponse != null && adResponse.getRetain_window_status() == 0) {
                isShowRetentionWindow = false;
            }
            if (typeKey != null && typeKey.equalsIgnoreCase("first_in") && !VipJudgementTools.isSuperVip(context) && isShowRetentionWindow) {
                Intent intent = new Intent(this, GoogleVipKeepDialog.class);
                //获取年度模板费用
                intent.putExtra("yearPrice", promotionPrice);
                intent.putExtra("skuIdnewUserPromotion", promotionSku);

                // This screen is not finished here and stays under the retention screen.
                startActivity(intent);
            } else {
                // All other cases close the screen through the application's exit helper.
                VideoEditorApplication.exitActivity((Activity) context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view and ButterKnife binding must come before any method that touches the
        // bound views.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_google_vip_buy_c);
        ButterKnife.bind(this);
        context = this;

        initPrivacyLink();
        //记录本次查询时间
        UserInfoPrefs.setGoogleVipQueryTime(context, System.currentTimeMillis());
        // Null when the extra is absent. trackShow then throws on its String switch.
        typeKey = getIntent().getStringExtra("type_key");
        trackShow(typeKey);
        StatisticsManager.reportEvent("VIP_SHOW");
        initViews();
        // Registered after initViews and unregistered in onDestroy, so onMessageEvent runs only
        // while the activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        // Released each time this screen is destroyed, after EventBus unregistration.
        BillingManager.getInstance().release();

        super.onDestroy();

    }

    /**
     * Runs on the main thread, so it may touch views. Index 46 finishes the screen. Index 47 shows
     * the subscribed layout when the stored flag is set, then shows the success dialog whenever
     * the activity is still alive. Other indexes, including the index 1 this screen posts, are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject event) {
        switch (event.getIndex()) {
            case 46:
                finish();
                break;
            case 47:
                if (VipSharePreference.getGooglePlaySub(context)) {
                    showSubscribedState();
                }

                if (isFinishing() || VideoEditorApplication.isDestroyedActivity(GoogleVipBuyActivityC.this)) {
                    return;
                }
                //显示描述说明信息
                DialogUtils.showMembershipSuccessDialog(context, null).show();
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any view animation on the arrow when the screen leaves the foreground.
        this.ivVipArrow.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Slot taps only change currentSku, the highlight and the buy button text. Purchasing happens
     * only on rl_click_purchase.
     */
    @OnClick({R.id.ll_vip_term_privacy, R.id.rl_purchase_month, R.id.rl_purchase_year, R.id.rl_click_purchase, R.id.rl_vip_restore, R.id.rl_vip_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_vip_term_privacy:
                Intent intent = new Intent();
                intent.setClass(context, SettingTermsPrivacyActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_purchase_month:

                // Selecting the month slot also sets the button to the free-trial string, whatever
                // the slot's trial state.
                currentSku = monthSku;
                //月选中
                rlPurchaseMonth.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_select);
                rlPurchaseYear.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_unselect);
                ivSelectMonth.setBackgroundResource(R.drawable.ic_vip_select_s);
                ivSelectYear.setBackgroundResource(R.drawable.ic_vip_select_n);
                tvPurchase.setText(getResources().getString(R.string.vip_free_trial));
                break;

            case R.id.rl_purchase_year:

                // Selecting the year slot sets the button to the continue string.
                currentSku = yearSku;
                //年选中
                rlPurchaseMonth.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_unselect);
                rlPurchaseYear.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_select);
                ivSelectMonth.setBackgroundResource(R.drawable.ic_vip_select_n);
                ivSelectYear.setBackgroundResource(R.drawable.ic_vip_select_s);
                tvPurchase.setText(getResources().getString(R.string.vip_continue));
                break;

            case R.id.rl_click_purchase:
                // Uses whichever SKU the last slot tap or updatePrices preselection stored.
                startPurchase(currentSku);

                Logger.logError(logTag, "curSkuId:" + currentSku);
                //点击订阅跟踪
                trackPurchaseClick(monthSku);
                break;
            case R.id.rl_vip_restore:

                // Checks network and build first, then queries BillingManager behind a progress
                // dialog.
                restorePurchases();
                break;

            case R.id.rl_vip_back:
                // The on-screen back button goes through the same retention logic as the system
                // back key.
                onBackPressed();
                break;

        }
    }
}
