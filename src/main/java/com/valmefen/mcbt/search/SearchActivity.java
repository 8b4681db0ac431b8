/*
 * Runs a search screen where typed text, recent history, popular keywords and barcode scans all
 * end in opening SearchResultActivity with a keyword. One shared ListView shows one source at a
 * time: typing fires a SearchKeywordLoader request for suggestions, an empty field shows either
 * SQLite history read through SearchKeywordDbHelper or popular keywords from SearchPopularLoader,
 * and each source swaps in its own adapter and item click listener. Which tab is active is
 * recorded only by the visibility of the two tab underline views, which afterTextChanged reads
 * when the field is emptied. A scan comes back through onActivityResult, is resolved to a product
 * name by BarcodeInfoLoader, and that name's hit count from SearchCountLoader decides between
 * opening results and showing a dialog. loadRecentKeywords must run before any search or history
 * delete, because it creates historyDb.
 */
package com.valmefen.mcbt.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.main.model.SearchDataSet;
import com.valmefen.mcbt.productlist.SearchResultActivity;
import com.valmefen.mcbt.scan.barcode.BarcodeInfoLoader;
import com.valmefen.mcbt.scan.model.CameraDataSet;
import com.valmefen.mcbt.search.adapter.SearchKeywordAdapter;
import com.valmefen.mcbt.search.adapter.SearchPopularAdapter;
import com.valmefen.mcbt.search.adapter.SearchRecentlyAdapter;
import com.valmefen.mcbt.search.database.SearchKeywordDbHelper;
import com.valmefen.mcbt.search.model.SearchKeywordDataSet;
import com.valmefen.mcbt.search.network.SearchCountLoader;
import com.valmefen.mcbt.search.network.SearchKeywordLoader;
import com.valmefen.mcbt.search.network.SearchPopularLoader;
import com.valmefen.mcbt.slidingmenu.SlidingMenuActivity;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.valmefen.mcbt.zxing.integration.ScanResult;
import com.valmefen.mcbt.zxing.integration.ZxingIntents;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Search screen with recent, popular and suggested keywords and barcode scanning.
 */
