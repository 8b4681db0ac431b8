/*
 * Builds the home screen list from static state held by HomeListFragment rather than from the
 * lists passed to its constructors. Each position under HomeListFragment.banners.size() gets a row
 * kind from its banner id, a layout and HomeListRecyclerItemViewHolder factory in
 * onCreateViewHolder, and is bound in onBindViewHolder from the banner at that position, with the
 * row kind read from HomeListFragment.loadedPageIds. One extra last row is the footer; binding it
 * calls HomeListFragment.loadCategoryPage for the current page while more data is expected, so
 * reaching the end of the list drives paging.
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

@SuppressWarnings("all")
public class HomeListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are the view types and also the entries of HomeListFragment.loadedPageIds that
     * onBindViewHolder compares against. They must stay distinct and match what that list holds.
     */
    public static final int ROW_VIEWPAGER = 0;
    public static final int ROW_TIME_DEAL = 1;
    public static final int ROW_GNB_BANNER = 2;

    /**
     * The five featured kinds share one layout, one factory and one bind call; they differ only as
     * view types.
     */
    public static final int ROW_FEATURED_1 = 3;
    public static final int ROW_FEATURED_2 = 4;
    public static final int ROW_FEATURED_3 = 5;
    public static final int ROW_FEATURED_4 = 6;
    public static final int ROW_FEATURED_5 = 7;

    public static final int ROW_AD_BANNER = 8;
    public static final int ROW_BRAND_BANNER = 9;

    public static final int ROW_AD_THEME = 10;
    public static final int ROW_TOP_TITLE = 11;
    public static final int ROW_TOP_COLLECTION = 12;
    /**
     * ROW_TEXT is the fallback for unknown banner ids and for the position after the last banner;
     * onCreateViewHolder has no branch of its own for it, so it gets the footer layout.
     */
    public static final int ROW_TEXT = 13;

    private FragmentManager fragmentManager;

    /**
     * Passed to setTopCollection; only the three-argument constructor sets it, so it is null after
     * the other one.
     */
    private RequestManager mRequestManager;

    private List<String> mItemList;
    private ArrayList<BannerRetrofitDataSet> mBannerRetrofitDataSets;
    private ArrayList<HomeDataSet> mHomeDataSet;

    public HomeListRecyclerAdapter(FragmentManager fragmentManager, List<String> itemList) {
        this.fragmentManager = fragmentManager;
        mItemList = itemList;
    }

    /**
     * The item list given here is stored, but count, view types and binding all read
     * HomeListFragment.banners, so the adapter shows whatever that static list holds.
     */
    public HomeListRecyclerAdapter(FragmentManager fragmentManager, ArrayList<BannerRetrofitDataSet> itemList, RequestManager requestManager){
        this.fragmentManager = fragmentManager;
        mBannerRetrofitDataSets = itemList;
        mRequestManager = requestManager;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the banner id, ignoring case, against thirteen known ids, so "PRD_FEATURED_3"
        // and "prd_featured_3" both give ROW_FEATURED_3 (5). An unknown id, or the position equal
        // to banners.size(), gives ROW_TEXT.
        return HomeListFragment.banners.size() > position ? "banner_main".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_VIEWPAGER
                                                                          : "prd_timedeal".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_TIME_DEAL
                                                                          : "banner_gnb".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_GNB_BANNER
                                                                          : "prd_featured_1".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_FEATURED_1
                                                                          : "prd_featured_2".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_FEATURED_2
                                                                          : "prd_featured_3".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_FEATURED_3
                                                                          : "prd_featured_4".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_FEATURED_4
                                                                          : "prd_featured_5".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_FEATURED_5
                                                                          : "banner_ad".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_AD_BANNER
                                                                          : "banner_brand".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_BRAND_BANNER
                                                                          : "prd_theme".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_AD_THEME
                                                                          : "top_title".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_TOP_TITLE
                                                                          : "top".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? ROW_TOP_COLLECTION : ROW_TEXT : ROW_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        HomeListRecyclerItemViewHolder holder;

        // The chain tests the view type against each constant in turn and returns a new holder
        // from the matching factory; every branch returns, so the trailing else is the only
        // fallback.
        if (viewType == ROW_VIEWPAGER) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_viewpager, parent, false);
            holder = HomeListRecyclerItemViewHolder.newViewPagerInstance(view);
            return holder;
        } else if (viewType == ROW_TIME_DEAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_time_deal, parent, false);
            holder = HomeListRecyclerItemViewHolder.newTimeDealInstance(view);
            return holder;
        } else if (viewType == ROW_GNB_BANNER) {
            // ROW_GNB_BANNER and ROW_AD_BANNER share the single-banner layout and factory, and
            // both are bound with setAdBannerOne.
            View view = LayoutInflater.from(context).inflate(R.layout.main_ad_banner_one, parent, false);
            holder = HomeListRecyclerItemViewHolder.newAdBannerOneInstance(view);
            return holder;
        } else if (viewType == ROW_FEATURED_1) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false);
            holder = HomeListRecyclerItemViewHolder.newThemaInstance(view);
            return holder;
        } else if (viewType == ROW_FEATURED_2) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false);
            holder = HomeListRecyclerItemViewHolder.newThemaInstance(view);
            return holder;
        } else if (viewType == ROW_FEATURED_3) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false);
            holder = HomeListRecyclerItemViewHolder.newThemaInstance(view);
            return holder;
        } else if (viewType == ROW_FEATURED_4) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false);
            holder = HomeListRecyclerItemViewHolder.newThemaInstance(view);
            return holder;
        } else if (viewType == ROW_FEATURED_5) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false);
            holder = HomeListRecyclerItemViewHolder.newThemaInstance(view);
            return holder;
        } else if (viewType == ROW_AD_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_ad_banner_one, parent, false);
            holder = HomeListRecyclerItemViewHolder.newAdBannerOneInstance(view);
            return holder;
        } else if (viewType == ROW_BRAND_BANNER) {
            // Brand banners use the horizontal list layout and are bound by setHoriListView with
            // the whole banner.
            View view = LayoutInflater.from(context).inflate(R.layout.main_horizontal_listview_row, parent, false);
            holder = HomeListRecyclerItemViewHolder.newHoriBandInstance(view);
            return holder;
        } else if (viewType == ROW_AD_THEME) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_md_recommend_row, parent, false);
            holder = HomeListRecyclerItemViewHolder.newMdRecommendInstance(view);
            return holder;
        }else if (viewType == ROW_TOP_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_top_collection_title, parent, false);
            holder = HomeListRecyclerItemViewHolder.newTopCollectionTitleInstance(view);
            return holder;
        } else if (viewType == ROW_TOP_COLLECTION) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_top_collection_row, parent, false);
            holder = HomeListRecyclerItemViewHolder.newTopCollectionInstance(view);
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false);
            holder = HomeListRecyclerItemViewHolder.newFooterInstance(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final HomeListRecyclerItemViewHolder holder = (HomeListRecyclerItemViewHolder) viewHolder;

        // Binding reads the row kind from loadedPageIds, not from the holder's view type, so
        // loadedPageIds must hold at each position the same constant getItemViewType produced
        // there; otherwise data is bound into a holder built for another layout. Positions at or
        // past its size are treated as the footer.
        if (HomeListFragment.loadedPageIds.size() > position) {

            if (HomeListFragment.loadedPageIds.get(position) == ROW_VIEWPAGER) {
                // The view pager always takes banners.get(0), not the banner at this position, so
                // the main banner is expected to come first.
                holder.setViewpager(fragmentManager, HomeListFragment.banners.get(0));
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_TIME_DEAL) {
                holder.setTimeSale(HomeListFragment.banners.get(position).getBannerItem(), "");
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_GNB_BANNER) {
                holder.setAdBannerOne(HomeListFragment.banners.get(position).getBannerItemRow());
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_FEATURED_1) {
                // Every featured kind binds the whole banner through the same setThemeFirst call.
                holder.setThemeFirst(HomeListFragment.banners.get(position));
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_FEATURED_2) {
                holder.setThemeFirst(HomeListFragment.banners.get(position));
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_FEATURED_3) {
                holder.setThemeFirst(HomeListFragment.banners.get(position));
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_FEATURED_4) {
                holder.setThemeFirst(HomeListFragment.banners.get(position));
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_FEATURED_5) {
                holder.setThemeFirst(HomeListFragment.banners.get(position));
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_AD_BANNER) {
                holder.setAdBannerOne(HomeListFragment.banners.get(position).getBannerItemRow());
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_BRAND_BANNER) {
                holder.setHoriListView(HomeListFragment.banners.get(position));
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_AD_THEME) {
                holder.setMdRecommend(HomeListFragment.banners.get(position).getBannerItem());
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_TOP_TITLE) {
                // The top title row binds no banner data.
                holder.setTopTitle();
            } else if (HomeListFragment.loadedPageIds.get(position) == ROW_TOP_COLLECTION) {
                // Top collection rows get the request manager, which is null if the two-argument
                // constructor built this adapter.
                holder.setTopCollection(HomeListFragment.banners.get(position).getTop(), mRequestManager);
            }
        } else {
            // footer reached: load the next page
            if (!HomeListFragment.noMoreData && HomeListFragment.pageNumber < 4) {
                // This runs on every bind of the footer while noMoreData is false and pageNumber is below
                // 4. A footer bound again before pageNumber changes requests the same page again.
                HomeListFragment.loadCategoryPage(HomeListFragment.pageNumber);
            }
            // The footer is drawn whether or not a page load was started.
            holder.setfooter();
        }
    }

    @Override
    public int getItemCount() {
        // A null banners list counts as empty; otherwise the count is one more than the banner
        // count, the extra row being the footer. The count is read from the static list on each
        // call, so the length shown follows that list directly.
        return HomeListFragment.banners == null ? 0 : HomeListFragment.banners.size() + 1;
    }
}
