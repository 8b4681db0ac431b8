/*
 * Binds each section of the home screen's recycler (single banner, event banner, banner pager,
 * brand tabs, recommended tiles, best header, top collection, theme rows, time deals and footer)
 * through one RecyclerView.ViewHolder type. Each static create factory finds a section's views
 * under a root and passes them to a private constructor that stores just that section's views, so
 * a holder serves only the bind methods for its own section. Every constructor writes the static
 * rootView, and all methods take their Context from it. Footer views, the banner pager, its
 * listener and the countdown Handler are static too, so they are shared across instances. Prices
 * are formatted with the stored RATE and CURRENCY preferences. Clicks flow into one onClick that
 * opens WebViewDetailActivity pages, switches the main tab pager or shares to Weibo, and a
 * currency pick loads rates that end in onRateLoaded.
 */
package com.valmefen.mcbt.main.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.common.CustomViewpagerImageView;
import com.valmefen.mcbt.common.SquareImageView;
import com.valmefen.mcbt.home.viewpager.AutoScrollViewPager;
import com.valmefen.mcbt.home.viewpager.BannerPagerAdapter;
import com.valmefen.mcbt.main.CustomTimeDealView;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.DailyFreeFragment;
import com.valmefen.mcbt.main.EventFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.MainTabFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.adapter.BannerItemAdapter;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;
import com.valmefen.mcbt.main.tab.CircleIndicator;
import com.valmefen.mcbt.util.AppUtils;
import com.sina.weibo.sdk.WBAuthActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing View.OnClickListener lets every bind method register the holder itself on its
 * clickable views, with onClick branching by view id. Implementing RateDataListener gives rate
 * results from a footer currency pick a place to land, in onRateLoaded.
 */
public final class MainSectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateDataLoader.RateDataListener {

	/**
	 * Public and static, and each constructor overwrites it, so it refers to the root of the most
	 * recently constructed holder. Every instance reads its Context and resources through it.
	 */
	public static View rootView;

	/**
	 * Link, title and share data for the theme section. showThemeBanner and showThemeProducts set
	 * them, and onClick reads them when a cell is opened or shared to Weibo.
	 */
	private String 		themeTitleLink;
	private String 		themeOneLink;
	private String 		themeTwoLink;
	/**
	 * Event id passed to MobclickAgent.onEvent for theme clicks. Each theme bind replaces it.
	 */
	private String 		eventName;
	private String 		themeTitle;
	private String 		themeOneImageUrl;
	private String 		themeTwoImageUrl;
	private String 		themeOneName;
	private String 		themeTwoName;

	/**
	 * Countdown parts are scratch values, rewritten for each shown row on every tick. Only the
	 * values of the last row bound stay after a tick.
	 */
	private int 		timeDealHours;
	private int 		timeDealMinutes;
	private int 		timeDealSeconds;
	/**
	 * Reassigned only when more than 23 hours remain, and read only in that same branch.
	 */
	private int 		timeDealDays = 0;

	/**
	 * Holds the rate loader created by the latest currency pick. Each pick replaces it.
	 */
	private RateDataLoader brandLoader;

	// footer login state
	private static String 	memberNo;
	/**
	 * memberNo above and these footer views are static. The footer constructor writes them so that
	 * the static updateLoginState can reach them. Building another footer holder replaces them for
	 * all instances.
	 */
	public static TextView loginText;
	private static View 	loginLine;
	private static TextView logoutText;
	private static TextView joinText;

	// banner
	public static AutoScrollViewPager bannerPager;
	/**
	 * Static so that a later showBannerPager can detach the previous listener from the shared
	 * pager before attaching its own.
	 */
	private static ViewPager.OnPageChangeListener bannerPageListener;
	/**
	 * Drives the time deal countdown. Because it is static, the handler from the newest
	 * showTimeDeal call replaces any earlier one in this field.
	 */
	public static Handler timerHandler;

	/**
	 * Keeps the last list given to showTimeDeal. The countdown reads the list captured by its own
	 * handler instead.
	 */
	private	ArrayList<BannerItemDataSet> 	timeDealItems;
	/**
	 * Grows by one for each active deal found during a tick, so its size after the add decides
	 * which row the deal takes. It is recreated after every tick.
	 */
	private ArrayList<Boolean>			 	timeDealFlags;

	// brand tab (filtering)
	private BannerItemAdapter brandAdapter;
	/**
	 * Links stored by showBannerOne and showBannerEnt for onClick.
	 */
	private String bannerLink;
	private String entBannerLink;
	/**
	 * Set by showBestItems for the four md tiles, by list index 0 to 3. onClick opens a tile only
	 * while its link is non-null.
	 */
	private String brandOneLink;
	private String brandTwoLink;
	private String brandThreeLink;
	private String brandFourLink;
	/**
	 * Product detail links for the two top collection cells, built from the base URL, the detail
	 * path and the product number.
	 */
	private String topCollectionOneLink;
	private String topCollectionTwoLink;
	/**
	 * Brand tab labels from the banner content. Index N - 1 belongs to tab N in selectBrand.
	 */
	private String[] brandNames;
	/**
	 * Names and images of the two top cells, reused later as share text and share image.
	 */
	private String topImageOne;
	private String topImageTwo;
	private String topNameOne;
	private String topNameTwo;
	/**
	 * Per-row detail links, rewritten on every countdown tick for whichever deal holds each row.
	 */
	private String timeDealOneLink;
	private String timeDealTwoLink;
	private String timeDealThreeLink;
	/**
	 * Scratch values for the deal currently being bound in a tick, overwritten for each row.
	 */
	private String timeDealImageUrl;
	private String timeDealName;
	private String timeDealRealPrice;
	private String timeDealPrice;
	private String timeDealDiscount;
	private String timeDealPrdNo;
	/**
	 * Every item of the brand section, replaced on each showBrandTabs call. It is the source that
	 * filterBrandItems reads on each tab click.
	 */
	private ArrayList<BannerItemDataSet> brandItems = new ArrayList<>();
	/**
	 * The exact list object handed to BannerItemAdapter. It is only cleared and refilled, never
	 * reassigned, so the adapter keeps showing its current contents.
	 */
	private ArrayList<BannerItemDataSet> filteredBrandItems = new ArrayList<>();
	/**
	 * Overwritten with the parsed start and end of each item on every tick.
	 */
	private Calendar	timeDealStart = Calendar.getInstance();
	private Calendar	timeDealEnd = Calendar.getInstance();

	/**
	 * Preference file name and the keys that logout sets or removes.
	 */
	private String 	prefsName = "mcbt";
	private String 	sessionKey = "sessionId";
	private String 	memNoKey = "memNo";
	private String 	logoutKey = "logout";

	/**
	 * Timer layout widths in dp: the wider one for countdowns that include days, the narrower one
	 * for hours only. They are converted to pixels when applied.
	 */
	private int 	dayLayoutWidthDp = 154;
	private int 	layoutWidthDp = 104;
	/**
	 * Number of banners. It is 4 until showBannerPager sets the real item count.
	 */
	private int 	bannerCount = 4;

	/**
	 * Set true by each showTimeDeal call and cleared on a row's first bind, so each row image is
	 * loaded once per showTimeDeal call and not on every tick.
	 */
	private boolean firstLoadOne = true;
	private boolean firstLoadTwo = true;
	private boolean firstLoadThree = true;
	/**
	 * Which rows the latest tick showed. The hiding step after each tick and the height pinning in
	 * the next showTimeDeal both read them.
	 */
	private boolean timeDealShownOne = false;
	private boolean timeDealShownTwo = false;
	private boolean timeDealShownThree = false;

	{
		new Fragment();
	}

	/**
	 * Params for the banner pager. showBannerPager creates them, and its page listener keeps
	 * mutating and reapplying them.
	 */
	private RelativeLayout.LayoutParams layoutParams;

	// banner
	private ImageView bannerOneImage;
	// ent banner
	private ImageView entBannerImage;

	// brand tab
	private LinearLayout 	brandMoreLayout;
	private FrameLayout 	brandOneLayout;
	private FrameLayout 	brandTwoLayout;
	private FrameLayout 	brandThreeLayout;
	private FrameLayout 	brandFourLayout;
	private FrameLayout 	brandFiveLayout;
	private TextView 		brandOneButton;
	private TextView 		brandTwoButton;
	private TextView 		brandThreeButton;
	private TextView 		brandFourButton;
	private TextView 		brandFiveButton;
	/**
	 * Horizontal list showing the items of the selected brand tab.
	 */
	private RecyclerView 	brandRecycler;

	// best
	private LinearLayout 	mdOneLayout;
	private LinearLayout 	mdTwoLayout;
	private LinearLayout 	mdThreeLayout;
	private LinearLayout 	mdFourLayout;
	private ImageView 		mdOneImage;
	private ImageView 		mdTwoImage;
	private ImageView 		mdThreeImage;
	private ImageView 		mdFourImage;
	private TextView 		mdOneText;
	private TextView 		mdTwoText;
	private TextView 		mdThreeText;
	private TextView 		mdFourText;
	private TextView 		mdOneSubText;
	private TextView 		mdTwoSubText;
	private TextView 		mdThreeSubText;
	private TextView 		mdFourSubText;
	/**
	 * Used by both the recommended header and the best header. Its click switches the main pager
	 * to page 1.
	 */
	private LinearLayout 	topMoreLayout;
	private LinearLayout 	topCollectionOneLayout;
	private LinearLayout 	topCollectionTwoLayout;
	private SquareImageView topCollectionOneImage;
	private SquareImageView topCollectionTwoImage;
	/**
	 * Rank badge images. showTopCollection chooses their drawables or hides them.
	 */
	private ImageView 		topCollectionOneCountImage;
	private ImageView 		topCollectionTwoCountImage;
	private TextView 		topCollectionOneTitle;
	private TextView 		topCollectionTwoTitle;
	/**
	 * Show the real price struck through. The Discount views show the selling price.
	 */
	private TextView 		topCollectionOneSalePrice;
	private TextView 		topCollectionTwoSalePrice;
	private TextView 		topCollectionOneCurrency;
	private TextView 		topCollectionTwoCurrency;
	private TextView 		topCollectionOneDiscount;
	private TextView 		topCollectionTwoDiscount;
	private ImageView 		topCollectionOneShareButton;
	private ImageView 		topCollectionTwoShareButton;
	private TextView 		bestProductText;

	// thema
	private RelativeLayout themeTitleLayout;
	private ImageView 	themeTitleImage;
	private TextView 	themeTitleText;
	private LinearLayout 	themeOneLayout;
	private LinearLayout 	themeTwoLayout;
	/**
	 * Visible only on the first theme page.
	 */
	private FrameLayout 	themeTagLayout;
	private SquareImageView themeOneImage;
	private SquareImageView themeTwoImage;
	private TextView 		themeOneTitle;
	private TextView 		themeTwoTitle;
	private TextView 		themeOneSalePrice;
	private TextView 		themeTwoSalePrice;
	private TextView 		themeOneCurrency;
	private TextView 		themeTwoCurrency;
	private TextView 		themeOneDiscount;
	private TextView 		themeTwoDiscount;
	private ImageView 		themeOneShareButton;
	private ImageView 		themeTwoShareButton;

	// footer tab
	private TextView 	footerCustomerText;
	private TextView 	footerCurrencyText;
	/**
	 * Tapping it opens the currency picker dialog.
	 */
	private LinearLayout footerCurrencyLayout;
	private TextView 	userAgreementText;
	private TextView 	privacyPolicyText;
	private TextView 	eCommerceText;
	private TextView 	youthText;

	// banner tab
	private TextView 	bannerCountText;
	/**
	 * Counter texts, updated while the banner pager scrolls.
	 */
	private TextView 	bannerTotalText;
	private CircleIndicator bannerIndicator;

	// timedeal tab
	private CustomTimeDealView timeDealOne;
	private CustomTimeDealView timeDealTwo;
	private CustomTimeDealView timeDealThree;
	/**
	 * Visible while at least one deal is active.
	 */
	private RelativeLayout 	timeDealTitleLayout;
	private LinearLayout 	timeDealOneLayout;
	private ImageView 		timeDealOneImage;
	private TextView 		timeDealOneTitle;
	private TextView 		timeDealOneSalePrice;
	private TextView 		timeDealOneCurrency;
	private TextView 		timeDealOneOriginalPrice;
	private TextView 		timeDealOneDiscount;
	private TextView 		timeDealOneDiscountMark;
	private LinearLayout 	timeDealOneTimerLayout;
	private TextView 		timeDealOneTimer;
	private LinearLayout 	timeDealTwoLayout;
	private ImageView 		timeDealTwoImage;
	private TextView 		timeDealTwoTitle;
	private TextView 		timeDealTwoSalePrice;
	private TextView 		timeDealTwoCurrency;
	private TextView 		timeDealTwoOriginalPrice;
	private TextView 		timeDealTwoDiscount;
	private TextView 		timeDealTwoDiscountMark;
	private LinearLayout 	timeDealTwoTimerLayout;
	private TextView 		timeDealTwoTimer;
	private LinearLayout 	timeDealThreeLayout;
	private ImageView 		timeDealThreeImage;
	private TextView 		timeDealThreeTitle;
	private TextView 		timeDealThreeSalePrice;
	private TextView 		timeDealThreeCurrency;
	private TextView 		timeDealThreeOriginalPrice;
	private TextView 		timeDealThreeDiscount;
	private TextView 		timeDealThreeDiscountMark;
	private LinearLayout 	timeDealThreeTimerLayout;
	private TextView 		timeDealThreeTimer;
	private CharSequence 	timeDealDiscountMarkText;

	// private constructor for banner image
	private MainSectionHolder(View root, ImageView bannerImage) {
		// Only the single banner image is kept. Every other view field stays null on this holder,
		// so it is meant for showBannerOne and the click on that image.
		super(root);
		// This static write is repeated in every constructor, so creating any holder redirects
		// rootView for all existing instances.
		rootView = root;
		bannerOneImage = bannerImage;
	}

