/*
 * Wires MainActivity's views for ButterKnife. The constructor looks up each view under the given
 * root and fails through Utils if a required one is missing. It assigns the two fields and routes
 * clicks on four views through a debouncing listener to onViewClicked. unbind clears the fields
 * and listeners and may run only once.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.RobotoMediumTextView;

/**
 * Binds MainActivity's VIP plan label and drawer, and the drawer items' clicks to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;
    /**
     * These views are kept only so unbind can remove their listeners.
     */
    private View viewTvSelectVipPlan;
    private View viewTvSettingEvaluate;
    private View viewTvSettingUserAgreement;
    private View viewTvSettingTermsPrivacy;

    public MainActivity_ViewBinding(MainActivity target) {
        // The decor view is the search root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // This view is both a field and a click target, so it is looked up once and used for both.
        view = Utils.findRequiredView(source, R.id.tv_select_vip_plan, "field 'tvSelectVipPlan' and method 'onViewClicked'");
        target.tvSelectVipPlan = Utils.castView(view, R.id.tv_select_vip_plan, "field 'tvSelectVipPlan'", RobotoMediumTextView.class);
        viewTvSelectVipPlan = view;
        viewTvSelectVipPlan.setOnClickListener(click(target));
        target.drawLayoutMain = Utils.findRequiredViewAsType(source, R.id.drawLayout_main, "field 'drawLayoutMain'", DrawerLayout.class);
        viewTvSettingEvaluate = Utils.findRequiredView(source, R.id.tv_setting_evaluate, "method 'onViewClicked'");
        viewTvSettingEvaluate.setOnClickListener(click(target));
        viewTvSettingUserAgreement = Utils.findRequiredView(source, R.id.tv_setting_user_agreement, "method 'onViewClicked'");
        viewTvSettingUserAgreement.setOnClickListener(click(target));
        viewTvSettingTermsPrivacy = Utils.findRequiredView(source, R.id.tv_setting_terms_privacy, "method 'onViewClicked'");
        viewTvSettingTermsPrivacy.setOnClickListener(click(target));
    }

    /**
     * Each view gets its own listener, all calling the same onViewClicked with the clicked view.
     */
    private static DebouncingOnClickListener click(final MainActivity target) {
        return new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        };
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the views are released, marking the binding as spent.
        this.target = null;

        target.tvSelectVipPlan = null;
        target.drawLayoutMain = null;

        viewTvSelectVipPlan.setOnClickListener(null);
        viewTvSelectVipPlan = null;
        viewTvSettingEvaluate.setOnClickListener(null);
        viewTvSettingEvaluate = null;
        viewTvSettingUserAgreement.setOnClickListener(null);
        viewTvSettingUserAgreement = null;
        viewTvSettingTermsPrivacy.setOnClickListener(null);
        viewTvSettingTermsPrivacy = null;
    }
}
