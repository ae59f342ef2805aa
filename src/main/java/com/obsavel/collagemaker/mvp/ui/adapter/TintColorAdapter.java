/*
 * Shows a row of colour swatches in a RecyclerView and reports taps through OnItemClickListener.
 * colors holds colour resource ids, one per row; bindItem paints each swatch from them and marks
 * the row at selectedPosition as selected. Each row is sized to an equal share of the screen
 * width, and setSelectedPosition redraws all rows to move the highlight.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.obsavel.collagemaker.app.Constants;
import com.obsavel.collagemaker.util.screen.ScreenUtil;

public class TintColorAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Colour resource ids rather than colour values: bindItem resolves each one through the
     * resources. A null array gives no rows.
     */
    private int[] colors;

    private OnItemClickListener listener;
    /**
     * -1 means no selection, so no swatch is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private boolean showSelection = true;

    /**
     * Takes the first non-zero measured width of a bound row; a row bound before layout measures
     * 0, so later binds try again.
     */
    private int measuredWidth = 0;

    /**
     * Rebinds every row, because the highlight is applied in bindItem and the previous position is
     * not kept.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public TintColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        inflater = LayoutInflater.from(context);
    }

    public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_tint_color_item, parent, false);
        // The screen width is divided by the length of Constants.edit_hsl_color; a 1080 px screen
        // and an array of 12 give 90 px per row.
        int width = ScreenUtil.getScreenWidth(view.getContext()) / Constants.edit_hsl_color.length;
        view.getLayoutParams().width = width;
        ColorViewHolder holder = new ColorViewHolder(view);
        // These holders are not put back in the recycled pool, so each row keeps the holder made
        // for it.
        holder.setIsRecyclable(false);
        view.setTag(holder);
        return holder;
    }

    /**
     * Registers a new click handler on every bind, and only if a listener is already set; it
     * reports the layout position at click time.
     */
    protected void bindClickListener(final TintColorAdapter.ColorViewHolder holder) {
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    listener.onItemClickListener(holder.itemView, position);
                }
            });
        }
    }

    public void bindItem(TintColorAdapter.ColorViewHolder holder, int position) {
        bindClickListener(holder);
        holder.itemView.setTag(holder);
        if (measuredWidth == 0) {
            measuredWidth = holder.itemView.getMeasuredWidth();
        }
        // getColor turns the resource id into the colour value used as the swatch background.
        holder.colorView.setBackgroundColor(context.getResources().getColor(colors[position]));

        // highlight the selected position
        if (showSelection) {
            // Only the row at selectedPosition is marked selected; every other row is explicitly
            // unselected, so a reused view does not keep an old highlight.
            if (selectedPosition == position) {
                holder.itemLayout.setSelected(true);
            } else {
                holder.itemLayout.setSelected(false);
            }
        } else {
            holder.itemLayout.setSelected(false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public RoundedLetterView colorView;

        /**
         * itemLayout carries the selected state and colorView shows the swatch colour.
         */
        public ColorViewHolder(View convertView) {
            super(convertView);
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.ll_item);
            colorView = (RoundedLetterView) convertView.findViewById(R.id.itemImage);
        }
    }

}
