/*
 * Hosts a free-form collage editor: the picked images arrive as a serialized MediaDatabase, are
 * decoded into bitmaps and placed as movable BitmapStickers on a StickerView, following a JSON
 * template chosen by the number of usable clips. Three bottom tabs switch between panels. The
 * ratio list resizes the canvas, the background list offers a picked photo, fixed colours, colour,
 * gradient and figure lists from assets, or downloadable materials, and the border panel tints the
 * selected sticker. Layout-dependent template placement waits for the first window focus change.
 * Download callbacks reach the UI through a Handler using message codes 3, 4 and 5. Next captures
 * the canvas to a file and opens EditActivity, while leaving unsaved asks for confirmation before
 * returning to the image chooser.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriro.sticker.BitmapSticker;
import com.obriro.sticker.DeleteIconEvent;
import com.obriro.sticker.FlipIconEvent;
import com.obriro.sticker.RotateIconEvent;
import com.obriro.sticker.Sticker;
import com.obriro.sticker.StickerIcon;
import com.obriro.sticker.StickerView;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.model.bean.CollageBgItem;
import com.obsavel.collagemaker.mvp.model.bean.FreeStyleType;
import com.obsavel.collagemaker.mvp.model.bean.ItemList;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.adapter.CollageBgAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.EditLayoutColorAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.RatioImageAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.TextColorAdapter;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.BitmapUtil;
import com.obsavel.collagemaker.util.DensityUtil;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.HeifImageUtil;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.OnItemClickListener;
import com.obsavel.collagemaker.util.SpaceItemDecoration;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;
import com.obsavel.collagemaker.widget.RobotoMediumTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * @category 自由拼图编辑
 */
public class FreestyleActivity extends BaseActivity implements DownloadCallback {
    /**
     * Its progress is mapped onto 0–50 by interpolate and applied only to the sticker that is
     * currently selected.
     */
    @BindView(R.id.sb_filter)
    SeekBar borderWidth;

    @BindView(R.id.iv_close)
    ImageView close;

    @BindView(R.id.border_width_tip)
    RobotoMediumTextView borderWidthTip;

    /**
     * Container whose measured width and height bound the canvas; applyAspectRatio,
     * resetRenderImages and clip decoding all read its size.
     */
    @BindView(R.id.render_area)
    RelativeLayout renderArea;
    @BindView(R.id.render_background_image)
    ImageView renderBackgroundImage;

    /**
     * Holds one sticker per clip, carries the solid background colour, and is the view captureView
     * turns into the output bitmap.
     */
    @BindView(R.id.render_images)
    StickerView renderImages;

    @BindView(R.id.render_gpuimages)
    RelativeLayout renderGpuView;
    @BindView(R.id.render_gpuimage)
    GPUImageView renderGpuimage;

    @BindView(R.id.iv_done)
    ImageView saveNext;


    /**
     * Drops in when a pro material list is opened, is shaken when Next is blocked, and opens the
     * purchase screen when tapped.
     */
    @BindView(R.id.ll_buy_pro_hint)
    LinearLayout llBuyProHint;

    //底部菜单
    @BindView(R.id.root_btn_container)
    LinearLayout rootBtnContainer;

    //比例、背景、边框
    @BindView(R.id.freestyle_type_ratio)
    RobotoMediumTextView typeRatio;
    @BindView(R.id.freestyle_type_background)
    RobotoMediumTextView typeBg;
    @BindView(R.id.freestyle_type_border)
    RobotoMediumTextView typeBorder;

    //比例列表
    @BindView(R.id.freestyle_ratio)
    RecyclerView freestyleRatioList;

    //背景列表
    @BindView(R.id.ll_freestyle_background)
    LinearLayout freestyleBackground;
    @BindView(R.id.hl_freestyle_bg)
    RecyclerView freestyleBg;
    @BindView(R.id.ll_freestyle_bg_detail)
    LinearLayout freestyleBgDetail;
    @BindView(R.id.ll_freestyle_bg_detail_back)
    ImageView freestyleBgDetailBack;
    @BindView(R.id.ll_freestyle_bg_detail_list)
    RecyclerView freestyleBgDetailList;

    //边框列表
    @BindView(R.id.ll_freestyle_border)
    LinearLayout freestyleBorder;
    @BindView(R.id.freestyle_border_color)
    RecyclerView freestyleBorderColor;

    /**
     * Six fixed entries that become background menu positions 0–5, handled one by one in
     * initBackgroundList; every later position is a material.
     */
    private static int[] menuIcons = new int[]{R.drawable.ic_image_select, R.drawable.ic_white, R.drawable.ic_black, R.drawable.ic_color,
            R.drawable.ic_gradient, R.drawable.ic_figure};

    /**
     * Filled in onCreate before loadMediaClips and initStickerView, which both need the screen
     * size.
     */
    int screenWidth;
    int screenHeight;

    /**
     * One table serves the background colour list, the border colour list and the two fixed colour
     * buttons, which use indices 0 and 2.
     */
    private int[] textColorIds = new int[]{R.color.text_set_color_1, R.color.text_set_color_2, R.color.text_set_color_3, R.color.text_set_color_4,
            R.color.text_set_color_5, R.color.text_set_color_6, R.color.text_set_color_7, R.color.text_set_color_8, R.color.text_set_color_9
            , R.color.text_set_color_10, R.color.text_set_color_11, R.color.text_set_color_12, R.color.text_set_color_13, R.color.text_set_color_14,
            R.color.text_set_color_15, R.color.text_set_color_16, R.color.text_set_color_17, R.color.text_set_color_18, R.color.text_set_color_19
            , R.color.text_set_color_20, R.color.text_set_color_21, R.color.text_set_color_22, R.color.text_set_color_23, R.color.text_set_color_24
            , R.color.text_set_color_25};

    private final int maxCount = 6;

    private final float baseSize = 137;
    //背景类型
    private final int typeColor = 1;
    private final int typeImage = 2;
    private final int typeGradient = 3;
    private final int typeFigure = 4;
    private final int typeMaterial = 5;
    private int renderWidth;

