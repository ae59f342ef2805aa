package com.obsavel.collagemaker.mvp.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.funcamerastudio.collagemaker.R;
import com.image.visual.segment.SegmentorProvider;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.ui.adapter.ReplaceSkyAdapter;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.SegmentModelUtils;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ReplaceSkyView;

/**
 * The replace sky screen the photo picker opens (editortype replace_sky) with the photo's path in
 * IMAGEPATH. The sky of the photo is cut away; a sky chosen from the list shows through the gap;
 * Save writes the result and opens the share screen.
 */
public class ReplaceSkyActivity extends BaseActivity {
    /**
     * The skies shipped with the app: assets/replace_sky_material/NAME.png, with the icon
     * replaceSky/NAME.png.
     */
    private static final String[] MATERIALS = {"sky_clouds", "sky_sunset", "sky_night"};
    private static final int[] MATERIALS_PRO = {0, 0, 1};

    private ReplaceSkyView replaceSkyView;
    private ReplaceSkyAdapter adapter;
    private final List<SimpleInf> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_screen);
        Bitmap photo = EffectScreens.openPhoto(this, R.string.effect_replace_sky_title);
        if (photo == null) {
            return;
        }
        replaceSkyView = new ReplaceSkyView(this, photo);
        getLifecycle().addObserver(replaceSkyView);
        EffectScreens.showEffectView(this, replaceSkyView);
        cutOutSky(photo);

        EffectScreens.addMaterials(items, MATERIALS, MATERIALS_PRO);
        adapter = new ReplaceSkyAdapter(this, items, null, true);
        adapter.setOnItemClickListener((view, position) -> applySky(position));
        // the cover over the chosen sky puts it back at its first fit
        adapter.setOnDownloadClickListener((view, position) -> applySky(position));
        EffectScreens.showList(this, adapter);
        findViewById(R.id.tv_effect_save).setOnClickListener(v -> save());

        if (UserInfoPrefs.isShowReplaceSkyGuide(this)) {
            DialogUtils.showReplaceSkyGuideDialog(this, null).show();
            UserInfoPrefs.setShowReplaceSkyGuide(this, false);
        }
    }

    /**
     * The top layer is the photo with its sky cut away, so the chosen sky drawn under it shows
     * only where the sky was.
     */
    private void cutOutSky(Bitmap photo) {
        SegmentModelUtils.instance.initSegmentModel(FilePaths.getModelEffectPath(this),
                SegmentorProvider.TYPE_SKY, this);
        Bitmap sky = SegmentModelUtils.instance.segmentPic(SegmentorProvider.TYPE_SKY, photo);
        if (sky == null) {
            return;
        }
        Bitmap environment = SegmentModelUtils.instance.mergedPic(photo, sky);
        if (environment != null) {
            replaceSkyView.setEnvironment(environment, sky);
        }
    }

    private void applySky(int position) {
        if (position == 0) {
            replaceSkyView.setMaterialBitmap(null);
            adapter.setSelectedPosition(position);
            return;
        }
        SimpleInf item = items.get(position);
        if (item.is_pro == 1 && !VipJudgementTools.isSuperVip(this)) {
            LaunchVipActivityTools.toVipBuyActivity(this, "pro_replace_sky");
            return;
        }
        Bitmap sky;
        try (InputStream in = getAssets().open("replace_sky_material/" + item.material_name + ".png")) {
            sky = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return;
        }
        if (sky == null) {
            return;
        }
        replaceSkyView.setMaterial(sky);
        replaceSkyView.setMaterialBitmap(sky);
        adapter.setSelectedPosition(position);
    }

    private void save() {
        Bitmap result = replaceSkyView.compose();
        String path = FileUtil.saveBitmap(result);
        EffectScreens.share(this, path, "replace_sky");
    }
}
