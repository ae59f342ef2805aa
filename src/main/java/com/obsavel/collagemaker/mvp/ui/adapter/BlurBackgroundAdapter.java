/*
 * Shows a fixed row of five thumbnails of the same image, each blurred by a different radius, and
 * tracks which one is selected. The constructor computes one item width shared by every row and
 * creates the inflater. onCreateViewHolder inflates a row whose holder applies that width.
 * onBindViewHolder requests the image at the position's radius, sets the circle overlay's selected
 * state and attaches the click callback. The host reports a pick back through setSelectedPosition,
 * which redraws every row so only the chosen one stays highlighted.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.BitmapUtil;
import com.obsavel.collagemaker.util.DensityUtil;

/**
 * 编辑背景适配器
 */
public class BlurBackgroundAdapter extends RecyclerView.Adapter<BlurBackgroundAdapter.BlurBackgroundViewHolder> {


    /**
     * Blur radii by position: getBlurRadius maps positions 1 to 4 onto blurLevel1 to blurLevel4.
     */
    private final int blurLevel0 = 0;
    private final int blurLevel1 = 8;
    private final int blurLevel2 = 16;
    private final int blurLevel3 = 24;
    private final int blurLevel4 = 32;

    private int selectedPosition = 0;
    private boolean highlightEnabled = true;
    private LayoutInflater inflater;
    private Context context;
    private String imagePath;
    private RelativeLayout.LayoutParams layoutParams;
    private BlurBackgroundItemClickListener listener;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public BlurBackgroundAdapter(Context context, String imagePath) {
        this.context = context;
        this.imagePath = imagePath;
        //布局宽度
        int width = Math.round(VideoEditorApplication.getPixels(context, true) / 5.5f);
        // Each item's width is the value getPixels(context, true) returns, divided by 5.5 and
        // rounded; 1080 gives 196 pixels. The item fills the parent's height, centred vertically,
        // and this one LayoutParams object is shared by all holders.
        layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, which works because getItemCount always returns five.
        return i;
    }

    @Override
    public BlurBackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(BlurBackgroundViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }

    public BlurBackgroundViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_edit_background_blur, viewGroup, false);
        BlurBackgroundViewHolder viewHolder = new BlurBackgroundViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Rebinds all rows so the old highlight clears and the new one appears. setHighlightEnabled
     * and setImagePath do not refresh, so their values only show on the next bind.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * 设置点击监听
     *  @param viewHolder BlurBackgroundViewHolder
     *
     */
    protected void bindClickListener(BlurBackgroundViewHolder viewHolder) {
        // The handler is attached only if a listener was set before this row was bound; rows bound
        // earlier have none until they are bound again.
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time instead of capturing the bound one, so it
                    // stays correct if rows have moved since binding.
                    int position = viewHolder.getLayoutPosition();
                    listener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    public void bindHolder(BlurBackgroundViewHolder viewHolder, int position) {
        int blurLevel = getBlurRadius(position);

        // Thumbnails are requested at 60 dp square, converted to this device's pixels.
        int imageSize = DensityUtil.dip2px(context, 60f);

        ImageRequest imageRequest =
                BitmapUtil.buildImageRequest(imagePath, blurLevel, imageSize, imageSize);

        viewHolder.blurImage.setImageRequest(imageRequest);

        // Both branches set the overlay because holders are reused; without the else a recycled
        // row could keep a stale highlight.
        if (highlightEnabled && selectedPosition == position) {
            viewHolder.circleImage.setSelected(true);
        } else {
            viewHolder.circleImage.setSelected(false);
        }
        bindClickListener(viewHolder);
    }

    /**
     * 设置点击监听
     * @param listener 监听器
     */
    public void setOnItemClickListener(BlurBackgroundItemClickListener listener) {
        this.listener = listener;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 设置是否高亮显示
     * @param highlightEnabled 是否高亮
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public int getItemCount() {
        return 5;
    }

    public int getBlurRadius(int position) {
        // Position 0 and any position outside 1 to 4 keep this default radius of 1; position 3,
        // for example, returns 24.
        int blurRadius = 1;
        switch (position) {
            case 1:
                blurRadius = blurLevel1;
                break;
            case 2:
                blurRadius = blurLevel2;
                break;
            case 3:
                blurRadius = blurLevel3;
                break;
            case 4:
                blurRadius = blurLevel4;
                break;
        }
        return blurRadius;
    }

    public class BlurBackgroundViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView blurImage;

        public ImageView circleImage;

        public RelativeLayout itemLayout;

        public BlurBackgroundViewHolder(View itemView) {

            super(itemView);

            blurImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_edit_background_blur_detail_image);
            circleImage = (ImageView) itemView.findViewById(R.id.itemImage_circle);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_editor_effect_item);
            // Every holder gets the adapter's single LayoutParams, giving each row the width
            // computed in the constructor.
            itemLayout.setLayoutParams(layoutParams);
        }
    }

    public interface BlurBackgroundItemClickListener {
        void onItemClick(View view, int position);
    }
}
