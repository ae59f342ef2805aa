/*
 * Runs the photo collage editor screen: it decodes the clips passed in a MediaDatabase extra into
 * bitmaps, hands them to a MyView engine view, and lets the user choose between classic layouts
 * sized by a chosen aspect ratio and templates sized by the resolutionW and resolutionH in each
 * template's config.json. Tab clicks, seek bars and background lists change fields such as
 * ratioWidth, bgMode, borderWidth and cornerRadius and push the same values into the view, and
 * loadClassicalLayout re-applies all of them whenever needsRelayout is set. Gesture callbacks from
 * the view keep selectedIndex, which the replace, delete and swap paths use to edit pictureBitmaps
 * and the clip list in step. Template and background downloads report through DownloadCallback
 * into uiHandler, an app event with id 36 rebuilds the template list, and Done saves the collage
 * at the canvas size and opens EditActivity.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvator.henry.niimageengine.NIPhotoCollageCommand;
import com.syvator.henry.niimageengine.NIPhotoCollageEvent;
import com.syvator.henry.niimageengine.UserGesture;
import com.obsavel.collagemaker.app.Constants;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.contract.EventListener;
import com.obsavel.collagemaker.contract.EventMessage;
import com.obsavel.collagemaker.mvp.model.bean.CollageBgItem;
import com.obsavel.collagemaker.mvp.model.bean.ItemList;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.adapter.CollageBgAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.CollageItemAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.CollageTemplateAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.CropAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.EditLayoutColorAdapter;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.BitmapUtil;
import com.obsavel.collagemaker.util.DensityUtil;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.HeifImageUtil;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.MaterialIdTable;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;
import com.obsavel.collagemaker.widget.DrawableTextView;
import com.obsavel.collagemaker.widget.RobotoMediumTextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import niandroidapp.MyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaDatabase;

public class CollageActivity extends BaseActivity implements NIPhotoCollageEvent, UserGesture, DownloadCallback {

    /**
     * Self reference assigned in onCreate before setupBottomPanel runs; it is the Context for
     * adapters, dialogs, layout managers and intents, so it is null until that point.
     */
    CollageActivity activity;

    /**
     * Bound by ButterKnife.bind in onCreate. hlCollageLayout lists classic layouts for the current
     * picture count, hlCollageRatio the eight ratios, hlCollageBg the background sources, and
     * hlCollageBgDetail the swatches or images of the source that was opened.
     */
    @BindView(R.id.hl_collage_layout)
    RecyclerView hlCollageLayout;
    @BindView(R.id.hl_collage_ratio)
    RecyclerView hlCollageRatio;
    @BindView(R.id.hl_collage_bg)
    RecyclerView hlCollageBg;
    @BindView(R.id.hl_collage_bg_detail)
    RecyclerView hlCollageBgDetail;
    /**
     * Horizontal template list; uiHandler also searches it by view tag to update download icons
     * and progress text while the template tab is active.
     */
    @BindView(R.id.rv_template)
    RecyclerView rvTemplate;
    /**
     * The four editor tabs; each click handler selects one and deselects the other three, and
     * selectLayout disables the ratio, frame and background tabs while a template is in use.
     */
    @BindView(R.id.tv_collage_layout)
    RobotoMediumTextView tvCollageLayout;
    @BindView(R.id.tv_collage_ratio)
    RobotoMediumTextView tvCollageRatio;
    @BindView(R.id.tv_collage_frame)
    RobotoMediumTextView tvCollageFrame;
    @BindView(R.id.tv_collage_background)
    RobotoMediumTextView tvCollageBackground;
    /**
     * Purchase banner shown while a pro template or pro background is active; tapping it opens the
     * purchase screen with proTag.
     */
    @BindView(R.id.ll_buy_pro_hint)
    LinearLayout llBuyProHint;
    /**
     * Panel under each editor tab; each is made visible together with its tab's selected state and
     * the others are set to GONE.
     */
    @BindView(R.id.ll_collage_layout)
    LinearLayout llCollageLayout;
    @BindView(R.id.ll_collage_ratio)
    LinearLayout llCollageRatio;
    @BindView(R.id.ll_collage_frame)
    LinearLayout llCollageFrame;
    @BindView(R.id.ll_collage_background)
    LinearLayout llCollageBackground;
    /**
     * Border and corner seek bars; their listeners write borderWidth and cornerRadius and push the
     * value straight into collageView on every change.
     */
    @BindView(R.id.sb_filter)
    SeekBar sb_frame_border;
    @BindView(R.id.sb_frame_corner)
    SeekBar sb_frame_corner;
    @BindView(R.id.tv_frame_border)
    RobotoMediumTextView tvFrameBorder;
    @BindView(R.id.tv_frame_corner)
    RobotoMediumTextView tvFrameCorner;
    /**
     * Top-level switch between classic layouts and templates; its selected state decides whether
     * delete and add rebuild the collage from the first classic layout or from the first template.
     */
    @BindView(R.id.ll_bottom_layout_btn)
    LinearLayout llBottomLayoutBtn;
    @BindView(R.id.ll_bottom_template_btn)
    LinearLayout llBottomTemplateBtn;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @BindView(R.id.ll_bottom_template)
    LinearLayout llBottomTemplate;
    /**
     * Per-picture action bar that slides in on a repeated single tap and slides out after most
     * other gestures; animationIdle guards its animations.
     */
    @BindView(R.id.ll_bottom_picture_operation)
    RelativeLayout llBottomPictureOperation;
    /**
     * Per-picture actions; setupBottomPanel gives each the same fixed width so the bar shows about
     * five and a half of them across the screen.
     */
    @BindView(R.id.ll_edit_swap)
    DrawableTextView llEditSwap;
    @BindView(R.id.ll_edit_rotate_right)
    DrawableTextView llEditRotateRight;
    @BindView(R.id.ll_edit_flip_vertical)
    DrawableTextView llEditFlipVertical;
    @BindView(R.id.ll_edit_flip_horizontal)
    DrawableTextView llEditFlipHorizontal;
    @BindView(R.id.ll_edit_replace)
    DrawableTextView llEditReplace;
    @BindView(R.id.ll_edit_delete)
    DrawableTextView llEditDelete;
    @BindView(R.id.ll_edit_add)
    DrawableTextView llEditAdd;
    @BindView(R.id.ll_edit_hide)
    LinearLayout llEditHide;
    @BindView(R.id.iv_done)
    ImageView ivDone;
    /**
     * Container of collageView; its layout params are replaced with the computed canvasWidth by
     * canvasHeight, centred in the parent, whenever the layout, template or ratio changes.
     */
    @BindView(R.id.squareFrameLayout)
    RelativeLayout squareFrameLayout;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_add_template)
    ImageView ivAddTemplate;
    @BindView(R.id.iv_back_bg_select)
    ImageView ivBackBgSelect;
    /**
     * Detail panel that replaces hlCollageBg while a color, gradient, figure or downloaded
     * material list is open.
     */
    @BindView(R.id.ll_bg_detail)
    LinearLayout llBgDetail;
    @BindView(R.id.edit_clip_group)
    LinearLayout editClipGroup;
    @BindView(R.id.adLayout)
    LinearLayout adLayout;
    /**
     * Request codes for EditorChooseActivityTab results; onActivityResult switches on them.
     */
    private final int questReplace = 3;
    private final int questAdd = 4;
    private final int questSwap = 5;
    private final int questBg = 6;
    /**
     * Ratio buttons in the order the ratio listener maps positions: 0 is 1:1, 1 is 4:5, 2 is 16:9,
     * 3 is 9:16, 4 is 3:4, 5 is 4:3, 6 is 2:3 and 7 is 3:2.
     */
    public static int[] ratioIcons = {
            R.drawable.crop_btn_11_selector,
            R.drawable.crop_btn_45_selector,
            R.drawable.crop_btn_169_selector,
            R.drawable.crop_btn_916_selector,
            R.drawable.crop_btn_34_selector,
            R.drawable.crop_btn_43_selector,
            R.drawable.crop_btn_23_selector,
            R.drawable.crop_btn_32_selector};
    /**
     * The six fixed entries at the head of the background list; positions 0 to 5 open the gallery
     * picker, apply two fixed swatch colors, or open the color, gradient and figure lists, and
     * downloaded materials follow from position 6.
     */
    public static int[] bgTypeIcons = {
            R.drawable.ic_image_select,
            R.drawable.ic_white,
            R.drawable.ic_black,
            R.drawable.ic_color,
            R.drawable.ic_gradient,
            R.drawable.ic_figure,
    };
    /**
     * Request code for which onActivityResult only resets resumeReady.
     */
    private final int ignoredRequestCode = 99;
    /**
     * Slide durations in milliseconds; the short one is used when the bar is hidden on the way to
     * another screen or after a delete, the long one after gestures, swaps, hide and back.
     */
    private final int longAnimDuration = 220;
    private final int shortAnimDuration = 80;

    /**
     * Created in createProHintAnimators: proHintShake drops the banner in vertically when
     * showProHint runs, proHintSlide shakes it sideways when Done is refused.
     */
    ObjectAnimator proHintShake;
    ObjectAnimator proHintSlide;

    /**
     * Set when the active template or background is pro and VipJudgementTools.isSuperVip is false;
     * either flag makes Done shake the banner instead of saving unless the subscription check in
     * VipSharePreference passes.
     */
    boolean isProTemplate;
    boolean isProBackground;
    /**
     * Passed to the purchase screen; showProHint stores "pro_template" or "pro_background"
     * depending on what triggered it.
     */
    String proTag;

    /**
     * Height in dp converted with DensityUtil.dip2px and subtracted from screenHeight to get the
     * vertical space the canvas may fill; the rest stays free for the panels below.
     */
    private final float bottomGap = 197f;
    /**
     * False from the start of an action-bar slide until its onAnimationEnd; callers check it so a
     * second slide is not started on top of a running one.
     */
    private boolean animationIdle = true;
    boolean resumeReady = true;
    /**
     * From the entrance_is_classic extra: 0 opens the classic layout tab and uses
     * COLLAGE_PIC_MAX_NUM as the picture limit, any other value opens the template tab and uses
     * COLLAGE_OTHER_PIC_MAX_NUM.
     */
    private int entranceType;
    /**
     * Template id from the make_materialId extra; when nonzero, refreshLayoutSize(true) opens that
     * template instead of the first classic layout.
     */
    private int makeMaterialId;
    /**
     * Start values equal the seek bars' initial progress set in setupBottomPanel, so the first
     * loadClassicalLayout applies the same frame the sliders show.
     */
    private int cornerRadius = 0;
    private int borderWidth = 5;
    /**
     * Id of the template last selected or last finished downloading; reloadTemplates looks for
     * this id to restore the highlight or to select it.
     */
    private int templateId = 0;
    /**
     * bgColorIndex indexes textColors for loadClassicalLayout in color mode and starts at 0;
     * colorIndex is the swatch highlighted in the color detail list and stays -1 until a swatch is
     * clicked.
     */
    private int bgColorIndex = 0;
    private int colorIndex = -1;
    /**
     * Highlighted row in the figure and gradient detail lists, restored when the list is rebuilt
     * while that mode is still active; figureSelection is also written by the downloaded picture
     * backgrounds.
     */
    private int figureSelection;
    private int gradientSelection;
    /**
     * Values kept in bgMode; modeColor maps to engine background mode 0, and the image, gradient
     * and figure modes all map to mode 1.
     */
    private final int modeColor = 1;
    private final int modeImage = 2;
    private final int modeGradient = 3;
    private final int modeFigure = 4;
    private int bgMode = modeColor;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    private CollageEventListener eventListener = new CollageEventListener();

    /**
     * Twenty-five swatch colors; their RGB parts are scaled to 0..1 floats before they reach the
     * engine, and both bgColorIndex and colorIndex index this array.
     */
    private int[] textColors = new int[]{
            R.color.text_set_color_1,
            R.color.text_set_color_2,
            R.color.text_set_color_3,
            R.color.text_set_color_4,
            R.color.text_set_color_5,

            R.color.text_set_color_6,
            R.color.text_set_color_7,
            R.color.text_set_color_8,
            R.color.text_set_color_9,
            R.color.text_set_color_10,

            R.color.text_set_color_11,
            R.color.text_set_color_12,
            R.color.text_set_color_13,
            R.color.text_set_color_14,
            R.color.text_set_color_15,

            R.color.text_set_color_16,
            R.color.text_set_color_17,
            R.color.text_set_color_18,
            R.color.text_set_color_19,
            R.color.text_set_color_20,

            R.color.text_set_color_21,
            R.color.text_set_color_22,
            R.color.text_set_color_23,
            R.color.text_set_color_24,
            R.color.text_set_color_25,
    };
    private String logTag = "ActivityCollage";
    /**
     * Number of usable pictures: starts as the clip count and drops by one for each clip whose
     * HEIF conversion or decode fails; it also selects the layout and template folders and the
     * number of slots.
     */
    private int pictureCount;
    /**
     * Size last given to squareFrameLayout; Save writes the collage at this size and gallery
     * backgrounds are decoded close to it.
     */
    private int canvasHeight;
    private int canvasWidth;
    /**
     * Screen width and height from VideoEditorApplication.getPixels, read once in onCreate.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Aspect ratio for classic layouts, 1:1 until a ratio button is clicked; it is not applied to
     * templates, which use their own config resolution.
     */
    private int ratioHeight = 1;
    private int ratioWidth = 1;
    /**
     * When true, loadClassicalLayout re-applies background, frame, highlight, listeners and
     * pictures; template selection, delete and add set it, and loading a classic layout clears it.
     */
    private Boolean needsRelayout = true;
    /**
     * Current image-based background, already flipped vertically where the source was an asset or
     * the gallery; loadClassicalLayout re-applies it in the image, gradient and figure modes.
     */
    private Bitmap backgroundBitmap;
    /**
     * Holds the bitmap most recently decoded in a loading loop before it is added to
     * pictureBitmaps.
     */
    private Bitmap tempBitmap;
    /**
     * Engine view created at the end of setupBottomPanel; any code that touches it must run after
     * that call.
     */
    private MyView collageView;
    private CollageItemAdapter layoutAdapter;
    private CollageTemplateAdapter templateAdapter;
    private CollageBgAdapter bgAdapter;
    private CropAdapter ratioAdapter;
    private EditLayoutColorAdapter colorAdapter;
    /**
     * Path of the picture last returned for replacement, after any HEIF conversion, also written
     * into the selected clip.
     */
    private String imagePath = "";
    /**
     * True while the matching seek bar is being dragged; borderChanged and cornerChanged only feed
     * the frame event sent at Done.
     */
    private boolean borderSeeking;
    private boolean cornerSeeking;
    private boolean borderChanged = false;
    private boolean cornerChanged;
    private boolean ratioChanged = false;
    boolean bgChanged;
    /**
     * Which of classic layout or template was applied last; layout clicks and selectLayout flip
     * both, and Done reports them.
     */
    private boolean layoutUsed = true;
    private boolean templateUsed = false;
    /**
     * Classic layout folder names for the current pictureCount from MaterialIdTable; index 0 is
     * the layout loaded by default.
     */
    private String[] layoutNames;
    /**
     * Engine slot last touched, written by the gesture callbacks; replace and delete use it as the
     * index into pictureBitmaps and the clip array.
     */
    private int selectedIndex = 0;
    /**
     * Decoded pictures in engine slot order; SwapCompleted and replacement keep it in step with
     * the clip array so a re-apply loads the same pictures in the same slots.
     */
    private ArrayList<Bitmap> pictureBitmaps;
    /**
     * Clip list received from the launching screen or from the add picker; it is handed on to
     * EditActivity at Done and to the picker on discard and add.
     */
    private MediaDatabase mediaDatabase = null;
    /**
     * Gradient and figure entries are listed from the assets once and kept; pictureBgItems is
     * rebuilt each time a downloaded material is opened.
     */
    private ArrayList<CollageBgItem> gradientItems;
    private ArrayList<CollageBgItem> figureItems;
    private ArrayList<CollageBgItem> pictureBgItems;
    /**
     * Built-in, downloaded and recommended templates in that order; click positions index straight
     * into this list.
     */
    private List<SimpleInf> templateItems;
    /**
     * The six fixed background entries followed by downloaded and then recommended background
     * materials; setupPictureBackground reads it by click position.
     */
    List<SimpleInf> bgItems;
    /**
     * Set when at least one clip was converted from HEIF in onCreate; passed to EditActivity as
     * contain_heif.
     */
    private boolean containsHeif = false;

    /**
     * Prepares the bottom panels, list managers, seek bars and per-picture buttons, and creates
     * collageView, which is why onCreate calls it before any code that touches the view.
     * entranceType 0 keeps the classic layout tab active; any other value switches to the template
     * panel and hides the per-picture bar.
     */
    private void setupBottomPanel(int entranceType) {
        if (entranceType == 0) {
            llBottomLayoutBtn.setSelected(true);
        } else {
            llBottomTemplateBtn.setSelected(true);
            llBottomLayout.setVisibility(View.GONE);
            llBottomTemplate.setVisibility(View.VISIBLE);
            llBottomPictureOperation.setVisibility(View.GONE);
        }
        // Templates scroll horizontally; the decoration gives every item a left margin of
        // collage_item_hor_margin and no other offset.
        rvTemplate.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int margin = view.getContext().getResources().getDimensionPixelSize(R.dimen.collage_item_hor_margin);
                outRect.left = margin;
            }
        });
        tvCollageLayout.setSelected(true);

        hlCollageLayout.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        hlCollageRatio.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        hlCollageBgDetail.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // Progress and label are set before the listener is attached, so these defaults neither
        // mark borderChanged nor call collageView, which is only created at the end of this
        // method.
        sb_frame_border.setProgress(5);
        tvFrameBorder.setText("5");
        sb_frame_border.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                borderWidth = progress;
                borderChanged = true;
                // Applied on every progress change, including each step while dragging, so the
                // canvas follows the slider live.
                collageView.SetBoarderWidth(progress);
                tvFrameBorder.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                borderSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                borderSeeking = false;
            }
        });
        sb_frame_corner.setProgress(0);
        tvFrameCorner.setText("0");
        sb_frame_corner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                cornerRadius = progress;
                cornerChanged = true;
                // Same pattern as the border: cornerRadius is stored for later re-applies and sent
                // to the engine at once.
                collageView.SetRoundRadius(progress);
                tvFrameCorner.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cornerSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                cornerSeeking = false;
            }
        });

        //重新计算材料bar的宽度
        int width = VideoEditorApplication.getPixels(activity, true);
        // Each per-picture button gets width / 5.5; for example a 1080 px wide screen gives
        // round(196.36) = 196 px per button, and -2 is WRAP_CONTENT for the height.
        int targetWidth = Math.round(width / 5.5f);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(targetWidth, -2);
        llEditSwap.setLayoutParams(btnParams);
        llEditRotateRight.setLayoutParams(btnParams);
        llEditFlipVertical.setLayoutParams(btnParams);
        llEditFlipHorizontal.setLayoutParams(btnParams);
        llEditReplace.setLayoutParams(btnParams);
        llEditDelete.setLayoutParams(btnParams);
        llEditAdd.setLayoutParams(btnParams);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The engine view fills squareFrameLayout, so its size follows whatever canvas size is
        // later set on the container.
        collageView = new MyView(this);
        squareFrameLayout.addView(collageView, layoutParams);
    }

    /**
     * Rebuilds templateItems from the built-in table, the material database and the recommendation
     * list, then highlights the entry whose id equals templateId. With autoSelect the match is
     * also applied through selectLayout and scrolled into view; without it only the adapter
     * highlight moves. Does nothing until setupTemplateList has created the adapter.
     */
    private void reloadTemplates(Boolean autoSelect) {
        if (templateAdapter != null) {
            templateItems = loadTemplateItems();
            templateAdapter.setItems(templateItems);
            int i;
            if (autoSelect) {
                // Every matching entry is handled in list order; if no id matches, nothing is
                // selected here.
                for (i = 0; i < templateItems.size(); i++) {
                    if (templateId == templateItems.get(i).getId()) {
                        selectLayout(i);
                        rvTemplate.smoothScrollToPosition(i);
                    }
                }
            } else {
                for (i = 0; i < templateItems.size(); i++) {
                    if (templateId == templateItems.get(i).getId()) {
                        templateAdapter.setSelectedPosition(i);
                    }
                }
            }
        }
    }

    /**
     * Records which purchase tag the banner will open and makes it visible; the drop-in animation
     * runs only once createProHintAnimators has created it.
     */
    private void showProHint(String tag) {
        proTag = tag;
        llBuyProHint.setVisibility(View.VISIBLE);
        if (proHintShake != null) {
            proHintShake.start();
        }
    }

    /**
     * Sizes the canvas for the first classic layout from ratioWidth:ratioHeight and loads that
     * layout. Only when isClassic is true and a makeMaterialId was passed in does it open that
     * template through applyTemplate instead.
     */
    private void refreshLayoutSize(Boolean isClassic) {
        if (!isClassic || makeMaterialId == 0) {
            //格式改变的时候要重新设置尺寸
            int heightForLayout = screenHeight - DensityUtil.dip2px(activity, bottomGap);
            // Fit the ratio into screenWidth by heightForLayout: a wide ratio fills the width
            // unless that is too tall, a tall or square ratio fills the height unless that is too
            // wide. With 1080 and 1329: 16:9 gives 1080 x 607, 1:1 gives 1080 x 1080, and 9:16
            // compares 1080 with 1329*9/16 = 747, giving 747 x 1329.
            if (ratioWidth > ratioHeight) {
                if (heightForLayout < screenWidth * ratioHeight / ratioWidth) {
                    canvasHeight = heightForLayout;
                    canvasWidth = heightForLayout * ratioWidth / ratioHeight;
                } else {
                    canvasWidth = screenWidth;
                    canvasHeight = screenWidth * ratioHeight / ratioWidth;
                }
            } else {
                if (screenWidth < heightForLayout * ratioWidth / ratioHeight) {
                    canvasWidth = screenWidth;
                    canvasHeight = canvasWidth * ratioHeight / ratioWidth;
                } else {
                    canvasHeight = heightForLayout;
                    canvasWidth = heightForLayout * ratioWidth / ratioHeight;
                }
            }
            // The container is resized before the layout is loaded, so the engine view gets the
            // new canvas size through its parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            squareFrameLayout.setLayoutParams(layoutParams);
            //载入第一个经典排版
            loadClassicalLayout(FilePaths.getCollageLayoutPath() + pictureCount
                    + File.separator + layoutNames[0] + File.separator + "layout.ClassicalLayout");
            // Cleared after the load so a later classic layout click only swaps the layout file
            // and loadClassicalLayout skips re-applying everything.
            needsRelayout = false;
        } else {
            // Template entry: isClassic true makes applyTemplate look up makeMaterialId in
            // templateItems.
            applyTemplate(isClassic);
        }
    }

    /**
     * Applies the template at position, which must be a valid index into templateItems. It
     * switches the editor to the layout tab, disables ratio, frame and background until a classic
     * layout is clicked, sizes the canvas from the template's config.json and loads its layout.pip
     * into the engine. Both list highlights and the pro hint are updated to match.
     */
    private void selectLayout(int position) {
        tvCollageLayout.setSelected(true);
        tvCollageRatio.setSelected(false);
        tvCollageFrame.setSelected(false);
        tvCollageBackground.setSelected(false);

        tvCollageRatio.setEnabled(false);
        tvCollageFrame.setEnabled(false);
        tvCollageBackground.setEnabled(false);

        llCollageLayout.setVisibility(View.VISIBLE);
        llCollageRatio.setVisibility(View.GONE);
        llCollageFrame.setVisibility(View.GONE);
        llCollageBackground.setVisibility(View.GONE);

        layoutUsed = false;
        templateUsed = true;

        SimpleInf chooseItem = templateItems.get(position);
        templateId = chooseItem.getId();
        if (pictureCount == 1 || pictureCount == 2 || pictureCount == 3
                || pictureCount == 4 || pictureCount == 5 || pictureCount == 6
                || pictureCount == 7 || pictureCount == 8) {
        } else {
        }
        // Downloaded templates live in a folder named after the id plus "material", built-in ones
        // in a folder named by the id, both under the folder for the current pictureCount.
        String configJson;
        if (chooseItem.getIsDownloadMaterial()) {
            configJson = FileUtil.readText(FilePaths.getCollageTemplatePath()
                    + pictureCount + File.separator + chooseItem.getId() + "material" + File.separator + "config.json");
        } else {
            configJson = FileUtil.readText(FilePaths.getCollageTemplatePath()
                    + pictureCount + File.separator + chooseItem.getId() + File.separator + "config.json");
        }
        // When readText returns null, a key is missing or the JSON fails to parse, the resolution
        // stays 1:1.
        int resolutionW = 1, resolutionH = 1;
        if (configJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                if (jsonObject.has("resolutionW")) {
                    resolutionW = jsonObject.getInt("resolutionW");
                }
                if (jsonObject.has("resolutionH")) {
                    resolutionH = jsonObject.getInt("resolutionH");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same fitting rule as for ratios but with resolutionW:resolutionH; a 3:4 config on a 1080
        // by 1329 space compares 1080 with 1329*3/4 = 996, so the canvas becomes 996 x 1329.
        int heightForLayout = screenHeight - DensityUtil.dip2px(activity, bottomGap);
        if (resolutionW > resolutionH) {
            if (heightForLayout < screenWidth * resolutionH / resolutionW) {
                canvasHeight = heightForLayout;
                canvasWidth = heightForLayout * resolutionW / resolutionH;
            } else {
                canvasWidth = screenWidth;
                canvasHeight = screenWidth * resolutionH / resolutionW;
            }
        } else {
            if (screenWidth < heightForLayout * resolutionW / resolutionH) {
                canvasWidth = screenWidth;
                canvasHeight = canvasWidth * resolutionH / resolutionW;
            } else {
                canvasHeight = heightForLayout;
                canvasWidth = heightForLayout * resolutionW / resolutionH;
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        squareFrameLayout.setLayoutParams(layoutParams);
        // Template slots get a white image background (1, 1, 1) whatever the current background
        // mode.
        collageView.SetImageBackgroundColor(1, 1, 1);
        if (chooseItem.getIsDownloadMaterial()) {
            collageView.LoadPictureInPictureFile(FilePaths.getCollageTemplatePath()
                    + pictureCount + File.separator + chooseItem.getId() + "material" + File.separator + "layout.pip");
        } else {
            collageView.LoadPictureInPictureFile(FilePaths.getCollageTemplatePath()
                    + pictureCount + File.separator + chooseItem.getId() + File.separator + "layout.pip");
        }
        // Makes the next classic layout click or reload re-apply background, frame and pictures,
        // because the template replaced the engine layout.
        needsRelayout = true;
        //延迟100ms后重置变换
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                collageView.ResetTransform();
            }
        }, 100);
        // -1 clears the classic layout highlight so only the template appears selected.
        if (layoutAdapter != null) {
            layoutAdapter.setSelectedPosition(-1);
        }
        if (templateAdapter != null) {
            templateAdapter.setSelectedPosition(position);
        }
        // A pro template shows the banner unless isSuperVip is true; Done checks isProTemplate
        // before saving.
        if (chooseItem.getIs_pro() == 1 && !VipJudgementTools.isSuperVip(activity)) {
            isProTemplate = true;
            showProHint("pro_template");
        } else {
            isProTemplate = false;
            hideProHint();
        }
    }

    /**
     * Loads a template as the starting layout. With isClassic true it picks the template whose id
     * equals makeMaterialId, the last match winning and index 0 if none, and switches the bottom
     * panel to templates; otherwise it takes index 0. It first calls loadClassicalLayout(null) so
     * that, while needsRelayout is true, the engine gets background, frame settings, listeners and
     * pictures before the template file loads. templateItems must not be empty.
     */
    private void applyTemplate(Boolean isClassic) {
        loadClassicalLayout(null);
        int index = 0;
        if (isClassic) {
            for (int i = 0; i < templateItems.size(); i++) {
                if (templateItems.get(i).getId() == makeMaterialId) {
                    index = i;
                }
            }
            llBottomLayoutBtn.setSelected(false);
            llBottomTemplateBtn.setSelected(true);
            llBottomLayout.setVisibility(View.GONE);
            llBottomTemplate.setVisibility(View.VISIBLE);
        }
        // Pro state is decided here for the chosen template, exactly as selectLayout does for
        // clicked ones.
        boolean isProMaterial = templateItems.get(index).getIs_pro() == 1 && !VipJudgementTools.isSuperVip(activity);
        if (isProMaterial) {
            isProTemplate = true;
            showProHint("pro_template");
        } else {
            isProTemplate = false;
            hideProHint();
        }
        // Config lookup, canvas fitting and the layout.pip load follow the same folder and sizing
        // rules as selectLayout.
        String configJson;
        if (templateItems.get(index).getIsDownloadMaterial()) {
            configJson = FileUtil.readText(FilePaths.getCollageTemplatePath()
                    + pictureCount + File.separator + templateItems.get(index).getId() + "material" + File.separator + "config.json");
        } else {
            configJson = FileUtil.readText(FilePaths.getCollageTemplatePath()
                    + pictureCount + File.separator + templateItems.get(index).getId() + File.separator + "config.json");
        }
        int resolutionW = 1, resolutionH = 1;
        if (configJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                if (jsonObject.has("resolutionW")) {
                    resolutionW = jsonObject.getInt("resolutionW");
                }
                if (jsonObject.has("resolutionH")) {
                    resolutionH = jsonObject.getInt("resolutionH");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int heightForLayout = screenHeight - DensityUtil.dip2px(activity, bottomGap);
        if (resolutionW > resolutionH) {
            if (heightForLayout < screenWidth * resolutionH / resolutionW) {
                canvasHeight = heightForLayout;
                canvasWidth = heightForLayout * resolutionW / resolutionH;
            } else {
                canvasWidth = screenWidth;
                canvasHeight = screenWidth * resolutionH / resolutionW;
            }
        } else {
            if (screenWidth < heightForLayout * resolutionW / resolutionH) {
                canvasWidth = screenWidth;
                canvasHeight = canvasWidth * resolutionH / resolutionW;
            } else {
                canvasHeight = heightForLayout;
                canvasWidth = heightForLayout * resolutionW / resolutionH;
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        squareFrameLayout.setLayoutParams(layoutParams);
        collageView.SetImageBackgroundColor(1, 1, 1);
        if (templateItems.get(index).getIsDownloadMaterial()) {
            collageView.LoadPictureInPictureFile(FilePaths.getCollageTemplatePath()
                    + pictureCount + File.separator + templateItems.get(index).getId() + "material" + File.separator + "layout.pip");
        } else {
            collageView.LoadPictureInPictureFile(FilePaths.getCollageTemplatePath()
                    + pictureCount + File.separator + templateItems.get(index).getId() + File.separator + "layout.pip");
        }
        //延迟100ms后重置变换
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                collageView.ResetTransform();
            }
        }, 100);
        if (templateAdapter != null) {
            templateAdapter.setSelectedPosition(index);
        }
        // Scrolls so the applied template is visible in the list.
        rvTemplate.smoothScrollToPosition(index);
    }

    /**
     * Pushes the activity's current state into the engine when needsRelayout is true, after
     * loading a classic layout file if path is not null; a null path keeps the layout the engine
     * already has. The order is layout, background mode, color or image, border width, highlight,
     * corner radius, listeners, pictures in slot order, then a transform reset. Does nothing when
     * needsRelayout is false.
     */
    private void loadClassicalLayout(String path) {
        if (needsRelayout) {
            if (path != null)
                collageView.LoadClassicalLayoutFile(path);
            if (bgMode == modeColor) {
                collageView.SetBackgroundMode(0);
            } else if (bgMode == modeImage) {
                collageView.SetBackgroundMode(1);
            } else if (bgMode == modeGradient) {
                collageView.SetBackgroundMode(1);
            } else if (bgMode == modeFigure) {
                collageView.SetBackgroundMode(1);
            }
            // Channels come from the resource ARGB int and are scaled to 0..1; for 0xFF3366CC, r =
            // 0x33 = 51 and fr = 51 / 255 = 0.2, and alpha is dropped. They are computed in every
            // mode but only color mode uses them.
            int color = getResources().getColor(textColors[bgColorIndex]);
            int r = (color & 0x00ff0000) >> 16;
            int g = (color & 0x0000ff00) >> 8;
            int b = (color & 0x000000ff);
            float fr = r / 255f;
            float fg = g / 255f;
            float fb = b / 255f;
            if (bgMode == modeColor) {
                collageView.SetBackgroundColor(fr, fg, fb);
                collageView.SetImageBackgroundColor(fr, fg, fb);
            } else if (bgMode == modeImage) {
                collageView.SetBackgroundImage(backgroundBitmap);
                collageView.SetImageBackgroundColor(1, 1, 1);
            } else if (bgMode == modeGradient) {
                collageView.SetBackgroundImage(backgroundBitmap);
                collageView.SetImageBackgroundColor(1, 1, 1);
            } else if (bgMode == modeFigure) {
                collageView.SetBackgroundImage(backgroundBitmap);
                collageView.SetImageBackgroundColor(1, 1, 1);
            }
            //修改主控件边宽
            collageView.SetBoarderWidth(borderWidth);
            //设置选中图像框颜色
            collageView.SetHighlight(0.043137256f, 0.8039216f, 0.67058825f, 1f, 7);
            //设置图像的圆角效果
            collageView.SetRoundRadius(cornerRadius);
            //设置截图生成器监听器
            collageView.setNIPhotoCollageEvent(this);
            //设置手势操作监听器,用于手势操作反馈
            collageView.setUserGesture(this);
            //载入照片
            for (int i = 0; i < pictureBitmaps.size(); i++) {
                // Each decoded bitmap goes to the slot with the same index, so pictureBitmaps
                // order is the slot order.
                collageView.SetImage(i, pictureBitmaps.get(i));
            }
            collageView.ResetTransform();
        }
    }

    /**
     * Rebuilds the classic layout list for the current pictureCount and sets which per-picture
     * buttons work; delete and add call it again because both change the count. Swap and delete
     * need at least two pictures, and add is disabled once the count equals the limit for this
     * entrance type.
     */
    private void setupLayoutList() {
        if (pictureCount <= 1) {
            llEditSwap.setEnabled(false);
            llEditDelete.setEnabled(false);
        } else {
            llEditSwap.setEnabled(true);
            llEditDelete.setEnabled(true);
        }
        if (entranceType == 0) {
            llEditAdd.setEnabled(pictureCount != Constants.COLLAGE_PIC_MAX_NUM);
        } else {
            llEditAdd.setEnabled(pictureCount != Constants.COLLAGE_OTHER_PIC_MAX_NUM);
        }
        // A new adapter replaces any previous one, so the old highlight is not carried over.
        layoutNames = MaterialIdTable.getIdsByCategory(pictureCount);
        layoutAdapter = new CollageItemAdapter(activity, layoutNames, pictureCount, false);
        hlCollageLayout.setAdapter(layoutAdapter);
        layoutAdapter.setItemClickListener(new CollageItemAdapter.CollageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A classic layout click re-enables the tabs that selectLayout disabled, clears
                // isProTemplate and hides the banner.
                tvCollageFrame.setEnabled(true);
                tvCollageRatio.setEnabled(true);
                tvCollageBackground.setEnabled(true);

                layoutUsed = true;
                templateUsed = false;

                isProTemplate = false;
                hideProHint();

                if (pictureCount == 1 || pictureCount == 2 || pictureCount == 3
                        || pictureCount == 4 || pictureCount == 5 || pictureCount == 6
                        || pictureCount == 7 || pictureCount == 8) {
                } else {
                }
                //格式改变的时候要重新设置尺寸
                int heightForLayout = screenHeight - DensityUtil.dip2px(activity, bottomGap);
                // Same fit rule as refreshLayoutSize, using the current ratio.
                if (ratioWidth > ratioHeight) {
                    if (heightForLayout < screenWidth * ratioHeight / ratioWidth) {
                        canvasHeight = heightForLayout;
                        canvasWidth = heightForLayout * ratioWidth / ratioHeight;
                    } else {
                        canvasWidth = screenWidth;
                        canvasHeight = screenWidth * ratioHeight / ratioWidth;
                    }
                } else {
                    if (screenWidth < heightForLayout * ratioWidth / ratioHeight) {
                        canvasWidth = screenWidth;
                        canvasHeight = canvasWidth * ratioHeight / ratioWidth;
                    } else {
                        canvasHeight = heightForLayout;
                        canvasWidth = heightForLayout * ratioWidth / ratioHeight;
                    }
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                squareFrameLayout.setLayoutParams(layoutParams);
                //载入选中的经典排版
                collageView.LoadClassicalLayoutFile(FilePaths.getCollageLayoutPath() + pictureCount + File.separator + layoutNames[position] + File.separator + "layout.ClassicalLayout");
                // The clicked layout is loaded directly above; this call re-applies settings and
                // pictures only if a template or picture change left needsRelayout set.
                loadClassicalLayout(null);
                needsRelayout = false;
                //延迟100ms后重置变换
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        collageView.ResetTransform();
                    }
                }, 100);
                // Highlights the clicked layout and clears the template highlight, mirroring
                // selectLayout.
                if (layoutAdapter != null) {
                    layoutAdapter.setSelectedPosition(position);
                }
                if (templateAdapter != null) {
                    templateAdapter.setSelectedPosition(-1);
                }
            }
        });
    }

    /**
     * Creates the template adapter for the current pictureCount; 19 is passed to it, the same
     * material type used to query downloaded templates. Each call creates a new adapter and
     * listener.
     */
    private void setupTemplateList() {
        templateItems = loadTemplateItems();
        templateAdapter = new CollageTemplateAdapter(activity,
                templateItems, pictureCount, false, 19);
        rvTemplate.setAdapter(templateAdapter);
        templateAdapter.setItemClickListener(new CollageTemplateAdapter.OnTemplateItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                isProBackground = false;
                hideProHint();
                // The click always clears isProBackground and hides the banner; template selection
                // is skipped when there are more pictures than the template limit.
                if (pictureCount > Constants.COLLAGE_OTHER_PIC_MAX_NUM) {
                    return;
                }
                selectLayout(position);
            }
        });
    }

    /**
     * Builds the template list from three sources in order: built-in ids from MaterialIdTable for
     * pictureCount, downloaded materials of type 19 with this picture count from the download
     * database, then recommended entries from EvaluateTipsHelper that are not downloaded yet.
     * Recommended entries get isDown = 1 and a Material describing the download, and those
     * Materials go to updateMaterialStates before returning. A parse error stops the
     * recommendations at that entry and keeps those added before it.
     */
    private List<SimpleInf> loadTemplateItems() {
        List<SimpleInf> items = new ArrayList<>();
        for (int i = 0; i < MaterialIdTable.getTypeIdsByCategory(pictureCount).length; i++) {
            SimpleInf item = new SimpleInf();
            // Built-in ids are stored as strings and must parse as integers, or
            // NumberFormatException leaves this method.
            item.id = Integer.parseInt(MaterialIdTable.getTypeIdsByCategory(pictureCount)[i]);
            item.isDownloadMaterial = false;
            item.isLock = 0;
            item.isDown = 0;
            items.add(item);
        }
        List<Material> materialList = VideoEditorApplication.getInstance().getDownloader().database
                .queryMaterialByNumber(19, pictureCount);
        // Ids of downloaded templates, used below to skip recommendations that are already on the
        // device.
        Map<Integer, SimpleInf> queryItemsMap = new HashMap<>();
        ArrayList<Material> updateMaterials = new ArrayList<>();
        if (materialList != null) {
            for (int i = 0; i < materialList.size(); i++) {
                Material material = materialList.get(i);
                SimpleInf item = new SimpleInf();
                item.id = material.getId();
                item.path = material.getSave_path();
                item.isDownloadMaterial = true;
                item.isLock = 0;
                item.is_pro = material.getIs_pro();
                item.isDown = 0;
                item.verCode = material.getVer_code();
                items.add(item);
                queryItemsMap.put(item.id, item);
            }
        }
        String recommendTemplateJson = EvaluateTipsHelper.getCollageTemplateRecommendMaterialList(activity);
        if (!TextUtils.isEmpty(recommendTemplateJson)) {
            try {
                JSONArray jsonArray = new JSONArray(recommendTemplateJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // An entry without "id" is treated as id 0; entries without picture_number or
                    // for another picture count are skipped.
                    int id = 0;
                    if (jsonObject.has("id")) {
                        id = jsonObject.getInt("id");
                    }
                    if (!queryItemsMap.containsKey(id) && jsonObject.has("picture_number")
                            && jsonObject.getInt("picture_number") == pictureCount) {
                        SimpleInf item = new SimpleInf();
                        item.id = id;
                        item.drawable = 0;
                        item.isDownloadMaterial = true;
                        item.path = jsonObject.has("material_icon") ?
                                jsonObject.getString("material_icon") : "";
                        item.verCode = jsonObject.has("ver_code") ? jsonObject.getInt("ver_code") : 0;
                        item.is_pro = jsonObject.has("is_pro") ? jsonObject.getInt("is_pro") : 0;
                        item.text = jsonObject.has("material_name") ? jsonObject.getString("material_name") : "";
                        item.setDown_zip_url(jsonObject.has("down_zip_url") ?
                                jsonObject.getString("down_zip_url") : "");
                        item.isDown = 1;
                        // The Material copies the recommendation's fields, with icon width and
                        // height defaulting to 1 and picture number to 1.
                        Material material = new Material();
                        material.setId(item.id);
                        material.setPicture_number(jsonObject.has("picture_number") ?
                                jsonObject.getInt("picture_number") : 1);
                        material.setMaterial_name(item.text);
                        material.setMaterial_icon(item.path);
                        material.setIcon_w(jsonObject.has("icon_w") ? jsonObject.getInt("icon_w") : 1);
                        material.setIcon_h(jsonObject.has("icon_h") ? jsonObject.getInt("icon_h") : 1);
                        material.setMaterial_type(19);
                        material.setIs_pro(item.is_pro);
                        material.setDown_zip_url(item.getDown_zip_url());
                        material.setVer_update_lmt(jsonObject.has("ver_update_lmt") ?
                                jsonObject.getString("ver_update_lmt") : "");
                        updateMaterials.add(material);
                        item.setMaterial(material);
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only recommended, not yet downloaded materials are passed here.
        DownloadStorageUtils.updateMaterialStates(activity, updateMaterials);
        return items;
    }

    /**
     * Asks whether to discard the collage. Discard returns to EditorChooseActivityTab as an input
     * picker with the current clip list when one exists, then frees the engine and finishes;
     * without clips it only frees and finishes. Cancel just closes the dialog.
     */
    private void showDiscardDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.save_operation)
                .setPositiveButton(R.string.discard_operation,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The action bar is slid away first if it is showing and no slide
                                // is running.
                                if (mediaDatabase != null && mediaDatabase.getClipArray() != null) {
                                    if (llBottomPictureOperation.getVisibility() == View.VISIBLE && animationIdle) {
                                        llBottomPictureOperation.startAnimation(createSlideAnimation(false, shortAnimDuration));
                                        animationIdle = false;
                                    }
                                    // defaultEnabled on MainActivity is set unless extraText is
                                    // "image"; a null extraText leaves it unchanged.
                                    if (MainActivity.extraText != null) {
                                        if (!MainActivity.extraText.equals("image")) {
                                            MainActivity.defaultEnabled = true;
                                        }
                                    }
                                    EventBus.getDefault().post(new IndexedObject(39, null));
                                    Intent intent = new Intent();
                                    intent.setClass(activity, EditorChooseActivityTab.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("serializableImgData", mediaDatabase);
                                    intent.putExtra("type", "input");
                                    intent.putExtra("load_type", "image");
                                    intent.putExtra("bottom_show", "true");
                                    intent.putExtra("editortype", "editor_photo");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // The engine is freed after the next screen is started and
                                    // before this one finishes, on both branches.
                                    collageView.Free();
                                    activity.finish();
                                } else {
                                    collageView.Free();
                                    activity.finish();
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Subscribes to event id 36 on the app's own event bus, separate from the greenrobot bus used
     * for IndexedObject; CollageEventListener reloads templates when it fires.
     */
    private void registerCollageEvents() {
        com.obsavel.collagemaker.contract.EventBus.getInstance().register(Integer.valueOf(36), eventListener);
    }

    private void unregisterCollageEvents() {
        com.obsavel.collagemaker.contract.EventBus.getInstance().unregister(36, eventListener);
    }

    /**
     * Builds the background source list and routes clicks: position 0 opens the gallery picker
     * with questBg, 1 and 2 apply fixed swatch colors at once, 3 to 5 fill the detail list with
     * colors, gradients or figures, and later positions with a downloaded material's images. From
     * position 3 up the source list is replaced by the detail panel; iv_back_bg_select switches
     * back.
     */
    private void setupBgList() {
        hlCollageBg.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bgItems = loadBgItems();
        bgAdapter = new CollageBgAdapter(activity, bgItems);
        hlCollageBg.setAdapter(bgAdapter);
        // bgColorIndex + 1 maps the starting color index 0 to position 1, the entry that applies
        // textColors[0].
        bgAdapter.setSelectedPosition(bgColorIndex + 1);
        bgAdapter.setOnItemClickListener(new CollageBgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The fixed sources clear a pro background; downloaded ones decide it in
                // setupPictureBackground.
                if (position <= 5) {
                    isProBackground = false;
                    hideProHint();
                }
                // The picker is started without a clip list; the chosen path returns under
                // questBg.
                if (position == 0) {
                    //选择背景图片
                    EventBus.getDefault().post(new IndexedObject(39, null));
                    Intent intent = new Intent();
                    intent.setClass(activity, EditorChooseActivityTab.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("type", "input");
                    intent.putExtra("load_type", "image");
                    intent.putExtra("bottom_show", "false");
                    intent.putExtra("editortype", "bg_select");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, questBg);
                    return;
                } else if (position == 1) {
                    // Position 1 applies textColors[0] and position 2 applies textColors[2] to
                    // both the canvas and the slot backgrounds, and bgColorIndex records the index
                    // for later re-applies.
                    bgAdapter.setSelectedPosition(position);
                    bgMode = modeColor;
                    collageView.SetBackgroundMode(0);
                    int index = 0;
                    bgColorIndex = index;
                    int color = getResources().getColor(textColors[index]);
                    int r = (color & 0x00ff0000) >> 16;
                    int g = (color & 0x0000ff00) >> 8;
                    int b = (color & 0x000000ff);
                    float fr = r / 255f;
                    float fg = g / 255f;
                    float fb = b / 255f;
                    collageView.SetBackgroundColor(fr, fg, fb);
                    collageView.SetImageBackgroundColor(fr, fg, fb);
                    return;
                } else if (position == 2) {
                    bgAdapter.setSelectedPosition(position);
                    bgMode = modeColor;
                    collageView.SetBackgroundMode(0);
                    int index = 2;
                    bgColorIndex = index;
                    int color = getResources().getColor(textColors[index]);
                    int r = (color & 0x00ff0000) >> 16;
                    int g = (color & 0x0000ff00) >> 8;
                    int b = (color & 0x000000ff);
                    float fr = r / 255f;
                    float fg = g / 255f;
                    float fb = b / 255f;
                    collageView.SetBackgroundColor(fr, fg, fb);
                    collageView.SetImageBackgroundColor(fr, fg, fb);
                    return;
                } else if (position == 3) {
                    setupColorBackground(position);
                } else if (position == 4) {
                    setupGradientBackground(position);
                } else if (position == 5) {
                    setupFigureBackground(position);
                } else if (position > 5) {
                    setupPictureBackground(position);
                }
                hlCollageBg.setVisibility(View.GONE);
                llBgDetail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the background list: six fixed entries whose ids 0 to 5 equal their positions,
     * downloaded materials of type 25 with picture number 1, then recommended materials not
     * downloaded yet. Each material's itemlist, the images setupPictureBackground shows, is parsed
     * from JSON with Gson. Recommended ones are passed to updateMaterialStates before returning.
     */
    private List<SimpleInf> loadBgItems() {
        List<SimpleInf> items = new ArrayList<>();
        try {
            SimpleInf item;
            for (int i = 0; i < bgTypeIcons.length; i++) {
                item = new SimpleInf();
                item.id = i;
                item.isDownloadMaterial = false;
                item.isLock = 0;
                item.isDown = 0;
                item.is_pro = 0;
                item.drawable = bgTypeIcons[i];
                items.add(item);
            }
        } catch (Exception e) {
            Logger.logError(logTag, e.toString());
        }
        List<Material> materialList = VideoEditorApplication.getInstance().getDownloader().database
                .queryMaterialByNumber(25, 1);
        Map<Integer, SimpleInf> queryItemsMap = new HashMap<>();
        ArrayList<Material> updateMaterials = new ArrayList<>();
        if (materialList != null) {
            for (int i = 0; i < materialList.size(); i++) {
                Material material = materialList.get(i);
                SimpleInf item = new SimpleInf();
                item.id = material.getId();
                item.path = material.getSave_path();
                item.isDownloadMaterial = true;
                item.isLock = 0;
                item.isDown = 0;
                item.is_pro = material.getIs_pro();
                item.material_icon = material.getMaterial_icon();
                item.material_name = material.getMaterial_name();
                item.verCode = material.getVer_code();
                // itemlist_str is parsed as a JSON array of ItemList; a null string yields a null
                // itemlist, which setupPictureBackground meets inside its catch.
                item.itemlist = (ArrayList) new Gson().fromJson(material.getItemlist_str(),
                        new TypeToken<List<ItemList>>() {
                        }.getType());
                items.add(item);
                queryItemsMap.put(item.id, item);
            }
        }
        String recommendBackgroundJson = EvaluateTipsHelper.getBackgroundList(activity);
        if (!TextUtils.isEmpty(recommendBackgroundJson)) {
            try {
                JSONArray jsonArray = new JSONArray(recommendBackgroundJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = 0;
                    if (jsonObject.has("id")) {
                        id = jsonObject.getInt("id");
                    }
                    // Unlike templates, recommended backgrounds are not filtered by picture
                    // number.
                    if (!queryItemsMap.containsKey(id)) {
                        SimpleInf item = new SimpleInf();
                        item.id = id;
                        item.drawable = 0;
                        item.isDownloadMaterial = true;
                        item.path = jsonObject.has("edit_icon") ?
                                jsonObject.getString("edit_icon") : "";
                        item.verCode = jsonObject.has("ver_code") ? jsonObject.getInt("ver_code") : 0;
                        item.is_pro = jsonObject.has("is_pro") ? jsonObject.getInt("is_pro") : 0;
                        item.setDown_zip_url(jsonObject.has("down_zip_url") ?
                                jsonObject.getString("down_zip_url") : "");
                        item.isDown = 1;
                        // Both path and material_icon come from edit_icon for recommended
                        // backgrounds.
                        item.material_icon = jsonObject.has("edit_icon") ?
                                jsonObject.getString("edit_icon") : "";
                        item.material_name = jsonObject.has("material_name") ?
                                jsonObject.getString("material_name") : "";
                        Material material = new Material();
                        material.setId(item.id);
                        material.setPicture_number(jsonObject.has("picture_number") ?
                                jsonObject.getInt("picture_number") : 1);
                        material.setMaterial_name(item.material_name);
                        material.setMaterial_icon(item.path);
                        material.setIcon_w(jsonObject.has("icon_w") ? jsonObject.getInt("icon_w") : 1);
                        material.setIcon_h(jsonObject.has("icon_h") ? jsonObject.getInt("icon_h") : 1);
                        material.setMaterial_type(25);
                        material.setIs_pro(item.is_pro);
                        material.setDown_zip_url(item.getDown_zip_url());
                        // Only recommendations carrying an itemlist get one; for the others
                        // setupPictureBackground ends with an empty detail list.
                        if (jsonObject.has("itemlist")) {
                            item.itemlist = (ArrayList) new Gson().fromJson(jsonObject.getString("itemlist"),
                                    new TypeToken<List<ItemList>>() {
                                    }.getType());
                            material.setItemlist(item.itemlist);
                        }
                        updateMaterials.add(material);
                        item.setMaterial(material);
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DownloadStorageUtils.updateMaterialStates(activity, updateMaterials);
        return items;
    }

    /**
     * Shows the 25 textColors as swatches. A click switches to color mode, re-selects the color
     * source at bgPosition in the main list and applies the color to both canvas and slot
     * backgrounds; colorIndex and bgColorIndex both take the clicked index, so loadClassicalLayout
     * re-applies it later.
     */
    private void setupColorBackground(final int bgPosition) {
        ArrayList<CollageBgItem> colorItems = new ArrayList<>();
        CollageBgItem item;
        for (int i = 0; i < textColors.length; i++) {
            item = new CollageBgItem();
            item.setType(1);
            item.setColor(textColors[i]);
            colorItems.add(item);
        }
        colorAdapter = new EditLayoutColorAdapter(activity, colorItems, false);
        hlCollageBgDetail.setAdapter(colorAdapter);
        // The previous swatch is highlighted only while color mode is still active.
        if (bgMode == modeColor) {
            colorAdapter.setSelectedPosition(colorIndex);
        }
        colorAdapter.setItemClickListener(new EditLayoutColorAdapter.LayoutItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bgMode = modeColor;
                // Keeps the main source list in agreement with the detail list if another source
                // was selected last.
                if (bgAdapter.getSelectedPosition() != bgPosition) {
                    bgAdapter.setSelectedPosition(bgPosition);
                }
                colorAdapter.setSelectedPosition(position);
                colorIndex = position;
                bgColorIndex = position;
                int color = getResources().getColor(textColors[position]);
                int r = (color & 0x00ff0000) >> 16;
                int g = (color & 0x0000ff00) >> 8;
                int b = (color & 0x000000ff);
                float fr = r / 255f;
                float fg = g / 255f;
                float fb = b / 255f;
                collageView.SetBackgroundColor(fr, fg, fb);
                collageView.SetImageBackgroundColor(fr, fg, fb);
            }
        });
    }

    /**
     * Lists the files of the Gradient asset folder once and keeps the list. A click decodes the
     * clicked asset, flips it vertically, stores it in backgroundBitmap and hands it to the engine
     * in background mode 1 with white slot backgrounds.
     */
    private void setupGradientBackground(final int bgPosition) {
        if (gradientItems == null) {
            gradientItems = new ArrayList<>();
            CollageBgItem item;
            try {
                AssetManager assetManager = getAssets();
                // An IOException here leaves an empty list that is still kept, so the folder is
                // not listed again.
                String[] bgNames = assetManager.list("Gradient");
                List<String> nameList = Arrays.asList(bgNames);
                for (int i = 0; i < nameList.size(); i++) {
                    item = new CollageBgItem();
                    item.setType(3);
                    item.setBg_path(nameList.get(i));
                    gradientItems.add(item);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        colorAdapter = new EditLayoutColorAdapter(activity, gradientItems, false);
        hlCollageBgDetail.setAdapter(colorAdapter);
        if (bgMode == modeGradient) {
            colorAdapter.setSelectedPosition(gradientSelection);
        }
        colorAdapter.setItemClickListener(new EditLayoutColorAdapter.LayoutItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bgMode = modeGradient;
                if (bgAdapter.getSelectedPosition() != bgPosition) {
                    bgAdapter.setSelectedPosition(bgPosition);
                }
                gradientSelection = position;
                colorAdapter.setSelectedPosition(position);
                // The clicked row's CollageBgItem is read back from the clicked view's tag.
                CollageBgItem item = (CollageBgItem) view.getTag();
                collageView.SetBackgroundMode(1);
                try {
                    // Asset names are relative to the Gradient folder the list was built from.
                    InputStream is = activity.getAssets().open("Gradient" + "/" + item.getBg_path());
                    backgroundBitmap = BitmapFactory.decodeStream(is);
                    //上下反转
                    backgroundBitmap = flipVertically(backgroundBitmap);
                    collageView.SetBackgroundImage(backgroundBitmap);
                    is.close();
                    collageView.SetImageBackgroundColor(1, 1, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as the gradient list but reading the Figure asset folder and using modeFigure and
     * figureSelection.
     */
    private void setupFigureBackground(final int bgPosition) {
        if (figureItems == null) {
            figureItems = new ArrayList<>();
            CollageBgItem item;
            try {
                AssetManager assetManager = getAssets();
                String[] bgNames = assetManager.list("Figure");
                List<String> nameList = Arrays.asList(bgNames);
                for (int i = 0; i < nameList.size(); i++) {
                    item = new CollageBgItem();
                    item.setType(4);
                    item.setBg_path(nameList.get(i));
                    figureItems.add(item);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        colorAdapter = new EditLayoutColorAdapter(activity, figureItems, false);
        hlCollageBgDetail.setAdapter(colorAdapter);
        if (bgMode == modeFigure) {
            colorAdapter.setSelectedPosition(figureSelection);
        }
        colorAdapter.setItemClickListener(new EditLayoutColorAdapter.LayoutItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bgMode = modeFigure;
                if (bgAdapter.getSelectedPosition() != bgPosition) {
                    bgAdapter.setSelectedPosition(bgPosition);
                }
                figureSelection = position;
                colorAdapter.setSelectedPosition(position);
                CollageBgItem item = (CollageBgItem) view.getTag();
                collageView.SetBackgroundMode(1);
                try {
                    // Asset names are relative to the Figure folder the list was built from.
                    InputStream is = activity.getAssets().open("Figure" + "/" + item.getBg_path());
                    backgroundBitmap = BitmapFactory.decodeStream(is);
                    //上下反转
                    backgroundBitmap = flipVertically(backgroundBitmap);
                    collageView.SetBackgroundImage(backgroundBitmap);
                    collageView.SetImageBackgroundColor(1, 1, 1);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the detail list with the images of the downloaded background material at bgPosition,
     * and sets or clears isProBackground for it. A click decodes the file, resizes it with
     * BitmapUtil and applies it in background mode 1 after setting the engine background color to
     * (0, 0, 0, 1). This path shares modeFigure and figureSelection with the figure list.
     */
    private void setupPictureBackground(final int bgPosition) {
        pictureBgItems = new ArrayList<>();
        CollageBgItem item;
        try {
            SimpleInf simpleInf = bgItems.get(bgPosition);
            boolean is_pro = simpleInf.getIs_pro() == 1 && !VipJudgementTools.isSuperVip(activity);
            if (is_pro) {
                isProBackground = true;
                showProHint("pro_background");
            } else {
                isProBackground = false;
                hideProHint();
            }
            ArrayList<ItemList> itemlist =
                    simpleInf.getItemlist();
            for (int i = 0; i < itemlist.size(); i++) {
                item = new CollageBgItem();
                item.setType(5);
                item.setIs_pro(is_pro);
                item.setBg_path(EvaluateTipsHelper.getBackgroundMaterialIconResourceUrl(activity) + itemlist.get(i).getItem_url());
                // The second setBg_path overwrites the first, so each stored path is the local
                // file under the material's folder in FilePaths.getCollageBgPath().
                item.setBg_path(FilePaths.getCollageBgPath() +
                        simpleInf.getId() + "material/" + itemlist.get(i).getItem_url());
                pictureBgItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        colorAdapter = new EditLayoutColorAdapter(activity, pictureBgItems, false);
        hlCollageBgDetail.setAdapter(colorAdapter);
        // Restores the highlight from figureSelection, which the figure list also writes.
        if (bgMode == modeFigure) {
            colorAdapter.setSelectedPosition(figureSelection);
        }
        colorAdapter.setItemClickListener(new EditLayoutColorAdapter.LayoutItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    CollageBgItem item = (CollageBgItem) view.getTag();
                    // bgChanged is set only here, so only downloaded picture backgrounds trigger
                    // the background event sent at Done.
                    bgChanged = true;
                    bgMode = modeFigure;
                    if (bgAdapter.getSelectedPosition() != bgPosition) {
                        bgAdapter.setSelectedPosition(bgPosition);
                    }
                    figureSelection = position;
                    colorAdapter.setSelectedPosition(position);

                    Bitmap bitmap = BitmapUtil.resizeBitmap(
                            BitmapUtil.decodeBitmapFromPath(item.getBg_path()));
                    collageView.SetBackgroundMode(1);
                    collageView.getEngine().setBackgroundColor(0, 0, 0, 1);
                    collageView.SetBackgroundImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Confirms and removes the picture at selectedIndex: lowers its count in the application's
     * selectedMap, drops it from the clip array, decodes the remaining clips again and rebuilds
     * both lists. The last remaining picture cannot be deleted. The collage is then rebuilt on
     * whichever bottom tab is active, from the first classic layout or the first template.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.select_delete)
                .setPositiveButton(R.string.dialog_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Set first so the rebuild below re-applies all settings and the
                                // new picture set.
                                needsRelayout = true;

                                if (mediaDatabase == null
                                        || mediaDatabase.getClipArray() == null
                                        || mediaDatabase.getClipArray().size() == 1) {
                                    return;
                                }

                                try {
                                    // selectedMap holds a count per path; it is lowered by one
                                    // only while above zero, and any exception here is ignored.
                                    String imgPath = mediaDatabase.getClipArray().get(selectedIndex).path;
                                    if (VideoEditorApplication.getInstance().selectedMap != null) {
                                        if (VideoEditorApplication.getInstance().selectedMap.get(imgPath) != null
                                                && VideoEditorApplication.getInstance().selectedMap.get(imgPath) > 0) {
                                            int selCount = VideoEditorApplication.getInstance().selectedMap.get(imgPath);
                                            VideoEditorApplication.getInstance().selectedMap.put(imgPath, selCount - 1);
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                // Bitmaps are decoded again from the remaining paths rather than
                                // removed by index.
                                clearBitmaps();
                                pictureBitmaps = new ArrayList<>();
                                // Guarded removal; an out-of-range index leaves the clip array as
                                // it was.
                                if (selectedIndex >= 0 && selectedIndex < mediaDatabase.getClipArray().size()) {
                                    mediaDatabase.getClipArray().remove(selectedIndex);
                                }
                                if (llBottomPictureOperation.getVisibility() == View.VISIBLE && animationIdle) {
                                    llBottomPictureOperation.startAnimation(createSlideAnimation(false, shortAnimDuration));
                                    animationIdle = false;
                                }
                                for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                                    String path = mediaDatabase.getClipArray().get(i).path;
                                    tempBitmap = decodeBitmapFile(path);
                                    if (tempBitmap != null) {
                                        pictureBitmaps.add(tempBitmap);
                                    } else {
                                        pictureCount--;
                                    }
                                }
                                // This decrement accounts for the removed clip; the one inside the
                                // loop is for clips that no longer decode.
                                pictureCount--;
                                setupLayoutList();
                                setupTemplateList();

                                // refreshLayoutSize(false) always takes its first branch and loads
                                // the first classic layout; applyTemplate(false) uses the first
                                // template.
                                if (llBottomLayoutBtn.isSelected()) {
                                    refreshLayoutSize(false);
                                } else {
                                    applyTemplate(false);
                                }
                                //延迟100ms后重置变换
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        collageView.ResetTransform();
                                    }
                                }, 100);
                            }
                        })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds the slide and fade for the per-picture bar. moveUp slides it in from one parent
     * height below while fading from 0.8 to 1; otherwise it slides down by one parent height while
     * fading to 0.8. On end, a hide sets the bar GONE, needed because fillAfter is false and the
     * bar would otherwise be drawn back in place, and every end sets animationIdle to true.
     */
    private Animation createSlideAnimation(final boolean moveUp, int duration) {
        float translateFromY;
        float translateToY;
        float alphaTo;
        float alphaFrom;
        if (moveUp) {
            translateFromY = 1f;
            translateToY = 0f;

            alphaFrom = 0.8f;
            alphaTo = 1.0f;
        } else {
            // Hiding a bar that is already GONE returns null, as there is nothing to animate.
            if (llBottomPictureOperation.getVisibility() == View.GONE) {
                return null;
            }
            translateFromY = 0f;
            translateToY = 1f;
            alphaFrom = 1.0f;
            alphaTo = 0.8f;
        }
        AnimationSet animationSet = new AnimationSet(true);
        // RELATIVE_TO_PARENT values are fractions of the parent's size, so 1.0 on Y means one full
        // parent height.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, translateFromY,
                Animation.RELATIVE_TO_PARENT, translateToY);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(false);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!moveUp) {
                    llBottomPictureOperation.setVisibility(View.GONE);
                }
                animationIdle = true;
            }

        });
        return animationSet;
    }

    /**
     * proHintShake moves the banner vertically from -280 px through an overshoot of 30 px to rest
     * over 650 ms; proHintSlide shakes it sideways by 35 px each way over 400 ms and ends at 0.
     */
    private void createProHintAnimators() {
        proHintShake = ObjectAnimator.ofFloat(llBuyProHint, "translationY", -280f, 0f, 30f, -20f, 0f);
        proHintShake.setDuration(650);
        proHintShake.setInterpolator(new AccelerateInterpolator());
        proHintSlide = ObjectAnimator.ofFloat(llBuyProHint, "translationX", 0f, -35f, 35f, 35f, -35f, 35f, -35f, 35f, -35f, 0f);
        proHintSlide.setDuration(400);
        proHintSlide.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * INVISIBLE rather than GONE; the banner lies over the canvas, so neither changes the canvas size.
     */
    private void hideProHint() {
        llBuyProHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Used when Done is refused: shows the banner if hidden, then runs the sideways shake.
     */
    private void showProHintShake() {
        if (llBuyProHint.getVisibility() != View.VISIBLE) {
            llBuyProHint.setVisibility(View.VISIBLE);
        }
        if (proHintSlide != null) {
            proHintSlide.start();
        }
    }

    @Override
    public void DrawBegin() {
    }

    @Override
    public void DrawEnd() {
    }

    @Override
    public void OperatorError(NIPhotoCollageCommand command, String error) {
    }

    /**
     * The engine callbacks ReplaceImage and SelectionChanged only log; the picture lists are
     * updated from onActivityResult and the gesture callbacks instead.
     */
    @Override
    public void ReplaceImage(int selectionSlot) {
        Logger.logInfo(logTag, "ReplaceImage oldvalue=" + selectionSlot);
    }

    @Override
    public void SelectionChanged(int lastSelection, int selection) {
        Logger.logInfo(logTag, "SelectionChanged oldvalue=" + lastSelection + " newvalue=" + selection);
    }

    /**
     * Called by the engine after two slots swap; mirrors the swap in the clip paths and in
     * pictureBitmaps so later re-applies and the clip list passed on keep the new order. Each list
     * is swapped only when both indexes are inside it, and the action bar then slides away.
     */
    @Override
    public void SwapCompleted(int oldvalue, int newvalue) {
        if (mediaDatabase != null && mediaDatabase.getClipArray() != null
                && oldvalue < mediaDatabase.getClipArray().size()
                && newvalue < mediaDatabase.getClipArray().size()) {
            // Only the path fields change places; the clip objects stay where they are.
            String tempPath = mediaDatabase.getClipArray().get(newvalue).path;
            mediaDatabase.getClipArray().get(newvalue).path =
                    mediaDatabase.getClipArray().get(oldvalue).path;
            mediaDatabase.getClipArray().get(oldvalue).path = tempPath;
        }
        if (pictureBitmaps != null && oldvalue < pictureBitmaps.size()
                && newvalue < pictureBitmaps.size()) {
            Collections.swap(pictureBitmaps, oldvalue, newvalue);
        }
        Logger.logInfo(logTag, "SwapCompleted oldvalue=" + oldvalue + " newvalue=" + newvalue);
        if (llBottomPictureOperation.getVisibility() == View.VISIBLE && animationIdle) {
            llBottomPictureOperation.startAnimation(createSlideAnimation(false, longAnimDuration));
            animationIdle = false;
        }
    }

    /**
     * Returns a new bitmap mirrored top to bottom by scaling y by -1 around the centre; the asset
     * and gallery backgrounds go through it before they reach the engine.
     */
    public Bitmap flipVertically(Bitmap bitmap) {
        Matrix mat = new Matrix();
        mat.setScale(1.0f, -1.0f, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        return bitmap;
    }

    /**
     * Decodes a picture in two passes, first the bounds only to choose a power-of-two inSampleSize
     * with calculateSampleSize, then the pixels, and rotates the result by an EXIF orientation of
     * 90, 180 or 270 degrees. Other orientation values, including mirrored ones, leave it
     * unrotated. Returns null when the file cannot be decoded; an IOException while reading EXIF
     * returns the unrotated bitmap.
     */
    public Bitmap decodeBitmapFile(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // After the bounds pass, options.outWidth and outHeight hold the full image size that
        // calculateSampleSize reads.
        options.inSampleSize = calculateSampleSize(options);
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        if (bm == null) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            String orientation = exif.getAttribute(
                    ExifInterface.TAG_ORIENTATION);
            int orientation_ =
                    orientation != null ? Integer.parseInt(orientation)
                            : ExifInterface.ORIENTATION_NORMAL;
            int rotationAngle = 0;
            if (orientation_ == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationAngle = 90;
            }
            if (orientation_ == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            }
            if (orientation_ == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }
            if (rotationAngle != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationAngle, bm.getWidth() / 2f, bm.getHeight() / 2f);
                // After the pixel pass, options.outWidth and outHeight hold the sampled size, so
                // the source rectangle covers the whole decoded bitmap.
                bm = Bitmap.createBitmap(bm, 0, 0, options.outWidth, options.outHeight, matrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Same two-pass decode and EXIF rotation as decodeBitmapFile, but the sample size comes from
     * the requested width and height through calculateInSampleSize; used for gallery backgrounds
     * at canvas size.
     */
    public Bitmap decodeBitmapScaled(String path, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        if (bm == null) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            String orientation = exif.getAttribute(
                    ExifInterface.TAG_ORIENTATION);
            int orientation_ =
                    orientation != null ? Integer.parseInt(orientation)
                            : ExifInterface.ORIENTATION_NORMAL;
            int rotationAngle = 0;
            if (orientation_ == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationAngle = 90;
            }
            if (orientation_ == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            }
            if (orientation_ == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }
            if (rotationAngle != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationAngle, bm.getWidth() / 2f, bm.getHeight() / 2f);
                bm = Bitmap.createBitmap(bm, 0, 0, options.outWidth, options.outHeight, matrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Returns 1 when the image fits within reqWidth by reqHeight, otherwise the smaller of the two
     * rounded size ratios; 4000 x 3000 against 1080 x 607 gives round(3.70) = 4 and round(4.94) =
     * 5, so 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /**
     * Chooses a power-of-two sample size from a target box based on the screen: with six or more
     * pictures its width is half the screen width and its height half of that, otherwise the width
     * is divided by 1.5 and the height is that width divided by 1.5. The size doubles while half
     * the image, divided by it, still exceeds the box in both dimensions. On a 1080 x 1920
     * portrait screen with 3 pictures the box is 720 x 480, and a 4000 x 3000 image returns 4.
     */
    private int calculateSampleSize(BitmapFactory.Options options) {
        int actualWidth;
        int actualHeight;
        int DEFAULT_WIDTH;
        int DEFAULT_HEIGHT;
        // The longer and shorter screen sides are assigned by orientation, so actualWidth is the
        // side that runs across the screen as it is held.
        if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            actualWidth = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().heightPixels);
            actualHeight = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().heightPixels);
        } else {
            actualWidth = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().heightPixels);
            actualHeight = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().heightPixels);
        }
        DEFAULT_WIDTH = actualWidth;
        DEFAULT_HEIGHT = actualHeight;
        if (pictureCount >= 6) {
            DEFAULT_WIDTH /= 2;
            DEFAULT_HEIGHT = DEFAULT_WIDTH / 2;
        } else {
            DEFAULT_WIDTH = (int) (DEFAULT_WIDTH / 1.5);
            DEFAULT_HEIGHT = (int) (DEFAULT_WIDTH / 1.5);
        }
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // An image inside the box in both dimensions keeps inSampleSize 1; in the example the
        // halves 2000 x 1500 stay above the box at divisors 1 and 2 but not at 4, since 1500 / 4 =
        // 375.
        if (height > DEFAULT_HEIGHT || width > DEFAULT_WIDTH) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > DEFAULT_HEIGHT
                    && (halfWidth / inSampleSize) > DEFAULT_WIDTH) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Fills the ratio bar with the eight icons and maps a click to ratioWidth:ratioHeight, then
     * resizes squareFrameLayout with the same fit rule as refreshLayoutSize and resets the engine
     * transform 100 ms later; the layout itself is not reloaded. The adapter is created only on
     * the first call; later calls only replace its click listener.
     */
    public void setupRatioList() {
        List<SimpleInf> ratioItems = new ArrayList<>();
        SimpleInf item;
        for (int i = 0; i < ratioIcons.length; i++) {
            item = new SimpleInf();
            item.drawable = ratioIcons[i];
            ratioItems.add(item);
        }
        if (ratioAdapter == null) {
            ratioAdapter = new CropAdapter(activity, ratioItems, false);
            ratioAdapter.setHighlightEnabled(true);
            hlCollageRatio.setAdapter(ratioAdapter);
        }
        ratioAdapter.setOnItemClickListener(new CropAdapter.CropItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ratioAdapter.setSelectedPosition(position);
                // Any ratio but the first, 1:1, counts as a ratio change for the event sent at
                // Done.
                if (position != 0) ratioChanged = true;
                else ratioChanged = false;
                switch (position) {
                    case 0: {
                        ratioWidth = 1;
                        ratioHeight = 1;
                        break;
                    }
                    case 1: {
                        ratioWidth = 4;
                        ratioHeight = 5;
                        break;
                    }
                    case 2: {
                        ratioWidth = 16;
                        ratioHeight = 9;
                        break;
                    }
                    case 3: {
                        ratioWidth = 9;
                        ratioHeight = 16;
                        break;
                    }
                    case 4: {
                        ratioWidth = 3;
                        ratioHeight = 4;
                        break;
                    }
                    case 5: {
                        ratioWidth = 4;
                        ratioHeight = 3;
                        break;
                    }
                    case 6: {
                        ratioWidth = 2;
                        ratioHeight = 3;
                        break;
                    }
                    case 7: {
                        ratioWidth = 3;
                        ratioHeight = 2;
                        break;
                    }
                }
                //格式改变的时候要重新设置尺寸
                int heightForLayout = screenHeight - DensityUtil.dip2px(activity, bottomGap);
                if (ratioWidth > ratioHeight) {
                    if (heightForLayout < screenWidth * ratioHeight / ratioWidth) {
                        canvasHeight = heightForLayout;
                        canvasWidth = heightForLayout * ratioWidth / ratioHeight;
                    } else {
                        canvasWidth = screenWidth;
                        canvasHeight = screenWidth * ratioHeight / ratioWidth;
                    }
                } else {
                    if (screenWidth < heightForLayout * ratioWidth / ratioHeight) {
                        canvasWidth = screenWidth;
                        canvasHeight = canvasWidth * ratioHeight / ratioWidth;
                    } else {
                        canvasHeight = heightForLayout;
                        canvasWidth = heightForLayout * ratioWidth / ratioHeight;
                    }
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                squareFrameLayout.setLayoutParams(layoutParams);

                //延迟100ms后重置变换
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        collageView.ResetTransform();
                    }
                }, 100);
            }
        });
    }

    /**
     * Drops the activity's references to the picture and background bitmaps without recycling
     * them; pictureBitmaps stays as an empty list.
     */
    public void clearBitmaps() {
        if (pictureBitmaps != null) {
            pictureBitmaps.clear();
            tempBitmap = null;
        }
        if (backgroundBitmap != null) {
            backgroundBitmap = null;
        }
    }

    /**
     * Results under ignoredRequestCode are ignored here. The replace button starts the picker with
     * questAdd, and the add button with questSwap. questBg sets a gallery background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and the ignored request code skip straight to resetting resumeReady.
        if (resultCode == RESULT_OK && requestCode != ignoredRequestCode) {
            switch (requestCode) {
                case questReplace:
                // Both request codes share one path: the picked image replaces the picture of the
                // selected slot in the engine, in pictureBitmaps and in the clip's path.
                case questAdd: {
                    if (intent != null) {
                        imagePath = intent.getStringExtra("IMAGEPATH");
                        // HEIF images are converted to a PNG sized to the view; when conversion
                        // returns an empty path an error dialog is shown and the original path is
                        // kept.
                        if (HeifImageUtil.isHeifFile(imagePath)) {
                            String path = HeifImageUtil.getPngPath(imagePath,
                                    collageView.getWidth(), collageView.getHeight());
                            if (TextUtils.isEmpty(path)) {
                                DialogUtils.showContentDialog(this,
                                        getResources().getString(R.string.str_image_decode_error), true);
                            } else {
                                imagePath = path;
                            }
                        }
                        try {
                            Bitmap bitmap = decodeBitmapFile(imagePath);
                            if (bitmap != null) {
                                collageView.ReplaceImage(bitmap);
                                // The index checks keep an out-of-range selectedIndex from
                                // throwing; the engine's ReplaceImage has already run either way.
                                if (selectedIndex < pictureBitmaps.size()) {
                                    pictureBitmaps.set(selectedIndex, bitmap);
                                }
                                if (mediaDatabase != null
                                        && mediaDatabase.getClipArray() != null
                                        && selectedIndex < mediaDatabase.getClipArray().size()) {
                                    mediaDatabase.getClipArray().get(selectedIndex).path = imagePath;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                // The add picker returns a whole clip list; pictures and count are rebuilt from it
                // as after a delete, and a result without a clip list finishes the activity.
                case questSwap: {
                    needsRelayout = true;
                    clearBitmaps();
                    pictureBitmaps = new ArrayList<>();
                    mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
                    if (mediaDatabase != null && mediaDatabase.getClipArray() != null) {
                        pictureCount = mediaDatabase.getClipArray().size();
                        for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                            String path = mediaDatabase.getClipArray().get(i).path;
                            tempBitmap = decodeBitmapFile(path);
                            if (tempBitmap != null) {
                                pictureBitmaps.add(tempBitmap);
                            } else {
                                pictureCount--;
                            }
                        }
                    } else {
                        activity.finish();
                    }
                    setupLayoutList();
                    setupTemplateList();

                    if (llBottomLayoutBtn.isSelected()) {
                        refreshLayoutSize(false);
                    } else {
                        applyTemplate(false);
                    }
                    break;
                }
                // Gallery background: decoded close to the canvas size, flipped like the asset
                // backgrounds and applied in image mode; a file that cannot be decoded leaves the
                // background as it was.
                case questBg: {
                    String bgPath = intent.getStringExtra("IMAGEPATH");
                    if (HeifImageUtil.isHeifFile(bgPath)) {
                        String path = HeifImageUtil.getPngPath(bgPath,
                                collageView.getWidth(), collageView.getHeight());
                        if (TextUtils.isEmpty(path)) {
                            DialogUtils.showContentDialog(this,
                                    getResources().getString(R.string.str_image_decode_error), true);
                        } else {
                            bgPath = path;
                        }
                    }
                    Bitmap bgBitmap = decodeBitmapScaled(bgPath, canvasWidth, canvasHeight);
                    if (bgBitmap == null) {
                        break;
                    }
                    bgMode = modeImage;
                    collageView.SetBackgroundMode(1);
                    backgroundBitmap = flipVertically(bgBitmap);
                    collageView.SetBackgroundImage(backgroundBitmap);
                    collageView.SetImageBackgroundColor(1, 1, 1);
                    break;
                }
            }
        }
        resumeReady = true;
    }

    /**
     * One ButterKnife click handler for all listed views, dispatched by view id.
     */
    @OnClick({R.id.iv_back_bg_select, R.id.iv_done,
            R.id.ll_bottom_layout_btn, R.id.ll_bottom_template_btn,
            R.id.ll_edit_swap, R.id.ll_edit_rotate_right,
            R.id.ll_edit_flip_vertical, R.id.ll_edit_flip_horizontal,
            R.id.ll_edit_replace, R.id.ll_edit_delete, R.id.ll_edit_add, R.id.ll_edit_hide,
            R.id.iv_close,
            R.id.tv_collage_layout, R.id.tv_collage_ratio, R.id.tv_collage_frame, R.id.tv_collage_background,
            R.id.iv_add_template, R.id.ll_buy_pro_hint
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_bg_select: {
                // Leaves the detail list and shows the background source list again.
                llBgDetail.setVisibility(View.GONE);
                hlCollageBg.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.iv_close: {
                onBackPressed();
                break;
            }
            case R.id.tv_collage_ratio:
                // Each editor tab shows its panel and hides the other three; the background tab is
                // the only one that leaves the pro banner as it is.
                AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_CLICK_RATIO", "拼图点击比例");
                tvCollageLayout.setSelected(false);
                tvCollageRatio.setSelected(true);
                tvCollageFrame.setSelected(false);
                tvCollageBackground.setSelected(false);
                llCollageLayout.setVisibility(View.GONE);
                llCollageRatio.setVisibility(View.VISIBLE);
                llCollageFrame.setVisibility(View.GONE);
                llCollageBackground.setVisibility(View.GONE);
                hideProHint();
                break;
            case R.id.tv_collage_background:
                AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_CLICK_BACKGROUND", "拼图点击背景");
                //点击背景色或背景图功能
                tvCollageLayout.setSelected(false);
                tvCollageRatio.setSelected(false);
                tvCollageFrame.setSelected(false);
                tvCollageBackground.setSelected(true);
                llCollageLayout.setVisibility(View.GONE);
                llCollageRatio.setVisibility(View.GONE);
                llCollageFrame.setVisibility(View.GONE);
                llCollageBackground.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_collage_frame:
                AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_CLICK_FRAME", "拼图点击结构");
                tvCollageLayout.setSelected(false);
                tvCollageRatio.setSelected(false);
                tvCollageFrame.setSelected(true);
                tvCollageBackground.setSelected(false);
                llCollageLayout.setVisibility(View.GONE);
                llCollageRatio.setVisibility(View.GONE);
                llCollageFrame.setVisibility(View.VISIBLE);
                llCollageBackground.setVisibility(View.GONE);
                hideProHint();
                break;
            case R.id.tv_collage_layout:
                AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_CLICK_LAYOUT", "拼图点击布局");
                tvCollageLayout.setSelected(true);
                tvCollageRatio.setSelected(false);
                tvCollageFrame.setSelected(false);
                tvCollageBackground.setSelected(false);
                llCollageLayout.setVisibility(View.VISIBLE);
                llCollageRatio.setVisibility(View.GONE);
                llCollageFrame.setVisibility(View.GONE);
                llCollageBackground.setVisibility(View.GONE);
                hideProHint();
                break;
            case R.id.iv_add_template: {
                // Opens the material store at category 0; the result code
                // MaterialCategoryActivity.REQUEST_CODE is not one of the cases onActivityResult
                // handles.
                Intent intent = new Intent(activity, MaterialStoreActivity.class);
                intent.putExtra("categoryIndex", 0);
                intent.putExtra("is_from_edit_page", true);
                intent.putExtra("is_show_add_type", 0);
                activity.startActivityForResult(intent, MaterialCategoryActivity.REQUEST_CODE);
                hideProHint();
                break;
            }
            case R.id.ll_buy_pro_hint: {
                LaunchVipActivityTools.toVipBuyActivity(activity, proTag);
                break;
            }
            case R.id.ll_bottom_layout_btn:
                //点击经典
                llBottomLayoutBtn.setSelected(true);
                llBottomTemplateBtn.setSelected(false);
                llBottomLayout.setVisibility(View.VISIBLE);
                llBottomTemplate.setVisibility(View.GONE);
                llBottomPictureOperation.setVisibility(View.GONE);
                AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_CLICK_CLASSIC", "拼图点击经典");
                hideProHint();
                break;
            case R.id.ll_bottom_template_btn:
                //点击模板
                llBottomLayoutBtn.setSelected(false);
                llBottomTemplateBtn.setSelected(true);
                llBottomLayout.setVisibility(View.GONE);
                llBottomTemplate.setVisibility(View.VISIBLE);
                llBottomPictureOperation.setVisibility(View.GONE);
                AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_CLICK_TEMPLATE", "拼图点击模板");
                hideProHint();
                break;
            case R.id.iv_done:
                // Pro content blocks saving unless the subscription check in VipSharePreference
                // passes; the banner is shaken instead and nothing is saved.
                if (isProTemplate || isProBackground) {
                    if (!VipSharePreference.getGooglePlaySub(activity)) {
                        showProHintShake();
                        return;
                    }
                }
                // Disabled so repeated taps do not start a second save; onResume enables it again
                // on return.
                ivDone.setEnabled(false);
                // Events report the entry type, which of layout or template was used, and whether
                // background, frame or ratio changed.
                if (entranceType == 0) {
                    AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_CLICK_NEXT", "拼图点击下一步");
                    if (layoutUsed) {
                        AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_OUTPUT_LAYOUT_USED", "拼图导出使用布局");
                    }
                    if (templateUsed) {
                        AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_OUTPUT_TEMPLATE_USED_ID", "拼图导出使用模板" + templateId);
                    }
                } else {
                    AnalyticsHelper.getInstance(activity).logEvent("TEMPLATE_CLICK_NEXT", "模板点击下一步");
                }
                if (bgChanged) {
                    AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_OUTPUT_BACKGROUND_USED", "拼图导出使用背景");
                }
                if (borderChanged || cornerChanged) {
                    AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_OUTPUT_FRAME_USED", "拼图导出使用框架");
                }
                if (ratioChanged) {
                    AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_OUTPUT_RATIO_USED", "拼图导出使用比率");
                }
                //点击完成
                if (pictureCount == 1 || pictureCount == 2 || pictureCount == 3
                        || pictureCount == 4 || pictureCount == 5 || pictureCount == 6
                        || pictureCount == 7 || pictureCount == 8) {
                } else {
                }
                int layoutIndex = colorIndex;
                if (layoutUsed) {
                } else if (templateUsed) {
                }

                if (bgMode == modeImage || bgMode == modeGradient) {
                } else {
                }

                // Saves at the canvas size to a newly generated file name, then opens EditActivity
                // with the clip list, the saved path, from_type "puzzle" or "template" by entrance
                // type, and contain_heif.
                String savePath = FilePaths.generateImageFileName();
                collageView.Save(canvasWidth, canvasHeight, savePath);
                Intent saveIntent = new Intent(this, EditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("serializableImgData", mediaDatabase);
                saveIntent.putExtras(bundle);

                if (entranceType == 0) {
                    saveIntent.putExtra("from_type", "puzzle");
                } else {
                    saveIntent.putExtra("from_type", "template");
                }
                saveIntent.putExtra("IMAGEPATH", savePath);
                saveIntent.putExtra("contain_heif", containsHeif);
                startActivity(saveIntent);
                break;
            case R.id.ll_edit_swap:
                // The engine enters swap mode; the outcome arrives through SwapCompleted.
                ToastUtil.showToast(R.string.select_swap);
                collageView.EnterSwapMode();
                break;
            case R.id.ll_edit_rotate_right:
                //点击旋转90度
                collageView.Rotate90();
                break;
            case R.id.ll_edit_flip_vertical:
                //点击上下翻转
                collageView.FlipVertical();
                break;
            case R.id.ll_edit_flip_horizontal:
                //点击左右翻转
                collageView.FlipHorizontal();
                break;
            case R.id.ll_edit_replace:
                //点击替换
                EventBus.getDefault().post(new IndexedObject(39, null));
                // As in delete, the selected path's count in selectedMap is lowered by one before
                // the picker opens, and errors are ignored.
                try {
                    String imgPath = mediaDatabase.getClipArray().get(selectedIndex).path;
                    if (VideoEditorApplication.getInstance().selectedMap != null) {
                        if (VideoEditorApplication.getInstance().selectedMap.get(imgPath) != null
                                && VideoEditorApplication.getInstance().selectedMap.get(imgPath) > 0) {
                            int selCount = VideoEditorApplication.getInstance().selectedMap.get(imgPath);
                            VideoEditorApplication.getInstance().selectedMap.put(imgPath, selCount - 1);
                        }
                    }
                } catch (Exception e) {
                }

                Intent replaceIntent = new Intent();
                replaceIntent.setClass(activity, EditorChooseActivityTab.class);
                Bundle bundle1 = new Bundle();
                replaceIntent.putExtra("type", "output");
                replaceIntent.putExtra("load_type", "image");
                replaceIntent.putExtra("bottom_show", "false");
                replaceIntent.putExtra("editortype", "photo_change");
                replaceIntent.putExtras(bundle1);
                // questAdd makes onActivityResult treat the result as a slot replacement.
                activity.startActivityForResult(replaceIntent, questAdd);
                break;
            case R.id.ll_edit_delete:
                //点击删除
                showDeleteDialog();
                break;
            case R.id.ll_edit_add: {
                //点击添加
                if (entranceType == 0) {
                    // No add when the clip list is missing or already holds the maximum for this
                    // entrance type.
                    if (mediaDatabase == null ||
                            mediaDatabase.getClipArray() == null || mediaDatabase.getClipArray().size() == Constants.COLLAGE_PIC_MAX_NUM) {
                        return;
                    }
                } else {
                    if (mediaDatabase == null ||
                            mediaDatabase.getClipArray() == null || mediaDatabase.getClipArray().size() == Constants.COLLAGE_OTHER_PIC_MAX_NUM) {
                        return;
                    }
                }
                if (llBottomPictureOperation.getVisibility() == View.VISIBLE && animationIdle) {
                    llBottomPictureOperation.startAnimation(createSlideAnimation(false, shortAnimDuration));
                    animationIdle = false;
                }
                if (MainActivity.extraText != null) {
                    if (!MainActivity.extraText.equals("image")) {
                        MainActivity.defaultEnabled = true;
                    }
                }
                EventBus.getDefault().post(new IndexedObject(39, null));
                Intent addIntent = new Intent();
                addIntent.setClass(activity, EditorChooseActivityTab.class);
                Bundle addBundle = new Bundle();
                addBundle.putSerializable("serializableImgData", mediaDatabase);
                addIntent.putExtra("type", "output");
                addIntent.putExtra("load_type", "image");
                addIntent.putExtra("bottom_show", "true");
                addIntent.putExtra("editortype", "editor_photo");
                addIntent.putExtras(addBundle);
                // questSwap makes onActivityResult rebuild everything from the returned clip list.
                activity.startActivityForResult(addIntent, questSwap);
                break;
            }

            case R.id.ll_edit_hide:
                //点击收起
                if (llBottomPictureOperation.getVisibility() == View.VISIBLE && animationIdle) {
                    llBottomPictureOperation.startAnimation(createSlideAnimation(false, longAnimDuration));
                    collageView.ClearSelection();
                    animationIdle = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back first collapses the action bar if it is showing; only when it is not visible does it
     * ask about discarding. The event logged depends on the entrance type.
     */
    @Override
    public void onBackPressed() {
        if (entranceType == 0) {
            AnalyticsHelper.getInstance(activity).logEvent("COLLAGE_CLICK_BACK", "拼图点击返回");
        } else {
            AnalyticsHelper.getInstance(activity).logEvent("TEMPLATE_CLICK_BACK", "模板点击返回");
        }
        if (llBottomPictureOperation.getVisibility() == View.VISIBLE) {
            llBottomPictureOperation.startAnimation(createSlideAnimation(false, longAnimDuration));
            collageView.ClearSelection();
        } else {
            showDiscardDialog();
        }
    }

    /**
     * Re-enables Done after returning from EditActivity and registers this activity as the
     * application's download listener again each time it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ivDone != null) {
            ivDone.setEnabled(true);
        }
        VideoEditorApplication.getInstance().setDownloadlistener(this);
    }

    /**
     * Double tap and scroll only record the touched slot and hide the action bar if no slide is
     * running.
     */
    @Override
    public void onDoubleTap(boolean isClickSameIndex, int index) {
        selectedIndex = index;
        if (llBottomPictureOperation.getVisibility() == View.VISIBLE && animationIdle) {
            llBottomPictureOperation.startAnimation(createSlideAnimation(false, longAnimDuration));
            animationIdle = false;
        }
    }

    @Override
    public void onScroll(int index) {
        selectedIndex = index;
        if (llBottomPictureOperation.getVisibility() == View.VISIBLE && animationIdle) {
            llBottomPictureOperation.startAnimation(createSlideAnimation(false, longAnimDuration));
            animationIdle = false;
        }
    }

    /**
     * Every single tap records the slot, but the action bar toggles only when the same slot is
     * tapped again and no slide is running: a visible bar slides out and the selection clears, a
     * hidden bar is made visible and slides in.
     */
    @Override
    public void onSingleTap(boolean isClickSameIndex, int index) {
        selectedIndex = index;
        Logger.logDebug(logTag, "isPopAnimationEnd: " + animationIdle + " isClickSameIndex: " + isClickSameIndex);
        if (!animationIdle) return;
        if (isClickSameIndex) {
            if (llBottomPictureOperation.getVisibility() == View.VISIBLE) {
                llBottomPictureOperation.startAnimation(createSlideAnimation(false, longAnimDuration));
                collageView.ClearSelection();
            } else {
                llBottomPictureOperation.setVisibility(View.VISIBLE);
                llBottomPictureOperation.startAnimation(createSlideAnimation(true, longAnimDuration));
            }
            animationIdle = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Order matters: views are bound and activity set before setupBottomPanel creates collageView,
     * pictures are decoded before the lists are built, and setupLayoutList and setupTemplateList
     * run before refreshLayoutSize, which reads layoutNames and templateItems. Without a clip list
     * the activity finishes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        activity = this;
        screenWidth = VideoEditorApplication.getPixels(activity, true);
        screenHeight = VideoEditorApplication.getPixels(activity, false);
        Intent intent = getIntent();
        entranceType = intent.getIntExtra("entrance_is_classic", 0);
        makeMaterialId = intent.getIntExtra("make_materialId", 0);
        setupBottomPanel(entranceType);
        pictureBitmaps = new ArrayList<>();
        createProHintAnimators();
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        if (mediaDatabase != null && mediaDatabase.getClipArray() != null) {
            pictureCount = mediaDatabase.getClipArray().size();
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                String path = mediaDatabase.getClipArray().get(i).path;
                if (HeifImageUtil.isHeifFile(path)) {
                    // HEIF clips are converted to PNG at half the screen size; a failed conversion
                    // skips the clip and lowers pictureCount, and the first success logs an event
                    // once.
                    path = HeifImageUtil.getPngPath(path, screenWidth / 2, screenHeight / 2);
                    if (TextUtils.isEmpty(path)) {
                        pictureCount--;
                        continue;
                    } else if (!containsHeif) {
                        AnalyticsHelper.getInstance(activity).logEvent("SELECT_HEIF", "用户选中heif格式图片进入下一步编辑");
                        containsHeif = true;
                    }
                }
                tempBitmap = decodeBitmapFile(path);
                if (tempBitmap != null) {
                    pictureBitmaps.add(tempBitmap);
                } else {
                    pictureCount--;
                }
            }

            // The layout and template lists are built after decoding, so they use the count of
            // pictures that actually decoded.
            setupBgList();
            setupLayoutList();
            setupTemplateList();

            // true lets a passed makeMaterialId open its template; otherwise the first classic
            // layout is shown.
            refreshLayoutSize(true);
            setupRatioList();
            // Registered only when clips were loaded; reloadTemplates also returns early while
            // templateAdapter is null.
            registerCollageEvents();
        } else {
            finish();
        }
    }

    /**
     * Unregisters from both event buses and drops the bitmap references before requesting a
     * garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterCollageEvents();
        clearBitmaps();
        System.gc();
    }

    /**
     * Index 42 on the greenrobot bus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject event) {
        if (event.getIndex() == 42) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Download finished: resets the bean's downloadLength and posts message 4 with the material id
     * to uiHandler, which updates the lists on its looper thread; materialID must be a numeric
     * string.
     */
    @Override
    public void updateFinish(Object object) {
        SiteInfoBean bean = (SiteInfoBean) object;
        bean.downloadLength = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(bean.materialID));
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 4;
        uiHandler.sendMessage(message);
    }

    /**
     * Download failed: sets the bean's state to 6 and posts message 3 carrying the message text
     * and the bean; a null bean is ignored.
     */
    @Override
    public synchronized void updateProcess(Exception e, String msg, Object object) {
        SiteInfoBean bean = (SiteInfoBean) object;
        if (bean == null) {
            return;
        }
        bean.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putSerializable("item", bean);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 3;
        uiHandler.sendMessage(message);
    }

    /**
     * Progress update: posts message 5 with the material id and getProgress() / 10, so a progress
     * of 550 is sent as 55; the handler shows it with a percent sign and ignores 0.
     */
    @Override
    public void updateProcess(Object object) {
        SiteInfoBean bean = (SiteInfoBean) object;
        if (bean == null) {
            return;
        }
        int process = bean.getProgress() / 10;
        Message message = uiHandler.obtainMessage();
        message.getData().putInt("materialID", Integer.parseInt(bean.materialID));
        message.getData().putInt("process", process);
        message.what = 5;
        uiHandler.sendMessage(message);
    }

    /**
     * Handles event 36 from the app event bus: a Boolean payload is passed to reloadTemplates as
     * autoSelect, any other payload reloads without selecting.
     */
    private class CollageEventListener implements EventListener {

        @Override
        public void onEvent(EventMessage event) {
            if (event.getId() == 36) {
                if (event.getData() != null && event.getData() instanceof Boolean) {
                    Boolean isClassic = (Boolean) event.getData();
                    reloadTemplates(isClassic);
                } else {
                    reloadTemplates(false);
                }
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity; it runs the delayed
     * ResetTransform tasks and the download messages 4, 5 and 3 posted by updateFinish and the two
     * updateProcess methods. Each message updates the template list when the template tab is
     * selected and the background list otherwise. Exceptions inside are swallowed and every
     * message returns false.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 下载完成
                    case 4: {
                        int materialId = msg.getData().getInt("materialID");
                        // Setting templateId to the finished material lets a later reloadTemplates
                        // highlight or select it.
                        templateId = materialId;
                        // With the template tab active only that template's download icon is
                        // hidden and the case ends; otherwise the background list is updated.
                        if (llBottomTemplateBtn.isSelected()) {
                            if (rvTemplate != null) {
                                ImageView iv_down = rvTemplate.findViewWithTag(
                                        "iv_down" + materialId);
                                if (iv_down != null) {
                                    // findViewWithTag returns null for rows not attached, so
                                    // off-screen rows are skipped here; the bgAdapter refresh
                                    // below rebinds the background list.
                                    if (iv_down.getVisibility() != View.INVISIBLE)
                                        iv_down.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        }
                        if (hlCollageBg != null) {
                            ImageView iv_down = hlCollageBg.findViewWithTag(
                                    "iv_down" + materialId);
                            if (iv_down != null) {
                                if (iv_down.getVisibility() != View.INVISIBLE)
                                    iv_down.setVisibility(View.INVISIBLE);
                            }
                            TextView downProcess = hlCollageBg.findViewWithTag(
                                    "tv_process" + materialId);
                            if (downProcess != null) {
                                if (downProcess.getVisibility() != View.GONE)
                                    downProcess.setVisibility(View.GONE);
                            }
                        }
                        if (bgAdapter != null) {
                            bgAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // 下载进度
                    case 5: {
                        int materialId = msg.getData().getInt("materialID");
                        int process = msg.getData().getInt("process");
                        if (llBottomTemplateBtn.isSelected()) {
                            // A progress value of 0 changes nothing in either list.
                            if (rvTemplate != null && process != 0) {
                                ImageView iv_down = rvTemplate.findViewWithTag(
                                        "iv_down" + materialId);
                                if (iv_down != null) {
                                    if (iv_down.getVisibility() != View.INVISIBLE)
                                        iv_down.setVisibility(View.INVISIBLE);
                                }
                                TextView downProcess = rvTemplate.findViewWithTag(
                                        "tv_process" + materialId);
                                if (downProcess != null) {
                                    if (downProcess.getVisibility() != View.VISIBLE)
                                        downProcess.setVisibility(View.VISIBLE);
                                    downProcess.setText(process + "%");
                                }
                            }
                            break;
                        }
                        if (hlCollageBg != null && process != 0) {
                            ImageView iv_down = hlCollageBg.findViewWithTag(
                                    "iv_down" + materialId);
                            if (iv_down != null) {
                                if (iv_down.getVisibility() != View.INVISIBLE)
                                    iv_down.setVisibility(View.INVISIBLE);
                            }
                            TextView downProcess = hlCollageBg.findViewWithTag(
                                    "tv_process" + materialId);
                            if (downProcess != null) {
                                if (downProcess.getVisibility() != View.VISIBLE)
                                    downProcess.setVisibility(View.VISIBLE);
                                downProcess.setText(process + "%");
                            }
                        }
                        break;
                    }
                    // 下载出错
                    case 3: {
                        SiteInfoBean bean = (SiteInfoBean) msg.getData().getSerializable("item");
                        if (bean == null) {
                            return false;
                        }
                        // The adapter of the active tab is refreshed so its rows rebind after the
                        // failure.
                        if (llBottomTemplateBtn.isSelected()) {
                            if (templateAdapter != null) {
                                templateAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (bgAdapter != null) {
                                bgAdapter.notifyDataSetChanged();
                            }
                        }
                        // When free external space is below the bytes still missing, fileSize -
                        // downloadLength, a storage-full toast is shown and the case ends;
                        // otherwise a network toast appears if no network is available.
                        if (DownloadStorageUtils.getAvailableExternalSize() <
                                bean.fileSize - bean.downloadLength) {
                            ToastUtil.showToast(R.string.download_sd_full_fail, -1, 0);
                            return false;
                        }
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            ToastUtil.showToast(R.string.network_bad, -1, 0);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            return false;
        }
    });
}
