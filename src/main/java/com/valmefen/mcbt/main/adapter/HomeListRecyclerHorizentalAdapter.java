/*
 * Fills a horizontal RecyclerView with BannerItemDataSet entries, one
 * main_horizontal_listview_row_item per entry, each showing the entry's field2 text and link URL
 * through setItemText.
 */
package com.valmefen.mcbt.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.holder.HomeListRecyclerHorizentalItemViewHolder;
import com.valmefen.mcbt.main.model.BannerItemDataSet;

import java.util.ArrayList;

public class HomeListRecyclerHorizentalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<BannerItemDataSet> mItemList;

    public HomeListRecyclerHorizentalAdapter(ArrayList<BannerItemDataSet> itemList) {
        mItemList = itemList;
    }

    /**
     * There is only one row kind, so viewType is not read.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_horizontal_listview_row_item, parent, false);

        return HomeListRecyclerHorizentalItemViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final HomeListRecyclerHorizentalItemViewHolder holder = (HomeListRecyclerHorizentalItemViewHolder) viewHolder;
        // Both values come from the same entry and are passed together, so each row's text and
        // link always belong to one item.
        final String item = mItemList.get(position).getField2();
        final String linkUrl = mItemList.get(position).getLinkUrl();

        holder.setItemText(item, linkUrl);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mItemList == null ? 0 : mItemList.size();
    }
}
