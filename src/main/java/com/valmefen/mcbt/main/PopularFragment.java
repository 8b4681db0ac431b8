/*
 * Paging runs on shared static counters. requestPopular resets page to 1 and noMoreData to false,
 * then sends at most one first-page request at a time. onPopularFirstPageLoaded refills
 * popularList and sets page to 2. requestPopularPage asks for a given page, and onPopularLoaded
 * appends that page and advances page, or sets noMoreData on an empty answer. setupAdapter builds
 * the grid once per view and afterwards only notifies the adapter. Example: after the first page
 * and two non-empty later pages, page is 4.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.ScrollDeltaListener;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.main.adapter.PopularAdapter;
import com.valmefen.mcbt.main.data.PopularDataFetcher;
import com.valmefen.mcbt.main.data.PopularDataLoader;
import com.valmefen.mcbt.main.holder.PopularViewHolder;
import com.valmefen.mcbt.main.model.PopularRetrofitDataSet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Popular tab: a two-column grid whose first page comes from PopularDataLoader (onPopularFirstPageLoaded)
 * and whose later pages come from PopularDataFetcher (onPopularLoaded). Most state is static so
 * the static request methods can reach it, and initData resets it on every onCreateView.
 */
public class PopularFragment extends BaseHomeFragment implements View.OnClickListener, PopularDataLoader.PopularLoadListener, PopularDataFetcher.PopularFetchListener {
    public static RecyclerView popularRecyclerView;

    private View rootView;
    /**
     * Null until setupAdapter first runs after a view is created. That null check decides whether
     * to build the grid or just notify.
     */
    public static PopularAdapter popularAdapter;
    /**
     * The first-page load clears and refills this same list object, and later pages append to it.
     */
    public static ArrayList<PopularRetrofitDataSet> popularList;
    private LinearLayout disconnectLayout, refreshLayout;
    /**
     * Both loaders are static so the static request methods can call them; initData rebuilds them
     * with the newest fragment as listener.
     */
    private static PopularDataLoader popularPresenter;
    private static PopularDataFetcher pagePresenter;

    private static boolean isRefreshing;
    private SuperSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Category sent as dispNo. initData, pull-to-refresh and retry all set it to "ALL".
     */
    public static String dispNo;
    /**
     * Next page number: 1 while a first-page request is pending, 2 once it arrives, and one more
     * after each non-empty later page.
     */
    public static int page;
    public static int scrollPosition;

    private static boolean canRequest;           // 서버 접속 중복 방지용
    /**
     * Starts true when the class loads and is not reset by initData. requestPopular and non-empty
     * later pages set it false; a null or empty later page sets it true.
     */
    public static boolean noMoreData = true;    // 마지막 페이지 까지 나왔는지 체크용

