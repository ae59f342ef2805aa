/*
 * Binds the views of a GoogleVipBuyActivityC layout to that activity's fields and sends clicks on
 * six of them to its single onViewClicked method. The constructor finds each id under the given
 * root view and casts it when a field needs a concrete type. For every clickable view it also
 * keeps a private reference, so unbind can later detach that view's listener. unbind clears the
 * activity's fields first, then removes the listeners and drops those references. Because target
 * is nulled at the start of unbind, a second call throws instead of running again.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.AutoPollRecyclerView;
import com.obsavel.collagemaker.widget.RobotoBoldTextView;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

public class GoogleVipBuyActivityC_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it stays set until unbind, and null marks the bindings as cleared.
   */
  private GoogleVipBuyActivityC target;

  /**
   * The clickable views are kept only so unbind can remove their listeners; for
   * ll_vip_term_privacy and rl_click_purchase these private fields are the only reference, since
   * the activity has no field for them.
   */
  private View purchaseMonthView;

  private View purchaseYearView;

  private View vipBackView;

  private View vipRestoreView;

  private View termPrivacyView;

  private View clickPurchaseView;

  /**
   * Every lookup goes through ButterKnife's required-view helpers, which throw when the id is
   * missing from source or the view has the wrong type; the quoted description text is used in
   * that error message.
   */
  public GoogleVipBuyActivityC_ViewBinding(final GoogleVipBuyActivityC target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once, cast for the field,
    // remembered for unbind, and then given its listener.
    view = Utils.findRequiredView(source, R.id.rl_purchase_month, "field 'rlPurchaseMonth' and method 'onViewClicked'");
    target.rlPurchaseMonth = Utils.castView(view, R.id.rl_purchase_month, "field 'rlPurchaseMonth'", RelativeLayout.class);
    purchaseMonthView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six handlers forward the clicked view to the same method, which has to tell the
        // buttons apart by view id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_purchase_year, "field 'rlPurchaseYear' and method 'onViewClicked'");
    target.rlPurchaseYear = Utils.castView(view, R.id.rl_purchase_year, "field 'rlPurchaseYear'", RelativeLayout.class);
    purchaseYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click binding are found and cast in a single call.
    target.rlVipBuyButton = Utils.findRequiredViewAsType(source, R.id.rl_vip_buy_button, "field 'rlVipBuyButton'", LinearLayout.class);
    target.rlVipTop = Utils.findRequiredViewAsType(source, R.id.rl_vip_top, "field 'rlVipTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_vip_back, "field 'rlVipBack' and method 'onViewClicked'");
    target.rlVipBack = Utils.castView(view, R.id.rl_vip_back, "field 'rlVipBack'", RelativeLayout.class);
    vipBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_restore, "field 'rlVipRestore' and method 'onViewClicked'");
    target.rlVipRestore = Utils.castView(view, R.id.rl_vip_restore, "field 'rlVipRestore'", RelativeLayout.class);
    vipRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivVipArrow = Utils.findRequiredViewAsType(source, R.id.iv_vip_arrow, "field 'ivVipArrow'", ImageView.class);
    target.llVipSu = Utils.findRequiredViewAsType(source, R.id.ll_vip_su, "field 'llVipSu'", LinearLayout.class);
    target.tvBuyVipHint = Utils.findRequiredViewAsType(source, R.id.tv_buy_vip_hint, "field 'tvBuyVipHint'", TextView.class);
    target.tvVipPurchaseHint = Utils.findRequiredViewAsType(source, R.id.tv_vip_purchase_hint, "field 'tvVipPurchaseHint'", RobotoRegularTextView.class);
    target.tvFreeHintMonth = Utils.findRequiredViewAsType(source, R.id.tv_free_hint_month, "field 'tvFreeHintMonth'", TextView.class);
    target.tvBuyMonth = Utils.findRequiredViewAsType(source, R.id.tv_buy_month, "field 'tvBuyMonth'", TextView.class);
    target.tvFreeHintYear = Utils.findRequiredViewAsType(source, R.id.tv_free_hint_year, "field 'tvFreeHintYear'", TextView.class);
    target.tvFreeMonthDes = Utils.findRequiredViewAsType(source, R.id.tv_free_month_des, "field 'tvFreeMonthDes'", TextView.class);
    target.tvFreeYearDes = Utils.findRequiredViewAsType(source, R.id.tv_free_year_des, "field 'tvFreeYearDes'", TextView.class);
    target.ivSelectMonth = Utils.findRequiredViewAsType(source, R.id.iv_select_month, "field 'ivSelectMonth'", ImageView.class);
    target.ivSelectYear = Utils.findRequiredViewAsType(source, R.id.iv_select_year, "field 'ivSelectYear'", ImageView.class);
    target.tvBuyYear = Utils.findRequiredViewAsType(source, R.id.tv_buy_year, "field 'tvBuyYear'", TextView.class);
    target.llFreeBuyMonth = Utils.findRequiredViewAsType(source, R.id.ll_free_buy_month, "field 'llFreeBuyMonth'", LinearLayout.class);
    target.llFreeBuyYear = Utils.findRequiredViewAsType(source, R.id.ll_free_buy_year, "field 'llFreeBuyYear'", LinearLayout.class);
    target.ivPruchaseMonth = Utils.findRequiredViewAsType(source, R.id.iv_pruchase_month, "field 'ivPruchaseMonth'", ImageView.class);
    target.rvVipPrivilege = Utils.findRequiredViewAsType(source, R.id.rv_vip_privilege, "field 'rvVipPrivilege'", AutoPollRecyclerView.class);
    target.tvCancelAnytime = Utils.findRequiredViewAsType(source, R.id.tv_cancel_anytime, "field 'tvCancelAnytime'", RobotoRegularTextView.class);
    target.tvTermsPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_terms_privacy, "field 'tvTermsPrivacy'", RobotoRegularTextView.class);
    target.tvPurchase = Utils.findRequiredViewAsType(source, R.id.tv_purchase, "field 'tvPurchase'", RobotoBoldTextView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
    // These last two views are bound only for clicks and assign no activity field.
    view = Utils.findRequiredView(source, R.id.ll_vip_term_privacy, "method 'onViewClicked'");
    termPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_click_purchase, "method 'onViewClicked'");
    clickPurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the activity's fields can still be cleared after this.target is set to
    // null.
    GoogleVipBuyActivityC target = this.target;
    // Unbinding twice is a programming error, so the second call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field on the activity is null, so activity code that runs after
    // unbind and touches these views would throw.
    target.rlPurchaseMonth = null;
    target.rlPurchaseYear = null;
    target.rlVipBuyButton = null;
    target.rlVipTop = null;
    target.rlVipBack = null;
    target.rlVipRestore = null;
    target.ivVipArrow = null;
    target.llVipSu = null;
    target.tvBuyVipHint = null;
    target.tvVipPurchaseHint = null;
    target.tvFreeHintMonth = null;
    target.tvBuyMonth = null;
    target.tvFreeHintYear = null;
    target.tvFreeMonthDes = null;
    target.tvFreeYearDes = null;
    target.ivSelectMonth = null;
    target.ivSelectYear = null;
    target.tvBuyYear = null;
    target.llFreeBuyMonth = null;
    target.llFreeBuyYear = null;
    target.ivPruchaseMonth = null;
    target.rvVipPrivilege = null;
    target.tvCancelAnytime = null;
    target.tvTermsPrivacy = null;
    target.tvPurchase = null;
    target.loadingProgress = null;

    // The anonymous listeners hold target, so clearing them stops the views from keeping the
    // activity reachable; each reference is then dropped.
    purchaseMonthView.setOnClickListener(null);
    purchaseMonthView = null;
    purchaseYearView.setOnClickListener(null);
    purchaseYearView = null;
    vipBackView.setOnClickListener(null);
    vipBackView = null;
    vipRestoreView.setOnClickListener(null);
    vipRestoreView = null;
    termPrivacyView.setOnClickListener(null);
    termPrivacyView = null;
    clickPurchaseView.setOnClickListener(null);
    clickPurchaseView = null;
  }
}
