/*
 * Shows the popular product list from the static PopularFragment.popularList, with a menu row at
 * position 0, product rows after it and a footer at the end. A gridMode flag chooses grid or list
 * rows, and setGridMode changes it and redraws every row. Binding the footer asks PopularFragment
 * for another page using its static dispNo and page while noMoreData is false.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.holder.PopularViewHolder;
import com.valmefen.mcbt.main.model.PopularRetrofitDataSet;

import java.util.ArrayList;

public final class PopularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Starts true, so product rows use the grid layout until setGridMode(false) is called.
	 */
	private boolean gridMode = true;

	public PopularAdapter(FragmentManager fragmentManager, ArrayList<PopularRetrofitDataSet> popularList, boolean gridMode, PopularFragment callback) {

	}

	public final void setGridMode(boolean gridMode) {
		this.gridMode = gridMode;
		// The view type depends on gridMode, so a full refresh is needed; without it, rows already
		// on screen would keep their old layout.
		notifyDataSetChanged();
	}

	@Override
	public final int getItemViewType(int position) {
		// Position 0 is the menu, positions 1 to size-1 are products (3 in grid mode, 1 in list
		// mode), and the rest is the footer (2). With 5 entries, positions 1 to 4 are products and
		// 5 is the footer, so popularList index 0 is never shown as a product.
		return position == -1 ? -1 : position == 0 ? 0 : position > 0 && position < PopularFragment.popularList.size() ? gridMode ? 3 : 1 : 2;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
		// Type 2 and any unmatched type inflate the footer layout.
		return viewType == -1 ? PopularViewHolder.fromView(LayoutInflater.from(context).inflate(R.layout.main_dummy, parent, false)) : viewType == 0 ? PopularViewHolder.forMenuBar(LayoutInflater.from(context).inflate(R.layout.popular_list_menu, parent, false)) : viewType == 1 ? PopularViewHolder.forListItem(LayoutInflater.from(context).inflate(R.layout.popular_list_row, parent, false)) : viewType == 3 ? PopularViewHolder.forGridItem(LayoutInflater.from(context).inflate(R.layout.popular_grid_row, parent, false)) : PopularViewHolder.forFooter(LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final PopularViewHolder viewHolder = (PopularViewHolder) holder;
		// The menu row receives the current mode so its sort or layout control matches it.
		if (position == 0) viewHolder.updateSortState(gridMode);
		else if ((position > 0) && (position < PopularFragment.popularList.size())) {
			if (gridMode)
				viewHolder.bindGridItem(PopularFragment.popularList.get(position));
			else
				viewHolder.bindListItem(PopularFragment.popularList.get(position));

		} else {
			// Binding the footer requests the next page while more data is available
			if (!PopularFragment.noMoreData)
				PopularFragment.requestPopularPage(
						PopularFragment.dispNo,
						PopularFragment.page
				);
			// The footer is bound on every visit, whether or not a page request was made.
			viewHolder.bindFooter();
		}
	}

	@Override
	public final int getItemCount() {
		// The count is list size plus one footer row; a null list yields zero.
		return PopularFragment.popularList == null ? 0 : PopularFragment.popularList.size() + 1;
	}
}
