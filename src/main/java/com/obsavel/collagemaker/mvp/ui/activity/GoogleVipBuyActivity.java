/*
 * Runs the subscription purchase screen: it shows the monthly and yearly offers, starts subscribe
 * or restore requests through the BillingManager singleton, and switches between the buy buttons
 * and a subscribed panel. On creation it reads the "type_key" extra, which only selects analytics
 * labels and the first-entry behaviour. It then either shows the subscribed panel, when the stored
 * VipSharePreference flag is set, or builds the offers from a cached country config and
 * BillingManager's SKU details. The SKU fields chosen there (monthSku, yearSku, promotionSku and
 * the ordinary IDs) are read later by the click handlers, the purchase callback and the back-press
 * retention dialog. EventBus registration in onCreate is paired with unregistration in onDestroy,
 * which also releases the billing singleton.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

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
import com.obsavel.collagemaker.util.DensityUtil;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.StatisticsManager;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 購買VIP 首次進入購買頁 其他購買頁
 */
public class GoogleVipBuyActivity extends BaseActivity {

    @BindView(R.id.rl_vip_back)
    RelativeLayout rlVipBack;

    @BindView(R.id.rl_vip_top)
    RelativeLayout rlVipTop;

    /**
     * Spinner shown while loadSubscribeConfig reads the cached config and hidden once it has a
     * result or none.
     */
    @BindView(R.id.loadingProgress)
    ProgressBar loadingProgress;
    /**
     * Container of the purchase rows; it is swapped with llVipSu when the subscription state
     * changes.
     */
    @BindView(R.id.rl_vip_buy_button)
    LinearLayout rlVipBuyButton;

    @BindView(R.id.iv_vip_arrow)
    ImageView ivVipArrow;

    @BindView(R.id.sl_vip_privilege)
    ScrollView slVipPrivilege;


    /**
     * Row that buys monthSku, which can hold a week SKU after loadSubscribeConfig; it is hidden
     * for the "first_in" entry.
     */
    @BindView(R.id.rl_purchase_month)
    RelativeLayout rlPurchaseMonth;

    /**
     * Row that buys yearSku, which can hold a month SKU when the config has no yearly product.
     */
    @BindView(R.id.rl_purchase_year)
    RelativeLayout rlPurchaseYear;


    /**
     * Plain price text for the month row; it is hidden by setMonthTrialVisible(true) in favour of
     * the free-trial block.
     */
    @BindView(R.id.tv_buy_month)
    AppCompatTextView tvBuyMonth;
    @BindView(R.id.tv_buy_year)
    AppCompatTextView tvBuyYear;

    /**
     * Free-trial duration hint; updatePriceTexts fills it only when the matching trial flag is
     * set.
     */
    @BindView(R.id.tv_free_hint_month)
    AppCompatTextView tvFreeHintMonth;
    @BindView(R.id.tv_free_hint_year)
    AppCompatTextView tvFreeHintYear;
    @BindView(R.id.tv_free_month_des)
    AppCompatTextView tvFreeMonthDes;
    @BindView(R.id.tv_free_year_des)
    AppCompatTextView tvFreeYearDes;


    /**
     * Free-trial block of the month row; only one of this and llFreeBuyYear is made visible at a
     * time.
     */
    @BindView(R.id.ll_free_buy_month)
    LinearLayout llFreeBuyMonth;
    @BindView(R.id.ll_free_buy_year)
    LinearLayout llFreeBuyYear;


    /**
     * Subscribed-state panel shown by showVipState in place of the buy buttons.
     */
    @BindView(R.id.ll_vip_su)
    LinearLayout llVipSu;

    @BindView(R.id.rl_vip_restore)
    RelativeLayout rlVipRestore;


    @BindView(R.id.tv_vip_purchase_hint)
    RobotoRegularTextView tvVipPurchaseHint;

