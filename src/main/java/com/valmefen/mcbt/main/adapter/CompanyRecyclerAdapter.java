/*
 * Shows each item of a string list as a row of the webview_company layout, bound through
 * CompanyRecyclerItemViewHolder.setWebview.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.holder.CompanyRecyclerItemViewHolder;

import java.util.List;

public class CompanyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ROW_DUMMY = 0;
    private static final int ROW_IMAGE = 1;

    private FragmentManager fragmentManager;

    private List<String> mItemList;

    public CompanyRecyclerAdapter(FragmentManager fragmentManager, List<String> itemList) {
        this.fragmentManager = fragmentManager;
        mItemList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder built for one position is only ever
        // reused for that same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The view type is not read; every row uses the same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.webview_company, parent, false);

        return CompanyRecyclerItemViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final CompanyRecyclerItemViewHolder holder = (CompanyRecyclerItemViewHolder) viewHolder;
        final String item = mItemList.get(position);

        // setWebview takes no argument, so rows do not differ by their item.
        holder.setWebview();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItemList == null ? 0 : mItemList.size();
    }
}
