package com.obsavel.collagemaker.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.image.visual.segment.SegmentorProvider;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.ui.adapter.ReplaceSkyAdapter;
import com.obsavel.collagemaker.util.BitmapUtil;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.SegmentModelUtils;
import com.obsavel.collagemaker.util.ToastUtil;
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
    private static final int MAX_PHOTO_SIZE = 1440;

    private ReplaceSkyView replaceSkyView;
    private ReplaceSkyAdapter adapter;
    private final List<SimpleInf> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_screen);
        String imagePath = getIntent().getStringExtra("IMAGEPATH");
        Bitmap photo = imagePath == null ? null
                : BitmapUtil.decodeBitmapScaled(imagePath, MAX_PHOTO_SIZE, MAX_PHOTO_SIZE);
        if (photo == null) {
            ToastUtil.showToast(R.string.effect_photo_unreadable);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_effect_title)).setText(R.string.effect_replace_sky_title);
        replaceSkyView = new ReplaceSkyView(this, photo);
        getLifecycle().addObserver(replaceSkyView);
        ((FrameLayout) findViewById(R.id.fl_effect_container)).addView(replaceSkyView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cutOutSky(photo);

        items.add(new SimpleInf());
        for (int i = 0; i < MATERIALS.length; i++) {
            SimpleInf item = new SimpleInf();
            item.id = i + 1;
            item.material_name = MATERIALS[i];
            item.material_icon = MATERIALS[i] + ".png";
            item.is_pro = MATERIALS_PRO[i];
            items.add(item);
        }
        adapter = new ReplaceSkyAdapter(this, items, null, true);
        adapter.setOnItemClickListener((view, position) -> applySky(position));
        // the cover over the chosen sky puts it back at its first fit
        adapter.setOnDownloadClickListener((view, position) -> applySky(position));
        RecyclerView list = findViewById(R.id.rv_effect_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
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
        if (path == null) {
            ToastUtil.showToast(R.string.effect_save_failed);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ShareResultActivity.class);
        intent.putExtra("IMAGEPATH", path);
        intent.putExtra("from_type", "replace_sky");
        startActivity(intent);
    }
}
