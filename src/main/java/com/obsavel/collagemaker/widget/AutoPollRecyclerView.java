package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls itself a few pixels at a time once start() is called, for lists
 * such as the endless VIP privilege list. It stops when it leaves the window.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;
    private static final int STEP_PX = 2;

    private boolean running;
    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            scrollBy(STEP_PX, STEP_PX);
            postDelayed(this, TIME_AUTO_POLL);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts scrolling; a second call restarts it without doubling the speed.
     */
    public void start() {
        removeCallbacks(autoPollTask);
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(autoPollTask);
        super.onDetachedFromWindow();
    }
}
