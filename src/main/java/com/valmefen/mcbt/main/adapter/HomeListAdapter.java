/*
 * Drives the home feed list, reading all row data from static state on HomeListFragment (banners,
 * loadedPageIds, pageNumber, noMoreData) rather than from the constructor's list. getItemViewType
 * derives a view type from each banner's id string or, for 14 to 18, from loadedPageIds.
 * onCreateViewHolder turns that type into a MainSectionHolder with its layout. onBindViewHolder
 * then switches on loadedPageIds, not on the view type, so banners and loadedPageIds must line up
 * position by position. The extra last row is a footer, and binding it can also start loading the
 * next page.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.holder.MainSectionHolder;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;

import java.util.ArrayList;

public final class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	private RequestManager glideManager;
	/**
	 * Index n pairs with title types 14 to 18 and product types 3 to 7 in order; for example, type
	 * 16 and type 5 both pass "featured_3".
	 */
	private String[] featuredIds = {"featured_1", "featured_2", "featured_3", "featured_4", "featured_5"};
	private FragmentManager fragmentManager;

	public HomeListAdapter(FragmentManager fragmentManager, ArrayList<BannerRetrofitDataSet> items, RequestManager glideManager) {
		this.fragmentManager = fragmentManager;
		this.glideManager = glideManager;
	}

	@Override
	public final int getItemViewType(int position) {
		// Checked in this order for positions inside banners: "banner_main" gives 0,
		// "prd_timedeal" 1 and "banner_gnb" 2, ignoring case. Next, a loadedPageIds value from 14
		// to 18 is returned as is, ahead of any "prd_featured_n" match. After that,
		// "prd_featured_1" to "_5" give 3 to 7, "banner_ad" 8, "banner_brand" 9, "prd_theme" 10,
		// "top_title" 11, "top" 12, and any other id 13. The footer slot also gives 13. For
		// example, a banner "prd_featured_2" with page id 4 returns 4, but with page id 15 it
		// returns 15. Reaching the loadedPageIds check needs an entry at that position.
		return HomeListFragment.banners.size() > position ? "banner_main".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 0 : "prd_timedeal".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 1 : "banner_gnb".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 2 : HomeListFragment.loadedPageIds.get(position) == 14 ? 14 : HomeListFragment.loadedPageIds.get(position) == 15 ? 15 : HomeListFragment.loadedPageIds.get(position) == 16 ? 16 : HomeListFragment.loadedPageIds.get(position) == 17 ? 17 : HomeListFragment.loadedPageIds.get(position) == 18 ? 18 : "prd_featured_1".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 3 : "prd_featured_2".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 4 : "prd_featured_3".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 5 : "prd_featured_4".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 6 : "prd_featured_5".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 7 : "banner_ad".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 8 : "banner_brand".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 9 : "prd_theme".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 10 : "top_title".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 11 : "top".equalsIgnoreCase(HomeListFragment.banners.get(position).getBannerContent().getBannerId()) ? 12 : 13 : 13;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
		// Types 14 to 18 all inflate the theme title layout and 3 to 7 the theme row, but they
		// stay separate types, so RecyclerView recycles each feature slot in its own pool; 13 and
		// unmatched types inflate the footer.
		return viewType == 0 ? MainSectionHolder.createBannerPagerHolder(LayoutInflater.from(context).inflate(R.layout.main_viewpager, parent, false)) : viewType == 1 ? MainSectionHolder.createTimeDealHolder(LayoutInflater.from(context).inflate(R.layout.main_time_deal, parent, false)) : viewType == 2 ? MainSectionHolder.createBannerHolder(LayoutInflater.from(context).inflate(R.layout.main_ad_banner_one, parent, false)) : viewType == 14 ? MainSectionHolder.createThemeTitleHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_title, parent, false)) : viewType == 15 ? MainSectionHolder.createThemeTitleHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_title, parent, false)) : viewType == 16 ? MainSectionHolder.createThemeTitleHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_title, parent, false)) : viewType == 17 ? MainSectionHolder.createThemeTitleHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_title, parent, false)) : viewType == 18 ? MainSectionHolder.createThemeTitleHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_title, parent, false)) : viewType == 3 ? MainSectionHolder.createThemeItemHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false)) : viewType == 4 ? MainSectionHolder.createThemeItemHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false)) : viewType == 5 ? MainSectionHolder.createThemeItemHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false)) : viewType == 6 ? MainSectionHolder.createThemeItemHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false)) : viewType == 7 ? MainSectionHolder.createThemeItemHolder(LayoutInflater.from(context).inflate(R.layout.main_thema_row, parent, false)) : viewType == 8 ? MainSectionHolder.createEntBannerHolder(LayoutInflater.from(context).inflate(R.layout.main_ent_banner, parent, false)) : viewType == 9 ? MainSectionHolder.createBrandHolder(LayoutInflater.from(context).inflate(R.layout.main_horizontal_listview_row, parent, false)) : viewType == 10 ? MainSectionHolder.createMdHolder(LayoutInflater.from(context).inflate(R.layout.main_md_recommend_row, parent, false)) : viewType == 11 ? MainSectionHolder.createBestHeaderHolder(LayoutInflater.from(context).inflate(R.layout.main_top_collection_title, parent, false)) : viewType == 12 ? MainSectionHolder.createTopCollectionHolder(LayoutInflater.from(context).inflate(R.layout.main_top_collection_row, parent, false)) : MainSectionHolder.createFooterHolder(LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final MainSectionHolder sectionHolder = (MainSectionHolder) holder;
		// Positions beyond loadedPageIds bind as the footer. Type 0 always shows banners.get(0)
		// whatever its position, and a value matching no branch, such as 13, binds nothing.
		if (HomeListFragment.loadedPageIds.size() > position) {
			if (HomeListFragment.loadedPageIds.get(position) == 0)
				sectionHolder.showBannerPager(HomeListFragment.banners.get(0));
			else if (HomeListFragment.loadedPageIds.get(position) == 1)
				sectionHolder.showTimeDeal(HomeListFragment.banners.get(position).getBannerItem());
			else if (HomeListFragment.loadedPageIds.get(position) == 2)
				sectionHolder.showBannerOne(HomeListFragment.banners.get(position).getBannerItemRow());
			else if (HomeListFragment.loadedPageIds.get(position) == 14)
				sectionHolder.showThemeBanner(HomeListFragment.banners.get(position), featuredIds[0]);
			else if (HomeListFragment.loadedPageIds.get(position) == 15)
				sectionHolder.showThemeBanner(HomeListFragment.banners.get(position), featuredIds[1]);
			else if (HomeListFragment.loadedPageIds.get(position) == 16)
				sectionHolder.showThemeBanner(HomeListFragment.banners.get(position), featuredIds[2]);
			else if (HomeListFragment.loadedPageIds.get(position) == 17)
				sectionHolder.showThemeBanner(HomeListFragment.banners.get(position), featuredIds[3]);
			else if (HomeListFragment.loadedPageIds.get(position) == 18)
				sectionHolder.showThemeBanner(HomeListFragment.banners.get(position), featuredIds[4]);
			else if (HomeListFragment.loadedPageIds.get(position) == 3)
				sectionHolder.showThemeProducts(HomeListFragment.banners.get(position), featuredIds[0]);
			else if (HomeListFragment.loadedPageIds.get(position) == 4)
				sectionHolder.showThemeProducts(HomeListFragment.banners.get(position), featuredIds[1]);
			else if (HomeListFragment.loadedPageIds.get(position) == 5)
				sectionHolder.showThemeProducts(HomeListFragment.banners.get(position), featuredIds[2]);
			else if (HomeListFragment.loadedPageIds.get(position) == 6)
				sectionHolder.showThemeProducts(HomeListFragment.banners.get(position), featuredIds[3]);
			else if (HomeListFragment.loadedPageIds.get(position) == 7)
				sectionHolder.showThemeProducts(HomeListFragment.banners.get(position), featuredIds[4]);
			else if (HomeListFragment.loadedPageIds.get(position) == 8)
				sectionHolder.showBannerEnt(HomeListFragment.banners.get(position).getBannerItemRow());
			else if (HomeListFragment.loadedPageIds.get(position) == 9)
				sectionHolder.showBrandTabs(HomeListFragment.banners.get(position));
			else if (HomeListFragment.loadedPageIds.get(position) == 10)
				sectionHolder.showBestItems(HomeListFragment.banners.get(position).getBannerItem());
			else if (HomeListFragment.loadedPageIds.get(position) == 11)
				sectionHolder.setupBestHeader();
			else if (HomeListFragment.loadedPageIds.get(position) == 12)
				sectionHolder.showTopCollection(HomeListFragment.banners.get(position).getTop());

		} else {
			// Binding the footer loads the next page, up to page 4
			if (!HomeListFragment.noMoreData && HomeListFragment.pageNumber < 4)
				HomeListFragment.loadCategoryPage(HomeListFragment.pageNumber);
			// The footer is set up on every bind. The load call passes the current pageNumber and
			// nothing here advances it or sets noMoreData, so repeated footer binds repeat the
			// same call until those static values change.
			sectionHolder.setupFooter();
		}
	}

	@Override
	public final int getItemCount() {
		// The count comes from the static banners list plus one footer row; a null list yields
		// zero.
		return HomeListFragment.banners == null ? 0 : HomeListFragment.banners.size() + 1;
	}
}
