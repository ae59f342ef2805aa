/*
 * Feeds a list-style AdapterView with ImageInfo rows, each a thumbnail, trimmed display name and a
 * count. setItems replaces the list and redraws; getView reuses rows through a ViewHolder kept in
 * the view tag. Rows of type -1 show a drawable resource and put the path text in the count label;
 * all others load the image from the path through imageCache and show how many tags they carry.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.ImageInfo;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.image.ImageLoader;
import com.obsavel.collagemaker.widget.CustomImageView;

import java.util.List;

public class ImageInfoAdapter extends BaseAdapter {
	private byte[] lock = new byte[]{};
	private Context context;
	private LayoutInflater inflater;
	public ImageLoader imageCache;
	private List<ImageInfo> items;

	public ImageInfoAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageCache = ImageLoader.getInstance().init(context);
	}

	private void cleanCache() {
		Logger.logDebug("cleanCacheTest", "EditListAdapter(EditorChoose)  clean");
		if (imageCache != null) {
			imageCache.clearCache();
		}
	}

	public void clear() {
		cleanCache();
	}

	/**
	 * The list is kept by reference, so changes made to it later show on the next redraw.
	 */
	public void setItems(List<ImageInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_edit_list_item, null);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.thumbnail = (CustomImageView) convertView.findViewById(R.id.adapter_edit_image);
			holder.label = (TextView) convertView.findViewById(R.id.adapter_edit_label);
			holder.labelCount = (TextView) convertView.findViewById(R.id.adapter_edit_label_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Out-of-range positions and null entries leave a reused row as it was, still showing its
		// earlier content.
		if (items != null && items.size() > position) {
			ImageInfo item = items.get(position);
			if (item == null) {
				return convertView;
			}
			// A null displayName clears the label so a reused row does not keep an old name.
			if (null != item.displayName) {
				holder.label.setText(String.format("%s", item.displayName.trim()));
			} else {
				holder.label.setText("");
			}
			if (item.type != -1) {
				imageCache.displayImage(item.path, holder.thumbnail, "hsview");
				int count;
				// The count is 0 with no tag list, the tag list size minus 8 once isOperaed is
				// set, and the full size otherwise; 10 tags give 2 when isOperaed and 10 when not.
				if (item.tag == null) {
					count = 0;
				} else if (item.isOperaed) {
					count = item.tag.size() - 8;
				} else {
					count = item.tag.size();
				}
				holder.labelCount.setText(String.format("%s", count));
			} else {
				// Type -1 reads item.id as a drawable resource and shows the path string in the
				// count label.
				holder.thumbnail.setImageResource(item.id);
				holder.labelCount.setText(item.path);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		CustomImageView thumbnail;
		TextView label;
		TextView labelCount;
		public LinearLayout contentLayout;
	}
}
