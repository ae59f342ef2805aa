/*
 * Lists advanced edit tools as fixed-width icon-and-label cells in a RecyclerView and passes taps
 * to an OnAdvanceItemClickListener. The constructor computes one cell width that every holder's
 * container shares. bindHolder draws the icon and label for a position and attaches the click
 * handler; no row is ever drawn as selected.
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

public class EditAdvanceAdapter extends RecyclerView.Adapter {

    private List<SimpleInf> items;
    private OnAdvanceItemClickListener itemClickListener;
    private Context context;
    private int selectedPosition = -1;
    private boolean selectionEnabled = true;
    private RelativeLayout.LayoutParams layoutParams;
    private LayoutInflater inflater;


    public EditAdvanceAdapter(Context context, final List<SimpleInf> items) {
        super();
        this.context = context;
        this.items = items;
        int width = VideoEditorApplication.getPixels(context,true);
        // A cell is width / 5.5 rounded, so 1080 gives 196; the -1 height below is MATCH_PARENT.
        int itemWidth = Math.round(width / 5.5F);
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, -1);
        inflater = LayoutInflater.from(this.context);
    }

    public EditAdvanceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_edit_advance, parent, false);
        final EditAdvanceViewHolder holder = new EditAdvanceViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    public void bindHolder(EditAdvanceViewHolder holder, int position) {
        final SimpleInf item = items.get(position);
        // item.drawable must be a drawable resource id, and item.text is shown as given.
        holder.iconImage.setImageResource(item.drawable);
        holder.label.setText(item.text);
        bindClickListener(holder, item);
    }

    protected void bindClickListener(final EditAdvanceViewHolder holder, final SimpleInf item) {
        // Rows bound while no listener is set get no click handler; a listener set later reaches
        // them only once they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The adapter position is read at tap time; it can be RecyclerView.NO_POSITION
                    // (-1) while a data change is pending, and it is passed on unchanged.
                    int adapterposition = holder.getAdapterPosition();
                    itemClickListener.onItemClick(holder.itemView, adapterposition);
                }
            });
        }
    }

    public void setItemClickListener(final OnAdvanceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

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
        bindHolder((EditAdvanceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public interface OnAdvanceItemClickListener {

        void onItemClick(View itemView, int position);

    }

    public class EditAdvanceViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconImage;
        public TextView label;
        public LinearLayout container;
        public ImageView markerImage;

        public EditAdvanceViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.itemImage);
            // The marker keeps the visibility set in the layout, since bindHolder does not touch
            // it.
            markerImage = (ImageView) itemView.findViewById(R.id.iv_marker);
            label = (TextView) itemView.findViewById(R.id.itemText);
            container = (LinearLayout) itemView.findViewById(R.id.ln_editor_effect_item);
            // All holders share the constructor's single layoutParams object.
            container.setLayoutParams(layoutParams);
        }

    }

}
