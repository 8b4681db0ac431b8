/*
 * Shows the user's push messages and a notice web page as two tabs under a sliding-menu toolbar,
 * with a shared footer of account, currency and policy links. onCreate binds the views, sets up
 * the notice WebView, resets the stored push count and requests page 1 through loadPage; each
 * response lands in onResult, which appends to pushItems and feeds PushAdapter. Later pages follow
 * the scroll: onScrollStateChanged arms userScrolling, onScroll asks for the next page when the
 * last row shows, and listEnded stops requests once a page comes back empty. Footer clicks open
 * pages in WebViewDetailActivity, log out, or pick a currency whose rate is stored and passed to
 * the main fragments' static adapters through onRateLoaded.
 */
package com.valmefen.mcbt.slidingmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.api.model.ApiRetrofitDataSet;
import com.valmefen.mcbt.api.net.PushListRequest;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.DailyFreeFragment;
import com.valmefen.mcbt.main.EventFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.MainTabFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.slidingmenu.adapter.PushAdapter;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PushInfoActivity extends SlidingMenuActivity implements View.OnClickListener, AbsListView.OnScrollListener, PushListRequest.PushListListener, RateDataLoader.RateDataListener {
	/**
	 * Static reference used by the callbacks and inner classes. onCreate sets it to the running
	 * instance, and onDestroy swaps it for the application context, so the reference can outlive
	 * this screen.
	 */
	public static Context appContext;

	/**
	 * 슬라이딩 메뉴 token
	 */
	private LeftMenuFragment leftMenuFragment;
	private RightSlidingMenuFragment rightMenuFragment;
	private FragmentManager fragmentManager;

	/**
	 * Session 정보를 위한 변수 선언(userid)
	 */
	private AppSession sessionManager = AppSession.getInstance();
	private String memberNo;
	private String prefsName = "mcbt";
	private String sessionIdKey = "sessionId";
	private String memberNoKey = "memNo";
	private String logoutKey = "logout";
	private String pushCountKey = "pushCount";

	/*
	 * sub header
	 */
	private ImageView titleImage = null;
	private Toolbar toolbar;
	private ImageView backButton = null;
	private ImageView rightButton = null;
	private FrameLayout cartLayout = null;
	private TextView cartCountText = null;
	private ImageView searchButton = null;

	private RelativeLayout pushLayout;
	private RelativeLayout noticeLayout;

	private TextView pushTitle;
	private TextView noticeTitle;
	private View pushLine;
	private View noticeLine;

	private TextView infoText;

	private ListView pushListView;
	private WebView noticeWebView;

	private String homeUrl = "";
	private String eventListUrl = "";

	private PushAdapter pushAdapter;
	/**
	 * Backing list handed to PushAdapter; each loaded page is appended to this same list, so after
	 * the first page the adapter only needs notifyDataSetChanged.
	 */
	private ArrayList<ApiRetrofitDataSet> pushItems;

	/**
	 * One-based page number sent with each request; it starts at 1 for onCreate and onScroll
	 * raises it by one before each further load.
	 */
	private int page = 1;
	/**
	 * Keeps the notice page from reloading each time its tab is selected; it is cleared after the
	 * first load.
	 */
	private boolean firstNoticeLoad = true;

	/**
	 * Set when a response is null or empty, which stops onScroll from asking for more pages; a
	 * later non-empty response clears it again.
	 */
	private boolean listEnded = false;
	/**
	 * Set by a touch scroll and cleared after a page request, so reaching the bottom starts at
	 * most one load per scroll gesture rather than one per onScroll callback.
	 */
	private boolean userScrolling = false;

	private PushListRequest pushListLoader;

	private String userAgent = null;

	private TextView loginText;
	private View loginDivider;
	private TextView logoutText;
	private TextView joinText;
	private TextView customerText;

	private TextView currencyText;
	private LinearLayout currencyLayout;
	private TextView userAgreementText;
	private TextView privacyPolicyText;
	private TextView eCommerceText;
	private TextView youthText;

	private RateDataLoader rateLoader;

	private ColorStateList titleOnColor;
	private ColorStateList titleOffColor;

	private View footerView;

	public PushInfoActivity(){
		super(R.string.properties);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this activity with the shared session manager; the toolbar title click later
		// calls clearActivities on the same manager.
		sessionManager.addActivity(this);

		setSlidingActionBarEnabled(true);
		setContentView(R.layout.push_listview);

		appContext = this;
		Intent intent = getIntent();
		memberNo = intent.getStringExtra(memberNoKey);
		// The selected tab header gets titleOnColor and bold text, and the other header gets
		// titleOffColor and normal text.
		titleOffColor = ContextCompat.getColorStateList(appContext, R.color.left_menu_title_off);
		titleOnColor = ContextCompat.getColorStateList(appContext, R.color.left_menu_title_on);

		pushItems = new ArrayList<ApiRetrofitDataSet>();

		// Opening this screen resets the stored push count to "0" in the "mcbt" preferences.
		AppUtils.putPreference(appContext, pushCountKey, Integer.toString(0), prefsName);

		homeUrl = appContext.getString(R.string.HOME_URL);
		eventListUrl = appContext.getString(R.string.EVENT_LIST_URL);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleImage = (ImageView) findViewById(R.id.sub_toolbar_title);
		setSupportActionBar(toolbar);
		titleImage.setOnClickListener(this);

		getSupportActionBar();

		backButton = (ImageView) findViewById(R.id.sub_toolbar_back_btn);
		rightButton = (ImageView) findViewById(R.id.sub_toolbar_right_btn);
		cartLayout = (FrameLayout) findViewById(R.id.sub_toolbar_cart_layout);
		cartCountText = (TextView) findViewById(R.id.sub_toolbar_cart_cnt);
		searchButton = (ImageView) findViewById(R.id.sub_toolbar_search_btn);

		pushLayout = (RelativeLayout) findViewById(R.id.push_list_push_layout);
		noticeLayout = (RelativeLayout) findViewById(R.id.push_list_notice_layout);

		pushTitle = (TextView) findViewById(R.id.push_list_push_title);
		noticeTitle = (TextView) findViewById(R.id.push_list_notice_title);
		pushLine = findViewById(R.id.push_list_push_line);
		noticeLine = findViewById(R.id.push_list_notice_line);

		infoText = (TextView) findViewById(R.id.push_list_info);

		LayoutInflater footerInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and attachToRoot false so it can be handed to the list as a
		// footer view.
		footerView = footerInflater.inflate(R.layout.main_footer, null, false);

		pushListView = (ListView) findViewById(R.id.push_list_listview);
		// The footer is added here, before onResult sets any adapter, with isSelectable false so
		// it can't be clicked as an item; it still counts in the list's totalItemCount.
		pushListView.addFooterView(footerView, null, false);

		noticeWebView = (WebView) findViewById(R.id.notic_webview);

		loginText = (TextView) footerView.findViewById(R.id.main_footer_login);
		loginDivider = footerView.findViewById(R.id.main_footer_login_line);
		logoutText = (TextView) footerView.findViewById(R.id.main_footer_logout);
		joinText = (TextView) footerView.findViewById(R.id.main_footer_join);
		customerText = (TextView) footerView.findViewById(R.id.main_footer_customer);

		currencyText = (TextView) footerView.findViewById(R.id.main_footer_currency);
		currencyLayout = (LinearLayout) footerView.findViewById(R.id.main_footer_currency_layout);
		userAgreementText = (TextView) footerView.findViewById(R.id.main_footer_user_agreement);
		privacyPolicyText = (TextView) footerView.findViewById(R.id.main_footer_privacy_policy);
		eCommerceText = (TextView) footerView.findViewById(R.id.main_footer_e_commerce);
		youthText = (TextView) footerView.findViewById(R.id.main_footer_youth);

		findViewById(R.id.main_header_tabs);

		// The default user agent is read from a throwaway WebView and then suffixed with
		// "shopApp", so pages in the notice view receive that marker in their user agent.
		userAgent = new WebView(this).getSettings().getUserAgentString();
		WebSettings webViewSettings = noticeWebView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);

		webViewSettings.setAppCacheEnabled(true);
		webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webViewSettings.setSupportMultipleWindows(true);
		webViewSettings.setUserAgentString(userAgent + "shopApp");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mixed content mode exists only from Lollipop on, hence the version check; older
			// versions keep their default.
			webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		noticeWebView.setWebViewClient(new PushWebViewClient());
		noticeWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// The cart badge copies MainActivity's static count as it stands when this screen opens.
		cartCountText.setText(MainActivity.cartCount);

		// The stored currency code is shown after its symbol; for example, "USD" is shown as its
		// symbol, a space, then "USD".
		String currency = AppUtils.getPreference(appContext, "CURRENCY", "mcbt");
		String symbol = AppUtils.getCurrencySymbol(currency);
		currencyText.setText(symbol + " " + currency);

		refreshLoginState();

		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		pushLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		pushListView.setOnScrollListener(this);

		loginText.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		joinText.setOnClickListener(this);
		customerText.setOnClickListener(this);
		currencyLayout.setOnClickListener(this);
		userAgreementText.setOnClickListener(this);
		privacyPolicyText.setOnClickListener(this);
		eCommerceText.setOnClickListener(this);
		youthText.setOnClickListener(this);

		// Requests the first page, since page is still 1; the results arrive in onResult.
		loadPage(page);
	}

	/**
	 * Builds the query from the device id, the page number and a fixed limit of "10" items per
	 * page. Each call makes a new PushListRequest with this activity as its listener, so every
	 * response goes to onResult; memberNo is sent alongside and is null for a logged-out user.
	 */
	private void loadPage(int page) {
		String dev_id = McbtApp.getDeviceId(appContext);

		HashMap<String, String> options = new HashMap<String, String>();
		options.put("dev_id", dev_id);
		options.put("page", Integer.toString(page));
		options.put("limit", "10");

		pushListLoader = new PushListRequest(appContext, this);
		pushListLoader.requestPushList(appContext, memberNo, options, true);
	}

	/**
	 * Rereads the member number from preferences, replacing the value taken from the intent extra.
	 * A null or empty value counts as logged out, which shows login, divider and join and hides
	 * logout; any other value does the reverse.
	 */
	private void refreshLoginState() {
		memberNo = AppUtils.getPreference(appContext, memberNoKey, prefsName);

		if (memberNo == null || "".equals(memberNo)) {
			loginText.setVisibility(View.VISIBLE);
			loginDivider.setVisibility(View.VISIBLE);
			joinText.setVisibility(View.VISIBLE);
			logoutText.setVisibility(View.GONE);
		} else {
			loginText.setVisibility(View.GONE);
			loginDivider.setVisibility(View.GONE);
			joinText.setVisibility(View.GONE);
			logoutText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a sliding menu is showing, the back key does not finish the activity. In both
		// cases the event still reaches super.onKeyDown.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if( slidingMenu.isMenuShowing() )
					break;
				else{
					finish();
					overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		// One intent to WebViewDetailActivity is built up front and reused by each branch that
		// opens a page; only the search branch replaces it. Every click, whether handled here or
		// not, is also passed to super.onClick after the switch.
		Intent intent = new Intent(this, WebViewDetailActivity.class);

		switch (view.getId()) {
			case R.id.main_footer_login:
				intent.putExtra("linkUrl", appContext.getString(R.string.HOMES_URL) + appContext.getString(R.string.LOGIN_PAGE));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_logout:
				// Logout runs in this order: mark "logout" as "Y", remove the session id and the
				// member number, then reread the now-missing member number so refreshLoginState
				// shows the logged-out footer.
				AppUtils.putPreference(appContext, logoutKey, "Y", prefsName);
				AppUtils.removePreference(appContext, sessionIdKey, prefsName);
				AppUtils.removePreference(appContext, memberNoKey, prefsName);

				memberNo = AppUtils.getPreference(appContext, memberNoKey, prefsName);
				refreshLoginState();

				Toast.makeText(appContext, appContext.getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();

				// Reloads the DailyFreeFragment web view and sets both the cart badge and
				// MainActivity's cart count to "0", so other screens also show the logout.
				DailyFreeFragment.webView.reload();

				MainActivity.cartCountView.setText("0");
				MainActivity.cartCount = "0";

				break;
			case R.id.main_footer_join:
				intent.putExtra("linkUrl", appContext.getString(R.string.HOMES_URL) + appContext.getString(R.string.REGISTER_PAGE));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_customer:
				intent.putExtra("linkUrl", appContext.getString(R.string.HOMES_URL) + appContext.getString(R.string.CUSTOMER_PAGE));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_currency_layout:
				// Codes are offered in this order, and the tapped index selects one of them; for
				// example, item 1 gives "CNY".
				final String[] currencies = new String[] {"USD", "CNY", "JPY"};

				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				// Passing -1 preselects no currency. A choice is stored at once, and a rate
				// request is started whose result arrives in onRateLoaded while that choice is
				// still the stored currency.
				builder.setSingleChoiceItems(currencies, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						currencyText.setText(AppUtils.getCurrencySymbol(currencies[item]) + " " + currencies[item]);
						AppUtils.putPreference(appContext, "CURRENCY", currencies[item], "mcbt");

						HashMap<String, String> options = new HashMap<String, String>();
						// The rate request sends the chosen code as the "X-CBT-CURRENCY" option,
						// together with the API key read from resources.
						options.put("X-CBT-CURRENCY", currencies[item]);
						options.put("api_key", appContext.getResources().getString(R.string.ihub_api_key));

						final String selected = currencies[item];
						rateLoader = new RateDataLoader(appContext, new RateDataLoader.RateDataListener() {
							@Override
							public void onRateLoaded(ArrayList<MainRateDataSet> items) {
								if (selected.equals(AppUtils.getPreference(appContext, "CURRENCY", "mcbt"))) {
									PushInfoActivity.this.onRateLoaded(items);
								}
							}
						});
						rateLoader.load(appContext, currencies[item], options, true);

						dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();

				break;
			case R.id.main_footer_user_agreement:
				intent.putExtra("linkUrl", appContext.getString(R.string.HOME_URL) + appContext.getString(R.string.AGREE_PAGE));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_privacy_policy:
				intent.putExtra("linkUrl", appContext.getString(R.string.HOME_URL) + appContext.getString(R.string.POLICY_PAGE));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_e_commerce:
				intent.putExtra("linkUrl", appContext.getString(R.string.HOME_URL) + appContext.getString(R.string.COMMERCE_PAGE));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_youth:
				intent.putExtra("linkUrl", appContext.getString(R.string.HOME_URL) + appContext.getString(R.string.YOUTH_PAGE));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.toolbar_left_btn:
				// The left menu fragment's onResume is called directly to refresh it before the
				// menu opens. showMenu is posted to the sliding menu's queue, so it runs after
				// this click has been handled.
				fragmentManager = getSupportFragmentManager();
				leftMenuFragment = (LeftMenuFragment) fragmentManager.findFragmentById(R.id.menu_frame);
				leftMenuFragment.onResume();

				slidingMenu.post(new Runnable() {
					@Override
					public void run() {
						getSlidingMenu().showMenu();
					}
				});

				break;
			case R.id.sub_toolbar_title:

				// Asks the session manager to clear its registered activities, which include this
				// one since onCreate, and sets MainActivity.isNeedRefresh; this branch does not
				// call finish itself.
				sessionManager.clearActivities();
				MainActivity.isNeedRefresh = true;

				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				MobclickAgent.onEvent(appContext, "bi", "header");

				break;
			case R.id.sub_toolbar_back_btn:
				finish();
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				break;
			case R.id.sub_toolbar_right_btn:
				/**
				 * Session 정보 확인(userid)
				 */
				memberNo = AppUtils.getPreference(appContext, memberNoKey, prefsName);
				// Only a non-null member number opens the right menu. It follows the left menu's
				// pattern: set MainActivity.isRightMenuOpened, refresh the fragment through
				// onResume, then post showSecondaryMenu.
				if(memberNo != null){
					MainActivity.isRightMenuOpened = true;

					fragmentManager = getSupportFragmentManager();
					rightMenuFragment = (RightSlidingMenuFragment) fragmentManager.findFragmentById(R.id.menu_frame_two);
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
				intent.putExtra("linkUrl", appContext.getString(R.string.HOMES_URL) + appContext.getString(R.string.CART_URL));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(appContext, "cart", "header");
				break;
			case R.id.sub_toolbar_search_btn:
				intent = new Intent(this, SearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(appContext, "search", "header");
				break;
			case R.id.push_list_push_layout:
				// The push tab shows the list and hides the web view, moves the underline, colour
				// and bold style to the push title, and shows the info text.
				noticeWebView.setVisibility(View.GONE);
				pushListView.setVisibility(View.VISIBLE);

				pushLine.setVisibility(View.VISIBLE);
				noticeLine.setVisibility(View.GONE);

				pushTitle.setTextColor(titleOnColor);
				noticeTitle.setTextColor(titleOffColor);

				pushTitle.setTypeface(null, Typeface.BOLD);
				noticeTitle.setTypeface(null, Typeface.NORMAL);

				infoText.setVisibility(View.VISIBLE);
				break;
			case R.id.push_list_notice_layout:
				noticeWebView.setVisibility(View.VISIBLE);
				pushListView.setVisibility(View.GONE);

				// The notice page, homeUrl followed by eventListUrl, loads only on the first
				// selection; later switches keep whatever page the web view already holds.
				if(firstNoticeLoad) {
					noticeWebView.loadUrl(homeUrl + eventListUrl);
					firstNoticeLoad = false;
				}

				pushLine.setVisibility(View.GONE);
				noticeLine.setVisibility(View.VISIBLE);

				pushTitle.setTextColor(titleOffColor);
				noticeTitle.setTextColor(titleOnColor);

				pushTitle.setTypeface(null, Typeface.NORMAL);
				noticeTitle.setTypeface(null, Typeface.BOLD);

				infoText.setVisibility(View.GONE);
				break;
		}

		super.onClick(view);
	}

	/**
	 * Routes links clicked inside the notice page. Returning true tells the WebView the URL has
	 * been handled and must not load in place; only the last branch leaves the choice to the
	 * default behaviour.
	 */
	final class PushWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links in the app's own scheme are dropped, the company-page prefix moves
			// MainTabFragment's pager to position 4, and any other http or https link opens in
			// WebViewDetailActivity.
			if (url.startsWith("shopapp://")) {
				// app scheme links are consumed without loading
			} else if (url.startsWith("http://m.shop.example/customer/company")) {
				// 회사 소개 클릭
				MainTabFragment.pagerView.setCurrentItem(4);
			} else if (url.startsWith("http://") || url.startsWith("https://")) {
				Intent intent = new Intent(appContext, WebViewDetailActivity.class);

				intent.putExtra("linkUrl", url);
				appContext.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			CookieManager cm = CookieManager.getInstance();
			String cookie = cm.getCookie(url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppUtils.closeMenuIfOpen(slidingMenu);
	}

	@Override
	protected void onDestroy() {
		// The swap happens only if the static field still points at this instance, so a newer
		// PushInfoActivity that has already set appContext keeps its own reference.
		if (appContext == this) {
			appContext = getApplicationContext();
		}
		super.onDestroy();
	}

	/**
	 *  List
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			Intent intent;

			// For type "e", the action value is appended directly to HOME_URL; for any other type,
			// it is appended after HOME_URL plus PRD_DETAIL_URL. The position indexes pushItems
			// directly, which works because the list has no header and its footer is not
			// selectable.
			if ("e".equals(pushItems.get(position).getAction().getType())) {
				intent = new Intent(appContext, WebViewDetailActivity.class);
				intent.putExtra("linkUrl", appContext.getString(R.string.HOME_URL) + pushItems.get(position).getAction().getValue());
			} else {
				intent = new Intent(appContext, WebViewDetailActivity.class);
				intent.putExtra("linkUrl", appContext.getString(R.string.HOME_URL) + appContext.getString(R.string.PRD_DETAIL_URL) + pushItems.get(position).getAction().getValue());
			}

			startActivity(intent);
			MobclickAgent.onEvent(appContext, "m_noti_push", "my");
		}
	};

	@Override
	public void onResult(ArrayList<ApiRetrofitDataSet> items) {
		// An empty ArrayList prints as "[]", so this test treats a null page and an empty page
		// alike as the end of the list. For example, a 10-item page is appended and paging
		// continues, while a page with no items sets listEnded.
		if(items != null && !"[]".equals(items.toString())) {
			listEnded = false;
			pushItems.addAll(items);

			// The adapter and the item click listener are set up once, on the first non-empty
			// page; later pages reuse pushItems and only notify the adapter.
			if(pushAdapter == null) {
				pushAdapter = new PushAdapter(appContext, pushItems);
				pushListView.setAdapter(pushAdapter);
				pushListView.setOnItemClickListener(itemClickListener);
			} else {
				pushAdapter.notifyDataSetChanged();
			}
		} else {
			listEnded = true;
		}
	}

	@Override
	public void onRateLoaded(ArrayList<MainRateDataSet> items) {
		// Stores the first entry's rate under "RATE" in the "mcbt" preferences, then tells four
		// static adapters in the main fragments to redraw now that the stored rate has changed.
		if(items != null) {
			AppUtils.putPreference(appContext, "RATE", items.get(0).getRate(), "mcbt");

			HomeListFragment.pagerAdapter.notifyDataSetChanged();

			PopularFragment.popularAdapter.notifyDataSetChanged();

			BrandFragment.brandAdapter.notifyDataSetChanged();

			EventFragment.eventAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * OnScrollListener
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger-driven scroll arms paging; fling and idle states leave the flag unchanged.
		if(scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			userScrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the next page once the last row, the footer, is visible. For example, with 10
		// items plus the footer, totalItemCount is 11, so a first visible index of 5 plus 6
		// visible rows equals 11 and page goes from 1 to 2. The totalItemCount > 0 test skips
		// callbacks made before any rows exist.
		if(totalItemCount > 0 && userScrolling) {
			if(firstVisibleItem + visibleItemCount == totalItemCount) {
				if(!listEnded) {
					++page;
					loadPage(page);

					userScrolling = false;
				}
			}
		}
	}
}
