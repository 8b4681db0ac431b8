/*
 * Feeds a RecyclerView from a list of BannerItemDataSet entries, inflating one row layout per
 * entry and passing each entry's getField2 value and link URL to a HorizontalBrandHolder.
 */
package com.valmefen.mcbt.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.holder.HorizontalBrandHolder;
import com.valmefen.mcbt.main.model.BannerItemDataSet;

import java.util.ArrayList;

public final class BannerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<BannerItemDataSet> items;

	public BannerItemAdapter(ArrayList<BannerItemDataSet> items) {
		// The list is kept by reference, so later changes to it appear on the next rebind.
		this.items = items;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		// Every row shares one layout; attachToRoot is false so RecyclerView can attach the view
		// itself.
		return HorizontalBrandHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_horizontal_listview_row_item, parent, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((HorizontalBrandHolder) holder).bindBrand(items.get(position).getField2(), items.get(position).getLinkUrl());
	}

	@Override
	public final int getItemCount() {
		// A null list gives zero rows instead of throwing.
		return items == null ? 0 : items.size();
	}
}
