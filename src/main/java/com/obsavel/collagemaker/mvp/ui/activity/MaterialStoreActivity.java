/*
 * Lists store materials in three tabs and, when it serves an editor, returns a newly downloaded
 * material. onCreate reads the extras, builds the pages through showPages, and records which
 * material-map keys already have value 3. finish compares the map with that snapshot and, if
 * forEditor, sets the result to a key that has reached 3 since. showPages is shared with
 * MaterialCategoryActivity.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.funcamerastudio.collagemaker.R;
import com.google.android.material.tabs.TabLayout;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.mvp.ui.adapter.FragmentListPagerAdapter;
import com.obsavel.collagemaker.mvp.ui.fragment.MaterialThemeFragment;
import com.obsavel.collagemaker.mvp.ui.fragment.MaterialThemeFragment2;
import com.obsavel.collagemaker.mvp.ui.fragment.MaterialThemeFragment3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The material store, opened from the home tile and the editors' "more" buttons with the
 * extras is_show_add_type and is_from_edit_page.
 * Tabs, in categoryIndex order: collage templates, PIP frames, stickers, each listed from the
 * content server. is_show_add_type 1 (home) lets a downloaded material open its editor; 0 (an
 * editor) marks it added. Opened by an editor (is_show_add_type 0 or is_from_edit_page), the store
 * hands back the last material downloaded here as apply_new_material_id and make_materialId.
 */
public class MaterialStoreActivity extends BaseActivity {
    /**
     * Keys whose value was 3 when the screen opened, so finish can tell new ones from old.
     */
    private final Set<String> downloadedBefore = new HashSet<>();
    private boolean forEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_store);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.material_store_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int pickMode = getIntent().getIntExtra("is_show_add_type", 0);
        // A missing is_show_add_type defaults to 0, so forEditor is also true then.
        forEditor = pickMode == 0 || getIntent().getBooleanExtra("is_from_edit_page", false);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MaterialThemeFragment3(0, pickMode));
        fragments.add(new MaterialThemeFragment(0, pickMode));
        fragments.add(new MaterialThemeFragment2(0, pickMode));
        final int categoryIndex = getIntent().getIntExtra("categoryIndex", 0);
        showPages((ViewPager) findViewById(R.id.vp_material_store), (TabLayout) findViewById(R.id.tl_material_store), fragments, categoryIndex);
        findViewById(R.id.tv_material_store_mine).setOnClickListener(v -> {
            Intent intent = new Intent(this, MaterialCategoryActivity.class);
            // The "mine" page opens on the tab currently shown here.
            intent.putExtra("categoryIndex", ((ViewPager) findViewById(R.id.vp_material_store)).getCurrentItem());
            startActivity(intent);
        });
        for (Map.Entry<String, Integer> entry : VideoEditorApplication.getInstance().getMaterialMap().entrySet()) {
            // Only entries with value 3 are recorded.
            if (entry.getValue() == 3) {
                downloadedBefore.add(entry.getKey());
            }
        }
    }

    /**
     * The pages in a ViewPager with one tab each (template, PIP, sticker titles), at categoryIndex.
     */
    static void showPages(ViewPager pager, TabLayout tabs, List<Fragment> fragments, int categoryIndex) {
        // The pager's context must be a BaseActivity, or the cast throws.
        pager.setAdapter(new FragmentListPagerAdapter(((BaseActivity) pager.getContext()).getSupportFragmentManager(), fragments));
        tabs.setupWithViewPager(pager);
        int[] titles = {R.string.material_store_tab_template, R.string.material_store_tab_pip, R.string.material_store_tab_sticker};
        // titles has three entries, so the tab count must not exceed three.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).setText(titles[i]);
        }
        // The index is clamped to the pages: 5 with three pages gives 2, and -1 gives 0.
        pager.setCurrentItem(Math.max(0, Math.min(categoryIndex, fragments.size() - 1)));
    }

    @Override
    public void finish() {
        // Each new key overwrites the previous result, so when several are new the one met last in
        // the map's iteration wins. Keys must parse as decimal ints.
        if (forEditor) {
            for (Map.Entry<String, Integer> entry : VideoEditorApplication.getInstance().getMaterialMap().entrySet()) {
                if (entry.getValue() == 3 && !downloadedBefore.contains(entry.getKey())) {
                    Intent data = new Intent();
                    data.putExtra("apply_new_material_id", Integer.parseInt(entry.getKey()));
                    data.putExtra("make_materialId", Integer.parseInt(entry.getKey()));
                    setResult(RESULT_OK, data);
                }
            }
        }
        // The result is set before super.finish, so it reaches the caller.
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
