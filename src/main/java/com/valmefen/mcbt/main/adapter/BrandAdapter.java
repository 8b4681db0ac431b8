/*
 * Builds the brand screen list from BannerRetrofitDataSet entries, with one footer row after the
 * last entry. getItemViewType maps each entry's type string to a view type, and onCreateViewHolder
 * inflates the matching layout through a MainFooterHolder factory. onBindViewHolder picks what to
 * bind from the static BrandFragment.brandIds list rather than from the view type, so that list
 * must line up with items position by position.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.holder.MainFooterHolder;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;

import java.util.ArrayList;

public final class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<BannerRetrofitDataSet> items;

	public BrandAdapter(Context context, FragmentManager fragmentManager, ArrayList<BannerRetrofitDataSet> items) {
		this.items = items;
	}

	@Override
	public final int getItemViewType(int position) {
		// "top" maps to 0, "title" to 1 and "list" to 2, and other types get the base adapter's
		// type; the slot just past the list is the footer, 3. For example, with 4 items, position
		// 4 returns 3.
		return items.size() > position ? "top".equals(items.get(position).getType()) ? 0 : "title".equals(items.get(position).getType()) ? 1 : "list".equals(items.get(position).getType()) ? 2 : super.getItemViewType(position) : 3;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
		// Type 3 inflates the footer; any value outside 0 to 3 inflates the dummy layout.
		return viewType == 0 ? MainFooterHolder.fromBrandTop(LayoutInflater.from(context).inflate(R.layout.brand_main_image_row, parent, false)) : viewType == 1 ? MainFooterHolder.fromBrandTitle(LayoutInflater.from(context).inflate(R.layout.brand_title_row, parent, false)) : viewType == 2 ? MainFooterHolder.fromBrandList(LayoutInflater.from(context).inflate(R.layout.brand_list_row, parent, false)) : viewType == 3 ? MainFooterHolder.fromFooter(LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false)) : MainFooterHolder.fromView(LayoutInflater.from(context).inflate(R.layout.main_dummy, parent, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final MainFooterHolder footerHolder = (MainFooterHolder) holder;

		// Positions beyond brandIds bind the footer; a brandIds value other than 0, 1 or 2 binds
		// nothing.
		if (BrandFragment.brandIds.size() > position) {
			if (BrandFragment.brandIds.get(position) == 0) {
				footerHolder.bindTopTitle(items.get(position));
			} else if (BrandFragment.brandIds.get(position) == 1) {
				footerHolder.bindTitle(items.get(position));
			} else if (BrandFragment.brandIds.get(position) == 2) {
				footerHolder.bindBanners(items.get(position).getBannerItem());
			}
		} else footerHolder.bindFooter();
	}

	@Override
	public final int getItemCount() {
		// One extra slot holds the footer; a null list gives no rows, not even the footer.
		return items == null ? 0 : items.size() + 1;
	}
}