    private int renderHeight;
    /**
     * Starts in colour mode, so the colour list highlights selectedColor, position 0 by default,
     * the first time it opens.
     */
    private int bgType = typeColor;
    private int borderType = 1;
    private int lastRatio = 0;
    private int lastBorder = 0;
    /**
     * Positions inside each detail list, kept so reopening a list shows the last choice.
     */
    private int selectedColor;
    private int selectedGradient;
    private int selectedFigure;
    private int selectedMaterial;
    /**
     * True once a ratio other than the full-area entry at position 0 has been chosen.
     */
    private boolean ratioSelected = false;
    private CollageBgAdapter bgAdapter;
    List<SimpleInf> bgItems;
    private ArrayList<CollageBgItem> detailItems;
    private ArrayList<Bitmap> clipBitmaps;
    // The paths of the clips in clipBitmaps, without the dropped ones.
    private ArrayList<String> clipPaths;
    private ArrayList<Bitmap> bitmapCache = new ArrayList<>();
    /**
     * Starts at the database's clip count and loses one for each clip that cannot be converted or
     * decoded, so after loadMediaClips it equals clipPaths.size() and selects the template.
     */
    private int clipCount = 0;
    //暂时没用上
    private int tempIndex = 0;
    /**
     * Set from handler message 4 to the material id whose download finished.
     */
    private int downloadingMaterialId = 0;
    /**
     * Created at the end of onCreate; the download callbacks post their messages to it.
     */
    Handler handler = null;
    private MediaDatabase mediaDatabase = null;
    /**
     * Read from the "make_materialId" intent extra, defaulting to 0.
     */
    private int makeMaterialId = 0;
    private boolean defaultFlag = true;
    private int pendingIndex = 0;
    private int stickerLimit = 5;
    private int pendingCount = 0;
    final String logTag = "ActivityFreestyle";
    //0不使用初始化操作； 1执行初始化操作
    private boolean needsInit = true;
    /**
     * savedBitmap and outputPath are written by saveOutput; saved decides whether exitEditor asks
     * before leaving.
     */
    private Bitmap savedBitmap;
    private String outputPath = "";
    private boolean saved = false;
    private int selectedIndex = -1;
    /**
     * Set the first time a HEIF clip converts successfully and forwarded to EditActivity as
     * "contain_heif".
     */
    private boolean containsHeif = false;

    /**
     * 截图
     */
    private Bitmap captureView(View v) {
        // Deselecting first keeps the selection frame and its icons out of the captured image.
        renderImages.deselectSticker();
        // createBitmap rejects a zero width or height, so this must run only after the view has
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    // 比例
    //基于渲染区域自动计算自身的大小实现相关功能
    private void applyAspectRatio(int ratioW, int ratioH) {

        // The width side uses screenWidth rather than the container width, and all divisions are
        // integer divisions that truncate.
        int containerH = renderArea.getHeight();
        // Landscape ratio: fill the screen width unless that height would overflow the container.
        // For example, screenWidth 1080, container 1200 and ratio 16:9 gives 1080*9/16 = 607,
        // which fits, so the canvas is 1080x607.
        if (ratioW > ratioH) {
            if (containerH < screenWidth * ratioH / ratioW) {
                renderHeight = containerH;
                renderWidth = renderHeight * ratioW / ratioH;
            } else {
                renderWidth = screenWidth;
                renderHeight = screenWidth * ratioH / ratioW;
            }
        } else {
            // Square and portrait ratios: fill the container height unless that width would exceed
            // the screen. For example, container 1200 and ratio 9:16 gives 1200*9/16 = 675, which
            // is not over 1080, so the canvas is 675x1200.
            if (screenWidth < containerH * ratioW / ratioH) {
                renderWidth = screenWidth;
                renderHeight = renderWidth * ratioH / ratioW;
            } else {
                renderHeight = containerH;
                renderWidth = renderHeight * ratioW / ratioH;
            }
        }

        // Equal margins on opposite sides centre the box. For example, an area 1080 wide with a
        // render width of 675 gives left and right margins of 202.
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) renderImages.getLayoutParams();
        frameParams.leftMargin = (renderArea.getWidth() - renderWidth) / 2;
        frameParams.topMargin = (renderArea.getHeight() - renderHeight) / 2;
        frameParams.bottomMargin = (renderArea.getHeight() - renderHeight) / 2;
        frameParams.rightMargin = (renderArea.getWidth() - renderWidth) / 2;
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        renderImages.setLayoutParams(frameParams);
    }

