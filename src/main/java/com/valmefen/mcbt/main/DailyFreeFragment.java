/*
 * Loads homeUrl plus the "/event/dailyfree" path into a NestedWebView, and adds pull-to-refresh,
 * an offline panel, popup windows and a recently viewed products grid around it. onCreateView
 * configures the view, installs PageWebViewClient, PopupChromeClient and an AndroidBridge script
 * object, starts the first load, and wires the touch and refresh listeners kept in sibling
 * classes. PageWebViewClient swallows links to the event path and the app's own scheme, sends
 * other http and https links to WebViewDetailActivity, and writes an app info cookie for four base
 * URLs on each page start. On a load error it swaps in a blank page and the offline panel. The web
 * view sits in a static field, so RefreshListener and the bridge reach it directly, and the recent
 * grid is filled through the RecentPrdLoader callback.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.NestedWebView;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.recentprd.RecentlyPrdAdapter;
import com.valmefen.mcbt.slidingmenu.event.RecentPrdLoader;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that shows the daily free-shipping event page in a web view.
 */
public class DailyFreeFragment extends Fragment implements View.OnClickListener, RecentPrdLoader.RecentPrdCallback {

    /**
     * Preference key and file name passed to AppUtils; the same prefName file also holds the
     * "recentPrd", "logout" and first-loading entries read below.
     */
    private String channelKey = "channelId";
    private String prefName = "mcbt";
    /**
     * Preference key for the first-load flag. onPageStarted stores "Y" under it the first time it
     * finds no value and triggers one extra reload.
     */
    private String firstLoadingKey = "FISTLOADING";

    /**
     * disconnectLayout is shown when the main view fails to load and hidden when any non-blank
     * page starts. A tap on refreshLayout reloads the event page.
     */
    private LinearLayout disconnectLayout, refreshLayout;
    private RelativeLayout webviewLayout;

    /**
     * Window built by onCreateWindow. onCloseWindow sets it back to null when that same window
     * closes.
     */
    private WebView popupWebView;
    // host view for popup windows
    private RelativeLayout popupContainer;

    /**
     * Static, so RefreshListener and the inner clients can reach it without a fragment reference.
     * Each onCreateView overwrites it with the newest inflated view.
     */
    public static NestedWebView webView;

    /**
     * Package-private so RefreshListener and WebViewTouchListener can switch it on and off.
     */
    SuperSwipeRefreshLayout swipeRefresh;

    private View rootView = null;

    public Context context;

    /**
     * Read by RefreshListener. Together with dailyFreeUrlPath it forms the URL loaded on create,
     * on refresh and after a logout, and the prefix that shouldOverrideUrlLoading swallows.
     */
    String homeUrl = "";
    private String cookieUrl = "";

    private String logoutFlag;

    String dailyFreeUrlPath = "";

    /**
     * True while the recent-products panel is open, so the recent button works as an open/close
     * toggle.
     */
    private boolean hasRecentItems = false;
    /**
     * Set by the first onPageFinished, so the synthetic touch is sent only once per fragment
     * instance.
     */
    private boolean pageFinished = false;
    /**
     * Bound to the Looper of the thread that builds the fragment. AndroidBridge posts its work
     * here from the script thread.
     */
    private final Handler uiHandler = new Handler();

    // recently viewed products panel
    private RelativeLayout recentlyPrdLayout;
    private GridView productGrid;
    /**
     * Loads recent products and reports back to this fragment through onRecentPrdLoaded.
     */
    private RecentPrdLoader recentProductHelper;
    private RecentlyPrdAdapter recentAdapter;

    /**
     * A public no-argument constructor lets Fragment.instantiate in MainTabFragment and the
     * framework's state restore create this class.
     */
    public DailyFreeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the framework attaches the returned view
        // itself. context is taken from this view for every later lookup.
        rootView = inflater.inflate(R.layout.webview_main_menu, container, false);
        context = rootView.getContext();

        new AlertHelper(context);

        homeUrl = context.getString(R.string.HOME_URL);
        context.getString(R.string.HOMES_URL);

        cookieUrl = context.getString(R.string.COOKIE_URL);

        dailyFreeUrlPath= "/event/dailyfree";

        String channelId = AppUtils.getPreference(context, channelKey, prefName);

        String deviceId = McbtApp.getDeviceId(context);

        // The fragment is the callback, so results go to onRecentPrdLoaded.
        recentProductHelper = new RecentPrdLoader(context, this);

