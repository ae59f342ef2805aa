/*
 * Binds the views of an inflated layout to fields of a GoogleVipBuyActivityA, sends clicks on five
 * of them to its onViewClicked, and undoes both in unbind. The constructor looks up each id under
 * source and checks it against the declared widget type. It writes each result into the target's
 * field, and for clickable ids it installs a DebouncingOnClickListener that forwards the clicked
 * view. The five clickable views are also kept here so unbind can detach their listeners. The
 * constructor runs first, and unbind may run once; a second call throws.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

public class GoogleVipBuyActivityA_ViewBinding implements Unbinder {
  /**
   * The activity receiving the bindings; set by the constructor and cleared by unbind, where null
   * marks that the bindings are already released.
   */
  private GoogleVipBuyActivityA target;

  /**
   * Clickable views are kept only so unbind can remove their listeners; each is non-null once the
   * constructor returns, because findRequiredView throws instead of returning null.
   */
  private View viewPurchaseMonth;

  private View viewPurchaseYear;

  private View viewVipBack;

  private View viewVipRestore;

  private View viewTermPrivacy;

  /**
   * Every id looked up here must exist under source with a compatible type, or the ButterKnife
   * Utils call throws IllegalStateException naming the field or method from its description
   * string; fields assigned before the failing lookup stay set on target.
   */
  public GoogleVipBuyActivityA_ViewBinding(final GoogleVipBuyActivityA target, View source) {
    this.target = target;

    View view;
    target.slVipPrivilege = Utils.findRequiredViewAsType(source, R.id.sl_vip_privilege, "field 'slVipPrivilege'", ScrollView.class);
    // Clickable ids take two steps: findRequiredView fetches the plain View for the listener, then
    // castView checks it against the field type, so one lookup serves both the field and the click
    // handler.
    view = Utils.findRequiredView(source, R.id.rl_purchase_month, "field 'rlPurchaseMonth' and method 'onViewClicked'");
    target.rlPurchaseMonth = Utils.castView(view, R.id.rl_purchase_month, "field 'rlPurchaseMonth'", RelativeLayout.class);
    viewPurchaseMonth = view;
    // Each listener captures target, and DebouncingOnClickListener lets one click through and
    // ignores further clicks on any debounced view until its posted re-enable runs, so a rapid
    // double tap reaches onViewClicked once; all five handlers share that one method, which must
    // tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_purchase_year, "field 'rlPurchaseYear' and method 'onViewClicked'");
    target.rlPurchaseYear = Utils.castView(view, R.id.rl_purchase_year, "field 'rlPurchaseYear'", RelativeLayout.class);
    viewPurchaseYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlVipBuyButton = Utils.findRequiredViewAsType(source, R.id.rl_vip_buy_button, "field 'rlVipBuyButton'", LinearLayout.class);
    target.rlVipTop = Utils.findRequiredViewAsType(source, R.id.rl_vip_top, "field 'rlVipTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_vip_back, "field 'rlVipBack' and method 'onViewClicked'");
    target.rlVipBack = Utils.castView(view, R.id.rl_vip_back, "field 'rlVipBack'", RelativeLayout.class);
    viewVipBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_restore, "field 'rlVipRestore' and method 'onViewClicked'");
    target.rlVipRestore = Utils.castView(view, R.id.rl_vip_restore, "field 'rlVipRestore'", RelativeLayout.class);
    viewVipRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivVipArrow = Utils.findRequiredViewAsType(source, R.id.iv_vip_arrow, "field 'ivVipArrow'", ImageView.class);
    target.llVipSu = Utils.findRequiredViewAsType(source, R.id.ll_vip_su, "field 'llVipSu'", LinearLayout.class);
    target.tvBuyVipHint = Utils.findRequiredViewAsType(source, R.id.tv_buy_vip_hint, "field 'tvBuyVipHint'", TextView.class);
    target.tvVipPurchaseHint = Utils.findRequiredViewAsType(source, R.id.tv_vip_purchase_hint, "field 'tvVipPurchaseHint'", RobotoRegularTextView.class);
    target.tvFreeHintMonth = Utils.findRequiredViewAsType(source, R.id.tv_free_hint_month, "field 'tvFreeHintMonth'", AppCompatTextView.class);
    target.tvBuyMonth = Utils.findRequiredViewAsType(source, R.id.tv_buy_month, "field 'tvBuyMonth'", AppCompatTextView.class);
    target.tvFreeHintYear = Utils.findRequiredViewAsType(source, R.id.tv_free_hint_year, "field 'tvFreeHintYear'", AppCompatTextView.class);
    target.tvFreeYearDes = Utils.findRequiredViewAsType(source, R.id.tv_free_year_des, "field 'tvFreeYearDes'", TextView.class);
    target.tvBuyYear = Utils.findRequiredViewAsType(source, R.id.tv_buy_year, "field 'tvBuyYear'", AppCompatTextView.class);
    target.llFreeBuyMonth = Utils.findRequiredViewAsType(source, R.id.ll_free_buy_month, "field 'llFreeBuyMonth'", LinearLayout.class);
    target.llFreeBuyYear = Utils.findRequiredViewAsType(source, R.id.ll_free_buy_year, "field 'llFreeBuyYear'", LinearLayout.class);
    target.ivPruchaseMonth = Utils.findRequiredViewAsType(source, R.id.iv_pruchase_month, "field 'ivPruchaseMonth'", ImageView.class);
    target.ivPruchaseYear = Utils.findRequiredViewAsType(source, R.id.iv_pruchase_year, "field 'ivPruchaseYear'", ImageView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
    target.tvCancelAnytime = Utils.findRequiredViewAsType(source, R.id.tv_cancel_anytime, "field 'tvCancelAnytime'", RobotoRegularTextView.class);
    target.tvTermsPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_terms_privacy, "field 'tvTermsPrivacy'", RobotoRegularTextView.class);
    // ll_vip_term_privacy gets no field on target; it is looked up only to attach the click
    // handler, so the reference kept here is the only handle unbind has on it.
    view = Utils.findRequiredView(source, R.id.ll_vip_term_privacy, "method 'onViewClicked'");
    viewTermPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Clears this.target first so a second call hits the null check and throws, then nulls every
   * bound field on the activity so it stops holding the layout's views.
   */
  @Override
  public void unbind() {
    GoogleVipBuyActivityA target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slVipPrivilege = null;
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
    target.tvFreeYearDes = null;
    target.tvBuyYear = null;
    target.llFreeBuyMonth = null;
    target.llFreeBuyYear = null;
    target.ivPruchaseMonth = null;
    target.ivPruchaseYear = null;
    target.loadingProgress = null;
    target.tvCancelAnytime = null;
    target.tvTermsPrivacy = null;

    // Removing each listener drops the anonymous handler, which holds target, from the view; this
    // relies on the kept views being non-null, as the constructor guarantees.
    viewPurchaseMonth.setOnClickListener(null);
    viewPurchaseMonth = null;
    viewPurchaseYear.setOnClickListener(null);
    viewPurchaseYear = null;
    viewVipBack.setOnClickListener(null);
    viewVipBack = null;
    viewVipRestore.setOnClickListener(null);
    viewVipRestore = null;
    viewTermPrivacy.setOnClickListener(null);
    viewTermPrivacy = null;
  }
}
