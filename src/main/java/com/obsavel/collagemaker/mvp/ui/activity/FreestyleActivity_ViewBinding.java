/*
 * Binds the views of a freestyle collage screen's layout to fields of a FreestyleActivity and
 * routes three of those views' clicks to the activity's onClick. The constructor looks up every
 * view by id in the given source view and stores it on the target. unbind() later nulls those
 * fields and detaches the listeners. The constructor must run before unbind(), and unbind() may
 * run only once per instance.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;
import com.obriro.sticker.StickerView;
import com.obsavel.collagemaker.widget.RobotoMediumTextView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FreestyleActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind() and then set to null; that null is what lets a second unbind() be
   * detected.
   */
  private FreestyleActivity target;

  // Views holding click listeners, kept so unbind() can detach them
  private View viewClose;

  private View viewSaveNext;

  private View viewBuyProHint;

  /**
   * Each required lookup throws when the id is missing from source, and the quoted string names
   * the field in that error, so a layout without any of these ids fails here rather than later
   * with a null field.
   */
  public FreestyleActivity_ViewBinding(final FreestyleActivity target, View source) {
    this.target = target;

    View view;
    target.renderGpuimage = Utils.findRequiredViewAsType(source, R.id.render_gpuimage, "field 'renderGpuimage'", GPUImageView.class);
    target.renderGpuView = Utils.findRequiredViewAsType(source, R.id.render_gpuimages, "field 'renderGpuView'", RelativeLayout.class);
    // The lookup and cast are split because this view is needed three ways: as a typed field, as
    // the listener holder, and as the reference kept for unbind().
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'close' and method 'onClick'");
    target.close = Utils.castView(view, R.id.iv_close, "field 'close'", ImageView.class);
    viewClose = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive before the current one
    // has been dispatched. All three listeners call the same target.onClick, so that method has to
    // tell the views apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Same three-step pattern as the close button: find, cast into the field, and keep the view
    // for later listener removal.
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'saveNext' and method 'onClick'");
    target.saveNext = Utils.castView(view, R.id.iv_done, "field 'saveNext'", ImageView.class);
    viewSaveNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.renderArea = Utils.findRequiredViewAsType(source, R.id.render_area, "field 'renderArea'", RelativeLayout.class);
    target.renderImages = Utils.findRequiredViewAsType(source, R.id.render_images, "field 'renderImages'", StickerView.class);
    target.renderBackgroundImage = Utils.findRequiredViewAsType(source, R.id.render_background_image, "field 'renderBackgroundImage'", ImageView.class);
    target.rootBtnContainer = Utils.findRequiredViewAsType(source, R.id.root_btn_container, "field 'rootBtnContainer'", LinearLayout.class);
    target.typeRatio = Utils.findRequiredViewAsType(source, R.id.freestyle_type_ratio, "field 'typeRatio'", RobotoMediumTextView.class);
    target.typeBg = Utils.findRequiredViewAsType(source, R.id.freestyle_type_background, "field 'typeBg'", RobotoMediumTextView.class);
    target.typeBorder = Utils.findRequiredViewAsType(source, R.id.freestyle_type_border, "field 'typeBorder'", RobotoMediumTextView.class);
    target.freestyleRatioList = Utils.findRequiredViewAsType(source, R.id.freestyle_ratio, "field 'freestyleRatioList'", RecyclerView.class);
    target.freestyleBackground = Utils.findRequiredViewAsType(source, R.id.ll_freestyle_background, "field 'freestyleBackground'", LinearLayout.class);
    target.freestyleBg = Utils.findRequiredViewAsType(source, R.id.hl_freestyle_bg, "field 'freestyleBg'", RecyclerView.class);
    target.freestyleBgDetail = Utils.findRequiredViewAsType(source, R.id.ll_freestyle_bg_detail, "field 'freestyleBgDetail'", LinearLayout.class);
    target.freestyleBgDetailBack = Utils.findRequiredViewAsType(source, R.id.ll_freestyle_bg_detail_back, "field 'freestyleBgDetailBack'", ImageView.class);
    target.freestyleBgDetailList = Utils.findRequiredViewAsType(source, R.id.ll_freestyle_bg_detail_list, "field 'freestyleBgDetailList'", RecyclerView.class);
    target.freestyleBorder = Utils.findRequiredViewAsType(source, R.id.ll_freestyle_border, "field 'freestyleBorder'", LinearLayout.class);
    target.freestyleBorderColor = Utils.findRequiredViewAsType(source, R.id.freestyle_border_color, "field 'freestyleBorderColor'", RecyclerView.class);
    target.borderWidthTip = Utils.findRequiredViewAsType(source, R.id.border_width_tip, "field 'borderWidthTip'", RobotoMediumTextView.class);
    target.borderWidth = Utils.findRequiredViewAsType(source, R.id.sb_filter, "field 'borderWidth'", SeekBar.class);
    // The purchase hint is the third and last clickable view, and it follows the same find, cast,
    // store and listen steps as the two buttons above.
    view = Utils.findRequiredView(source, R.id.ll_buy_pro_hint, "field 'llBuyProHint' and method 'onClick'");
    target.llBuyProHint = Utils.castView(view, R.id.ll_buy_pro_hint, "field 'llBuyProHint'", LinearLayout.class);
    viewBuyProHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and clearing the field before any other work means a repeated call
    // sees null and throws, instead of clearing views a second time.
    FreestyleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to views of a layout that is being torn
    // down.
    target.renderGpuimage = null;
    target.renderGpuView = null;
    target.close = null;
    target.saveNext = null;
    target.renderArea = null;
    target.renderImages = null;
    target.renderBackgroundImage = null;
    target.rootBtnContainer = null;
    target.typeRatio = null;
    target.typeBg = null;
    target.typeBorder = null;
    target.freestyleRatioList = null;
    target.freestyleBackground = null;
    target.freestyleBg = null;
    target.freestyleBgDetail = null;
    target.freestyleBgDetailBack = null;
    target.freestyleBgDetailList = null;
    target.freestyleBorder = null;
    target.freestyleBorderColor = null;
    target.borderWidthTip = null;
    target.borderWidth = null;
    target.llBuyProHint = null;

    // Each anonymous listener captures target, so removing it keeps these views from holding the
    // activity reachable after unbind.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSaveNext.setOnClickListener(null);
    viewSaveNext = null;
    viewBuyProHint.setOnClickListener(null);
    viewBuyProHint = null;
  }
}
