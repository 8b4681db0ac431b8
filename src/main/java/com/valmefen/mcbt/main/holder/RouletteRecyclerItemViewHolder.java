/*
 * Shows a web page inside a RecyclerView row and keeps the WebView's cookies in the shape the page
 * expects. setWebview reads base and path URLs from string resources, sets up the row's WebView
 * with JavaScript, popup windows and a JavaScript bridge, then loads home plus roulette path.
 * MyCustomWebViewClient routes each navigated link to a pager page, a detail Activity or nowhere.
 * After every page finish it runs a one-time cookie cleanup, applies a pending logout flag,
 * rewrites an app info cookie, and stops the refresh and loading indicators held in static fields
 * of RoulettetFragment. The cookie helpers share one pattern: read the cookie header for a URL,
 * split it into name/value pairs in a map, clear the whole cookie store, and set each kept pair
 * back.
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
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.ParentViewPagerFragment;
import com.valmefen.mcbt.main.RoulettetFragment;
import com.valmefen.mcbt.util.AppUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * newInstance looks up the child views at construction, while newDummyInstance keeps only the
 * parent. Either way setWebview must run before any page loads, because init fills mContext and
 * the URLs that the clients and cookie helpers read.
 */
public class RouletteRecyclerItemViewHolder extends RecyclerView.ViewHolder {

    private final String                            TAG = "Mcbt_Dev";
    private View mParent;

    private RelativeLayout mContainer;
    private TextView mTestView;

    /**
     * Preference keys. Every preference read and write in this class goes to the store named by
     * SHARED_PREFERENCE_NAME.
     */
    private String SFN_CHANNEL_ID = "channelId";
    private String  SHARED_PREFERENCE_NAME = "mcbt";
    private String  SFN_FIRST_LOAD = "FISTLOADING";

    private ProgressBar mProgress;

    /**
     * Holds the last raw cookie header read by setAppInfoCookie.
     */
    private String tempCookie;
    /**
     * The popup view created by onCreateWindow. Only one reference is kept: a second popup
     * replaces it while the first stays in the container.
     */
    private WebView mWebviewPop;

    private String testCookie;
    /**
     * Static, so the last holder to run the four-argument constructor or initView replaces it for
     * every instance. The bridge, logout and reload code of all holders act on this one view.
     */
    public static WebView mWebView;
    private String  homeUrl = "";
    private String  rouletteUrl = "";
    private String  cookieUrl = "";
    private String  companyUrl = "";
    private String  channelId = null;
    /**
     * Cached "removeRecent" preference. Null means the one-time cookie cleanup in onPageFinished
     * has not run yet.
     */
    private String  removeRecent;
    private String  SFN_REMOVE_RECENT = "removeRecent";
    private String  SFN_SESSION_ID = "sessionId";
    private String  SFN_MEM_NO = "memNo";
    /**
     * Last "logout" preference read. "Y" means a logout request is sent on the next page finish.
     */
    private String  isSettingLogout;

    Fragment curFrag = new Fragment();

    private Context mContext;

    /**
     * Leaves mContainer, mWebView and mTestView unset until initView looks them up, so only
     * setWebview makes this holder usable.
     */
    public static RouletteRecyclerItemViewHolder newDummyInstance(View parent) {
        RouletteRecyclerItemViewHolder holder = new RouletteRecyclerItemViewHolder(parent);
        return holder;
    }


    /**
     * findViewById returns null for any id missing from the parent layout, and that null is stored
     * as is.
     */
    public static RouletteRecyclerItemViewHolder newInstance(View parent) {

        RelativeLayout container = (RelativeLayout) parent.findViewById(R.id.webview_event_frame);
        WebView webView = (WebView) parent.findViewById(R.id.webview_event);
        TextView testView = (TextView) parent.findViewById(R.id.test_text);

        RouletteRecyclerItemViewHolder holder = new RouletteRecyclerItemViewHolder( parent, container, webView, testView);
        return holder;
    }



