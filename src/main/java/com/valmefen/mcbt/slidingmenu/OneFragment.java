/*
 * Hosts a shopping site in a WebView with back, forward, home, refresh, URL-copy and
 * recently-viewed buttons, and sends links the WebView should not open itself to other apps.
 * onCreateView inflates the layout, init reads URLs and saved member values, and initView wires
 * the buttons, sets up the WebView with the custom clients and JavaScript bridge, and loads the
 * start page. After each page finishes, the web client reads the site's cookies into shared
 * preferences (session id, decrypted member number and names) and into the recently-viewed list
 * that the recent button sends to RecentlyPrdListController. The static WebView lets the hosting
 * screen ask canGoBack and goBack, and a stored member number of "logout" makes the next progress
 * or navigation event call the page's logout script.
 */
package com.valmefen.mcbt.slidingmenu;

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
import android.webkit.ValueCallback;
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
import com.valmefen.mcbt.recentprd.RecentlyPrdAdapter;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.slidingmenu.controller.RecentlyPrdListController;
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

public class OneFragment extends Fragment implements View.OnClickListener, RecentlyPrdListController.RecentlyPrdCallbackListener {

  /**
   * Preference file name and keys passed to AppUtils for every read and write below; the public
   * ones can also be read from outside this class.
   */
  public static String SHARED_PREFERENCE_NAME = "mcbt";
  private static String SFN_SESSION_ID = "sessionId";
  public static String SFN_MEM_NO = "memNo";
  public static String SFN_MEM_NM_LAST = "memNmLast";
  public static String SFN_MEM_NM = "memNm";
  private static String SFN_CHANNEL_ID = "channelId";
  private static String SFN_APP_INFO = "appInfo";

  View mView = null;
  /**
   * Static, so it holds the context of the view created most recently by any instance; set in init
   * from the inflated view.
   */
  public static Context mContext;

  /* 쿠키 URL */
  private String homeUrl = "";
  /**
   * homeUrl is where synCookies writes the app-info and session cookies, and is a prefix that
   * shouldOverrideUrlLoading accepts for .apk downloads; homesUrl is the base of the complete and
   * order-list pages.
   */
  private String homesUrl = "";
  private String completeUrl = "";
  private String mainUrl = "";
  private String orderListUrl = "";
  private String cookieUrl = "";
  private String barcodeUrl = "";

  /**
   * Static so the static canGoBack and goBack can reach it; it refers to the WebView of whichever
   * instance ran initView last.
   */
  static WebView mWebView;
  /**
   * Popup WebView created by onCreateWindow and set back to null by onCloseWindow.
   */
  private WebView mWebviewPop;

  private static final String TAG = "Touch";

  private RelativeLayout mContainer;
  private ProgressBar mProgress;
  private String deviceId = null;

  private AlertHelper mCommonDialog = null;

  private TextView urlBtn;
  private ImageView backBtn, fowardBtn, homeBtn, refreshBtn, recentBtn;
  /**
   * Set to 1 after the matching payment app was launched and to 0 when the launch threw
   * ActivityNotFoundException.
   */
  int isp_call = 0;
  int bank_call = 0;
  int uplus_call = 0;

  /**
   * Updated in onPageStarted, so the URL button copies the address of the page that is loading or
   * loaded.
   */
  private String currentUrl; // 현재 페이지 URL
  private boolean isSuccessPage = false;  // 성공 페이지 체크
  private boolean isFirstPage = true;  // 홈
  private boolean closeFlag = false;
  private RelativeLayout recentlyLayout;
  private GridView recentlyList;
  private RecentlyPrdAdapter mRecentlyPrdListAdapter;
  private RecentlyPrdListController mRecentlyPrdListController;

