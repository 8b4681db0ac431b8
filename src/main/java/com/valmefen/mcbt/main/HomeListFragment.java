/*
 * Home tab that shows a RecyclerView of sections, with pull-to-refresh and a retry layout.
 * Creating the view stores shared static state, builds the views and requests banner sections
 * together with the first category page. onLoaded replaces the banner list and moves pageNumber to
 * 2. Later pages are requested through the static loadCategoryPage, and onDataLoaded appends each
 * result and advances pageNumber. Several static fields are shared across instances and with other
 * classes; onDestroy clears them only when they still belong to this instance's activity.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.main.adapter.HomeListAdapter;
import com.valmefen.mcbt.main.data.BannerLoader;
import com.valmefen.mcbt.main.data.MainDataLoader;
import com.valmefen.mcbt.main.holder.MainSectionHolder;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeListFragment extends BaseHomeFragment
  implements View.OnClickListener, BannerLoader.BannerLoadListener, MainDataLoader.MainDataListener
{
  /**
   * The static list the adapter displays: onLoaded replaces it, and onDataLoaded appends to it.
   */
  public static ArrayList<BannerRetrofitDataSet> banners;
  private static Context appContext;
  private static MainDataLoader fetcher;
  /**
   * Set to true once a page request returns null or an empty list, and back to false on any
   * non-empty page or a full reload.
   */
  public static boolean noMoreData = false;
  /**
   * Reset to 1 by loadBanners and onViewStateRestored, set to 2 after a successful banner load,
   * and raised by one for each appended page.
   */
  public static int pageNumber;
  public static RecyclerView recyclerView;
  public static ArrayList<Integer> loadedPageIds;
  /**
   * Null until the first successful load; updateAdapter builds a new adapter whenever it is null.
   */
  public static HomeListAdapter pagerAdapter;
  private Activity activity;
  private BannerLoader loader;
  private LinearLayout disconnectLayout;
  private LinearLayout refreshLayout;
  private SuperSwipeRefreshLayout swipeRefresh;
  private View rootView;
  private RequestManager glideManager;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.main_home, container, false);
    // appContext must be set before initData and loadBanners, which both read it, and initViews
    // must run before the load so swipeRefresh exists when onLoaded fires.
    appContext = this.rootView.getContext();
    initData();
    initViews();
    loadBanners(true);
    this.activity = getActivity();
    return this.rootView;
  }

  private void updateAdapter()
  {
    if (pagerAdapter == null)
    {
      // Casting the root view's context to FragmentActivity assumes the fragment is hosted by one.
      pagerAdapter = new HomeListAdapter(((FragmentActivity)appContext).getSupportFragmentManager(), banners, this.glideManager);
      recyclerView.setAdapter(pagerAdapter);
      return;
    }
    pagerAdapter.notifyDataSetChanged();
  }

  @Override
  protected final void initData()
  {
    // pagerAdapter is reset so the next successful load builds an adapter for this instance's
    // RecyclerView. The loader is bound to this instance, so page results reach its onDataLoaded.
    fetcher = new MainDataLoader(appContext, this);
    pagerAdapter = null;
    loadedPageIds = new ArrayList<Integer>();
    new AlertHelper(appContext);
    pageNumber = 1;
    // Glide.with(this) ties image requests to this fragment's lifecycle.
    this.glideManager = Glide.with(this);
  }

  @Override
  protected final void initViews()
  {
    this.disconnectLayout = ((LinearLayout)this.rootView.findViewById(R.id.home_disconnect_layout));
    this.refreshLayout = ((LinearLayout)this.rootView.findViewById(R.id.refresh_layout));
    this.refreshLayout.setOnClickListener(this);
    recyclerView = (RecyclerView)this.rootView.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
        super.onScrollStateChanged(recyclerView, newState);
        // Pull-to-refresh is allowed only while tab 0 is selected; the same check runs again as
        // the pull distance changes.
        if (MainActivity.selectedTab != 0)
        {
          HomeListFragment.this.swipeRefresh.setEnabled(false);
          return;
        }
        HomeListFragment.this.swipeRefresh.setEnabled(true);
      }

      public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
      {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
    this.swipeRefresh = ((SuperSwipeRefreshLayout)this.rootView.findViewById(R.id.swipe_refresh));
    this.swipeRefresh.setHeaderView(LayoutInflater.from(this.swipeRefresh.getContext()).inflate(R.layout.main_dummy, null));
    this.swipeRefresh.setTargetScrollWithLayout(true);
    this.swipeRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener()
    {
      public final void onRefresh()
      {
        // Clears MainActivity.isActive before a full reload, as the refresh-layout tap does.
        MainActivity.isActive = false;
        HomeListFragment.this.loadBanners(true);
      }

      public final void onPullDistance(int distance)
      {
        if (MainActivity.selectedTab != 0)
        {
          HomeListFragment.this.swipeRefresh.setEnabled(false);
          return;
        }
        HomeListFragment.this.swipeRefresh.setEnabled(true);
      }

      public final void onPullEnable(boolean enable)
      {
      }
    });
  }

  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("page_home");
    MobclickAgent.onPause(appContext);
  }

  public void onResume()
  {
    super.onResume();
    // Skips updateLoginState while the static loginText is still null.
    if (MainSectionHolder.loginText != null)
      MainSectionHolder.updateLoginState();
    MobclickAgent.onPageStart("page_home");
    MobclickAgent.onResume(appContext);
  }

  public void onDestroy()
  {
    super.onDestroy();
    // Static references to this instance's activity, views and loader are released so they do not
    // outlive it.
    if (appContext == this.activity)
    {
      // If another instance has since taken over appContext, these statics belong to it and are
      // left alone.
      appContext = null;
      fetcher = null;
      recyclerView = null;
      pagerAdapter = null;
    }
  }

  /**
   * Restarts paging: resets the counters, asks for every banner section plus category page 1 in
   * one request, and delivers the result to onLoaded through a new BannerLoader.
   */
  private void loadBanners(boolean showLoading)
  {
    pageNumber = 1;
    noMoreData = false;
    HashMap<String, String> params = new HashMap<String, String>();
    String sections = "[{\"id\":\"banner_main\",\"row\":20,\"page\":1},{\"id\":\"prd_timedeal\",\"row\":20,\"page\":1},{\"id\":\"banner_gnb\",\"row\":20,\"page\":1},{\"id\":\"prd_featured_1\",\"row\":20,\"page\":1},{\"id\":\"prd_featured_2\",\"row\":20,\"page\":1},{\"id\":\"prd_featured_3\",\"row\":20,\"page\":1},{\"id\":\"prd_featured_4\",\"row\":20,\"page\":1},{\"id\":\"prd_featured_5\",\"row\":20,\"page\":1},{\"id\":\"banner_ad\",\"row\":20,\"page\":1},{\"id\":\"banner_brand\",\"row\":40,\"page\":1},{\"id\":\"prd_theme\",\"row\":20,\"page\":1}]";
    String category = "[{\"dispNo\":\"top\",\"listSort\":\"26\",\"page\":1,\"row\":20}]";
    try
    {
      URLEncoder.encode(sections, "UTF-8");
      URLEncoder.encode(category, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    params.put("api_key", appContext.getResources().getString(R.string.ihub_api_key));
    params.put("banner", sections);
    params.put("category", category);
    params.put("ipCode", "003");
    params.put("clist", "false");
    this.loader = new BannerLoader(appContext, this);
    // The caller's showLoading value is honoured only when MainActivity.debugFlag is the string
    // "true"; otherwise false is passed.
    if ("true".equals(MainActivity.debugFlag))
      this.loader.requestBanners(appContext, params, showLoading);
    else
      this.loader.requestBanners(appContext, params, false);
  }

  /**
   * Requests one page of the top category listing without banner sections. The result reaches
   * onDataLoaded of the instance that last ran initData, because the static fetcher was built with
   * that instance as listener.
   */
  public static void loadCategoryPage(int page)
  {
    // For page 3 this builds [{"dispNo":"top","listSort":"26","page":3,"row":20}].
    String category = "[{\"dispNo\":\"top\",\"listSort\":\"26\",\"page\":" + Integer.toString(page) + ",\"row\":20}]";
    HashMap<String, String> params = new HashMap<String, String>();
    try
    {
      URLEncoder.encode(category, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    params.put("api_key", appContext.getResources().getString(R.string.ihub_api_key));
    params.put("category", category);
    params.put("ipCode", "003");
    params.put("clist", "false");
    // fetcher and appContext are static and set only in onCreateView; calling this before any
    // instance has created its view, or after it is destroyed, fails with a NullPointerException.
    fetcher.load(appContext, params, true);
  }

  public void onViewStateRestored(Bundle savedInstanceState)
  {
    super.onViewStateRestored(savedInstanceState);
    // A restored view starts paging again from page 1.
    pageNumber = 1;
  }

  @Override
  public final void onLoaded(ArrayList<BannerRetrofitDataSet> apiData)
  {
		// The refresh indicator stops whatever the outcome.
		this.swipeRefresh.setRefreshing(false);
		try {
	    // The list is replaced only when it has more than one entry. With a single entry or none,
	    // the current list stays; the disconnect layout is shown only if no adapter exists yet,
	    // meaning no earlier load succeeded.
	    if ((apiData != null) && (!"[]".equals(apiData.toString())) && (apiData.size() > 1))
	    {
	      this.disconnectLayout.setVisibility(View.GONE);
	      banners = apiData;
	      updateAdapter();
	      // Set to 2 because the banner request already fetched category page 1.
	      pageNumber = 2;
	    }else if (pagerAdapter == null)
	    {
	      this.disconnectLayout.setVisibility(View.VISIBLE);
	    }else{
	      this.disconnectLayout.setVisibility(View.GONE);
	    }
	    // Any exception in this block, including one from the static MainTabFragment.pagerView, is
	    // caught and dropped.
	    MainTabFragment.pagerView.setOffscreenPageLimit(5);
		}catch(Exception e){}
  }

  @Override
  public final void onDataLoaded(ArrayList<BannerRetrofitDataSet> dataSets)
  {
    // A null or empty page marks the end of paging and leaves the list untouched.
    if ((dataSets == null) || ("[]".equals(dataSets.toString())))
    {
      noMoreData = true;
      return;
    }
    noMoreData = false;
    // A response that arrives after onDestroy cleared appContext is dropped.
    if (appContext == null)
      return;
    // Relies on banners already holding the list from a successful onLoaded.
    banners.addAll(dataSets);
    updateAdapter();
    // After onLoaded sets 2, the first appended page makes this 3.
    pageNumber = 1 + pageNumber;
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
      // Tapping the refresh layout reloads from page 1, just as pull-to-refresh does.
      case R.id.refresh_layout:
        MainActivity.isActive = false;
        loadBanners(true);
        break;
      default:
        break;
    }
  }

  /**
   * LinearLayoutManager whose smooth scroll takes twice the time per pixel of
   * MyCustomLayoutManager.
   */
  public class CustomLayoutManager extends LinearLayoutManager
  {
    private Context context;

    public CustomLayoutManager(Context context)
    {
      super(context);
      this.context = context;
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
      LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this.context)
      {
        protected final int calculateTimeForScrolling(int dx)
        {
          return super.calculateTimeForScrolling(dx);
        }

        public final PointF computeScrollVectorForPosition(int targetPosition)
        {
          // The direction toward the target is taken from the layout manager, so the scroller
          // knows which way to move.
          return HomeListFragment.CustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
        {
          // 50 ms per inch; at 160 dpi that is 0.3125 ms per pixel, so 1000 px takes about 312 ms.
          return 50.0F / displayMetrics.densityDpi;
        }
      };
      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
    }
  }

  public class MyCustomLayoutManager extends LinearLayoutManager
  {
    private Context context;

    public MyCustomLayoutManager(Context context)
    {
      super(context);
      this.context = context;
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
      LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this.context)
      {
        public final PointF computeScrollVectorForPosition(int targetPosition)
        {
          return HomeListFragment.MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
        {
          // 25 ms per inch; at 160 dpi that is 0.15625 ms per pixel, half the time of
          // CustomLayoutManager.
          return 25.0F / displayMetrics.densityDpi;
        }
      };
      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
    }
  }
}
