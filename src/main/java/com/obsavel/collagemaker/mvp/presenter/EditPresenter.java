/*
 * Acts as the presenter for the photo edit screen. It supplies menu item lists and resource ids,
 * maps tool and ratio positions onto crop views, brush sizes and background sizes, and logs an
 * analytics event for most choices. Work that may block goes through the CollageModel on the io
 * scheduler: preview bitmaps, the liquify and picture-in-picture saves, and image path processing.
 * Each of these registers its Disposable with the base presenter and reports back to the EditView
 * on the main thread. Adjust edits live in the AdjustSettings, TintSettings and HslSettings
 * singletons; tryApplyAdjust writes into them, and applyAdjustFilters reads them back to build one
 * ordered GPUImage filter group. Text sticker styling is stored on each sticker as a
 * TextStickerStatus tag and copied between that tag, a lazily created shared status and the text
 * panel fragments.
 */
package com.obsavel.collagemaker.mvp.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.edmodo.cropper.CropImageView;
import com.funcamerastudio.collagemaker.R;
import com.obriro.sticker.TextSticker;
import com.obsavel.collagemaker.app.Constants;
import com.obsavel.collagemaker.base.BasePresenter;
import com.obsavel.collagemaker.mvp.contract.EditContract;
import com.obsavel.collagemaker.mvp.model.CollageModel;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.TextStickerStatus;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelTextColorFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.PanelTextSetFragment;
import com.obsavel.collagemaker.b.BaseObserver;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.AdjustSettings;
import com.obsavel.collagemaker.util.FilterParams;
import com.obsavel.collagemaker.util.HslSettings;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.NativeLibPaths;
import com.obsavel.collagemaker.util.TintSettings;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomFadeFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomHSLFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomHighLightColorFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomHighLightFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomShadowColorFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomShadowFilter;
import com.obsavel.collagemaker.widget.paintview.PaintView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;

public class EditPresenter extends BasePresenter<EditContract.EditView, CollageModel> {

    /**
     * Log tag passed to Logger when applyAdjustFilters dumps the stored adjust values; it is the
     * class's simple name, so renaming the class changes it.
     */
    private final String tag = EditPresenter.class.getSimpleName();

    //编辑图标
    private int[] editIconIds = new int[]{
            R.drawable.edit_btn_crop,
            R.drawable.edit_btn_pip,
            R.drawable.edit_btn_background_radio,
            R.drawable.edit_btn_filter,
            R.drawable.edit_btn_adjust,
            R.drawable.edit_btn_text,
            R.drawable.edit_btn_canvas,
            R.drawable.edit_btn_mirror,
            R.drawable.edit_btn_sticker,
            R.drawable.edit_btn_liquify,
            R.drawable.edit_btn_draw,
            R.drawable.edit_btn_rotate};

    //编辑图标-不带液化
    private int[] editIconIdsNoMosaic = new int[]{
            R.drawable.edit_btn_crop,
            R.drawable.edit_btn_pip,
            R.drawable.edit_btn_background_radio,
            R.drawable.edit_btn_filter,
            R.drawable.edit_btn_adjust,
            R.drawable.edit_btn_text,
            R.drawable.edit_btn_canvas,
            R.drawable.edit_btn_mirror,
            R.drawable.edit_btn_sticker,
            R.drawable.edit_btn_draw,
            R.drawable.edit_btn_rotate};

    //编辑图标文本
    private int[] editTitleIds = new int[]{
            R.string.edit_crop,
            R.string.pip,
            R.string.edit_background_radio,
            R.string.edit_filter,
            R.string.edit_adjust,
            R.string.edit_text,
            R.string.edit_mosaic,
            R.string.edit_mirror,
            R.string.edit_sticker,
            R.string.edit_liquefy,
            R.string.edit_draw,
            R.string.edit_rotate};

    //编辑图标文本-不带液化
    private int[] editTitleIdsNoMosaic = new int[]{
            R.string.edit_crop,
            R.string.pip,
            R.string.edit_background_radio,
            R.string.edit_filter,
            R.string.edit_adjust,
            R.string.edit_text,
            R.string.edit_mosaic,
            R.string.edit_mirror,
            R.string.edit_sticker,
            R.string.edit_draw,
            R.string.edit_rotate};

    //文字颜色
    private int[] textColorIds = new int[]{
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
            R.color.text_set_color_25
    };

    /**
     * Lookup table drawables indexed by the filter position stored in AdjustSettings: 24 entries,
     * positions 0 to 23. Entries 0 and 1 name the same drawable. Position 0 never reaches this
     * array from applyAdjustFilters, which puts a pass-through filter there instead.
     */
    private int[] lookupIds = new int[]{
            R.drawable.lookup_00,
            R.drawable.lookup_00,
            R.drawable.lookup_01,
            R.drawable.lookup_02,
            R.drawable.lookup_03,
            R.drawable.lookup_04,
            R.drawable.lookup_05,
            R.drawable.lookup_06,
            R.drawable.lookup_07,
            R.drawable.lookup_08,
            R.drawable.lookup_09,
            R.drawable.lookup_10,
            R.drawable.lookup_11,
            R.drawable.lookup_12,
            R.drawable.lookup_13,
            R.drawable.lookup_14,
            R.drawable.lookup_15,
            R.drawable.lookup_16,
            R.drawable.lookup_17,
            R.drawable.lookup_18,
            R.drawable.lookup_19,
            R.drawable.lookup_20,
            R.drawable.lookup_21,
            R.drawable.lookup_22_coffe
    };