public class SearchActivity extends SlidingMenuActivity implements View.OnClickListener,
        BarcodeInfoLoader.ResultListener, SearchCountLoader.Listener,
        SearchKeywordLoader.Listener, SearchPopularLoader.Listener {
    /**
     * Shared session singleton; onCreate registers this activity with it through addActivity.
     */
    private AppSession appContainer = AppSession.getInstance();
    /**
     * Set to this activity in onCreate and used as the context for resources, loaders, preferences
     * and analytics. Being static, it is shared by every instance of the class.
     */
    public static Context appContext; // Current activity, used as context
    /**
     * Preference file name and key under which the auto-save setting is stored as the string "on"
     * or "off".
     */
    private String prefName = "mcbt";
    private String autoSaveKey = "autoSave";
    private EditText searchText = null;
    private ImageView searchButton = null;
    private ImageView qrButton = null;
    ImageView deleteButton = null;
    /**
     * Set after the first Enter that starts a search, so that later Enter events run no further
     * search until onResume clears it.
     */
    private boolean enterHandled = false;
    /**
     * Read from preferences in onCreate and flipped in onClick. Only the exact value "on" selects
     * the "on" label, and any other value is treated as off.
     */
    private String autoSaveState = "";


    // For suggest keywords
    ArrayList<SearchDataSet> recentKeywords;
    /**
     * Holds the list from the most recent popular-keyword response, and popularItemClickListener
     * indexes into it by list position.
     */
    private ArrayList<SearchDataSet> popularKeywords;
    private ArrayList<SearchKeywordDataSet> suggestKeywords;
    private SearchKeywordAdapter suggestAdapter;
    /**
     * Static adapters, so they are shared by every instance of the activity. Each load replaces
     * them with a new adapter.
     */
    private static SearchRecentlyAdapter recentAdapter;
    private static SearchPopularAdapter popularAdapter;

    // Tab widget
    LinearLayout tabLayout;
    /**
     * Title colours for the unselected and selected tab, loaded once in onCreate.
     */
    private ColorStateList inactiveTabColor;
    private ColorStateList activeTabColor;
    private InputMethodManager inputMethodManager;
    private RelativeLayout recentTabLayout;
    private RelativeLayout popularTabLayout;
    private TextView recentTabTitle;
    private TextView popularTabTitle;
    /**
     * Its visibility doubles as the selected-tab state. VISIBLE means the recent tab is active,
     * and afterTextChanged relies on this when the text becomes empty.
     */
    View recentTabLine;
    private View popularTabLine;
    private TextView autoSaveSwitch;
    private TextView autoSaveDelete;
    private TextView autoSaveCancel;
    /**
     * Static views shared across instances. onResume looks them up again so they point at the
     * views of the activity in front.
     */
    public static TextView recentEmptyText;
    public static ListView resultListView;
    /**
     * Makes the "search_keyword" analytics event fire only once per activity instance, on the
     * first non-empty text.
     */
    boolean keywordEventSent;

    // Barcode recognition
    private String scanResult = null;
    /**
     * Filled by onBarcodeInfoLoaded and passed as the result keyword by onSearchCountLoaded, which
     * clears it after opening results.
     */
    private String scannedProductName = null;
    private AlertHelper dialogHelper = null;
    private SearchCountLoader productSearchTask;
    private BarcodeInfoLoader barcodeLookupTask;
    private String memNo;
    SearchKeywordLoader searchQueryTask;
    private SearchPopularLoader keywordSuggestTask;
    /**
     * The latest field text, refreshed by the TextWatcher on every edit.
     */
    public static String currentQuery;
    /**
     * Created in loadRecentKeywords. runSearch and the delete-all button use it, so they depend on
     * that method having run first.
     */
    private SearchKeywordDbHelper historyDb;


    // Passes a string resource to the base activity
    public SearchActivity() {
        super(R.string.properties);
    }

    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before any findViewById call below, or every lookup would
        // return null.
        super.onCreate(savedInstanceState);
        appContainer.addActivity(this);
        setSlidingActionBarEnabled(true);
        setContentView(R.layout.search_view);

        // Assigned before the colour, preference and dialog setup below, which all read it.
        appContext = this;
        
        Intent mainIntent = getIntent();
        // Forwarded unchanged to SearchResultActivity. getStringExtra gives null when the
        // launching intent has no "memNo" extra.
        memNo = mainIntent.getStringExtra("memNo");
	    
		inactiveTabColor = ContextCompat.getColorStateList(appContext, R.color.left_menu_title_off);
		activeTabColor = ContextCompat.getColorStateList(appContext, R.color.left_menu_title_on);
        // If the preference holds "on", the switch shows the on label further down. Any other
        // value shows the off label.
        autoSaveState = AppUtils.getPreference(appContext, autoSaveKey, prefName);

        dialogHelper = new AlertHelper(appContext);

        String barcodeSearchUrl = appContext.getString(R.string.HOME_URL) + appContext.getString(R.string.BARCODE_SEARCH_WEB_URL);

        inputMethodManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);  //키보드 속성

        // Resetting this here means each newly created screen sends the keyword analytics event
        // again on its first input.
        keywordEventSent = false;

        // Set view
        searchText = (EditText) findViewById(R.id.search_text);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        qrButton = (ImageView) findViewById(R.id.search_qr_btn);
        deleteButton = (ImageView) findViewById(R.id.search_del_btn);
        tabLayout = (LinearLayout) findViewById(R.id.search_tab_layout);
        recentTabLayout = (RelativeLayout) findViewById(R.id.search_tab_recently_layout);
        popularTabLayout = (RelativeLayout) findViewById(R.id.search_tab_popular_layout);
        recentTabTitle = (TextView) findViewById(R.id.search_tab_recently_title);
        popularTabTitle = (TextView) findViewById(R.id.search_tab_popular_title);
        recentTabLine = findViewById(R.id.search_tab_recently_line);
        popularTabLine = findViewById(R.id.search_tab_popular_line);
        recentEmptyText = (TextView) findViewById(R.id.search_recently_notext);
        autoSaveSwitch = (TextView) findViewById(R.id.search_autosave_switch);
        autoSaveDelete = (TextView) findViewById(R.id.search_autosave_delete);
        autoSaveCancel = (TextView) findViewById(R.id.search_autosave_cancel);
        resultListView = (ListView) findViewById(R.id.search_recently_listview);
        findViewById(R.id.search_keyword_listview);
        findViewById(R.id.main_header_tabs);

        // Every click goes to onClick, which tells the views apart by their IDs.
        searchButton.setOnClickListener(this);
        qrButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        autoSaveSwitch.setOnClickListener(this);
        autoSaveDelete.setOnClickListener(this);
        autoSaveCancel.setOnClickListener(this);
        recentTabLayout.setOnClickListener(this);
        popularTabLayout.setOnClickListener(this);

        searchText.addTextChangedListener(new TextWatcher() { //실시간 텍스트 변경 감지 리스너
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 텍스트가 바뀐 마지막에 불려진다.
                currentQuery = s.toString();

                // Each non-empty edit starts a new suggestion request. Replies are handled in
                // onSuggestKeywordsLoaded, and the tab bar is hidden while suggestions are shown.
                if (!"".equals(currentQuery)) {   //검색어를 입력했을 때
                    if (!keywordEventSent) {
                        keywordEventSent = true;
                        MobclickAgent.onEvent(appContext, "search_keyword", "header");
                    }
                    recentEmptyText.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    HashMap<String, String> newParams = new HashMap<String, String>();
                    newParams.put("q", currentQuery);
                    searchQueryTask = new SearchKeywordLoader(appContext, SearchActivity.this);
                    searchQueryTask.load(appContext, newParams, false);             //연관 검색어 검색 실행
                    tabLayout.setVisibility(View.GONE);                                    //삭제 아이콘 표시
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                        // With the recent underline visible, the cached recentKeywords list is
                        // shown again without reading the database. That list is always set
                        // because onCreate calls loadRecentKeywords before the user can type.
                        if(recentTabLine.getVisibility() == View.VISIBLE) {
                        if (recentKeywords.size() > 0) {
                            showRecentKeywords();
                        } else {
                            recentEmptyText.setVisibility(View.VISIBLE);
                            resultListView.setVisibility(View.GONE);
                        }
                    } else {
                        // With the popular tab active, clearing the text fetches the popular list
                        // from the network again.
                        loadPopularKeywords();
                    }
                    // On an empty field the tab bar and list come back and the delete icon is
                    // hidden. On non-empty text the reverse happens.
                    tabLayout.setVisibility(View.VISIBLE);                    //텍스트가 빈문자열일 때 표시
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });
        // Enter is handled by SearchKeyListener, which starts a search without needing the search
        // button.
        searchText.setOnKeyListener(new SearchKeyListener());   //Enter키 리스너

        if ("on".equals(autoSaveState)) {         //자동저장 on,off
            autoSaveSwitch.setText(appContext.getString(R.string.search_auto_save_on));
        } else {
            autoSaveSwitch.setText(appContext.getString(R.string.search_auto_save_off));
        }

        // Kept last because it creates historyDb and recentKeywords, which the TextWatcher and the
        // click handlers use.
        loadRecentKeywords();                     // 최근 검색어 기능
    }
    
    /**
     * Reads the history from the database again on each call and builds a new helper and a new
     * list each time, so a tab switch picks up keywords saved by runSearch.
     */
    private void loadRecentKeywords() {
        historyDb = new SearchKeywordDbHelper(appContext);
        recentKeywords = new ArrayList<SearchDataSet>();

        Log.d("Reading: ", "Reading all contacts..");
        List<SearchDataSet> keywords = historyDb.getKeywords();

        // Walks the rows back to front, so rows [A, B, C] become [C, B, A]. Each copy keeps only
        // id, keyword and date.
        for (int i = keywords.size()-1; i >= 0; i--) {
        	SearchDataSet keyword = new SearchDataSet();
        	keyword.setId(keywords.get(i).getId());
        	keyword.setKeyword(keywords.get(i).getKeyword());
        	keyword.setDate(keywords.get(i).getDate());
        	recentKeywords.add(keyword);
        }

        // With at least one keyword the list adapter is installed. Otherwise the empty-state text
        // replaces the list.
        if (recentKeywords.size() > 0) {              // 최근 검색어에 담긴 단어가 있는 경우
            showRecentKeywords();
        } else {                                      // 최근 검색어에 담긴 단어가 없는 경우
            recentEmptyText.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list straight away. Its contents change only when onResult receives the response
     * and swaps the adapter.
     */
    final void loadPopularKeywords() {
        recentEmptyText.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);

        HashMap<String, String> newParams = new HashMap<String, String>();
        newParams.put("api_key", appContext.getResources().getString(R.string.ihub_api_key));
        keywordSuggestTask = new SearchPopularLoader(appContext, this);
        keywordSuggestTask.load(appContext, newParams, false);
    }
    /**
     * Sends scanResult as the "gtin" parameter, so onActivityResult has to store the scan before
     * calling this. The reply arrives in onBarcodeInfoLoaded.
     */
    private void lookupBarcode() {
        HashMap<String, String> newParams = new HashMap<String, String>();
        newParams.put("gtin", scanResult);
        newParams.put("api_key", appContext.getResources().getString(R.string.ihub_api_key));
        barcodeLookupTask = new BarcodeInfoLoader(appContext, this);
        barcodeLookupTask.fetchBarcodeInfo(appContext, newParams, true);
    }

    /**
	 * Click listeners for the keyword lists
     */
    private AdapterView.OnItemClickListener suggestItemClickListener
			= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
        	// Ignores taps made before any suggestion response has arrived. The position indexes
        	// the same list the suggestion adapter displays.
        	if (suggestKeywords != null) {
        		// setText also runs the TextWatcher, so one more suggestion request starts before
        		// runSearch opens the results screen.
        		searchText.setText(suggestKeywords.get(position).getSearchquery());
                SearchActivity.this.runSearch(suggestKeywords.get(position).getSearchquery());
                MobclickAgent.onEvent(appContext, "search_recommend", "header");
			}
        }
    };

    private AdapterView.OnItemClickListener recentItemClickListener
			= new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
			// Positions match recentKeywords because showRecentKeywords built the adapter from
			// that same list.
			searchText.setText(recentKeywords.get(position).getKeyword());
			SearchActivity.this.runSearch(recentKeywords.get(position).getKeyword());
            MobclickAgent.onEvent(appContext, "search_recent", "header");
		}
	};

    private AdapterView.OnItemClickListener popularItemClickListener
            = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
            // Taps are resolved against the list from the latest onResult call.
            searchText.setText(popularKeywords.get(position).getSearchquery());
            SearchActivity.this.runSearch(popularKeywords.get(position).getSearchquery());
            MobclickAgent.onEvent(appContext, "search_popular", "header");
        }
    };

	/**
     * Show recent search keywords in local database
     */
     final void showRecentKeywords() {
        // A new adapter is built on every call. It receives historyDb along with the list, and the
        // recent click listener replaces whichever listener the previous source installed.
        recentEmptyText.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        recentAdapter = new SearchRecentlyAdapter(appContext, recentKeywords, historyDb);
        resultListView.setAdapter(recentAdapter);
        resultListView.setOnItemClickListener(recentItemClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the custom animation only when the sliding menu is closed.
        // The event is passed to the base class either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!slidingMenu.isMenuShowing()) {
                finish();
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Executes action when an onClick is performed
     */
    @Override
    public void onClick(View targetButton) {

        switch (targetButton.getId()) {
            case R.id.search_btn:
                String searchQuery = searchText.getText().toString();

                // An empty field does nothing, so the search button never runs a blank query.
                if (!"".equals(searchQuery)) {
                    runSearch(searchQuery);
                }

                break;
            case R.id.search_qr_btn:
                // The scan result comes back through onActivityResult under RESULT_OK.
                ZxingIntents.startScan(SearchActivity.this);
                MobclickAgent.onEvent(appContext, "scan", "header");
                break;
            // Flips between the two states and saves the new value at once, so the next onCreate
            // reads it back from preferences.
            case R.id.search_autosave_switch:           /// 검색어 자동저장
                if ("on".equals(autoSaveState)) {
                    autoSaveSwitch.setText(appContext.getString(R.string.search_auto_save_off));
                    autoSaveState = "off";
                    AppUtils.putPreference(appContext, autoSaveKey, "off", prefName);
                } else {
                    autoSaveSwitch.setText(appContext.getString(R.string.search_auto_save_on));
                    autoSaveState = "on";
                    AppUtils.putPreference(appContext, autoSaveKey, "on", prefName);
                }
                break;
            case R.id.search_autosave_delete:
                // Deletes every row of the searchKeyword table and empties the in-memory list,
                // then shows the empty-state text.
                SQLiteDatabase db = historyDb.getWritableDatabase();
                db.delete("searchKeyword", null, null);
                recentKeywords.clear();
                recentEmptyText.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
                break;
            case R.id.search_autosave_cancel:
                finish();
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.search_del_btn:
                searchText.setText("");
                break;
            case R.id.search_tab_recently_layout:         // 최근 검색어
                // Reloads history from the database before making the recent underline visible,
                // which marks the recent tab as active for afterTextChanged.
                loadRecentKeywords();
                recentTabLine.setVisibility(View.VISIBLE);
                popularTabLine.setVisibility(View.GONE);

                recentTabTitle.setTextColor(activeTabColor);
                popularTabTitle.setTextColor(inactiveTabColor);

                recentTabTitle.setTypeface(null, Typeface.BOLD);
                popularTabTitle.setTypeface(null, Typeface.NORMAL);

                // 2 is the value of InputMethodManager.SHOW_FORCED, so the keyboard opens when the
                // recent tab is chosen. The popular tab hides it instead.
                inputMethodManager.showSoftInput(searchText, 2);
                break;
            case R.id.search_tab_popular_layout:         // 인기 검색어
                // Starts the network load, then marks the popular underline visible and the recent
                // underline gone.
                loadPopularKeywords();
                recentTabLine.setVisibility(View.GONE);
                popularTabLine.setVisibility(View.VISIBLE);

                recentTabTitle.setTextColor(inactiveTabColor);
                popularTabTitle.setTextColor(activeTabColor);

                recentTabTitle.setTypeface(null, Typeface.NORMAL);
                popularTabTitle.setTypeface(null, Typeface.BOLD);

                inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            default:
                break;
        }
        // Runs after the local handling for every click, so the base activity still sees clicks on
        // these views.
        super.onClick(targetButton);
    }
    
	/**
	 * Returns true for every Enter event, which consumes it whether or not a search ran. Other
	 * keys return false and reach the EditText as usual.
	 */
	final class SearchKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (!enterHandled) {
                    String searchQuery = searchText.getText().toString();
                    // Blank text neither searches nor sets enterHandled, so a later Enter with
                    // text can still search.
                    if (!"".equals(searchQuery)) {          //검색어가 공백이 아닐 경우
                        SearchActivity.this.runSearch(searchQuery);
                        enterHandled = true;
                    }
				}
				return true;
			}
			return false;
		}  		
	}


	/**
	 * Optionally records the keyword in history, then opens the result screen and hides the
	 * keyboard.
	 */
	private void runSearch(String keyword) {
		String searchQuery = keyword;

        // Formats today as month and day only. For example, March 7 becomes "03.07", which is
        // stored as the search date.
        DateFormat sdf = new SimpleDateFormat("MM.dd");
        String currentDate = sdf.format(new Date());

		
		// History is written only when autoSaveState holds any value other than "on".
		if (!"on".equals(autoSaveState)) {
            // Deletes every existing row with exactly the same text before inserting, so each
            // keyword appears in the history only once.
            List<SearchDataSet> keywords = historyDb.getKeywords();
            for (int i = keywords.size()-1; i >= 0; i--) {
                if (searchQuery.equals(keywords.get(i).getKeyword())) {
                    historyDb.deleteKeyword(keywords.get(i));
                }
            }
			// Store the keyword
			String tableName = "searchKeyword";
			SearchDataSet newKeyword = new SearchDataSet(tableName, searchQuery, currentDate);
			SQLiteDatabase db = historyDb.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", newKeyword.getName());
			values.put("keyword", newKeyword.getKeyword());
			values.put("searchdate", newKeyword.getDate());
			db.insert("searchKeyword", null, values);
			db.close();
		}

        String resultUrl = appContext.getString(R.string.HOME_URL) + appContext.getString(R.string.SEARCH_URL);    	
		
    	// The results screen gets the member number and the keyword, and the keyboard is hidden
    	// after it starts.
    	Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
    	intent.putExtra("memNo", memNo);
    	intent.putExtra("keyword", searchQuery);
		
		startActivity(intent);
		// close keypad
		inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}  	
	
	@Override
	protected void onPause() {
		// Page end and pause analytics calls pair with the start and resume calls made in
		// onResume.
		super.onPause();				
		MobclickAgent.onPageEnd("page_search");
		MobclickAgent.onPause(appContext);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Puts the cursor after any existing text, for example when returning from the results
        // screen.
        searchText.setSelection(searchText.getText().length());  //검색어 커서 위치 끝으로
		// Clearing the flag lets Enter start a search again after coming back to this screen.
		enterHandled = false;             //엔터키 이벤트
		// Because these fields are static and shared by every instance, looking them up again
		// points them back at this instance's views.
		recentEmptyText = (TextView) findViewById(R.id.search_recently_notext);
		resultListView = (ListView) findViewById(R.id.search_recently_listview);

		MobclickAgent.onPageStart("page_search");
		MobclickAgent.onResume(appContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  //intent : 액티비티를 이동할 때 필요한 Object
        super.onActivityResult(requestCode, resultCode, intent);

        // Switches on the result code rather than the request code. RESULT_OK carries a ZXing
        // scan, while result code 1111 carries extras named "cameraData" and "scanType".
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 65535) {
                    if (intent != null) {
                        // The parsed contents are kept in scanResult because lookupBarcode and the
                        // no-result dialogs read it later.
                        ScanResult scanningResult = ZxingIntents.parseResult(requestCode, resultCode, intent);
                        scanResult = scanningResult.getContents();
                        String scanFormat = scanningResult.getFormatName();
                        if (scanResult.startsWith("http://")) {
                            Intent webLinkIntent = new Intent(this, WebViewDetailActivity.class);
                            webLinkIntent.putExtra("linkUrl", scanResult);
                            startActivity(webLinkIntent);
                        } else if ("EAN_13".equals(scanFormat)) {
                            lookupBarcode();
                        } else {
                            AlertHelper.showPositiveDialog(this, appContext.getString(R.string.scan_fail),
                                    appContext.getString(R.string.scan_close),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                }
                break;
            case 1111:
                if (intent != null) {
                    // The string "fail" in cameraData marks a failed capture. getIntExtra gives 0
                    // when "scanType" is missing, which ends in the failure dialog.
                    scanResult = intent.getStringExtra("cameraData");
                    int scanType = intent.getIntExtra("scanType", 0);
                    if ("fail".equals(scanResult)){
                        AlertHelper.showPositiveDialog(this, appContext.getString(R.string.scan_fail),
                                appContext.getString(R.string.scan_close),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else if (scanResult.startsWith("http://")) {
                        Intent webLinkIntent = new Intent(this, WebViewDetailActivity.class);
                        webLinkIntent.putExtra("linkUrl", scanResult);
                        startActivity(webLinkIntent);
                    } else if (scanType == 13) {
                        lookupBarcode();
                    } else {
                        AlertHelper.showPositiveDialog(this, appContext.getString(R.string.scan_fail),
                                appContext.getString(R.string.scan_close),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
                break;
        }
    }


    @Override
    public void onResult(ArrayList<SearchDataSet> searchDataset) {   // 인기 검색어
        if (searchDataset != null) {
            popularKeywords = new ArrayList<SearchDataSet>();
            popularKeywords = searchDataset;
            popularAdapter = new SearchPopularAdapter(appContext, popularKeywords);
            resultListView.setAdapter(popularAdapter);
            resultListView.setOnItemClickListener(popularItemClickListener);
        }
    }

    @Override
    public void onSuggestKeywordsLoaded(ArrayList<SearchKeywordDataSet> searchKeywordDataset) {  /// 연관 검색어
        // Suggestions that arrive after the field was emptied are dropped, so a late response
        // cannot replace the recent or popular list the empty field shows.
        if (searchKeywordDataset != null && !"".equals(searchText.getText().toString())) {
            suggestKeywords = new ArrayList<SearchKeywordDataSet>();
            suggestKeywords = searchKeywordDataset;

            suggestAdapter = new SearchKeywordAdapter(appContext, suggestKeywords);
            resultListView.setAdapter(suggestAdapter);
            resultListView.setOnItemClickListener(suggestItemClickListener);

        }
    }


    @Override
    public void onBarcodeInfoLoaded(ArrayList<CameraDataSet> barcodeInfoList) {
        // A null list does nothing, not even showing a dialog. A list without a product name shows
        // the no-result dialog built from the scanned code.
        if (barcodeInfoList != null) {
            int s = barcodeInfoList.size();
            // Only the name from the last entry survives the loop; an empty list leaves
            // scannedProductName null.
            scannedProductName = null;
            for (int b = 0; b < s; b++) {
                scannedProductName = barcodeInfoList.get(b).getNpName();
            }
            // Search products by the scanned name
            if (scannedProductName != null) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                // Strips all whitespace from the query, so "Green Tea 500ml" is sent as
                // "GreenTea500ml". The reply comes to onSearchCountLoaded.
                newParams.put("q", scannedProductName.replaceAll("\\s",""));
                newParams.put("api_key", appContext.getResources().getString(R.string.ihub_api_key));

                productSearchTask = new SearchCountLoader(appContext, this);
                productSearchTask.load(appContext, newParams, true);
            } else {
                AlertHelper.showPositiveDialog(this, String.format(appContext.getString(R.string.scan_barcode_noresult), scanResult),
                        appContext.getString(R.string.scan_close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public void onSearchCountLoaded(ArrayList<com.valmefen.mcbt.search.model.SearchDataSet> aSearchDataset) {
        // sTotal ends up as the last entry's total, so an empty list leaves it at 0 and shows the
        // no-result dialog.
        if (aSearchDataset != null) {
            int s = aSearchDataset.size();
            int sTotal = 0;

            for (int i = 0; i < s; i++) {
                sTotal = aSearchDataset.get(i).getResultTotal();
            }

            // A positive count opens results with the product name as it was stored, spaces
            // included, and not the stripped query that was counted.
            if (sTotal > 0) {
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("memNo", memNo);
                intent.putExtra("keyword", scannedProductName);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                // Clearing the name means a later scan has to set it again before any result
                // screen can open.
                scannedProductName = null;
            } else {
                AlertHelper.showPositiveDialog(this, String.format(appContext.getString(R.string.scan_barcode_noresult), scanResult),
                        appContext.getString(R.string.scan_close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

}
