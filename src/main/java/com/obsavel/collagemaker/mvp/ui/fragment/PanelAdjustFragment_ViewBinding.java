/*
 * Binds PanelAdjustFragment's RecyclerView by id and clears it on unbind, which works once; a
 * second call throws IllegalStateException.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;

public class PanelAdjustFragment_ViewBinding implements Unbinder {
    private PanelAdjustFragment target;

    public PanelAdjustFragment_ViewBinding(PanelAdjustFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not a RecyclerView.
        target.rlPanelFilter = Utils.findRequiredViewAsType(source, R.id.rl_panel_filter, "field 'rlPanelFilter'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PanelAdjustFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlPanelFilter = null;
    }
}
