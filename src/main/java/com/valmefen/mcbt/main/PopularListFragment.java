/*
 * Shows the popular-items list in a two-column grid with pull-to-refresh, loading data through two
 * retrofit controllers. onCreateView sets the static context and runs init, which resets shared
 * state and creates the controllers. It then runs initView to wire the RecyclerView and refresh
 * layout, and calls startProcess for page 1. The first-page callback replaces the list and builds
 * or refreshes the adapter. subPagingStatrProcess fetches later pages, and their callback appends
 * them, advances mPage, and sets isFinish when a page comes back empty. Most state is static and
 * shared with other classes, so the static load methods only work after init has set mContext and
 * the controllers.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.ScrollDeltaListener;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.main.adapter.PopularListRecyclerAdapter;
import com.valmefen.mcbt.main.controller.PopularListRetrofitController;
import com.valmefen.mcbt.main.controller.PopularPagingListRetrofitController;
import com.valmefen.mcbt.main.holder.PopularListRecyclerItemViewHolder;
import com.valmefen.mcbt.main.model.HomeDataSet;
import com.valmefen.mcbt.main.model.PopularRetrofitDataSet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PopularListFragment extends BaseFragment implements
        PopularListRetrofitController.PopularListRetrofitCallBackListener,
        PopularPagingListRetrofitController.PopularPagingListRetrofitCallBackListener {

    /**
     * Bundle key under which createInstance stores the item count.
     */
    public final static String ITEMS_COUNT_KEY = "PopularListFragment$ItemsCount";
    /**
     * Starts true. startProcess and each non-empty paging result set it false, and a null or empty
     * paging result sets it true.
     */
    public static boolean isFinish = true;

    /**
     * Static so the static load methods can reach resources and pass a Context; set in
     * onCreateView.
     */
    private static Context mContext;
    private static PopularListRetrofitController mPopularListRetrofitController;
    private static PopularPagingListRetrofitController mPopularPagingListRetrofitController;

    private View mView;
    private ImageView imageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Gate for startProcess: false while a first-page request is pending, set true again by its
     * completion callback.
     */
    private static boolean isSyncBtn;
    public static int mSelectMenuPos;
    public static String mDispNo;             //전시번호
    /**
     * After the first page loads this is 2, and each non-empty paging result adds one.
     */
    public static int mPage;                    //상품페이지수
    public static boolean mType;   //화면타입(리스트(false), 썸네일(true))

    /**
     * The list handed to the adapter; it is cleared and refilled in place rather than reassigned.
     */
    public static ArrayList<PopularRetrofitDataSet> mPopularRetrofitDataSets;
    private ArrayList<HomeDataSet> mHomeDataSet;
    public static RecyclerView mRecyclerView;
    public static PopularListRecyclerAdapter mRecyclerAdapter;
    private MainActivity pr;
    private Activity acti;
    private AlertHelper mCommonDialog = null;

    private SuperSwipeRefreshLayout swipeRefreshLayout; // 화면 새로고침 레이아웃


    /**
     * Builds the fragment with itemsCount saved under ITEMS_COUNT_KEY in its arguments.
     */
    public static PopularListFragment createInstance(int itemsCount) {
        PopularListFragment partThreeFragment = new PopularListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ITEMS_COUNT_KEY, itemsCount);
        partThreeFragment.setArguments(bundle);

        return partThreeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.main_popular, container, false);
        // Must be set before init, which hands mContext to the controllers and the dialog helper.
        mContext = mView.getContext();

        //-----------------------------------------------------
        init();
        initView();
        //-----------------------------------------------------

        startProcess(mDispNo, mPage, true);

        return mView;
    }

    /**
     * Builds the grid and adapter only when no adapter exists. init sets mRecyclerAdapter to null,
     * so each new view gets fresh ones, and later calls just notify the adapter of the changed
     * list.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {

        if (mRecyclerAdapter == null) {

            // Two spans per row: two consecutive type-3 items share one row, while any other type
            // takes a row alone.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 3 takes one column, all others span the full row
                    switch (mRecyclerAdapter.getItemViewType(position)) {
                        case 3:
                            return 1;
                        default:
                            return 2;
                    }
                }

            });

            mRecyclerView.setLayoutManager(layoutManager);
            /**
             * RecyclerAdapter
             */
            mRecyclerAdapter = new PopularListRecyclerAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), mPopularRetrofitDataSets, mType, this);
            recyclerView.setAdapter(mRecyclerAdapter);
        } else {
            mRecyclerAdapter.notifyDataSetChanged();    //RecyclerView 전체 데이터를 새로고침한다.

        }
    }


    /**
     * Resets every static field to its start state, so a recreated view starts again at the ALL
     * category, page 1, list mode, no adapter and with startProcess unlocked.
     */
    @Override
    protected void init() {

        mPopularListRetrofitController = new PopularListRetrofitController(mContext, this);

        mPopularPagingListRetrofitController = new PopularPagingListRetrofitController(mContext, this);
        acti = getActivity();
        pr = (MainActivity) acti;
        mRecyclerAdapter = null;
        mCommonDialog = new AlertHelper(mContext);
        mPopularRetrofitDataSets = new ArrayList<PopularRetrofitDataSet>();
        mDispNo = "ALL";
        mPage = 1;
        isSyncBtn = true;
        mType = false;
        mSelectMenuPos = 0;
    }

    /**
     * 화면 초기화 ============================================================================
     */
    @Override
    protected void initView() {

        // 새로고침//////////////////////////////
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull to refresh is allowed only while MainActivity.selectedTab is 0.
                if (MainActivity.selectedTab != 0) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });

        swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always reloads every category and clears isActive, so a new failure
                // can show the empty view again.
                mDispNo = "ALL";
                MainActivity.isActive = false;
                startProcess(mDispNo, mPage, true);
            }

            @Override
            public void onPullDistance(int distance) {
                // Applies the same selectedTab rule while a pull is in progress.
                if (MainActivity.selectedTab != 0) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

    }

    private View createHeaderView() {

        // Inflated without a parent, so its layout params apply only once the refresh layout adds
        // it.
        View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.main_dummy, null);

        return headerView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // page_best end here pairs with the start in onResume for page tracking.
        MobclickAgent.onPageEnd("page_best");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the footer login state only once the holder's static footer view exists.
        if (PopularListRecyclerItemViewHolder.mFooterLogin != null) {
            PopularListRecyclerItemViewHolder.loginState();
        }
        MobclickAgent.onPageStart("page_best");
        MobclickAgent.onResume(mContext);
    }



    /*
     * Loads the first page of the list ========================================
     */
    public static void startProcess(String dispNo, int page, boolean loading) {
        // Cleared so paging can go on after a reload.
        isFinish = false;
        mPage = 1;  // 1페이지 호출로 고정으로 사용
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("dispNo", dispNo);
        query.put("p", Integer.toString(mPage));
        query.put("api_key", mContext.getResources().getString(R.string.ihub_api_key));

        // If a first-page request is still pending, this call sends nothing.
        if (isSyncBtn) {
            isSyncBtn = false;
            // The caller's loading value is passed on only when debugFlag is the string "true";
            // otherwise loadList always gets false.
            if ("true".equals(MainActivity.debugFlag)) {
                mPopularListRetrofitController.loadList(mContext, query, loading);
            } else {
                mPopularListRetrofitController.loadList(mContext, query, false);
            }
        }
    }

    /**
     * Needs a successful first load, since mRecyclerAdapter is null until then.
     */
    public void reSort(boolean isGrid) {
        mRecyclerAdapter.setActionMode(isGrid);
    }

    /**
     * Requests the given page for dispNo without the isSyncBtn gate and always with loading true;
     * the result arrives in onCompletedPopularPagingListRetrofitParsingDataProcess.
     */
    public static void subPagingStatrProcess(String dispNo, int page) {

        HashMap<String, String> query = new HashMap<String, String>();
        query.put("dispNo", dispNo);
        query.put("p", Integer.toString(page));
        query.put("api_key", mContext.getResources().getString(R.string.ihub_api_key));
        mPopularPagingListRetrofitController.loadList(mContext, query, true);
    }

    @Override
    public void onCompletedPopularListRetrofitParsingDataProcess(final int responseNumber, final ArrayList<PopularRetrofitDataSet> popularList) {

        // Stops the refresh spinner and unlocks startProcess before the result is checked, so both
        // happen on success and failure alike.
        swipeRefreshLayout.setRefreshing(false);
        isSyncBtn = true;
        // An exception anywhere in the update is caught and dropped, so the callback returns
        // normally.
        try {
            // A list with at least one item counts as success.
            if (popularList != null && !"[]".equals(popularList.toString()) && popularList.size() > 0) {
                try {
                    ((CoordinatorLayout) mView.getParent().getParent().getParent()).getChildAt(4).setVisibility(View.GONE);
                } catch (Exception e) {
                    // The parent layout is not reachable here; the list below is still updated.
                }

                // Replaces the list rather than appending to it, so a refresh shows only the new
                // first page.
                mPopularRetrofitDataSets.clear();
                mPopularRetrofitDataSets.addAll(popularList);

                setupRecyclerView(mRecyclerView);       //리사이클러뷰 설정
                // Lowers lastScrollY by scrollDeltaX, then zeroes lastScrollX and scrollDeltaX;
                // e.g. lastScrollY 300 and scrollDeltaX 120 give 180, 0 and 0.
                ScrollDeltaListener.lastScrollY = ScrollDeltaListener.lastScrollY - ScrollDeltaListener.scrollDeltaX;

                ScrollDeltaListener.lastScrollX = 0;
                ScrollDeltaListener.scrollDeltaX = 0;
                // The next paging request should ask for page 2.
                mPage = 2;

            } else {
                // The fifth child of the CoordinatorLayout three levels up is shown at most once
                // until a pull refresh clears isActive. It is shown only while no adapter
                // exists, so a filled list stays on screen.
                if (!MainActivity.isActive) {
                    MainActivity.isActive = true;
                    if (mRecyclerAdapter == null) {
                        ((CoordinatorLayout) mView.getParent().getParent().getParent()).getChildAt(4).setVisibility(View.VISIBLE);
                    }
                }

            }
        } catch (Exception e) {
        }

    }


    @Override
    public void onCompletedPopularPagingListRetrofitParsingDataProcess(int responseNumber, ArrayList<PopularRetrofitDataSet> popularList) {

        // A null or empty page ends paging: the list and mPage stay as they are and isFinish turns
        // true. Otherwise the page is appended and mPage advances, e.g. from 2 to 3 once page 2
        // arrives.
        if (popularList != null && !"[]".equals(popularList.toString())) {
            isFinish = false;
            mPopularRetrofitDataSets.addAll(popularList);
            setupRecyclerView(mRecyclerView);
            mPage = mPage + 1;

        } else {
            isFinish = true;
        }
    }
}
