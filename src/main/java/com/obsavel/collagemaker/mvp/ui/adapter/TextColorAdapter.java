/*
 * Shows a palette of color swatches from an array of color resource ids and marks the chosen
 * swatch. Each swatch is a RoundedLetterView whose background is filled by resolving
 * colors[position] through the resources. Selection is shown by the selected state of the
 * surrounding container. Holders are marked not recyclable, so rows are not reused for other
 * colors.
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

public class TextColorAdapter extends RecyclerView.Adapter {
	
	/**
	 * Holds color resource ids, not color values, since bindView resolves each one through
	 * getColor.
	 */
	private int[] colors;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 means no swatch is selected at first.
	 */
	private int selectedPosition = -1;
	private boolean selectionEnabled = true;
	
    public TextColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        inflater = LayoutInflater.from(context);
    }

    public TextColorViewHolder createHolder(ViewGroup parent, int viewType) {
    	View view = inflater.inflate(R.layout.adapter_text_color_item, parent, false);
    	TextColorViewHolder holder = new TextColorViewHolder(view);
        // With recycling off, RecyclerView does not hand this holder on to another position.
        holder.setIsRecyclable(false);
        view.setTag(holder);  
    	return holder;
    }
    
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

    protected void bindClickListener(final TextColorViewHolder holder) {
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The layout position is read at click time, so it names the swatch currently
                	// in that place.
                	int position = holder.getLayoutPosition();
                	listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

	public void bindView(final TextColorViewHolder holder, final int position) {
		bindClickListener(holder);
        holder.itemView.setTag(holder);   
		// A value that is not a color resource id makes getColor throw here.
		holder.letter.setBackgroundColor(context.getResources().getColor(colors[position]));
    	if (selectionEnabled && selectedPosition == position) {
    		// Selection is drawn on the container, not the swatch, so the layout's selected state
    		// for the container decides how it looks.
    		holder.container.setSelected(true);
    	} else {	
			holder.container.setSelected(false);
    	}
	}
    
    private TextColorClickListener listener;
    public void setOnItemClickListener(TextColorClickListener listener) {
        this.listener = listener;
    }
    
    public class TextColorViewHolder extends RecyclerView.ViewHolder {

    	public RelativeLayout container;
    	public RoundedLetterView letter;
    	
        public TextColorViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.ll_item);
            letter = (RoundedLetterView) view.findViewById(R.id.itemImage);
        }
    }

    public interface TextColorClickListener {  
    	void onItemClick(View view, int position);
    }  
    
    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.length;
    }
    
    @Override  
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	TextColorViewHolder normalHolder = (TextColorViewHolder) holder;
		bindView(normalHolder, position);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

}
