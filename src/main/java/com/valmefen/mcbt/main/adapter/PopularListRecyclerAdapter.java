/*
 * Drives a RecyclerView of popular items whose data lives in the static list
 * PopularListFragment.mPopularRetrofitDataSets rather than in the adapter's own field. Position 0
 * is a menu row, and positions 1 to size-1 show the element at the same index as a grid or list
 * row, chosen by isGrid. One footer follows those rows. Binding the footer calls the fragment's
 * static subPagingStatrProcess until isFinish is set. notifyDataSetChanged(dataSet, type) replaces
 * the shared list's contents and then refreshes every row.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.PopularListFragment;
import com.valmefen.mcbt.main.holder.PopularListRecyclerItemViewHolder;
import com.valmefen.mcbt.main.model.HomeDataSet;
import com.valmefen.mcbt.main.model.PopularRetrofitDataSet;

import java.util.ArrayList;
import java.util.List;

public class PopularListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private FragmentManager fragmentManager;
  private List<String> mItemList;

  private boolean mType;

  private ArrayList<HomeDataSet> mHomeDataSet;
  private ArrayList<PopularRetrofitDataSet> mPopularRetrofitDataSets;

  /**
   * Defaults to grid. It decides both the view type and the binder used for item rows.
   */
  private boolean isGrid = true;
  private PopularListFragment mFragment;

  public static final int ROW_POPULAR_MENU = 0;
  public static final int ROW_POPULAR_LIST = 1;
  public static final int ROW_FOOTER = 2;
  public static final int ROW_POPULAR_GRID = 3;

  private static final int ROW_DUMMY = -1;

  public PopularListRecyclerAdapter(FragmentManager fragmentManager, ArrayList<PopularRetrofitDataSet> itemList, boolean type, PopularListFragment fragment) {
    this.fragmentManager = fragmentManager;
    mPopularRetrofitDataSets = itemList;
    mType = type;
    mFragment = fragment;
  }

  public PopularListRecyclerAdapter(FragmentManager fragmentManager, List<String> itemList) {
    this.fragmentManager = fragmentManager;
    mItemList = itemList;
  }

  /**
   * Rebinds every row so the menu reflects the new mode and the item rows switch layout.
   */
  public void setActionMode(boolean isGrid) {
    this.isGrid = isGrid;
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    // With a shared list of 5 the count is 6: position 0 is the menu, 1 to 4 are grid or list
    // rows, and 5 is the footer. Grid and list have different types, so toggling isGrid makes
    // RecyclerView supply holders of the other layout.
    return (position == ROW_DUMMY) ? ROW_DUMMY : (position == ROW_POPULAR_MENU) ? ROW_POPULAR_MENU : ((position >= 1) && (position < PopularListFragment.mPopularRetrofitDataSets.size())) ? (isGrid) ? ROW_POPULAR_GRID : ROW_POPULAR_LIST : ROW_FOOTER;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

    View view;
    Context context = viewGroup.getContext();
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    RecyclerView.ViewHolder viewHolder = null;

    if (viewType == ROW_DUMMY) {
      view = layoutInflater.inflate(R.layout.main_dummy, viewGroup, false);
      viewHolder = PopularListRecyclerItemViewHolder.newDummyInstance(view);

    } else if (viewType == ROW_POPULAR_MENU) {
      view = layoutInflater.inflate(R.layout.popular_list_menu, viewGroup, false);
      viewHolder = PopularListRecyclerItemViewHolder.newPopularMenuInstance(view);

    } else if (viewType == ROW_POPULAR_LIST) {
      view = layoutInflater.inflate(R.layout.popular_list_row, viewGroup, false);
      viewHolder = PopularListRecyclerItemViewHolder.newPopularListRowInstance(view);
    } else if (viewType == ROW_POPULAR_GRID) {
      view = layoutInflater.inflate(R.layout.popular_grid_row, viewGroup, false);
      viewHolder = PopularListRecyclerItemViewHolder.newPopularGridRowInstance(view);
    } else {
      view = layoutInflater.inflate(R.layout.main_footer, viewGroup, false);
      viewHolder = PopularListRecyclerItemViewHolder.newFooterInstance(view);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    PopularListRecyclerItemViewHolder viewHolder1 = (PopularListRecyclerItemViewHolder) viewHolder;
    // Item rows read the element at their own position, so element 0 sits behind the menu row and
    // is not bound.
    if (position == ROW_POPULAR_MENU) {

      viewHolder1.setPopularMenu(isGrid);

    } else if ((position >= ROW_POPULAR_LIST) && (position < PopularListFragment.mPopularRetrofitDataSets.size())) {

      if (isGrid) {
        viewHolder1.setPopularGrid(PopularListFragment.mPopularRetrofitDataSets.get(position));
      } else {
        viewHolder1.setPopularList(PopularListFragment.mPopularRetrofitDataSets.get(position));
      }

    } else {

      // The footer is bound when it scrolls into view. That is the point where
      // subPagingStatrProcess is called with the fragment's static mDispNo and mPage, as long as
      // isFinish is false.
      if (!PopularListFragment.isFinish) {
        PopularListFragment.subPagingStatrProcess(PopularListFragment.mDispNo, PopularListFragment.mPage);
      }

      viewHolder1.setfooterBrandImg();
    }
  }

  @Override
  public int getItemCount() {
    // One row more than the shared list, for the footer. The menu takes position 0 in place of
    // element 0.
    return PopularListFragment.mPopularRetrofitDataSets == null ? 0 : PopularListFragment.mPopularRetrofitDataSets.size() + 1;
  }

  public void notifyDataSetChanged(ArrayList<PopularRetrofitDataSet> dataSet, boolean type) {
    // Copies first because dataSet may be the shared list itself. Clearing that list would then
    // also empty the source before addAll runs.
    ArrayList<PopularRetrofitDataSet> copy = new ArrayList<>();
    copy.addAll(dataSet);
    PopularListFragment.mPopularRetrofitDataSets.clear();
    PopularListFragment.mPopularRetrofitDataSets.addAll(copy);

    mType = type;
    notifyDataSetChanged();
  }

}
