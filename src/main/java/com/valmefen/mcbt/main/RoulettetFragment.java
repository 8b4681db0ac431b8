/*
 * Shows a pull-to-refresh list with two fixed rows, plus a nested activity for push messages and
 * notices. In the fragment, onCreateView calls init and then initView. Pulling down clears the
 * refresh header, shows the host activity's top progress bar, reloads the row holder's static web
 * view and shows a loading dialog. The nested CategoryResultActivity loads push messages ten per
 * page, and each finger scroll that reaches the list end asks for the next page. It also switches
 * between the push list and a notice web view, handles toolbar and footer taps, and changes
 * currency by fetching a new rate. Several views and contexts are held in static fields so other
 * screens can reach them, and each new instance overwrites them.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.api.controller.PushListRetrofitController;
import com.valmefen.mcbt.api.model.ApiRetrofitDataSet;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.main.adapter.RoulettetRecyclerAdapter;
import com.valmefen.mcbt.main.controller.RateRetrofitController;
import com.valmefen.mcbt.main.holder.RouletteRecyclerItemViewHolder;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.main.tab.SlidingTabLayout;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.slidingmenu.SlidingMenuActivity;
import com.valmefen.mcbt.slidingmenu.LeftMenuListFragment;
import com.valmefen.mcbt.slidingmenu.RightListFragment;
import com.valmefen.mcbt.slidingmenu.adapter.PushListAdapter;
import com.valmefen.mcbt.slidingmenu.lib.SlidingMenu;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.valmefen.mcbt.zxing.integration.ZxingIntents;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The static fields below are written by whichever instance last ran onCreateView, so other
 * classes reading them see the views of the most recently created fragment.
 */
public class RoulettetFragment extends Fragment {

    /**
     * Taken from the inflated root view in init; setupRecyclerView casts it to FragmentActivity to
     * get the support fragment manager.
     */
    private Context                                         mContext;
    private View                                            mView;
    private Activity                                        acti;
    /**
     * The host activity cast to MainActivity in init, so hosting this fragment in any other
     * activity fails with ClassCastException; the refresh listener uses its mProgress bar.
     */
    public static MainActivity                              pr;

    /* recyclerView */
    public static final String                              ITEMS_COUNT_KEY = "RoulettetFragment$ItemsCount";
    /**
     * Static so other classes can reach the list and refresh layout; each onCreateView replaces
     * them.
     */
    public static RecyclerView                              mRecyclerView;
    public static SuperSwipeRefreshLayout                   swipeRefreshLayout;

    /* loading */
    public static Dialog                                            mLoadingDialog = null;

    /**
     * Widgets inside the refresh header, assigned in createHeaderView, which initView runs before
     * any refresh can fire, so onRefresh finds them set.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView imageView;

    /**
     * Stores the count in the arguments bundle under ITEMS_COUNT_KEY, which the framework keeps
     * with the fragment when it is recreated.
     */
    public static RoulettetFragment createInstance(int itemsCount) {

        RoulettetFragment partThreeFragment = new RoulettetFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ITEMS_COUNT_KEY, itemsCount);
        partThreeFragment.setArguments(bundle);

