/*
 * Connects an EditActivity to the widgets of its inflated layout. The constructor finds each
 * widget by resource id inside the given source view, checks its class and stores it in a field of
 * the activity. For twenty clickable views it also installs a debounced listener that forwards the
 * click to the single target.onClick(View) method. Every lookup is required: a missing id or a
 * view of the wrong class throws IllegalStateException naming the field. The binder keeps the
 * activity and the clickable views so that unbind() can later clear the fields and detach the
 * listeners, and unbind() works only once.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edmodo.cropper.CropImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funcamerastudio.collagemaker.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.obriro.sticker.StickerView;
import com.obsavel.collagemaker.util.MyViewPager;
import com.obsavel.collagemaker.widget.MirrorGroupView;
import com.obsavel.collagemaker.widget.MosaicPaintSizeView;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;
import com.obsavel.collagemaker.widget.ScaleView;
import com.obsavel.collagemaker.widget.mosaicview.DrawMosaicView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Holds only what unbind() needs: the activity whose fields were filled and each view that
 * received a click listener. Views bound without a listener are reached through the activity's own
 * fields, so the binder keeps no copy of them.
 */
public class EditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind(). A null here means the bindings
   * were already released, and a second unbind() relies on that to throw instead of silently doing
   * nothing.
   */
  private EditActivity target;

  /**
   * Each view field from here on keeps a view that got a listener, so unbind() can call
   * setOnClickListener(null) on it. The activity fields are nulled before this step, so these
   * fields are the only handle left for detaching. Any new clickable view needs a field here and
   * matching lines in both the constructor and unbind().
   */
  private View viewBtnSave;

  private View viewIvClosePanelFilterAdjustCropRotate;

  private View viewIvDonePanelFilterAdjustCropRotate;

  private View viewLlEditFlipVertical;

  private View viewLlEditFlipHorizontal;

  private View viewLlEditRotateRight;

  private View viewIbtnEditPanelTilt;

  private View viewIvClosePanelTextDraw;

  private View viewIvClosePanelTextMosaic;

  private View viewIvDrawUndo;

  private View viewIvMosaicUndo;

  private View viewIvDrawRedo;

  private View viewIvMosaicRedo;

  private View viewIvDonePanelTextDraw;

  private View viewIvDoneMosaicText;

  private View viewIvEditDrawEraser;

  private View viewIvMosaicBtnEraser;

  private View viewIvMosaicBtnPaint;

  private View viewLlBuyProHint;

  private View viewLlEditRotateTilt;

  /**
   * Binding happens in layout order and stops at the first failure. If any lookup throws, the
   * fields assigned before it stay set on the activity and no binder is returned to unbind them.
   * The source must be the root that contains every id below, normally the activity's content view
   * once the layout is set.
   */
  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view. It is reassigned by every findRequiredView
    // call, and its value is saved into the matching view field before the next lookup overwrites
    // it.
    View view;
    // For views that also get a listener, the lookup is done in two steps: findRequiredView
    // returns a plain View so it can be saved and wired, then castView checks the class. The
    // description string names both the field and the method, so a missing-id error points at both
    // bindings.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled. Its enabled flag is shared by all such listeners, so a quick tap on a
    // second button is dropped too. Every listener here calls the same target.onClick, so that
    // method must tell the buttons apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and the class check in one call. It is used for every
    // view that only needs a field and gets no listener. If the layout declares a different class
    // for the id, this throws instead of handing back a view of the wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.editStickerImage = Utils.findRequiredViewAsType(source, R.id.edit_sticker_imageView, "field 'editStickerImage'", ImageView.class);
    // The blur view is typed as a SimpleDraweeView, so the layout must declare that class or a
    // subclass of it for this id, or binding fails here.
    target.editImageBlur = Utils.findRequiredViewAsType(source, R.id.edit_imageView_blur, "field 'editImageBlur'", SimpleDraweeView.class);
    target.rlEditStickerView = Utils.findRequiredViewAsType(source, R.id.rl_edit_stickerView, "field 'rlEditStickerView'", StickerView.class);
    target.editGpuImage = Utils.findRequiredViewAsType(source, R.id.edit_gpuimage, "field 'editGpuImage'", GPUImageView.class);
    target.rlEditGpuView = Utils.findRequiredViewAsType(source, R.id.rl_edit_gpuView, "field 'rlEditGpuView'", RelativeLayout.class);
    target.editCropImageView = Utils.findRequiredViewAsType(source, R.id.edit_cropImageView, "field 'editCropImageView'", CropImageView.class);
    target.mDrawMosaicView = Utils.findRequiredViewAsType(source, R.id.drawMosaicView, "field 'mDrawMosaicView'", DrawMosaicView.class);
    target.mMosaicPaintSizeView = Utils.findRequiredViewAsType(source, R.id.mosaicPaintSizeView, "field 'mMosaicPaintSizeView'", MosaicPaintSizeView.class);
    target.rlEditCropView = Utils.findRequiredViewAsType(source, R.id.rl_edit_cropView, "field 'rlEditCropView'", RelativeLayout.class);
    target.rlEditMirror = Utils.findRequiredViewAsType(source, R.id.rl_edit_mirror, "field 'rlEditMirror'", RelativeLayout.class);
    target.mirrorGroupView = Utils.findRequiredViewAsType(source, R.id.mgv_edit_mirror, "field 'mirrorGroupView'", MirrorGroupView.class);
    target.rlEditDrawView = Utils.findRequiredViewAsType(source, R.id.rl_edit_drawView, "field 'rlEditDrawView'", RelativeLayout.class);
    target.rlEditMosaicView = Utils.findRequiredViewAsType(source, R.id.rl_edit_mosaicView, "field 'rlEditMosaicView'", RelativeLayout.class);
    target.rlEditContainer = Utils.findRequiredViewAsType(source, R.id.rl_edit_container, "field 'rlEditContainer'", RelativeLayout.class);
    // RecyclerViews are only bound here. Adapters and layout managers are not set by the binder,
    // so the activity has to supply them before the lists can show anything.
    target.advanceListView = Utils.findRequiredViewAsType(source, R.id.advanceListView, "field 'advanceListView'", RecyclerView.class);
    // The close and done buttons of the shared filter, adjust, crop and rotate panel are
    // clickable. This is unlike the mirror, ratio, text, HSL and tint panels further down, whose
    // close and done views are bound without any listener.
    view = Utils.findRequiredView(source, R.id.iv_close_panel_filter_adjust_crop_rotate, "field 'ivClosePanelFilterAdjustCropRotate' and method 'onClick'");
    target.ivClosePanelFilterAdjustCropRotate = Utils.castView(view, R.id.iv_close_panel_filter_adjust_crop_rotate, "field 'ivClosePanelFilterAdjustCropRotate'", ImageView.class);
    viewIvClosePanelFilterAdjustCropRotate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Filter and adjust each get a SeekBar paired with a text view, presumably for showing
    // progress. The binder adds no change listener to either bar, so nothing here reacts to the
    // bars moving.
    target.sbFilter = Utils.findRequiredViewAsType(source, R.id.sb_filter, "field 'sbFilter'", SeekBar.class);
    target.tvFilterSeekBarProgress = Utils.findRequiredViewAsType(source, R.id.tv_filter_seek_bar_progress, "field 'tvFilterSeekBarProgress'", RobotoRegularTextView.class);
    target.rlEditSeekBarFilter = Utils.findRequiredViewAsType(source, R.id.rl_edit_seekBar_filter, "field 'rlEditSeekBarFilter'", RelativeLayout.class);
    target.sbAdjust = Utils.findRequiredViewAsType(source, R.id.sb_adjust, "field 'sbAdjust'", SeekBar.class);
    target.tvAdjustSeekBarProgress = Utils.findRequiredViewAsType(source, R.id.tv_adjust_seek_bar_progress, "field 'tvAdjustSeekBarProgress'", RobotoRegularTextView.class);
    target.rlEditSeekBarAdjust = Utils.findRequiredViewAsType(source, R.id.rl_edit_seekBar_adjust, "field 'rlEditSeekBarAdjust'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_done_panel_filter_adjust_crop_rotate, "field 'ivDonePanelFilterAdjustCropRotate' and method 'onClick'");
    target.ivDonePanelFilterAdjustCropRotate = Utils.castView(view, R.id.iv_done_panel_filter_adjust_crop_rotate, "field 'ivDonePanelFilterAdjustCropRotate'", ImageView.class);
    viewIvDonePanelFilterAdjustCropRotate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The flip and rotate rows are LinearLayouts that receive the click themselves. A tap on a
    // child inside the row reaches this listener only if that child does not consume the click.
    view = Utils.findRequiredView(source, R.id.ll_edit_flip_vertical, "field 'llEditFlipVertical' and method 'onClick'");
    target.llEditFlipVertical = Utils.castView(view, R.id.ll_edit_flip_vertical, "field 'llEditFlipVertical'", LinearLayout.class);
    viewLlEditFlipVertical = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_flip_horizontal, "field 'llEditFlipHorizontal' and method 'onClick'");
    target.llEditFlipHorizontal = Utils.castView(view, R.id.ll_edit_flip_horizontal, "field 'llEditFlipHorizontal'", LinearLayout.class);
    viewLlEditFlipHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_rotate_right, "field 'llEditRotateRight' and method 'onClick'");
    target.llEditRotateRight = Utils.castView(view, R.id.ll_edit_rotate_right, "field 'llEditRotateRight'", LinearLayout.class);
    viewLlEditRotateRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Panel containers like this one are bound only so the activity can change their visibility or
    // contents. They take no click handling from the binder.
    target.llEditPanelRotate = Utils.findRequiredViewAsType(source, R.id.ll_edit_panel_rotate, "field 'llEditPanelRotate'", LinearLayout.class);
    target.llEditPanelTilt = Utils.findRequiredViewAsType(source, R.id.ll_edit_panel_tilt, "field 'llEditPanelTilt'", LinearLayout.class);
    target.tvEditPanelTiltNum = Utils.findRequiredViewAsType(source, R.id.tv_edit_panel_tilt_num, "field 'tvEditPanelTiltNum'", TextView.class);
    // The field is called scvEditPanel, but the id it reads is scv_edit_panel_tilt. The error
    // message quotes the field name, so searching the layout for that name will not find the id.
    target.scvEditPanel = Utils.findRequiredViewAsType(source, R.id.scv_edit_panel_tilt, "field 'scvEditPanel'", ScaleView.class);
    // The tilt ImageButton is wired here, and separately so is the ll_edit_rotate_tilt row further
    // down. Both forward to onClick, which sees two different view ids.
    view = Utils.findRequiredView(source, R.id.ibtn_edit_panel_tilt, "field 'ibtnEditPanelTilt' and method 'onClick'");
    target.ibtnEditPanelTilt = Utils.castView(view, R.id.ibtn_edit_panel_tilt, "field 'ibtnEditPanelTilt'", ImageButton.class);
    viewIbtnEditPanelTilt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.hlEditCrop = Utils.findRequiredViewAsType(source, R.id.hl_edit_crop, "field 'hlEditCrop'", RecyclerView.class);
    target.llEditPanelCrop = Utils.findRequiredViewAsType(source, R.id.ll_edit_panel_crop, "field 'llEditPanelCrop'", LinearLayout.class);
    target.clPanelCropRotate = Utils.findRequiredViewAsType(source, R.id.cl_panel_crop_rotate, "field 'clPanelCropRotate'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close_panel_text_draw, "field 'ivClosePanelTextDraw' and method 'onClick'");
    target.ivClosePanelTextDraw = Utils.castView(view, R.id.iv_close_panel_text_draw, "field 'ivClosePanelTextDraw'", ImageView.class);
    viewIvClosePanelTextDraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_panel_text_mosaic, "field 'ivClosePanelTextMosaic' and method 'onClick'");
    target.ivClosePanelTextMosaic = Utils.castView(view, R.id.iv_close_panel_text_mosaic, "field 'ivClosePanelTextMosaic'", ImageView.class);
    viewIvClosePanelTextMosaic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Draw and mosaic each have their own undo and redo buttons. All four share onClick, so the
    // activity must route them by id to the right editing view.
    view = Utils.findRequiredView(source, R.id.iv_draw_undo, "field 'ivDrawUndo' and method 'onClick'");
    target.ivDrawUndo = Utils.castView(view, R.id.iv_draw_undo, "field 'ivDrawUndo'", ImageView.class);
    viewIvDrawUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mosaic_undo, "field 'ivMosaicUndo' and method 'onClick'");
    target.ivMosaicUndo = Utils.castView(view, R.id.iv_mosaic_undo, "field 'ivMosaicUndo'", ImageView.class);
    viewIvMosaicUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_draw_redo, "field 'ivDrawRedo' and method 'onClick'");
    target.ivDrawRedo = Utils.castView(view, R.id.iv_draw_redo, "field 'ivDrawRedo'", ImageView.class);
    viewIvDrawRedo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mosaic_redo, "field 'ivMosaicRedo' and method 'onClick'");
    target.ivMosaicRedo = Utils.castView(view, R.id.iv_mosaic_redo, "field 'ivMosaicRedo'", ImageView.class);
    viewIvMosaicRedo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The undo and redo rows themselves are bound without listeners, which leaves their children
    // to take the taps.
    target.llDrawUndoRedo = Utils.findRequiredViewAsType(source, R.id.ll_draw_undo_redo, "field 'llDrawUndoRedo'", LinearLayout.class);
    target.llMosaicUndoRedo = Utils.findRequiredViewAsType(source, R.id.ll_mosaic_undo_redo, "field 'llMosaicUndoRedo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_done_panel_text_draw, "field 'ivDonePanelTextDraw' and method 'onClick'");
    target.ivDonePanelTextDraw = Utils.castView(view, R.id.iv_done_panel_text_draw, "field 'ivDonePanelTextDraw'", ImageView.class);
    viewIvDonePanelTextDraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This id reads iv_done_mosaic_text, while the draw panel uses iv_done_panel_text_draw. The
    // naming patterns differ, so copying one as a template for the other will miss.
    view = Utils.findRequiredView(source, R.id.iv_done_mosaic_text, "field 'ivDoneMosaicText' and method 'onClick'");
    target.ivDoneMosaicText = Utils.castView(view, R.id.iv_done_mosaic_text, "field 'ivDoneMosaicText'", ImageView.class);
    viewIvDoneMosaicText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlEditDrawSize = Utils.findRequiredViewAsType(source, R.id.rl_edit_draw_size, "field 'rlEditDrawSize'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_draw_eraser, "field 'ivEditDrawEraser' and method 'onClick'");
    target.ivEditDrawEraser = Utils.castView(view, R.id.iv_edit_draw_eraser, "field 'ivEditDrawEraser'", ImageView.class);
    viewIvEditDrawEraser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The mosaic eraser and paint buttons are separate clickable views. Switching between the two
    // modes is left to onClick.
    view = Utils.findRequiredView(source, R.id.iv_mosaic_btn_eraser, "field 'ivMosaicBtnEraser' and method 'onClick'");
    target.ivMosaicBtnEraser = Utils.castView(view, R.id.iv_mosaic_btn_eraser, "field 'ivMosaicBtnEraser'", ImageView.class);
    viewIvMosaicBtnEraser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mosaic_btn_paint, "field 'ivMosaicBtnPaint' and method 'onClick'");
    target.ivMosaicBtnPaint = Utils.castView(view, R.id.iv_mosaic_btn_paint, "field 'ivMosaicBtnPaint'", ImageView.class);
    viewIvMosaicBtnPaint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlEditDrawColor = Utils.findRequiredViewAsType(source, R.id.rl_edit_draw_color, "field 'rlEditDrawColor'", RecyclerView.class);
    target.llEditPanelDraw = Utils.findRequiredViewAsType(source, R.id.ll_edit_panel_draw, "field 'llEditPanelDraw'", LinearLayout.class);
    target.clPanelTextMosaic = Utils.findRequiredViewAsType(source, R.id.cl_panel_text_mosaic, "field 'clPanelTextMosaic'", ConstraintLayout.class);
    target.llEditPanelMosaic = Utils.findRequiredViewAsType(source, R.id.ll_edit_panel_mosaic, "field 'llEditPanelMosaic'", LinearLayout.class);
    target.clPanelTextDraw = Utils.findRequiredViewAsType(source, R.id.cl_panel_text_draw, "field 'clPanelTextDraw'", ConstraintLayout.class);
    // From here to the mosaic SeekBar, each view gets a field only. The close and done ImageViews
    // of these panels have no listener attached by this binder.
    target.ivEditCommonImageView = Utils.findRequiredViewAsType(source, R.id.iv_edit_common, "field 'ivEditCommonImageView'", ImageView.class);
    target.rlEditCommonView = Utils.findRequiredViewAsType(source, R.id.rl_edit_commonView, "field 'rlEditCommonView'", RelativeLayout.class);
    target.clPanelMirror = Utils.findRequiredViewAsType(source, R.id.cl_panel_mirror, "field 'clPanelMirror'", ConstraintLayout.class);
    // The mirror panel's close and done buttons are bound by type only. No click on them reaches
    // onClick through this class.
    target.ivPanelMirrorClose = Utils.findRequiredViewAsType(source, R.id.iv_panel_mirror_close, "field 'ivPanelMirrorClose'", ImageView.class);
    target.ivPanelMirrorDone = Utils.findRequiredViewAsType(source, R.id.iv_panel_mirror_done, "field 'ivPanelMirrorDone'", ImageView.class);
    target.tlPanelMirrorTab = Utils.findRequiredViewAsType(source, R.id.tl_panel_mirror_tab, "field 'tlPanelMirrorTab'", TabLayout.class);
    // Each tabbed panel pairs a TabLayout with a MyViewPager. The binder does not link the two or
    // give the pager an adapter.
    target.vpPanelMirrorViewpager = Utils.findRequiredViewAsType(source, R.id.vp_panel_mirror_viewpager, "field 'vpPanelMirrorViewpager'", MyViewPager.class);
    target.clPanelBackgroundRatio = Utils.findRequiredViewAsType(source, R.id.cl_panel_background_ratio, "field 'clPanelBackgroundRatio'", ConstraintLayout.class);
    target.ivPanelBackgroundRatioClose = Utils.findRequiredViewAsType(source, R.id.iv_panel_background_ratio_close, "field 'ivPanelBackgroundRatioClose'", ImageView.class);
    target.ivPanelBackgroundRatioDone = Utils.findRequiredViewAsType(source, R.id.iv_panel_background_ratio_done, "field 'ivPanelBackgroundRatioDone'", ImageView.class);
    target.tlPanelBackgroundRatioTab = Utils.findRequiredViewAsType(source, R.id.tl_panel_background_ratio_tab, "field 'tlPanelBackgroundRatioTab'", TabLayout.class);
    target.vpPanelBackgroundRatioViewpager = Utils.findRequiredViewAsType(source, R.id.vp_panel_background_ratio_viewpager, "field 'vpPanelBackgroundRatioViewpager'", MyViewPager.class);
    target.clPanelFilterAdjust = Utils.findRequiredViewAsType(source, R.id.cl_panel_filter_adjust, "field 'clPanelFilterAdjust'", ConstraintLayout.class);
    target.ivPanelFilterAdjustClose = Utils.findRequiredViewAsType(source, R.id.iv_panel_filter_adjust_close, "field 'ivPanelFilterAdjustClose'", ImageView.class);
    target.ivPanelFilterAdjustDone = Utils.findRequiredViewAsType(source, R.id.iv_panel_filter_adjust_done, "field 'ivPanelFilterAdjustDone'", ImageView.class);
    target.tlPanelFilterAdjustTab = Utils.findRequiredViewAsType(source, R.id.tl_panel_filter_adjust_tab, "field 'tlPanelFilterAdjustTab'", TabLayout.class);
    target.vpPanelFilterAdjustViewpager = Utils.findRequiredViewAsType(source, R.id.vp_panel_filter_adjust_viewpager, "field 'vpPanelFilterAdjustViewpager'", MyViewPager.class);
    target.clPanelText = Utils.findRequiredViewAsType(source, R.id.cl_panel_text, "field 'clPanelText'", ConstraintLayout.class);
    target.ivPanelTextClose = Utils.findRequiredViewAsType(source, R.id.iv_panel_text_close, "field 'ivPanelTextClose'", ImageView.class);
    target.ivPanelTextDone = Utils.findRequiredViewAsType(source, R.id.iv_panel_text_done, "field 'ivPanelTextDone'", ImageView.class);
    target.tlPanelTextTab = Utils.findRequiredViewAsType(source, R.id.tl_panel_text_tab, "field 'tlPanelTextTab'", TabLayout.class);
    target.vpPanelTextViewpager = Utils.findRequiredViewAsType(source, R.id.vp_panel_text_viewpager, "field 'vpPanelTextViewpager'", MyViewPager.class);
    // The contrast row and its ImageButton are bound without listeners, even though the button is
    // an ImageButton like the tilt button that is wired.
    target.rlEditFilterAdjustContrast = Utils.findRequiredViewAsType(source, R.id.rl_edit_filter_adjust_contrast, "field 'rlEditFilterAdjustContrast'", RelativeLayout.class);
    target.ibFilterAdjustContrast = Utils.findRequiredViewAsType(source, R.id.ib_filter_adjust_contrast, "field 'ibFilterAdjustContrast'", ImageButton.class);
    target.clPanelHSL = Utils.findRequiredViewAsType(source, R.id.cl_panel_hsl, "field 'clPanelHSL'", ConstraintLayout.class);
    target.ivPanelHSLClose = Utils.findRequiredViewAsType(source, R.id.iv_panel_hsl_close, "field 'ivPanelHSLClose'", ImageView.class);
    target.ivPanelHSLDone = Utils.findRequiredViewAsType(source, R.id.iv_panel_hsl_done, "field 'ivPanelHSLDone'", ImageView.class);
    target.tvPanelHslHueProgress = Utils.findRequiredViewAsType(source, R.id.tv_panel_hsl_hue_progress, "field 'tvPanelHslHueProgress'", RobotoRegularTextView.class);
    // The three HSL SeekBars are stored in fields named panelHSL...Progress, while their ids start
    // with sb_panel_hsl. The text views next to them keep the tv_ prefix in both the id and the
    // field.
    target.panelHSLHueProgress = Utils.findRequiredViewAsType(source, R.id.sb_panel_hsl_hue, "field 'panelHSLHueProgress'", SeekBar.class);
    target.tvPanelHslSaturationProgress = Utils.findRequiredViewAsType(source, R.id.tv_panel_hsl_saturation_progress, "field 'tvPanelHslSaturationProgress'", RobotoRegularTextView.class);
    target.panelHSLSaturationProgress = Utils.findRequiredViewAsType(source, R.id.sb_panel_hsl_saturation, "field 'panelHSLSaturationProgress'", SeekBar.class);
    target.tvPanelHslBrightnessProgress = Utils.findRequiredViewAsType(source, R.id.tv_panel_hsl_brightness_progress, "field 'tvPanelHslBrightnessProgress'", RobotoRegularTextView.class);
    target.panelHSLBrightnessProgress = Utils.findRequiredViewAsType(source, R.id.sb_panel_hsl_brightness, "field 'panelHSLBrightnessProgress'", SeekBar.class);
    target.rlPanelHslColor = Utils.findRequiredViewAsType(source, R.id.rl_panel_hsl_color, "field 'rlPanelHslColor'", RecyclerView.class);
    target.clPanelTint = Utils.findRequiredViewAsType(source, R.id.cl_panel_tint, "field 'clPanelTint'", ConstraintLayout.class);
    target.ivPanelTintClose = Utils.findRequiredViewAsType(source, R.id.iv_panel_tint_close, "field 'ivPanelTintClose'", ImageView.class);
    target.ivPanelTintDone = Utils.findRequiredViewAsType(source, R.id.iv_panel_tint_done, "field 'ivPanelTintDone'", ImageView.class);
    target.tlPanelTintTab = Utils.findRequiredViewAsType(source, R.id.tl_panel_tint_tab, "field 'tlPanelTintTab'", TabLayout.class);
    target.vpPanelTintViewpager = Utils.findRequiredViewAsType(source, R.id.vp_panel_tint_viewpager, "field 'vpPanelTintViewpager'", MyViewPager.class);
    // The mosaic SeekBar is bound like the filter and adjust bars, with no change listener
    // attached here.
    target.sbMosaic = Utils.findRequiredViewAsType(source, R.id.sb_mosaic, "field 'sbMosaic'", SeekBar.class);
    // The pro hint row is the only LinearLayout outside the edit panels that gets a click. It
    // still goes to the same onClick as the editing buttons.
    view = Utils.findRequiredView(source, R.id.ll_buy_pro_hint, "field 'llBuyProHint' and method 'onClick'");
    target.llBuyProHint = Utils.castView(view, R.id.ll_buy_pro_hint, "field 'llBuyProHint'", LinearLayout.class);
    viewLlBuyProHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view gets a listener but no activity field, so its description names only the method.
    // It is the one clickable view that unbind() does not clear on the activity, and the saved
    // view field is the only reference the binder holds to it.
    view = Utils.findRequiredView(source, R.id.ll_edit_rotate_tilt, "method 'onClick'");
    viewLlEditRotateTilt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases everything the constructor set up. It clears the activity's view fields so they no
   * longer point into the layout, then removes the listeners so the views stop forwarding clicks.
   * Calling it before the activity is gone leaves those fields null, so any later use of them
   * throws NullPointerException.
   */
  @Override
  public void unbind() {
    // The field is copied into a local so it can be nulled right away while the rest of the method
    // keeps working on the activity.
    EditActivity target = this.target;
    // This check makes unbind() single-use. A second call finds the null left by the first and
    // throws IllegalStateException instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other cleanup, so even if a later step were to throw, a
    // retry would hit the check above and not run again partway.
    this.target = null;

    // Clearing follows the constructor's binding order. The ll_edit_rotate_tilt view has no
    // activity field to clear, so this list has one fewer entry than the listener list below it.
    target.btnSave = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.editStickerImage = null;
    target.editImageBlur = null;
    target.rlEditStickerView = null;
    target.editGpuImage = null;
    target.rlEditGpuView = null;
    target.editCropImageView = null;
    target.mDrawMosaicView = null;
    target.mMosaicPaintSizeView = null;
    target.rlEditCropView = null;
    target.rlEditMirror = null;
    target.mirrorGroupView = null;
    target.rlEditDrawView = null;
    target.rlEditMosaicView = null;
    target.rlEditContainer = null;
    target.advanceListView = null;
    target.ivClosePanelFilterAdjustCropRotate = null;
    target.sbFilter = null;
    target.tvFilterSeekBarProgress = null;
    target.rlEditSeekBarFilter = null;
    target.sbAdjust = null;
    target.tvAdjustSeekBarProgress = null;
    target.rlEditSeekBarAdjust = null;
    target.ivDonePanelFilterAdjustCropRotate = null;
    target.llEditFlipVertical = null;
    target.llEditFlipHorizontal = null;
    target.llEditRotateRight = null;
    target.llEditPanelRotate = null;
    target.llEditPanelTilt = null;
    target.tvEditPanelTiltNum = null;
    target.scvEditPanel = null;
    target.ibtnEditPanelTilt = null;
    target.hlEditCrop = null;
    target.llEditPanelCrop = null;
    target.clPanelCropRotate = null;
    target.ivClosePanelTextDraw = null;
    target.ivClosePanelTextMosaic = null;
    target.ivDrawUndo = null;
    target.ivMosaicUndo = null;
    target.ivDrawRedo = null;
    target.ivMosaicRedo = null;
    target.llDrawUndoRedo = null;
    target.llMosaicUndoRedo = null;
    target.ivDonePanelTextDraw = null;
    target.ivDoneMosaicText = null;
    target.rlEditDrawSize = null;
    target.ivEditDrawEraser = null;
    target.ivMosaicBtnEraser = null;
    target.ivMosaicBtnPaint = null;
    target.rlEditDrawColor = null;
    target.llEditPanelDraw = null;
    target.clPanelTextMosaic = null;
    target.llEditPanelMosaic = null;
    target.clPanelTextDraw = null;
    target.ivEditCommonImageView = null;
    target.rlEditCommonView = null;
    target.clPanelMirror = null;
    target.ivPanelMirrorClose = null;
    target.ivPanelMirrorDone = null;
    target.tlPanelMirrorTab = null;
    target.vpPanelMirrorViewpager = null;
    target.clPanelBackgroundRatio = null;
    target.ivPanelBackgroundRatioClose = null;
    target.ivPanelBackgroundRatioDone = null;
    target.tlPanelBackgroundRatioTab = null;
    target.vpPanelBackgroundRatioViewpager = null;
    target.clPanelFilterAdjust = null;
    target.ivPanelFilterAdjustClose = null;
    target.ivPanelFilterAdjustDone = null;
    target.tlPanelFilterAdjustTab = null;
    target.vpPanelFilterAdjustViewpager = null;
    target.clPanelText = null;
    target.ivPanelTextClose = null;
    target.ivPanelTextDone = null;
    target.tlPanelTextTab = null;
    target.vpPanelTextViewpager = null;
    target.rlEditFilterAdjustContrast = null;
    target.ibFilterAdjustContrast = null;
    target.clPanelHSL = null;
    target.ivPanelHSLClose = null;
    target.ivPanelHSLDone = null;
    target.tvPanelHslHueProgress = null;
    target.panelHSLHueProgress = null;
    target.tvPanelHslSaturationProgress = null;
    target.panelHSLSaturationProgress = null;
    target.tvPanelHslBrightnessProgress = null;
    target.panelHSLBrightnessProgress = null;
    target.rlPanelHslColor = null;
    target.clPanelTint = null;
    target.ivPanelTintClose = null;
    target.ivPanelTintDone = null;
    target.tlPanelTintTab = null;
    target.vpPanelTintViewpager = null;
    target.sbMosaic = null;
    target.llBuyProHint = null;

    // Each stored view first has its listener removed, then its reference is dropped. The views
    // themselves are left in the layout and only stop calling onClick.
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewIvClosePanelFilterAdjustCropRotate.setOnClickListener(null);
    viewIvClosePanelFilterAdjustCropRotate = null;
    viewIvDonePanelFilterAdjustCropRotate.setOnClickListener(null);
    viewIvDonePanelFilterAdjustCropRotate = null;
    viewLlEditFlipVertical.setOnClickListener(null);
    viewLlEditFlipVertical = null;
    viewLlEditFlipHorizontal.setOnClickListener(null);
    viewLlEditFlipHorizontal = null;
    viewLlEditRotateRight.setOnClickListener(null);
    viewLlEditRotateRight = null;
    viewIbtnEditPanelTilt.setOnClickListener(null);
    viewIbtnEditPanelTilt = null;
    viewIvClosePanelTextDraw.setOnClickListener(null);
    viewIvClosePanelTextDraw = null;
    viewIvClosePanelTextMosaic.setOnClickListener(null);
    viewIvClosePanelTextMosaic = null;
    viewIvDrawUndo.setOnClickListener(null);
    viewIvDrawUndo = null;
    viewIvMosaicUndo.setOnClickListener(null);
    viewIvMosaicUndo = null;
    viewIvDrawRedo.setOnClickListener(null);
    viewIvDrawRedo = null;
    viewIvMosaicRedo.setOnClickListener(null);
    viewIvMosaicRedo = null;
    viewIvDonePanelTextDraw.setOnClickListener(null);
    viewIvDonePanelTextDraw = null;
    viewIvDoneMosaicText.setOnClickListener(null);
    viewIvDoneMosaicText = null;
    viewIvEditDrawEraser.setOnClickListener(null);
    viewIvEditDrawEraser = null;
    viewIvMosaicBtnEraser.setOnClickListener(null);
    viewIvMosaicBtnEraser = null;
    viewIvMosaicBtnPaint.setOnClickListener(null);
    viewIvMosaicBtnPaint = null;
    viewLlBuyProHint.setOnClickListener(null);
    viewLlBuyProHint = null;
    // The rotate tilt row is the last of the twenty listeners to be removed. It is the only one
    // whose view was never also stored on the activity.
    viewLlEditRotateTilt.setOnClickListener(null);
    viewLlEditRotateTilt = null;
  }
}
