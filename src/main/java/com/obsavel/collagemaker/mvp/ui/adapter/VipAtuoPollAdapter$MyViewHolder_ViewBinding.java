/*
 * Fills the two view fields of VipAtuoPollAdapter.MyViewHolder from the item view by id.
 * ButterKnife.bind in the holder locates this class by name. A missing view, or one of the wrong
 * type, makes the lookup throw with the quoted field name. unbind nulls both fields and refuses a
 * second call.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

public class VipAtuoPollAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private VipAtuoPollAdapter.MyViewHolder target;

    public VipAtuoPollAdapter$MyViewHolder_ViewBinding(VipAtuoPollAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.tvItemVipBuyInterest = Utils.findRequiredViewAsType(source, R.id.tv_item_vip_buy_interest, "field 'tvItemVipBuyInterest'", RobotoRegularTextView.class);
        target.rlItemVipBuyInterest = Utils.findRequiredViewAsType(source, R.id.rl_item_vip_buy_interest, "field 'rlItemVipBuyInterest'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        VipAtuoPollAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what lets the check above catch a repeated unbind.
        this.target = null;

        target.tvItemVipBuyInterest = null;
        target.rlItemVipBuyInterest = null;
    }
}
