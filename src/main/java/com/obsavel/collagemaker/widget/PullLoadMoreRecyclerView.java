package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import android.content.res.ColorStateList;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A RecyclerView list with pull-to-refresh and load-more. Dragging down while the list is at its
 * top calls onRefresh; scrolling to the last item, or a page landing with its last item already in
 * view (the range of shown items changes, dx and dy 0), calls onLoadMore while more pages are expected.
 * Each shows the spinner until setPullLoadMoreCompleted; one call at a time.
 */
public class PullLoadMoreRecyclerView extends FrameLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final ProgressBar refreshSpinner;
    private final ProgressBar loadMoreSpinner;
    private final int touchSlop;
    private PullLoadMoreListener listener;
    private boolean pullRefreshEnable = true;
    private boolean hasMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshSpinner = new ProgressBar(context);
        refreshSpinner.setVisibility(GONE);
        addView(refreshSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        loadMoreSpinner = new ProgressBar(context);
        loadMoreSpinner.setVisibility(GONE);
        addView(loadMoreSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if ((dy > 0 || dx == 0 && dy == 0) && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setStaggeredGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * The first color tints both spinners.
     */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResIds[0]));
            refreshSpinner.setIndeterminateTintList(tint);
            loadMoreSpinner.setIndeterminateTintList(tint);
        }
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * false stops load-more calls until it is set true again.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        refreshSpinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends a refresh or a load-more: hides the spinners and allows the next call.
     */
    public void setPullLoadMoreCompleted() {
        setRefreshing(false);
        loadingMore = false;
        loadMoreSpinner.setVisibility(GONE);
    }

    /**
     * Calls onRefresh as a downward pull at the top of the list does.
     */
    public void refresh() {
        if (!pullRefreshEnable || refreshing || loadingMore) {
            return;
        }
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Calls onLoadMore as reaching the end of the list does.
     */
    public void loadMore() {
        if (!hasMore || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        loadMoreSpinner.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > touchSlop && !recyclerView.canScrollVertically(-1)) {
            return pullRefreshEnable;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - downY > touchSlop * 4) {
            refresh();
        }
        return true;
    }
}
