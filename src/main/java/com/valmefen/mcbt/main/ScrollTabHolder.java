package com.valmefen.mcbt.main;

import android.widget.AbsListView;

/**
 * A tab page that reports its list's scrolling to the pager holding it, tagged with its page
 * position, and that the pager can ask to scroll its list under a header of the given height.
 */
public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
