/*
 * Shows one category's products in a two-column grid, loaded page by page through
 * ProductListLoader and returned to onLoaded. onCreate reads the category number and title from
 * the intent, resets the shared list state, wires the toolbar and bottom bar buttons to onClick,
 * and requests page 1. Each non-empty result is appended to productList; the first one also builds
 * the adapter and grid layout, and each advances pageNo so the next request asks for the following
 * page. Pull-to-refresh and the refresh button both start again from page 1.
 */
package com.valmefen.mcbt.productlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.productlist.adapter.ProductListAdapter;
import com.valmefen.mcbt.productlist.loader.ProductListLoader;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.slidingmenu.LeftMenuFragment;
import com.valmefen.mcbt.slidingmenu.RightSlidingMenuFragment;
import com.valmefen.mcbt.slidingmenu.SlidingMenuActivity;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most list state is static, so it is shared by every instance of this screen. onCreate resets it,
 * and the newest instance overwrites it; an older instance keeps its own and puts it back when it
 * comes to the front again.
 */
public class CategoryResultActivity extends SlidingMenuActivity implements View.OnClickListener, ProductListLoader.ProductListCallback, RateDataLoader.RateDataListener{

	private static RecyclerView recyclerView = null;
	private static ProductListLoader productLoader = null;
	private static ArrayList<ProductDataSet> productList = null;
	public static ProductListAdapter adapter = null;
	/**
	 * Set true when a refresh is requested or a load brings back nothing, and set false after a
	 * non-empty load; this class otherwise only saves and restores it.
	 */
	public static boolean needReload = false;
	/**
	 * Set by pull-to-refresh so the next non-empty result replaces the list instead of being
	 * appended; onLoaded turns it off once used, and an empty result leaves it on.
	 */
	public static boolean clearOnLoad = false;
	/**
	 * Category number, read from the intent's "disNo" extra and sent as the dispNo parameter.
	 */
	public static String dispNo = null;
	/**
	 * Sort code sent as the listSort parameter; onCreate sets it and nothing in this class changes
	 * it.
	 */
	public static String listSort = null;
	/**
	 * Page to request next, counting from 1; after pages 1 and 2 have arrived it holds 3.
	 */
	public static int pageNo = 0;
	public static int viewMode = 0;
	
	// This screen's own list, kept while a category screen opened over it holds the statics above.
	private RecyclerView ownRecyclerView = null;
	private ProductListLoader ownLoader = null;
	private ArrayList<ProductDataSet> ownList = null;
	private ProductListAdapter ownAdapter = null;
	private boolean ownNeedReload = false;
	private boolean ownClearOnLoad = false;
	private String ownDispNo = null;
	private String ownSort = null;
	private int ownPageNo = 0;
	private int ownViewMode = 0;
	
	private FragmentManager fragmentManager = null;
	private LeftMenuFragment leftMenu = null;
	private RightSlidingMenuFragment rightMenu = null;
	private Toolbar toolbar = null;
	RelativeLayout navLayout = null;
	private ImageView navListButton = null;
	private ImageView navBackButton = null;
	private ImageView navHomeButton = null;
	private ImageView navRefreshButton = null;
	private ImageView gotopButton = null;
	private String subTitle = null;
	/**
	 * The instance that owns the static list state; loadProducts and onLoaded use it, and onResume
	 * and onLoaded compare it with this to tell whose state is current.
	 */
	private static Context context = null;
	private String prefName = "mcbt";
	private String pushCountKey = "pushCount";
	private String memNo = null;
	private AppSession appSession = AppSession.getInstance();
	private ImageView subToolbarTitle = null;
	private ImageView subToolbarBackButton = null;
	private ImageView subToolbarRightButton = null;
	private FrameLayout cartLayout = null;
	private TextView cartCountView = null;
	private ImageView searchButton = null;
	private TextView  titleView = null;
	private SuperSwipeRefreshLayout swipeRefresh = null;
	
	public CategoryResultActivity() {
		super(R.string.properties);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSession.addActivity(this);
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.prd_listview);

