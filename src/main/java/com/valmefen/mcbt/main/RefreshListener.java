/*
 * Reacts to pulls on DailyFreeFragment's swipe layout: a completed pull reloads the event URL
 * through the static web view, and each pull-enable notification turns refreshing on only while
 * MainActivity.selectedTab is 0.
 */
package com.valmefen.mcbt.main;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;

/**
 * Pull-to-refresh callbacks of the daily-free web view.
 */
final class RefreshListener implements SuperSwipeRefreshLayout.OnPullRefreshListener {

    private DailyFreeFragment host;

    RefreshListener(DailyFreeFragment dailyFreeFragment) {
        host = dailyFreeFragment;
    }

    @Override
    public final void onRefresh() {
        // Loads the full URL instead of reload(), so a blank error page is replaced.
        // DailyFreeFragment's onPageFinished stops the spinner.
        DailyFreeFragment.webView.loadUrl(host.homeUrl + host.dailyFreeUrlPath);
    }

    @Override
    public final void onPullDistance(int distance) {
    }

    @Override
    public final void onPullEnable(boolean enable) {
        if (MainActivity.selectedTab != 0) {
            host.swipeRefresh.setEnabled(false);
        } else {
            host.swipeRefresh.setEnabled(true);
        }
    }
}
