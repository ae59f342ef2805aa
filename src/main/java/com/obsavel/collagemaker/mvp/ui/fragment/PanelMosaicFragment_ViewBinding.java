/*
 * Assigns the mosaic fragment's RecyclerView field from the view with its id, failing if that view
 * is missing or not a RecyclerView, and clears the field on unbind.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;

public class PanelMosaicFragment_ViewBinding implements Unbinder {
  private PanelMosaicFragment target;

  public PanelMosaicFragment_ViewBinding(PanelMosaicFragment target, View source) {
    this.target = target;

    target.rlEditMosaicMaterial = Utils.findRequiredViewAsType(source, R.id.rl_edit_mosaic_material, "field 'rlEditMosaicMaterial'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PanelMosaicFragment target = this.target;
    // Target is nulled by the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlEditMosaicMaterial = null;
  }
}
