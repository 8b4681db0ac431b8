/*
 * Binds a linked list of recently viewed products to a RecyclerView. Row 0 is a menu, each product
 * gets one row after it, and a footer comes last. Binding the footer asks RecentListActivity to
 * load the next page until its endReached flag is set, so scrolling to the end drives paging.
 */
package com.valmefen.mcbt.productlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.productlist.RecentListActivity;
import com.valmefen.mcbt.productlist.holder.RecentListRecyclerItemViewHolder;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;

import java.util.LinkedList;

/**
 * Positions map as follows: 0 is the menu, 1 to size are products at index position minus 1, and
 * size plus 1 is the footer. For example, 3 products give 5 rows, with the footer at position 4.
 */
public class RecentListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int ROW_DUMMY = -1; // dummy 행 타입

	public static final int ROW_POPULAR_MENU = 0;

	public static final int ROW_POPULAR_LIST = 1;

	public static final int ROW_FOOTER = 2;

	/**
	 * The field is static, so one value is shared by every adapter instance and outlives any one
	 * of them.
	 */
	public static boolean isAllChk = false;

	/**
	 * The caller's list is held by reference, so changes the caller makes appear here after the
	 * adapter is notified.
	 */
	private LinkedList<RecentlyPrdDataSet> mRecentlyPrdDataSets;

	public RecentListRecyclerAdapter(Context mContext,
			LinkedList<RecentlyPrdDataSet> items) {
		this.mRecentlyPrdDataSets = items;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == ROW_DUMMY) {
			return ROW_DUMMY;
		} else {
			if (position == ROW_POPULAR_MENU) {
				return ROW_POPULAR_MENU;
			} else if (position >= 1
					&& position < mRecentlyPrdDataSets.size() + 1) {
				return ROW_POPULAR_LIST;
			} else {
				return ROW_FOOTER;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		Context context = parent.getContext();
		RecentListRecyclerItemViewHolder viewHolder;

		if (viewType == ROW_DUMMY) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.main_dummy, parent, false);
			viewHolder = RecentListRecyclerItemViewHolder
					.newDummyInstance(view);
		} else if (viewType == ROW_POPULAR_MENU) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.recent_list_menu, parent, false);
			viewHolder = RecentListRecyclerItemViewHolder
					.newPopularMenuInstance(view);
		} else if (viewType == ROW_POPULAR_LIST) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.recent_list_row, parent, false);
			viewHolder = RecentListRecyclerItemViewHolder
					.newPopularListRowInstance(view);
		} else {
			View view = LayoutInflater.from(context).inflate(
					R.layout.main_footer, parent, false);
			viewHolder = RecentListRecyclerItemViewHolder
					.newFooterInstance(view);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		RecentListRecyclerItemViewHolder viewHolder = (RecentListRecyclerItemViewHolder) holder;

		if (position == ROW_POPULAR_MENU) {
			viewHolder.setRecentMenu();
		} else if (position >= 1
				&& position < mRecentlyPrdDataSets.size() + 1) {
			// LinkedList.get walks the nodes, so each bind costs time in proportion to the
			// position. The product's list index is also passed to the holder.
			viewHolder.setRecentList(mRecentlyPrdDataSets.get(position - 1),
					position - 1);
		} else {
			// Each footer bind calls loadCurrentPage again until RecentListActivity reports endReached.
			if (!RecentListActivity.endReached) {
				RecentListActivity.loadCurrentPage();
			}
			viewHolder.setfooterBrandImg();
		}
	}

	@Override
	public int getItemCount() {
		// The count is always two more than the number of products. An empty list still gives a
		// menu and a footer, and the footer bind starts loading. A null list gives no rows.
		return mRecentlyPrdDataSets == null ? 0 : mRecentlyPrdDataSets.size() + 2;
	}

}
