/*
 * Builds a fixed-order home screen list in a RecyclerView from a list of banner data sets.
 * Positions 0 to 10 are one section each, then come one top-collection row for each remaining data
 * set, one last banner and one footer. getItemViewType maps each position to a row constant,
 * onCreateViewHolder inflates the matching layout through a HomeListRecyclerItemViewHolder
 * factory, and onBindViewHolder pulls each section's data from fixed indices of the list. Binding
 * the last banner row also reads static fields of HomeListFragment and may call its
 * loadCategoryPage, so this adapter and that fragment share paging state.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.holder.HomeListRecyclerItemViewHolder;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.HomeDataSet;

import java.util.ArrayList;
import java.util.List;

public class HomeTempListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ArrayList<HomeDataSet> mHomeDataSet;
  /**
   * Source of every row, set only by the three-argument constructor. Binding reads it by index: 0,
   * 1, 5 and 6 for fixed sections and position minus 5 for top collections.
   */
  private ArrayList<BannerRetrofitDataSet> mBannerRetrofitDataSets;

  private FragmentManager fragmentManager;
  private List<String> mItemList;
  private RequestManager mRequestManager;

  /**
   * The row constants double as positions: rows 0 to 10 have a view type equal to their position,
   * and the last three constants cover ranges of positions after that.
   */
  private static final int ROW_DUMMY = -1;
  private static final int ROW_VIEWPAGER = 0;
  private static final int ROW_AD_BANNER_1 = 1;
  private static final int ROW_SUPER_DEAL = 2;
  private static final int ROW_THEME_1 = 3;
  private static final int ROW_THEME_2 = 4;
  private static final int ROW_THEME_3 = 5;
  private static final int ROW_AD_BANNER_2 = 6;
  private static final int ROW_BRAND_LARGE = 7;
  private static final int ROW_HORIZONTAL_BRAND = 8;
  private static final int ROW_CATEGORY = 9;
  private static final int ROW_MD_RECOMMEND = 10;
  private static final int ROW_TOP_COLLECTION = 11;
  private static final int ROW_LAST_BANNER = 12;
  private static final int ROW_TEXT = 13;

  /**
   * Leaves the banner list null, so getItemCount reports 0 and no row is ever created or bound.
   */
  public HomeTempListRecyclerAdapter(FragmentManager fragmentManager, List<String> itemList) {
    this.fragmentManager = fragmentManager;
    mItemList = itemList;
  }

  /**
   * The Glide request manager is passed on only to the top-collection rows.
   */
  public HomeTempListRecyclerAdapter(FragmentManager fragmentManager, ArrayList<BannerRetrofitDataSet> itemList, RequestManager requestManager) {
    this.fragmentManager = fragmentManager;
    mBannerRetrofitDataSets = itemList;
    mRequestManager = requestManager;
  }

  /**
   * Positions 0 to 10 return themselves. With n data sets, positions 11 up to n+2 are top
   * collections, n+3 is the last banner and n+4 is the footer. For n = 10 the count is 15: 11 and
   * 12 are top collections, 13 is the last banner and 14 is the footer.
   */
  @Override
  public int getItemViewType(int position) {
    return (position == ROW_DUMMY) ? ROW_DUMMY : (position == ROW_VIEWPAGER) ? ROW_VIEWPAGER : (position == ROW_AD_BANNER_1) ? ROW_AD_BANNER_1 : (position == ROW_SUPER_DEAL) ? ROW_SUPER_DEAL : (position == ROW_THEME_1) ? ROW_THEME_1 : (
        position == ROW_THEME_2) ? ROW_THEME_2 : (position == ROW_THEME_3) ? ROW_THEME_3 : (position == ROW_AD_BANNER_2) ? ROW_AD_BANNER_2 : (position == ROW_BRAND_LARGE) ? ROW_BRAND_LARGE : (position == ROW_HORIZONTAL_BRAND)
        ? ROW_HORIZONTAL_BRAND : (position == ROW_CATEGORY) ? ROW_CATEGORY : (position == ROW_MD_RECOMMEND) ? ROW_MD_RECOMMEND : ((position >= ROW_TOP_COLLECTION)
        && (position < 4 + mBannerRetrofitDataSets.size() - 1)) ? ROW_TOP_COLLECTION : (position >= (4 + mBannerRetrofitDataSets.size() - 1)) && (position < (5 + mBannerRetrofitDataSets.size() - 1)) ? ROW_LAST_BANNER : ROW_TEXT;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view;
    Context context = viewGroup.getContext();
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    RecyclerView.ViewHolder viewHolder = null;

    // Every branch assigns a holder, and the final else sends ROW_TEXT and any unlisted type to
    // the footer layout.
    if (viewType == ROW_DUMMY) {
      view = layoutInflater.inflate(R.layout.main_dummy, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newDummyInstance(view);

    } else if (viewType == ROW_VIEWPAGER) {
      view = layoutInflater.inflate(R.layout.main_viewpager, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newViewPagerInstance(view);

    } else if (viewType == ROW_AD_BANNER_1) {
      view = layoutInflater.inflate(R.layout.main_ad_banner_one, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newAdBannerOneInstance(view);

    } else if (viewType == ROW_SUPER_DEAL) {
      view = layoutInflater.inflate(R.layout.main_superdeal_row, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newSuperDealInstance(view);

    } else if (viewType == ROW_THEME_1) {
      // The three theme rows share one holder factory and differ only in the layout inflated.
      view = layoutInflater.inflate(R.layout.main_theme_first_row, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newThemaInstance(view);

    } else if (viewType == ROW_THEME_2) {
      view = layoutInflater.inflate(R.layout.main_theme_second_row, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newThemaInstance(view);

    } else if (viewType == ROW_THEME_3) {
      view = layoutInflater.inflate(R.layout.main_theme_third_row, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newThemaInstance(view);

    } else if (viewType == ROW_AD_BANNER_2) {
      view = layoutInflater.inflate(R.layout.main_ad_banner_two, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newAdBannerTwoInstance(view);

    } else if (viewType == ROW_BRAND_LARGE) {
      view = layoutInflater.inflate(R.layout.main_brand_large, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newBrandLargeInstance(view);

    } else if (viewType == ROW_HORIZONTAL_BRAND) {
      view = layoutInflater.inflate(R.layout.main_horizontal_listview_row, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newHoriBandInstance(view);

    } else if (viewType == ROW_CATEGORY) {
      view = layoutInflater.inflate(R.layout.main_category_row, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newCategoryInstance(view);

    } else if (viewType == ROW_MD_RECOMMEND) {
      view = layoutInflater.inflate(R.layout.main_md_recommend_row, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newMdRecommendInstance(view);

    } else if (viewType == ROW_TOP_COLLECTION) {
      view = layoutInflater.inflate(R.layout.main_top_collection_row, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newTopCollectionInstance(view);

    } else if (viewType == ROW_LAST_BANNER) {
      view = layoutInflater.inflate(R.layout.main_last_banner, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newLastBannerInstance(view);

    } else {

      view = layoutInflater.inflate(R.layout.main_footer, viewGroup, false);
      viewHolder = HomeListRecyclerItemViewHolder.newFooterInstance(view);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    HomeListRecyclerItemViewHolder viewHolder1 = (HomeListRecyclerItemViewHolder) viewHolder;
    if (position == ROW_DUMMY) {
      return;
    }

    // Branches on position rather than view type, with the same ranges as getItemViewType, so the
    // two methods must change together.
    if (position == ROW_VIEWPAGER) {
      // The first data set feeds the whole pager.
      viewHolder1.setViewpager(fragmentManager, mBannerRetrofitDataSets.get(0));

    } else if (position == ROW_AD_BANNER_1) {

      // The data set at index 1 holds the shared banner items: item 0 goes to ad banner one, item
      // 1 to ad banner two and item 2 to the last banner. Each falls back to null when that list
      // is too short.
      if (mBannerRetrofitDataSets.get(1).getBannerItem().size() > 0) {
        viewHolder1.setAdBannerOne(mBannerRetrofitDataSets.get(1).getBannerItem().get(0));

      } else {
        viewHolder1.setAdBannerOne(null);
      }

    } else if (position == ROW_SUPER_DEAL) {

      // nothing is bound to this row

    } else if (position == ROW_THEME_1) {

      // nothing is bound to this row

    } else if (position == ROW_THEME_2) {

      // nothing is bound to this row

    } else if (position == ROW_THEME_3) {

      // nothing is bound to this row

    } else if (position == ROW_AD_BANNER_2) {

      if (mBannerRetrofitDataSets.get(1).getBannerItem().size() > 1) {
        viewHolder1.setAdBannerTwo(mBannerRetrofitDataSets.get(1).getBannerItem().get(1));

      } else {
        viewHolder1.setAdBannerTwo(null);
      }

    } else if (position == ROW_BRAND_LARGE) {

      // Index 5 supplies the large brand image, or null when it has no banner items.
      if (mBannerRetrofitDataSets.get(5).getBannerItem().size() > 0) {
        viewHolder1.setBrandImg(mBannerRetrofitDataSets.get(5).getBannerItem().get(0));

      } else {
        viewHolder1.setBrandImg(null);
      }

    } else if (position == ROW_HORIZONTAL_BRAND) {

      // Null is passed only when index 1 has at most one banner item; otherwise nothing is bound
      // to this row.
      if (mBannerRetrofitDataSets.get(1).getBannerItem().size() <= 1) {
        viewHolder1.setHoriListView(null);
      }

    } else if (position == ROW_CATEGORY) {

      viewHolder1.setCategory();

    } else if (position == ROW_MD_RECOMMEND) {

      // The whole banner item list of index 6 goes to the recommend row.
      viewHolder1.setMdRecommend(mBannerRetrofitDataSets.get(6).getBannerItem());

    } else if ((position >= ROW_TOP_COLLECTION) && (position < 4 + mBannerRetrofitDataSets.size() - 1)) {

      // Data set index is position minus 5, so position 11 reads index 6 and the last top
      // collection, n+2, reads index n-3.
      viewHolder1.setTopCollection(mBannerRetrofitDataSets.get(position - 4 - 1).getTop(), mRequestManager);

    } else if ((position >= (4 + mBannerRetrofitDataSets.size() - 1)) && (position < (5 + mBannerRetrofitDataSets.size() - 1))) {

      // Binding the last banner calls loadCategoryPage with the current page number, but only
      // while noMoreData is false and pageNumber is below 4. Both are static fields of
      // HomeListFragment.
      if (!HomeListFragment.noMoreData) {
        if (HomeListFragment.pageNumber < 4) {
          HomeListFragment.loadCategoryPage(HomeListFragment.pageNumber);
        }
      }
      if (mBannerRetrofitDataSets.get(1).getBannerItem().size() > 2) {
        viewHolder1.setLastBanner(mBannerRetrofitDataSets.get(1).getBannerItem().get(2));

      } else {
        viewHolder1.setLastBanner(null);
      }

    } else {

      // Only the final position, n+4, reaches this branch.
      viewHolder1.setfooter();
    }
  }

  @Override
  public int getItemCount() {
    // With n data sets this gives n + 5 rows, which matches the ranges above with the footer at n
    // + 4. A null list gives 0.
    return mBannerRetrofitDataSets == null ? 0 : mBannerRetrofitDataSets.size() + 6 - 1;
  }

}
