/*
 * Shows the products matching a search keyword in a two-column grid, fetched page by page through
 * SearchResultLoader. onCreate takes the keyword from the intent, resets the static search state
 * and calls searchProducts, which sends keyword, sort order, page number and page size. onLoaded
 * appends each page to products, builds or refreshes the adapter through setupAdapter and advances
 * pageNo. Because that state is static, a result screen opened over another takes it over:
 * onCreate first has the older screen copy it into its own fields with keepOwnSearch, the older
 * screen's onResume puts it back, and onLoaded ignores replies while a screen does not hold it.
 * Pull-to-refresh defers clearing the list until the new first page arrives, through resetPending.
 */
package com.valmefen.mcbt.productlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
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
import com.valmefen.mcbt.productlist.adapter.SearchResultAdapter;
import com.valmefen.mcbt.productlist.loader.SearchResultLoader;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.slidingmenu.LeftMenuFragment;
import com.valmefen.mcbt.slidingmenu.RightSlidingMenuFragment;
import com.valmefen.mcbt.slidingmenu.SlidingMenuActivity;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 검색 결과 페이지 액티비티
 */
public class SearchResultActivity extends SlidingMenuActivity implements View.OnClickListener,
        RateDataLoader.RateDataListener, SearchResultLoader.SearchResultCallback {
    private AppSession sessionManager = AppSession.getInstance();
    private FragmentManager fragmentManager;
    private LeftMenuFragment leftMenu;
    private RightSlidingMenuFragment rightMenu;
    private Toolbar toolbar;

    //데이터 로딩을 위한 변수
    private static SearchResultLoader productLoader;
    /**
     * Page size sent as the "s" parameter; set to "20" in onCreate.
     */
    private static String pageSize;

    //UI 변수
    private static Context context;
    /**
     * Incremented per onCreate and decremented per onDestroy; the shared references are dropped
     * when it reaches zero.
     */
    private static int openScreens = 0;
    /**
     * Set by pull-to-refresh; the next page with items clears products and resets pageNo before
     * appending.
     */
    public static boolean resetPending = false; //새로고침 시 필요

    private ImageView titleBtn = null;          //상단 로고 버튼
    private ImageView backBtn = null;           //상단 뒤로가기 버튼
    private ImageView rightBtn = null;          //상단 마이메뉴 버튼
    private FrameLayout cartLayout = null;      //상단 장바구니 버튼
    private TextView cartCount = null;          //장바구니 카운트
    private ImageView searchBtn = null;         //상단 검색 버튼
    private String memNo;
    private TextView titleText = null;          //현재 위치 텍스트뷰
    private TextView titleLeftText = null;                    //현재 위치 텍스트뷰 " 좌측
    private TextView titleRightText = null;

    //하단 (줄) 네비게이션 바
    RelativeLayout navLayout;
    private ImageView navListBtn;
    private ImageView navBackBtn;
    private ImageView navHomeBtn;
    private ImageView navRefreshBtn;

    //맨 위로 버튼
    private ImageView gotopBtn;
    private SuperSwipeRefreshLayout swipeRefresh;

    //기능 변수
    private String prefName = "mcbt"; //Shared Preference File Name
    private String pushCountKey = "pushCount";

    //검색 결과 데이터 변수
    public static String keyword;               //검색 키워드
    public static String listSort;              //정렬 타입
    /**
     * Page the next request asks for; onLoaded adds one after each page with items.
     */
    public static int pageNo = 1;               //무한 스크롤 페이징 정책을 위한 페이지 넘버
    public static boolean endReached = false;   //무한 스크롤 마지막 페이지 종료
    /**
     * Reset to 0 in onCreate and saved and restored with the rest of the search state.
     */
    public static int totalCount;
    public static SearchResultAdapter resultAdapter;         //결과 출력 어댑터
    /**
     * Shared with the adapter, so appending and notifying is enough to show new rows.
     */
    private static ArrayList<ProductDataSet> products;
    private static RecyclerView recyclerView;

    // This screen's own search, kept while a result screen opened over it holds the statics
    // above, and put back when it comes to the front again.
    private SearchResultLoader ownLoader;
    private ArrayList<ProductDataSet> ownProducts;
    private SearchResultAdapter ownAdapter;
    private RecyclerView ownRecyclerView;
    private String ownKeyword;
    private String ownSort;
    private int ownPageNo;
    private int ownTotalCount;
    private boolean ownEndReached;
    private boolean ownResetPending;
    private boolean ownHideItems;

    public SearchResultActivity() {
        super(R.string.properties);
    }

    //API 호출 - 수집
    public static void searchProducts(String keyword, String sort) {
        //상품 목록 API
        HashMap<String, String> params = new HashMap<String, String>();
        // Uses the static pageNo, pageSize, context and productLoader, so onCreate must have run
        // while at least one result screen is open; with pageNo 3 and sort "26" the request
        // carries p=3 and s=20. The reply goes to the onLoaded of the screen that created the
        // current loader.
        params.put("api_key", context.getResources().getString(R.string.ihub_api_key));
        params.put("q", keyword);
        params.put("listSort", sort);
        params.put("p", Integer.toString(pageNo));
        params.put("s", pageSize);

        productLoader.load(context, params, true);
    }

    //RecyclerView 어댑터 생성 또는 갱신 (뷰 타입별 span 설정)
    private void setupAdapter(final RecyclerView recyclerView) {
        // On the first call a two-column grid is set up: rows whose view type is 3 take one
        // column, so two of them share a row, and every other type spans both columns. Later calls
        // only notify the existing adapter.
        if (resultAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (resultAdapter.getItemViewType(position)) {
                        case 3:
                            return 1;

                        default:
                            return 2;
                    }
                }
            });

            // The layout manager goes on the static view and the adapter on the argument; onLoaded
            // passes the static view, so both land on the same RecyclerView.
            SearchResultActivity.recyclerView.setLayoutManager(gridLayoutManager);
            // context is this screen whenever onLoaded gets this far, so the cast holds; the
            // adapter gets its fragment manager and the shared products list.
            resultAdapter = new SearchResultAdapter(((FragmentActivity) context).getSupportFragmentManager(), products);
            recyclerView.setAdapter(resultAdapter);
        } else {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager.attach(this);
        setSlidingActionBarEnabled(true);
        setContentView(R.layout.prd_listview);
        // A result screen still open under this one keeps its search until it is back in front.
        if (context instanceof SearchResultActivity)
            ((SearchResultActivity) context).keepOwnSearch();
        // From here on searchProducts and onLoaded work for this screen.
        context = this;
        openScreens++;

        Intent intent = getIntent();
        memNo = intent.getStringExtra("memNo");
        keyword = intent.getStringExtra("keyword");

        //변수 초기화
        resultAdapter = null;
        // resultAdapter was just cleared so setupAdapter builds a new adapter on this screen's
        // view rather than notifying the older screen's one.
        productLoader = new SearchResultLoader(context, this);
        products = new ArrayList<ProductDataSet>();
        AppUtils.putPreference(context, pushCountKey, Integer.toString(0), prefName);
        // The default sort code "26", page 1 and 20 items per page are what the first request
        // sends.
        listSort = "26";
        pageNo = 1;
        pageSize = Integer.toString(20);
        totalCount = 0;

        //액션바
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleBtn = (ImageView) findViewById(R.id.sub_toolbar_title);
        setSupportActionBar(toolbar);
        titleBtn.setOnClickListener(this);

        getSupportActionBar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //스크롤 방향에 따라 하단 네비게이션 바를 보이거나 숨김
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Upward scrolls bring the bottom bar back and downward ones push it 120 pixels
                // down; any running animation is cancelled first.
                if (dy < 0) {
                    ViewPropertyAnimator.animate(navLayout).cancel();
                    ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(200).start();
                }
                else if (dy > 0) {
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

        cartCount.setText(MainActivity.cartCount);

        //하단 네비게이션 바 - 현재위치(검색어) 위치 설정
        titleText = (TextView) findViewById(R.id.prd_list_title);
        titleLeftText = (TextView) findViewById(R.id.prd_list_title_left);
        titleRightText = (TextView) findViewById(R.id.prd_list_title_right);
        titleLeftText.setText("\"");
        titleRightText.setText("\"");
        // The trimmed keyword sits between two quote characters in the bottom bar.
        titleText.setText(keyword.trim());

        swipeRefresh = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setHeaderView(LayoutInflater.from(swipeRefresh.getContext())
                .inflate(R.layout.main_dummy, null));
        swipeRefresh.setPullEnabled(true);

        swipeRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {}

            @Override
            public void onPullEnable(boolean enable) {}

            @Override
            public void onRefresh() {
                // Restarts at page 1; the products shown are replaced once it arrives, and
                // endReached stays true until a page with items arrives.
                pageNo = 1;
                endReached = true;
                searchProducts(keyword, listSort);
                resetPending = true;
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

        //검색 결과 데이터 수집
        searchProducts(keyword, listSort);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            //Hardware Back Key일 경우
            case KeyEvent.KEYCODE_BACK:
                // The screen closes only when the sliding menu is shut; the key is passed to the
                // superclass either way.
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
        // Only the cart branch uses this intent; most branches also record an analytics event
        // through MobclickAgent.
        Intent intent = new Intent(SearchResultActivity.this, WebViewDetailActivity.class);
        switch (v.getId()) {
            //헤더 로고 버튼 클릭 시
            case R.id.sub_toolbar_title:
                sessionManager.goHome();
                MainActivity.isNeedRefresh = true;
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                MobclickAgent.onEvent(context, "bi", "header");
                break;

                //ActionBar 검색 버튼 클릭 시
            case R.id.sub_toolbar_search_btn:
                Intent i = new Intent(SearchResultActivity.this, SearchActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                MobclickAgent.onEvent(context, "search", "header");
                break;

            case R.id.sub_toolbar_right_btn:
                // 로그인 상태일 경우 마이메뉴 열기
                memNo = AppUtils.getPreference(context, "memNo", prefName);
                if (memNo != null) {
                    // The flag is set, the menu fragment's onResume is called by hand, and
                    // showSecondaryMenu is posted so it runs after this click has been handled.
                    MainActivity.isRightMenuOpened = true;
                    fragmentManager = getSupportFragmentManager();
                    rightMenu = (RightSlidingMenuFragment) fragmentManager.findFragmentById(R.id.menu_frame_two);
                    rightMenu.onResume();
                    slidingMenu.post(new Runnable() {
                        @Override
                        public void run() {

                            getSlidingMenu().showSecondaryMenu();
                        }
                    });
                    MobclickAgent.onEvent(context, "my", "header");
                } else {
                    // 비로그인 상태일 경우 로그인 페이지로 이동
                    Intent mIntent = new Intent(SearchResultActivity.this, WebViewDetailActivity.class);
                    mIntent.putExtra("linkUrl", context.getString(R.string.HOMES_URL)
                            + context.getString(R.string.LOGIN_PAGE));
                    mIntent.putExtra("loginBtn", "true");
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                break;

            //Left Menu (Main Category Menu) 열기
            case R.id.prd_list_nav_list:
                // Same order as the right menu: set the flag, resume the fragment, then post
                // showMenu.
                MainActivity.isLeftMenuOpened = true;
                fragmentManager = getSupportFragmentManager();
                leftMenu = (LeftMenuFragment)fragmentManager.findFragmentById(R.id.menu_frame);
                leftMenu.onResume();
                slidingMenu.post(new Runnable() {
                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                });
                MobclickAgent.onEvent(context, "t_category", "toolbar");
                break;

            case R.id.prd_list_nav_back:
                //상단 뒤로 가기 버튼 클릭 시
            case R.id.sub_toolbar_back_btn:
                finish();
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                // Both back buttons close the screen, but only the bottom-bar one is logged.
                if (v.getId() == R.id.prd_list_nav_back)
                    MobclickAgent.onEvent(context, "t_back", "toolbar");
                break;

            case R.id.prd_list_nav_home:
                sessionManager.goHome();
                MobclickAgent.onEvent(context, "t_home", "toolbar");
                break;

            //상단 장바구니 버튼 클릭 시
            case R.id.sub_toolbar_cart_layout:
                intent.putExtra("linkUrl", context.getString(R.string.HOMES_URL)
                        + context.getString(R.string.CART_URL));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                MobclickAgent.onEvent(context, "cart", "header");
                break;

            //상품 전체 리스트 새로고침
            case R.id.prd_list_nav_refresh:
                // Unlike pull-to-refresh, this empties the list at once and leaves resetPending
                // alone, so the new first page is simply appended to the empty list.
                pageNo = 1;
                products.clear();
                if (resultAdapter != null)
                    resultAdapter.notifyDataSetChanged();
                endReached = true;
                searchProducts(keyword, listSort);

                MobclickAgent.onEvent(context, "t_refresh", "toolbar");
                break;

            case R.id.prd_gotop_btn: //맨 위로 버튼 클릭 시
                // Jumps to the first row and brings the bottom bar back, as scrolling up would.
                recyclerView.scrollToPosition(0);
                ViewPropertyAnimator.animate(navLayout).cancel();
                ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(200).start();
                break;
        }

        // Every click, whichever branch ran, is also passed to the superclass handler.
        super.onClick(v);
    }

    // Keeps this screen's search before a result screen opened over it takes the statics.
    private void keepOwnSearch() {
        // References are copied, not contents, so the saved list and adapter are the same objects
        // the older screen shows; the adapter's static hideItems flag is saved too because
        // onLoaded sets it per search.
        ownLoader = productLoader;
        ownProducts = products;
        ownAdapter = resultAdapter;
        ownRecyclerView = recyclerView;
        ownKeyword = keyword;
        ownSort = listSort;
        ownPageNo = pageNo;
        ownTotalCount = totalCount;
        ownEndReached = endReached;
        ownResetPending = resetPending;
        ownHideItems = SearchResultAdapter.hideItems;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front after a result screen opened over it: the statics are this screen's again.
        if (context != this) {
            // context differs from this after another result screen's onCreate took it;
            // keepOwnSearch filled the own fields at that moment.
            context = this;
            productLoader = ownLoader;
            products = ownProducts;
            resultAdapter = ownAdapter;
            recyclerView = ownRecyclerView;
            keyword = ownKeyword;
            listSort = ownSort;
            pageNo = ownPageNo;
            totalCount = ownTotalCount;
            endReached = ownEndReached;
            resetPending = ownResetPending;
            SearchResultAdapter.hideItems = ownHideItems;
        }
        //UMeng Analytics
        MobclickAgent.onPageStart("page_search_result");
        // The restore runs first, so analytics are given this screen as context.
        MobclickAgent.onResume(context);

        AppUtils.closeMenuIfOpen(slidingMenu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //UMeng Analytics
        MobclickAgent.onPageEnd("page_search_result");
        // Ends the page timing begun in onResume.
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared screen references are dropped once no result screen is left.
        if (--openScreens == 0) {
            // If a newer screen closes while an older one stays open, the statics keep pointing at
            // the closed one until the older screen's onResume restores its own.
            context = null;
            recyclerView = null;
            resultAdapter = null;
            productLoader = null;
        }
    }

    //환율 API 로딩 완료 시점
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

    //상품 리스트 API 로딩 완료 시점
    @Override
    public void onLoaded(ArrayList<ProductDataSet> response) {
        // The spinner stops before the ownership check, so it also stops for a reply that is
        // ignored.
        swipeRefresh.setRefreshing(false);
        // Nothing is shown once every result screen is gone, nor while the statics are another
        // result screen's.
        if (context != this)
            return;

        //데이터가 있는 경우
        if(response != null && !"[]".equals(response.toString())) {
            // An empty reply prints as "[]" and goes, like null, to the else branch. After a
            // pull-to-refresh the old items are dropped here, just before the new first page is
            // appended, and pageNo is set back to 1.
            if (resetPending == true) {
                products.clear();
                pageNo = 1;
                resetPending = false;
            }

            endReached = false;

            //결과가 1개 이상이면, 결과 없음 페이지 해제
            SearchResultAdapter.hideItems = false;

            // A fresh search whose page 1 brings 20 items leaves products at 20, an adapter
            // created by setupAdapter, and pageNo 2 for the next request; after a refresh pageNo
            // is reset to 1 above and also ends at 2.
            products.addAll(response);
            setupAdapter(recyclerView);
            pageNo++;
        } else { //데이터가 없는 경우
            // With no data and nothing shown yet, a single null entry with hideItems set gives the
            // adapter one row for its no-result state.
            endReached = true;
            // When earlier pages already filled the list, an empty reply only marks the end;
            // resetPending is left as it is, so after a refresh the old items stay until a page
            // with items arrives.
            if (products.size() <= 0) {
                SearchResultAdapter.hideItems = true;
                products.add(null);
                setupAdapter(recyclerView);
            }
        }
    }
}
