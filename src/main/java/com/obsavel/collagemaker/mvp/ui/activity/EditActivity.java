/*
 * Runs the single-image editor. It loads the picture named by the IMAGEPATH extra into
 * workingBitmap; HEIF files go through the presenter first and come back via onImagePathSelected.
 * The user then opens one tool panel at a time: crop, rotate and tilt, background and ratio,
 * filter and adjust with HSL and tint sub-panels, text and image stickers, mosaic, drawing and
 * mirror. Which panel container is visible is the state that onClick, exportImage and
 * closeAllPanels branch on, so a panel must be shown before its done button calls exportImage.
 * Confirmed crop, rotate, tilt, background, mirror and mosaic edits become the new workingBitmap
 * and are redisplayed through showBitmap and layoutPaintCanvas, which fits every stacked layer to
 * the image aspect. Pro-only choices show a hint bar and block their done buttons until
 * getGooglePlaySub reports true, and saving writes the result to a file whose path is handed to
 * ShareResultActivity.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.edmodo.cropper.CropImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.funcamerastudio.collagemaker.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.obriro.sticker.BitmapSticker;
import com.obriro.sticker.CopyIconEvent;
import com.obriro.sticker.DeleteIconEvent;
import com.obriro.sticker.FlipIconEvent;
import com.obriro.sticker.Sticker;
import com.obriro.sticker.StickerIcon;
import com.obriro.sticker.StickerIconEvent;
import com.obriro.sticker.StickerView;
import com.obriro.sticker.TextSticker;
import com.obriro.sticker.ZoomIconEvent;
import com.obsavel.collagemaker.app.Constants;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.contract.EventListener;
import com.obsavel.collagemaker.contract.EventBus;
import com.obsavel.collagemaker.contract.EventMessage;
import com.obsavel.collagemaker.mvp.contract.EditContract;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.TextStickerStatus;
import com.obsavel.collagemaker.mvp.model.event.VipBuyEvent;
import com.obsavel.collagemaker.mvp.presenter.EditPresenter;
import com.obsavel.collagemaker.mvp.ui.adapter.CropAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.EditAdvanceAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.FragmentListPagerAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.MosaicSizeAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.TextColorAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.TintColorAdapter;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelAdjustFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelBackgroundFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelFilterFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelMirrorFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelMosaicFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelRatioFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelTextColorFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelTextSetFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelTintFragment;
import com.obsavel.collagemaker.util.AdjustSettings;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.BitmapTransformUtil;
import com.obsavel.collagemaker.util.BitmapUtil;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.HeifImageUtil;
import com.obsavel.collagemaker.util.HslSettings;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.KeyboardUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.MyViewPager;
import com.obsavel.collagemaker.util.SerializationUtil;
import com.obsavel.collagemaker.util.StatisticsManager;
import com.obsavel.collagemaker.util.TintSettings;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.widget.MirrorGroupView;
import com.obsavel.collagemaker.widget.MosaicPaintSizeView;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;
import com.obsavel.collagemaker.widget.ScaleView;
import com.obsavel.collagemaker.widget.emoji.EmojiViewSticker;
import com.obsavel.collagemaker.widget.gifdecoder.GifView;
import com.obsavel.collagemaker.widget.mosaicview.DrawMosaicView;
import com.obsavel.collagemaker.widget.mosaicview.MosaicUtil;
import com.obsavel.collagemaker.widget.paintview.PaintView;
import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.PaintViewCallBack;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides acting as the view for EditPresenter, the class takes download progress callbacks, which
 * are left empty below. It also takes sticker-picker events from EmojiViewSticker, whose
 * long-press and touch callbacks drive a floating preview window added straight to the
 * WindowManager.
 */
