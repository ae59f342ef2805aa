package com.obsavel.collagemaker.util;

import android.view.View;

/**
 * Told which row of a RecyclerView was clicked.
 */
public interface RecyclerItemClickListener {
    void onItemClick(View view, int position);
}
