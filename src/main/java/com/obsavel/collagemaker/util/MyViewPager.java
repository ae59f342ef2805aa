/*
 * A ViewPager whose swiping can be switched off and whose scrollTo calls can be ignored, through
 * two independent flags that both start true.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean scrollEnabled = true;
    private boolean canScroll = true;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * With canScroll false, the pager neither intercepts nor handles touches, so finger paging
     * stops and touches are left to child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    public void setScrollTo(boolean scrollTo) {
        this.scrollEnabled = scrollTo;
    }

    /**
     * With scrollEnabled false, every scrollTo call is dropped, including position changes the
     * pager makes through this method.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }
}
