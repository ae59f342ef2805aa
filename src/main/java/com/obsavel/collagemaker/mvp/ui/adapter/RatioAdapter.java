/*
 * Shows aspect ratio choices as an icon with a label, each taken from a SimpleInf, and highlights
 * the chosen one. bindView sets the drawable and text, and puts the image and text into the
 * selected state together when the row is the selected one. It then attaches the click listener,
 * which reports the row's position so the caller can pass it back through setSelectedPosition.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;

import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter {
	
	private Context context;
	private List<SimpleInf> items;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first ratio shows as selected before any call to setSelectedPosition.
	 */
	private int selectedPosition = 0;
	private boolean selectionEnabled = true;
	
    public RatioAdapter(Context context, List<SimpleInf> list) {
    	this.context = context;
        this.items = list;
        inflater = LayoutInflater.from(this.context);
    }

    public RatioViewHolder createHolder(ViewGroup parent, int viewType) {
    	View view = inflater.inflate(R.layout.adapter_edit_ratio, parent, false);
    	RatioViewHolder holder = new RatioViewHolder(view);
        view.setTag(holder);  
    	return holder;
    }
    
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		// Rebinds every row so the previous choice loses its selected state.
		notifyDataSetChanged();
	}

	public void bindView(final RatioViewHolder holder, final int position) {
		
        SimpleInf item  = items.get(position);
		holder.image.setImageResource(item.drawable);
    	holder.text.setText(item.text);
    	
    	// Both views get the same state, so the icon and its label switch together. Clearing the
    	// state in the else branch resets views recycled from a selected row.
    	if (selectionEnabled && selectedPosition == position) {
    		holder.image.setSelected(true);
    		holder.text.setSelected(true);
    	} else {	
			holder.image.setSelected(false);
			holder.text.setSelected(false);
    	}
    	
        bindClickListener(holder, item);
	}
    
    protected void bindClickListener(final RatioViewHolder holder, SimpleInf info) {
        // Only rows bound after a listener is set get a click handler.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The position is read at click time, so it matches the current layout and not
                	// the one at bind time.
                	int position = holder.getLayoutPosition();
                	listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    private RatioClickListener listener;
    public void setOnItemClickListener(RatioClickListener listener) {
        this.listener = listener;
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder {

    	public ImageView image;
    	public TextView text;
    	public ImageView marker;
    	
        public RatioViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.itemImage);
            marker = (ImageView) view.findViewById(R.id.iv_marker);
            text = (TextView) view.findViewById(R.id.itemText);
        }
    }

    public interface RatioClickListener {  
    	void onItemClick(View view, int position);
    }  
    
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override  
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	RatioViewHolder normalHolder = (RatioViewHolder) holder;
		bindView(normalHolder, position);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
