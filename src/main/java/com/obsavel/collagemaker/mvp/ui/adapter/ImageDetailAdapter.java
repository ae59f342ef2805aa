/*
 * Feeds a list-style AdapterView with ImageDetailInfo rows, each a thumbnail and a trimmed name.
 * setItems replaces the list and redraws; getView reuses rows through a ViewHolder kept in the
 * view tag, loading the image from the path when one is set and from the resource id otherwise.
 * clear empties the image loader's cache.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.ImageDetailInfo;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.image.ImageLoader;
import com.obsavel.collagemaker.widget.CustomImageView;

import java.util.List;

public class ImageDetailAdapter extends BaseAdapter {
	private byte[] lock = new byte[]{};
	private Context context;
	private LayoutInflater inflater;
	public ImageLoader imageCache;
	private List<ImageDetailInfo> items;

	public ImageDetailAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The loader comes from ImageLoader.getInstance().init, and its cache is what clear()
		// empties.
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
	public void setItems(List<ImageDetailInfo> items) {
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
			// Inflated with no parent, so layout params on the XML root are not applied.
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
			ImageDetailInfo item = items.get(position);
			if (item == null) {
				return convertView;
			}
			// The count label is hidden for every bound item in this adapter.
			holder.labelCount.setVisibility(View.GONE);
			// With an empty or null path the thumbnail comes from item.id as a drawable resource
			// and the label is cleared.
			if (!TextUtils.isEmpty(item.path)) {
				VideoEditorApplication.getInstance().displayFromSDCard(context, item.path, holder.thumbnail, 0);
				holder.label.setText(String.format("%s", item.name.trim()));
			} else {
				holder.thumbnail.setImageResource(item.id);
				holder.label.setText("");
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
