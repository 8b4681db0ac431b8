/*
 * Lists event banners, one row per HomeComDataSet entry, followed by a single footer row. A
 * position inside the data set gets the event_list_row layout and is bound with that entry's
 * banner item data, while the extra last position gets the main_footer layout and the footer
 * image.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.holder.EventListRecyclerItemViewHolder;
import com.valmefen.mcbt.main.model.HomeComDataSet;

import java.util.ArrayList;
import java.util.List;

public class EventListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ROW_TOP_COLLECTION = 0;
    private static final int ROW_FOOTER = 1;
    private static final int ROW_DUMMY = -1;

    private FragmentManager fragmentManager;

    private List<String> mItemList;
    private ArrayList<HomeComDataSet> mHomeDataSet;

    public EventListRecyclerAdapter(FragmentManager fragmentManager, List<String> itemList) {
        this.fragmentManager = fragmentManager;
        mItemList = itemList;
    }

    /**
     * Only this constructor sets mHomeDataSet; after the other one it is null and getItemCount
     * reports 0, which keeps the unchecked reads in getItemViewType and onBindViewHolder from
     * running.
     */
    public EventListRecyclerAdapter(FragmentManager fragmentManager, ArrayList<HomeComDataSet> itemList){
        this.fragmentManager = fragmentManager;
        mHomeDataSet = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        // ROW_DUMMY is -1, so only position -1 maps to it. Otherwise positions 0 to size-1 are
        // content rows and anything else is the footer; with two entries, positions 0 and 1 are
        // ROW_TOP_COLLECTION and position 2 is ROW_FOOTER.
        return position == ROW_DUMMY ? ROW_DUMMY : position >= 0 && position <mHomeDataSet.size() ? ROW_TOP_COLLECTION : ROW_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        EventListRecyclerItemViewHolder holder;

        if (viewType == ROW_DUMMY) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_dummy, parent, false);
            holder = EventListRecyclerItemViewHolder.newDummyInstance(view);
            return holder;
        } else if (viewType == ROW_TOP_COLLECTION) {
            View view = LayoutInflater.from(context).inflate(R.layout.event_list_row, parent, false);
            holder = EventListRecyclerItemViewHolder.newEventListRowInstance(view);
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false);
            holder = EventListRecyclerItemViewHolder.newFooterInstance(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final EventListRecyclerItemViewHolder holder = (EventListRecyclerItemViewHolder) viewHolder;
        // Binding repeats getItemViewType's position test instead of checking the holder kind, so
        // the two tests must stay in step.
        if (position != ROW_DUMMY) {
            if(position >= 0 && position < mHomeDataSet.size()) {
                holder.setEventList(mHomeDataSet.get(position).getBannerItemDataSet());
            } else {
                holder.setfooterBrandImg();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row.
        return mHomeDataSet == null ? 0 : mHomeDataSet.size() + 1;
    }
}
