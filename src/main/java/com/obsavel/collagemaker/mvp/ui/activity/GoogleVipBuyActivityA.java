/*
 * Shows a subscription purchase screen with a month-slot button and a year-slot button, fills
 * their labels from billing SKU details, and starts subscribe or restore flows through
 * BillingManager. onCreate binds views, records the query time and the entry type, logs the show
 * event, and calls initViews. initViews either shows the subscribed state or runs
 * loadSubscribeConfig. loadSubscribeConfig reads a cached country config, chooses the SKU ids for
 * both slots and which slot gets the free-trial layout, and then refreshPriceLabels writes the
 * formatted prices. Purchase and restore callbacks store the subscription flag in
 * VipSharePreference, switch to the subscribed layout and post an IndexedObject event. The slot
 * SKU fields are read later by the click handler, so they must be settled before a button is
 * tapped.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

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
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.BillingManager;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.VipBtnFrameAnimation;
import com.obsavel.collagemaker.util.DensityUtil;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.StatisticsManager;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus registration lasts from the end of onCreate to onDestroy, so onMessageEvent only
 * receives events while this screen exists.
 */
public class GoogleVipBuyActivityA extends BaseActivity {
    private static final String logTag = GoogleVipBuyActivityA.class.getSimpleName();
    /**
     * Holds the last keep-try hint built in refreshPriceLabels; when both slots show a trial, the
     * year block runs second and overwrites it.
     */
    String keepTryText;
    @BindView(R.id.rl_vip_back)
    RelativeLayout rlVipBack;
    @BindView(R.id.rl_vip_buy_button)
    LinearLayout rlVipBuyButton;
    @BindView(R.id.rl_purchase_month)
    RelativeLayout rlPurchaseMonth;
    @BindView(R.id.rl_purchase_year)
    RelativeLayout rlPurchaseYear;
    @BindView(R.id.ll_free_buy_month)
    LinearLayout llFreeBuyMonth;
    @BindView(R.id.ll_free_buy_year)
    LinearLayout llFreeBuyYear;
    @BindView(R.id.tv_buy_month)
    AppCompatTextView tvBuyMonth;
    @BindView(R.id.tv_buy_year)
    AppCompatTextView tvBuyYear;
    @BindView(R.id.iv_vip_arrow)
    ImageView ivVipArrow;
    @BindView(R.id.tv_free_hint_month)
    AppCompatTextView tvFreeHintMonth;
    @BindView(R.id.tv_free_hint_year)
    AppCompatTextView tvFreeHintYear;
    @BindView(R.id.tv_buy_vip_hint)
    TextView tvBuyVipHint;
    @BindView(R.id.ll_vip_su)
    LinearLayout llVipSu;
    @BindView(R.id.rl_vip_restore)
    RelativeLayout rlVipRestore;
    @BindView(R.id.tv_free_year_des)
    TextView tvFreeYearDes;
    @BindView(R.id.tv_vip_purchase_hint)
    RobotoRegularTextView tvVipPurchaseHint;
    @BindView(R.id.tv_cancel_anytime)
    RobotoRegularTextView tvCancelAnytime;
    @BindView(R.id.sl_vip_privilege)
    ScrollView slVipPrivilege;
    @BindView(R.id.tv_terms_privacy)
    RobotoRegularTextView tvTermsPrivacy;
    @BindView(R.id.iv_pruchase_month)
    ImageView ivPruchaseMonth;
    @BindView(R.id.iv_pruchase_year)
    ImageView ivPruchaseYear;
    @BindView(R.id.rl_vip_top)
    RelativeLayout rlVipTop;
    @BindView(R.id.loadingProgress)
    ProgressBar loadingProgress;
    /**
     * One looping frame animation created in initViews and handed to whichever slot icon shows the
     * trial. It must exist before refreshPriceLabels runs, which initViews ensures by creating it
     * before calling loadSubscribeConfig.
     */
    AnimationDrawable loadingAnimation;
    /**
     * Set by showMonthFreeTrial and showYearFreeTrial, and read by refreshPriceLabels to decide
     * whether a slot gets the trial label, the animation and the keep-try hint.
     */
    boolean monthFreeTrialShown = false;
    boolean yearFreeTrialShown = false;
    private Context context;
    private ProgressDialog progressDialog;
    private Dialog dialog;
    private String entryType;
    /**
     * Replaced by the config's guide type; applyGuideType maps it to the slot that shows the
     * trial.
     */
    private String guideType = "0";
    /**
     * SKU ids from the config. They serve both to pick the slot SKUs and to classify a purchased
     * SKU as week, month or year for success analytics in onPurchased.
     */
    private String ordinaryYearSku;
    private String ordinaryMonthSku;
    private String ordinaryWeekSku;
    /**
     * Written by getPlanLabel whenever it builds a trial label, holding the trial text already
     * formatted with the price.
     */
    private String trialPriceText;
    /**
     * Trial label for newUserPromotionSkuId and that label formatted with its price.
     * promotionPrice is passed to GoogleVipKeepDialog as "yearPrice" and stays null when no SKU
     * details were found.
     */
    String promotionLabel;
    String promotionPrice;
    /**
     * Default slot SKUs. After loadSubscribeConfig the month slot may hold a week SKU and the year
     * slot a month SKU, depending on which config ids are registered.
     */
    private String monthSkuId = "collagemaker.month.3";
    private String yearSkuId = "collagemaker.year.3";
    /**
     * Cached by refreshPriceLabels; the no-config branch of loadSubscribeConfig uses a local
     * variable of the same name instead.
     */
    SkuDetails yearSkuDetails;
    String newUserPromotionSkuId = "collagemaker.year.3";

