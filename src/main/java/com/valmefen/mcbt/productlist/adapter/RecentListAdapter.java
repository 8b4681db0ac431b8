/*
 * Shows recently viewed products in a RecyclerView as a menu header, one row per item and a
 * footer. The item list is held by reference, and position p above 0 shows item p - 1. Binding the
 * footer calls RecentListActivity.loadCurrentPage while that activity's static endReached flag is
 * false, so more items load as the end of the list is reached.
 */
package com.valmefen.mcbt.productlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.productlist.RecentListActivity;
import com.valmefen.mcbt.productlist.viewholder.ProductViewHolder2;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;

import java.util.LinkedList;

/**
 * Adapter for Recent Products list
 * 0 header view || 1~length mainProducts || length + 1 footer view
 */
public final class RecentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static boolean initialized = false;
    /**
     * Kept by reference; null gives zero rows, not even the header.
     */
    private LinkedList<RecentlyPrdDataSet> recentItems;
    private final static int DUMMY = -1;
    private final static int RECENT_MENU = 0;
    private final static int RECENT_PRODUCT = 1;
    private final static int RECENT_FOOTER = 2;

    public RecentListAdapter(LinkedList<RecentlyPrdDataSet> items) {
        recentItems = items;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == DUMMY) {
            return DUMMY;
        } else if (position == 0) {
            return RECENT_MENU;
        } else if (position > 0 && position < recentItems.size() + 1) {
            return RECENT_PRODUCT;
        } else {
            return RECENT_FOOTER;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return viewType == DUMMY ? ProductViewHolder2.createDummy(LayoutInflater.from(context).inflate(R.layout.main_dummy, parent, false))
                : viewType == RECENT_MENU ? ProductViewHolder2.createRecentMenu(LayoutInflater.from(context).inflate(R.layout.recent_list_menu, parent, false))
                : viewType == RECENT_PRODUCT ? ProductViewHolder2.createRecentList(LayoutInflater.from(context).inflate(R.layout.recent_list_row, parent, false))
                : ProductViewHolder2.createFooter(LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder2 viewHolder = (ProductViewHolder2) holder;
        if (position == 0) {
            viewHolder.bindMenuListeners();
        } else if (position > 0 && position < recentItems.size() + 1) {
            // The zero-based index travels with the item; for example position 3 binds
            // recentItems.get(2) with index 2.
            viewHolder.bindRecentItem(recentItems.get(position - 1), position - 1);
        } else {
            // Paging stops once RecentListActivity sets endReached; the footer is set up either
            // way.
            if (!RecentListActivity.endReached) {
                RecentListActivity.loadCurrentPage();
            }
            viewHolder.bindFooter();
        }
    }

    @Override
    public final int getItemCount() {
        // Header plus items plus footer; with 3 items the positions are 0 to 4 and position 4 is
        // the footer.
        return recentItems == null ? 0 : recentItems.size() + 2;
    }
}
