/*
 * Feeds a list of DialogItem entries into a grid inside a ComGridDialog, one icon-and-name cell
 * per entry. Cells are inflated once and then reused: the first bind stores a GridDialogHolder in
 * the view's tag, and later binds take it back out, so a reused cell only has its image and text
 * updated.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.DialogItem;
import com.obsavel.collagemaker.util.GridDialogHolder;
import com.obsavel.collagemaker.widget.ComGridDialog;

import java.util.ArrayList;

public class DialogGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<DialogItem> items;
    private ComGridDialog dialog;

    public DialogGridAdapter(ComGridDialog dialog, ArrayList<DialogItem> items) {
		super();
		this.dialog = dialog;
		this.items = items;
		// The inflater uses the dialog's context, so the dialog must already have one when the
		// adapter is built.
		inflater = LayoutInflater.from(dialog.getContext());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        GridDialogHolder holder = null;
        DialogItem item = items.get(position);
        // A null convertView means there is no cell to reuse; otherwise its tag already holds the
        // holder set up when it was created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_dialog_grid_item, null);
            holder = new GridDialogHolder(dialog);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.textView = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(holder);  
        } else {
            holder = (GridDialogHolder) convertView.getTag();
        }
        if (item != null) {
        	// resId -1 means the icon is given as a drawable
        	if (-1 == item.resId) {
        		holder.imageView.setImageDrawable(item.drawableIcon);
        	} else {
        		holder.imageView.setImageResource(item.resId);
        	}
        }
    	holder.textView.setText(item.strName);
        return convertView;
	}

}
