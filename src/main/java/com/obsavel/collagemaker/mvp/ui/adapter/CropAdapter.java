package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;

import java.util.List;

/**
 * 裁剪 适配器
 */
public class CropAdapter extends RecyclerView.Adapter<CropAdapter.CropViewHolder> {
    private int selectedPosition = 0;
    private boolean highlightEnabled = true;
    private LayoutInflater inflater;
    private List<SimpleInf> items;
    private Context context;
    private CropItemClickListener listener;

    /**
     * This is a boxed Boolean. It must not be null whenever position 0 is bound, because unboxing
     * null throws.
     */
    private Boolean showFirstMarker;

    public CropAdapter(Context context, List<SimpleInf> items, Boolean showFirstMarker) {
        this.context = context;
        this.items = items;
        this.showFirstMarker = showFirstMarker;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they stay meaningful only while the list is not reordered.
        return i;
    }

    @Override
    public CropViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(CropViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }


    public CropViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_edit_crop, viewGroup, false);
        CropViewHolder viewHolder = new CropViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * 设置持有者
     * @param viewHolder
     * @param position
     */
    public void bindHolder(CropViewHolder viewHolder, int position) {
        SimpleInf item = items.get(position);
        viewHolder.image.setImageResource(item.drawable);

        // The free-crop label appears only on the first item, and only when the constructor flag
        // is true.
        if (position == 0 && showFirstMarker) {
            viewHolder.cropFreeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cropFreeText.setVisibility(View.GONE);
        }

        // The listener is set again on each bind so a recycled holder never keeps an old handler.
        // If no listener is set yet, no handler is installed.
        bindClickListener(viewHolder, item);
        if (highlightEnabled && selectedPosition == position) {
            // The else branch clears the selected state that a recycled holder may still carry.
            viewHolder.image.setSelected(true);
        } else {
            viewHolder.image.setSelected(false);
        }
    }

    /**
     * 绑定点击监听器
     * @param viewHolder
     * @param item
     */
    protected void bindClickListener(CropViewHolder viewHolder, SimpleInf item) {
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not taken from the bind.
                    int position = viewHolder.getLayoutPosition();
                    listener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    /**
     * 设置Item监听器
     * @param listener
     */
    public void setOnItemClickListener(CropItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否高亮
     * @param highlightEnabled
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    public interface CropItemClickListener {
        void onItemClick(View view, int position);
    }

    public class CropViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;

        public ImageView image;

        public TextView cropFreeText;

        public CropViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.itemImage);
            cropFreeText = (TextView) itemView.findViewById(R.id.tv_crop_free);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ln_editor_effect_item);
        }
    }


}
