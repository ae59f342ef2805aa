/*
 * Binds PanelTextSetFragment to its layout. Each required view is found by id and cast into the
 * target's fields, which throws if a view is missing or has the wrong type. The three toggle
 * buttons send debounced clicks to target.onClick. unbind clears those fields and listeners and
 * may run only once; a second call throws.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

public class PanelTextSetFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a repeated unbind is detected.
     */
    private PanelTextSetFragment target;

    /**
     * These views are kept so unbind can remove their click listeners.
     */
    private View boldView;
    private View skewView;
    private View shadowView;

    public PanelTextSetFragment_ViewBinding(final PanelTextSetFragment target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception message if the id is not found.
        view = Utils.findRequiredView(source, R.id.ib_panel_text_set_bold, "field 'ibPanelTextSetBold' and method 'onClick'");
        target.ibPanelTextSetBold = Utils.castView(view, R.id.ib_panel_text_set_bold, "field 'ibPanelTextSetBold'", AppCompatImageButton.class);
        boldView = view;
        // The debouncing listener drops a click that arrives while the previous one is still
        // pending.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_panel_text_set_skew, "field 'ibPanelTextSetSkew' and method 'onClick'");
        target.ibPanelTextSetSkew = Utils.castView(view, R.id.ib_panel_text_set_skew, "field 'ibPanelTextSetSkew'", AppCompatImageButton.class);
        skewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_panel_text_set_shadow, "field 'ibPanelTextSetShadow' and method 'onClick'");
        target.ibPanelTextSetShadow = Utils.castView(view, R.id.ib_panel_text_set_shadow, "field 'ibPanelTextSetShadow'", AppCompatImageButton.class);
        shadowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Finds the view and casts it in one step. A missing view or a wrong type throws.
        target.sbTextSetOpacity = Utils.findRequiredViewAsType(source, R.id.sb_text_set_opacity, "field 'sbTextSetOpacity'", SeekBar.class);
        target.tvTextSetOpacityProgress = Utils.findRequiredViewAsType(source, R.id.tv_text_set_opacity_progress, "field 'tvTextSetOpacityProgress'", RobotoRegularTextView.class);
        target.sbTextSetStroke = Utils.findRequiredViewAsType(source, R.id.sb_text_set_stroke, "field 'sbTextSetStroke'", SeekBar.class);
        target.tvTextSetStrokeProgress = Utils.findRequiredViewAsType(source, R.id.tv_text_set_stroke_progress, "field 'tvTextSetStrokeProgress'", RobotoRegularTextView.class);
    }

    @Override
    public void unbind() {
        PanelTextSetFragment target = this.target;
        // A second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ibPanelTextSetBold = null;
        target.ibPanelTextSetSkew = null;
        target.ibPanelTextSetShadow = null;
        target.sbTextSetOpacity = null;
        target.tvTextSetOpacityProgress = null;
        target.sbTextSetStroke = null;
        target.tvTextSetStrokeProgress = null;

        // Removing the listeners stops clicks from reaching a fragment that has no views bound.
        boldView.setOnClickListener(null);
        boldView = null;
        skewView.setOnClickListener(null);
        skewView = null;
        shadowView.setOnClickListener(null);
        shadowView = null;
    }
}
