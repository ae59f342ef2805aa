/*
 * Looks up four views under the root view (two lists, a detail container and a back button) and
 * stores them into PanelBackgroundFragment's fields; no click listeners are attached here. unbind
 * nulls those fields once, and a repeated call throws IllegalStateException.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;

public class PanelBackgroundFragment_ViewBinding implements Unbinder {
    private PanelBackgroundFragment target;

    public PanelBackgroundFragment_ViewBinding(PanelBackgroundFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has a different type, so the layout
        // must contain all four views.
        target.rlPanelBackground = Utils.findRequiredViewAsType(source, R.id.rl_panel_background, "field 'rlPanelBackground'", RecyclerView.class);
        target.llPanelBackgroundDetail = Utils.findRequiredViewAsType(source, R.id.ll_panel_background_detail, "field 'llPanelBackgroundDetail'", LinearLayout.class);
        target.ibPanelBackgroundDetailBack = Utils.findRequiredViewAsType(source, R.id.ib_panel_background_detail_back, "field 'ibPanelBackgroundDetailBack'", ImageButton.class);
        target.rlPanelBackgroundDetail = Utils.findRequiredViewAsType(source, R.id.rl_panel_background_detail, "field 'rlPanelBackgroundDetail'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PanelBackgroundFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the fields are cleared, so this binding can be cleared only
        // once.
        this.target = null;

        target.rlPanelBackground = null;
        target.llPanelBackgroundDetail = null;
        target.ibPanelBackgroundDetailBack = null;
        target.rlPanelBackgroundDetail = null;
    }
}
