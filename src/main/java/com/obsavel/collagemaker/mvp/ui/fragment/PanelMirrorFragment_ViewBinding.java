/*
 * Links PanelMirrorFragment.rlPanelFilter to the RecyclerView with id rl_panel_filter in the given
 * view when constructed, and nulls that field on unbind so the fragment no longer holds the view.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;

public class PanelMirrorFragment_ViewBinding implements Unbinder {
  private PanelMirrorFragment target;

  public PanelMirrorFragment_ViewBinding(PanelMirrorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a RecyclerView, so a wrong
    // layout fails at bind time.
    target.rlPanelFilter = Utils.findRequiredViewAsType(source, R.id.rl_panel_filter, "field 'rlPanelFilter'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PanelMirrorFragment target = this.target;
    // Clearing target on the first call makes a second unbind throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlPanelFilter = null;
  }
}
