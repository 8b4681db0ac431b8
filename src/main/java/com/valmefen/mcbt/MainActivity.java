/*
 * Runs the app's main screen on top of a sliding-menu activity. It wires the toolbar, search bar,
 * go-to-top and retry views to one click handler and opens the left and right sliding menus. On
 * creation it reads stored preferences (member number, tutorial flag, currency), starts push,
 * forwards URLs carried by the launching intent, and starts several network loaders whose results
 * return through the listener callbacks implemented below. Public static flags (isNeedRefresh,
 * needCartReload, needCartReset) are read and cleared in onResume. Scans arrive in
 * onActivityResult and chain a barcode lookup, a keyword count search and the search results
 * screen, while version results pick a forced or optional update dialog.
 */
package com.valmefen.mcbt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.valmefen.mcbt.api.model.ApiDataSet;
import com.valmefen.mcbt.api.model.ApiPushDataSet;
import com.valmefen.mcbt.api.net.PushGetRequest;
import com.valmefen.mcbt.api.net.PushPatchListRequest;
import com.valmefen.mcbt.api.net.PushPatchRequest;
import com.valmefen.mcbt.api.net.PushPostRequest;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.DoubleBackExitHelper;
import com.valmefen.mcbt.common.ScrollDeltaListener;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.DailyFreeFragment;
import com.valmefen.mcbt.main.EventFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.MainTabFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.data.CartCountLoader;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.holder.MainSectionHolder;
import com.valmefen.mcbt.main.model.CartCountDataSet;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.main.tab.SlidingTabLayout;
import com.valmefen.mcbt.popup.TutorialDialog;
import com.valmefen.mcbt.productlist.SearchResultActivity;
import com.valmefen.mcbt.scan.barcode.BarcodeInfoLoader;
import com.valmefen.mcbt.scan.model.CameraDataSet;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.search.model.SearchDataSet;
import com.valmefen.mcbt.search.network.SearchCountLoader;
import com.valmefen.mcbt.slidingmenu.LeftMenuFragment;
import com.valmefen.mcbt.slidingmenu.RightSlidingMenuFragment;
import com.valmefen.mcbt.slidingmenu.SlidingMenuActivity;
import com.valmefen.mcbt.slidingmenu.WebViewFragment;
import com.valmefen.mcbt.util.AppUtils;
import com.valmefen.mcbt.util.CryptoHelper;
import com.valmefen.mcbt.version.model.VersionDataSet;
import com.valmefen.mcbt.version.update.VersionChecker;
import com.valmefen.mcbt.zxing.integration.ScanResult;
import com.valmefen.mcbt.zxing.integration.ZxingIntents;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each loader created here receives this instance as its listener, so every request started in
 * this class reports back through one of the implemented callbacks. For each loader call except
 * the barcode and keyword lookups, the boolean argument is chosen by comparing debugFlag with
 * "true".
 */
