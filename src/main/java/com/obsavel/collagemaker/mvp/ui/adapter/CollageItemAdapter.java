/*
 * Shows a row of collage layout thumbnails, one for each folder name, loaded from that folder
 * under the collage layout directory for the given collage type. The RecyclerView callbacks hand
 * off to inflateViewHolder and bindItem. bindItem picks the selected or plain icon by comparing
 * the row position with selectedPosition, and setSelectedPosition changes that value and then
 * rebinds every row. Clicks are reported to a CollageItemClickListener, which must be set before
 * rows are bound for them to get it.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.ui.activity.CollageActivity;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.image.ImageLoader;

import java.io.File;

public class CollageItemAdapter extends RecyclerView.Adapter<CollageItemAdapter.CollageItemViewHolder> {
    private Context context;
    private String[] folderNames;
    private CollageItemClickListener itemClickListener;
    /**
     * Starts at 0, so the first layout shows its selected icon until setSelectedPosition is
     * called.
     */
    private int selectedPosition = 0;
    /**
     * Inserted into every icon path between the layout directory and the folder name, so all
     * thumbnails come from one collage type's subdirectory.
     */
    private final int collageType;
    private boolean selectionEnabled = true;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    public ImageLoader imageLoader;

    public CollageItemAdapter(CollageActivity context, String[] folderNames, int type, boolean useImageLoader) {
        this.context = context;
        collageType = type;
        this.folderNames = folderNames;
        this.displayOptions = ImageLoaderConfigUtil.buildDisplayOptions(R.drawable.ic_load_bg, true, true, true);
        if (useImageLoader) {
            imageLoader = new ImageLoader(context);
        }
        inflater = LayoutInflater.from(context);
    }

    public CollageItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_collage_item, parent, false);
        CollageItemViewHolder holder = new CollageItemViewHolder(v);
        // Non-recyclable holders are dropped when they scroll away, and new ones are built through
        // onCreateViewHolder instead of being reused.
        holder.setIsRecyclable(false);
        v.setTag(holder);
        return holder;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // Rebinding every row lets the old selection switch back to icon.png and the new one
        // switch to icon_select.png in one pass.
        notifyDataSetChanged();
    }

    public void onItemAttached(CollageItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void bindItem(CollageItemViewHolder holder, int position) {
        bindClickListener(holder);
        holder.itemImage.setTag(folderNames[position]);
        holder.itemView.setTag(holder);
        // Example: with collageType 2 and folder "f1", the selected row loads layout directory +
        // "2" + separator + "f1" + separator + "icon_select.png", and every other row loads
        // "icon.png" from its own folder.
        if (selectionEnabled && selectedPosition == position) {
            VideoEditorApplication.getInstance().displayFromSDCard(FilePaths.getCollageLayoutPath()
                            + collageType + File.separator + folderNames[position] + File.separator
                            + "icon_select.png",
                    holder.itemImage, displayOptions);
        } else {
            VideoEditorApplication.getInstance().displayFromSDCard(FilePaths.getCollageLayoutPath()
                            + collageType + File.separator + folderNames[position] + File.separator
                            + "icon.png",
                    holder.itemImage, displayOptions);
        }
    }

    public void setItemClickListener(CollageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void bindClickListener(final CollageItemViewHolder holder) {
        // The listener is only attached if it is set when the row is bound, so a listener set
        // later reaches existing rows only after they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the layout position at click time reports the row's current place,
                    // not the position it had when it was bound.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null folder array is shown as an empty list rather than failing.
        return folderNames == null ? 0 : folderNames.length;
    }

    @Override
    public void onBindViewHolder(CollageItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public CollageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(CollageItemViewHolder holder) {
        onItemAttached(holder);
    }

    public interface CollageItemClickListener {
        void onItemClick(View view, int position);
    }

    public class CollageItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView itemImage;

        public CollageItemViewHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.ll_item);
            itemImage = (ImageView) v.findViewById(R.id.itemImage);
        }
    }
}
