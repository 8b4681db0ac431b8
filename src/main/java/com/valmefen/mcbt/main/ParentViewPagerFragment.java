/*
 * Hosts the main screen's five-page ViewPager and links it to the header tab strip owned by
 * MainActivity. onCreateView inflates the layout and reads header sizes. It then runs init to
 * cache the activity, initialisePaging to build the child fragments and adapter, initDB and
 * initView. Only after that does it attach the adapter and page listener, so the activity and
 * adapter must exist before the pager is wired. The pager, its child FragmentManager, the current
 * page and the tab-click flag are static fields, so other classes read and set them and each new
 * view overwrites them. A page change shows or hides a view beside the pager and sends a swipe
 * analytics event unless isTabClick is set.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.ScrollDeltaListener;
import com.valmefen.mcbt.main.adapter.ParentViewPagerAdapter;
import com.valmefen.mcbt.main.model.SearchDataSet;
import com.valmefen.mcbt.main.tab.SlidingTabLayout;
import com.valmefen.mcbt.search.database.SearchKeywordDbHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Vector;

/**
 * tab.layout parent ===================================================
 */

public class ParentViewPagerFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = ParentViewPagerFragment.class.getName();

    private View mView;

    private Context mContext;

    private MainActivity mPropertiesActivity;

    private ParentViewPagerAdapter mParentViewPagerAdapter;

    private PagerAdapter mPagerAdapter;
    private PagerTabStrip mPagerTabStrip;

    private Activity mActivity;

    private EditText mSearchText = null;
    private ImageButton mSearchBtn = null;
    private TextView mSearchHis = null;
    private boolean isFirst = true;

    SearchKeywordDbHelper db;

    /**
     * Static so other classes can reach the pager; it is reassigned on every onCreateView, so it
     * always refers to the latest view.
     */
    public static ViewPager viewPager;
    /**
     * Set in initialisePaging to this fragment's child FragmentManager, the same manager the
     * adapter receives.
     */
    public static FragmentManager mParentFragment;

    private SlidingTabLayout mSlidingTabLayout;

    /**
     * Read and cleared in onPageSelected: while true, the next page selection sends no swipe
     * event.
     */
    public static boolean isTabClick = false;

    private int mMinHeaderHeight;
    private int mHeaderHeight;
    private int mMinHeaderTranslation;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Last selected page index, written in onPageSelected; starts at 0, the first page.
     */
    public static int mPosition = 0;

    // Analytics event ids sent when a page is reached by swiping
    private String[] tabSwpMenu = new String[]{
            "home_swp",
            "event_swp",
            "best_swp",
            "roulette_swp",
            "aboutus_swp"
    };

    public static ParentViewPagerFragment newInstance() {
        ParentViewPagerFragment fragment = new ParentViewPagerFragment();
        return fragment;
    }

    public ParentViewPagerFragment() {
        // Required empty public constructor
    }

    /**
     * 프레그먼트 그리기 =========================================================
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_parent_viewpager, container, false);
        // mContext must be set here, because initialisePaging and initDB both use it.
        mContext = mView.getContext();

        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // The minimum header height negated, e.g. a 56px minimum gives a translation of -56.
        mMinHeaderTranslation = -mMinHeaderHeight;


        //-----------------------------------------------------
        init();
        // Order matters: init has just cached MainActivity for the headerTabs calls at the end,
        // and initialisePaging must build the adapter before setAdapter below.
        initialisePaging();
        initDB();
        initView();
        //-----------------------------------------------------

        //ViewPager
        viewPager = (ViewPager) mView.findViewById(R.id.main_viewPager);

        viewPager.setAdapter(mParentViewPagerAdapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.d("viewPager onPageSelected: ", position + "");
                // Stored statically so other classes can read the visible page.
                mPosition = position;
                int toolbarDis = MainActivity.pendingState;
                int shortDis = Math.abs(ScrollDeltaListener.scrollDeltaY - ScrollDeltaListener.lastScrollX);

                // Positions 0, 1, 3 and 4 show the third child of the CoordinatorLayout two levels
                // above the pager, and position 2 hides it; the cast requires that grandparent to
                // be a CoordinatorLayout.
                if (position == 0) {

                    ((CoordinatorLayout) viewPager.getParent().getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                    Log.d("HomeListFragment toolbarDis: ", -toolbarDis + "");


                } else if (position == 1) {

                    ((CoordinatorLayout) viewPager.getParent().getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                    Log.d("EventListFragment toolbarDis: ", -toolbarDis + "");


                } else if (position == 2) {

                    ((CoordinatorLayout) viewPager.getParent().getParent()).getChildAt(2).setVisibility(View.GONE);
                    Log.d("PopularListFragment toolbarDis: ", -toolbarDis + "");


                } else if (position == 3) {

                    ((CoordinatorLayout) viewPager.getParent().getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                    Log.d("BrandListFragment toolbarDis: ", -1 + "");

                } else if (position == 4) {

                    ((CoordinatorLayout) viewPager.getParent().getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                    Log.d("CompanyFragment toolbarDis: ", -toolbarDis + "");

                }

                // A selection made while isTabClick is set is not counted as a swipe, and the flag
                // is reset so the next swipe is counted. Otherwise tabSwpMenu[position] is the
                // event id, e.g. swiping to position 2 sends best_swp. The array has five entries,
                // one per fragment, so positions above 4 would run past its end.
                if (isTabClick) {
                    isTabClick = false;
                } else {
                    MobclickAgent.onEvent(getContext(), tabSwpMenu[position], "contents");
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                Log.d("viewPager onPageScrolled: ", arg0 + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                Log.d("viewPager onPageScrollStateChanged: ", state + "");

                // Once any scroll starts, the ViewPager keeps up to five pages on each side alive,
                // so all five pages stay created from then on.
                viewPager.setOffscreenPageLimit(5);
            }
        });


        // Binds the activity's header tabs to this pager; this needs mPropertiesActivity, which
        // init set.
        mPropertiesActivity.headerTabs.setDistributeEvenly(false);
        mPropertiesActivity.headerTabs.setViewPager(viewPager);
        mPropertiesActivity.headerTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The indicator uses the same color for every position.
                return getResources().getColor(R.color.tab_selected);
            }
        });

        return mView;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Caches the host activity; the cast throws ClassCastException if the host is not a
     * MainActivity.
     */
    private void init() {
        mActivity = getActivity();
        mPropertiesActivity = (MainActivity) mActivity;
    }

    /**
     * sqlite 초기화 ==================================================================
     */
    private void initDB() {

        // Opens the keyword store with mContext. The keywords read below are only logged, and db
        // stays in the field.
        db = new SearchKeywordDbHelper(mContext);

        // Reading all contacts
        Log.d("Reading: ", "Reading all contacts..");
        List<SearchDataSet> contacts = db.getKeywords();

        for (SearchDataSet cn : contacts) {
            String log = cn.getKeyword() + "  ";
            // Writing Contacts to log
            Log.d("Name: ", log);
        }
    }


    /**
     * 화면 초기화 ============================================================================
     */
    private void initView() {


    }

    /**
     * Creates the child fragments in page order: HomeListFragment at 0, PopularListFragment at 1,
     * FreeDelvFragment at 2, BrandListFragment at 3 and EventListFragment at 4.
     */
    private void initialisePaging() {

        List<Fragment> fragments = new Vector<>();
        fragments.add(Fragment.instantiate(mContext, HomeListFragment.class.getName()));
        fragments.add(Fragment.instantiate(mContext, PopularListFragment.class.getName()));
        fragments.add(Fragment.instantiate(mContext, FreeDelvFragment.class.getName()));
        fragments.add(Fragment.instantiate(mContext, BrandListFragment.class.getName()));
        fragments.add(Fragment.instantiate(mContext, EventListFragment.class.getName()));

        // The same child manager goes to the adapter below, so the paged fragments are children of
        // this fragment.
        mParentFragment = getChildFragmentManager();

        // Pager Tab ===========================================

        mParentViewPagerAdapter = new ParentViewPagerAdapter(getChildFragmentManager(), fragments, mContext);

    }

}