	// private constructor for ent banner header
	private MainSectionHolder(View root, ImageView entBannerImage, byte any) {
		// The byte argument, passed as 0 by createEntBannerHolder, gives this constructor a
		// signature distinct from the (View, ImageView) banner constructor. Java needs that to
		// overload the two.
		super(root);
		rootView = root;
		this.entBannerImage = entBannerImage;
	}

	// private constructor for brand header
	private MainSectionHolder(View root, LinearLayout brandMoreLayout, FrameLayout brandOneLayout, FrameLayout brandTwoLayout, FrameLayout brandThreeLayout,
	                          FrameLayout brandFourLayout, FrameLayout brandFiveLayout, TextView brandOneButton, TextView brandTwoButton, TextView brandThreeButton,
	                          TextView brandFourButton, TextView brandFiveButton, RecyclerView recyclerView) {
		// Stores the five tab frames, their label TextViews and the horizontal recycler.
		// showBrandTabs fills them, and selectBrand switches which frame looks selected.
		super(root);
		rootView = root;
		this.brandMoreLayout = brandMoreLayout;
		this.brandOneLayout = brandOneLayout;
		this.brandTwoLayout = brandTwoLayout;
		this.brandThreeLayout = brandThreeLayout;
		this.brandFourLayout = brandFourLayout;
		this.brandFiveLayout = brandFiveLayout;
		this.brandOneButton = brandOneButton;
		this.brandTwoButton = brandTwoButton;
		this.brandThreeButton = brandThreeButton;
		this.brandFourButton = brandFourButton;
		this.brandFiveButton = brandFiveButton;
		this.brandRecycler = recyclerView;
	}

	// private constructor for recommended item header
	private MainSectionHolder(View root, LinearLayout mdOneLayout, LinearLayout mdTwoLayout, LinearLayout mdThreeLayout, LinearLayout mdFourLayout,
	                          ImageView mdOneImage, ImageView mdTwoImage, ImageView mdThreeImage, ImageView mdFourImage, TextView mdOneText, TextView mdTwoText,
	                          TextView mdThreeText, TextView mdFourText, TextView mdOneSubText, TextView mdTwoSubText, TextView mdThreeSubText, TextView mdFourSubText,
	                          LinearLayout topMoreLayout) {
		// The four md tiles are filled by list position in showBestItems. topMoreLayout uses the
		// same id as in the best header, so onClick treats both alike.
		super(root);
		rootView = root;
		this.mdOneLayout = mdOneLayout;
		this.mdTwoLayout = mdTwoLayout;
		this.mdThreeLayout = mdThreeLayout;
		this.mdFourLayout = mdFourLayout;
		this.mdOneImage = mdOneImage;
		this.mdTwoImage = mdTwoImage;
		this.mdThreeImage = mdThreeImage;
		this.mdFourImage = mdFourImage;
		this.mdOneText = mdOneText;
		this.mdTwoText = mdTwoText;
		this.mdThreeText = mdThreeText;
		this.mdFourText = mdFourText;
		this.mdOneSubText = mdOneSubText;
		this.mdTwoSubText = mdTwoSubText;
		this.mdThreeSubText = mdThreeSubText;
		this.mdFourSubText = mdFourSubText;
		this.topMoreLayout = topMoreLayout;
	}

	// private constructor for top collection item header
	private MainSectionHolder(View root, LinearLayout topCollectionOneLayout, LinearLayout topCollectionTwoLayout, SquareImageView topCollectionOneImage,
	                          SquareImageView topCollectionTwoImage, ImageView topCollectionOneCountImage, ImageView topCollectionTwoCountImage, TextView topCollectionOneTitle,
	                          TextView topCollectionTwoTitle, TextView topCollectionOneSalePrice, TextView topCollectionTwoSalePrice, TextView topCollectionOneCurrency,
	                          TextView topCollectionTwoCurrency, TextView topCollectionOneDiscount, TextView topCollectionTwoDiscount, ImageView topCollectionOneShareButton,
	                          ImageView topCollectionTwoShareButton) {
		// One row with two product cells. The count images carry the rank badges chosen in
		// showTopCollection.
		super(root);
		rootView = root;
		this.topCollectionOneLayout = topCollectionOneLayout;
		this.topCollectionTwoLayout = topCollectionTwoLayout;
		this.topCollectionOneImage = topCollectionOneImage;
		this.topCollectionTwoImage = topCollectionTwoImage;
		this.topCollectionOneCountImage = topCollectionOneCountImage;
		this.topCollectionTwoCountImage = topCollectionTwoCountImage;
		this.topCollectionOneTitle = topCollectionOneTitle;
		this.topCollectionTwoTitle = topCollectionTwoTitle;
		this.topCollectionOneSalePrice = topCollectionOneSalePrice;
		this.topCollectionTwoSalePrice = topCollectionTwoSalePrice;
		this.topCollectionOneCurrency = topCollectionOneCurrency;
		this.topCollectionTwoCurrency = topCollectionTwoCurrency;
		this.topCollectionOneDiscount = topCollectionOneDiscount;
		this.topCollectionTwoDiscount = topCollectionTwoDiscount;
		this.topCollectionOneShareButton = topCollectionOneShareButton;
		this.topCollectionTwoShareButton = topCollectionTwoShareButton;
	}

	// private constructor for best item header
	private MainSectionHolder(View root, LinearLayout topMoreLayout, TextView bestProductText) {
		// Shares the topMoreLayout field and id with the recommended header. setupBestHeader wires
		// it and bolds the text.
		super(root);
		rootView = root;
		this.topMoreLayout = topMoreLayout;
		this.bestProductText = bestProductText;
	}

	// private constructor for thema title header
	private MainSectionHolder(View root, RelativeLayout themeTitleLayout, ImageView themeTitleImage, TextView themeTitleText) {
		// Title-only variant. showThemeBanner works with exactly these three views.
		super(root);
		rootView = root;
		this.themeTitleLayout = themeTitleLayout;
		this.themeTitleImage = themeTitleImage;
		this.themeTitleText = themeTitleText;
	}

	// private constructor for thema item header
	private MainSectionHolder(View root, RelativeLayout themeTitleLayout, ImageView themeTitleImage, TextView themeTitleText, LinearLayout themeOneLayout,
	                          LinearLayout themeTwoLayout, FrameLayout themeOneImageLayout, FrameLayout themeTwoImageLayout, FrameLayout themeTagLayout,
	                          SquareImageView themeOneImage, SquareImageView themeTwoImage, TextView themeOneTitle, TextView themeTwoTitle,
	                          TextView themeOneSalePrice, TextView themeTwoSalePrice, TextView themeOneCurrency, TextView themeTwoCurrency,
	                          TextView themeOneDiscount, TextView themeTwoDiscount, ImageView themeOneShareButton, ImageView themeTwoShareButton) {
		// The title views are stored too because showThemeProducts hides the title row and
		// recolors it on pages after the first.
		super(root);
		rootView = root;
		this.themeTitleLayout = themeTitleLayout;
		this.themeTitleImage = themeTitleImage;
		this.themeTitleText = themeTitleText;
		this.themeOneLayout = themeOneLayout;
		this.themeTwoLayout = themeTwoLayout;
		this.themeTagLayout = themeTagLayout;
		this.themeOneImage = themeOneImage;
		this.themeTwoImage = themeTwoImage;
		this.themeOneTitle = themeOneTitle;
		this.themeTwoTitle = themeTwoTitle;
		this.themeOneSalePrice = themeOneSalePrice;
		this.themeTwoSalePrice = themeTwoSalePrice;
		this.themeOneCurrency = themeOneCurrency;
		this.themeTwoCurrency = themeTwoCurrency;
		this.themeOneDiscount = themeOneDiscount;
		this.themeTwoDiscount = themeTwoDiscount;
		this.themeOneShareButton = themeOneShareButton;
		this.themeTwoShareButton = themeTwoShareButton;
	}

	// private constructor for footer bottom
	private MainSectionHolder(View root, TextView loginText, View loginLine, TextView logoutText, TextView joinText, View joinLine, TextView customerText, TextView footerCurrencyText, LinearLayout currencyLayout, TextView agreementText, TextView policyText, TextView eCommerceText, TextView youthText) {
		// These assignments go through this into static fields, so the footer views become shared
		// by all holders.
		super(root);
		rootView = root;
		this.loginText = loginText;
		this.loginLine = loginLine;
		this.logoutText = logoutText;
		this.joinText = joinText;
		this.footerCustomerText = customerText;
		this.footerCurrencyText = footerCurrencyText;
		this.footerCurrencyLayout = currencyLayout;
		this.userAgreementText = agreementText;
		this.privacyPolicyText = policyText;
		this.eCommerceText = eCommerceText;
		this.youthText = youthText;
	}

	// private constructor for banner pager
	private MainSectionHolder(View root, AutoScrollViewPager pager, CustomViewpagerImageView imageView, TextView bannerCntView, TextView bannerTotalCntView, CircleIndicator indicator) {
		// The pager lands in a static field, so a later banner pager holder replaces it for every
		// instance.
		super(root);
		rootView = root;
		bannerPager	= pager;
		this.bannerCountText = bannerCntView;
		this.bannerTotalText = bannerTotalCntView;
		this.bannerIndicator = indicator;
	}

	// private constructor for time deal
	private MainSectionHolder(View root, CustomTimeDealView timeDealOne, CustomTimeDealView timeDealTwo, CustomTimeDealView timeDealThree,
	                          RelativeLayout timeDealTitleLayout, LinearLayout timeDealOneLayout, ImageView timeDealOneImage, TextView timeDealOneTitle,
	                          TextView timeDealOneSalePrice, TextView timeDealOneCurrency, TextView timeDealOneOriginalPrice, TextView timeDealOneDiscount,
	                          TextView timeDealOneDiscountMark, LinearLayout timeDealOneTimerLayout, TextView timeDealOneTimer, LinearLayout timeDealTwoLayout,
	                          ImageView timeDealTwoImage, TextView timeDealTwoTitle, TextView timeDealTwoSalePrice, TextView timeDealTwoCurrency,
	                          TextView timeDealTwoOriginalPrice, TextView timeDealTwoDiscount, TextView timeDealTwoDiscountMark, LinearLayout timeDealTwoTimerLayout,
	                          TextView timeDealTwoTimer, LinearLayout timeDealThreeLayout, ImageView timeDealThreeImage, TextView timeDealThreeTitle,
	                          TextView timeDealThreeSalePrice, TextView timeDealThreeCurrency, TextView timeDealThreeOriginalPrice, TextView timeDealThreeDiscount,
	                          TextView timeDealThreeDiscountMark, LinearLayout timeDealThreeTimerLayout, TextView timeDealThreeTimer) {
		// Stores the three row views plus every child view of each row. The countdown handler
		// rebinds them every second.
		super(root);
		rootView = root;
		this.timeDealOne = timeDealOne;
		this.timeDealTwo = timeDealTwo;
		this.timeDealThree = timeDealThree;
		this.timeDealTitleLayout = timeDealTitleLayout;
		this.timeDealOneLayout = timeDealOneLayout;
		this.timeDealOneImage = timeDealOneImage;
		this.timeDealOneTitle = timeDealOneTitle;
		this.timeDealOneSalePrice = timeDealOneSalePrice;
		this.timeDealOneCurrency = timeDealOneCurrency;
		this.timeDealOneOriginalPrice = timeDealOneOriginalPrice;
		this.timeDealOneDiscount = timeDealOneDiscount;
		this.timeDealOneDiscountMark = timeDealOneDiscountMark;
		this.timeDealOneTimerLayout = timeDealOneTimerLayout;
		this.timeDealOneTimer = timeDealOneTimer;
		this.timeDealTwoLayout = timeDealTwoLayout;
		this.timeDealTwoImage = timeDealTwoImage;
		this.timeDealTwoTitle = timeDealTwoTitle;
		this.timeDealTwoSalePrice = timeDealTwoSalePrice;
		this.timeDealTwoCurrency = timeDealTwoCurrency;
		this.timeDealTwoOriginalPrice = timeDealTwoOriginalPrice;
		this.timeDealTwoDiscount = timeDealTwoDiscount;
		this.timeDealTwoDiscountMark = timeDealTwoDiscountMark;
		this.timeDealTwoTimerLayout = timeDealTwoTimerLayout;
		this.timeDealTwoTimer = timeDealTwoTimer;
		this.timeDealThreeLayout = timeDealThreeLayout;
		this.timeDealThreeImage = timeDealThreeImage;
		this.timeDealThreeTitle = timeDealThreeTitle;
		this.timeDealThreeSalePrice = timeDealThreeSalePrice;
		this.timeDealThreeCurrency = timeDealThreeCurrency;
		this.timeDealThreeOriginalPrice = timeDealThreeOriginalPrice;
		this.timeDealThreeDiscount = timeDealThreeDiscount;
		this.timeDealThreeDiscountMark = timeDealThreeDiscountMark;
		// Captured from row one's discount mark before any tick changes it. Ticks write it back to
		// any row whose discount is not the no-discount case, undoing an earlier switch to the
		// no-discount text.
		this.timeDealDiscountMarkText = timeDealOneDiscountMark.getText();
		this.timeDealThreeTimerLayout = timeDealThreeTimerLayout;
		this.timeDealThreeTimer = timeDealThreeTimer;
	}