    /**
     * Static so the static request methods can read it. It is set only in onCreateView, so those
     * methods depend on a view having been created.
     */
    private static Context context;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_popular, container, false);
        // Set before initData because the loaders are constructed with this context.
        context = rootView.getContext();

        initData();
        initViews();
        requestPopular(dispNo, true);

        return rootView;
    }

    /**
     * The first call after view creation builds the grid and adapter; later calls only call
     * notifyDataSetChanged on the existing adapter.
     */
    private void setupAdapter(RecyclerView recyclerView) {
        if(popularAdapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            // Example: items of view type 3 take 1 of the 2 spans, so two sit side by side; every
            // other type takes both spans and fills the row. The lookup reads popularAdapter,
            // which is assigned below, before any layout runs.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 뷰 타입 3 은 한 칸, 나머지는 두 칸 전체 사용
                    switch (popularAdapter.getItemViewType(position)) {
                        case 3:
                            return 1;
                    }
                    return 2;
                }
            });

            popularRecyclerView.setLayoutManager(layoutManager);

            // The adapter gets the shared popularList and this fragment.
            popularAdapter = new PopularAdapter(((FragmentActivity) context).getSupportFragmentManager(), popularList, false, PopularFragment.this);
            recyclerView.setAdapter(popularAdapter);
        } else {
            popularAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void initData() {
        popularPresenter = new PopularDataLoader(context, this);
        pagePresenter = new PopularDataFetcher(context, this);

        activity = getActivity();
        popularAdapter = null;
        new AlertHelper(context);

        popularList = new ArrayList<>();

        dispNo = "ALL";
        page = 1;
        // canRequest starts true so the first requestPopular call can go out.
        canRequest = true;
        isRefreshing = false;
        scrollPosition = 0;
    }

    @Override
    protected final void initViews() {
        disconnectLayout = (LinearLayout) rootView.findViewById(R.id.popular_disconnect_layout);
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnClickListener(this);             // 다시시도 클릭 핸들러

        popularRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        popularRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Pull-to-refresh is enabled only while MainActivity.selectedTab is 0.
                if(MainActivity.selectedTab != 0) { // 스와이프 새로고침 방지를 위해 비활성화
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });

        swipeRefreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);

        View header = LayoutInflater.from(swipeRefreshLayout.getContext())
                .inflate(R.layout.main_dummy, null);
        swipeRefreshLayout.setHeaderView(header);               // 새로고침 레이아웃 설정
        swipeRefreshLayout.setPullEnabled(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {                           // 새로고침 동작
                // Refresh always returns to the "ALL" category and restarts from page 1.
                dispNo = "ALL";
                MainActivity.isActive = false;
                requestPopular(dispNo, true);
            }

            @Override
            public void onPullDistance(int distance) {
                if(MainActivity.selectedTab != 0) { // 스와이프 새로고침 방지를 위해 비활성화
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


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_best");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The login state is refreshed only once PopularViewHolder.loginText exists.
        if(PopularViewHolder.loginText != null) {
            PopularViewHolder.refreshLoginState();
        }
        MobclickAgent.onPageStart("page_best");
        MobclickAgent.onResume(context);
    }



    /**
     * page and noMoreData are reset before the canRequest check. A call made while another
     * first-page request is pending still resets them (page 1, noMoreData false) but sends
     * nothing.
     */
    public static void requestPopular(String dispatch, boolean full) {
        noMoreData = false;
        page = 1;

        HashMap<String, String> map = new HashMap<>();

        map.put("dispNo", dispatch);
        map.put("p",Integer.toString(page));
        map.put("api_key", context.getResources().getString(R.string.ihub_api_key));

        // Allows one first-page request at a time. onPopularFirstPageLoaded sets canRequest back to true.
        if(canRequest) {
            canRequest = false;
            // The loader gets true only when MainActivity.debugFlag equals "true"; the full
            // argument is not forwarded.
            if("true".equals(MainActivity.debugFlag)) {
                popularPresenter.requestPopularData(context, map, true);
            }
            else {
                popularPresenter.requestPopularData(context, map, false);
            }

        }
    }

    /**
     * Has no canRequest guard and always passes true to the fetcher. The page parameter shadows
     * the static field, and the value goes into "p". The result arrives in onPopularLoaded.
     */
    public static void requestPopularPage(String dispatch, int page) {
        HashMap<String, String> map = new HashMap<>();

        map.put("dispNo", dispatch);
        map.put("p",Integer.toString(page));
        map.put("api_key", context.getResources().getString(R.string.ihub_api_key));

        pagePresenter.requestPopularData(context, map, true);
    }

    @Override
    public void onPopularFirstPageLoaded(ArrayList<PopularRetrofitDataSet> data) {
        // Stopping the spinner and reopening canRequest happen before any checks, so an empty
        // response still allows the next first-page request.
        swipeRefreshLayout.setRefreshing(false);
        canRequest = true;

        try {
            if (data != null && !"[]".equals(data.toString())) {
                if (data.size() > 0) {
                    disconnectLayout.setVisibility(View.GONE);
                    popularList.clear();
                    // Replaces the contents of the shared list instead of the list object itself,
                    // then lets setupAdapter build the grid or notify.
                    popularList.addAll((ArrayList)data);
                    setupAdapter(popularRecyclerView);

                    // 스크롤 리셋
                    ScrollDeltaListener.lastScrollY = ScrollDeltaListener.lastScrollY - ScrollDeltaListener.scrollDeltaX;
                    ScrollDeltaListener.lastScrollX = 0;
                    ScrollDeltaListener.scrollDeltaX = 0;

                    page = 2;   // 1페이지 정보를 불러 왔으니 2페이지로 전환

                } else {
                    // An empty first page keeps the existing grid if there is one and otherwise
                    // shows the retry panel.
                    if(popularAdapter == null) disconnectLayout.setVisibility(View.VISIBLE);
                    else disconnectLayout.setVisibility(View.GONE);
                }
            } else {
                if(popularAdapter == null) disconnectLayout.setVisibility(View.VISIBLE);
                else disconnectLayout.setVisibility(View.GONE);
            }
        } catch(Exception e) { }
    }

    @Override
    public void onPopularLoaded(ArrayList<PopularRetrofitDataSet> data) {
        // Example: 10 items for page 2 grow the list by 10 and set page to 3. A null or "[]"
        // result leaves page unchanged and marks noMoreData. No try/catch wraps this, and the
        // spinner is not touched.
        if (data != null && !"[]".equals(data.toString())) {
            noMoreData = false;
            popularList.addAll(data);

            setupAdapter(popularRecyclerView);

            page++;
        } else {
            noMoreData = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.refresh_layout :
                // Retry behaves like pull-to-refresh: back to "ALL" and page 1.
                dispNo = "ALL";
                MainActivity.isActive = false;
                requestPopular(dispNo, true);
                break;
        }
    }
}
