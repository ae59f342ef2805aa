/*
 * Feeds a looping strip of benefit cards. Each position picks a background drawable and a text by
 * wrapping its index around the two arrays given to the constructor. Every card uses either the
 * big or the normal item layout, chosen once in the constructor. The item count is set so high
 * that scrolling in practice never reaches the end.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

public class VipAtuoPollAdapter extends RecyclerView.Adapter<VipAtuoPollAdapter.MyViewHolder> {
    private final int[] backgroundResIds;
    private final int[] textResIds;
    /**
     * Fixed at construction, so every card in one adapter uses the same layout.
     */
    private final boolean showBigLayout;

    public VipAtuoPollAdapter(int[] textColors, int[] backgroundResIds, boolean showBigLayout) {
        this.backgroundResIds = backgroundResIds;
        // The values are passed to setText(int), so they are used as text resource ids, not as
        // color values.
        textResIds = textColors;
        this.showBigLayout = showBigLayout;
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (showBigLayout) {
            // With a null parent, the root attributes of the layout are not applied, and
            // RecyclerView gives the card default layout params when it adds it.
            v = View.inflate(parent.getContext(), R.layout.item_vip_buy_interest_big, null);
        } else {
            v = View.inflate(parent.getContext(), R.layout.item_vip_buy_interest, null);
        }
        return new MyViewHolder(v);
    }

    public void bindItem(MyViewHolder holder, int position) {
        // The two arrays wrap independently. At position 5, with 2 backgrounds and 3 texts, the
        // card uses background index 1 and text index 2. An empty array makes the modulo throw
        // ArithmeticException.
        holder.rlItemVipBuyInterest.setBackgroundResource(backgroundResIds[position % backgroundResIds.length]);
        holder.tvItemVipBuyInterest.setText(textResIds[position % textResIds.length]);
    }

    // Practically endless list; positions cycle through the resource arrays.
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_vip_buy_interest)
        RobotoRegularTextView tvItemVipBuyInterest;
        @BindView(R.id.rl_item_vip_buy_interest)
        RelativeLayout rlItemVipBuyInterest;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
