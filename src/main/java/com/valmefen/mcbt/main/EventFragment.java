/*
 * Shows event banners from HomeComLoader in a vertical list, with pull-to-refresh and a retry
 * panel. onCreateView runs initData, then initViews, then requestEventBanner. Refresh and retry
 * both call requestEventBanner, whose result lands in onLoaded. onLoaded replaces the adapter or
 * decides whether to show the retry panel. The recycler view and adapter are static; onDestroyView
 * clears them only while they still belong to this fragment's view, so it does not wipe references
 * that a newer view has set.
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
import com.valmefen.mcbt.main.adapter.HomeComAdapter;
import com.valmefen.mcbt.main.data.HomeComLoader;
import com.valmefen.mcbt.main.holder.MainViewHolder;
import com.valmefen.mcbt.main.model.HomeComDataSet;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class EventFragment extends BaseHomeFragment implements View.OnClickListener, HomeComLoader.HomeComLoadListener {
    public static RecyclerView eventRecyclerView;

    private View rootView;
    /**
     * Null until the first successful onLoaded, and set back to null by initData and by
     * onDestroyView. While it is null, an empty response shows the retry panel.
     */
    public static HomeComAdapter eventAdapter;
    private LinearLayout disconnectLayout, refreshLayout;
    private HomeComLoader eventPresenter;
    private ArrayList<HomeComDataSet> eventList;

    private SuperSwipeRefreshLayout swipeRefreshLayout;

    private Context context;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_event, container, false);
        // The context comes from the inflated view and must be set before initData and
        // requestEventBanner, which both use it.
        context = rootView.getContext();

        initData();
        initViews();
        requestEventBanner(true);                               // 이벤트 배너 요청

        return rootView;
    }

    @Override
    protected final void initData() {
        eventList = new ArrayList<>();
        // Starting each view with no adapter means a failed first load shows the retry panel.
        eventAdapter = null;
        activity = getActivity();
        // The helper instance is not kept.
        new AlertHelper(context);
    }

    @Override
    protected final void initViews() {
        disconnectLayout = (LinearLayout) rootView.findViewById(R.id.event_disconnect_layout);
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnClickListener(this);             // 다시시도 클릭 핸들러

        eventRecyclerView = (RecyclerView) rootView.findViewById(R.id.event_recyclerView);
        // Unlike the brand list, the layout manager is set once here, and onLoaded only swaps
        // adapters.
        eventRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener refers to swipeRefreshLayout, which is assigned below; it only runs after
        // initViews returns.
        eventRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Pull-to-refresh is enabled only while MainActivity.selectedTab is 0, re-checked
                // on each scroll state change.
                if(MainActivity.selectedTab != 0) { // 스와이프 새로고침 방지를 위해 비활성화
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });

        swipeRefreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.event_swipe_refresh);

        View header = LayoutInflater.from(swipeRefreshLayout.getContext())
                .inflate(R.layout.main_dummy, null);
        swipeRefreshLayout.setHeaderView(header);               // 새로고침 레이아웃 설정
        swipeRefreshLayout.setPullEnabled(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {                           // 새로고침 동작
                // Each manual reload clears MainActivity.isActive before requesting, as onClick
                // does.
                MainActivity.isActive = false;
                requestEventBanner(true);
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
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static references only if they still point at this fragment's list. If a
        // newer instance has already replaced them, they are left alone.
        if(eventRecyclerView == rootView.findViewById(R.id.event_recyclerView)) {
            eventRecyclerView = null;
            eventAdapter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_event");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // updateLoginState is called only after MainViewHolder's static footerLogin has been set.
        if(MainViewHolder.footerLogin != null) {
            MainViewHolder.updateLoginState();
        }

        MobclickAgent.onPageStart("page_event");
        MobclickAgent.onResume(context);
    }

    /**
     * Requests banner id "banner_event" with 20 rows on page 1, along with ipCode "003" and clist
     * "false". The banner JSON goes into the map as plain text.
     */
    private void requestEventBanner(boolean full) {
        HashMap<String, String> map = new HashMap<>();
        String bannerStr = "banner_event";

        try {
            String bannerTableInfo = "[{\"id\":\"banner_event\",\"row\":20,\"page\":1}]";
            bannerTableInfo = URLEncoder.encode(bannerTableInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        map.put("api_key", context.getResources().getString(R.string.ihub_api_key));
        map.put("banner", "[{\"id\":\"banner_event\",\"row\":20,\"page\":1}]");
        map.put("ipCode", "003");

        map.put("clist", "false");

        // A fresh loader is built per request with this fragment as listener; the response comes
        // back through onLoaded.
        eventPresenter = new HomeComLoader(context, this);

        // full is forwarded only when MainActivity.debugFlag equals "true"; otherwise the loader
        // gets false.
        if("true".equals(MainActivity.debugFlag)) {
            eventPresenter.requestMainData(context, map, bannerStr, full);
        } else {
            eventPresenter.requestMainData(context, map, bannerStr, false);
        }
    }

    @Override
    public void onLoaded(ArrayList<HomeComDataSet> data) {
        // The spinner stops first, so empty and failed results end the refresh too.
        swipeRefreshLayout.setRefreshing(false);

        try {
            // Example: a null or "[]" result keeps the current list if eventAdapter exists and
            // otherwise shows the retry panel; a list of 5 items hides the panel and installs a
            // new adapter.
            if(data != null && !"[]".equals(data.toString())) {
                if(data.size() > 0) {
                    disconnectLayout.setVisibility(View.GONE);
                    eventList = new ArrayList<>();
                    // The field ends up pointing at the loader's list, which is what the new
                    // adapter receives.
                    this.eventList = data;
                    // The cast needs the root view's context to be a FragmentActivity.
                    HomeComAdapter adapter = new HomeComAdapter(((FragmentActivity) context).getSupportFragmentManager(), eventList);
                    eventRecyclerView.setAdapter(adapter);

                    eventAdapter = adapter;
                } else {
                    if(eventAdapter == null) disconnectLayout.setVisibility(View.VISIBLE);
                    else disconnectLayout.setVisibility(View.GONE);
                }
            } else {
                if(eventAdapter == null) disconnectLayout.setVisibility(View.VISIBLE);
                else disconnectLayout.setVisibility(View.GONE);
            }
        } catch(Exception e) { }
    }

    @Override
    public void onClick(View view) {
        // refresh_layout is the only view that registers this listener.
        switch(view.getId()) {
            case R.id.refresh_layout :
                MainActivity.isActive = false;
                requestEventBanner(true);
                break;
        }
    }
}
