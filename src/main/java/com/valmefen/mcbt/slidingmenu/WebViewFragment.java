/*
 * Hosts a mobile shopping site in a WebView inside a support Fragment, with a navigation bar for
 * back, forward, home, refresh, a recent-products panel and copying the current URL. PageClient
 * routes every navigation. Web URLs stay in the main WebView, store and app-scheme URLs go to
 * external apps through intents, and .apk links are downloaded by ApkDownloadTask and then handed
 * to the package installer. After each page load, onPageFinished reads the site's cookies,
 * decrypts member fields into the shared preferences named by prefName, and on first run writes an
 * app-info cookie. ChromeClient shows script-opened windows as a second WebView over the main one.
 * ChromeClient and PageClient both turn a "logout" value in the memNo preference into a call of
 * the page's fnc_logout. JsBridge lets page script report login and logout, posting the state
 * change to the main thread.
 */
package com.valmefen.mcbt.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.recentprd.RecentlyPrdAdapter;
import com.valmefen.mcbt.slidingmenu.event.RecentPrdLoader;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AesDecryptor;
import com.valmefen.mcbt.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public final class WebViewFragment extends Fragment implements View.OnClickListener, RecentPrdLoader.RecentPrdCallback {
	/**
	 * Set from the inflated view's context in onCreateView and shared with the inner clients and
	 * static helpers, so it is null until the first onCreateView runs.
	 */
	public static Context appContext;

	/** WebView */
	static WebView mainWebView;

    /** SharedPreference */
    public static String prefName = "mcbt";
	/**
	 * Key names inside the preference file named by prefName; onPageFinished writes them from
	 * cookies, and ChromeClient and PageClient read memNoKey on every progress tick and
	 * navigation.
	 */
	private static String sessionIdKey = "sessionId";
    public static String memNoKey = "memNo";
    public static String memNmLastKey = "memNmLast";
    public static String memNmKey = "memNm";
    private static String channelIdKey = "channelId";
    private static String appInfoKey = "appInfo";
	/**
	 * Comma-separated product numbers taken from the "recently" cookie with quotes stripped, for
	 * example "101,102"; null until a page that sets that cookie finishes loading, and sent as the
	 * prdNo parameter when the recent button is tapped.
	 */
	private String recentlyPrdNos;

	/** NavigationBar */
	private String currentUrl;
	private ImageView navBack;
	private ImageView navForward;
	private ImageView navHome;
	private ImageView navRefresh;
    private ImageView navRecent;
	private TextView urlText;
	private ProgressBar progressBar;

	private RecentlyPrdAdapter recentlyAdapter;
    /**
     * Child window created by ChromeClient.onCreateWindow and stacked over the main WebView in
     * webViewFrame; onCloseWindow clears it only when the closed window is this one.
     */
    private WebView popupWebView;
    private RelativeLayout webViewFrame;
    private RelativeLayout recentlyLayout;
    private GridView recentlyGrid;

    /**
     * Built in onCreateView with this fragment as its callback, so its results arrive in
     * onRecentPrdLoaded.
     */
    private RecentPrdLoader recentlyPrdLoader;

	/**
	 * Set to 1 when an external payment app starts from shouldOverrideUrlLoading and to 0 when no
	 * activity accepts the intent.
	 */
	int ispAppResult;
	int paypinAppResult;

	/** rootView */
	View rootView = null;

    /**
     * Both start empty and are filled from string resources in onCreateView; homeUrl is also the
     * URL prefix accepted for .apk downloads and the URL that setCookie writes app cookies for.
     */
    private String homeUrl = "";
    private String homesUrl = "";

    /** API */
	private AlertHelper dialogHelper = null;

    /** Preference Value*/
    private String sessionIdValue = null;
    /**
     * Cached copies of preference values, reread from the preferences at several points, so the
     * preferences rather than these fields hold the lasting state.
     */
    private String memNoValue = null;
    private String memNmLastValue = null;
    private String memNmValue = null;
    private String channelIdValue = null;

    /**
     * loggedIn and logoutPending are set only on the main thread through JsBridge; onPageFinished
     * clears logoutPending once the memNo preference reads back as null.
     */
    private boolean loggedIn = false;
    private boolean logoutPending = false;
    /**
     * True while the recent-products panel is visible; it decides whether a tap on the recent
     * button loads products or hides the panel.
     */
    private boolean recentlyShown = false;

    private final Handler mainHandler = new Handler();

	/**
	 * Chrome client for the main WebView: it hosts popup windows and drives the progress bar and
	 * the pending-logout check.
	 */
	final class ChromeClient extends WebChromeClient {
        /**
         * Same object as the enclosing instance; the fields reached through it are the fragment's
         * own.
         */
        private WebViewFragment fragment;

        private ChromeClient() {
            this.fragment = WebViewFragment.this;
        }

        /**
         * Answers window.open and target=_blank requests, which WebView only forwards because
         * onCreateView enables multiple windows and automatic window opening. The new view gets
         * its own PageClient, so popup navigations follow the same routing. If a second popup
         * opens, the field points to the new view while the earlier one stays in the frame until
         * its own onCloseWindow.
         */
        public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            fragment.popupWebView = new WebView(WebViewFragment.appContext);
            fragment.popupWebView.setVerticalScrollBarEnabled(false);
            fragment.popupWebView.setHorizontalScrollBarEnabled(false);
            fragment.popupWebView.setWebViewClient(new PageClient());
            fragment.popupWebView.getSettings().setJavaScriptEnabled(true);
            fragment.popupWebView.getSettings().setSavePassword(false);
            // -1 is MATCH_PARENT, so the popup covers the whole frame above the main page.
            fragment.popupWebView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            fragment.webViewFrame.addView(fragment.popupWebView);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(fragment.popupWebView);
            // The WebView takes up the new window only after the transport holds the view and the
            // message is sent; returning true reports that a window was created.
            resultMsg.sendToTarget();

            return true;
        }

        /**
         * Removes the closing view from the frame and destroys it; the field is cleared only when
         * it matches, so closing some other window leaves the current popup reference in place.
         */
        public final void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
            fragment.webViewFrame.removeView(window);
            window.destroy();
            if (window == fragment.popupWebView) fragment.popupWebView = null;
        }

        /**
         * Also runs on every progress tick, here and in shouldOverrideUrlLoading.
         */
        public final void onProgressChanged(WebView view, int newProgress) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setProgress(newProgress);
            }

            // The preference is reread on each tick so that a logout requested elsewhere is seen
            // during any later load.
            memNoValue = AppUtils.getPreference(appContext, memNoKey, prefName);

            // A tick at 15 does nothing; a tick at 30 runs the page's fnc_logout in the main
            // WebView and stores null, so the next read no longer equals "logout" and later ticks
            // skip this.
            if ("logout".equals(memNoValue) && newProgress > 20) {
                mainWebView.loadUrl( "javascript:fnc_logout()");
                AppUtils.putPreference(appContext, memNoKey, null, prefName);
                memNoValue = AppUtils.getPreference(appContext, memNoKey, prefName);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

	/** onCreate */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/** onCreateView */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout and sets appContext, reads base URLs and cached preferences, binds
		// the navigation views to onClick, and configures the main WebView with PageClient,
		// ChromeClient and JsBridge before loading the first page.
		Bundle bundle;
		rootView = inflater.inflate(R.layout.webview_mall, container, false);

		// Must come first, since the helper, the resource lookups, the preference reads and the
		// loader below all use appContext.
		appContext = rootView.getContext();

		// Util
		dialogHelper = new AlertHelper(appContext);

		// Read before any page loads, because PageClient checks URLs against homeUrl and
		// onPageFinished sets cookies for it.
		WebViewFragment.this.homeUrl = appContext.getString(R.string.HOME_URL);
        WebViewFragment.this.homesUrl = appContext.getString(R.string.HOMES_URL);

        (new StringBuilder()).append(WebViewFragment.this.homeUrl).append(appContext.getString(R.string.MAIN_URL));
        (new StringBuilder()).append(WebViewFragment.this.homesUrl).append(appContext.getString(R.string.COMPLETE_URL));
        (new StringBuilder()).append(WebViewFragment.this.homesUrl).append(appContext.getString(R.string.ORDER_LIST_URL));
        appContext.getString(R.string.COOKIE_URL);
        (new StringBuilder()).append(appContext.getString(R.string.HOME_URL)).append(appContext.getString(R.string.BARCODE_SEARCH_WEB_URL));
        // Preference
        sessionIdValue = AppUtils.getPreference(appContext, sessionIdKey, prefName);
        // sessionIdValue read here is what onPageFinished copies back into a session cookie when
        // the site sends only the guest cookie.
        memNoValue = AppUtils.getPreference(appContext, memNoKey, prefName);
        channelIdValue = AppUtils.getPreference(appContext, channelIdKey, prefName);

        McbtApp.getDeviceId(WebViewFragment.appContext);

		/** NavigationBar */
		// recentlyPrdLoader
		recentlyPrdLoader = new RecentPrdLoader(appContext, this);

		// navBack
		navBack = (ImageView) rootView.findViewById(R.id.webview_nav_back);
		// navForward
		navForward = (ImageView) rootView.findViewById(R.id.webview_nav_forward);
		// navHome
		navHome = (ImageView) rootView.findViewById(R.id.webview_nav_home);
		// navRefresh
		navRefresh = (ImageView) rootView.findViewById(R.id.webview_nav_refresh);
        // navRecent
        navRecent = (ImageView) rootView.findViewById(R.id.webview_nav_recent);
		// urlText
		urlText = (TextView) rootView.findViewById(R.id.webview_nav_url);

		// Event
		navBack.setOnClickListener(this);
		// Every navigation control shares this fragment's onClick, which switches on the view id.
		navForward.setOnClickListener(this);
		navHome.setOnClickListener(this);
		navRefresh.setOnClickListener(this);
        navRecent.setOnClickListener(this);
		urlText.setOnClickListener(this);

		// WebView Resource
		// mainWebView
		mainWebView = (WebView) rootView.findViewById(R.id.webpage);
		webViewFrame = (RelativeLayout) rootView.findViewById(R.id.webview_frame);
		recentlyLayout = (RelativeLayout) rootView.findViewById(R.id.recently_layout);
		recentlyGrid = (GridView) rootView.findViewById(R.id.recently_gridview);

		// WebViewStyle
		mainWebView.setWebViewClient(new WebViewClient());
		mainWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mainWebView.setWebChromeClient(new WebChromeClient());

		// The default user agent is captured before changes so the fixed suffix is added exactly
		// once; every request from this WebView carries that suffix.
		String std_ua = mainWebView.getSettings().getUserAgentString();
		WebSettings ws = mainWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAppCacheEnabled(true);

		// Both settings are needed for ChromeClient.onCreateWindow to be called for script-opened
		// windows.
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setSupportMultipleWindows(true);

		ws.setUserAgentString(std_ua +  "interparkCBT");
		// setMixedContentMode exists only from API 21; compatibility mode lets some http
		// subresources load inside https pages.
		if (Build.VERSION.SDK_INT >= 21) {
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// These clients replace the ones set just above, so the routing in PageClient and the
		// popup handling in ChromeClient govern the main view.
		mainWebView.setWebViewClient(new PageClient());
		mainWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mainWebView.setWebChromeClient(new ChromeClient());
		// Page script reaches the bridge as window.Android, for example Android.webLogin().
		mainWebView.addJavascriptInterface(new JsBridge(), "Android");

        // The caller can pass the start page as the "targetUrl" argument; with no arguments the
        // fixed default address is loaded.
        bundle = getArguments();
        if(bundle != null) {
            mainWebView.loadUrl(bundle.getString("targetUrl"));
        } else {
            mainWebView.loadUrl("http://m.mall.example");
        }

		return rootView;
	}


	/**
	 * Opens a non-web URL in an external app; for an intent URL whose app is
	 * missing, opens the market search for its package.
	 */
	public final boolean handleUrlIntent(String url) {
		Intent intent;
		// URI_INTENT_SCHEME parses both intent: URLs and plain URIs; a syntax error returns false,
		// which in shouldOverrideUrlLoading lets the WebView try the URL itself.
		try {
			// Add support for chrome intent
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			Log.e("intent getScheme     +++===>", intent.getScheme() + "");
			Log.e("intent getDataString +++===>", intent.getDataString() + "");
		} catch (URISyntaxException e) {
			Log.e("Browser", "Bad URI " + url + ":" + e.getMessage());
			return false;
		}
		try {
			// A URL not starting with "intent" is sent as a plain ACTION_VIEW of the raw string,
			// ignoring the parsed intent.
			if (!url.startsWith("intent")) {
				Uri uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return true;
			}
			// When no activity resolves, the market search for the intent's package opens if it
			// names one; true is returned either way, so the WebView does not try to load the
			// intent URL.
			if (getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
				String packagename = intent.getPackage();
				if (packagename != null) {
					Uri uri = Uri.parse("market://search?q=pname:" + packagename);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
				return true;
			}
			// Requiring the browsable category and dropping any component named in the URL makes
			// the system resolve the intent by action, category and data.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
		} catch (ActivityNotFoundException e) {
			Log.e("error ===>", e.getMessage());
			e.printStackTrace();
			return false;
		}
		try {
			// A request code of -1 asks for no result; failure to start returns false to the
			// caller.
			getActivity().startActivityIfNeeded(intent, -1);
		} catch (ActivityNotFoundException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Whether the package with the given name is installed.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {

		// The lookup throws NameNotFoundException for a package that is not installed, which turns
		// the result to false; the flag only changes what the returned info holds.
		boolean bolRet = true;
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			bolRet = false;
		}

		return bolRet;
	}

    /**
     * Writes one cookie value for url and syncs it to storage; the sync manager instance is
     * created first because sync() is called on it.
     */
    public static void setCookie(final Context c, final String url, final String value) {
        CookieSyncManager.createInstance(c);
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removing session cookies first means every call also drops all current session cookies
        // before adding the new value.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();
    }

	/**
	 * onClick
	 */
	@Override
	public final void onClick(View view) {
		// Dispatches taps by view id for all navigation-bar controls registered in onCreateView.
		switch (view.getId()) {
		case R.id.bt_ok:
			Toast.makeText(getActivity(), "One Fragment", Toast.LENGTH_SHORT).show();
			break;
		// Back walks WebView history first and pops the fragment only when there is none; home
		// always pops the fragment.
		case R.id.webview_nav_back:
			if (mainWebView.canGoBack()) {
				mainWebView.goBack();
			} else {
				getFragmentManager().popBackStackImmediate();
			}
			break;
		case R.id.webview_nav_forward:
			if (mainWebView.canGoForward()) {
				mainWebView.goForward();
			}
			break;
		case R.id.webview_nav_home:
			getFragmentManager().popBackStackImmediate();
			break;
		case R.id.webview_nav_refresh:
			mainWebView.reload();
			break;
		// Copies currentUrl, which onPageStarted keeps up to date, and confirms it in a dialog
		// whose only button just dismisses it.
		case R.id.webview_nav_url:
			ClipboardManager cManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cManager.setText(currentUrl);

            if (cManager.hasPrimaryClip()) {
                // Theme 1 is AlertDialog.THEME_TRADITIONAL; the copy_url string is a format with
                // one slot for the URL.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 1);
                builder.setMessage(String.format(appContext.getString(R.string.copy_url), currentUrl))
                        .setPositiveButton(appContext.getString(R.string.scan_close), new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                            }

                        });

                builder.show();
            }
			break;
        // The button toggles: with products known and the panel hidden it requests product
        // details; otherwise it hides a visible panel, and when no products are known and the
        // panel is hidden it does nothing.
        case R.id.webview_nav_recent:
            Log.d("recently_ prd else", "" + recentlyPrdNos);
            // The null check runs after the empty-string comparison, which is still safe because
            // equals on a literal accepts null.
            if(!"".equals(recentlyPrdNos) && recentlyPrdNos != null && !recentlyShown) {
                Log.d("recently_ prd", "" + recentlyPrdNos);
                HashMap<String, String> params = new HashMap<>();

                params.put("prdNo", recentlyPrdNos);
                params.put("api_key", appContext.getResources().getString(R.string.ihub_api_key));

                String url_recent = appContext.getResources().getString(R.string.RECENTLY_PRD_URL);

                recentlyPrdLoader.loadRecentPrd(true, params, url_recent);
            } else {
                if (recentlyShown) {
                    recentlyLayout.setVisibility(View.GONE);
                    recentlyShown = false;
                }
            }
            break;
		}

	}

    /**
	 * onDestroyView
	 */
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Loader callback; a null list leaves the panel hidden and recentlyShown false, so the next
	 * tap on the recent button requests again.
	 */
	@Override
	public final void onRecentPrdLoaded(ArrayList<RecentlyPrdDataSet> prdList) {
		if (prdList != null) {
			recentlyAdapter = new RecentlyPrdAdapter(appContext, prdList);
			recentlyGrid.setAdapter(recentlyAdapter);
			recentlyLayout.setVisibility(View.VISIBLE);
			recentlyShown = true;
		}
	}

	final class JsBridge {

        private JsBridge() {
        }

        @JavascriptInterface
        public final void webLogin() {
            // Posted to mainHandler so the flags change on the main thread, the same thread that
            // runs onPageFinished.
            WebViewFragment.this.mainHandler.post(new Runnable() {

                @Override
                public final void run() {
                    Log.d("AndroidBridge", "webLogin");
                    getFragment().loggedIn = true;
                    getFragment().logoutPending = false;
                }
            });
        }

        @JavascriptInterface
        public final void webLogOut() {
            // Marks a logout as pending and runs the page's fnc_pageLink(0); loadUrl must run on
            // the main thread, so it is posted too.
            WebViewFragment.this.mainHandler.post(new  Runnable() {

                @Override
                public final void run() {
                    Log.d("HybridApp", "webLogOut");
                    getFragment().loggedIn = false;
                    getFragment().logoutPending = true;
                    mainWebView.loadUrl("javascript:fnc_pageLink(0)");
                }
            });
        }

        final WebViewFragment getFragment() {
            return WebViewFragment.this;
        }
    }

    /**
     * WebViewClient shared by the main WebView and popups; shouldOverrideUrlLoading returns true
     * when it handled a URL itself and false to let the WebView load it.
     */
    final class PageClient extends WebViewClient {

        private PageClient() {
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Branch order matters: .apk downloads first, then store links, then "pop=new" links,
            // then other http(s) URLs, and last all other schemes.
            String host = Uri.parse(url).getHost();
            boolean bReturn = true;
            Log.d("Touch", "shouldOverrideUrlLoading ==> " + url);

            // Same logout check as ChromeClient.onProgressChanged, but run on every navigation
            // regardless of progress.
            memNoValue = AppUtils.getPreference(appContext, memNoKey, prefName);

            if ("logout".equals(memNoValue)) {
                mainWebView.loadUrl( "javascript:fnc_logout()");
                AppUtils.putPreference(appContext, memNoKey, null, prefName);
                memNoValue = AppUtils.getPreference(appContext, memNoKey, prefName);
            }

            // An https or homeUrl-prefixed link ending in .apk starts a background download, and
            // the default result from super lets the WebView handle the URL as well.
            if((url.startsWith("https://") || url.startsWith(homeUrl)) && (url.endsWith(".apk"))){
                ApkDownloadTask apkDownloadTask = new ApkDownloadTask();
                apkDownloadTask.execute(url);
                // WebViewClient's default here is false, so this branch does not block the page's
                // own navigation.
                bReturn = super.shouldOverrideUrlLoading(view, url);
                return bReturn;
            }
            // Store and download-page links open in an external viewer; if no app can take them,
            // false lets the WebView load the page instead.
            if((url.startsWith("http://") || url.startsWith("https://")) &&(url.contains("market.android.com") || url
                    .contains("m.ahnlab.com/kr/site/download") )){
                bReturn = true;
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    bReturn = false;
                }
            } else if(url.contains("pop=new")){
                // Any URL containing "pop=new" opens outside the app, even an http(s) one that
                // would otherwise stay in the WebView.
                bReturn = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            else if (((url.startsWith("http://") || url.startsWith("https://")))) {
                // Other web URLs are loaded explicitly into the view that asked and reported as
                // handled.
                view.loadUrl(url);
                bReturn = true;
            } else {
                // A fixed list of app-scheme fragments, market links and .apk names goes through
                // handleUrlIntent, whose result becomes the return value.
                if (url != null && (url.contains("vguard") || url.contains("droidxantivirus") || url.contains(
                        "smhyundaiansimclick://") || url.contains("smshinhanansimclick://") || url.contains(
                        "smshinhancardusim://") || url.contains("smartwall://") || url.contains("appfree://") ||
                        url.contains("v3mobile") || url.endsWith(".apk") ||
                        url.contains("market://") ||
                        url.contains("ansimclick") ||
                        url.contains("market://details?id=com.shcard.smartpay") ||
                        url.contains("shinhan-sr-ansimclick://")
                )) {
                    bReturn = handleUrlIntent(url);
                }
                else if (url.startsWith("smartxpay-transfer://")) {
                    // Three payment schemes follow the same pattern: if the named package is
                    // installed, launch with the browsable category and this app's package as
                    // EXTRA_APPLICATION_ID, record 1 or 0 in a result field, and return true only
                    // when the launch succeeded.
                    if (isAppInstalled(rootView.getContext(), "kr.co.uplus.ecredit")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        (intent).putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                        bReturn = false;
                        try {
                            startActivity(intent);
                            bReturn = true;
                            WebViewFragment.this.paypinAppResult = 1;
                        } catch (ActivityNotFoundException ex) {
                            WebViewFragment.this.paypinAppResult = 0;
                        }
                    } else {
                        // For a missing package, a two-button dialog whose confirm opens that
                        // package's market page and whose cancel dismisses it; false is returned,
                        // so the WebView also tries the scheme URL.
                        dialogHelper.showTwoButtonDialog(
                                getActivity(),
                                "\ud655\uc778\ubc84\ud2bc\uc744 \ub204\ub974\uc2dc\uba74 \uad6c\uae00\ud50c\ub808\uc774\ub85c \uc774\ub3d9\ud569\ub2c8\ub2e4.",
                                "\ud655\uc778",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Intent intent = null;
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.uplus.ecredit"));
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        (intent).putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(0, 0);
                                    }
                                }, "\ucde8\uc18c",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();
                                    }
                                });
                    }
                }
                else if (url.startsWith("ispmobile://")) {
                    // Unlike the branch above, confirming this dialog loads a download page inside
                    // the WebView instead of opening the market.
                    if (isAppInstalled(rootView.getContext(), "kvp.jjy.MispAndroid320")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        (intent).putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                        bReturn = false;
                        try {
                            startActivity(intent);
                            bReturn = true;
                            WebViewFragment.this.ispAppResult = 1;
                        } catch (ActivityNotFoundException ex) {
                            WebViewFragment.this.ispAppResult = 0;
                        }
                    } else {
                        dialogHelper
                                .showTwoButtonDialog(
                                        getActivity(),
                                        "\ud655\uc778\ubc84\ud2bc\uc744 \ub204\ub974\uc2dc\uba74 \uad6c\uae00\ud50c\ub808\uc774\ub85c \uc774\ub3d9\ud569\ub2c8\ub2e4.",
                                        "\ud655\uc778",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                                            }
                                        },
                                        "\ucde8\uc18c",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.cancel();
                                            }
                                        });
                    }
                } else if (url.startsWith("paypin://")) {
                    // When this package is missing, its market page opens at once with no dialog,
                    // and false is returned.
                    if (isAppInstalled(rootView.getContext(), "com.skp.android.paypin")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                        bReturn = false;
                        try {
                            startActivity(intent);
                            WebViewFragment.this.paypinAppResult = 1;
                            bReturn = true;
                        } catch (ActivityNotFoundException ex) {
                            WebViewFragment.this.paypinAppResult = 0;
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.."));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                } else {
                    // Any other scheme goes to handleUrlIntent.
                    bReturn = handleUrlIntent(url);
                }
            }
            return bReturn;

        }

        /**
         * Any certificate error cancels the load, so such pages never show.
         */
        @SuppressLint("NewApi")
        @Override
        public final void onReceivedSslError(WebView view,
                                             SslErrorHandler handler, SslError error) {
            Log.d("onReceivedSslError", "onReceivedSslError");
            handler.cancel();
        }

        /**
         * currentUrl is what the URL-copy tap puts on the clipboard.
         */
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.v("Touch", "onPageStarted ==> " + url);
            WebViewFragment.this.currentUrl = url;
            super.onPageStarted(view, url, favicon);
            if (WebViewFragment.this.progressBar != null) {
                WebViewFragment.this.progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Syncs login state from cookies after each load and sets the app-info cookie once. With
         * neither the guest nor the session cookie, stored session and member numbers are cleared.
         * With only the guest cookie, the cached session value is written back as a cookie.
         * Otherwise each name=value pair is copied into preferences.
         */
        @Override
        public final void onPageFinished(WebView view, String url) {
            String cookieString;
            String[] groups;

            // Cookies are read for the finished URL, so cookies for other domains are not seen.
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(url);

            // A page with no cookies skips all three branches and goes straight to the app-info
            // step.
            if (cookie != null) {
                cookieString = cookie;
                // Pairs are separated by ";" and may keep a leading space, which is why each name
                // is trimmed before comparing.
                groups = cookieString.split(";");
                if (cookieString != null &&
                        !cookie.contains("tempinterparkGUEST_global") &&
                        !cookie.contains("interparkSNO_global")) {

                    // Example: in the segment ` recently="101,102"` the name trims to "recently"
                    // and the value with quotes removed becomes "101,102".
                    if (cookie.contains("recently")) {
                        String[] value;

                        for (String str : groups) {
                            // A limit of 2 keeps "=" inside values, so "memNm=ab==" gives the name
                            // "memNm" and the value "ab==".
                            String[] info = str.split("=", 2);
                            if (info[0].trim().equals("recently")) {
                                WebViewFragment.this.recentlyPrdNos = info[1].replace("\"", "");
                                value = WebViewFragment.this.recentlyPrdNos.split(",");
                            }
                        }
                    }

                    // With neither login cookie present the stored session and member numbers are
                    // removed, then reread so the cached fields match the preferences.
                    AppUtils.removePreference(appContext, sessionIdKey, prefName);
                    AppUtils.removePreference(appContext, memNoKey, prefName);

                    WebViewFragment.this.sessionIdValue = AppUtils.getPreference(appContext, sessionIdKey, prefName);
                    WebViewFragment.this.memNoValue = AppUtils.getPreference(appContext, memNoKey, prefName);

                    // Once the member number is gone, a logout reported through JsBridge counts as
                    // finished.
                    if (WebViewFragment.this.memNoValue == null && WebViewFragment.this.logoutPending){
                        WebViewFragment.this.logoutPending = false;
                    }
                } else if (cookie.contains("tempinterparkGUEST_global") && !cookie.contains("interparkSNO_global")) {
                    // Only the guest cookie is present, so the session cookie is rebuilt from the
                    // cached sessionIdValue; setCookie also drops current session cookies first.
                    setCookie(appContext, WebViewFragment.this.homeUrl, "interparkSNO_global=" + WebViewFragment.this.sessionIdValue);
                } else {
                    // Both cookies present, or only the session cookie: each known pair is copied
                    // into its field and preference.
                    for (int i = 0, groupLength = groups.length; i < groupLength; ++i) {
                        String str = groups[i];
                        String[] value = str.split("=", 2);

                        if (value[0].trim().equals("interparkSNO_global")) {
                            WebViewFragment.this.sessionIdValue = value[1];
                            AppUtils.putPreference(appContext, sessionIdKey, WebViewFragment.this.sessionIdValue, prefName);
                        } else if (value[0].trim().equals("tempinterparkGUEST_global")) {
                            WebViewFragment.this.memNoValue = value[1];

                            // The cookie value is URL-decoded and then decrypted with a fixed key;
                            // if the decode throws, the raw cookie value is what gets stored.
                            try {
                                WebViewFragment.this.memNoValue = AesDecryptor.decrypt(
                                        URLDecoder.decode(WebViewFragment.this.memNoValue, "UTF-8"), "PLACEHOLDER_KEY0");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            AppUtils.putPreference(appContext, memNoKey, WebViewFragment.this.memNoValue, prefName);

                            // A non-null member number resets loggedIn to false.
                            if (WebViewFragment.this.memNoValue != null){
                                if (WebViewFragment.this.loggedIn){
                                    WebViewFragment.this.loggedIn = false;
                                }
                            }
                        } else if (value[0].trim().equals("memNmLast")) {
                            WebViewFragment.this.memNmLastValue = value[1];

                            try {
                                WebViewFragment.this.memNmLastValue = AesDecryptor.decrypt(
                                        URLDecoder.decode(WebViewFragment.this.memNmLastValue, "UTF-8"), "PLACEHOLDER_KEY0");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            AppUtils.putPreference(appContext, memNmLastKey, WebViewFragment.this.memNmLastValue, prefName);
                        } else if (value[0].trim().equals("memNm")) {
                            WebViewFragment.this.memNmValue = value[1];


                            try {
                                WebViewFragment.this.memNmValue = AesDecryptor.decrypt(URLDecoder.decode(WebViewFragment.this.memNmValue, "UTF-8"), "PLACEHOLDER_KEY0");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            AppUtils.putPreference(appContext, memNmKey, WebViewFragment.this.memNmValue, prefName);
                        } else if (value[0].trim().equals("recently")) {
                            WebViewFragment.this.recentlyPrdNos = value[1].replace("\"", "");
                            value = WebViewFragment.this.recentlyPrdNos.split(",");
                        }

                    }
                }
            }

            // Navigation Appinfo
            String appInfo = AppUtils.getPreference(appContext, appInfoKey, prefName);
            // The app-info cookie is built only while no value is stored, so once saved it is
            // never rebuilt, even when the app version changes.
            if ("".equals(appInfo) || appInfo == null) {
                // Version
                String version = McbtApp.getVersionName(appContext);
                // OS
                String os = Build.VERSION.RELEASE;
                // Model Name
                String model = Build.MODEL;


                WebViewFragment.this.channelIdValue = AppUtils.getPreference(appContext, channelIdKey, prefName);

                // With no channel id nothing is written, so the check runs again after every later
                // page load.
                if("".equals(WebViewFragment.this.channelIdValue) || WebViewFragment.this.channelIdValue == null) {

                } else {
                    // Fields are joined by "^": with version 1.2, model X, channel C and OS
                    // release 9 the cookie is "mcbtAppInfo=g_shop_cn^1.2^X^C^9^Android".
                    appInfo = "mcbtAppInfo=g_shop_cn^" + version + "^" + model + "^" + WebViewFragment.this.channelIdValue + "^" + os + "^Android";
                    setCookie(appContext, WebViewFragment.this.homeUrl, appInfo);
                    AppUtils.putPreference(appContext, appInfoKey, appInfo, prefName);
                }
            }
            // The progress bar is hidden only after the cookie work above has finished.
            super.onPageFinished(view, url);
            if (WebViewFragment.this.progressBar != null) {
                WebViewFragment.this.progressBar.setVisibility(View.GONE);
            }

        }

        /**
         * Lets ApkDownloadTask reach the fragment's activity for its toast and install intent.
         */
        final WebViewFragment getFragment() {
            return WebViewFragment.this;
        }

        /**
         * Downloads an .apk off the main thread; doInBackground returns the saved file name or ""
         * on an I/O error, and onPostExecute opens the installer only for a non-empty name.
         */
        final class ApkDownloadTask extends AsyncTask<String, Void, String> {
            private PageClient downloadApk;

            private ApkDownloadTask() {
                this.downloadApk = PageClient.this;
            }

            @Override
            protected final String doInBackground(String... url) {
                String fileName = "";
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url[0]);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    // The file name is fixed whatever the URL, so each download replaces the same
                    // file.
                    fileName = "v3mobile.apk";
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    File file = new File("sdcard/" + "v3mobile.apk");
                    // Deleting first lets createNewFile succeed when an earlier copy exists.
                    file.delete();
                    if (file.createNewFile()) {
                        FileOutputStream fos = new FileOutputStream("sdcard/" + "v3mobile.apk");
                        int read = 0;
                        // Copies one byte per read until read() returns -1 at end of stream.
                        while (true) {
                            read = is.read();
                            if (read == -1) {
                                break;
                            }
                            (fos).write(read);
                        }
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    fileName = "";
                }
                return fileName;
            }

            @SuppressLint({"NewApi", "ShowToast" })
            @Override
            protected final void onPostExecute(String result) {
                Intent intent;
                // The toast uses the application context; the ACTION_VIEW intent with the
                // package-archive MIME type asks the system to install the file.
                if (!"".equals(result)) {
                    Toast.makeText(this.downloadApk.getFragment().getActivity().getApplicationContext(), "download complete", Toast.LENGTH_SHORT).show();
                    // Rebuilds the path from the external storage directory and the returned name
                    // rather than reusing the relative path written in doInBackground.
                    File apk = new File(Environment.getExternalStorageDirectory() + "/" + result);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    this.downloadApk.getFragment().startActivity(intent);
                }
            }
        }
    }

}
