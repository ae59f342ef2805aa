package com.obsavel.collagemaker.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.BitmapUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the spiral effect and replace sky screens share: the picker's photo, the material list
 * with the downloaded and the server's materials, hold to compare, the save hand-over.
 */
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

    /** The effect view goes under the progress that the container holds. */
    static void showEffectView(Activity activity, View view) {
        ((FrameLayout) activity.findViewById(R.id.fl_effect_container)).addView(view, 0,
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

    /**
     * After the shipped ones, as PanelMosaicFragment builds its list: the materials of this type
     * already downloaded (the database), then the server's list (JSON, as the home screen stored
     * it) without those, each to be downloaded through the adapter's download click.
     */
    static void addDownloadMaterials(Context context, List<SimpleInf> items, int type, String serverList) {
        Set<Integer> downloaded = new HashSet<>();
        List<Material> inDatabase = VideoEditorApplication.getInstance().getDownloader().database.queryMaterialByNumber(type, 1);
        if (inDatabase != null) {
            for (Material material : inDatabase) {
                SimpleInf item = new SimpleInf();
                item.id = material.getId();
                item.isDownloadMaterial = true;
                item.is_pro = material.getIs_pro();
                item.material_icon = material.getMaterial_icon();
                item.material_name = material.getMaterial_name();
                items.add(item);
                downloaded.add(item.id);
            }
        }
        List<Material> offered = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(TextUtils.isEmpty(serverList) ? "[]" : serverList);
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                if (downloaded.contains(entry.optInt("id"))) {
                    continue;
                }
                Material material = new Material();
                material.setId(entry.optInt("id"));
                material.setMaterial_name(entry.optString("material_name"));
                material.setMaterial_icon(entry.optString("material_icon"));
                material.setMaterial_type(type);
                material.setIs_pro(entry.optInt("is_pro"));
                material.setVer_code(entry.optInt("ver_code"));
                material.setPicture_number(entry.optInt("picture_number", 1));
                material.setDown_zip_url(entry.optString("down_zip_url"));
                SimpleInf item = new SimpleInf();
                item.id = material.getId();
                item.isDownloadMaterial = true;
                item.isDown = 1;
                item.is_pro = material.getIs_pro();
                item.material_icon = material.getMaterial_icon();
                item.material_name = material.getMaterial_name();
                item.setMaterial(material);
                items.add(item);
                offered.add(material);
            }
        } catch (JSONException e) {
            Logger.logError("EffectScreens", e.toString());
        }
        DownloadStorageUtils.updateMaterialStates(context, offered);
    }

    /**
     * Redraws the list as the download service reports (the rows read the progress and the end
     * from the task list); a failed download (state 6) can be tapped again.
     */
    static DownloadCallback listUpdates(Activity activity, RecyclerView.Adapter<?> adapter) {
        return new DownloadCallback() {
            @Override
            public void updateProcess(Object bean) {
                activity.runOnUiThread(adapter::notifyDataSetChanged);
            }

            @Override
            public void updateProcess(Exception e, String info, Object bean) {
                if (bean != null) {
                    ((SiteInfoBean) bean).state = 6;
                }
                activity.runOnUiThread(adapter::notifyDataSetChanged);
            }

            @Override
            public void updateFinish(Object bean) {
                activity.runOnUiThread(adapter::notifyDataSetChanged);
            }
        };
    }

    interface Compare {
        void showOriginal(boolean original);
    }

    /** While Compare is held the view shows the photo as it was. */
    static void holdToCompare(Activity activity, Compare compare) {
        activity.findViewById(R.id.tv_effect_compare).setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                v.setPressed(action == MotionEvent.ACTION_DOWN);
                compare.showOriginal(action == MotionEvent.ACTION_DOWN);
            }
            return true;
        });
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
