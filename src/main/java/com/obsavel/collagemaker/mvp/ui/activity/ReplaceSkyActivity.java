package com.obsavel.collagemaker.mvp.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.image.visual.segment.SegmentorProvider;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.ui.adapter.ReplaceSkyAdapter;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.SegmentModelUtils;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ReplaceSkyView;

/**
 * The replace sky screen the photo picker opens (editortype replace_sky) with the photo's path in
 * IMAGEPATH. The sky of the photo is cut away; a sky chosen from the list shows through the gap;
 * the sliders set the sky's opacity, the cut's feather, the blend of the photo's colours toward
 * the sky's and the sky's shift; Save writes the result and opens the share screen.
 */
public class ReplaceSkyActivity extends BaseActivity {
    /**
     * The skies shipped with the app: assets/replace_sky_material/NAME.png, with the icon
     * replaceSky/NAME.png. A downloaded sky is ID + "material"/sky.png in the sky material folder.
     */
    private static final String[] MATERIALS = {"sky_clouds", "sky_sunset", "sky_night"};
    private static final int[] MATERIALS_PRO = {0, 0, 1};

    private ReplaceSkyView replaceSkyView;
    private ReplaceSkyAdapter adapter;
    private final List<SimpleInf> items = new ArrayList<>();
    /** Held here: the application keeps only a weak reference to it. */
    private DownloadCallback downloads;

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
        EffectScreens.addDownloadMaterials(this, items, 28, EvaluateTipsHelper.getReplaceSkyList(this));
        adapter = new ReplaceSkyAdapter(this, items, null, true);
        adapter.setOnItemClickListener((view, position) -> applySky(position));
        // the cover over the chosen sky puts it back at its first fit
        adapter.setOnDownloadClickListener((view, position) -> applySky(position));
        EffectScreens.showList(this, adapter);
        downloads = EffectScreens.listUpdates(this, adapter);
        findViewById(R.id.tv_effect_save).setOnClickListener(v -> save());
        EffectScreens.holdToCompare(this, replaceSkyView::setLongPress);
        showAdjustments();

        if (UserInfoPrefs.isShowReplaceSkyGuide(this)) {
            DialogUtils.showReplaceSkyGuideDialog(this, null).show();
            UserInfoPrefs.setShowReplaceSkyGuide(this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoEditorApplication.getInstance().setDownloadlistener(downloads);
    }

    /** Each slider starts at the view's value; feather and blend work once the finger lifts. */
    private void showAdjustments() {
        findViewById(R.id.ll_effect_sky_adjust).setVisibility(View.VISIBLE);
        int[] sliders = {R.id.sb_effect_sky_alpha, R.id.sb_effect_sky_feather, R.id.sb_effect_sky_fusion,
                R.id.sb_effect_sky_transform};
        int[] values = {replaceSkyView.getMaterialIntAlpha(), replaceSkyView.getFeatherIntValue(),
                replaceSkyView.getFusionIntValue(), replaceSkyView.getTransformIntValue()};
        for (int i = 0; i < sliders.length; i++) {
            SeekBar slider = findViewById(sliders[i]);
            slider.setProgress(values[i]);
            showValue(slider);
            slider.setOnSeekBarChangeListener(adjust);
        }
        View working = findViewById(R.id.pb_effect_working);
        replaceSkyView.setOnProcessListener(new ReplaceSkyView.OnProcessListener() {
            @Override
            public void onStart() {
                runOnUiThread(() -> working.setVisibility(View.VISIBLE));
            }

            @Override
            public void onComplete() {
                runOnUiThread(() -> working.setVisibility(View.GONE));
            }
        });
    }

    private static void showValue(SeekBar slider) {
        ((TextView) ((ViewGroup) slider.getParent()).getChildAt(2)).setText(String.valueOf(slider.getProgress()));
    }

    private final SeekBar.OnSeekBarChangeListener adjust = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar slider, int progress, boolean fromUser) {
            showValue(slider);
            if (slider.getId() == R.id.sb_effect_sky_alpha) {
                replaceSkyView.alpha(progress);
            } else if (slider.getId() == R.id.sb_effect_sky_transform) {
                replaceSkyView.transform(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar slider) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar slider) {
            if (slider.getId() == R.id.sb_effect_sky_feather) {
                replaceSkyView.feather(slider.getProgress());
            } else if (slider.getId() == R.id.sb_effect_sky_fusion) {
                replaceSkyView.fusion(slider.getProgress());
            }
        }
    };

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
        Bitmap sky = loadSky(item);
        if (sky == null) {
            return;
        }
        replaceSkyView.setMaterial(sky);
        replaceSkyView.setMaterialBitmap(sky);
        // the new sky keeps the sliders' shift, blend and feather
        replaceSkyView.setLastTransValue(0f);
        replaceSkyView.transform(replaceSkyView.getTransformIntValue());
        if (replaceSkyView.getFusionIntValue() > 0 || replaceSkyView.getFeatherIntValue() > 0) {
            replaceSkyView.fusion(replaceSkyView.getFusionIntValue());
        }
        adapter.setSelectedPosition(position);
    }

    private Bitmap loadSky(SimpleInf item) {
        if (item.isDownloadMaterial) {
            return BitmapFactory.decodeFile(FilePaths.getReplaceSkyMaterialPath(this) + item.id + "material"
                    + File.separator + "sky.png");
        }
        try (InputStream in = getAssets().open("replace_sky_material/" + item.material_name + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void save() {
        Bitmap result = replaceSkyView.compose();
        String path = FileUtil.saveBitmap(result);
        EffectScreens.share(this, path, "replace_sky");
    }
}
