/*
 * Routes a click on a view tagged with its position to the adapter's itemClickListener, after
 * saving that position, or else to its listener; position 0 is ignored.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.view.View;

class ClipClickListener implements View.OnClickListener {

  @Override public void onClick(View v) {
    int position = (int) v.getTag();
    if (position == 0) {
      return;
    }
    if (adapter.itemClickListener != null) {
      adapter.lastClickPosition = position;
      adapter.itemClickListener.onClick(v);
    } else {
      if (adapter.listener != null) {
        adapter.listener.onItemClick(position);
      }
    }
  }

  SortClipAdapter adapter;
}
