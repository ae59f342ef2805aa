/*
 * Binds the views of the GoogleVipBuyActivityFirst layout to that activity's fields and sends
 * clicks on the purchase row and the back button to its onViewClicked method. The constructor
 * looks up each view by id inside source and stores it on target. It also keeps private references
 * to the two clickable views. Later, unbind reverses this by nulling the target's fields and
 * detaching both listeners, and it can succeed only once per binding.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

public class GoogleVipBuyActivityFirst_ViewBinding implements Unbinder {
  private GoogleVipBuyActivityFirst target;

  /**
   * Kept apart from target.rlClickPurchase so unbind can still detach the listener after the
   * target's field has been set to null.
   */
  private View rlClickPurchaseView;

  private View btnBackView;

  public GoogleVipBuyActivityFirst_ViewBinding(GoogleVipBuyActivityFirst target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is absent from source or the view is not
    // of the given class; the quoted text names the field in that error.
    target.llBuyVip = Utils.findRequiredViewAsType(source, R.id.ll_buy_vip, "field 'llBuyVip'", LinearLayout.class);
    target.ivVipBg = Utils.findRequiredViewAsType(source, R.id.iv_vip_bg, "field 'ivVipBg'", ImageView.class);
    target.tv_vip_purchase_hint = Utils.findRequiredViewAsType(source, R.id.tv_vip_purchase_hint, "field 'tv_vip_purchase_hint'", RobotoRegularTextView.class);
    target.llPurchased = Utils.findRequiredViewAsType(source, R.id.ll_purchased, "field 'llPurchased'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_click_purchase, "field 'rlClickPurchase' and method 'onViewClicked'");
    target.rlClickPurchase = Utils.castView(view, R.id.rl_click_purchase, "field 'rlClickPurchase'", RelativeLayout.class);
    rlClickPurchaseView = view;
    // The debouncing listener ignores clicks that come in rapid succession, so a quick double tap
    // does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFreeYearDesc = Utils.findRequiredViewAsType(source, R.id.tv_free_year_desc, "field 'tvFreeYearDesc'", AppCompatTextView.class);
    target.tvFreeHintClickPurchase = Utils.findRequiredViewAsType(source, R.id.tv_free_hint_click_purchase, "field 'tvFreeHintClickPurchase'", AppCompatTextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
    // The back button has no field on the target, so only its listener is attached, and
    // btnBackView is the only reference that can detach it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GoogleVipBuyActivityFirst target = this.target;
    // Clearing this.target first makes a second unbind call fail with this exception instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBuyVip = null;
    target.ivVipBg = null;
    target.tv_vip_purchase_hint = null;
    target.llPurchased = null;
    target.rlClickPurchase = null;
    target.tvFreeYearDesc = null;
    target.tvFreeHintClickPurchase = null;
    target.rlTop = null;
    target.loadingProgress = null;

    rlClickPurchaseView.setOnClickListener(null);
    rlClickPurchaseView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
