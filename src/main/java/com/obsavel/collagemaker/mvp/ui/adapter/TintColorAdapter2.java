/*
 * Shows a row of tint choices in which position 0 means no tint and every other position is a
 * color swatch. Like the text color palette, it resolves each entry as a color resource id and
 * shows selection through the selected state. bindView switches between two views: the none icon
 * at position 0 and the swatch container everywhere else. Holders are marked not recyclable, and
 * clicks report the current layout position through onItemClickListener.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.github.pavlospt.roundedletterview.RoundedLetterView;

public class TintColorAdapter2 extends RecyclerView.Adapter {
	
	/**
	 * Needs a slot at index 0, which bindView never reads because that row shows the none icon;
	 * the real colors start at index 1.
	 */
	private int[] colors;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 leaves both the none icon and every swatch unselected until setSelectedPosition is
	 * called.
	 */
	private int selectedPosition = -1;
	private boolean selectionEnabled = true;
	
    public TintColorAdapter2(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        inflater = LayoutInflater.from(context);
    }

    public TintColorViewHolder createHolder(ViewGroup parent, int viewType) {
    	View view = inflater.inflate(R.layout.adapter_tint_color_item, parent, false);
    	TintColorViewHolder holder = new TintColorViewHolder(view);
        // Recycling is turned off, so a holder that scrolls off screen is dropped instead of being
        // reused.
        holder.setIsRecyclable(false);
        view.setTag(holder);  
    	return holder;
    }
    
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

    protected void bindClickListener(final TintColorViewHolder holder) {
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

	public void bindView(final TintColorViewHolder holder, final int position) {
		bindClickListener(holder);
        holder.itemView.setTag(holder);
        // position 0 is the "no tint" entry
        if (0 == position) {
        	// Both visibilities are set on each bind, so a row never shows the none icon and a
        	// swatch at the same time.
        	holder.noneIcon.setVisibility(View.VISIBLE);
        	holder.container.setVisibility(View.GONE);
        	if (selectionEnabled && selectedPosition == position) {
        		holder.noneIcon.setSelected(true);
        	} else {
        		holder.noneIcon.setSelected(false);
        	}
        } else {
        	holder.noneIcon.setVisibility(View.GONE);
        	holder.container.setVisibility(View.VISIBLE);
    		// Example: with four color ids, positions 1 to 3 resolve colors[1] to colors[3], and
    		// position 0 skips the lookup.
    		holder.letter.setBackgroundColor(context.getResources().getColor(colors[position]));
        	if (selectionEnabled && selectedPosition == position) {
        		holder.container.setSelected(true);
        	} else {	
    			holder.container.setSelected(false);
        	}
        }
	}
    
    private TintColorClickListener listener;
    public void setOnItemClickListener(TintColorClickListener listener) {
        this.listener = listener;
    }
    
    public class TintColorViewHolder extends RecyclerView.ViewHolder {

    	public RelativeLayout container;
    	public RoundedLetterView letter;
    	public ImageView noneIcon;
    	
        public TintColorViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.ll_item);
            letter = (RoundedLetterView) view.findViewById(R.id.itemImage);
            noneIcon = (ImageView) view.findViewById(R.id.iv_item_tint_color_none);
        }
    }

    public interface TintColorClickListener {  
    	void onItemClickListener(View view, int position);
    }  
    
    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.length;
    }
    
    @Override  
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	TintColorViewHolder normalHolder = (TintColorViewHolder) holder;
		bindView(normalHolder, position);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

}
