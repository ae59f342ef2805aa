/*
 * Shows a subscription offer screen for a yearly plan, with a countdown and a sliding arrow, and
 * lets the user buy that plan or close the screen. onCreate binds the views, reads the price and
 * product id from the launching intent, sizes four square feature tiles and starts both
 * animations. A buy tap is first checked by shouldBlockPurchase and then passed to BillingManager.
 * The billing callback stores the subscription flag in VipSharePreference and, on success, posts
 * EventBus events and closes the screen. Both the close icon and a successful purchase exit
 * through onBackPressed, which also opens MainActivity when no subscription flag is stored.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.BillingManager;
import com.obsavel.collagemaker.util.DensityUtil;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.PromptLauncher;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.widget.RobotoMediumTextView;

import org.greenrobot.eventbus.EventBus;

public class GoogleVipKeepDialog extends BaseActivity {


  /**
   * Same object as this, stored in onCreate so callbacks and helpers can use it as a Context.
   */
  private Context context;
  /**
   * Created on the first blocked purchase and reused for later ones.
   */
  private Dialog dialog;

  @BindView(R.id.iv_vip_keep_close)
  ImageView ivVipKeepClose;
  @BindView(R.id.iv_vip_arrow)
  ImageView ivVipArrow;
  @BindView(R.id.rl_vip_buy_year)
  RelativeLayout rlVipBuyYear;
  @BindView(R.id.cdv_vip_keep_time)
  CountdownView cdvVipKeepTime;
  @BindView(R.id.ll_vip_no_ad)
  LinearLayout llVipNoAd;
  @BindView(R.id.ll_vip_more_sticker)
  LinearLayout llVipMoreSticker;
  @BindView(R.id.ll_vip_more_template)
  LinearLayout llVipMoreTemplate;
  @BindView(R.id.ll_vip_more_features)
  LinearLayout llVipMoreFeatures;
  @BindView(R.id.ll_content)
  LinearLayout llContent;
  @BindView(R.id.tv_vip_year_text)
  RobotoMediumTextView tvVipYearText;
  /**
   * Product id passed to BillingManager; it falls back to a fixed id when the intent does not
   * carry one.
   */
  String skuIdNewUserPromotion;
  String yearPrice;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    setContentView(R.layout.dialog_vip_keep);
    context = this;
    // ButterKnife.bind must come before initPriceData and the sizing code below, because both use
    // the bound view fields.
    ButterKnife.bind(this);
    initPriceData();
    // Horizontal space used on one side of a tile by padding and two margins; it is doubled below
    // to cover both sides.
    int spaceSize = getResources().getDimensionPixelSize(R.dimen.google_vip_keep_padding_hor) +
            getResources().getDimensionPixelSize(R.dimen.google_vip_keep_margin_hor) +
            getResources().getDimensionPixelSize(R.dimen.google_vip_keep_square_layout_margin);
    // Each square tile is half of what remains after subtracting both sides' spacing. For example,
    // 1080 px with spaceSize 60 gives (1080 - 120) / 2 = 480 px per side.
    int layoutSize = (VideoEditorApplication.getPixels(context, true) - (spaceSize)*2)/2;
    // One LayoutParams instance is shared by all four tiles, each getting 10 dp top and right
    // margins, so changing it later would affect every tile.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutSize,layoutSize);
    layoutParams.setMargins(0, DensityUtil.dip2px(context,10f),DensityUtil.dip2px(context,10f),0);
    llVipNoAd.setLayoutParams(layoutParams);
    llVipMoreSticker.setLayoutParams(layoutParams);
    llVipMoreTemplate.setLayoutParams(layoutParams);
    llVipMoreFeatures.setLayoutParams(layoutParams);
    startArrowAnimation();
    startCountdown();

    AnalyticsHelper.getInstance(context).logEvent("SUB_SHOW", "挽留展示");
  }


  @SuppressLint("StringFormatInvalid")
  private void initPriceData(){
    yearPrice = getIntent().getStringExtra("yearPrice");
    skuIdNewUserPromotion = getIntent().getStringExtra("skuIdnewUserPromotion");
    // An empty or missing extra falls back to the fixed product id.
    if (TextUtils.isEmpty(skuIdNewUserPromotion)) {
      skuIdNewUserPromotion = "collagemaker.year.3";
    }
    // Without a price extra, the text view keeps the text the layout gives it.
    if(!TextUtils.isEmpty(yearPrice)){
      tvVipYearText.setText(yearPrice);
    }
  }

  @OnClick({R.id.iv_vip_keep_close, R.id.rl_vip_buy_year})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_vip_keep_close:
        onBackPressed();
        break;
      case R.id.rl_vip_buy_year:
        // Returns early when the network check or VideoEditorApplication.isAppGooglePlay() fails;
        // shouldBlockPurchase has already shown the failure dialog.
        if (shouldBlockPurchase()) {
          return;
        }
        startGooglePlaySubscribe(skuIdNewUserPromotion);
        AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK", "挽留购买");
        break;

    }
  }

  private void startGooglePlaySubscribe(String skuId) {
    BillingManager.getInstance().subscribe(this, skuId, new BillingManager.BillingCallback() {
      @Override
      public void onBillingError(String error) {
        // A billing error stores the subscription flag as false.
        VipSharePreference.setGooglePlaySub(context, false);
      }

      @Override
      public void onPurchased(String sku, String referrerData, long purchaseTime, String receiptData) {
        // The flag is set before onBackPressed runs, so that method finishes without posting event
        // 46 or opening MainActivity.
        VipSharePreference.setGooglePlaySub(context, true);
        EventBus.getDefault().post(new IndexedObject(47, ""));
        EventBus.getDefault().post(new IndexedObject(1, null));
        ToastUtil.showToast(R.string.string_vip_buy_success);
        onBackPressed();
        AnalyticsHelper.getInstance(context).logEvent("SUB_SUCCESS", "挽留购买成功");
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
  }


  private void startCountdown() {
    // Counts down from 86,400,000 ms, which is 24 hours, and restarts from that value each time
    // the activity is created.
    cdvVipKeepTime.start(86400000L);
  }

  private void startArrowAnimation() {
    // Slides the arrow 35 px to the right over 500 ms with acceleration; a repeat count of -1
    // repeats without end, and each cycle jumps back to the start.
    TranslateAnimation translateAnimation = new TranslateAnimation(0f, 35f, 0f, 0f);
    translateAnimation.setInterpolator(new AccelerateInterpolator());
    translateAnimation.setDuration(500);
    translateAnimation.setRepeatCount(-1);
    translateAnimation.setRepeatMode(Animation.RESTART);
    ivVipArrow.startAnimation(translateAnimation);
  }

  private boolean shouldBlockPurchase() {
    if (!NetworkUtil.isNetworkAvailable(context) || !VideoEditorApplication.isAppGooglePlay()) {
      showUnavailableDialog();
      return true;
    }
    return false;
  }

  private void showUnavailableDialog() {
    if (dialog == null) {
      // The passed true and the three nulls are forwarded unchanged to
      // DialogUtils.showGoogleConnFailDialog.
      dialog = DialogUtils.showGoogleConnFailDialog(context, true, null, null, null);
    }
    dialog.show();
  }

  @Override
  public void onBackPressed() {
    // Only when no subscription flag is stored does this post event 46 and open MainActivity; in
    // every case the activity then finishes.
    if (!VipSharePreference.getGooglePlaySub(context)) {
      EventBus.getDefault().post(new IndexedObject(46, null));
      PromptLauncher.startActivity(context, MainActivity.class);
    }
    finish();
  }
}