    /**
     * Assigning mWebView here also replaces the static view seen by every other holder.
     */
    public RouletteRecyclerItemViewHolder(View parent, RelativeLayout containet, WebView webView, TextView testView ) {

        super(parent);
        mParent = parent;
        mContainer = containet;
        mWebView = webView;
        mTestView = testView;
    }


    public RouletteRecyclerItemViewHolder(View parent ) {

        super(parent);
        mParent = parent;
    }

    /**
     * Order matters: init fills the URLs, and initView loads homeUrl + rouletteUrl, which would
     * still be empty if run first.
     */
    public void setWebview() {
        init();
        initView();
    }

    /**
     * shouldOverrideUrlLoading later casts this same parent context to Activity.
     */
    private void init() {
        mContext = mParent.getContext();
        homeUrl = mContext.getString(R.string.HOME_URL);
        rouletteUrl = mContext.getString(R.string.ROULETTE_URL);
        companyUrl = mContext.getString(R.string.COMPANY_URL);
        cookieUrl   = mContext.getString(R.string.COOKIE_URL);

        // A non-null value here makes onPageFinished skip the cookie cleanup for the life of the
        // install.
        removeRecent = AppUtils.getPreference(mContext, SFN_REMOVE_RECENT, SHARED_PREFERENCE_NAME);

    }

    /**
     * Created with the holder, so it is bound to that thread's looper. Bridge methods are called
     * on a WebView background thread, so posting moves their WebView calls onto this looper.
     */
    private final Handler handler = new Handler();

    // Called from the page's JavaScript as "Android"
    private class AndroidBridge {

        /**
         * Reloads the company holder's static WebView, if one exists, so both rows reflect a login
         * done in this page.
         */
        @JavascriptInterface
        public void webLogin(){
            handler.post(new Runnable() {
                public void run() {
                    Log.d("AndroidBridge", "webLogin");
                    if( CompanyRecyclerItemViewHolder.mWebView != null)
                    CompanyRecyclerItemViewHolder.mWebView.reload();
                }
            });
        }

        /**
         * Runs the page's own fnc_pageLink(0) function inside this class's static WebView.
         */
        @JavascriptInterface
        public void webLogOut(){
            handler.post(new Runnable() {
                public void run() {
                    Log.d("HybridApp", "webLogOut");
                    mWebView.loadUrl("javascript:fnc_pageLink(0)");
                }
            });
        }
    }

    /**
     * Each later setWebViewClient and setWebChromeClient call replaces the earlier one, so the
     * custom clients set at the end are the ones in effect.
     */
    private void initView() {
        mContainer = (RelativeLayout) mParent.findViewById(R.id.webview_event_frame);

        mWebView = (WebView) mParent.findViewById(R.id.webview_event);

        mWebView.setWebViewClient(new WebViewClient());

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient());