    /**
     * Set to this activity in onCreate before anything else reads it.
     */
    private Context context;
    /**
     * Entry point from the "type_key" extra; null skips every tracking method and the retention
     * dialog.
     */
    private String type;
    /**
     * Layout variant from the config; "0" is only the value used before any config is read.
     */
    private String guideType = "0";

    /**
     * Written by setMonthTrialVisible and setYearTrialVisible before updatePriceTexts reads them
     * to choose trial titles and hints.
     */
    boolean monthTrialShown = false;
    boolean yearTrialShown = false;

    //月订阅商品名
    private String monthSku = "collagemaker.month.3";
    //年订阅商品名
    private String yearSku = "collagemaker.year.3";

    /**
     * SKU offered by the retention dialog on back press; loadSubscribeConfig replaces it with the
     * first non-empty config promotion.
     */
    String promotionSku = "collagemaker.year.3";
    /**
     * Untouched price template for promotionSku, as returned by getPlanTitle.
     */
    String promoTitle;
    /**
     * promoTitle formatted with the promotion price; it stays null until a SkuDetails entry for
     * promotionSku is found.
     */
    String promoPrice;
    String keepTryHint;
    /**
     * Year SKU details cached by updatePriceTexts.
     */
    SkuDetails yearProduct;

    /**
     * Shown during restore and dismissed in handleRestoreResult.
     */
    private ProgressDialog progressDialog;
    /**
     * Ordinary SKU IDs from the config, or the built-in defaults when no config is stored;
     * onPurchased compares against these to pick the success event.
     */
    private String ordinaryMonthSku;
    private String ordinaryYearSku;
    private String ordinaryWeekSku;
    /**
     * Trial text already formatted with a price, written as a side effect of getPlanTitle.
     */
    private String trialPriceText;


