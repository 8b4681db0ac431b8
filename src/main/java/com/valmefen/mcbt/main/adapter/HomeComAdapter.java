/*
 * Lists event banners from HomeComDataSet entries, with a footer row after them; positions inside
 * the list inflate the event row and bind the entry's banner data, and the slot past the end
 * inflates and binds the footer.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.holder.MainViewHolder;
import com.valmefen.mcbt.main.model.HomeComDataSet;

import java.util.ArrayList;

public final class HomeComAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<HomeComDataSet> items;

	public HomeComAdapter(FragmentManager fragmentManager, ArrayList<HomeComDataSet> items) {
		this.items = items;
	}

	@Override
	public final int getItemViewType(int position) {
		// -1 maps to the dummy type, 0 to size-1 map to the event row (0), and anything else, in
		// practice the extra last slot, maps to the footer (1). With 3 items, position 3 returns
		// 1.
		return position == -1 ? -1 : position >= 0 && position < items.size() ? 0 : 1;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
		return viewType == -1 ? MainViewHolder.createPlain(LayoutInflater.from(context).inflate(R.layout.main_dummy, parent, false)) : viewType == 0 ? MainViewHolder.createEvent(LayoutInflater.from(context).inflate(R.layout.event_list_row, parent, false)) : MainViewHolder.createFooter(LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final MainViewHolder mainHolder = (MainViewHolder) holder;
		// Position -1 is skipped, leaving the dummy row unbound.
		if (position != -1) {
			if (position >= 0 && position < items.size())
				mainHolder.bindBanner(items.get(position).getBannerItemDataSet());
			else mainHolder.bindFooter();
		}
	}

	@Override
	public final int getItemCount() {
		// size+1 reserves the footer slot; a null list yields no rows at all.
		return items == null ? 0 : items.size() + 1;
	}
}
