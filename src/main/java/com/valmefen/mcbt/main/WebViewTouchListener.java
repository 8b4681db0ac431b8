/*
 * On every touch of the web view, reads MainActivity.selectedTab and sets the swipe layout's
 * enabled state to match, before the web view handles the touch.
 */
package com.valmefen.mcbt.main;

import android.view.MotionEvent;
import android.view.View;

import com.valmefen.mcbt.MainActivity;

/**
 * Touch listener of the daily-free web view; enables pull-to-refresh only while
 * MainActivity.selectedTab is 0.
 */
final class WebViewTouchListener implements View.OnTouchListener {
    private DailyFreeFragment host;

    WebViewTouchListener(DailyFreeFragment dailyFreeFragment) {
        host = dailyFreeFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (MainActivity.selectedTab != 0) {
            host.swipeRefresh.setEnabled(false);
        } else {
            host.swipeRefresh.setEnabled(true);
        }
        // Returning false leaves the event to the web view, so scrolling and taps still work.
        return false;
    }
}