    /**
     * The order matters: views are bound before initViews touches them, context is set before the
     * tracking and prefs calls use it, and type is read before it is tracked or tested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_vip_buy);
        ButterKnife.bind(this);
        context = this;
        // Records when this screen queried the Google subscription state, as the current time in
        // milliseconds.
        UserInfoPrefs.setGoogleVipQueryTime(context, System.currentTimeMillis());
        type = getIntent().getStringExtra("type_key");
        trackSubscriptionShow(type);
        StatisticsManager.reportEvent("VIP_SHOW");
        initViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Adjusts scroll and visibility, then chooses between the subscribed panel and loading the
     * offers.
     */
    private void initViews() {
        // Only small screens, at most 480 by 800, start with the privilege list scrolled.
        if (VideoEditorApplication.WIDTH <= 480 && VideoEditorApplication.HEIGHT <= 800) {
            // Posting defers the scroll until after layout, when the measured height is known;
            // before layout it would be zero.
            slVipPrivilege.post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to half the measured height, for example to 600 for a 1200-pixel
                    // list.
                    slVipPrivilege.scrollTo(0, slVipPrivilege.getMeasuredHeight() / 2);
                }
            });


        }
        //首次进入Vip界面不显示月订阅，只显示年订阅
        if (!TextUtils.isEmpty(type)) {
            // The first-entry screen offers only the yearly row.
            if (type.equals("first_in")) {
                rlPurchaseMonth.setVisibility(View.GONE);
            }
        }

        // A stored subscription skips all SKU and price work.
        if (VipSharePreference.getGooglePlaySub(context)) {
            showVipState();
        } else {
            loadSubscribeConfig();
        }
    }

    /**
     * Skips the call when the bar is already visible; the null check covers calls made before
     * binding.
     */
    public void showLoading() {
        if (this.loadingProgress != null && this.loadingProgress.getVisibility() != View.VISIBLE) {
            this.loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its space in the layout.
     */
    public void hideLoading() {
        if (this.loadingProgress != null) {
            this.loadingProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes results straight to the superclass; billing results arrive through BillingManager
     * callbacks instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Decides whether leaving this screen first opens the retention offer in GoogleVipKeepDialog.
     */
    @Override
    public void onBackPressed() {
        try {
            // The ad channel settings are stored as JSON; when parsing yields null, the retention
            // window stays enabled.
            AdResponse adResponse = new Gson().fromJson(UserInfoPrefs.getAppAdChannel(context), AdResponse.class);

            boolean enableKeep = true;
            if (adResponse != null) {
                // A retain_window_status of 0 is the only value that turns the retention dialog
                // off.
                if (adResponse.getRetain_window_status() == 0) {
                    enableKeep = false;
                }
            }

            // The retention dialog appears only for the "first_in" entry, for users who are not
            // super VIP, and while the window is enabled.
            if (type != null && type.equalsIgnoreCase("first_in") && !VipJudgementTools.isSuperVip(context) && enableKeep) {
                Intent intent = new Intent(this, GoogleVipKeepDialog.class);
                // promoPrice is null unless loadSubscribeConfig found SkuDetails for promotionSku.
                intent.putExtra("yearPrice", promoPrice);
                intent.putExtra("skuIdnewUserPromotion", promotionSku);
                startActivity(intent);
            } else {
                // Leaves through the application helper instead of super.onBackPressed.
                VideoEditorApplication.exitActivity((Activity) this.context);

            }
        } catch (Exception e) {
            // Any failure, such as malformed stored JSON, is only printed, and the screen stays
            // open.
            e.printStackTrace();
        }
    }


    /**
     * Unregisters to match the registration in onCreate, so the bus stops delivering events to
     * this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        BillingManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the handler can change views and show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject event) {

        switch (event.getIndex()) {

            case 46:
                // Index 46 closes this screen.
                finish();
                break;
            case 47:
                // Index 47 refreshes the layout when the stored flag is set and then shows the
                // success dialog.
                if (VipSharePreference.getGooglePlaySub(context)) {
                    showVipState();
                }
                // Showing a dialog on a finishing or destroyed activity raises a window error on
                // Android, so both states are checked.
                if (!isFinishing() && !VideoEditorApplication.isDestroyedActivity(this)) {
                    View.OnClickListener detail = null;

                    Dialog dialog = DialogUtils.showMembershipSuccessDialog(context, detail);
                    dialog.show();
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running animation on the arrow while the screen is not in the foreground.
        ivVipArrow.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Buy clicks always log their tracking event, even when purchaseSku returns early because the
     * network or Google Play is unavailable.
     */
    @OnClick({R.id.rl_vip_restore,R.id.ll_vip_term_privacy, R.id.rl_purchase_month, R.id.rl_purchase_year, R.id.rl_vip_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_vip_term_privacy:
                Intent intent1 = new Intent();
                intent1.setClass(context, SettingTermsPrivacyActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_purchase_month:
                // monthSku is read at click time, so it is whatever loadSubscribeConfig last
                // chose.
                purchaseSku(monthSku);
                trackPurchaseClick(monthSku);
                break;

            case R.id.rl_purchase_year:
                purchaseSku(yearSku);
                trackPurchaseClick(yearSku);
                break;

            case R.id.rl_vip_restore:
                restorePurchases();
                break;

            case R.id.rl_vip_back:
                // Routed through onBackPressed so the back row gets the same retention logic as
                // the system back key.
                onBackPressed();
                break;
        }
    }

    /**
     * Requires both a network connection and a Google Play build; otherwise it shows the
     * connection dialog and reports the purchase as blocked.
     */
    private boolean isPurchaseBlocked() {
        if (!NetworkUtil.isNetworkAvailable(context) || !VideoEditorApplication.isAppGooglePlay()) {
            showNoGooglePlayDialog();
            return true;
        }
        return false;
    }

    /**
     * Created once and reused for later failures.
     */
    private Dialog noGooglePlayDialog;

    private void showNoGooglePlayDialog() {
        if (noGooglePlayDialog == null) {
            noGooglePlayDialog = DialogUtils.showGoogleConnFailDialog(context, true, null, null, null);
        }
        noGooglePlayDialog.show();
    }

    /**
     * INVISIBLE keeps the button area's space, while the restore row is removed from layout.
     */
    private void showVipState() {
        llVipSu.setVisibility(View.VISIBLE);
        rlVipBuyButton.setVisibility(View.INVISIBLE);
        rlVipRestore.setVisibility(View.GONE);
    }

    /**
     * Maps the entry type to a click label for trackSubClick; types not listed below log nothing.
     */
    private void trackPurchaseClick(String sku) {
        if (type == null) {
            return;
        }
        switch (type) {

            case "first_in":
                trackSubClick(sku, "首次展示点击");
                break;

            case "home_pro":
                trackSubClick(sku, "VIP点击");
                break;

            case "pro_mirror":
                trackSubClick(sku, "镜像点击");
                break;

            case "pro_hsl":
                trackSubClick(sku, "HSL点击");
                break;

            case "pro_tint":
                trackSubClick(sku, "着色点击");
                break;

            case "pro_filter":
                trackSubClick(sku, "滤镜点击");
                break;

            case "pro_sticker":
                trackSubClick(sku, "贴图点击");
                break;

            case "pro_pip":
                trackSubClick(sku, "画中画点击");
                break;

            case "pro_template":
                trackSubClick(sku, "模板点击");
                break;
            case "pro_material_store":
                trackSubClick(sku, "素材商店");
                break;
            case "pro_replace_sky":
                trackSubClick(sku, "换天空");
                break;
            case "pro_spiral_effect":
                trackSubClick(sku, "螺旋特效");
                break;

        }
    }

    /**
     * Logs a SUB_SUCCESS event whose label is the entry-specific prefix, then addr (the period
     * character passed by onPurchased), then a fixed suffix.
     */
    private void trackPurchaseSuccess(String addr) {
        if (type == null) {
            return;
        }
        switch (type) {
            case "first_in":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "首次购买" + addr + "成功");
                break;
            case "home_pro":

                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "VIP购买" + addr + "成功");

                break;
            case "pro_mirror":

                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "镜像购买" + addr + "成功");

                break;
            case "pro_hsl":

                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "HSL购买" + addr + "成功");

                break;
            case "pro_tint":

                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "着色购买" + addr + "成功");

                break;
            case "pro_filter":

                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "滤镜购买" + addr + "成功");

                break;
            case "pro_sticker":

                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "贴图购买" + addr + "成功");

                break;
            case "pro_pip":

                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "画中画购买" + addr + "成功");

                break;
            case "pro_template":

                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "模板购买" + addr + "成功");

                break;
            case "pro_material_store":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "素材商店" + addr + "成功");
                break;

            case "pro_replace_sky":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "换天空" + addr + "成功");
                break;
            case "pro_spiral_effect":
                AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "螺旋特效" + addr + "成功");
                break;
        }
    }

    /**
     * Uses the same network and Google Play check as isPurchaseBlocked, but keeps a progress
     * dialog up until the callback runs.
     */
    private void restorePurchases() {
        if (NetworkUtil.isNetworkAvailable(context) && VideoEditorApplication.isAppGooglePlay()) {
            progressDialog = ProgressDialog.show(context, "", getString(R.string.remove_ads_checking));
            // The lambda receives the restored SKU and whether it grants VIP.
            BillingManager.getInstance().restorePurchases(this, null, (sku, vip) -> handleRestoreResult(sku, vip));
        } else {
            showNoGooglePlayDialog();
        }
    }

    /**
     * The result overwrites the stored flag in both directions, so a restore that finds nothing
     * also clears an earlier subscription flag.
     */
    private void handleRestoreResult(String sku, boolean vip) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Logger.logError("GoogleVipBuyActivity", "restoreSuc:" + sku);
        VipSharePreference.setGooglePlaySub(context, vip);
        if (vip) {
            showVipState();
            // Posts an IndexedObject with index 1 and no payload on the bus.
            EventBus.getDefault().post(new IndexedObject(1, null));
            ToastUtil.showToast(getString(R.string.remove_ads_checking_succeed), Toast.LENGTH_LONG);
        } else {
            Logger.logError("GoogleVipBuyActivity", "purchaseFailed:" + (String) null);
            VipSharePreference.setGooglePlaySub(context, false);
            // Puts back the purchase layout, as handlePurchaseFailed does, then adds a failure
            // toast.
            llVipSu.setVisibility(View.GONE);
            rlVipBuyButton.setVisibility(View.VISIBLE);
            rlVipRestore.setVisibility(View.VISIBLE);
            ToastUtil.showToast(getString(R.string.remove_ads_checking_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * The parameter shadows the field; onCreate passes the field's value, and null logs nothing.
     */
    private void trackSubscriptionShow(String type) {
        if (type == null) {
            return;
        }
        switch (type) {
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
     * Chooses the suffix by substring, checking "year" first; for example "collagemaker.month.3"
     * gets the month suffix, and a SKU with none of the three logs nothing.
     */
    private void trackSubClick(String sku, String click) {
        if (sku.contains("year")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", click + "年");
        } else if (sku.contains("month")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", click + "月");
        } else if (sku.contains("week")) {
            AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", click + "周");
        }
    }

    /**
     * Works only from the config JSON cached in UserInfoPrefs; without it the default SKU IDs and
     * their SkuDetails are used.
     */
    @SuppressLint("StringFormatInvalid")
    private void loadSubscribeConfig()  {
        try {
            showLoading();
            String conJson = UserInfoPrefs.getSubscribeCountryConfig(GoogleVipBuyActivity.this);
            SubscribeCountryConfigResponse config = null;
            if (!TextUtils.isEmpty(conJson)) {
                // An empty stored string leaves config null and falls through to the defaults
                // branch.
                config = new Gson().fromJson(conJson, SubscribeCountryConfigResponse.class);
            }
            boolean showTrial = false;
            if (config != null) {
                hideLoading();
                this.ordinaryMonthSku = config.getOrdinaryMonth();
                this.ordinaryYearSku = config.getOrdinaryYear();
                this.ordinaryWeekSku = config.getOrdinaryWeek();
                // Promotion priority is yearly, then monthly, then lifetime, then the built-in
                // yearly default.
                if (!TextUtils.isEmpty(config.getNewuserPromotionYear())) {
                    promotionSku = config.getNewuserPromotionYear();
                } else if (!TextUtils.isEmpty(config.getNewuserPromotionMonth())) {
                    promotionSku = config.getNewuserPromotionMonth();
                } else if (!TextUtils.isEmpty(config.getNewuserPromotionForever())) {
                    promotionSku = config.getNewuserPromotionForever();
                } else {
                    promotionSku = "collagemaker.year.3";
                }

                // Only the value 1 turns the free trial on.
                if (config.getIsShowtrial() == 1) {
                    showTrial = true;
                }
                guideType = config.getGuideType();

                if (TextUtils.isEmpty(guideType)) {
                    // An empty guide type returns with the default SKUs and no price texts set;
                    // loading is already hidden at this point.
                    return;
                }

                try {
                    // The layout runs first because it sets monthTrialShown and yearTrialShown,
                    // which updatePriceTexts reads.
                    updateVipLayout(guideType, ordinaryYearSku, showTrial);

                    if (!TextUtils.isEmpty(ordinaryYearSku)) {

                        // A configured SKU replaces the default only when BillingManager's
                        // subscription list contains it.
                        if (BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryYearSku)) {
                            yearSku = ordinaryYearSku;
                        }

                        // The month slot prefers the monthly SKU and otherwise takes the weekly
                        // one.
                        if (!TextUtils.isEmpty(ordinaryMonthSku) && BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryMonthSku)) {
                            monthSku = ordinaryMonthSku;
                        } else if (!TextUtils.isEmpty(ordinaryWeekSku) && BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryWeekSku)) {
                            monthSku = ordinaryWeekSku;
                        }

                    } else {
                        // Without a yearly SKU both slots shift down: the monthly SKU fills the
                        // year row and the weekly SKU fills the month row, e.g. "x.month.1"
                        // becomes yearSku and "x.week.1" becomes monthSku.
                        if (!TextUtils.isEmpty(ordinaryMonthSku)) {

                            if (BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryMonthSku)) {
                                yearSku = ordinaryMonthSku;
                            }

                            if (!TextUtils.isEmpty(ordinaryWeekSku) && BillingManager.getInstance().getSubscriptionSkus().contains(ordinaryWeekSku)) {
                                monthSku = ordinaryWeekSku;
                            }

                        } else {
                            // With neither yearly nor monthly configured, both slots go back to
                            // the defaults.
                            monthSku = "collagemaker.month.3";
                            yearSku = "collagemaker.year.3";

                        }
                    }
                    updatePriceTexts(showTrial, config);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // The ordinary IDs take the defaults so that onPurchased can still match a
                // purchased default SKU and log its success event.
                hideLoading();
                ordinaryYearSku = "collagemaker.year.3";
                ordinaryMonthSku = "collagemaker.month.3";
                ordinaryWeekSku = "collagemaker.week.3";

                // Looks up details for whatever monthSku currently holds; the map is keyed by SKU
                // ID.
                SkuDetails product = BillingManager.getInstance().getSkuDetailsMap().get(monthSku);

                String planTitle = getPlanTitle(monthSku, false, product);

                // The plan title is a format string, and its placeholder is filled with the price
                // of the matching getSkuDetailsMap() entry.
                tvBuyMonth.setText(String.format(planTitle, product.getPrice()));

                // This local shadows the yearProduct field, which is left unchanged here.
                SkuDetails yearProduct = BillingManager.getInstance().getSkuDetailsMap().get(yearSku);

                String planTitle2 = getPlanTitle(yearSku, true, yearProduct);

                tvBuyYear.setText(String.format(planTitle2, yearProduct.getPrice()));

                SkuDetails newUserYearProduct = BillingManager.getInstance().getSkuDetailsMap().get(promotionSku);

                // The promotion title is always requested in its trial form.
                promoTitle = getPlanTitle(promotionSku, true, newUserYearProduct);

                if (!TextUtils.isEmpty(promoTitle) && newUserYearProduct != null) {
                    promoPrice = String.format(promoTitle, newUserYearProduct.getPrice());
                }
            }
        } catch (Exception e) {
            // only debuggable builds surface errors here
            if (SystemUtils.isDebuggable(context)) {
                // Debuggable builds rethrow; other builds end silently with whatever views were
                // already set.
                throw e;
            }
        }
    }

    /**
     * Any null SKU skips all texts; otherwise each row's title is formatted with its SkuDetails
     * price, and a row with no details or no title is left as is.
     */
    private void updatePriceTexts(boolean showTrial, SubscribeCountryConfigResponse config) {

        if (monthSku == null || yearSku == null || promotionSku == null) {
            return;
        }

        SkuDetails monthSkuDetails = BillingManager.getInstance().getSkuDetailsMap().get(monthSku);

        String monthPlanTitle = getPlanTitle(monthSku, monthTrialShown, monthSkuDetails);

        if (!TextUtils.isEmpty(monthPlanTitle) && monthSkuDetails != null) {
            // The same formatted title goes into both the trial description and the plain buy
            // text, so either view that is visible shows the price.
            tvFreeMonthDes.setText(String.format(monthPlanTitle, monthSkuDetails.getPrice()));
            tvBuyMonth.setText(String.format(monthPlanTitle, monthSkuDetails.getPrice()));

            if (monthTrialShown) {
                String freeDay;
                if (!TextUtils.isEmpty(config.getFreeDay())) {
                    freeDay = config.getFreeDay();
                } else {
                    // Without a configured day count, the text after the SKU's last dot is used,
                    // e.g. "collagemaker.month.3" gives "3".
                    freeDay = monthSku.substring(monthSku.lastIndexOf(".") + 1);
                }

                // replace swaps every "3" character in the resource text, so with freeDay "7" each
                // 3 in the hint becomes 7.
                keepTryHint = getResources().getString(R.string.string_vip_keep_try).replace("3", freeDay);

                tvFreeHintMonth.setText(keepTryHint);
            }
        }

        // Stored in the field, unlike the local of the same name in loadSubscribeConfig.
        yearProduct = BillingManager.getInstance().getSkuDetailsMap().get(yearSku);

        String yearPlanTitle = getPlanTitle(yearSku, yearTrialShown, yearProduct);

        if (!TextUtils.isEmpty(yearPlanTitle) && yearProduct != null) {
            tvFreeYearDes.setText(String.format(yearPlanTitle, yearProduct.getPrice()));
            tvBuyYear.setText(String.format(yearPlanTitle, yearProduct.getPrice()));

            if (yearTrialShown) {
                String freeDay;
                if (!TextUtils.isEmpty(config.getFreeDay())) {
                    freeDay = config.getFreeDay();
                } else {
                    freeDay = yearSku.substring(yearSku.lastIndexOf(".") + 1);
                }

                keepTryHint = getResources().getString(R.string.string_vip_keep_try).replace("3", freeDay);

                tvFreeHintYear.setText(keepTryHint);
            }
        }

        // Recomputes promoTitle and promoPrice for the retention dialog from the possibly updated
        // promotionSku.
        SkuDetails newUserPromotionProduct = BillingManager.getInstance().getSkuDetailsMap().get(promotionSku);

        promoTitle = getPlanTitle(promotionSku, true, newUserPromotionProduct);

        if (!TextUtils.isEmpty(promoTitle) && newUserPromotionProduct != null) {
            promoPrice = String.format(promoTitle, newUserPromotionProduct.getPrice());
        }
    }

    /**
     * Guide types "0" and "3" put the trial on the year row and "1" on the month row; "2" uses the
     * year row only when no yearly SKU is configured, which is when loadSubscribeConfig moves the
     * monthly SKU into yearSku. Other values change nothing.
     */
    private void updateVipLayout(String guideType, String ordinaryYear, boolean isShowTrial) {
        switch (guideType) {
            case "0":
            case "3":

                setYearTrialVisible(isShowTrial);

                break;
            case "1":
                setMonthTrialVisible(isShowTrial);

                break;
            case "2":
                if (TextUtils.isEmpty(ordinaryYear)) {
                    setYearTrialVisible(isShowTrial);
                } else {
                    setMonthTrialVisible(isShowTrial);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns after showing the connection dialog when blocked; otherwise the result arrives
     * through the callback below.
     */
    private void purchaseSku(String sku) {

        if (isPurchaseBlocked()) {
            return;
        }
        Logger.logError("GoogleVipBuyActivity", "mSkuType:" + sku);
        BillingManager.getInstance().subscribe(this, sku, new BillingManager.BillingCallback() {
            @Override
            public void onPurchased(String sku, String orderId, long purchaseTime, String purchaseToken) {

                // Stores the flag before posting index 1, so handlers of that event already see
                // the new state.
                VipSharePreference.setGooglePlaySub(context, true);
                EventBus.getDefault().post(new IndexedObject(1, null));
                showVipState();

                // Same alive check as the index-47 event handler before showing the dialog.
                if (!isFinishing() && !VideoEditorApplication.isDestroyedActivity(GoogleVipBuyActivity.this)) {
                    View.OnClickListener detail = null;
                    Dialog dialog = DialogUtils.showMembershipSuccessDialog(context, detail);
                    dialog.show();
                }

                // The success event is chosen by comparing against the ordinary IDs; a purchased
                // SKU that matches none of them logs no success event.
                if (sku.equals(ordinaryWeekSku)) {
                    Logger.logDebug("GoogleVipBuyActivity", "========周订阅购买成功========");
                    trackPurchaseSuccess("周");

                } else if (sku.equals(ordinaryMonthSku)) {
                    Logger.logDebug("GoogleVipBuyActivity", "========月订阅购买成功========");
                    trackPurchaseSuccess("月");

                } else if (sku.equals(ordinaryYearSku)) {
                    Logger.logDebug("GoogleVipBuyActivity", "========年订阅购买成功========");
                    trackPurchaseSuccess("年");

                }


            }

            @Override
            public void onBillingError(String message) {
                VipSharePreference.setGooglePlaySub(context, false);
                handlePurchaseFailed(message);
            }
        });


    }
    /**
     * Also clears the flag, which onBillingError has already done.
     */
    private void handlePurchaseFailed(String message) {
        Logger.logError("GoogleVipBuyActivity", "purchaseFailed:" + message);
        VipSharePreference.setGooglePlaySub(context, false);
        llVipSu.setVisibility(View.GONE);
        rlVipBuyButton.setVisibility(View.VISIBLE);
        rlVipRestore.setVisibility(View.VISIBLE);
    }

    /**
     * With the trial on, only the year free-trial block and its hint are shown, and the year plain
     * text is hidden; with it off, every trial view is hidden and both plain texts are shown.
     */
    private void setYearTrialVisible(boolean isShowTrial) {
        if (isShowTrial) {
            yearTrialShown = true;
            tvFreeHintYear.setVisibility(View.VISIBLE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.VISIBLE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.GONE);
        } else {
            monthTrialShown = false;
            tvFreeHintMonth.setVisibility(View.GONE);
            tvFreeHintYear.setVisibility(View.GONE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Mirror of setYearTrialVisible for the month row: the trial puts the month free-trial block
     * in place of the month plain text.
     */
    private void setMonthTrialVisible(boolean isShowTrial) {
        if (isShowTrial) {
            monthTrialShown = true;
            tvFreeHintMonth.setVisibility(View.VISIBLE);
            llFreeBuyMonth.setVisibility(View.VISIBLE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.GONE);
            tvBuyYear.setVisibility(View.VISIBLE);
        } else {
            monthTrialShown = false;
            tvFreeHintMonth.setVisibility(View.GONE);
            tvFreeHintYear.setVisibility(View.GONE);
            llFreeBuyMonth.setVisibility(View.GONE);
            llFreeBuyYear.setVisibility(View.GONE);
            tvBuyMonth.setVisibility(View.VISIBLE);
            tvBuyYear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks a resource template by substring ("year", then "month", then "week") and by isTrial,
     * and returns it unformatted for the caller to fill with a price.
     */
    @SuppressLint("StringFormatInvalid")
    private String getPlanTitle(String sku, boolean isTrial, SkuDetails skuDetails) {
        String trialHint = null;
        try {
            if (sku.contains("year")) {
                if (isTrial) {
                    // In trial mode a formatted copy is stored in trialPriceText; if skuDetails is
                    // null this throws, the catch prints it, and null is returned.
                    trialHint = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_year), skuDetails.getPrice());
                    trialPriceText = trialHint;
                }

                trialHint = isTrial ? getResources().getString(R.string.vip_purchase_free_trial_per_year) : getResources().getString(R.string.vip_one_year);
            } else if (sku.contains("month")) {
                if (isTrial) {
                    trialHint = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_month), skuDetails.getPrice());
                    trialPriceText = trialHint;
                }

                trialHint = isTrial ? getResources().getString(R.string.vip_purchase_free_trial_per_month) : getResources().getString(R.string.vip_one_month);
            } else if (sku.contains("week")) {
                if (isTrial) {
                    trialHint = String.format(getResources().getString(R.string.vip_purchase_free_trial_per_week), skuDetails.getPrice());
                    trialPriceText = trialHint;
                }
                trialHint = isTrial ? getResources().getString(R.string.vip_purchase_free_trial_per_week) :
                        getResources().getString(R.string.vip_one_week);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null when the SKU contains none of the three words or when an exception occurred, which
        // is why callers check for empty before formatting.
        return trialHint;
    }

}
