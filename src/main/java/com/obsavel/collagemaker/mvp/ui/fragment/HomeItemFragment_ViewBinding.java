/*
 * Binds a HomeItemFragment to the views in its layout: each view is found under the root view by
 * id, type-checked, stored into the fragment's fields, and, for ten of them, given a click
 * listener. Every one of those listeners forwards to the same target.onViewClicked, so the
 * fragment tells the tiles apart by the clicked view's id. This object keeps its own reference to
 * each clicked view so that unbind can detach the listeners later. unbind works once: it clears
 * the fragment's fields and listeners, and a second call throws IllegalStateException.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;

public class HomeItemFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which also marks this binding as already
     * cleared.
     */
    private HomeItemFragment target;
    /**
     * These click-view references are kept apart from the fragment's fields because two of them
     * (vip and menu) have no fragment field, and unbind needs them to remove listeners after the
     * fragment fields are nulled.
     */
    private View viewFlHomeCollage;
    private View viewFlHomeEdit;
    private View viewFlHomeTemplate;
    private View viewFlHomePip;
    private View viewFlHomeFreestyle;
    private View viewFlHomeMaterial;
    private View viewRlHomeReplacesky;
    private View viewRlHomeSpiraleffect;
    private View viewRlHomeVip;
    private View viewIbHomeMenu;

    public HomeItemFragment_ViewBinding(final HomeItemFragment target, View source) {
        this.target = target;

        // One local variable is reused for every lookup that needs a listener.
        View view;
        // findRequiredView throws if the layout has no view with this id, and the description
        // string is used in that error message.
        view = Utils.findRequiredView(source, R.id.fl_home_collage, "field 'flHomeCollage' and method 'onViewClicked'");
        // castView throws if the found view is not a FrameLayout, so the layout's element type
        // must match the class given here.
        target.flHomeCollage = Utils.castView(view, R.id.fl_home_collage, "field 'flHomeCollage'", FrameLayout.class);
        viewFlHomeCollage = view;
        // butterknife's debouncing listener filters out rapid repeated clicks before it calls
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed through unchanged so onViewClicked can switch on its
                // id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_home_edit, "field 'flHomeEdit' and method 'onViewClicked'");
        target.flHomeEdit = Utils.castView(view, R.id.fl_home_edit, "field 'flHomeEdit'", FrameLayout.class);
        viewFlHomeEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_home_template, "field 'flHomeTemplate' and method 'onViewClicked'");
        // The class checked here is LinearLayout, so the layout must declare this id as a
        // LinearLayout or a subclass of it.
        target.flHomeTemplate = Utils.castView(view, R.id.fl_home_template, "field 'flHomeTemplate'", LinearLayout.class);
        viewFlHomeTemplate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_home_pip, "field 'flHomePip' and method 'onViewClicked'");
        target.flHomePip = Utils.castView(view, R.id.fl_home_pip, "field 'flHomePip'", LinearLayout.class);
        viewFlHomePip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_home_freestyle, "field 'flHomeFreestyle' and method 'onViewClicked'");
        target.flHomeFreestyle = Utils.castView(view, R.id.fl_home_freestyle, "field 'flHomeFreestyle'", LinearLayout.class);
        viewFlHomeFreestyle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_home_material, "field 'flHomeMaterial' and method 'onViewClicked'");
        target.flHomeMaterial = Utils.castView(view, R.id.fl_home_material, "field 'flHomeMaterial'", LinearLayout.class);
        viewFlHomeMaterial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // These three views are only stored, with no listener; findRequiredViewAsType does the
        // lookup and the type check in one call.
        target.mHomeBottom = Utils.findRequiredViewAsType(source, R.id.home_bottom, "field 'mHomeBottom'", LinearLayout.class);
        target.mHomeEdit = Utils.findRequiredViewAsType(source, R.id.home_edit, "field 'mHomeEdit'", LinearLayout.class);
        target.mHomeTop = Utils.findRequiredViewAsType(source, R.id.home_top, "field 'mHomeTop'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_home_replacesky, "field 'rlHomeReplacesky' and method 'onViewClicked'");
        target.rlHomeReplacesky = Utils.castView(view, R.id.rl_home_replacesky, "field 'rlHomeReplacesky'", RelativeLayout.class);
        viewRlHomeReplacesky = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_home_spiraleffect, "field 'rlHomeSpiraleffect' and method 'onViewClicked'");
        target.rlHomeSpiraleffect = Utils.castView(view, R.id.rl_home_spiraleffect, "field 'rlHomeSpiraleffect'", RelativeLayout.class);
        viewRlHomeSpiraleffect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The vip and menu views get only a click listener and no fragment field, so the
        // description names just the method.
        view = Utils.findRequiredView(source, R.id.rl_home_vip, "method 'onViewClicked'");
        viewRlHomeVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_home_menu, "method 'onViewClicked'");
        viewIbHomeMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local and the field is nulled before any other work, so a
        // repeated unbind fails at the check instead of clearing twice.
        HomeItemFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields drops its references to views that belong to a layout
        // which is being torn down.
        target.flHomeCollage = null;
        target.flHomeEdit = null;
        target.flHomeTemplate = null;
        target.flHomePip = null;
        target.flHomeFreestyle = null;
        target.flHomeMaterial = null;
        target.mHomeBottom = null;
        target.mHomeEdit = null;
        target.mHomeTop = null;
        target.rlHomeReplacesky = null;
        target.rlHomeSpiraleffect = null;

        // Each anonymous listener holds the fragment, so it is removed here; otherwise a view that
        // is still reachable would keep the fragment alive and could still call onViewClicked.
        viewFlHomeCollage.setOnClickListener(null);
        viewFlHomeCollage = null;
        viewFlHomeEdit.setOnClickListener(null);
        viewFlHomeEdit = null;
        viewFlHomeTemplate.setOnClickListener(null);
        viewFlHomeTemplate = null;
        viewFlHomePip.setOnClickListener(null);
        viewFlHomePip = null;
        viewFlHomeFreestyle.setOnClickListener(null);
        viewFlHomeFreestyle = null;
        viewFlHomeMaterial.setOnClickListener(null);
        viewFlHomeMaterial = null;
        viewRlHomeReplacesky.setOnClickListener(null);
        viewRlHomeReplacesky = null;
        viewRlHomeSpiraleffect.setOnClickListener(null);
        viewRlHomeSpiraleffect = null;
        viewRlHomeVip.setOnClickListener(null);
        viewRlHomeVip = null;
        viewIbHomeMenu.setOnClickListener(null);
        viewIbHomeMenu = null;
    }
}
