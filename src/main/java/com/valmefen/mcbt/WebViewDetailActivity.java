/*
 * Hosts a shopping site inside an ObservableWebView, framed by a toolbar, a bottom navigation bar,
 * a share sheet and sliding side menus. onCreate picks the first page from the launching intent.
 * PageClient then routes each URL either into the WebView or out to store, payment and messaging
 * apps, and keeps the address bar, nav bar and popup window in step on every page start and
 * finish. After each page finishes, handleCookies reads the site's cookies and mirrors login,
 * name, recent-product and currency values into shared preferences, which may trigger a cart count
 * refresh or a push registration. Page JavaScript reports login, logout, cart and image-upload
 * events through JsBridge, and file choosing and gallery picks come back through onActivityResult;
 * flags in this class and in MainActivity's static fields carry state between these callbacks.
 */
package com.valmefen.mcbt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Browser;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.valmefen.mcbt.api.model.ApiDataSet;
import com.valmefen.mcbt.api.model.ApiPushDataSet;
import com.valmefen.mcbt.api.net.PushPatchListRequest;
import com.valmefen.mcbt.api.net.PushPatchRequest;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.main.data.CartCountLoader;
import com.valmefen.mcbt.main.holder.HorizontalBrandHolder;
import com.valmefen.mcbt.main.holder.WebViewHolder;
import com.valmefen.mcbt.main.model.CartCountDataSet;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.slidingmenu.LeftMenuFragment;
import com.valmefen.mcbt.slidingmenu.RightSlidingMenuFragment;
import com.valmefen.mcbt.slidingmenu.SlidingMenuActivity;
import com.valmefen.mcbt.slidingmenu.event.RecentPrdListLoader;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AesDecryptor;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.sina.weibo.sdk.WBAuthActivity;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance receives every callback: view clicks, scroll gestures on the main web view, push
 * API replies, cart count loads and recent-product loads.
 */
