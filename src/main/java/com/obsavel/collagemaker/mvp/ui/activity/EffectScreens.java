package com.obsavel.collagemaker.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.util.BitmapUtil;
import com.obsavel.collagemaker.util.ToastUtil;

import java.util.List;

/** What the spiral effect and replace sky screens share: the picker's photo, the material list, the save hand-over. */
final class EffectScreens {
    private static final int MAX_PHOTO_SIZE = 1440;

    private EffectScreens() {
    }

    /**
     * The photo in IMAGEPATH, scaled to fit 1440 x 1440, with the screen's title set; null (a toast
     * shown and the screen finished) when it cannot be read.
     */
    static Bitmap openPhoto(Activity activity, int title) {
        String imagePath = activity.getIntent().getStringExtra("IMAGEPATH");
        Bitmap photo = imagePath == null ? null
                : BitmapUtil.decodeBitmapScaled(imagePath, MAX_PHOTO_SIZE, MAX_PHOTO_SIZE);
        if (photo == null) {
            ToastUtil.showToast(R.string.effect_photo_unreadable);
            activity.finish();
            return null;
        }
        ((TextView) activity.findViewById(R.id.tv_effect_title)).setText(title);
        return photo;
    }

    static void showEffectView(Activity activity, View view) {
        ((FrameLayout) activity.findViewById(R.id.fl_effect_container)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** "None" first, then the shipped materials, each with its icon NAME.png. */
    static void addMaterials(List<SimpleInf> items, String[] names, int[] pro) {
        items.add(new SimpleInf());
        for (int i = 0; i < names.length; i++) {
            SimpleInf item = new SimpleInf();
            item.id = i + 1;
            item.material_name = names[i];
            item.material_icon = names[i] + ".png";
            item.is_pro = pro[i];
            items.add(item);
        }
    }

    static void showList(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = activity.findViewById(R.id.rv_effect_list);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    /** Opens the share screen with the saved file, or tells that it could not be written. */
    static void share(Activity activity, String path, String fromType) {
        if (path == null) {
            ToastUtil.showToast(R.string.effect_save_failed);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ShareResultActivity.class);
        intent.putExtra("IMAGEPATH", path);
        intent.putExtra("from_type", fromType);
        activity.startActivity(intent);
    }
}
