/*
 * Builds the main pager of five child fragments (home list, popular, daily free, brand, event) in
 * a TabPagerAdapter and links it to the hosting MainActivity's headerTabs strip. Selecting a page
 * stores its index in the static selectedPage and shows or hides the third child of the enclosing
 * CoordinatorLayout. It also sends an analytics event, using tab names when pendingTabEvent is
 * true and swipe names otherwise. The pager is published through the static pagerView and cleared
 * again when this fragment's view is destroyed.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.adapter.TabPagerAdapter;
import com.valmefen.mcbt.main.model.SearchDataSet;
import com.valmefen.mcbt.main.tab.SlidingTabLayout;
import com.valmefen.mcbt.search.database.SearchKeywordDbHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Vector;

/**
 * A simple {@link Fragment} subclass.
 */
public class MainTabFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = MainTabFragment.class.getName();
    private Context context;
    private View view;

    // analytics page and event names
    private String[] pageTrackNames = {"page_home", "page_best", "page_freeshipping", "page_brand", "page_event"};
    private String[] swpEventNames = {"home_swp", "swp_best", "swp_freeshipping", "tap_brand", "swp_event"};
    private String[] tabEventNames = {"tab_home", "tab_best", "tap_freeshipping", "tap_brand", "tap_event"};
    private String[] tabNames = {"home", "best", "freeshipping", "brand", "event"};

    /**
     * Static, so other classes can reach the pager. onDestroyView clears it only while it still
     * points at this fragment's pager.
     */
    public static ViewPager pagerView;
    private TabPagerAdapter pagerAdapter;
    /**
     * Consumed on the next page selection: it picks the tab event name, then resets to false.
     */
    public static boolean pendingTabEvent = false;
    public static int selectedPage = 0;

    private int minHeaderHeight;

    private SearchKeywordDbHelper searchService;

    private Activity activity;

    private MainActivity mainActivity;

    public MainTabFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_parent_viewpager, container, false);
        context = view.getContext();

        minHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        getResources().getDimensionPixelSize(R.dimen.header_height);

        activity = getActivity();
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) activity;

        // List order fixes the page positions and must match the name arrays; DailyFreeFragment at
        // index 2 pairs with "page_freeshipping".
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(context, HomeListFragment.class.getName()));
        fragments.add(Fragment.instantiate(context, PopularFragment.class.getName()));
        fragments.add(Fragment.instantiate(context, DailyFreeFragment.class.getName()));
        fragments.add(Fragment.instantiate(context, BrandFragment.class.getName()));
        fragments.add(Fragment.instantiate(context, EventFragment.class.getName()));

        // The child fragment manager keeps the pages nested inside this fragment's lifecycle.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, context);

        logSearchKeywords();

        pagerView = (ViewPager) view.findViewById(R.id.main_viewPager);
        pagerView.setAdapter(pagerAdapter);
        pagerView.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("viewPager Changed: ", "" + state);
                // A limit of 5 covers all 4 other pages, so after the first scroll no page is
                // destroyed when it goes off screen.
                pagerView.setOffscreenPageLimit(5);
            }


            @Override
            public void onPageSelected(int position) {
                Log.d("onPageSelected: ", position + "");
                selectedPage = position;
                int pendingState = MainActivity.pendingState;
                int pendingOffset = Math.abs(0);
                if (position == 0) {
                    ((CoordinatorLayout) pagerView.getParent().getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                    Log.d("HomeListFragment: ", pendingOffset + "");
                } else if (position == 1) {
                    ((CoordinatorLayout) pagerView.getParent().getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                    Log.d("EventListFragment: ", pendingOffset + "");
                } else if (position == 2) {
                    ((CoordinatorLayout) pagerView.getParent().getParent()).getChildAt(2).setVisibility(View.GONE);
                    Log.d("PopularListFragment: ", pendingOffset + "");
                } else if (position == 3) {
                    ((CoordinatorLayout) pagerView.getParent().getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                    // analytics
                    MobclickAgent.onPageStart(pageTrackNames[position]);
                    MobclickAgent.onResume(context);
                    pendingOffset = -1;
                    Log.d("BrandListFragment: ", pendingOffset + "");
                } else if (position == 4) {
                    ((CoordinatorLayout) pagerView.getParent().getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                    Log.d("CompanyFragment: ", pendingOffset + "");
                }


                // The flag is cleared before sending, so a later swipe reports the swipe name.
                if (pendingTabEvent) {
                    pendingTabEvent = false;
                    MobclickAgent.onEvent(getContext(), tabEventNames[position], tabNames[position]);
                } else {
                    MobclickAgent.onEvent(getContext(), swpEventNames[position], tabNames[position]);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("viewPager Scrolled: ", position + "");
            }
        });

        // Tabs get uneven widths and follow pagerView.
        mainActivity.headerTabs.setDistributeEvenly(false);
        mainActivity.headerTabs.setViewPager(pagerView);
        mainActivity.headerTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every position gets the same indicator color.
                return getResources().getColor(R.color.tab_selected);
            }


        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The identity check stops a newer fragment's pager from being cleared when an older view
        // is destroyed.
        if (view != null && pagerView == view.findViewById(R.id.main_viewPager)) {
            pagerView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Reads every stored search keyword through SearchKeywordDbHelper and logs each one. An empty
     * table logs only the header line.
     */
    private void logSearchKeywords() {

        searchService = new SearchKeywordDbHelper(context);

        // Log all saved search keywords
        Log.d("Reading: ", "Reading all contacts..");
        List<SearchDataSet> dataSet = searchService.getKeywords();

        for (SearchDataSet cn : dataSet) {
            String log = cn.getKeyword() + "  ";
            Log.d("Name: ", log);
        }
    }

}