        return partThreeFragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.main_roulette, container, false);

        // init must run first: initView casts mContext, and the refresh listener it installs uses
        // pr and mLoadingDialog.
        init();
        initView();

        return mView;

    }

    private void setupRecyclerView(RecyclerView recyclerView) {

        // The adapter receives the activity's support fragment manager and the two-item list from
        // createItemList.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RoulettetRecyclerAdapter recyclerAdapter = new RoulettetRecyclerAdapter( ((FragmentActivity) mContext).getSupportFragmentManager(), createItemList() );
        recyclerView.setAdapter( recyclerAdapter );

    }

    private void init() {
        // The view's context is the one the cast in setupRecyclerView relies on being a
        // FragmentActivity.
        mContext            = mView.getContext();
        acti                = getActivity();
        pr                  = (MainActivity) acti;

        // A new loading dialog for each view creation, kept in the static field so the refresh
        // handler can show it.
        mLoadingDialog      = new LoadingDialog(mContext);                      // 로딩화면
    }

    private void initView() {

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);

        // The header must be built here before the listener is set, because onRefresh writes to
        // the header's text, arrow and progress widgets.
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);

        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // On a pull refresh the header goes back to blank, with no text, arrow or spinner,
                // while the host's top progress bar and the loading dialog show that the row
                // holder's static web view is reloading.
                textView.setText("");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // 상단 프로그래스바 보여주기
                pr.mProgress.setVisibility(View.VISIBLE);

                RouletteRecyclerItemViewHolder.mWebView.reload();
                mLoadingDialog.show();
            }

            // Pull distance and enable changes are ignored, so the header stays in the blank state
            // set when it was created.
            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        // Runs after the refresh layout is configured, so the list is attached with its header and
        // listener already in place.
        setupRecyclerView(mRecyclerView);

    }

    private View createHeaderView() {

        // Inflated with no parent, then handed to setHeaderView, which places it in the refresh
        // layout.
        View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.refresh_layout_head, null);

        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_view);
        textView = (TextView) headerView.findViewById(R.id.text_view);
        textView.setText("");
        imageView = (ImageView) headerView.findViewById(R.id.image_view);

        // The arrow image is assigned but starts hidden, as does the spinner, so the header is
        // empty until some code changes their visibility.
        imageView.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.down_arrow);

        progressBar.setVisibility(View.GONE);

        return headerView;

    }

    /**
     * Analytics calls mirror onResume in reverse: the page end is logged before the session pause,
     * just as the page start comes before the session resume.
     */
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("page_roulette");
        MobclickAgent.onPause( mContext );
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("page_roulette");          // Set the name of page you visit.
        MobclickAgent.onResume(mContext);
    }

    /**
     * Always returns exactly two placeholder strings, "List Item 0" and "List Item 1", so the
     * adapter gets two rows whatever count was passed to createInstance.
     */
    private List<String> createItemList() {

        List<String> itemList = new ArrayList<>();

        for (int i = 0; i < 2; i++) {
            itemList.add( new String("List Item " + i) );
        }

        return itemList;

    }

    /**
     * Static nested activity, so it holds no reference to a fragment instance. It shows a paged
     * push-message list and a notice web view behind two tab headers, and it handles toolbar,
     * footer and currency actions through a single onClick switch.
     */
    public static class CategoryResultActivity extends SlidingMenuActivity implements View.OnClickListener, AbsListView.OnScrollListener, PushListRetrofitController.PushListRetrofitCallBackListener, RateRetrofitController.RateRetrofitCallBackListener {

        /*
         *  Common values
         */
        private AppSession am = AppSession.getInstance();
        /**
         * Looked up again on each left or right toolbar tap, using the ids of the containers that
         * slideInit fills.
         */
        private LeftMenuListFragment mLeftMenuListFragment;
        private RightListFragment mRightListFragment;
        private FragmentManager fm;
        /**
         * Preference store name passed to AppUtils together with the SFN_ keys below; loginState
         * reads "memNo" from "mcbt", which are the same key and store as SFN_MEM_NO here.
         */
        private String SHARED_PREFERENCE_NAME = "mcbt";
        private String SFN_SESSION_ID = "sessionId";
        private String SFN_MEM_NO = "memNo";
        private String SFN_LOGOUT = "logout";
        private String SFN_PUSH_COUNT = "pushCount";

        /* Values for action bar */
        public Toolbar mcbtToolbar;

        private ImageView toolbarTitle = null;
        private ImageView mToolbarLeftBtn = null;
        private ImageView mToolbarRightBtn = null;
        private FrameLayout mToolbarCartLayout = null;
        private TextView mToolbarCartCnt = null;
        private RelativeLayout mToolbarSearchLayout = null;
        private ImageView mToolbarSsearchQrBtn = null;
        private TextView mListInfo;

        /* Values for references */
        public static Context mContext;
        /**
         * First set from the launching intent in init, then replaced by the stored member number
         * when initView calls loginState, so the first push request uses the stored value.
         */
        private String memNo;


        /* Values for data */
        private String userAgent = null;

        /* Views */
        private View footerView;
        public SlidingTabLayout headerTabs;
        private WebView mWebView;
        /**
         * Footer links are inflated from a separate layout and added below the push list, so they
         * scroll with it.
         */
        private TextView mFooterLogin, mFooterLogout, mFooterCurr, mFooterCustomer, mFooterPrivacy, mFooterAgree, mFooterCommerce, mFooterYouth, mFooterjoin;
        private View mFooterLoginLine;
        private ImageView mFooterCurrBtn;

        private ListView mPushListView;
        private RelativeLayout mPushLayout, mNoticeLayout;
        private View mPushLine, mNotieLine;
        private TextView mPushTitle, mNoticeTitle;
        /**
         * The title colors swap between the push and notice headers when the tabs change.
         */
        private ColorStateList baseColor, selectColor;                  // 디폴트 타이틀 컬러, 선택 타이틀 컬러
        /**
         * Makes the notice page load only the first time that tab opens; later opens keep whatever
         * page the web view already shows.
         */
        private boolean isFirst = true;

        /* Adapter */
        private PushListAdapter mAdapter;

        /* Controller */
        private RateRetrofitController mRateRetrofitController;
        private PushListRetrofitController mPushListRetrofitController;
        /**
         * Holds every push page loaded so far in order. The item click listener indexes it by list
         * position, which lines up because the list has no header views.
         */
        private ArrayList<ApiRetrofitDataSet> mApiRetrofitDataSets;

        /**
         * Paging state: mPage is the last page requested, isFinish turns true once a page comes
         * back empty, and userScrolled requires a finger scroll before the next page is fetched.
         */
        private int mPage = 1;
        private boolean isFinish = false;
        boolean userScrolled = false;


        public CategoryResultActivity() {
            super(R.string.properties);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Registers with the session so a tap on the toolbar title can close this activity
            // along with the others through finishAllActivities.
            am.addActivity(this);

            // The content view must be set before init and initView, since both look up views or
            // use mContext; the first page is requested only after the views exist.
            setSlidingActionBarEnabled(true);
            setContentView(R.layout.push_listview);


            init();
            initToolbar();
            initView();


            startPushTotalListProcess(mPage);
        }

        private void init () {
            // The static context is set here and cleared in onDestroy only if it still points to
            // this instance.
            mContext            = CategoryResultActivity.this;
            memNo               = getIntent().getStringExtra("memNo");
            baseColor           = ContextCompat.getColorStateList( mContext, R.color.left_menu_title_off );
            selectColor         = ContextCompat.getColorStateList( mContext, R.color.left_menu_title_on );
            mApiRetrofitDataSets = new ArrayList<ApiRetrofitDataSet>();
            // Opening this screen resets the stored push count to the string "0".
            AppUtils.putPreference( mContext, SFN_PUSH_COUNT, Integer.toString( 0 ), SHARED_PREFERENCE_NAME );
        }

        private void initView() {

            // Toolbar
            mToolbarLeftBtn                 = (ImageView) findViewById(R.id.toolbar_left_btn);
            mToolbarRightBtn                = (ImageView) findViewById(R.id.toolbar_right_btn);
            mToolbarCartLayout              = (FrameLayout) findViewById(R.id.toolbar_cart_layout);
            mToolbarCartCnt                 = (TextView) findViewById(R.id.toolbar_cart_cnt);
            mToolbarSearchLayout            = (RelativeLayout) findViewById(R.id.toolbar_search_text_layout);
            mToolbarSsearchQrBtn            = (ImageView) findViewById(R.id.toolbar_search_qr_btn);

            // push & notice title
            mPushLayout                     = (RelativeLayout) findViewById(R.id.push_list_push_layout);
            mNoticeLayout                   = (RelativeLayout) findViewById(R.id.push_list_notice_layout);
            mPushTitle                      = (TextView) findViewById(R.id.push_list_push_title);
            mNoticeTitle                    = (TextView) findViewById(R.id.push_list_notice_title);
            mPushLine                       = findViewById(R.id.push_list_push_line);
            mNotieLine                      = findViewById(R.id.push_list_notice_line);

            // push information
            mListInfo                       = (TextView) findViewById(R.id.push_list_info);

            // footer view
            LayoutInflater inflater         = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is added as not selectable, so taps on it go to its own view listeners
            // and never to the list's item click listener.
            footerView                      = inflater.inflate(R.layout.main_footer, null, false);

            // list view
            mPushListView                   = (ListView) findViewById(R.id.push_list_listview);
            mPushListView.addFooterView(footerView, null, false);           // footer

            // notice listview
            mWebView                        = (WebView) findViewById(R.id.notic_webview);

            // foot
            mFooterLogin                    = (TextView) footerView.findViewById(R.id.main_footer_login);
            mFooterLoginLine                = footerView.findViewById(R.id.main_footer_login_line);
            mFooterLogout                   = (TextView) footerView.findViewById(R.id.main_footer_logout);
            mFooterjoin                     = (TextView) footerView.findViewById(R.id.main_footer_join);
            mFooterCustomer                 = (TextView) footerView.findViewById(R.id.main_footer_customer);
            mFooterCurr                     = (TextView) footerView.findViewById(R.id.main_footer_currency);
            mFooterCurrBtn                  = (ImageView) footerView.findViewById(R.id.main_footer_currency_btn);
            mFooterAgree                    = (TextView) footerView.findViewById(R.id.main_footer_user_agreement);
            mFooterPrivacy                  = (TextView) footerView.findViewById(R.id.main_footer_privacy_policy);
            mFooterCommerce                 = (TextView) footerView.findViewById(R.id.main_footer_e_commerce);
            mFooterYouth                    = (TextView) footerView.findViewById(R.id.main_footer_youth);
            headerTabs                      = (SlidingTabLayout) findViewById(R.id.main_header_tabs);

            // webview setting
            userAgent               = new WebView(this).getSettings().getUserAgentString();

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled( true );                          // in the webView to be JavaScript enabled.
            webSettings.setAppCacheEnabled( true );
            webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
            webSettings.setSupportMultipleWindows( true );
            webSettings.setUserAgentString( userAgent + "interparkCBT" );
            // setMixedContentMode exists only from API 21, so older devices keep their default
            // handling.
            if ( Build.VERSION.SDK_INT >= 21 )
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            // The custom client decides which links stay in this web view and which open
            // elsewhere.
            mWebView.setWebViewClient(new MyCustomWebViewClient());
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);



            // gnb & currency & login state
            mToolbarCartCnt.setText(MainActivity.cartCount);
            String currency = AppUtils.getPreference(mContext, "CURRENCY", "mcbt");
            mFooterCurr.setText(currency);

            // Sets the footer login, join and logout visibility and refreshes memNo before the
            // listeners are attached.
            loginState();

            mToolbarLeftBtn.setOnClickListener(this);
            mToolbarRightBtn.setOnClickListener(this);
            mToolbarCartLayout.setOnClickListener(this);
            mToolbarSearchLayout.setOnClickListener(this);
            mToolbarSsearchQrBtn.setOnClickListener(this);

            mPushLayout.setOnClickListener(this);
            mNoticeLayout.setOnClickListener(this);

            mPushListView.setOnScrollListener(this);

            mFooterLogin.setOnClickListener(this);
            mFooterLogout.setOnClickListener(this);
            mFooterjoin.setOnClickListener(this);
            mFooterCustomer.setOnClickListener(this);
            mFooterCurrBtn.setOnClickListener(this);
            mFooterAgree.setOnClickListener(this);
            mFooterPrivacy.setOnClickListener(this);
            mFooterCommerce.setOnClickListener(this);
            mFooterYouth.setOnClickListener(this);
        }

        /**
         * Sets up both side menus with touch-drag disabled above, so they open only through the
         * toolbar buttons. Each menu container is filled with a new fragment, and onClick later
         * finds them again by these container ids.
         */
        private void slideInit() {

            slidingMenu = getSlidingMenu();
            slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            slidingMenu.setShadowWidth( 20 );

            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftMenuListFragment()).commit();

            slidingMenu.setSecondaryMenu(R.layout.menu_frame_two);
            slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);

            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new RightListFragment()).commit();
        }

        /**
         * This method init action bar.
         */
        private void initToolbar() {
            // Once the toolbar is installed as the action bar, a tap on the title image is handled
            // by the toolbar_title case in onClick.
            mcbtToolbar     = (Toolbar) findViewById(R.id.toolbar);
            toolbarTitle    = (ImageView) findViewById(R.id.toolbar_title);

            setSupportActionBar(mcbtToolbar);

            toolbarTitle.setOnClickListener(this);

            getSupportActionBar();
        }


        /**
         * Builds the query from the device id, the page number and a fixed limit of 10; page 2,
         * for example, sends page "2" and limit "10". A new controller is made for each request,
         * and this activity receives its result in onCompletedPushListRetrofitParsingDataProcess.
         */
        private void startPushTotalListProcess( int page ) {
            String deviceId = McbtApp.getDeviceId(mContext);

            HashMap<String, String> query = new HashMap<String, String>();
            query.put( "dev_id", deviceId );
            query.put( "page", Integer.toString( page ) );
            query.put( "limit", "10" );

            mPushListRetrofitController = new PushListRetrofitController(mContext, this);
            mPushListRetrofitController.loadList( mContext, memNo, query, true );
        }

        /**
         * The first call creates the adapter over the shared list and installs the item click
         * listener; later calls only notify the existing adapter after new items were appended.
         */
        private void setAdapter() {
            if ( mAdapter == null ) {
                mAdapter = new PushListAdapter( mContext, mApiRetrofitDataSets );
                mPushListView.setAdapter( mAdapter );
                mPushListView.setOnItemClickListener(mItemClickListener);

            } else {
                mAdapter.notifyDataSetChanged();
            }
        }



        /**
         * A stored member number that is neither null nor empty counts as logged in, which hides
         * login, its divider and join and shows logout; otherwise the reverse.
         */
        private void loginState() {
            memNo = AppUtils.getPreference(mContext, "memNo", "mcbt");

            if ( memNo != null && !"".equals(memNo) ) {
                mFooterLogin.setVisibility(View.GONE);
                mFooterLoginLine.setVisibility(View.GONE);
                mFooterjoin.setVisibility(View.GONE);
                mFooterLogout.setVisibility(View.VISIBLE);
            } else {
                mFooterLogin.setVisibility(View.VISIBLE);
                mFooterLoginLine.setVisibility(View.VISIBLE);
                mFooterjoin.setVisibility(View.VISIBLE);
                mFooterLogout.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back with no side menu open closes the screen with the exit animation. The key event
            // still goes to the superclass either way, so with a menu open only the superclass
            // handles it.
            if ( keyCode == KeyEvent.KEYCODE_BACK && !slidingMenu.isMenuShowing()) {
                finish();
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }

            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onClick(View v) {
            // One detail-screen intent is built up front and reused by every URL case; the cases
            // that don't open a page ignore it.
            Intent intent = new Intent(CategoryResultActivity.this, WebViewDetailActivity.class);

            switch (v.getId()) {

                case R.id.main_footer_login:
                    // Login, join, customer service and cart pages are built on HOMES_URL, while
                    // the agreement and policy pages use HOME_URL.
                    intent.putExtra("linkUrl", mContext.getString(R.string.HOMES_URL) + mContext.getString(R.string.LOGIN_PAGE));
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;

                case R.id.main_footer_join:
                    intent.putExtra("linkUrl", mContext.getString(R.string.HOMES_URL) + mContext.getString(R.string.REGISTER_PAGE));
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;

                case R.id.main_footer_logout:
                    // Logout sets the logout flag, removes the session id and member number, and
                    // re-reads the member number before loginState redraws the footer. It then
                    // reloads the main row's web view and resets both the cart badge and
                    // MainActivity's stored cart count to "0".
                    AppUtils.putPreference( mContext, SFN_LOGOUT, "Y", SHARED_PREFERENCE_NAME );
                    AppUtils.removePreference( mContext, SFN_SESSION_ID, SHARED_PREFERENCE_NAME );
                    AppUtils.removePreference( mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME );
                    memNo = AppUtils.getPreference( mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME );

                    loginState();
                    Toast.makeText(mContext, mContext.getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();

                    RouletteRecyclerItemViewHolder.mWebView.reload();
                    MainActivity.cartCountView.setText( "0" );
                    MainActivity.cartCount = "0";
                    break;

                case R.id.main_footer_customer:
                    intent.putExtra("linkUrl", mContext.getString(R.string.HOMES_URL) + mContext.getString(R.string.CUSTOMER_PAGE));
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;

                case R.id.main_footer_currency_btn:
                    // The dialog starts with nothing selected (-1). The choice is saved to the
                    // CURRENCY preference before the rate request, because the callback in
                    // startCurrencyProcess compares its answer against that stored value.
                    final String items[] = {"USD", "CNY", "JPY", "EUR"};        // 변경될 통화

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            mFooterCurr.setText(items[item]);
                            AppUtils.putPreference(mContext, "CURRENCY", items[item], "mcbt");

                            startCurrencyProcess(items[item]);                          // Controller 찾아가기

                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;

                case R.id.main_footer_user_agreement:
                    intent.putExtra("linkUrl", mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.AGREE_PAGE));
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;

                case R.id.main_footer_privacy_policy:
                    intent.putExtra("linkUrl", mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.POLICY_PAGE));
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;

                case R.id.main_footer_e_commerce:
                    intent.putExtra("linkUrl", mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.COMMERCE_PAGE));
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;

                case R.id.main_footer_youth:
                    intent.putExtra("linkUrl", mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.YOUTH_PAGE));
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;


                case R.id.toolbar_left_btn:
                    fm = getSupportFragmentManager();
                    // The left menu fragment is found by its container id and its onResume is
                    // called directly to refresh it; showMenu is posted so it runs after the
                    // current click has finished.
                    mLeftMenuListFragment = (LeftMenuListFragment) fm.findFragmentById(R.id.menu_frame);
                    mLeftMenuListFragment.onResume();

                    slidingMenu.post( new Runnable() {
                        @Override
                        public void run() {
                            getSlidingMenu().showMenu();
                        }
                    } );
                    break;

                case R.id.toolbar_right_btn:
                    // The right menu opens only when a member number is stored, and the check is
                    // for null alone, so an empty string still opens it.
                    memNo = AppUtils.getPreference( mContext, "memNo", SHARED_PREFERENCE_NAME );

                    if ( memNo != null ) {
                        fm = getSupportFragmentManager();
                        mRightListFragment = (RightListFragment) fm.findFragmentById(R.id.menu_frame_two);
                        mRightListFragment.onResume();

                        slidingMenu.post( new Runnable() {
                            @Override
                            public void run() {
                                getSlidingMenu().showSecondaryMenu();
                            }
                        } );
                    }
                    break;

                case R.id.toolbar_title:
                    // Finishes every activity registered with the session and flags MainActivity
                    // to refresh when it shows again.
                    am.finishAllActivities();
                    MainActivity.isNeedRefresh = true;
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    break;

                case R.id.toolbar_cart_layout:
                    intent.putExtra( "linkUrl", mContext.getString( R.string.HOMES_URL ) + mContext.getString( R.string.CART_URL ) );
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;

                case R.id.toolbar_search_text_layout :
                    Intent intentSearch = new Intent( CategoryResultActivity.this, SearchActivity.class );
                    startActivity(intentSearch);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;

                case R.id.toolbar_search_qr_btn :
                    ZxingIntents.startScan( CategoryResultActivity.this );

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    // Besides starting the scan, logs an analytics event named "scan" with the
                    // label "header".
                    MobclickAgent.onEvent( mContext, "scan", "header" );
                    break;

                case R.id.push_list_push_layout:
                    openPushTab();
                    break;

                case R.id.push_list_notice_layout:
                    openNoticTab();
                    break;

                case R.id.sub_toolbar_back_btn:
                    finish();
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    break;
            }

            // Every click, handled above or not, is also passed to SlidingMenuActivity's onClick.
            super.onClick(v);
        }

        /**
         * Shows the push list and hides the web view, marks the push header as selected with
         * color, bold text and underline, and shows the push info line.
         */
        private void openPushTab() {
            mWebView.setVisibility( View.GONE );
            mPushListView.setVisibility( View.VISIBLE );
            mPushLine.setVisibility( View.VISIBLE );
            mNotieLine.setVisibility( View.GONE );
            mPushTitle.setTextColor( selectColor );
            mNoticeTitle.setTextColor( baseColor );
            mPushTitle.setTypeface( null, Typeface.BOLD );
            mNoticeTitle.setTypeface( null, Typeface.NORMAL );
            mListInfo.setVisibility( View.VISIBLE );


        }

        /**
         * Shows the notice web view and selects the notice header; the event list page is loaded
         * only on the first opening, guarded by isFirst.
         */
        private void openNoticTab() {
            mWebView.setVisibility( View.VISIBLE );
            mPushListView.setVisibility( View.GONE );

            if (isFirst) {
                mWebView.loadUrl("http://m.shop.example/customer/event_list");
                isFirst = false;
            }

            mPushLine.setVisibility( View.GONE );
            mNotieLine.setVisibility( View.VISIBLE );
            mPushTitle.setTextColor( baseColor );
            mNoticeTitle.setTextColor( selectColor );
            mPushTitle.setTypeface( null, Typeface.NORMAL );
            mNoticeTitle.setTypeface( null, Typeface.BOLD );
            mListInfo.setVisibility( View.GONE );


        }

        @Override
        protected void onResume() {
            super.onResume();

            // Any side menu left open is closed when the screen comes back.
            AppUtils.closeMenuIfOpen( slidingMenu );
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Clears the static context only if it still points to this instance, so an older
            // instance being destroyed can't wipe a newer instance's value.
            if ( mContext == this ) {
                mContext = null;
            }
        }

        private class MyCustomWebViewClient extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs are checked in order. A custom app scheme is swallowed, with true and
                // nothing loaded. One company page address switches ParentViewPagerFragment's
                // pager to item 4. Any other http or https link opens in the detail activity
                // instead of in place. Everything else falls back to default handling.
                if ( url.startsWith( "interparkapp://" ) ) {
                    return true;
                } else if ( url.startsWith( "http://m.shop.example/customer/company" ) ) {
                    ParentViewPagerFragment.viewPager.setCurrentItem( 4 );
                    return true;
                } else if ( url.startsWith( "http://" ) || url.startsWith( "https://" ) ) {
                    Intent intent = new Intent(CategoryResultActivity.mContext, WebViewDetailActivity.class);
                    intent.putExtra("linkUrl", url);
                    CategoryResultActivity.mContext.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie(url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * The rate query carries the chosen currency and the API key from resources. The wrapper
         * listener forwards a result only if the stored CURRENCY still equals this request's
         * currency: pick USD then JPY, and a late USD reply is dropped.
         */
        private void startCurrencyProcess( String currency ) {

            HashMap<String, String> query = new HashMap<String, String>();
            query.put( "X-CBT-CURRENCY", currency );
            query.put( "api_key", mContext.getResources().getString(R.string.ihub_api_key) );

            mRateRetrofitController = new RateRetrofitController( mContext, new RateRetrofitController.RateRetrofitCallBackListener() {
                @Override
                public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
                    // Only the answer for the currency still chosen is kept; a late one for an
                    // earlier choice would store the wrong rate.
                    if (currency.equals(AppUtils.getPreference(mContext, "CURRENCY", "mcbt"))) {
                        CategoryResultActivity.this.onCompletedRateRetrofitParsingDataProcess(responseNumber, rateList);
                    }
                }
            });
            mRateRetrofitController.loadList( mContext, currency, query, true );
        }

        /**
         * Appends a loaded page of push items; an empty page ends paging.
         */
        @Override
        public void onCompletedPushListRetrofitParsingDataProcess(int responseNumber, ArrayList<ApiRetrofitDataSet> pushList) {
            // An empty ArrayList prints as "[]", so this tests for a non-empty page. For example,
            // page 3 with four items is appended and shown, while an empty or null page 4 sets
            // isFinish, which stops onScroll from requesting more.
            if ( pushList != null && !"[]".equals( pushList.toString() ) ) {
                isFinish = false;
                mApiRetrofitDataSets.addAll( pushList );
                setAdapter();
            } else {
                isFinish = true;
            }

        }

        @Override
        public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
            // Stores the first entry's rate as RATE, then notifies the home pager and popular list
            // adapters, which those fragments hold in static fields, so they refresh.
            if ( rateList != null && !rateList.isEmpty() ) {
                AppUtils.putPreference(mContext, "RATE", rateList.get(0).getRate(), "mcbt");

                HomeListFragment.pagerAdapter.notifyDataSetChanged();
                PopularListFragment.mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items of type "e" open HOME_URL plus the action value; every other type opens
                // HOME_URL plus PRD_DETAIL_URL plus the value.
                String type = mApiRetrofitDataSets.get( position ).getAction().getType();
                if ( "e".equals( type ) ) {
                    Intent intent = new Intent(CategoryResultActivity.mContext, WebViewDetailActivity.class);
                    intent.putExtra("linkUrl", CategoryResultActivity.mContext.getString(R.string.HOME_URL) + mApiRetrofitDataSets.get( position ).getAction().getValue() );
                    CategoryResultActivity.this.startActivity(intent);

                } else {
                    Intent intent = new Intent(CategoryResultActivity.mContext, WebViewDetailActivity.class);
                    intent.putExtra("linkUrl", CategoryResultActivity.mContext.getString(R.string.HOME_URL) + CategoryResultActivity.mContext.getString( R.string.PRD_DETAIL_URL ) + mApiRetrofitDataSets.get( position ).getAction().getValue() );
                    CategoryResultActivity.this.startActivity(intent);
                }
            }
        };

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 1 is AbsListView's touch-scroll state. onScroll also fires after layout, so
            // without this flag a first page that fits on screen would set off loading with no
            // user scroll.
            if ( scrollState == 1 ) {
                userScrolled = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page when the last row, counting the footer, is visible after a
            // finger scroll. For example, 10 items plus the footer make 11; with rows 3 to 10
            // visible, 3 + 8 == 11, so page 2 is requested. Clearing userScrolled limits this to
            // one request per drag.
            if ( totalItemCount > 0 ) {
                if ( ( firstVisibleItem + visibleItemCount == totalItemCount ) && userScrolled ) {
                    if ( isFinish ) {
                        return;
                    } else {
                        mPage++;
                        startPushTotalListProcess(mPage);

                        userScrolled = false;
                    }
                }
            }
        }
    }



}