    @SuppressLint("StringFormatInvalid")
    private String getPlanLabel(String skuId, boolean isFreeTrail, SkuDetails skuDetails) {
        String freeTrailText = null;

        try {
            if (skuId.contains("year")) {//年

                if (isFreeTrail) {
                    //trialPriceText暂时用来保存3天之后的钱
                    trialPriceText = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_year), skuDetails.getPrice());
                }
                return isFreeTrail ? getResources().getString(R.string.vip_purchase_free_trial_per_year) : getResources().getString(R.string.vip_one_year);
            } else if (skuId.contains("month")) {//月

                if (isFreeTrail) {
                    trialPriceText = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_month), skuDetails.getPrice());

                }
                return isFreeTrail ? getResources().getString(R.string.vip_purchase_free_trial_per_month) : getResources().getString(R.string.vip_one_month);
            } else if (skuId.contains("week")) {//周
                if (isFreeTrail) {
                    trialPriceText = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_week), skuDetails.getPrice());

                }
                return isFreeTrail ? getResources().getString(R.string.vip_purchase_free_trial_per_week) : getResources().getString(R.string.vip_one_week);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return freeTrailText;
    }

    /**
     * Clears the subscription flag and restores the buy layout: it hides the success panel and
     * shows the hint, the buy button and the restore button, the reverse of showVipState. The
     * error is only logged and is null when called from handleRestoreResult.
     */
    private void handlePurchaseFailed(String error) {
        Logger.logError(logTag, "purchaseFailed:" + error);
        //设置pro标记
        VipSharePreference.setGooglePlaySub(context, false);
        llVipSu.setVisibility(View.GONE);
        tvBuyVipHint.setVisibility(View.VISIBLE);
        rlVipBuyButton.setVisibility(View.VISIBLE);
        rlVipRestore.setVisibility(View.VISIBLE);
    }

    /**
     * Logs SUB_CLICK with the label plus a period word chosen by the same substring test as
     * getPlanLabel; an id containing none of the words logs nothing. The word comes from the SKU
     * id, not from the slot that was tapped, so a week SKU in the month slot logs 周.
     */
    private void trackSubClick(String skuId, String label) {
        if (skuId.contains("year")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", label + "年");
        } else if (skuId.contains("month")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", label + "月");
        } else if (skuId.contains("week")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", label + "周");
        }
    }

    /**
     * "0" and "3" put the trial on the year slot and "1" on the month slot. "2" uses the year slot
     * when ordinaryYearSku is empty and the month slot otherwise; for example "2" with a non-empty
     * year id calls showMonthFreeTrial. Any other value leaves the layout untouched. A null
     * guideType would throw in the string switch, so the caller rejects empty values first.
     */
    private void applyGuideType(String guideType, String ordinaryYearSku, boolean isShowTrial) {
        switch (guideType) {
            case "3":
            case "0":
                //年
                showYearFreeTrial(isShowTrial);
                break;
            case "1":
                //月

                showMonthFreeTrial(isShowTrial);
                break;
            case "2":
                if (TextUtils.isEmpty(ordinaryYearSku)) {
                    showYearFreeTrial(isShowTrial);
                } else {

                    showMonthFreeTrial(isShowTrial);
                }
                break;
        }
    }

    /**
     * Dismisses the progress dialog opened by restorePurchases and stores isRestore as the
     * subscription flag. It then shows either the subscribed layout with a success toast, or the
     * failed layout with a failure toast. restoreSuc is only logged.
     */
    private void handleRestoreResult(String restoreSuc, boolean isRestore) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Logger.logError(logTag, "restoreSuc:" + restoreSuc);
        VipSharePreference.setGooglePlaySub(context, isRestore);
        if (isRestore) {
            showVipState();
            //通知更新ui
            EventBus.getDefault().post(new IndexedObject(1, null));
            ToastUtil.showToast(getString(R.string.remove_ads_checking_succeed), 1);
        } else {
            handlePurchaseFailed(null);
            ToastUtil.showToast(getString(R.string.remove_ads_checking_failed), 1);
        }
    }

    /**
     * Only toggles visibility; the texts are filled later by refreshPriceLabels. With the trial
     * on, the month slot shows its hint and free-buy row instead of the plain price, and the year
     * slot shows its plain price. With the trial off, every trial view is hidden and both plain
     * prices are shown.
     */
    private void showMonthFreeTrial(boolean isShowTrial) {
        if (isShowTrial) {
            monthFreeTrialShown = true;

            //展示3天free trial的文案
            tvFreeHintMonth.setVisibility(View.VISIBLE);
            llFreeBuyMonth.setVisibility(View.VISIBLE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.GONE);
            tvBuyYear.setVisibility(View.VISIBLE);

        } else {
            monthFreeTrialShown = false;

            tvFreeHintMonth.setVisibility(View.GONE);
            tvFreeHintYear.setVisibility(View.GONE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Looks up each slot's SkuDetails in BillingManager's map and, when both the label and the
     * details exist, writes the slot's button text. If SKU details have not loaded yet, the lookup
     * returns null and that slot keeps its current text. When a slot's trial flag is set, the
     * config must be non-null because getFreeDay is called on it.
     */
    private void refreshPriceLabels(boolean isShowTrial, SubscribeCountryConfigResponse subscribeCountryConfigResponse) {
        // Returns before touching any view if a slot or promotion id is null.
        if (monthSkuId == null || yearSkuId == null || newUserPromotionSkuId == null) {
            return;
        }

        SkuDetails monthSkuDetails = BillingManager.getInstance().getSkuDetailsMap().get(monthSkuId);
        String monthSkuTitle = getPlanLabel(monthSkuId, monthFreeTrialShown, monthSkuDetails);
        if (!TextUtils.isEmpty(monthSkuTitle) && monthSkuDetails != null) {
            if (monthFreeTrialShown) {
                // tvFreeYearDes is shared by both slots, so if both trial flags are set, the year
                // block below overwrites this text.
                tvFreeYearDes.setText(String.format(monthSkuTitle, monthSkuDetails.getPrice()));
                ivPruchaseMonth.setImageDrawable(loadingAnimation);
                loadingAnimation.start();
                // The slot with the trial keeps its own background, while the other slot is
                // switched to this drawable.
                rlPurchaseYear.setBackgroundResource(R.drawable.bg_bt_buy_year_vip_a_shape);
                //计算Free跑马灯 天数
                String freeDay = subscribeCountryConfigResponse.getFreeDay();
                if (TextUtils.isEmpty(freeDay)) {
                    // With no free-day value in the config, the text after the last '.' of the SKU
                    // id is used: "collagemaker.month.3" gives "3". An id without a dot gives
                    // lastIndexOf -1, so substring(0) returns the whole id.
                    freeDay = monthSkuId.substring(monthSkuId.lastIndexOf(".") + 1);
                }
                // String.replace swaps every "3" character in the resource text, not just one
                // number; with freeDay "7", each 3 in the text becomes 7.
                keepTryText = getResources().getString(R.string.string_vip_keep_try).replace("3", freeDay);
                tvFreeHintMonth.setText(keepTryText);
            }

            // Set even in the trial case: showMonthFreeTrial hides tvBuyMonth then, but the text
            // is ready if a later call shows it again.
            tvBuyMonth.setText(String.format(monthSkuTitle, monthSkuDetails.getPrice()));
        }

        // Mirrors the month block for the year slot and keeps the details in the yearSkuDetails
        // field.
        yearSkuDetails = BillingManager.getInstance().getSkuDetailsMap().get(yearSkuId);
        String yearSkuTitle = getPlanLabel(yearSkuId, yearFreeTrialShown, yearSkuDetails);
        if (!TextUtils.isEmpty(yearSkuTitle) && yearSkuDetails != null) {
            if (yearFreeTrialShown) {
                tvFreeYearDes.setText(String.format(yearSkuTitle, yearSkuDetails.getPrice()));
                ivPruchaseYear.setImageDrawable(loadingAnimation);
                loadingAnimation.start();
                rlPurchaseMonth.setBackgroundResource(R.drawable.bg_bt_buy_year_vip_a_shape);
                //计算Free跑马灯 天数
                String freeDay = subscribeCountryConfigResponse.getFreeDay();
                if (TextUtils.isEmpty(freeDay)) {
                    freeDay = yearSkuId.substring(yearSkuId.lastIndexOf(".") + 1);
                }
                keepTryText = getResources().getString(R.string.string_vip_keep_try).replace("3", freeDay);
                tvFreeHintYear.setText(keepTryText);
            }
            tvBuyYear.setText(String.format(yearSkuTitle, yearSkuDetails.getPrice()));
        }
        // The promotion label always uses the trial wording, whatever the config says; its
        // formatted price feeds onBackPressed.
        SkuDetails property = BillingManager.getInstance().getSkuDetailsMap().get(newUserPromotionSkuId);
        promotionLabel = getPlanLabel(newUserPromotionSkuId, true, property);
        if (!TextUtils.isEmpty(promotionLabel) && property != null) {
            promotionPrice = String.format(promotionLabel, property.getPrice());
        }
    }

    /**
     * checkPurchaseAvailable returns true when buying cannot proceed and has already shown the
     * connection dialog, so true means stop here. Otherwise BillingManager.subscribe runs with
     * this activity and the slot's SKU id.
     */
    private void purchaseSku(String mSkuType) {
        //判断GooglePlay是否可用，不可用时弹出提示
        if (checkPurchaseAvailable()) {
            return;
        }
        Logger.logError(logTag, "mSkuType:" + mSkuType);
        // An error clears the flag and restores the buy layout. A purchase sets the flag, posts
        // index 1, shows the subscribed layout and the success dialog, then logs which plan was
        // bought.
        BillingManager.getInstance().subscribe(this, mSkuType, new BillingManager.BillingCallback() {
            @Override
            public void onBillingError(String restoreSucc) {
                //设置pro标记
                VipSharePreference.setGooglePlaySub(context, false);
                handlePurchaseFailed(restoreSucc);
            }

            @Override
            public void onPurchased(String skusToSubscribe, String sug, long isShowtrialSug, String pcBack) {
                //设置pro标记
                VipSharePreference.setGooglePlaySub(context, true);
                //通知更新ui
                EventBus.getDefault().post(new IndexedObject(1, null));
                showVipState();
                // The callback can arrive after the screen has closed, and showing a dialog on a
                // finishing or destroyed activity's window fails, so the dialog is skipped then.
                if (!isFinishing() && !VideoEditorApplication.isDestroyedActivity(GoogleVipBuyActivityA.this)) {
                    DialogUtils.showMembershipSuccessDialog(context, null).show();
                }

                // Checked in week, month, year order against the config ids, and ordinary ids left
                // null never match. A purchased id that matches none logs no success event; for
                // example a default slot id matches only after the no-config branch has set the
                // ordinary defaults.
                if (skusToSubscribe.equals(ordinaryWeekSku)) {
                    //周
                    Logger.logDebug(logTag, "========周订阅购买成功========");
                    trackPurchaseSuccess("周");
                } else if (skusToSubscribe.equals(ordinaryMonthSku)) {
                    //月
                    Logger.logDebug(logTag, "========月订阅购买成功========");
                    trackPurchaseSuccess("月");
                } else if (skusToSubscribe.equals(ordinaryYearSku)) {
                    //年
                    Logger.logDebug(logTag, "========年订阅购买成功========");
                    trackPurchaseSuccess("年");
                }
            }
        });
    }

    /**
     * Mirror of showMonthFreeTrial: with the trial on, the year slot shows the hint and free-buy
     * row and the month slot shows its plain price; with it off, every trial view is hidden and
     * both plain prices are shown.
     */
    private void showYearFreeTrial(boolean isShowTrial) {
        if (isShowTrial) {
            yearFreeTrialShown = true;

            //展示3天free trial的文案
            tvFreeHintYear.setVisibility(View.VISIBLE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.VISIBLE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.GONE);

        } else {
            monthFreeTrialShown = false;

            tvFreeHintMonth.setVisibility(View.GONE);
            tvFreeHintYear.setVisibility(View.GONE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Maps the entry-type extra to a SUB_SHOW label. A null value returns early because a switch
     * on a null String throws, and values not listed log nothing.
     */
    private void trackShowSource(String entryType) {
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
        }
    }

    /**
     * Same entry-type mapping as trackShowSource, with the period word added by trackSubClick from
     * the SKU id.
     */
    private void trackPurchaseClick(String mSkuType) {
        if (entryType == null) {
            return;
        }
        switch (entryType) {
            case "first_in":
                trackSubClick(mSkuType, "首次展示点击");
                break;
            case "home_pro":
                trackSubClick(mSkuType, "VIP点击");
                break;
            case "pro_mirror":
                trackSubClick(mSkuType, "镜像点击");
                break;
            case "pro_hsl":
                trackSubClick(mSkuType, "HSL点击");
                break;
            case "pro_tint":
                trackSubClick(mSkuType, "着色点击");
                break;
            case "pro_filter":
                trackSubClick(mSkuType, "滤镜点击");
                break;
            case "pro_sticker":
                trackSubClick(mSkuType, "贴图点击");
                break;
            case "pro_pip":
                trackSubClick(mSkuType, "画中画点击");
                break;
            case "pro_template":
                trackSubClick(mSkuType, "模板点击");
                break;
            case "pro_material_store":
                trackSubClick(mSkuType, "素材商店");
                break;
            case "pro_replace_sky":
                trackSubClick(mSkuType, "换天空");
                break;
            case "pro_spiral_effect":
                trackSubClick(mSkuType, "螺旋特效");
                break;
        }
    }

    /**
     * sku is the period word passed by onPurchased and is placed inside the success label, for
     * example 首次购买年成功 for a first-launch yearly purchase.
     */
    private void trackPurchaseSuccess(String sku) {
        if (entryType == null) {
            return;
        }
        switch (entryType) {
            case "first_in":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "首次购买" + sku + "成功");
                break;
            case "home_pro":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "VIP购买" + sku + "成功");
                break;
            case "pro_mirror":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "镜像购买" + sku + "成功");
                break;
            case "pro_hsl":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "HSL购买" + sku + "成功");
                break;
            case "pro_tint":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "着色购买" + sku + "成功");
                break;
            case "pro_filter":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "滤镜购买" + sku + "成功");
                break;
            case "pro_sticker":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "贴图购买" + sku + "成功");
                break;
            case "pro_pip":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "画中画购买" + sku + "成功");
                break;
            case "pro_template":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "模板购买" + sku + "成功");
                break;
            case "pro_material_store":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "素材商店" + sku + "成功");
                break;
            case "pro_replace_sky":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "换天空" + sku + "成功");
                break;
            case "pro_spiral_effect":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "螺旋特效" + sku + "成功");
                break;
        }
    }

    /**
     * Needs the views bound and entryType read, which onCreate does first. The animation is
     * created before loadSubscribeConfig because refreshPriceLabels attaches and starts it.
     */
    private void initViews() {

        loadingAnimation = VipBtnFrameAnimation.INSTANCE.getFrameAnimation(getResources());
        loadingAnimation.setOneShot(false);

        // Both limits must hold, so a 480x854 screen keeps the normal layout.
        if (VideoEditorApplication.WIDTH <= 480 && VideoEditorApplication.HEIGHT <= 800) {
            //采取滚动方式
            slVipPrivilege.post(new Runnable() {
                @Override
                public void run() {
                    //然后我们需要自动滚一下
                    slVipPrivilege.scrollTo(0, slVipPrivilege.getMeasuredHeight() / 2);
                }
            });
            tvVipPurchaseHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            tvCancelAnytime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            tvTermsPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            tvFreeYearDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The cast requires the hint's parent to be a LinearLayout; the margins are zeroed to
            // save space on small screens.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams)tvVipPurchaseHint.getLayoutParams();
            layoutParams.setMargins(0,0,0,0);
            tvVipPurchaseHint.setLayoutParams(layoutParams);

        }

        // The isEmpty check runs first so equals is never called on a null entryType; first-launch
        // visitors see only the year slot.
        if (!TextUtils.isEmpty(entryType) && entryType.equals("first_in")) {
            //首次见面不展示月度选项
            rlPurchaseMonth.setVisibility(View.GONE);

        }

        //设置pro显示
        if (VipSharePreference.getGooglePlaySub(context)) {
            showVipState();
        } else {
            //开始请求配置
            loadSubscribeConfig();


        }

    }

    /**
     * Sets the hint text and appends the terms string as one clickable span covering its full
     * length. LinkMovementMethod is needed, or the TextView would not send taps to the span; the
     * tap opens the same terms screen as the privacy row in onViewClicked.
     */
    private void initPrivacyText() {
        String title = getResources().getString(R.string.string_vip_term_privacy);
        SpannableString spanString = new SpannableString(title);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // linkColor is set before calling super, because ClickableSpan.updateDrawState
                // copies linkColor into the text color and adds the underline.
                ds.linkColor = Color.parseColor("#268FB0");
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SettingTermsPrivacyActivity.class);
                startActivity(intent);
            }
        };
        spanString.setSpan(clickableSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvVipPurchaseHint.setText(getResources().getString(R.string.vip_purchase_hint));
        tvVipPurchaseHint.append(spanString);
        tvVipPurchaseHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns true, after showing the connection dialog, when there is no network or the app is
     * not a Google Play build.
     */
    private boolean checkPurchaseAvailable() {
        if (!NetworkUtil.isNetworkAvailable(context) || !VideoEditorApplication.isAppGooglePlay()) {
            showLoadingDialog();
            return true;
        }
        return false;
    }

    /**
     * 展示购买错误提示dialog
     */
    private void showLoadingDialog() {
        // The dialog is built once and reused on later failures.
        if (dialog == null) {
            dialog = DialogUtils.showGoogleConnFailDialog(context, true, null, null, null);
        }
        dialog.show();
    }

    /**
     * The buy button becomes INVISIBLE, so it keeps its space and the layout does not shift, while
     * the restore button is removed with GONE.
     */
    private void showVipState() {
        llVipSu.setVisibility(View.VISIBLE);
        tvBuyVipHint.setVisibility(View.GONE);
        rlVipBuyButton.setVisibility(View.INVISIBLE);
        //禁止掉restore Purchase按钮
        rlVipRestore.setVisibility(View.GONE);
    }

    /**
     * Same network and Google Play gate as checkPurchaseAvailable. The progress dialog is stored
     * in a field so handleRestoreResult can dismiss it when BillingManager reports back.
     */
    private void restorePurchases() {
        if (!NetworkUtil.isNetworkAvailable(context) || !VideoEditorApplication.isAppGooglePlay()) {
            showLoadingDialog();
            return;
        }
        progressDialog = ProgressDialog.show(context, "", getString(R.string.remove_ads_checking));

        BillingManager.getInstance().restorePurchases(this, null,
                (restoreSucc, isRestore) -> handleRestoreResult(restoreSucc, isRestore));
    }

    @SuppressLint("StringFormatInvalid")
    private void loadSubscribeConfig() {
        try {
            //展示加载中
            showLoading();
            //取本地缓存的Response
            String subscribeCountryConfig = UserInfoPrefs.getSubscribeCountryConfig(this);
            SubscribeCountryConfigResponse subscribeCountryConfigResponse = null;
            // Malformed cached JSON makes Gson throw, which falls through to the outer catch.
            if (!TextUtils.isEmpty(subscribeCountryConfig)) {
                //从Json转为实体类
                subscribeCountryConfigResponse = new Gson().fromJson(subscribeCountryConfig, SubscribeCountryConfigResponse.class);
            }
            //是否展示了3Free Trial
            boolean isShowTrial = false;
            if (subscribeCountryConfigResponse != null) {
                //隐藏加载中
                hideLoading();
                ordinaryMonthSku = subscribeCountryConfigResponse.getOrdinaryMonth();
                ordinaryYearSku = subscribeCountryConfigResponse.getOrdinaryYear();
                ordinaryWeekSku = subscribeCountryConfigResponse.getOrdinaryWeek();
                // Promotion SKU priority is year, then month, then forever, then a built-in
                // default.
                if (!TextUtils.isEmpty(subscribeCountryConfigResponse.getNewuserPromotionYear())) {
                    newUserPromotionSkuId = subscribeCountryConfigResponse.getNewuserPromotionYear();
                } else if (!TextUtils.isEmpty(subscribeCountryConfigResponse.getNewuserPromotionMonth())) {
                    newUserPromotionSkuId = subscribeCountryConfigResponse.getNewuserPromotionMonth();
                } else if (!TextUtils.isEmpty(subscribeCountryConfigResponse.getNewuserPromotionForever())) {
                    newUserPromotionSkuId = subscribeCountryConfigResponse.getNewuserPromotionForever();
                } else {
                    //就算你都没有给，请你给我一个默认的
                    newUserPromotionSkuId = "collagemaker.year.3";

                }


                // Only the exact value 1 turns the trial on; any other value leaves it off.
                if (subscribeCountryConfigResponse.getIsShowtrial() == 1) {
                    //是否展示了3Free Trial
                    isShowTrial = true;
                }
                guideType = subscribeCountryConfigResponse.getGuideType();

                if (TextUtils.isEmpty(guideType)) {
                    // An empty guide type leaves here, after loading is hidden, so no slot SKU is
                    // chosen and refreshPriceLabels does not run; both slots keep their default
                    // ids.
                    return;
                }
                try {
                    applyGuideType(guideType, ordinaryYearSku, isShowTrial);
                    //如果接口拿到的ordinaryYearSku不为空，月订阅SKU是ordinaryMonthSku，否则是ordinaryWeekSku，年订阅SKU是ordinaryYearSku
                    if (!TextUtils.isEmpty(ordinaryYearSku)) {
                        //ordinaryYearSku必须生效
                        if (BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryYearSku)) {
                            // A configured id is used only if BillingManager lists it as a
                            // subscription SKU; otherwise the slot keeps its earlier value.
                            yearSkuId = ordinaryYearSku;
                        }
                        //ordinaryMonthSku生效
                        if (!TextUtils.isEmpty(ordinaryMonthSku) && BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryMonthSku)) {
                            monthSkuId = ordinaryMonthSku;
                        } else if (!TextUtils.isEmpty(ordinaryWeekSku) && BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryWeekSku)) {
                            //如果ordinaryMonthSku不生效，或者他为null
                            monthSkuId = ordinaryWeekSku;
                        }
                    } else if (!TextUtils.isEmpty(ordinaryMonthSku)) {
                        //如果接口拿到的ordinaryMonthSku不为空
                        if (BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryMonthSku)) {
                            //ordinaryMonthSku生效
                            yearSkuId = ordinaryMonthSku;
                        }
                        // Without a yearly id, the plans shift down one slot. Example: year empty,
                        // month "a.month.7" and week "a.week.3", both registered, give yearSkuId
                        // "a.month.7" and monthSkuId "a.week.3", so the year button sells the
                        // monthly plan.
                        if (!TextUtils.isEmpty(ordinaryWeekSku) && BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryWeekSku)) {
                            monthSkuId = ordinaryWeekSku;
                        }
                    } else {
                        // Resets both slots to the defaults, undoing any value set by an earlier
                        // call.
                        monthSkuId = "collagemaker.month.3";
                        yearSkuId = "collagemaker.year.3";

                    }

                    //渲染SKU
                    refreshPriceLabels(isShowTrial, subscribeCountryConfigResponse);

                } catch (Exception E) {
                    // Exceptions from SKU selection or rendering are printed and swallowed in
                    // every build, so they never reach the outer debug rethrow.
                    E.printStackTrace();
                    //非正常渲染（不想看到crash）
                }
            } else {
                //隐藏加载中
                hideLoading();
                //如果没有缓存的配置，就设置默认ordinarySku
                ordinaryYearSku = "collagemaker.year.3";
                // Default ordinary ids let onPurchased classify purchases of the default SKUs for
                // analytics.
                ordinaryMonthSku = "collagemaker.month.3";
                ordinaryWeekSku = "collagemaker.week.3";

                // Needs SKU details for both default ids in BillingManager's map; a missing entry
                // throws at getPrice and lands in the outer catch. The year slot uses the trial
                // label here even without a config.
                SkuDetails monthSkuDetails = BillingManager.getInstance().getSkuDetailsMap().get(monthSkuId);
                String monthSkuTitle = getPlanLabel(monthSkuId, false, monthSkuDetails);
                tvBuyMonth.setText(String.format(monthSkuTitle, monthSkuDetails.getPrice()));
                SkuDetails yearSkuDetails = BillingManager.getInstance().getSkuDetailsMap().get(yearSkuId);
                String yearSkuTitle = getPlanLabel(yearSkuId, true, yearSkuDetails);
                tvBuyYear.setText(String.format(yearSkuTitle, yearSkuDetails.getPrice()));
                tvFreeYearDes.setVisibility(View.GONE);
                SkuDetails property = BillingManager.getInstance().getSkuDetailsMap().get(newUserPromotionSkuId);
                promotionLabel = getPlanLabel(newUserPromotionSkuId, true, property);
                if (!TextUtils.isEmpty(promotionLabel) && property != null) {
                    promotionPrice = String.format(promotionLabel, property.getPrice());
                }

            }


        } catch (Exception e) {
            if (SystemUtils.isDebuggable(context)) {
                throw e;
            }
            //发行版，防微杜渐
        }


    }

    /**
     * 显示加载中进度条
     * Show the loading progress
     */
    public void showLoading() {
        // Shown only if it is not already visible; the null check allows calls before the views
        // are bound.
        if (loadingProgress != null) {
            if (loadingProgress.getVisibility() != View.VISIBLE) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏加载中进度条
     * Hide the loading progress
     */
    public void hideLoading() {
        if (loadingProgress != null) {
            // INVISIBLE keeps the bar's space in the layout, so hiding it does not shift the views
            // around it.
            loadingProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The retain window is on unless the stored ad config parses to an object whose status is
        // exactly 0. An exception from the JSON read or the intent is swallowed, so neither branch
        // runs and the screen stays open.
        try {
            String json = UserInfoPrefs.getAppAdChannel(context);
            AdResponse adChannel = new Gson().fromJson(json, AdResponse.class);
            boolean isSwitch;
            if (adChannel != null && 0 == adChannel.getRetain_window_status()) {
                isSwitch = false;
            } else {
                isSwitch = true;
            }
            // Matches first_in ignoring case, unlike the exact equals in initViews. The keep
            // dialog is started without finishing this screen and receives the promotion price and
            // SKU id.
            if (!TextUtils.isEmpty(entryType) && entryType.equalsIgnoreCase("first_in") && !VipJudgementTools.isSuperVip(context) && isSwitch) {
                Intent intent = new Intent(this, GoogleVipKeepDialog.class);
                intent.putExtra("yearPrice", promotionPrice);
                intent.putExtra("skuIdnewUserPromotion", newUserPromotionSkuId);
                startActivity(intent);
            } else {
                VideoEditorApplication.exitActivity((Activity) context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before ButterKnife binds views, context is set before
        // anything that reads it, and entryType is read before initViews hides the month slot for
        // first_in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_vip_buy_a);
        ButterKnife.bind(this);
        context = this;
        initPrivacyText();
        //记录出上一次查询时间
        UserInfoPrefs.setGoogleVipQueryTime(context, System.currentTimeMillis());

        Intent intent = getIntent();
        entryType = intent.getStringExtra("type_key");
        trackShowSource(entryType);

        StatisticsManager.reportEvent("VIP_SHOW");

        initViews();

        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Also releases the BillingManager singleton when this screen is destroyed.
        BillingManager.getInstance().release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject eventCenter) {
        // Runs on the main thread because it touches views. Index 46 closes the screen. Index 47
        // shows the subscribed layout if the stored flag is set, and shows the success dialog
        // whenever the screen is alive, whatever the flag.
        if (eventCenter.getIndex() == 46) {
            finish();
        } else if (eventCenter.getIndex() == 47) {
            if (VipSharePreference.getGooglePlaySub(context)) {
                showVipState();
            }
            if (!isFinishing() && !VideoEditorApplication.isDestroyedActivity(this)) {
                DialogUtils.showMembershipSuccessDialog(context, null).show();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running view animation on the arrow when the screen leaves the foreground.
        ivVipArrow.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * The slot buttons buy whatever SKU id their field holds at tap time, which after
     * loadSubscribeConfig may be a week or month SKU.
     */
    @OnClick({R.id.rl_vip_back, R.id.rl_vip_restore, R.id.rl_purchase_month, R.id.rl_purchase_year, R.id.ll_vip_term_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_vip_back:
                //后退
                onBackPressed();
                break;
            case R.id.rl_vip_restore:
                //恢复购买
                restorePurchases();
                break;
            case R.id.rl_purchase_month:
                //月度订阅
                purchaseSku(monthSkuId);
                // Logged even when purchaseSku stopped early at the network or Google Play gate.
                trackPurchaseClick(monthSkuId);
                break;
            case R.id.rl_purchase_year:
                //年度订阅
                purchaseSku(yearSkuId);
                trackPurchaseClick(yearSkuId);
                break;
            case R.id.ll_vip_term_privacy:
                //隐私服务条款
                Intent intent = new Intent();
                intent.setClass(context, SettingTermsPrivacyActivity.class);
                startActivity(intent);
                break;

        }
    }


}
