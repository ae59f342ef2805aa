/*
 * Spaces items in a staggered RecyclerView grid. Each item gets a vertical top margin from
 * resources, and its left and right margins are chosen by whether its span index is even or odd,
 * so outer edges get the side margin and inner edges get the mid margin.
 */
package com.obsavel.collagemaker.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.funcamerastudio.collagemaker.R;

public class GridSpacingDecoration  extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The column comes from the span index in the layout params, not from the adapter
        // position, because a staggered layout can put consecutive items in either column. The
        // cast throws ClassCastException if the RecyclerView uses another layout manager.
        int pos = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        outRect.top = view.getContext().getResources().getDimensionPixelSize(R.dimen.material_item_ver_margin); // item top

        // Span 0 gets side on the left and mid on the right, and span 1 gets the reverse, so
        // between two columns the gap is twice the mid margin.
        if (pos % 2 == 0) { // item left
            outRect.left = view.getContext().getResources().getDimensionPixelSize(R.dimen
                    .material_item_hor_margin_side);
            outRect.right = view.getContext().getResources().getDimensionPixelSize(R.dimen
                    .material_item_hor_margin_mid);
        } else { // item right
            outRect.left = view.getContext().getResources().getDimensionPixelSize(R.dimen
                    .material_item_hor_margin_mid);
            outRect.right = view.getContext().getResources().getDimensionPixelSize(R.dimen
                    .material_item_hor_margin_side);
        }
    }
}