    /**
     * Scratch text style shared with the text panels; getStickerStatus creates it on first use,
     * and loadTextStatus copies field values into it rather than replacing the object.
     */
    private TextStickerStatus stickerStatus;
    //裁剪图标
    private int[] cropIconIds = new int[]{
            R.drawable.crop_btn_free_selector,
            R.drawable.crop_btn_11_selector,
            R.drawable.crop_btn_45_selector,
            R.drawable.crop_btn_169_selector,
            R.drawable.crop_btn_916_selector,
            R.drawable.crop_btn_34_selector,
            R.drawable.crop_btn_43_selector,
            R.drawable.crop_btn_23_selector,
            R.drawable.crop_btn_32_selector
    };


    /**
     * Hands the view to BasePresenter and then creates the model, so each presenter instance works
     * with its own CollageModel.
     */
    public EditPresenter(EditContract.EditView view) {
        super(view);
        model = new CollageModel();
    }

    /**
     * Maps a size position to one width for both pen and eraser, 20 plus 10 per step: position 3
     * gives 50 for each. A null view or a position outside 0 to 4 leaves the current sizes
     * unchanged. The method is static because it reads no presenter state.
     */
    public static void setBrushSize(PaintView paintView, int position) {
        if (paintView == null) {
            return;
        }
        switch (position) {
            case 0:
                paintView.setPenSize(20);
                paintView.setEraserSize(20);
                break;
            case 1:
                paintView.setPenSize(30);
                paintView.setEraserSize(30);
                break;
            case 2:
                paintView.setPenSize(40);
                paintView.setEraserSize(40);
                break;
            case 3:
                paintView.setPenSize(50);
                paintView.setEraserSize(50);
                break;
            case 4:
                paintView.setPenSize(60);
                paintView.setEraserSize(60);
                break;
        }
    }

    /**
     * Position must lie in 0 to 23; any other value throws ArrayIndexOutOfBoundsException.
     */
    public int getLookupResId(int position) {
        return lookupIds[position];
    }

    /**
     * The background is set on the paint view before the snapshot is taken, so the snapshot
     * includes it; with no paint view the result is null.
     */
    public Bitmap snapshotWithBackground(PaintView paintView, Bitmap backgroundBitmap, int width, int height) {
        Bitmap snapShoot = null;
        if (paintView != null) {
            paintView.setDrawBackgroundBitmap(backgroundBitmap, width, height);
            snapShoot = paintView.getSnapShoot();
        }
        return snapShoot;
    }

    /**
     * Five brush icons, the same count as the positions setBrushSize handles; getMosaicItems turns
     * them into list items.
     */
    public int[] mosaicIcons = new int[]{
            R.drawable.mosaic_btn_circle1_selector,
            R.drawable.mosaic_btn_circle2_selector,
            R.drawable.mosaic_btn_circle3_selector,
            R.drawable.mosaic_btn_circle4_selector,
            R.drawable.mosaic_btn_circle5_selector,
    };

    /**
     * Builds one icon-only item per mosaicIcons entry, in array order; the item text is left
     * unset.
     */
    public List<SimpleInf> getMosaicItems(Context context) {
        List<SimpleInf> infs = new ArrayList<>();
        for (int i = 0; i < mosaicIcons.length; i++) {
            SimpleInf simpleInf = new SimpleInf();
            simpleInf.drawable = mosaicIcons[i];
            infs.add(simpleInf);
        }
        return infs;
    }

    /**
     * Only the exact string "eidt" selects the twelve-entry icon and title arrays. Any other mode
     * gets the eleven-entry arrays, which lack the liquify icon and the liquefy title. A null
     * editMode throws NullPointerException at the equals call.
     */
    public List<SimpleInf> getEditItems(Context context, String editMode) {
        List<SimpleInf> editInfList = new ArrayList<>();
        if (editMode.equals("eidt")) {
            // Each loop runs over the icon array's length and reads the title array at the same
            // index, so each icon and title array pair must keep the same length and order.
            for (int i = 0; i < editIconIds.length; i++) {
                SimpleInf simpleInf = new SimpleInf();
                simpleInf.drawable = editIconIds[i];
                simpleInf.text = context.getResources().getString(editTitleIds[i]);
                editInfList.add(simpleInf);
            }
        } else {
            for (int i = 0; i < editIconIdsNoMosaic.length; i++) {
                SimpleInf simpleInf = new SimpleInf();
                simpleInf.drawable = editIconIdsNoMosaic[i];
                simpleInf.text = context.getResources().getString(editTitleIdsNoMosaic[i]);
                editInfList.add(simpleInf);
            }
        }
        return editInfList;
    }

    /**
     * Returns the live array rather than a copy, so a caller that writes into it changes the
     * colors getTextColor hands out from then on.
     */
    public int[] getTextColorIds() {
        return textColorIds;
    }

