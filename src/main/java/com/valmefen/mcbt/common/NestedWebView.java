package com.valmefen.mcbt.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that takes part in nested scrolling, so a collapsing toolbar or a pull-to-refresh
 * parent moves with the page: each vertical drag is offered to the parents first, the page
 * scrolls what is left, and what the page can't take goes back to the parents.
 */
public class NestedWebView extends WebView {
    private final int[] consumed = new int[2];
    private final int[] offsetInWindow = new int[2];
    /** Last touch y, in the view's present place. */
    private int lastY;
    /** Added to each touch y so the page sees one steady track while the parents move the view. */
    private int trackShift;

    public NestedWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        MotionEvent event = MotionEvent.obtain(ev);
        boolean handled;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                trackShift = 0;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = lastY - y;
                // The parents scroll first; the part they take moves the view, not the page.
                offsetInWindow[1] = 0;
                if (dispatchNestedPreScroll(0, deltaY, consumed, offsetInWindow)) {
                    deltaY -= consumed[1];
                }
                int preMove = offsetInWindow[1];
                lastY = y - preMove;
                event.offsetLocation(0, trackShift - preMove);
                int oldScrollY = getScrollY();
                handled = super.onTouchEvent(event);
                int scrolled = getScrollY() - oldScrollY;
                // What the page could not scroll goes back to the parents.
                offsetInWindow[1] = 0;
                dispatchNestedScroll(0, scrolled, 0, deltaY - scrolled, offsetInWindow);
                lastY -= offsetInWindow[1];
                trackShift += offsetInWindow[1];
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                event.offsetLocation(0, trackShift);
                handled = super.onTouchEvent(event);
                stopNestedScroll();
                break;
            default:
                event.offsetLocation(0, trackShift);
                handled = super.onTouchEvent(event);
        }
        event.recycle();
        return handled;
    }
}
