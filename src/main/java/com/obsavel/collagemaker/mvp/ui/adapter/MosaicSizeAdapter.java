/*
 * Shows a row of mosaic size icons, one per SimpleInf drawable, and marks the selected one through
 * the image's selected state. bindView sets the icon, sets the selected flag when selection is
 * enabled and the position matches, and then attaches the click listener. The listener only
 * reports the row's position, and the caller is left to call setSelectedPosition.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;

import java.util.List;

public class MosaicSizeAdapter extends RecyclerView.Adapter {

	private List<SimpleInf> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 leaves every icon unselected until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	private boolean selectionEnabled = true;
	
    public MosaicSizeAdapter(Context context, List<SimpleInf> list) {
    	this.context = context;
        this.items = list;
        inflater = LayoutInflater.from(this.context);
    }
    
    /**
     * Returns -1 while nothing has been selected.
     */
    public int getSelectedPosition() {
    	return this.selectedPosition;
    }

    public MosaicSizeViewHolder createHolder(ViewGroup parent, int viewType) {
    	View view = inflater.inflate(R.layout.adapter_edit_mosaic_size, parent, false);
    	MosaicSizeViewHolder holder = new MosaicSizeViewHolder(view);
        view.setTag(holder);  
    	return holder;
    }
    
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public void bindView(final MosaicSizeViewHolder holder, final int position) {
        SimpleInf item  = items.get(position);
		holder.image.setImageResource(item.drawable);
    	if (selectionEnabled && selectedPosition == position) {
    		// The selected state is set on both branches because a recycled view may still carry
    		// it from another row.
    		holder.image.setSelected(true);
    	} else {	
			holder.image.setSelected(false);
    	}
        bindClickListener(holder, item);
	}
    
    protected void bindClickListener(final MosaicSizeViewHolder holder, SimpleInf info) {
        // Rows bound while no listener is set get no click handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	int position = holder.getLayoutPosition();
                	listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    private MosaicSizeClickListener listener;
    public void setOnItemClickListener(MosaicSizeClickListener listener) {
        this.listener = listener;
    }
    
	public void setSelectionEnabled(boolean selectionEnabled) {
		// Unlike setSelectedPosition, this does not refresh the list, so the change shows only as
		// rows are rebound. While false, no row looks selected, but the stored position is kept.
		this.selectionEnabled = selectionEnabled;
	}

    public class MosaicSizeViewHolder extends RecyclerView.ViewHolder {

    	public ImageView image;
    	
        public MosaicSizeViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.itemImage);
        }
    }

    public interface MosaicSizeClickListener {  
    	void onItemClick(View view, int position);
    }  
    
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override  
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	MosaicSizeViewHolder normalHolder = (MosaicSizeViewHolder) holder;
		bindView(normalHolder, position);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow position, so they are not tied to a particular SimpleInf.
		return position;
	}
}