        webView = (NestedWebView) rootView.findViewById(R.id.webpage);
        webView.setWebViewClient(new WebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebChromeClient wc = new WebChromeClient();
        webView.setWebChromeClient(wc);

        WebSettings settings = webView.getSettings();
        // The default agent is read before it is changed, so the suffix is appended to the stock
        // string only once per view.
        String userAgent = settings.getUserAgentString();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // These two settings, together with window.open support, route page requests for new
        // windows to PopupChromeClient.onCreateWindow.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUserAgentString(userAgent + "interparkCBT");

        // setMixedContentMode exists only from API 21. Compatibility mode lets some http content
        // load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // These clients replace the plain ones set above: PageWebViewClient routes links, sets
        // cookies and handles errors, and PopupChromeClient creates and closes popups.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new PopupChromeClient());

        // Exposes AndroidBridge to page scripts as window.Android. Only its @JavascriptInterface
        // methods can be called from a script.
        webView.addJavascriptInterface(new AndroidBridge(), "Android");
        // First load of the event page. Its start and finish go through PageWebViewClient, which
        // sets the cookies and the first-load reload.
        webView.loadUrl(homeUrl + dailyFreeUrlPath);

        webviewLayout = (RelativeLayout) rootView.findViewById(R.id.webview_layout);
        // Popups are added to the same layout that holds the page, so they are drawn on top of it.
        popupContainer = webviewLayout;
        recentlyPrdLayout = (RelativeLayout) rootView.findViewById(R.id.recently_layout);
        productGrid = (GridView) rootView.findViewById(R.id.recently_gridview);
        // Of the navigation controls, only the recent button is registered with this fragment
        // here.
        rootView.findViewById(R.id.webview_nav_recent).setOnClickListener(this);

        // enable pull-to-refresh on touch only while MainActivity.selectedTab is 0
        webView.setOnTouchListener(new WebViewTouchListener(this));

        disconnectLayout = (LinearLayout) rootView.findViewById(R.id.webview_disconnect_layout);
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.refresh_layout);
        // A tap reloads the full event URL; see onClick.
        refreshLayout.setOnClickListener(this);

