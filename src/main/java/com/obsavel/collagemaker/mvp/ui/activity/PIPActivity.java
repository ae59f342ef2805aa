/*
 * Hosts a picture-in-picture editor that lays one picture over a template layout drawn by a MyView
 * collage view, then exports the result. onCreate decodes the image path from the intent, either
 * directly or, for HEIF files, through the presenter, whose answer arrives in onImageLoaded. Both
 * routes end in setupMaterialList, which builds the template list, loads a layout into the collage
 * view and sizes the canvas from the template's config.json. Picker results swap the foreground or
 * background picture, and the done button saves the canvas. Download callbacks are relayed through
 * uiHandler, and bus event 37 rebuilds the template list.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.syvator.henry.niimageengine.NIPhotoCollageCommand;
import com.syvator.henry.niimageengine.NIPhotoCollageEvent;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.contract.EventListener;
import com.obsavel.collagemaker.contract.EventMessage;
import com.obsavel.collagemaker.mvp.contract.ImageDecodeContract;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.presenter.ImagePathPresenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavel.collagemaker.mvp.ui.adapter.CollageTemplateAdapter;
import com.obsavel.collagemaker.util.AnalyticsHelper;
import com.obsavel.collagemaker.util.HeifImageUtil;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.MaterialIdTable;
import com.obsavel.collagemaker.util.DensityUtil;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.StatisticsManager;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import niandroidapp.MyView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener, the collage engine's event sink, the decode listener for
 * ImagePathPresenter and the material download callback, so every one of these paths lands in this
 * class.
 */
public class PIPActivity extends BaseActivity implements View.OnClickListener,NIPhotoCollageEvent,ImageDecodeContract.DownloadListener,DownloadCallback {


