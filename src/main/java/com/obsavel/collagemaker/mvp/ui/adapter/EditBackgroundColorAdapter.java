/*
 * Lists background choices as swatches. Each CollageBgItem is drawn according to its type: a
 * color, a drawable, an asset image or a file on storage. A circle overlay marks the row at
 * selectedPosition. bindItem takes on all the per-row work, and setSelectedPosition moves the mark
 * by rebinding every row. Clicks go to a BackgroundItemClickListener with the row's current layout
 * position.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.CollageBgItem;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;
import com.obsavel.collagemaker.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EditBackgroundColorAdapter extends RecyclerView.Adapter<EditBackgroundColorAdapter.MyViewHolder> {
    private Context context;
    private List<CollageBgItem> items;
    private BackgroundItemClickListener itemClickListener;
    /**
     * -1 matches no position, so no swatch is marked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private boolean selectionEnabled = true;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    public ImageLoader imageLoader;

    public EditBackgroundColorAdapter(Context context, ArrayList<CollageBgItem> items, boolean useImageLoader) {
        this.context = context;
        this.items = items;
        this.displayOptions = ImageLoaderConfigUtil.buildDisplayOptions(R.drawable.ic_load_bg, true, true, true);
        if (useImageLoader) {
            imageLoader = new ImageLoader(context);
        }
        inflater = LayoutInflater.from(context);
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_bg_color_detail_item, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        // bindItem later replaces this tag with the CollageBgItem, so once a row is bound its
        // view's tag is the item, not the holder.
        v.setTag(holder);
        return holder;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    protected void bindClickListener(final MyViewHolder holder) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taken at click time, so the position is current even if rows moved after
                    // binding.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public void bindItem(final MyViewHolder holder, final int position) {
        bindClickListener(holder);
        CollageBgItem item = items.get(position);
        // Types 1 and 2 use resource ids: a color drawn on the plain view, or a drawable in the
        // image. Types 3 and 4 load from the Gradient and Figure asset folders, and type 5 loads a
        // storage path. Any other type changes nothing, so a reused holder keeps the visibility
        // and picture of the item it showed before.
        if (item.getType() == 1) {
            holder.image.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);
            holder.view.setBackgroundColor(context.getResources().getColor(items.get(position).getColor()));
        } else if (item.getType() == 2) {
            holder.image.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
            holder.image.setImageResource(item.getBg_res());
        } else if (item.getType() == 3) {
            holder.image.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
            holder.image.setTag(items.get(position).getBg_path());
            VideoEditorApplication.getInstance().display("assets://Gradient/" + item.getBg_path()
                    , holder.image, displayOptions);
        } else if (item.getType() == 4) {
            holder.image.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
            holder.image.setTag(items.get(position).getBg_path());
            VideoEditorApplication.getInstance().display("assets://Figure/" + item.getBg_path()
                    , holder.image, displayOptions);
        } else if (item.getType() == 5) {
            holder.image.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
            holder.image.setTag(items.get(position).getBg_path());
            // bg_path is passed unchanged, so type 5 items must carry a full file path instead of
            // an asset name.
            VideoEditorApplication.getInstance().displayFromSDCard(item.getBg_path(), holder.image, displayOptions);
        }

        // Any code that reads the item view's tag after binding gets the CollageBgItem.
        holder.itemView.setTag(item);

        // Only the circle overlay's selected state changes. Both branches set it, so a recycled
        // holder never keeps an old selection.
        if (selectionEnabled && selectedPosition == position) {
            holder.itemImage_circle.setSelected(true);
        } else {
            holder.itemImage_circle.setSelected(false);
        }
    }

    public void setItemClickListener(BackgroundItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public interface BackgroundItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemImage)
        ImageView image;
        @BindView(R.id.itemColor)
        View view;
        @BindView(R.id.itemImage_circle)
        ImageView itemImage_circle;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
