/*
 * A ViewPager whose swiping stays off until setPagingEnabled(true) is called, and which refuses
 * leftward drags on its last page. Both touch hooks apply the same guard. While paging is on and
 * the current item is the adapter's last, ACTION_DOWN stores downX, and a MOVE or UP whose x lies
 * left of downX returns false, so the pager neither intercepts nor handles it. Every other event
 * goes to ViewPager.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 支持设置滑动的ViewPager
 */
public class PagingLockViewPager extends ViewPager {
    /**
     * Defaults to false, and setPagingEnabled turns it on. While it is false, both touch methods
     * return false, so the pager neither intercepts nor handles swipes.
     */
    private boolean pagingEnabled;

    /**
     * Holds the view-local x of the last ACTION_DOWN seen on the last page. Both hooks set and
     * read it, and it is not reset when the page changes.
     */
    float downX;

    protected PagingLockViewPager() {
        super(null);
    }

    public PagingLockViewPager(Context context) {
        super(context);
    }

    public PagingLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            //禁止最后一页向左还右滑动事件传递到父控件,否则会引起父控件被滑动
            if (getCurrentItem() == getAdapter().getCount() - 1) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // 记录按下时候的坐标
                        // 切记不可用 downX = ev.getRawX();   这样获取的X坐标相对于屏幕原点的坐标，在0,480和480,800上横坐标是不一样的
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // A down at x=300 followed by a move to 250 gives -50, so the event
                        // returns false; a move to 320 gives +20, and the event falls through to
                        // ViewPager. ACTION_MOVE falls into the ACTION_UP case.
                        if ((event.getX() - downX) < 0) {
                            return false;
                        }
                }
            }
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            //禁止最后一页向左还右滑动事件传递到父控件,否则会引起父控件被滑动
            if (getCurrentItem() == getAdapter().getCount() - 1) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // 记录按下时候的坐标
                        // 切记不可用 downX = ev.getRawX();   这样获取的X坐标相对于屏幕原点的坐标，在0,480和480,800上横坐标是不一样的
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        if ((event.getX() - downX) < 0) {
                            return false;
                        }
                }
            }
            // Exceptions thrown by ViewPager while handling the event are printed and turned into
            // false.
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                //捕获不规范手势的Exception
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