        String userAgent = mWebView.getSettings().getUserAgentString();

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);

        // Both are needed for window.open in the page to reach
        // MyCustomChromeClient.onCreateWindow.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        // The app marker is appended with no separator, so a default agent ending in
        // "Safari/537.36" ends directly in the marker text.
        settings.setUserAgentString(userAgent + "interparkCBT");

        // allow http images and media inside https pages
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new MyCustomWebViewClient());

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.setWebChromeClient(new MyCustomChromeClient());


        // Exposes AndroidBridge to page scripts as window.Android. On API 17 and up, only its
        // @JavascriptInterface methods can be called.
        mWebView.addJavascriptInterface(new AndroidBridge(), "Android");

        mWebView.loadUrl(homeUrl + rouletteUrl);
    }

    /**
     * Handles popup windows and forwards page load progress to the progress bars.
     */
    private class MyCustomChromeClient extends WebChromeClient {

        // popup windows are opened in a new WebView on top of the container
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

            // Each popup gets the same URL routing as the main view, because it uses
            // MyCustomWebViewClient too.
            mWebviewPop = new WebView(mContext);

            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new MyCustomWebViewClient());
            mWebviewPop.getSettings().setJavaScriptEnabled(true);
            mWebviewPop.getSettings().setSavePassword(false);
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            mContainer.addView(mWebviewPop);

            // WebView supplies a WebViewTransport in resultMsg.obj. Setting the new view on it and
            // sending the message makes the opener's new window load into mWebviewPop. Returning
            // true reports that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();


            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
            // Any closed window is removed and destroyed, but the tracked reference is cleared
            // only when the closed window is that popup.
            mContainer.removeView(window);
            window.destroy();
            if (window == mWebviewPop) mWebviewPop = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if( mProgress != null) {
                mProgress.setProgress(newProgress);
            }
            // RoulettetFragment.pr is dereferenced without a check, so it must be set before any
            // page reports progress.
            RoulettetFragment.pr.mProgress.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

    }


    /**
     * Loads started by loadUrl in this class do not pass through shouldOverrideUrlLoading. Only
     * navigation from inside a page does.
     */
    private class MyCustomWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v(TAG,"shouldOverrideUrlLoading url==> "+url);

            if (url.startsWith("interparkapp://")) {

                return true;
            } else if (url.startsWith(homeUrl + companyUrl)) {
                // Returning true after this means the WebView itself does not load the URL.
                ParentViewPagerFragment.viewPager.setCurrentItem(4);

                return true;
            } else if (url.startsWith(homeUrl + rouletteUrl)) {

                // Navigation back to the roulette page is swallowed: returning true keeps the
                // current page and loads nothing.
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // other web links open in the detail screen
                Intent i = new Intent(mContext, WebViewDetailActivity.class);
                // WebViewDetailActivity receives the full link under the "linkUrl" extra.
                i.putExtra("linkUrl", url);
                mContext.startActivity(i);
                ( (Activity) mParent.getContext()).overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right );

                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.v(TAG,"onPageStarted url==> "+url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.v(TAG,"onPageFinished url==> "+url);
            super.onPageFinished(view, url);

            // Runs once per install. checkRecent rewrites the cookies, the stored session id and
            // member number are dropped, and "Y" is saved both in the preference and in the field
            // so later finishes skip this block.
            if( removeRecent == null) {
                checkRecent();
                AppUtils.removePreference( mContext, SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
                AppUtils.removePreference( mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);
                AppUtils.putPreference( mContext, SFN_REMOVE_RECENT, "Y", SHARED_PREFERENCE_NAME);
                removeRecent = "Y";
            }



            // Re-read on every finish, so a "Y" written to this preference by any other code is
            // applied on the next page load.
            isSettingLogout = AppUtils.getPreference( mContext, "logout", SHARED_PREFERENCE_NAME);

            if( "Y".equals(isSettingLogout) ) {
                mWebView.loadUrl(homeUrl + "/common/appLogout?view=" + URLEncoder.encode(homeUrl + rouletteUrl) );
                // Set to "N" right away, so the finish of the logout page does not send the
                // request again.
                AppUtils.putPreference( mContext, "logout", "N", SHARED_PREFERENCE_NAME );
                isSettingLogout = "N";
            }
            // Runs on every finish. Only the first-ever call triggers the extra reloads inside
            // setCookie.
            setCookie(homeUrl);
            CookieManager.getInstance().getCookie(url);

            // These static fragment fields are used without null checks, so the fragment must have
            // set them before the first page finishes.
            RoulettetFragment.swipeRefreshLayout.setRefreshing(false);
            RoulettetFragment.mLoadingDialog.dismiss();

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) RoulettetFragment.mRecyclerView.getLayoutManager();
            // Scrolls the list back to its first row.
            linearLayoutManager.scrollToPositionWithOffset(0, -1);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


    /**
     * CookieSyncManager.getInstance throws IllegalStateException unless createInstance ran first,
     * which is why createInstance is called at the top.
     */
    public void synCookies(Context context, String url, String cookies) {

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies for all hosts are dropped before the given cookie string is set for url.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookies);

        CookieSyncManager.getInstance().sync();

    }

    /**
     * Builds a '^'-joined value from a fixed tag, the version name, the model, the device id, the
     * OS release and "Android". Spaces are stripped from every part except the device id. For
     * version "1.0 beta", model "Pixel 3" and release "9", the value is
     * tag^1.0beta^Pixel3^<id>^9^Android, stored as mcbtAppInfo for url.
     */
    private  void setCookie( String url ) {

        String appVersion = McbtApp.getVersionName(mContext);
        String appOsNm = "Android";
        String appOsVersion = Build.VERSION.RELEASE;
        String deviceNm = Build.MODEL;


        AppUtils.getPreference(mContext, SFN_CHANNEL_ID, SHARED_PREFERENCE_NAME);


        String   FIRST_LOADING  =   AppUtils.getPreference(mContext, SFN_FIRST_LOAD, SHARED_PREFERENCE_NAME);

        String cookie = "g_shop_cn^" + appVersion.replaceAll(" ", "") + "^" + deviceNm.replaceAll(" ", "") + "^"
                + McbtApp.getDeviceId(mContext) + "^" + appOsVersion.replaceAll(" ", "") + "^" + appOsNm.replaceAll(" ", "");

        cookie.replaceAll(" ", "");


        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setCookie(url, "mcbtAppInfo" + "=" + cookie );

        // This method does not call CookieSyncManager.createInstance, so that must already have
        // happened in the process.
        CookieSyncManager.getInstance().sync();

        // on the first load, reload so the pages pick up the app info cookie
        if( FIRST_LOADING == null) {
            AppUtils.putPreference(mContext, SFN_FIRST_LOAD, "Y", SHARED_PREFERENCE_NAME);
            mWebView.reload();
            if(CompanyRecyclerItemViewHolder.mWebView != null) CompanyRecyclerItemViewHolder.mWebView.reload();
        }

    }

    /**
     * Merges the app info cookie into the existing cookies for url. It replaces any mcbtAppInfo
     * value or adds one, clears the whole store and sets every pair back. If no cookie header
     * exists for url, nothing is changed at all.
     */
    private  void setAppInfoCookie( String url ) {

        String appVersion = McbtApp.getVersionName(mContext);
        String appOsNm = "Android";
        String appOsVersion = Build.VERSION.RELEASE;
        String deviceNm = Build.MODEL;


        AppUtils.getPreference(mContext, SFN_CHANNEL_ID, SHARED_PREFERENCE_NAME);


        String   FIRST_LOADING  =   AppUtils.getPreference(mContext, SFN_FIRST_LOAD, SHARED_PREFERENCE_NAME);

        String cookie = "g_shop_cn^" + appVersion.replaceAll(" ", "") + "^" + deviceNm.replaceAll(" ", "") + "^"
                + McbtApp.getDeviceId(mContext) + "^" + appOsVersion.replaceAll(" ", "") + "^" + appOsNm.replaceAll(" ", "");

        cookie.replaceAll(" ", "");


        CookieSyncManager.createInstance(mContext);
        Map<String, String> cookieMap = new HashMap<String, String>();

        String cookies = CookieManager.getInstance().getCookie(url);
        tempCookie = cookies;
        boolean cookieFlag = false;

        if (cookies != null) {
            // A header such as "a=1; b=2" splits into "a=1" and " b=2". Names are trimmed only for
            // comparison, so map keys keep the leading space.
            String[] str = cookies.split(";");
            int arrSize = str.length;
            for (int i = 0; i < arrSize; i++) {

                // The limit of 2 keeps any further '=' in the value: "x=a=b" gives name "x" and
                // value "a=b".
                String[] cookieArrStr = str[i].split("=", 2);
                // a quoted LOGIN_URL value may itself contain '='
                if ("LOGIN_URL".equals(cookieArrStr[0].trim())) {
                    // Re-splits on the opening quote and restores it. LOGIN_URL="u?a=1" gives the
                    // parts LOGIN_URL and u?a=1" and then the value "u?a=1".
                    if (cookieArrStr[1].startsWith("\"")) {
                        cookieArrStr = str[i].split("=\"");
                        cookieArrStr[1] = "\"" + cookieArrStr[1];
                    }
                }else if("mcbtAppInfo".equals(cookieArrStr[0].trim()) ){
                    cookieFlag = true;
                    cookieArrStr[1] = cookie;
                }
                // A pair with no '=' is kept with an empty value.
                String rowData = (cookieArrStr.length == 1) ? "" : cookieArrStr[1];
                cookieMap.put(cookieArrStr[0], rowData);
            }

            if( !cookieFlag )    cookieMap.put( "mcbtAppInfo", cookie);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            // API 21 and up uses the asynchronous removal calls with no callback, while older
            // versions use the deprecated synchronous ones. Either way, the store afterwards holds
            // only the map's entries.
            if (Build.VERSION.SDK_INT >= 21 ) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies( null );

                StringBuffer sb = new StringBuffer();

                Set set = cookieMap.keySet();
                // HashMap order is unspecified, so the cookies are set back in no fixed order.
                for (Iterator keys = set.iterator(); keys.hasNext();) {
                    String key = (String) keys.next();

                    cookieManager.setCookie(url, key + "=" + cookieMap.get(key));

                }
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();

                StringBuffer sb = new StringBuffer();

                Set set = cookieMap.keySet();
                for (Iterator keys = set.iterator(); keys.hasNext();) {
                    String key = (String) keys.next();
                    cookieManager.setCookie(url, key + "=" + cookieMap.get(key));

                }

            }

            CookieSyncManager.getInstance().sync();

            // Reloads when mcbtAppInfo was missing from the header or on the first load, and marks
            // the first load as done.
            if( !cookieFlag || FIRST_LOADING == null) {
                AppUtils.putPreference(mContext, SFN_FIRST_LOAD, "Y", SHARED_PREFERENCE_NAME);
                mWebView.reload();
                if(CompanyRecyclerItemViewHolder.mWebView != null) CompanyRecyclerItemViewHolder.mWebView.reload();
            }


        }



    }


    /**
     * Acts only when the header contains one of the listed names as a substring, which can also
     * match inside other names or values. CURRENCY is dropped too, but only when one of the listed
     * names is present.
     */
    private  void checkRecent( ) {
        String cookies = CookieManager.getInstance().getCookie(homeUrl);
        Map<String, String> cookieMap = new HashMap<String, String>();


        if (cookies != null && (cookies.contains("recently") || cookies.contains("tempinterparkGUEST_global") ||
                cookies.contains("interparkSNO_global") || cookies.contains("memNm") || cookies.contains("memNmLast"))
                ) {

            String[] str = cookies.split(";");
            int arrSize = str.length;
            for (int i = 0; i < arrSize; i++) {

                String[] cookieArrStr = str[i].split("=", 2);
                if ("LOGIN_URL".equals(cookieArrStr[0].trim())) {
                    // Unlike setAppInfoCookie, this checks that a value exists and limits the
                    // re-split to two parts.
                    if (cookieArrStr.length > 1 && cookieArrStr[1].startsWith("\"")) {
                        cookieArrStr = str[i].split("=\"", 2);
                        cookieArrStr[1] = "\"" + cookieArrStr[1];
                    }
                }
                String rowData = (cookieArrStr.length == 1) ? "" : cookieArrStr[1];

                // these cookies are dropped instead of being set again
                if ("recently".equals(cookieArrStr[0].trim())
                        || "CURRENCY".equals(cookieArrStr[0].trim())
                        || "tempinterparkGUEST_global".equals(cookieArrStr[0].trim())
                        || "interparkSNO_global".equals(cookieArrStr[0].trim())
                        || "memNm".equals(cookieArrStr[0].trim())
                        || "memNmLast".equals(cookieArrStr[0].trim())
                        ) continue ;
                // Kept pairs are written back for homeUrl only, after the whole store is cleared.
                cookieMap.put(cookieArrStr[0], rowData);
            }

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            if (Build.VERSION.SDK_INT >= 21 ) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies( null );


                StringBuffer sb = new StringBuffer();

                Set set = cookieMap.keySet();
                for (Iterator i = set.iterator(); i.hasNext();) {
                    String key = (String) i.next();

                    cookieManager.setCookie(homeUrl, key + "=" + cookieMap.get(key));

                }

            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();


                StringBuffer sb = new StringBuffer();

                Set set = cookieMap.keySet();
                for (Iterator i = set.iterator(); i.hasNext();) {
                    String key = (String) i.next();

                    cookieManager.setCookie(homeUrl, key + "=" + cookieMap.get(key));

                }

            }

            CookieSyncManager.getInstance().sync();

        }
    }


    /**
     * Requires a cookie header to exist for url, because it is split without a null check.
     * Rewrites the cookies without the login-related names and resultParam, then clears the logout
     * flag and reloads both WebViews.
     */
    private void setLogoutCookie(String url ) {

        Map<String, String> cookieMap = new HashMap<String, String>();
        CookieSyncManager.createInstance(mContext);

        String cookies = CookieManager.getInstance().getCookie(url);

        String[] str = cookies.split(";");

            int arrSize = str.length;
            for (int i = 0; i < arrSize; i++) {

                String[] cookieArrStr = str[i].split("=", 2);

                // login related cookies are not kept
                if("interparkSNO_global".equals(cookieArrStr[0].trim()) ||
                        "tempinterparkGUEST_global".equals(cookieArrStr[0].trim()) ||
                        "LOGIN_URL".equals(cookieArrStr[0].trim()) ||
                        "memNm".equals(cookieArrStr[0].trim()) ||
                        "memNmLast".equals(cookieArrStr[0].trim()) ||
                        "resultParam".equals(cookieArrStr[0].trim())
                        ) continue;

                if ("LOGIN_URL".equals(cookieArrStr[0].trim())) {
                    if (cookieArrStr[1].startsWith("\"")) {
                        cookieArrStr = str[i].split("=\"");
                        cookieArrStr[1] = "\"" + cookieArrStr[1];
                    }
                }

                String rowData = (cookieArrStr.length == 1) ? "" : cookieArrStr[1];
                // Here keys are trimmed before storing, unlike in the other two parsers.
                cookieMap.put(cookieArrStr[0].trim(), rowData);
            }


        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= 21 ) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies( null );



            Set set = cookieMap.keySet();
            for (Iterator i = set.iterator(); i.hasNext();) {
                String key = (String) i.next();

                cookieManager.setCookie(url, key + "=" + cookieMap.get(key));


            }

        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();


            StringBuffer sb = new StringBuffer();

            Set set = cookieMap.keySet();
            for (Iterator i = set.iterator(); i.hasNext();) {
                String key = (String) i.next();

                cookieManager.setCookie(url, key + "=" + cookieMap.get(key));


            }

        }

        CookieSyncManager.getInstance().sync();

        // Clears the flag in both the preference and the field, so onPageFinished does not send
        // another logout request.
        AppUtils.putPreference(mContext, "logout", "N", SHARED_PREFERENCE_NAME);
        isSettingLogout =  "N";
        mWebView.reload();
        if(CompanyRecyclerItemViewHolder.mWebView != null)  CompanyRecyclerItemViewHolder.mWebView.reload();
    }

}
