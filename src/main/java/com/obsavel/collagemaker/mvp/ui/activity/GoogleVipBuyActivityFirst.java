/*
 * Shows a first-time subscription offer, picks which Google Play subscription to sell from a
 * cached per-country config, and runs the purchase through BillingManager. onCreate binds the
 * views, registers with EventBus and builds the terms link. It then calls adjustForScreenSize,
 * which either shows the already-subscribed panel or loads prices, and a looping pulse on the buy
 * button starts when window focus changes. Tapping buy cancels the pulse and subscribes with
 * curSkuId; the billing callback stores the subscribed flag, swaps the panels and posts an
 * IndexedObject. Back presses open a retention dialog unless the user is a super VIP or the cached
 * ad config turns the dialog off.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.SkuDetails;
import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.obsavel.collagemaker.ads.adbean.AdResponse;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.model.bean.SubscribeCountryConfigResponse;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.BillingManager;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoogleVipBuyActivityFirst extends BaseActivity {
    private static final String TAG = GoogleVipBuyActivityFirst.class.getSimpleName();

    @BindView(R.id.iv_vip_bg)
    ImageView ivVipBg;
    @BindView(R.id.tv_vip_purchase_hint)
    RobotoRegularTextView tv_vip_purchase_hint;
    @BindView(R.id.rl_click_purchase)
    RelativeLayout rlClickPurchase;
    @BindView(R.id.ll_buy_vip)
    LinearLayout llBuyVip;
    @BindView(R.id.ll_purchased)
    LinearLayout llPurchased;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.loadingProgress)
    ProgressBar loadingProgress;
    /**
     * Read from the launching intent and only logged here.
     */
    private String typeKey = "";

    /**
     * Built in onCreate and started from onWindowFocusChanged; cancelled on back press and before
     * a purchase.
     */
    private ObjectAnimator purchaseAnimator;

    /**
     * 价格控件
     */
    @BindView(R.id.tv_free_year_desc)
    AppCompatTextView tvFreeYearDesc;

    @BindView(R.id.tv_free_hint_click_purchase)
    AppCompatTextView tvFreeHintClickPurchase;

    /**
     * Same object as this; used by the span click handler and by onPurchaseFailed.
     */
    private Context context;
    private AnimationDrawable animDrawable;
    private Unbinder unbinder;
    String source;
    /**
     * Formatted price text for the current sku, passed to the keep dialog as "yearPrice"; it stays
     * null if no SkuDetails were found.
     */
    String yearPriceText;
    String freeTrialTemplate;
    String freeHintText;
    boolean created;
    /**
     * 当前选中的谷歌sku
     */
    String curSkuId = "collagemaker.year.3";

    /**
     * 接口返回的三个sku
     */
    private String monthSkuId;
    /**
     * Filled only when a country config exists; otherwise they stay null, and the tracking methods
     * then log nothing because equals against null is false.
     */
    private String yearSkuId;
    private String foreverSkuId;

    private int notSupportType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            // The pulse is stopped whether the screen then closes or the keep dialog opens.
            if (purchaseAnimator != null) {
                purchaseAnimator.cancel();
            }
            //显示留存页
            boolean keepAvailable = true;
            // A null parse result leaves the retention dialog enabled; only an explicit status of
            // 0 turns it off.
            AdResponse adResponse = new Gson().fromJson(UserInfoPrefs.getAppAdChannel(currentActivity), AdResponse.class);
            if (adResponse != null && adResponse.getRetain_window_status() == 0) {
                keepAvailable = false;
            }
            // This path returns without calling super.onBackPressed, so the offer screen stays
            // open under the keep dialog, which receives the current price text and sku id.
            if (!VipJudgementTools.isSuperVip(currentActivity) && keepAvailable) {
                Intent dialogIntent = new Intent(this, GoogleVipKeepDialog.class);
                dialogIntent.putExtra("yearPrice", yearPriceText);
                dialogIntent.putExtra("skuIdnewUserPromotion", curSkuId);
                startActivity(dialogIntent);
                return;
            } else {
                // A super VIP, or a disabled dialog, exits through the application helper and
                // falls through to super.onBackPressed; an exception also falls through.
                VideoEditorApplication.exitActivity(currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initTermsPrivacy, adjustForScreenSize and
        // initPurchaseAnimator touch them, and adjustForScreenSize may already call
        // loadPriceConfig or showPurchasedView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_vip_buy_first);
        unbinder = ButterKnife.bind(this);
        context = this;
        // Records when this screen queried the store, in epoch milliseconds.
        UserInfoPrefs.setGoogleVipQueryTime(currentActivity, System.currentTimeMillis());
        EventBus.getDefault().register(this);
        created = true;
        initTermsPrivacy();
        adjustForScreenSize();
        source = getIntent().getStringExtra("source");
        notSupportType = getIntent().getIntExtra("not_support_type", 0);
        //埋点  VIP_SHOW
        EnjoyStaInternal.getInstance().eventReportNormal("VIP_SHOW");
        typeKey = getIntent().getStringExtra("type_key");
        Logger.logError(TAG, "mType:" + typeKey);
        AnalyticsHelper.getInstance(currentActivity).logEvent("SUB_SHOW", "首次展示");
        // The animator is only created here; it starts in onWindowFocusChanged once the window has
        // focus.
        initPurchaseAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared billing client and undoes the EventBus registration made in
        // onCreate, so no further events reach this destroyed activity.
        BillingManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
            animDrawable = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Runs on the main thread because the handler touches views: index 46 finishes the screen,
     * index 47 shows the purchased panel, and any other index is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final IndexedObject event) {
        int index = event.getIndex();
        if(index == 46){
            finish();
        }
        if(index == 47){
            showPurchasedView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @OnClick({R.id.btn_back, R.id.rl_click_purchase})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The on-screen back button takes the same path as the system back key, including the
            // retention dialog.
            case R.id.btn_back://返回按钮
                onBackPressed();
                break;
            case R.id.rl_click_purchase://点击购买
                if (purchaseAnimator != null) {
                    purchaseAnimator.cancel();
                }
                // The purchase starts before tracking, and tracking only knows the month and year
                // ids, so a forever or default sku logs no click event.
                startPurchase(curSkuId);
                trackSubClick(curSkuId);
                Log.e(TAG, "curSkuId:" + curSkuId);
                break;
            default:
                break;
        }
    }

    /**
     * 订阅埋点事件
     */
    private void trackSubClick(String curSkuId) {
        // Exact id match; for example, if curSkuId fell back to the forever id, neither branch
        // matches.
        if(curSkuId.equals(monthSkuId)){
            AnalyticsHelper.getInstance(currentActivity).logEvent("SUB_CLICK", "首次展示点击月");
        }else if(curSkuId.equals(yearSkuId)){
            AnalyticsHelper.getInstance(currentActivity).logEvent("SUB_CLICK", "首次展示点击年");
        }
    }

    /**
     * 订阅成功时埋点事件
     */
    private void trackSubSuccess(String skuId) {
        if(skuId.equals(monthSkuId)){
            AnalyticsHelper.getInstance(currentActivity).logEvent("SUB_SUCCESS", "首次购买月成功");
        }else if(skuId.equals(yearSkuId)){
            AnalyticsHelper.getInstance(currentActivity).logEvent("SUB_SUCCESS", "首次购买年成功");
        }
    }

    /**
     * google  开始订阅
     */
    private void startPurchase(String mSkuType) {
        Log.e(TAG, "mSkuType:" + mSkuType);
        // Both outcomes arrive through BillingManager's callback, and this activity's panels are
        // updated from them.
        BillingManager.getInstance().subscribe(this, mSkuType, new BillingManager.BillingCallback() {
            @Override
            public void onBillingError(String error) {
                // Clears the stored subscription flag before restoring the buy panel;
                // onPurchaseFailed clears it again.
                VipSharePreference.setGooglePlaySub(currentActivity, false);
                onPurchaseFailed(error);


            }

            @Override
            public void onPurchased(String skuId, String orderId, long purchaseTime, String productType) {
                // Stores the flag before swapping panels so later checks of getGooglePlaySub see
                // the new state, then posts index 1 for other subscribers.
                VipSharePreference.setGooglePlaySub(currentActivity, true);
                showPurchasedView();
                EventBus.getDefault().post(new IndexedObject(1, null));
                //显示订阅成功对话框
                if (!GoogleVipBuyActivityFirst.this.isFinishing()
                        && !VideoEditorApplication.isDestroyedActivity(GoogleVipBuyActivityFirst.this)) {
                    // The dialog is shown only while the activity is alive, so it is never
                    // attached to a finishing or destroyed window.
                    DialogUtils.showMembershipSuccessDialog(currentActivity, null).show();
                }
                trackSubSuccess(skuId);

            }
        });
    }

    /**
     * Returns the screen to the buy panel so the user can try again.
     */
    private void onPurchaseFailed(String error) {
        Log.e(TAG, "purchaseFailed:" + error);
        Logger.logDebug(TAG, "========Failed to purchase========");
        VipSharePreference.setGooglePlaySub(context, false);
        llBuyVip.setVisibility(View.VISIBLE);
        llPurchased.setVisibility(View.GONE);

    }

    /**
     * 免费试用描述文案
     */
    @SuppressLint("StringFormatInvalid")
    private String getFreeTrialDesc(String mSkuType) {
        try {
            if (mSkuType.contains("year")) {
                return getResources().getString(R.string.vip_purchase_free_trial_per_year);
            } else if (mSkuType.contains("month")) {
                return getString(R.string.vip_purchase_free_trial_per_month);
            } else if (mSkuType.contains("week")) {
                return getResources().getString(R.string.vip_purchase_free_trial_per_week);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化隐私协议
     */
    private void initTermsPrivacy() {
        SpannableString msp = new SpannableString(getResources().getString(R.string.string_vip_term_privacy));
        // The span covers the whole terms string, so a tap anywhere on it opens
        // SettingTermsPrivacyActivity.
        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, SettingTermsPrivacyActivity.class);
                GoogleVipBuyActivityFirst.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets linkColor before calling super, because ClickableSpan.updateDrawState
                // paints the text with ds.linkColor.
                ds.linkColor = Color.parseColor("#268FB0");
                super.updateDrawState(ds);
            }

        }, 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the appended span is clickable; the link movement method is needed for a
        // ClickableSpan to receive taps.
        tv_vip_purchase_hint.setText(getResources().getString(R.string.vip_purchase_hint));
        tv_vip_purchase_hint.append(msp);
        tv_vip_purchase_hint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 适配不同屏幕大大小
     */
    private void adjustForScreenSize() {
        // Screens up to 480x800 shrink the hint to 6sp; screens of at least 1080x2131 get a 160px
        // top margin and a 180px bottom margin.
        if (VideoEditorApplication.WIDTH <= 480 && VideoEditorApplication.HEIGHT <= 800) {
            tv_vip_purchase_hint.setTextSize(6);
        }
        if (VideoEditorApplication.WIDTH >= 1080 && VideoEditorApplication.HEIGHT >= 2131) {
            // These casts require rl_top to sit in a RelativeLayout and ll_purchased to sit in a
            // LinearLayout in the layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
            layoutParams.topMargin = 160;
            rlTop.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams paramsPurchased = (LinearLayout.LayoutParams) llPurchased.getLayoutParams();
            paramsPurchased.setMargins(0, 0, 0, 180);
            llPurchased.setLayoutParams(paramsPurchased);
        }
        // A device already marked as subscribed skips price loading entirely and shows the
        // purchased panel.
        if (VipSharePreference.getGooglePlaySub(currentActivity)) {
            showPurchasedView();
        } else {
            loadPriceConfig();
        }
    }


    /**
     * 初始化购买按钮动画
     */
    private void initPurchaseAnimator() {
        // Both axes share the same keyframes over 1200 ms: scale starts at 0.8, reaches 1.05 at
        // 120 ms, dips to 0.9 at 360 ms, returns to 1.05 at 720 ms and settles at 1.0.
        PropertyValuesHolder kYH = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 0.8f),
                Keyframe.ofFloat(0.1f, 1.05f),
                Keyframe.ofFloat(0.3f, 0.9f),
                Keyframe.ofFloat(0.6f, 1.05f),
                Keyframe.ofFloat(1f, 1.0f));
        PropertyValuesHolder kYH2 = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 0.8f),
                Keyframe.ofFloat(0.1f, 1.05f),
                Keyframe.ofFloat(0.3f, 0.9f),
                Keyframe.ofFloat(0.6f, 1.05f),
                Keyframe.ofFloat(1f, 1.0f));
        purchaseAnimator = ObjectAnimator.ofPropertyValuesHolder(rlClickPurchase, kYH, kYH2);
        purchaseAnimator.setDuration(1200);
        // A count of -1 means the animation repeats forever, and RESTART jumps back to 0.8 at the
        // start of each cycle.
        purchaseAnimator.setRepeatCount(-1);
        purchaseAnimator.setRepeatMode(ValueAnimator.RESTART);
    }


    /**
     * 显示价格，没有配置时使用默认价格
     */
    private void loadPriceConfig() {
        try {
            // The spinner shows while the cached config is read; every branch then hides it again.
            if (loadingProgress != null && loadingProgress.getVisibility() != View.VISIBLE) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
            String userInfo = UserInfoPrefs.getSubscribeCountryConfig(this);
            SubscribeCountryConfigResponse userInfoBean = null;
            if (!TextUtils.isEmpty(userInfo)) {
                userInfoBean = new Gson().fromJson(userInfo, SubscribeCountryConfigResponse.class);
            }
            if (userInfoBean != null) {
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.INVISIBLE);
                }
                monthSkuId = userInfoBean.getNewuserPromotionMonth();
                yearSkuId = userInfoBean.getNewuserPromotionYear();
                foreverSkuId = userInfoBean.getNewuserPromotionForever();
                //哪个不为空就使用哪一个，优先年、月、永久
                if(!TextUtils.isEmpty(yearSkuId)){
                    curSkuId = yearSkuId;
                }
                else if(!TextUtils.isEmpty(monthSkuId)){
                    curSkuId = monthSkuId;
                }
                else if(!TextUtils.isEmpty(foreverSkuId)){
                    curSkuId = foreverSkuId;
                }else {
                    curSkuId = "collagemaker.year.3";
                }
                // Prices come from the SkuDetails BillingManager already holds; this method does
                // not query the store itself.
                updatePriceText(userInfoBean);
                Log.e(TAG, "initPriceShow");
            } else {
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.INVISIBLE);
                }
                //没有配置时显示默认的 年会员
                curSkuId = "collagemaker.year.3";
                SkuDetails skuDetails = (SkuDetails) BillingManager.getInstance().getSkuDetailsMap().get(curSkuId);
                String freeMonthDesc = getFreeTrialDesc(curSkuId);
                tvFreeYearDesc.setText(String.format(freeMonthDesc, skuDetails.getPrice()));

                SkuDetails skuDetails2 = (SkuDetails) BillingManager.getInstance().getSkuDetailsMap().get(curSkuId);
                // Also fills freeTrialTemplate and yearPriceText, which the keep dialog receives
                // on back press.
                freeTrialTemplate = getFreeTrialDesc(curSkuId);
                if (!TextUtils.isEmpty(freeTrialTemplate)) {
                    if (skuDetails2 != null) {
                        yearPriceText = String.format(freeTrialTemplate, skuDetails2.getPrice());
                    }

                }
            }
        } catch (Exception e) {
            // Any parse or lookup exception is printed and swallowed, leaving the screen as it
            // was.
            e.printStackTrace();
        }

    }

    private void updatePriceText(SubscribeCountryConfigResponse responseBean) {
        if (curSkuId == null) {
            return;
        }
        // Nothing changes unless BillingManager's map already has SkuDetails for curSkuId and a
        // template matched.
        SkuDetails skuDetails = (SkuDetails) BillingManager.getInstance().getSkuDetailsMap().get(curSkuId);
        freeTrialTemplate = getFreeTrialDesc(curSkuId);
        if (!TextUtils.isEmpty(freeTrialTemplate)
                && skuDetails != null) {
            // getPrice returns the store's formatted price string, which fills the template's
            // placeholder.
            yearPriceText = String.format(freeTrialTemplate, skuDetails.getPrice());
            tvFreeYearDesc.setText(yearPriceText);
            String freeDay;
            if(TextUtils.isEmpty(responseBean.getFreeDay())){
                // Without a configured freeDay, the day count is the sku suffix after the last
                // dot; for example, "x.year.7" gives "7".
                freeDay = curSkuId.substring(curSkuId.lastIndexOf(".")+1);
            } else {
                freeDay = responseBean.getFreeDay();
            }
            // String.replace swaps every '3' character in the hint text for freeDay.
            freeHintText = getResources().getString(R.string.string_vip_keep_try).replace("3",freeDay);
            tvFreeHintClickPurchase.setText(freeHintText);
        }
    }

    /**
     * 显示已订阅view
     */
    private void showPurchasedView() {
        // The buy and purchased panels are mutually exclusive; onPurchaseFailed reverses this
        // swap.
        llBuyVip.setVisibility(View.GONE);
        llPurchased.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on focus loss as well as gain, so a pulse cancelled by a purchase tap or a back
        // press starts again when focus next changes, for example when the billing sheet or the
        // keep dialog closes.
        purchaseAnimator.start();
    }

}