    private PIPActivity mActivity;
    LinearLayout adLayout;
    private RecyclerView materialList;
    private ImageView closeButton;
    private ImageView doneButton;
    private LinearLayout foregroundLayout;
    private LinearLayout backgroundLayout;
    private LinearLayout buyProHint;
    private ImageView backgroundIcon;
    private TextView backgroundLabel;
    private String fromSource;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide whether
     * the returned image replaces the foreground or the background.
     */
    private final int foregroundRequest = 100;
    private final int backgroundRequest = 101;
    /**
     * Set to 1 before the foreground picker opens and to 0 before the background picker opens.
     */
    private int pickTarget = 0;
    /**
     * Shared by initCollage, the two picture setters and recycleBitmap; it holds the latest
     * decoded or picked image.
     */
    private Bitmap sourceBitmap;
    /**
     * Canvas size in pixels, set by initViews and resizeCanvas and passed to collageView.Save, so
     * it fixes the exported image's dimensions.
     */
    private int viewWidth;
    private int viewHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Options for pictures picked later: cached in memory and on disk, rotated by EXIF orientation
     * and decoded as ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).showImageOnLoading(R.drawable.icon_loading).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    /**
     * Template entries shown in materialList; positions in the adapter are indexes into this list,
     * and refreshMaterials replaces it.
     */
    private List<SimpleInf> materials;
    private CollageTemplateAdapter materialAdapter;
    /**
     * Adapter position of the template last chosen through selectMaterial.
     */
    private int currentIndex = 0;
    RelativeLayout squareFrame;
    private MyView collageView;
    private boolean isLoaded = false;
    /**
     * Template id requested by the caller; 0 means none was requested, and the first template is
     * used.
     */
    private int initialMaterialId;
    /**
     * Shown while the source image decodes; dismissProgress clears it to null.
     */
    private ProgressDialog progressDialog;
    private ImagePathPresenter presenter;
    int counter=0;
    ObjectAnimator translateYAnimator;
    ObjectAnimator translateXAnimator;
    /**
     * True while the selected template is pro-only and the user is not a super VIP; when it is
     * set, the done button shakes the hint instead of exporting.
     */
    boolean proLocked;

    /**
     * Registered for bus id 37 in registerEvents and unregistered in onDestroy.
     */
    private PIPActivity.EventReceiver eventReceiver = new PIPActivity.EventReceiver();
    /**
     * Id of the last selected or last finished-downloading template; refreshMaterials uses it to
     * find the same item in a rebuilt list.
     */
    private int selectedMaterialId = 0;
    private ImageView addButton;
    private VideoEditorApplication app;
    /**
     * Set from the intent or when the source is HEIF; it only decides whether an extra analytics
     * event is logged on export.
     */
    private boolean heifEnabled = false;
    /**
     * Set once a picker result replaces sourceBitmap, which stops recycleBitmap from recycling it.
     */
    private boolean sourceFromLoader = false;

    /**
     * Picks a power-of-two sample size from the bounds-only decode in options. Example: portrait
     * with a 1080 pixel short side gives a target of 720 by 480. A 4000 by 3000 image halves to
     * 2000 and 1500. The loop doubles while both halves divided by the size stay above the target:
     * 1500 and 2000 pass, then 750 and 1000 pass, then 375 fails. The result is 4, so the image
     * decodes at 1000 by 750.
     */
    private int calculateInSampleSize(BitmapFactory.Options options) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = 0;
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        else
            screenWidth = Math.min(dm.widthPixels, dm.heightPixels);

        int reqWidth = 0;
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            reqWidth = Math.min(dm.widthPixels, dm.heightPixels);
        else
            reqWidth = Math.max(dm.widthPixels, dm.heightPixels);
        // reqWidth is recomputed here from screenWidth alone, so only the screenWidth branch above
        // affects the result.
        reqWidth =(int) (screenWidth/1.5);
        int reqHeight = (int) (reqWidth/1.5);
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within the target in both dimensions keeps inSampleSize 1, and so does
        // one where either half is already at or below the target.
        if (height > reqHeight || width > reqWidth) {
            // 取源图片宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads the aspect ratio of the template at offset from its config.json. Downloaded templates
     * sit in a folder named id plus "material", built-in ones in a folder named by the id. The
     * method then fits that ratio into the screen width and the height left after 247dp of
     * controls, and stores the fitted size in viewWidth and viewHeight.
     */
    private void resizeCanvas(int offset) {
        String configString;
        if (materials.get(offset).getIsDownloadMaterial()) {
            configString = FileUtil.readText(FilePaths.getCollagePipPath()
                    + materials.get(offset).getId() + "material"+ File.separator
                    + "config.json");
        } else {
            configString = FileUtil.readText(FilePaths.getCollagePipPath()
                    + materials.get(offset).getId() + File.separator
                    + "config.json");
        }
        // Defaults of 1 give a square canvas when the file is missing, either key is absent or the
        // JSON fails to parse.
        int resolutionW = 1;
        int resolutionH = 1;
        if (configString != null) {
            try {
                JSONObject configObject = new JSONObject(configString);
                if (configObject.has("resolutionW")) {
                    resolutionW = configObject.getInt("resolutionW");
                }
                if (configObject.has("resolutionH")) {
                    resolutionH = configObject.getInt("resolutionH");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Height available to the canvas. For example, a 1920 pixel screen loses 741 pixels at 3x
        // density, leaving 1179.
        int squareHeight = (screenHeight - DensityUtil
                .dip2px(mActivity, 247));
        // With a width of 1080 and an available height of 1179: a 16:9 template is limited by the
        // width, giving 1080 by 607, while a 9:16 template is limited by the height, giving 663 by
        // 1179.
        if (resolutionW > resolutionH) {
            // if width large than height ,we will resize the layout by width
            if (squareHeight < (screenWidth * resolutionH / resolutionW)) {
                viewWidth = squareHeight * resolutionW / resolutionH;
                viewHeight = squareHeight;
            } else {
                viewWidth = screenWidth;
                viewHeight = screenWidth * resolutionH / resolutionW;
            }
        } else {
            // else if height larger width ,we will resize the layout by height
            if (screenWidth < (squareHeight * resolutionW / resolutionH)) {
                viewWidth = screenWidth;
                viewHeight = screenWidth * resolutionH / resolutionW;
            } else {
                viewWidth = squareHeight * resolutionW / resolutionH;
                viewHeight = squareHeight;
            }
        }
        // Replaces the square params set in initViews and keeps the frame centred in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        squareFrame.setLayoutParams(params);
    }

    /**
     * initViews must run before setupMaterialList, because it creates collageView and
     * materialList. setupMaterialList must run only once sourceBitmap is set, because initCollage
     * hands that bitmap to the engine.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        mActivity = this;
        presenter = new ImagePathPresenter(this);
        // get screen size
        screenWidth = VideoEditorApplication.getPixels(mActivity, true);
        screenHeight = VideoEditorApplication.getPixels(mActivity, false);

        String imagePath = getIntent().getStringExtra("IMAGEPATH");
        fromSource = getIntent().getStringExtra("intent_from");
        heifEnabled = getIntent().getBooleanExtra("contain_heif", false);

        initialMaterialId = getIntent().getIntExtra("make_materialId", 0);
        initViews();
        registerEvents();
        StatisticsManager.reportEvent("APP_EDIT");

        // HEIF input is decoded by the presenter at most half the screen size, and the result
        // comes back through onImageLoaded. Other files decode synchronously on this thread.
        boolean isHeif = HeifImageUtil.isHeifFile(imagePath);
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.alt_please_wait), false);
        if (isHeif) {
            heifEnabled = true;
            AnalyticsHelper.getInstance(mActivity).logEvent("SELECT_HEIF","用户选中heif格式图片进入下一步编辑");
            presenter.loadImage(imagePath, screenWidth / 2, screenHeight / 2);
        } else {
            this.sourceBitmap = decodeBitmap(imagePath);
            // The template list is built before the null check, so a failed decode still runs
            // setup with a null bitmap before the activity finishes.
            setupMaterialList();
            dismissProgress();
            if (sourceBitmap == null) {
                finish();
                return;
            }
        }
    }

    /**
     * Finds the controls and creates the animators, which target buyProHint and so must come after
     * it is found. It then starts the canvas as a square of the smaller of the screen width and
     * the height left after 247dp, and adds a collage view that fills that square.
     */
    private void initViews(){
        adLayout=(LinearLayout)findViewById(R.id.adLayout);
        app = (VideoEditorApplication)getApplication();

        closeButton = findViewById(R.id.iv_close);
        doneButton = findViewById(R.id.iv_done);
        buyProHint = findViewById(R.id.ll_buy_pro_hint);
        closeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        foregroundLayout = findViewById(R.id.ll_pip_foreground);
        backgroundLayout = findViewById(R.id.ll_pip_background);

        backgroundIcon = findViewById(R.id.iv_pip_background);
        backgroundLabel = findViewById(R.id.tv_pip_background);

        foregroundLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        buyProHint.setOnClickListener(this);

        addButton = (ImageView) findViewById(R.id.iv_add_pip);
        addButton.setOnClickListener(this);
        materialList = (RecyclerView)findViewById(R.id.rv_pip);
        materialList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Gives every template item a left margin taken from collage_item_hor_margin.
        materialList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int marg = view.getContext().getResources().getDimensionPixelSize(R.dimen.collage_item_hor_margin);
                outRect.left = marg;
            }
        });

        initAnimators();

        squareFrame = (RelativeLayout) findViewById(R.id.squareFrameLayout);
        // With a 1080 pixel wide screen and 1179 pixels available, the square is 1080 by 1080; on
        // a shorter screen the available height sets both sides.
        int minViewLength = (screenHeight - DensityUtil
                .dip2px(mActivity, 247));
        if (minViewLength < screenWidth) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    minViewLength, minViewLength);
            squareFrame.setLayoutParams(params);
            viewWidth = minViewLength;
            viewHeight = minViewLength;
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    screenWidth, screenWidth);
            squareFrame.setLayoutParams(params);
            viewWidth = screenWidth;
            viewHeight = screenWidth;
        }
        // -1 is MATCH_PARENT for both dimensions, so the collage view always fills squareFrame,
        // whatever size resizeCanvas gives it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        collageView = new MyView(mActivity);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        squareFrame.addView(collageView, params);
    }
    /**
     * 初始化素材列表
     */
    private void setupMaterialList() {
        // Builds the list, binds the adapter, then prepares the engine with the first entry's
        // layout, using the built-in path form. It then switches to the requested template if one
        // was given. The first entry is read with get(0), so the list must not be empty.
        materials = getMaterialsList();
        materialAdapter = new CollageTemplateAdapter(mActivity, materials, 1, false, 20);
        materialList.setAdapter(materialAdapter);
        initCollage(FilePaths.getCollagePipPath()
                + materials.get(0).getId() + File.separator
                + "layout.pip");
        // The scan keeps the last matching position; an id not in the list leaves position 0.
        if(initialMaterialId!=0){
            int position = 0;
            for(int i=0;i<materials.size();i++){
                if(materials.get(i).getId()==initialMaterialId){
                    position = i;
                }
            }
            // A pro template shown to a non-VIP sets proLocked and drops the buy hint in; any
            // other template hides the hint.
            if (materials.get(position).getIs_pro() ==1 && !VipJudgementTools.isSuperVip(mActivity)) {
                proLocked=true;
                showProHint();
            }
            else {
                proLocked=false;
                hideProHint();
            }
            // Resizing comes before loading the layout, so the engine draws into the frame sized
            // for this template.
            resizeCanvas(position);
            if (materials.get(position).getIsDownloadMaterial()) {
                collageView.LoadPictureInPictureFile(FilePaths.getCollagePipPath()
                        + materials.get(position).getId() + "material"+ File.separator
                        + "layout.pip");
            } else {
                collageView.LoadPictureInPictureFile(FilePaths.getCollagePipPath()
                        + materials.get(position).getId() + File.separator
                        + "layout.pip");
            }
            materialAdapter.setSelectedPosition(position);
            materialList.smoothScrollToPosition(position);
        }
        else{
            resizeCanvas(0);
            materialAdapter.setSelectedPosition(0);
        }
        // Taps on a template go through selectMaterial, which applies the same layout, size and
        // lock steps as the initial selection.
        materialAdapter.setItemClickListener(new CollageTemplateAdapter.OnTemplateItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                selectMaterial(pos);
            }
        });
    }

    /**
     * Applies the template at pos: it resizes the canvas, loads the layout from the downloaded or
     * built-in folder and resets the transform so the picture is re-fitted. It then records the id
     * and index, highlights the item and updates the pro lock and hint.
     */
    private void selectMaterial(int pos) {
        resizeCanvas(pos);
        SimpleInf inf = materials.get(pos);
        if (inf.getIsDownloadMaterial()) {
            collageView.LoadPictureInPictureFile(FilePaths.getCollagePipPath()
                    + inf.getId() + "material"+ File.separator
                    + "layout.pip");
        } else {
            collageView.LoadPictureInPictureFile(FilePaths.getCollagePipPath()
                    + inf.getId() + File.separator
                    + "layout.pip");
        }
        collageView.ResetTransform();
        selectedMaterialId = inf.getId();
        currentIndex = pos;
        materialAdapter.setSelectedPosition(pos);
        if(inf.getIs_pro()==1&&!VipJudgementTools.isSuperVip(mActivity)){
            proLocked=true;
            showProHint();
        }
        else{
            proLocked=false;
            hideProHint();
        }
    }

    /**
     * Puts the engine in background mode 1, loads the layout and uses sourceBitmap both as the
     * background and as the image in slot 0. It then registers this activity for engine events.
     * The highlight colour is given as the RGB components 11, 205 and 171, each divided by 255.
     */
    private void initCollage(String configPath) {
        collageView.SetBackgroundMode(1);
        collageView.LoadPictureInPictureFile(configPath);
        collageView.SetBackgroundImage(sourceBitmap);
        collageView.SetImageBackgroundColor(1, 1, 1);
        collageView.SetHighlight(11f/255f,205f/255f,171f/255f, 1, 7);
        collageView.setNIPhotoCollageEvent(this);
        collageView.SetImage(0, sourceBitmap);
        collageView.ResetTransform();
    }

    /**
     * An empty path means decoding failed: the dialog is shown and the template list is never
     * built. Otherwise the file is decoded here at screen-based sample size, and setup follows as
     * on the non-HEIF route.
     */
    @Override
    public void onImageLoaded(String imagePath) {
        // 加载图片是否成功
        if(TextUtils.isEmpty(imagePath)){
            dismissProgress();
            DialogUtils.showContentDialog(this, getResources().getString(R.string.str_image_decode_error), true);
        } else {
            sourceBitmap = decodeBitmap(imagePath);
            dismissProgress();
            setupMaterialList();
            if (sourceBitmap == null) {
                finish();
                return;
            }
        }
    }

    /**
     * sourceBitmap is replaced by the newest pick. recycleBitmap leaves picked bitmaps to the
     * loader's cache.
     */
    private void setBackgroundPicture(String path) {
        sourceBitmap = ImageLoader.getInstance().loadImageSync(("file://" + path), imageOptions);
        sourceFromLoader = true;
        collageView.SetBackgroundImage(sourceBitmap);
        collageView.ResetTransform();
    }

    private void setForegroundPicture(String path) {
        sourceBitmap = ImageLoader.getInstance().loadImageSync(("file://" + path), imageOptions);
        sourceFromLoader = true;
        // Slot 0 is the single picture slot this screen fills, the same slot initCollage sets.
        collageView.SetImage(0, sourceBitmap);
        collageView.ResetTransform();
    }

    /**
     * This and the following engine callbacks are required by NIPhotoCollageEvent and have empty
     * bodies here.
     */
    @Override
    public void OperatorError(NIPhotoCollageCommand command, String error) {

    }

    @Override
    public void DrawBegin() {

    }

    @Override
    public void DrawEnd() {

    }

    @Override
    public void ReplaceImage(int selectionSlot) {

    }

    @Override
    public void SelectionChanged(int lastSelection, int selection) {

    }

    @Override
    public void SwapCompleted(int slotA, int slotB) {

    }

    /**
     * Swaps two positions in place through an unchecked cast to List of Object. set returns the
     * old value at j, which then goes to i. For example, [a, b, c] with i 0 and j 2 becomes [c, b,
     * a].
     */
    public void swapItems(List<?> items, int i, int j) {
        List<?> list = items;
        @SuppressWarnings("unchecked")
        List<Object> objs = (List<Object>) list;
        Object obj = objs.set(j, items.get(i));
        objs.set(i, obj);
    }

    /**
     * Decodes in two passes: a bounds-only pass to choose inSampleSize, then the real decode. It
     * then rotates the bitmap by its EXIF orientation about the centre with filtering. It returns
     * null when the file cannot be decoded. If EXIF reading throws IOException, the unrotated
     * bitmap is returned.
     */
    public Bitmap decodeBitmap(String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options);
        // 设置inJustDecodeBounds为false表示读取真实Bitmap数据
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
        if (bm == null) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            String tag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing orientation tag counts as normal; only the 90, 180 and 270 rotations
            // change the angle, and every other tag value leaves it at 0.
            int orientation = tag != null ? Integer.parseInt(tag) : ExifInterface.ORIENTATION_NORMAL;

            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;

            Matrix matrix = new Matrix();
            matrix.setRotate(rotationAngle, (float) bm.getWidth() / 2,
                    (float) bm.getHeight() / 2);

            bm = Bitmap.createBitmap(bm, 0, 0, options.outWidth,
                    options.outHeight, matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Recycles only bitmaps this activity decoded itself, and nulls the field so it cannot be
     * drawn after recycling.
     */
    public void recycleBitmap() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && !sourceFromLoader) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    /**
     * 关闭Dialog
     */
    public void dismissProgress() {
        // The dialog is dismissed only while its activity is neither finishing nor, from API 17,
        // destroyed, so a closing window is never touched. The field is cleared in every case, so
        // later calls do nothing.
        if (null != progressDialog) {
            if (progressDialog.isShowing() ) {
                // The dialog's context is cast to ContextWrapper to reach the activity underneath
                // it.
                Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if(!activity.isDestroyed()) {
                                progressDialog.dismiss();
                            }
                        }else {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    progressDialog.dismiss();
                }
            }
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case foregroundRequest:
                    if(data!=null){
                        String imagePath = data.getExtras().getString("IMAGEPATH");
                        setForegroundPicture(imagePath);
                    }
                    break;
                case backgroundRequest:
                    if(data!=null) {
                        String imagePath = data.getExtras().getString("IMAGEPATH");
                        setBackgroundPicture(imagePath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back never finishes directly; it logs the click and asks for confirmation through
     * showSaveDialog.
     */
    @Override
    public void onBackPressed() {
        AnalyticsHelper.getInstance(mActivity).logEvent("PIP_CLICK_BACK","画中画点击返回");
        showSaveDialog();
    }

    /**
     * The foreground and background items open the same picker with identical extras, and only the
     * request code tells the results apart. The add button opens the material store on the
     * templates category. The done button exports unless the template is locked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_pip_foreground:
                pickTarget = 1;
                Intent i_foreground = new Intent();
                i_foreground.setClass(mActivity, EditorChooseActivityTab.class);
                Bundle bl = new Bundle();
                i_foreground.putExtra("type", "output");
                i_foreground.putExtra("load_type", "image");
                i_foreground.putExtra("bottom_show", "false");
                i_foreground.putExtra("editortype", "pip");
                i_foreground.putExtras(bl);
                startActivityForResult(i_foreground, foregroundRequest);
                break;

            case R.id.ll_pip_background:
                pickTarget = 0;
                Intent i_background = new Intent();
                i_background.setClass(mActivity, EditorChooseActivityTab.class);
                Bundle bl_background = new Bundle();
                i_background.putExtra("type", "output");
                i_background.putExtra("load_type", "image");
                i_background.putExtra("bottom_show", "false");
                i_background.putExtra("editortype", "pip");
                i_background.putExtras(bl_background);
                startActivityForResult(i_background, backgroundRequest);
                break;

            case R.id.ll_buy_pro_hint:
                LaunchVipActivityTools.toVipBuyActivity(mActivity, "pro_pip");
                break;

            case R.id.iv_add_pip: {
                Intent intent = new Intent(mActivity, MaterialStoreActivity.class);
                intent.putExtra("categoryIndex", 1);
                intent.putExtra("is_show_add_type", 0);
                mActivity.startActivityForResult(intent, MaterialCategoryActivity.REQUEST_CODE);
                break;
            }

            case R.id.iv_close:
                this.onBackPressed();
                break;
            case R.id.iv_done:
                // A locked pro template without a store subscription blocks export and shakes the
                // hint instead.
                if(proLocked&&!VipSharePreference.getGooglePlaySub(mActivity)){
                    playProHintShake();
                    break;
                }
                // Disabled before saving so a second tap cannot start another export.
                doneButton.setEnabled(false);
                AnalyticsHelper.getInstance(mActivity).logEvent("PIP_CLICK_NEXT","画中画点击下一步");

                AnalyticsHelper.getInstance(mActivity).logEvent("PIP_CLICK_EXPORT","画中画导出");

                // When opened from the editor, the canvas is saved to a fixed temp file and its
                // path is returned with RESULT_OK. Otherwise it is saved under a newly generated
                // name, event 39 is posted and the share screen opens with that path.
                if (fromSource != null && fromSource.equals("intent_from_edit")) {
                    String imagePath = FilePaths.getPipTempPath() + "temp_pip.png";
                    collageView.Save(viewWidth, viewHeight, imagePath);
                    if (heifEnabled) {
                        AnalyticsHelper.getInstance(this).logEvent("EXPORT_HEIF", "用户导出时候的文件为heif文件转化的");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", imagePath);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    String imagePath = FilePaths.generateImageFileName();
                    collageView.Save(viewWidth, viewHeight, imagePath);
                    if (heifEnabled) {
                        AnalyticsHelper.getInstance(this).logEvent("EXPORT_HEIF", "用户导出时候的文件为heif文件转化的");
                    }
                    EventBus.getDefault().post(new IndexedObject(39, null));

                    Intent intent = new Intent(mActivity, ShareResultActivity.class);
                    intent.putExtra("IMAGEPATH", imagePath);
                    intent.putExtra("from_type", "pip");
                    startActivity(intent);
                }
                // Frees the engine's resources before finish, on this path as in the discard
                // dialog.
                collageView.getEngine().Free();
                finish();
                break;
        }

    }


    /**
     * Unregisters from bus id 37 so a late refresh cannot reach this activity, then recycles the
     * source bitmap if this activity decoded it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvents();
        recycleBitmap();
        System.gc();
    }

    /**
     * The positive button discards the edit, frees the engine and finishes; the negative button
     * only closes the dialog, and editing continues.
     */
    private void showSaveDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                mActivity);
        alertDialogBuilder
                .setMessage(R.string.save_operation)
                .setPositiveButton(R.string.discard_operation,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                collageView.getEngine().Free();
                                finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, so download callbacks come to this instance whenever it
        // returns to the foreground.
        VideoEditorApplication.getInstance().setDownloadlistener(this);
    }

    /**
     * Resets the download length and posts message 4 with the material id. The id string is parsed
     * as an integer, so a non-numeric id throws here.
     */
    @Override
    public void updateFinish(Object object) {
        SiteInfoBean siteInfoBean = (SiteInfoBean) object;
        siteInfoBean.downloadLength=0;
        Bundle b = new Bundle();
        b.putInt("materialID", Integer.parseInt(siteInfoBean.materialID));
        Message message = Message.obtain();
        message.setData(b);
        message.what = 4;
        uiHandler.sendMessage(message);
    }

    /**
     * Marks the bean with state 6 and posts message 3 with the message text and the bean; a null
     * bean is ignored.
     */
    @Override
    public synchronized void updateProcess(Exception e, String message,Object object) {
        SiteInfoBean siteInfoBean = (SiteInfoBean) object;
        if(siteInfoBean==null)return;
        siteInfoBean.state=6;

        Bundle b = new Bundle();
        b.putString("msg",message);
        b.putSerializable("item",siteInfoBean);
        Message msg=Message.obtain();
        msg.setData(b);
        msg.what=3;
        uiHandler.sendMessage(msg);
    }
    @Override
    public void updateProcess(Object object) {
        SiteInfoBean siteInfoBean = (SiteInfoBean) object;
        if(siteInfoBean==null)return;
        int progress=(int)((double)siteInfoBean.getProgress()/10);
        Message message = uiHandler.obtainMessage();
        message.getData().putInt("materialID", Integer.parseInt(siteInfoBean.materialID));
        message.getData().putInt("process", progress);
        message.what=5;
        uiHandler.sendMessage(message);
    }

    /**
     * Created without a Looper argument while the activity is constructed, so messages are handled
     * on that thread and may touch views. Any exception inside is swallowed, and false is always
     * returned.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case 3:
                    {
                        Bundle bundle =msg.getData();
                        SiteInfoBean siteInfoBean =(SiteInfoBean)bundle.getSerializable("item");
                        if(siteInfoBean==null)return false;
                        if(materialAdapter != null){
                            materialAdapter.notifyDataSetChanged();
                        }
                        // Free space minus the bytes still to download. For example, 50 MB free
                        // with a 80 MB file of which 20 MB is already downloaded gives -10 MB, so
                        // the storage-full toast is shown.
                        long sdSpareSize = DownloadStorageUtils.getAvailableExternalSize()- (siteInfoBean.fileSize - siteInfoBean.downloadLength);
                        if (sdSpareSize < 0)
                        {
                            ToastUtil.showToast(R.string.download_sd_full_fail, -1, 0);
                            return false;
                        }
                        if(!NetworkUtil.isNetworkAvailable(mActivity)){
                            ToastUtil.showToast(R.string.network_bad, -1, 0);
                        }
                        break;
                    }
                    case 4:
                    {
                        // Recording the finished id lets a later refresh on event 37 find and
                        // select this template; the download icon is found by its view tag and
                        // hidden.
                        int materialID =  msg.getData().getInt("materialID");
                        selectedMaterialId = materialID;
                        if (materialList != null) {
                            ImageView iv_down = materialList.findViewWithTag("iv_down" + materialID);
                            if (iv_down != null && iv_down.getVisibility() != View.INVISIBLE) {
                                iv_down.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    }
                    case 5:{
                        int materialID = msg.getData().getInt("materialID");
                        int process= msg.getData().getInt("process");
                        // A progress of 0 is ignored. Otherwise the download icon is hidden, and
                        // the percentage text tagged with the same id is shown and updated.
                        if (process != 0) {
                            if (materialList != null) {
                                ImageView imageView = (ImageView)materialList.findViewWithTag("iv_down" + materialID);
                                if (imageView != null && imageView.getVisibility() != View.INVISIBLE) {
                                    imageView.setVisibility(View.INVISIBLE);
                                }
                                TextView tvProcess =(TextView)materialList.findViewWithTag("tv_process" + materialID);
                                if (tvProcess != null) {
                                    if (tvProcess.getVisibility() != View.VISIBLE) {
                                        tvProcess.setVisibility(View.VISIBLE);
                                    }
                                    tvProcess.setText(process + "%");
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            catch (Exception e) {
            }
            return false;
        }
    });


//Event
    private class EventReceiver implements EventListener {
        @Override
        public void onEvent(EventMessage eventMessage) {
            // Only id 37 is handled. A Boolean payload decides whether the matching template is
            // fully applied; any other payload refreshes without applying it.
            if (eventMessage.getId() == 37) {
                if (eventMessage.getData() != null && eventMessage.getData() instanceof Boolean) {
                    Boolean ifSelect = (Boolean) eventMessage.getData();
                    refreshMaterials(ifSelect);
                } else {
                    refreshMaterials(false);
                }
            }
        }
    }

    /**
     * Rebuilds the list and hands it to the adapter. When selected is true, every entry whose id
     * equals selectedMaterialId goes through selectMaterial, which reloads the layout and resets
     * the transform, and the list scrolls to it; otherwise the entry is only highlighted. The
     * whole method does nothing before setupMaterialList has created the adapter.
     */
    private void refreshMaterials(Boolean selected) {
        if (materialAdapter != null) {
            materials = getMaterialsList();
            materialAdapter.setItems(materials);
            if (selected) {
                for (int j = 0; j < materials.size(); j++) {
                    if (selectedMaterialId == materials.get(j).getId()) {
                        selectMaterial(j);
                        materialList.smoothScrollToPosition(j);
                    }
                }
            } else {
                for (int j = 0; j < materials.size(); j++) {
                    if (selectedMaterialId == materials.get(j).getId()) {
                        materialAdapter.setSelectedPosition(j);
                    }
                }
            }
        }
    }

    private void registerEvents() {
        // Registered with the app's own event bus, not the greenrobot bus used on export.
        com.obsavel.collagemaker.contract.EventBus.getInstance().register(Integer.valueOf(37), eventReceiver);
    }

    private void unregisterEvents() {
        com.obsavel.collagemaker.contract.EventBus.getInstance().unregister(37, eventReceiver);
    }

    /**
     * Builds the list in this order: the built-in ids from MaterialIdTable, then downloaded
     * templates from the database, then recommended templates from the stored JSON that are not
     * downloaded yet. Recommended entries get isDown 1 and a Material holding their download data.
     * Only those Materials are passed to updateMaterialStates before the final swaps.
     */
    private List<SimpleInf> getMaterialsList() {
        List<SimpleInf> materialInfs = new ArrayList<>();
        for (int i = 0; i < MaterialIdTable.getExtraIds().length; i++) {
            SimpleInf inf = new SimpleInf();
            inf.id = Integer.parseInt(MaterialIdTable.getExtraIds()[i]);
            inf.isDownloadMaterial = false;
            inf.isLock = 0;
            inf.isDown = 0;
            materialInfs.add(inf);
        }
        // downloaded materials
        List<Material> materialList = VideoEditorApplication.getInstance().getDownloader().database.queryMaterialByNumber(20, 1);
        Map<Integer, SimpleInf> infMap = new HashMap<>();
        List<Material> mMaterialList = new ArrayList<>();
        if (materialList != null) {
            for (int i = 0; i < materialList.size(); i++) {
                Material m = materialList.get(i);
                SimpleInf inf = new SimpleInf();
                inf.id = m.getId();
                inf.path = m.getSave_path();
                inf.isDownloadMaterial = true;
                inf.isLock = 0;
                inf.is_pro = m.getIs_pro();
                inf.isDown = 0;
                inf.verCode = m.getVer_code();
                materialInfs.add(inf);
                infMap.put(inf.id, inf);
            }
        }
        String jsonStr = EvaluateTipsHelper.getCollagePipRecommendMaterialList(mActivity);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    int id = 0;
                    if (jsonItem.has("id")) {
                        id = jsonItem.getInt("id");
                    }
                    // Only ids already downloaded are skipped; an entry without an id gets id 0,
                    // and duplicates within the JSON itself are all added.
                    if (!infMap.containsKey(id)) {
                        SimpleInf inf = new SimpleInf();
                        inf.id = id;
                        inf.drawable = 0;
                        inf.isDownloadMaterial = true;
                        inf.path = jsonItem.has("material_icon") ? jsonItem.getString("material_icon") : "";
                        inf.verCode = jsonItem.has("ver_code") ? jsonItem.getInt("ver_code") : 0;
                        inf.is_pro = jsonItem.has("is_pro") ? jsonItem.getInt("is_pro") : 0;
                        inf.text = jsonItem.has("material_name") ? jsonItem.getString("material_name") : "";
                        inf.setDown_zip_url(jsonItem.has("down_zip_url") ? jsonItem.getString("down_zip_url") : "");
                        inf.isDown = 1;
                        Material material = new Material();
                        material.setId(inf.id);
                        material.setPicture_number(jsonItem.has("picture_number") ? jsonItem.getInt("picture_number") : 1);
                        material.setMaterial_name(inf.text);
                        material.setMaterial_icon(inf.path);
                        material.setIcon_w(jsonItem.has("icon_w") ? jsonItem.getInt("icon_w") : 1);
                        material.setIcon_h(jsonItem.has("icon_h") ? jsonItem.getInt("icon_h") : 1);
                        material.setMaterial_type(20);
                        material.setIs_pro(inf.is_pro);
                        material.setDown_zip_url(inf.getDown_zip_url());
                        mMaterialList.add(material);
                        inf.setMaterial(material);
                        materialInfs.add(inf);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DownloadStorageUtils.updateMaterialStates(mActivity, mMaterialList);
        // Each swap looks at the item counting back from the end. For ten items, index 8 is
        // swapped with index 1 if it is downloaded, then index 7 with index 2. The list needs at
        // least three items for these lookups to stay in range.
        sortDownloadedMaterial(materialInfs,2);
        sortDownloadedMaterial(materialInfs,3);
        return materialInfs;
    }

    private void sortDownloadedMaterial(List<SimpleInf> mtList,int i){
        SimpleInf inf = mtList.get(mtList.size() - i);
        if (inf.isDownloadMaterial) {
            swapItems(mtList, i - 1, mtList.size() - i);
        }
    }

    /**
     * The vertical animator drops the hint from 280 pixels above with a small bounce over 650 ms.
     * The horizontal one shakes it 35 pixels each way over 400 ms.
     */
    private void initAnimators() {
        translateYAnimator = ObjectAnimator.ofFloat(buyProHint, "translationY", -280, 0, 30, -20, 0);
        translateYAnimator.setDuration(650);
        translateYAnimator.setInterpolator(new AccelerateInterpolator());
        translateXAnimator = ObjectAnimator.ofFloat(buyProHint, "translationX", 0, -35, 35, 35, -35, 35, -35, 35, -35, 0);
        translateXAnimator.setDuration(400);
        translateXAnimator.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * Makes the hint visible and replays the drop each time a locked template is chosen.
     */
    private void showProHint() {
        buyProHint.setVisibility(View.VISIBLE);
        if (translateYAnimator != null) {
            translateYAnimator.start();
        }
    }

    private void hideProHint() {
        // INVISIBLE keeps the hint's layout space, so the surrounding controls do not shift when
        // it hides.
        buyProHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Played when export is blocked by the pro lock.
     */
    private void playProHintShake() {
        if (translateXAnimator != null) {
            translateXAnimator.start();
        }
    }
}
