package com.obsavel.collagemaker.mvp.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.funcamerastudio.collagemaker.R;
import com.image.visual.segment.SegmentorProvider;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.ui.adapter.SpiralEffectAdapter;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.SegmentModelUtils;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.widget.SpiralEffectView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The spiral effect screen the photo picker opens (editortype spiral_effect) with the photo's path
 * in IMAGEPATH. The person in the photo is cut out; a ring chosen from the list is laid half
 * behind and half in front of them; Compare held shows the photo as it was; Save writes the
 * result and opens the share screen.
 */
public class SpiralEffectActivity extends BaseActivity {
    /**
     * The rings shipped with the app, each in assets/collage_spiral_effect/NAME/ as below.png (the
     * half behind the person) and above.png, with the icon spiralEffectIconMaterial/NAME.png.
     * A downloaded ring has the two files in ID + "material" in the spiral effect folder.
     */
    private static final String[] MATERIALS = {"ring_gold", "ring_neon"};
    private static final int[] MATERIALS_PRO = {0, 1};
    /**
     * The rings' material type, in the database and in the server's spiral list (the home screen's
     * collagePipSpiralRecommendList); 29 is the background list's type.
     */
    private static final int RING_TYPE = 30;

    private SpiralEffectView spiralEffectView;
    private SpiralEffectAdapter adapter;
    private final List<SimpleInf> items = new ArrayList<>();
    /** Held here: the application keeps only a weak reference to it. */
    private DownloadCallback downloads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_screen);
        Bitmap photo = EffectScreens.openPhoto(this, R.string.effect_spiral_title);
        if (photo == null) {
            return;
        }
        spiralEffectView = new SpiralEffectView(this, photo);
        getLifecycle().addObserver(spiralEffectView);
        EffectScreens.showEffectView(this, spiralEffectView);
        cutOutPerson(photo);

        EffectScreens.addMaterials(items, MATERIALS, MATERIALS_PRO);
        EffectScreens.addDownloadMaterials(this, items, RING_TYPE, EvaluateTipsHelper.getCollagePipSpiralRecommendList(this));
        adapter = new SpiralEffectAdapter(this, items, null, false);
        adapter.setOnItemClickListener((view, position) -> applyEffect(position));
        EffectScreens.showList(this, adapter);
        downloads = EffectScreens.listUpdates(this, adapter);
        findViewById(R.id.tv_effect_save).setOnClickListener(v -> save());
        EffectScreens.holdToCompare(this, spiralEffectView::setJustDrawOriginal);

        if (UserInfoPrefs.isShowSpiralEffectGuide(this)) {
            DialogUtils.showSpiralGuideDialog(this, null).show();
            UserInfoPrefs.setShowSpiralEffectGuide(this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoEditorApplication.getInstance().setDownloadlistener(downloads);
    }

    /**
     * The effect layer is the photo with its background cut away, so a ring's below half shows
     * behind the person and its above half in front.
     */
    private void cutOutPerson(Bitmap photo) {
        SegmentModelUtils.instance.initSegmentModel(FilePaths.getModelEffectPath(this),
                SegmentorProvider.TYPE_PORTRAIT, this);
        Bitmap background = SegmentModelUtils.instance.segmentPic(SegmentorProvider.TYPE_PORTRAIT, photo);
        if (background == null) {
            return;
        }
        Bitmap person = SegmentModelUtils.instance.mergedPic(photo, background);
        background.recycle();
        if (person != null) {
            spiralEffectView.updateBitmap(person);
        }
    }

    private void applyEffect(int position) {
        if (position == 0) {
            spiralEffectView.clearMaterial();
            adapter.setSelectedPosition(position);
            return;
        }
        SimpleInf item = items.get(position);
        if (item.is_pro == 1 && !VipJudgementTools.isSuperVip(this)) {
            LaunchVipActivityTools.toVipBuyActivity(this, "pro_spiral_effect");
            return;
        }
        Bitmap below = loadMaterial(item, "below.png");
        Bitmap above = loadMaterial(item, "above.png");
        if (below == null || above == null) {
            return;
        }
        spiralEffectView.updateMaterialBitmap(below, above);
        adapter.setSelectedPosition(position);
    }

    private Bitmap loadMaterial(SimpleInf item, String layer) {
        if (item.isDownloadMaterial) {
            return BitmapFactory.decodeFile(FilePaths.getCollageSpiralEffectPath() + item.id + "material"
                    + File.separator + layer);
        }
        try (InputStream in = getAssets().open("collage_spiral_effect/" + item.material_name + "/" + layer)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void save() {
        Bitmap result = spiralEffectView.save();
        String path = FileUtil.saveBitmap(result);
        // without a ring, save hands back the view's own photo, which the view still draws
        if (result != spiralEffectView.getSourceBitmap()) {
            result.recycle();
        }
        EffectScreens.share(this, path, "spiral_effect");
    }
}
