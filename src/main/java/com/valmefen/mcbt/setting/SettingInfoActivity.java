/*
 * Implements the settings screen inside the sliding-menu activity base: it shows login state,
 * chosen currency, push toggle, cache size and app versions, and handles taps on each row.
 * onCreate finds the views, fills the static labels and asks for the current push status. Each
 * network request is built with this activity as its listener, so results return through the
 * on...Loaded/on...Result callbacks, which update the views. onResume re-reads the member number
 * from preferences, redraws login state (which fetches the user's email when logged in) and
 * refreshes the cart count. State is shared through the "mcbt" preferences and through static
 * fields of MainActivity, WebViewDetailActivity and the home list fragments.
 */
package com.valmefen.mcbt.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.api.model.ApiPushDataSet;
import com.valmefen.mcbt.api.net.PushGetRequest;
import com.valmefen.mcbt.api.net.PushPatchRequest;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.data.CartCountLoader;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.holder.HorizontalBrandHolder;
import com.valmefen.mcbt.main.holder.WebViewHolder;
import com.valmefen.mcbt.main.model.CartCountDataSet;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.setting.model.SettingInfoDataSet;
import com.valmefen.mcbt.setting.network.SettingInfoRequest;
import com.valmefen.mcbt.slidingmenu.LeftMenuFragment;
import com.valmefen.mcbt.slidingmenu.RightSlidingMenuFragment;
import com.valmefen.mcbt.slidingmenu.SlidingMenuActivity;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SettingInfoActivity extends SlidingMenuActivity implements OnClickListener, PushGetRequest.PushGetListener, PushPatchRequest.PushPatchListener, CartCountLoader.CartCountLoadListener, RateDataLoader.RateDataListener, SettingInfoRequest.SettingInfoListener {
	
	/**
	 * Set to this activity in onCreate; every preference read, request and dialog in this class
	 * uses it, including the anonymous listeners.
	 */
	public static Context activityContext;
	private RelativeLayout loginLayout, clearLayout;
	private ImageView loginImage, loginButton, currencyButton;
	private TextView loginText, loginIdText, currencyName, clearSizeText, curVersionText, recVersionText, recVersionUpdateBtn;
	private ToggleButton pushToggle;

	private String memberNo;
	private String apiBaseUrl;
	/**
	 * Preference file name and keys; pushOnValue and pushOffValue are the push_status values sent
	 * by sendPushStatus, and results are compared against "1".
	 */
	private String prefsName = "mcbt";
	private String sessionKey = "sessionId";
	private String channelKey = "channelId";
	private String memNoKey = "memNo";
	private String pushOnValue = "1";
	private String pushOffValue = "0";
	
	private String pushKey = null;
	/**
	 * Starts from the "pushStatus" intent extra and is overwritten by the push GET result and by
	 * successful PATCH results; a failed PATCH restores the toggle from it.
	 */
	private static String pushStatus = null;
	private String currency = "";
	private String rate;
	private String email;
	private long cacheSize;
	
	private RateDataLoader rateRequest;
	private PushPatchRequest pushRequest;
	private SettingInfoRequest settingInfoRequest;

	private File cacheDir;
	private File[] cacheFileList;
	
	/**
	 * Singleton that the activity registers with in onCreate, so finishAllActivities on a title
	 * tap also closes this screen.
	 */
	private AppSession appHelper = AppSession.getInstance();
	
	// sub toolbar
	private ImageView subToolbarTitle = null;
	private ImageView subToolbarBackBtn = null;
	private ImageView subToolbarRightBtn = null;
	private FrameLayout subToolbarCartLayout = null;
	private TextView subToolbarCartCount = null;
	private ImageView subToolbarSearchBtn = null;
	private CartCountLoader cartCountRequest = null;

	private PushGetRequest ratesRequest = null;
	
	// sliding menu
	private Toolbar toolbar;
	private FragmentManager fragmentManager;
	private LeftMenuFragment leftMenuFragment;
	private RightSlidingMenuFragment rightMenuFragment;
	
	private AlertHelper commonDialogHelper = null;
	
	/**
	 * 생성자
	 */
	public SettingInfoActivity() {
		// Passes the title string resource to the SlidingMenuActivity constructor.
		super(R.string.properties);
	}

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
    @Override
    public void onCreate(Bundle manager) {
        super.onCreate(manager);
        appHelper.addActivity(this);
        setSlidingActionBarEnabled(true);
        setContentView(R.layout.setting_view);
        activityContext = this;
        
		Intent intent = getIntent();
		memberNo = intent.getStringExtra("memNo");
		// Takes the value of McbtApp.getDeviceId; it is passed as the apiBaseUrl argument of both
		// push requests.
		apiBaseUrl = McbtApp.getDeviceId(activityContext);
		pushKey = AppUtils.getPreference(activityContext, channelKey, prefsName);
		pushStatus = intent.getStringExtra("pushStatus");
		currency = AppUtils.getPreference(activityContext, "CURRENCY", "mcbt");
		
		commonDialogHelper = new AlertHelper(activityContext);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		subToolbarTitle = (ImageView)findViewById(R.id.sub_toolbar_title);
		setSupportActionBar(toolbar);
		subToolbarTitle.setOnClickListener(this);
		getSupportActionBar();
		
		subToolbarBackBtn = (ImageView) findViewById(R.id.sub_toolbar_back_btn);
		subToolbarRightBtn = (ImageView) findViewById(R.id.sub_toolbar_right_btn);
		subToolbarCartLayout = (FrameLayout) findViewById(R.id.sub_toolbar_cart_layout);
		subToolbarCartCount = (TextView) findViewById(R.id.sub_toolbar_cart_cnt);
		subToolbarSearchBtn = (ImageView)findViewById(R.id.sub_toolbar_search_btn);
		// Shows MainActivity's last known cart count at once; the request in onResume replaces it.
		subToolbarCartCount.setText(MainActivity.cartCount);
		subToolbarBackBtn.setOnClickListener(this);
		subToolbarRightBtn.setOnClickListener(this);
		subToolbarCartLayout.setOnClickListener(this);
		subToolbarSearchBtn.setOnClickListener(this);
		
		loginLayout = (RelativeLayout) findViewById(R.id.setting_view_login_layout);
		loginImage = (ImageView) findViewById(R.id.setting_view_login_img);
		loginText = (TextView) findViewById(R.id.setting_view_login_text);
		loginIdText = (TextView) findViewById(R.id.setting_view_login_id);
		loginButton = (ImageView) findViewById(R.id.setting_view_login_btn);
		findViewById(R.id.setting_view_currency_layout);
		currencyButton = (ImageView) findViewById(R.id.setting_view_currency_btn);
		currencyName = (TextView) findViewById(R.id.setting_view_currency_nm);
		findViewById(R.id.setting_view_push_layout);
		pushToggle = (ToggleButton) findViewById(R.id.setting_view_push_btn);
		clearLayout = (RelativeLayout) findViewById(R.id.setting_view_clear_layout);
		findViewById(R.id.setting_view_clear_btn);
		clearSizeText = (TextView) findViewById(R.id.setting_view_clear_size);
		curVersionText = (TextView) findViewById(R.id.setting_view_cur_version_text);
		recVersionText = (TextView) findViewById(R.id.setting_view_rec_version_text);
		recVersionUpdateBtn = (TextView) findViewById(R.id.setting_view_rec_version_update_btn);
		findViewById(R.id.main_header_tabs);
		
        // Label is the currency symbol from AppUtils followed by the stored code, such as the
        // symbol then "USD".
        currencyName.setText(AppUtils.getCurrencySymbol(currency) + currency);
        curVersionText.setText("V"+McbtApp.getVersionName(activityContext));
		recVersionText.setText("V"+MainActivity.latestVersion);
        
        loginLayout.setOnClickListener(this);
        currencyButton.setOnClickListener(this);
        pushToggle.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        recVersionText.setOnClickListener(this);
        recVersionUpdateBtn.setOnClickListener(this);
        
        // Computed here and again after the cache is cleared.
        clearSizeText.setText(formatCacheSize());
		
        // Compares latest and current versions part by part: major first, then minor only if
        // majors are equal, then patch only if both are equal. For latest "2.1.0" and current
        // "2.0.9", majors tie and 1 > 0, so the update button is shown. An equal or older latest
        // version leaves the button's visibility as the layout sets it.
        if(MainActivity.latestVersion!=null){
			String[] tempLatestVer = MainActivity.latestVersion.split("\\.");
			String[] tempCurrentVer = McbtApp.getVersionName(activityContext).split("\\.");
			
			if(Integer.parseInt(tempLatestVer[0])>Integer.parseInt(tempCurrentVer[0])){
				recVersionUpdateBtn.setVisibility(View.VISIBLE);
			}else if(Integer.parseInt(tempLatestVer[0])==Integer.parseInt(tempCurrentVer[0])){
				if(Integer.parseInt(tempLatestVer[1])>Integer.parseInt(tempCurrentVer[1])){
					recVersionUpdateBtn.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(tempLatestVer[1])==Integer.parseInt(tempCurrentVer[1])){
					if(Integer.parseInt(tempLatestVer[2])>Integer.parseInt(tempCurrentVer[2])){
						recVersionUpdateBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			
		}
        
        HashMap<String, String> params2 = new HashMap<String, String>();
		String requestUrl2 = activityContext.getString(R.string.POST_URL);
		String temp = String.format(requestUrl2, apiBaseUrl);
		ratesRequest = new PushGetRequest(activityContext, this);
		// Asks for the device's push setting; onPushGetResult sets the toggle from the reply.
		ratesRequest.requestPushGet(activityContext, apiBaseUrl, params2, true);

    }
    
	/**
	 * 로그인 상태
	 */
	private void updateLoginState() {
		// Logged in means memberNo is neither null nor empty.
		if (memberNo != null && !"".equals(memberNo)) { // 로그인 한 사용자
			loginImage.setBackgroundResource(R.drawable.set_ico_logout);
			loginText.setText("退出");
			loginIdText.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			
			// 세션체크
			String sessionId = AppUtils.getPreference(activityContext, sessionKey, prefsName);
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("sessionId", sessionId);
			String requestUrl2 = activityContext.getResources().getString(R.string.SETTING_INFO);
			settingInfoRequest = new SettingInfoRequest(activityContext, this);
			settingInfoRequest.requestSettingInfo(activityContext, params2, true);
		} else { // 로그인 하지 않은 사용자
			loginImage.setBackgroundResource(R.drawable.set_ico_login);
			loginText.setText("登录");
			loginIdText.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the menu is closed, back finishes the screen with the exit animation;
		// super.onKeyDown still runs in both cases.
		if(keyCode == KeyEvent.KEYCODE_BACK && !slidingMenu.isMenuShowing()) {
			finish();
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) { 
		// Dispatches on the tapped view's id; super.onClick runs after every case.
		switch (v.getId()) {
		case R.id.setting_view_push_btn :
			// The toggle has already flipped when the click arrives, so isChecked is the requested
			// state. onPushPatchResult later sets the toggle from the server's answer.
			if (pushToggle.isChecked()) {
				this.sendPushStatus(pushOnValue);
				MobclickAgent.onEvent(activityContext, "agree_push", "header");
			} else {
				this.sendPushStatus(pushOffValue);
			}
			break;
		case R.id.toolbar_left_btn :
			// The left menu fragment's onResume is called by hand so it refreshes before opening;
			// showMenu is posted so it runs after this click is handled.
			fragmentManager = getSupportFragmentManager();
			leftMenuFragment = (LeftMenuFragment)fragmentManager.findFragmentById(R.id.menu_frame);
			leftMenuFragment.onResume();
			slidingMenu.post(new Runnable() {

				@Override
				public void run() {
					SettingInfoActivity.this.getSlidingMenu().showMenu();
				}
			});
			MobclickAgent.onEvent(activityContext, "category", "header");
			break;
		case R.id.sub_toolbar_title:
			// Finishes every activity registered with AppSession and flags MainActivity to refresh
			// its content.
			appHelper.finishAllActivities();
			MainActivity.isNeedRefresh = true;
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			MobclickAgent.onEvent(activityContext, "bi", "header");
			break;
		case R.id.sub_toolbar_back_btn:
			SettingInfoActivity.this.finish();
			SettingInfoActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			break;
		case R.id.sub_toolbar_right_btn:
			// Re-reads memNo from preferences; only a null value goes to the login page, any other
			// value opens the secondary menu.
			memberNo = AppUtils.getPreference(activityContext, "memNo", prefsName);
			if(memberNo!=null){
				MainActivity.isRightMenuOpened = true;
				fragmentManager = getSupportFragmentManager();
				rightMenuFragment = (RightSlidingMenuFragment)fragmentManager.findFragmentById(R.id.menu_frame_two);
				rightMenuFragment.onResume();
				slidingMenu.post(new Runnable() {

					@Override
					public void run() {
						SettingInfoActivity.this.getSlidingMenu().showSecondaryMenu();
					}
				});
				MobclickAgent.onEvent(activityContext, "my", "header");
			}else{
				Intent intent = new Intent(SettingInfoActivity.this, WebViewDetailActivity.class);
				// Login page link is HOMES_URL followed by LOGIN_PAGE; loginBtn "true" goes with
				// it, as in the login-row branch.
				intent.putExtra("linkUrl", activityContext.getString(R.string.HOMES_URL)+activityContext.getString(R.string.LOGIN_PAGE));
				intent.putExtra("loginBtn", "true");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			
			break;
		case R.id.sub_toolbar_cart_layout:
			Intent intent = new Intent(SettingInfoActivity.this, WebViewDetailActivity.class);
			intent.putExtra("linkUrl", activityContext.getString(R.string.HOMES_URL)+activityContext.getString(R.string.CART_URL));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			MobclickAgent.onEvent(activityContext, "cart", "header");
			break;
		case R.id.sub_toolbar_search_btn:
			Intent searchIntent = new Intent(SettingInfoActivity.this, SearchActivity.class);
			startActivity(searchIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			MobclickAgent.onEvent(activityContext, "search", "header");
			break;
		case R.id.setting_view_login_layout :
			// Logout sets a "logout" flag, removes the session id and member number, then re-reads
			// memNo so updateLoginState draws from what preferences now hold.
			if (memberNo != null && !"".equals(memberNo)) {
				AppUtils.putPreference(activityContext, "logout", "Y", prefsName);
				AppUtils.removePreference(activityContext, "sessionId", prefsName);
				AppUtils.removePreference(activityContext, "memNo", prefsName);
				memberNo = AppUtils.getPreference(activityContext, "memNo", prefsName);
				updateLoginState();
				Toast.makeText(activityContext, activityContext.getString(R.string.setting_logout_msg), Toast.LENGTH_LONG).show();
				
				WebView wrUserWeb = WebViewHolder.webView;
				WebView wrsTarRowWeb = HorizontalBrandHolder.webView;

				// Cart count is zeroed in this toolbar and in MainActivity's static view and
				// value.
				if(subToolbarCartCount!=null){
					subToolbarCartCount.setText("0");
				}
				MainActivity.cartCountView.setText("0");
				MainActivity.cartCount = "0";

				// 푸시 디바이스 상태 변경
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("push_key", pushKey);
				params.put("app_ver", McbtApp.getVersionName(activityContext));
				params.put("os_ver", android.os.Build.VERSION.RELEASE);
				params.put("model", android.os.Build.MODEL);
				
				if (memberNo != null) {
					params.put("mem_no", memberNo);
					params.put("type_convert", "M");
				} else {
					params.put("type_convert", "N");
				}
				pushRequest = new PushPatchRequest(activityContext, this);
				pushRequest.requestPushPatch(activityContext, apiBaseUrl, params, true);
				
				// 왼쪽 슬라이딩 메뉴 재생성
				getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new LeftMenuFragment(), "setting_left").commit();
				
			} else {
				Intent loginIntent = new Intent(activityContext, WebViewDetailActivity.class);
				loginIntent.putExtra("linkUrl", activityContext.getString(R.string.HOMES_URL)+activityContext.getString(R.string.LOGIN_PAGE));
				loginIntent.putExtra("loginBtn", "true");
				startActivity(loginIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			// Logged for both the logout and the login branch.
			MobclickAgent.onEvent(activityContext, "login", "header");
			break;
		case R.id.setting_view_currency_btn :
			// Three fixed choices; -1 opens the dialog with nothing preselected.
			final String[] currencies = {"USD", "CNY", "JPY"};
			 
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
	    	builder.setSingleChoiceItems(currencies, -1, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int item) {
			    		// The label first shows only the bare code; onRateLoaded later redraws it
			    		// with the symbol. The code is saved before the rate request so the
			    		// callback below can compare against it.
			    		currencyName.setText(currencies[item]);
			    		AppUtils.putPreference(activityContext, "CURRENCY", currencies[item], "mcbt");
			    		currency = currencies[item];
			    		if (currency == null) {
			    			currency = AppUtils.getPreference(activityContext, "CURRENCY", prefsName);
			    		}
			    		
			    		HashMap<String, String> params = new HashMap<String, String>();
						params.put("X-CBT-CURRENCY", currency);
						params.put("api_key", activityContext.getResources().getString(R.string.ihub_api_key));
						// The callback forwards the rate only if the saved currency still equals
						// the one chosen here. If the user picks USD and then JPY, and USD's rate
						// arrives last, the saved value is JPY and the USD rate is dropped.
						final String selected = currency;
						rateRequest = new RateDataLoader(activityContext, new RateDataLoader.RateDataListener() {
							@Override
							public void onRateLoaded(ArrayList<MainRateDataSet> data) {
								if (selected.equals(AppUtils.getPreference(activityContext, "CURRENCY", "mcbt"))) {
									SettingInfoActivity.this.onRateLoaded(data);
								}
							}
						});
						rateRequest.load(activityContext, currency, params, true);

						dialog.dismiss();
			    	}
				}
			);
	    	AlertDialog alert = builder.create();
	    	alert.show();
	    	MobclickAgent.onEvent(activityContext, "currency", "header");
			break;
		case R.id.setting_view_clear_layout :

			// After confirmation, deletes every entry in the cache directory's parent except "lib"
			// and "shared_prefs", so stored preferences such as login and currency survive. The
			// size label is then recomputed.
			AlertHelper.showTwoButtonDialog(this, activityContext.getString(R.string.setting_cache_alert), activityContext.getString(R.string.confirm),  new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					File cacheDir = getCacheDir();
					File cacheDir1 = new File(cacheDir.getParent());
					
					if (cacheDir1.exists()) {
						for (String s : cacheDir1.list()) {
							if (!s.equals("lib") && !s.equals("shared_prefs")) {
								deleteRecursively(new File(cacheDir1, s));
							}
						}
					}
					clearSizeText.setText(formatCacheSize());
				}
			}, activityContext.getString(R.string.cancel),  new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
				}
				}
			);

			break;
		case R.id.setting_view_rec_version_update_btn :

			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			// Opens the app's store page through a market URI.
			marketIntent.setData(Uri.parse("market://details?id=com.valmefen.mcbt"));
			startActivity(marketIntent);
			
			break;
		}
		super.onClick(v);
	}
	
    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. It stops at the first failed child and returns false, leaving that
     * directory and any remaining siblings in place. Otherwise it returns the result of deleting
     * the entry itself.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()){
        	String[] children = fileOrDirectory.list();
        	for(int i=0 ; i<children.length ; i++) {
        		if(!deleteRecursively(new File(fileOrDirectory, children[i]))) {
        			return false;
        		}
        	}
        }
        return fileOrDirectory.delete();
    }
    
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sums File.length of the direct entries of the cache directory, without descending into
	 * subdirectories, and formats the total with 1024-based units.
	 */
	private String formatCacheSize() {
		cacheSize = 0L;
		cacheDir = activityContext.getCacheDir();
		cacheFileList = cacheDir.listFiles();
		
		for (File cacheSizeFile : cacheFileList) {
			cacheSize += cacheSizeFile.length();
		}
		
		String re = "";
		String[] units = {"bytes", "KB", "MB", "GB", "TB", "PB"};
		if (cacheSize != 0) {
			// The unit index is floor(log base 1024 of the size). For 1,572,864 bytes, log base
			// 1024 is about 2.06, so the index is 2. The size divided by 1024² is 1.5, giving "1.5
			// MB". The pattern keeps at most two decimals and groups thousands.
			int idx = (int)Math.floor(Math.log(cacheSize)/Math.log(1024));
			re = new DecimalFormat("#,###.##").format(cacheSize / Math.pow(1024, Math.floor(idx)))
				+ " "+units[idx];
		} else {
			// Zero gives "0.0bytes", with no space before the unit.
			re = "0.0" + units[0];
		}
		return activityContext.getString(R.string.setting_cache_use) + " " + re;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every return to the screen, so a login or logout done in another activity
		// shows up here.
		memberNo = AppUtils.getPreference(activityContext, memNoKey, prefsName);
		updateLoginState(); 
		// Cart count is fetched only for a logged-in member; otherwise it is zeroed here and in
		// MainActivity.
		if(memberNo!=null && !"".equals(memberNo)){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("memNo", memberNo);
			map.put("api_key", activityContext.getResources().getString(R.string.ihub_api_key));
			
			cartCountRequest = new CartCountLoader(activityContext, SettingInfoActivity.this);
			cartCountRequest.requestCartCount(activityContext, map, true);
		}else{
			subToolbarCartCount.setText("0");
			MainActivity.cartCountView.setText("0");
			MainActivity.cartCount = "0";
		}
		// Closes the sliding menu if it was left open.
		AppUtils.closeMenuIfOpen(slidingMenu);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 네트워크 시작
	
	/**
	 * 푸시 상태전송
	 */
	private void sendPushStatus(String status) { 
		HashMap<String, String> params = new HashMap<String, String>();
		// push_key is the stored channel id read in onCreate.
		params.put("push_key", pushKey);
		params.put("push_status", status);
		
		pushRequest = new PushPatchRequest(activityContext, this);
		pushRequest.requestPushPatch(activityContext, apiBaseUrl, params, true);
	}
	
	@Override
	public void onPushPatchResult(ArrayList<ApiPushDataSet> result) {
		// If several entries arrive, the loop keeps the last entry's code and status.
		String tempPushStatus = null;
		int http_code = 0;
		if (result != null) {
			int cnt = result.size();
			for (int i = 0; i < cnt; i++) {
				http_code = result.get(i).getHttp_code();
				tempPushStatus = result.get(i).getPush_status();
			}
			
			// Only HTTP 200 with a non-null status updates pushStatus and the toggle. Any other
			// code reverts the toggle to the last known pushStatus, undoing the user's flip. A
			// null result changes nothing.
			if (http_code == 200) {
				if (tempPushStatus != null) {
					pushStatus = tempPushStatus;
					if ("1".equals(pushStatus)) {
						pushToggle.setChecked(true);
					} else {
						pushToggle.setChecked(false);
					}
				}
			} else { // error
				if ("1".equals(pushStatus)) {
					pushToggle.setChecked(true);
				} else {
					pushToggle.setChecked(false);
				}
			}
		}
	}


	@Override
	public void onCartCountLoaded(ArrayList<CartCountDataSet> data) {
			if(data != null){
				// The first entry's RESULT becomes the count in this toolbar and in MainActivity's
				// static view and value.
				subToolbarCartCount.setText(data.get(0).getRESULT());
				MainActivity.cartCountView.setText(data.get(0).getRESULT());
				MainActivity.cartCount = data.get(0).getRESULT();
			}		
	}

	/**
	 * 로그인 사용자 이메일
	 * @param data 결과
	 */
	@Override
	public void onSettingInfoLoaded(ArrayList<SettingInfoDataSet> data) {
		if (data != null) {
			// The email is taken from the first entry.
			email = data.get(0).getEmail();
			loginIdText.setText(email);
		}
	}

	@Override
	public void onRateLoaded(ArrayList<MainRateDataSet> data) {
		if (data != null) {
			// The rate is stored under "RATE" and the currency label is redrawn with its symbol.
			// An open WebViewDetailActivity page is reloaded, and the home and popular adapters
			// are notified so their lists redraw.
			rate = data.get(0).getRate();
			
			AppUtils.putPreference(activityContext, "RATE", rate, prefsName);
			currencyName.setText(AppUtils.getCurrencySymbol(currency) + currency);
			if(WebViewDetailActivity.appContext!=null){
				((WebViewDetailActivity) WebViewDetailActivity.appContext).mainWebView.reload();
			}
			HomeListFragment.pagerAdapter.notifyDataSetChanged();
			PopularFragment.popularAdapter.notifyDataSetChanged();
		}
	}
	
	// 네트워크 종료

	@Override
	public void onPushGetResult(ArrayList<ApiPushDataSet> result) {
		try {
			// pushStatus is replaced only when the first entry has a non-null status. Any
			// exception, such as an empty list failing on get(0), is swallowed and leaves the
			// toggle unchanged.
			if (result != null && (pushStatus = result.get(0).getPush_status()) != null) {
				if ("1".equals(pushStatus)) {
					pushToggle.setChecked(true);
				} else {
					pushToggle.setChecked(false);
				}
			}
		} catch (Exception e) {

		}
	}
}
