/*
 * Adds fixed left and right gaps around every RecyclerView item, on top of the offsets the base
 * decoration sets.
 */
package com.obsavel.collagemaker.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int rightSpacing;
	private int leftSpacing;

	private boolean enabled = true;


	public SpaceItemDecoration(int leftSpacing, int rightSpacing,
			boolean enabled) {
		this.rightSpacing = rightSpacing;
		this.leftSpacing = leftSpacing;
		this.enabled = enabled;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// The spacing is added, not assigned, so a value of 0 leaves that side as the base call
		// left it. Top and bottom are never changed.
		outRect.left += leftSpacing;
		outRect.right += rightSpacing;
	}
}