  /**
   * Cached copies of preference and cookie values; onPageFinished and the logout checks refresh
   * them from preferences after each write.
   */
  private String sessionId = null;
  private String memNo = null;
  private String memNmLast = null;
  private String channelId = null;
  private String jsonMemNo = null;
  private String memNm = null;
  /**
   * isLogin and isLogout are raised by the JavaScript bridge and cleared in onPageFinished once
   * the cookies show the matching state.
   */
  private boolean isLogin = false;
  private boolean isLogout = false;
  /**
   * True while the recently-viewed panel is visible; the recent button uses it to decide between
   * loading the list and hiding the panel.
   */
  private boolean isRecently = false;
  /**
   * Product numbers from the "recently" cookie with quotes removed, e.g. cookie value "101,102"
   * gives strRecentlyPrd 101,102 and recentlyPrd {"101","102"}.
   */
  private String strRecentlyPrd;
  private static String[] recentlyPrd;

  /**
   * Created with the fragment on the UI thread; the bridge methods are called by the WebView on
   * another thread, so they post their work here.
   */
  private final Handler handler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflation must come first: init takes mContext from mView, and initView looks up every child
    // view in it.
    mView = inflater.inflate(R.layout.webview_mall, container, false);

    init();
    initView();

    return mView;
  }

  private void init() {
    // Everything below, including the clients and the bridge, uses this context, so init has to
    // run before initView.
    mContext = mView.getContext();
    mCommonDialog = new AlertHelper(mContext);

    homeUrl = mContext.getString(R.string.HOME_URL);
    homesUrl = mContext.getString(R.string.HOMES_URL);

    // Full addresses are resource base plus resource path, e.g. HOME_URL followed by MAIN_URL;
    // cookieUrl and the barcode address are built the same way.
    mainUrl = homeUrl + mContext.getString(R.string.MAIN_URL);
    completeUrl = homesUrl + mContext.getString(R.string.COMPLETE_URL);
    orderListUrl = homesUrl + mContext.getString(R.string.ORDER_LIST_URL);
    cookieUrl = mContext.getString(R.string.COOKIE_URL);
    barcodeUrl = mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.BARCODE_SEARCH_WEB_URL);

    // Start values from the last session; onPageFinished overwrites them once the site's cookies
    // are read.
    sessionId = AppUtils.getPreference(mContext, SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
    memNo = AppUtils.getPreference(mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);
    channelId = AppUtils.getPreference(mContext, SFN_CHANNEL_ID, SHARED_PREFERENCE_NAME);

    deviceId = McbtApp.getDeviceId(mContext);

    mRecentlyPrdListController = new RecentlyPrdListController(mContext, this);
  }

  private void initView() {

    backBtn = (ImageView) mView.findViewById(R.id.webview_nav_back);
    fowardBtn = (ImageView) mView.findViewById(R.id.webview_nav_forward);
    homeBtn = (ImageView) mView.findViewById(R.id.webview_nav_home);
    refreshBtn = (ImageView) mView.findViewById(R.id.webview_nav_refresh);
    recentBtn = (ImageView) mView.findViewById(R.id.webview_nav_recent);
    urlBtn = (TextView) mView.findViewById(R.id.webview_nav_url);

    backBtn.setOnClickListener(this);
    fowardBtn.setOnClickListener(this);
    homeBtn.setOnClickListener(this);
    refreshBtn.setOnClickListener(this);
    recentBtn.setOnClickListener(this);
    urlBtn.setOnClickListener(this);

    mWebView = (WebView) mView.findViewById(R.id.webpage);
    mContainer = (RelativeLayout) mView.findViewById(R.id.webview_frame);
    recentlyLayout = (RelativeLayout)mView.findViewById(R.id.recently_layout);
    recentlyList = (GridView) mView.findViewById(R.id.recently_gridview);

    // These stock clients are replaced by the custom clients set further down; only the later
    // calls take effect.
    mWebView.setWebViewClient(new WebViewClient());
    mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    mWebView.setWebChromeClient(new WebChromeClient());
    // The stock user agent is read before any change so the app marker is appended exactly once.
    String userAgent = mWebView.getSettings().getUserAgentString();

    WebSettings webSettings = mWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAppCacheEnabled(true);

    // Letting scripts open windows and enabling multiple windows sends window.open through
    // MyCustomChromeClient.onCreateWindow instead of loading in place.
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setSupportMultipleWindows(true);

    webSettings.setUserAgentString(userAgent + "interparkCBT");

    // Mixed content mode exists only from Lollipop; compatibility mode lets some plain-http
    // resources load inside https pages.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    mWebView.setWebViewClient(new MyCustomWebViewClient());
    mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    mWebView.setWebChromeClient(new MyCustomChromeClient());
    // Page scripts reach AndroidBridge as the global object "Android", e.g. Android.webLogin().
    mWebView.addJavascriptInterface(new AndroidBridge(), "Android");

    // A caller can pass the start address under "targetUrl"; without arguments a fixed home
    // address is loaded.
    Bundle bundle = getArguments();
    if (bundle != null) {
      String url = bundle.getString("targetUrl");
      mWebView.loadUrl(url);
    } else {
      mWebView.loadUrl("http://m.globalinterpark.com");
    }
  }

  /**
   * Returns true when the URL was handed to another app and the WebView should not load it, false
   * when it could not be parsed or no activity could take it. An intent: URL is parsed into its
   * target intent; if nothing resolves and the URL names a package, the store search for that
   * package is opened. If it resolves, the component is cleared and BROWSABLE added so the system
   * picks the handler, then startActivityIfNeeded runs with request code -1 (no result). Any other
   * scheme becomes a plain VIEW intent of the raw URL.
   */
  public boolean callApp(String url) {
    Intent intent = null;
    boolean retval = true;
    try {
      intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
      Log.e("intent getScheme     +++===>",intent.getScheme() + "");
      Log.e("intent getDataString +++===>",intent.getDataString() + "");

    } catch (URISyntaxException ex) {
      Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
      return false;
    }

    try {
      if (url.startsWith("intent")) {// intent 스킴 처리

        // An intent: URL that resolves to nothing and names no package launches nothing, and
        // retval keeps its starting value true.
        if (getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
          String packagename = intent.getPackage();
          if (packagename != null) {
            Uri uri = Uri.parse("market://search?q=pname:" + packagename);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            retval = true;
          }
        } else {
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.setComponent(null);

          try {
            if (getActivity().startActivityIfNeeded(intent, -1)) {
              retval = true;
            }
          } catch (ActivityNotFoundException ex) {
            retval = false;
          }
        }
      } else {
        Uri uri = Uri.parse(url);
        intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        retval = true;
      }

    } catch (ActivityNotFoundException e) {

      Log.e("error ===>", e.getMessage());
      e.printStackTrace();

      return false;
    }
    return retval;
  }

  /**
   * getPackageInfo throws NameNotFoundException when the package is absent, which is the only way
   * this returns false.
   */
  public static boolean isPackageInstalled(Context ctx, String pkgName) {
    boolean installFlag = false;
    try {
      ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
      installFlag = true;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      installFlag = false;
    }
    return installFlag;

  }

  /**
   * 해당 웹뷰를 호출하는 안드로이드 앱의
   * 에이전트 정보와 채널링 코드를
   * 응답시 사용자의 쿠키로 생성한다.
   */
  private void appInfo() {
    // The cookie joins six fields with '^': a fixed tag, app version, device model, channel id, OS
    // release and "Android"; e.g. version 1.2, model X, channel 7, release 9 give
    // mcbtAppInfo=g_shop_cn^1.2^X^7^9^Android. It is written and saved only when a channel id is
    // stored.
    String version = McbtApp.getVersionName(mContext);
    String boardVersion = android.os.Build.VERSION.RELEASE;
    String board = android.os.Build.MODEL;
    channelId = AppUtils.getPreference(mContext, SFN_CHANNEL_ID, SHARED_PREFERENCE_NAME);

    String addCookie = "mcbtAppInfo=g_shop_cn^" + version + "^" + board + "^" + channelId + "^" + boardVersion + "^Android";
    if (!("".equals(channelId)) && channelId != null) {
      synCookies(mContext, homeUrl, addCookie);

      // 쿠키 생성 후 SharedPre 저장
      AppUtils.putPreference(mContext, SFN_APP_INFO, addCookie, SHARED_PREFERENCE_NAME);
    }
  }

  @SuppressWarnings("deprecation")
  public void synCookies(Context context, String url, String cookies) {
    CookieSyncManager.createInstance(context);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    cookieManager.removeSessionCookie();
    cookieManager.setCookie(url, cookies);
    CookieSyncManager.getInstance().sync();
  }

  @SuppressWarnings("deprecation")
  private void setCurrencyCookie(Context context, final String url, String currency) {

    final HashMap<String, String> cookieMap = new HashMap<String, String>();

    String getCookie = CookieManager.getInstance().getCookie(url);
    if (getCookie != null) {
      String sCookieTmpArr[] = getCookie.split(";");

      for (int iIndex = 0, iLen1 = sCookieTmpArr.length; iIndex < iLen1; iIndex++) {
        final String sCookieTmpArr1[] = sCookieTmpArr[iIndex].split("=", 2);

        if ("CURRENCY".equals(sCookieTmpArr1[0].trim())) {
          sCookieTmpArr1[1] = currency;
        }
        cookieMap.put(sCookieTmpArr1[0].trim(), sCookieTmpArr1[1]);

      }

      // 변경전 쿠키 확인
      Log.d("get cookie: ", getCookie + "");

      final CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      // From Lollipop cookie removal is asynchronous, so the pairs are written back only inside
      // the callback, and only when it reports that cookies were removed; writing earlier could be
      // wiped by the pending removal.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        cookieManager.removeSessionCookies(null);

        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
          @Override
          public void onReceiveValue(Boolean value) {
            if (value) {
              StringBuffer sbCookieTmp = new StringBuffer();

              for (String key : cookieMap.keySet()) {
                if (sbCookieTmp.length() > 0) {
                  sbCookieTmp.append("; ");
                }

                sbCookieTmp.append(key);
                sbCookieTmp.append("=");
                sbCookieTmp.append(cookieMap.get(key));
                cookieManager.setCookie(url, key + "=" + cookieMap.get(key));
              }
              String getCookie = CookieManager.getInstance().getCookie(url);

              // 변경 후 쿠키 확인
              Log.d("set cookie: ", getCookie + "");
            }
          }
        });
      } else {
        // Before Lollipop removal is synchronous, so the pairs are written straight after it.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        StringBuffer sbCookieTmp = new StringBuffer();

        for (String key : cookieMap.keySet()) {
          if (sbCookieTmp.length() > 0) {
            sbCookieTmp.append("; ");
          }

          sbCookieTmp.append(key);
          sbCookieTmp.append("=");
          sbCookieTmp.append(cookieMap.get(key));
          cookieManager.setCookie(url, key + "=" + cookieMap.get(key));
        }

        getCookie = CookieManager.getInstance().getCookie(url);
        // 변경 후 쿠키 확인
        Log.d("set cookie: ", getCookie + "");
      }


    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bt_ok:
        Toast.makeText(getActivity(), "One Fragment", Toast.LENGTH_SHORT).show();
        break;
      case R.id.webview_nav_back:
        if (mWebView.canGoBack()) {
          mWebView.goBack();
        } else {
          getFragmentManager().popBackStackImmediate();
        }
        break;
      case R.id.webview_nav_forward:
        if (mWebView.canGoForward())
          mWebView.goForward();
        break;
      case R.id.webview_nav_home:
        getFragmentManager().popBackStackImmediate();
        break;
      case R.id.webview_nav_refresh:
        mWebView.reload();
        break;
      case R.id.webview_nav_url:
        ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(currentUrl);

        if (clip.hasPrimaryClip()) {
          AlertDialog.Builder build = new AlertDialog.Builder(getActivity(), 1);
          build.setMessage(String.format(mContext.getString(R.string.copy_url), currentUrl))
                  .setPositiveButton(mContext.getString(R.string.scan_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                  });
          build.show();
        }
        break;
      case R.id.webview_nav_recent:
        Log.d("recently_ prd else", "" + strRecentlyPrd);
        if (!"".equals(strRecentlyPrd) && strRecentlyPrd != null && isRecently == false) {
          Log.d("recently_ prd", "" + strRecentlyPrd);
          getRecentlyPrdInfo();
        } else {
          if(isRecently) {
            recentlyLayout.setVisibility(View.GONE);
            isRecently = false;
          }
        }
        break;
      default:
        break;

    }
  }

  /**
   * Sends the comma-separated product numbers with the API key to the controller; the answer comes
   * back through onCompletedRecentlyPrdParsingDataProcess, which shows the panel.
   */
  private void getRecentlyPrdInfo() {
    HashMap<String, String> query = new HashMap<>();

    query.put("prdNo", strRecentlyPrd);
    query.put("api_key", mContext.getResources().getString(R.string.ihub_api_key));
    String url = mContext.getResources().getString(R.string.RECENTLY_PRD_URL);

    mRecentlyPrdListController.loadList(true, query, url);
  }

  /**
   * Each result gets a new adapter, so the grid always shows only the latest list.
   */
  private void setListAdapter(ArrayList<RecentlyPrdDataSet> recentPrdList) {
    mRecentlyPrdListAdapter = new RecentlyPrdAdapter(mContext, recentPrdList);
    recentlyList.setAdapter(mRecentlyPrdListAdapter);
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Returns false before any instance has created its WebView, so the hosting screen can call this
   * at any time.
   */
  public static boolean canGoBack() {
    if (mWebView != null && mWebView.canGoBack()) {
      return true;
    } else {
      return false;
    }
  }

  public static void goBack() {
    if (mWebView != null) {
      mWebView.goBack();
    }
  }

  @Override
  public void onCompletedRecentlyPrdParsingDataProcess(int responseNumber, ArrayList<RecentlyPrdDataSet> recentPrdList) {
    if (recentPrdList != null) {
      setListAdapter(recentPrdList);
      recentlyLayout.setVisibility(View.VISIBLE);
      isRecently = true;
    }
  }


  /**
   * Handles popup windows, progress, and the forced-logout check that runs as pages load.
   */
  private class MyCustomChromeClient extends WebChromeClient {
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      // The popup fills the container over the main WebView and routes links through the same web
      // client. Handing it over through WebViewTransport and sending resultMsg completes the
      // window.open; returning true tells WebView a window was made. A second popup replaces the
      // reference to the first.
      mWebviewPop = new WebView(mContext);
      mWebviewPop.setVerticalScrollBarEnabled(false);
      mWebviewPop.setHorizontalScrollBarEnabled(false);
      mWebviewPop.setWebViewClient(new MyCustomWebViewClient());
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
      // The closed window is removed and destroyed; the field is cleared only when it is the
      // current popup, so an older popup closing does not drop the newer one.
      mContainer.removeView(window);
      window.destroy();
      if (window == mWebviewPop) mWebviewPop = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (mProgress != null) {
        mProgress.setProgress(newProgress);
      }
      // Preferences are read again on each progress step, so a "logout" value stored anywhere in
      // the app is seen while a page loads; the script is only called once progress passes 20 of
      // 100, and storing null resets the value so the call runs once.
      memNo = AppUtils.getPreference(mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);
      // 강제 로그아웃시 웹에서 로그아웃 시키는 로직
      if ("logout".equals(memNo) && newProgress > 20) {
        mWebView.loadUrl("javascript:fnc_logout()");
        AppUtils.putPreference(mContext, SFN_MEM_NO, null, SHARED_PREFERENCE_NAME);

        // 쉐어드 기본값으로 다시 셋팅.
        memNo = AppUtils.getPreference(mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);
      }

      super.onProgressChanged(view, newProgress);
    }

  }


  /**
   * Decides per URL whether the WebView loads it or another app or screen takes it, and keeps
   * cookies and preferences in step after each page.
   */
  private class MyCustomWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      Uri.parse(url).getHost();
      Log.d(TAG, "shouldOverrideUrlLoading ==> " + url);

      // 로그아웃 상태면 웹뷰의 로그아웃 메소드 호출
      memNo = AppUtils.getPreference(mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);

      // 강제 로그아웃시 웹에서 로그아웃 시키는 로직
      if ("logout".equals(memNo)) {
        mWebView.loadUrl("javascript:fnc_logout()");
        AppUtils.putPreference(mContext, SFN_MEM_NO, null, SHARED_PREFERENCE_NAME);

        // 쉐어드 기본값으로 다시 셋팅.
        memNo = AppUtils.getPreference(mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);
      }

      boolean retval = false;

      if ((url.startsWith("https://") || url.startsWith(homeUrl)) && url.endsWith(".apk")) {
        downloadFile(url);
        retval = super.shouldOverrideUrlLoading(view, url);
      } else if ((url.startsWith("http://") || url.startsWith("https://")) &&
              (url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download"))) {
        Uri marketLaunch = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketLaunch);
        try {
          startActivity(intent);
          retval = true;
        } catch (ActivityNotFoundException e) {
          retval = false;
        }
      } else if (url.contains("pop=new")) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(intent);
        retval = true;
      } else if (url.startsWith("http://") || url.startsWith("https://")) {
        // Plain web pages are loaded in this same view; returning true stops WebView from loading
        // them a second time.
        view.loadUrl(url);
        retval = true;
      } else { // Default 처리
        // Known app-link markers, the store scheme and .apk endings go to callApp, which parses
        // intent: URLs and launches the rest as VIEW intents.
        if (url != null && (url.contains("vguard")
                || url.contains("droidxantivirus")
                || url.contains("smhyundaiansimclick://")
                || url.contains("smshinhanansimclick://")
                || url.contains("smshinhancardusim://")
                || url.contains("smartwall://")
                || url.contains("appfree://")
                || url.contains("v3mobile")
                || url.endsWith(".apk")
                || url.contains("market://")
                || url.contains("ansimclick") //van앱 처리
                || url.contains("market://details?id=com.shcard.smartpay")
                || url.contains("shinhan-sr-ansimclick://"))) {
          retval = callApp(url);

        } else if (url.startsWith("smartxpay-transfer://")) {
          // 앱 실행 분기
          boolean installFlag = isPackageInstalled(mView.getContext(), "kr.co.uplus.ecredit");
          if (installFlag) {

            retval = false;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
            try {
              startActivity(intent);
              retval = true;
              uplus_call = 1;
            } catch (ActivityNotFoundException ex) {
              uplus_call = 0;
            }

          } else {
            mCommonDialog.showTwoButtonDialog(getActivity(), "확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=kr.co.uplus.ecredit"));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
              }
            }, "취소", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
              }
            });
            retval = true;
          }

        } else if (url.startsWith("ispmobile://")) {
          // Same pattern as above, except that when the app is missing the confirm button loads a
          // download page inside the WebView instead of opening the store.
          boolean installFlag = isPackageInstalled(mView.getContext(), "kvp.jjy.MispAndroid320");
          if (installFlag) {
            retval = false;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
            try {
              startActivity(intent);
              retval = true;
              isp_call = 1;
            } catch (ActivityNotFoundException ex) {
              isp_call = 0;
            }

          } else {
            mCommonDialog.showTwoButtonDialog(getActivity(), "확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
              }
            }, "취소", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            });
            retval = true;
          }
        } else if (url.startsWith("paypin://")) {
          // Same launch as above, but a missing app opens its store listing at once with no
          // dialog.
          boolean installFlag = isPackageInstalled(mView.getContext(), "com.skp.android.paypin");
          if (installFlag) {
            retval = false;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
            try {
              startActivity(intent);
              retval = true;
              uplus_call = 1;
            } catch (ActivityNotFoundException ex) {
              uplus_call = 0;
            }

          } else {
            Uri marketPaypin = Uri.parse("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ..");
            Intent intent = new Intent(Intent.ACTION_VIEW, marketPaypin);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
            retval = true;
          }
        } else {
          // Any other scheme is left to callApp, which returns false when it cannot parse or
          // launch it.
          retval = callApp(url);
        }
      }

      return retval;
    }

    /**
     * Runs the download on a background thread; installation starts in onPostExecute on the UI
     * thread.
     */
    private void downloadFile(String mUrl) {
      DownloadFileTask downloadFileTask = new DownloadFileTask();
      downloadFileTask.execute(mUrl);
    }

    private class DownloadFileTask extends AsyncTask<String, Void, String> {
      @Override
      protected String doInBackground(String... urls) {
        URL myFileUrl = null;
        String mPath = "";
        try {
          myFileUrl = new URL(urls[0]);
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
        String filename = "";
        try {
          HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
          conn.setDoInput(true);
          conn.connect();
          InputStream is = conn.getInputStream();

          mPath = "sdcard/v3mobile.apk";
          File f = new File(mPath);
          f.delete();

          if (f.createNewFile()) {
            FileOutputStream fos = new FileOutputStream(mPath);
            int read;
            while ((read = is.read()) != -1) {
              fos.write(read);
            }
            fos.close();
          }
          filename = "v3mobile.apk";
        } catch (IOException e) {
          e.printStackTrace();
          filename = "";
        }
        return filename;
      }

      @Override
      protected void onPostExecute(String filename) {
        // An empty name means the download failed, so no toast and no installer; otherwise the
        // file is opened with the package-archive MIME type to start installation.
        if (!"".equals(filename)) {
          Toast.makeText(getActivity().getApplicationContext(), "download complete", Toast.LENGTH_SHORT).show();
          File apkFile = new File(Environment.getExternalStorageDirectory() + "/" + filename);
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
          startActivity(intent);
        }
      }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      Log.d("onReceivedSslError", "onReceivedSslError");
      // Every SSL error cancels the load, so pages with certificate problems are not shown.
      handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      Log.v(TAG, "onPageStarted ==> " + url);

      // Resetting here makes the flag describe only the page now loading.
      isSuccessPage = false;  // onPageStarted 될때 초기화
      currentUrl = url;
      super.onPageStarted(view, url, favicon);
      if (mProgress != null) {
        mProgress.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Three cookie states. With neither the session cookie nor the member cookie, the user is
      // treated as logged out: the recently list is read and the saved session id and member
      // number are cleared. With the member cookie but no session cookie, the cached sessionId is
      // written back as the session cookie. With the session cookie, each pair is read: the
      // session id is saved as is, the member number and names are URL-decoded, decrypted and
      // saved.
      String getCookie = CookieManager.getInstance().getCookie(url);
      if(getCookie != null) {
        String sCookieTmpArr[] = getCookie.split(";");

        if (!getCookie.contains("tempinterparkGUEST_global") && !getCookie.contains("interparkSNO_global")) {
          if(getCookie.contains("recently")) { // 최근 본 상품
            for (int iIndex = 0, iLen1 = sCookieTmpArr.length; iIndex < iLen1; iIndex++) {
              final String arrRecent[] = sCookieTmpArr[iIndex].split("=", 2);

              if (arrRecent[0].trim().equals("recently")) {
                // Example: recently="101,102" gives strRecentlyPrd 101,102 and recentlyPrd
                // {"101","102"}.
                strRecentlyPrd = arrRecent[1].replace("\"", "");
                recentlyPrd = strRecentlyPrd.split(",");
              }
            }

          }
          // 로그인 Web쿠키 기준으로 셋팅
          // 로그인상태 쿠키가 없다면 로그아웃상태로 간주 >> 쉐어드 초기화
          AppUtils.removePreference(mContext, SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
          AppUtils.removePreference(mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);

          // 쉐어드 기본값으로 다시 셋팅.
          sessionId = AppUtils.getPreference(mContext, SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
          // Read back after removal so the cached fields hold whatever AppUtils returns for a
          // missing key; isLogout is then cleared once memNo is null.
          memNo = AppUtils.getPreference(mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);

          if (memNo == null && isLogout == true) {
            isLogout = false;
          }
        } else if (getCookie.contains("tempinterparkGUEST_global") && !getCookie.contains("interparkSNO_global")) {
          synCookies(mContext, homeUrl, "interparkSNO_global=" + sessionId);
        } else {
          for (int iIndex = 0, iLen1 = sCookieTmpArr.length; iIndex < iLen1; iIndex++) {
            final String sCookieTmpArr1[] = sCookieTmpArr[iIndex].split("=", 2);

            if (sCookieTmpArr1[0].trim().equals("interparkSNO_global")) {
              // Pairs are split on the first '=' only, so values that themselves contain '=' stay
              // whole.
              sessionId = sCookieTmpArr1[1];

              AppUtils.putPreference(mContext, SFN_SESSION_ID, sessionId, SHARED_PREFERENCE_NAME);

            } else if (sCookieTmpArr1[0].trim().equals("tempinterparkGUEST_global")) {
              memNo = sCookieTmpArr1[1];
              try {
                // The cookie value is URL-encoded ciphertext; it is decoded to text first and then
                // decrypted with the fixed key passed here. An encoding error leaves the raw value
                // in memNo, and that is still saved.
                memNo = AesDecryptor.decrypt(URLDecoder.decode(memNo, "UTF-8"), "interparkcookie0");
              } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
              }
              AppUtils.putPreference(mContext, SFN_MEM_NO, memNo, SHARED_PREFERENCE_NAME);
              if (memNo != null && isLogin == true) {
                isLogin = false;
              }
            } else if (sCookieTmpArr1[0].trim().equals("memNmLast")) {
              memNmLast = sCookieTmpArr1[1];
              try {
                memNmLast = AesDecryptor.decrypt(URLDecoder.decode(memNmLast, "UTF-8"), "interparkcookie0");
              } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
              }
              AppUtils.putPreference(mContext, SFN_MEM_NM_LAST, memNmLast, SHARED_PREFERENCE_NAME);
            } else if (sCookieTmpArr1[0].trim().equals("memNm")) {
              memNm = sCookieTmpArr1[1];
              try {
                memNm = AesDecryptor.decrypt(URLDecoder.decode(memNm, "UTF-8"), "interparkcookie0");
              } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
              }
              AppUtils.putPreference(mContext, SFN_MEM_NM, memNm, SHARED_PREFERENCE_NAME);

            } else if (sCookieTmpArr1[0].trim().equals("recently")) { // 최근 본 상품
              strRecentlyPrd = sCookieTmpArr1[1].replace("\"", "");
              recentlyPrd = strRecentlyPrd.split(",");
            }
          }
        }
      }


      // appInfo runs after every finished page until it has saved app info, which needs a stored
      // channel id.
      String channelValue = AppUtils.getPreference(mContext, SFN_APP_INFO, SHARED_PREFERENCE_NAME);
      if ("".equals(channelValue) || channelValue == null) {
        appInfo();
      }

      super.onPageFinished(view, url);
      if (mProgress != null) {
        mProgress.setVisibility(View.GONE);
      }
    }

  }


  /**
   * Methods page scripts call through the "Android" object; each posts to the UI thread before
   * changing state or touching the WebView.
   */
  private class AndroidBridge {
    @JavascriptInterface
    public void webLogin() {
      handler.post(new Runnable() {
        public void run() {
          Log.d("AndroidBridge", "webLogin");
          // Marks a login in progress; onPageFinished clears isLogin once the member cookie is
          // decrypted to a non-null member number.
          isLogin = true;
          isLogout = false;
        }
      });
    }

    @JavascriptInterface
    public void webLogOut() {
      handler.post(new Runnable() {
        public void run() {
          Log.d("HybridApp", "webLogOut");

          // Marks a logout in progress and asks the page to run fnc_pageLink(0); onPageFinished
          // clears isLogout once no member number is stored.
          isLogin = false;
          isLogout = true;
          mWebView.loadUrl("javascript:fnc_pageLink(0)");
        }
      });
    }

  }

}
