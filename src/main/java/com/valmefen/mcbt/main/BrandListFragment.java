/*
 * Shows the brand banner list in a pull-to-refresh RecyclerView. On view creation it inflates
 * main_brand, resets its lists and adapter, wires the refresh header and scroll listener, then
 * asks BrandListRetrofitController for banner_brand data. The controller answers through
 * onCompletedBrandListRetrofitParsingDataProcess, which either builds a new adapter over the
 * returned list or reveals an empty-state view found by position in the enclosing layout. A
 * pull-to-refresh repeats the same request. The recycler view, adapter and menu list are static,
 * and MainActivity's static selectedTab, isActive and debugFlag decide whether refresh is enabled,
 * whether the empty-state view is shown and whether the loading indicator is used.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.main.adapter.BrandListRecyclerAdapter;
import com.valmefen.mcbt.main.controller.BrandListRetrofitController;
import com.valmefen.mcbt.main.holder.EventListRecyclerItemViewHolder;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.HomeDataSet;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class BrandListFragment extends BaseFragment implements BrandListRetrofitController.BrandListRetrofitCallBackListener {

    /**
     * Bundle key under which createInstance stores the item count in the fragment arguments.
     */
    public static final String ITEMS_COUNT_KEY = "BrandListFragment$ItemsCount";

    /**
     * 브랜드 - 홈 데이터 통신 리스트
     */
    private ArrayList<BannerRetrofitDataSet> mBrandDataSet;
    /**
     * Static, so it is shared by every instance and is replaced with an empty list each time init
     * runs.
     */
    public static ArrayList<Integer> mBrandMenuList;
    private ArrayList<HomeDataSet> mHomeDataSet;

    /**
     * Static: each new instance's initView overwrites it with its own view, so other code reaching
     * it gets the most recently created one.
     */
    public static RecyclerView mRecyclerView;
    /**
     * Set to null in init and rebuilt on each non-empty response; the callback checks it for null
     * to tell whether this view already shows a list.
     */
    public static BrandListRecyclerAdapter mRecyclerAdapter;
    private BrandListRetrofitController mBrandListRetrofitController;
    private AlertHelper mCommonDialog = null;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private TextView textView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private Activity acti;
    private MainActivity pr;
    private View mView;
    private Context mContext;

    /**
     * Puts the count in the arguments bundle rather than a field, because Android keeps fragment
     * arguments when it re-creates the fragment.
     */
    public static BrandListFragment createInstance(int itemsCount) {
        BrandListFragment partThreeFragment = new BrandListFragment();
        Bundle args = new Bundle();
        args.putInt(ITEMS_COUNT_KEY, itemsCount);
        partThreeFragment.setArguments(args);
        return partThreeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.main_brand, container, false);

        // The context comes from the inflated view and must be set before init, because init hands
        // it to AlertHelper.
        mContext = mView.getContext();

        // init must run before initView and startProcess, since they use the lists and context it
        // prepares.
        init();
        initView();

        // Starts the first load right away; the list appears only once the controller calls back.
        startProcess(true);

        return mView;
    }
    /**
     * Builds a fresh adapter each time over the current mBrandDataSet and sets the layout manager
     * again, so every non-empty response replaces the whole list.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast assumes the view's context is a FragmentActivity; any other context throws
        // ClassCastException.
        mRecyclerAdapter = new BrandListRecyclerAdapter(mContext, ((FragmentActivity) mContext).getSupportFragmentManager(), mBrandDataSet);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void init() {
        mHomeDataSet = new ArrayList<>();
        mBrandMenuList = new ArrayList<>();
        mBrandDataSet = new ArrayList<>();
        // Clearing the static adapter lets the response callback see that this view has no list
        // yet, even if an earlier instance had built one.
        mRecyclerAdapter = null;
        acti = getActivity();
        // Assumes the hosting activity is a MainActivity; another host makes this cast throw.
        pr = (MainActivity) acti;
        mCommonDialog = new AlertHelper(mContext);
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.brand_recyclerView);
        // The listener reads swipeRefreshLayout, which is only assigned further down; this works
        // because scroll events arrive after initView has finished.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is allowed only while MainActivity.selectedTab is 0.
                if(MainActivity.selectedTab != 0) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });

        swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(R.id.brand_swipe_refresh);
        // main_dummy serves as the header, so the pull shows no arrow, text or progress of its
        // own.
        swipeRefreshLayout.setHeaderView(createHeaderView());//add headerView
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        // A pull clears MainActivity.isActive before reloading, so an empty reply to the refresh
        // may show the empty-state view again.
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                MainActivity.isActive = false;
                startProcess(true);
            }

            @Override
            public void onPullDistance(int distance) {
                // Checked again while the pull is in progress, so a tab change made after the last
                // scroll still turns refresh off.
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

    /**
     * Inflated with a null parent, so the header gets no layout parameters from a container.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.main_dummy, null);
        return headerView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reports the page end before the Umeng pause call; onResume does the matching start and
        // resume, both under the "page_event" name.
        MobclickAgent.onPageEnd("page_event");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the footer's login state only once EventListRecyclerItemViewHolder has set its
        // static mFooterLogin.
        if (EventListRecyclerItemViewHolder.mFooterLogin != null) {
            EventListRecyclerItemViewHolder.loginState();
        }

        MobclickAgent.onPageStart("page_event");
        MobclickAgent.onResume(mContext);
    }

    /**
     * 서버 호출
     */
    private void startProcess(boolean isLoading) {
        // The banner parameter is one JSON array holding a single object: id banner_brand, row 40,
        // page 1. It goes into the query as this raw string.
        String merchantTypesValue = "[{\"id\":\"banner_brand\",\"row\":40,\"page\":1}]";

        try {
            URLEncoder.encode(merchantTypesValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        HashMap<String, String> query = new HashMap<>();
        // The API key is read from string resources on every call, so mContext must already be
        // set.
        query.put("api_key", mContext.getResources().getString(R.string.ihub_api_key));
        query.put("banner", merchantTypesValue);
        query.put("ipCode", "003");
        query.put("clist", "false");

        // A new controller is created for every request, including each refresh, with this
        // fragment as its callback listener.
        mBrandListRetrofitController = new BrandListRetrofitController(mContext, this);

        // The loading flag is passed through only when debugFlag is exactly "true"; in any other
        // case, including null, false is passed. Example: from onCreateView, debugFlag "true"
        // gives loadList(..., true), and debugFlag "false" gives loadList(..., false).
        if("true".equals(MainActivity.debugFlag)) {
            mBrandListRetrofitController.loadList(mContext, query, "banner_brand", isLoading);
        } else {
            mBrandListRetrofitController.loadList(mContext, query, "banner_brand", false);
        }
    }

    /**
     * Called by the controller with the parsed list. It always stops the refresh spinner first,
     * then either shows the data or handles the empty case. responseNumber is not read here.
     */
    @Override
    public void onCompletedBrandListRetrofitParsingDataProcess(int responseNumber, ArrayList<BannerRetrofitDataSet> eventList) {
        swipeRefreshLayout.setRefreshing(false);

        try {
            // At least one entry is needed to show the list; null or empty counts as no
            // data. The empty-state view is found by position, child 4 of the third
            // ancestor, so changing the enclosing layouts changes which view is hidden or shown.
            if(eventList != null && !"[]".equals(eventList.toString()) && eventList.size() > 0) {
                // 정보 없음 레이아웃 유무 처리
                ((CoordinatorLayout) mView.getParent().getParent().getParent()).getChildAt(4).setVisibility(View.GONE);

                // This empties the previous list object before the field points at the new one, so
                // nothing else should rely on the old list's contents afterward.
                mBrandDataSet.clear();
                mBrandDataSet = eventList;

                // Builds a new adapter over the just-assigned list; the old adapter, if any, is
                // replaced.
                setupRecyclerView(mRecyclerView);
            } else {
                // The empty-state layout is shown once per empty response until a refresh clears
                // isActive. It is never shown over a list set up by an earlier response.
                if(!MainActivity.isActive) {
                    // 정보 없음 레이아웃 유무 처리
                    MainActivity.isActive = true;
                    // A non-null adapter means an earlier response already filled this view, so
                    // the empty-state view stays hidden.
                    if(mRecyclerAdapter == null) {
                        ((CoordinatorLayout) mView.getParent().getParent().getParent()).getChildAt(4).setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
