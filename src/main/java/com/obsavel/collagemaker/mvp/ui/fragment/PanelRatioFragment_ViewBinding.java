/*
 * Assigns the ratio fragment's RecyclerView field from the view with id rl_panel_ratio, failing
 * when it is absent or of another type, and clears the field on unbind.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;

public class PanelRatioFragment_ViewBinding implements Unbinder {
  private PanelRatioFragment target;

  public PanelRatioFragment_ViewBinding(PanelRatioFragment target, View source) {
    this.target = target;

    target.rlPanelRatio = Utils.findRequiredViewAsType(source, R.id.rl_panel_ratio, "field 'rlPanelRatio'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PanelRatioFragment target = this.target;
    // Target is nulled by the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlPanelRatio = null;
  }
}