public class WebViewDetailActivity extends SlidingMenuActivity
    implements View.OnClickListener,
        com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks,
        PushPatchListRequest.PatchListListener,
        PushPatchRequest.PushPatchListener,
        CartCountLoader.CartCountLoadListener,
        RecentPrdListLoader.RecentPrdListCallback {
  /**
   * Set to this activity in onCreate and used from then on for resources, preferences, dialogs and
   * toasts, including inside the inner client classes.
   */
  public static Context appContext;
  private AppSession appHelper = AppSession.getInstance();

  /**
   * Every preference this class reads or writes lives in this one group; the key fields below name
   * entries inside it.
   */
  private String prefGroup = "mcbt";
  private String sessionIdKey = "sessionId";
  private String memNoKey = "memNo";
  private String appInfoKey = "appInfo";
  private String currencyKey = "CURRENCY";
  private String channelIdKey = "channelId";
  private String memNmLastKey = "memNmLast";
  private String memNmKey = "memNm";
  private String recentPrdKey = "recentPrd";
  private String recentDelPrdKey = "recentDelPrd";
  private String recentCloseKey = "recentClose";

  private RequestParams uploadParams = new RequestParams();
  private ValueCallback<Uri[]> filePathCallback;
  private Uri cameraImageUri;
  /**
   * Request codes for startActivityForResult: 55 tags the file chooser started by
   * onShowFileChooser, and onActivityResult ignores any result that carries 44.
   */
  private int fileChooserRequestCode = 55, wsRequestCode = 44;
  /**
   * Created while the activity is being constructed on the main thread, so Runnables posted here
   * from JsBridge run on the UI thread, where views may be touched.
   */
  private final Handler uiHandler = new Handler();

  /**
   * When true, the back key loads the home page instead of navigating; every page start clears it.
   */
  private boolean resetPending = false;

  private Toolbar toolbar;
  private ImageView titleView = null, backButton = null, rightButton = null, searchButton = null;
  private FrameLayout cartLayout = null;
  private TextView cartCountView = null;

  private CartCountLoader cartCountLoader = null;
  private PushPatchRequest mReq = null;

  private FragmentManager mFragmentManager;
  private LeftMenuFragment leftMenuFragment;
  private RightSlidingMenuFragment rightMenuFragment;

  /**
   * Session and member values are seeded from preferences in onCreate and refreshed from decrypted
   * cookies in handleCookies; memNo decides whether the cart count is fetched and which push type
   * is sent.
   */
  private String sessionId = null, memNo = null, memNmLast = null, memNm = null, linkUrl = null, loginBtnFlag = null;
  private String recentPrd=null, recentCloseFlag=null;
  /**
   * currentUrl and redirectUrl both hold the URL of the latest page start; the share fields come
   * from an in-app appinfo command and feed the share sheet.
   */
  private String currentUrl, snsTitle, shareTitleText, shareImageUrl, logoutFlag;
  private String redirectUrl;
  private String homeUrl = "";
  private String cookieUrl = "";
  /**
   * The latest http(s) page start that is neither the login page nor a main page, or empty;
   * onPageFinished reloads it when a main page finishes loading.
   */
  private String possibleUrl = "";
  private String currency = "";

  // The user-agent
  private String userAgent = null;
  private boolean pageFinishedFlag = false;
  private AlertHelper dialogHelper = null;
  /**
   * popupContainer is the frame that receives childWebView whenever the page opens a new window;
   * mainWebView stays the primary browser.
   */
  public ObservableWebView mainWebView, popupContainer;
  /**
   * Non-null only while a popup window is open; closePopupWebView destroys it and resets it to
   * null.
   */
  private WebView childWebView;
  private LinearLayout snsLayout;
  private TranslateAnimation snsAnimation;
  private Button addressGoButton;
  private EditText addressEdit;
  private ProgressBar progressBar;
  private TextView subtitleView;
  private View subLine;
  private RelativeLayout navLayout, snsBgLayout;
  private ImageView navListButton, navHomeButton, navBackButton, navRefreshButton, navSnsButton;
  private ImageView snsWeiboButton, snsUrlButton;
  private boolean loginPending = false;
  /**
   * Drag-resize state shared by longTouchListener and resizeView: the touch origin, the height
   * when the drag began, the full content height measured on focus, and the nav bar offset
   * captured on an upward scroll.
   */
  private float touchStartY;
  private int startHeight, contentHeight, navOffset, bottomMarginPx = 0;
  /**
   * Set by the page's webLogin call and consumed by the next handleCookies run, which sends one
   * push registration and clears it.
   */
  private boolean pushPending = false;
  private float dragY;

  Bitmap uploadBitmap;
  String uploadFilePath;
  private String uploadFileName;
  String uploadServerResponse;

  /**
   * Set to 1 after the matching payment app was launched from a URL, or 0 when launching it
   * failed.
   */
  int ispPayState;
  int smartPayState;

  public WebViewDetailActivity() {
    super(R.string.properties);
  }

  /**
   * Applies a drag offset to the web view height, clamped between contentHeight - navOffset and
   * contentHeight, and returns true when the layout changed. Example with startHeight 1000,
   * contentHeight 1200, navOffset 120: dragY -300 gives 1300 (above the range), dragY 100 gives
   * 900 (below it, clamped to 1080), and dragY -100 gives 1100, which is applied directly.
   */
  private boolean resizeView(float dragY) {
    this.dragY = dragY;
    Log.d("resizeView", "" + this.dragY);
    int height = (int)(startHeight - dragY);
    // Past the full height: only when the view is still shorter than contentHeight is its bottom
    // margin dropped to 0, so the view can reach the bottom.
    if(height > contentHeight){
      if(mainWebView.getLayoutParams().height < contentHeight) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainWebView.getLayoutParams();
        mlp.bottomMargin = 0;
        mainWebView.setLayoutParams(mlp);
        return true;
      }

    }else {
      // Below the lower bound the height is pinned to contentHeight - navOffset, but only if it is
      // currently taller, so repeated small moves don't relayout.
      if(height < (contentHeight-navOffset)) {
        if (mainWebView.getLayoutParams().height > (contentHeight - navOffset)) {
          mainWebView.getLayoutParams().height = contentHeight - navOffset;
          ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainWebView.getLayoutParams();
          mlp.bottomMargin = 120;
          mainWebView.setLayoutParams(mlp);
          return true;
        }
      }else {
        // Inside the range the height tracks the drag exactly, and a 120 px bottom margin keeps
        // room for the nav bar.
        mainWebView.getLayoutParams().height = (int) (startHeight - dragY);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainWebView.getLayoutParams();
        mlp.bottomMargin = 120;
        mainWebView.setLayoutParams(mlp);
        return true;
      }
    }
    return false;
  }

  /**
   * Touch handler for drag-resizing: DOWN records the origin and shows the nav bar, MOVE feeds
   * resizeView, and UP slides the nav bar 120 px down out of view.
   */
  private View.OnTouchListener longTouchListener = new View.OnTouchListener() {
    public boolean onTouch(View view, MotionEvent event) {
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          Log.d("resizeView", "ACTION_DOWN");
          touchStartY = event.getY();
          dragY = 0;
          // The height at touch-down is the base that resizeView subtracts the drag from.
          startHeight = mainWebView.getLayoutParams().height;
          ViewPropertyAnimator.animate(navLayout).cancel();
          ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(200).start();
          break;

        case MotionEvent.ACTION_UP:
          Log.d("resizeView", "ACTION_UP");
          ViewPropertyAnimator.animate(navLayout).cancel();
          ViewPropertyAnimator.animate(navLayout).translationY(120).setDuration(200).start();
          break;

        case MotionEvent.ACTION_MOVE:
          Log.d("resizeView", "ACTION_MOVE");
          // dragY already holds the previous delta, which resizeView stored, so each move builds
          // on the last: start y 500, move to 480 gives -20, then a move to 470 gives 470 - 20 -
          // 500 = -50.
          float delta = event.getY() + dragY - touchStartY;
          resizeView(delta);
          break;
      }
      // Returning false leaves the event unconsumed, so the view still scrolls normally under the
      // resize logic.
      return false;
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    appHelper.addActivity(this);
    setSlidingActionBarEnabled(true);

    setContentView(R.layout.webview_view);

    appContext = this;

    Intent startIntent = getIntent();
    linkUrl = startIntent.getStringExtra("linkUrl");
    loginBtnFlag = startIntent.getStringExtra("loginBtn");

    startIntent.getStringExtra("subTitle");
    startIntent.getStringExtra("mypage");

    // Home and cookie URLs come from string resources; member number, currency and session id
    // start from the values stored by an earlier handleCookies run.
    homeUrl = appContext.getString(R.string.HOME_URL);
    cookieUrl = appContext.getString(R.string.COOKIE_URL);
    memNo = AppUtils.getPreference(appContext, memNoKey, prefGroup);
    currency = AppUtils.getPreference(appContext, currencyKey, prefGroup);
    sessionId = AppUtils.getPreference(appContext, sessionIdKey, prefGroup);

    dialogHelper = new AlertHelper(appContext);
    // The loader reports back through onRecentPrdListLoaded with this activity as the callback.
    new RecentPrdListLoader(appContext, this);

    recentPrd = AppUtils.getPreference(appContext, recentPrdKey, prefGroup);
    recentCloseFlag = AppUtils.getPreference(appContext, recentCloseKey, prefGroup);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    titleView = (ImageView) findViewById(R.id.sub_toolbar_title);
    setSupportActionBar(toolbar);

    titleView.setOnClickListener(this);

    backButton = (ImageView) findViewById(R.id.sub_toolbar_back_btn);
    rightButton = (ImageView) findViewById(R.id.sub_toolbar_right_btn);

    cartLayout = (FrameLayout) findViewById(R.id.sub_toolbar_cart_layout);
    cartCountView = (TextView) findViewById(R.id.sub_toolbar_cart_cnt);
    searchButton = (ImageView) findViewById(R.id.sub_toolbar_search_btn);
    // Starts from the count MainActivity already holds, so the badge shows a value before any
    // refresh arrives.
    cartCountView.setText(MainActivity.cartCount);


    backButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);
    cartLayout.setOnClickListener(this);
    searchButton.setOnClickListener(this);

    mainWebView = (ObservableWebView) findViewById(R.id.main_webview);
    popupContainer = (ObservableWebView) findViewById(R.id.main_popup_webview);
    findViewById(R.id.webview_frame);

    progressBar = (ProgressBar) findViewById(R.id.webview_view_pro);
    subtitleView = (TextView) findViewById(R.id.webview_view_subtitle);
    subLine = findViewById(R.id.webview_view_sub_line);
    navLayout = (RelativeLayout) findViewById(R.id.webview_nav_layout);
    navListButton = (ImageView) findViewById(R.id.webview_nav_list);
    navHomeButton = (ImageView) findViewById(R.id.webview_nav_home);
    navBackButton = (ImageView) findViewById(R.id.webview_nav_back);
    navRefreshButton = (ImageView) findViewById(R.id.webview_nav_refresh);
    navSnsButton = (ImageView) findViewById(R.id.webview_nav_sns);
    snsBgLayout = (RelativeLayout) findViewById(R.id.webview_sns_bg_layout);
    snsLayout = (LinearLayout) findViewById(R.id.webview_sns_layout);
    snsWeiboButton = (ImageView) findViewById(R.id.webview_sns_weibo);
    snsUrlButton = (ImageView) findViewById(R.id.webview_sns_url);

    findViewById(R.id.main_header_tabs);
    findViewById(R.id.webview_view_address_layout);
    addressGoButton = (Button) findViewById(R.id.webview_view_address_go);
    addressEdit = (EditText) findViewById(R.id.webview_view_address_txt);
    addressEdit.setVisibility(View.VISIBLE);

    addressGoButton.setOnClickListener(this);
    navListButton.setOnClickListener(this);
    navHomeButton.setOnClickListener(this);
    navBackButton.setOnClickListener(this);
    navRefreshButton.setOnClickListener(this);
    navSnsButton.setOnClickListener(this);
    snsBgLayout.setOnClickListener(this);
    snsLayout.setOnClickListener(this);
    snsWeiboButton.setOnClickListener(this);
    snsUrlButton.setOnClickListener(this);

    // Get the user-agent from the Android WebView
    userAgent = new WebView(this).getSettings().getUserAgentString();
    WebSettings webSettings = mainWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setSupportMultipleWindows(true);
    // The server receives the default agent string with a fixed app marker appended, with no
    // separator in between.
    webSettings.setUserAgentString(userAgent + "interparkCBT");
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setUseWideViewPort(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On Lollipop and later, compatibility mode lets some insecure subresources load on secure
      // pages, matching the behaviour of older WebView versions.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    mainWebView.setWebViewClient(new PageClient());
    mainWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

    // Chrome Client 설정
    mainWebView.setWebChromeClient(new ChromeClient());

    // Page scripts reach JsBridge's @JavascriptInterface methods as window.Android.
    mainWebView.addJavascriptInterface(new JsBridge(), "Android");

    // Order of choice: a data URI's "param" query value, then the notifiUrl extra, then the
    // linkUrl extra, then the home page. A data URI whose param is missing or not http(s) loads
    // nothing, because loadWebUrl drops it.
    if (getIntent() != null) {
      Bundle bundle = getIntent().getExtras();
      Uri uri = getIntent().getData();
      if (uri != null) {
        String param = uri.getQueryParameter("param");
        loadWebUrl(param);

      } else if (bundle != null) {
        if (bundle.getString("notifiUrl") != null) {
          String getValue = bundle.getString("notifiUrl");
          loadWebUrl(getValue);
        } else if (bundle.getString("linkUrl") != null) {
          loadWebUrl(linkUrl);

        } else {
          mainWebView.loadUrl(homeUrl);
        }
      } else {
        mainWebView.loadUrl(homeUrl);
      }
    }

    // The bottom margin from the layout file is read once here and reused as the nav bar's height
    // whenever the nav bar is shown or hidden.
    bottomMarginPx = ((ViewGroup.MarginLayoutParams)mainWebView.getLayoutParams()).bottomMargin;

    mainWebView.setVisibility(View.VISIBLE);
    // The popup frame stays invisible until ChromeClient.onCreateWindow places a child window in
    // it.
    popupContainer.setVisibility(View.INVISIBLE);

  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus){
    super.onWindowFocusChanged(hasFocus);

    contentHeight = mainWebView.getHeight() + navLayout.getHeight();
    mainWebView.setScrollViewCallbacks(this);
  }

  /**
   * With a non-empty member number, asks CartCountLoader for the count, and the result arrives in
   * onCartCountLoaded; without one, the badge here and MainActivity's badge and cached count are
   * all set to "0".
   */
  private void refreshCartCount(){
    // 카트 카운트 갱신 호출
    if (memNo != null && !"".equals(memNo) ) {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("memNo", memNo);
      params.put("api_key", appContext.getResources().getString(R.string.ihub_api_key));
      cartCountLoader = new CartCountLoader(appContext, this);
      cartCountLoader.requestCartCount(appContext, params, true);
    }else{
      cartCountView.setText("0");
      MainActivity.cartCountView.setText("0");
      MainActivity.cartCount = "0";
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      try {
        // Any failure while stopping a load is ignored so the back handling below still runs.
        mainWebView.stopLoading();
      } catch (Exception e) {

      }

      if(resetPending){
        mainWebView.loadUrl(homeUrl);

      }else if(snsBgLayout.getVisibility() == View.VISIBLE) {
        snsBgLayout.setVisibility(View.GONE);

      }else if (childWebView != null) {
        if (childWebView.canGoBack()) {
          childWebView.goBack();
        }else{
          closePopupWebView();
        }
      } else if (mainWebView.canGoBack()) {
        mainWebView.goBack();
      } else {
        // The activity finishes only when the sliding menu is closed; the superclass still sees
        // the key in both cases.
        if(!slidingMenu.isMenuShowing()){
          finish();
          overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        result = super.onKeyDown(keyCode, event);
      }
    } else {
      result = super.onKeyDown(keyCode, event);
    }

    return result;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.toolbar_left_btn:
        mFragmentManager = getSupportFragmentManager();
        leftMenuFragment = (LeftMenuFragment) mFragmentManager.findFragmentById(R.id.menu_frame);
        leftMenuFragment.onResume();
        // The menu is opened in a post so the fragment's onResume refresh runs before the menu
        // slides in.
        slidingMenu.post(new Runnable() {
          @Override
          public void run() {
            getSlidingMenu().showMenu();
          }
        });
        MobclickAgent.onEvent(appContext, "category", "header");
        break;

      case R.id.sub_toolbar_back_btn:
        if(snsBgLayout.getVisibility() == View.VISIBLE) {
          snsBgLayout.setVisibility(View.GONE);
        }else if (mainWebView.canGoBack()) {
          mainWebView.goBack();
        }else{
          finish();
          overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }

        // The popup is closed after the back, forward-to-finish or hide action, regardless of
        // which branch ran.
        closePopupWebView();
        break;

      case R.id.sub_toolbar_title:
        // Finishes every activity registered with AppSession and flags MainActivity to refresh.
        appHelper.finishAllActivities();
        MainActivity.isNeedRefresh = true;
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        closePopupWebView();
        MobclickAgent.onEvent(appContext, "bi", "header");
        break;

      case R.id.sub_toolbar_right_btn:
        // Re-reads the member number so a login or logout recorded by handleCookies since onCreate
        // is seen; with no member the login page opens instead of the right menu.
        memNo = AppUtils.getPreference(appContext, "memNo", prefGroup);
        if(memNo == null) {
          mainWebView.loadUrl(appContext.getString(R.string.HOMES_URL) + appContext.getString(R.string.LOGIN_PAGE));
          closePopupWebView();
        }else {
          MainActivity.isRightMenuOpened = true;
          mFragmentManager = getSupportFragmentManager();
          rightMenuFragment = (RightSlidingMenuFragment) mFragmentManager.findFragmentById(R.id.menu_frame_two);
          rightMenuFragment.onResume();
          slidingMenu.post(new Runnable() {
            @Override
            public void run() {
              getSlidingMenu().showSecondaryMenu();
            }
          });
          MobclickAgent.onEvent(appContext, "my", "header");
        }
        break;

      case R.id.sub_toolbar_cart_layout:
        mainWebView.loadUrl(appContext.getString(R.string.HOMES_URL) + appContext.getString(R.string.CART_URL));
        MobclickAgent.onEvent(appContext, "cart", "header");
        break;

      case R.id.sub_toolbar_search_btn:
        Intent searchIntent = new Intent(this, SearchActivity.class);
        startActivity(searchIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        MobclickAgent.onEvent(appContext, "search", "header");
        break;

      case R.id.webview_view_address_go:
        // Loads whatever text the user typed, with no scheme check, unlike loadWebUrl.
        mainWebView.loadUrl(addressEdit.getText().toString());
        break;

      case R.id.webview_nav_list:
        MainActivity.isLeftMenuOpened = true;
        mFragmentManager = getSupportFragmentManager();
        leftMenuFragment = (LeftMenuFragment) mFragmentManager.findFragmentById(R.id.menu_frame);
        leftMenuFragment.onResume();
        slidingMenu.post(new Runnable() {
          @Override
          public void run() {
            getSlidingMenu().showMenu();
          }
        });
        MobclickAgent.onEvent(appContext, "t_category", "toolbar");
        break;

      case R.id.webview_nav_home:
        if(snsBgLayout.getVisibility() == View.VISIBLE) {
          snsBgLayout.setVisibility(View.GONE);
        }else {
          appHelper.finishAllActivities();
          MobclickAgent.onEvent(appContext, "t_home", "toolbar");
        }
        closePopupWebView();
        break;

      case R.id.webview_nav_back:
        if(snsBgLayout.getVisibility() == View.VISIBLE) {
          snsBgLayout.setVisibility(View.GONE);
        }else {
          MobclickAgent.onEvent(appContext, "t_back", "toolbar");
          if (childWebView != null) {
            if (childWebView.canGoBack()) {
              childWebView.goBack();
            } else {
              closePopupWebView();
            }
          } else if (mainWebView.canGoBack()) {
            mainWebView.goBack();
          } else {
            finish();
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
          }
        }
        break;

      case R.id.webview_nav_forward:
        if(snsBgLayout.getVisibility() == View.VISIBLE) {
          snsBgLayout.setVisibility(View.GONE);
        }else {
          if (mainWebView.canGoForward()) {
            mainWebView.goForward();
            MobclickAgent.onEvent(appContext, "navi_forward", "navi");
          }
        }

        break;

      case R.id.webview_nav_refresh:
        if(snsBgLayout.getVisibility() == View.VISIBLE) {
          snsBgLayout.setVisibility(View.GONE);
        }else {
          recentPrd = AppUtils.getPreference(appContext, recentPrdKey, prefGroup);
          recentCloseFlag = AppUtils.getPreference(appContext, recentCloseKey, prefGroup);
          mainWebView.reload();
          MobclickAgent.onEvent(appContext, "t_refresh", "toolbar");
        }
        break;

      case R.id.webview_nav_sns:
        // Toggles the share sheet; on opening, the sheet slides up 120 px over 200 ms and stays in
        // place because fill-after is set.
        if(snsBgLayout.getVisibility() == View.GONE) {
          snsBgLayout.setVisibility(View.VISIBLE);
          snsAnimation = new TranslateAnimation(0,0,120, 0);
          snsAnimation.setDuration(200);
          snsAnimation.setFillAfter(true);
          snsLayout.startAnimation(snsAnimation);

          MobclickAgent.onEvent(appContext, "navi_share", "navi");
        }else{
          snsBgLayout.setVisibility(View.GONE);
        }
        break;

      case R.id.webview_sns_bg_layout:
        snsBgLayout.setVisibility(View.GONE);
        break;

      case R.id.webview_sns_weibo:
        // Opens the Weibo share activity with the share title built from snsTitle followed by the
        // shared URL; when the Weibo app is missing, a dialog offers its store page.
        if (AppUtils.isAppInstalled(appContext, "com.sina.weibo")) {
          Intent shareIntent = new Intent(appContext, WBAuthActivity.class);
          shareIntent.putExtra("key_share_type", 1);
          shareIntent.putExtra("title", snsTitle+shareTitleText);
          shareIntent.putExtra("imgUrl", shareImageUrl);
          startActivity(shareIntent);
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
          builder.setTitle(appContext.getResources().getString(R.string.install_weibo))
              .setPositiveButton( R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sina.weibo")));
                }
              })
              .setNegativeButton( R.string.next, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                }
              });
          builder.show();
        }
        MobclickAgent.onEvent(appContext, "t_share", "toolbar");
        break;

      case R.id.webview_sns_url:
        ClipboardManager clipboardManager = (ClipboardManager)appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the URL of the latest page start; the toast appears and the sheet closes only
        // when the clipboard then reports a primary clip.
        clipboardManager.setText(currentUrl);
        if (clipboardManager.hasPrimaryClip()) {
          Toast.makeText(appContext, R.string.copy_url, Toast.LENGTH_SHORT).show();
          snsBgLayout.setVisibility(View.GONE);
        }
        MobclickAgent.onEvent(appContext, "t_share", "toolbar");
        break;
    }

    // Runs after every case, so the superclass also sees clicks this switch has already handled.
    super.onClick(v);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onPause(){
    super.onPause();
    // Any popup window is torn down whenever the activity leaves the foreground.
    closePopupWebView();
  }

  @Override
  protected void onResume(){
    super.onResume();
    // A side menu left open by an earlier screen is closed on return.
    AppUtils.closeMenuIfOpen(slidingMenu);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    mainWebView.clearHistory();
    mainWebView.clearCache(true);
    mainWebView.clearView();
    clearCacheFiles(null);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);

    if (intent != null) {
      Uri uri = getIntent().getData();
      if (uri != null) {
        String param = uri.getQueryParameter("param");
        loadWebUrl(param);
      }

      String notifiUrl = getIntent().getStringExtra("notifiUrl");
      String linkUrl = getIntent().getStringExtra("linkUrl");
      Log.i("onNewIntent","notifiUrl : " + notifiUrl);
      if (notifiUrl != null) {
        loadWebUrl(notifiUrl);
      }else if(linkUrl != null) {
        loadWebUrl(linkUrl);
      }
    }
  }

  /**
   * Only http and https URLs are loaded, compared case-insensitively; null and any other scheme
   * are ignored.
   */
  private void loadWebUrl(String url) {
    if (url == null) return;
    String scheme = Uri.parse(url).getScheme();
    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
      mainWebView.loadUrl(url);
    }
  }

  /**
   * Recursively deletes files under dir, defaulting to the app cache directory; directories are
   * walked but left in place. If listFiles returns null, the exception that follows is swallowed
   * and the walk stops there.
   */
  private void clearCacheFiles(File dir) {
    if(dir == null) dir = getCacheDir();
    if(dir == null) return;
    File[] children = dir.listFiles();
    try{
      for(int i = 0;i<children.length;i++) {
        if(children[i].isDirectory())
          clearCacheFiles(children[i]);
        else children[i].delete();
      }
    } catch(Exception e) {}
  }

  /**
   * Removes and destroys the popup WebView, then shows the main view and hides the popup frame;
   * does nothing when no popup is open, and any exception during teardown is ignored.
   */
  final void closePopupWebView(){
    if(childWebView != null) {
      try {
        popupContainer.removeView(childWebView);
        childWebView.destroy();
        childWebView = null;
        mainWebView.setVisibility(View.VISIBLE);
        popupContainer.setVisibility(View.INVISIBLE);
      }catch(Exception e){

      }
    }
  }

  /**
   * Handles new-window requests, progress and file choosing for the main view.
   */
  final class ChromeClient extends WebChromeClient {
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

      // create the ChildWebView
      childWebView = new WebView(appContext);
      childWebView.setVerticalScrollBarEnabled(false);
      childWebView.setHorizontalScrollBarEnabled(false);
      childWebView.setWebViewClient(new PageClient());
      childWebView.getSettings().setJavaScriptEnabled(true);
      childWebView.getSettings().setSavePassword(false);
      childWebView.getSettings().setDomStorageEnabled(true);
      childWebView.getSettings().setAllowFileAccess(true);
      childWebView.getSettings().setAllowContentAccess(true);
      childWebView.getSettings().setSupportZoom(true);
      childWebView.getSettings().setBuiltInZoomControls(true);
      childWebView.getSettings().setDisplayZoomControls(false);
      childWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      childWebView.getSettings().setLoadWithOverviewMode(true);
      childWebView.getSettings().setUseWideViewPort(true);
      // This replaces the PageClient set above, so the child never runs the URL routing or page
      // start and finish logic; only ChildWebViewClient applies to it.
      childWebView.setWebViewClient(new ChildWebViewClient());
      // view is the WebView that asked for the window, so this installs the same client on it; the
      // child itself gets no chrome client.
      view.setWebChromeClient(this);

      // set the ChildView as the normal dialog
      childWebView.setLayoutParams(new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));

      popupContainer.addView(childWebView);
      // The engine passes a WebViewTransport in the message; setting the child on it and sending
      // the message lets the engine load the new window's content into the child.
      WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
      transport.setWebView(childWebView);
      resultMsg.sendToTarget();

      // The popup frame is shown over the main view, and the nav bar snaps back into view at once.
      mainWebView.setVisibility(View.VISIBLE);
      popupContainer.setVisibility(View.VISIBLE);
      ViewPropertyAnimator.animate(navLayout).cancel();
      ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(0).start();
      return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
      Log.d("onCloseWindow", "called");
      closePopupWebView();
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
      // Progress arrives as 0 to 100 and is passed straight to the bar, which onPageStarted shows
      // and onPageFinished hides.
      progressBar.setProgress(progress);
      super.onProgressChanged(view, progress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {

      if (filePathCallback != null) {
        filePathCallback = null;
      }

      filePathCallback = callback;

      File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");

      if (!imageStorageDir.exists()) {
        imageStorageDir.mkdirs();
      }

      // The file name uses the current time in milliseconds, so repeated shots in the same folder
      // don't overwrite each other.
      File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

      cameraImageUri = Uri.fromFile(file);

      final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      i.addCategory(Intent.CATEGORY_OPENABLE);
      i.setType("image/*");

      Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

      startActivityForResult(chooserIntent, fileChooserRequestCode);

      return true;
    }
  }

  final class ChildWebViewClient extends WebViewClient {
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      Log.d("onReceivedSslError", "onReceivedSslError");
    }
  }

  /**
   * Routes navigation for the main view and tracks page starts and finishes to update the UI,
   * session cookies and one-shot redirects.
   */
  final class PageClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {

      String host = Uri.parse(url).getHost();
      Log.v("Mcbt_Dev", "shouldOverrideUrlLoading url==> " + url);

      boolean result = true;
      Uri uri = Uri.parse(url);

      // An https or home-site URL ending in .apk is downloaded in the background; the default
      // implementation's result is returned, so the WebView also continues with the URL.
      if ((url.startsWith("https://") || url.startsWith(homeUrl)) && url.endsWith(".apk")) {
        new PageClient.ApkDownloadTask().execute(url);
        result = super.shouldOverrideUrlLoading(view, url);
      } else if ((url.startsWith("http://") || url.startsWith("https://")) && (url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download"))) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          result = false;
        }

      } else if (url.contains("pop=new")) {
        // Links marked pop=new leave the app; this check comes before the general http(s) branch,
        // so such links never load inside the WebView.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
      }
        else if (url.startsWith("http://") || url.startsWith("https://")) {
        // One payment check URL is loaded with a Referer header added; all other http(s) URLs load
        // in the same view without extra headers.
        if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb") || url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
          Map<String, String> extraHeaders = new HashMap<String, String>();
          extraHeaders.put("Referer", "https://secureapi.eximbay.com/");
          view.loadUrl(url, extraHeaders);
        } else {
          view.loadUrl(url);
        }
      } else if(url != null && (url.contains("vguard") || url.contains("droidxantivirus") || url.contains("smhyundaiansimclick://") || url.contains("smshinhanansimclick://")
          || url.contains("smshinhancardusim://") || url.contains("smartwall://")
          || url.contains("appfree://") || url.contains("v3mobile")
          || url.endsWith(".apk") || url.contains("market://") || url.contains("ansimclick") || url.contains("market://details?id=com.shcard.smartpay") || url.contains("shinhan-sr-ansimclick://"))){
              // Known security, card and store app schemes or keywords are handed to
              // handleIntentUrl, whose result decides whether the WebView also tries the URL.
              result = handleIntentUrl(url);
      } else if ("weixin".equals(uri.getScheme())) {
          Log.e("weixin", url);
          // If the messaging app's package has a launch intent, a bare scheme intent opens it;
          // otherwise its store page opens. Both use request code 1.
          if (appContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm") != null) {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.addCategory(Intent.CATEGORY_DEFAULT);
              intent.addCategory(Intent.CATEGORY_BROWSABLE);
              intent.setData(Uri.parse("weixin://"));

              startActivityForResult(intent, 1);
          }else {
              Uri uri1 = Uri.parse("market://details?id=" + "com.tencent.mm");

              Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
              startActivityForResult(intent, 1);
          }

      } else if (url.startsWith("smartxpay-transfer://")) {

        // The presence check uses the package name, but the launch uses the URL itself. The extra
        // application id is set to this package, and the state flag becomes 1 on launch or 0 if no
        // activity handled the URL.
        boolean isPackageExist = (isPackageInstalled(getApplicationContext(), "kr.co.uplus.ecredit"));

        if (isPackageExist) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
          try {
            startActivity(intent);
            smartPayState = 1;
          } catch (ActivityNotFoundException e){
            smartPayState = 0;
            result = false;
          }
        } else {
          // When the app is missing, a two-button dialog offers to open its store page.
          dialogHelper.showTwoButtonDialog(WebViewDetailActivity.this, "확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.uplus.ecredit"));
                  intent.addCategory(Intent.CATEGORY_BROWSABLE);
                  intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                  startActivity(intent);
                  overridePendingTransition(0, 0);
                }
              }, "취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                }
              }
          );
        }

      } else if (url.startsWith("ispmobile://")) {
        // Same launch pattern as the transfer scheme, except that a missing app leads to a dialog
        // that loads a download page in the current WebView.
        boolean isPackageExist = (isPackageInstalled(getApplicationContext(), "kvp.jjy.MispAndroid320"));

        if (isPackageExist) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
          try {
            startActivity(intent);
            ispPayState = 1;
          } catch (ActivityNotFoundException e){
            ispPayState = 0;
            result = false;
          }
        } else {
          dialogHelper.showTwoButtonDialog(WebViewDetailActivity.this, "확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                }
              }, "취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                }
              }
          );
        }
      } else if (url.startsWith("paypin://")) {
        // Same launch pattern again; when the app is missing, its store page opens directly
        // without a dialog.
        boolean isPackageExist = (isPackageInstalled(getApplicationContext(), "com.skp.android.paypin"));

        if (isPackageExist) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
          try {
            startActivity(intent);
            smartPayState = 1;
          } catch (ActivityNotFoundException e){
            smartPayState = 0;
            result = false;
          }
        } else {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.."));
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
          startActivity(intent);
          overridePendingTransition(0, 0);
        }

      } else if (url.startsWith("interparkapp://")) {
        // In-app command URLs are never loaded; the appinfo command sets the subtitle and share
        // data, and the cartCnt command refreshes the cart badge.
        if (url.contains("appinfo")) {
          String subTitle = uri.getQueryParameter("title_nm");
          String shareTitle = uri.getQueryParameter("share_yn");
          // The subtitle is hidden when title_nm is empty or equals the fixed name below, ignoring
          // case. A missing title_nm is null, which passes both tests and sets an empty subtitle.
          if(!"".equals(subTitle)){
            if(!"interpark".equalsIgnoreCase(subTitle)) {
              subtitleView.setText(subTitle);
              subtitleView.setVisibility(View.VISIBLE);
              subLine.setVisibility(View.VISIBLE);
            }else{
              subtitleView.setVisibility(View.GONE);
              subLine.setVisibility(View.GONE);
            }
          }else{
            subtitleView.setVisibility(View.GONE);
            subLine.setVisibility(View.GONE);
          }

          // With share_yn=Y the share URL, title and image are stored for the share sheet and the
          // Weibo button is shown; any other value hides the button.
          if("Y".equals(shareTitle)) {
            shareTitleText = uri.getQueryParameter("sns_url");
            snsTitle = uri.getQueryParameter("sns_title");
            shareImageUrl = uri.getQueryParameter("share_img");
            snsWeiboButton.setVisibility(View.VISIBLE);
          }else{
            snsWeiboButton.setVisibility(View.GONE);
          }
        }else if(url.contains("cartCnt")){
          refreshCartCount();
        }

      } else {
        // Anything left, such as intent: URLs or other custom schemes, is resolved by
        // handleIntentUrl.
        result = handleIntentUrl(url);
      }

      return result;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      Log.d("onReceivedSslError", "onReceivedSslError");
      handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      redirectUrl = url;

      // Any page start in the main view closes an open popup window.
      closePopupWebView();

      Log.v("Mcbt_Dev", "onPageStarted ==> " + url);

      resetPending = false;
      currentUrl = url;
      addressEdit.setText(url);
      ViewPropertyAnimator.animate(navLayout).cancel();
      ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(0).start();
      // The nav bar is shown and the original bottom margin restored, undoing any hide or resize
      // from the previous page.
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainWebView.getLayoutParams();
      mlp.bottomMargin = bottomMarginPx;
      mainWebView.setLayoutParams(mlp);

      // Example: a product page over http(s) is stored as possibleUrl, while the login page, a
      // main page or a non-http URL resets it to "".
      if((url.startsWith("http://") || url.startsWith("https://")) && !(url.equals(appContext.getString(R.string.HOMES_URL) + appContext.getString(R.string.LOGIN_PAGE))) && !(url.startsWith(appContext.getString(R.string.HOME_URL) + appContext.getString(R.string.MAIN_PAGE))) && !(url.startsWith(appContext.getString(R.string.HOMES_URL) + appContext.getString(R.string.MAIN_PAGE_HTTPS)))) {
        possibleUrl = url;
      }else {
        possibleUrl = "";
      }

      // Only when the launch asked for login ("true") is the first non-login page start redirected
      // to the login page, and the flags are cleared so this happens once.
      if(loginPending) {
        if(!url.equals(appContext.getString(R.string.HOMES_URL)+appContext.getString(R.string.LOGIN_PAGE)) && "true".equals(loginBtnFlag)) {
          mainWebView.loadUrl(appContext.getString(R.string.HOMES_URL)+appContext.getString(R.string.LOGIN_PAGE));
          loginBtnFlag = "false";
          loginPending = false;
        }
      }

      // A logout flag of "Y" routes through the logout endpoint with the current page as the
      // return view, then stores "N". The loadUrl starts a new page with the flag already "N", so
      // there is no loop.
      logoutFlag = AppUtils.getPreference(appContext, "logout", prefGroup);
      if("Y".equals(logoutFlag)) {
        mainWebView.loadUrl(homeUrl+"/common/appLogout?view="+URLEncoder.encode(redirectUrl));
        AppUtils.putPreference(appContext, "logout", "N", prefGroup);
        logoutFlag = "N";
      }

     // A pending recent-product close works the same way: it deletes the stored product number
     // through the site, then clears both preferences so the next page start skips this block.
     recentCloseFlag = AppUtils.getPreference(appContext, recentCloseKey, prefGroup);
      if("Y".equals(recentCloseFlag)){
        String delPrdNo=AppUtils.getPreference(appContext , recentDelPrdKey, prefGroup);
        mainWebView.loadUrl(homeUrl + "/main/recentlyDelete?prdNo=" + delPrdNo + "&view=" + URLEncoder.encode(redirectUrl));
        AppUtils.removePreference(appContext, recentDelPrdKey, prefGroup);
        AppUtils.putPreference(appContext, recentCloseKey, "N", prefGroup);
        recentCloseFlag = "N";
      }

      super.onPageStarted(view, url, favicon);
      progressBar.setVisibility(View.VISIBLE);
    }

    // webview 페이지 로딩이 완료된 이벤트 핸들러
    @Override
    public void onPageFinished(WebView view, String url) {
      Log.v("Mcbt_Dev", "onPageFinished ==> " + url);

      // Cookies are read for the home URL, not for the finished URL, so the session values are
      // taken from the main site whichever page just loaded.
      String cookies = CookieManager.getInstance().getCookie(homeUrl);

      if (cookies != null) {
        WebViewDetailActivity.this.handleCookies(cookies);
      }

      // When a main page finishes, the activity closes if no other page was recorded at the latest
      // start; otherwise the recorded page is loaded instead.
      if (url.startsWith(appContext.getString(R.string.HOME_URL) + appContext.getString(R.string.MAIN_PAGE))
              || url.startsWith(appContext.getString(R.string.HOMES_URL) + appContext.getString(R.string.MAIN_PAGE_HTTPS))) {
          Log.v("Mcbt_Dev", "mPossibleUrl ==> " + possibleUrl);
          if ("".equals(possibleUrl)) {
              WebViewDetailActivity.this.finish();
              overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
          } else {
              mainWebView.loadUrl(possibleUrl);
          }
      }

      AppUtils.getPreference(appContext, appInfoKey, prefGroup);

      if (pageFinishedFlag) {
        pageFinishedFlag = true;
      }

      super.onPageFinished(view, url);
      progressBar.setVisibility(View.INVISIBLE); // Hide Progressbar

      // Sync cookie manager with current cookie state
      CookieSyncManager.getInstance().sync();
    }


    // webview 를 이용하여 다운받기
    class ApkDownloadTask extends AsyncTask<String, Integer, String> {

      @Override
      protected String doInBackground(String... url) {
        // Runs the download off the UI thread; the returned file name, or "" on failure, goes to
        // onPostExecute.
        return downloadApk(url);
      }

      @Override
      protected void onPostExecute(String apkStr) {
        // Only a non-empty name means the file was written; the package installer is then opened
        // on that file in external storage.
        if (!"".equals(apkStr)) {
          Toast.makeText(getApplicationContext(), "download complete", Toast.LENGTH_SHORT).show();
          File assetsFile = new File(Environment.getExternalStorageDirectory() + "/" + apkStr);
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setDataAndType(Uri.fromFile(assetsFile), "application/vnd.android.package-archive");
          startActivity(intent);
        }
      }
    }

    /**
     * Downloads the first URL to a fixed file name and returns that name, or "" when the
     * connection, file creation or copy fails.
     */
    private String downloadApk(String... url) {
      URL downloadUrl = null;
      try {
        downloadUrl = new URL(url[0]);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }

      // 새로운 apk파일 다운로드
      String apkUrlStr = "";
      HttpURLConnection urlConn = null;
      InputStream in = null;
      FileOutputStream fout = null;
      try {

        urlConn = (HttpURLConnection) downloadUrl.openConnection();
        urlConn.setDoInput(true);
        urlConn.connect();// 연결
        in = urlConn.getInputStream();// 서버로 부터 받는 input Stream

        String name = "v3mobile.apk";
        String path = "sdcard/" + name;
        // Any earlier copy is deleted first so createNewFile can succeed; if it still returns
        // false, nothing is written and "" is returned.
        new File(path).delete();
        boolean creatingFile = new File(path).createNewFile();
        if (creatingFile) {
          fout = new FileOutputStream(path);
          int c;
          // Copies one byte at a time until the stream reports -1 at the end.
          while ((c = in.read()) != -1) { // 스트림 끝까지 읽기
            fout.write(c);
          }
          fout.close();
          fout = null;
          apkUrlStr = name;
        }

      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // Closes whatever was opened whether or not the copy finished; fout is reset to null after
        // a normal close so it is not closed twice.
        if (fout != null) {
          try { fout.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        if (in != null) {
          try { in.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        if (urlConn != null) {
          urlConn.disconnect();
        }
      }
      return apkUrlStr;
    }
  }

  /**
   * Methods here run on a WebView background thread, so those that touch views or activity state
   * post to uiHandler.
   */
  final class JsBridge {

    @JavascriptInterface
    public void webLogin() {
      // Marks the cart for reload and a push registration as pending; both are acted on in
      // handleCookies after the next page finishes.
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.d("AndroidBridge", "webLogin");
          MainActivity.needCartReload = true;
          MainActivity.needCartReset = false;
          pushPending = true;
          WebView webView = WebViewHolder.webView;
          webView = HorizontalBrandHolder.webView;
        }
      });
    }

    /**
     * Clears the cart badge and cached count, flags the cart for reset, and asks the page to run
     * its own link function with 0.
     */
    @JavascriptInterface
    public void webLogOut() {
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.d("HybridApp", "webLogOut");
          MainActivity.needCartReload = false;
          MainActivity.needCartReset = true;
          mainWebView.loadUrl("javascript:fnc_pageLink(0)");
          cartCountView.setText("0");
          MainActivity.cartCount = "0";
        }
      });
    }

    /**
     * Page-triggered cart refresh, run on the UI thread.
     */
    @JavascriptInterface
    public void webCartCnt() {
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.d("HybridApp", "webCartCnt");
          refreshCartCount();
        }
      });
    }

    /**
     * Opens an image picker; the chosen image comes back to onActivityResult under request code
     * 10.
     */
    @JavascriptInterface
    public void opengallary() {
      Intent intent = new Intent(Intent.ACTION_PICK);
      intent.setType("image/*");
      startActivityForResult(intent, 10);
    }

    /**
     * Encodes the image chosen through opengallary as Base64 JPEG in the background, then posts it
     * together with the stored filename to the upload URL.
     */
    @JavascriptInterface
    @SuppressLint("NewApi")
    public void uploadImage() {
      // uploadFilePath is set only by a successful gallery pick, so without a pick the user is
      // told to choose an image and nothing is sent.
      if (uploadFilePath == null || uploadFilePath.isEmpty()) {
        //file path is empty
        Toast.makeText(
            getApplicationContext(),
            "You must select image from gallery before you try to upload",
            Toast.LENGTH_LONG).show();
        return;
      }
      Toast.makeText(
          getApplicationContext(),
          "Uploading : " + uploadFilePath, Toast.LENGTH_LONG).show();
      new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
          // Decoding and compressing at quality 100 happen off the UI thread. If decoding fails,
          // the stream stays empty and an empty encoding is sent.
          uploadBitmap = BitmapFactory.decodeFile(uploadFilePath);
          ByteArrayOutputStream stream = new ByteArrayOutputStream();
          if (uploadBitmap != null) {
            uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
          }
          uploadParams.put("image", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
          return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
          // onPostExecute runs on the UI thread after the "image" param has been added.
          uploadImageFile();
        }
      }.execute(null, null, null);
    }
  }

  /**
   * Parses intentUrl as an Android intent URI and starts it. It returns false on a syntax error or
   * when no activity is found, and true otherwise, including when only a store search was opened.
   */
  public final boolean handleIntentUrl(String intentUrl) {
    boolean result = true;
    Intent intent = null;

    try {
      // URI_INTENT_SCHEME reads the intent: form, including any package; a plain scheme URL parses
      // to a VIEW intent on that URL.
      intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
      Log.e("getScheme     +++===>", intent.getScheme() + "");
      Log.e("getDataString +++===>", intent.getDataString() + "");
    } catch (URISyntaxException ex) {
      Log.e("Browser", "Bad URI " + intentUrl + ":" + ex.getMessage());
      return false;
    }

    try {
      // For an intent: URL that resolves to no activity, the store searches for its package; with
      // no package named, nothing starts and true is still returned.
      if (intentUrl.startsWith("intent")) {
        PackageManager packageManager = getPackageManager();
        ResolveInfo info = packageManager.resolveActivity(intent, 0);
        if (info == null) {
          String packagename = intent.getPackage();
          if (packagename != null) {
            Uri uri = Uri.parse("market://search?q=pname:" + packagename);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
          }
        } else {
          // BROWSABLE is added, and component and selector are cleared, so only activities that
          // accept browsable links can receive the intent.
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.setComponent(null);
          intent.setSelector(null);
          try {
            // Request code -1 asks for no result; when this app itself is the best match, the call
            // starts nothing and returns false, but result stays true.
            if (startActivityIfNeeded(intent, -1)) {
              result = true;
            }
          } catch (ActivityNotFoundException ex) {
            result = false;
          }
        }

      } else {
        // Non-intent URLs are opened as a plain VIEW intent on the raw URL.
        Uri uri = Uri.parse(intentUrl);
        intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    } catch (ActivityNotFoundException e) {
      Log.e("error ===>", e.getMessage());
      e.printStackTrace();
      result = false;
    }

    return result;
  }

  /**
   * Returns true if the package manager knows pkgName, and false when the lookup throws
   * NameNotFoundException.
   */
  public static boolean isPackageInstalled(Context ctx, String pkgName) {
    boolean result = true;
    try {
      ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      result = false;
    }

    return result;
  }

  /**
   * Answers the file chooser (55) and the gallery pick (10); results under request code 44 are
   * ignored, and every other case shows the "pick an image" toast.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode != wsRequestCode) {
      if (requestCode == fileChooserRequestCode) {

        if (filePathCallback != null) {

          // The default is an empty array, so a cancelled chooser still answers the WebView, with
          // no files.
          Uri[] results = new Uri[]{};

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (resultCode == RESULT_OK) {
              // An OK result with no data is taken as a camera capture, so the path prepared in
              // onShowFileChooser is returned.
              if (data == null) {
                // If there is not data, then we may have taken a photo
                results = new Uri[]{cameraImageUri};
              } else {
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
              }
            }

            // The callback is answered only on Lollipop and later.
            filePathCallback.onReceiveValue(results);
          }

        }
      } else if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
        //data gives you the image uri
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        // Resolves the picked content URI to a file path through the media DATA column; a null
        // cursor, an empty result or a missing column leaves without a path.
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor == null) {
          return;
        }
        try {
          int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
          uploadFilePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
        } finally {
          cursor.close();
        }
        if (uploadFilePath == null) {
          return;
        }

        // The file name is the last path segment: "/storage/emulated/0/DCIM/a.jpg" gives "a.jpg",
        // which is stored as the upload filename.
        String arr[] = uploadFilePath.split("/");
        uploadFileName = arr[arr.length - 1];
        uploadParams.put("filename", uploadFileName);
        // JSONObject.quote turns the name into a quoted JavaScript string literal, so quotes or
        // backslashes in it can't break the call, for example javascript:setFileUri("a.jpg").
        mainWebView.loadUrl("javascript:setFileUri(" + JSONObject.quote(uploadFileName) + ")");
      } else {
        Toast.makeText(this, "Pick a image first", Toast.LENGTH_LONG).show();
      }
    }

  }

  /**
   * Posts uploadParams, holding "filename" and "image", to the upload URL resource; the reply is
   * only logged.
   */
  public final void uploadImageFile() {
    AsyncHttpClient httpClient = new AsyncHttpClient();

    AsyncHttpResponseHandler imageResponse = new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d("uploadImage", "onSuccess : " + statusCode);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.d("uploadImage", "onFailure : " + statusCode);
      }
    };

    httpClient.post(getString(R.string.UPLOAD_IMAGE_URL), uploadParams, imageResponse);
  }

  /**
   * Only the first entry's RESULT is used; it updates this badge, MainActivity's badge and its
   * cached count. A null list leaves them unchanged.
   */
  @Override
  public void onCartCountLoaded(ArrayList<CartCountDataSet> arr) {
    if (arr != null) {
      cartCountView.setText(arr.get(0).getRESULT());
      MainActivity.cartCountView.setText(arr.get(0).getRESULT());
      MainActivity.cartCount = arr.get(0).getRESULT();
    }
  }

  @Override
  public void onRecentPrdListLoaded(ArrayList<RecentlyPrdDataSet> arr) {

  }


  @Override
  public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
  }

  @Override
  public void onDownMotionEvent() {
  }

  /**
   * Reacts when a drag on the main view ends: scrolling up hides the nav bar and lets the view use
   * the full height, and scrolling down brings the bar back with the original margin.
   */
  @Override
  public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    if(scrollState == ScrollState.UP) {
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainWebView.getLayoutParams();
      mlp.bottomMargin = 0;
      // The nav bar's translation before the hide animation is recorded as navOffset, which
      // resizeView uses as its lower bound.
      navOffset = (int)navLayout.getTranslationY();
      ViewPropertyAnimator.animate(navLayout).cancel();
      // Sliding the bar down by its own height (the layout's bottom margin) moves it off screen.
      ViewPropertyAnimator.animate(navLayout).translationY(bottomMarginPx).setDuration(200).start();
      mainWebView.setLayoutParams(mlp);
    } else if(scrollState == ScrollState.DOWN){
      ViewPropertyAnimator.animate(navLayout).cancel();
      ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(200).start();
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainWebView.getLayoutParams();
      mlp.bottomMargin = bottomMarginPx;
      mainWebView.setLayoutParams(mlp);
    }
  }

  @Override
  public void onPushStatusResult(ArrayList<ApiDataSet> arr) {
    if (arr != null) {
      int len = arr.size();
      for (int i = 0; i < len; i++) {
        arr.get(i).getHttpCode();
      }
    }
  }

  @Override
  public void onPushPatchResult(ArrayList<ApiPushDataSet> arr) {
    if (arr != null) {
      int len = arr.size();
      for (int i = 0; i < len; i++) {
        arr.get(i).getHttp_code();
      }
    }
  }

  // Syncs the stored login state, recent products and currency with the site cookies.
  private void handleCookies(String cookieStr) {
    // The stored currency is re-read so the CURRENCY cookie below is compared with the latest
    // saved value.
    currency = AppUtils.getPreference(appContext, currencyKey, prefGroup);

    String[] cookies = cookieStr.split(";");
    String[] cookie;

    // With no "recently" text anywhere in the cookie string, the stored recent-product list is
    // cleared.
    if(!cookieStr.contains("recently")) {
      recentPrd = "";
      AppUtils.putPreference(appContext, recentPrdKey, recentPrd, prefGroup);
    }

    // Together with the inner test, the member block runs only when the session cookie is present;
    // a guest cookie alone skips both branches.
    if(cookieStr.contains("tempinterparkGUEST_global") || cookieStr.contains("interparkSNO_global")) {

      if (!cookieStr.contains("tempinterparkGUEST_global") || cookieStr.contains("interparkSNO_global")) {
        for (String cookieString : cookies) {
          // The split is limited to 2 so values that contain '=' stay whole; the names are trimmed
          // because cookies after the first follow "; ".
          cookie = cookieString.split("=", 2);
          if ("interparkSNO_global".equals(cookie[0].trim())) {
            sessionId = cookie[1];

            try {
              // Each value is URL-decoded, then decrypted by AesDecryptor before it is stored. If
              // the UTF-8 decode throws, the raw cookie value is stored instead.
              sessionId = AesDecryptor.decrypt(URLDecoder.decode(sessionId, "UTF-8"), "YOUR_COOKIE_KEY");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }

            AppUtils.putPreference(appContext, sessionIdKey, sessionId, prefGroup);
          } else if ("tempinterparkGUEST_global".equals(cookie[0].trim())) {
            memNo = cookie[1];

            try {
              memNo = AesDecryptor.decrypt(URLDecoder.decode(memNo, "UTF-8"), "YOUR_COOKIE_KEY");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }

            AppUtils.putPreference(appContext, memNoKey, memNo, prefGroup);
          } else if ("memNmLast".equals(cookie[0].trim())) {
            memNmLast = cookie[1];

            try {
              memNmLast = AesDecryptor.decrypt(URLDecoder.decode(memNmLast, "UTF-8"), "YOUR_COOKIE_KEY");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }

            AppUtils.putPreference(appContext, memNmLastKey, memNmLast, prefGroup);
          } else if ("memNm".equals(cookie[0].trim())) {
            memNm = cookie[1];

            try {
              memNm = AesDecryptor.decrypt(URLDecoder.decode(memNm, "UTF-8"), "YOUR_COOKIE_KEY");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }

            AppUtils.putPreference(appContext, memNmKey, memNm, prefGroup);
          } else if ("recently".equals(cookie[0].trim())) {
            // The value loses its quotes and is URL-decoded: "123%2C456" in quotes becomes
            // 123,456, which is stored as is.
            recentPrd = cookie[1].replace("\"", "");
            recentPrd = URLDecoder.decode(recentPrd);
            recentPrd.split(",");

            AppUtils.putPreference(appContext, recentPrdKey, recentPrd, prefGroup);
          } else if ("CURRENCY".equals(cookie[0].trim())) {
            // A CURRENCY cookie that matches the stored currency, ignoring case, is skipped;
            // otherwise, once a page has started, the currency-change endpoint reloads the current
            // page using the stored currency in lower case.
            if(currency.equalsIgnoreCase(cookie[1])){
              continue;
            }

            Log.v("Mcbt_Dev", "redirectUrl login============> "  +  redirectUrl);
            if(!(redirectUrl == null || "".equals(redirectUrl))){
              mainWebView.loadUrl(homeUrl+"/common/appCurrencyChange?currency="+currency.toLowerCase()+ "&view=" + URLEncoder.encode(redirectUrl));
            }

          }
        }
      }
    }else if(!cookieStr.contains("tempinterparkGUEST_global") || cookieStr.contains("interparkSNO_global")){
      // Logged out: drop the stored session
      AppUtils.removePreference(appContext, sessionIdKey, prefGroup);
      AppUtils.removePreference(appContext, memNoKey, prefGroup);

      // Reached only when neither cookie is present. The fields are re-read right after removal so
      // they follow the preference store.
      sessionId = AppUtils.getPreference(appContext, sessionIdKey, prefGroup);
      memNo = AppUtils.getPreference(appContext, memNoKey, prefGroup);

      for (String cookieString : cookies) {
        cookie = cookieString.split("=", 2);
        if("recently".equals(cookie[0].trim())){
          recentPrd = cookie[1].replace("\"", "");
          recentPrd = URLDecoder.decode(recentPrd);
          recentPrd.split(",");

          AppUtils.putPreference(appContext, recentPrdKey, recentPrd, prefGroup);
        }else if ("CURRENCY".equals(cookie[0].trim())) {
          if(currency.equalsIgnoreCase(cookie[1])){
            continue;
          }

          Log.v("Mcbt_Dev", "redirectUrl logout============> "  +  redirectUrl);
          if(!(redirectUrl == null || "".equals(redirectUrl))){
            mainWebView.loadUrl(homeUrl+"/common/appCurrencyChange?currency="+currency.toLowerCase()+ "&view=" + URLEncoder.encode(redirectUrl));
          }
        }
      }

    }

    // A reload requested by webLogin is done here, once the session cookies have been stored, and
    // the flag is cleared first so it runs only once.
    if (MainActivity.needCartReload) {
      MainActivity.needCartReload = false;
      refreshCartCount();
    }

    // After a login, registers the device for push with its channel id, version, OS and model;
    // type "M" also sends the member number, and "N" is sent without one.
    if(pushPending){
      String channelId = AppUtils.getPreference(appContext, channelIdKey, prefGroup);
      String deviceId = McbtApp.getDeviceId(appContext);
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("push_key", channelId);
      params.put("app_ver", McbtApp.getVersionName(appContext));
      params.put("os_ver", Build.VERSION.RELEASE);
      params.put("model", Build.MODEL);

      if (memNo != null) {
        params.put("mem_no", memNo);
        params.put("type_convert", "M");
      } else {
        params.put("type_convert", "N");
      }

      mReq = new PushPatchRequest(appContext, this);
      mReq.requestPushPatch(appContext, deviceId, params, false);
      // Cleared after sending, so one login produces one registration request.
      pushPending = false;
    }
  }
}
