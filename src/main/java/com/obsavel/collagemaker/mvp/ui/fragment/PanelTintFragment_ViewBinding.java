/*
 * Binds the single RecyclerView of PanelTintFragment and nulls it in unbind. A missing view or a
 * view of the wrong type throws during binding.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;

public class PanelTintFragment_ViewBinding implements Unbinder {
    private PanelTintFragment target;

    public PanelTintFragment_ViewBinding(PanelTintFragment target, View source) {
        this.target = target;

        target.rlPanelTintColor = Utils.findRequiredViewAsType(source, R.id.rl_panel_tint_color, "field 'rlPanelTintColor'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PanelTintFragment target = this.target;
        // A second call fails because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlPanelTintColor = null;
    }
}
