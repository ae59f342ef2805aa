/*
 * Connects GoogleVipKeepDialog's @BindView fields and its @OnClick handler to the views of its
 * layout when ButterKnife.bind is called on that activity. The constructor fills ten fields and
 * attaches debouncing listeners to the close icon and the buy row, keeping private references to
 * those two views. Later, unbind clears the fields, detaches the listeners and can succeed only
 * once.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.RobotoMediumTextView;

public class GoogleVipKeepDialog_ViewBinding implements Unbinder {
  private GoogleVipKeepDialog target;

  /**
   * Kept so unbind can remove the listeners after the target's fields are set to null.
   */
  private View ivVipKeepCloseView;

  private View rlVipBuyYearView;

  public GoogleVipKeepDialog_ViewBinding(GoogleVipKeepDialog target, View source) {
    this.target = target;

    View view;
    // Lookups throw if an id is missing or the view has another type, so the bound layout must
    // contain each id with the class given here.
    target.cdvVipKeepTime = Utils.findRequiredViewAsType(source, R.id.cdv_vip_keep_time, "field 'cdvVipKeepTime'", CountdownView.class);
    target.llVipNoAd = Utils.findRequiredViewAsType(source, R.id.ll_vip_no_ad, "field 'llVipNoAd'", LinearLayout.class);
    target.llVipMoreSticker = Utils.findRequiredViewAsType(source, R.id.ll_vip_more_sticker, "field 'llVipMoreSticker'", LinearLayout.class);
    target.llVipMoreTemplate = Utils.findRequiredViewAsType(source, R.id.ll_vip_more_template, "field 'llVipMoreTemplate'", LinearLayout.class);
    target.llVipMoreFeatures = Utils.findRequiredViewAsType(source, R.id.ll_vip_more_features, "field 'llVipMoreFeatures'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvVipYearText = Utils.findRequiredViewAsType(source, R.id.tv_vip_year_text, "field 'tvVipYearText'", RobotoMediumTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_vip_keep_close, "field 'ivVipKeepClose' and method 'onViewClicked'");
    target.ivVipKeepClose = Utils.castView(view, R.id.iv_vip_keep_close, "field 'ivVipKeepClose'", ImageView.class);
    ivVipKeepCloseView = view;
    // Both listeners forward to onViewClicked, whose switch on the view id chooses between closing
    // and buying; debouncing stops a quick double tap from reaching it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivVipArrow = Utils.findRequiredViewAsType(source, R.id.iv_vip_arrow, "field 'ivVipArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_vip_buy_year, "field 'rlVipBuyYear' and method 'onViewClicked'");
    target.rlVipBuyYear = Utils.castView(view, R.id.rl_vip_buy_year, "field 'rlVipBuyYear'", RelativeLayout.class);
    rlVipBuyYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GoogleVipKeepDialog target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cdvVipKeepTime = null;
    target.llVipNoAd = null;
    target.llVipMoreSticker = null;
    target.llVipMoreTemplate = null;
    target.llVipMoreFeatures = null;
    target.llContent = null;
    target.tvVipYearText = null;
    target.ivVipKeepClose = null;
    target.ivVipArrow = null;
    target.rlVipBuyYear = null;

    // The anonymous listeners hold the target, so detaching them from the views stops the views
    // from keeping the activity reachable.
    ivVipKeepCloseView.setOnClickListener(null);
    ivVipKeepCloseView = null;
    rlVipBuyYearView.setOnClickListener(null);
    rlVipBuyYearView = null;
  }
}
