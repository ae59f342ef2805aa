package com.obsavel.collagemaker.mvp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;

public class EditLayoutColorAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private EditLayoutColorAdapter.MyViewHolder target;

    /**
     * Each lookup throws if the layout lacks that id, so the item layout must contain all three
     * views.
     */
    public EditLayoutColorAdapter$MyViewHolder_ViewBinding(EditLayoutColorAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.itemImage, "field 'image'", ImageView.class);
        target.view = Utils.findRequiredView(source, R.id.itemColor, "field 'view'");
        target.itemImage_circle = Utils.findRequiredViewAsType(source, R.id.itemImage_circle, "field 'itemImage_circle'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of running again.
        EditLayoutColorAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.view = null;
        target.itemImage_circle = null;
    }
}