public class MainActivity extends SlidingMenuActivity implements
        AppBarLayout.OnOffsetChangedListener, OnClickListener,
        PushGetRequest.PushGetListener, PushPatchListRequest.PatchListListener,
        PushPatchRequest.PushPatchListener, PushPostRequest.PushPostListener,
        CartCountLoader.CartCountLoadListener, RateDataLoader.RateDataListener,
        BarcodeInfoLoader.ResultListener, SearchCountLoader.Listener,
        VersionChecker.VersionCallback {

    /**
     * Static reference to the most recently created instance, assigned first thing in onCreate.
     * Every preference read, string lookup and loader in this class goes through it, so it must be
     * set before any of them runs.
     */
    public static Context appContext;

    /**
     * Name of the preference file passed to every AppUtils read, write and remove in this class;
     * all keys below live in this one file.
     */
    static String prefsName = "mcbt";

    /**
     * Reset to 0 in onCreate and then overwritten by onOffsetChanged with the app bar's vertical
     * offset, so it holds a pixel offset rather than a page index.
     */
    public static int selectedTab;

    /**
     * Static so the go-to-top handler and refreshMain can expand the collapsed header back into
     * view with setExpanded(true).
     */
    private static AppBarLayout appBarLayout;

    /**
     * Filled from the last entry of the version response; a null value after the loop skips every
     * update check in onVersionResult.
     */
    public static String latestVersion = null;

    /**
     * Cart badge, set once in onCreate and rewritten by loadCartCount, onCartCountLoaded and the
     * reset branch of onResume.
     */
    public static TextView cartCountView = null;
    /**
     * Last text put in the badge: the server count, or "0" when no member number is stored or a
     * reset was requested.
     */
    public static String cartCount;

    public static boolean isMenuOpened = false;

    /**
     * When true at onResume, the main content is rebuilt through refreshMain; onCreate and
     * refreshMain both clear it, so it triggers at most one refresh.
     */
    public static boolean isNeedRefresh = false;

    /**
     * Set to true when the left menu is opened from the toolbar; nothing in this class sets it
     * back to false.
     */
    public static boolean isLeftMenuOpened = false;

    /**
     * Set to true when the right menu is opened for a known member; nothing in this class sets it
     * back to false.
     */
    public static boolean isRightMenuOpened = false;

    public static int pendingState;

    /**
     * Public so other screens can request a badge reload; onResume clears it before calling
     * loadCartCount and it takes precedence over needCartReset.
     */
    public static boolean needCartReload = false;

    /**
     * Public request to zero the badge without a network call; handled in onResume only when
     * needCartReload is false.
     */
    public static boolean needCartReset = false;

    private RelativeLayout searchTextLayout;

    private ImageView searchQrButton;

    private ImageView gotopButton;

    private LinearLayout gotoWebLayout;

    private LinearLayout refreshLayout;

    /**
     * Receives every back press made while no sliding menu is showing.
     */
    private DoubleBackExitHelper backKeyHandler;

    /**
     * Member number from the preferences, re-read at several points because login can change it
     * while this screen is alive. Null means no member for the menus and push, while the cart also
     * treats an empty string as no member.
     */
    private String memberNo;

    /**
     * Rate from the last rate response, also written to the "RATE" preference.
     */
    private String currencyRate;

    /**
     * Currency code sent with the rate request; "CNY" unless another code is stored under
     * "CURRENCY".
     */
    private String currency = "CNY";

    /**
     * Device identifier from McbtApp, refreshed before each push request and passed to the push
     * loaders as their base argument.
     */
    static String baseUrl = null;

    /**
     * Push channel id read from the channelId preference and sent as push_key in registration and
     * update requests.
     */
    static String pushKey = null;

    /**
     * Member number the push server returns for this device; compared with memberNo to decide
     * whether the device must be registered again.
     */
    private static String pushMemNo = null;

    public static boolean isActive;

    private FragmentManager fragmentManager;

    private LeftMenuFragment leftMenuFragment;

    private RightSlidingMenuFragment rightMenuFragment;

    /**
     * Tutorial dialog, created in onCreate only while the tutorial has not been closed; both popup
     * listeners dismiss it.
     */
    TutorialDialog popup;

    /**
     * Public so the tab content can bind itself to the header tab strip.
     */
    public SlidingTabLayout headerTabs;

    // top page-load progress bar, shown by the pages that load in a web view
    public ProgressBar mProgress;

    private Toolbar toolbar;

    /**
     * Preference keys used as stored; changing a string here makes the code read a different
     * stored value and lose the old one.
     */
    private String versionPrefKey = "version";

    private String alertPrefKey = "isAlert";

    /**
     * The key keeps its stored spelling; push results write the marker "firest" under it.
     */
    private String firstExecutePrefKey = "firestExcute";

    private String memNoPrefKey = "memNo";

    private String channelIdPrefKey = "channelId";

    String tutorialPrefKey = "tutorialClose";

    /**
     * Holds the stored tutorial-close value, read once in onCreate. It is "true" only after the
     * tutorial's confirm button was pressed, and that same string picks the boolean passed to most
     * loaders and suppresses the tutorial.
     */
    public static String debugFlag;

    /**
     * Lowest accepted version from the version response; anything below it triggers the
     * non-cancelable update dialog.
     */
    private String minVersion = null;

    private ImageView toolbarTitle = null;

    private ImageView toolbarLeftButton = null;

    private ImageView toolbarRightButton = null;

    private FrameLayout cartLayout = null;

    /**
     * Loader fields keep a reference to the latest request of each kind; each call site replaces
     * the field with a new loader instead of reusing the old one.
     */
    private BarcodeInfoLoader barcodeRequest = null;

    private VersionChecker versionRequest = null;

    private SearchCountLoader keywordSearchRequest = null;

    // 메인 환율 조회
    private RateDataLoader mainRateRequest = null;

    // 장바구니 갯수 조회
    private CartCountLoader cartCountRequest = null;

    private PushPostRequest pushKeyRequest = null;

    PushPatchListRequest pushStatusRequest = null;

    // 단말정보 수정
    private PushPatchRequest deviceInfoRequest = null;

    // 단말정보 조회
    private PushGetRequest pushGetRequest = null;

    AlertHelper alertHelper = null;

    /**
     * Contents of the last scan; sent as the gtin parameter and inserted into the no-result
     * message.
     */
    private String scannedCode = null;

    /**
     * Product name from the barcode lookup, carried into the keyword count search and then into
     * the search results screen.
     */
    private String keyword = null;

    String pushOnValue = "1";

    String pushOffValue = "0";

    /**
     * Set when the My button is pressed without a member number and the login page is opened. The
     * next press with a member number replaces the right menu with a fresh fragment instead of
     * resuming the existing one, then clears the flag.
     */
    private boolean isRightMenuPending = false;

    public MainActivity() {
        // The base activity takes this string resource id in its constructor.
        super(R.string.properties);
    }

    @SuppressWarnings("static-access")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the sliding menu move the action bar along with the content.
        setSlidingActionBarEnabled(true);

        setContentView(R.layout.properties);

        // Must run before the preference read below and before every loader, all of which use
        // appContext.
        appContext = this;

        isNeedRefresh = false;

        // Analytics setup: debug logging on and automatic activity duration tracking off, because
        // onResume and onPause report the page themselves with onPageStart and onPageEnd.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);

        // The cookie sync manager has to exist before onResume calls getInstance().startSync();
        // the platform throws IllegalStateException if getInstance is called before
        // createInstance.
        CookieSyncManager.createInstance(MainActivity.this);

        // Starts at 0 for a fresh screen; onOffsetChanged overwrites it with the app bar offset.
        selectedTab = 0;

        memberNo = AppUtils.getPreference(appContext, memNoPrefKey,
                prefsName);

        // Back presses are delegated to this helper only while no sliding menu is showing (see
        // onKeyDown).
        backKeyHandler = new DoubleBackExitHelper(this);

        alertHelper = new AlertHelper(appContext);

        String defaultUrl = appContext.getString(R.string.HOME_URL)
                + appContext.getString(R.string.BARCODE_SEARCH_WEB_URL);

        findViewById(R.id.fragment_mainContainer);

        /*************************************************************************************************/
        String firstExcute = AppUtils.getPreference(appContext,
                firstExecutePrefKey, prefsName);

        /*************************************************************************************************/
        debugFlag = AppUtils.getPreference(appContext, tutorialPrefKey,
                prefsName);

        /*************************************************************************************************/
        PushManager.startWork(appContext, 0,
                AppUtils.getMetaData(MainActivity.this, "api_key"));

        /*************************************************************************************************/
        // 스크롤 변수 초기화
        ScrollDeltaListener.lastScrollY = 0;
        // The scroll tracking values are static and outlive the previous instance, so they are
        // zeroed here so that the new screen does not continue from old deltas.
        ScrollDeltaListener.scrollDeltaX = 0;
        ScrollDeltaListener.scrollDeltaY = 0;
        ScrollDeltaListener.lastScrollX = 0;

        /*************************************************************************************************/
        // 푸시를 통한 웹뷰 레이어 호출
        // bridgeUrl, notifiUrl 존재할 경우 배너 URL, 공지사항 URL 로 이동 웹뷰 레이어 호출
        if (getIntent() != null) {
            // bridgeUrl wins over notifiUrl when both are present. Each is forwarded to the detail
            // web view under the same extra key it arrived with, and the main screen keeps
            // building behind it.
            Intent intent = getIntent();
            String bridgeUrl = intent.getStringExtra("bridgeUrl");
            String notiUrl = intent.getStringExtra("notifiUrl");

            // bridgeUrl is opened only when its host matches the host of HOME_URL or HOMES_URL;
            // any other bridgeUrl is skipped and the notifiUrl branch is not tried.
            if (bridgeUrl != null && isOwnSiteUrl(bridgeUrl)) {
                Intent intent2 = new Intent(appContext,
                        WebViewDetailActivity.class);
                intent2.putExtra("linkUrl", bridgeUrl);

                startActivity(intent2);

            } else if (notiUrl != null) {

                Intent intent3 = new Intent(appContext,
                        WebViewDetailActivity.class);
                intent3.putExtra("notifiUrl", notiUrl);

                startActivity(intent3);
            }
        }

        // Main screen views, resolved before the listeners below attach to them; a missing id in
        // the layout makes the later setOnClickListener calls throw.
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        mProgress = (ProgressBar) findViewById(R.id.main_progress);

        // 메뉴버튼
        toolbarLeftButton = (ImageView) findViewById(R.id.toolbar_left_btn);

        // My 버튼
        toolbarRightButton = (ImageView) findViewById(R.id.toolbar_right_btn);

        // The cart frame, not just the badge, is the click target, so a tap anywhere on the icon
        // opens the cart page.
        cartLayout = (FrameLayout) findViewById(R.id.toolbar_cart_layout);

        // 장바구니 뱃지
        cartCountView = (TextView) findViewById(R.id.toolbar_cart_cnt);

        // All toolbar buttons share the activity's onClick, which switches on the view id.
        toolbarLeftButton.setOnClickListener(this);
        toolbarRightButton.setOnClickListener(this);
        cartLayout.setOnClickListener(this);

        // 상단 검색바
        searchTextLayout = (RelativeLayout) findViewById(R.id.toolbar_search_text_layout);

        findViewById(R.id.toolbar_search_btn);

        searchQrButton = (ImageView) findViewById(R.id.toolbar_search_qr_btn);

        // 상단으로 이동 버튼
        gotopButton = (ImageView) findViewById(R.id.main_gotop_btn);

        findViewById(R.id.main_disconnect_layout);

        // 모바일 웹 버튼
        gotoWebLayout = (LinearLayout) findViewById(R.id.main_goto_web_layout);

        // 재시도 버튼
        refreshLayout = (LinearLayout) findViewById(R.id.main_refresh_layout);

        // 헤더 탭
        headerTabs = (SlidingTabLayout) findViewById(R.id.main_header_tabs);

        /*************************************************************************************************/
        appBarLayout.addOnOffsetChangedListener(this);

        /*************************************************************************************************/
        searchTextLayout.setOnClickListener(this);
        // The QR button routes through onClick here; the tutorial dialog has its own handler for
        // the same id in toolbarClickListener.
        searchQrButton.setOnClickListener(this);
        gotopButton.setOnClickListener(this);
        gotoWebLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);

        /*************************************************************************************************/
        toolbar = (Toolbar) findViewById(R.id.mcbt_toolbar);

        toolbarTitle = (ImageView) findViewById(R.id.toolbar_title);

        // The custom toolbar becomes the support action bar before the title gets its click
        // listener.
        setSupportActionBar(toolbar);

        // Tapping the logo refreshes the main screen (see the toolbar_title case in onClick).
        toolbarTitle.setOnClickListener(this);

        /*************************************************************************************************/
        showFragment(-1);

        /*************************************************************************************************/
        String preference = AppUtils.getPreference(appContext, "CURRENCY",
                prefsName);

        // Currency rule: nothing stored saves and keeps "CNY"; a stored "EUR" is replaced by "CNY"
        // and written back; any other stored code, for example "USD", is used as is.
        if (!TextUtils.isEmpty(preference)) {
            if (preference.equals("EUR")) {
                currency = "CNY";
                AppUtils.putPreference(appContext, "CURRENCY", currency,
                        prefsName);
            } else {
                currency = preference;
            }
        } else {
            AppUtils.putPreference(appContext, "CURRENCY", currency, prefsName);
        }

        /*************************************************************************************************/
        HashMap<String, String> rateParams = new HashMap<String, String>();
        // The rate loader receives the API key from resources together with the currency; its
        // answer arrives in onRateLoaded.
        rateParams.put("api_key", appContext.getResources().getString(
                R.string.ihub_api_key));
        mainRateRequest = new RateDataLoader(appContext, this);

        // Here and at every other debugFlag check, the boolean argument is true only when the
        // stored tutorial value is exactly "true"; a null or any other value passes false.
        if ("true".equals(debugFlag)) {
            mainRateRequest.load(
                    appContext,
                    currency,
                    rateParams,
                    true);
        } else {
            mainRateRequest.load(
                    appContext,
                    currency,
                    rateParams,
                    false);
        }

        /*************************************************************************************************/
        HashMap<String, String> versionParams = new HashMap<String, String>();
        versionParams.put("api_key", appContext.getResources().getString(
                R.string.ihub_api_key));
        // The version answer is handled in onVersionResult, which may show an update dialog over
        // this screen.
        versionRequest = new VersionChecker(appContext, this);
        versionRequest
                .requestVersion(appContext, versionParams, true);

        /*************************************************************************************************/
        AppUtils.updateBadgeCount(appContext, 0);

        // Starts the badge request; with no member number stored it just shows "0".
        loadCartCount();

        // Starts the push chain: device lookup, then registration or update depending on the
        // reply.
        requestMemberInfo();

        /*************************************************************************************************/
        if (!"true".equals(debugFlag)) {
            // Shown on every start until the confirm button stores "true" under the tutorial key.
            // The dismiss listener only closes it, so the dialog returns on the next launch.
            popup = new TutorialDialog(
                    appContext,
                    popupConfirmListener,
                    toolbarClickListener,
                    popupDismissListener);

            popup.show();
        }
    }

    /**
     * Compares only hosts, case-insensitively, against the hosts of HOME_URL and HOMES_URL. A URL
     * whose host differs only in letter case still matches; a relative path or malformed URL has a
     * null host and returns false.
     */
    private boolean isOwnSiteUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null
                && (host.equalsIgnoreCase(Uri.parse(getString(R.string.HOME_URL)).getHost())
                || host.equalsIgnoreCase(Uri.parse(getString(R.string.HOMES_URL)).getHost()));
    }

    /**
     * @function name : requestMemberInfo
     * @description : 회원, 단말 정보 조회
     */
    public final void requestMemberInfo() {

        // The device id from CryptoHelper and the first ten digits of the current millisecond
        // time, which are epoch seconds while the value has thirteen digits, are assembled into an
        // encrypted payload.
        String devId = CryptoHelper.getDeviceId2(appContext);
        String created = Long.toString(System.currentTimeMillis()).substring(0,
                10);

        String encryptedStr = "{\"dev_id\":\"" + devId + "\",\"created\":"
                + created + "}";

        String key = CryptoHelper.md5Hex(devId);
        encryptedStr = URLEncoder.encode(CryptoHelper.encryptAes(devId,
                encryptedStr));

        // baseUrl is refreshed on every call because the push requests that follow in
        // onPushGetResult read this static field.
        baseUrl = McbtApp.getDeviceId(appContext);

        // Re-read so the push lookup reflects a login or logout that happened since onCreate.
        memberNo = AppUtils.getPreference(appContext,
                memNoPrefKey, prefsName);

        HashMap<String, String> getParams = new HashMap<String, String>();

        // mem_no is sent only when a member number is stored at all; an empty stored string is
        // still sent.
        if (memberNo != null) {
            getParams.put("mem_no", memberNo);
        }

        // The answer arrives in onPushGetResult, which decides between first registration and a
        // device update.
        pushGetRequest = new PushGetRequest(appContext, this);

        if ("true".equals(debugFlag)) {
            pushGetRequest.requestPushGet(
                    appContext,
                    baseUrl,
                    getParams,
                    true);
        } else {
            pushGetRequest.requestPushGet(
                    appContext,
                    baseUrl,
                    getParams,
                    false);
        }
    }

    /**
     * @function name : popupDismissListener
     * @description : 튜토리얼 다이얼로그 팝업 닫기
     */
    private OnClickListener popupDismissListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Closes the tutorial without storing anything, so it appears again on the next
            // onCreate.
            popup.dismiss();
        }
    };

    /**
     * @function name : popupConfirmListener
     * @description : 튜토리얼 다이얼로그 상단 이동버튼
     */
    private OnClickListener popupConfirmListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Records the tap for analytics before the tutorial is closed.
            MobclickAgent.onEvent(appContext, "tutorial_bigbtn");

            // Stores "true" so the next onCreate skips the tutorial. debugFlag itself is assigned
            // only in onCreate, so the loader boolean changes only on the next start.
            AppUtils.putPreference(appContext, tutorialPrefKey, "true",
                    prefsName);

            popup.dismiss();

            // Simulates a tap on the menu button, which goes through onClick and opens the left
            // sliding menu.
            toolbarLeftButton.performClick();
        }
    };

    /**
     * @function name: toolbarClickListener
     * @description: 상단 메뉴 버튼 리스너
     */
    private OnClickListener toolbarClickListener = new OnClickListener() {

        // Passed to the tutorial dialog for its toolbar shortcuts; it handles only the QR and My
        // ids and ignores every other view.
        @Override
        public void onClick(View v) {

            int selectViewId = v.getId();

            switch (selectViewId) {

            case R.id.toolbar_search_qr_btn:
                ZxingIntents.startScan(MainActivity.this);

                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);

                break;

            case R.id.toolbar_right_btn:

                // Unlike onClick, this reads the memberNo field as last loaded, without going back
                // to the preferences first.
                if (memberNo != null) {
                    isRightMenuOpened = true;

                    // After a login started from the My button, the right menu is rebuilt from a
                    // new fragment so it shows member data; otherwise the existing fragment is
                    // refreshed through onResume. Neither path opens the sliding menu here.
                    if (isRightMenuPending) {

                        // replace swaps out whatever fragment is in the second menu frame, so only
                        // one right menu fragment exists at a time.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.menu_frame_two,
                                        new RightSlidingMenuFragment())
                                .commit();

                        isRightMenuPending = false;
                    } else {
                        fragmentManager = getSupportFragmentManager();
                        rightMenuFragment = (RightSlidingMenuFragment) fragmentManager
                                .findFragmentById(R.id.menu_frame_two);

                        rightMenuFragment.onResume();
                    }
                } else {
                    // Marks that the right menu must be rebuilt once the user comes back logged
                    // in.
                    isRightMenuPending = true;

                    Intent intent = new Intent(MainActivity.this,
                            WebViewDetailActivity.class);

                    // The login page URL is HOMES_URL with LOGIN_PAGE appended; the loginBtn extra
                    // is passed as the string "true".
                    intent.putExtra("linkUrl",
                            appContext.getString(R.string.HOMES_URL)
                                    + appContext.getString(R.string.LOGIN_PAGE));

                    intent.putExtra("loginBtn",
                            "true");
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_right);
                }
                break;
            }

        }
    };

    /**
     * @function name : changePushStatus
     * @description : 푸시 수신 상태 변경 요청
     */
    private void changePushStatus(String pushStatus) {

        pushStatusRequest = new PushPatchListRequest(appContext, this);

        HashMap<String, String> statusParams = new HashMap<String, String>();
        statusParams.put("push_key", pushKey);
        statusParams.put("push_status", pushStatus);

        String statusUrl = String.format(
                appContext.getString(R.string.POST_URL),
                baseUrl);

        if ("true".equals(debugFlag)) {
            pushStatusRequest.requestPatchList(true, statusParams, statusUrl);
        } else {
            pushStatusRequest.requestPatchList(false, statusParams, statusUrl);
        }
    }

    /**
     * @function name : requestPushRegistration
     * @description : 단말 등록요청
     */
    private void requestPushRegistration() {

        // Refreshes device id and channel id first, because this runs from onPushGetResult after
        // the lookup and reads both static fields.
        baseUrl = McbtApp.getDeviceId(appContext);
        pushKey = AppUtils.getPreference(appContext, channelIdPrefKey, prefsName);

        pushStatusRequest = new PushPatchListRequest(appContext, this);

        final HashMap<String, String> requestParams = new HashMap<String, String>();
        // The update sends channel id, app version, OS release and model. type_convert is "M" with
        // mem_no when a member number is known and "N" without one; the answer comes back in
        // onPushPatchResult.
        requestParams.put("push_key", pushKey);
        requestParams.put("app_ver", McbtApp.getVersionName(appContext));
        requestParams.put("os_ver", android.os.Build.VERSION.RELEASE);
        requestParams.put("model", android.os.Build.MODEL);

        if (memberNo != null) {
            requestParams.put("mem_no", memberNo);
            requestParams.put("type_convert", "M");
        } else {
            requestParams.put("type_convert", "N");
        }

        String restUrl = String.format(
                appContext.getString(R.string.POST_URL),
                baseUrl);

        deviceInfoRequest = new PushPatchRequest(appContext, this);

        if ("true".equals(debugFlag)) {
            deviceInfoRequest.requestPushPatch(
                    appContext,
                    baseUrl,
                    requestParams,
                    true);
        } else {
            deviceInfoRequest.requestPushPatch(
                    appContext,
                    baseUrl,
                    requestParams,
                    false);
        }
    }

    /**
     * @function name : loadCartCount
     * @description : 장바구니 수량 조회
     */
    private void loadCartCount() {

        // Reads the same "memNo" key as memNoPrefKey, and updates the shared field as a side
        // effect.
        memberNo = AppUtils.getPreference(appContext,
                "memNo", prefsName);

        // No member number, or an empty one, skips the network call and shows "0". Otherwise the
        // count arrives in onCartCountLoaded.
        if (memberNo != null && !"".equals(memberNo)) {
            final HashMap<String, String> cartCountParams = new HashMap<String, String>();
            cartCountParams.put("memNo", memberNo);
            cartCountParams.put("api_key", appContext.getResources().getString(
                    R.string.ihub_api_key));
            // The memNo and api_key parameters are the loader's whole request body.
            cartCountRequest = new CartCountLoader(appContext, this);

            /*************************************************************************************************/
            if ("true".equals(debugFlag)) {
                cartCountRequest.requestCartCount(appContext,
                        cartCountParams, true);
            } else {
                cartCountRequest.requestCartCount(appContext,
                        cartCountParams, false);
            }

        } else {
            cartCount = "0";
            cartCountView.setText(cartCount);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed in both cases. With a sliding menu showing, this method does nothing
        // more and the key never reaches super.
        boolean result = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:

            if (!slidingMenu.isMenuShowing()) {

                // The helper receives back presses only while the main content is visible.
                backKeyHandler.handleBackPress();

            }
            break;

        default:
            // All keys other than back keep the default activity handling.
            result = super.onKeyDown(keyCode, event);
            break;
        }

        return result;

    }

    @Override
    public void onClick(View v) {

        /*************************************************************************************************/
        Intent intent = null;

        int selectViewId = v.getId();

        switch (selectViewId) {
        case R.id.toolbar_left_btn:

            // Marks the left menu as opened, then refreshes the fragment already placed in
            // menu_frame by calling its onResume directly.
            isLeftMenuOpened = true;

            fragmentManager = getSupportFragmentManager();

            leftMenuFragment = (LeftMenuFragment) fragmentManager
                    .findFragmentById(R.id.menu_frame);

            leftMenuFragment.onResume();
            // showMenu is posted to the sliding menu's queue so it runs after the fragment refresh
            // and the current click have finished.
            slidingMenu.post(new Runnable() {
                public void run() {
                    getSlidingMenu().showMenu();
                }
            });

            MobclickAgent.onEvent(appContext, "left_menu", "header");
            break;

        case R.id.toolbar_right_btn:

            // Re-read here, unlike toolbarClickListener, so a login finished on another screen is
            // seen at once.
            memberNo = AppUtils.getPreference(appContext, "memNo",
                    prefsName);

            if (memberNo != null) {
                isRightMenuOpened = true;

                // Same rebuild-or-refresh choice as toolbarClickListener, but this path also opens
                // the secondary menu afterwards and records the tap.
                if (isRightMenuPending) {

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.menu_frame_two,
                                    new RightSlidingMenuFragment())
                            .commit();

                    isRightMenuPending = false;
                } else {
                    fragmentManager = getSupportFragmentManager();

                    rightMenuFragment = (RightSlidingMenuFragment) fragmentManager
                            .findFragmentById(R.id.menu_frame_two);

                    rightMenuFragment.onResume();
                }
                // Posted so the secondary menu opens after the fragment transaction or refresh
                // above.
                slidingMenu.post(new Runnable() {
                    public void run() {
                        getSlidingMenu().showSecondaryMenu();
                    }
                });

                MobclickAgent.onEvent(appContext, "my", "header");
            } else {
                // Without a member number the login page opens and the next press with a member
                // number rebuilds the right menu.
                isRightMenuPending = true;

                intent = new Intent(MainActivity.this,
                        WebViewDetailActivity.class);

                intent.putExtra("linkUrl",
                        appContext.getString(R.string.HOMES_URL)
                                + appContext.getString(R.string.LOGIN_PAGE));

                intent.putExtra("loginBtn",
                        "true");
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);
            }
            break;

        case R.id.toolbar_title:

            // Sets the flag and refreshes at once; refreshMain clears the flag again, so onResume
            // does not repeat the refresh.
            isNeedRefresh = true;
            refreshMain();

            MobclickAgent.onEvent(appContext, "bi", "header");
            break;

        case R.id.toolbar_cart_layout:

            // The cart page URL is HOMES_URL with CART_URL appended.
            intent = new Intent(MainActivity.this, WebViewDetailActivity.class);
            intent.putExtra("linkUrl",
                    appContext.getString(R.string.HOMES_URL)
                            + appContext.getString(R.string.CART_URL));
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_right);

            MobclickAgent.onEvent(appContext, "cart", "header");
            break;

        case R.id.toolbar_search_text_layout:

            // Search opens as its own activity; its result is not read here.
            Intent searchIntent = new Intent(MainActivity.this,
                    SearchActivity.class);

            startActivity(searchIntent);

            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_right);

            MobclickAgent.onEvent(appContext, "search", "header");
            break;

        case R.id.toolbar_search_qr_btn:

            // Starts the scanner; the scan comes back through onActivityResult.
            ZxingIntents.startScan(MainActivity.this);

            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_right);

            MobclickAgent.onEvent(appContext, "scan", "header");
            break;

        case R.id.main_gotop_btn:

            // Each page index of the main pager maps to a static scrolling view: 0 home list, 1
            // popular, 2 daily free web view, 3 brand, 4 event. Both the content and the header
            // are reset to the top; any other index does nothing.
            if (MainTabFragment.selectedPage == 0) {
                HomeListFragment.recyclerView.scrollToPosition(0);

                appBarLayout.setExpanded(true);
            } else if (MainTabFragment.selectedPage == 1) {
                PopularFragment.popularRecyclerView.scrollToPosition(0);

                appBarLayout.setExpanded(true);
            } else if (MainTabFragment.selectedPage == 2) {
                DailyFreeFragment.webView.scrollTo(0, 0);

                appBarLayout.setExpanded(true);
            } else if (MainTabFragment.selectedPage == 3) {
                BrandFragment.brandRecyclerView.scrollToPosition(0);

                appBarLayout.setExpanded(true);
            } else if (MainTabFragment.selectedPage == 4) {
                EventFragment.eventRecyclerView.scrollToPosition(0);

                appBarLayout.setExpanded(true);
            }

            break;

        case R.id.main_goto_web_layout:

            // Opens HOME_URL outside the app with an ACTION_VIEW intent.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appContext
                    .getString(R.string.HOME_URL)));
            startActivity(intent);

            break;

        case R.id.main_refresh_layout:

            refreshMain();

            break;

        default:

            break;
        }

        // Runs after the switch so the base activity also sees every click, including the ids
        // handled above.
        super.onClick(v);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Analytics start and stop calls are paired in onStart and onStop.
        EasyTracker.getInstance((Context) this).activityStop(this);

        // Any open sliding menu is closed whenever the screen stops.
        AppUtils.closeMenuIfOpen(slidingMenu);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with activityStop in onStop.
        EasyTracker.getInstance((Context) this).activityStart(this);
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onResume() {
        super.onResume();

        // Manual page tracking, needed because automatic duration tracking was turned off in
        // onCreate.
        MobclickAgent.onPageStart("mcbtMain");
        MobclickAgent.onResume(appContext);

        // A refresh requested while the screen was hidden runs once when it returns.
        if (isNeedRefresh) {
            refreshMain();
            isNeedRefresh = false;
        }

        // Reload wins over reset: if both flags are true, only the reload runs and needCartReset
        // stays true until a later resume finds needCartReload false.
        if (needCartReload) {
            needCartReload = false;
            loadCartCount();
        } else if (needCartReset) {
            // Clears the flag and zeroes the badge locally without a request.
            needCartReset = false;
            cartCount = "0";
            cartCountView.setText(cartCount);
        }

        // Makes sure the screen returns with no menu left open.
        AppUtils.closeMenuIfOpen(slidingMenu);

        // Cookie syncing runs only while the screen is resumed; onPause stops it.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The section timer handler is static and may not exist yet; its messages with what 0 are
        // cleared so they stop running after this screen is gone.
        if (MainSectionHolder.timerHandler != null) {
            MainSectionHolder.timerHandler.removeMessages(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("mcbtMain");
        MobclickAgent.onPause(appContext);

        CookieSyncManager.getInstance().stopSync();

        AppUtils.closeMenuIfOpen(slidingMenu);
    }

    // 메인 새로고침
    private void refreshMain() {

        // Jumps back to the first page, reloads the badge, rebuilds the content and expands the
        // header.
        MainTabFragment.pagerView.setCurrentItem(0);

        loadCartCount();

        showFragment(-1);

        appBarLayout.setExpanded(true);

        isNeedRefresh = false;
    }

    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Dispatches on the result code, not the request code: RESULT_OK comes back from the
        // integrated scanner, while 1111 is a result code returned with a cameraData extra.
        switch (resultCode) {
        case Activity.RESULT_OK:

            // Only request code 65535 with data is parsed as a scanner result; any other RESULT_OK
            // is ignored.
            if (requestCode == 65535
                    && intent != null) {

                ScanResult obj = ZxingIntents.parseResult(requestCode, resultCode,
                        intent);
                // The raw scan text is kept in the field because the barcode lookup and the
                // no-result messages read it later.
                scannedCode = obj.getContents();

                String format = obj.getFormatName();

                if (scannedCode.startsWith("http://")) {

                    Intent webIntent = new Intent(MainActivity.this,
                            WebViewDetailActivity.class);
                    webIntent.putExtra("linkUrl", scannedCode);

                    startActivity(webIntent);

                } else if ("EAN_13".equals(format)) {
                    // Only EAN_13 codes go to the product lookup; every other format shows the
                    // scan failure dialog.
                    requestBarcodeLookup();
                } else {
                    AlertHelper.showPositiveDialog(MainActivity.this,
                            appContext.getString(R.string.scan_fail),
                            appContext.getString(R.string.scan_close),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    dialog.dismiss();
                                }
                            });
                }
            }

            break;

        case 1111:

            if (intent != null) {

                /***********************************************************************************************/
                scannedCode = intent.getStringExtra("cameraData");

                int scanType = intent.getIntExtra("scanType", 0);

                // The literal "fail" reports a failed scan; the break leaves the switch before
                // startsWith is reached.
                if ("fail".equals(scannedCode)) {
                    AlertHelper.showPositiveDialog(MainActivity.this,
                            appContext.getString(R.string.scan_fail),
                            appContext.getString(R.string.scan_close),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    dialog.dismiss();
                                }
                            });

                    break;

                }

                /***********************************************************************************************/
                if (scannedCode.startsWith("http://")) {
                    String targetUrl = scannedCode;
                    Bundle bundle = new Bundle();
                    Fragment fragment = new WebViewFragment();
                    bundle.putString("targetUrl", targetUrl);
                    fragment.setArguments(bundle);

                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.fragment_mainContainer, fragment);
                    // Added to the back stack so back returns to the previous main content.
                    transaction.addToBackStack(null);
                    // Switches the sliding menu to the content view before the commit so the new
                    // page is visible.
                    getSlidingMenu().showContent();
                    transaction.commit();

                }
                /***********************************************************************************************/
                else if (scanType == 13) {
                    // Scan type 13 is sent to the same barcode lookup as an EAN_13 code from the
                    // other branch.
                    requestBarcodeLookup();
                } else {
                    AlertHelper.showPositiveDialog(MainActivity.this,
                            appContext.getString(R.string.scan_fail),
                            appContext.getString(R.string.scan_close),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });
                }
            }

            break;

        default:

            break;
        }

    }

    /**
     * @function name: requestBarcodeLookup
     * @description : 바코드 스캔 서버 요청
     */
    private void requestBarcodeLookup() {

        // The scanned text is sent unchanged as gtin; the answer comes back in
        // onBarcodeInfoLoaded.
        HashMap<String, String> getParams = new HashMap<String, String>();
        getParams.put("gtin", scannedCode);
        getParams.put("api_key", appContext.getResources().getString(
                R.string.ihub_api_key));
        // A new loader per scan; the third argument is always true here, regardless of debugFlag.
        barcodeRequest = new BarcodeInfoLoader(appContext, this);

        /*************************************************************************************************/
        barcodeRequest.fetchBarcodeInfo(appContext, getParams, true);
    }

    /**
     * @function name : showForceUpdateDialog
     * @description : 강제 업데이트 팝업
     */
    private void showForceUpdateDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        // Not cancelable and has a single button, so the user cannot dismiss it and keep using the
        // screen.
        dialog.setTitle(R.string.app_update_title)
                .setMessage(R.string.app_force_update).setCancelable(false)

                .setNegativeButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {

                                // First tries the store app listing; if starting it throws, for
                                // example when no activity handles the market scheme, the web page
                                // is opened instead. Both paths remove the saved version
                                // preference.
                                try {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW);
                                    intent.setData(Uri
                                            .parse("market://details?id=com.valmefen.mcbt"));
                                    MainActivity.this.startActivity(intent);

                                    AppUtils.removePreference(appContext,
                                            versionPrefKey, prefsName);
                                } catch (Exception e) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://mobile.baidu.com/item?docid=9454353"));
                                    MainActivity.this.startActivity(intent);

                                    AppUtils.removePreference(appContext,
                                            versionPrefKey, prefsName);
                                }

                                // Runs after either path, so the main screen always closes once
                                // the forced update button is pressed.
                                MainActivity.this.finish();
                            }

                        });

        dialog.show();
    }

    /**
     * @function name : showOptionalUpdateDialog
     * @description : 선택 업데이트 팝업
     */
    private void showOptionalUpdateDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        // Like the forced dialog but with a "next" button that only dismisses, and the update
        // button does not finish the activity.
        dialog.setTitle(R.string.app_update_title)
                .setMessage(R.string.app_update_content)
                .setCancelable(false)
                .setPositiveButton(R.string.next,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {

                                // Same store-then-web order as the forced dialog, and the saved
                                // version preference is removed in both paths.
                                try {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW);
                                    intent.setData(Uri
                                            .parse("market://details?id=com.valmefen.mcbt"));
                                    MainActivity.this.startActivity(intent);

                                    AppUtils.removePreference(appContext,
                                            versionPrefKey, prefsName);
                                } catch (Exception e) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://mobile.baidu.com/item?docid=9454353"));
                                    MainActivity.this.startActivity(intent);

                                    AppUtils.removePreference(appContext,
                                            versionPrefKey, prefsName);
                                }
                            }
                        });

        dialog.show();
    }

    @Override
    public final void onPushStatusResult(ArrayList<ApiDataSet> result) {
        if (result != null) {

            int listSize = result.size();
            int httpCode = 0;
            String pushStatus = null;

            for (int i = 0; i < listSize; i++) {

                httpCode = result.get(i).getHttpCode();
                pushStatus = result.get(i).getPushStatus();
            }
        }
    }

    @Override
    public final void onCartCountLoaded(ArrayList<CartCountDataSet> result) {
        if (result != null) {
            // Only the first entry is read, so an empty list would fail here; the result text goes
            // straight into the badge.
            cartCount = result.get(0).getRESULT();
            cartCountView.setText(cartCount);
        }

    }

    @Override
    public final void onRateLoaded(ArrayList<MainRateDataSet> result) {
        if (result != null) {
            // The first entry's rate is stored under "RATE" for other screens to read from the
            // shared preferences.
            currencyRate = result.get(0).getRate();

            AppUtils.putPreference(
                    appContext,
                    "RATE",
                    currencyRate,
                    prefsName);
        }

    }

    @Override
    public final void onVersionResult(ArrayList<VersionDataSet> result) {
        if (result != null) {
            int size = result.size();

            // Each entry overwrites the previous one, so the last entry's latest and minimum
            // versions are used.
            for (int i = 0; i < size; i++) {

                latestVersion = result.get(i).getLatest_version();
                minVersion = result.get(i).getMin_version();
            }

            if (latestVersion != null) {

                boolean idMin = false;

                // The installed version name from McbtApp is the value compared against both
                // server versions below.
                String currentVersion = McbtApp.getVersionName(appContext);

                String prefereneVersion = AppUtils.getPreference(
                        appContext,
                        alertPrefKey,
                        prefsName);

                Log.d("Mcbt_Dev", "previousVer: " + currentVersion);

                // A null installed version name only saves the version preference and skips both
                // comparisons.
                if (currentVersion == null) {
                    AppUtils.putPreference(
                            appContext, versionPrefKey,
                            McbtApp.getVersionName(appContext), prefsName);

                } else {
                    // Compares major, minor and patch as integers, stopping at the first part that
                    // differs. Example: minimum "2.1.0" and installed "2.0.5" tie on 2, then 1
                    // beats 0, so the forced dialog shows and idMin becomes true. Numeric parsing
                    // ranks "2.10.0" above "2.9.0". Versions are expected as dot-separated
                    // integers with three parts whenever the earlier parts tie.
                    if (!minVersion.equals(currentVersion)) {
                        String[] minVersionArray = null;
                        minVersionArray = minVersion.split("\\.");

                        String[] currentVersionArray = null;
                        currentVersionArray = currentVersion.split("\\.");

                        if (Integer.parseInt(minVersionArray[0]) > Integer
                                .parseInt(currentVersionArray[0])) {
                            showForceUpdateDialog();
                            idMin = true;
                        } else if (Integer.parseInt(minVersionArray[0]) == Integer
                                .parseInt(currentVersionArray[0])) {

                            if (Integer.parseInt(minVersionArray[1]) > Integer
                                    .parseInt(currentVersionArray[1])) {
                                showForceUpdateDialog();
                                idMin = true;
                            } else if (Integer.parseInt(minVersionArray[1]) == Integer
                                    .parseInt(currentVersionArray[1])) {

                                if (Integer.parseInt(minVersionArray[2]) > Integer
                                        .parseInt(currentVersionArray[2])) {
                                    showForceUpdateDialog();
                                    idMin = true;
                                }
                            }
                        }
                    }

                    // The optional dialog is considered only when no forced dialog was shown.
                    // Example: latest "2.3.1" and installed "2.3.0" tie on 2 and 3, then 1 beats
                    // 0, so the optional dialog appears; an installed version newer than the
                    // latest shows nothing.
                    if (!latestVersion.equals(currentVersion) && !idMin) {
                        String[] remoteVersionArray = null;
                        remoteVersionArray = latestVersion.split("\\.");

                        String[] currentVersionArray = null;
                        currentVersionArray = currentVersion.split("\\.");

                        if (Integer.parseInt(remoteVersionArray[0]) > Integer
                                .parseInt(currentVersionArray[0])) {
                            showOptionalUpdateDialog();
                        } else if (Integer.parseInt(remoteVersionArray[0]) == Integer
                                .parseInt(currentVersionArray[0])) {

                            if (Integer.parseInt(remoteVersionArray[1]) > Integer
                                    .parseInt(currentVersionArray[1])) {
                                showOptionalUpdateDialog();
                            } else if (Integer.parseInt(remoteVersionArray[1]) == Integer
                                    .parseInt(currentVersionArray[1])) {

                                if (Integer.parseInt(remoteVersionArray[2]) > Integer
                                        .parseInt(currentVersionArray[2])) {
                                    showOptionalUpdateDialog();
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public final void onPushGetResult(ArrayList<ApiPushDataSet> result) {
        if (result != null) {
            // pushMemNo is cleared first and then set from each entry, so the last entry's code,
            // status and member number decide what happens next.
            int listSize = result.size();

            int httpResultCode = 0;
            String pushReceiveStatus = null;
            pushMemNo = null;

            for (int i = 0; i < listSize; i++) {
                httpResultCode = result.get(i).getHttp_code();
                pushReceiveStatus = result.get(i).getPush_status();
                pushMemNo = result.get(i).getMem_no();
            }

            // A 204 reply starts a first registration, a POST with the channel id and push_status
            // "1"; a 200 reply leads to the member check below, and other codes do nothing.
            if (httpResultCode == 204) {

                // Device id and channel id are refreshed right before the POST, since the push
                // service may have stored the channel id after onCreate.
                baseUrl = McbtApp.getDeviceId(appContext);
                pushKey = AppUtils.getPreference(appContext,
                        channelIdPrefKey, prefsName);

                final HashMap<String, String> postParams = new HashMap<String, String>();
                postParams.put("push_key", pushKey);
                postParams.put("push_status", "1");

                // mem_no is added only when a member number is known, so a device can register
                // before login.
                if (memberNo != null) {
                    postParams.put("mem_no", memberNo);
                }

                String postUrl = String.format(appContext
                        .getString(R.string.POST_URL), baseUrl);

                // The POST answer arrives in onPushPostResult, which records the first-execute
                // marker on 201.
                pushKeyRequest = new PushPostRequest(appContext, this);

                if ("true".equals(debugFlag)) {
                    pushKeyRequest.requestPushPost(
                            appContext,
                            baseUrl,
                            postParams,
                            true);
                } else {
                    pushKeyRequest.requestPushPost(
                            appContext,
                            baseUrl,
                            postParams,
                            false);
                }
            } else if (httpResultCode == 200) {
                // A known device writes the first-execute marker, then re-registers only when the
                // member numbers disagree. Example: server "100" and local "100" does nothing;
                // server "100" and local "200", server null and local "200", or server "100" and
                // local null each call requestPushRegistration; both null does nothing.
                AppUtils.putPreference(appContext,
                        firstExecutePrefKey, "firest", prefsName);

                if (pushMemNo != null && memberNo != null) {
                    if (!pushMemNo.equals(memberNo)) {
                        requestPushRegistration();
                    }
                } else if (pushMemNo == null && memberNo != null) {
                    requestPushRegistration();
                } else if (pushMemNo != null && memberNo == null) {
                    requestPushRegistration();
                }
            }
        }
    }

    @Override
    public final void onPushPatchResult(ArrayList<ApiPushDataSet> result) {
        if (result != null) {
            int listSize = result.size();

            int httpCode = 0;
            String pusStatus = null;

            for (int i = 0; i < listSize; i++) {

                httpCode = result.get(i).getHttp_code();
                pusStatus = result.get(i).getPush_status();
            }

        }
    }

    @Override
    public final void onPushPostResult(ArrayList<ApiPushDataSet> result) {
        if (result != null) {
            int listSize = result.size();
            int httpCode = 0;
            String pustStatus = null;

            for (int i = 0; i < listSize; i++) {
                httpCode = result.get(i).getHttp_code();
                pustStatus = result.get(i).getPush_status();
            }

            // httpCode holds the last entry's code; only 201 writes the first-execute marker.
            if (httpCode == 201) {
                AppUtils.putPreference(appContext,
                        firstExecutePrefKey, "firest", prefsName);
            }
        }
    }

    @Override
    public final void onBarcodeInfoLoaded(ArrayList<CameraDataSet> result) {
        if (result != null) {
            int listSize = result.size();

            // Reset before the loop so an empty or nameless result leaves keyword null and leads
            // to the no-result dialog.
            keyword = null;
            for (int i = 0; i < listSize; i++) {
                keyword = result.get(i).getNpName();
            }

            /*************************************************************************************************/
            if (keyword != null) {
                HashMap<String, String> getParams = new HashMap<String, String>();
                // All whitespace is stripped for the count query: "Green Tea 500 ml" is sent as
                // "GreenTea500ml". The field keeps the original spacing, and that form later goes
                // to the results screen.
                getParams.put("q", keyword.replaceAll("\\s", ""));
                getParams.put("api_key", appContext.getResources().getString(
                        R.string.ihub_api_key));
                // The count answer arrives in onSearchCountLoaded; as with the barcode lookup, the
                // third argument is always true.
                keywordSearchRequest = new SearchCountLoader(appContext, this);

                /*************************************************************************************************/
                keywordSearchRequest.load(
                        appContext,
                        getParams,
                        true);

            } else {
                // The no-result message formats the scanned code into the scan_barcode_noresult
                // string.
                AlertHelper.showPositiveDialog(MainActivity.this,
                        String.format(appContext
                                .getString(R.string.scan_barcode_noresult),
                                scannedCode),
                        appContext.getString(R.string.scan_close),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public final void onSearchCountLoaded(ArrayList<SearchDataSet> result) {
        if (result != null) {
            int listSize = result.size();
            // The last entry's total decides; an empty list leaves it 0 and shows the no-result
            // dialog.
            int resultTotal = 0;

            for (int i = 0; i < listSize; i++) {

                resultTotal = result.get(i).getResultTotal();
            }

            if (resultTotal > 0) {

                Intent intent = new Intent(MainActivity.this,
                        SearchResultActivity.class);

                // The results screen receives the member number and the unstripped product name.
                intent.putExtra("memNo", memberNo);
                intent.putExtra("keyword", keyword);

                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);

                // Cleared only after a successful hand-off; on the no-result path the keyword
                // stays set until the next barcode result resets it.
                keyword = null;

            } else {

                AlertHelper.showPositiveDialog(MainActivity.this,
                        String.format(appContext
                                .getString(R.string.scan_barcode_noresult),
                                scannedCode),
                        appContext.getString(R.string.scan_close),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBar, int tabValue) {

        // The second argument is the app bar's vertical offset: 0 when fully expanded and negative
        // while collapsing, down to minus the total scroll range.
        selectedTab = tabValue;
    }

}