	// holder for brand tabs
	public static MainSectionHolder createBrandHolder(View root) {
		// Each findViewById result is cast unchecked, so the layout must contain every id with the
		// matching view type or this throws ClassCastException. An absent id gives null and fails
		// only when the field is later used.
		LinearLayout brandMoreLayout = (LinearLayout) root.findViewById(R.id.main_brand_more_layout);
		FrameLayout 	brandOneLayout		= (FrameLayout) root.findViewById(R.id.main_brand_one_layout);
		FrameLayout 	brandTwoLayout		= (FrameLayout) root.findViewById(R.id.main_brand_two_layout);
		FrameLayout 	brandThreeLayout	= (FrameLayout) root.findViewById(R.id.main_brand_three_layout);
		FrameLayout 	brandFourLayout		= (FrameLayout) root.findViewById(R.id.main_brand_four_layout);
		FrameLayout 	brandFiveLayout		= (FrameLayout) root.findViewById(R.id.main_brand_five_layout);
		TextView 		brandOneButton		= (TextView) root.findViewById(R.id.main_brand_one_btn);
		TextView 		brandTwoButton 		= (TextView) root.findViewById(R.id.main_brand_two_btn);
		TextView 		brandThreeButton 	= (TextView) root.findViewById(R.id.main_brand_three_btn);
		TextView 		brandFourButton 	= (TextView) root.findViewById(R.id.main_brand_four_btn);
		TextView 		brandFiveButton 	= (TextView) root.findViewById(R.id.main_brand_five_btn);
		RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview_hori_brand);