		// A category screen still open under this one keeps its list until it is back in front.
		if (context instanceof CategoryResultActivity) {
			((CategoryResultActivity) context).keepOwnList();
		}
		// Must be set before the loader is built and loadProducts runs, since both read it.
		context = this;
		//Get from intent
		Intent intent =getIntent();
		memNo = intent.getStringExtra("memNo");
		dispNo = intent.getStringExtra("disNo");
		subTitle = intent.getStringExtra("subTitle");
		
		//init variables
		adapter = null;
		productLoader = new ProductListLoader(context,this);
		productList = new ArrayList<ProductDataSet>();
		// Stores the push count as the string "0" in the "mcbt" preferences.
		AppUtils.putPreference(context, pushCountKey, Integer.toString(0), prefName);
		listSort = "26";
		pageNo = 1;
		viewMode = 0;
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		subToolbarTitle = (ImageView)findViewById(R.id.sub_toolbar_title);
		setSupportActionBar(toolbar);
		subToolbarTitle.setOnClickListener(this);
		getSupportActionBar();

		
		//리스트
		recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Scrolling back toward the top brings the bar back to its resting place;
				// scrolling further down slides it 120 pixels lower. The running animation is
				// cancelled first so the new one starts from the bar's current position.
				if(dy < 0)
				{
					ViewPropertyAnimator.animate(navLayout).cancel();
					ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(200).start();
				}
				else if(dy > 0)
				{
					ViewPropertyAnimator.animate(navLayout).cancel();
					ViewPropertyAnimator.animate(navLayout).translationY(120).setDuration(200).start();
				}
			}
		});
		
		subToolbarBackButton = (ImageView)findViewById(R.id.sub_toolbar_back_btn);
		subToolbarRightButton = (ImageView)findViewById(R.id.sub_toolbar_right_btn);
		cartLayout = (FrameLayout)findViewById(R.id.sub_toolbar_cart_layout);
		cartCountView = (TextView)findViewById(R.id.sub_toolbar_cart_cnt);
		searchButton = (ImageView)findViewById(R.id.sub_toolbar_search_btn);
		navLayout = (RelativeLayout)findViewById(R.id.prd_list_nav_layout);		
		navListButton = (ImageView)findViewById(R.id.prd_list_nav_list);
		navBackButton = (ImageView)findViewById(R.id.prd_list_nav_back);
		navHomeButton = (ImageView)findViewById(R.id.prd_list_nav_home);
		navRefreshButton = (ImageView)findViewById(R.id.prd_list_nav_refresh);
		gotopButton = (ImageView)findViewById(R.id.prd_gotop_btn);		
		cartCountView.setText(MainActivity.cartCount);
		titleView = (TextView)findViewById(R.id.prd_list_title);
		titleView.setText(subTitle);
		
		swipeRefresh = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		View headerView = LayoutInflater.from(swipeRefresh.getContext()).inflate(R.layout.main_dummy, null);
		swipeRefresh.setHeaderView(headerView);
		swipeRefresh.setRefreshEnabled(true);
		swipeRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener(){
			@Override
			public void onRefresh() {
				// The list is not emptied here; clearOnLoad makes onLoaded replace it when data
				// arrives, so the old items stay on screen until then.
				needReload = true;
				pageNo = 1;
				clearOnLoad = true;
				loadProducts(dispNo, listSort);
			}

			@Override
			public void onPullDistance(int distance) {}
			@Override
			public void onPullEnable(boolean enable) {}
		});
		
		subToolbarBackButton.setOnClickListener(this);
		subToolbarRightButton.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		navLayout.setOnClickListener(this);
		navListButton.setOnClickListener(this);
		navHomeButton.setOnClickListener(this);
		navBackButton.setOnClickListener(this);
		navRefreshButton.setOnClickListener(this);
		gotopButton.setOnClickListener(this);
		
		loadProducts(dispNo, listSort);
	}
	
	/**
	 * Static, so it sends the request through the shared loader with the shared context and
	 * pageNo; both must already be set. With pageNo at 2 the "p" parameter is "2". Results go to
	 * the callback given when the loader was built, the instance that created it.
	 */
	public static void loadProducts(String dispno, String sort)
	{					
		HashMap<String, String> params = new HashMap<String, String>();
		String api_key = context.getResources().getString(R.string.ihub_api_key);

		params.put("api_key", api_key);
		params.put("dispNo", dispno);
		params.put("listSort", sort);		
		params.put("p", Integer.toString(pageNo));

		productLoader.load(context, params, true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a sliding menu is open, the key is left to the base class alone; otherwise the
			// screen closes with its animation and the base class still receives the key.
			if(!slidingMenu.isMenuShowing())
			{
				finish();
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		
		// Built before the switch for the cart and login cases, which open a web page; the search
		// case replaces it.
		Intent intent = new Intent(this, WebViewDetailActivity.class);
		switch (v.getId()) {
		case R.id.toolbar_left_btn:
			fragmentManager = getSupportFragmentManager();       
			leftMenu = (LeftMenuFragment)fragmentManager.findFragmentById(R.id.menu_frame);
			leftMenu.onResume();
			p_post_left_menu();
			break;		
		case R.id.sub_toolbar_title:
			// Returns to the home screen and asks MainActivity to refresh its data.
			appSession.goHome();
			MainActivity.isNeedRefresh = true;
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);	
			MobclickAgent.onEvent(context,"bi","header");
			break;
		case R.id.sub_toolbar_back_btn:						
			finish();
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);	
			break;
		case R.id.sub_toolbar_cart_layout:
			intent.putExtra("linkUrl", context.getString(R.string.HOMES_URL) + context.getString(R.string.CART_URL));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);	
			MobclickAgent.onEvent(context,"cart","header");
			break;
		case R.id.sub_toolbar_right_btn:
			// The member number is read from preferences on each tap; null means not logged in, so
			// the login page opens with the "loginBtn" extra, otherwise the secondary menu is
			// opened on a later pass of the message queue.
			memNo = AppUtils.getPreference(context, "memNo", prefName);
			if(memNo == null)
			{
				// Non-member
				intent.putExtra("linkUrl", context.getString(R.string.HOMES_URL)+context.getString(R.string.LOGIN_PAGE));
				intent.putExtra("loginBtn","true");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);	
			}
			else
			{
				MainActivity.isRightMenuOpened = true;
				fragmentManager = getSupportFragmentManager();       
				rightMenu = (RightSlidingMenuFragment)fragmentManager.findFragmentById(R.id.menu_frame_two);
				rightMenu.onResume();

				slidingMenu.post(new Runnable() {
					@Override
					public void run() {
						getSlidingMenu().showSecondaryMenu();
					}
				});
				MobclickAgent.onEvent(context,"my","header");
			}
			break;
		case R.id.sub_toolbar_search_btn:
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);	
			MobclickAgent.onEvent(context,"search","header");
			break;								
		case R.id.prd_list_nav_layout:
			break;
		case R.id.prd_list_nav_back:
			finish();
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);	
			MobclickAgent.onEvent(context,"t_back","toolbar");
			break;						
		case R.id.prd_list_nav_home:
			appSession.goHome();
			MobclickAgent.onEvent(context,"t_home","toolbar");
			break;		
		case R.id.prd_list_nav_refresh:
			// Unlike pull-to-refresh, the list is emptied and the grid notified at once, so it
			// goes blank while page 1 is fetched.
			pageNo = 1;
			productList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			needReload = true;
			loadProducts(dispNo, listSort);
			MobclickAgent.onEvent(context,"t_refresh","toolbar");
			break;
		case R.id.prd_gotop_btn:
			// The bar is shown again here rather than through the scroll listener, whose direction
			// checks need a nonzero vertical distance.
			recyclerView.scrollToPosition(0);
			ViewPropertyAnimator.animate(navLayout).cancel();
			ViewPropertyAnimator.animate(navLayout).translationY(0).setDuration(200).start();
			break;
		case R.id.prd_list_nav_list:
			MainActivity.isLeftMenuOpened = true;
			fragmentManager = getSupportFragmentManager();       
			leftMenu = (LeftMenuFragment)fragmentManager.findFragmentById(R.id.menu_frame);
			leftMenu.onResume();
			p_post_left_menu();
			MobclickAgent.onEvent(context,"t_category","toolbar");
			break;
		default:
			break;
		}
		// Runs for every click, after the cases above.
		super.onClick(v);
	}	

	// Posted so the left menu opens after the current click has been handled.
	private void p_post_left_menu() {
		slidingMenu.post(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showMenu();
			}
		});
	}
	
	// Keeps this screen's list before a category screen opened over it takes the statics.
	private void keepOwnList() {
		// References are copied, so the kept list and adapter are the same objects this screen's
		// grid still shows.
		ownRecyclerView = recyclerView;
		ownLoader = productLoader;
		ownList = productList;
		ownAdapter = adapter;
		ownNeedReload = needReload;
		ownClearOnLoad = clearOnLoad;
		ownDispNo = dispNo;
		ownSort = listSort;
		ownPageNo = pageNo;
		ownViewMode = viewMode;
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// Back in front after a category screen opened over it: the statics are this screen's again.
		if (context != this) {
			context = this;
			recyclerView = ownRecyclerView;
			productLoader = ownLoader;
			productList = ownList;
			adapter = ownAdapter;
			needReload = ownNeedReload;
			clearOnLoad = ownClearOnLoad;
			dispNo = ownDispNo;
			listSort = ownSort;
			pageNo = ownPageNo;
			viewMode = ownViewMode;
		}
		// Analytics are reported with context, which is this instance by now.
		MobclickAgent.onPageStart("page_category_result");	
		MobclickAgent.onResume(context);				
		AppUtils.closeMenuIfOpen(slidingMenu);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();	
		MobclickAgent.onPageEnd("page_category_result");	
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRateLoaded(ArrayList<MainRateDataSet> data) {	
		if(data!=null){
			// Saves the first entry's rate under "RATE" in the "mcbt" preferences, then tells the
			// home pager and popular adapters that their data changed.
			AppUtils.putPreference(context, "RATE", data.get(0).getRate(), "mcbt");
			HomeListFragment.pagerAdapter.notifyDataSetChanged();
			PopularFragment.popularAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {		
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onLoaded(ArrayList<ProductDataSet> data) {
		
		// The pull-to-refresh indicator is stopped first, even when the result is discarded or
		// empty.
		swipeRefresh.setRefreshing(false);
		// Nothing is shown while the statics are another category screen's.
		if (context != this) {
			return;
		}
		
		// An empty ArrayList prints as "[]", so an empty result is treated the same as null.
		if((data!=null)&&(!"[]".equals(data.toString()))){

			if(clearOnLoad)
			{
				productList.clear();
				// pageNo goes back to 1 here and is raised to 2 below, so the next request after a
				// refresh asks for page 2.
				pageNo =1;
				clearOnLoad = false;
			}

			needReload = false;
			
			// The grid shows productList itself, so appending here is what puts the new items on
			// screen.
			productList.addAll(data);
			
			// Only the first non-empty load builds the layout manager and adapter; later loads
			// just notify the existing adapter.
			if (adapter == null) {
				GridLayoutManager gridlayoutManager = new GridLayoutManager(context, 2);
				
				// Item view type 3 takes one column, every other row spans both
				gridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// Reads the static adapter, which is assigned just below before the grid
						// lays anything out. Two type 3 items in a row share one line; any other
						// type fills a whole line.
						int spanSize = 2;
						switch (adapter.getItemViewType(position)) {		
							case 3:
								spanSize = 1;								
								break;
							default:
								break;
						}
						return spanSize;
					}
				});
				recyclerView.setLayoutManager(gridlayoutManager);		
				// context equals this here because of the check above, so the adapter gets this
				// screen's fragment manager and its productList.
				adapter = new ProductListAdapter(((FragmentActivity)CategoryResultActivity.context).getSupportFragmentManager(), productList);
				recyclerView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			pageNo++;
		}

		else{
			// pageNo is left unchanged, so the next request asks for the same page again.
			needReload = true;
		}
	}
}