    //颜色
    private void setupColorList(RecyclerView rv, int pos) {
        // Builds one type-1 item per colour resource. pos is this list's position in the
        // background menu, so a tap can mark that menu entry as selected.
        ArrayList<CollageBgItem> colorList = new ArrayList<>();
        for (int i = 0; i < textColorIds.length; ++i) {
            CollageBgItem c = new CollageBgItem();
            c.setType(1);
            c.setColor(textColorIds[i]);
            colorList.add(c);
        }

        final EditLayoutColorAdapter adapter = new EditLayoutColorAdapter(currentActivity, colorList, false);
        rv.setAdapter(adapter);
        if (bgType == typeColor) {
            adapter.setSelectedPosition(selectedColor);
        }
        adapter.setItemClickListener(new EditLayoutColorAdapter.LayoutItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Switching to colour mode makes the other detail lists stop restoring their own
                // selection.
                bgType = typeColor;
                if (bgAdapter.getSelectedPosition() != pos) {
                    bgAdapter.setSelectedPosition(pos);
                }
                selectedColor = position;
                adapter.setSelectedPosition(position);
                // textColorIds holds resource ids, so the id is resolved to an ARGB colour before
                // painting.
                int color = getResources().getColor(textColorIds[position]);
                setBackgroundColor(color);
            }
        });
    }

    /**
     * 添加模板工具
     */
    private void addTemplateStickers(FreeStyleType.FreeStyleItem material, int width, int height) {
        // With no template for the current clip count, the canvas gets no stickers.
        if (material == null || material.getList() == null) {
            return;
        }
        int i = 0;
        // Template slot i takes usable clip i, so the template for a given count must not list
        // more slots than there are clips.
        for (FreeStyleType.FreeStyleItem.FreeStyleData freeStyle : material.getList()) {
            Logger.logDebug("height", "width:" + width + " height:" + height);
            // Each sticker loads its clip from its path, using screenWidth and the passed height
            // as bounds and the template's size factor.
            BitmapSticker sticker = new BitmapSticker(FreestyleActivity.this, 1, clipPaths.get(i),
                    0, screenWidth, height, freeStyle.getSize());
            // Template centres are fractions of the area. A centre x of 0.5 on an area 1080 wide
            // places the sticker at 540.
            sticker.setOffset((int) (width * freeStyle.getCenter().getX()), (int) (height * freeStyle.getCenter().getY()));
            sticker.rotateTo(freeStyle.getRotate());
            renderImages.addSticker(sticker, 32);
            i++;
        }
    }


    /**
     * Records the source for the purchase screen and plays the drop animation; hideProHint only
     * makes the view invisible, so the next showProHint replays from the top.
     */
    private void showProHint(String source) {
        proSource = source;
        llBuyProHint.setVisibility(View.VISIBLE);
        if (proHintYAnimator != null) {
            proHintYAnimator.start();
        }
    }

    /**
     * Set while a pro material list is open and the user is not a super VIP, cleared by menu
     * positions 0–5, and checked when Next is pressed.
     */
    private boolean needsPro;
    String proSource;
    ObjectAnimator proHintYAnimator;
    ObjectAnimator proHintXAnimator;

    private void resetRenderImages(boolean refreshRender) {
        // Restores full-area size with zero margins, which undoes the centring margins applied by
        // applyAspectRatio.
        RelativeLayout.LayoutParams renderImagesLP = (RelativeLayout.LayoutParams) renderImages.getLayoutParams();
        //基于渲染区域去适应渲染画布的大小
        renderImagesLP.width = renderArea.getWidth();
        renderImagesLP.height = renderArea.getHeight();
        renderImagesLP.bottomMargin = 0;
        renderImagesLP.rightMargin = 0;
        renderImagesLP.topMargin = 0;
        renderImagesLP.leftMargin = 0;
        renderImages.setLayoutParams(renderImagesLP);
        //当渲染画布重置大小之后套用当前图片的数量去模板套用
        if (refreshRender) {
            // Clearing first keeps a second template pass from stacking stickers on top of the old
            // ones.
            renderImages.removeAllStickers();
            String freeStyleJS = FilePaths.readRawResource(this, R.raw.collage_freestyle);
            FreeStyleType collageJsonItem = new Gson().fromJson(freeStyleJS, FreeStyleType.class);
            // The template map is keyed by the clip count as a string; three usable clips look up
            // "3", and a missing key yields null.
            FreeStyleType.FreeStyleItem template = collageJsonItem.getMap().get(clipCount + "");
            addTemplateStickers(template, renderArea.getWidth(), renderArea.getHeight());
        }
    }

    private void setStickerBorderWidth(int width) {
        // Acts only on the currently selected sticker, and only when it is a BitmapSticker; with
        // nothing selected the slider has no effect.
        if (!(renderImages.getCurrentSticker() instanceof BitmapSticker)) {
            return;
        }
        ((BitmapSticker) renderImages.getCurrentSticker()).setAlpha(width);
    }


    private void setupGradientList(RecyclerView rv, int pos) {
        // Lists the file names under the assets Gradient folder; an IOException leaves the list
        // empty, so no swatches appear.
        ArrayList<CollageBgItem> assetList = new ArrayList<>();
        try {
            List<String> assets = Arrays.asList(getAssets().list("Gradient"));
            for (int i = 0; i < assets.size(); ++i) {
                CollageBgItem c = new CollageBgItem();
                c.setType(3);
                c.setBg_path(assets.get(i));
                assetList.add(c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final EditLayoutColorAdapter adapter = new EditLayoutColorAdapter(currentActivity, assetList, false);
        rv.setAdapter(adapter);
        if (bgType == typeGradient) {
            adapter.setSelectedPosition(selectedGradient);
        }

        adapter.setItemClickListener(new EditLayoutColorAdapter.LayoutItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bgType = typeGradient;
                if (bgAdapter.getSelectedPosition() != pos) {
                    bgAdapter.setSelectedPosition(pos);
                }
                selectedGradient = position;
                adapter.setSelectedPosition(position);
                CollageBgItem s = (CollageBgItem) view.getTag();
                InputStream open = null;
                try {
                    // The item's bg_path holds only the file name, so the folder is prefixed here.
                    open = getAssets().open("Gradient/" + s.getBg_path());
                    Bitmap bitmap = BitmapFactory.decodeStream(open);
                    //拿标准图片去提供背景
                    bitmap = BitmapUtil.resizeBitmap(bitmap);
                    setBackgroundBitmap(bitmap);
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //边框
    private void setStickerBorderColor(int id) {
        // Receives a colour resource id straight from textColorIds rather than a resolved colour,
        // and affects only the selected BitmapSticker.
        if (!(renderImages.getCurrentSticker() instanceof BitmapSticker)) {
            return;
        }
        ((BitmapSticker) renderImages.getCurrentSticker()).setTintColor(id);
    }

    boolean backgroundUsed;

    //素材
    private void setupMaterialList(RecyclerView rv, int pos) {
        // Rebuilt on every call, so each material entry shows only its own items.
        detailItems = new ArrayList<>();
        try {
            SimpleInf simpleInf = bgItems.get(pos);
            // Pro gating runs when the list opens, before the user picks anything, so the hint
            // shows as soon as a pro material is browsed.
            boolean isVip = simpleInf.getIs_pro() == 1 && !VipJudgementTools.isSuperVip(currentActivity);
            if (isVip) {
                needsPro = true;
                showProHint("pro_background");
            } else {
                needsPro = false;
                hideProHint();
            }
            // An entry whose item list is null throws inside the try; the catch leaves whatever
            // items were added, possibly none.
            ArrayList<ItemList> itemList = simpleInf.getItemlist();
            for (int i = 0; i < itemList.size(); ++i) {
                CollageBgItem c = new CollageBgItem();
                c.setType(5);
                String str = EvaluateTipsHelper.getBackgroundMaterialIconResourceUrl(currentActivity) + itemList.get(i).getItem_url();
                c.setBg_path(str);
                // The second call replaces the first, so each item points at the local file under
                // the collage background folder, the material id and "material/".
                c.setBg_path(FilePaths.getCollageBgPath() + simpleInf.getId() + "material/" + itemList.get(i).getItem_url());
                detailItems.add(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final EditLayoutColorAdapter adapter = new EditLayoutColorAdapter(currentActivity, detailItems, false);
        rv.setAdapter(adapter);
        // selectedMaterial is shared by all materials, so it is restored only when this same menu
        // entry is the one currently selected.
        if (bgType == typeMaterial && bgAdapter.getSelectedPosition() == pos) {
            adapter.setSelectedPosition(selectedMaterial);
        }

        adapter.setItemClickListener(new EditLayoutColorAdapter.LayoutItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    CollageBgItem s = (CollageBgItem) view.getTag();
                    // Only a material pick sets backgroundUsed, which Next later reports to
                    // analytics.
                    bgType = typeMaterial;
                    backgroundUsed = true;
                    if (bgAdapter.getSelectedPosition() != pos) {
                        bgAdapter.setSelectedPosition(pos);
                    }
                    selectedMaterial = position;
                    adapter.setSelectedPosition(position);

                    CollageBgItem s2 = (CollageBgItem) view.getTag();
                    // The image is read from the local material folder, then normalised by
                    // resizeBitmap before display.
                    Bitmap bitmap = BitmapUtil.decodeBitmapFromPath(s.getBg_path());
                    bitmap = BitmapUtil.resizeBitmap(bitmap);
                    setBackgroundBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides and empties the image layer, then paints the colour on the sticker view itself.
     */
    public void setBackgroundColor(int color) {
        renderBackgroundImage.setImageDrawable(null);
        renderBackgroundImage.setVisibility(View.GONE);
        renderImages.setBackgroundColor(color);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {

        // The sticker view's colour is cleared so that, of the two background layers, only the
        // image is in effect.
        renderBackgroundImage.setImageBitmap(bitmap);
        renderBackgroundImage.setVisibility(View.VISIBLE);
        renderImages.setBackgroundColor(Color.TRANSPARENT);
    }

    //图案
    private void setupFigureList(RecyclerView rv, int pos) {
        // Same pattern as the gradient list, but reads the Figure asset folder and tags items with
        // type 4.
        ArrayList<CollageBgItem> assetList = new ArrayList<>();
        try {
            List<String> assets = Arrays.asList(getAssets().list("Figure"));
            for (int i = 0; i < assets.size(); ++i) {
                CollageBgItem c = new CollageBgItem();
                c.setType(4);
                c.setBg_path(assets.get(i));
                assetList.add(c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final EditLayoutColorAdapter adapter = new EditLayoutColorAdapter(currentActivity, assetList, false);
        rv.setAdapter(adapter);
        if (bgType == typeFigure) {
            adapter.setSelectedPosition(selectedFigure);
        }

        adapter.setItemClickListener(new EditLayoutColorAdapter.LayoutItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bgType = typeFigure;
                if (bgAdapter.getSelectedPosition() != pos) {
                    bgAdapter.setSelectedPosition(pos);
                }
                selectedFigure = position;
                adapter.setSelectedPosition(position);

                CollageBgItem s = (CollageBgItem) view.getTag();
                InputStream open = null;
                try {
                    open = getAssets().open("Figure/" + s.getBg_path());
                    Bitmap bitmap = BitmapFactory.decodeStream(open);
                    bitmap = BitmapUtil.resizeBitmap(bitmap);
                    setBackgroundBitmap(bitmap);
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出编辑
     */
    private void exitEditor() {
        // Before a save the user must confirm; after saveOutput has run, leaving just clears the
        // stickers and finishes.
        if (!saved) {
            new AlertDialog.Builder(this).setTitle(R.string.save_operation)
                    .setPositiveButton(R.string.discard_operation, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Reopens the chooser with the current database, which no longer lists
                            // clips whose stickers were deleted.
                            Intent intent = new Intent(FreestyleActivity.this, EditorChooseActivityTab.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("serializableImgData", mediaDatabase);
                            intent.putExtra("type", "input");
                            intent.putExtra("load_type", "image");
                            intent.putExtra("bottom_show", "true");
                            intent.putExtra("editortype", "editor_freestyle");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            renderImages.removeAllStickers();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            renderImages.removeAllStickers();
            finish();
        }
    }

    private void saveOutput() {
        // With child views, icons are hidden and the canvas is captured fresh; otherwise the
        // bitmap kept from an earlier capture is written again.
        if (renderImages.getChildCount() > 0) {
            //隐藏所有控件图标
            renderImages.setLocked(true);
            savedBitmap = captureView(renderImages);
            outputPath = FileUtil.saveBitmap(savedBitmap);
        } else {
            outputPath = FileUtil.saveBitmap(savedBitmap);
        }
        // Once set, a later back press finishes without the dialog.
        saved = true;
    }

    private void loadMediaClips() {
        // The intent must carry the database under "serializableImgData"; the material id is
        // optional.
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        Intent intent = getIntent();
        makeMaterialId = intent.getIntExtra("make_materialId", 0);
        clipBitmaps = new ArrayList();
        clipPaths = new ArrayList<>();
        if (mediaDatabase == null || mediaDatabase.getClipArray() == null) {
            //editor_choose_tab选择器没有图片传过来会报空，直接finish该编辑器
            finish();
            return;
        }
        // Counting starts from every clip and is reduced for each one that is skipped below.
        clipCount = mediaDatabase.getClipArray().size();
        Bitmap clip;
        String path;
        for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
            path = mediaDatabase.getClipArray().get(i).path;
            //是否是heif格式图片
            if (HeifImageUtil.isHeifFile(path)) {
                // HEIF clips are first converted to PNG at half the screen size; an empty result
                // drops the clip.
                path = HeifImageUtil.getPngPath(path, screenWidth / 2, screenHeight / 2);
                if (TextUtils.isEmpty(path)) {
                    clipCount--;
                    continue;
                } else {
                    if (!containsHeif) {
                        //设置是否包含heif图片
                        AnalyticsHelper.getInstance(currentActivity).logEvent("SELECT_HEIF", "用户选中heif格式图片进入下一步编辑");
                        containsHeif = true;
                    }
                }
            }
            // Decoded at most at the render area's size; a null result drops the clip and reduces
            // the count.
            clip = BitmapUtil.decodeBitmapScaled(path, renderArea.getWidth(), renderArea.getHeight());
            if (clip != null) {
                clipBitmaps.add(clip);
                // The database's own path is kept, not the converted PNG path, so sticker paths
                // and database entries use the same string.
                clipPaths.add(mediaDatabase.getClipArray().get(i).path);
            } else {
                clipCount--;
            }
        }
    }

    private void initStickerView() {
        // Delete, rotate and flip icons are attached to every sticker, each with its action
        // handler.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        StickerIcon rotateIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_rotate), 3);
        rotateIcon.setIconEvent(new RotateIconEvent());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip), 2);
        flipIcon.setIconEvent(new FlipIconEvent());

        renderImages.setScreenSize(screenWidth, screenHeight);

        renderImages.setDrawableStickerIcons(Arrays.asList(deleteIcon, rotateIcon, flipIcon));
        renderImages.setLocked(false);

        renderImages.refreshStickers();
        // Uses the count left after dropped clips, which is why loadMediaClips must run first.
        renderImages.setStickerSize(clipCount);

        renderImages.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onNoStickerSelected() {
                renderImages.invalidate();
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d(logTag, "onStickerAdded");
                updateStickerControls();
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting a sticker removes its clip from the database that Next and the discard
                // dialog pass on.
                if (sticker instanceof BitmapSticker) {
                    String p = ((BitmapSticker) sticker).getPath();
                    if (!TextUtils.isEmpty(p)) {
                        mediaDatabase.deleteClip(p);
                    }
                }
                // Adding and deleting both recheck the count so the view switches between single
                // and multi mode.
                updateStickerControls();
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d(logTag, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                Log.d(logTag, "onStickerTouchedDown");
            }

            @Override
            public void onStickerMoved(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(logTag, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(logTag, "onStickerFlipped");
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d(logTag, "onDoubleTapped: double tap will be with two click");
            }
        });
    }

    private void updateStickerControls() {
        // Zero or one sticker uses single mode; two or more use multi mode.
        if (renderImages.getStickerCount() <= 1) {
            renderImages.setSingleStickerMode();
        } else {
            renderImages.setMultiStickerMode();
        }
    }

    private void initTypeTabs() {
        // The ratio tab starts selected, matching a layout where the ratio list is the visible
        // panel.
        typeRatio.setSelected(true);
        // One listener serves all four views and dispatches on view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.freestyle_type_ratio:
                        typeRatio.setSelected(true);
                        typeBg.setSelected(false);
                        typeBorder.setSelected(false);
                        freestyleRatioList.setVisibility(View.VISIBLE);
                        freestyleBackground.setVisibility(View.GONE);
                        freestyleBorder.setVisibility(View.GONE);

                        // Leaving the background panel hides the pro hint but keeps needsPro, so
                        // Next stays blocked.
                        hideProHint();
                        break;

                    case R.id.freestyle_type_background:
                        typeRatio.setSelected(false);
                        typeBg.setSelected(true);
                        typeBorder.setSelected(false);
                        freestyleRatioList.setVisibility(View.GONE);
                        freestyleBackground.setVisibility(View.VISIBLE);
                        freestyleBorder.setVisibility(View.GONE);

                        hideProHint();
                        break;
                    // Unlike the other two tabs, the border tab leaves the pro hint as it is.
                    case R.id.freestyle_type_border:
                        typeRatio.setSelected(false);
                        typeBg.setSelected(false);
                        typeBorder.setSelected(true);
                        freestyleRatioList.setVisibility(View.GONE);
                        freestyleBackground.setVisibility(View.GONE);
                        freestyleBorder.setVisibility(View.VISIBLE);
                        break;
                    // Back from a detail list returns to the top-level background menu.
                    case R.id.ll_freestyle_bg_detail_back:
                        freestyleBg.setVisibility(View.VISIBLE);
                        freestyleBgDetail.setVisibility(View.GONE);
                        break;
                }
            }
        };
        typeRatio.setOnClickListener(clickListener);
        typeBg.setOnClickListener(clickListener);
        typeBorder.setOnClickListener(clickListener);
        freestyleBgDetailBack.setOnClickListener(clickListener);
    }

    private void initRatioList() {
        List<SimpleInf> list = new ArrayList<>();

        // The full-area entry sits at position 0 and the ratio icons follow, so click positions
        // are one more than the ratio icon index.
        list.add(new SimpleInf(R.drawable.crop_btn_full_selector));

        for (int i = 0; i < CollageActivity.ratioIcons.length; i++) {

            SimpleInf info = new SimpleInf();
            info.drawable = CollageActivity.ratioIcons[i];
            list.add(info);
        }
        RatioImageAdapter pipLayoutAdapter = new RatioImageAdapter(this, true, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        freestyleRatioList.setLayoutManager(linearLayoutManager);
        int spacingInPixels = DensityUtil.dip2px(currentActivity, 5);  //间距
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(spacingInPixels, spacingInPixels, true);
        freestyleRatioList.addItemDecoration(spaceItemDecoration);
        pipLayoutAdapter.addItems(list);
        freestyleRatioList.setAdapter(pipLayoutAdapter);
        pipLayoutAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Set for every position and cleared again only by position 0; a position past 8
                // just sets the flag.
                ratioSelected = true;
                switch (position) {
                    case 0:
                        ratioSelected = false;
                        //没有图片直接用该方法更新渲染画布至渲染区域
                        resetRenderImages(false);
                        break;
                    case 1://1:1
                        applyAspectRatio(1, 1);
                        break;
                    case 2://4:5
                        applyAspectRatio(4, 5);
                        break;
                    case 3://16:9
                        applyAspectRatio(16, 9);
                        break;
                    case 4://9:16
                        applyAspectRatio(9, 16);
                        break;
                    case 5://3:4
                        applyAspectRatio(3, 4);
                        break;
                    case 6://4:3
                        applyAspectRatio(4, 3);
                        break;
                    case 7://2:3
                        applyAspectRatio(2, 3);
                        break;
                    case 8://3:2
                        applyAspectRatio(3, 2);
                        break;
                }

            }
        });
    }

    private void initBackgroundList() {
        LinearLayoutManager figureLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        freestyleBgDetailList.setLayoutManager(figureLayoutManager);

        LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        freestyleBg.setLayoutManager(backgroundLayoutManager);

        // Adapter positions equal bgItems indices, which setupMaterialList relies on when it calls
        // bgItems.get(pos).
        bgItems = loadSimpleInfoList();
        bgAdapter = new CollageBgAdapter(currentActivity, bgItems);

        freestyleBg.setAdapter(bgAdapter);
        bgAdapter.setOnItemClickListener(new CollageBgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every built-in entry clears pro gating, while materials recompute it in
                // setupMaterialList.
                if (position <= 5) {
                    needsPro = false;
                    hideProHint();
                }
                if (position == 0) {//图片
                    Intent intent = new Intent();
                    intent.setClass(FreestyleActivity.this, EditorChooseActivityTab.class);
                    Bundle bundle = new Bundle();

                    intent.putExtra("type", "input");
                    intent.putExtra("load_type", "image");
                    intent.putExtra("bottom_show", "false");
                    intent.putExtra("editortype", "bg_select");

                    intent.putExtras(bundle);
                    // Request code 6 is matched in onActivityResult, which sets the picked image
                    // as the background.
                    startActivityForResult(intent, 6);
                    return;
                } else if (position == 1) {//白色
                    bgAdapter.setSelectedPosition(position);
                    bgType = typeColor;
                    // Uses entry 0 of the colour table; the next branch uses entry 2.
                    int color = getResources().getColor(textColorIds[0]);
                    setBackgroundColor(color);
                    return;
                } else if (position == 2) {//黑色
                    bgAdapter.setSelectedPosition(position);
                    bgType = typeColor;
                    int color = getResources().getColor(textColorIds[2]);
                    setBackgroundColor(color);
                    return;
                } else if (position == 3) {//颜色
                    // Each detail list gets its own menu position, so a pick inside it highlights
                    // the right menu entry.
                    setupColorList(freestyleBgDetailList, 3);
                } else if (position == 4) {//渐变
                    setupGradientList(freestyleBgDetailList, 4);
                } else if (position == 5) {//图案
                    setupFigureList(freestyleBgDetailList, 5);
                } else if (position > 5) {
                    setupMaterialList(freestyleBgDetailList, position);
                }

                //设置详细信息界面可见，让背景界面不可用
                freestyleBg.setVisibility(View.GONE);
                freestyleBgDetail.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initBorderList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        freestyleBorderColor.setLayoutManager(linearLayoutManager);

        TextColorAdapter adapter = new TextColorAdapter(this, textColorIds);
        freestyleBorderColor.setAdapter(adapter);
        // Highlights the first colour, but no tint is applied until a colour is tapped.
        adapter.setSelectedPosition(0);
        adapter.setOnItemClickListener(new TextColorAdapter.TextColorClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.setSelectedPosition(position);
                int color = textColorIds[position];
                setStickerBorderColor(color);
            }
        });

        borderWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress linearly onto 0–50; a progress of 40 gives 20.
                float border = interpolate(progress, 0F, 50F);

                setStickerBorderWidth((int) border);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private List<SimpleInf> loadSimpleInfoList() {
        List<SimpleInf> list = new ArrayList<>();
        try {
            // Each built-in entry's id is its index, so ids 0–5 match menu positions 0–5.
            for (int i = 0; i < menuIcons.length; i++) {
                SimpleInf e = new SimpleInf();
                e.id = i;
                e.isDownloadMaterial = false;
                e.isLock = 0;
                e.isDown = 0;
                e.is_pro = 0;
                e.drawable = menuIcons[i];
                list.add(e);
            }
        } catch (Exception e) {
            Logger.logError(logTag, e.toString());
        }

        // Downloaded materials are listed right after the six built-in entries, in query order.
        List<Material> materialList = VideoEditorApplication.getInstance().getDownloader().database.queryMaterialByNumber(25, 1);
        Map<Integer, SimpleInf> map = new HashMap<>();
        SimpleInf item;
        SimpleInf c = null;
        ArrayList<Material> updateData = new ArrayList<>();
        if (materialList != null) {
            for (int i = 0; i < materialList.size(); i++) {
                Material material = materialList.get(i);
                item = new SimpleInf();
                item.id = material.getId();
                item.path = material.getSave_path();
                item.isDownloadMaterial = true;
                item.isLock = 0;
                item.isDown = 0;
                item.is_pro = material.getIs_pro();
                item.material_icon = material.getMaterial_icon();
                item.material_name = material.getMaterial_name();
                item.verCode = material.getVer_code();
                Gson gson = new Gson();
                ArrayList<ItemList> itemList = gson.fromJson(material.getItemlist_str(), new TypeToken<List<ItemList>>() {
                }.getType());
                item.itemlist = itemList;
                list.add(item);
                // The map records ids already on the device, so remote entries with those ids are
                // not listed twice.
                map.put(item.id, item);
            }
        }
        String materialListJson = EvaluateTipsHelper.getBackgroundList(currentActivity);
        if (!TextUtils.isEmpty(materialListJson)) {
            try {
                JSONArray jsonArray = new JSONArray(materialListJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // An entry without "id" gets 0. The map is not updated inside this loop, so
                    // two remote entries with the same id are both added.
                    int id = 0;
                    if (obj.has("id")) {
                        id = obj.getInt("id");
                    }
                    if (!map.containsKey(id)) {
                        c = new SimpleInf();
                        c.id = id;
                        c.drawable = 0;
                        c.isDownloadMaterial = true;
                        c.path = obj.has("edit_icon") ? obj.getString("edit_icon") : "";
                        c.verCode = obj.has("ver_code") ? obj.getInt("ver_code") : 0;
                        c.is_pro = (obj.has("is_pro") ? obj.getInt("is_pro") : 0);
                        c.setDown_zip_url(obj.has("down_zip_url") ? obj.getString("down_zip_url") : "");
                        // Remote entries are marked isDown 1, while downloaded ones use 0, which
                        // tells the adapter which entries still need downloading.
                        c.isDown = 1;
                        c.material_icon = (obj.has("edit_icon") ? obj.getString("edit_icon") : "");
                        c.material_name = (obj.has("material_name") ? obj.getString("material_name") : "");
                        Material material = new Material();
                        material.setId(c.id);
                        material.setPicture_number(obj.has("picture_number") ? obj.getInt("picture_number") : 1);
                        material.setMaterial_name(c.material_name);
                        material.setMaterial_icon(c.path);
                        material.setIcon_w((obj.has("icon_w") ? obj.getInt("icon_w") : 1));
                        material.setIcon_h((obj.has("icon_h") ? obj.getInt("icon_h") : 1));
                        // Uses the same value 25 that the database query above selects by.
                        material.setMaterial_type(25);
                        material.setIs_pro(c.is_pro);
                        material.setDown_zip_url(c.getDown_zip_url());
                        if (obj.has("itemlist")) {
                            String itemListJson = obj.getString("itemlist");
                            Gson gson = new Gson();
                            ArrayList<ItemList> itemList = gson.fromJson(itemListJson, new TypeToken<List<ItemList>>() {
                            }.getType());
                            c.itemlist = itemList;
                            material.setItemlist(itemList);
                        }
                        updateData.add(material);
                        c.setMaterial(material);
                        list.add(c);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sent even when empty; these are the remote entries not yet on the device.
        DownloadStorageUtils.updateMaterialStates(currentActivity, updateData);
        return list;
    }

    private void initProAnimators() {
        // The Y keyframes drop the hint from 280 px above, overshoot by 30, bounce back 20 and
        // settle at 0.
        proHintYAnimator = ObjectAnimator.ofFloat(llBuyProHint, "translationY", -280F, 0F, 30F, -20F, 0F);
        proHintYAnimator.setDuration(650);
        proHintYAnimator.setInterpolator(new AccelerateInterpolator());
        // The X keyframes shake the hint 35 px to each side and end at 0.
        proHintXAnimator = ObjectAnimator.ofFloat(llBuyProHint, "translationX", 0F, -35F, 35F, 35F, -35F, 35F, -35F, 35F, -35F, 0F);
        proHintXAnimator.setDuration(400);
        proHintXAnimator.setInterpolator(new AccelerateInterpolator());
    }

    private void hideProHint() {
        llBuyProHint.setVisibility(View.INVISIBLE);
    }

    private void playProHintShake() {
        // The hint may have been hidden by a tab switch while needsPro stayed set, so it is made
        // visible before shaking.
        if (llBuyProHint.getVisibility() != View.VISIBLE) {
            llBuyProHint.setVisibility(View.VISIBLE);
        }
        if (proHintXAnimator != null) {
            proHintXAnimator.start();
        }
    }

    protected float interpolate(int progress, float a, float b) {
        // Linear map from a 0–100 progress onto a..b. With a = 0, b = 50 and progress 40, the
        // result is 50*40/100 + 0 = 20.
        return (b - a) * progress / 100F + a;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; only request 6 from the picture entry is
        // handled.
        if (resultCode != RESULT_OK)
            return;
        else if (requestCode == 6) {
            String file_path = data.getStringExtra("IMAGEPATH");
            // The image is decoded no larger than the render area, and menu entry 0 is then
            // highlighted.
            Bitmap bitmap = BitmapUtil.decodeBitmapScaled(file_path, renderArea.getWidth(), renderArea.getHeight());
            setBackgroundBitmap(bitmap);
            bgAdapter.setSelectedPosition(0);
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsHelper.getInstance(currentActivity).logEvent("FREESTYLE_CLICK_BACK", "自由拼图点击返回");
        // super is not called, so leaving is always decided by exitEditor.
        exitEditor();
        return;
    }

    @OnClick({R.id.iv_done, R.id.iv_close, R.id.ll_buy_pro_hint})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_done://保存下一步
                // Blocked only when a pro material list was opened and there is no store
                // subscription; the hint is shaken instead.
                if (needsPro && !VipSharePreference.getGooglePlaySub(currentActivity)) {
                    playProHintShake();
                    return;
                }
                if (backgroundUsed) {
                    AnalyticsHelper.getInstance(currentActivity).logEvent("FREESTYLE_OUTPUT_BACKGROUND_USED", "自由拼图导出使用背景");
                }

                AnalyticsHelper.getInstance(currentActivity).logEvent("FREESTYLE_CLICK_NEXT", "自由拼图点击下一步");

                // Disabled against a second tap while saving; onResume enables it again.
                saveNext.setEnabled(false);

                // Must run before the intent is built, because outputPath is filled in here.
                saveOutput();
                Intent intent = new Intent(this, EditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("serializableImgData", mediaDatabase);
                intent.putExtras(bundle);
                intent.putExtra("from_type", "freestyle");
                intent.putExtra("IMAGEPATH", outputPath);
                intent.putExtra("contain_heif", containsHeif);
                startActivity(intent);
                break;

            case R.id.iv_close:
                onBackPressed();
                break;

            case R.id.ll_buy_pro_hint:
                LaunchVipActivityTools.toVipBuyActivity(currentActivity, "pro_background");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freestyle);
        ButterKnife.bind(this);
        // Registration here is paired with unregistering in onDestroy.
        EventBus.getDefault().register(this);

        screenWidth = VideoEditorApplication.getPixels(currentActivity, true);
        screenHeight = VideoEditorApplication.getPixels(currentActivity, false);

        // The animators exist before anything can show the hint, and the clips load before
        // initStickerView, which reads clipCount.
        initProAnimators();
        loadMediaClips();
        initStickerView();
        initTypeTabs();
        initBackgroundList();
        initBorderList();
        initRatioList();

        // Created on the main thread, so the downloader's callbacks, from whatever thread, update
        // views here; every path returns false.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // Message 3 comes from updateProcess with an exception and carries the
                        // bean under "item".
                        case 3:
                            SiteInfoBean bean = (SiteInfoBean) msg.getData().getSerializable("item");
                            if (bean == null)
                                return false;
                            if (bgAdapter != null) {
                                bgAdapter.notifyDataSetChanged();
                            }
                            // Fails when free external space is below the bytes still to download,
                            // fileSize minus downloadLength.
                            if (DownloadStorageUtils.getAvailableExternalSize() < bean.fileSize - bean.downloadLength) {
                                ToastUtil.showToast(R.string.download_sd_full_fail, -1, 0);
                                return false;
                            }
                            if (!NetworkUtil.isNetworkAvailable(BaseActivity.currentActivity)) {
                                ToastUtil.showToast(R.string.network_bad, -1, 0);
                            }
                            break;
                        // Message 4 comes from updateFinish: the download icon and progress text
                        // for that material are hidden and the list is refreshed.
                        case 4:
                            Bundle bd = msg.getData();
                            int materialID = bd.getInt("materialID");
                            FreestyleActivity.this.downloadingMaterialId = materialID;
                            if (freestyleBg != null) {
                                // The adapter tags views with "iv_down" and "tv_process" plus the
                                // material id, which is how a single entry's views are found.
                                ImageView ivDown = (ImageView) freestyleBg.findViewWithTag(
                                        "iv_down" + materialID);
                                if (ivDown != null && ivDown.getVisibility() != View.INVISIBLE) {
                                    ivDown.setVisibility(View.INVISIBLE);
                                }
                                TextView tv = (TextView) freestyleBg.findViewWithTag(
                                        "tv_process" + materialID);
                                if (tv != null && tv.getVisibility() != View.GONE) {
                                    tv.setVisibility(View.GONE);
                                }
                            }
                            if (bgAdapter != null) {
                                bgAdapter.notifyDataSetChanged();
                            }
                            break;
                        // Message 5 comes from updateProcess with progress and shows the
                        // percentage on the material's progress text.
                        case 5:
                            int materialID_ = msg.getData().getInt("materialID");
                            int process = msg.getData().getInt("process");
                            // A progress of 0 changes nothing, so the download icon stays until
                            // real progress arrives.
                            if (process == 0) {
                                break;
                            }
                            if (freestyleBg != null) {
                                ImageView ivDown_ = (ImageView) freestyleBg.findViewWithTag(
                                        "iv_down" + materialID_);
                                if (ivDown_ != null &&
                                        ivDown_.getVisibility() != View.INVISIBLE) {
                                    ivDown_.setVisibility(View.INVISIBLE);
                                }
                                TextView tv_ = (TextView) freestyleBg.findViewWithTag(
                                        "tv_process" + materialID_);
                                if (tv_ != null) {
                                    if (tv_.getVisibility() != View.VISIBLE) {
                                        tv_.setVisibility(View.VISIBLE);
                                    }
                                    tv_.setText(process + "%");
                                }
                            }
                            break;
                    }
                } catch (Exception ex) {
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        renderImages.removeAllStickers();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedObject e) {
        // Index 42 finishes this activity; every other index is ignored.
        switch (e.getIndex()) {
            case 42:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes what saveOutput and Next did, unlocking the stickers and re-enabling the button,
        // when the user returns.
        if (renderImages.getChildCount() > 0) {
            renderImages.setLocked(false);
            renderImages.refreshStickers();
            saveNext.setEnabled(true);
        }
        // Registers this activity as the download listener each time it comes to the front.
        VideoEditorApplication.getInstance().setDownloadlistener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views are measured by the first focus change, unlike in onCreate; needsInit keeps the
        // template from being re-applied on later focus changes.
        if (needsInit) {
            resetRenderImages(true);
            needsInit = false;
        }
    }

    @Override
    public void updateFinish(Object obj) {
        SiteInfoBean item = (SiteInfoBean) obj;
        // Resets the download length before posting message 4 with the material id.
        item.downloadLength = 0;
        Bundle bundle = new Bundle();
        // materialID is a String, so a non-numeric id throws here, outside the handler's catch.
        bundle.putInt("materialID", Integer.parseInt(item.materialID));
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        handler.sendMessage(msg);
    }

    @Override
    public void updateProcess(Exception e, String str, Object obj) {
        SiteInfoBean bean = (SiteInfoBean) obj;
        if (bean == null)
            return;
        // Marks the bean's state as 6 before handing it to message 3.
        bean.state = 6;
        Bundle b = new Bundle();
        b.putString("msg", str);
        b.putSerializable("item", bean);
        Message msg = Message.obtain();
        msg.setData(b);
        msg.what = 3;
        handler.sendMessage(msg);
    }

    @Override
    public void updateProcess(Object obj) {
        SiteInfoBean bean = (SiteInfoBean) obj;
        if (bean == null)
            return;
        // Integer division by 10: a progress of 555 is reported as 55, which message 5 shows as
        // "55%".
        int process = bean.getProgress() / 10;
        Message msg = handler.obtainMessage();
        msg.getData().putInt("materialID", Integer.parseInt(bean.materialID));
        msg.getData().putInt("process", process);
        msg.what = 5;
        handler.sendMessage(msg);
    }
}
