/*
 * Runs the subscription purchase screen: two plan cards (a "month" slot and a "year" slot), an
 * auto-scrolling list of premium features, a purchase button, a restore button and a terms link.
 * onCreate binds the views, reads the entry type from the intent, logs a show event, then calls
 * setupViews. setupViews either shows the already-subscribed panel or loads the cached country
 * config JSON, which decides the SKU for each slot, whether a free trial is shown, and the price
 * texts. Card clicks set selectedSku, which the purchase button passes to
 * BillingManager.subscribe. Purchase, restore and EventBus results save the subscription flag in
 * VipSharePreference and switch between the subscribed and purchase panels.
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
import androidx.core.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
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

public class GoogleVipBuyActivityB extends BaseActivity {

    @BindView(R.id.rl_vip_back)
    RelativeLayout rlVipBack;
    @BindView(R.id.tv_buy_year)
    TextView tvBuyYear;
    @BindView(R.id.tv_buy_month)
    TextView tvBuyMonth;
    @BindView(R.id.rl_vip_top)
    RelativeLayout rlVipTop;
    @BindView(R.id.iv_vip_arrow)
    ImageView ivVipArrow;
    @BindView(R.id.rv_vip_privilege)
    AutoPollRecyclerView rvVipPrivilege;
    @BindView(R.id.tv_buy_vip_hint)
    TextView tvBuyVipHint;
    @BindView(R.id.tv_purchase)
    RobotoBoldTextView tvPurchase;
    @BindView(R.id.rl_vip_buy_button)
    LinearLayout rlVipBuyButton;
    @BindView(R.id.tv_vip_purchase_hint)
    RobotoRegularTextView tvVipPurchaseHint;
    @BindView(R.id.tv_cancel_anytime)
    RobotoRegularTextView tvCancelAnytime;
    @BindView(R.id.tv_terms_privacy)
    RobotoRegularTextView tvTermsPrivacy;
    @BindView(R.id.rl_vip_restore)
    RelativeLayout rlVipRestore;
    @BindView(R.id.ll_vip_su)
    LinearLayout llVipSu;
    @BindView(R.id.tv_free_year_des)
    TextView tvFreeYearDes;
    @BindView(R.id.tv_free_month_des)
    TextView tvFreeMonthDes;
    @BindView(R.id.rl_purchase_month)
    RelativeLayout rlPurchaseMonth;
    @BindView(R.id.rl_purchase_year)
    RelativeLayout rlPurchaseYear;
    @BindView(R.id.iv_select_month)
    ImageView ivSelectMonth;
    @BindView(R.id.iv_select_year)
    ImageView ivSelectYear;
    @BindView(R.id.ll_free_buy_month)
    LinearLayout llFreeBuyMonth;
    @BindView(R.id.ll_free_buy_year)
    LinearLayout llFreeBuyYear;
    @BindView(R.id.tv_free_hint_month)
    TextView tvFreeHintMonth;
    @BindView(R.id.tv_free_hint_year)
    TextView tvFreeHintYear;
    @BindView(R.id.iv_pruchase_month)
    ImageView ivPruchaseMonth;
    @BindView(R.id.loadingProgress)
    ProgressBar loadingProgress;

    /**
     * Looping frame animation built in setupViews and shown on ivPruchaseMonth.
     */
    AnimationDrawable purchaseAnimation;

    private static final String logTag = "GoogleVipBuyActivityB";


    /**
     * Set to this activity in onCreate before any helper runs. Every preference, analytics and
     * dialog call below depends on it being non-null.
     */
    private Context context;
    /**
     * Connection-failure dialog, created on first need by showPurchaseDialog and then reused.
     */
    private Dialog dialog;
    /**
     * Blocking "checking" dialog shown by restorePurchases and dismissed in handleRestoreResult.
     */
    private ProgressDialog progressDialog;
    private VipAtuoPollAdapter privilegeAdapter;
    /**
     * Written by getSkuLabel only on its trial path, as the template already formatted with the
     * price.
     */
    private String priceText;
    /**
     * Intent extra "type_key". It picks the analytics labels, hides the month card for "first_in",
     * and decides whether back press opens the keep dialog.
     */
    private String entryType;
    /**
     * The three ordinary SKUs from the config. After a purchase they are compared with the
     * purchased SKU to choose the analytics unit, so a SKU matching none of them logs no success
     * event.
     */
    private String ordinaryMonthSku;
    private String ordinaryYearSku;
    private String ordinaryWeekSku;
    /**
     * Guide type from the config; applyGuideType maps it to which slot shows a free trial.
     */
    private String guideType = "0";
    /**
     * Details of the year-slot SKU, last looked up by refreshPriceTexts.
     */
    SkuDetails skuDetails;
    /**
     * Trial flags, set by the two set*FreeTrialVisibility methods. refreshPriceTexts and the card
     * clicks read them to pick labels and the button text.
     */
    boolean monthFreeTrial = false;
    boolean yearFreeTrial = false;
    /**
     * Default SKUs for the month and year slots. loadSubscribeConfig may replace them, and the
     * month slot can end up holding a weekly SKU while the year slot holds a monthly one.
     */
    private String monthSku = "collagemaker.month.3";
    private String yearSku = "collagemaker.year.3";
    /**
     * SKU whose trial price is handed to the keep dialog on back press; loadSubscribeConfig picks
     * it from the config.
     */
    String promotionSku = "collagemaker.year.3";
    /**
     * promoTemplate formatted with the promotion SKU's price. It stays null when the template or
     * the details are missing.
     */
    String promoPrice;
    String promoTemplate;
    String keepTryHint;

    /**
     * Evaluated when the object is built, so it starts as the default year SKU. Later changes to
     * yearSku only reach it through a card click or the trial branches of refreshPriceTexts.
     */
    String selectedSku = yearSku;

    /**
     * Feature icons, index-aligned with privilegeTitles (12 entries each); both arrays go to the
     * auto-scroll adapter together.
     */
    private int[] privilegeIcons = {
            R.drawable.pic_vip_hsl,
            R.drawable.pic_vip_weather,
            R.drawable.pic_vip_spiral,
            R.drawable.pic_vip_tint,
            R.drawable.pic_vip_mosaic,
            R.drawable.pic_vip_more_filter,
            R.drawable.pic_vip_mirror,
            R.drawable.pic_vip_noad,
            R.drawable.pic_vip_stickers,
            R.drawable.pic_vip_templates,
            R.drawable.pic_vip_pip,
            R.drawable.pic_vip_more};
    private int[] privilegeTitles = {
            R.string.edit_adjust_hsl,
            R.string.home_replace_sky,
            R.string.home_spiral_effect,
            R.string.edit_adjust_tint,
            R.string.edit_mosaic,
            R.string.edit_filter,
            R.string.edit_mirror,
            R.string.vip_privilege_no_ads,
            R.string.vip_privilege_more_sticker,
            R.string.vip_privilege_more_template,
            R.string.vip_privilege_more_pip,
            R.string.vip_privilege_more_advanced_features};

    /**
     * Returns the raw string template for a SKU's period, which the caller later formats with the
     * price. The period is found by substring, checked in the order "year", "month", "week". For
     * example, "collagemaker.year.3" gets the per-year trial template when isTrial is true and the
     * one-year template otherwise. An id matching none of the three returns null. In the trial
     * branches a null skuDetails throws on getPrice; the catch below turns that into a null
     * return.
     */
    @SuppressLint("StringFormatInvalid")
    private String getSkuLabel(String SkuId, boolean isTrial, SkuDetails skuDetails) {
        try {
            if (SkuId.contains("year")) {
                if (isTrial) {
                    priceText = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_year), skuDetails.getPrice());
                }
                return isTrial ? getResources().getString(R.string.vip_purchase_free_trial_per_year) : getResources().getString(R.string.vip_one_year);
            } else if (SkuId.contains("month")) {
                if (isTrial) {
                    priceText = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_month), skuDetails.getPrice());
                }
                return isTrial ? getResources().getString(R.string.vip_purchase_free_trial_per_month) : getResources().getString(R.string.vip_one_month);
            } else if (SkuId.contains("week")) {
                if (isTrial) {
                    priceText = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_week), skuDetails.getPrice());
                }
                return isTrial ? getResources().getString(R.string.vip_purchase_free_trial_per_week) : getResources().getString(R.string.vip_one_week);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resets the stored flag and shows the purchase UI again (buy button, hint, restore) in place
     * of the subscribed panel. The message is only logged, so null is accepted.
     */
    private void handlePurchaseFailed(String message) {
        Logger.logError(logTag, "purchaseFailed:" + message);
        VipSharePreference.setGooglePlaySub(context, false);
        llVipSu.setVisibility(View.GONE);
        tvBuyVipHint.setVisibility(View.VISIBLE);
        rlVipBuyButton.setVisibility(View.VISIBLE);
        rlVipRestore.setVisibility(View.VISIBLE);
    }

    /**
     * Logs SUB_CLICK with the entry label plus a period suffix chosen by the same year/month/week
     * substring order as getSkuLabel. A SKU matching none of them logs nothing.
     */
    private void trackSubscribeClick(String SkuId, String entryType) {
        if (SkuId.contains("year")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", entryType + "年");
        } else if (SkuId.contains("month")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", entryType + "月");
        } else if (SkuId.contains("week")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", entryType + "周");
        }

    }

    /**
     * Chooses which slot gets the trial treatment. "0" and "3" go to year and "1" to month. "2"
     * goes to year when the config has no yearly SKU, otherwise to month. Any other value changes
     * nothing. This must run before refreshPriceTexts, which reads the trial flags it sets.
     */
    private void applyGuideType(String guideType, String skuIdYear, boolean isShowtrial) {
        switch (guideType) {
            case "0":
                setYearFreeTrialVisibility(isShowtrial);
                break;
            case "1":
                setMonthFreeTrialVisibility(isShowtrial);
                break;
            case "2":
                if (TextUtils.isEmpty(skuIdYear)) {
                    setYearFreeTrialVisibility(isShowtrial);
                } else {
                    setMonthFreeTrialVisibility(isShowtrial);
                }
                break;
            case "3":
                // With no break, "3" falls into default, which only breaks, so it behaves the same
                // as "0".
                setYearFreeTrialVisibility(isShowtrial);
            default:
                break;
        }
    }

    /**
     * Passed as the result callback from restorePurchases. It closes the progress dialog, saves
     * the validity flag, then shows the subscribed panel, posts index 1 and toasts success, or
     * restores the purchase UI and toasts failure.
     */
    private void handleRestoreResult(String purchasedSku, boolean valid) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Logger.logError(logTag, "restoreSuc:" + purchasedSku);
        VipSharePreference.setGooglePlaySub(context, valid);
        if (valid) {
            showSubscribedState();
            EventBus.getDefault().post(new IndexedObject(1, null));
            ToastUtil.showToast(getString(R.string.remove_ads_checking_succeed), 1);
        } else {
            handlePurchaseFailed((String) null);
            ToastUtil.showToast(getString(R.string.remove_ads_checking_failed), 1);
        }
    }

    /**
     * When true, the month card shows its trial hint and free block in place of its plain price,
     * and the year card shows only its plain price. When false, both cards drop their trial parts
     * and show plain prices, and only monthFreeTrial is cleared.
     */
    private void setMonthFreeTrialVisibility(boolean isTrial) {
        if (isTrial) {
            monthFreeTrial = true;
            tvFreeHintMonth.setVisibility(View.VISIBLE);
            llFreeBuyMonth.setVisibility(View.VISIBLE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.GONE);
            tvBuyYear.setVisibility(View.VISIBLE);
        } else {
            monthFreeTrial = false;
            tvFreeHintMonth.setVisibility(View.GONE);
            tvFreeHintYear.setVisibility(View.GONE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills in both cards and the promotion price from the details cached in BillingManager. If a
     * SKU's details or label is missing, that card keeps its existing text. The year block runs
     * after the month block, so when both trial flags are set the year slot ends up as selectedSku
     * and drives the button text.
     */
    private void refreshPriceTexts(boolean isFreeTrial, SubscribeCountryConfigResponse response) {
        if (monthSku != null && yearSku != null && promotionSku != null) {
            SkuDetails month = BillingManager.getInstance().getSkuDetailsMap().get(monthSku);//月套餐
            // The label is a template; String.format below inserts the store price.
            String monthLabel = getSkuLabel(monthSku, monthFreeTrial, month);//添加显示的套餐type字段
            if (!TextUtils.isEmpty(monthLabel) && month != null) {
                tvFreeMonthDes.setText(String.format(monthLabel, month.getPrice()));
                tvBuyMonth.setText(String.format(monthLabel, month.getPrice()));
                if (monthFreeTrial) {
                    // Trial length comes from the config's freeDay, or else from the text after
                    // the SKU's last dot. For example, "collagemaker.month.3" gives "3".
                    String numberDay = TextUtils.isEmpty(response.getFreeDay()) ? monthSku.substring(monthSku.lastIndexOf(".") + 1) : response.getFreeDay();
                    // replace swaps every "3" in the hint template for the day count. For example,
                    // freeDay "7" turns each "3" into "7".
                    keepTryHint = getResources().getString(R.string.string_vip_keep_try).replace("3", numberDay);
                    tvFreeHintMonth.setText(keepTryHint);
                    selectedSku = monthSku;
                    tvPurchase.setText(getResources().getString(R.string.vip_free_trial));
                }
            }

            skuDetails = BillingManager.getInstance().getSkuDetailsMap().get(yearSku);
            String yearLabel = getSkuLabel(yearSku, yearFreeTrial, skuDetails);
            if (!TextUtils.isEmpty(yearLabel) && skuDetails != null) {
                tvFreeYearDes.setText(String.format(yearLabel, skuDetails.getPrice()));
                tvBuyYear.setText(String.format(yearLabel, skuDetails.getPrice()));
                if (yearFreeTrial) {
                    // Highlights the year card, matching the selectedSku change below.
                    rlPurchaseMonth.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_unselect);
                    rlPurchaseYear.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_select);
                    ivSelectYear.setBackgroundResource(R.drawable.ic_vip_select_s);
                    ivSelectMonth.setBackgroundResource(R.drawable.ic_vip_select_n);

                    String numberDay = TextUtils.isEmpty(response.getFreeDay()) ? yearSku.substring(yearSku.lastIndexOf(".") + 1) : response.getFreeDay();
                    keepTryHint = getResources().getString(R.string.string_vip_keep_try).replace("3", numberDay);
                    tvFreeHintYear.setText(keepTryHint);
                    selectedSku = yearSku;
                    tvPurchase.setText(getResources().getString(R.string.vip_free_trial));
                }
            }

            // The promotion price always uses the trial template, whatever the trial flags say.
            SkuDetails promotionSkuPrice = BillingManager.getInstance().getSkuDetailsMap().get(promotionSku);
            promoTemplate = getSkuLabel(promotionSku, true, promotionSkuPrice);
            if (!TextUtils.isEmpty(promoTemplate) && promotionSkuPrice != null) {
                promoPrice = String.format(promoTemplate, promotionSkuPrice.getPrice());
            }
        }

    }

    /**
     * Returns early with the connection dialog when the network or the Play install is missing.
     * Otherwise it hands the SKU to BillingManager with a callback that updates the stored flag,
     * the UI and analytics.
     */
    private void startPurchase(String mSkuType) {
        if (isPurchaseBlocked()) {
            return;
        }
        Logger.logError(logTag, "mSkuType:" + mSkuType);
        BillingManager.getInstance().subscribe(this, mSkuType, new BillingManager.BillingCallback() {
            @Override
            public void onPurchased(String purchasedSku, String sign, long timeStamp, String token) {
                // Saves the flag and posts index 1 before touching the UI. The success dialog is
                // shown only while this activity is still alive, to avoid showing it on a
                // finishing or destroyed window.
                VipSharePreference.setGooglePlaySub(context, true);
                EventBus.getDefault().post(new IndexedObject(1, null));
                showSubscribedState();
                if (!isFinishing()) {
                    if (!VideoEditorApplication.isDestroyedActivity(GoogleVipBuyActivityB.this)) {
                        DialogUtils.showMembershipSuccessDialog(context, null).show();
                    }
                }
                // Compared against the config SKUs, not the slot SKUs. A default SKU that isn't
                // listed in the config therefore logs no success event.
                if (purchasedSku.equals(ordinaryWeekSku)) {
                    Logger.logDebug(logTag, "========周订阅购买成功========");
                    trackPurchaseSuccess("周");
                } else if (purchasedSku.equals(ordinaryMonthSku)) {
                    Logger.logDebug(logTag, "========月订阅购买成功========");
                    trackPurchaseSuccess("月");
                } else if (purchasedSku.equals(ordinaryYearSku)) {
                    Logger.logDebug(logTag, "========年订阅购买成功========");
                    trackPurchaseSuccess("年");
                }
            }

            @Override
            public void onBillingError(String errorCode) {
                VipSharePreference.setGooglePlaySub(context, false);
                handlePurchaseFailed(errorCode);
            }
        });
    }

    /**
     * Mirror of setMonthFreeTrialVisibility for the year card. The false branch hides both trial
     * blocks and clears monthFreeTrial, leaving yearFreeTrial as it was.
     */
    private void setYearFreeTrialVisibility(boolean isTrial) {
        if (isTrial) {
            yearFreeTrial = true;
            tvFreeHintYear.setVisibility(View.VISIBLE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.VISIBLE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.GONE);
        } else {
            monthFreeTrial = false;
            tvFreeHintMonth.setVisibility(View.GONE);
            tvFreeHintYear.setVisibility(View.GONE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each known entry type to a SUB_SHOW label. A null or unknown type logs nothing.
     */
    private void trackSubscribeShow(String entryType) {
        if (entryType == null) {
            return;
        }
        switch (entryType) {
            case "first_in":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "首次展示");
                break;
            case "home_pro":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "VIP");
                break;
            case "pro_mirror":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "镜像");
                break;
            case "pro_hsl":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "HSL");
                break;
            case "pro_tint":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "着色");
                break;
            case "pro_filter":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "滤镜");
                break;
            case "pro_sticker":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "贴图");
                break;
            case "pro_pip":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "画中画");
                break;
            case "pro_template":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "模板");
                break;
            case "pro_material_store":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "素材商店");
                break;
            case "pro_replace_sky":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "换天空");
                break;
            case "pro_spiral_effect":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "螺旋特效");
                break;
            case "pro_mosaic":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "马赛克");
                break;
            case "pro_background":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "背景");
                break;
        }
    }

    /**
     * Same mapping as trackSubscribeShow, but with click labels. The label goes to
     * trackSubscribeClick together with the SKU, which supplies the period suffix.
     */
    private void trackPurchaseClick(String SkuId) {
        if (entryType == null) {
            return;
        }
        switch (entryType) {
            case "first_in":
                trackSubscribeClick(SkuId, "首次展示点击");
                break;
            case "home_pro":
                trackSubscribeClick(SkuId, "VIP点击");
                break;
            case "pro_mirror":
                trackSubscribeClick(SkuId, "镜像点击");
                break;
            case "pro_hsl":
                trackSubscribeClick(SkuId, "HSL点击");
                break;
            case "pro_tint":
                trackSubscribeClick(SkuId, "着色点击");
                break;
            case "pro_filter":
                trackSubscribeClick(SkuId, "滤镜点击");
                break;
            case "pro_sticker":
                trackSubscribeClick(SkuId, "贴图点击");
                break;
            case "pro_pip":
                trackSubscribeClick(SkuId, "画中画点击");
                break;
            case "pro_template":
                trackSubscribeClick(SkuId, "模板点击");
                break;
            case "pro_material_store":
                trackSubscribeClick(SkuId, "素材商店");
                break;
            case "pro_replace_sky":
                trackSubscribeClick(SkuId, "换天空");
                break;
            case "pro_spiral_effect":
                trackSubscribeClick(SkuId, "螺旋特效");
                break;
            case "pro_mosaic":
                trackSubscribeClick(SkuId, "马赛克点击");
                break;
            case "pro_background":
                trackSubscribeClick(SkuId, "背景点击");
                break;
        }

    }

    /**
     * timeDistance is the period suffix chosen in onPurchased. It is placed between the entry
     * label and the success word of the SUB_SUCCESS event.
     */
    private void trackPurchaseSuccess(String timeDistance) {
        if (entryType == null) {
            return;
        }
        switch (entryType) {
            case "first_in":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "首次购买" + timeDistance + "成功");
                break;
            case "home_pro":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "VIP购买" + timeDistance + "成功");
                break;
            case "pro_mirror":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "镜像购买" + timeDistance + "成功");
                break;
            case "pro_hsl":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "HSL购买" + timeDistance + "成功");
                break;
            case "pro_tint":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "着色购买" + timeDistance + "成功");
                break;
            case "pro_filter":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "滤镜购买" + timeDistance + "成功");
                break;
            case "pro_sticker":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "贴图购买" + timeDistance + "成功");
                break;
            case "pro_pip":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "画中画购买" + timeDistance + "成功");
                break;
            case "pro_template":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "模板购买" + timeDistance + "成功");
                break;
            case "pro_material_store":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "素材商店" + timeDistance + "成功");
                break;
            case "pro_replace_sky":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "换天空" + timeDistance + "成功");
                break;
            case "pro_spiral_effect":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "螺旋特效" + timeDistance + "成功");
                break;
            case "pro_mosaic":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "马赛克购买" + timeDistance + "成功");
                break;
            case "pro_background":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "背景购买" + timeDistance + "成功");
                break;
        }

    }

    /**
     * Starts the button animation and the feature carousel, adjusts the layout, and then either
     * shows the subscribed state or loads the config. The subscribed path never calls showLoading,
     * so the spinner stays in its layout state.
     */
    private void setupViews() {
        //购买动画
        purchaseAnimation = VipBtnFrameAnimation.INSTANCE.getFrameAnimation(getResources());
        purchaseAnimation.setOneShot(false);
        ivPruchaseMonth.setImageDrawable(purchaseAnimation);
        purchaseAnimation.start();
        privilegeAdapter = new VipAtuoPollAdapter(privilegeTitles, privilegeIcons, false);
        rvVipPrivilege.setAdapter(privilegeAdapter);
        rvVipPrivilege.start();

        if (!TextUtils.isEmpty(entryType)) {
            if (entryType.equals("first_in")) {
                // First-launch entry shows only the year card.
                rlPurchaseMonth.setVisibility(View.GONE);
            }
        }

        /*价格模块*/
        if (VideoEditorApplication.WIDTH <= 480 && VideoEditorApplication.HEIGHT <= 800) {//小屏手机适配UI
            // Screens at most 480x800 get 6sp footer text, and the hint loses its margins. The
            // cast requires the hint's parent to be a LinearLayout.
            tvVipPurchaseHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            tvCancelAnytime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            tvTermsPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvVipPurchaseHint.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            tvVipPurchaseHint.setLayoutParams(params);
        }

        if (VipSharePreference.getGooglePlaySub(context)) {
            showSubscribedState();
        } else {
            loadSubscribeConfig();
        }
    }

    /**
     * Puts the purchase hint in the view and appends the terms text as a single clickable span
     * that opens the terms screen. The link colour is set before super.updateDrawState, which
     * applies it to the paint. LinkMovementMethod is what makes the span receive taps.
     */
    private void setupPrivacyLink() {
        String text = getResources().getString(R.string.string_vip_term_privacy);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, SettingTermsPrivacyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = (Color.parseColor("#268FB0"));
                super.updateDrawState(ds);
            }
        }, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvVipPurchaseHint.setText(getResources().getString(R.string.vip_purchase_hint));
        tvVipPurchaseHint.append(ss);
        tvVipPurchaseHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Purchase is allowed only with network access and the Play-store build. When either is
     * missing, the connection dialog is shown and true is returned.
     */
    private boolean isPurchaseBlocked() {
        if (!NetworkUtil.isNetworkAvailable(context) || !VideoEditorApplication.isAppGooglePlay()) {
            showPurchaseDialog();
            return true;
        }
        return false;
    }

    private void showPurchaseDialog() {
        if (dialog == null) {
            dialog = DialogUtils.showGoogleConnFailDialog(context, true, null, null, null);
        }
        dialog.show();
    }

    /**
     * The buy button is made INVISIBLE rather than GONE, so it keeps its space in the layout while
     * hidden.
     */
    private void showSubscribedState() {
        llVipSu.setVisibility(View.VISIBLE);
        tvBuyVipHint.setVisibility(View.GONE);
        rlVipBuyButton.setVisibility(View.INVISIBLE);
        rlVipRestore.setVisibility(View.GONE);
    }

    /**
     * Runs the same network and Play checks as isPurchaseBlocked. On success it shows the progress
     * dialog before the async restore, whose result goes to handleRestoreResult.
     */
    private void restorePurchases() {
        if (NetworkUtil.isNetworkAvailable(context) && VideoEditorApplication.isAppGooglePlay()) {
            progressDialog = ProgressDialog.show(context, "", getString(R.string.remove_ads_checking));
            BillingManager.getInstance().restorePurchases(this, null, this::handleRestoreResult);
        } else {
            showPurchaseDialog();
        }
    }

    /**
     * Reads the config JSON cached in preferences and parses it with Gson; an empty string is
     * treated as no config. With a config, it picks the promotion SKU, the trial slot and the slot
     * SKUs, then refreshes the prices. Without one, it fills the cards from the defaults. The
     * spinner is hidden only after a successful parse, so a parse exception leaves it visible.
     */
    @SuppressLint("StringFormatInvalid")
    private void loadSubscribeConfig() {
        try {
            showLoading();
            SubscribeCountryConfigResponse vipData;
            String data = UserInfoPrefs.getSubscribeCountryConfig(this);
            if (!TextUtils.isEmpty(data)) {
                vipData = new Gson().fromJson(data, SubscribeCountryConfigResponse.class);
            } else {
                vipData = null;
            }

            if (vipData != null) {
                hideLoading();
                ordinaryMonthSku = vipData.getOrdinaryMonth();
                ordinaryYearSku = vipData.getOrdinaryYear();
                ordinaryWeekSku = vipData.getOrdinaryWeek();
                // Promotion SKU priority is yearly, then monthly, then lifetime, then the built-in
                // default.
                if (!TextUtils.isEmpty(vipData.getNewuserPromotionYear())) {
                    //年度促销的SKU
                    promotionSku = vipData.getNewuserPromotionYear();
                } else if (!TextUtils.isEmpty(vipData.getNewuserPromotionMonth())) {
                    //月度促销的SKU
                    promotionSku = vipData.getNewuserPromotionMonth();
                } else if (!TextUtils.isEmpty(vipData.getNewuserPromotionForever())) {
                    //永久促销的SKU
                    promotionSku = vipData.getNewuserPromotionForever();
                } else {
                    //未找到
                    promotionSku = "collagemaker.year.3";
                }
                boolean isShowTrail = vipData.getIsShowtrial() == 1;// 1:展示

                // An empty guide type skips the trial, SKU and price setup below, leaving the
                // default SKUs and the layout's own texts.
                guideType = vipData.getGuideType();
                if (!TextUtils.isEmpty(guideType)) {
                    try {
                        applyGuideType(guideType, ordinaryYearSku, isShowTrail);
                        // With a yearly SKU, the year slot takes it and the month slot takes the
                        // monthly SKU, or the weekly one if needed. Each is accepted only if
                        // BillingManager lists it as a subscription SKU. Without a yearly SKU,
                        // both slots shift down a period. For example, config month "a.month.7"
                        // and week "a.week.3", both listed, put the monthly SKU on the year card
                        // and the weekly SKU on the month card.
                        if (!TextUtils.isEmpty(ordinaryYearSku)) {
                            if (BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryYearSku)) {
                                yearSku = ordinaryYearSku;
                            }
                            if (!TextUtils.isEmpty(ordinaryMonthSku) && BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryMonthSku)) {
                                monthSku = ordinaryMonthSku;
                            } else if (!TextUtils.isEmpty(ordinaryWeekSku) && BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryWeekSku)) {
                                monthSku = ordinaryWeekSku;
                            }
                        } else {
                            if (!TextUtils.isEmpty(ordinaryMonthSku)) {
                                if (BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryMonthSku)) {
                                    yearSku = ordinaryMonthSku;
                                }
                                if (!TextUtils.isEmpty(ordinaryWeekSku)) {
                                    if (BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryWeekSku)) {
                                        monthSku = ordinaryWeekSku;
                                    }
                                }
                            } else {
                                monthSku = "collagemaker.month.3";
                                yearSku = "collagemaker.year.3";
                            }
                        }

                        refreshPriceTexts(isShowTrail, vipData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                hideLoading();
                // With no config, the ordinary SKUs fall back to the defaults so that purchase
                // analytics can still match them.
                ordinaryYearSku = "collagemaker.year.3";
                ordinaryMonthSku = "collagemaker.month.3";
                ordinaryWeekSku = "collagemaker.week.3";
                SkuDetails skuMonth = BillingManager.getInstance().getSkuDetailsMap().get(monthSku);
                String month = getSkuLabel(monthSku, false, skuMonth);
                // When the details or the label is missing, format or getPrice throws here. The
                // outer catch rethrows only in debuggable builds; otherwise the remaining texts
                // stay unset.
                tvBuyMonth.setText(String.format(month, skuMonth.getPrice()));

                SkuDetails skuYear = BillingManager.getInstance().getSkuDetailsMap().get(yearSku);
                // The year card uses the trial template even though no trial flag is set on this
                // path.
                String year = getSkuLabel(yearSku, true, skuYear);
                tvBuyYear.setText(String.format(year, skuYear.getPrice()));
                tvFreeYearDes.setVisibility(View.GONE);
                SkuDetails skuIdPrice = BillingManager.getInstance().getSkuDetailsMap().get(promotionSku);
                promoTemplate = getSkuLabel(promotionSku, true, skuIdPrice);
                if (!TextUtils.isEmpty(promoTemplate) && skuIdPrice != null) {
                    promoPrice = String.format(promoTemplate, skuIdPrice.getPrice());
                }
            }
        } catch (Exception e) {
            if (SystemUtils.isDebuggable(context)) {
                throw e;
            }
        }
    }

    /**
     * The null check covers calls made before views are bound. The visibility is set only if it
     * actually changes.
     */
    public void showLoading() {
        if (loadingProgress != null && loadingProgress.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE, so the spinner's layout space is kept.
     */
    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the keep dialog instead of leaving when all of these hold: the entry is "first_in"
     * (case-insensitive), the user is not a super VIP, and the ad config is missing or its retain
     * status is not 0. The promotion price and SKU are passed along. In that branch this activity
     * stays open. Any exception, such as bad ad JSON, is printed and the back press does nothing.
     */
    @Override
    public void onBackPressed() {
        try {
            AdResponse adResponse = new Gson().fromJson(UserInfoPrefs.getAppAdChannel(context), AdResponse.class);
            boolean isShowKeepVipDialog = (adResponse == null || adResponse.getRetain_window_status() != 0);
            if (entryType != null && entryType.equalsIgnoreCase("first_in") && !VipJudgementTools.isSuperVip(context) && isShowKeepVipDialog) {
                //首次展示且非超级会员时显示挽留弹框
                Intent intent = new Intent(GoogleVipBuyActivityB.this, GoogleVipKeepDialog.class);
                intent.putExtra("yearPrice", promoPrice);
                intent.putExtra("skuIdnewUserPromotion", promotionSku);
                this.startActivity(intent);
            } else {
                VideoEditorApplication.exitActivity((Activity) context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: ButterKnife must bind before setupPrivacyLink, and both context and entryType
     * must be set before setupViews reads them. Registering with EventBus last means events posted
     * during setup are not delivered here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_vip_buy_b);
        ButterKnife.bind(this);
        context = this;
        setupPrivacyLink();
        // 记录Google内购查询时间
        UserInfoPrefs.setGoogleVipQueryTime(context, System.currentTimeMillis());
        // SUB_SHOW
        entryType = getIntent().getStringExtra("type_key");
        trackSubscribeShow(entryType);
        StatisticsManager.reportEvent("VIP_SHOW");
        setupViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from EventBus and then releases the billing client before the base teardown.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        BillingManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because it changes views. Index 46 closes the screen. Index 47
     * shows the subscribed panel only if the stored flag is set, but shows the success dialog in
     * either case while the activity is alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject indexedObject) {
        if (indexedObject.getIndex() == 46) {
            finish();
        } else if (indexedObject.getIndex() == 47) {
            if (VipSharePreference.getGooglePlaySub(context)) {
                showSubscribedState();
            }
            if (!isFinishing()) {
                if (!VideoEditorApplication.isDestroyedActivity(GoogleVipBuyActivityB.this)) {
                    DialogUtils.showMembershipSuccessDialog(context, null).show();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any animation running on the arrow while the screen is paused.
        ivVipArrow.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityCompat.invalidateOptionsMenu(this);
    }

    /**
     * The card clicks set selectedSku, swap the selected and unselected backgrounds, and set the
     * button text from that slot's trial flag. The purchase click logs its analytics even when
     * startPurchase returns early on the connection check.
     */
    @OnClick({R.id.ll_vip_term_privacy, R.id.rl_purchase_month, R.id.rl_purchase_year, R.id.rl_click_purchase, R.id.rl_vip_restore, R.id.rl_vip_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_vip_term_privacy:
                Intent intent = new Intent();
                intent.setClass(context, SettingTermsPrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_vip_back:
                onBackPressed();
                break;
            case R.id.rl_purchase_month:
                selectedSku = monthSku;
                rlPurchaseMonth.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_select);
                rlPurchaseYear.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_unselect);
                ivSelectMonth.setBackgroundResource(R.drawable.ic_vip_select_s);
                ivSelectYear.setBackgroundResource(R.drawable.ic_vip_select_n);
                tvPurchase.setText(monthFreeTrial ? getResources().getString(R.string.vip_free_trial) : getResources().getString(R.string.vip_continue));
                break;
            case R.id.rl_purchase_year:
                selectedSku = yearSku;
                rlPurchaseMonth.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_unselect);
                rlPurchaseYear.setBackgroundResource(R.drawable.bg_bt_buy_vip_b_shape_select);
                ivSelectMonth.setBackgroundResource(R.drawable.ic_vip_select_n);
                ivSelectYear.setBackgroundResource(R.drawable.ic_vip_select_s);
                tvPurchase.setText(yearFreeTrial ? getResources().getString(R.string.vip_free_trial) : getResources().getString(R.string.vip_continue));
                break;
            case R.id.rl_vip_restore:
                restorePurchases();
                break;
            case R.id.rl_click_purchase:
                startPurchase(selectedSku);
                Logger.logError(logTag, "curSkuId:" + selectedSku);
                trackPurchaseClick(selectedSku);
                break;
        }

    }
}
