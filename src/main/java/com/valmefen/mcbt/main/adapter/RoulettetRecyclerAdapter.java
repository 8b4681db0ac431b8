/*
 * Shows a list of strings as one spacer row at position 0, followed by one web view event row for
 * each remaining entry. Each non-zero position reports itself as its view type, and
 * onCreateViewHolder builds the event web view layout for any type other than 0.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.holder.RouletteRecyclerItemViewHolder;

import java.util.List;

public class RoulettetRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private FragmentManager fragmentManager;
  private List<String> mItemList;

  private static final int ROW_DUMMY = 0;
  private static final int ROW_IMAGE = 1;

  public RoulettetRecyclerAdapter(FragmentManager fragmentManager, List<String> itemList) {
    this.fragmentManager = fragmentManager;
    mItemList = itemList;
  }

  @Override
  public int getItemViewType(int position) {
    // Returning the position gives every row a unique type, so RecyclerView reuses a holder only
    // for the same position it was made for.
    return (position == ROW_DUMMY) ? ROW_DUMMY : position;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

    View view;
    Context context = viewGroup.getContext();
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    RecyclerView.ViewHolder viewHolder = null;

    if (viewType == 0) {
      view = layoutInflater.inflate(R.layout.main_dummy, viewGroup, false);
      viewHolder = RouletteRecyclerItemViewHolder.newDummyInstance(view);

    } else {

      // Any non-zero type, not just ROW_IMAGE, gets the event web view layout.
      view = layoutInflater.inflate(R.layout.webview_event, viewGroup, false);
      viewHolder = RouletteRecyclerItemViewHolder.newInstance(view);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    RouletteRecyclerItemViewHolder viewHolder1 = (RouletteRecyclerItemViewHolder) viewHolder;
    String item = mItemList.get(position);
    // Position 0 stays as inflated. Every other row only calls setWebview on its holder.
    if (position == ROW_DUMMY) {
      return;
    }

    viewHolder1.setWebview();
  }

  @Override
  public int getItemCount() {
    // 0 : position은 더미 ROW
    return mItemList == null ? 0 : mItemList.size();
  }

}