		return new MainSectionHolder(root, brandMoreLayout, brandOneLayout, brandTwoLayout, brandThreeLayout, brandFourLayout, brandFiveLayout, brandOneButton, brandTwoButton, brandThreeButton, brandFourButton, brandFiveButton, recyclerView);
	}

	// holder for recommended items
	public static MainSectionHolder createMdHolder(View root) {
		// Four tiles, each made of a layout, an image, a title and a subtitle, plus the shared
		// more link.
		LinearLayout mdOneLayout = (LinearLayout) root.findViewById(R.id.main_md_one_layout);
		LinearLayout mdTwoLayout = (LinearLayout) root.findViewById(R.id.main_md_two_layout);
		LinearLayout mdThreeLayout = (LinearLayout) root.findViewById(R.id.main_md_three_layout);
		LinearLayout mdFourLayout = (LinearLayout) root.findViewById(R.id.main_md_four_layout);
		ImageView mdOneImage = (ImageView) root.findViewById(R.id.main_md_one_img);
		ImageView mdTwoImage = (ImageView) root.findViewById(R.id.main_md_two_img);
		ImageView mdThreeImage = (ImageView) root.findViewById(R.id.main_md_three_img);
		ImageView mdFourImage = (ImageView) root.findViewById(R.id.main_md_four_img);
		TextView mdOneText = (TextView) root.findViewById(R.id.main_md_one_txt);
		TextView mdTwoText = (TextView) root.findViewById(R.id.main_md_two_txt);
		TextView mdThreeText = (TextView) root.findViewById(R.id.main_md_three_txt);
		TextView mdFourText = (TextView) root.findViewById(R.id.main_md_four_txt);
		TextView mdOneSubText = (TextView) root.findViewById(R.id.main_md_one_txt_sub);
		TextView mdTwoSubText = (TextView) root.findViewById(R.id.main_md_two_txt_sub);
		TextView mdThreeSubText = (TextView) root.findViewById(R.id.main_md_three_txt_sub);
		TextView mdFourSubText = (TextView) root.findViewById(R.id.main_md_four_txt_sub);
		LinearLayout topMoreLayout = (LinearLayout) root.findViewById(R.id.main_top_more_layout);

		return new MainSectionHolder(root, mdOneLayout, mdTwoLayout, mdThreeLayout, mdFourLayout, mdOneImage, mdTwoImage, mdThreeImage, mdFourImage, mdOneText, mdTwoText, mdThreeText, mdFourText, mdOneSubText, mdTwoSubText, mdThreeSubText, mdFourSubText, topMoreLayout);
	}

	// holder for top collection
	public static MainSectionHolder createTopCollectionHolder(View root) {
		// Two cells, each with an image, badge, title, prices and share button.
		LinearLayout topCollectionOneLayout = (LinearLayout) root.findViewById(R.id.main_top_collection_one_layout);
		LinearLayout topCollectionTwoLayout = (LinearLayout) root.findViewById(R.id.main_top_collection_two_layout);
		SquareImageView topCollectionOneImage = (SquareImageView) root.findViewById(R.id.main_top_collection_one_img);
		SquareImageView topCollectionTwoImage = (SquareImageView) root.findViewById(R.id.main_top_collection_two_img);
		ImageView topCollectionOneCountImage = (ImageView) root.findViewById(R.id.main_top_collection_one_cnt_img);
		ImageView topCollectionTwoCountImage = (ImageView) root.findViewById(R.id.main_top_collection_two_cnt_img);
		TextView topCollectionOneTitle = (TextView) root.findViewById(R.id.main_top_collection_one_title);
		TextView topCollectionTwoTitle = (TextView) root.findViewById(R.id.main_top_collection_two_title);
		TextView topCollectionOneSalePrice = (TextView) root.findViewById(R.id.main_top_collection_one_currency_price);
		TextView topCollectionTwoSalePrice = (TextView) root.findViewById(R.id.main_top_collection_two_currency_price);
		TextView topCollectionOneCurrency = (TextView) root.findViewById(R.id.main_top_collection_one_dis_currency);
		TextView topCollectionTwoCurrency = (TextView) root.findViewById(R.id.main_top_collection_two_dis_currency);
		TextView topCollectionOneDiscount = (TextView) root.findViewById(R.id.main_top_collection_one_dis_currency_price);
		TextView topCollectionTwoDiscount = (TextView) root.findViewById(R.id.main_top_collection_two_dis_currency_price);
		ImageView topCollectionOneShareButton = (ImageView) root.findViewById(R.id.main_top_collection_one_share_btn);
		ImageView topCollectionTwoShareButton = (ImageView) root.findViewById(R.id.main_top_collection_two_share_btn);

		return new MainSectionHolder(root, topCollectionOneLayout, topCollectionTwoLayout, topCollectionOneImage, topCollectionTwoImage, topCollectionOneCountImage, topCollectionTwoCountImage, topCollectionOneTitle, topCollectionTwoTitle, topCollectionOneSalePrice, topCollectionTwoSalePrice, topCollectionOneCurrency, topCollectionTwoCurrency, topCollectionOneDiscount, topCollectionTwoDiscount, topCollectionOneShareButton, topCollectionTwoShareButton);
	}

	// holder for best item
	public static MainSectionHolder createBestHeaderHolder(View root) {
		// Only the more link and the header text are needed for the best header.
		LinearLayout topMoreLayout = (LinearLayout) root.findViewById(R.id.main_top_more_layout);
		TextView bestProductText = (TextView) root.findViewById(R.id.main_best_prd_text);

		return new MainSectionHolder(root, topMoreLayout, bestProductText);
	}

	// holder for thema title
	public static MainSectionHolder createThemeTitleHolder(View root) {
		// The three views showThemeBanner binds.
		RelativeLayout themeTitleLayout = (RelativeLayout) root.findViewById(R.id.main_thema_title_layout);
		ImageView themeTitleImage = (ImageView) root.findViewById(R.id.main_thema_title_img);
		TextView themeTitleText = (TextView) root.findViewById(R.id.main_thema_title_text);

		return new MainSectionHolder(root, themeTitleLayout, themeTitleImage, themeTitleText);
	}

	// holder for thema item
	public static MainSectionHolder createThemeItemHolder(View root) {
		// A theme item root is also searched for the title views, because showThemeProducts hides
		// or recolors them.
		RelativeLayout themeTitleLayout = (RelativeLayout) root.findViewById(R.id.main_thema_title_layout);
		ImageView themeTitleImage = (ImageView) root.findViewById(R.id.main_thema_title_img);
		TextView themeTitleText = (TextView) root.findViewById(R.id.main_thema_title_text);
		LinearLayout themeOneLayout = (LinearLayout) root.findViewById(R.id.main_thema_one_layout);
		LinearLayout themeTwoLayout = (LinearLayout) root.findViewById(R.id.main_thema_two_layout);
		FrameLayout themeOneImageLayout = (FrameLayout) root.findViewById(R.id.main_thema_one_img_layout);
		FrameLayout themeTwoImageLayout = (FrameLayout) root.findViewById(R.id.main_thema_two_img_layout);
		FrameLayout themeTagLayout = (FrameLayout) root.findViewById(R.id.main_thema_tag_layout);
		SquareImageView themeOneImageLeft = (SquareImageView) root.findViewById(R.id.main_thema_one_img);
		SquareImageView themeTwoImageLeft = (SquareImageView) root.findViewById(R.id.main_thema_two_img);
		TextView themeOneTitle = (TextView) root.findViewById(R.id.main_thema_one_title);
		TextView themeTwoTitle = (TextView) root.findViewById(R.id.main_thema_two_title);
		TextView themeOneSalePrice = (TextView) root.findViewById(R.id.main_thema_one_currency_price);
		TextView themeTwoSalePrice = (TextView) root.findViewById(R.id.main_thema_two_currency_price);
		TextView themeOneCurrency = (TextView) root.findViewById(R.id.main_thema_one_dis_currency);
		TextView themeTwoCurrency = (TextView) root.findViewById(R.id.main_thema_two_dis_currency);
		TextView themeOneDiscount = (TextView) root.findViewById(R.id.main_thema_one_dis_currency_price);
		TextView themeTwoDiscount = (TextView) root.findViewById(R.id.main_thema_two_dis_currency_price);
		ImageView themeOneShareButton = (ImageView) root.findViewById(R.id.main_thema_one_share_btn);
		ImageView themeTwoShareButton = (ImageView) root.findViewById(R.id.main_thema_two_share_btn);

		return new MainSectionHolder(root, themeTitleLayout, themeTitleImage, themeTitleText, themeOneLayout, themeTwoLayout, themeOneImageLayout, themeTwoImageLayout, themeTagLayout, themeOneImageLeft, themeTwoImageLeft, themeOneTitle, themeTwoTitle, themeOneSalePrice, themeTwoSalePrice, themeOneCurrency, themeTwoCurrency, themeOneDiscount, themeTwoDiscount, themeOneShareButton, themeTwoShareButton);
	}

	// holder for footer bottom
	public static MainSectionHolder createFooterHolder(View root) {
		// Login, logout, join, customer, currency and four legal link views, handed to the footer
		// constructor.
		TextView loginText 		= (TextView) root.findViewById(R.id.main_footer_login);
		View loginLine 		= root.findViewById(R.id.main_footer_login_line);
		TextView logoutText 	= (TextView) root.findViewById(R.id.main_footer_logout);
		TextView joinText 		= (TextView) root.findViewById(R.id.main_footer_join);
		View joinLine 		= root.findViewById(R.id.main_footer_join_line);
		TextView customerText = (TextView) root.findViewById(R.id.main_footer_customer);
		TextView currencyText = (TextView) root.findViewById(R.id.main_footer_currency);
		LinearLayout currencyLayout = (LinearLayout) root.findViewById(R.id.main_footer_currency_layout);
		TextView agreementText = (TextView) root.findViewById(R.id.main_footer_user_agreement);
		TextView privacyPolicyText = (TextView) root.findViewById(R.id.main_footer_privacy_policy);
		TextView eCommerceText = (TextView) root.findViewById(R.id.main_footer_e_commerce);
		TextView youthText = (TextView) root.findViewById(R.id.main_footer_youth);
		return new MainSectionHolder(root, loginText, loginLine, logoutText, joinText, joinLine, customerText, currencyText, currencyLayout, agreementText, privacyPolicyText, eCommerceText, youthText);
	}

	// holder for banner pager
	public static MainSectionHolder createBannerPagerHolder(View root) {
		// The pager, its position counters and the circle indicator. showBannerPager binds all of
		// them.
		AutoScrollViewPager bannerPager = (AutoScrollViewPager) root.findViewById(R.id.main_viewpager_list_pager);
		CustomViewpagerImageView imageView = (CustomViewpagerImageView) root.findViewById(R.id.main_viewpagear_img);
		TextView bannerCntView = (TextView) root.findViewById(R.id.main_viewpager_cnt);
		TextView bannerTotalCntView = (TextView) root.findViewById(R.id.main_viewpager_totalcnt);
		CircleIndicator bannerIndicator = (CircleIndicator) root.findViewById(R.id.indicator);

		return new MainSectionHolder(root, bannerPager, imageView, bannerCntView, bannerTotalCntView, bannerIndicator);
	}

	// holder for time deal
	public static MainSectionHolder createTimeDealHolder(View root) {
		// The three row containers are found under root first.
		RelativeLayout 	timeDealTitleLayout = (RelativeLayout) root.findViewById(R.id.main_time_deal_title_layout);
		CustomTimeDealView timeDealOne = (CustomTimeDealView) root.findViewById(R.id.main_time_deal_row_one);
		CustomTimeDealView timeDealTwo = (CustomTimeDealView) root.findViewById(R.id.main_time_deal_row_two);
		CustomTimeDealView timeDealThree = (CustomTimeDealView) root.findViewById(R.id.main_time_deal_row_three);

		// Every row uses the same child ids, so each child is looked up inside its own row.
		// Searching root would return the first row's match for every id.
		LinearLayout 	timeDealOneLayout			= (LinearLayout) 	timeDealOne.findViewById(R.id.main_time_sale_layout);
		ImageView 	timeDealOneImage			= (ImageView) 		timeDealOne.findViewById(R.id.main_time_sale_img);
		TextView 	timeDealOneTitle			= (TextView) 		timeDealOne.findViewById(R.id.main_time_sale_title);
		TextView 	timeDealOneSalePrice 		= (TextView) 		timeDealOne.findViewById(R.id.main_time_sale_currency_price);
		TextView 	timeDealOneCurrency 		= (TextView) 		timeDealOne.findViewById(R.id.main_time_sale_dis_currency);
		TextView 	timeDealOneOriginalPrice 	= (TextView) 		timeDealOne.findViewById(R.id.main_time_sale_dis_currency_price);
		TextView 	timeDealOneDiscount 		= (TextView) 		timeDealOne.findViewById(R.id.main_time_sal_dis_persent);
		TextView 	timeDealOneDiscountMark 	= (TextView) 		timeDealOne.findViewById(R.id.main_time_sal_dis_persent_mark);
		LinearLayout 	timeDealOneTimerLayout 		= (LinearLayout) 	timeDealOne.findViewById(R.id.main_time_sale_timer_layout);
		TextView 	timeDealOneTimer 			= (TextView) 		timeDealOne.findViewById(R.id.main_time_sale_timer);
		LinearLayout 	timeDealTwoLayout 			= (LinearLayout) 	timeDealTwo.findViewById(R.id.main_time_sale_layout);
		ImageView 	timeDealTwoImage 			= (ImageView) 		timeDealTwo.findViewById(R.id.main_time_sale_img);
		TextView 	timeDealTwoTitle 			= (TextView) 		timeDealTwo.findViewById(R.id.main_time_sale_title);
		TextView 	timeDealTwoSalePrice 		= (TextView) 		timeDealTwo.findViewById(R.id.main_time_sale_currency_price);
		TextView 	timeDealTwoCurrency 		= (TextView) 		timeDealTwo.findViewById(R.id.main_time_sale_dis_currency);
		TextView 	timeDealTwoOriginalPrice 	= (TextView) 		timeDealTwo.findViewById(R.id.main_time_sale_dis_currency_price);
		TextView 	timeDealTwoDiscount 		= (TextView) 		timeDealTwo.findViewById(R.id.main_time_sal_dis_persent);
		TextView 	timeDealTwoDiscountMark 	= (TextView) 		timeDealTwo.findViewById(R.id.main_time_sal_dis_persent_mark);
		LinearLayout 	timeDealTwoTimerLayout 		= (LinearLayout) 	timeDealTwo.findViewById(R.id.main_time_sale_timer_layout);
		TextView 	timeDealTwoTimer 			= (TextView) 		timeDealTwo.findViewById(R.id.main_time_sale_timer);
		LinearLayout 	timeDealThreeLayout 		= (LinearLayout) 	timeDealThree.findViewById(R.id.main_time_sale_layout);
		ImageView 	timeDealThreeImage 			= (ImageView) 		timeDealThree.findViewById(R.id.main_time_sale_img);
		TextView 	timeDealThreeTitle 			= (TextView) 		timeDealThree.findViewById(R.id.main_time_sale_title);
		TextView 	timeDealThreeSalePrice 		= (TextView) 		timeDealThree.findViewById(R.id.main_time_sale_currency_price);
		TextView 	timeDealThreeCurrency 		= (TextView) 		timeDealThree.findViewById(R.id.main_time_sale_dis_currency);
		TextView 	timeDealThreeOriginalPrice 	= (TextView) 		timeDealThree.findViewById(R.id.main_time_sale_dis_currency_price);
		TextView 	timeDealThreeDiscount 		= (TextView) 		timeDealThree.findViewById(R.id.main_time_sal_dis_persent);
		TextView 	timeDealThreeDiscountMark	= (TextView) 		timeDealThree.findViewById(R.id.main_time_sal_dis_persent_mark);
		LinearLayout 	timeDealThreeTimerLayout 	= (LinearLayout) 	timeDealThree.findViewById(R.id.main_time_sale_timer_layout);
		TextView 	timeDealThreeTimer			= (TextView) 		timeDealThree.findViewById(R.id.main_time_sale_timer);


		return new MainSectionHolder(root, timeDealOne, timeDealTwo, timeDealThree, timeDealTitleLayout, timeDealOneLayout, timeDealOneImage, timeDealOneTitle, timeDealOneSalePrice, timeDealOneCurrency, timeDealOneOriginalPrice, timeDealOneDiscount, timeDealOneDiscountMark, timeDealOneTimerLayout, timeDealOneTimer, timeDealTwoLayout, timeDealTwoImage, timeDealTwoTitle, timeDealTwoSalePrice, timeDealTwoCurrency, timeDealTwoOriginalPrice, timeDealTwoDiscount, timeDealTwoDiscountMark, timeDealTwoTimerLayout, timeDealTwoTimer, timeDealThreeLayout, timeDealThreeImage, timeDealThreeTitle, timeDealThreeSalePrice, timeDealThreeCurrency, timeDealThreeOriginalPrice, timeDealThreeDiscount, timeDealThreeDiscountMark, timeDealThreeTimerLayout, timeDealThreeTimer);
	}

	// holder for banner
	public static MainSectionHolder createBannerHolder(View root) {
		// Single image banner. showBannerOne fills or hides it.
		ImageView bannerImage = (ImageView) root.findViewById(R.id.main_banner_one_img);
		return new MainSectionHolder(root, bannerImage);
	}

	// holder for ent banner
	public static MainSectionHolder createEntBannerHolder(View root) {
		// The event banner image. The byte 0 picks the matching constructor.
		ImageView entBannerImage = (ImageView) root.findViewById(R.id.main_ent_banner_img);
		return new MainSectionHolder(root, entBannerImage, (byte) 0);
	}

	public final void showThemeBanner(BannerRetrofitDataSet bannerData, String eventName) {
		// Both values from this call are read later by onClick. The title link and title come from
		// the first banner item only, so an empty item list throws IndexOutOfBoundsException.
		this.eventName = eventName;
		themeTitleLayout.setVisibility(View.VISIBLE);
		themeTitleLayout.setOnClickListener(this);
		themeTitleLink = ((BannerItemDataSet) bannerData.getBannerItem().get(0)).getLinkUrl();
		// themeTitle must be set before applyThemeColor, because that method copies it into the
		// title text.
		themeTitle = ((BannerItemDataSet) bannerData.getBannerItem().get(0)).getTitle();
		applyThemeColor(bannerData.getBannerContent().getBannerId());

	}

	public final void showThemeProducts(BannerRetrofitDataSet bannerData, String eventName) {
		// Product cells are filled from the first one or two items of this page's banner list.
		ArrayList<BannerItemDataSet> productItems = bannerData.getBannerItem();
		this.eventName = eventName;
		// Rate and currency code are read from preferences on every bind, so a currency picked in
		// the footer appears as soon as this row rebinds.
		String 			rate 			= AppUtils.getPreference(rootView.getContext(), "RATE", prefsName);
		String 			currency		= AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefsName);

		// On the first page the title row is hidden and the tag layout shown. On later pages both
		// are hidden, and the color for this page's banner id is applied again.
		if (bannerData.isFirstPage()) {
			themeTitleLayout.setVisibility(View.GONE);
			themeTagLayout.setVisibility(View.VISIBLE);
		} else {
			themeTitleLayout.setVisibility(View.GONE);
			themeTagLayout.setVisibility(View.GONE);
			applyThemeColor(bannerData.getBannerContent().getBannerId());
		}

		// Both cells start INVISIBLE, keeping their space, and the branch below makes visible only
		// the cells it fills.
		themeOneLayout.setVisibility(View.INVISIBLE);
		themeTwoLayout.setVisibility(View.INVISIBLE);

		// Exactly one item fills cell one. Any other size takes the two-cell branch, which reads
		// indices 0 and 1, so there the list must hold at least two items, and items past the
		// second are not shown.
		if(productItems.size() == 1) {
			themeOneLayout.setVisibility(View.VISIBLE);
			String 			currencySymbol 	= AppUtils.getCurrencySymbol(currency);
			Log.d("productList : ", productItems.get(0).getField1());
			// Both prices go through formatDecimal with the stored RATE. The resulting strings are
			// what the visibility test compares.
			String 			realPriceOne 	= AppUtils.formatDecimal(productItems.get(0).getProductList().getPRD_REAL_PRICE(), rate);
			String 			priceOne		= AppUtils.formatDecimal(productItems.get(0).getProductList().getPRD_PRICE(), rate);

			// Detail link = HOME_URL + PRD_DETAIL_URL + product number. onClick opens it and the
			// Weibo share appends it to the name.
			themeOneLink = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + productItems.get(0).getProductList().getPRD_NO();

			themeOneImageUrl = productItems.get(0).getProductList().getPRD_IMG();

			themeOneName = productItems.get(0).getProductList().getPRD_NM();

			AppUtils.displayImage(themeOneImageUrl, themeOneImage);
	        themeOneTitle.setText(themeOneName);
	        themeOneSalePrice.setText(currencySymbol + realPriceOne);
	        // OR-ing the strike-through flag keeps the view's other paint flags and is harmless on
	        // repeated binds.
	        themeOneSalePrice.setPaintFlags(themeOneSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        // The struck real price is hidden (INVISIBLE, so the layout does not shift) when its
	        // formatted text equals the selling price. For example, 12.50 vs 12.50 hides it, while
	        // 15.00 vs 12.50 shows 15.00 struck above 12.50.
	        if(realPriceOne.equals(priceOne)) {
		        themeOneSalePrice.setVisibility(View.INVISIBLE);
	        } else {
		        themeOneSalePrice.setVisibility(View.VISIBLE);
	        }
	        themeOneCurrency.setText(currencySymbol);
	        themeOneDiscount.setText(priceOne);
		} else {
			themeOneLayout.setVisibility(View.VISIBLE);
			themeTwoLayout.setVisibility(View.VISIBLE);
			String 			currencySymbol 	= AppUtils.getCurrencySymbol(currency);
			Log.d("productList : ", productItems.get(0).getField1());
			Log.d("productList : ", productItems.get(1).getField1());
			String 			realPriceOne 	= AppUtils.formatDecimal(productItems.get(0).getProductList().getPRD_REAL_PRICE(), rate);
			String 			realPriceTwo 	= AppUtils.formatDecimal(productItems.get(1).getProductList().getPRD_REAL_PRICE(), rate);
			String 			priceOne		= AppUtils.formatDecimal(productItems.get(0).getProductList().getPRD_PRICE(), rate);
			String 			priceTwo		= AppUtils.formatDecimal(productItems.get(1).getProductList().getPRD_PRICE(), rate);

			themeOneLink = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + productItems.get(0).getProductList().getPRD_NO();
			themeTwoLink = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + productItems.get(1).getProductList().getPRD_NO();

			themeOneImageUrl = productItems.get(0).getProductList().getPRD_IMG();
			themeTwoImageUrl = productItems.get(1).getProductList().getPRD_IMG();

			themeOneName = productItems.get(0).getProductList().getPRD_NM();
			themeTwoName = productItems.get(1).getProductList().getPRD_NM();

			AppUtils.displayImage(themeOneImageUrl, themeOneImage);
			AppUtils.displayImage(themeTwoImageUrl, themeTwoImage);
	        themeOneTitle.setText(themeOneName);
	        themeTwoTitle.setText(themeTwoName);
	        themeOneSalePrice.setText(currencySymbol + realPriceOne);
	        themeTwoSalePrice.setText(currencySymbol + realPriceTwo);
	        themeOneSalePrice.setPaintFlags(themeOneSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        themeTwoSalePrice.setPaintFlags(themeTwoSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        if(realPriceOne.equals(priceOne)) {
		        themeOneSalePrice.setVisibility(View.INVISIBLE);
	        } else {
		        themeOneSalePrice.setVisibility(View.VISIBLE);
	        }
	        if(realPriceTwo.equals(priceTwo)) {
		        themeTwoSalePrice.setVisibility(View.INVISIBLE);
	        } else {
		        themeTwoSalePrice.setVisibility(View.VISIBLE);
	        }
	        themeOneCurrency.setText(currencySymbol);
	        themeTwoCurrency.setText(currencySymbol);
	        themeOneDiscount.setText(priceOne);
	        themeTwoDiscount.setText(priceTwo);
		}

        // Both cells and both share buttons get the listener regardless of how many products were
        // bound.
        themeOneLayout.setOnClickListener(this);
        themeTwoLayout.setOnClickListener(this);
        themeOneShareButton.setOnClickListener(this);
        themeTwoShareButton.setOnClickListener(this);
	}

	private void applyThemeColor(String bannerId) {
		// Compares the banner id case-insensitively against five string resources, in order. On
		// the first match it copies themeTitle into the title text and paints the title image
		// background with that branch's fixed color. An id that matches none leaves both views as
		// they were.
		if(rootView.getContext().getString(R.string.prd_featured_1).equalsIgnoreCase(bannerId)) {
			rootView.getContext().getString(R.string.main_theme_title_no_1);
	 		themeTitleText.setText(themeTitle);
			int themeColor = Color.parseColor("#e94b97");
			themeTitleImage.setBackgroundColor(themeColor);
		} else if(rootView.getContext().getString(R.string.prd_featured_2).equalsIgnoreCase(bannerId)) {
			rootView.getContext().getString(R.string.main_theme_title_no_2);
	 		themeTitleText.setText(themeTitle);
			int themeColor = Color.parseColor("#fec051");
			themeTitleImage.setBackgroundColor(themeColor);
		} else if(rootView.getContext().getString(R.string.prd_featured_3).equalsIgnoreCase(bannerId)) {
			rootView.getContext().getString(R.string.main_theme_title_no_3);
	 		themeTitleText.setText(themeTitle);
			int themeColor = Color.parseColor("#59ecda");
			themeTitleImage.setBackgroundColor(themeColor);
		} else if(rootView.getContext().getString(R.string.prd_featured_4).equalsIgnoreCase(bannerId)) {
			rootView.getContext().getString(R.string.main_theme_title_no_4);
	 		themeTitleText.setText(themeTitle);
			int themeColor = Color.parseColor("#7bd3f9");
			themeTitleImage.setBackgroundColor(themeColor);
		} else if(rootView.getContext().getString(R.string.prd_featured_5).equalsIgnoreCase(bannerId)) {
			rootView.getContext().getString(R.string.main_theme_title_no_5);
	 		themeTitleText.setText(themeTitle);
			int themeColor = Color.parseColor("#b74ee9");
			themeTitleImage.setBackgroundColor(themeColor);
		}
	}

	public final void showBestItems(ArrayList<BannerItemDataSet> bestItems) {
		// Walks the list by index and fills tile N for index N, only for indices 0 to 3. Later
		// items are ignored. With fewer than four items, the remaining tiles keep their earlier
		// content and links. Any exception, such as a null list or view, is swallowed and stops
		// the binding at that point, including the listener setup at the end.
		try {
			StringBuilder bestUrl = new StringBuilder();
        	bestUrl.append(rootView.getContext().getString(R.string.HOME_URL));
        	bestUrl.append(rootView.getContext().getString(R.string.CATE_BEST_URL));
			for(int entry = 0; entry < bestItems.size(); entry++) {
	      		if(entry == 0) {
	      			// Each tile's link is stored for onClick. Its image URL comes from getField1,
	      			// its texts from getTitle and getDetail.
	      			brandOneLink = bestItems.get(0).getLinkUrl();

	      			AppUtils.displayImage(bestItems.get(0).getField1(), mdOneImage);
	      			mdOneText.setText(bestItems.get(0).getTitle());
		      		mdOneSubText.setText(bestItems.get(0).getDetail());
	      		} else if(entry == 1) {
	      			brandTwoLink = bestItems.get(1).getLinkUrl();

	      			AppUtils.displayImage(bestItems.get(1).getField1(), mdTwoImage);
		      		mdTwoText.setText(bestItems.get(1).getTitle());
		      		mdTwoSubText.setText(bestItems.get(1).getDetail());
	      		} else if(entry == 2) {
	      			brandThreeLink = bestItems.get(2).getLinkUrl();

	      			AppUtils.displayImage(bestItems.get(2).getField1(), mdThreeImage);
		      		mdThreeText.setText(bestItems.get(2).getTitle());
		      		mdThreeSubText.setText(bestItems.get(2).getDetail());
	      		} else if(entry == 3) {
	      			brandFourLink = bestItems.get(3).getLinkUrl();

	      			AppUtils.displayImage(bestItems.get(3).getField1(), mdFourImage);
		      		mdFourText.setText(bestItems.get(3).getTitle());
		      		mdFourSubText.setText(bestItems.get(3).getDetail());
	      		}
			}

      		// Listeners are attached to all four tiles even when fewer items arrived. onClick
      		// ignores tiles whose link is still null.
      		mdOneLayout.setOnClickListener(this);
      		mdTwoLayout.setOnClickListener(this);
      		mdThreeLayout.setOnClickListener(this);
      		mdFourLayout.setOnClickListener(this);
	        topMoreLayout.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Method to load the banner
	 * @param bannerItem banner data
	 */
	public final void showBannerOne(BannerItemDataSet bannerItem) {
		// A null item hides the image with GONE, collapsing its space. Otherwise the link is
		// stored for onClick, the image loaded and the listener attached.
		if(bannerItem != null) {
			this.bannerLink = bannerItem.getLinkUrl();
			bannerOneImage.setVisibility(View.VISIBLE);
			AppUtils.displayImage(bannerItem.getField1(), bannerOneImage);
			bannerOneImage.setOnClickListener(this);
		} else {
			bannerOneImage.setVisibility(View.GONE);
		}
	}

	public final void showBannerEnt(BannerItemDataSet bannerItem) {
		// Same pattern as showBannerOne, using the event banner image and entBannerLink.
		if(bannerItem != null) {
			this.entBannerLink = bannerItem.getLinkUrl();
			entBannerImage.setVisibility(View.VISIBLE);
			AppUtils.displayImage(bannerItem.getField1(), entBannerImage);
			entBannerImage.setOnClickListener(this);
		} else {
			entBannerImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Method to show the brand list tab and filter function
	 * @param bannerData brand object
	 */
	public final void showBrandTabs(BannerRetrofitDataSet bannerData) {
		// brandNames is read outside the try, so getBannerContent must be non-null. Inside the
		// try, a null array or fewer than five names throws and is swallowed, leaving the
		// remaining labels, listeners and adapter setup undone.
		brandNames = bannerData.getBannerContent().getBrand();
		ArrayList<BannerItemDataSet> bannerItems = bannerData.getBannerItem();
		if(bannerItems != null) {
			try {
				// The new list replaces brandItems and becomes the source for later tab filtering.
				brandItems = bannerItems;
				// The first brand's items are seeded only while the filtered list is empty, so a
				// rebind keeps the selected tab's items. For example, items with brands A, B, A
				// and brandNames[0] = A give two filtered items. If the selected brand matched
				// nothing, the empty list is reseeded with the first brand.
				if(filteredBrandItems.size() == 0) {
					for(int entry = 0; entry < bannerItems.size(); entry++) {
						if(brandNames[0].equals(bannerItems.get(entry).getBrand())) {
							filteredBrandItems.add(bannerItems.get(entry));
						}
					}
				}

				brandOneButton.setText(brandNames[0]);
				brandTwoButton.setText(brandNames[1]);
				brandThreeButton.setText(brandNames[2]);
				brandFourButton.setText(brandNames[3]);
				brandFiveButton.setText(brandNames[4]);

				brandMoreLayout.setOnClickListener(this);

				brandOneLayout.setOnClickListener(this);
				brandTwoLayout.setOnClickListener(this);
				brandThreeLayout.setOnClickListener(this);
				brandFourLayout.setOnClickListener(this);
				brandFiveLayout.setOnClickListener(this);

				// The adapter is created once around filteredBrandItems itself. Later binds and
				// tab clicks change that list in place and only notify.
				if(brandAdapter == null) {
					brandAdapter = new BannerItemAdapter(this.filteredBrandItems);

					// Horizontal, not reversed, using the root's Context.
					brandRecycler.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
					brandRecycler.setAdapter(brandAdapter);
				} else {
					brandAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		} else {
			// A null item list hides the recycler entirely.
			brandRecycler.setVisibility(View.GONE);
		}
	}

	/** Method to set the best item header */
	public final void setupBestHeader() {
        // Needs the best header holder, whose topMoreLayout and bestProductText are set. The more
        // link switches the main pager to page 1.
        topMoreLayout.setOnClickListener(this);
        bestProductText.setTypeface(AppUtils.getBoldTypeface(rootView.getContext()));
	}

	/**
	 * Method to show the top collection section
	 * @param item collection data
	 */
	public final void showTopCollection(final TopRetrofitDataSet item) {
        // Binds one row holding two products from a single TopRetrofitDataSet. Prices use the
        // stored RATE, and the currency symbol is resolved once for both cells.
        String 			rate 			= AppUtils.getPreference(rootView.getContext(), "RATE", prefsName);
        String 			currency		= AppUtils.getCurrencySymbol(AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefsName));
        String 			realPriceOne 	= AppUtils.formatDecimal(item.getRealPriceOne(), rate);
        String 			realPriceTwo 	= AppUtils.formatDecimal(item.getRealPriceTwo(), rate);
        String 			priceOne		= AppUtils.formatDecimal(item.getCbtSelPriceOne(), rate);
        String 			priceTwo		= AppUtils.formatDecimal(item.getCbtSelPriceTwo(), rate);

        // When getPrdNoTwo is null, concatenation appends the text null here. The half-row
        // handling below makes that cell invisible, and invisible views do not take clicks.
        topCollectionOneLink = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + item.getPrdNoOne();
        topCollectionTwoLink = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + item.getPrdNoTwo();
        topImageOne = item.getMainImgOne();
        topImageTwo = item.getMainImgTwo();
        topNameOne = item.getMainNameOne();
        topNameTwo = item.getMainNameTwo();

        // Images load before the badges and texts, from URLs that are also kept for sharing.
        AppUtils.displayImage(topImageOne, topCollectionOneImage);
        AppUtils.displayImage(topImageTwo, topCollectionTwoImage);

        // Only the odd counts 1, 3, 5, 7 and 9 choose badges. topCnt N gets the drawables numbered
        // N and N + 1 for the left and right cell, so topCnt 5 gives t_n05 and t_n06. Any other
        // count hides both badges with GONE.
        if(item.getTopCnt() == 1) {
            topCollectionOneCountImage.setImageResource(R.drawable.t_n01);
            topCollectionTwoCountImage.setImageResource(R.drawable.t_n02);
            topCollectionOneCountImage.setVisibility(View.VISIBLE);
            topCollectionTwoCountImage.setVisibility(View.VISIBLE);
        } else if(item.getTopCnt() == 3) {
            topCollectionOneCountImage.setImageResource(R.drawable.t_n03);
            topCollectionTwoCountImage.setImageResource(R.drawable.t_n04);
            topCollectionOneCountImage.setVisibility(View.VISIBLE);
            topCollectionTwoCountImage.setVisibility(View.VISIBLE);
        } else if(item.getTopCnt() == 5) {
            topCollectionOneCountImage.setImageResource(R.drawable.t_n05);
            topCollectionTwoCountImage.setImageResource(R.drawable.t_n06);
            topCollectionOneCountImage.setVisibility(View.VISIBLE);
            topCollectionTwoCountImage.setVisibility(View.VISIBLE);
        } else if(item.getTopCnt() == 7) {
            topCollectionOneCountImage.setImageResource(R.drawable.t_n07);
            topCollectionTwoCountImage.setImageResource(R.drawable.t_n08);
            topCollectionOneCountImage.setVisibility(View.VISIBLE);
            topCollectionTwoCountImage.setVisibility(View.VISIBLE);
        } else if(item.getTopCnt() == 9) {
            topCollectionOneCountImage.setImageResource(R.drawable.t_n09);
            topCollectionTwoCountImage.setImageResource(R.drawable.t_n10);
            topCollectionOneCountImage.setVisibility(View.VISIBLE);
            topCollectionTwoCountImage.setVisibility(View.VISIBLE);
        } else {
            topCollectionOneCountImage.setVisibility(View.GONE);
            topCollectionTwoCountImage.setVisibility(View.GONE);
        }
        topCollectionOneTitle.setText(topNameOne);
        topCollectionTwoTitle.setText(topNameTwo);
        // The real price carries the symbol directly and is struck through. The selling price sits
        // in the Discount view beside the separate currency view.
        topCollectionOneSalePrice.setText(currency + realPriceOne);
        topCollectionTwoSalePrice.setText(currency + realPriceTwo);
        topCollectionOneSalePrice.setPaintFlags(topCollectionOneSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        topCollectionTwoSalePrice.setPaintFlags(topCollectionTwoSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Each struck price is hidden with INVISIBLE when its formatted text equals the formatted
        // selling price, the same rule as the theme cells.
        if(realPriceOne.equals(priceOne)) {
	        topCollectionOneSalePrice.setVisibility(View.INVISIBLE);
        } else {
	        topCollectionOneSalePrice.setVisibility(View.VISIBLE);
        }
        if(realPriceTwo.equals(priceTwo)) {
	        topCollectionTwoSalePrice.setVisibility(View.INVISIBLE);
        } else {
	        topCollectionTwoSalePrice.setVisibility(View.VISIBLE);
        }
        topCollectionOneCurrency.setText(currency);
        topCollectionTwoCurrency.setText(currency);
        topCollectionOneDiscount.setText(priceOne);
        topCollectionTwoDiscount.setText(priceTwo);

        // Cell one is always clickable. Cell two's visibility depends on whether a second product
        // exists.
        topCollectionOneLayout.setOnClickListener(this);
        // A half row (the last of an odd count of products) has no second product to show or open.
        topCollectionTwoLayout.setVisibility(item.getPrdNoTwo() == null ? View.INVISIBLE : View.VISIBLE);
        topCollectionTwoLayout.setOnClickListener(this);
        topCollectionOneShareButton.setOnClickListener(this);
        topCollectionTwoShareButton.setOnClickListener(this);
	}

	/** Settings for footer tabs */
	public final void setupFooter() {
		// The CURRENCY preference is read outside the try. Everything else runs inside it, so a
		// failure such as a null footer view silently skips the remaining steps, including the
		// listener wiring.
		String 			currency		= AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefsName);

		try {
			// Runs first so that login, join and logout match the stored member number before they
			// become clickable.
			updateLoginState();

			// OR-ing the underline flag keeps the existing paint flags on each legal link.
			userAgreementText.setPaintFlags(userAgreementText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			eCommerceText.setPaintFlags(eCommerceText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			youthText.setPaintFlags(youthText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// Shown as symbol, space, code, the same format the currency dialog writes after a
			// pick.
			footerCurrencyText.setText(AppUtils.getCurrencySymbol(currency) + " " + currency);

			loginText.setOnClickListener(this);
	        logoutText.setOnClickListener(this);
	        joinText.setOnClickListener(this);
			footerCustomerText.setOnClickListener(this);
			footerCurrencyLayout.setOnClickListener(this);
			userAgreementText.setOnClickListener(this);
			privacyPolicyText.setOnClickListener(this);
			eCommerceText.setOnClickListener(this);
			youthText.setOnClickListener(this);
		} catch (Exception e) {

		}
	}

	/** Method to show the banner pager */
	public final void showBannerPager(BannerRetrofitDataSet bannerItem) {
		// A fresh MATCH_PARENT / WRAP_CONTENT params object goes into the field, because the page
		// listener below keeps resizing the pager through it.
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The real item count replaces the default of 4. The counter's modulo below divides by it,
		// so the list is expected to hold at least one banner.
		bannerCount = bannerItem.getBannerItem().size();
		List<String> bannerImage = new ArrayList<>();
		List<String> bannerLinkUrl = new ArrayList<>();

		// Builds parallel lists, image URL from getField1 and link from getLinkUrl, so index i of
		// both describes the same banner.
		for(int entry = 0; entry < bannerCount; entry++) {
	        bannerImage.add(((BannerItemDataSet) bannerItem.getBannerItem().get(entry)).getField1());
	        bannerLinkUrl.add(((BannerItemDataSet) bannerItem.getBannerItem().get(entry)).getLinkUrl());
	    }

		// Only a non-zero CustomViewpagerImageView.measuredHeight is applied now. With 0 the pager
		// keeps WRAP_CONTENT until a page callback below applies the height.
		if(CustomViewpagerImageView.measuredHeight != 0) {
			layoutParams.height = CustomViewpagerImageView.measuredHeight;
		  	bannerPager.setLayoutParams(layoutParams);
	    }
		Log.d("test", bannerPager.getId()+"");

    	// The adapter receives images and links in matching order and is switched to infinite
    	// mode.
    	bannerPager.setAdapter(new BannerPagerAdapter(rootView.getContext(), bannerImage, bannerLinkUrl).setInfinite(true));
    	bannerPager.setPageCount(bannerCount);
    	// Starting at twice the count leaves lower indices to swipe back through. With 4 banners
    	// the start index is 8, and the counter shows 8 % 4 + 1 = 1.
    	bannerPager.setCurrentItem((bannerCount * 2));
    	// Auto-scroll advances every 4000 ms once started.
    	bannerPager.setInterval(4000L);
    	bannerPager.startAutoScroll();

        // The indicator gets the real count, not the adapter's page count, and follows the pager.
        bannerIndicator.setItemCount(bannerCount);
        bannerIndicator.setViewPager(bannerPager);

        // The static listener is removed from the shared pager before a new one is added, so
        // rebinding does not stack listeners that each resize the pager and update the counter.
        if(bannerPageListener != null) {
            bannerPager.removeOnPageChangeListener(bannerPageListener);
        }
        bannerPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	// Every callback reapplies the latest measured image height, so the pager follows
            	// that height as soon as it is known.
            	layoutParams.height = CustomViewpagerImageView.measuredHeight;
          	  	bannerPager.setLayoutParams(layoutParams);
                // Maps the adapter index to 1..count. With 4 banners, position 9 gives 9 % 4 + 1 =
                // 2, shown as 2 of 4.
                bannerCountText.setText((position % bannerCount + 1) + "");
                bannerTotalText.setText(bannerCount + "");
            }

            @Override
            public void onPageSelected(int position) {
            	layoutParams.height = CustomViewpagerImageView.measuredHeight;
          	  	bannerPager.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            	layoutParams.height = CustomViewpagerImageView.measuredHeight;
          	  	bannerPager.setLayoutParams(layoutParams);
            }
        };
        bannerPager.addOnPageChangeListener(bannerPageListener);
	}

	/** Method to update the footer depending on whether the user is logged in or logged out */
	public static void updateLoginState() {
		// Static, so it acts on the static footer views of the latest footer holder rather than on
		// an instance. It uses the literal keys memNo and mcbt, the same values as memNoKey and
		// prefsName. This read is outside the try, so rootView must already be set.
		memberNo 		= AppUtils.getPreference(rootView.getContext(), "memNo", "mcbt");

        try {
			// A null or empty member number counts as logged out: login, its divider and join show
			// and logout hides. Any other value flips all four. Exceptions here, such as null
			// footer views, are swallowed.
			if(memberNo == null || "".equals(memberNo)) {
				loginText.setVisibility(View.VISIBLE);
				loginLine.setVisibility(View.VISIBLE);
				joinText.setVisibility(View.VISIBLE);
				logoutText.setVisibility(View.GONE);
			} else {
				loginText.setVisibility(View.GONE);
				loginLine.setVisibility(View.GONE);
				joinText.setVisibility(View.GONE);
				logoutText.setVisibility(View.VISIBLE);
			}
        } catch (Exception e) {

		}
	}

	/**
	 * Method to show the time deal section
	 * @param timeDealItem time deal items
	 */
	public final void showTimeDeal(final ArrayList<BannerItemDataSet> timeDealItem) {
        // Rate, currency and symbol are read once here and captured by the handler. Later ticks
        // keep these values until showTimeDeal runs again.
        String 			rate 				= AppUtils.getPreference(rootView.getContext(), "RATE", prefsName);
        String 			currency			= AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefsName);
        timeDealItems = timeDealItem;
        // Recreated here and at the end of every tick, so its size counts the deals found active
        // so far in the current tick.
        timeDealFlags = new ArrayList<>();
        String 			currencySymbol 		= AppUtils.getCurrencySymbol(currency);
        // This local params object shadows the banner layoutParams field. It carries row one's
        // height below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Once row one has a measured height, that height is pinned on the rows the previous tick
        // left shown. A height of 0 means not laid out yet, and the rows keep WRAP_CONTENT.
        if(timeDealOne.getHeight() != 0) {
            layoutParams.height = timeDealOne.getHeight();
            if(timeDealShownOne) timeDealOne.setLayoutParams(layoutParams);
            if(timeDealShownTwo) timeDealTwo.setLayoutParams(layoutParams);
            if(timeDealShownThree) timeDealThree.setLayoutParams(layoutParams);
        }

        // Reset so the first tick after this call loads each row's image once. Later ticks only
        // rebind text.
        firstLoadOne = true;
        firstLoadTwo = true;
        firstLoadThree = true;

        // re-renders the countdown every second
        timerHandler = new Handler() {
	    	// Runs once per second for the life of the chain. It re-tests every item, fills up to
	    	// three rows and rebinds their text. Rows and the title that no deal takes are hidden, so a
	    	// deal that has ended leaves the screen.
	    	@Override
	        public void handleMessage(Message msg) {
	            // Each message handled, whatever its what value, renders every row and then
	            // schedules the next tick.
	            super.handleMessage(msg);
	            // One timestamp per tick, so every row counts down from the same instant.
	            long timeInMillis = (Calendar.getInstance()).getTimeInMillis();
	            // Cleared at the start of each tick and set only by rows that receive a deal in
	            // this tick.
	            timeDealShownOne = false;
	            timeDealShownTwo = false;
	            timeDealShownThree = false;

	    	    for(int entry = 0; entry < timeDealItem.size(); entry++) {
	    	    	// Start and end are reparsed from the item's strings on every tick, into
	    	    	// fields shared by all rows.
	    	    	timeDealStart 	= AppUtils.parseDateTime(timeDealItem.get(entry).getStrDts());
	    	        timeDealEnd		= AppUtils.parseDateTime(timeDealItem.get(entry).getEndDts());
	    	        // Active means the start is under one second ahead or already past, and more
	    	        // than one second remains. Integer division truncates: a start 800 ms ahead
	    	        // gives 0 < 1 and counts as started, 1500 ms ahead gives 1 and does not. An
	    	        // end 2500 ms away gives 2 > 1 and stays, while 1999 ms gives 1 and drops out.
	    	        // The product's PRD_YN must also equal Y, ignoring case.
	    	        if((((timeDealStart.getTimeInMillis() - timeInMillis) / 1000) < 1) && (((timeDealEnd.getTimeInMillis() - timeInMillis) / 1000) > 1) && "Y".equalsIgnoreCase(timeDealItem.get(entry).getProductList().getPRD_YN())) {
	        	        // The title becomes visible as soon as any deal qualifies in this tick.
	        	        timeDealFlags.add(true);
	        	        timeDealTitleLayout.setVisibility(View.VISIBLE);

		    	        // Rows follow list order among active deals: the 1st active deal takes row
		    	        // one, the 2nd row two, the 3rd row three. Further active deals are not
		    	        // shown in this tick.
		    	        if(timeDealFlags.size() < 2) {
		    	        	timeDealShownOne = true;
		    	        	timeDealOne.setVisibility(View.VISIBLE);
		    	        	timeDealOne.setTag("one");

		    	            // Remaining whole seconds split into parts. 3725 s gives 3725 / 3600 =
		    	            // 1 h, (3725 - 3600) / 60 = 2 min and 3725 - 3600 - 120 = 5 s.
		    	            long elapsedTime = (timeDealEnd.getTimeInMillis() - timeInMillis) / 1000;
		    	            timeDealHours 	= (int) (elapsedTime / 3600);
		    	            timeDealMinutes = (int)((elapsedTime - timeDealHours * 60 * 60) / 60);
		    	            timeDealSeconds	= (int) elapsedTime - (timeDealHours * 60 * 60) - (timeDealMinutes * 60);

		    	            // More than 23 hours moves whole days out and widens the timer to
		    	            // dayLayoutWidthDp. For 90061 s, 25 h 1 min 1 s becomes 1 day and 25 -
		    	            // 24 = 1 h, formatted with the day string. Otherwise the hours-only
		    	            // string and the narrower layoutWidthDp apply.
		    	            if(timeDealHours > 23) {
		    	                timeDealDays = timeDealHours / 24;
		    	                timeDealHours = timeDealHours - (timeDealDays * 24);

			    	            ViewGroup.LayoutParams timerParams = timeDealOneTimerLayout.getLayoutParams();
			    	            // dpToPx turns the dp width into pixels for this screen before it
			    	            // is set on the timer layout.
			    	            timerParams.width = AppUtils.dpToPx(rootView.getContext(), (float) dayLayoutWidthDp);
			    	            timeDealOneTimerLayout.setLayoutParams(timerParams);

			                    if(timeDealDays > 1) {
			                        timeDealOneTimer.setText(String.format(rootView.getContext().getString(R.string.main_time_text_day), timeDealDays + "", timeDealHours < 10 ? "0" + timeDealHours : timeDealHours + "", timeDealMinutes < 10 ? "0" + timeDealMinutes : timeDealMinutes + "", timeDealSeconds < 10 ? "0" + timeDealSeconds : timeDealSeconds + ""));
			                    } else {
			                        timeDealOneTimer.setText(String.format(rootView.getContext().getString(R.string.main_time_text_day), timeDealDays + "", timeDealHours < 10 ? "0" + timeDealHours : timeDealHours + "", timeDealMinutes < 10 ? "0" + timeDealMinutes : timeDealMinutes + "", timeDealSeconds < 10 ? "0" + timeDealSeconds : timeDealSeconds + ""));
			                    }
		    	            } else {
		    	                // Each part below 10 gets a leading zero, so 1 h 2 min 5 s fills
		    	                // the format string with 01, 02 and 05.
		    	                timeDealOneTimer.setText(String.format(rootView.getContext().getString(R.string.main_time_text), timeDealHours < 10 ? "0" + timeDealHours : timeDealHours + "", timeDealMinutes < 10 ? "0" + timeDealMinutes : timeDealMinutes + "", timeDealSeconds < 10 ? "0" + timeDealSeconds : timeDealSeconds + ""));

			    	            ViewGroup.LayoutParams timerParams = timeDealOneTimerLayout.getLayoutParams();
			    	            timerParams.width = AppUtils.dpToPx(rootView.getContext(), (float) layoutWidthDp);
			    	            timeDealOneTimerLayout.setLayoutParams(timerParams);
		    	            }

		    	            // The deal image comes from getField2, while the other sections use
		    	            // getField1.
		    	            timeDealImageUrl = timeDealItem.get(entry).getField2();
		    	            timeDealName = timeDealItem.get(entry).getProductList().getPRD_NM();
		    	            timeDealRealPrice = AppUtils.formatDecimal(timeDealItem.get(entry).getProductList().getPRD_REAL_PRICE(), rate);
		    	            timeDealPrice = AppUtils.formatDecimal(timeDealItem.get(entry).getProductList().getPRD_PRICE(), rate);
		    	            // The discount rate is calculated from the raw prices, not from the
		    	            // rate-converted strings.
		    	            timeDealDiscount = AppUtils.calcDiscountRate(timeDealItem.get(entry).getProductList().getPRD_REAL_PRICE(), timeDealItem.get(entry).getProductList().getPRD_PRICE());
		    	            timeDealPrdNo = timeDealItem.get(entry).getProductList().getPRD_NO();

		    	            // The row's link is refreshed every tick, so a click always opens the
		    	            // deal that currently holds row one.
		    	            timeDealOneLink = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + timeDealPrdNo;

		    	            // Loads the image only on the first tick after showTimeDeal, so the
		    	            // per-second rebinding does not reload it.
		    	            if(firstLoadOne) {
		    	            	AppUtils.displayImage(timeDealImageUrl, timeDealOneImage);
		    	            	firstLoadOne = false;
		    	            }

		    	            timeDealOneTitle.setText(timeDealName);
		    	            // The struck real price has a space after the symbol here, unlike in
		    	            // the theme and top collection cells.
		    	            timeDealOneSalePrice.setText(currencySymbol + " " + timeDealRealPrice);
		    	            timeDealOneSalePrice.setPaintFlags(timeDealOneSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		    	            timeDealOneCurrency.setText(currencySymbol);
		    	            timeDealOneOriginalPrice.setText(timeDealPrice);
		    	        	// When calcDiscountRate returns the string 10, the number is blanked
		    	        	// and the mark shows the main_time_no_discount text. Otherwise the
		    	        	// number shows and the mark text saved at construction is restored.
		    	        	if("10".equals(timeDealDiscount)) {
		    	        		timeDealOneDiscount.setText("");
		    	        		timeDealOneDiscountMark.setText(rootView.getContext().getString(R.string.main_time_no_discount));
		    	        	} else {
		    	        		timeDealOneDiscount.setText(timeDealDiscount);
		    	        		timeDealOneDiscountMark.setText(timeDealDiscountMarkText);
		    	        	}

		    	        	// Typefaces are reapplied on every tick along with the texts.
		    	        	timeDealOneTimer.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));
		    	            timeDealOneSalePrice.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));
		    	            timeDealOneOriginalPrice.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));

		    	            timeDealOneDiscount.setTypeface(AppUtils.getBoldTypeface(rootView.getContext()));
		    	        } else if(timeDealFlags.size() < 3) {
		    	        	// Row two binds exactly like row one, but with row two's views, link
		    	        	// and firstLoadTwo flag.
		    	        	timeDealShownTwo = true;
		    	        	timeDealTwo.setVisibility(View.VISIBLE);
		    	            timeDealOne.setTag("two");

		    	            long elapsedTime = (timeDealEnd.getTimeInMillis() - timeInMillis) / 1000;
		    	            timeDealHours 	= (int) (elapsedTime / 3600);
		    	            timeDealMinutes = (int)((elapsedTime - timeDealHours * 60 * 60) / 60);
		    	            timeDealSeconds	= (int) elapsedTime - (timeDealHours * 60 * 60) - (timeDealMinutes * 60);

		    	            if(timeDealHours > 23) {
		    	                timeDealDays = timeDealHours / 24;
		    	                timeDealHours = timeDealHours - (timeDealDays * 24);

			    	            ViewGroup.LayoutParams timerParams = timeDealTwoTimerLayout.getLayoutParams();
			    	            timerParams.width = AppUtils.dpToPx(rootView.getContext(), (float) dayLayoutWidthDp);
			    	            timeDealTwoTimerLayout.setLayoutParams(timerParams);

			                    if(timeDealDays > 1) {
			                        timeDealTwoTimer.setText(String.format(rootView.getContext().getString(R.string.main_time_text_day), timeDealDays + "", timeDealHours < 10 ? "0" + timeDealHours : timeDealHours + "", timeDealMinutes < 10 ? "0" + timeDealMinutes : timeDealMinutes + "", timeDealSeconds < 10 ? "0" + timeDealSeconds : timeDealSeconds + ""));
			                    } else {
			                        timeDealTwoTimer.setText(String.format(rootView.getContext().getString(R.string.main_time_text_day), timeDealDays + "", timeDealHours < 10 ? "0" + timeDealHours : timeDealHours + "", timeDealMinutes < 10 ? "0" + timeDealMinutes : timeDealMinutes + "", timeDealSeconds < 10 ? "0" + timeDealSeconds : timeDealSeconds + ""));
			                    }
		    	            } else {
		    	                timeDealTwoTimer.setText(String.format(rootView.getContext().getString(R.string.main_time_text), timeDealHours < 10 ? "0" + timeDealHours : timeDealHours + "", timeDealMinutes < 10 ? "0" + timeDealMinutes : timeDealMinutes + "", timeDealSeconds < 10 ? "0" + timeDealSeconds : timeDealSeconds + ""));

			    	            ViewGroup.LayoutParams timerParams = timeDealTwoTimerLayout.getLayoutParams();
			    	            timerParams.width = AppUtils.dpToPx(rootView.getContext(), (float) layoutWidthDp);
			    	            timeDealTwoTimerLayout.setLayoutParams(timerParams);
		    	            }

		    	            timeDealImageUrl = timeDealItem.get(entry).getField2();
		    	            timeDealName = timeDealItem.get(entry).getProductList().getPRD_NM();
		    	            timeDealRealPrice = AppUtils.formatDecimal(timeDealItem.get(entry).getProductList().getPRD_REAL_PRICE(), rate);
		    	            timeDealPrice = AppUtils.formatDecimal(timeDealItem.get(entry).getProductList().getPRD_PRICE(), rate);
		    	            timeDealDiscount = AppUtils.calcDiscountRate(timeDealItem.get(entry).getProductList().getPRD_REAL_PRICE(), timeDealItem.get(entry).getProductList().getPRD_PRICE());
		    	            timeDealPrdNo = timeDealItem.get(entry).getProductList().getPRD_NO();

		    	            timeDealTwoLink = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + timeDealPrdNo;

		    	            if(firstLoadTwo) {
		    	            	AppUtils.displayImage(timeDealImageUrl, timeDealTwoImage);
		    	            	firstLoadTwo = false;
		    	            }

		    	            timeDealTwoTitle.setText(timeDealName);
		    	            timeDealTwoSalePrice.setText(currencySymbol + " " + timeDealRealPrice);
		    	            timeDealTwoSalePrice.setPaintFlags(timeDealTwoSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		    	            timeDealTwoCurrency.setText(currencySymbol);
		    	            timeDealTwoOriginalPrice.setText(timeDealPrice);
		    	        	if("10".equals(timeDealDiscount)) {
		    	        		timeDealTwoDiscount.setText("");
		    	        		timeDealTwoDiscountMark.setText(rootView.getContext().getString(R.string.main_time_no_discount));
		    	        	} else {
		    	        		timeDealTwoDiscount.setText(timeDealDiscount);
		    	        		timeDealTwoDiscountMark.setText(timeDealDiscountMarkText);
		    	        	}

		    	        	timeDealTwoTimer.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));
		    	            timeDealTwoSalePrice.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));
		    	            timeDealTwoOriginalPrice.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));

		    	            timeDealTwoDiscount.setTypeface(AppUtils.getBoldTypeface(rootView.getContext()));
		    	        } else if(timeDealFlags.size() < 4) {
		    	        	// Row three binds exactly like row one, but with row three's views,
		    	        	// link and firstLoadThree flag.
		    	        	timeDealShownThree = true;
		    	        	timeDealThree.setVisibility(View.VISIBLE);
		    	        	timeDealOne.setTag("three");

		    	            long elapsedTime = (timeDealEnd.getTimeInMillis() - timeInMillis) / 1000;
		    	            timeDealHours 	= (int) (elapsedTime / 3600);
		    	            timeDealMinutes = (int)((elapsedTime - timeDealHours * 60 * 60) / 60);
		    	            timeDealSeconds	= (int) elapsedTime - (timeDealHours * 60 * 60) - (timeDealMinutes * 60);

		    	            if(timeDealHours > 23) {
		    	                timeDealDays = timeDealHours / 24;
		    	                timeDealHours = timeDealHours - (timeDealDays * 24);

			    	            ViewGroup.LayoutParams timerParams = timeDealThreeTimerLayout.getLayoutParams();
			    	            timerParams.width = AppUtils.dpToPx(rootView.getContext(), (float) dayLayoutWidthDp);
			    	            timeDealThreeTimerLayout.setLayoutParams(timerParams);

			                    if(timeDealDays > 1) {
			                        timeDealThreeTimer.setText(String.format(rootView.getContext().getString(R.string.main_time_text_day), timeDealDays + "", timeDealHours < 10 ? "0" + timeDealHours : timeDealHours + "", timeDealMinutes < 10 ? "0" + timeDealMinutes : timeDealMinutes + "", timeDealSeconds < 10 ? "0" + timeDealSeconds : timeDealSeconds + ""));
			                    } else {
			                        timeDealThreeTimer.setText(String.format(rootView.getContext().getString(R.string.main_time_text_day), timeDealDays + "", timeDealHours < 10 ? "0" + timeDealHours : timeDealHours + "", timeDealMinutes < 10 ? "0" + timeDealMinutes : timeDealMinutes + "", timeDealSeconds < 10 ? "0" + timeDealSeconds : timeDealSeconds + ""));
			                    }
		    	            } else {

		    	                timeDealThreeTimer.setText(String.format(rootView.getContext().getString(R.string.main_time_text), timeDealHours < 10 ? "0" + timeDealHours : timeDealHours + "", timeDealMinutes < 10 ? "0" + timeDealMinutes : timeDealMinutes + "", timeDealSeconds < 10 ? "0" + timeDealSeconds : timeDealSeconds + ""));

			    	            ViewGroup.LayoutParams timerParams = timeDealThreeTimerLayout.getLayoutParams();
			    	            timerParams.width = AppUtils.dpToPx(rootView.getContext(), (float) layoutWidthDp);
			    	            timeDealThreeTimerLayout.setLayoutParams(timerParams);
		    	            }

		    	            timeDealImageUrl = timeDealItem.get(entry).getField2();
		    	            timeDealName = timeDealItem.get(entry).getProductList().getPRD_NM();
		    	            timeDealRealPrice = AppUtils.formatDecimal(timeDealItem.get(entry).getProductList().getPRD_REAL_PRICE(), rate);
		    	            timeDealPrice = AppUtils.formatDecimal(timeDealItem.get(entry).getProductList().getPRD_PRICE(), rate);
		    	            timeDealDiscount = AppUtils.calcDiscountRate(timeDealItem.get(entry).getProductList().getPRD_REAL_PRICE(), timeDealItem.get(entry).getProductList().getPRD_PRICE());
		    	            timeDealPrdNo = timeDealItem.get(entry).getProductList().getPRD_NO();

		    	            timeDealThreeLink = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + timeDealPrdNo;

		    	            if(firstLoadThree) {
		    	            	AppUtils.displayImage(timeDealImageUrl, timeDealThreeImage);
		    	            	firstLoadThree = false;
		    	            }

		    	            timeDealThreeTitle.setText(timeDealName);
		    	            timeDealThreeSalePrice.setText(currencySymbol + " " + timeDealRealPrice);
		    	            timeDealThreeSalePrice.setPaintFlags(timeDealThreeSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		    	            timeDealThreeCurrency.setText(currencySymbol);
		    	            timeDealThreeOriginalPrice.setText(timeDealPrice);
		    	        	if("10".equals(timeDealDiscount)) {
		    	        		timeDealThreeDiscount.setText("");
		    	        		timeDealThreeDiscountMark.setText(rootView.getContext().getString(R.string.main_time_no_discount));
		    	        	} else {
		    	        		timeDealThreeDiscount.setText(timeDealDiscount);
		    	        		timeDealThreeDiscountMark.setText(timeDealDiscountMarkText);
		    	        	}

		    	        	timeDealThreeTimer.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));
		    	            timeDealThreeSalePrice.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));
		    	            timeDealThreeOriginalPrice.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));

		    	            timeDealThreeDiscount.setTypeface(AppUtils.getBoldTypeface(rootView.getContext()));
		    	        }
	        	    }
	    	    }
	    	    // GONE collapses the space of any row left unclaimed. The next showTimeDeal pins
	    	    // heights only on rows whose shown flag is still true.
	    	    if(timeDealFlags.isEmpty()) timeDealTitleLayout.setVisibility(View.GONE);
	    	    if(!timeDealShownOne) timeDealOne.setVisibility(View.GONE);
	    	    if(!timeDealShownTwo) timeDealTwo.setVisibility(View.GONE);
	    	    if(!timeDealShownThree) timeDealThree.setVisibility(View.GONE);

	        	// A fresh list so the next tick counts active deals from zero.
	        	timeDealFlags = new ArrayList<Boolean>();
	            // Any pending tick is removed before a new one is scheduled one second ahead, so
	            // at most one what-0 message waits on the current handler. Both calls go through
	            // the static field, so a handler replaced by a later showTimeDeal hands its next
	            // tick to the newest handler instead of rescheduling itself.
	            timerHandler.removeMessages(0);
	            timerHandler.sendEmptyMessageDelayed(0, 1000L);
	    	}
	    };

	    // The first tick uses what 1 and no delay, so it renders at once and removeMessages(0)
	    // does not cancel it. new Handler() with no Looper argument binds to the calling thread's
	    // Looper, so showTimeDeal must run on a thread that has one, such as the main thread.
	    timerHandler.sendEmptyMessage(1);

	    // All three row layouts share one id. onClick tells them apart by comparing the view
	    // instance.
	    timeDealOneLayout.setOnClickListener(this);
	    timeDealTwoLayout.setOnClickListener(this);
	    timeDealThreeLayout.setOnClickListener(this);
	}

	/**
	 * Method to handle the UI interactions
	 * @param view clicked view
	 */
	@Override
	public void onClick(View view) {
		// The intent is built up front for every click, but only the page-opening cases add
		// linkUrl and start it. Each of those casts the Context to Activity for
		// overridePendingTransition, so rootView must belong to an Activity.
		Intent toWebViewDetail = new Intent(rootView.getContext(), WebViewDetailActivity.class);

        // Dispatches by view id. Each id is unique within a holder except the time deal rows'
        // shared layout id.
        switch (view.getId()) {
	        case R.id.main_banner_one_img:
	        	// Opens the single banner's stored link and logs the ad_bnr event.
	        	toWebViewDetail.putExtra("linkUrl", this.bannerLink);
	        	rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            MobclickAgent.onEvent(rootView.getContext(), "ad_bnr", "home");
	        	break;

	        case R.id.main_brand_more_layout:
	        	// Switches the shared main tab pager to page 3 instead of opening a web page.
	        	MainTabFragment.pagerView.setCurrentItem(3);
	            MobclickAgent.onEvent(rootView.getContext(), "brand", "home");
	        	break;

	        case R.id.main_brand_one_layout:
	        	// Tab clicks recolor the tabs and refilter the recycler in place through
	        	// selectBrand, with tabs numbered 1 to 5.
	        	selectBrand(1);
	        	MobclickAgent.onEvent(rootView.getContext(), "brand", "home");
	        	break;

	        case R.id.main_brand_two_layout:
	        	selectBrand(2);
	        	MobclickAgent.onEvent(rootView.getContext(), "brand", "home");
	        	break;

	        case R.id.main_brand_three_layout:
	        	selectBrand(3);
	        	MobclickAgent.onEvent(rootView.getContext(), "brand", "home");
	        	break;

	        case R.id.main_brand_four_layout:
	        	selectBrand(4);
	        	MobclickAgent.onEvent(rootView.getContext(), "brand", "home");
	        	break;

	        case R.id.main_brand_five_layout:
	        	selectBrand(5);
	        	MobclickAgent.onEvent(rootView.getContext(), "brand", "home");
	        	break;

	        case R.id.main_ent_banner_img:
	        	toWebViewDetail.putExtra("linkUrl", this.entBannerLink);
	        	rootView.getContext().startActivity(toWebViewDetail);
	        	((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	        	MobclickAgent.onEvent(rootView.getContext(), "ent_bnr", "home");
	        	break;

	        case R.id.main_footer_login:
	        	// Login, join and customer pages are built on HOMES_URL, while the legal pages
	        	// further down use HOME_URL.
	        	toWebViewDetail.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.LOGIN_PAGE));
	        	rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            break;

	        case R.id.main_footer_join:
	        	toWebViewDetail.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.REGISTER_PAGE));
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            break;

	        case R.id.main_footer_logout:
	            // The logout flag is set and the session and member number removed before memNo is
	            // reread. That way updateLoginState sees no member and swaps back to the login
	            // entries. The toast, webView reload and cart reset reach other screens through
	            // static fields, which must already be set.
	            AppUtils.putPreference(rootView.getContext(), logoutKey, "Y", prefsName);
	            AppUtils.removePreference(rootView.getContext(), sessionKey, prefsName);
	            AppUtils.removePreference(rootView.getContext(), memNoKey, prefsName);

	            memberNo = AppUtils.getPreference(rootView.getContext(), memNoKey, prefsName);
                updateLoginState();
                Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();
                DailyFreeFragment.webView.reload();

	            // The cart badge text and the stored cart count are both reset to the string 0.
	            MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";
	        	break;

	        case R.id.main_footer_customer:
	        	toWebViewDetail.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.CUSTOMER_PAGE));
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            break;

	        case R.id.main_footer_currency_layout:
	        	// Three fixed codes with no preselected item (-1). The chosen index pos maps
	        	// straight into this array.
	        	final String currencies[] = {"USD","CNY","JPY"};
	        	AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());
	        	alert.setSingleChoiceItems(currencies, -1, new DialogInterface.OnClickListener() {
	        	    public void onClick(DialogInterface dialog, int pos) {
	        	    	// The footer text and the CURRENCY preference change at once, so prices
	        	    	// elsewhere use the new code on their next bind. RATE changes only when
	        	    	// the load succeeds.
	        	    	footerCurrencyText.setText(AppUtils.getCurrencySymbol(currencies[pos]) + " " + currencies[pos]);
	        	    	AppUtils.putPreference(rootView.getContext(), "CURRENCY", currencies[pos], prefsName);

	        			HashMap<String, String> headers = new HashMap<>();
	        			// The request headers carry the chosen code and an API key taken from a
	        			// string resource.
	        			headers.put("X-CBT-CURRENCY", currencies[pos]);
	        			headers.put("api_key", rootView.getContext().getResources().getString(R.string.ihub_api_key));

	        			// The loaded rates come back through this holder's onRateLoaded while that
	        			// choice is still the stored currency. The loader is kept in a field and
	        			// replaced on each pick.
	        			final String selected = currencies[pos];
	        			brandLoader = new RateDataLoader(rootView.getContext(), new RateDataLoader.RateDataListener() {
	        				@Override
	        				public void onRateLoaded(ArrayList<MainRateDataSet> rates) {
	        					if (selected.equals(AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefsName))) {
	        						MainSectionHolder.this.onRateLoaded(rates);
	        					}
	        				}
	        			});
	        			// The listener is in place before the load starts. The dialog closes right
	        			// after, without waiting for the result.
	        			brandLoader.load(rootView.getContext(), currencies[pos], headers, true);

	        	        dialog.dismiss();
	        	    }
	        	});
	        	AlertDialog alertDialog = alert.create();
	        	alertDialog.show();
	        	break;

	        case R.id.main_footer_user_agreement:
	        	toWebViewDetail.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.AGREE_PAGE));
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            break;

	        case R.id.main_footer_privacy_policy:
	        	toWebViewDetail.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.POLICY_PAGE));
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            break;

	        case R.id.main_footer_e_commerce:
	        	toWebViewDetail.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.COMMERCE_PAGE));
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            break;

	        case R.id.main_footer_youth:
	        	toWebViewDetail.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.YOUTH_PAGE));
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            break;

	        case R.id.main_md_one_layout:
	        	// A tile opens only while its link is non-null, which is the case once
	        	// showBestItems has filled that tile.
	        	if(brandOneLink != null) {
		        	toWebViewDetail.putExtra("linkUrl", brandOneLink);
		            rootView.getContext().startActivity(toWebViewDetail);
		            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		            MobclickAgent.onEvent(rootView.getContext(), "recommend", "brand");
	        	}
	            break;

	        case R.id.main_md_two_layout:
	        	if(brandTwoLink != null) {
		        	toWebViewDetail.putExtra("linkUrl", brandTwoLink);
		            rootView.getContext().startActivity(toWebViewDetail);
		            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		            MobclickAgent.onEvent(rootView.getContext(), "recommend", "brand");
	        	}
	            break;

	        case R.id.main_md_three_layout:
	        	if(brandThreeLink != null) {
		        	toWebViewDetail.putExtra("linkUrl", brandThreeLink);
		            rootView.getContext().startActivity(toWebViewDetail);
		            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		            MobclickAgent.onEvent(rootView.getContext(), "recommend", "brand");
	        	}
	            break;

	        case R.id.main_md_four_layout:
	        	if(brandFourLink != null) {
		        	toWebViewDetail.putExtra("linkUrl", brandFourLink);
		            rootView.getContext().startActivity(toWebViewDetail);
		            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		            MobclickAgent.onEvent(rootView.getContext(), "recommend", "brand");
	        	}
	            break;

	        case R.id.main_top_more_layout:
	            // Switches the shared main tab pager to page 1. Both the recommended and the best
	            // header reach this case.
	            MainTabFragment.pagerView.setCurrentItem(1);
	            MobclickAgent.onEvent(rootView.getContext(), "best", "brand");
	        	break;

	        case R.id.main_thema_title_layout:
	        	toWebViewDetail.putExtra("linkUrl", themeTitleLink);
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	            // eventName holds the value from the latest theme bind on this holder.
	            MobclickAgent.onEvent(rootView.getContext(), eventName, "home");
	        	break;

	        case R.id.main_thema_one_layout:
	        	toWebViewDetail.putExtra("linkUrl", themeOneLink);
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	            MobclickAgent.onEvent(rootView.getContext(), eventName, "home");
	        	break;

	        case R.id.main_thema_one_share_btn:
		        // Sharing needs the Weibo app. If it is installed, WBAuthActivity gets share type
		        // 1, the product name with the link appended directly, and the image URL.
		        // Otherwise a dialog offers the store page.
		        if(AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
			        Intent weibo = new Intent(rootView.getContext(), WBAuthActivity.class);
			        weibo.putExtra("key_share_type", 1);
			        weibo.putExtra("title", themeOneName + themeOneLink);
			        weibo.putExtra("imgUrl", themeOneImageUrl);
			        rootView.getContext().startActivity(weibo);
		        } else {
			        showWeiboInstallDialog();
		        }
	        	break;

	        case R.id.main_thema_two_layout:
	        	toWebViewDetail.putExtra("linkUrl", themeTwoLink);
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	            MobclickAgent.onEvent(rootView.getContext(), eventName, "home");
	        	break;

	        case R.id.main_thema_two_share_btn:
		        if(AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
			        Intent weibo = new Intent(rootView.getContext(), WBAuthActivity.class);
			        weibo.putExtra("key_share_type", 1);
			        weibo.putExtra("title", themeTwoName + themeTwoLink);
			        weibo.putExtra("imgUrl", themeTwoImageUrl);
			        rootView.getContext().startActivity(weibo);
		        } else {
			        showWeiboInstallDialog();
		        }
	        	break;

	        case R.id.main_time_sale_layout:
	        	// The three rows share this id, so comparing the view instance picks the row's
	        	// link. If none matches, the intent starts without a linkUrl extra.
	        	if(view == timeDealOneLayout) {
		        	toWebViewDetail.putExtra("linkUrl", timeDealOneLink);
	        	} else if(view == timeDealTwoLayout) {
		        	toWebViewDetail.putExtra("linkUrl", timeDealTwoLink);
	        	} else if(view == timeDealThreeLayout) {
		        	toWebViewDetail.putExtra("linkUrl", timeDealThreeLink);
	        	}
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	            MobclickAgent.onEvent(rootView.getContext(), "timedeal", "home");
	        	break;

	        case R.id.main_top_collection_one_layout:
	        	// Opens the left cell's detail page and logs the best event under the brand label.
	        	toWebViewDetail.putExtra("linkUrl", topCollectionOneLink);
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	            MobclickAgent.onEvent(rootView.getContext(), "best", "brand");
	        	break;

	        case R.id.main_top_collection_one_share_btn:
		        if(AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
			        Intent weibo = new Intent(rootView.getContext(), WBAuthActivity.class);
			        weibo.putExtra("key_share_type", 1);
			        // Share text is the top product's name followed directly by its link.
			        weibo.putExtra("title", topNameOne + topCollectionOneLink);
			        weibo.putExtra("imgUrl", topImageOne);
			        rootView.getContext().startActivity(weibo);
		        } else {
			        showWeiboInstallDialog();
		        }
	        	break;

	        case R.id.main_top_collection_two_layout:
	        	toWebViewDetail.putExtra("linkUrl", topCollectionTwoLink);
	            rootView.getContext().startActivity(toWebViewDetail);
	            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	            MobclickAgent.onEvent(rootView.getContext(), "best", "brand");
	        	break;

	        case R.id.main_top_collection_two_share_btn:
		        if(AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
			        Intent weibo = new Intent(rootView.getContext(), WBAuthActivity.class);
			        weibo.putExtra("key_share_type", 1);
			        weibo.putExtra("title", topNameTwo + topCollectionTwoLink);
			        weibo.putExtra("imgUrl", topImageTwo);
			        rootView.getContext().startActivity(weibo);
		        } else {
			        showWeiboInstallDialog();
		        }
	        	break;
        }
	}

	/**
	 * Stores the loaded exchange rate and refreshes the list adapters
	 * @param rates loaded rates
	 */
	@Override
	public void onRateLoaded(ArrayList<MainRateDataSet> rates) {
		// Only the first rate is stored, as RATE, so a non-null list must hold at least one
		// element, or get(0) throws. The four static adapters of other fragments are then notified
		// so their prices re-render with the new rate. Each adapter must exist by the time rates
		// arrive.
		if(rates != null) {
			AppUtils.putPreference(rootView.getContext(), "RATE", rates.get(0).getRate(), prefsName);

			HomeListFragment.pagerAdapter.notifyDataSetChanged();
			PopularFragment.popularAdapter.notifyDataSetChanged();
			BrandFragment.brandAdapter.notifyDataSetChanged();
			EventFragment.eventAdapter.notifyDataSetChanged();
		}
	}
	
	private void showWeiboInstallDialog() {
        // Confirm opens the store listing for the Weibo package through AppUtils.openMarket. The
        // other button just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
        builder.setTitle(rootView.getContext().getResources().getString(R.string.install_weibo))
	        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialogInterface, int i) {
		            AppUtils.openMarket(rootView.getContext(), "com.sina.weibo");
	        	}
	    	}).setNegativeButton(R.string.next, new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			dialog.dismiss();
	    	}});
        builder.show();
	}

	private void selectBrand(int tabNo) {
		// All five tabs are reset to the off background and black text first, so exactly one tab
		// ends up highlighted.
		brandOneLayout.setBackgroundResource(R.drawable.brand_bg_off);
		brandTwoLayout.setBackgroundResource(R.drawable.brand_bg_off);
		brandThreeLayout.setBackgroundResource(R.drawable.brand_bg_off);
		brandFourLayout.setBackgroundResource(R.drawable.brand_bg_off);
		brandFiveLayout.setBackgroundResource(R.drawable.brand_bg_off);

		brandOneButton.setTextColor(rootView.getResources().getColor(R.color.black));
		brandTwoButton.setTextColor(rootView.getResources().getColor(R.color.black));
		brandThreeButton.setTextColor(rootView.getResources().getColor(R.color.black));
		brandFourButton.setTextColor(rootView.getResources().getColor(R.color.black));
		brandFiveButton.setTextColor(rootView.getResources().getColor(R.color.black));

		// Tab N filters by brandNames[N - 1], so tab 3 uses brandNames[2]. Any number outside 2 to
		// 5 falls into the default label shared with case 1 and selects the first brand.
		switch(tabNo) {
		    case 1:
		    default:
	        	brandOneLayout.setBackgroundResource(R.drawable.brand_bg_on);
	        	brandOneButton.setTextColor(rootView.getResources().getColor(R.color.white));

	        	// brandNames holds the labels from the latest showBrandTabs call.
	        	filterBrandItems(brandNames[0]);

	        	break;

	        case 2:
	        	brandTwoLayout.setBackgroundResource(R.drawable.brand_bg_on);
	        	brandTwoButton.setTextColor(rootView.getResources().getColor(R.color.white));

	        	filterBrandItems(brandNames[1]);

	        	break;

	        case 3:
	        	brandThreeLayout.setBackgroundResource(R.drawable.brand_bg_on);
	        	brandThreeButton.setTextColor(rootView.getResources().getColor(R.color.white));

	        	filterBrandItems(brandNames[2]);

	        	break;

	        case 4:
	        	brandFourLayout.setBackgroundResource(R.drawable.brand_bg_on);
	        	brandFourButton.setTextColor(rootView.getResources().getColor(R.color.white));

	        	filterBrandItems(brandNames[3]);

	        	break;

	        case 5:
	        	brandFiveLayout.setBackgroundResource(R.drawable.brand_bg_on);
	        	brandFiveButton.setTextColor(rootView.getResources().getColor(R.color.white));

	        	filterBrandItems(brandNames[4]);

	        	break;

		}
	}

	private void filterBrandItems(String brandName) {
		// Clears and refills the adapter's own list in place with items whose brand equals
		// brandName exactly, case included. For example, brandName B over items with brands A, B,
		// B leaves two items. brandAdapter must already have been created by showBrandTabs.
		filteredBrandItems.clear();
		for(int entry = 0; entry < brandItems.size(); entry++) {
			// equals is called on the argument, so an item with a null brand simply does not
			// match.
			if(brandName.equals(brandItems.get(entry).getBrand())) {
				filteredBrandItems.add(brandItems.get(entry));
			}
		}

		// A full notify covers any change in contents, since the list may shrink, grow or change
		// completely.
		brandAdapter.notifyDataSetChanged();
	}
}
