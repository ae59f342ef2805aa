/*
 * Attaches CollageActivity's view fields to views found under a source view, and routes clicks
 * from nineteen of them to target.onViewClicked through debouncing listeners. The constructor does
 * every lookup and all listener wiring in one pass. unbind later clears the target's fields,
 * detaches every listener and drops its own references. Clickable views are stored twice, in the
 * target field and in a private View field here, because unbind nulls the target fields before it
 * removes the listeners. Calling unbind more than once is rejected.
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
import com.obsavel.collagemaker.widget.DrawableTextView;
import com.obsavel.collagemaker.widget.RobotoMediumTextView;

// region Generated code
public class CollageActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as the marker that the bindings
   * were already cleared.
   */
  private CollageActivity target;

  /**
   * Raw references to each clickable view, kept only so unbind can call setOnClickListener(null)
   * after the matching target fields have been nulled.
   */
  private View tvCollageLayoutView;
  private View tvCollageRatioView;
  private View tvCollageFrameView;
  private View tvCollageBackgroundView;
  private View ivAddTemplateView;
  private View ivCloseView;
  private View llBottomLayoutBtnView;
  private View llBottomTemplateBtnView;
  private View ivDoneView;
  private View llEditSwapView;
  private View llEditRotateRightView;
  private View llEditFlipHorizontalView;
  private View llEditFlipVerticalView;
  private View llEditReplaceView;
  private View llEditDeleteView;
  private View llEditAddView;
  private View llEditHideView;
  private View ivBackBgSelectView;
  private View llBuyProHintView;

  /**
   * Every lookup is required: if an id is absent from source, or a view is not of the field's
   * type, butterknife's Utils throws and the description string names the field, so the layout and
   * the activity must stay in step.
   */
  public CollageActivity_ViewBinding(CollageActivity target, View source) {
    this.target = target;

    target.squareFrameLayout = Utils.findRequiredViewAsType(source, R.id.squareFrameLayout, "field 'squareFrameLayout'", RelativeLayout.class);
    View view;
    // Each clickable view follows the same four steps: look it up, cast it to the field type,
    // remember it in a private field and attach a listener.
    view = Utils.findRequiredView(source, R.id.tv_collage_layout, "field 'tvCollageLayout' and method 'onViewClicked'");
    target.tvCollageLayout = Utils.castView(view, R.id.tv_collage_layout, "field 'tvCollageLayout'", RobotoMediumTextView.class);
    tvCollageLayoutView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every handler calls the one onViewClicked with the clicked view, so the activity must
        // tell the buttons apart by view id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collage_ratio, "field 'tvCollageRatio' and method 'onViewClicked'");
    target.tvCollageRatio = Utils.castView(view, R.id.tv_collage_ratio, "field 'tvCollageRatio'", RobotoMediumTextView.class);
    tvCollageRatioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // This refers to the constructor parameter, not the field, so unbind's this.target = null
        // does not stop it; only removing the listener does.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collage_frame, "field 'tvCollageFrame' and method 'onViewClicked'");
    target.tvCollageFrame = Utils.castView(view, R.id.tv_collage_frame, "field 'tvCollageFrame'", RobotoMediumTextView.class);
    tvCollageFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Cast to RobotoMediumTextView like the three tabs above; changing the layout to another
    // TextView type would fail the cast at bind time.
    view = Utils.findRequiredView(source, R.id.tv_collage_background, "field 'tvCollageBackground' and method 'onViewClicked'");
    target.tvCollageBackground = Utils.castView(view, R.id.tv_collage_background, "field 'tvCollageBackground'", RobotoMediumTextView.class);
    tvCollageBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // findRequiredViewAsType combines lookup and cast for views that need no listener, so these
    // get no private View field and nothing to detach in unbind.
    target.hlCollageLayout = Utils.findRequiredViewAsType(source, R.id.hl_collage_layout, "field 'hlCollageLayout'", RecyclerView.class);
    target.llCollageLayout = Utils.findRequiredViewAsType(source, R.id.ll_collage_layout, "field 'llCollageLayout'", LinearLayout.class);
    target.hlCollageRatio = Utils.findRequiredViewAsType(source, R.id.hl_collage_ratio, "field 'hlCollageRatio'", RecyclerView.class);
    target.llCollageRatio = Utils.findRequiredViewAsType(source, R.id.ll_collage_ratio, "field 'llCollageRatio'", LinearLayout.class);
    // The field sb_frame_border is bound to the view with id sb_filter, not sb_frame_border, so
    // the layout must give that SeekBar the sb_filter id.
    target.sb_frame_border = Utils.findRequiredViewAsType(source, R.id.sb_filter, "field 'sb_frame_border'", SeekBar.class);
    target.tvFrameBorder = Utils.findRequiredViewAsType(source, R.id.tv_frame_border, "field 'tvFrameBorder'", RobotoMediumTextView.class);
    // The corner SeekBar, unlike the border one, uses an id matching its field name.
    target.sb_frame_corner = Utils.findRequiredViewAsType(source, R.id.sb_frame_corner, "field 'sb_frame_corner'", SeekBar.class);
    target.tvFrameCorner = Utils.findRequiredViewAsType(source, R.id.tv_frame_corner, "field 'tvFrameCorner'", RobotoMediumTextView.class);
    target.llCollageFrame = Utils.findRequiredViewAsType(source, R.id.ll_collage_frame, "field 'llCollageFrame'", LinearLayout.class);
    target.hlCollageBgDetail = Utils.findRequiredViewAsType(source, R.id.hl_collage_bg_detail, "field 'hlCollageBgDetail'", RecyclerView.class);
    target.llCollageBackground = Utils.findRequiredViewAsType(source, R.id.ll_collage_background, "field 'llCollageBackground'", LinearLayout.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
    // Image buttons are cast to ImageView, so any ImageView subclass in the layout is accepted.
    view = Utils.findRequiredView(source, R.id.iv_add_template, "field 'ivAddTemplate' and method 'onViewClicked'");
    target.ivAddTemplate = Utils.castView(view, R.id.iv_add_template, "field 'ivAddTemplate'", ImageView.class);
    ivAddTemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The template RecyclerView and its container carry no listener from this binding.
    target.rvTemplate = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'rvTemplate'", RecyclerView.class);
    target.llBottomTemplate = Utils.findRequiredViewAsType(source, R.id.ll_bottom_template, "field 'llBottomTemplate'", LinearLayout.class);
    // ivClose uses the same shared handler; what a close does is decided in onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The bottom-bar buttons are LinearLayouts, so the click lands on the whole row and
    // clickedView is the LinearLayout, not a child.
    view = Utils.findRequiredView(source, R.id.ll_bottom_layout_btn, "field 'llBottomLayoutBtn' and method 'onViewClicked'");
    target.llBottomLayoutBtn = Utils.castView(view, R.id.ll_bottom_layout_btn, "field 'llBottomLayoutBtn'", LinearLayout.class);
    llBottomLayoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The layout and template bottom buttons both route to onViewClicked; this binding does not
    // itself switch between the two bottom panels.
    view = Utils.findRequiredView(source, R.id.ll_bottom_template_btn, "field 'llBottomTemplateBtn' and method 'onViewClicked'");
    target.llBottomTemplateBtn = Utils.castView(view, R.id.ll_bottom_template_btn, "field 'llBottomTemplateBtn'", LinearLayout.class);
    llBottomTemplateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // ivDone gets the same debounced listener as every other button here, nothing more.
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", ImageView.class);
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The edit actions are cast to DrawableTextView; the layout must use that widget for each of
    // these ids, or the cast fails at bind time.
    view = Utils.findRequiredView(source, R.id.ll_edit_swap, "field 'llEditSwap' and method 'onViewClicked'");
    target.llEditSwap = Utils.castView(view, R.id.ll_edit_swap, "field 'llEditSwap'", DrawableTextView.class);
    llEditSwapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_rotate_right, "field 'llEditRotateRight' and method 'onViewClicked'");
    target.llEditRotateRight = Utils.castView(view, R.id.ll_edit_rotate_right, "field 'llEditRotateRight'", DrawableTextView.class);
    llEditRotateRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_flip_horizontal, "field 'llEditFlipHorizontal' and method 'onViewClicked'");
    target.llEditFlipHorizontal = Utils.castView(view, R.id.ll_edit_flip_horizontal, "field 'llEditFlipHorizontal'", DrawableTextView.class);
    llEditFlipHorizontalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_flip_vertical, "field 'llEditFlipVertical' and method 'onViewClicked'");
    target.llEditFlipVertical = Utils.castView(view, R.id.ll_edit_flip_vertical, "field 'llEditFlipVertical'", DrawableTextView.class);
    llEditFlipVerticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Replace, delete and add follow the swap pattern exactly, each storing its view for later
    // listener removal.
    view = Utils.findRequiredView(source, R.id.ll_edit_replace, "field 'llEditReplace' and method 'onViewClicked'");
    target.llEditReplace = Utils.castView(view, R.id.ll_edit_replace, "field 'llEditReplace'", DrawableTextView.class);
    llEditReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_delete, "field 'llEditDelete' and method 'onViewClicked'");
    target.llEditDelete = Utils.castView(view, R.id.ll_edit_delete, "field 'llEditDelete'", DrawableTextView.class);
    llEditDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_add, "field 'llEditAdd' and method 'onViewClicked'");
    target.llEditAdd = Utils.castView(view, R.id.ll_edit_add, "field 'llEditAdd'", DrawableTextView.class);
    llEditAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // editClipGroup gets no listener of its own.
    target.editClipGroup = Utils.findRequiredViewAsType(source, R.id.edit_clip_group, "field 'editClipGroup'", LinearLayout.class);
    // llEditHide, unlike the other edit actions, is cast to LinearLayout rather than
    // DrawableTextView.
    view = Utils.findRequiredView(source, R.id.ll_edit_hide, "field 'llEditHide' and method 'onViewClicked'");
    target.llEditHide = Utils.castView(view, R.id.ll_edit_hide, "field 'llEditHide'", LinearLayout.class);
    llEditHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llBottomPictureOperation = Utils.findRequiredViewAsType(source, R.id.ll_bottom_picture_operation, "field 'llBottomPictureOperation'", RelativeLayout.class);
    // adLayout is only looked up here; nothing in this binding adds content to it.
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adLayout, "field 'adLayout'", LinearLayout.class);
    target.hlCollageBg = Utils.findRequiredViewAsType(source, R.id.hl_collage_bg, "field 'hlCollageBg'", RecyclerView.class);
    // ivBackBgSelect sits between the two background RecyclerViews in binding order; the order has
    // no effect beyond when an exception fires, since a missing earlier id stops binding before
    // the later ones.
    view = Utils.findRequiredView(source, R.id.iv_back_bg_select, "field 'ivBackBgSelect' and method 'onViewClicked'");
    target.ivBackBgSelect = Utils.castView(view, R.id.iv_back_bg_select, "field 'ivBackBgSelect'", ImageView.class);
    ivBackBgSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llBgDetail = Utils.findRequiredViewAsType(source, R.id.ll_bg_detail, "field 'llBgDetail'", LinearLayout.class);
    // llBuyProHint is the last view wired; its listener joins the other eighteen in calling
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_buy_pro_hint, "field 'llBuyProHint' and method 'onViewClicked'");
    target.llBuyProHint = Utils.castView(view, R.id.ll_buy_pro_hint, "field 'llBuyProHint'", LinearLayout.class);
    llBuyProHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CollageActivity target = this.target;
    // A second unbind throws IllegalStateException instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first makes any later unbind call fail the null check above rather than
    // repeat the work.
    this.target = null;

    // Nulling every target field, clickable or not, lets the views be collected even if the
    // activity outlives this layout.
    target.squareFrameLayout = null;
    target.tvCollageLayout = null;
    target.tvCollageRatio = null;
    target.tvCollageFrame = null;
    target.tvCollageBackground = null;
    target.hlCollageLayout = null;
    target.llCollageLayout = null;
    target.hlCollageRatio = null;
    target.llCollageRatio = null;
    target.sb_frame_border = null;
    target.tvFrameBorder = null;
    target.sb_frame_corner = null;
    target.tvFrameCorner = null;
    target.llCollageFrame = null;
    target.hlCollageBgDetail = null;
    target.llCollageBackground = null;
    target.llBottomLayout = null;
    target.ivAddTemplate = null;
    target.rvTemplate = null;
    target.llBottomTemplate = null;
    target.ivClose = null;
    target.llBottomLayoutBtn = null;
    target.llBottomTemplateBtn = null;
    target.ivDone = null;
    target.llEditSwap = null;
    target.llEditRotateRight = null;
    target.llEditFlipHorizontal = null;
    target.llEditFlipVertical = null;
    target.llEditReplace = null;
    target.llEditDelete = null;
    target.llEditAdd = null;
    target.editClipGroup = null;
    target.llEditHide = null;
    target.llBottomPictureOperation = null;
    target.adLayout = null;
    target.hlCollageBg = null;
    target.ivBackBgSelect = null;
    target.llBgDetail = null;
    target.llBuyProHint = null;

    // Listeners are removed through the private View fields because the target fields are already
    // null; each anonymous listener holds the activity, so leaving it attached would keep the
    // activity reachable from the view.
    tvCollageLayoutView.setOnClickListener(null);
    tvCollageLayoutView = null;
    tvCollageRatioView.setOnClickListener(null);
    tvCollageRatioView = null;
    tvCollageFrameView.setOnClickListener(null);
    tvCollageFrameView = null;
    tvCollageBackgroundView.setOnClickListener(null);
    tvCollageBackgroundView = null;
    ivAddTemplateView.setOnClickListener(null);
    ivAddTemplateView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    llBottomLayoutBtnView.setOnClickListener(null);
    llBottomLayoutBtnView = null;
    llBottomTemplateBtnView.setOnClickListener(null);
    llBottomTemplateBtnView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
    llEditSwapView.setOnClickListener(null);
    llEditSwapView = null;
    llEditRotateRightView.setOnClickListener(null);
    llEditRotateRightView = null;
    llEditFlipHorizontalView.setOnClickListener(null);
    llEditFlipHorizontalView = null;
    llEditFlipVerticalView.setOnClickListener(null);
    llEditFlipVerticalView = null;
    llEditReplaceView.setOnClickListener(null);
    llEditReplaceView = null;
    llEditDeleteView.setOnClickListener(null);
    llEditDeleteView = null;
    llEditAddView.setOnClickListener(null);
    llEditAddView = null;
    llEditHideView.setOnClickListener(null);
    llEditHideView = null;
    ivBackBgSelectView.setOnClickListener(null);
    ivBackBgSelectView = null;
    // The final pair clears the last stored view, leaving this binding with no view references at
    // all.
    llBuyProHintView.setOnClickListener(null);
    llBuyProHintView = null;
  }
}
// endregion Generated code
