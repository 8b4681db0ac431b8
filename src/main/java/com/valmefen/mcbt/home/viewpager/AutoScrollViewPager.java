package com.valmefen.mcbt.home.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * ViewPager that moves on to the next page by itself every interval once startAutoScroll is
 * called, wrapping from the last page to the first. A finger on the pager holds the paging until
 * it lets go. Paging uses ViewPagerScroller, so the pages glide slower than a swipe.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long DEFAULT_INTERVAL_MS = 1500;
    /** Auto paging takes this many times as long as a swipe would. */
    private static final double AUTO_SCROLL_DURATION_SCALE = 2.0;

    private long interval = DEFAULT_INTERVAL_MS;
    /** Number of real pages; -1 takes the adapter's count. */
    private int pageCount = -1;
    private boolean autoScroll;
    private boolean touching;
    private ViewPagerScroller scroller;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int realCount = pageCount >= 0 ? pageCount : count;
            if (realCount > 1) {
                int next = getCurrentItem() + 1;
                if (scroller != null) {
                    scroller.setDurationScale(AUTO_SCROLL_DURATION_SCALE);
                }
                if (next >= count) {
                    setCurrentItem(0, false);
                } else {
                    setCurrentItem(next, true);
                }
                if (scroller != null) {
                    scroller.setDurationScale(1.0);
                }
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        installScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    private void installScroller() {
        // ViewPager keeps its scroller and its interpolator private.
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new ViewPagerScroller(getContext(), (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            // The pager keeps its own scroller; only the slower auto paging is lost.
            scroller = null;
        }
    }

    /**
     * Time between two pages, in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Number of real pages behind a looping adapter; with fewer than two the pager stays put.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(nextPage);
    }

    private void schedule() {
        removeCallbacks(nextPage);
        if (autoScroll && !touching) {
            postDelayed(nextPage, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }
}