        swipeRefresh = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.webview_refresh);

        // Inflated without a parent and handed to the refresh layout as its pull header.
        View dummyHeader = LayoutInflater.from(swipeRefresh.getContext()).inflate(R.layout.main_dummy, null);
        swipeRefresh.setHeaderView(dummyHeader);

        swipeRefresh.setTargetScrollWithLayout(true);
        // When a pull completes, RefreshListener reloads the event page. onPageFinished then stops
        // the spinner.
        swipeRefresh.setOnPullRefreshListener(new RefreshListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with onPageEnd in onPause. "page_freeshipping" is also index 2 of
        // MainTabFragment.pageTrackNames.
        MobclickAgent.onPageStart("page_freeshipping");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("page_freeshipping");
        MobclickAgent.onPause(context);
    }

    /**
     * Dispatches on the clicked view's id. Ids never registered with this listener never arrive
     * here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_ok:                            // one button
                Toast.makeText(getActivity(), "One Fragment", Toast.LENGTH_SHORT).show();
                break;

            case R.id.refresh_layout:
                // Loads the full URL rather than calling reload(). After an error has left
                // about:blank, this brings the event page back instead of reloading the blank
                // page.
                webView.loadUrl(homeUrl + dailyFreeUrlPath);
                break;
            case R.id.webview_nav_back:
                // Steps back in web history first, and only when there is none pops the enclosing
                // fragment back stack.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getFragmentManager().popBackStackImmediate();
                }
                break;

            case R.id.webview_nav_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;

            case R.id.webview_nav_home:
                getFragmentManager().popBackStackImmediate();
                break;

            case R.id.webview_nav_refresh:
                webView.reload();
                break;

            case R.id.webview_nav_url:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(null);
                if (clipboard.hasPrimaryClip()) {
                }
                break;

            case R.id.webview_nav_recent:
                // An empty "recentPrd" value makes the button do nothing. Otherwise an open panel
                // is closed. A closed panel with a non-null value requests the products, sending
                // the value as prdNo, and onRecentPrdLoaded then opens the panel.
                String recentUrl = AppUtils.getPreference(context, "recentPrd", prefName);
                Log.d("recently_ prd else", recentUrl + "");

                if (!"".equals(recentUrl)) {
                    if (hasRecentItems) {
                        recentlyPrdLayout.setVisibility(View.GONE);
                        hasRecentItems = false;
                    } else if (recentUrl != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("prdNo", recentUrl);
                        params.put("api_key", context.getString(R.string.ihub_api_key));
                        recentProductHelper.loadRecentPrd(true, params, context.getString(R.string.RECENTLY_PRD_URL));
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called with the recently viewed products once they are loaded.
     *
     * @param dataSet ArrayList<RecentlyPrdDataSet>
     */
    @Override
    public final void onRecentPrdLoaded(final ArrayList<RecentlyPrdDataSet> dataSet) {

        // A null result leaves the panel and flag as they were. Each successful load builds a new
        // adapter.
        if (dataSet != null) {
            recentAdapter = new RecentlyPrdAdapter(context, dataSet);
            productGrid.setAdapter(recentAdapter);

            recentlyPrdLayout.setVisibility(View.VISIBLE);
            // Marks the panel as open, so the next recent tap closes it.
            hasRecentItems = true;
        }
    }


    /**
     * WebChromeClient subclass to handle popup windows
     */
    final class PopupChromeClient extends WebChromeClient {
        /**
         * The enclosing fragment, through which the client reaches popupContainer and
         * popupWebView.
         */
        private DailyFreeFragment host;

        private PopupChromeClient() {
            super();
            host = DailyFreeFragment.this;
        }

        /**
         * Builds a full-size WebView inside popupContainer and returns it through the
         * WebViewTransport in resultMsg. Sending the message makes the page's new window load into
         * it, and returning true reports that a window was created.
         */
        @Override
        public final boolean onCreateWindow(final WebView webView, boolean dialog, boolean userGesture, Message resultMsg) {
            // Create the new WebView
            host.popupWebView = new WebView(host.context);
            // Basic config
            host.popupWebView.setVerticalScrollBarEnabled(false);
            host.popupWebView.setHorizontalScrollBarEnabled(false);

            // Set the WebViewClient for the new window, to intercept
            host.popupWebView.setWebViewClient(new PageWebViewClient());
            // Enable JavaScript
            host.popupWebView.getSettings().setJavaScriptEnabled(true);
            // Parameters for the window creation. Nothing fancy, we won't resize stuff yet
            host.popupWebView.getSettings().setSavePassword(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            host.popupWebView.setLayoutParams(params);

            // Added after the page view, so the popup is drawn above the page in the same layout.
            host.popupContainer.addView(popupWebView);

            // Tell the new WebView to Transport via this thread
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
            // setWebView must come before sendToTarget, so the window's content is delivered to
            // the new view.
            resultMsg.sendToTarget();
            // Return true because yes, we created a Window
            return true;
        }

        /**
         * Called when a script closes its window. It removes and destroys that view, and clears
         * popupWebView only when the closed window is the one held there.
         */
        @Override
        public final void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
            // The view is taken out of the hierarchy before destroy(), since a WebView must be
            // detached before it is destroyed.
            host.popupContainer.removeView(window);
            window.destroy();
            if (window == host.popupWebView) host.popupWebView = null;
        }
    }

    /**
     * Used for both the main view and each popup, so the link routing, cookies and error page
     * apply to popups too.
     */
    final class PageWebViewClient extends WebViewClient {
        private DailyFreeFragment host;

        private PageWebViewClient() {
            super();
            host = DailyFreeFragment.this;
        }

        /**
         * The order of the checks matters. For example, homeUrl + "/event/dailyfree?page=2"
         * matches the second branch and is dropped with no navigation, while homeUrl + "/other"
         * falls to the third and starts WebViewDetailActivity with extra "linkUrl". The app scheme
         * is checked first and is also dropped.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = false;

            if (url.startsWith("interparkapp://")) {
                ret = true;

            } else if (url.startsWith(host.homeUrl + host.dailyFreeUrlPath)) {
                ret = true;

            } else if (url.startsWith("http://") || url.startsWith("https://") ) {
                // open other web links in the detail screen
                Intent intent = new Intent(host.context, WebViewDetailActivity.class);
                intent.putExtra("linkUrl", url);
                host.context.startActivity(intent);
                ((Activity)host.context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                ret = true;
            } else {
                // Other schemes get the base behaviour, which returns false and lets the WebView
                // load them itself.
                ret = super.shouldOverrideUrlLoading(view, url);
            }

            return ret;
        }

        /**
         * Runs on every page start in the main view and in popups. It hides the offline panel,
         * then sets the same mcbtAppInfo cookie on homeUrl, cookieUrl, WWW_URL and M_URL, syncing
         * after each one.
         */
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // about:blank is the page that onReceivedError loads, so skipping it keeps the offline
            // panel visible after an error.
            if (!"about:blank".equals(url)) {
                host.disconnectLayout.setVisibility(View.GONE);
            }

            // app info cookie for the home URL
            String version = McbtApp.getVersionName(host.context);
            String osVersion = android.os.Build.VERSION.RELEASE;
            String device = android.os.Build.MODEL;
            String channelId = AppUtils.getPreference(host.context, host.channelKey, host.prefName);
            String deviceId = McbtApp.getDeviceId(host.context);
            String ver = version.replaceAll(" ", "");
            String dev = device.replaceAll(" ", "");
            String osVer = osVersion.replaceAll(" ", "");
            // Fields are joined by '^': prefix, version, model, device id, OS release and
            // "Android". Spaces are stripped from version, model and OS release. For example,
            // version "2.1 beta" and release "8.0.0" give
            // "g_shop_cn^2.1beta^<model>^<id>^8.0.0^Android".
            String mcbtInfo = "g_shop_cn^" + ver + "^" + dev + "^" + deviceId + "^" + osVer + "^Android";

            firstLoadingKey = "FISTLOADING";

            mcbtInfo.replaceAll(" ", "");

            CookieManager.getInstance().setCookie(host.homeUrl, "mcbtAppInfo=" + mcbtInfo);

            CookieSyncManager.getInstance().sync();

            // Acts only when the flag has never been stored: it stores "Y" and reloads. The three
            // later blocks in the same call then find "Y" and do nothing.
            if (firstLoadingKey != null) {
                String first = AppUtils.getPreference(host.context, host.firstLoadingKey, host.prefName);
                if(first == null) {
                    AppUtils.putPreference(host.context, host.firstLoadingKey, "Y", host.prefName);
                    // This is the static main view, not the view parameter, so a popup's first
                    // page start reloads the main page.
                    webView.reload();
                }
            }

            // app info cookie for the cookie URL
            version = McbtApp.getVersionName(host.context);
            osVersion = android.os.Build.VERSION.RELEASE;
            device = android.os.Build.MODEL;
            channelId = AppUtils.getPreference(host.context, host.channelKey, host.prefName);
            deviceId = McbtApp.getDeviceId(host.context);
            ver = version.replaceAll(" ", "");
            dev = device.replaceAll(" ", "");
            osVer = osVersion.replaceAll(" ", "");
            mcbtInfo = "g_shop_cn^" + ver + "^" + dev + "^" + deviceId + "^" + osVer + "^Android";

            firstLoadingKey = "FISTLOADING";

            mcbtInfo.replaceAll(" ", "");

            // Same cookie for the cookie domain held in COOKIE_URL.
            CookieManager.getInstance().setCookie(host.cookieUrl, "mcbtAppInfo=" + mcbtInfo);

            CookieSyncManager.getInstance().sync();

            if (firstLoadingKey != null) {
                String first = AppUtils.getPreference(host.context, host.firstLoadingKey, host.prefName);
                if(first == null) {
                    AppUtils.putPreference(host.context, host.firstLoadingKey, "Y", host.prefName);
                    webView.reload();
                }
            }

            // app info cookie for the www URL
            version = McbtApp.getVersionName(host.context);
            osVersion = android.os.Build.VERSION.RELEASE;
            device = android.os.Build.MODEL;
            channelId = AppUtils.getPreference(host.context, host.channelKey, host.prefName);
            deviceId = McbtApp.getDeviceId(host.context);
            ver = version.replaceAll(" ", "");
            dev = device.replaceAll(" ", "");
            osVer = osVersion.replaceAll(" ", "");
            mcbtInfo = "g_shop_cn^" + ver + "^" + dev + "^" + deviceId + "^" + osVer + "^Android";

            firstLoadingKey = "FISTLOADING";

            mcbtInfo.replaceAll(" ", "");

            // Same cookie for the base URL in the WWW_URL resource.
            CookieManager.getInstance().setCookie(host.context.getString(R.string.WWW_URL), "mcbtAppInfo=" + mcbtInfo);

            CookieSyncManager.getInstance().sync();

            if (firstLoadingKey != null) {
                String first = AppUtils.getPreference(host.context, host.firstLoadingKey, host.prefName);
                if(first == null) {
                    AppUtils.putPreference(host.context, host.firstLoadingKey, "Y", host.prefName);
                    webView.reload();
                }
            }

            // app info cookie for the mobile URL
            version = McbtApp.getVersionName(host.context);
            osVersion = android.os.Build.VERSION.RELEASE;
            device = android.os.Build.MODEL;
            channelId = AppUtils.getPreference(host.context, host.channelKey, host.prefName);
            deviceId = McbtApp.getDeviceId(host.context);
            ver = version.replaceAll(" ", "");
            dev = device.replaceAll(" ", "");
            osVer = osVersion.replaceAll(" ", "");
            mcbtInfo = "g_shop_cn^" + ver + "^" + dev + "^" + deviceId + "^" + osVer + "^Android";

            firstLoadingKey = "FISTLOADING";

            mcbtInfo.replaceAll(" ", "");

            // Same cookie for the base URL in the M_URL resource.
            CookieManager.getInstance().setCookie(host.context.getString(R.string.M_URL), "mcbtAppInfo=" + mcbtInfo);

            CookieSyncManager.getInstance().sync();

            if (firstLoadingKey != null) {
                String first = AppUtils.getPreference(host.context, host.firstLoadingKey, host.prefName);
                if (first == null) {
                    AppUtils.putPreference(host.context, host.firstLoadingKey, "Y", host.prefName);
                    webView.reload();
                }
            }

        }

        /**
         * Stops the pull spinner, runs a pending logout, and on the first finish sends one
         * synthetic touch to webviewLayout.
         */
        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            host.swipeRefresh.setRefreshing(false);

            // A "logout" value of "Y" loads the app logout path with the event URL as its encoded
            // view parameter. For example, "/event/dailyfree" becomes "%2Fevent%2Fdailyfree".
            logoutFlag = AppUtils.getPreference(host.context, "logout", host.prefName);
            if ("Y".equals(logoutFlag)) {
                String logoutPath = host.homeUrl + "/common/appLogout?view=";
                logoutPath += URLEncoder.encode(host.homeUrl + host.dailyFreeUrlPath);
                webView.loadUrl(logoutPath);
                // Resetting to "N" before the logout page finishes stops that page's own
                // onPageFinished from starting another logout.
                AppUtils.putPreference(host.context, "logout", "N", host.prefName);
                host.logoutFlag = "N";
            }

            if (!host.pageFinished) {
                // Builds a MotionEvent with action 0 (ACTION_DOWN) at (0, 0), with down and event
                // times both set to now.
                host.webviewLayout.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0, 0, 0));
                host.pageFinished = true;
            }


        }

        /**
         * This signature reports failures of the main resource only. Each listed code replaces the
         * view's content with about:blank, and codes not listed change nothing.
         */
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            switch (errorCode){
                case WebViewClient.ERROR_AUTHENTICATION:               // 서버에서 사용자 인증 실패
                case WebViewClient.ERROR_BAD_URL:                           // 잘못된 URL
                case WebViewClient.ERROR_CONNECT:                       // 서버로 연결 실패
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE: // SSL handshake 수행 실패
                case WebViewClient.ERROR_FILE:                                 // 일반 파일 오류
                case WebViewClient.ERROR_FILE_NOT_FOUND:                   // 파일을 찾을 수 없습니다
                case WebViewClient.ERROR_HOST_LOOKUP:           // 서버 또는 프록시 호스트 이름 조회 실패
                case WebViewClient.ERROR_IO:                       // 서버에서 읽거나 서버로 쓰기 실패
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:// 프록시에서 사용자 인증 실패
                case WebViewClient.ERROR_REDIRECT_LOOP:               // 너무 많은 리디렉션
                case WebViewClient.ERROR_TIMEOUT :                            // 연결 시간 초과
                case WebViewClient.ERROR_TOO_MANY_REQUESTS :       // 페이지 로드중 너무 많은 요청 발생
                case WebViewClient.ERROR_UNKNOWN :                           // 알 수 없는 오류
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME :// 지원되지 않는 인증 체계
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME :          // URI가 지원되지 않는 방식
                    // Only a failure of the main view shows the offline panel; a failing popup
                    // just goes blank.
                    if (view == webView) {
                        host.disconnectLayout.setVisibility(View.VISIBLE);
                    }
                    // Loading about:blank keeps onPageStarted from hiding the panel that was just
                    // shown.
                    view.loadUrl("about:blank");
                    break;
            }
        }
    }

    /**
     * Script calls arrive on a WebView background thread, so each method posts its work to
     * uiHandler.
     */
    final class AndroidBridge {
        @JavascriptInterface
        public final void webLogin () {
            uiHandler.post(new Runnable() {
                public final void run() {
                    Log.d("AndroidBridge", "webLogin");
                }
            });
        }

        @JavascriptInterface
        public final void webLogOut() {
            uiHandler.post(new Runnable() {
                public final void run() {
                    Log.d("HybridApp", "webLogOut");
                    // Calls the page's fnc_pageLink with 0 in the main view. WebView calls must
                    // run on the UI thread, which is why this is posted.
                    webView.loadUrl("javascript:fnc_pageLink(0)");
                }
            });

        }
    }
}
