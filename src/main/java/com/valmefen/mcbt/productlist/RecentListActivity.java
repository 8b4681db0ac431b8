/*
 * Shows the products the user recently viewed, whose numbers come from one comma-separated
 * preference string, fetching them from the API ten at a time. onCreate splits that string into
 * recentPrdNos, resets the paging statics and calls loadCurrentPage, which sends the slice
 * starting at offset to RecentListLoader. Its onLoaded callback appends the reply to recentItems,
 * builds the adapter on the first page with data and advances offset by ten. The paging state,
 * item list, adapter and view are static, so every open instance shares them, and openScreens
 * counts instances so onDestroy can release them after the last one. Pull-to-refresh and the
 * refresh button both empty the list and reload from offset zero.
 */
package com.valmefen.mcbt.productlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.productlist.adapter.RecentListAdapter;
import com.valmefen.mcbt.productlist.loader.RecentListLoader;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.slidingmenu.LeftMenuFragment;
import com.valmefen.mcbt.slidingmenu.RightSlidingMenuFragment;
import com.valmefen.mcbt.slidingmenu.SlidingMenuActivity;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 최근 본 상품 페이지 액티비티
 */
public class RecentListActivity extends SlidingMenuActivity implements View.OnClickListener,
        RateDataLoader.RateDataListener, RecentListLoader.RecentListCallback {
    private AppSession appSession = AppSession.getInstance();
    private FragmentManager fragmentManager;
    private LeftMenuFragment leftMenu;
    private RightSlidingMenuFragment rightMenu;
    private Toolbar toolbar;

    /**
     * Static, like the paging fields below, so the static loadCurrentPage can reach it; each
     * onCreate replaces it with a loader that calls back into the newest screen.
     */
    private static RecentListLoader productLoader;
    /**
     * Set in onCreate and read by loadCurrentPage and onRateLoaded; onDestroy nulls it once
     * openScreens drops to zero.
     */
    private static Context context;
    /**
     * Incremented in each onCreate and decremented in each onDestroy.
     */
    private static int openScreens = 0;

    private ImageView titleBtn = null;
    private ImageView backBtn = null;
    private ImageView rightBtn = null;
    private FrameLayout cartLayout = null;
    private TextView cartCount = null;
    private ImageView searchBtn = null;
    private String memNo;
    private TextView titleText = null;            //현재 위치 텍스트뷰

    RelativeLayout navLayout;
    private ImageView navListBtn;
    private ImageView navBackBtn;
    private ImageView navHomeBtn;
    private ImageView navRefreshBtn;
    private ImageView gotopBtn;

    private static final String prefName = "mcbt";
    private static final String recentPrdKey = "recentPrd";
    private static String recentPrdIds;
    /**
     * Raw pieces of the preference string, copied into recentPrdNos, which is what the paging code
     * reads.
     */
    private static String[] recentPrdArray = null;
    /**
     * Index into recentPrdNos of the first number in the next page to request; onLoaded adds 10
     * after each page that has data.
     */
    public static int offset = 0;
    /**
     * True from a refresh until a page with items arrives, and after a page comes back empty.
     */
    public static boolean endReached = false;

    /**
     * Items shown so far, in arrival order; the adapter is built over this same list, so appending
     * plus notifyDataSetChanged is enough to show new rows.
     */
    public static LinkedList<RecentlyPrdDataSet> recentItems;
    public static RecentListAdapter recentAdapter;
    private SuperSwipeRefreshLayout swipeRefresh;

    public static LinkedList<String> recentPrdNos;
    private static String pageIds = "";
    private static RecyclerView recyclerView;

    public RecentListActivity() {
        super(R.string.properties);
    }

    //최근 본 상품 번호로 API 호출 (10개씩)
    public static void loadCurrentPage() {
        // Joins up to ten numbers from offset onward, each followed by a comma, and skips indices
        // past the end. With 23 numbers and offset 20 only indices 20, 21 and 22 are added, giving
        // three numbers with a trailing comma; with offset 30 nothing is added and no request is
        // sent.
        pageIds = "";
        for (int i = offset; i < offset + 10; i++)
        {
            if (i < recentPrdNos.size())
                pageIds += recentPrdNos.get(i) + ",";
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api_key", context.getResources().getString(R.string.ihub_api_key));
        params.put("prdNo", pageIds);

        //조회할 상품 번호가 있을 때만 호출
        if (!"".equals(pageIds)) {
            // Relies on context and productLoader set in onCreate; the reply comes back through
            // onLoaded.
            productLoader.load(context, params, true);
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appSession.attach(this);
        setSlidingActionBarEnabled(true);
        setContentView(R.layout.prd_listview);
        // The newest screen takes over the shared context that loadCurrentPage and onRateLoaded
        // use.
        context = this;
        openScreens++;

        Intent intent = getIntent();
        memNo = intent.getStringExtra("memNo");

        //최근 본 상품 번호 가져오기
        recentPrdIds = AppUtils.getPreference(context, recentPrdKey, prefName);
        // Each comma-separated entry becomes one list element in stored order, and that order
        // decides which numbers fall into each page of ten.
        recentPrdArray = recentPrdIds.split(",");
        recentPrdNos = new LinkedList<String>();
        for (int i = 0; i < recentPrdArray.length; i++) {
            recentPrdNos.add(recentPrdArray[i]);
        }

        // Cleared so onLoaded builds a fresh adapter on this screen's RecyclerView instead of
        // notifying one bound to an earlier screen's view.
        recentAdapter = null;
        productLoader =  new RecentListLoader(context, this);
        recentItems = new LinkedList<RecentlyPrdDataSet>();
        // The static offset still holds the previous screen's position, so paging starts over
        // here.
        offset = 0;

        //액션바
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleBtn = (ImageView) findViewById(R.id.sub_toolbar_title);
        setSupportActionBar(toolbar);
        titleBtn.setOnClickListener(this);

        getSupportActionBar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //스크롤 방향에 따라 하단 네비게이션 바를 보이거나 숨기는 listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A negative dy means scrolling toward the top, which slides the bottom bar back
                // into place; scrolling down moves it 120 pixels down. Cancelling first lets the
                // new animation replace one still running.
                if (dy < 0) {
                    ViewPropertyAnimator.animate(navLayout).cancel();
                    ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(200).start();
                }
                else if (dy > 0){
                    ViewPropertyAnimator.animate(navLayout).cancel();
                    ViewPropertyAnimator.animate(navLayout).translationY(120).setDuration(200).start();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        backBtn = (ImageView) findViewById(R.id.sub_toolbar_back_btn);
        rightBtn = (ImageView) findViewById(R.id.sub_toolbar_right_btn);
        cartLayout = (FrameLayout) findViewById(R.id.sub_toolbar_cart_layout);
        cartCount = (TextView) findViewById(R.id.sub_toolbar_cart_cnt);
        searchBtn = (ImageView) findViewById(R.id.sub_toolbar_search_btn);

        navLayout = (RelativeLayout) findViewById(R.id.prd_list_nav_layout);
        navListBtn = (ImageView) findViewById(R.id.prd_list_nav_list);
        navBackBtn = (ImageView) findViewById(R.id.prd_list_nav_back);
        navHomeBtn = (ImageView) findViewById(R.id.prd_list_nav_home);
        navRefreshBtn = (ImageView) findViewById(R.id.prd_list_nav_refresh);

        gotopBtn = (ImageView) findViewById(R.id.prd_gotop_btn);

        // The cart count is copied from MainActivity once, at creation.
        cartCount.setText(MainActivity.cartCount);

        titleText = (TextView) findViewById(R.id.prd_list_title);
        titleText.setText("最近浏览商品");

        swipeRefresh = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setHeaderView(LayoutInflater.from(swipeRefresh.getContext())
                .inflate(R.layout.main_dummy, null));
        swipeRefresh.setPullEnabled(true);

        swipeRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {}
            @Override
            public void onPullEnable(boolean enable) {}
            //상품 전체 리스트 새로고침
            @Override
            public void onRefresh() {
                // Old rows are removed and the adapter told before the request, so the list is
                // empty while it loads; endReached stays true until onLoaded gets a page with
                // items.
                offset = 0;
                recentItems.clear();
                if (recentAdapter != null) {
                    recentAdapter.notifyDataSetChanged();
                }
                endReached = true;
                loadCurrentPage();
            }
        });

        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        navLayout.setOnClickListener(this);
        navListBtn.setOnClickListener(this);
        navHomeBtn.setOnClickListener(this);
        navBackBtn.setOnClickListener(this);
        navRefreshBtn.setOnClickListener(this);

        gotopBtn.setOnClickListener(this);

        // First page request; the list stays empty until onLoaded runs.
        loadCurrentPage();
    }

    //Key Press Event 설정 (Backkey, Hardware actionKey)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            //Hardware Back Key일 경우
            case KeyEvent.KEYCODE_BACK:
                // The screen closes only when the sliding menu is shut; in every case the key
                // still goes on to the superclass.
                if (!slidingMenu.isMenuShowing()) {
                    finish();
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the cart branch uses this intent.
        Intent intent = new Intent(RecentListActivity.this, WebViewDetailActivity.class);
        switch (v.getId()) {
            //헤더 로고 버튼 클릭 시
            case R.id.sub_toolbar_title:
                appSession.goHome();
                MainActivity.isNeedRefresh = true;
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;

            //ActionBar 검색 버튼 클릭 시
            case R.id.sub_toolbar_search_btn:
                Intent i = new Intent(RecentListActivity.this, SearchActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.sub_toolbar_right_btn:
                // 로그인 상태일 경우 마이메뉴 열기
                memNo = AppUtils.getPreference(context, "memNo", prefName);
                if (memNo != null) {
                    fragmentManager = getSupportFragmentManager();
                    rightMenu = (RightSlidingMenuFragment)fragmentManager.findFragmentById(R.id.menu_frame_two);
                    // The menu fragment's onResume is called by hand before it is shown, and
                    // showSecondaryMenu is posted to the menu view's queue so it runs after the
                    // current click has been handled.
                    rightMenu.onResume();
                    slidingMenu.post(new Runnable() {
                        @Override
                        public void run() {

                            getSlidingMenu().showSecondaryMenu();
                        }
                    });
                } else {
                    // 비로그인 상태일 경우 로그인 페이지로 이동
                    Intent mIntent = new Intent(RecentListActivity.this, WebViewDetailActivity.class);
                    mIntent.putExtra("linkUrl", context.getString(R.string.HOMES_URL)
                            + context.getString(R.string.LOGIN_PAGE));
                    mIntent.putExtra("loginBtn", "true");
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                break;

            //Left Menu (Main Category Menu) 열기
            case R.id.prd_list_nav_list:
                fragmentManager = getSupportFragmentManager();
                leftMenu = (LeftMenuFragment)fragmentManager.findFragmentById(R.id.menu_frame);
                // Same order as for the right menu: resume the fragment, then post showMenu.
                leftMenu.onResume();
                slidingMenu.post(new Runnable() {
                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                });
                break;

            //상단 뒤로 가기 버튼 클릭 시
            case R.id.sub_toolbar_back_btn:
            case R.id.prd_list_nav_back:
                finish();
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;

            case R.id.prd_list_nav_home:
                appSession.goHome();
                break;

            //상단 장바구니 버튼 클릭 시
            case R.id.sub_toolbar_cart_layout:
                intent.putExtra("linkUrl", context.getString(R.string.HOMES_URL)
                        + context.getString(R.string.CART_URL));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            //상품 전체 리스트 새로고침
            case R.id.prd_list_nav_refresh:
                // Same reset as pull-to-refresh.
                offset = 0;
                recentItems.clear();
                if (recentAdapter != null) {
                    recentAdapter.notifyDataSetChanged();
                }
                endReached = true;
                loadCurrentPage();

                break;

            //맨 위로 버튼 클릭 시
            case R.id.prd_gotop_btn:
                // Jumps to the first row and brings the bottom bar back, as scrolling up would.
                recyclerView.scrollToPosition(0);
                ViewPropertyAnimator.animate(navLayout).cancel();
                ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(200).start();
                break;
        }

        // Every click, whichever branch ran, is also passed to the superclass handler.
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A sliding menu left open is closed whenever the screen comes back to the front.
        AppUtils.closeMenuIfOpen(slidingMenu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static references are released once no recent list screen is left; an older one
        // still open reloads through them.
        if (--openScreens == 0) {
            // Only context, view and adapter are cleared here; productLoader and the item lists
            // stay in place.
            context = null;
            recyclerView = null;
            recentAdapter = null;
        }
    }

    @Override
    public void onRateLoaded(ArrayList<MainRateDataSet> rateItems) {
        if (rateItems != null) {
            // Stores the first rate under "RATE" in the same preference file, then refreshes two
            // adapters that belong to other screens.
            AppUtils.putPreference(context, "RATE", rateItems.get(0).getRate(), "mcbt");
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularFragment.popularAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onLoaded(LinkedList<RecentlyPrdDataSet> response) {
        // Reads the static view, which onDestroy nulls after the last screen closes; the refresh
        // spinner is stopped before that check so it never keeps spinning.
        RecyclerView recyclerView = this.recyclerView;
        swipeRefresh.setRefreshing(false);
        if (recyclerView == null) {
            return;
        }

        //데이터가 있는 경우
        if(response != null && !"[]".equals(response.toString())) {
            // An empty reply prints as "[]", so null and empty replies both go to the else branch.
            endReached = false;
            recentItems.addAll(response);

            //Adapter 분기 및 생성
            if (recentAdapter == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recentAdapter = new RecentListAdapter(recentItems);
                recyclerView.setAdapter(recentAdapter);
            } else {
                recentAdapter.notifyDataSetChanged();
            }

            // Offset moves by the page size, not by the number of items returned; with 23 numbers
            // the requests go out at 0, 10 and 20, and at 30 loadCurrentPage sends nothing.
            offset += 10;       //pagination
        } else {
            // offset is left unchanged, so the same slice would be requested again.
            endReached = true;
        }
    }
}