public class EditActivity extends BaseActivity implements EditContract.EditView,
        com.obsavel.collagemaker.util.materialdownload.DownloadCallback,
        EmojiViewSticker.EventListener {

    /**
     * Main tool list. Its visibility doubles as a flag: panels set it GONE when they open, and
     * closeAllPanels and restoreAdvanceList treat GONE as a panel being open and show it again.
     */
    @BindView(R.id.advanceListView)
    RecyclerView advanceListView;

    @BindView(R.id.btn_save)
    Button btnSave;

    @BindView(R.id.cl_panel_background_ratio)
    ConstraintLayout clPanelBackgroundRatio;

    @BindView(R.id.cl_panel_crop_rotate)
    ConstraintLayout clPanelCropRotate;

    @BindView(R.id.cl_panel_filter_adjust)
    ConstraintLayout clPanelFilterAdjust;

    @BindView(R.id.cl_panel_hsl)
    ConstraintLayout clPanelHSL;

    @BindView(R.id.cl_panel_mirror)
    ConstraintLayout clPanelMirror;

    @BindView(R.id.cl_panel_text)
    ConstraintLayout clPanelText;

    @BindView(R.id.cl_panel_text_draw)
    ConstraintLayout clPanelTextDraw;

    @BindView(R.id.cl_panel_text_mosaic)
    ConstraintLayout clPanelTextMosaic;

    @BindView(R.id.cl_panel_tint)
    ConstraintLayout clPanelTint;

    /**
     * Crop editor. showCropPanel fills it with a snapshot of the sticker layer, and exportImage
     * takes getCroppedImage() from it as the new working bitmap while the crop sub-panel is
     * visible.
     */
    @BindView(R.id.edit_cropImageView)
    CropImageView editCropImageView;

    /**
     * GPU filter preview used by the filter and adjust panels. Every applyAdjustFilters call
     * renders into it, and exportImage reads its capture() when the filter panel is confirmed.
     */
    @BindView(R.id.edit_gpuimage)
    GPUImageView editGpuImage;

    @BindView(R.id.edit_imageView_blur)
    SimpleDraweeView editImageBlur;

    /**
     * Shows the current image under the stickers. Its drawable is read back as the background for
     * the mosaic and drawing tools, so it has to hold the latest result before those panels open.
     */
    @BindView(R.id.edit_sticker_imageView)
    ImageView editStickerImage;

    @BindView(R.id.hl_edit_crop)
    RecyclerView hlEditCrop;

    @BindView(R.id.ib_filter_adjust_contrast)
    ImageButton ibFilterAdjustContrast;

    @BindView(R.id.ibtn_edit_panel_tilt)
    ImageButton ibtnEditPanelTilt;

    @BindView(R.id.iv_close_panel_filter_adjust_crop_rotate)
    ImageView ivClosePanelFilterAdjustCropRotate;

    @BindView(R.id.iv_close_panel_text_draw)
    ImageView ivClosePanelTextDraw;

    @BindView(R.id.iv_close_panel_text_mosaic)
    ImageView ivClosePanelTextMosaic;

    @BindView(R.id.iv_done_mosaic_text)
    ImageView ivDoneMosaicText;

    @BindView(R.id.iv_done_panel_filter_adjust_crop_rotate)
    ImageView ivDonePanelFilterAdjustCropRotate;

    @BindView(R.id.iv_done_panel_text_draw)
    ImageView ivDonePanelTextDraw;

    @BindView(R.id.iv_draw_redo)
    ImageView ivDrawRedo;

    @BindView(R.id.iv_draw_undo)
    ImageView ivDrawUndo;

    /**
     * Preview inside the common view. Rotate and tilt show rotateBitmap or tiltBitmap here, and
     * the background panel shows its snapshot here while the background behind it changes.
     */
    @BindView(R.id.iv_edit_common)
    ImageView ivEditCommonImageView;

    @BindView(R.id.iv_edit_draw_eraser)
    ImageView ivEditDrawEraser;

    @BindView(R.id.iv_mosaic_btn_eraser)
    ImageView ivMosaicBtnEraser;

    @BindView(R.id.iv_mosaic_btn_paint)
    ImageView ivMosaicBtnPaint;

    @BindView(R.id.iv_mosaic_redo)
    ImageView ivMosaicRedo;

    @BindView(R.id.iv_mosaic_undo)
    ImageView ivMosaicUndo;

    @BindView(R.id.iv_panel_background_ratio_close)
    ImageView ivPanelBackgroundRatioClose;

    @BindView(R.id.iv_panel_background_ratio_done)
    ImageView ivPanelBackgroundRatioDone;

    @BindView(R.id.iv_panel_filter_adjust_close)
    ImageView ivPanelFilterAdjustClose;

    @BindView(R.id.iv_panel_filter_adjust_done)
    ImageView ivPanelFilterAdjustDone;

    @BindView(R.id.iv_panel_hsl_close)
    ImageView ivPanelHSLClose;

    @BindView(R.id.iv_panel_hsl_done)
    ImageView ivPanelHSLDone;

    @BindView(R.id.iv_panel_mirror_close)
    ImageView ivPanelMirrorClose;

    @BindView(R.id.iv_panel_mirror_done)
    ImageView ivPanelMirrorDone;

    @BindView(R.id.iv_panel_text_close)
    ImageView ivPanelTextClose;

    @BindView(R.id.iv_panel_text_done)
    ImageView ivPanelTextDone;

    @BindView(R.id.iv_panel_tint_close)
    ImageView ivPanelTintClose;

    @BindView(R.id.iv_panel_tint_done)
    ImageView ivPanelTintDone;

    /**
     * Pro hint bar. It is hidden with INVISIBLE rather than GONE, so showing it does not shift the
     * layout; the slide and shake animators built in initProAnimators move it by translation.
     */
    @BindView(R.id.ll_buy_pro_hint)
    LinearLayout llBuyProHint;

    @BindView(R.id.ll_draw_undo_redo)
    LinearLayout llDrawUndoRedo;

    @BindView(R.id.ll_edit_flip_horizontal)
    LinearLayout llEditFlipHorizontal;

    @BindView(R.id.ll_edit_flip_vertical)
    LinearLayout llEditFlipVertical;

    /**
     * The crop, rotate and tilt sub-layouts share one panel. exportImage picks the crop, rotate or
     * tilt output by which of them is visible, and each show method keeps just one of them
     * visible.
     */
    @BindView(R.id.ll_edit_panel_crop)
    LinearLayout llEditPanelCrop;

    @BindView(R.id.ll_edit_panel_draw)
    LinearLayout llEditPanelDraw;

    @BindView(R.id.ll_edit_panel_mosaic)
    LinearLayout llEditPanelMosaic;

    @BindView(R.id.ll_edit_panel_rotate)
    LinearLayout llEditPanelRotate;

    @BindView(R.id.ll_edit_panel_tilt)
    LinearLayout llEditPanelTilt;

    @BindView(R.id.ll_edit_rotate_right)
    LinearLayout llEditRotateRight;

    @BindView(R.id.ll_mosaic_undo_redo)
    LinearLayout llMosaicUndoRedo;

    @BindView(R.id.appbar_layout)
    AppBarLayout mAppBarLayout;

    /**
     * Mosaic painting surface. Undo and redo state comes from its canUndo and canRedo, while
     * exportImage captures its container rlEditMosaicView rather than this view.
     */
    @BindView(R.id.drawMosaicView)
    DrawMosaicView mDrawMosaicView;

    @BindView(R.id.mosaicPaintSizeView)
    MosaicPaintSizeView mMosaicPaintSizeView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Shows the mirror previews delivered by onMirrorBitmapsReady. getSortType() gives the chosen
     * layout, and exportImage captures this view when the mirror panel is confirmed.
     */
    @BindView(R.id.mgv_edit_mirror)
    MirrorGroupView mirrorGroupView;

    @BindView(R.id.sb_panel_hsl_brightness)
    SeekBar panelHSLBrightnessProgress;

    @BindView(R.id.sb_panel_hsl_hue)
    SeekBar panelHSLHueProgress;

    @BindView(R.id.sb_panel_hsl_saturation)
    SeekBar panelHSLSaturationProgress;

    /**
     * Canvas for the background/ratio, rotate and tilt tools. setCanvasSize resizes it to a ratio,
     * and layoutPaintCanvas sets it back to the fitted image size. When the background panel is
     * confirmed, exportImage captures this whole view, background included.
     */
    @BindView(R.id.rl_edit_commonView)
    RelativeLayout rlEditCommonView;

    /**
     * Outer area that all image layers are centred in. Its measured width and height bound both
     * layoutPaintCanvas and setCanvasSize, so they are read after layout has run.
     */
    @BindView(R.id.rl_edit_container)
    RelativeLayout rlEditContainer;

    @BindView(R.id.rl_edit_cropView)
    RelativeLayout rlEditCropView;

    @BindView(R.id.rl_edit_draw_color)
    RecyclerView rlEditDrawColor;

    @BindView(R.id.rl_edit_draw_size)
    RecyclerView rlEditDrawSize;

    @BindView(R.id.rl_edit_drawView)
    RelativeLayout rlEditDrawView;

    @BindView(R.id.rl_edit_filter_adjust_contrast)
    RelativeLayout rlEditFilterAdjustContrast;

    @BindView(R.id.rl_edit_gpuView)
    RelativeLayout rlEditGpuView;

    @BindView(R.id.rl_edit_mirror)
    RelativeLayout rlEditMirror;

    @BindView(R.id.rl_edit_mosaicView)
    RelativeLayout rlEditMosaicView;

    @BindView(R.id.rl_edit_seekBar_adjust)
    RelativeLayout rlEditSeekBarAdjust;

    @BindView(R.id.rl_edit_seekBar_filter)
    RelativeLayout rlEditSeekBarFilter;

    /**
     * Sticker layer over the image. Several tools snapshot it with BitmapUtil.viewToBitmap, so
     * stickers get baked into crop, rotate, mirror and background results. setLocked(true) is
     * applied while those tools are open and released when they close.
     */
    @BindView(R.id.rl_edit_stickerView)
    StickerView rlEditStickerView;

    @BindView(R.id.rl_panel_hsl_color)
    RecyclerView rlPanelHslColor;

    @BindView(R.id.sb_adjust)
    SeekBar sbAdjust;

    @BindView(R.id.sb_filter)
    SeekBar sbFilter;

    @BindView(R.id.sb_mosaic)
    SeekBar sbMosaic;

    /**
     * Tilt scale. Its value in degrees drives rotateTilt through the listener set in initViews.
     */
    @BindView(R.id.scv_edit_panel_tilt)
    ScaleView scvEditPanel;

    @BindView(R.id.tl_panel_background_ratio_tab)
    TabLayout tlPanelBackgroundRatioTab;

    @BindView(R.id.tl_panel_filter_adjust_tab)
    TabLayout tlPanelFilterAdjustTab;

    @BindView(R.id.tl_panel_mirror_tab)
    TabLayout tlPanelMirrorTab;

    @BindView(R.id.tl_panel_text_tab)
    TabLayout tlPanelTextTab;

    @BindView(R.id.tl_panel_tint_tab)
    TabLayout tlPanelTintTab;

    @BindView(R.id.tv_adjust_seek_bar_progress)
    RobotoRegularTextView tvAdjustSeekBarProgress;

    @BindView(R.id.tv_edit_panel_tilt_num)
    TextView tvEditPanelTiltNum;

    @BindView(R.id.tv_filter_seek_bar_progress)
    RobotoRegularTextView tvFilterSeekBarProgress;

    @BindView(R.id.tv_panel_hsl_brightness_progress)
    RobotoRegularTextView tvPanelHslBrightnessProgress;

    @BindView(R.id.tv_panel_hsl_hue_progress)
    RobotoRegularTextView tvPanelHslHueProgress;

    @BindView(R.id.tv_panel_hsl_saturation_progress)
    RobotoRegularTextView tvPanelHslSaturationProgress;

    /**
     * Every panel pager gets setCanScroll(false) once built, so pages change only through tab
     * selection, which the tab and page listeners keep in step.
     */
    @BindView(R.id.vp_panel_background_ratio_viewpager)
    MyViewPager vpPanelBackgroundRatioViewpager;

    @BindView(R.id.vp_panel_filter_adjust_viewpager)
    MyViewPager vpPanelFilterAdjustViewpager;

    @BindView(R.id.vp_panel_mirror_viewpager)
    MyViewPager vpPanelMirrorViewpager;

    @BindView(R.id.vp_panel_text_viewpager)
    MyViewPager vpPanelTextViewpager;

    @BindView(R.id.vp_panel_tint_viewpager)
    MyViewPager vpPanelTintViewpager;

    /**
     * Single ButterKnife handler for the fixed buttons listed above. Buttons inside panels built
     * at runtime get their own listeners where those panels are created.
     */
    @OnClick({R.id.btn_save,
            R.id.ll_edit_rotate_tilt,
            R.id.iv_close_panel_filter_adjust_crop_rotate,
            R.id.iv_close_panel_text_draw,
            R.id.iv_close_panel_text_mosaic,
            R.id.iv_edit_draw_eraser,
            R.id.ibtn_edit_panel_tilt,
            R.id.iv_done_panel_filter_adjust_crop_rotate,
            R.id.iv_done_panel_text_draw,
            R.id.iv_done_mosaic_text,
            R.id.iv_mosaic_undo,
            R.id.iv_mosaic_redo,
            R.id.iv_mosaic_btn_eraser,
            R.id.iv_mosaic_btn_paint,
            R.id.iv_draw_undo,
            R.id.iv_draw_redo,
            R.id.ll_edit_flip_horizontal,
            R.id.ll_edit_flip_vertical,
            R.id.ll_edit_rotate_right,
            R.id.ll_buy_pro_hint
    })
    public void onClick(View v) {
        switch (v.getId()) {
            // The button is disabled straight away so a second tap cannot start another export
            // while this one runs. It is enabled again only if the export fails; otherwise the
            // activity finishes.
            case R.id.btn_save: {
                v.setEnabled(false);
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_SAVE", "\u56fe\u7247\u70b9\u51fb\u4fdd\u5b58");
                // The presenter logs whether this export involves a HEIF source, using
                // containsHeif.
                editPresenter.logHeifExport(currentActivity, containsHeif);
                // Counts stickers of the type passed as 256 and logs that count only when at least
                // one is present.
                int sticherCount = rlEditStickerView.countStickersOfType(256);
                if(sticherCount > 0){
                    AnalyticsHelper.getInstance(currentActivity).logEventWithLong("保存图片添加了自定义贴图", "参数", sticherCount);
                }

                // The origin from from_type is compared ignoring case here, while onPanelSelected
                // compares it exactly.
                if (fromType.equalsIgnoreCase("template")) {
                    AnalyticsHelper.getInstance(currentActivity).logEvent("TEMPLATE_CLICK_EXPORT", "\u6a21\u677f\u70b9\u51fb\u5bfc\u51fa");
                }

                // Posted on the greenrobot default bus with id 42 before the export starts. This
                // bus is separate from the project EventBus that registerEvents uses.
                org.greenrobot.eventbus.EventBus.getDefault().post(new IndexedObject(42, null));
                // With no panel open, exportImage ends in the sticker branch or the plain-save
                // branch. Both write the image to a file and set exportPath; a thrown exception
                // sets exportPath to an empty string instead.
                exportImage();
                // An empty path means nothing was written. exported goes back to false, so a later
                // back press still offers the save dialog from exitEdit.
                if (TextUtils.isEmpty(exportPath)) {
                    exported = false;
                    v.setEnabled(true);
                    return;
                }
                // Clears the shared adjust values, stickers and paint and mosaic state before
                // handing over. AdjustSettings is a singleton whose values would otherwise outlive
                // this screen.
                resetEditors();
                Intent intent = new Intent(activity, ShareResultActivity.class);
                intent.putExtra("IMAGEPATH", exportPath);
                intent.putExtra("from_type", fromType);
                startActivity(intent);
                finish();
                break;
            }
            // Closing the draw panel discards every stroke through clearAll(true) and disables
            // undo and redo; afterwards the sticker selection is dropped.
            case R.id.iv_close_panel_text_draw:
                if (llEditPanelDraw.getVisibility() == View.VISIBLE) {
                    setDrawUndoEnabled(false, false);
                    paintView.clearAll(true);
                    AnalyticsHelper.getInstance(currentActivity).logEvent("DRAW_CLICK_CONFIRM", "\u6d82\u9e26\u70b9\u51fb\u786e\u8ba4");
                }
                closeAllPanels();
                rlEditStickerView.deselectSticker();
                break;

            case R.id.iv_close_panel_text_mosaic:
                // The mosaic cleanup runs only when the mosaic sub-layout is what is open: it
                // hides the pro hint and clears the undo, redo and eraser states.
                if (llEditPanelMosaic.getVisibility() == View.VISIBLE) {
                    hideProHint();
                    setMosaicUndoEnabled(false, false);
                    setMosaicEraserSelected(false);
                }
                closeAllPanels();
                break;

            // Rotate and tilt lock the sticker layer while open, so closing this panel unlocks it
            // again.
            case R.id.iv_close_panel_filter_adjust_crop_rotate:
                rlEditStickerView.setLocked(false);
                closeAllPanels();
                break;

            // applyMosaic sets mosaicIsPro when a pro material is chosen by a user who is not a
            // super VIP. Without an active subscription the hint shakes and the panel stays open.
            case R.id.iv_done_mosaic_text:
                if(mosaicIsPro && !VipSharePreference.getGooglePlaySub(activity)){
                    showProHint();
                    return;
                }
                // nothing was painted, just close the panel
                if (llEditPanelMosaic.getVisibility() == View.VISIBLE && !mDrawMosaicView.canUndo() && !mDrawMosaicView.canRedo()) {
                    closeAllPanels();
                    return;
                }
                // The mosaic branch of exportImage captures rlEditMosaicView as the new working
                // bitmap and resets the mosaic view.
                exportImage();
                AnalyticsHelper.getInstance(currentActivity).logEvent("MOSAIC_CLICK_CONFIRM", "\u9a6c\u8d5b\u514b\u70b9\u51fb\u786e\u8ba4");
                break;

            case R.id.iv_done_panel_text_draw:
                // nothing was drawn, just close the panel
                if (llEditPanelDraw.getVisibility() == View.VISIBLE && !paintView.canUndo() && !paintView.canRedo()) {
                    closeAllPanels();
                    return;
                }
                // The draw branch of exportImage takes paintView's snapshot and shows it in the
                // image views.
                exportImage();
                break;

            // One done button serves crop, rotate and tilt, and exportImage chooses the result by
            // which sub-layout is visible. resetEditors then removes the stickers, because crop
            // and rotate work on a snapshot that already contains them.
            case R.id.iv_done_panel_filter_adjust_crop_rotate:

                if (llEditPanelCrop.getVisibility() == View.VISIBLE) {
                    AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CROP_CONFIRM", "\u56fe\u7247\u88c1\u5207\u786e\u8ba4");
                } else if (llEditPanelRotate.getVisibility() == View.VISIBLE) {
                    rlEditStickerView.setLocked(false);
                }
                exportImage();
                resetEditors();
                break;

            // After each undo or redo, both buttons are refreshed from paintView so they match the
            // history that is left.
            case R.id.iv_draw_redo: {
                paintView.redo();
                setDrawUndoEnabled(paintView.canUndo(), paintView.canRedo());
                break;
            }

            case R.id.iv_draw_undo: {
                paintView.undo();
                setDrawUndoEnabled(paintView.canUndo(), paintView.canRedo());
                break;
            }

            // Eraser mode clears the colour selection. Picking a colour in initDrawPanel switches
            // back to pen mode and unselects the eraser.
            case R.id.iv_edit_draw_eraser: {
                paintView.setCurrentPainterType(PaintView.TYPE_ERASER);
                setEraserSelected(true);
                drawColorAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                break;
            }

            // Puts the mosaic view in eraser mode: its current painted bitmap becomes the
            // background and a plain copy of workingBitmap becomes the resource. The tool buttons
            // are then swapped.
            case R.id.iv_mosaic_btn_eraser:
                mDrawMosaicView.setMosaicType(MosaicUtil.MosaicType.ERASER);
                mosaicBitmap = MosaicUtil.getCopy(workingBitmap);
                mDrawMosaicView.setMosaicBackgroundResource(mDrawMosaicView.getMosaicBitmap());
                mDrawMosaicView.setMosaicResource(mosaicBitmap);
                setMosaicEraserSelected(true);
                setMosaicPaintSelected(false);
                AnalyticsHelper.getInstance(currentActivity).logEvent("MOSAIC_CLICK_ERASER", "\u9a6c\u8d5b\u514b\u70b9\u51fb\u6a61\u76ae");
                break;

            // Back to painting: the painted bitmap becomes the background, older material bitmaps
            // are recycled, and applyMosaic rebuilds the resource for mosaicIndex. mosaicIndex
            // starts at 0, the pixelated mosaic, before any material is picked.
            case R.id.iv_mosaic_btn_paint:
                mDrawMosaicView.setMosaicType(MosaicUtil.MosaicType.MOSAIC);
                setMosaicPaintSelected(true);
                setMosaicEraserSelected(false);
                mDrawMosaicView.setMosaicBackgroundResource(mDrawMosaicView.getMosaicBitmap());
                recycleMaterialBitmaps();
                applyMosaic(mosaicIndex, this.mosaicList);
                AnalyticsHelper.getInstance(currentActivity).logEvent("MOSAIC_CLICK_BRUSH", "\u9a6c\u8d5b\u514b\u70b9\u51fb\u753b\u7b14");
                break;

            // Redo and undo each refresh both buttons from the view, so they reflect what is left
            // to step through.
            case R.id.iv_mosaic_redo:
                mDrawMosaicView.redo();
                setMosaicUndoEnabled(mDrawMosaicView.canUndo(), mDrawMosaicView.canRedo());
                AnalyticsHelper.getInstance(currentActivity).logEvent("MOSAIC_CLICK_NEXT", "\u9a6c\u8d5b\u514b\u70b9\u51fb\u4e0b\u4e00\u6b65");
                break;

            case R.id.iv_mosaic_undo:
                mDrawMosaicView.undo();
                setMosaicUndoEnabled(mDrawMosaicView.canUndo(), mDrawMosaicView.canRedo());
                AnalyticsHelper.getInstance(currentActivity).logEvent("MOSAIC_CLICK_BACK", "\u9a6c\u8d5b\u514b\u70b9\u51fb\u4e0a\u4e00\u6b65");
                break;

            // The scale listener marks this button selected whenever the angle is not 0, so a tap
            // resets only an actual tilt.
            case R.id.ibtn_edit_panel_tilt:
                if (v.isSelected()) {
                    resetTilt();
                }
                break;

            // Flips and right-angle turns act on rotateBitmap and build on each other until the
            // panel is confirmed or closed.
            case R.id.ll_edit_flip_horizontal:
                flipHorizontal();
                AnalyticsHelper.getInstance(currentActivity).logEvent("ROTAT_CLICK_HORIZONTAL", "\u65cb\u8f6c\u70b9\u51fb\u6a2a\u5411\u7ffb\u8f6c");
                break;

            case R.id.ll_edit_flip_vertical:
                flipVertical();
                AnalyticsHelper.getInstance(currentActivity).logEvent("ROTAT_CLICK_VERTICAL", "\u65cb\u8f6c\u70b9\u51fb\u5782\u76f4\u7ffb\u8f6c");
                break;

            case R.id.ll_edit_rotate_right:
                rotateRight();
                AnalyticsHelper.getInstance(currentActivity).logEvent("ROTAT_CLICK_RIGHT", "\u65cb\u8f6c\u70b9\u51fb\u76f4\u89d2\u65cb\u8f6c");
                break;

            case R.id.ll_edit_rotate_tilt:
                showTiltPanel();
                AnalyticsHelper.getInstance(currentActivity).logEvent("ROTAT_CLICK_TILT", "\u65cb\u8f6c\u70b9\u51fb\u5c0f\u89d2\u5ea6\u65cb\u8f6c");
                break;
            // proSource holds the source named by the last showProHintFor call, so the purchase
            // screen learns which feature raised the hint.
            case R.id.ll_buy_pro_hint:
                LaunchVipActivityTools.toVipBuyActivity(currentActivity, proSource);
                break;
            default:
                break;
        }

    }

    /**
     * Sub-panel layouts that closeAllPanels hides in a loop. Each one found visible also marks
     * that the back press only closed a panel.
     */
    private int[] panelIds = {
            R.id.ll_edit_panel_draw,
            R.id.ll_edit_panel_crop,
            R.id.ll_edit_panel_rotate,
            R.id.ll_edit_panel_tilt,
            R.id.ll_edit_panel_mosaic
    };
    // main edit function list
    private EditAdvanceAdapter advanceAdapter;
    private CropAdapter cropAdapter;
    private FragmentListPagerAdapter textAdapter;
    private List<Fragment> textFragments;
    private FragmentListPagerAdapter filterAdjustAdapter;
    private TintColorAdapter hslAdapter;

    /**
     * Receives project EventBus messages with ids 1, 2, 3, 4 and 38; it is registered in onCreate
     * and removed in onDestroy.
     */
    private EditEventListener eventListener = new EditEventListener();
    /**
     * Loader options for loadImage. Neither memory nor disk cache is used, so each load reads the
     * file again; EXIF orientation is applied and pixels decode as ARGB_8888.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).showImageOnLoading(R.drawable.icon_loading).cacheOnDisk(false).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    private ProgressDialog loadingDialog;
    private String imagePath;
    private int screenWidth;
    private int screenHeight;
    /**
     * Snapshot of the sticker layer taken when the background panel opens. setCanvasSize places it
     * in the common image view so it sits over the chosen background.
     */
    private Bitmap backgroundSnapshot = null;
    private EditPresenter editPresenter;
    private EditActivity activity;
    /**
     * Fitted on-screen size of the image, set by layoutPaintCanvas. It sizes the crop view, the
     * paint view and new text stickers, and it stays 0 until the first layout pass has run.
     */
    private float scaledWidth;
    private float scaledHeight;
    /**
     * Current base image. Loading sets it, and confirmed crop, rotate, tilt, background, mirror,
     * mosaic and sticker exports replace it. layoutPaintCanvas reads its size to fit every layer.
     */
    private Bitmap workingBitmap;
    /**
     * Each editing branch of exportImage resets this to false, and the sticker and plain-save
     * branches set it true after a file write. exitEdit asks whether to save while it is false.
     */
    private boolean exported;
    /**
     * Lets onWindowFocusChanged open the sticker picker just once.
     */
    private boolean firstFocus = true;
    private float containerAspect;
    private float imageAspect;
    /**
     * Origin of the editor, read from from_type in onCreate. onPanelSelected compares it with
     * "eidt" to choose which tools sit at positions 9 and 10, and the save handler compares it
     * with "template".
     */
    private String fromType = "eidt";
    /**
     * Value of make_materialId; when it is not 0, the sticker picker opens on first window focus.
     */
    private int materialId;
    /**
     * Width of the sticker delete icon, set in initStickerView. New text stickers are given
     * scaledWidth minus this value as their width.
     */
    private int iconWidth;

    VideoEditorApplication app;
    /**
     * Position of the chosen filter in filterList. The filter bar listener reads it to decide
     * whether to double the percentage it shows.
     */
    int filterIndex;
    /**
     * resId of the last emoji sticker added, reported when stickers are exported.
     */
    int stickerIndex;
    String fontName;
    int mosaicId;
    int filterId;
    /**
     * Set by the filter list when a pro filter is chosen by a user who is not a super VIP; the
     * filter/adjust done button checks it.
     */
    boolean filterIsPro;
    /**
     * Set by applyMosaic for pro mosaic materials and checked by the mosaic done button.
     */
    boolean mosaicIsPro;
    /**
     * Source name stored by showProHintFor and sent along when the purchase screen is launched.
     */
    String proSource;
    /**
     * Set by the pro_show VipBuyEvent and cleared by pro_hidden. The background done button
     * refuses to export while it is set and there is no subscription.
     */
    boolean proShown;


    /**
     * Binds the views before creating the presenter and building panels, reads the launch extras,
     * and starts loading through initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        activity = this;
        editPresenter = new EditPresenter(this);
        // The window service is kept for the floating sticker preview, which is added and removed
        // outside the activity's own view tree.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size in pixels drives sticker sizes, popup heights and the width limit in
        // setCanvasSize.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        fromType = getIntent().getStringExtra("from_type");
        materialId = getIntent().getIntExtra("make_materialId", 0);
        imagePath = getIntent().getExtras().getString("IMAGEPATH");
        containsHeif = getIntent().getBooleanExtra("contain_heif", false);
        // AdjustSettings is a process-wide singleton, so both its live and staged values are
        // cleared to keep an earlier editing session from leaking into this image.
        AdjustSettings.getInstance().clearValues();
        AdjustSettings.getInstance().clearStagingValues();
        // Registers updateVipBuyView for VipBuyEvent posts; the matching unregister is in
        // onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        initViews();
        registerEvents();
        StatisticsManager.reportEvent("APP_EDIT");
    }

    /**
     * Sets up the toolbar, the tool, crop and draw lists, the pro hint animators and the tilt
     * listener. It then starts loading the image behind a progress dialog that dismissLoading
     * closes.
     */
    private void initViews() {

        app = (VideoEditorApplication) getApplication();
        mToolbar.setTitle(getString(R.string.edit_edit));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_back_white);

        setDrawUndoEnabled(false, false);
        invalidateOptionsMenu();
        initAdvanceList();
        initCropList();
        initDrawPanel();
        initProAnimators();
        // rotate the picture when the tilt scale changes
        scvEditPanel.setOnValueChangeListener(new ScaleView.OnValueChangeListener() {
            @Override
            public void OnValueChange(int value) {
                // The label text doubles as the last applied angle, so repeated callbacks with the
                // same value skip the rotation. Image level and selected state become 1 and true
                // for any angle other than 0, which the tilt reset button relies on.
                if (!tvEditPanelTiltNum.getText().equals(value + "°")) {
                    tvEditPanelTiltNum.setText(value + "°");
                    ibtnEditPanelTilt.setImageLevel(value == 0 ? 0 : 1);
                    ibtnEditPanelTilt.setSelected(value != 0);
                    rotateTilt(value);
                }
            }
        });

        // HEIF files are decoded through the presenter, which answers with onImagePathSelected;
        // other files go straight to loadImage.
        boolean isHeif = HeifImageUtil.isHeifFile(imagePath);
        loadingDialog = ProgressDialog.show(
                this, "", getResources().getString(R.string.alt_please_wait), false);

        if (isHeif) {
            containsHeif = true;
            AnalyticsHelper.getInstance(currentActivity).logEvent("SELECT_HEIF",
                    "\u7528\u6237\u9009\u4e2dheif\u683c\u5f0f\u56fe\u7247\u8fdb\u5165\u4e0b\u4e00\u6b65\u7f16\u8f91");

            // The presenter gets half the screen width and half of the screen height less 120 as
            // its target size. On a 1080 x 2160 screen that is 540 by 1020.
            int maxHeight = screenHeight - 120;
            Logger.logError("ddd", "-------111-------------:" + maxHeight);
            editPresenter.processImagePath(imagePath, screenWidth / 2, maxHeight / 2);
        } else {
            loadImage(imagePath);
        }

    }

    /**
     * The slide drops the bar from 280 px above, overshoots 30 px down, bounces back 20 px and
     * settles, all in 650 ms. The shake swings it 35 px left and right for 400 ms. showProHintFor
     * plays the slide and showProHint the shake.
     */
    private void initProAnimators() {
        proHintSlideAnimator = ObjectAnimator.ofFloat(llBuyProHint, "translationY", -280, 0, 30, -20, 0);
        proHintSlideAnimator.setDuration(650);
        proHintSlideAnimator.setInterpolator(new AccelerateInterpolator());

        proHintShakeAnimator = ObjectAnimator.ofFloat(llBuyProHint, "translationX",
                        0, -35, 35, 35, -35, 35, -35, 35, -35, 0);
        proHintShakeAnimator.setDuration(400);
        proHintShakeAnimator.setInterpolator(new AccelerateInterpolator());

    }

    /**
     * The items depend on fromType, which is why onPanelSelected maps positions 9 and 10
     * differently per origin. The null check stops a second call from building another adapter.
     */
    private void initAdvanceList() {

        List<SimpleInf> items = editPresenter.getEditItems(this, fromType);
        if (advanceAdapter == null) {
            advanceAdapter = new EditAdvanceAdapter(activity, items);
            advanceAdapter.setSelectionEnabled(false);
            advanceListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            advanceListView.setHasFixedSize(true);
            advanceListView.setItemAnimator(new DefaultItemAnimator());
            advanceListView.setAdapter(advanceAdapter);

            advanceAdapter.setItemClickListener(new EditAdvanceAdapter.OnAdvanceItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    onPanelSelected(view, position);
                }
            });

        }
    }

    /**
     * The crop choices come from getStickerItems as that method stands. A tapped position is the
     * ratio index that setCropRatio applies.
     */
    private void initCropList() {
        hlEditCrop.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        //initialize the crop ratio adapter
        List<SimpleInf> items = editPresenter.getStickerItems(this);

        if (cropAdapter == null) {
            cropAdapter = new CropAdapter(activity, items, true);
            cropAdapter.setHighlightEnabled(true);
            hlEditCrop.setAdapter(cropAdapter);

            cropAdapter.setOnItemClickListener(new CropAdapter.CropItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The crop ratio is applied before the highlight moves, so the view and the
                    // list stay in step. Moving the highlight lays the screen out again; the crop
                    // view must be measured anew in that pass, or its image keeps the size of the
                    // loose first measure and the crop is read from a wrong image rect.
                    editPresenter.setCropRatio(activity, editCropImageView, pos);
                    editCropImageView.requestLayout();
                    cropAdapter.setSelectedPosition(pos);
                }
            });

        }
    }

    private TextColorAdapter drawColorAdapter;
    private MosaicSizeAdapter drawSizeAdapter;

    /**
     * Sets up brush sizes and colours for the draw panel. Size position 1 and colour position 0
     * start selected, and layoutPaintCanvas applies the selected size each time it prepares
     * paintView.
     */
    private void initDrawPanel() {

        rlEditDrawSize.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        rlEditDrawSize.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Zero offsets on all sides leave no gap between the size items.
                outRect.set(0, 0, 0, 0);
            }
        });

        List<SimpleInf> items = editPresenter.getMosaicItems(this);

        if (drawSizeAdapter == null) {
            drawSizeAdapter = new MosaicSizeAdapter(activity, items);
            drawSizeAdapter.setSelectionEnabled(true);
            rlEditDrawSize.setAdapter(drawSizeAdapter);
            drawSizeAdapter.setSelectedPosition(1);
        }

        drawSizeAdapter.setOnItemClickListener(new MosaicSizeAdapter.MosaicSizeClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                drawSizeAdapter.setSelectedPosition(pos);
                // The presenter turns the list position into a pen size; layoutPaintCanvas applies
                // the same selection again when it prepares paintView.
                EditPresenter.setBrushSize(paintView, pos);
            }
        });

        rlEditDrawColor.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        if (drawColorAdapter == null) {
            drawColorAdapter = new TextColorAdapter(activity, editPresenter.getTextColorIds());
            rlEditDrawColor.setAdapter(drawColorAdapter);
            drawColorAdapter.setSelectedPosition(0);
        }
        drawColorAdapter.setOnItemClickListener(new TextColorAdapter.TextColorClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Every colour tap returns to pen mode, so picking a colour after using the eraser
                // draws again.
                paintView.setCurrentPainterType(PaintView.TYPE_PEN);
                drawColorAdapter.setSelectedPosition(pos);
                // Draw colours share the text colour table: the position maps to a colour resource
                // id through getTextColor.
                paintView.setPenColor(activity.getResources().getColor(editPresenter.getTextColor(pos)));
                setEraserSelected(false);
            }
        });
    }

    /**
     * Shows the text panel. The colour and settings fragments, tabs and button listeners are built
     * once. Every call then loads the selected text sticker's saved status into the presenter and
     * restores both fragments from it, before opening tab 1 (settings) when asked and the colour
     * tab for any other value.
     */
    private void showTextPanel(int tab) {
        clPanelText.setVisibility(View.VISIBLE);
        advanceListView.setVisibility(View.GONE);
        mAppBarLayout.setVisibility(View.GONE);

        if (textAdapter == null) {
            textFragments = new ArrayList<>();

            PanelTextColorFragment colorFragment = new PanelTextColorFragment();
            colorFragment.loadFontNames(activity);
            colorFragment.setColorListener(new PanelTextColorFragment.OnTextColorSelectedListener() {
                @Override
                public void onColorSelected(int index) {

                    // Colour and font taps do nothing unless a text sticker is selected. The
                    // stored alpha is applied again after the colour is set.
                    if (rlEditStickerView.getCurrentSticker() instanceof TextSticker) {
                        TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                        textStickerCurrent.setTextColor(getResources().getColor(editPresenter.getTextColor(index)));
                        editPresenter.getStickerStatus().setTextColorPosition(index);
                        textStickerCurrent.setAlpha(editPresenter.getStickerStatus().getTextAlpha());
                        rlEditStickerView.invalidate();
                    }
                }

                @Override
                public void onFontSelected(View view, int pos) {
                    if (rlEditStickerView.getCurrentSticker() instanceof TextSticker) {
                        // The font file name comes from the tag on the tapped item's text view and
                        // is loaded from the assets font folder.
                        fontName = view.findViewById(R.id.itemText).getTag().toString();
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + fontName);
                        TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                        textStickerCurrent.setTypeface(typeface);
                        editPresenter.getStickerStatus().setTextFontPosition(pos);
                        editPresenter.getStickerStatus().setTextFontName(fontName);
                        // rebuildLayout follows font, bold, skew, shadow and stroke width changes,
                        // which can change the text's size. Colour and opacity changes only
                        // invalidate.
                        textStickerCurrent.rebuildLayout();
                        rlEditStickerView.invalidate();
                    }
                }
            });

            PanelTextSetFragment setFragment = new PanelTextSetFragment();
            setFragment.setCallback(new PanelTextSetFragment.TextSetCallback() {
                // The settings callbacks cast the current sticker straight to TextSticker, so they
                // rely on the settings tab being used while a text sticker is selected.
                @Override
                public void setOpacity(int progress) {
                    TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                    textStickerCurrent.setAlpha(progress);
                    editPresenter.getStickerStatus().setTextAlpha(progress);
                    rlEditStickerView.invalidate();
                }

                @Override
                public void setStroke(int progress, int pos) {
                    TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                    // Stroke option 0 restores the colour saved before a stroke. Option 1 saves
                    // the colour and draws a blue stroke as wide as the progress value. Option 2
                    // turns the shadow off.
                    if (pos == 0) {
                        textStickerCurrent.restoreColor();
                    } else if (pos == 1) {
                        textStickerCurrent.saveColor();
                        textStickerCurrent.setStroke((float) progress, ContextCompat.getColor(activity, R.color.blue));
                        textStickerCurrent.rebuildLayout();
                        rlEditStickerView.invalidate();
                    } else if (pos == 2) {
                        textStickerCurrent.setShadow(false, 0);
                        rlEditStickerView.invalidate();
                    }
                }

                @Override
                public void setBold(boolean flag) {
                    TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                    textStickerCurrent.setBold(flag);
                    editPresenter.getStickerStatus().setTextBoldSelected(flag);
                    textStickerCurrent.rebuildLayout();
                    rlEditStickerView.invalidate();
                }

                @Override
                public void setSkew(boolean flag) {
                    TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                    if (flag) {
                        // Skew on leans the glyphs by -0.25 along x; off sets the skew to 0.
                        textStickerCurrent.setSkewX(-0.25f);
                    } else {
                        textStickerCurrent.setSkewX(0.0f);
                    }
                    editPresenter.getStickerStatus().setTextSkewSelected(flag);
                    textStickerCurrent.rebuildLayout();
                    rlEditStickerView.invalidate();
                }

                @Override
                public void setShadow(boolean flag) {
                    TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                    textStickerCurrent.setShadow(flag, ContextCompat.getColor(activity, R.color.gray_585858));
                    editPresenter.getStickerStatus().setTextShadowSelected(flag);
                    textStickerCurrent.rebuildLayout();
                    rlEditStickerView.invalidate();
                }
            });

            textFragments.add(colorFragment);
            textFragments.add(setFragment);

            textAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), textFragments);
            TabLayout.Tab colorTab = tlPanelTextTab.newTab().setText(R.string.edit_text_color);
            TabLayout.Tab setTab = tlPanelTextTab.newTab().setText(R.string.edit_text_set);

            tlPanelTextTab.addTab(colorTab);
            tlPanelTextTab.addTab(setTab);

            tlPanelTextTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpPanelTextViewpager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                    if (tab.getPosition() == 0) {
                        AnalyticsHelper.getInstance(currentActivity).logEvent("TEXT_CLICK_COLOR", "\u5b57\u4f53\u70b9\u51fb\u989c\u8272");
                    } else {
                        AnalyticsHelper.getInstance(currentActivity).logEvent("TEXT_CLICK_SET", "\u5b57\u4f53\u70b9\u51fb\u8bbe\u7f6e");
                    }
                }
            });

            vpPanelTextViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlPanelTextTab));

            // Close passes the selected text sticker to applyTextStyle and then closes the panels.
            // Any exception, such as a failed cast when the selection is not text, is swallowed,
            // and the panel then stays open.
            ivPanelTextClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                        if (textStickerCurrent != null) {
                            editPresenter.applyTextStyle(activity, textStickerCurrent);
                        }
                        rlEditStickerView.invalidate();
                        closeAllPanels();
                    } catch (Exception e) {
                    }
                }
            });

            ivPanelTextDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                    // The presenter's status is deep-copied before it is saved with the sticker,
                    // so later edits to the shared status object do not change what this sticker
                    // keeps.
                    TextStickerStatus status = (TextStickerStatus) SerializationUtil.deepCopy(editPresenter.getStickerStatus());
                    editPresenter.saveTextStatus(textStickerCurrent, status);
                    // The text branch of exportImage closes the panels and drops the selection
                    // without replacing workingBitmap.
                    exportImage();
                    AnalyticsHelper.getInstance(currentActivity).logEvent("TEXT_CLICK_CONFIRM", "\u5b57\u4f53\u70b9\u51fb\u786e\u8ba4");
                }
            });

            vpPanelTextViewpager.setCanScroll(false);
        }

        // The status and the alpha panel are loaded before the adapter is attached, and the other
        // panels are restored after it. The pager is reattached on every call.
        if (rlEditStickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
            editPresenter.loadTextStatus(textStickerCurrent);
            editPresenter.restoreTextAlphaPanel(textStickerCurrent, textFragments);
        }

        vpPanelTextViewpager.setAdapter(textAdapter);

        if (rlEditStickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
            editPresenter.restoreTextPanels(textStickerCurrent, textFragments);
        }

        if (tab == 1) vpPanelTextViewpager.setCurrentItem(1, true);
        else vpPanelTextViewpager.setCurrentItem(0, true);

    }

    private FragmentListPagerAdapter mirrorAdapter;

    /**
     * Shows the mirror panel for the current image with stickers baked in. The sticker layer is
     * locked and captured, and the presenter builds previews from that capture, returning them
     * through onMirrorBitmapsReady.
     */
    private void showMirrorPanel(int tab) {
        clPanelMirror.setVisibility(View.VISIBLE);
        rlEditStickerView.setLocked(true);
        Bitmap draw = BitmapUtil.viewToBitmap(rlEditStickerView);
        editPresenter.generateFilterPreviews(this, draw, 0);

        if (mirrorAdapter == null) {
            List<Fragment> mirrorFragments = new ArrayList<>();

            final PanelMirrorFragment mirror2dFragment = PanelMirrorFragment.newInstance(0, 0);
            final PanelMirrorFragment mirror3dFragment = PanelMirrorFragment.newInstance(1, 0);

            mirrorFragments.add(mirror2dFragment);
            mirrorFragments.add(mirror3dFragment);

            mirrorAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), mirrorFragments);

            TabLayout.Tab mirror2dTab = tlPanelMirrorTab.newTab().setText(R.string.str_mirror_2d);
            TabLayout.Tab mirror3dTab = tlPanelMirrorTab.newTab().setText(R.string.str_mirror_3d);
            tlPanelMirrorTab.addTab(mirror2dTab);
            tlPanelMirrorTab.addTab(mirror3dTab);

            tlPanelMirrorTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpPanelMirrorViewpager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                }
            });

            vpPanelMirrorViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlPanelMirrorTab));

            ivPanelMirrorClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideProHint();
                    closeAllPanels();
                    rlEditStickerView.setLocked(false);
                }
            });

            ivPanelMirrorDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getSortType() gives the chosen layout. When isAdjustTool reports it as pro
                    // and there is no subscription, the hint shakes and nothing is exported.
                    int mirrorIndex = mirrorGroupView.getSortType();

                    boolean isPro = editPresenter.isAdjustTool(mirrorIndex);

                    if (isPro && !VipSharePreference.getGooglePlaySub(activity)) {
                        showProHint();
                        return;
                    }

                    // The mirror branch of exportImage captures the mirror view as the new image;
                    // resetEditors then drops stickers already baked into it.
                    exportImage();
                    resetEditors();
                }
            });

            vpPanelMirrorViewpager.setCanScroll(false);
        }

        // The selection listeners are attached on every call, outside the one-time setup, so they
        // use the bitmap captured by this call. The fragments themselves are kept by the adapter.
        final PanelMirrorFragment mirror2dFragment = (PanelMirrorFragment) mirrorAdapter.getItem(0);
        final PanelMirrorFragment mirror3dFragment = (PanelMirrorFragment) mirrorAdapter.getItem(1);

        mirror2dFragment.setListener(new PanelMirrorFragment.OnMirrorSelectedListener() {
            @Override
            public void onMirrorSelected(int index) {
                editPresenter.generateFilterPreviews(activity, draw, index);
                editPresenter.logMirror2D(activity,index);
                // Index 0 also selects the first item in the 3D tab; any other index clears the 3D
                // selection (-1), so just one tab shows a choice.
                if (index == 0) {
                    mirror3dFragment.setSelectedPosition(0);
                }else {
                    mirror3dFragment.setSelectedPosition(-1);
                }
            }
        });

        mirror3dFragment.setListener(new PanelMirrorFragment.OnMirrorSelectedListener() {
            @Override
            public void onMirrorSelected(int index) {
                // 3D indexes are mapped through toolToAdjustTitle before previews are built.
                // Indexes above 1 raise the pro hint for users who are not super VIP.
                int filterToolIndex = editPresenter.toolToAdjustTitle(index);
                editPresenter.logMirror3D(activity,index);
                if (index == 0) {
                    hideProHint();
                    mirror2dFragment.setSelectedPosition(0);
                } else {
                    mirror2dFragment.setSelectedPosition(-1);

                    if (index > 1 && !VipJudgementTools.isSuperVip(currentActivity)) {
                        showProHintFor("pro_mirror");
                    }else {
                        hideProHint();
                    }
                }
                editPresenter.generateFilterPreviews(activity, draw, filterToolIndex);

            }
        });

        vpPanelMirrorViewpager.setAdapter(mirrorAdapter);

        if (tab == 1) {
            vpPanelMirrorViewpager.setCurrentItem(1, true);
        } else {
            vpPanelMirrorViewpager.setCurrentItem(0, true);
        }

    }

    private FragmentListPagerAdapter backgroundAdapter;

    /**
     * Opens the background and ratio panel. The sticker layer is locked and its border hidden
     * before capture, so the border does not end up in backgroundSnapshot. The canvas starts at
     * the container's own size, and a ratio tap resizes it through getBackgroundSize.
     */
    private void showBackgroundPanel(int tab) {

        AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_BACKGROUND", "\u56fe\u7247\u70b9\u51fb\u80cc\u666f");

        rlEditStickerView.setLocked(true);
        rlEditStickerView.setShowBorder(false);
        backgroundSnapshot = BitmapUtil.viewToBitmap(rlEditStickerView);
        clPanelBackgroundRatio.setVisibility(View.VISIBLE);
        rlEditCommonView.setVisibility(View.VISIBLE);
        rlEditCommonView.setBackgroundResource(R.color.transparent);
        setCanvasSize(rlEditContainer.getWidth(), rlEditContainer.getHeight());

        if (backgroundAdapter == null) {
            List<Fragment> backgroundFragments = new ArrayList<>();

            final PanelRatioFragment ratioFragment = new PanelRatioFragment();
            ratioFragment.setRatioListener(new PanelRatioFragment.OnRatioSelectedListener() {
                @Override
                public void onRatioSelected(int pos) {
                    // getBackgroundSize returns a width and height pair for the ratio position,
                    // which setCanvasSize treats as a ratio.
                    int[] size = editPresenter.getBackgroundSize(currentActivity, rlEditContainer, pos);
                    setCanvasSize(size[0], size[1]);
                }
            });

            PanelBackgroundFragment backgroundFragment = PanelBackgroundFragment.newInstance(imagePath);
            backgroundFragment.setListener(new PanelBackgroundFragment.Listener() {
                @Override
                public void onColorSelected(int pos) {
                    setCommonBackgroundColor(pos);
                }

                @Override
                public void onBitmapSelected(Bitmap bitmap) {
                    setBackgroundBitmap(bitmap);
                }

                @Override
                public void onPathSelected(String path) {

                    // A picked file is decoded scaled to the common image view's current size
                    // before it becomes the background.
                    Bitmap backgroundBitmap = BitmapUtil.decodeBitmapScaled(path, ivEditCommonImageView.getWidth(), ivEditCommonImageView.getHeight());
                    setBackgroundBitmap(backgroundBitmap);
                }

                @Override
                public void onPathAndIndexSelected(String path, int index) {
                    // A path with an index is shown as a blurred image, with the index passed as
                    // the blur value of the image request.
                    loadBlurImage(path, index);
                }
            });

            backgroundFragments.add(ratioFragment);
            backgroundFragments.add(backgroundFragment);

            backgroundAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), backgroundFragments);

            TabLayout.Tab ratioTab = tlPanelBackgroundRatioTab.newTab().setText(R.string.ratio);
            TabLayout.Tab backgroundTab = tlPanelBackgroundRatioTab.newTab().setText(R.string.background);
            tlPanelBackgroundRatioTab.addTab(ratioTab);
            tlPanelBackgroundRatioTab.addTab(backgroundTab);
            // Switching between the ratio and background tabs hides the pro hint.
            tlPanelBackgroundRatioTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpPanelBackgroundRatioViewpager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                    hideProHint();
                }
            });

            vpPanelBackgroundRatioViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlPanelBackgroundRatioTab));

            // Close restores a transparent background. layoutPaintCanvas(false) also sets the
            // common view back to the fitted image size after setCanvasSize changed it.
            ivPanelBackgroundRatioClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAllPanels();
                    layoutPaintCanvas(false);
                    rlEditCommonView.setBackgroundResource(R.color.transparent);
                    hideProHint();
                }
            });
            ivPanelBackgroundRatioDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // proShown comes from a pro_show VipBuyEvent; while it is set, export waits
                    // for a subscription.
                    if(proShown && !VipSharePreference.getGooglePlaySub(activity)){
                        showProHint();
                        return;
                    }

                    // exportImage captures the whole common view, snapshot and background
                    // together, as the new working bitmap. resetEditors then removes the stickers
                    // already baked into it.
                    exportImage();
                    resetEditors();

                    AnalyticsHelper.getInstance(activity).logEvent("BACKGROUND_CLICK_CONFIRM", "\u80cc\u666f\u70b9\u51fb\u786e\u8ba4");
                    hideProHint();
                }
            });
            vpPanelBackgroundRatioViewpager.setCanScroll(false);
        }

        vpPanelBackgroundRatioViewpager.setAdapter(backgroundAdapter);

        if (tab == 1) {
            vpPanelBackgroundRatioViewpager.setCurrentItem(1, true);
        } else {
            vpPanelBackgroundRatioViewpager.setCurrentItem(0, true);
        }

    }

    private FragmentListPagerAdapter tintAdapter;
    private List<SimpleInf> filterList;

    /**
     * Tint done: without a subscription only the hint shakes. Otherwise TintSettings.restore()
     * runs and the user returns to the filter/adjust panel; tint values reach AdjustSettings when
     * the filter/adjust done button runs.
     */
    private void onTintConfirm(View view) {
        if (!VipSharePreference.getGooglePlaySub(activity)) {
            showProHint();
        } else {
            TintSettings.getInstance().restore();
            clPanelTint.setVisibility(View.GONE);
            clPanelFilterAdjust.setVisibility(View.VISIBLE);
            rlEditSeekBarAdjust.setVisibility(View.GONE);
        }
    }

    /**
     * Tint close drops the staged tint values, renders again without tint, and returns to the
     * filter/adjust panel.
     */
    private void onTintClose(View view) {
        hideProHint();

        TintSettings.getInstance().clearStagingValues();
        clPanelTint.setVisibility(View.GONE);
        clPanelFilterAdjust.setVisibility(View.VISIBLE);
        rlEditSeekBarAdjust.setVisibility(View.GONE);
        refreshFilterButton();
        editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, false, filterList);
    }

    /**
     * Opens the tint sub-panel. id is the adjust position, passed on to updateAdjustSeekBar.
     * TintSettings is backed up first and its first tab (0) is selected. The callbacks and tabs
     * are built once, and the colour selections are restored from TintSettings on each call.
     */
    private void showTintPanel(int id) {
        clPanelTint.setVisibility(View.VISIBLE);

        if (!VipJudgementTools.isSuperVip(currentActivity)){
            showProHintFor("pro_tint");
        }else {
            hideProHint();
        }

        TintSettings.getInstance().backup();
        TintSettings.getInstance().setSelectedIndex(0);
        refreshFilterButton();

        if (tintAdapter == null) {

            //setup tint panel
            List<Fragment> tintFragments = new ArrayList<>();

            //initialize the tint panel fragment
            final PanelTintFragment highlightTintFragment = PanelTintFragment.newInstance(0, 0);
            highlightTintFragment.setCallback(new PanelTintFragment.TintCallback() {
                @Override
                public void onColorSelected(int index) {
                    highlightTintFragment.setSelectedColor(index);
                    // Colour index 0 also zeroes this tab's progress, and updateAdjustSeekBar
                    // hides the bar while a tab's colour is 0.
                    TintSettings.getInstance().setTintColorPosition(true, 0, index);

                    if (index == 0) {
                        TintSettings.getInstance().setTintProgress(true, 0, 0);
                    }

                    updateAdjustSeekBar(id);
                    // Renders with tint on, the last flag but one of applyAdjustFilters, so the
                    // preview reflects the staged tint colours.
                    editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, true, filterList);
                    refreshFilterButton();
                }
            });

            final PanelTintFragment shadowTintFragment = PanelTintFragment.newInstance(1, 0);
            shadowTintFragment.setCallback(new PanelTintFragment.TintCallback() {
                @Override
                public void onColorSelected(int index) {
                    shadowTintFragment.setSelectedColor(index);
                    TintSettings.getInstance().setTintColorPosition(true, 1, index);

                    if (index == 0) {
                        TintSettings.getInstance().setTintProgress(true, 1, 0);
                    }

                    updateAdjustSeekBar(id);
                    editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, true, filterList);
                    refreshFilterButton();
                }
            });

            tintFragments.add(highlightTintFragment);
            tintFragments.add(shadowTintFragment);

            tintAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), tintFragments);

            //setup tabs
            TabLayout.Tab highlightTab = tlPanelTintTab.newTab().setText(R.string.edit_highlights);
            TabLayout.Tab shadowTab = tlPanelTintTab.newTab().setText(R.string.edit_adjust_shadow);
            tlPanelTintTab.addTab(highlightTab);
            tlPanelTintTab.addTab(shadowTab);

            tlPanelTintTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpPanelTintViewpager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                }
            });

            // A page change stores the selected tab in TintSettings, so the bar shows that tab's
            // progress.
            vpPanelTintViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlPanelTintTab){
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);

                    Logger.logError("ddd", "-----------onPageSelected-----" + position);
                    TintSettings.getInstance().setSelectedIndex(position);
                    updateAdjustSeekBar(id);
                }
            });

            ivPanelTintClose.setOnClickListener(v -> onTintClose(v));

            ivPanelTintDone.setOnClickListener(v -> onTintConfirm(v));

            vpPanelTintViewpager.setCanScroll(false);
        }

        //setup fragment adapter
        vpPanelTintViewpager.setAdapter(tintAdapter);

        // Each opening shows the stored colours for both tint tabs in their fragments.
        PanelTintFragment fgmt1 = (PanelTintFragment) tintAdapter.getItem(0);
        PanelTintFragment fgmt2 = (PanelTintFragment) tintAdapter.getItem(1);

        fgmt1.setSelectedColor(TintSettings.getInstance().getTintColorPosition(true, 0));
        fgmt2.setSelectedColor(TintSettings.getInstance().getTintColorPosition(true, 1));

        updateAdjustSeekBar(id);
    }

    /**
     * Stores the chosen material so the paint button can rebuild it later and switches to mosaic
     * painting. The painted result is kept as the background, the previous material bitmaps are
     * freed, and the new material is applied.
     */
    private void onMosaicMaterialSelected(int position, List<SimpleInf> itemList) {
        this.mosaicId = itemList.get(position).getId();
        this.mosaicList = itemList;
        this.mosaicIndex = position;


        mDrawMosaicView.setMosaicType(MosaicUtil.MosaicType.MOSAIC);

        ivMosaicBtnPaint.setSelected(true);
        ivMosaicBtnEraser.setSelected(false);

        mDrawMosaicView.setMosaicBackgroundResource(mDrawMosaicView.getMosaicBitmap());
        recycleMaterialBitmaps();

        applyMosaic(position,itemList);
    }

    /**
     * Builds the mosaic resource for a material position: 0 pixelates workingBitmap, 1 blurs it,
     * and higher positions decode a downloaded material image scaled to workingBitmap's size. If
     * that decode returns null, the view keeps its previous resource. mosaicIsPro follows the
     * item's is_pro flag for users who are not super VIP.
     */
    private void applyMosaic(int position, List<SimpleInf> itemList) {
        if (position == 0) {
            mosaicBitmap = MosaicUtil.getMosaic(workingBitmap);
            mDrawMosaicView.setMosaicResource(mosaicBitmap);
            mosaicIsPro = false;
            hideProHint();
        } else if (position == 1) {
            blurBitmap = MosaicUtil.getBlur(workingBitmap);
            mDrawMosaicView.setMosaicResource(MosaicUtil.getBlur(workingBitmap));
            mosaicIsPro = false;
            hideProHint();
        } else {
            SimpleInf inf = itemList.get(position);
            // The file path is built from the mosaic material folder, the item id, "material/" and
            // the URL of the item's first entry.
            materialBitmap = BitmapUtil.decodeBitmapFromPath(FilePaths.getMosaicMaterialPath(currentActivity)
                    + inf.getId() + "material/" + inf.itemlist.get(0).getItem_url());
            if (materialBitmap != null) {
                scaledMaterialBitmap = BitmapUtil.scaleBitmap(materialBitmap,
                        workingBitmap.getWidth(), workingBitmap.getHeight());
                mDrawMosaicView.setMosaicResource(scaledMaterialBitmap);
            }

            if (inf.is_pro == 1 && !VipJudgementTools.isSuperVip(currentActivity)) {
                mosaicIsPro = true;
                showProHintFor("pro_mosaic");
            }else {
                mosaicIsPro = false;
                hideProHint();
            }

        }
    }

    /**
     * Opens the mosaic panel. It hides the draw and sticker layers and puts a new material
     * fragment in its container. It also sets the mosaic view's background from the image
     * currently shown, with a pixelated copy as the paint resource.
     */
    private void showMosaicPanel() {
        AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_MOSAIC", "\u56fe\u7247\u70b9\u51fb\u9a6c\u8d5b\u514b");

        advanceListView.setVisibility(View.GONE);
        mAppBarLayout.setVisibility(View.GONE);
        clPanelCropRotate.setVisibility(View.GONE);
        clPanelTextDraw.setVisibility(View.GONE);
        clPanelTextMosaic.setVisibility(View.VISIBLE);
        llDrawUndoRedo.setVisibility(View.GONE);
        llMosaicUndoRedo.setVisibility(View.VISIBLE);
        llEditPanelMosaic.setVisibility(View.VISIBLE);
        llEditPanelDraw.setVisibility(View.GONE);
        setStickerViewVisibility(View.GONE);

        // We need to show the mosaic view
        rlEditDrawView.setVisibility(View.GONE);
        rlEditMosaicView.setVisibility(View.VISIBLE);

        layoutPaintCanvas(false);

        final PanelMosaicFragment mosaicFragment = new PanelMosaicFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_edit_mosaic_material, mosaicFragment).commit();

        sbMosaic.setProgress(10);
        setMosaicUndoEnabled(false, false);
        setMosaicPaintSelected(true);

        // The background comes from the displayed image's drawable, so the mosaic works on what
        // the user currently sees.
        Bitmap mosaicBackgroundBitmap = BitmapUtil.drawableToBitmap(editStickerImage.getDrawable());

        mDrawMosaicView.setMosaicBackgroundResource(mosaicBackgroundBitmap);
        mDrawMosaicView.setMosaicType(MosaicUtil.MosaicType.MOSAIC);
        mosaicBitmap = MosaicUtil.getMosaic(mosaicBackgroundBitmap);
        mDrawMosaicView.setMosaicResource(mosaicBitmap);

        mosaicFragment.setItemClickListener((position, itemList) -> onMosaicMaterialSelected(position, itemList));

        // The first stroke enables undo and disables redo.
        mDrawMosaicView.setCallBack(new PaintViewCallBack() {
            @Override
            public void onHasDraw() {
                setMosaicUndoEnabled(true, false);
            }

            @Override
            public void onTouchDown() {

            }
        });

        sbMosaic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brush width is progress / 4 + 10 in integer maths: progress 10 gives 12, and
                // progress 40 gives 20.
                mosaicBrushSize = progress / 4 + 10;
                mDrawMosaicView.setMosaicBrushWidth(mosaicBrushSize);
                mMosaicPaintSizeView.setRadiusSize(mosaicBrushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The size preview circle is visible only while the bar is being dragged.
                mMosaicPaintSizeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMosaicPaintSizeView.setVisibility(View.GONE);
            }
        });
    }

    private int mosaicIndex;

    /**
     * Opens the draw panel. layoutPaintCanvas(true) creates paintView on first use and, after
     * layout, gives it the displayed image as its background.
     */
    private void showDrawPanel() {
        AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_DRAW", "\u56fe\u7247\u70b9\u51fb\u6d82\u9e26");

        advanceListView.setVisibility(View.GONE);
        mAppBarLayout.setVisibility(View.GONE);
        clPanelCropRotate.setVisibility(View.GONE);
        clPanelTextDraw.setVisibility(View.VISIBLE);
        clPanelTextMosaic.setVisibility(View.GONE);
        llDrawUndoRedo.setVisibility(View.VISIBLE);
        llMosaicUndoRedo.setVisibility(View.GONE);
        llEditPanelDraw.setVisibility(View.VISIBLE);
        llEditPanelMosaic.setVisibility(View.GONE);
        setStickerViewVisibility(View.GONE);

        // We need to show the paint view
        rlEditDrawView.setVisibility(View.VISIBLE);
        rlEditMosaicView.setVisibility(View.GONE);

        layoutPaintCanvas(true);
    }

    /**
     * rotateBitmap holds the accumulated right-angle turns and flips, starting from the snapshot
     * taken by showRotatePanel. tiltBitmap is rotateBitmap turned by the current tilt angle; it is
     * recomputed from rotateBitmap on each change, so tilts do not add up.
     */
    private Bitmap rotateBitmap;
    private Bitmap tiltBitmap;

    /**
     * Opens the tilt sub-panel from the rotate panel. It takes no new snapshot and tilts whatever
     * rotateBitmap holds, starting at 0 degrees.
     */
    private void showTiltPanel() {
        advanceListView.setVisibility(View.GONE);
        mAppBarLayout.setVisibility(View.GONE);
        clPanelCropRotate.setVisibility(View.VISIBLE);
        setFilterPanelVisible(false);
        llEditPanelCrop.setVisibility(View.GONE);
        llEditPanelMosaic.setVisibility(View.GONE);
        llEditPanelRotate.setVisibility(View.GONE);
        llEditPanelTilt.setVisibility(View.VISIBLE);
        tvEditPanelTiltNum.setVisibility(View.VISIBLE);
        clPanelTextDraw.setVisibility(View.GONE);
        clPanelTextMosaic.setVisibility(View.GONE);
        llDrawUndoRedo.setVisibility(View.GONE);
        llMosaicUndoRedo.setVisibility(View.GONE);
        setStickerViewVisibility(View.GONE);

        rlEditCommonView.setVisibility(View.VISIBLE);

        resetTilt();
    }

    /**
     * Opens the crop panel. The crop view is given the fitted image size, centred, and filled with
     * a snapshot of the sticker layer, so stickers are cropped along with the image; ratio 0
     * starts selected.
     */
    private void showCropPanel() {
        advanceListView.setVisibility(View.GONE);
        mAppBarLayout.setVisibility(View.GONE);

        AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_CROP", "\u56fe\u7247\u70b9\u51fb\u88c1\u5207");

        clPanelCropRotate.setVisibility(View.VISIBLE);
        setFilterPanelVisible(false);
        llEditPanelCrop.setVisibility(View.VISIBLE);
        llEditPanelMosaic.setVisibility(View.GONE);
        llEditPanelRotate.setVisibility(View.GONE);
        llEditPanelTilt.setVisibility(View.GONE);
        tvEditPanelTiltNum.setVisibility(View.GONE);
        clPanelTextDraw.setVisibility(View.GONE);
        clPanelTextMosaic.setVisibility(View.GONE);
        llDrawUndoRedo.setVisibility(View.GONE);
        llMosaicUndoRedo.setVisibility(View.GONE);
        setStickerViewVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        (int) scaledWidth,
                        (int) scaledHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        editCropImageView.setLayoutParams(layoutParams);
        rlEditCropView.setVisibility(View.VISIBLE);

        Bitmap crop = BitmapUtil.viewToBitmap(rlEditStickerView);

        editCropImageView.setImageBitmap(crop);
        editPresenter.setCropRatio(activity, editCropImageView, 0);
        cropAdapter.setSelectedPosition(0);

    }

    /**
     * Opens the rotate panel. It locks the stickers, captures the sticker layer, and uses that
     * capture as both the preview and the starting rotateBitmap.
     */
    private void showRotatePanel() {

        AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_ROTAT", "\u56fe\u7247\u70b9\u51fb\u65cb\u8f6c");

        advanceListView.setVisibility(View.GONE);
        mAppBarLayout.setVisibility(View.GONE);
        clPanelCropRotate.setVisibility(View.VISIBLE);
        setFilterPanelVisible(false);
        llEditPanelCrop.setVisibility(View.GONE);
        llEditPanelMosaic.setVisibility(View.GONE);
        llEditPanelRotate.setVisibility(View.VISIBLE);
        llEditPanelTilt.setVisibility(View.GONE);
        tvEditPanelTiltNum.setVisibility(View.GONE);
        clPanelTextDraw.setVisibility(View.GONE);
        clPanelTextMosaic.setVisibility(View.GONE);
        llDrawUndoRedo.setVisibility(View.GONE);
        llMosaicUndoRedo.setVisibility(View.GONE);
        setStickerViewVisibility(View.GONE);
        layoutPaintCanvas(false);

        rlEditCommonView.setVisibility(View.VISIBLE);
        rlEditStickerView.setLocked(true);

        Bitmap rotatePreview = BitmapUtil.viewToBitmap(rlEditStickerView);

        ivEditCommonImageView.setImageBitmap(rotatePreview);

        rotateBitmap = rotatePreview;
    }

    /**
     * Asks for text. When isNew is true, a new centred text sticker with the default colour and
     * font is added. Otherwise the selected text sticker is replaced by a new one that keeps its
     * colour, alignment, shadow, saved status and alpha. Empty input shows a toast and keeps the
     * dialog open; a valid entry opens the text panel.
     */
    private void showTextInputDialog(final Boolean isNew) {
        final Dialog dialog = DialogUtils.showInputDialog(activity, null, null);
        final EditText editText = (EditText) dialog.findViewById(R.id.dialog_edit);
        editText.setHint(activity.getResources().getString(R.string.type_text));
        editText.setHintTextColor(activity.getResources().getColor(R.color.gray_light_tip));

        if (!isNew && (rlEditStickerView.getCurrentSticker() instanceof TextSticker)) {
            String string = ((TextSticker) rlEditStickerView.getCurrentSticker()).getText();
            // The double-tap placeholder text is not copied into the field, so the user starts
            // from an empty box.
            if (string.equals(activity.getResources().getString(R.string.txt_double_tap_to_edit))) {
                editText.setText("");
            } else {
                editText.setText(string);
                editText.setSelection(string.length());
            }
        }
        Button confirmBtn = (Button) dialog.findViewById(R.id.bt_dialog_ok);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
                    dialog.dismiss();
                    if (isNew) {
                        // The width passed to the sticker is the fitted image width less the icon
                        // width, for example 1080 - 60 = 1020.
                        TextSticker text = new TextSticker(activity, editText.getText().toString(), (int) (scaledWidth - iconWidth));
                        text.setTextColor(PanelTextColorFragment.getNoColor());
                        text.setTypeface(Typeface.createFromAsset(getAssets(), "font/" + PanelTextColorFragment.getDefaultFontFile()));
                        text.setTag(R.id.text_sticker_key, new TextStickerStatus());
                        text.setAlignment(Layout.Alignment.ALIGN_CENTER);
                        text.setShadow(false, 0);
                        text.rebuildLayout();
                        rlEditStickerView.addSticker(text);
                    } else {
                        if (rlEditStickerView.getCurrentSticker() instanceof TextSticker) {
                            TextSticker textStickerCurrent = (TextSticker) rlEditStickerView.getCurrentSticker();
                            int color = textStickerCurrent.getTextColor();
                            Layout.Alignment align = textStickerCurrent.getAlignment();
                            boolean shadow = textStickerCurrent.isShadow();
                            TextSticker text = new TextSticker(activity, editText.getText().toString(), (int) (scaledWidth - iconWidth));
                            text.setTextColor(color);
                            text.setAlignment(align);
                            text.setShadow(shadow, ContextCompat.getColor(activity, R.color.gray_585858));
                            text.rebuildLayout();
                            // The status tag moves to the replacement sticker so the text panel
                            // can restore its settings.
                            text.setTag(R.id.text_sticker_key, (TextStickerStatus) textStickerCurrent.getTag(R.id.text_sticker_key));
                            rlEditStickerView.removeSticker(textStickerCurrent);
                            rlEditStickerView.addSticker(text);
                            // Alpha is copied after the new sticker has been added to the layer.
                            text.setAlpha(textStickerCurrent.getAlpha());
                            rlEditStickerView.invalidate();
                        }
                    }
                    showTextPanel(0);
                } else {
                    ToastUtil.showToast(R.string.input_cannot_empty, -1, 1);
                }
            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        cancelBtn.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // The keyboard is hidden on every dismissal, whether through OK or Cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(activity);
            }
        });
        // Focus and the soft keyboard are requested 200 ms later through the activity handler,
        // after the dialog has been shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Brings back the tool list and toolbar and hides the filter and text panels, but acts only
     * when the list is hidden.
     */
    private void restoreAdvanceList() {
        if (advanceListView.getVisibility() == View.GONE) {
            advanceListView.setVisibility(View.VISIBLE);
            mAppBarLayout.setVisibility(View.VISIBLE);
            setFilterPanelVisible(false);
            clPanelText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the HSL sub-panel, backing up HslSettings first. Close drops the staged values and
     * renders without them. Done requires a subscription, then calls restore and clears staging.
     * Listeners and the colour list are built once; each call reselects the stored colour and
     * moves the bars to its values.
     */
    private void showHslPanel() {

        clPanelHSL.setVisibility(View.VISIBLE);

        if (!VipJudgementTools.isSuperVip(currentActivity)) {
            showProHintFor("pro_hsl");
        }else {
            hideProHint();
        }

        HslSettings.getInstance().backup();

        if (hslAdapter == null) {

            ivPanelHSLClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideProHint();
                    clPanelHSL.setVisibility(View.GONE);
                    clPanelFilterAdjust.setVisibility(View.VISIBLE);
                    HslSettings.getInstance().clearStagingValues();
                    refreshFilterButton();
                    editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, false, filterList);
                }
            });

            ivPanelHSLDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editPresenter.logHslClicks(activity);

                    if (!VipSharePreference.getGooglePlaySub(activity)) {
                        showProHint();
                    } else {
                        clPanelHSL.setVisibility(View.GONE);
                        clPanelFilterAdjust.setVisibility(View.VISIBLE);
                        HslSettings.getInstance().restore();
                        HslSettings.getInstance().clearStagingValues();
                    }
                }
            });

            hslAdapter = new TintColorAdapter(this, Constants.edit_hsl_color);

            rlPanelHslColor.setHasFixedSize(true);
            rlPanelHslColor.setItemAnimator(new DefaultItemAnimator());
            rlPanelHslColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rlPanelHslColor.setAdapter(hslAdapter);

            hslAdapter.setOnItemClickListener((view, pos) -> onHslColorSelected(view, pos));

            panelHSLHueProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each bar writes its channel (0 hue, 1 saturation, 2 brightness) for the
                    // selected colour, shows the presenter's stripOffset value as a percentage,
                    // and renders with HSL on. Because updateHslProgress moves the bars to stored
                    // values, the equality check also keeps those programmatic moves from
                    // rendering again.
                    int posHSL = HslSettings.getInstance().getColorPosition(true);

                    // skip when the value has not changed
                    if (HslSettings.getInstance().isProgressAt(0, posHSL, progress))
                        return;

                    HslSettings.getInstance().setProgress(true, posHSL, 0, progress);

                    tvPanelHslHueProgress.setText(editPresenter.stripOffset(progress) + "%");

                    editPresenter.applyAdjustFilters(activity, editGpuImage, 0, true, false, filterList);

                    refreshFilterButton();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            panelHSLSaturationProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int posHSL = HslSettings.getInstance().getColorPosition(true);

                    // skip when the value has not changed
                    if (HslSettings.getInstance().isProgressAt(1, posHSL, progress))
                        return;

                    HslSettings.getInstance().setProgress(true, posHSL, 1, progress);
                    tvPanelHslSaturationProgress.setText(editPresenter.stripOffset(progress) + "%");

                    editPresenter.applyAdjustFilters(activity, editGpuImage, 0, true, false, filterList);

                    refreshFilterButton();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            panelHSLBrightnessProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int posHSL = HslSettings.getInstance().getColorPosition(true);

                    // skip when the value has not changed
                    if (HslSettings.getInstance().isProgressAt(2, posHSL, progress))
                        return;

                    HslSettings.getInstance().setProgress(true, posHSL, 2, progress);
                    tvPanelHslBrightnessProgress.setText(editPresenter.stripOffset(progress) + "%");

                    editPresenter.applyAdjustFilters(activity, editGpuImage, 0, true, false, filterList);

                    refreshFilterButton();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The bar styles start from colour 0 and are set again below for the stored colour on
            // every opening.
            editPresenter.setHslSeekBarStyles(this, panelHSLHueProgress, panelHSLSaturationProgress, 0);

        }

        int posHSL = HslSettings.getInstance().getColorPosition(true);

        hslAdapter.setSelectedPosition(posHSL);
        editPresenter.setHslSeekBarStyles(this, panelHSLHueProgress, panelHSLSaturationProgress, HslSettings.getInstance().getColorPosition(true));
        updateHslProgress(posHSL);
    }

    /**
     * Order matters: the colour position is stored before updateHslProgress reads that colour's
     * values. The bar listeners then see equal values and skip rendering, which leaves the single
     * render below.
     */
    private void onHslColorSelected(View view, int position) {
        hslAdapter.setSelectedPosition(position);

        editPresenter.setHslSeekBarStyles(this, panelHSLHueProgress, panelHSLSaturationProgress, position);

        HslSettings.getInstance().setColorPosition(true, position);

        updateHslProgress(position);

        editPresenter.applyAdjustFilters(activity, editGpuImage, 0, true, false, filterList);

        refreshFilterButton();
    }


    /**
     * Moves the three bars and their labels to one colour position's stored hue, saturation and
     * brightness.
     */
    private void updateHslProgress(int position) {
        int hue = HslSettings.getInstance().getProgress(true, position, 0);
        panelHSLHueProgress.setProgress(hue);
        tvPanelHslHueProgress.setText(editPresenter.stripOffset(hue) + "%");

        int saturation = HslSettings.getInstance().getProgress(true, position, 1);
        panelHSLSaturationProgress.setProgress(saturation);
        tvPanelHslSaturationProgress.setText(editPresenter.stripOffset(saturation) + "%");

        int brightness = HslSettings.getInstance().getProgress(true, position, 2);
        panelHSLBrightnessProgress.setProgress(brightness);
        tvPanelHslBrightnessProgress.setText(editPresenter.stripOffset(brightness) + "%");
    }

    /**
     * Enables the compare button only when there is something to compare. On the filter tab that
     * means a filter other than position 0; on the adjust tab, any change reported by
     * hasAdjustChanges. Nothing happens while the button is hidden.
     */
    private void refreshFilterButton() {
        if(ibFilterAdjustContrast.getVisibility() == View.VISIBLE && vpPanelFilterAdjustViewpager != null) {
            switch (vpPanelFilterAdjustViewpager.getCurrentItem()) {
                case 0:
                    if (AdjustSettings.getInstance().getFilterPosition(true) == 0) {
                        ibFilterAdjustContrast.setSelected(false);
                        ibFilterAdjustContrast.setEnabled(false);
                    } else {
                        ibFilterAdjustContrast.setSelected(true);
                        ibFilterAdjustContrast.setEnabled(true);
                    }
                    break;
                case 1:
                    if (editPresenter.hasAdjustChanges(clPanelHSL.getVisibility() == View.VISIBLE,
                            clPanelTint.getVisibility() == View.VISIBLE)) {
                        ibFilterAdjustContrast.setSelected(true);
                        ibFilterAdjustContrast.setEnabled(true);
                    } else {
                        ibFilterAdjustContrast.setSelected(false);
                        ibFilterAdjustContrast.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Last brush width from the mosaic bar, computed as progress / 4 + 10.
     */
    private int mosaicBrushSize = 10;

    /**
     * Puts the scale, label and button back to 0 and shows rotateBitmap untilted.
     */
    private void resetTilt() {
        scvEditPanel.setCurrentValue(0);
        tvEditPanelTiltNum.setText("0°");
        ibtnEditPanelTilt.setImageLevel(0);
        ibtnEditPanelTilt.setSelected(false);
        rotateTilt(0);
    }

    /**
     * Closes whatever is open and returns to the main view. Each panel found visible sets canExit
     * false, which onBackPressed uses to tell a panel close from a request to leave.
     */
    private void closeAllPanels() {

        if (clPanelCropRotate.getVisibility() == View.VISIBLE) {
            clPanelCropRotate.setVisibility(View.GONE);
            canExit = false;
        }
        if (clPanelTextDraw.getVisibility() == View.VISIBLE) {
            clPanelTextDraw.setVisibility(View.GONE);
            // Closing the text/draw container also clears the sticker layer's focus.
            rlEditStickerView.resetFocus();
            canExit = false;
        }
        if (clPanelTextMosaic.getVisibility() == View.VISIBLE) {
            clPanelTextMosaic.setVisibility(View.GONE);
            canExit = false;
        }

        for (int i = 0; i < panelIds.length; i++) {
            if (findViewById(panelIds[i]).getVisibility() == View.VISIBLE) {
                findViewById(panelIds[i]).setVisibility(View.GONE);
                canExit = false;
            }
        }

        // HSL and tint are sub-panels of filter/adjust. Closing one drops its staged values,
        // renders again without it and returns early, so the filter/adjust panel stays open.
        if (clPanelHSL.getVisibility() == View.VISIBLE) {
            clPanelHSL.setVisibility(View.GONE);
            clPanelFilterAdjust.setVisibility(View.VISIBLE);
            canExit = false;
            HslSettings.getInstance().clearStagingValues();
            refreshFilterButton();
            editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, false, filterList);
            return;
        }

        if (clPanelTint.getVisibility() == View.VISIBLE) {
            canExit = false;
            TintSettings.getInstance().clearStagingValues();
            clPanelTint.setVisibility(View.GONE);
            clPanelFilterAdjust.setVisibility(View.VISIBLE);
            rlEditSeekBarAdjust.setVisibility(View.GONE);
            refreshFilterButton();
            editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, false, filterList);
            return;
        }

        if (clPanelFilterAdjust.getVisibility() == View.VISIBLE) {
            setFilterPanelVisible(false);
            canExit = false;
        }

        if (clPanelText.getVisibility() == View.VISIBLE) {
            clPanelText.setVisibility(View.GONE);
            canExit = false;
        }

        if (clPanelBackgroundRatio.getVisibility() == View.VISIBLE) {
            clPanelBackgroundRatio.setVisibility(View.GONE);
            editImageBlur.setVisibility(View.GONE);
            rlEditStickerView.setLocked(false);
            canExit = false;
        }

        if (clPanelMirror.getVisibility() == View.VISIBLE) {
            clPanelMirror.setVisibility(View.GONE);
            canExit = false;
        }

        if (advanceListView.getVisibility() == View.GONE) {
            advanceListView.setVisibility(View.VISIBLE);
            canExit = false;
        }

        // Shared reset: the toolbar comes back, the overlay layers are hidden, and the sticker
        // layer and image are shown.
        mAppBarLayout.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
        mToolbar.setTitle(getString(R.string.edit_edit));


        // INVISIBLE keeps these layers laid out at their fitted size; the mirror layer alone is
        // set GONE.
        rlEditGpuView.setVisibility(View.INVISIBLE);
        rlEditCropView.setVisibility(View.INVISIBLE);
        rlEditCommonView.setVisibility(View.INVISIBLE);
        rlEditSeekBarFilter.setVisibility(View.INVISIBLE);
        rlEditSeekBarAdjust.setVisibility(View.INVISIBLE);
        rlEditDrawView.setVisibility(View.INVISIBLE);
        rlEditMosaicView.setVisibility(View.INVISIBLE);
        rlEditMirror.setVisibility(View.GONE);
        editImageBlur.setVisibility(View.INVISIBLE);

        rlEditStickerView.setVisibility(View.VISIBLE);
        editStickerImage.setVisibility(View.VISIBLE);
    }

    /**
     * Starts from rotateBitmap each time, so the angle is absolute rather than added to an earlier
     * tilt.
     */
    private void rotateTilt(int angle) {
        tiltBitmap = BitmapTransformUtil.rotateByAngle(rotateBitmap, angle);
        ivEditCommonImageView.setImageBitmap(tiltBitmap);
    }

    private void rotateRight() {
        rotateBitmap = BitmapTransformUtil.rotateRight(rotateBitmap);
        ivEditCommonImageView.setImageBitmap(rotateBitmap);
    }

    private void flipHorizontal() {
        rotateBitmap = BitmapTransformUtil.flipHorizontal(rotateBitmap);
        ivEditCommonImageView.setImageBitmap(rotateBitmap);
    }

    private void flipVertical() {
        rotateBitmap = BitmapTransformUtil.flipVertical(rotateBitmap);
        ivEditCommonImageView.setImageBitmap(rotateBitmap);
    }

    ObjectAnimator proHintSlideAnimator;
    ObjectAnimator proHintShakeAnimator;

    /**
     * Shakes the hint as a reminder, making it visible first if needed.
     */
    private void showProHint() {
        if(llBuyProHint.getVisibility() != View.VISIBLE) {
            llBuyProHint.setVisibility(View.VISIBLE);
        }
        if(proHintShakeAnimator != null) {
            proHintShakeAnimator.start();
        }
    }

    /**
     * Records which feature raised the hint, for the buy button, and slides the bar in.
     */
    private void showProHintFor(String source) {
        this.proSource = source;
        llBuyProHint.setVisibility(View.VISIBLE);
        if (proHintSlideAnimator != null) {
            proHintSlideAnimator.start();
        }
    }

    /**
     * INVISIBLE keeps the bar's space in the layout.
     */
    private void hideProHint() {
        llBuyProHint.setVisibility(View.INVISIBLE);
    }


    /**
     * Press-and-hold compare for the filter/adjust panel. On the filter tab, a press renders with
     * mode 2 and hides the filter bar when a filter is chosen. On the adjust tab, it renders with
     * mode 1 and hides the adjust bar when there are changes. Release renders with mode 0 and
     * brings the bars back.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setFilterTouchListener() {
        // pressing the compare button shows the picture without the current filter or adjustment
        ibFilterAdjustContrast.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(vpPanelFilterAdjustViewpager != null) {
                        switch (vpPanelFilterAdjustViewpager.getCurrentItem()) {
                            case 0:
                                if (AdjustSettings.getInstance().getFilterPosition(true) != 0) {
                                    comparing = true;
                                    rlEditSeekBarFilter.setVisibility(View.GONE);
                                    editPresenter.applyAdjustFilters(activity, editGpuImage, 2, clPanelHSL.getVisibility() == View.VISIBLE, clPanelTint.getVisibility() == View.VISIBLE, filterList);
                                }
                                // The press is consumed on the filter tab even when no filter is
                                // set; on the adjust tab, only when there are changes.
                                return true;
                            case 1:
                                comparing = true;
                                if(editPresenter.hasAdjustChanges(clPanelHSL.getVisibility() == View.VISIBLE, clPanelTint.getVisibility() == View.VISIBLE)) {
                                    AnalyticsHelper.getInstance(currentActivity).logEvent("ADJUST_CLICK_COMPARISON", "\u8c03\u8282\u70b9\u51fb\u5bf9\u6bd4\u6309\u94ae");
                                    editPresenter.applyAdjustFilters(activity, editGpuImage, 1, clPanelHSL.getVisibility() == View.VISIBLE, clPanelTint.getVisibility() == View.VISIBLE, filterList);
                                    rlEditSeekBarAdjust.setVisibility(View.GONE);
                                    return true;
                                }
                                return false;
                            default:
                                break;
                        }
                    }
                } else if(event.getAction() == MotionEvent.ACTION_UP && comparing && vpPanelFilterAdjustViewpager != null) {
                    switch (vpPanelFilterAdjustViewpager.getCurrentItem()) {
                        case 0:
                            editPresenter.applyAdjustFilters(activity, editGpuImage, 0, clPanelHSL.getVisibility() == View.VISIBLE, clPanelTint.getVisibility() == View.VISIBLE, filterList);
                            if (AdjustSettings.getInstance().getFilterPosition(true) != 0) {

                                rlEditSeekBarFilter.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            // The adjust bar returns for positions other than 0 and 5, or for 5
                            // (tint) when the tint panel is open with a colour chosen in either
                            // tab.
                            if (AdjustSettings.getInstance().getAdjustPosition(true) != 0
                                    && AdjustSettings.getInstance().getAdjustPosition(true) != 5) {
                                rlEditSeekBarAdjust.setVisibility(View.VISIBLE);
                            } else if (AdjustSettings.getInstance().getAdjustPosition(true) == 5
                                    && clPanelTint.getVisibility() == View.VISIBLE
                                    && (TintSettings.getInstance().getTintColorPosition(true, 0) != 0 || TintSettings.getInstance().getTintColorPosition(true, 1) != 0)) {
                                rlEditSeekBarAdjust.setVisibility(View.VISIBLE);
                            }
                            editPresenter.applyAdjustFilters(activity, editGpuImage, 0, clPanelHSL.getVisibility() == View.VISIBLE, clPanelTint.getVisibility() == View.VISIBLE, filterList);
                            break;
                        default:
                            break;
                    }
                }
                // Release events are not consumed, so the button's own handling still runs.
                return false;
            }
        });
    }

    private boolean comparing = false;

    /**
     * Shows or hides the filter/adjust panel together with the compare button and its container.
     * refreshFilterButton does nothing while the button is hidden.
     */
    private void setFilterPanelVisible(boolean visible) {
        if (visible) {
            clPanelFilterAdjust.setVisibility(View.VISIBLE);
            ibFilterAdjustContrast.setVisibility(View.VISIBLE);
            rlEditFilterAdjustContrast.setVisibility(View.VISIBLE);
        } else {
            clPanelFilterAdjust.setVisibility(View.GONE);
            ibFilterAdjustContrast.setVisibility(View.GONE);
            rlEditFilterAdjustContrast.setVisibility(View.GONE);
        }
    }

    private void setStickerViewVisibility(int visibility) {
        rlEditStickerView.setVisibility(visibility);
    }

    /**
     * The first flag sets the undo button and the second the redo button.
     */
    private void setDrawUndoEnabled(boolean enabled1, boolean enabled2) {
        ivDrawUndo.setEnabled(enabled1);
        ivDrawRedo.setEnabled(enabled2);
    }

    private void setMosaicUndoEnabled(boolean enabled1, boolean enabled2) {
        ivMosaicUndo.setEnabled(enabled1);
        ivMosaicRedo.setEnabled(enabled2);
    }

    private void setEraserSelected(boolean selected) {
        ivEditDrawEraser.setSelected(selected);
    }

    private void setMosaicEraserSelected(boolean selected) {
        ivMosaicBtnEraser.setSelected(selected);
    }

    private void setMosaicPaintSelected(boolean selected) {
        ivMosaicBtnPaint.setSelected(selected);
    }

    /**
     * Maps a tap in the tool list to a tool. Positions 0 to 8 are the same for every origin. With
     * fromType "eidt", position 9 is liquefy, 10 draw and 11 rotate; otherwise 9 is draw and 10
     * rotate. Every branch except the sticker picker hides the pro hint.
     */
    private void onPanelSelected(View v, int pos) {

        switch (pos) {
            case 0:
                showCropPanel();
                hideProHint();
                break;
            case 1:
                // PIP first has the presenter save the sticker layer; onPipResult then opens the
                // PIP screen.
                preparePip(v);
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_PIP", "\u56fe\u7247\u70b9\u51fbPIP");
                hideProHint();
                break;
            case 2:
                // Background: the other panels and layers, the GPU view included, are hidden
                // before showBackgroundPanel opens.
                advanceListView.setVisibility(View.GONE);
                mAppBarLayout.setVisibility(View.GONE);
                clPanelCropRotate.setVisibility(View.GONE);
                llEditPanelCrop.setVisibility(View.GONE);
                llEditPanelRotate.setVisibility(View.GONE);
                llEditPanelTilt.setVisibility(View.GONE);
                clPanelTextDraw.setVisibility(View.GONE);
                clPanelTextMosaic.setVisibility(View.GONE);
                llDrawUndoRedo.setVisibility(View.GONE);
                llMosaicUndoRedo.setVisibility(View.GONE);
                llEditPanelMosaic.setVisibility(View.GONE);
                setStickerViewVisibility(View.GONE);
                rlEditGpuView.setVisibility(View.GONE);

                showBackgroundPanel(0);
                hideProHint();
                break;

            case 3:
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_FILTER", "\u56fe\u7247\u70b9\u51fb\u6ee4\u955c");

                advanceListView.setVisibility(View.GONE);
                mAppBarLayout.setVisibility(View.GONE);
                clPanelCropRotate.setVisibility(View.GONE);
                llEditPanelCrop.setVisibility(View.GONE);
                llEditPanelMosaic.setVisibility(View.GONE);
                llEditPanelRotate.setVisibility(View.GONE);
                llEditPanelTilt.setVisibility(View.GONE);
                tvEditPanelTiltNum.setVisibility(View.GONE);
                clPanelTextDraw.setVisibility(View.GONE);
                clPanelTextMosaic.setVisibility(View.GONE);
                llDrawUndoRedo.setVisibility(View.GONE);
                llMosaicUndoRedo.setVisibility(View.GONE);
                setStickerViewVisibility(View.GONE);

                rlEditGpuView.setVisibility(View.VISIBLE);
                // The GPU view gets workingBitmap before the panel renders filters on it.
                editGpuImage.setImage(workingBitmap);
                layoutPaintCanvas(false);
                showFilterPanel(0);
                hideProHint();
                break;
            case 4:
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_ADJUST", "\u56fe\u7247\u70b9\u51fb\u8c03\u8282");

                advanceListView.setVisibility(View.GONE);
                mAppBarLayout.setVisibility(View.GONE);
                llEditPanelCrop.setVisibility(View.GONE);
                llEditPanelMosaic.setVisibility(View.GONE);
                llEditPanelRotate.setVisibility(View.GONE);
                llEditPanelTilt.setVisibility(View.GONE);
                tvEditPanelTiltNum.setVisibility(View.GONE);
                clPanelTextDraw.setVisibility(View.GONE);
                clPanelTextMosaic.setVisibility(View.GONE);
                llDrawUndoRedo.setVisibility(View.GONE);
                llMosaicUndoRedo.setVisibility(View.GONE);
                setStickerViewVisibility(View.GONE);

                rlEditGpuView.setVisibility(View.VISIBLE);
                editGpuImage.setImage(workingBitmap);
                showFilterPanel(1);
                layoutPaintCanvas(false);
                hideProHint();
                break;

            case 5:
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_TEXT", "\u56fe\u7247\u70b9\u51fb\u5b57\u4f53");
                // Text: the input dialog opens and the sticker layer is set up as type 0, which
                // logs no sticker analytics.
                showTextInputDialog(true);
                KeyboardUtil.hideKeyboard((Context) activity);
                initStickerView(0, false);
                hideProHint();
                break;
            case 6:
                showMosaicPanel();
                hideProHint();
                break;
            case 7:
                advanceListView.setVisibility(View.GONE);
                mAppBarLayout.setVisibility(View.GONE);
                llEditPanelCrop.setVisibility(View.GONE);
                llEditPanelMosaic.setVisibility(View.GONE);
                llEditPanelRotate.setVisibility(View.GONE);
                llEditPanelTilt.setVisibility(View.GONE);
                tvEditPanelTiltNum.setVisibility(View.GONE);
                clPanelTextDraw.setVisibility(View.GONE);
                clPanelTextMosaic.setVisibility(View.GONE);
                llDrawUndoRedo.setVisibility(View.GONE);
                llMosaicUndoRedo.setVisibility(View.GONE);
                setStickerViewVisibility(View.GONE);
                rlEditGpuView.setVisibility(View.GONE);
                rlEditSeekBarAdjust.setVisibility(View.GONE);
                rlEditMirror.setVisibility(View.VISIBLE);

                showMirrorPanel(0);
                AnalyticsHelper.getInstance(activity).logEvent("PHOTO_CLICK_MIRROR", "\u56fe\u7247\u7f16\u8f91\u70b9\u51fb\u955c\u50cf\u529f\u80fd");
                hideProHint();
                break;
            case 8:
                mAppBarLayout.setVisibility(View.GONE);
                clPanelCropRotate.setVisibility(View.GONE);
                clPanelTextDraw.setVisibility(View.GONE);
                clPanelTextMosaic.setVisibility(View.GONE);
                llDrawUndoRedo.setVisibility(View.GONE);
                llMosaicUndoRedo.setVisibility(View.GONE);
                // Stickers: the layer is set up as type 1 and the picker dialog opens; the pro
                // hint is left as it is.
                initStickerView(1, false);
                showStickerPopup();
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_STICKER", "\u56fe\u7247\u70b9\u51fb\u8d34\u56fe");

                break;

            case 9:
                if (fromType.equals("eidt")) {
                    prepareLiquefy(v);
                    AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_LIQUEFY", "\u56fe\u7247\u70b9\u51fb\u6eb6\u89e3");
                } else {
                    showDrawPanel();
                }
                hideProHint();
                break;

            case 10:
                if (fromType.equals("eidt")) {
                    showDrawPanel();
                } else {
                    showRotatePanel();
                }
                hideProHint();
                break;

            case 11:
                showRotatePanel();
                hideProHint();
                break;
            default:
                break;
        }
    }

    /**
     * Disables the tapped tool until onLiquefyResult enables it again, locks the stickers, and has
     * the presenter save the sticker layer. onLiquefyResult then opens the liquefy screen, and
     * onActivityResult unlocks the layer when it returns.
     */
    private void prepareLiquefy(View v) {
        v.setEnabled(false);
        rlEditStickerView.setLocked(true);
        editPresenter.saveLiquifyResult(v, rlEditStickerView);
    }

    /**
     * Same sequence as prepareLiquefy for PIP, answered by onPipResult and returning with request
     * code 103.
     */
    private void preparePip(View v) {
        v.setEnabled(false);
        rlEditStickerView.setLocked(true);
        editPresenter.savePipResult(v, rlEditStickerView);
    }

    /**
     * Adjust position last given to updateAdjustSeekBar; the adjust bar listener passes it to
     * tryApplyAdjust.
     */
    private int adjustType = 0;


    /**
     * Shows the adjust bar at the stored value for an adjust position. Positions 1 to 4 read
     * effect slots 0 to 3 and 6 to 10 read slots 4 to 8, so position 7 reads slot 5. Position 0
     * (HSL) hides the bar. Position 5 (tint) shows the selected tab's progress only while the tint
     * panel is open and that tab's colour is not 0. Negative values show as 0.
     */
    private void updateAdjustSeekBar(int value) {
        int progress = 0;

        adjustType = value;

        switch (value) {
            case 0:
                rlEditSeekBarAdjust.setVisibility(View.GONE);
                return;

            case 1:
                progress = AdjustSettings.getInstance().getEffectProgress(true, 0);
                break;

            case 2:
                progress = AdjustSettings.getInstance().getEffectProgress(true, 1);
                break;

            case 3:
                progress = AdjustSettings.getInstance().getEffectProgress(true, 2);
                break;

            case 4:
                progress = AdjustSettings.getInstance().getEffectProgress(true, 3);
                break;

            case 5: {
                int highlightedIndex = TintSettings.getInstance().getTintColorPosition(true, 0);
                int shadowIndex = TintSettings.getInstance().getTintColorPosition(true, 1);

                if (clPanelTint.getVisibility() == View.VISIBLE) {
                    int selectedIndex = TintSettings.getInstance().getSelectedIndex();
                    if (selectedIndex == 0) {
                        progress = TintSettings.getInstance().getTintProgress(true, 0);
                        if (highlightedIndex == 0) {
                            rlEditSeekBarAdjust.setVisibility(View.GONE);
                            return;
                        }
                    } else if (selectedIndex == 1) {
                        progress = TintSettings.getInstance().getTintProgress(true, 1);

                        if (shadowIndex == 0) {
                            rlEditSeekBarAdjust.setVisibility(View.GONE);
                            return;
                        }
                    }
                } else {
                    rlEditSeekBarAdjust.setVisibility(View.GONE);
                    return;
                }
            }
            break;

            case 6:
                progress = AdjustSettings.getInstance().getEffectProgress(true, 4);
                break;

            case 7:
                progress = AdjustSettings.getInstance().getEffectProgress(true, 5);
                break;

            case 8:
                progress = AdjustSettings.getInstance().getEffectProgress(true, 6);
                break;

            case 9:
                progress = AdjustSettings.getInstance().getEffectProgress(true, 7);
                break;

            case 10:
                progress = AdjustSettings.getInstance().getEffectProgress(true, 8);
                break;

            // Positions above 10 leave progress at 0 and still show the bar.
            default:
                break;
        }

        if (progress < 0) progress = 0;

        rlEditSeekBarAdjust.setVisibility(View.VISIBLE);
        sbAdjust.setProgress(progress);
        tvAdjustSeekBarProgress.setText(progress + "%");
    }

    /**
     * Opens the filter tab, or the adjust tab when position is 1. Fragments, tabs and listeners
     * are built once. Each call reattaches the pager, resets the presenter's adjust state,
     * renders, refreshes the compare button, shows the bar for the tab, and restores both
     * fragments' selections from AdjustSettings.
     */
    private void showFilterPanel(int position) {
        if (filterAdjustAdapter == null) {

            setFilterTouchListener();

            List<Fragment> filterAdjustFragments = new ArrayList<>();

            final PanelFilterFragment filterFragment = new PanelFilterFragment();
            filterFragment.setFilterListener(new PanelFilterFragment.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(int position, List<SimpleInf> itemList) {
                    SimpleInf inf = itemList.get(position);
                    filterId = inf.getId();
                    if(inf.getIs_pro() == 1 && !VipJudgementTools.isSuperVip(currentActivity)) {
                        showProHintFor("pro_filter");
                        filterIsPro = true;
                    }else {
                        hideProHint();
                        filterIsPro = false;
                    }

                    filterIndex = position;
                    filterList = itemList;

                    if (position == 0) {
                        rlEditSeekBarFilter.setVisibility(View.GONE);
                        AdjustSettings.getInstance().setFilterPosition(true, position);
                        editPresenter.applyAdjustFilters(activity, editGpuImage, 2, false, false, filterList);
                    } else {
                        rlEditSeekBarFilter.setVisibility(View.VISIBLE);
                        if (AdjustSettings.getInstance().getFilterPosition(true) != position) {

                            if (filterList.get(position).isDownloadMaterial) {
                                sbFilter.setMax(50);
                                sbFilter.setProgress(25);
                                tvFilterSeekBarProgress.setText("50%");
                                AdjustSettings.getInstance().setFilterProgress(true, 25);
                            } else {
                                sbFilter.setMax(100);
                                sbFilter.setProgress(50);
                                tvFilterSeekBarProgress.setText("50%");
                                AdjustSettings.getInstance().setFilterProgress(true, 50);
                            }
                            AdjustSettings.getInstance().setFilterPosition(true, position);
                        }
                        editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, false, filterList);
                    }
                    refreshFilterButton();
                }
            });

            PanelAdjustFragment adjustFragment = new PanelAdjustFragment();
            adjustFragment.setSelectionListener(new PanelAdjustFragment.SelectionListener() {

                @Override
                public void onSelected(int position) {
                    // Adjust position 0 opens the HSL sub-panel and position 5 the tint sub-panel,
                    // each replacing the filter/adjust panel; other positions show the bar.
                    AdjustSettings.getInstance().setAdjustPosition(true, position);

                    editPresenter.logAdjustClick(activity, position);

                    if (position > 0) {
                        if (position == 5) {
                            showTintPanel(position);
                            clPanelFilterAdjust.setVisibility(View.GONE);
                        } else {
                            rlEditSeekBarAdjust.setVisibility(View.VISIBLE);
                            updateAdjustSeekBar(position);
                        }
                    } else {

                        showHslPanel();
                        clPanelFilterAdjust.setVisibility(View.GONE);
                        rlEditSeekBarAdjust.setVisibility(View.GONE);
                    }
                }
            });

            filterAdjustFragments.add(filterFragment);
            filterAdjustFragments.add(adjustFragment);

            filterAdjustAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), filterAdjustFragments);

            TabLayout.Tab filterTab = tlPanelFilterAdjustTab.newTab().setText(R.string.edit_filter);
            TabLayout.Tab adjustTab = tlPanelFilterAdjustTab.newTab().setText(R.string.edit_adjust);
            tlPanelFilterAdjustTab.addTab(filterTab);
            tlPanelFilterAdjustTab.addTab(adjustTab);

            tlPanelFilterAdjustTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpPanelFilterAdjustViewpager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);

                    // The filter tab hides the adjust bar. The adjust tab hides the filter bar and
                    // restores the stored adjust position and its bar.
                    if (tab.getPosition() == 0) {
                        rlEditSeekBarAdjust.setVisibility(View.GONE);
                    } else if (tab.getPosition() == 1) {
                        rlEditSeekBarFilter.setVisibility(View.GONE);
                        updateAdjustSeekBar(AdjustSettings.getInstance().getAdjustPosition(true));
                        PanelAdjustFragment adjustFragment = (PanelAdjustFragment) filterAdjustAdapter.getItem(1);
                        adjustFragment.selectItem(AdjustSettings.getInstance().getAdjustPosition(true));
                    }

                    refreshFilterButton();
                }
            });

            vpPanelFilterAdjustViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlPanelFilterAdjustTab)
            {
                @Override
                public void onPageSelected(int newPosition)
                {
                    super.onPageSelected(newPosition);
                }
            }
            );

            // Close returns to the main view without exporting. Tint and HSL values are cleared in
            // full, but AdjustSettings loses only its staged values.
            ivPanelFilterAdjustClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideProHint();
                    setFilterPanelVisible(false);
                    canExit = false;

                    if (advanceListView.getVisibility() == View.GONE) {
                        advanceListView.setVisibility(View.VISIBLE);
                        canExit = false;
                    }
                    mAppBarLayout.setVisibility(View.VISIBLE);
                    rlEditStickerView.setVisibility(View.VISIBLE);
                    rlEditGpuView.setVisibility(View.INVISIBLE);
                    rlEditSeekBarFilter.setVisibility(View.INVISIBLE);
                    rlEditSeekBarAdjust.setVisibility(View.INVISIBLE);
                    editImageBlur.setVisibility(View.INVISIBLE);
                    editStickerImage.setVisibility(View.VISIBLE);

                    // We need to clear the adjust settings here
                    TintSettings.getInstance().clearStagingValues();
                    TintSettings.getInstance().clearValues();
                    HslSettings.getInstance().clearStagingValues();
                    HslSettings.getInstance().clearValues();
                    AdjustSettings.getInstance().clearStagingValues();

                }
            });

            ivPanelFilterAdjustDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A pro filter needs a subscription; otherwise the hint shakes and nothing is
                    // applied.
                    if(filterIsPro && !VipSharePreference.getGooglePlaySub(activity)) {
                        showProHint();
                        return;
                    }

                    if (vpPanelFilterAdjustViewpager.getCurrentItem() == 1) {
                        AnalyticsHelper.getInstance(currentActivity).logEvent("ADJUST_CLICK_CONFIRM", "\u8c03\u8282\u70b9\u51fb\u786e\u8ba4");
                    }

                    // Commits the staged adjust values and folds the tint and HSL values into
                    // AdjustSettings through loadValues(false, ...), clearing each afterwards.
                    // exportImage then captures the GPU view.
                    AdjustSettings.getInstance().restore();

                    AdjustSettings.getInstance().loadValues(false, TintSettings.getInstance().getValues());
                    TintSettings.getInstance().clearStagingValues();
                    TintSettings.getInstance().clearValues();

                    AdjustSettings.getInstance().loadValues(false, HslSettings.getInstance().getValues());
                    HslSettings.getInstance().clearStagingValues();
                    HslSettings.getInstance().clearValues();
                    exportImage();
                }
            });

            sbFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Set the filter progress value
                    AdjustSettings.getInstance().setFilterProgress(true, progress);

                    // Apply the new filter effect
                    editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, false, filterList);
                    // Downloaded filters use a 0 to 50 bar, so their label is doubled: progress 25
                    // shows 50% and 50 shows 100%.
                    if (filterList.get(filterIndex).isDownloadMaterial) {
                        tvFilterSeekBarProgress.setText(progress * 2 + "%");
                    } else {
                        tvFilterSeekBarProgress.setText(progress + "%");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            sbAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // The label follows the bar, but the image renders again only when
                    // tryApplyAdjust reports that the value was applied for adjustType.
                    tvAdjustSeekBarProgress.setText(progress + "%");

                    boolean applied = editPresenter.tryApplyAdjust(adjustType, progress);
                    if(!applied) return;

                    editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, clPanelTint.getVisibility() == View.VISIBLE, filterList);

                    refreshFilterButton();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            vpPanelFilterAdjustViewpager.setCanScroll(false);
        }

        vpPanelFilterAdjustViewpager.setAdapter(filterAdjustAdapter);

        if (position == 1) {
            vpPanelFilterAdjustViewpager.setCurrentItem(1, true);
        } else {
            vpPanelFilterAdjustViewpager.setCurrentItem(0, true);
            rlEditSeekBarAdjust.setVisibility(View.GONE);
        }

        // We need to reset the adjust state when showing the filter panel
        editPresenter.resetAdjustState();

        editPresenter.applyAdjustFilters(activity, editGpuImage, 0, false, false, filterList);

        setFilterPanelVisible(true);

        refreshFilterButton();

        // The adjust tab shows the adjust bar for the stored position; the filter tab shows the
        // filter bar when a filter is set.
        if (position == 1) {
            updateAdjustSeekBar(AdjustSettings.getInstance().getAdjustPosition(true));
        } else {
            showFilterSeekBar(true);
        }

        // We need to refresh the state here
        PanelAdjustFragment adjustFragment = (PanelAdjustFragment) filterAdjustAdapter.getItem(1);
        adjustFragment.selectItem(AdjustSettings.getInstance().getAdjustPosition(true));

        PanelFilterFragment finalFilterFragment = (PanelFilterFragment) filterAdjustAdapter.getItem(0);
        finalFilterFragment.setSelectedPosition(AdjustSettings.getInstance().getFilterPosition(true));
    }

    /**
     * Shows the filter bar with its stored progress only when asked and a filter other than 0 is
     * set; otherwise hides it.
     */
    private void showFilterSeekBar(boolean show) {
        if (show && AdjustSettings.getInstance().getFilterPosition(true) != 0) {
            rlEditSeekBarFilter.setVisibility(View.VISIBLE);
            sbFilter.setVisibility(View.VISIBLE);
            tvFilterSeekBarProgress.setText(AdjustSettings.getInstance().getFilterProgress(true) + "%");
        } else {
            rlEditSeekBarFilter.setVisibility(View.GONE);
        }
    }

    /**
     * Material list from the last mosaic material tap; it is null until one is tapped, and
     * applyMosaic handles positions 0 and 1 without it.
     */
    private List<SimpleInf> mosaicList;

    /**
     * Bitmaps built for the mosaic tool; recycleMaterialBitmaps frees them before new ones are
     * made.
     */
    Bitmap materialBitmap;
    Bitmap scaledMaterialBitmap;
    Bitmap mosaicBitmap;
    Bitmap blurBitmap;


    // whether the activity may be left on back press
    private boolean canExit = true;

    /**
     * Dismisses the sticker picker only while the activity is alive and the dialog is showing,
     * then hides the pro hint.
     */
    public void dismissStickerDialog() {
        if (!isFinishing() && !VideoEditorApplication.isDestroyedActivity(this) && stickerDialog != null && stickerDialog.isShowing()) {
            stickerDialog.dismiss();
            hideProHint();
        }
    }

    /**
     * Frees the image bitmaps on destroy. After a rotate export, workingBitmap and rotateBitmap
     * are the same object, and the isRecycled check stops it from being recycled twice.
     */
    public void recycleBitmaps() {
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
            rotateBitmap.recycle();
            rotateBitmap = null;
        }
        recycleMaterialBitmaps();
    }

    public void recycleMaterialBitmaps() {
        if (materialBitmap != null && !materialBitmap.isRecycled()) {
            materialBitmap.recycle();
            materialBitmap = null;
        }
        if (scaledMaterialBitmap != null && !scaledMaterialBitmap.isRecycled()) {
            scaledMaterialBitmap.recycle();
            scaledMaterialBitmap = null;
        }
        if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    /**
     * Dismisses the loading dialog only while its activity is neither finishing nor destroyed,
     * since dismissing a dialog whose window is already gone can throw. isDestroyed exists from
     * API 17, so older versions check finishing alone. Once set, the field is cleared in every
     * case.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                // The dialog's context is a wrapper, so its base context is unwrapped to reach the
                // activity.
                Context context = ((ContextWrapper) loadingDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!((Activity) context).isDestroyed()) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                }
            }
            loadingDialog = null;
        }
    }

    /**
     * Applies the open panel's result, checking panels in a fixed order: background, mirror,
     * filter, text, rotate, tilt, draw, crop, mosaic, then stickers, then a plain save. Filter,
     * text and draw update the views themselves and return. The others replace workingBitmap and
     * fall through to showBitmap, closeAllPanels and a new layout. Only the sticker and plain-save
     * branches write a file.
     */
    private void exportImage() {
        try {

            if (clPanelBackgroundRatio.getVisibility() == View.VISIBLE) {
                // Background: the whole common view, snapshot over the chosen background, becomes
                // the new image.
                workingBitmap = BitmapUtil.viewToBitmap(rlEditCommonView);
                exported = false;
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_OUTPUT_BACKGROUND_USED", "图片编辑导出有背景");

            }else if (clPanelMirror.getVisibility() == View.VISIBLE) {
               workingBitmap = BitmapUtil.viewToBitmap(mirrorGroupView);
               exported = false;
               AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_OUTPUT_MIRROR_USED", "图片编辑导出有镜像");

            } else if (clPanelFilterAdjust.getVisibility() == View.VISIBLE) {
                // Filter: the GPU capture is combined through snapshotWithBackground at the fitted
                // size, falling back to the capture itself when that returns null. The result is
                // then shown in every image view.
                Bitmap draw = editGpuImage.capture();
                exported = false;
                closeAllPanels();
                Bitmap result = editPresenter.snapshotWithBackground(paintView, draw, (int) scaledWidth, (int) scaledHeight);
                if (result == null) result = draw;
                editStickerImage.setImageBitmap(result);
                editImageBlur.setVisibility(View.INVISIBLE);
                editStickerImage.setVisibility(View.VISIBLE);
                editGpuImage.setImage(result);
                editCropImageView.setImageBitmap(result);
                layoutPaintCanvas(false);
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_OUTPUT_FILTER_USED", "图片编辑导出有滤镜"+filterId);
                return;

            } else if (clPanelText.getVisibility() == View.VISIBLE) {

                exported = false;
                closeAllPanels();
                layoutPaintCanvas(false);
                rlEditStickerView.deselectSticker();
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_OUTPUT_TEXT_USED","图片编辑导出有字幕"+fontName);
                return;

            } else if (llEditPanelRotate.getVisibility() == View.VISIBLE) {
                // Rotate: the accumulated turns and flips become the new image.
                workingBitmap = rotateBitmap;

                exported = false;
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_OUTPUT_ROTATE_USED", "图片编辑导出有旋转");

            }else if (llEditPanelTilt.getVisibility() == View.VISIBLE) {
                // Tilt: the tilted image also becomes rotateBitmap, so a later rotation starts
                // from it.
                rotateBitmap = tiltBitmap;
                workingBitmap = rotateBitmap;

                exported = false;

            } else if (llEditPanelDraw.getVisibility() == View.VISIBLE) {

                // Draw: undo and redo are switched off, then the paint view's snapshot is shown in
                // every image view.
                setDrawUndoEnabled(false, false);
                Bitmap draw = paintView.getSnapShoot();
                editStickerImage.setImageBitmap(draw);
                editImageBlur.setVisibility(View.INVISIBLE);
                editStickerImage.setVisibility(View.VISIBLE);
                editGpuImage.setImage(draw);
                editCropImageView.setImageBitmap(draw);

                exported = false;

                closeAllPanels();
                layoutPaintCanvas(false);
                rlEditStickerView.deselectSticker();
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_OUTPUT_DRAW_USED", "图片编辑导出有涂鸦");
                return;

            } else if (llEditPanelCrop.getVisibility() == View.VISIBLE) {
                // Crop: the crop view's selected region becomes the new image.
                workingBitmap = editCropImageView.getCroppedImage();
                exported = false;
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_OUTPUT_CROP_USED", "图片编辑导出有裁切");

            } else if (llEditPanelMosaic.getVisibility() == View.VISIBLE) {
                workingBitmap = BitmapUtil.viewToBitmap(rlEditMosaicView);
                exported = false;

                // Mosaic: after capture, the mosaic view is reset and its undo and redo switched
                // off.
                setMosaicUndoEnabled(false, false);
                mDrawMosaicView.reset();
                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_OUTPUT_MOSAIC_USED","图片编辑导出有马赛克"+mosaicId);

            }
            else if (rlEditStickerView.getChildCount() > 0) {
                // Stickers: the layer is locked and deselected so the selection is not captured,
                // and then saved. exported is set true only after saveBitmap returns, so a throw
                // leaves it false.
                rlEditStickerView.setLocked(true);
                rlEditStickerView.deselectSticker();
                workingBitmap = BitmapUtil.viewToBitmap(rlEditStickerView);
                exported = false;
                exportPath = FileUtil.saveBitmap(workingBitmap);
                exported = true;

                AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_OUTPUT_STICKER_USED", "图片编辑导出有贴图"+stickerIndex);

            } else {
                // A plain save writes the file only once per image; while exported is true, the
                // existing exportPath is kept.
                if (!exported) {
                    exportPath = FileUtil.saveBitmap(workingBitmap);
                    exported = true;
                }
            }
            showBitmap(workingBitmap, false);

            closeAllPanels();
            layoutPaintCanvas(false);

            AnalyticsHelper.getInstance(currentActivity).logEvent("EXPORT_SUC", "导出成功");

        } catch (Exception e) {
            // A failure leaves no export: exported is false and exportPath empty, which the save
            // handler checks.
            exported = false;
            exportPath = "";

            AnalyticsHelper.getInstance(currentActivity).logEvent("EXPORT_FAILED", "导出失败");
        }
    }

    /**
     * Clears the shared adjust values and removes all stickers. paintView is discarded so the next
     * draw panel builds one sized for the new image, and the mosaic view is reset.
     */
    private void resetEditors() {
        AdjustSettings.getInstance().clearStagingValues();
        AdjustSettings.getInstance().clearValues();
        rlEditStickerView.removeAllStickers();
        if (paintView != null) {
            paintView.clearAll(true);
            setDrawUndoEnabled(false, false);

            rlEditDrawView.removeAllViews();
            paintView = null;
        }
        if (mDrawMosaicView != null) {
            mDrawMosaicView.reset();
            setMosaicUndoEnabled(false, false);
        }
    }

    /**
     * Shows a blurred version of a material image through the drawee view, sized to the sticker
     * layer.
     */
    private void loadBlurImage(final String materialPath, final int blurValue) {
        ImageRequest request = BitmapUtil.buildImageRequest(materialPath, blurValue, rlEditStickerView.getWidth(), rlEditStickerView.getHeight());
        editImageBlur.setImageRequest(request);
        editImageBlur.setVisibility(View.VISIBLE);
    }

    /**
     * Setting a bitmap or colour background hides any blurred background shown before.
     */
    private void setBackgroundBitmap(Bitmap bitmap) {
        Drawable backgroundDrawable = BitmapUtil.bitmapToDrawable(activity, bitmap);
        rlEditCommonView.setBackground(backgroundDrawable);
        editImageBlur.setVisibility(View.INVISIBLE);
    }

    private void setCommonBackgroundColor(int color) {
        rlEditCommonView.setBackgroundColor(ContextCompat.getColor(activity, color));
        editImageBlur.setVisibility(View.INVISIBLE);
    }

    /**
     * Resizes the common view to parentWidth:parentHeight within the container. Landscape ratios
     * take the full screen width unless that box would be shorter than the container is tall
     * relative to it; portrait and square ratios fill the height, clamped to the screen width.
     * With a 1200 px high container on a 1080 px screen, 16:9 gives 1080 x 607 and 3:4 gives 900 x
     * 1200. All maths is integer.
     */
    private void setCanvasSize(int parentWidth, int parentHeight) {
        int height = rlEditContainer.getHeight();

        // fit the common view into the container keeping the requested ratio
        int width;
        boolean isLandscape = parentWidth > parentHeight;
        if (isLandscape) {
            if (height < (screenWidth * parentHeight / parentWidth)) {
                width = height * parentWidth / parentHeight;
            } else {
                width = screenWidth;
                height = screenWidth * parentHeight / parentWidth;
            }
        } else {
            width = height * parentWidth / parentHeight;
            if (screenWidth < width) {
                width = screenWidth;
                height = width * parentHeight / parentWidth;

            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlEditCommonView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rlEditCommonView.setLayoutParams(layoutParams);
        rlEditCommonView.invalidate();

        // Set the background snapshot
        ivEditCommonImageView.setImageBitmap(backgroundSnapshot);
    }

    /**
     * Created by layoutPaintCanvas(true) on first use, at the fitted size of that moment, and
     * removed again by resetEditors.
     */
    private PaintView paintView;


    // Layout paint canvas.
    private void layoutPaintCanvas(final Boolean paintSelected) {
        // We need to layout the paint canvas when the view has been measured
        rlEditContainer.post(new Runnable() {
            // Fits the image into the container and gives the same centred size to all six stacked
            // layers so they overlap pixel for pixel; with paintSelected it also prepares
            // paintView.
            @Override
            public void run() {
                // Calculate the aspect
                containerAspect = rlEditContainer.getWidth() * 1.0F / rlEditContainer.getHeight();
                // workingBitmap is read when the runnable runs, not when it is posted, so
                // showBitmap's assignment after the post is seen; it must not be null by then.
                imageAspect = workingBitmap.getWidth() * 1.0F / workingBitmap.getHeight();

                // Calculate the scaled width and height
                if (containerAspect > imageAspect) {
                    // A container wider in aspect than the image fills the height, otherwise the
                    // width. Example: a 1080 x 1500 container (0.72) with a 4000 x 3000 image
                    // (1.33) fills the width, giving 1080 x 810.
                    scaledHeight = rlEditContainer.getHeight();
                    scaledWidth = scaledHeight * workingBitmap.getWidth() / workingBitmap.getHeight();
                } else {
                    scaledWidth = rlEditContainer.getWidth();
                    scaledHeight = scaledWidth * workingBitmap.getHeight() / workingBitmap.getWidth();
                }

                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                                (int) scaledWidth,
                                (int) scaledHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                rlEditGpuView.setLayoutParams(layoutParams);
                rlEditCropView.setLayoutParams(layoutParams);
                rlEditCommonView.setLayoutParams(layoutParams);
                rlEditStickerView.setLayoutParams(layoutParams);

                rlEditDrawView.setLayoutParams(layoutParams);
                rlEditMosaicView.setLayoutParams(layoutParams);

                // The paint view is created once with a white 30 px pen. Its background comes from
                // the displayed image on every call, and its brush from the size list.
                if (paintSelected) {
                    if (paintView == null) {
                        paintView = new PaintView(activity, (int) scaledWidth, (int) scaledHeight);
                        rlEditDrawView.addView(paintView);
                        paintView.setPenColor(getResources().getColor(R.color.white));
                        paintView.setPenSize(30);
                        paintView.setBackGroundColor(getResources().getColor(R.color.edit_bg_color));
                        paintView.setCallBack(new PaintViewCallBack() {
                            @Override
                            public void onHasDraw() {
                                setDrawUndoEnabled(true, false);
                            }

                            @Override
                            public void onTouchDown() {

                            }
                        });
                    }


                    Bitmap draw = BitmapUtil.drawableToBitmap(editStickerImage.getDrawable());

                    paintView.setDrawBackgroundBitmap(draw, (int) scaledWidth, (int) scaledHeight);
                    EditPresenter.setBrushSize(paintView, drawSizeAdapter.getSelectedPosition());

                }
            }
        });

    }

    private Dialog stickerDialog;

    /**
     * Used to add, move and remove the floating sticker preview window.
     */
    private WindowManager windowManager;
    private View popupView;
    private WindowManager.LayoutParams popupLayoutParams;

    /**
     * Set from contain_heif or when the loaded file is HEIF; it is passed to the PIP screen and
     * logged on save.
     */
    private boolean containsHeif = false;


    private void loadImage(String path) {
        ImageLoader.getInstance().loadImage("file://" + path, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                workingBitmap = loadedImage;
                if (workingBitmap == null) {
                    finish();
                } else {
                    showBitmap(workingBitmap, false);
                    layoutPaintCanvas(false);
                }
                dismissLoading();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                dismissLoading();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Opens the sticker picker as a bottom dialog unless it is already showing. Its height is half
     * the screen width plus the tab height, for example 540 px plus the tab on a 1080 px screen.
     * There is no dim, and a tap outside closes it. Closing destroys the emoji view's contents and
     * returns to the main view.
     */
    private void showStickerPopup() {
        if (stickerDialog != null && stickerDialog.isShowing()) {
            return;
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout popup = (RelativeLayout) inflater.inflate(R.layout.layout_sticker_popupwindow, null);
            stickerDialog = null;
            stickerDialog = new Dialog(this, R.style.fade_dialog_style);
            stickerDialog.setContentView(popup);

            Window dlgwin = stickerDialog.getWindow();
            WindowManager.LayoutParams lp = dlgwin.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (screenWidth / 2) + getResources().getDimensionPixelSize(R.dimen.emoji_tab_height);
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0f;
            dlgwin.setAttributes(lp);
            dlgwin.setWindowAnimations(R.style.sticker_popup_animation);
            stickerDialog.setCanceledOnTouchOutside(true);
            emojiView = new EmojiViewSticker(this);
            popup.addView(emojiView);
            emojiView.setEventListener(this);
            emojiView.setScreenWidth(screenWidth);
            stickerDialog.setCancelable(true);
            stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (emojiView != null)
                        emojiView.onDestory();
                    invalidateOptionsMenu();
                    closeAllPanels();
                }
            });
            stickerDialog.show();
        }
    }

    private EmojiViewSticker emojiView;

    /**
     * Adds an image sticker sized against the screen and remembers resId for export analytics.
     */
    private void addEmojiSticker(final int type, final String name, final int resId) {
        stickerIndex=resId;
        rlEditStickerView.addSticker(new BitmapSticker(this, type, name, resId, screenWidth, screenHeight));
    }

    // Sets up the sticker icons and listener; type 1 means an image sticker (tracked in analytics).
    private void initStickerView(final int type, boolean clearStickers) {
        // For types 0 and 1 the layer is unlocked with border and constraints on. Image stickers
        // get delete, zoom, flip and copy icons; text stickers get zoom, delete and edit. The
        // delete icon's width is stored in iconWidth, and the selection callbacks are set.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.selector_text_ic_close), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent() {
            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                super.onActionUp(stickerView, event);
                if (type == 1) {
                    AnalyticsHelper.getInstance(currentActivity).logEvent("STICKER_CLICK_DELETE", "\u8d34\u56fe\u70b9\u51fb\u5220\u9664");
                }
            }
        });
        iconWidth = deleteIcon.getIconWidth();

        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.selector_text_ic_rotate), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent() {
            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                super.onActionUp(stickerView, event);
                if (type == 1) {
                    AnalyticsHelper.getInstance(currentActivity).logEvent("STICKER_CLICK_FLEX", "\u8d34\u56fe\u70b9\u51fb\u4f38\u7f29");
                }
            }
        });

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.selector_text_ic_flip), 2);
        flipIcon.setIconEvent(new FlipIconEvent() {
            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                super.onActionUp(stickerView, event);
                if (type == 1) {
                    AnalyticsHelper.getInstance(currentActivity).logEvent("STICKER_CLICK_OVERTURN", "\u8d34\u56fe\u70b9\u51fb\u7ffb\u8f6c");
                }
            }
        });

        StickerIcon editIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.selector_text_ic_edit), 2);
        editIcon.setIconEvent(new StickerIconEvent() {
            @Override
            public void onActionDown(StickerView stickerView, MotionEvent event) {
            }

            @Override
            public void onActionMove(StickerView stickerView, MotionEvent event) {
            }

            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                // The edit icon reopens the input dialog for the selected text sticker.
                showTextInputDialog(false);
            }
        });

        StickerIcon copyIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.selector_text_ic_copy), 1);
        copyIcon.setIconEvent(new CopyIconEvent(this, screenWidth, screenHeight) {
            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                super.onActionUp(stickerView, event);
                if (type == 1) {
                    AnalyticsHelper.getInstance(currentActivity).logEvent("STICKER_CLICK_COPY", "\u8d34\u56fe\u70b9\u51fb\u590d\u5236");
                }
            }
        });

        // Existing stickers are removed only when asked; the panel taps above pass false.
        if (clearStickers) {
            rlEditStickerView.removeAllStickers();
        }
        rlEditStickerView.setScreenSize(screenWidth, screenHeight);
        if (type == 0 || type == 1) {
            rlEditStickerView.setLocked(false);
            rlEditStickerView.setConstrained(true);
            rlEditStickerView.setShowBorder(true);
            rlEditStickerView.setDrawableStickerIcons(Arrays.asList(new StickerIcon[]{deleteIcon, zoomIcon, flipIcon, copyIcon}));
            rlEditStickerView.setTextStickerIcons(Arrays.asList(new StickerIcon[]{zoomIcon, deleteIcon, editIcon}));
            // Selecting a text sticker opens the text panel. Selecting anything else, clearing the
            // selection, or deleting a text sticker brings the tool list back.
            rlEditStickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                @Override
                public void onNoStickerSelected() {
                    rlEditStickerView.invalidate();
                    restoreAdvanceList();
                }

                @Override
                public void onStickerAdded(Sticker sticker) {
                    Log.d("ActivityEdit", "onStickerAdded");
                }

                @Override
                public void onStickerClicked(Sticker sticker) {
                    if (sticker instanceof TextSticker) {
                        showTextPanel(0);
                    } else {
                        restoreAdvanceList();
                    }
                }

                @Override
                public void onStickerDeleted(Sticker sticker) {
                    Log.d("ActivityEdit", "onStickerDeleted");
                    if (sticker instanceof TextSticker) {
                        restoreAdvanceList();
                    }
                }

                @Override
                public void onStickerDragFinished(Sticker sticker) {
                }

                @Override
                public void onStickerTouchedDown(Sticker sticker) {
                }

                @Override
                public void onStickerZoomFinished(Sticker sticker) {
                }

                @Override
                public void onStickerFlipped(Sticker sticker) {
                }

                @Override
                public void onStickerMoved(Sticker sticker) {
                }

                // A double tap on a text sticker opens the input dialog for it.
                @Override
                public void onDoubleTapped(Sticker sticker) {
                    Log.d("ActivityEdit", "onDoubleTapped: double tap will be with two click");
                    if (sticker instanceof TextSticker) {
                        showTextInputDialog(false);
                    }
                }
            });
        }
    }

    /**
     * Shows a floating preview of a long-pressed picker item as its own window at the given point;
     * the flags keep it from taking touches or focus. The map's type picks how the image loads:
     * type 0 by drawable name, 1 from a file or GIF stream, 2 by drawable name when the path
     * starts with "t0" and otherwise from a file or GIF. Load errors are printed, and the empty
     * preview is still added.
     */
    private void showEmojiPopupFromMap(final Map<String, Object> map, final int initialPointX, final int initialPointY) {

        removePopupView();
        popupLayoutParams = new WindowManager.LayoutParams();
        popupLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        popupLayoutParams.x = initialPointX;
        popupLayoutParams.y = initialPointY;
        int stickerViewWidth = getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizew);
        int stickerViewHeight = getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizeh);
        popupLayoutParams.width = stickerViewWidth;
        popupLayoutParams.height = stickerViewHeight;
        popupLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        popupLayoutParams.format = PixelFormat.TRANSLUCENT;
        popupLayoutParams.windowAnimations = 0;

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        popupView = layoutInflater.inflate(R.layout.popup_sticker_tips, null);

        ImageView stickerView = (ImageView) popupView.findViewById(R.id.popup_sticker_view);
        final GifView stickerGifView = (GifView) popupView.findViewById(R.id.popup_sticker_gif_view);
        int stickerSize = getResources().getDimensionPixelSize(R.dimen.pop_sticker_size);
        stickerGifView.setShowDimension(stickerSize, stickerSize);
        stickerGifView.setGifImageType(GifView.GifImageType.COVER);

        int stickerType = (Integer) map.get("type");
        String path = (String) map.get("emoji");
        int index = 1; // 0-bitmap 1-path 2-gif inputstream
        try {
            switch (stickerType) {
                case 0:
                    index = 0;
                    break;
                case 1:
                    if ("gif".equalsIgnoreCase(path.substring(path.lastIndexOf(".") + 1))) {
                        popupInputStream = new FileInputStream(path);
                        index = 2;
                    }
                    break;
                case 2:
                    if ("t0".equals(path.substring(0, 2))) {
                        path = path.substring(2);
                        index = 0;
                    } else if ("gif".equalsIgnoreCase(path.substring(path.lastIndexOf(".") + 1))) {
                        popupInputStream = new FileInputStream(path);
                        index = 2;
                    }
                    break;
                default:
                    index = 0;
                    break;
            }

            if (index < 2) {
                stickerView.setVisibility(View.VISIBLE);
                stickerGifView.setVisibility(View.GONE);
                if (index == 0) {
                    stickerView.setImageResource(getDrawableId("emoji" + path));
                } else {
                    stickerView.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            } else {
                stickerView.setVisibility(View.GONE);
                stickerGifView.setVisibility(View.VISIBLE);
                // The stream opened during type detection is closed, and a new stream on the same
                // file is handed to the GIF view; removePopupView closes it later.
                popupInputStream.close();
                popupInputStream = new FileInputStream(path);
                stickerGifView.setGifImage(popupInputStream);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        windowManager.addView(popupView, popupLayoutParams);
    }

    private InputStream popupInputStream = null;

    /**
     * Same preview as showEmojiPopupFromMap for a bare path: a "t0" prefix names a drawable by the
     * rest of the path, a .gif extension gives a GIF stream, and anything else is decoded as a
     * file. The window is added only while the sticker layer exists.
     */
    private void showEmojiPopup(final String path, final int initialPointX, final int initialPointY) {

        removePopupView();
        popupLayoutParams = new WindowManager.LayoutParams();
        popupLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        popupLayoutParams.x = initialPointX;
        popupLayoutParams.y = initialPointY;
        popupLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizew);
        popupLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizeh);
        popupLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        popupLayoutParams.format = PixelFormat.TRANSLUCENT;
        popupLayoutParams.windowAnimations = 0;

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        popupView = layoutInflater.inflate(R.layout.popup_sticker_tips, null);

        ImageView stickerView = (ImageView) popupView.findViewById(R.id.popup_sticker_view);
        final GifView stickerGifView = (GifView) popupView.findViewById(R.id.popup_sticker_gif_view);
        int stickerSize = getResources().getDimensionPixelSize(R.dimen.pop_sticker_size);
        stickerGifView.setShowDimension(stickerSize, stickerSize);
        stickerGifView.setGifImageType(GifView.GifImageType.COVER);

        try {
            String type = path.substring(0, 2);
            int index = 1; // 0-bitmap 1-path 2-gif inputstream
            String resource = path;
            if ("t0".equals(type)) {
                resource = path.substring(2);
                index = 0;
            } else {
                int lastIndex = path.lastIndexOf(".");
                String sub = path.substring(lastIndex + 1);
                if ("gif".equalsIgnoreCase(sub)) {
                    popupInputStream = new FileInputStream(path);
                    index = 2;
                }
            }

            if (index < 2) {
                stickerView.setVisibility(View.VISIBLE);
                stickerGifView.setVisibility(View.GONE);
                if (index == 0) {
                    stickerView.setImageResource(getDrawableId("emoji" + resource));
                } else {
                    stickerView.setImageBitmap(BitmapFactory.decodeFile(resource));
                }
            } else {
                stickerView.setVisibility(View.GONE);
                stickerGifView.setVisibility(View.VISIBLE);
                popupInputStream.close();
                popupInputStream = new FileInputStream(path);
                stickerGifView.setGifImage(popupInputStream);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (rlEditStickerView != null) {
            windowManager.addView(popupView, popupLayoutParams);
        }
    }

    /**
     * Looks up a drawable by name; getIdentifier returns 0 when there is none.
     */
    private int getDrawableId(String imageName) {
        return getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
    }

    /**
     * Removes the preview window and closes its GIF stream, if any.
     */
    private void removePopupView() {
        if (popupView != null) {
            windowManager.removeView(popupView);
            popupView = null;
        }
        if (popupInputStream != null) {
            try {
                popupInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private String exportPath = "";

    /**
     * Shows bmp in the sticker image, GPU and crop views and makes it the working bitmap.
     * layoutPaintCanvas is called first but runs after a post, so it fits the layers to bmp.
     */
    private void showBitmap(Bitmap bmp, Boolean showBody) {
        layoutPaintCanvas(showBody);
        workingBitmap = bmp;
        editStickerImage.setImageBitmap(bmp);
        editImageBlur.setVisibility(View.INVISIBLE);
        editStickerImage.setVisibility(View.VISIBLE);
        editGpuImage.setImage(bmp);
        editCropImageView.setImageBitmap(bmp);
    }

    /**
     * Presenter reply to prepareLiquefy. It is skipped once the activity is finishing; otherwise
     * it re-enables the tool and, on success, opens the liquefy screen on the temp file with
     * request code 101.
     */
    @Override
    public void onLiquefyResult(View v, boolean success) {
        if (isFinishing()) return;
        v.setEnabled(true);
        if (success) {
            Intent intent = new Intent(activity, LiquefyActivity.class);
            intent.putExtra("imagePath", FilePaths.getLiquefyTempPath() + "temp.png");
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Presenter reply to preparePip. It re-enables the tool and, on success, opens the PIP screen
     * on the temp file with request code 103, passing the HEIF flag.
     */
    @Override
    public void onPipResult(View v, boolean success) {
        v.setEnabled(true);
        if (success) {
            Intent intent = new Intent(activity, PIPActivity.class);
            intent.putExtra("IMAGEPATH", FilePaths.getPipTempPath() + "temp.png");
            intent.putExtra("contain_heif", containsHeif);
            intent.putExtra("intent_from", "intent_from_edit");
            startActivityForResult(intent, 103);
        }
    }

    /**
     * Presenter reply carrying the mirror previews for the given layout index.
     */
    @Override
    public void onMirrorBitmapsReady(List<Bitmap> bitmaps, int index) {
        mirrorGroupView.setData(bitmaps, index);
    }

    /**
     * Handles a picker choice on the main thread. While the sticker pro tab flag is set, the hint
     * slides in and nothing is added. Otherwise a sticker is added only if no preview window is
     * open: type 0 by emoji resource id (id 0 resets the emoji map and adds nothing), types 1 and
     * 3 as file stickers, and type 2 as type 2 when the name starts with "t0", else as a file
     * sticker.
     */
    @Override
    public void onEmojiSelected(final String name, final int stickerType, final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (UserInfoPrefs.isClickStickerProTab(activity)){
                    showProHintFor("pro_sticker");
                    return;
                }

                hideProHint();

                if (popupView == null) {
                    dismissStickerDialog();
                    if (stickerType == 0) {
                        int drawable = VideoEditorApplication.getEmojiResourceId(name);
                        if (drawable != 0) {
                            addEmojiSticker(stickerType, null, drawable);
                        } else {
                            VideoEditorApplication.resetEmojisMap();
                        }
                    } else if (stickerType == 1) {
                        String[] emojiTemp = name.split("/");
                        String emojiname = emojiTemp[emojiTemp.length - 1];
                        if (emojiname.contains(".") && emojiname.indexOf(".") > -1) {
                            Logger.logDebug("sticker_name", emojiname.substring(0, emojiname.indexOf(".")));
                        }

                        addEmojiSticker(1, name, 0);
                    } else if (stickerType == 2) {
                        Logger.logDebug("res.substring(0, 2)", name.substring(0, 2));
                        Logger.logDebug("res.substring(2)", name.substring(2));
                        if (name.substring(0, 2).equals("t0")) {
                            name.substring(2);
                            addEmojiSticker(2, name, 0);
                        } else {
                            String[] emojiTemp = name.split("/");
                            String emojiname = emojiTemp[emojiTemp.length - 1];
                            if (emojiname.contains(".")) {
                                Logger.logDebug("sticker_name", emojiname.substring(0, emojiname.indexOf(".")));
                            }
                            addEmojiSticker(1, name, 0);
                        }
                    } else if (stickerType == 3) {
                        addEmojiSticker(1, name, 0);
                    }
                }
            }
        });
    }

    /**
     * Main-thread handler for posted work; onDestroy removes its callbacks and nulls it.
     */
    private Handler handler = new Handler();

    @Override
    public void onSaveStickerEmoji() {
        dismissStickerDialog();
    }

    /**
     * The download callbacks are not used by this screen.
     */
    @Override
    public void updateFinish(Object obj) {
    }

    @Override
    public void updateProcess(Object obj) {
    }

    @Override
    public void updateProcess(Exception e, String path, Object obj) {
    }

    /**
     * Handles project EventBus messages. Ids 1 to 4 refresh the picker, with id 1 passing its
     * Boolean payload when there is one and false otherwise; id 38 closes the picker.
     */
    private class EditEventListener implements EventListener {

        @Override
        public void onEvent(EventMessage eventMessage) {
            int code = eventMessage.getId();
            if (code == 1) {
                if (emojiView != null) {
                    if (eventMessage.getData() != null && eventMessage.getData() instanceof Boolean) {
                        Boolean isLocked = (Boolean) eventMessage.getData();
                        emojiView.refresh(isLocked);
                    } else {
                        emojiView.refresh(false);
                    }
                }
            } else if (code == 2) {
                if (emojiView != null) {
                    emojiView.refresh(false);
                }
            } else if (code == 3) {
                if (emojiView != null) {
                    emojiView.refresh(false);
                }
            } else if (code == 4) {
                if (emojiView != null) {
                    emojiView.refresh(false);
                }
            } else if (code == 38) {
                dismissStickerDialog();
            }
        }
    }

    /**
     * Places the preview centred over the long-pressed item. x is itemX - popupW / 2 + itemW / 2,
     * so an item at 300 px and 100 px wide with a 200 px preview gives 250. y is itemY - popupH
     * plus screenHeight minus (3/5 of the screen width plus the tab height).
     */
    @Override
    public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        Logger.logInfo("ActivityEdit", "onLong===>" + position);

        Map<String, Object> map = (Map<String, Object>) view.getTag(view.getId());
        ImageView emojiView = (ImageView) view.findViewById(R.id.iv_emoji_item);

        int[] emojiViewLocInt = new int[2];
        emojiView.getLocationInWindow(emojiViewLocInt);

        int tempEmojiViewHeightDIP = (screenWidth * 3 / 5) + getResources().getDimensionPixelSize(R.dimen.emoji_tab_height);
        int emojiViewHeight = screenHeight - tempEmojiViewHeightDIP;

        int stickerViewWidth = getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizew);
        int stickerViewHeight = getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizeh);

        Logger.logInfo("ActivityEdit", "1-locs===>" + emojiViewLocInt[0] + "===" + emojiViewLocInt[1] + "---" + emojiView.getWidth() + "--" + stickerViewWidth);
        showEmojiPopupFromMap(map, emojiViewLocInt[0] - stickerViewWidth / 2 + emojiView.getWidth() / 2, emojiViewLocInt[1] - stickerViewHeight + emojiViewHeight);
    }

    /**
     * Same placement as onItemLongClick, for items that carry a path instead of a map.
     */
    @Override
    public void onItemLongClick2(String path, View view, int position, long id) {

        Logger.logInfo("ActivityEdit", "onLong===>" + position);

        ImageView image = (ImageView) view.findViewById(R.id.iv_emoji_item);

        int[] locationInt = new int[2];
        image.getLocationInWindow(locationInt);

        int tempEmojiViewHeightDIP = (screenWidth * 3 / 5) + getResources().getDimensionPixelSize(R.dimen.emoji_tab_height);
        int emojiViewHeight = screenHeight - tempEmojiViewHeightDIP;

        int stickerViewWidth = getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizew);
        int stickerViewHeight = getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizeh);

        Logger.logInfo("ActivityEdit", "1-locs===>" + locationInt[0] + "===" + locationInt[1] + "---" + image.getWidth() + "--" + stickerViewWidth);
        showEmojiPopup(path, locationInt[0] - stickerViewWidth / 2 + image.getWidth() / 2, locationInt[1] - stickerViewHeight + emojiViewHeight);
    }

    /**
     * Drags the preview with the finger by raw-coordinate deltas and removes it on release or
     * cancel.
     */
    @Override
    public void onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                Logger.logInfo("ActivityEdit", "ACTION_UP");
                removePopupView();
                break;

            case MotionEvent.ACTION_MOVE:
                movePopup((int) event.getRawX() - touchX, (int) event.getRawY() - touchY);
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_CANCEL:
                Logger.logInfo("ActivityEdit", "ACTION_CANCEL");
                removePopupView();
                break;
            default:
                break;
        }
    }

    private int touchX = 0;
    private int touchY = 0;

    /**
     * Moves the preview window by the given deltas; nothing happens when there is no preview.
     */
    private void movePopup(int scrollsDX, int scrollsDY) {
        if (popupView == null) return;

        popupLayoutParams.alpha = 1;
        popupLayoutParams.x += scrollsDX;
        popupLayoutParams.y += scrollsDY;
        windowManager.updateViewLayout(popupView, popupLayoutParams);
    }

    /**
     * Hides the pro hint on return, for example from the purchase screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(llBuyProHint.getVisibility() == View.VISIBLE) hideProHint();
    }

    /**
     * For type 4, a loading toast is shown when the action starts.
     */
    @Override
    public void onAddStickerByUserButtonsClick(Boolean isStart, final int type, int groupId) {
        if (isStart && type == 4) {
            ToastUtil.showToast(getResources().getString(R.string.loading));
        }
    }

    /**
     * canExit is set true and closeAllPanels clears it if anything was open. So the first back
     * press closes a panel, and only a press with nothing open leaves through exitEdit.
     */
    @Override
    public void onBackPressed() {
        canExit = true;
        closeAllPanels();
        if (canExit) {
            exitEdit();
        }
    }

    /**
     * Leaves at once when the image was saved. Otherwise the presenter's save dialog decides:
     * discard finishes, cancel stays.
     */
    private void exitEdit() {
        if (!exported) {
            editPresenter.showSaveDialog(this, new EditPresenter.SaveDialogCallback() {
                @Override
                public void onDiscard() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            finish();
        }
    }

    /**
     * The toolbar arrow behaves like the back key and is logged first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AnalyticsHelper.getInstance(currentActivity).logEvent("PHOTO_CLICK_BACK", "\u56fe\u7247\u70b9\u51fb\u8fd4\u56de");
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Every result unlocks the sticker layer that liquefy and PIP locked. For code 24, the new
     * material's place in the downloaded list is stored as last_tab and the picker tab is
     * reselected. Codes 101 and 103 load the returned image and reset the editors, and 102 adds
     * the returned image as a type 3 sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        rlEditStickerView.setLocked(false);
        if (resultCode == RESULT_OK) {
            if (requestCode == 24) {
                if (data != null) {
                    int newMaterialId = data.getIntExtra("apply_new_material_id", 0);
                    // queryMaterialView(1) gives the material list; the matching index is stored,
                    // not the id.
                    List<Material> materials = VideoEditorApplication.getInstance().getDownloader().database.queryMaterialView(1);

                    for (int i = 0; i < materials.size(); i++) {
                        if (materials.get(i).getId() == newMaterialId) {
                            getSharedPreferences("emoji_preferences", 0).edit().putInt("last_tab", i).commit();
                            break;
                        }
                    }
                    if (emojiView != null && newMaterialId != 0) {
                        emojiView.selectTab();
                    }
                    return;
                }
            } else if (requestCode == 101) {
                if (data != null) {
                    String tempImagePath = data.getStringExtra("imagePath");
                    loadImage(tempImagePath);
                    // loadImage works asynchronously, so resetEditors runs before the new image is
                    // shown.
                    resetEditors();
                }
            } else if (requestCode == 103) {
                if (data != null) {
                    String tempPath = data.getStringExtra("imagePath");
                    loadImage(tempPath);
                    resetEditors();
                }
            } else if (requestCode == 102 && data != null) {
                onEmojiSelected(data.getStringExtra("IMAGEPATH"), 3, data.getIntExtra("make_materialId", 0));
            }
        }
    }

    /**
     * Presenter reply to the HEIF conversion. An empty path closes the loading dialog and shows
     * the decode error; otherwise the converted file is loaded.
     */
    @Override
    public void onImagePathSelected(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            dismissLoading();
            DialogUtils.showContentDialog(activity, getResources().getString(R.string.str_image_decode_error), true);
        } else {
            this.imagePath = imagePath;
            loadImage(imagePath);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // open the sticker popup once when started with a material id
        if (hasFocus && firstFocus && materialId != 0) {
            firstFocus = false;
            initStickerView(1, false);
            showStickerPopup();
        }
    }

    /**
     * Removes queued handler work so posted sticker and keyboard runnables do not run after
     * destroy. It then unregisters both buses, frees the bitmaps and requests garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        unregisterEvents();
        recycleBitmaps();
        System.gc();
    }

    /**
     * Registers the shared listener for ids 1, 2, 3, 4 and 38; unregisterEvents has to list the
     * same ids.
     */
    private void registerEvents() {
        EventBus.getInstance().register(1, eventListener);
        EventBus.getInstance().register(2, eventListener);
        EventBus.getInstance().register(3, eventListener);
        EventBus.getInstance().register(4, eventListener);
        EventBus.getInstance().register(38, eventListener);
    }

    private void unregisterEvents() {
        EventBus.getInstance().unregister(1, eventListener);
        EventBus.getInstance().unregister(2, eventListener);
        EventBus.getInstance().unregister(3, eventListener);
        EventBus.getInstance().unregister(4, eventListener);
        EventBus.getInstance().unregister(38, eventListener);
    }

    /**
     * Runs on the main thread. pro_show records proShown and slides the hint in for the event's
     * source; pro_hidden clears it and hides the hint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipBuyView(VipBuyEvent event) {
        switch (event.action) {
            case "pro_show":
                proShown = true;
                showProHintFor(event.source);
                break;
            case "pro_hidden":
                proShown = false;
                hideProHint();
                break;
            default:
                break;
        }
    }
}