    /**
     * Logs one MIRROR_2D_CONFIRM event whose label ends in the mirror type, or in NONE when the
     * type is 0; for example, type 2 gives a label ending "2D-2".
     */
    public void logMirror2D(Context context, int mirrorType) {
        if (mirrorType != 0) {
            AnalyticsHelper.getInstance(context).logEvent("MIRROR_2D_CONFIRM", "镜像使用2D-" + mirrorType);
        } else {
            AnalyticsHelper.getInstance(context).logEvent("MIRROR_2D_CONFIRM", "镜像使用2D-NONE");
        }
    }

    /**
     * The model builds the template bitmaps on the io scheduler. onNext then runs on the main
     * thread and passes the list, together with the same bitmapSize, to the view. The
     * subscription's Disposable goes to addDisposable from BasePresenter.
     */
    public void generateFilterPreviews(Context context, Bitmap originalBitmap, int bitmapSize) {
        model.getTemplateBitmaps(context, originalBitmap, bitmapSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Bitmap>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(List<Bitmap> templateBitmaps) {
                        view.onMirrorBitmapsReady(templateBitmaps, bitmapSize);
                    }
                });
    }

    /**
     * Picks a hue track and a saturation track drawable for color positions 0 to 7. Any other
     * position falls back to the red pair through the default label shared with case 0, so both
     * locals are always assigned before use.
     */
    public void setHslSeekBarStyles(Context context, SeekBar seekBarHue, SeekBar seekBarLight, int position) {
        Drawable progressDrawableLight;
        Drawable progressDrawableHue;
        switch (position) {
            case 0:
            default:
                progressDrawableHue = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_red_hue);
                progressDrawableLight = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_red_saturation);
                break;
            case 1:
                progressDrawableHue = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_orange_hue);
                progressDrawableLight = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_orange_saturation);
                break;
            case 2:
                progressDrawableHue = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_yellow_hue);
                progressDrawableLight = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_yellow_saturation);
                break;
            case 3:
                progressDrawableHue = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_green_hue);
                progressDrawableLight = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_green_saturation);
                break;
            case 4:
                progressDrawableHue = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_cyan_hue);
                progressDrawableLight = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_cyan_saturation);
                break;
            case 5:
                progressDrawableHue = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_blue_hue);
                progressDrawableLight = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_blue_saturation);
                break;
            case 6:
                progressDrawableHue = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_violet_hue);
                progressDrawableLight = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_violet_saturation);
                break;
            case 7:
                progressDrawableHue = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_magenta_hue);
                progressDrawableLight = ContextCompat.getDrawable(context,
                        R.drawable.shape_bg_seekbar_hsl_magenta_saturation);
                break;
        }
        // boundsLight holds the hue bar's old bounds and boundsHue the light bar's. Each is set
        // back onto the new drawable of the same bar, so the new drawable draws at the bar's
        // current size straight away.
        Rect boundsLight = seekBarHue.getProgressDrawable().getBounds();
        seekBarHue.setProgressDrawable(progressDrawableHue);
        progressDrawableHue.setBounds(boundsLight);

        Rect boundsHue = seekBarLight.getProgressDrawable().getBounds();
        seekBarLight.setProgressDrawable(progressDrawableLight);
        progressDrawableLight.setBounds(boundsHue);
    }

    /**
     * There are nine positions, as many as cropIconIds has entries. Position 0 frees the crop box;
     * every other position fixes it to the logged width:height pair, for example 3 sets 16 by 9.
     * Each choice is logged before the view changes; any other position does nothing and logs
     * nothing.
     */
    public void setCropRatio(Context context, CropImageView cropImageView, int ratioPosition) {
        switch (ratioPosition) {
            case 0:
                AnalyticsHelper.getInstance(context).logEvent("PHOTO_CROP_RATIO", "free");
                cropImageView.setFixedAspectRatio(false);
                break;
            case 1:
                AnalyticsHelper.getInstance(context).logEvent("PHOTO_CROP_RATIO", "1:1");
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
                break;
            case 2:
                AnalyticsHelper.getInstance(context).logEvent("PHOTO_CROP_RATIO", "4:5");
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 5);
                break;
            case 3:
                AnalyticsHelper.getInstance(context).logEvent("PHOTO_CROP_RATIO", "16:9");
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(16, 9);
                break;
            case 4:
                AnalyticsHelper.getInstance(context).logEvent("PHOTO_CROP_RATIO", "9:16");
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(9, 16);
                break;
            case 5:
                AnalyticsHelper.getInstance(context).logEvent("PHOTO_CROP_RATIO", "3:4");
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 4);
                break;
            case 6:
                AnalyticsHelper.getInstance(context).logEvent("PHOTO_CROP_RATIO", "4:3");
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 3);
                break;
            case 7:
                AnalyticsHelper.getInstance(context).logEvent("PHOTO_CROP_RATIO", "2:3");
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(2, 3);
                break;
            case 8:
                AnalyticsHelper.getInstance(context).logEvent("PHOTO_CROP_RATIO", "3:2");
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 2);
                break;
        }
    }

    /**
     * Applies the sticker's own tagged status to it; a sticker without a tag is left untouched.
     * The color position goes through getTextColor into textColorIds, so it must lie in 0 to 24.
     * Typeface.createFromAsset loads the font from the assets "font/" folder on each call and
     * throws when the file is missing. rebuildLayout runs last so every setting above is in the
     * new layout.
     */
    public void applyTextStyle(Context context, TextSticker textSticker) {
        TextStickerStatus status = (TextStickerStatus) textSticker.getTag(R.id.text_sticker_key);
        if (status == null) {
            return;
        }

        textSticker.setTextColor(context.getResources().getColor(getTextColor(status.getTextColorPosition())));
        textSticker.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "font/" + status.getTextFontName()));
        textSticker.setBold(status.isTextBoldSelected());
        // A selected skew slants the text with a horizontal skew of -0.25; an unselected skew sets
        // it back to 0 so an earlier slant does not remain.
        if (status.isTextSkewSelected()) {
            textSticker.setSkewX(-0.25f);
        } else {
            textSticker.setSkewX(0f);
        }
        // The shadow color is fixed to one gray resource; only the on/off state comes from the
        // status.
        textSticker.setShadow(status.isTextShadowSelected(), ContextCompat.getColor(context, R.color.gray_585858));
        textSticker.setAlpha(status.getTextAlpha());
        textSticker.rebuildLayout();
    }

    /**
     * Receives the outcome of showSaveDialog: one method runs per button press, onDiscard for the
     * positive button and onCancel for the negative one.
     */
    public interface SaveDialogCallback {
        void onDiscard();

        void onCancel();
    }

    /**
     * Each button dismisses the dialog before calling back. Closing the dialog any other way, such
     * as with the back key, calls neither callback method, since only the two button listeners
     * reach it. The Context must be able to host a dialog window.
     */
    public void showSaveDialog(Context context, SaveDialogCallback callback) {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage(R.string.save_operation)
                .setPositiveButton(R.string.discard_operation, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onDiscard();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * Maps a color position to its color resource id; positions must lie in 0 to 24, the 25
     * entries of textColorIds.
     */
    public int getTextColor(int position) {
        return textColorIds[position];
    }

    // filterType: 0 builds all filters, 1 only the lookup filter, 2 only the adjust filters
    public void applyAdjustFilters(Context context, GPUImageView gpuImageView, int filterType, boolean isApply,
                                   boolean isFromCache, List<SimpleInf> filterItems) {
        // A new group is built and set on every call instead of changing the current filters. The
        // group applies filters in list order: lookup first, then HSL, the two tints and the
        // adjust effects. A filterType other than 0, 1 or 2 leaves the list empty, so the view
        // receives an empty group.
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();

        if (filterType == 0 || filterType == 1) {
            GPUImageFilter lookupFilter;
            // The lookup slot is always filled: position 0 puts a pass-through GPUImageFilter
            // there instead of a lookup table.
            int filterPosition = AdjustSettings.getInstance().getFilterPosition(true);
            if (filterPosition == 0) {
                lookupFilter = new GPUImageFilter();
            } else {
                lookupFilter = new GPUImageLookupFilter();
                // filterItems must hold an entry at filterPosition. Downloaded items read their
                // table from a PNG at the filter path plus id plus "material/" plus material_name
                // plus ".png". Built-in items decode the drawable at the same position in
                // lookupIds.
                if (filterItems.get(filterPosition).isDownloadMaterial) {
                    ((GPUImageLookupFilter) lookupFilter).setBitmap(BitmapFactory.decodeFile(NativeLibPaths
                            .getCollageFilterPath() + filterItems.get(filterPosition).getId() + "material/" +
                            filterItems.get(filterPosition).material_name + ".png"));
                } else {
                    ((GPUImageLookupFilter) lookupFilter).setBitmap(BitmapFactory.decodeResource(context.getResources(), getLookupResId(filterPosition)));
                }
            }
            // The stored filter progress is passed through FilterParamSetter to whichever filter
            // was chosen, including the pass-through one for position 0.
            new FilterParams.FilterParamSetter(lookupFilter)
                    .adjust(AdjustSettings.getInstance().getFilterProgress(true));
            filters.add(lookupFilter);
        }
        if (filterType == 0 || filterType == 2) {
            // hsl filters
            for (int i = 0; i < Constants.edit_hsl_color.length; i++) {
                GPUImageCustomHSLFilter filter = new GPUImageCustomHSLFilter();
                FilterParams.FilterParamSetter paramSetter = new FilterParams.FilterParamSetter(filter);
                paramSetter.adjustHsl(i, HslSettings.getInstance().getProgresses(isApply, i));
                paramSetter.adjustColor(HslSettings.getInstance().getColorComponents(context, isApply, i));
                filters.add(filter);
            }

            // highlight tint filter
            GPUImageCustomHighLightColorFilter highlightColorFilter = new GPUImageCustomHighLightColorFilter(0.5f);
            // Tint index 0 feeds the highlight tint and index 1 the shadow tint, the same indexes
            // tryApplyAdjust writes for tool 5. Both tints read with isFromCache, not isApply, and
            // set the color before the progress.
            FilterParams.FilterParamSetter highlightColorFilterSetter = new FilterParams.FilterParamSetter(highlightColorFilter);
            highlightColorFilterSetter.adjustColor(TintSettings.getInstance().getTintColorComponents(context, 0, isFromCache));
            highlightColorFilterSetter.adjust(TintSettings.getInstance().getTintProgress(isFromCache, 0));
            filters.add(highlightColorFilter);

            // shadow tint filters
            GPUImageCustomShadowColorFilter gpuShadowFilter = new GPUImageCustomShadowColorFilter(0.5f);
            FilterParams.FilterParamSetter shadowTintFilterSetter = new FilterParams.FilterParamSetter(gpuShadowFilter);
            shadowTintFilterSetter.adjustColor(TintSettings.getInstance().getTintColorComponents(context, 1, isFromCache));
            shadowTintFilterSetter.adjust(TintSettings.getInstance().getTintProgress(isFromCache, 1));
            filters.add(gpuShadowFilter);

            // AdjustSettings effect indexes 0 to 8 map in order to contrast, shadow, exposure,
            // highlight, saturation, sharpen, fade, vignette and opacity. tryApplyAdjust writes
            // these indexes from tools 1 to 4 and 6 to 10. Every effect read here passes true,
            // unlike the tint and HSL reads above.
            GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(1.5f);
            new FilterParams.FilterParamSetter(contrastFilter)
                    .adjust(AdjustSettings.getInstance().getEffectProgress(true, 0));
            filters.add(contrastFilter);

            // adjust filter shadow
            GPUImageCustomShadowFilter gpuShadowFilter1 = new GPUImageCustomShadowFilter(0.5f);
            new FilterParams.FilterParamSetter(gpuShadowFilter1)
                    .adjust(AdjustSettings.getInstance().getEffectProgress(true, 1));
            filters.add(gpuShadowFilter1);

            GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter(2.0f);
            new FilterParams.FilterParamSetter(exposureFilter)
                    .adjust(AdjustSettings.getInstance().getEffectProgress(true, 2));
            filters.add(exposureFilter);

            // adjust filter highlight
            GPUImageCustomHighLightFilter highLightFilter = new GPUImageCustomHighLightFilter(0.5f);
            new FilterParams.FilterParamSetter(highLightFilter)
                    .adjust(AdjustSettings.getInstance().getEffectProgress(true, 3));
            filters.add(highLightFilter);

            GPUImageSaturationFilter saturationFilter1 = new GPUImageSaturationFilter();
            saturationFilter1.setSaturation(2.0f);
            new FilterParams.FilterParamSetter(saturationFilter1)
                    .adjust(AdjustSettings.getInstance().getEffectProgress(true, 4));
            filters.add(saturationFilter1);

            GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(1.5f);
            new FilterParams.FilterParamSetter(sharpenFilter)
                    .adjust(AdjustSettings.getInstance().getEffectProgress(true, 5));
            filters.add(sharpenFilter);

            // adjust filter fade
            GPUImageCustomFadeFilter fadeFilter = new GPUImageCustomFadeFilter(0.5f);
            new FilterParams.FilterParamSetter(fadeFilter)
                    .adjust(AdjustSettings.getInstance().getEffectProgress(true, 6));
            filters.add(fadeFilter);

            // adjust filter vignette
            PointF centerPoint1 = new PointF();
            // The center 0.5, 0.5 is the middle of the image in normalized coordinates. The
            // vignette color is black, with start 0.0 and end 0.75, before the stored progress is
            // passed on.
            centerPoint1.x = 0.5f;
            centerPoint1.y = 0.5f;
            float[] vignettecolor = new float[]{0.0f, 0.0f, 0.0f};
            GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(
                    centerPoint1, vignettecolor, 0.0f, 0.75f);
            new FilterParams.FilterParamSetter(vignetteFilter)
                    .adjust(AdjustSettings.getInstance().getEffectProgress(true, 7));
            filters.add(vignetteFilter);

            GPUImageOpacityFilter opacityFilter = new GPUImageOpacityFilter();
            // The stored opacity progress is tripled before it is passed on: a stored 10 reaches
            // the setter as 30.
            new FilterParams.FilterParamSetter(opacityFilter)
                    .adjust(AdjustSettings.getInstance().getEffectProgress(true, 8) * 3);
            filters.add(opacityFilter);
        }
        // setFilter replaces whatever group the view held before, and requestRender asks it to
        // draw again with the new group.
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup(filters);
        gpuImageView.setFilter(gpuImageFilterGroup);
        gpuImageView.requestRender();
        // Every rebuild logs the current AdjustSettings values through Logger.logError under this
        // class's tag.
        Logger.logError(tag, "----------adjustFilterGroup-----------------TempSaveAdjustValue:" + AdjustSettings.getInstance().getValues());
    }

    /**
     * Logs EXPORT_HEIF only when isHeif2Jpeg is true; false logs nothing.
     */
    public void logHeifExport(Context context, boolean isHeif2Jpeg) {
        if (isHeif2Jpeg)
            AnalyticsHelper.getInstance(context).logEvent("EXPORT_HEIF", "用户导出时候的文件为heif文件转化的");
    }

    /**
     * The model saves bottomBar to its cache on the io scheduler. On the main thread, the view
     * then receives the Boolean result with showMenuView, and PHOTO_OUTPUT_LIQUEFY_USED is logged
     * whether the result is true or false.
     */
    public void saveLiquifyResult(View showMenuView, View bottomBar) {
        model.saveViewToCache(bottomBar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.onLiquefyResult(showMenuView, result);
                        // The Context for the event comes from showMenuView, so that view must not
                        // be null when the result arrives.
                        AnalyticsHelper.getInstance(showMenuView.getContext()).logEvent("PHOTO_OUTPUT_LIQUEFY_USED", "图片编辑导出有溶解");
                    }
                });
    }

    /**
     * Stores the status under R.id.text_sticker_key, the key that applyTextStyle, loadTextStatus,
     * restoreTextPanels and restoreTextAlphaPanel read back.
     */
    public void saveTextStatus(TextSticker textSticker, TextStickerStatus status) {
        textSticker.setTag(R.id.text_sticker_key, status);
    }

    /**
     * Copies the sticker's tagged style into the shared status one field at a time, seven fields
     * in all, so the shared object is kept and only its values change. When the sticker has no
     * tag, the shared status is reset instead.
     */
    public void loadTextStatus(TextSticker textSticker) {
        TextStickerStatus status = (TextStickerStatus) textSticker.getTag(R.id.text_sticker_key);
        if (status != null) {
            getStickerStatus().setTextAlpha(status.getTextAlpha());
            getStickerStatus().setTextFontName(status.getTextFontName());
            getStickerStatus().setTextColorPosition(status.getTextColorPosition());
            getStickerStatus().setTextFontPosition(status.getTextFontPosition());
            getStickerStatus().setTextBoldSelected(status.isTextBoldSelected());
            getStickerStatus().setTextSkewSelected(status.isTextSkewSelected());
            getStickerStatus().setTextShadowSelected(status.isTextShadowSelected());
        } else {
            getStickerStatus().resetStatus();
        }
    }

    /**
     * The model processes the image at path for the given width and height on the io scheduler,
     * and the resulting String goes to the view on the main thread.
     */
    public void processImagePath(String path, int width, int height) {
        model.processImage(path, width, height)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(String result) {
                        view.onImagePathSelected(result);
                    }
                });
    }

    /**
     * Builds one icon-only item per cropIconIds entry, nine in all, the same count as the
     * setCropRatio positions.
     */
    public List<SimpleInf> getStickerItems(Context context) {
        List<SimpleInf> infs = new ArrayList<>();

        for (int i = 0; i < cropIconIds.length; i++) {
            SimpleInf simpleInf = new SimpleInf();
            simpleInf.drawable = cropIconIds[i];
            infs.add(simpleInf);
        }
        return infs;
    }

    /**
     * Logs MIRROR_3D_CONFIRM with the type, or with NONE for 0; a type above 1 also logs
     * SUB_CLICK_MIRROR. For example, type 1 logs one event, type 3 logs two, and type 0 logs one
     * with NONE.
     */
    public void logMirror3D(Context context, int mirrorType) {
        if (mirrorType != 0) {
            AnalyticsHelper.getInstance(context).logEvent("MIRROR_3D_CONFIRM", "镜像使用3D-" + mirrorType);
            if (mirrorType > 1) {
                AnalyticsHelper.getInstance(context).logEvent("SUB_CLICK_MIRROR", "点击3D的付费素材");
            }
        } else {
            AnalyticsHelper.getInstance(context).logEvent("MIRROR_3D_CONFIRM", "镜像使用3D-NONE");
        }
    }

    /**
     * Same flow as saveLiquifyResult, except that it saves through the model's external save,
     * reports through onPipResult and logs PHOTO_OUTPUT_PIP_USED on every result.
     */
    public void savePipResult(View showMenuView, View bottomBar) {
        model.saveViewToExternal(bottomBar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.onPipResult(showMenuView, result);
                        AnalyticsHelper.getInstance(showMenuView.getContext()).logEvent("PHOTO_OUTPUT_PIP_USED", "图片编辑导出有画中画");
                    }
                });
    }

    /**
     * Expects PanelTextColorFragment at index 0 and PanelTextSetFragment at index 1 of fragments,
     * and casts both without checking. A null or empty list, or a sticker without a tag, changes
     * nothing.
     */
    public void restoreTextPanels(TextSticker textSticker, List fragments) {
        if (fragments != null && fragments.size() > 0) {
            PanelTextColorFragment textColorFragment = (PanelTextColorFragment) fragments.get(0);
            TextStickerStatus status = (TextStickerStatus) textSticker.getTag(R.id.text_sticker_key);
            if (status != null) {
                textColorFragment.selectColor(status.getTextColorPosition());
                textColorFragment.selectFont(status.getTextFontPosition());
                PanelTextSetFragment textSetFragment = (PanelTextSetFragment) fragments.get(1);
                textSetFragment.setBoldSelected(status.isTextBoldSelected());
                textSetFragment.setSkewSelected(status.isTextSkewSelected());
                textSetFragment.setShadowSelected(status.isTextShadowSelected());
            }
        }
    }

    /**
     * Creates the shared status on the first call and returns the same object on every later call,
     * so loadTextStatus and its callers all see one instance.
     */
    public TextStickerStatus getStickerStatus() {
        if (stickerStatus == null)
            stickerStatus = new TextStickerStatus();
        return stickerStatus;
    }

    /**
     * Checks progress types 0, 1 and 2 separately and logs the hue, saturation or brightness event
     * for each one modified, so a single call logs anywhere from zero to three events.
     */
    public void logHslClicks(Context context) {
        if (HslSettings.getInstance().hasModifiedProgressOfType(true, 0))
            AnalyticsHelper.getInstance(context).logEvent("HSL_CLICK_HUE", "点击色调");
        if (HslSettings.getInstance().hasModifiedProgressOfType(true, 1))
            AnalyticsHelper.getInstance(context).logEvent("HSL_CLICK_SATURATION", "HSL点击饱和度");
        if (HslSettings.getInstance().hasModifiedProgressOfType(true, 2))
            AnalyticsHelper.getInstance(context).logEvent("HSL_CLICK_BRIGHTNESS", "HSL点击亮度");
    }

    /**
     * Maps a clicked adjust type 0 to 10 to exactly one event; any other value logs nothing.
     */
    public void logAdjustClick(Context context, int filterClickedType) {
        switch (filterClickedType) {
            case 0:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_HSL", "调节点击HSL");
                break;
            case 1:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_BRIGHTNESS", "调节点击亮度");
                break;
            case 2:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_SHADOW", "调节点击阴影");
                break;
            case 3:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_CONTRAST", "调节点击对比度");
                break;
            case 4:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_HIGHLIGHTS", "调节点击高亮");
                break;
            case 5:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_TINT", "调节点击着色");
                break;
            case 6:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_SHARPNESS", "调节点击锐化");
                break;
            case 7:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_SATURATION", "调节点击饱和度");
                break;
            case 8:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_FADE", "调节点击褪色");
                break;
            case 9:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_VIGNETTE", "调节点击暗角");
                break;
            case 10:
                AnalyticsHelper.getInstance(context).logEvent("ADJUST_CLICK_BLUR", "调节点击虚化");
                break;
        }
    }

    /**
     * AdjustSettings.backup runs first, and only then is the same getValues result handed to
     * TintSettings and then HslSettings.
     */
    public void resetAdjustState() {
        AdjustSettings.getInstance().backup();
        TintSettings.getInstance().loadValues(AdjustSettings.getInstance().getValues());
        HslSettings.getInstance().loadValues(AdjustSettings.getInstance().getValues());
    }

    /**
     * True only for types 22 to 26. For example, toolToAdjustTitle(2) gives 22, which returns true
     * here, while toolToAdjustTitle(1) gives 21, which returns false.
     */
    public boolean isAdjustTool(int showSaveDialogType) {
        switch (showSaveDialogType) {
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                return true;
        }
        return false;
    }

    /**
     * Maps tools 1 to 6 to 20 plus the tool id, so 4 becomes 24; any other id returns 0.
     */
    public int toolToAdjustTitle(int toolId) {
        int adjustTitleId = 0;
        switch (toolId) {
            case 1:
                adjustTitleId = 21;
                break;
            case 2:
                adjustTitleId = 22;
                break;
            case 3:
                adjustTitleId = 23;
                break;
            case 4:
                adjustTitleId = 24;
                break;
            case 5:
                adjustTitleId = 25;
                break;
            case 6:
                adjustTitleId = 26;
                break;
        }
        return adjustTitleId;
    }

    /**
     * Writes filterClickedType as the new progress only when the matching isEffectProgressAt or
     * isTintProgressAt check is false, and returns true only when it wrote. Tools 1 to 4 use
     * effect indexes 0 to 3 and tools 6 to 10 use 4 to 8; tool 5 uses the tint chosen in
     * TintSettings. For example, tool 7 checks and writes effect index 5, which applyAdjustFilters
     * feeds to the sharpen filter.
     */
    public boolean tryApplyAdjust(int toolOpend, int filterClickedType) {
        switch (toolOpend) {
            case 1:
                if (!AdjustSettings.getInstance().isEffectProgressAt(0, filterClickedType)) {
                    AdjustSettings.getInstance().setEffectProgress(true,
                            0,
                            filterClickedType);
                    return true;
                }
                break;
            case 2:
                if (!AdjustSettings.getInstance().isEffectProgressAt(1, filterClickedType)) {
                    AdjustSettings.getInstance().setEffectProgress(true,
                            1,
                            filterClickedType);
                    return true;
                }
                break;
            case 3:
                if (!AdjustSettings.getInstance().isEffectProgressAt(2, filterClickedType)) {
                    AdjustSettings.getInstance().setEffectProgress(true,
                            2,
                            filterClickedType);
                    return true;
                }
                break;
            case 4:
                if (!AdjustSettings.getInstance().isEffectProgressAt(3, filterClickedType)) {
                    AdjustSettings.getInstance().setEffectProgress(true,
                            3,
                            filterClickedType);
                    return true;
                }
                break;
            case 5:
                // tint index 0 is the highlight tint, 1 the shadow tint
                if (TintSettings.getInstance().getSelectedIndex() == 0) {
                    if (!TintSettings.getInstance().isTintProgressAt(0, filterClickedType)) {
                        TintSettings.getInstance().setTintProgress(true,
                                0,
                                filterClickedType);
                        return true;
                    }
                } else {
                    if (!TintSettings.getInstance().isTintProgressAt(1, filterClickedType)) {
                        TintSettings.getInstance().setTintProgress(true,
                                1,
                                filterClickedType);
                        return true;
                    }
                }
                break;
            case 6:
                if (!AdjustSettings.getInstance().isEffectProgressAt(4, filterClickedType)) {
                    AdjustSettings.getInstance().setEffectProgress(true,
                            4,
                            filterClickedType);
                    return true;
                }
                break;
            case 7:
                if (!AdjustSettings.getInstance().isEffectProgressAt(5, filterClickedType)) {
                    AdjustSettings.getInstance().setEffectProgress(true,
                            5,
                            filterClickedType);
                    return true;
                }
                break;
            case 8:
                if (!AdjustSettings.getInstance().isEffectProgressAt(6, filterClickedType)) {
                    AdjustSettings.getInstance().setEffectProgress(true,
                            6,
                            filterClickedType);
                    return true;
                }
                break;
            case 9:
                if (!AdjustSettings.getInstance().isEffectProgressAt(7, filterClickedType)) {
                    AdjustSettings.getInstance().setEffectProgress(true,
                            7,
                            filterClickedType);
                    return true;
                }
                break;
            case 10:
                if (!AdjustSettings.getInstance().isEffectProgressAt(8, filterClickedType)) {
                    AdjustSettings.getInstance().setEffectProgress(true,
                            8,
                            filterClickedType);
                    return true;
                }
                break;
        }
        // Unknown tools, and values the check reports as already stored, reach this line without
        // any write.
        return false;
    }

    /**
     * Removes an offset of 100 from a dialog type: 122 becomes 22, and any value below 100 comes
     * out negative.
     */
    public int stripOffset(int showSaveDialogType) {
        return showSaveDialogType - 100;
    }

    /**
     * Returns true when any of the three settings reports a modified progress. AdjustSettings is
     * always checked with true, TintSettings with updateTint and HslSettings with updateAdjust.
     * The checks short-circuit, so later ones are skipped once an earlier one is true.
     */
    public boolean hasAdjustChanges(boolean updateAdjust, boolean updateTint) {
        if (AdjustSettings.getInstance().hasModifiedProgress(true) ||
                TintSettings.getInstance().hasModifiedProgress(updateTint) ||
                HslSettings.getInstance().hasModifiedProgress(updateAdjust)) {
            return true;
        }
        return false;
    }

    /**
     * Position 0 returns the layout's current width and height, which are 0 until the view has
     * been laid out. Positions 1 to 7 return ratio pairs such as 4 and 5, and 8 to 12 return the
     * larger preset pairs listed below. Every known position logs BACKGROUND_RATIO with its label;
     * any other position returns 0 and 0 and logs nothing.
     */
    public int[] getBackgroundSize(Context context, View addTipsLayout, int ratioPosition) {
        int[] backgroundSize = new int[2];
        switch (ratioPosition) {
            case 0:
                backgroundSize[0] = addTipsLayout.getWidth();
                backgroundSize[1] = addTipsLayout.getHeight();
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "none");
                break;
            case 1:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "1:1");
                backgroundSize[0] = 1;
                backgroundSize[1] = 1;
                break;
            case 2:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "4:5");
                backgroundSize[0] = 4;
                backgroundSize[1] = 5;
                break;
            case 3:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "16:9");
                backgroundSize[0] = 16;
                backgroundSize[1] = 9;
                break;
            case 4:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "9:16");
                backgroundSize[0] = 9;
                backgroundSize[1] = 16;
                break;
            case 5:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "3:4");
                backgroundSize[0] = 3;
                backgroundSize[1] = 4;
                break;
            case 6:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "4:3");
                backgroundSize[0] = 4;
                backgroundSize[1] = 3;
                break;
            case 7:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "5:4");
                backgroundSize[0] = 5;
                backgroundSize[1] = 4;
                break;
            case 8:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "FacebookCover");
                // Cases 8 to 12 share a first value of 2301 and differ only in the second value.
                backgroundSize[0] = 2301;
                backgroundSize[1] = 870;
                break;
            case 9:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "FacebookPost");
                backgroundSize[0] = 2301;
                backgroundSize[1] = 1726;
                break;
            case 10:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "TwitterHeader");
                backgroundSize[0] = 2301;
                backgroundSize[1] = 767;
                break;
            case 11:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "TwitterPost");
                backgroundSize[0] = 2301;
                backgroundSize[1] = 1151;
                break;
            case 12:
                AnalyticsHelper.getInstance(context).logEvent("BACKGROUND_RATIO", "YoutubeCover");
                backgroundSize[0] = 2301;
                backgroundSize[1] = 1294;
                break;
        }
        return backgroundSize;
    }

    /**
     * Restores only the opacity, from the sticker's tag into the set fragment at index 1. A null
     * or empty list, or a sticker without a tag, changes nothing.
     */
    public void restoreTextAlphaPanel(TextSticker textSticker, List fragments) {
        if (fragments != null && fragments.size() > 0) {
            PanelTextSetFragment textSetFragment = (PanelTextSetFragment) fragments.get(1);
            TextStickerStatus status = (TextStickerStatus) textSticker.getTag(R.id.text_sticker_key);
            if (status != null) {
                textSetFragment.setOpacityProgress(status.getTextAlpha());
            }
        }
    }
}
