/*
 * Shows one web page, homeUrl followed by a fixed event path, inside a pull-to-refresh layout, and
 * decides which links the WebView may follow. MyCustomWebViewClient consumes app-scheme links and
 * links back to the event page without loading them, and sends every other http or https link to
 * WebViewDetailActivity. On each page start it writes an app-info cookie, and on a network error
 * it loads about:blank and may show a disconnect panel. MyCustomChromeClient stacks pop-up windows
 * as extra WebViews over the page, and AndroidBridge lets page script set login flags on the
 * handler's thread. The WebView sits in a static field so the static back-navigation helpers can
 * drive it, and onDestroyView clears that field.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.recentprd.RecentlyPrdAdapter;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.NestedWebView;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.slidingmenu.controller.RecentlyPrdListController;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FreeDelvFragment extends Fragment implements View.OnClickListener, RecentlyPrdListController.RecentlyPrdCallbackListener {

    private static final String TAG = "Touch";

    /**
     * Preference keys and the preference file name passed to AppUtils. SFN_FIRST_LOAD records
     * whether the one-time reload in setCookie has already happened.
     */
    private String SFN_APP_INFO = "appInfo";
    private String SFN_CHANNEL_ID = "channelId";
    private String SHARED_PREFERENCE_NAME = "mcbt";
    private String SFN_FIRST_LOAD = "FISTLOADING";

    /**
     * Root view inflated in onCreateView. init takes its Context from this view, so inflation must
     * come first.
     */
    View mView = null;
    public Context mContext = null;

    private String homeUrl = "";
    private String homesUrl = "";
    private String cookieUrl = "";

    private String mFreeDelvUrl = "";

    private String deviceId = null;
    private AlertHelper mCommonDialog = null;

    int isp_call = 0;
    int bank_call = 0;
    int uplus_call = 0;

    private static String[] recentlyPrd;
    private RecentlyPrdAdapter mRecentlyPrdListAdapter;

    /**
     * Static so canGoBack and goBack work without an instance. It is null from onDestroyView until
     * the next onCreateView.
     */
    public static NestedWebView mWebView;

    private boolean isSuccessPage = false;
    private boolean isFirstPage = true;

    private boolean closeFlag = false;

    private String sessionId = null;
    private String memNo = null;
    private String memNmLast = null;
    private String memNm = null;
    private String channelId = null;
    private String jsonMemNo = null;

    private boolean isLogin = false;
    private boolean isLogout = false;

    /**
     * True while the recently-viewed panel is shown. It is set when product data arrives and
     * cleared when the recent button hides the panel.
     */
    private boolean isRecently = false;
    private RecentlyPrdListController mRecentlyPrdListController;

    private RelativeLayout mContainer;
    /**
     * Newest pop-up WebView created by onCreateWindow. It is reset to null when that same window
     * closes.
     */
    private WebView mWebviewPop;
    ImageView myImageView;

    private RelativeLayout mWebviewLayout;

    private SuperSwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView backBtn;
    private ImageView fowardBtn;
    private ImageView homeBtn;
    private ImageView refreshBtn;

    private TextView urlBtn;
    private ImageView recentBtn;

    private LinearLayout mDisconnectLayout;
    private LinearLayout mGotoWebLayout;
    private LinearLayout mRefreshLayout;

    private RelativeLayout recentlyLayout;
    private GridView recentlyList;

    /**
     * Guards the one-time synthetic touch in onPageFinished. It is separate from the local
     * variable of the same name in setCookie.
     */
    private boolean isFirst = false;

    /**
     * Product numbers sent as prdNo. The recent button requests data only when this is non-null
     * and non-empty.
     */
    private String strRecentlyPrd;

    /**
     * Bound to the Looper of the thread that creates the fragment. AndroidBridge posts its work
     * here because JavaScript interface calls arrive on a WebView background thread.
     */
    private final Handler handler = new Handler();

    private String isSettingLogout;

    private String currentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.webview_main_menu, container, false);
        // init must run before initView because initView uses mContext and the URL fields that
        // init sets.
        init();
        initView();
        return mView;
    }

    private void init() {
        mContext = mView.getContext();
        mCommonDialog = new AlertHelper(mContext);

        homeUrl = mContext.getString(R.string.HOME_URL);
        homesUrl = mContext.getString(R.string.HOMES_URL);
        cookieUrl = mContext.getString(R.string.COOKIE_URL);

        // homeUrl followed by this path is the page that every load, pull and refresh in this
        // fragment returns to.
        mFreeDelvUrl = "/event/dailyfree";

        // Read once here. setCookie reads the channel preference again on each call.
        channelId = AppUtils.getPreference(mContext, SFN_CHANNEL_ID, SHARED_PREFERENCE_NAME);
        deviceId = McbtApp.getDeviceId(mContext);

        mRecentlyPrdListController = new RecentlyPrdListController(mContext, this);
    }

    private void initView() {
        mWebView = (NestedWebView) mView.findViewById(R.id.webpage);

        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient());

        // The default user agent is read before it is replaced, so the appended marker extends the
        // platform string instead of replacing it.
        String userAgent = mWebView.getSettings().getUserAgentString();

        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAppCacheEnabled(true);
        // Together with multiple-window support, this makes window.open reach
        // MyCustomChromeClient.onCreateWindow instead of loading in the same view.
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportMultipleWindows(true);

        ws.setUserAgentString(userAgent + "interparkCBT");

        // setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new MyCustomWebViewClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new MyCustomChromeClient());

        // Page script reaches AndroidBridge as the global object Android.
        mWebView.addJavascriptInterface(new AndroidBridge(), "Android");

        // The load starts before the views below are looked up. Its client callbacks are delivered
        // later on the main thread, after initView has assigned those fields.
        mWebView.loadUrl(homeUrl + mFreeDelvUrl);

        mWebviewLayout = (RelativeLayout)mView.findViewById(R.id.webview_layout);
        // Pop-up WebViews are added to this same layout, so they stack over the main page.
        mContainer = mWebviewLayout;

        // Pull-to-refresh is allowed only while MainActivity.selectedTab is 0. Returning false
        // lets the WebView still handle the touch. mSwipeRefreshLayout is assigned later in this
        // method, but before any touch can arrive.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                if(MainActivity.selectedTab != 0){
                    mSwipeRefreshLayout.setEnabled(false);
                } else {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                return false;
            }
        });

        mDisconnectLayout = (LinearLayout)mView.findViewById(R.id.webview_disconnect_layout);
        mGotoWebLayout = (LinearLayout)mView.findViewById(R.id.webview_goto_web_layout);
        mRefreshLayout = (LinearLayout)mView.findViewById(R.id.webview_refresh_layout);

        mGotoWebLayout.setOnClickListener(this);
        mRefreshLayout.setOnClickListener(this);

        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(R.id.webview_refresh);
        mSwipeRefreshLayout.setHeaderView(createHeaderView());
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        // A pull loads the event URL again instead of calling reload, so the pull always returns
        // to the event page. onPageFinished stops the spinner.
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                mWebView.loadUrl(homeUrl + mFreeDelvUrl);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // Same tab gate as the touch listener: pulling is enabled only when tab 0 is
                // selected.
                if (MainActivity.selectedTab != 0) {
                    mSwipeRefreshLayout.setEnabled(false);
                } else {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                Toast.makeText(getActivity(), "One Fragment", Toast.LENGTH_SHORT).show();
                break;

            case R.id.webview_goto_web_layout:
                // Opens homeUrl, not the event path, in whichever app handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeUrl));
                startActivity(browserIntent);
                break;

            case R.id.webview_refresh_layout:
                mWebView.loadUrl(homeUrl + mFreeDelvUrl);
                break;

            case R.id.webview_nav_back:
                // Back walks the WebView history first. Only when that history is empty does it
                // pop the fragment back stack.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }else{
                    getFragmentManager().popBackStackImmediate();
                }
                break;

            case R.id.webview_nav_forward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;

            case R.id.webview_nav_home:
                // Home pops the fragment back stack. It does not load homeUrl.
                getFragmentManager().popBackStackImmediate();
                break;

            case R.id.webview_nav_refresh:
                mWebView.reload();
                break;

            case R.id.webview_nav_url:
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(currentUrl);

                if(clip.hasPrimaryClip()){

                }

                break;

            // The recent button toggles the panel. A press while the panel is closed fetches
            // product info if product numbers exist. A press while it is open hides it. With no
            // product numbers and the panel closed, nothing happens.
            case R.id.webview_nav_recent:

                Log.d("recently_ prd else", ""+strRecentlyPrd);

                // "".equals(null) is false, so a null value reaches the null check without
                // throwing.
                if(!"".equals(strRecentlyPrd) && strRecentlyPrd != null && !isRecently){
                    Log.d("recently_ prd", ""+strRecentlyPrd);
                    getRecentlyPrdInfo();
                }else if(isRecently){
                    recentlyLayout.setVisibility(View.GONE);
                    isRecently = false;
                }

                break;
        }
    }

    /**
     * Sends the product numbers and an API key from resources. The controller reports back through
     * onCompletedRecentlyPrdParsingDataProcess.
     */
    private void getRecentlyPrdInfo(){
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("prdNo", strRecentlyPrd);
        args.put("api_key", mContext.getResources().getString(R.string.ihub_api_key));

        String url = mContext.getResources().getString(R.string.RECENTLY_PRD_URL);

        mRecentlyPrdListController.loadList(true, args, url);
    }

    private void setListAdapter(ArrayList<RecentlyPrdDataSet> recentPrdList) {
        // A new adapter is built for every result, replacing the previous list.
        mRecentlyPrdListAdapter = new RecentlyPrdAdapter(mContext, recentPrdList);
        recentlyList.setAdapter(mRecentlyPrdListAdapter);
    }

    @Override
    public void onDestroyView() {
        // Clearing the static field makes canGoBack return false and goBack do nothing, and the
        // static field no longer points at this fragment's view.
        mWebView = null;
        super.onDestroyView();
    }

    /**
     * Decides which URLs the WebView loads itself, manages the disconnect panel, and refreshes the
     * app-info cookie on page starts. Pop-ups use it as well.
     */
    private class MyCustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A return of true means the WebView does not load the URL itself.
            boolean returnValue = false;

            if(url.startsWith("interparkapp://")){
                // App-scheme links are consumed here and nothing else happens.
                returnValue = true;
            }

            else if(url.startsWith(homeUrl + mFreeDelvUrl)){
                // Links back to the event page are also consumed. This check must come before the
                // generic web check, or the event page would open in the detail screen. loadUrl
                // calls do not pass through this method, so refreshes still work.
                returnValue = true;
            }

            // 상품상세 연결
            else if (url.startsWith("http://") || url.startsWith("https://")) {
                // Every other web link opens in WebViewDetailActivity, with the URL in the linkUrl
                // extra. The cast below requires the view's Context to be an Activity.
                returnValue = true;
                Intent intent = new Intent(mContext, WebViewDetailActivity.class);
                intent.putExtra("linkUrl", url);
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }

            else{
                // Other schemes fall through to the default behaviour, which lets the WebView load
                // them.
                returnValue = super.shouldOverrideUrlLoading(view, url);
            }

            return returnValue;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The disconnect panel stays up only while about:blank, which is loaded after an
            // error, is showing. Any real page start hides it.
            if (!"about:blank".equals(url)) {
                mDisconnectLayout.setVisibility(View.GONE);
            }

            // The cookie is written for four hosts on every page start, including the about:blank
            // load.
            setCookie(homeUrl);
            setCookie(cookieUrl);
            setCookie(mContext.getString(R.string.WWW_URL));
            setCookie(mContext.getString(R.string.M_URL));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Stops the pull-to-refresh spinner whether or not a pull started this load.
            mSwipeRefreshLayout.setRefreshing(false);

            isSettingLogout = AppUtils.getPreference(mContext, "logout", SHARED_PREFERENCE_NAME);

            // A pending logout recorded in the "logout" preference is applied here. The logout
            // page is loaded with the encoded event URL as its view parameter. The flag is then
            // reset to N, so the logout runs only once.
            if("Y".equals(isSettingLogout)) {
                mWebView.loadUrl(homeUrl + "/common/appLogout?view=" + URLEncoder.encode(homeUrl + mFreeDelvUrl));

                AppUtils.putPreference(mContext, "logout", "N", SHARED_PREFERENCE_NAME);
                isSettingLogout = "N";
            }

            // 첫 로딩 완료 시 한 번 강제 터치 이벤트 발생
            if(!isFirst) {
                // The ACTION_DOWN at (0,0) is dispatched to the layout that holds the WebView.
                // This lets child touch handling, such as the tab gate on the WebView, run before
                // the user has touched anything.
                mWebviewLayout.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                isFirst = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Each listed error code replaces the page with about:blank. Any other code leaves the
            // page as it is.
            switch(errorCode) {
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_FILE:
                case WebViewClient.ERROR_UNKNOWN:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                    // Shows the panel only when the fifth child of the CoordinatorLayout three
                    // parents above this view is GONE. Changing that layout's nesting or child
                    // order changes this decision.
                    if(((CoordinatorLayout)mView.getParent().getParent().getParent()).getChildAt(4).getVisibility() == View.GONE){
                        mDisconnectLayout.setVisibility(View.VISIBLE);
                    } else {
                        mDisconnectLayout.setVisibility(View.GONE);
                    }
                    // Loading about:blank triggers onPageStarted, and its blank check leaves the
                    // panel state set here untouched.
                    mWebView.loadUrl("about:blank");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a caret-separated value: a fixed tag, app version, device model, device id, OS
     * release and platform. Spaces are removed from the version, model and release, but not from
     * the device id. For example, version "1.2 beta", model "Model X" and release "11" give
     * g_shop_cn^1.2beta^ModelX^<id>^11^Android.
     */
    private void setCookie(String url) {
        String version = McbtApp.getVersionName(mContext);
        String boardVersion = Build.VERSION.RELEASE;
        String board = Build.MODEL;

        String channel = AppUtils.getPreference(mContext, SFN_CHANNEL_ID, SHARED_PREFERENCE_NAME);
        String isFirst = AppUtils.getPreference(mContext, SFN_FIRST_LOAD, SHARED_PREFERENCE_NAME);

        String mcbtAppInfo = "g_shop_cn" + "^" + version.replaceAll(" ", "") + "^" + board.replaceAll(" ", "") + "^" + McbtApp.getDeviceId(mContext) + "^" + boardVersion.replaceAll(" ", "") + "^" + "Android";

        mcbtAppInfo.replaceAll(" ", "");

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setCookie(url,"mcbtAppInfo=" + mcbtAppInfo);
        CookieSyncManager.getInstance().sync();

        // While the first-load preference is unset (read as null), it is set to Y and the WebView
        // reloads. setCookie runs four times per page start, so only the first call of the first
        // start triggers that reload.
        if (isFirst == null) {
            AppUtils.putPreference(mContext, SFN_FIRST_LOAD, "Y", SHARED_PREFERENCE_NAME);
            mWebView.reload();
        }
    }

    @Override
    public void onCompletedRecentlyPrdParsingDataProcess(int responseNumber, ArrayList<RecentlyPrdDataSet> recentPrdList) {
        if(recentPrdList != null) {
            setListAdapter(recentPrdList);

            recentlyLayout.setVisibility(View.VISIBLE);
            isRecently = true;
        }
    }

    private View createHeaderView() {
        // Inflated with a null parent, so the layout params of the XML root are not applied.
        View headerView = LayoutInflater.from(mSwipeRefreshLayout.getContext()).inflate(R.layout.main_dummy, null);
        return headerView;
    }

    //javascript interface
    private class AndroidBridge {
        @JavascriptInterface
        public void webLogin(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("AndroidBridge", "webLogin");
                    isLogin = true;
                    isLogout = false;
                }
            });
        }

        @JavascriptInterface
        public void webLogOut(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("HybridApp", "webLogOut");
                    isLogin = false;
                    isLogout = true;
                    // After a web logout, the page's own fnc_pageLink function is called with 0.
                    mWebView.loadUrl("javascript:fnc_pageLink(0)");
                }
            });
        }
    }

    /**
     * Handles pop-up windows by placing a new WebView over the page and removing it when the page
     * closes that window.
     */
    private class MyCustomChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            mWebviewPop = new WebView(mContext);
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new MyCustomWebViewClient());
            // Pop-ups get JavaScript and MyCustomWebViewClient, so their links follow the same
            // routing rules, but they have no chrome client of their own.
            mWebviewPop.getSettings().setJavaScriptEnabled(true);
            mWebviewPop.getSettings().setSavePassword(false);
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            mContainer.addView(mWebviewPop);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
            // The closing window is removed and destroyed. mWebviewPop is cleared only if it is
            // this window, so closing an older pop-up keeps the reference to the newest one.
            mContainer.removeView(window);
            window.destroy();
            if (window == mWebviewPop) mWebviewPop = null;
        }
    }

    /**
     * Static helpers for back handling outside this fragment. canGoBack is false while no WebView
     * exists.
     */
    public static boolean canGoBack() {
        return (mWebView != null && mWebView.canGoBack());
    }

    public static void goBack() {
        if(mWebView != null){
            mWebView.goBack();
        }
    }

}
