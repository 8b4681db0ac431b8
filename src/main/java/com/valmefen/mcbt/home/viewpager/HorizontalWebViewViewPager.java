/*
 * A ViewPager whose paging can be switched off at runtime. setPagingEnabled writes one flag, and
 * onTouchEvent, onInterceptTouchEvent, onNestedPreScroll and canScroll each read it on every call.
 * While the flag is false, these overrides skip the ViewPager behaviour, so the pager neither
 * swipes nor takes touches from its children.
 */
package com.valmefen.mcbt.home.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalWebViewViewPager extends ViewPager {
    private static final String TAG = HorizontalWebViewViewPager.class.getSimpleName();

    /**
     * Starts true, so a newly built pager swipes like a plain ViewPager until
     * setPagingEnabled(false) is called.
     */
    private boolean enabled = true;

    public HorizontalWebViewViewPager(Context context) {
        super(context);
    }

    public HorizontalWebViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, the && short-circuits, so super never sees the event and false reports
        // it as not handled.
        return enabled && super.onTouchEvent(event);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // When disabled, consumed is left untouched, so the pager takes none of a nested child's
        // scroll distance.
        if (enabled)  {
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Returning false while disabled means the pager never takes a drag away from its
        // children.
        return enabled && super.onInterceptTouchEvent(event);
    }


    // 페이징이 꺼져 있으면 false 를 리턴하여 스크롤이 발생하지 않도록 한다.
    @Override
    protected final boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        return enabled && super.canScroll(view, checkV, dx, x, y);
    }

    /**
     * The flag is read on every event, so the change applies from the next touch without resetting
     * the pager.
     */
    public final void setPagingEnabled(boolean b) {
        enabled = b;
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }
}
