/*
 * Shows the material pages in the material store's layout with a different title, using
 * MaterialStoreActivity.showPages for the pager and tabs. It opens at the "categoryIndex" extra,
 * which showPages clamps to the three pages. The toolbar's up arrow acts as back.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.funcamerastudio.collagemaker.R;
import com.google.android.material.tabs.TabLayout;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.ui.fragment.MaterialSettingFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.MaterialSettingFragment2;
import com.obsavel.collagemaker.mvp.ui.fragment.MaterialStickerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The material store's category page, opened from a push message and for a result from the
 * editors' "more" buttons (REQUEST_CODE).
 * It lists the downloaded materials by category (templates, PIP frames, stickers, at
 * categoryIndex), where each can be deleted.
 */
public class MaterialCategoryActivity extends BaseActivity {
    public static final int REQUEST_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_store);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.material_store_mine);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This page is itself "mine", so the store's link to it is hidden.
        findViewById(R.id.tv_material_store_mine).setVisibility(View.GONE);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MaterialSettingFragment2(this));
        fragments.add(new MaterialStickerFragment(this));
        fragments.add(new MaterialSettingFragment(this));
        // A missing extra opens the first tab; an index beyond the pages is clamped inside
        // showPages.
        MaterialStoreActivity.showPages((ViewPager) findViewById(R.id.vp_material_store), (TabLayout) findViewById(R.id.tl_material_store), fragments, getIntent().getIntExtra("categoryIndex", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so it behaves the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
