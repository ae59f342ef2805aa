/*
 * Lists adjust tools as fixed-width icon-and-label cells in a RecyclerView and reports taps to an
 * OnAdjustItemClickListener. The constructor works out one cell width that every holder applies to
 * its container. bindHolder draws the icon, label, selection and marker for a position, and
 * setSelectedPosition moves the highlight by rebinding all rows.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;

import java.util.List;

public class EditAdjustAdapter extends RecyclerView.Adapter {

    private List<SimpleInf> items;
    private OnAdjustItemClickListener itemClickListener;
    private Context context;
    /**
     * Starts at 1, so the second item is highlighted until setSelectedPosition changes it.
     */
    private int selectedPosition = 1;
    private boolean selectionEnabled = true;
    private RelativeLayout.LayoutParams layoutParams;
    private LayoutInflater inflater;


    public EditAdjustAdapter(Context context, final List<SimpleInf> items) {
        super();
        this.context = context;
        this.items = items;
        int width = VideoEditorApplication.getPixels(context,true);
        // A cell is width / 5.5 rounded, so 1080 gives 196 (from 196.36), and five and a half
        // cells span that width.
        int itemWidth = Math.round(width / 5.5F);
        // -1 is MATCH_PARENT, so each cell fills its parent's height.
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, -1);
        inflater = LayoutInflater.from(this.context);
    }

    public EditAdjustViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_edit_adjust, parent, false);
        final EditAdjustViewHolder holder = new EditAdjustViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public void bindHolder(EditAdjustViewHolder holder, int position) {
        SimpleInf item = items.get(position);
        holder.iconImage.setImageResource(item.drawable);
        holder.label.setText(item.text);
        // Icon and label are both toggled so that both can draw their selected look.
        if (selectionEnabled && selectedPosition == position) {
            holder.iconImage.setSelected(true);
            holder.label.setSelected(true);
        } else {
            holder.iconImage.setSelected(false);
            holder.label.setSelected(false);
        }
        // Only positions 0 and 5 show the marker, whatever item sits there.
        if (position==0 || position==5){
            holder.markerImage.setVisibility(View.VISIBLE);
        }else{
            holder.markerImage.setVisibility(View.GONE);
        }

        bindClickListener(holder, item);
    }

    protected void bindClickListener(final EditAdjustViewHolder holder, final SimpleInf item) {
        // No click handler is set when no listener exists at bind time; a listener set later
        // reaches only rows bound after that.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The layout position is read at tap time, so the reported index follows the
                    // row's current place.
                    int adapterposition = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, adapterposition);
                }
            });
        }
    }

    public void setItemClickListener(final OnAdjustItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only the flag changes; visible rows keep their old highlight until they are rebound.
     */
    public void setSelectionEnabled(boolean b) {
        this.selectionEnabled = b;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EditAdjustViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public interface OnAdjustItemClickListener {

        void onItemClick(View itemView, int position);

    }

    public class EditAdjustViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconImage;
        public TextView label;
        public LinearLayout container;
        public ImageView markerImage;

        public EditAdjustViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.itemImage);
            markerImage = (ImageView) itemView.findViewById(R.id.iv_marker);
            label = (TextView) itemView.findViewById(R.id.itemText);
            container = (LinearLayout) itemView.findViewById(R.id.ln_editor_effect_item);
            // Every holder shares the one layoutParams object built in the constructor.
            container.setLayoutParams(layoutParams);
        }

    }

}
