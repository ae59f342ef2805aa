/*
 * Shows a list of ratio images taken from drawable resources and keeps one selected position in
 * the adapter. The list starts empty and fills through addItems. A click reports the bind-time
 * position to the listener, then moves the selection and rebinds every row so the selected state
 * is redrawn.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.util.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RatioImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SimpleInf> items;
    private OnItemClickListener listener;

    private boolean showSelection = true;
    /**
     * Indexes into items; the constructor takes it as given without checking it against the list.
     */
    private int selectedPosition = 0;

    public RatioImageAdapter(Context context, boolean showSelection, int initialSelectedPosition) {
        this.context = context;
        // Starts empty with room for ten items and grows as addItems appends.
        this.items = new ArrayList<>(10);

        this.showSelection = showSelection;
        this.selectedPosition = initialSelectedPosition;
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private View rootView;

        public RatioViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (ImageView) itemView.findViewById(R.id.ratio_img);
        }

        public void setImage(SimpleInf simpleInf) {
            image.setImageResource(simpleInf.drawable);
        }

        /**
         * The position is captured at bind, so a click reports the index the row had when it was
         * last bound.
         */
        public void bindClickListener(final OnItemClickListener listener, final int position) {
            // With showSelection false, the image's selected state is never set by this adapter.
            if (showSelection) {
                image.setSelected(selectedPosition == position);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before selectedPosition changes, and all rows are
                    // then rebound to show the new selection.
                    listener.onItemClick(v, position);

                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    public RatioViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_ratio_img, null, false);
        return new RatioViewHolder(itemView);
    }

    public void bindItemViewHolder(RatioViewHolder holder, int position) {
        holder.setImage(items.get(position));

        // Click handling and selection drawing are set up only when a listener exists at bind
        // time.
        if (listener != null) {
            holder.bindClickListener(listener, position);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addItems(List<SimpleInf> items) {
        // The given items are appended to the adapter's own list, so the caller's list object is
        // not kept.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((RatioViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
