/*
 * Binds the views of the GoogleVipBuyActivity layout to that activity's fields and sends clicks
 * from five views to its single onViewClicked handler: the month row, the year row, the back row,
 * the restore row and the terms/privacy row. The constructor finds each view by id in source,
 * casts the clickable ones where the target has a field, and keeps an untyped reference to each
 * clickable view. Afterwards, unbind nulls every target field and uses those kept references to
 * remove the listeners. A second unbind call throws.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

public class GoogleVipBuyActivity_ViewBinding implements Unbinder {
  private GoogleVipBuyActivity target;

  /**
   * One private reference per clickable view lets unbind remove the listeners after the target's
   * fields are nulled; llVipTermPrivacyView has no matching target field at all.
   */
  private View rlPurchaseMonthView;

  private View rlPurchaseYearView;

  private View rlVipBackView;

  private View rlVipRestoreView;

  private View llVipTermPrivacyView;

  public GoogleVipBuyActivity_ViewBinding(GoogleVipBuyActivity target, View source) {
    this.target = target;

    View view;
    // Lookups throw when an id is missing from source or the view is not the stated class, so the
    // layout must provide every id below with a matching widget type.
    target.slVipPrivilege = Utils.findRequiredViewAsType(source, R.id.sl_vip_privilege, "field 'slVipPrivilege'", ScrollView.class);
    // findRequiredView followed by castView both stores the typed RelativeLayout on the target and
    // keeps the untyped View for the listener. The month, year, back and restore rows all follow
    // this pattern. They share onViewClicked, which receives the clicked view so it can tell them
    // apart.
    view = Utils.findRequiredView(source, R.id.rl_purchase_month, "field 'rlPurchaseMonth' and method 'onViewClicked'");
    target.rlPurchaseMonth = Utils.castView(view, R.id.rl_purchase_month, "field 'rlPurchaseMonth'", RelativeLayout.class);
    rlPurchaseMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_purchase_year, "field 'rlPurchaseYear' and method 'onViewClicked'");
    target.rlPurchaseYear = Utils.castView(view, R.id.rl_purchase_year, "field 'rlPurchaseYear'", RelativeLayout.class);
    rlPurchaseYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The view with id rl_vip_buy_button must be a LinearLayout, or this lookup throws.
    target.rlVipBuyButton = Utils.findRequiredViewAsType(source, R.id.rl_vip_buy_button, "field 'rlVipBuyButton'", LinearLayout.class);
    target.rlVipTop = Utils.findRequiredViewAsType(source, R.id.rl_vip_top, "field 'rlVipTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_vip_back, "field 'rlVipBack' and method 'onViewClicked'");
    target.rlVipBack = Utils.castView(view, R.id.rl_vip_back, "field 'rlVipBack'", RelativeLayout.class);
    rlVipBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_restore, "field 'rlVipRestore' and method 'onViewClicked'");
    target.rlVipRestore = Utils.castView(view, R.id.rl_vip_restore, "field 'rlVipRestore'", RelativeLayout.class);
    rlVipRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivVipArrow = Utils.findRequiredViewAsType(source, R.id.iv_vip_arrow, "field 'ivVipArrow'", ImageView.class);
    target.llVipSu = Utils.findRequiredViewAsType(source, R.id.ll_vip_su, "field 'llVipSu'", LinearLayout.class);
    // Typed as the app's RobotoRegularTextView, so the layout must use that widget class for this
    // id.
    target.tvVipPurchaseHint = Utils.findRequiredViewAsType(source, R.id.tv_vip_purchase_hint, "field 'tvVipPurchaseHint'", RobotoRegularTextView.class);
    target.tvFreeHintMonth = Utils.findRequiredViewAsType(source, R.id.tv_free_hint_month, "field 'tvFreeHintMonth'", AppCompatTextView.class);
    target.tvFreeMonthDes = Utils.findRequiredViewAsType(source, R.id.tv_free_month_des, "field 'tvFreeMonthDes'", AppCompatTextView.class);
    target.tvBuyMonth = Utils.findRequiredViewAsType(source, R.id.tv_buy_month, "field 'tvBuyMonth'", AppCompatTextView.class);
    target.tvFreeHintYear = Utils.findRequiredViewAsType(source, R.id.tv_free_hint_year, "field 'tvFreeHintYear'", AppCompatTextView.class);
    target.tvFreeYearDes = Utils.findRequiredViewAsType(source, R.id.tv_free_year_des, "field 'tvFreeYearDes'", AppCompatTextView.class);
    target.tvBuyYear = Utils.findRequiredViewAsType(source, R.id.tv_buy_year, "field 'tvBuyYear'", AppCompatTextView.class);
    target.llFreeBuyMonth = Utils.findRequiredViewAsType(source, R.id.ll_free_buy_month, "field 'llFreeBuyMonth'", LinearLayout.class);
    target.llFreeBuyYear = Utils.findRequiredViewAsType(source, R.id.ll_free_buy_year, "field 'llFreeBuyYear'", LinearLayout.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
    // The terms/privacy row is only wired for clicks; no target field receives it.
    view = Utils.findRequiredView(source, R.id.ll_vip_term_privacy, "method 'onViewClicked'");
    llVipTermPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GoogleVipBuyActivity target = this.target;
    // A null target means unbind already ran, and the exception stops the repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any later use of these fields inside the activity sees null rather
    // than a view from the torn-down layout.
    target.slVipPrivilege = null;
    target.rlPurchaseMonth = null;
    target.rlPurchaseYear = null;
    target.rlVipBuyButton = null;
    target.rlVipTop = null;
    target.rlVipBack = null;
    target.rlVipRestore = null;
    target.ivVipArrow = null;
    target.llVipSu = null;
    target.tvVipPurchaseHint = null;
    target.tvFreeHintMonth = null;
    target.tvFreeMonthDes = null;
    target.tvBuyMonth = null;
    target.tvFreeHintYear = null;
    target.tvFreeYearDes = null;
    target.tvBuyYear = null;
    target.llFreeBuyMonth = null;
    target.llFreeBuyYear = null;
    target.loadingProgress = null;

    // Listeners are removed through the locally kept views because the target's own fields,
    // rlPurchaseMonth among them, were cleared above.
    rlPurchaseMonthView.setOnClickListener(null);
    rlPurchaseMonthView = null;
    rlPurchaseYearView.setOnClickListener(null);
    rlPurchaseYearView = null;
    rlVipBackView.setOnClickListener(null);
    rlVipBackView = null;
    rlVipRestoreView.setOnClickListener(null);
    rlVipRestoreView = null;
    llVipTermPrivacyView.setOnClickListener(null);
    llVipTermPrivacyView = null;
  }
}
