/*
 * Lists mirror effect thumbnails for a 2D or 3D set, with a leading entry for no mirror, and
 * highlights the selected one. The constructor copies the given file names behind a "no"
 * placeholder, so adapter position p shows list element p-1. bindView builds an asset URI from the
 * set and the file name and passes it to the application's display call to load the thumbnail.
 * Position 0 instead shows a built-in none icon whose drawable switches with selection.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class MirrorAdapter extends RecyclerView.Adapter {
	
	/**
	 * 0 picks the 2D asset folder; any other value picks 3D.
	 */
	private int viewType;
	private List<String> items = new ArrayList<String>();
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is selected, so even the none entry starts unhighlighted.
	 */
	private int selectedPosition = -1;
	private boolean selectionEnabled = true;
	
    public MirrorAdapter(Context context, List<String> list, int viewType) {
        // 2D / 3D
    	this.viewType = viewType;
        items.clear();
        // position 0 is the "no mirror" entry
        items.add("no");
        // Example: a list of a.png and b.png gives items no, a.png, b.png, which is three rows in
        // all.
        items.addAll(list);
        imageOptions = ImageLoaderConfigUtil.buildDisplayOptions(R.drawable.ic_load_bg, true, true, true);
        inflater = LayoutInflater.from(context);
    }

    public MirrorViewHolder createHolder(ViewGroup parent, int viewType) {
    	View view = inflater.inflate(R.layout.adapter_mirror_item, parent, false);
    	MirrorViewHolder holder = new MirrorViewHolder(view);
        view.setTag(holder);  
    	return holder;
    }

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

    protected void bindClickListener(final MirrorViewHolder holder) {
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The position is read at click time, so it matches the current layout, where
                	// 0 means no mirror.
                	int position = holder.getLayoutPosition();
                	listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

	public void bindView(final MirrorViewHolder holder, final int position) {
		bindClickListener(holder);
        String assetRP = null;
        if (0 == viewType) {
        	assetRP = "assets://Mirror/2D/";
        	holder.marker.setVisibility(View.GONE);
        } else {
        	assetRP = "assets://Mirror/3D/";
        	// In the 3D set the marker shows from position 2 on, so the none entry and the first
        	// 3D thumbnail have no marker.
        	if (position > 1) {
        		holder.marker.setVisibility(View.VISIBLE);
        	} else {
        		holder.marker.setVisibility(View.GONE);
        	}
        }
        if (position > 0) {
        	VideoEditorApplication.getInstance().display(assetRP + items.get(position), holder.image, imageOptions);
        	if (selectionEnabled && selectedPosition == position) {
        		holder.cover.setVisibility(View.VISIBLE);
        		holder.cover.setSelected(true);
        	} else {
        		holder.cover.setSelected(false);
        	}
        } else {
        	// The none entry marks selection by swapping drawables, not through the cover view.
        	if (selectionEnabled && selectedPosition == position) {
        		holder.image.setImageResource(R.drawable.ic_mirror_none_s);
        	} else {
				holder.image.setImageResource(R.drawable.ic_mirror_none_n);
			}
        }
	}
    
    private MirrorClickListener listener;
    public void setOnItemClickListener(MirrorClickListener listener) {
        this.listener = listener;
    }

    public class MirrorViewHolder extends RecyclerView.ViewHolder {

    	public ImageView image;
    	public ImageView marker;
    	public ImageView cover;
    	
        public MirrorViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.itemImage);
            marker = (ImageView) view.findViewById(R.id.iv_marker);
            cover = (ImageView) view.findViewById(R.id.iv_cover_icon);
        }
    }

    public interface MirrorClickListener {  
    	void onItemClick(View view, int position);
    }  
    
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override  
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	MirrorViewHolder normalHolder = (MirrorViewHolder) holder;
		bindView(normalHolder, position);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

}
