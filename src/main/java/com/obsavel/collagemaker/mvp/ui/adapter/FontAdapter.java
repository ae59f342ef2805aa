/*
 * Shows a list of font file names as sample text, each drawn in its own font, and highlights one
 * of them. The RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindView. bindView loads the typeface from the assets font folder, attaches the
 * click listener, and colors the label background by whether the row is selected.
 * setSelectedPosition redraws every row, so the old highlight is cleared and the new one drawn.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;
import com.obsavel.collagemaker.util.image.ImageLoader;

public class FontAdapter extends RecyclerView.Adapter {

	private String[] fonts;
	private Context context;
	private LayoutInflater inflater;
	public ImageLoader fontLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	/**
	 * Starts at 0, so the first font is highlighted before any call to setSelectedPosition.
	 */
	private int selectedPosition = 0;
	private boolean selectionEnabled = true;
	
    public FontAdapter(Context context, String[] fonts, boolean supportSDCardLoader) {
        this.context = context;
        this.fonts = fonts;
        imageOptions = ImageLoaderConfigUtil.buildDisplayOptions(R.drawable.ic_load_bg, true, true, true);
        if (supportSDCardLoader) {
        	fontLoader = new ImageLoader(context);
        }
        inflater = LayoutInflater.from(context);
    }

    public FontViewHolder createHolder(ViewGroup parent, int viewType) {
    	View view = inflater.inflate(R.layout.adapter_text_font_item, parent, false);
    	FontViewHolder holder = new FontViewHolder(view);
        view.setTag(holder);  
    	return holder;
    }
    
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		// A full refresh is used because both the old and the new selected row need rebinding.
		notifyDataSetChanged();
	}

    protected void bindClickListener(final FontViewHolder holder) {
        // The listener is read at bind time, so rows bound before setOnItemClickListener is called
        // get no click handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Reading the layout position at click time, instead of keeping the bound
                	// position, reports where the row is now, even if rows have moved since it was
                	// bound.
                	int position = holder.getLayoutPosition();
                	listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

	public void bindView(final FontViewHolder holder, final int position) {
		bindClickListener(holder);
        holder.itemView.setTag(holder);   
        try {
            // A name such as a.ttf is loaded from assets/font/a.ttf, and the tag keeps the file
            // name on the label. If loading fails the exception is dropped, and the label keeps
            // the typeface and tag from its last bind.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/" + fonts[position]);
            holder.label.setTypeface(typeface);
            holder.label.setTag(fonts[position]);
        } catch (Exception e) {
        }
        if (selectionEnabled && selectedPosition == position) {
        	holder.label.setBackgroundColor(context.getResources().getColor(R.color.text_font_selected));
        } else {	
        	holder.label.setBackgroundColor(context.getResources().getColor(R.color.text_font_normal));
        }
	}
    
    private FontClickListener listener;
    public void setOnItemClickListener(FontClickListener listener) {
        this.listener = listener;
    }
    
    public class FontViewHolder extends RecyclerView.ViewHolder {

    	public RelativeLayout container;
    	public TextView label;
    	
        public FontViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.ll_item);
            label = (TextView) view.findViewById(R.id.itemText);
        }
    }

    public interface FontClickListener {  
    	void onItemClick(View view, int position);
    }  
    
    @Override
    public int getItemCount() {
        return fonts == null ? 0 : fonts.length;
    }
    
    @Override  
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	FontViewHolder normalHolder = (FontViewHolder) holder;
		bindView(normalHolder, position);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

}
