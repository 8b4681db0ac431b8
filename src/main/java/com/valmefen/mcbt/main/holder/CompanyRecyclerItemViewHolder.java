/*
 * Hosts a web page inside a RecyclerView item and ties it to app-side cookies, navigation and
 * login state. Once setWebview is called, the item's WebView gets JavaScript, popup windows and an
 * extended user agent, then loads the company page under the configured home URL. Each finished
 * page load stores a device-info cookie and stops the fragment's refresh spinner and loading
 * dialog. A pending logout preference first sends the view through the site's logout page. Page
 * scripts call back through the Android bridge to reload the roulette item's WebView or strip
 * login cookies; the WebView field is static, so whichever holder was built or initialised last
 * owns it.
 */
package com.valmefen.mcbt.main.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.CompanyFragment;
import com.valmefen.mcbt.util.AppUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class CompanyRecyclerItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keys and file name for values kept in the app's shared preferences through AppUtils.
     */
    private String SFN_APP_INFO = "appInfo";
    private String SFN_CHANNEL_ID = "channelId";
    private String SHARED_PREFERENCE_NAME = "mcbt";
    private String SFN_FIRST_LOAD = "FISTLOADING";

    /**
     * Both stay empty until init runs; every URL check and cookie call builds on them.
     */
    private String homeUrl = "";
    private String companyUrl = "";

    /**
     * Cached copy of the "logout" preference; "Y" means the next finished page load must go
     * through the logout page.
     */
    private String isSettingLogout;

    private Context mContext;
    private View mParent;
    private TextView mItemTextView;
    private RelativeLayout mContainer;
    /**
     * Static, so every instance shares one reference; each constructor call or initView overwrites
     * it, and the bridge and cookie helpers act on that latest WebView.
     */
    public static WebView mWebView;
    /**
     * Popup window created by onCreateWindow, cleared again in onCloseWindow.
     */
    private WebView mWebviewPop;

    Fragment curFrag = new Fragment();

    /**
     * Leaves the container and WebView null; initView looks both up again from the item view, so
     * setWebview still works on this instance.
     */
    public CompanyRecyclerItemViewHolder(View itemView) {
        super(itemView);
        this.mParent = itemView;
    }

    public CompanyRecyclerItemViewHolder(View itemView, RelativeLayout container, WebView webView) {
        super(itemView);
        this.mParent = itemView;
        this.mContainer = container;
        this.mWebView = webView;
    }

    public static CompanyRecyclerItemViewHolder newDummyInstance(View parent) {
        return new CompanyRecyclerItemViewHolder(parent);
    }

    /**
     * The item view must contain both ids, otherwise the holder is built with null views.
     */
    public static CompanyRecyclerItemViewHolder newInstance(final View parent) {
        RelativeLayout container = (RelativeLayout) parent.findViewById(R.id.webview_event_frame);
        WebView webView = (WebView) parent.findViewById(R.id.webview_event);

        return new CompanyRecyclerItemViewHolder(parent, container, webView);
    }

    /**
     * Must run before any page callback, because init sets mContext and homeUrl, which the clients
     * and cookie helpers read, and initView loads homeUrl plus companyUrl.
     */
    public void setWebview() {
        init();
        initView();
    }

    private void init() {
        mContext = mParent.getContext();

        homeUrl = mContext.getString(R.string.HOME_URL);
        companyUrl = "/event/dailyfree";
    }

    private void initView() {
        mContainer = (RelativeLayout) mParent.findViewById(R.id.webview_event_frame);
        mWebView = (WebView) mParent.findViewById(R.id.webview_event);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient());
        // The stock agent is read before the suffix is added, so each call appends the suffix to
        // whatever agent is set at that moment.
        String userAgent = mWebView.getSettings().getUserAgentString();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUserAgentString(userAgent + "interparkCBT");

        // Mixed-content modes exist only from API 21; compatibility mode lets an https page load
        // some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // These replace the plain clients set above, so the routing, cookie and popup handling
        // below take effect.
        mWebView.setWebViewClient(new MyCustomWebViewClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new MyCustomChromeClient());
        // Page scripts reach AndroidBridge as the global object "Android".
        mWebView.addJavascriptInterface(new AndroidBridge(), "Android");
        mWebView.loadUrl(homeUrl+companyUrl);
    }


    /*****************************************
     * WebViewClient 设置CustomWebViewClient为WebView的客户端
     *
     *****************************************/
    private class MyCustomWebViewClient extends WebViewClient {

        /**
         * Returning true stops the WebView from loading the URL. The app scheme and the company
         * page are swallowed, other http or https links open WebViewDetailActivity with the URL as
         * "linkUrl", and anything else falls to the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("interparkapp://")) {
                return true;
            } else if (url.startsWith(homeUrl+companyUrl)) {
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                Intent intent = new Intent(mContext, WebViewDetailActivity.class);
                intent.putExtra("linkUrl", url);
                mContext.startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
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

            // The preference is read again on every load, so a logout flag set elsewhere is picked
            // up on the next finished page.
            isSettingLogout = AppUtils.getPreference(mContext,"logout",SHARED_PREFERENCE_NAME);

            // Sets the flag back to "N" before the logout page finishes, so its own onPageFinished
            // does not start the redirect again. The view parameter is the URL-encoded company
            // page address.
            if ("Y".equals(isSettingLogout)) {
                mWebView.loadUrl(homeUrl + "/common/appLogout" + "?view=" + URLEncoder.encode(homeUrl + companyUrl));
                AppUtils.putPreference(mContext,"logout","N",SHARED_PREFERENCE_NAME);
                isSettingLogout = "N";
            }

            setCookie(homeUrl);
            // Reads CompanyFragment's static views, so the fragment must have created them before
            // any page finishes.
            CompanyFragment.swipeRefreshLayout.setRefreshing(false);
            CompanyFragment.mLoadingDialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    /*****************************************
     * WebChromeClient 设置CustomWebChromeClient为WebView的客户端
     *
     *****************************************/
    private class MyCustomChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // The popup uses the same routing client, so links inside it follow the same rules as
            // the main page.
            mWebviewPop = new WebView(mContext);
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new MyCustomWebViewClient());
            mWebviewPop.getSettings().setJavaScriptEnabled(true);
            mWebviewPop.getSettings().setSavePassword(false);
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // With MATCH_PARENT it fills the container and covers the main page until closed.
            mContainer.addView(mWebviewPop);
            // The transport hands the new view back to the WebView that asked for the window;
            // sending the message completes that handshake, and returning true reports that the
            // window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();


            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
            // Removing and destroying the window frees the popup; the reference is cleared only
            // when it is the current popup.
            mContainer.removeView(window);
            window.destroy();
            if (window == mWebviewPop) mWebviewPop = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Created on the thread that builds the holder; bridge methods post onto it because WebView
     * calls must run on the UI thread, while JavaScript interface methods are called on a WebView
     * background thread.
     */
    private final Handler handler = new Handler();

    private class AndroidBridge {
        @JavascriptInterface
        public void webLogin() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("AndroidBridge", "webLogin");

                    // Reloads the roulette item so it picks up the new login state; skipped when
                    // that WebView has not been set.
                    if (RouletteRecyclerItemViewHolder.mWebView != null) RouletteRecyclerItemViewHolder.mWebView.reload();
                }
            });
        }

        @JavascriptInterface
        public void webLogOut() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("HybridApp", "webLogOut");
                    // Login cookies are stripped first, then the page's own fnc_pageLink(0) is
                    // called in the main WebView.
                    setLogoutCookie(homeUrl);
                    mWebView.loadUrl("javascript:fnc_pageLink(0)");
                }
            });
        }
    }

    private void setCookie(String baseUrl) {

        String version = McbtApp.getVersionName(mContext);
        String boardVersion = Build.VERSION.RELEASE;
        String board = Build.MODEL;
        String channelId = AppUtils.getPreference(mContext,SFN_CHANNEL_ID,SHARED_PREFERENCE_NAME);
        String isFirstLoading = AppUtils.getPreference(mContext,SFN_FIRST_LOAD,SHARED_PREFERENCE_NAME);
        String devicdId = McbtApp.getDeviceId(mContext);
        String deviceOS = "Android";

        // g_shop_cn^app version^model^device id^OS version^OS
        String addCookie = "g_shop_cn" + "^" + version.replaceAll(" ","") + "^" + board.replaceAll(" ","")+ "^" + devicdId + "^" + boardVersion.replaceAll(" ","") + "^" + deviceOS;

        addCookie.replaceAll(" ","");

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(baseUrl, "mcbtAppInfo" + "=" + addCookie);
        CookieSyncManager.getInstance().sync();

        // A null first-load flag marks the first run. The flag is saved as "Y" and both WebViews
        // reload so their next requests carry the cookie. Later calls skip the reload, so the
        // onPageFinished that follows does not loop.
        if (isFirstLoading == null) {
            AppUtils.putPreference(mContext,SFN_FIRST_LOAD,"Y",SHARED_PREFERENCE_NAME);

            mWebView.reload();
            if (RouletteRecyclerItemViewHolder.mWebView != null) RouletteRecyclerItemViewHolder.mWebView.reload();
        }
    }

    private void setAppInfoCookie(String baseUrl) {

        String version = McbtApp.getVersionName(mContext);
        String boardVersion = Build.VERSION.RELEASE;
        String board = Build.MODEL;
        String channelId = AppUtils.getPreference(mContext,SFN_CHANNEL_ID,SHARED_PREFERENCE_NAME);
        String isFirstLoading = AppUtils.getPreference(mContext,SFN_FIRST_LOAD,SHARED_PREFERENCE_NAME);
        String devicdId = McbtApp.getDeviceId(mContext);
        String deviceOS = "Android";

        // g_shop_cn^app version^model^device id^OS version^OS
        String addCookie = "g_shop_cn" + "^" + version.replaceAll(" ","") + "^" + board.replaceAll(" ","")+ "^" + devicdId + "^" + boardVersion.replaceAll(" ","") + "^" + deviceOS;

        addCookie.replaceAll(" ","");

        CookieSyncManager.createInstance(mContext);

        HashMap<String, String> cookies = new HashMap<>();
        String cookie = CookieManager.getInstance().getCookie(baseUrl);
        boolean isMcbtAppInfo = false;

        // Nothing happens when no cookie exists yet for baseUrl.
        if (cookie != null) {
            // Rebuild all cookies, replacing or adding the mcbtAppInfo entry
            String strSplit[] = cookie.split(";");
            int listSize = strSplit.length;
            for (int i = 0; i < listSize; i++) {
                // A limit of 2 keeps '=' characters inside values, e.g. "a=b=c" gives key "a" and
                // value "b=c".
                String[] arr = strSplit[i].split("=", 2);

                // A quoted LOGIN_URL value is split again on '="' and the leading quote is added
                // back, so the stored value stays quoted.
                if ("LOGIN_URL".equals(arr[0].trim()) && arr[1].startsWith("\"")) {
                    arr = strSplit[i].split("=\"");
                    arr[1] = "\"" + arr[1];

                } else if ("mcbtAppInfo".equals(arr[0].trim())) {
                    arr[1] = addCookie;
                    isMcbtAppInfo = true;
                }

                cookies.put(arr[0], arr.length == 1 ? "" : arr[1]);
            }

            // The app-info entry is added when the store had none, which also triggers the
            // first-load reload below.
            if (!isMcbtAppInfo) cookies.put("mcbtAppInfo", addCookie);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            // API 21 and later use the callback-based removal calls; older releases use the
            // earlier synchronous ones. Both branches clear every cookie and then write the map
            // back entry by entry, in HashMap order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);

                StringBuffer sb = new StringBuffer();
                for (String key : cookies.keySet()) {
                    cookieManager.setCookie(baseUrl, key + "=" + cookies.get(key));
                }

                Log.d("set cookie: ", "" + cookies.keySet());
            }
            else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();

                StringBuffer sb = new StringBuffer();
                for (String key : cookies.keySet()) {
                    cookieManager.setCookie(baseUrl, key + "=" + cookies.get(key));
                }

                Log.d("set cookie: ", "" + cookies.keySet());
            }

            CookieSyncManager.getInstance().sync();

            // Reloads both WebViews only when the app-info cookie was newly added, so they resend
            // their requests with it.
            if (!isMcbtAppInfo) {
                AppUtils.putPreference(mContext,SFN_FIRST_LOAD,"Y",SHARED_PREFERENCE_NAME);

                mWebView.reload();
                if (RouletteRecyclerItemViewHolder.mWebView != null) RouletteRecyclerItemViewHolder.mWebView.reload();
            }
        }
    }

    private void setLogoutCookie(String baseUrl) {

        HashMap<String, String> cookies = new HashMap<>();

        CookieSyncManager.createInstance(mContext);

        String cookie = CookieManager.getInstance().getCookie(baseUrl);
        // Each cookie is split on ';' and then on the first '=', with the key trimmed before it is
        // stored.
        String strSplit[] = cookie.split(";");
        // Keep every cookie except the login-related ones
        for (String fooCookie : strSplit) {
            String[] arr = fooCookie.split("=", 2);

            // Session and member-name cookies are dropped; every other cookie is kept and written
            // back after the store is cleared.
            if (!"interparkSNO_global".equals(arr[0].trim()) &&
                    !"tempinterparkGUEST_global".equals(arr[0].trim()) &&
                    !"LOGIN_URL".equals(arr[0].trim()) &&
                    !"memNm".equals(arr[0].trim()) &&
                    !"memNmLast".equals(arr[0].trim()) &&
                    !"resultParam".equals(arr[0].trim())) {

                if ("LOGIN_URL".equals(arr[0].trim()) && arr[1].startsWith("\"")) {
                    arr = fooCookie.split("=\"");
                    arr[1] = "\"" + arr[1];
                }
                cookies.put(arr[0].trim(), arr.length == 1 ? "" : arr[1]);
            }
        }

        Log.d("get cookie: ", "" + strSplit.length);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Same clear-then-rewrite cycle as in setAppInfoCookie, chosen by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);

            for (String key : cookies.keySet()) {
                cookieManager.setCookie(baseUrl, key + "=" + cookies.get(key));
            }

            Log.d("set cookie: ", "" + cookies.keySet());
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            StringBuffer sb = new StringBuffer();
            for (String key : cookies.keySet()) {
                cookieManager.setCookie(baseUrl, key + "=" + cookies.get(key));
            }

            Log.d("set cookie: ", "" + cookies.keySet());
        }

        CookieSyncManager.getInstance().sync();

        // Clears the pending-logout flag so the next onPageFinished does not redirect to the
        // logout page again.
        AppUtils.putPreference(mContext,"logout","N",SHARED_PREFERENCE_NAME);
        isSettingLogout = "N";

        mWebView.loadUrl("http://m.globalshop.example/customer/company");
        // The roulette item reloads so it also loses the logged-in state.
        if (RouletteRecyclerItemViewHolder.mWebView != null) RouletteRecyclerItemViewHolder.mWebView.reload();
    }
}
