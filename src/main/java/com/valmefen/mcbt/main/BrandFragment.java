/*
 * Shows brand banners in a vertical list, with a pull-to-refresh header and a retry panel for when
 * nothing has loaded. onCreateView runs initData, then initViews, then requestBanner, so fields
 * and views exist before the first callback. Pull-to-refresh and the retry tap both call
 * requestBanner again. onBannersLoaded either installs a fresh BrandAdapter or decides whether the
 * retry panel shows. The recycler view, adapter and id list are static, and every new view
 * creation resets them. MobclickAgent page tracking is paired between onResume and onPause.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.main.adapter.BrandAdapter;
import com.valmefen.mcbt.main.data.BannerDataLoader;
import com.valmefen.mcbt.main.holder.MainViewHolder;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class BrandFragment extends BaseHomeFragment implements View.OnClickListener, BannerDataLoader.BannerLoadListener {
    /**
     * Static, and reassigned on every initViews, so it always refers to the list of the most
     * recently created view.
     */
    public static RecyclerView brandRecyclerView;

    private View rootView;
    /**
     * Holds the adapter from the last successful load and is null until then. onBannersLoaded
     * checks for null to decide whether an empty response shows the retry panel.
     */
    public static BrandAdapter brandAdapter;
    private LinearLayout disconnectLayout, refreshLayout;
    private BannerDataLoader brandPresenter;
    private ArrayList<BannerRetrofitDataSet> bannerList;

    private SuperSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created empty in initData on every view creation; nothing in this class adds to it.
     */
    public static ArrayList<Integer> brandIds;

    private Context context;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_brand, container, false);
        // The context is taken from the inflated view before initData runs, because initData and
        // requestBanner both read it.
        context = rootView.getContext();

        // Order matters: initData nulls brandAdapter and initViews assigns swipeRefreshLayout and
        // disconnectLayout, and onBannersLoaded needs all three.
        initData();
        initViews();
        requestBanner(true);                                    // 브랜드 배너 요청

        return rootView;
    }

    @Override
    protected final void initData() {
        brandIds = new ArrayList<>();
        bannerList = new ArrayList<>();
        // Clearing the static adapter means that if the first load after recreation fails, the
        // retry panel shows even when an earlier view had data.
        brandAdapter = null;
        activity = getActivity();
        // The helper instance is not kept.
        new AlertHelper(context);
    }

    @Override
    protected final void initViews() {
        disconnectLayout = (LinearLayout) rootView.findViewById(R.id.brand_disconnect_layout);
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnClickListener(this);             // 다시시도 클릭 핸들러

        brandRecyclerView = (RecyclerView) rootView.findViewById(R.id.brand_recyclerView);
        // swipeRefreshLayout is assigned further down, which works because this listener only
        // fires once scrolling starts, after initViews has returned.
        brandRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Pull-to-refresh stays usable only while MainActivity.selectedTab is 0, and this
                // is re-checked on every scroll state change.
                if(MainActivity.selectedTab != 0) { // 스와이프 새로고침 방지를 위해 비활성화
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });

        swipeRefreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.brand_swipe_refresh);

        // The header is inflated without a parent and handed to the refresh layout, which places
        // it.
        View header = LayoutInflater.from(swipeRefreshLayout.getContext())
                .inflate(R.layout.main_dummy, null);
        swipeRefreshLayout.setHeaderView(header);               // 새로고침 레이아웃 설정
        swipeRefreshLayout.setPullEnabled(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {                           // 새로고침 동작
                // Every user-started reload clears MainActivity.isActive first, the same as the
                // retry tap in onClick.
                MainActivity.isActive = false;
                requestBanner(true);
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
        MobclickAgent.onPageEnd("page_brand");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(MainViewHolder.footerLogin != null) {
            MainViewHolder.updateLoginState();
        }
        MobclickAgent.onPageStart("page_brand");
        MobclickAgent.onResume(context);
    }


    /**
     * The request asks for banner id "banner_brand", 40 rows, page 1, with ipCode "003" and clist
     * "false". The banner value goes into the map as plain JSON text.
     */
    private void requestBanner(boolean full) {
        HashMap<String, String> map = new HashMap<>();
        String bannerStr = "banner_brand";

        try {
            String bannerTableInfo = "[{\"id\":\"banner_brand\",\"row\":40,\"page\":1}]";
            bannerTableInfo = URLEncoder.encode(bannerTableInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        map.put("api_key", context.getResources().getString(R.string.ihub_api_key));

        map.put("banner", "[{\"id\":\"banner_brand\",\"row\":40,\"page\":1}]");
        map.put("ipCode", "003");

        map.put("clist", "false");

        // A new loader is built on each call, with this fragment as listener, so the result
        // arrives in onBannersLoaded.
        brandPresenter = new BannerDataLoader(context, this);

        // The loader only receives the caller's full flag when MainActivity.debugFlag equals
        // "true"; in every other case, including a null flag, it gets false.
        if("true".equals(MainActivity.debugFlag)) {
            brandPresenter.requestMainData(context, map, bannerStr, full);
        } else {
            brandPresenter.requestMainData(context, map, bannerStr, false);
        }
    }

    @Override
    public void onBannersLoaded(ArrayList<BannerRetrofitDataSet> data) {
        // The spinner stops before any checks, so it also stops on an empty or failed response.
        swipeRefreshLayout.setRefreshing(false);

        try {
            // A null or "[]" result falls through to the else branch. There the retry panel is
            // shown only if no adapter exists yet; otherwise the old list stays on screen.
            if(data != null && !"[]".equals(data.toString())) {
                if(data.size() > 0) {
                    disconnectLayout.setVisibility(View.GONE);
                    // The old list is cleared and the field then points at the loader's list,
                    // which is the list the new adapter is given.
                    bannerList.clear();
                    this.bannerList = data;
                    // A new layout manager and adapter are installed on every successful load
                    // instead of updating the previous adapter.
                    brandRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The cast requires that the context taken from the root view is a
                    // FragmentActivity.
                    BrandAdapter adapter = new BrandAdapter(context, ((FragmentActivity) context).getSupportFragmentManager(), bannerList);
                    brandRecyclerView.setAdapter(adapter);

                    brandAdapter = adapter;
                } else  {
                    if(brandAdapter == null) disconnectLayout.setVisibility(View.VISIBLE);
                    else disconnectLayout.setVisibility(View.GONE);
                }
            } else {
                if(brandAdapter == null) disconnectLayout.setVisibility(View.VISIBLE);
                else disconnectLayout.setVisibility(View.GONE);
            }
        } catch(Exception e) { }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.refresh_layout :
                MainActivity.isActive = false;
                requestBanner(true);
                break;
        }
    }
}
