/*
 * Assigns both RecyclerView fields of the text color fragment from the views with their ids,
 * failing if either is missing or not a RecyclerView, and clears both on unbind.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;

public class PanelTextColorFragment_ViewBinding implements Unbinder {
  private PanelTextColorFragment target;

  public PanelTextColorFragment_ViewBinding(PanelTextColorFragment target, View source) {
    this.target = target;

    target.rlPanelTextColorColor = Utils.findRequiredViewAsType(source, R.id.rl_panel_text_color_color, "field 'rlPanelTextColorColor'", RecyclerView.class);
    target.rlPanelTextColorFont = Utils.findRequiredViewAsType(source, R.id.rl_panel_text_color_font, "field 'rlPanelTextColorFont'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PanelTextColorFragment target = this.target;
    // Target is nulled by the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlPanelTextColorColor = null;
    target.rlPanelTextColorFont = null;
  }
}
