package com.valmefen.mcbt.main.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.common.CustomViewpagerImageView;
import com.valmefen.mcbt.common.SquareImageView;
import com.valmefen.mcbt.home.viewpager.AutoScrollViewPager;
import com.valmefen.mcbt.home.viewpager.ImageViewPagerAdapter;
import com.valmefen.mcbt.main.BrandListFragment;
import com.valmefen.mcbt.main.CustomTimeDealView;
import com.valmefen.mcbt.main.EventListFragment;
import com.valmefen.mcbt.main.FreeDelvFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.ParentViewPagerFragment;
import com.valmefen.mcbt.main.PopularListFragment;
import com.valmefen.mcbt.main.adapter.HomeListRecyclerHorizentalAdapter;
import com.valmefen.mcbt.main.controller.RateRetrofitController;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;
import com.valmefen.mcbt.main.tab.CircleIndicator;
import com.valmefen.mcbt.productlist.CategoryResultActivity;
import com.valmefen.mcbt.util.AppUtils;
import com.sina.weibo.sdk.WBAuthActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HomeListRecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , RateRetrofitController.RateRetrofitCallBackListener {
	private static boolean isThemaFirst = true;
	private static int imgSize = 0;
	/**
	 * Shared between setViewpager and the page-change listener it installs, which reapplies this
	 * object's height on every pager callback.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Holds the controller created by the most recent currency pick in startCurrencyProcess; each
	 * pick replaces it.
	 */
	private RateRetrofitController mRateRetrofitController;

	/**
	 * Preference file and key names used by the footer logout branch of onClick. The file name is
	 * the same "mcbt" string passed as a literal elsewhere in this class, so logout and the other
	 * reads and writes name the same preferences.
	 */
	private String SHARED_PREFERENCE_NAME = "mcbt";
	private String SFN_SESSION_ID = "sessionId";
	private String SFN_CHANNEL_ID = "channelId";
	private String SFN_MEM_NO = "memNo";
	private String SFN_LOGOUT = "logout";

	private Bitmap mBitmap;

    /**
     * Static so the static loginState can toggle them. Only the footer constructor assigns them,
     * so they refer to the footer built last.
     */
    public static TextView mFooterLogin;
    public static View mFooterLoginLine;
    public static TextView mFooterLogout;
    public static TextView mFooterjoin;

	// parent
	public static View mParent;

	// ad banner img
	public HomeListRecyclerItemViewHolder(View v, ImageView adBannerImg) {
		// Used by the one-large, two-large and last-banner factories. Each passes its own image
		// view, which setAdBannerOne, setAdBannerTwo or setLastBanner later fills and makes
		// clickable.
		super(v);
		mParent = v;
		mAdBannerImg = adBannerImg;
	}

	public HomeListRecyclerItemViewHolder(View v) {
		// Used by newDummyInstance. It keeps only the item view.
		super(v);
		mParent = v;
	}

	// category
	public HomeListRecyclerItemViewHolder(View v, ImageView cateBest, ImageView cateBeauty,
			ImageView cateSkin, ImageView cateChild, ImageView cateToy,
			ImageView cateKpop, RelativeLayout cateTotal) {
		// Stores the six category images and the all-categories layout. Their listeners are
		// registered only by setCategory, which also builds the URLs those taps open.
		super(v);
		mParent = v;
		mCateBestImg = cateBest;
		mCateBeautyImg = cateBeauty;
		mCateSkinImg = cateSkin;
		mCateChildImg = cateChild;
		mCateToyImg= cateToy;
		mCateKpopImg = cateKpop;
		mCateTotalImg = cateTotal;
	}

	// brand large img
	public HomeListRecyclerItemViewHolder(View v, ImageView brandImg, RelativeLayout brandLayout, ImageView brandMore) {
		// Stores the brand image in mAdBannerImg, the same field the banner rows use, together
		// with the brand layout and the more button.
		super(v);
		mParent = v;
		mAdBannerImg = brandImg;
		mAdBannerLayout = brandLayout;
		mBrandMore = brandMore;
	}

	// brand horizental title
	public HomeListRecyclerItemViewHolder(View v, LinearLayout brandMoreLay, FrameLayout brandOneLay, FrameLayout brandTwoLay,
										  FrameLayout brandThreeLay, FrameLayout brandFourLay, FrameLayout brandFiveLay,
										  TextView brandOneTxt, TextView brandTwoTxt, TextView brandThreeTxt,
										  TextView brandFourTxt, TextView brandFiveTxt) {
		// Filled by newBrandLargeInstance with the five brand tabs, their labels and the more
		// link. mHoriListView is left unset in this variant.
		super(v);
		mParent = v;
		mMoreLayout = brandMoreLay;
		mOneBtnLayout = brandOneLay;
		mTwoBtnLayout = brandTwoLay;
		mThreeBtnLayout = brandThreeLay;
		mFourBtnLayout = brandFourLay;
		mFiveBtnLayout = brandFiveLay;
		mOneBtn = brandOneTxt;
		mTwoBtn = brandTwoTxt;
		mThreeBtn = brandThreeTxt;
		mFourBtn = brandFourTxt;
		mFiveBtn = brandFiveTxt;
	}

	// brand horizental view holder
	public HomeListRecyclerItemViewHolder(View v, LinearLayout brandMoreLay, FrameLayout brandOneLay, FrameLayout brandTwoLay,
										  FrameLayout brandThreeLay, FrameLayout brandFourLay, FrameLayout brandFiveLay,
										  TextView brandOneTxt, TextView brandTwoTxt, TextView brandThreeTxt, TextView brandFourTxt,
										  TextView brandFiveTxt, RecyclerView listView) {
		// Same views as the constructor above, plus the horizontal RecyclerView that
		// setHoriListView fills with the items of the selected brand.
		super(v);
		mParent = v;
		mMoreLayout = brandMoreLay;
		mOneBtnLayout = brandOneLay;
		mTwoBtnLayout = brandTwoLay;
		mThreeBtnLayout = brandThreeLay;
		mFourBtnLayout = brandFourLay;
		mFiveBtnLayout = brandFiveLay;
		mOneBtn = brandOneTxt;
		mTwoBtn = brandTwoTxt;
		mThreeBtn = brandThreeTxt;
		mFourBtn = brandFourTxt;
		mFiveBtn = brandFiveTxt;
		mHoriListView = listView;
	}

	// super deal
	public HomeListRecyclerItemViewHolder(View v, LinearLayout superOne, LinearLayout superTwo, ImageView superImgOne,
										  ImageView superImgTwo, TextView superTitleOne, TextView superTitleTwo,
										  TextView superCurPriceOne, TextView superCurPriceTwo, TextView superDisCurOne,
										  TextView superDisCurTwo, TextView superDisCurPriceOne, TextView superDisCurPriceTwo,
										  TextView superDisPriceOne, TextView superDisPriceTwo) {
		// Stores the views of the two product cells in the super-deal row.
		super(v);
		mParent = v;
		mSuperOneLayout = superOne;
		mSuperTwoLayout = superTwo;
		mSuperOneImg = superImgOne;
		mSuperTwoImg = superImgTwo;
		mSuperOneTxt = superTitleOne;
		mSuperTwoTxt = superTitleTwo;
		mSuperOneCurPrice = superCurPriceOne;
		mSuperTwoCurPrice = superCurPriceTwo;
		mSuperOneDisCur = superDisCurOne;
		mSuperTwoDisCur = superDisCurTwo;
		mSuperOneDisCurPrice = superDisCurPriceOne;
		mSuperTwoDisCurPrice = superDisCurPriceTwo;
		mSperOneDisPrice = superDisPriceOne;
		mSperTwoDisPrice = superDisPriceTwo;
	}

	// mdRecommend
	public HomeListRecyclerItemViewHolder(View v, LinearLayout mdOneLayout, LinearLayout mdTwoLayout,
										  LinearLayout mdThreeLayout, LinearLayout mdFourLayout,
										  ImageView mdOneImg, ImageView mdTwoImg, ImageView mdThreeImg,  ImageView mdFourImg,
										  TextView mdOneTxt, TextView mdTwoTxt, TextView mdThreeTxt, TextView mdFourTxt,
										  TextView mdOneTxtSub, TextView mdTwoTxtSub, TextView mdThreeTxtSub, TextView mdFourTxtSub,
										  LinearLayout topMoreLayout) {
		// Stores the four recommendation cells and the more link. setMdRecommend fills the cells
		// by list index.
		super(v);
		mParent = v;
		mMdOneLayout = mdOneLayout;
		mMdTwoLayout = mdTwoLayout;
		mMdThreeLayout = mdThreeLayout;
		mMdFourLayout = mdFourLayout;
		mMdOneImg = mdOneImg;
		mMdTwoImg = mdTwoImg;
		mMdThreeImg = mdThreeImg;
		mMdFourImg = mdFourImg;
		mMdOneTxt = mdOneTxt;
		mMdTwoTxt = mdTwoTxt;
		mMdThreeTxt = mdThreeTxt;
		mMdFourTxt = mdFourTxt;
		mMdOneTxtSub = mdOneTxtSub;
		mMdTwoTxtSub = mdTwoTxtSub;
		mMdThreeTxtSub = mdThreeTxtSub;
		mMdFourTxtSub = mdFourTxtSub;
		mTopMoreLayout = topMoreLayout;
	}

	// topCollection
	public HomeListRecyclerItemViewHolder(View v, LinearLayout topOneLayout, LinearLayout topTwoLayout,
										  SquareImageView topOneImg, SquareImageView topTwoImg,
										  ImageView topOneCnt, ImageView topTwoCnt,
										  TextView topOneTxt, TextView topTwoTxt, TextView topCurOne, TextView topCurTwo,
										  TextView topDisCurOne, TextView topDisCurTwo, TextView topDisCurPriceOne, TextView topDisCurPriceTwo,
										  ImageView topShareBtnOne, ImageView topShareBtnTwo, int tag) {
		// Stores the two ranked product cells of one top-collection row: images, rank badges,
		// texts and share buttons. setTopCollection binds them.
		super(v);
		mTopOneLayout = topOneLayout;
		mTopTwoLayout = topTwoLayout;
		mParent = v;
		mTopOneImg = topOneImg;
		mTopTwoImg = topTwoImg;
		mTopOneCntImg = topOneCnt;
		mTopTwoCntImg = topTwoCnt;
		mTopOneTxt = topOneTxt;
		mTopTwoTxt = topTwoTxt;
		mTopOneCurprice = topCurOne;
		mTopTwoCurprice = topCurTwo;
		mTopOneDisCur = topDisCurOne;
		mTopTwoDisCur = topDisCurTwo;
		mTopOneDisCurPrice = topDisCurPriceOne;
		mTopTwoDisCurPrice = topDisCurPriceTwo;
		mTopOneShareBtn = topShareBtnOne;
		mTopTwoShareBtn = topShareBtnTwo;
	}

	// topCollection title
	public HomeListRecyclerItemViewHolder(View v, LinearLayout topMoreLayout, TextView topTitleText) {
		// Title row of the top collection: the more link and a title text that setTopTitle sets in
		// bold.
		super(v);
		mParent = v;
		mTopMoreLayout = topMoreLayout;
		mTopTitleText = topTitleText;
	}

	// timesale
	public HomeListRecyclerItemViewHolder(View v, RelativeLayout timesaleTitleLayout, View dummy,
										  LinearLayout timesaleLayoutOne, ImageView timesaleImgOne, TextView timesaleTxtOne,
										  TextView timesaleCurpriceOne, TextView timeDisCurOne, TextView timesaleDisCurPriceOne,
										  TextView timesalePersentOne, LinearLayout timerLayoutOne, TextView timerOne,

										  LinearLayout timesaleLayoutTwo, ImageView timesaleImgTwo, TextView timesaleTxtTwo,
										  TextView timesaleCurpriceTwo, TextView timeDisCurTwo, TextView timesaleDisCurPriceTwo,
										  TextView timesalePersentTwo, LinearLayout timerLayoutTwo, TextView timerTwo,

										  LinearLayout timesaleLayoutThree, ImageView timesaleImgThree, TextView timesaleTxtThree,
										  TextView timesaleCurpriceThree, TextView timeDisCurThree, TextView timesaleDisCurPriceThree,
										  TextView timesalePersentThree, LinearLayout timerLayoutThree, TextView timerThree) {
		// Time-sale variant that also keeps a dummy view. It has no CustomTimeDealView rows and no
		// percent-mark texts.
		super(v);
		mParent = v;
		mTimeTitleLayout = timesaleTitleLayout;
		mTimeDummy = dummy;

		mTimeLayoutOne = timesaleLayoutOne;
		mTimeImgOne = timesaleImgOne;
		mTimeTxtOne = timesaleTxtOne;
		mTimeCurpriceOne = timesaleCurpriceOne;
		mTimeDisCurOne = timeDisCurOne;
		mTimeDisCurPriceOne = timesaleDisCurPriceOne;
		mTimePersentOne = timesalePersentOne;
		mTimerLayoutOne = timerLayoutOne;
		mTimeTimerOne = timerOne;

		mTimeLayoutTwo = timesaleLayoutTwo;
		mTimeImgTwo = timesaleImgTwo;
		mTimeTxtTwo = timesaleTxtTwo;
		mTimeCurpriceTwo = timesaleCurpriceTwo;
		mTimeDisCurTwo = timeDisCurTwo;
		mTimeDisCurPriceTwo = timesaleDisCurPriceTwo;
		mTimePersentTwo = timesalePersentTwo;
		mTimerLayoutTwo = timerLayoutTwo;
		mTimeTimerTwo = timerTwo;

		mTimeLayoutThree = timesaleLayoutThree;
		mTimeImgThree = timesaleImgThree;
		mTimeTxtThree = timesaleTxtThree;
		mTimeCurpriceThree = timesaleCurpriceThree;
		mTimeDisCurThree = timeDisCurThree;
		mTimeDisCurPriceThree = timesaleDisCurPriceThree;
		mTimePersentThree = timesalePersentThree;
		mTimerLayoutThree = timerLayoutThree;
		mTimeTimerThree = timerThree;
	}

	// thema
	public HomeListRecyclerItemViewHolder(View v, RelativeLayout themaTitleLayout, ImageView themaTitleImg, TextView themaTitleText,
										  LinearLayout themaOne, LinearLayout themaTwo,
										  FrameLayout themaOneImgLayout, FrameLayout themaTwoImgLayout, FrameLayout themaTagLayout,
										  SquareImageView oneImg, SquareImageView twoImg,
										  TextView oneTxt, TextView twoTxt, TextView curpriceOne, TextView curpriceTwo,
										  TextView disCurOne, TextView disCurTwo, TextView disCurPriceOne, TextView disCurPriceTwo,
										  ImageView shareBtnOne, ImageView shareBtnTwo) {
		super(v);
		mParent = v;
		mThemaTitleLayout = themaTitleLayout;
		mThemaTitleImg = themaTitleImg;
		mThemaTitleText = themaTitleText;
		mThemaOneLayout = themaOne;
		mThemaTwoLayout = themaTwo;
		mThemaOneImgLayout = themaOneImgLayout;
		mThemaTwoImgLayout = themaTwoImgLayout;
		mThemaTagLayout = themaTagLayout;
		mThemaOneImg = oneImg;
		mThemaTwoImg = twoImg;
		mThemaOneTxt = oneTxt;
		mThemaTwoTxt = twoTxt;
		mThemaOneCurprice = curpriceOne;
		mThemaTwoCurprice = curpriceTwo;
		mThemaOneDisCur = disCurOne;
		mThemaTwoDisCur = disCurTwo;
		mThemaOneDisCurPrice = disCurPriceOne;
		mThemaTwoDisCurPrice = disCurPriceTwo;
		mThemaOneShareBtn = shareBtnOne;
		mThemaTwoShareBtn = shareBtnTwo;
	}

	// item text
	public HomeListRecyclerItemViewHolder(View v, TextView item) {
		super(v);
		mParent = v;
		mItemTextView = item;
	}

	// footer
	public HomeListRecyclerItemViewHolder(View v, TextView footerLogin, View footerLoginLine, TextView footerLogout,
										  TextView footerjoin, View footerjoinLine, TextView footerCustomer,
										  TextView footerCurr, LinearLayout footerCurrLayout,
										  TextView footerAgree, TextView footerPrivacy, TextView footerCommerce, TextView footerYouth) {
		// Assigns the static footer fields as well as the instance ones. From then on the static
		// loginState acts on this footer.
		super(v);
		mParent = v;
		mFooterLogin = footerLogin;
		mFooterLoginLine = footerLoginLine;
		mFooterLogout = footerLogout;
		mFooterjoin = footerjoin;
		mFooterjoinLine = footerjoinLine;
		mFooterCustomer = footerCustomer;
		mFooterCurr = footerCurr;
		mFooterCurrLayout = footerCurrLayout;
		mFooterAgree = footerAgree;
		mFooterPrivacy = footerPrivacy;
		mFooterCommerce = footerCommerce;
		mFooterYouth = footerYouth;
	}

	//viewpager
	public HomeListRecyclerItemViewHolder(View v, AutoScrollViewPager viewPager, CustomViewpagerImageView viewCnt,
										  TextView cnt, TextView totalCnt, CircleIndicator mCirclePageIndicator) {
		// mViewPager is static, so setViewpager always configures the pager of the holder built
		// last.
		super(v);
		mParent = v;
		mViewParent = v;
		mViewPager = viewPager;
		mTempImg = viewCnt;
		mViewCnt = cnt;
		mViewTotalCnt = totalCnt;
		mIndicator = mCirclePageIndicator;
	}

	// timesale
	public HomeListRecyclerItemViewHolder(View v, CustomTimeDealView rowOne, CustomTimeDealView rowTwo, CustomTimeDealView rowThree, RelativeLayout timesaleTitleLayout,
										  LinearLayout timesaleLayoutOne, ImageView timesaleImgOne, TextView timesaleTxtOne,
										  TextView timesaleCurpriceOne, TextView timeDisCurOne, TextView timesaleDisCurPriceOne,
										  TextView timesalePersentOne, TextView timesalePersentOneMark, LinearLayout timerLayoutOne, TextView timerOne,

										  LinearLayout timesaleLayoutTwo, ImageView timesaleImgTwo, TextView timesaleTxtTwo,
										  TextView timesaleCurpriceTwo, TextView timeDisCurTwo, TextView timesaleDisCurPriceTwo,
										  TextView timesalePersentTwo, TextView timesalePersentTwoMark, LinearLayout timerLayoutTwo, TextView timerTwo,

										  LinearLayout timesaleLayoutThree, ImageView timesaleImgThree, TextView timesaleTxtThree,
										  TextView timesaleCurpriceThree, TextView timeDisCurThree, TextView timesaleDisCurPriceThree,
										  TextView timesalePersentThree, TextView timesalePersentThreeMark, LinearLayout timerLayoutThree, TextView timerThree) {
		// Keeps the three CustomTimeDealView rows, which setTimeSale pins to a common height, plus
		// the views found inside each row. The three layout fields share one view id, which is why
		// onClick tells them apart by reference.
		super(v);
		mParent = v;

		mRowOne = rowOne;
		mRowTwo = rowTwo;
		mRowThree = rowThree;

		mTimeTitleLayout = timesaleTitleLayout;

		mTimeLayoutOne = timesaleLayoutOne;
		mTimeImgOne = timesaleImgOne;
		mTimeTxtOne = timesaleTxtOne;
		mTimeCurpriceOne = timesaleCurpriceOne;
		mTimeDisCurOne = timeDisCurOne;
		mTimeDisCurPriceOne = timesaleDisCurPriceOne;
		mTimePersentOne = timesalePersentOne;
		mTimePersentOneMark = timesalePersentOneMark;
		mTimerLayoutOne = timerLayoutOne;
		mTimeTimerOne = timerOne;

		mTimeLayoutTwo = timesaleLayoutTwo;
		mTimeImgTwo = timesaleImgTwo;
		mTimeTxtTwo = timesaleTxtTwo;
		mTimeCurpriceTwo = timesaleCurpriceTwo;
		mTimeDisCurTwo = timeDisCurTwo;
		mTimeDisCurPriceTwo = timesaleDisCurPriceTwo;
		mTimePersentTwo = timesalePersentTwo;
		mTimePersentTwoMark = timesalePersentTwoMark;
		mTimerLayoutTwo = timerLayoutTwo;
		mTimeTimerTwo = timerTwo;

		mTimeLayoutThree = timesaleLayoutThree;
		mTimeImgThree = timesaleImgThree;
		mTimeTxtThree = timesaleTxtThree;
		mTimeCurpriceThree = timesaleCurpriceThree;
		mTimeDisCurThree = timeDisCurThree;
		mTimeDisCurPriceThree = timesaleDisCurPriceThree;
		mTimePersentThree = timesalePersentThree;
		mTimePersentThreeMark = timesalePersentThreeMark;
		mTimerLayoutThree = timerLayoutThree;
		mTimeTimerThree = timerThree;
	}

	// brand horizental
	public static HomeListRecyclerItemViewHolder newHoriBandInstance(View parent) {
		// Looks up the brand tabs and the horizontal list by id inside the inflated row.
		// findViewById returns null for an id the layout lacks, and the cast lets null through, so
		// a mismatched layout only shows up when a set method touches the field.
		LinearLayout brandMoreLayout = (LinearLayout)parent.findViewById(R.id.main_brand_more_layout);
		FrameLayout brandOneLayout = (FrameLayout)parent.findViewById(R.id.main_brand_one_layout);
		FrameLayout brandTwoLayout = (FrameLayout)parent.findViewById(R.id.main_brand_two_layout);
		FrameLayout brandThreeLayout = (FrameLayout)parent.findViewById(R.id.main_brand_three_layout);
		FrameLayout brandFourLayout = (FrameLayout)parent.findViewById(R.id.main_brand_four_layout);
		FrameLayout brandFiveLayout = (FrameLayout)parent.findViewById(R.id.main_brand_five_layout);
		TextView brandOneBtn = (TextView) parent.findViewById(R.id.main_brand_one_btn);
		TextView brandTwoBtn = (TextView) parent.findViewById(R.id.main_brand_two_btn);
		TextView brandThreeBtn = (TextView) parent.findViewById(R.id.main_brand_three_btn);
		TextView brandFourBtn = (TextView) parent.findViewById(R.id.main_brand_four_btn);
		TextView brandFiveBtn = (TextView) parent.findViewById(R.id.main_brand_five_btn);
		RecyclerView horiListView = (RecyclerView)parent.findViewById(R.id.recyclerview_hori_brand);

		return new HomeListRecyclerItemViewHolder(parent, brandMoreLayout, brandOneLayout, brandTwoLayout,
				brandThreeLayout, brandFourLayout, brandFiveLayout,
				brandOneBtn, brandTwoBtn, brandThreeBtn, brandFourBtn, brandFiveBtn, horiListView);
	}

	// dummy
	public static HomeListRecyclerItemViewHolder newDummyInstance(View parent) {
		// Nothing is looked up; the row only needs a holder around its view.
		return new HomeListRecyclerItemViewHolder(parent);
	}

	// time sale
	public static HomeListRecyclerItemViewHolder newTimeDealInstance(View parent) {
		RelativeLayout timesaleTitleLayout = (RelativeLayout)parent.findViewById(R.id.main_time_deal_title_layout);

		// Each row is a CustomTimeDealView that contains the same child ids. The child lookups
		// below are therefore scoped to rowOne, rowTwo and rowThree; searching parent would return
		// the first row's views three times.
		CustomTimeDealView rowOne = (CustomTimeDealView)parent.findViewById(R.id.main_time_deal_row_one);
		CustomTimeDealView rowTwo = (CustomTimeDealView)parent.findViewById(R.id.main_time_deal_row_two);
		CustomTimeDealView rowThree= (CustomTimeDealView)parent.findViewById(R.id.main_time_deal_row_three);

		LinearLayout timesaleLayoutOne= (LinearLayout)rowOne.findViewById(R.id.main_time_sale_layout);
		ImageView timesaleImgOne= (ImageView)rowOne.findViewById(R.id.main_time_sale_img);
		TextView timesaleTxtOne= (TextView) rowOne.findViewById(R.id.main_time_sale_title);
		TextView timesaleCurpriceOne= (TextView) rowOne.findViewById(R.id.main_time_sale_currency_price);
		TextView timesaleDisCurOne= (TextView) rowOne.findViewById(R.id.main_time_sale_dis_currency);
		TextView timesaleDisCurPriceOne= (TextView) rowOne.findViewById(R.id.main_time_sale_dis_currency_price);
		TextView timesalePersentOne= (TextView) rowOne.findViewById(R.id.main_time_sal_dis_persent);
		TextView timesalePersentOneMark= (TextView) rowOne.findViewById(R.id.main_time_sal_dis_persent_mark);
		LinearLayout timerLayoutOne= (LinearLayout)rowOne.findViewById(R.id.main_time_sale_timer_layout);
		TextView timerOne= (TextView) rowOne.findViewById(R.id.main_time_sale_timer);

		LinearLayout timesaleLayoutTwo= (LinearLayout)rowTwo.findViewById(R.id.main_time_sale_layout);
		ImageView timesaleImgTwo= (ImageView)rowTwo.findViewById(R.id.main_time_sale_img);
		TextView timesaleTxtTwo= (TextView) rowTwo.findViewById(R.id.main_time_sale_title);
		TextView timesaleCurpriceTwo= (TextView) rowTwo.findViewById(R.id.main_time_sale_currency_price);
		TextView timesaleDisCurTwo= (TextView) rowTwo.findViewById(R.id.main_time_sale_dis_currency);
		TextView timesaleDisCurPriceTwo= (TextView) rowTwo.findViewById(R.id.main_time_sale_dis_currency_price);
		TextView timesalePersentTwo= (TextView) rowTwo.findViewById(R.id.main_time_sal_dis_persent);
		TextView timesalePersentTwoMark= (TextView) rowTwo.findViewById(R.id.main_time_sal_dis_persent_mark);
		LinearLayout timerLayoutTwo= (LinearLayout)rowTwo.findViewById(R.id.main_time_sale_timer_layout);
		TextView timerTwo = (TextView) rowTwo.findViewById(R.id.main_time_sale_timer);

		LinearLayout timesaleLayoutThree = (LinearLayout)rowThree.findViewById(R.id.main_time_sale_layout);
		ImageView timesaleImgThree = (ImageView)rowThree.findViewById(R.id.main_time_sale_img);
		TextView timesaleTxtThree = (TextView) rowThree.findViewById(R.id.main_time_sale_title);
		TextView timesaleCurpriceThree = (TextView) rowThree.findViewById(R.id.main_time_sale_currency_price);
		TextView timesaleDisCurThree = (TextView) rowThree.findViewById(R.id.main_time_sale_dis_currency);
		TextView timesaleDisCurPriceThree = (TextView) rowThree.findViewById(R.id.main_time_sale_dis_currency_price);
		TextView timesalePersentThree = (TextView) rowThree.findViewById(R.id.main_time_sal_dis_persent);
		TextView timesalePersentThreeMark = (TextView) rowThree.findViewById(R.id.main_time_sal_dis_persent_mark);
		LinearLayout timerLayoutThree = (LinearLayout)rowThree.findViewById(R.id.main_time_sale_timer_layout);
		TextView timerThree = (TextView) rowThree.findViewById(R.id.main_time_sale_timer);

		return new HomeListRecyclerItemViewHolder(parent, rowOne, rowTwo, rowThree, timesaleTitleLayout,
				timesaleLayoutOne, timesaleImgOne, timesaleTxtOne, timesaleCurpriceOne, timesaleDisCurOne, timesaleDisCurPriceOne,
				timesalePersentOne, timesalePersentOneMark, timerLayoutOne, timerOne,

				timesaleLayoutTwo, timesaleImgTwo, timesaleTxtTwo, timesaleCurpriceTwo, timesaleDisCurTwo, timesaleDisCurPriceTwo,
				timesalePersentTwo, timesalePersentTwoMark, timerLayoutTwo, timerTwo,

				timesaleLayoutThree, timesaleImgThree, timesaleTxtThree, timesaleCurpriceThree, timesaleDisCurThree,
				timesaleDisCurPriceThree, timesalePersentThree, timesalePersentThreeMark, timerLayoutThree, timerThree);
	}

	// viewpager
	public static HomeListRecyclerItemViewHolder newViewPagerInstance(View parent) {
		// Collects the pager, the measuring image view, the current and total counter texts and
		// the circle indicator of the banner carousel row.
		AutoScrollViewPager viewPager = (AutoScrollViewPager)parent.findViewById(R.id.main_viewpager_list_pager);
		CustomViewpagerImageView viewCnt = (CustomViewpagerImageView)parent.findViewById(R.id.main_viewpagear_img);
		TextView cnt = (TextView)parent.findViewById(R.id.main_viewpager_cnt);
		TextView totalCnt = (TextView)parent.findViewById(R.id.main_viewpager_totalcnt);
		CircleIndicator mCirclePageIndicator = (CircleIndicator) parent.findViewById(R.id.indicator);

		return new HomeListRecyclerItemViewHolder(parent, viewPager, viewCnt, cnt, totalCnt, mCirclePageIndicator);
	}

	// ad banner one large
	public static HomeListRecyclerItemViewHolder newAdBannerOneInstance(View parent) {
		// The one-large and two-large banners use different image ids, which onClick uses to pick
		// the analytics event, but both views end up in mAdBannerImg.
		ImageView adBannerImg = (ImageView)parent.findViewById(R.id.main_banner_one_img);
		return new HomeListRecyclerItemViewHolder(parent, adBannerImg);
	}

	// ad banner two large
	public static HomeListRecyclerItemViewHolder newAdBannerTwoInstance(View parent) {
		ImageView adBannerImg = (ImageView)parent.findViewById(R.id.main_banner_two_img);
		return new HomeListRecyclerItemViewHolder(parent, adBannerImg);
	}

	// brand large
	public static HomeListRecyclerItemViewHolder newBrandLargeInstance(View parent) {
		// Builds the brand row without a horizontal list and passes it to the twelve-argument
		// constructor. The local names say Img but hold the tab layouts and labels.
		LinearLayout brandMoreImg = (LinearLayout)parent.findViewById(R.id.main_brand_more_layout);
		FrameLayout brandOneImg = (FrameLayout)parent.findViewById(R.id.main_brand_one_layout);
		FrameLayout brandTwoImg = (FrameLayout)parent.findViewById(R.id.main_brand_two_layout);
		FrameLayout brandThreeImg = (FrameLayout)parent.findViewById(R.id.main_brand_three_layout);
		FrameLayout brandFourImg = (FrameLayout)parent.findViewById(R.id.main_brand_four_layout);
		FrameLayout brandFiveImg = (FrameLayout)parent.findViewById(R.id.main_brand_five_layout);
		TextView brandOneTxt = (TextView) parent.findViewById(R.id.main_brand_one_btn);
		TextView brandTwoTxt = (TextView) parent.findViewById(R.id.main_brand_two_btn);
		TextView brandThreeTxt = (TextView) parent.findViewById(R.id.main_brand_three_btn);
		TextView brandFourTxt = (TextView) parent.findViewById(R.id.main_brand_four_btn);
		TextView brandFiveTxt = (TextView) parent.findViewById(R.id.main_brand_five_btn);
		return new HomeListRecyclerItemViewHolder(parent, brandMoreImg, brandOneImg, brandTwoImg,
				brandThreeImg, brandFourImg, brandFiveImg,
				brandOneTxt, brandTwoTxt, brandThreeTxt, brandFourTxt, brandFiveTxt);
	}

	// super deal
	public static HomeListRecyclerItemViewHolder newSuperDealInstance(View parent) {
		// Every super-deal view is looked up directly under parent, with separate ids for the one
		// and two cells.
		LinearLayout superOne = (LinearLayout)parent.findViewById(R.id.main_superdeal_one_layout);
		LinearLayout superTwo = (LinearLayout)parent.findViewById(R.id.main_superdeal_two_layout);
		ImageView superImgOne = (ImageView)parent.findViewById(R.id.main_superdeal_one_img);
		ImageView superImgTwo = (ImageView)parent.findViewById(R.id.main_superdeal_two_img);
		TextView superTitleOne = (TextView)parent.findViewById(R.id.main_superdeal_one_title);
		TextView superTitleTwo = (TextView)parent.findViewById(R.id.main_superdeal_two_title);
		TextView superCurPriceOne = (TextView)parent.findViewById(R.id.main_superdeal_one_currency_price);
		TextView superCurPriceTwo = (TextView)parent.findViewById(R.id.main_superdeal_two_currency_price);
		TextView superDisCurOne = (TextView)parent.findViewById(R.id.main_superdeal_one_dis_currency);
		TextView superDisCurTwo = (TextView)parent.findViewById(R.id.main_superdeal_two_dis_currency);
		TextView superDisCurPriceOne = (TextView)parent.findViewById(R.id.main_superdeal_one_dis_currency_price);
		TextView superDisCurPriceTwo = (TextView)parent.findViewById(R.id.main_superdeal_two_dis_currency_price);
		TextView superDisPriceOne = (TextView)parent.findViewById(R.id.main_superdeal_one_discount_price);
		TextView superDisPriceTwo = (TextView)parent.findViewById(R.id.main_superdeal_two_discount_price);
		return new HomeListRecyclerItemViewHolder(parent, superOne, superTwo, superImgOne, superImgTwo,
				superTitleOne, superTitleTwo, superCurPriceOne, superCurPriceTwo, superDisCurOne, superDisCurTwo,
				superDisCurPriceOne, superDisCurPriceTwo, superDisPriceOne, superDisPriceTwo);
	}

	// thema
	public static HomeListRecyclerItemViewHolder newThemaInstance(View parent) {
		// Gathers the theme title strip, the tag overlay and both product cells, including their
		// share buttons, for setThemeFirst.
		RelativeLayout themaTitleLayout = (RelativeLayout)parent.findViewById(R.id.main_thema_title_layout);
		ImageView themaTitleImg = (ImageView)parent.findViewById(R.id.main_thema_title_img);
		TextView themaTitleText = (TextView)parent.findViewById(R.id.main_thema_title_text);
		LinearLayout themaOneLayout = (LinearLayout)parent.findViewById(R.id.main_thema_one_layout);
		LinearLayout themaTwoLayout = (LinearLayout)parent.findViewById(R.id.main_thema_two_layout);
		FrameLayout themaOneImgLayout = (FrameLayout)parent.findViewById(R.id.main_thema_one_img_layout);
		FrameLayout themaTwoImgLayout = (FrameLayout)parent.findViewById(R.id.main_thema_two_img_layout);
		FrameLayout themaTagLayout = (FrameLayout)parent.findViewById(R.id.main_thema_tag_layout);
		SquareImageView oneImg = (SquareImageView)parent.findViewById(R.id.main_thema_one_img);
		SquareImageView twoImg = (SquareImageView)parent.findViewById(R.id.main_thema_two_img);
		TextView oneTxt = (TextView) parent.findViewById(R.id.main_thema_one_title);
		TextView twoTxt = (TextView) parent.findViewById(R.id.main_thema_two_title);
		TextView curpriceOne= (TextView) parent.findViewById(R.id.main_thema_one_currency_price);
		TextView curpriceTwo= (TextView) parent.findViewById(R.id.main_thema_two_currency_price);
		TextView disCurOne= (TextView) parent.findViewById(R.id.main_thema_one_dis_currency);
		TextView disCurTwo= (TextView) parent.findViewById(R.id.main_thema_two_dis_currency);
		TextView disCurPriceOne= (TextView) parent.findViewById(R.id.main_thema_one_dis_currency_price);
		TextView disCurPriceTwo= (TextView) parent.findViewById(R.id.main_thema_two_dis_currency_price);
		ImageView shareBtnOne= (ImageView) parent.findViewById(R.id.main_thema_one_share_btn);
		ImageView shareBtnTwo= (ImageView) parent.findViewById(R.id.main_thema_two_share_btn);
		return new HomeListRecyclerItemViewHolder(parent, themaTitleLayout, themaTitleImg, themaTitleText,
				themaOneLayout, themaTwoLayout, themaOneImgLayout, themaTwoImgLayout, themaTagLayout, oneImg, twoImg,
				oneTxt, twoTxt, curpriceOne, curpriceTwo, disCurOne, disCurTwo, disCurPriceOne, disCurPriceTwo,
				shareBtnOne, shareBtnTwo);
	}


	// category
	public static HomeListRecyclerItemViewHolder newCategoryInstance(View parent) {
		// The six category tiles are image views, while the all-categories entry is a
		// RelativeLayout; onClick handles that entry differently.
		ImageView categoryBestImg = (ImageView)parent.findViewById(R.id.main_category_best_img);
		ImageView categoryBeautyImg = (ImageView)parent.findViewById(R.id.main_category_beauty_img);
		ImageView categorySkinImg = (ImageView)parent.findViewById(R.id.main_category_skin_img);
		ImageView categoryChildImg = (ImageView)parent.findViewById(R.id.main_category_child_img);
		ImageView categoryToyImg = (ImageView)parent.findViewById(R.id.main_category_toy_img);
		ImageView categoryKpopImg = (ImageView)parent.findViewById(R.id.main_category_kpop_img);
		RelativeLayout categoryTotalImg = (RelativeLayout)parent.findViewById(R.id.main_category_total_layout);
		return new HomeListRecyclerItemViewHolder(parent, categoryBestImg, categoryBeautyImg, categorySkinImg,
				categoryChildImg, categoryToyImg, categoryKpopImg, categoryTotalImg);
	}

	// mdRecommend
	public static HomeListRecyclerItemViewHolder newMdRecommendInstance(View parent) {
		// The more link of this row uses main_top_more_layout, the same id as the top-collection
		// title row, so a tap on either goes through the same onClick case.
		LinearLayout mdOneLayout = (LinearLayout)parent.findViewById(R.id.main_md_one_layout);
		LinearLayout mdTwoLayout = (LinearLayout)parent.findViewById(R.id.main_md_two_layout);
		LinearLayout mdThreeLayout = (LinearLayout)parent.findViewById(R.id.main_md_three_layout);
		LinearLayout mdFourLayout = (LinearLayout)parent.findViewById(R.id.main_md_four_layout);
		ImageView mdOneImg = (ImageView)parent.findViewById(R.id.main_md_one_img);
		ImageView mdTwoImg = (ImageView)parent.findViewById(R.id.main_md_two_img);
		ImageView mdThreeImg = (ImageView)parent.findViewById(R.id.main_md_three_img);
		ImageView mdFourImg = (ImageView)parent.findViewById(R.id.main_md_four_img);
		TextView mdOneTxt = (TextView)parent.findViewById(R.id.main_md_one_txt);
		TextView mdTwoTxt = (TextView)parent.findViewById(R.id.main_md_two_txt);
		TextView mdThreeTxt = (TextView)parent.findViewById(R.id.main_md_three_txt);
		TextView mdFourTxt = (TextView)parent.findViewById(R.id.main_md_four_txt);
		TextView mdOneTxtSub = (TextView)parent.findViewById(R.id.main_md_one_txt_sub);
		TextView mdTwoTxtSub = (TextView)parent.findViewById(R.id.main_md_two_txt_sub);
		TextView mdThreeTxtSub = (TextView)parent.findViewById(R.id.main_md_three_txt_sub);
		TextView mdFourTxtSub = (TextView)parent.findViewById(R.id.main_md_four_txt_sub);
		LinearLayout topMoreLayout = (LinearLayout)parent.findViewById(R.id.main_top_more_layout);

		return new HomeListRecyclerItemViewHolder(parent, mdOneLayout, mdTwoLayout, mdThreeLayout, mdFourLayout,
				mdOneImg, mdTwoImg, mdThreeImg, mdFourImg, mdOneTxt, mdTwoTxt, mdThreeTxt, mdFourTxt,
				mdOneTxtSub, mdTwoTxtSub, mdThreeTxtSub, mdFourTxtSub, topMoreLayout);
	}

	// topCollection title
	public static HomeListRecyclerItemViewHolder newTopCollectionTitleInstance(View parent) {
		LinearLayout topMoreLayout = (LinearLayout)parent.findViewById(R.id.main_top_more_layout);
		TextView topTitleText = (TextView)parent.findViewById(R.id.main_best_prd_text);
		return new HomeListRecyclerItemViewHolder(parent, topMoreLayout, topTitleText);
	}

	// topCollection
	public static HomeListRecyclerItemViewHolder newTopCollectionInstance(View parent) {
		// Looks up both cells of a top-collection row, including the rank badge images that
		// setTopCollection picks by rank.
		LinearLayout topOneLayout = (LinearLayout)parent.findViewById(R.id.main_top_collection_one_layout);
		LinearLayout topTwoLayout = (LinearLayout)parent.findViewById(R.id.main_top_collection_two_layout);
		SquareImageView topOneImg = (SquareImageView)parent.findViewById(R.id.main_top_collection_one_img);
		SquareImageView topTwoImg = (SquareImageView)parent.findViewById(R.id.main_top_collection_two_img);
		ImageView topOneCntImg = (ImageView)parent.findViewById(R.id.main_top_collection_one_cnt_img);
		ImageView topTwoCntImg = (ImageView)parent.findViewById(R.id.main_top_collection_two_cnt_img);
		TextView topOneTxt = (TextView)parent.findViewById(R.id.main_top_collection_one_title);
		TextView topTwoTxt = (TextView)parent.findViewById(R.id.main_top_collection_two_title);
		TextView topOneCurprice = (TextView)parent.findViewById(R.id.main_top_collection_one_currency_price);
		TextView topTwoCurprice = (TextView)parent.findViewById(R.id.main_top_collection_two_currency_price);
		TextView topOneDisCur= (TextView) parent.findViewById(R.id.main_top_collection_one_dis_currency);
		TextView topTwoDisCur= (TextView) parent.findViewById(R.id.main_top_collection_two_dis_currency);
		TextView topOneDisCurPrice= (TextView) parent.findViewById(R.id.main_top_collection_one_dis_currency_price);
		TextView topTwoDisCurPrice= (TextView) parent.findViewById(R.id.main_top_collection_two_dis_currency_price);
		ImageView topOneShareBtn= (ImageView) parent.findViewById(R.id.main_top_collection_one_share_btn);
		ImageView topTwoShareBtn= (ImageView) parent.findViewById(R.id.main_top_collection_two_share_btn);

		return new HomeListRecyclerItemViewHolder(parent, topOneLayout, topTwoLayout, topOneImg, topTwoImg,
				topOneCntImg, topTwoCntImg ,topOneTxt, topTwoTxt, topOneCurprice, topTwoCurprice,
				topOneDisCur, topTwoDisCur, topOneDisCurPrice, topTwoDisCurPrice,
				topOneShareBtn, topTwoShareBtn, 1);
	}

	// ad banner last
	public static HomeListRecyclerItemViewHolder newLastBannerInstance(View parent) {
		// The last banner uses the same single-image constructor, so its view also lands in
		// mAdBannerImg, which setLastBanner fills. A tap reaches onClick under the id
		// main_last_banner_img, which opens mLastBannerUrl.
		ImageView lastBannerImg = (ImageView)parent.findViewById(R.id.main_last_banner_img);
		return new HomeListRecyclerItemViewHolder(parent, lastBannerImg);
	}

	// footer
	public static HomeListRecyclerItemViewHolder newFooterInstance(View parent) {
		// The login and join dividers are plain Views; only the login divider is toggled later by
		// loginState.
		TextView footerLogin = (TextView)parent.findViewById(R.id.main_footer_login);
		View footerLoginLine = parent.findViewById(R.id.main_footer_login_line);
		TextView footerLogout = (TextView)parent.findViewById(R.id.main_footer_logout);
		TextView footerjoin = (TextView)parent.findViewById(R.id.main_footer_join);
		View footerjoinLine = parent.findViewById(R.id.main_footer_join_line);
		TextView footerCustomer = (TextView)parent.findViewById(R.id.main_footer_customer);
		TextView footerCurr = (TextView)parent.findViewById(R.id.main_footer_currency);
		LinearLayout footerCurrLayout = (LinearLayout)parent.findViewById(R.id.main_footer_currency_layout);
		TextView footerAgree = (TextView)parent.findViewById(R.id.main_footer_user_agreement);
		TextView footerPrivacy = (TextView)parent.findViewById(R.id.main_footer_privacy_policy);
		TextView footerCommerce = (TextView)parent.findViewById(R.id.main_footer_e_commerce);
		TextView footerYouth = (TextView)parent.findViewById(R.id.main_footer_youth);

		return new HomeListRecyclerItemViewHolder(parent, footerLogin, footerLoginLine, footerLogout, footerjoin, footerjoinLine,
				footerCustomer, footerCurr, footerCurrLayout, footerAgree, footerPrivacy, footerCommerce, footerYouth);
	}

    // thema
	public void setThemeFirst(BannerRetrofitDataSet itemData) {
        // Reads the product list and the stored rate and currency strings. The rate goes with each
        // price to AppUtils.formatDecimal, and the currency code goes to
        // AppUtils.getCurrencySymbol.
        ArrayList<BannerItemDataSet> item = itemData.getBannerItem();
        String rate = AppUtils.getPreference(mParent.getContext(), "RATE", "mcbt");
        String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");

		// Only the first page of a theme shows the title strip and the tag overlay, and only then
		// is the strip made clickable. changeThemaTitle runs in both branches, so the title name
		// and number used by the title click stay current.
		if (itemData.isFirstPage()) {
			mThemaTitleLayout.setVisibility(View.VISIBLE);
			mThemaTagLayout.setVisibility(View.VISIBLE);
			mThemaTitleLayout.setOnClickListener(this);
			changeThemaTitle(itemData.getBannerContent().getBannerId());
		} else {
			mThemaTitleLayout.setVisibility(View.GONE);
			mThemaTagLayout.setVisibility(View.GONE);
			changeThemaTitle(itemData.getBannerContent().getBannerId());

		}
		// Both cells start INVISIBLE, which keeps their space, and are then shown by count: one
		// item shows only the first cell, anything else shows both.
		mThemaOneLayout.setVisibility(View.INVISIBLE);
		mThemaTwoLayout.setVisibility(View.INVISIBLE);

		// The else branch reads indexes 0 and 1, so callers are expected to pass either one item
		// or at least two.
		if (item.size() == 1) {
			mThemaOneLayout.setVisibility(View.VISIBLE);

			String strCurrencyMark = AppUtils.getCurrencySymbol(currency);

			Log.d("productList : ", item.get(0).getField1());

            // Both prices are formatted with the same rate, so the comparison below is between
            // display strings. For example, if both come out as "12.50", the struck-through
            // original price is hidden.
            String sRealPriceOne = AppUtils.formatDecimal(item.get(0).getProductList().getPRD_REAL_PRICE(), rate);
            String sPriceOne = AppUtils.formatDecimal(item.get(0).getProductList().getPRD_PRICE(), rate);

			// The detail URL is HOME_URL plus PRD_DETAIL_URL plus the product number. This URL,
			// the image URL and the name are kept for onClick and the share buttons.
			mThemaOneUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) +item.get(0).getProductList().getPRD_NO();
			mThemaOneImgUrl = item.get(0).getProductList().getPRD_IMG();
			mThemaOneTitle = item.get(0).getProductList().getPRD_NM();

			AppUtils.displayImage(mThemaOneImgUrl, mThemaOneImg);
			mThemaOneTxt.setText(mThemaOneTitle);
			mThemaOneCurprice.setText(strCurrencyMark+sRealPriceOne);
			// The original price is drawn struck through by OR-ing the flag into the existing
			// paint flags, so any flags already set are kept.
			mThemaOneCurprice.setPaintFlags(mThemaOneCurprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// INVISIBLE rather than GONE keeps the cell layout steady when there is no discount.
			if (sRealPriceOne.equals(sPriceOne)) {
				mThemaOneCurprice.setVisibility(View.INVISIBLE);
			} else {
				mThemaOneCurprice.setVisibility(View.VISIBLE);
			}

			mThemaOneDisCur.setText(strCurrencyMark);
			mThemaOneDisCurPrice.setText(sPriceOne);
		} else {
			mThemaOneLayout.setVisibility(View.VISIBLE);
			mThemaTwoLayout.setVisibility(View.VISIBLE);

			String strCurrencyMark = AppUtils.getCurrencySymbol(currency);

			Log.d("productList : ", item.get(0).getField1());
			Log.d("productList : ", item.get(1).getField1());

			String sRealPriceOne = AppUtils.formatDecimal(item.get(0).getProductList().getPRD_REAL_PRICE(), rate);
			String sRealPriceTwo = AppUtils.formatDecimal(item.get(1).getProductList().getPRD_REAL_PRICE(), rate);
			String sPriceOne = AppUtils.formatDecimal(item.get(0).getProductList().getPRD_PRICE(), rate);
			String sPriceTwo = AppUtils.formatDecimal(item.get(1).getProductList().getPRD_PRICE(), rate);

			mThemaOneUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) +item.get(0).getProductList().getPRD_NO();
			mThemaTwoUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) +item.get(1).getProductList().getPRD_NO();
			mThemaOneImgUrl = item.get(0).getProductList().getPRD_IMG();
			mThemaTwoImgUrl = item.get(1).getProductList().getPRD_IMG();
			mThemaOneTitle = item.get(0).getProductList().getPRD_NM();
			mThemaTwoTitle = item.get(1).getProductList().getPRD_NM();

			AppUtils.displayImage(mThemaOneImgUrl, mThemaOneImg);
			AppUtils.displayImage(mThemaTwoImgUrl, mThemaTwoImg);
			mThemaOneTxt.setText(mThemaOneTitle);
			mThemaTwoTxt.setText(mThemaTwoTitle);
			mThemaOneCurprice.setText(strCurrencyMark + sRealPriceOne);
			mThemaTwoCurprice.setText(strCurrencyMark + sRealPriceTwo);
			mThemaOneCurprice.setPaintFlags(mThemaOneCurprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mThemaTwoCurprice.setPaintFlags(mThemaTwoCurprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			if (sRealPriceOne.equals(sPriceOne)) {
				mThemaOneCurprice.setVisibility(View.INVISIBLE);
			} else {
				mThemaOneCurprice.setVisibility(View.VISIBLE);
			}

			if (sRealPriceTwo.equals(sPriceTwo)) {
				mThemaTwoCurprice.setVisibility(View.INVISIBLE);
			} else {
				mThemaTwoCurprice.setVisibility(View.VISIBLE);
			}

			mThemaOneDisCur.setText(strCurrencyMark);
			mThemaTwoDisCur.setText(strCurrencyMark);
			mThemaOneDisCurPrice.setText(sPriceOne);
			mThemaTwoDisCurPrice.setText(sPriceTwo);
		}

		// Listeners go on both cells even when the second is hidden; an INVISIBLE view receives no
		// touch events, so the hidden cell does nothing.
		mThemaOneLayout.setOnClickListener(this);
		mThemaTwoLayout.setOnClickListener(this);
		mThemaOneShareBtn.setOnClickListener(this);
		mThemaTwoShareBtn.setOnClickListener(this);
	}

    // 테마 타이틀 설명
	private void changeThemaTitle(String strTitle) {
		// Matches the banner id case-insensitively against five resource strings. A match sets the
		// category number and name that the title click sends to CategoryResultActivity, plus the
		// title text and the background image. With no match nothing is changed, so the values
		// from an earlier call remain.
		if (mParent.getContext().getString(R.string.prd_featured_1).equalsIgnoreCase(strTitle)) {
			mThemaTitleNo = mParent.getContext().getString(R.string.main_theme_title_no_1);
			mThemaTitleNm = mParent.getContext().getString(R.string.main_theme_title_1);
			mThemaTitleText.setText(mThemaTitleNm);
			mThemaTitleImg.setImageResource(R.drawable.cate_titlebg_1);
		} else if (mParent.getContext().getString(R.string.prd_featured_2).equalsIgnoreCase(strTitle)) {
			mThemaTitleNo = mParent.getContext().getString(R.string.main_theme_title_no_2);
			mThemaTitleNm = mParent.getContext().getString(R.string.main_theme_title_2);
			mThemaTitleText.setText(mThemaTitleNm);
			mThemaTitleImg.setImageResource(R.drawable.cate_titlebg_2);
		} else if (mParent.getContext().getString(R.string.prd_featured_3).equalsIgnoreCase(strTitle)) {
			mThemaTitleNo = mParent.getContext().getString(R.string.main_theme_title_no_3);
			mThemaTitleNm = mParent.getContext().getString(R.string.main_theme_title_3);
			mThemaTitleText.setText(mThemaTitleNm);
			mThemaTitleImg.setImageResource(R.drawable.cate_titlebg_3);
		} else if (mParent.getContext().getString(R.string.prd_featured_4).equalsIgnoreCase(strTitle)) {
			mThemaTitleNo = mParent.getContext().getString(R.string.main_theme_title_no_4);
			mThemaTitleNm = mParent.getContext().getString(R.string.main_theme_title_4);
			mThemaTitleText.setText(mThemaTitleNm);
			mThemaTitleImg.setImageResource(R.drawable.cate_titlebg_4);
		} else if (mParent.getContext().getString(R.string.prd_featured_5).equalsIgnoreCase(strTitle)) {
			mThemaTitleNo = mParent.getContext().getString(R.string.main_theme_title_no_5);
			mThemaTitleNm = mParent.getContext().getString(R.string.main_theme_title_5);
			mThemaTitleText.setText(mThemaTitleNm);
			mThemaTitleImg.setImageResource(R.drawable.cate_titlebg_5);
		}
	}

	/**
	 * Item list of the current time-sale binding, read by the per-second tick in setTimeSale.
	 */
	private ArrayList<BannerItemDataSet> mBannerItem;
	/**
	 * Fills up to four recommendation cells by position: index 0 to the first cell, 1 to the
	 * second, and so on. Items past index 3 are ignored, and cells with no matching item keep
	 * their previous content and URL. Each link URL is stored for onClick, which opens it only
	 * when non-null. Any exception is swallowed, and that also skips the listener registration
	 * after the loop.
	 */
	public void setMdRecommend(ArrayList<BannerItemDataSet> item) {
		try {
			mCateBestUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.CATE_BEST_URL);
			for (int i = 0; i < item.size(); i++) {
				if (i == 0) {
					mMdOneUrl = item.get(0).getLinkUrl();
					AppUtils.displayImage(item.get(0).getField1(), mMdOneImg);
					mMdOneTxt.setText(item.get(0).getTitle());
					mMdOneTxtSub.setText(item.get(0).getDetail());
				} else if (i == 1) {
					mMdTwoUrl = item.get(1).getLinkUrl();
					AppUtils.displayImage(item.get(1).getField1(), mMdTwoImg);
					mMdTwoTxt.setText(item.get(1).getTitle());
					mMdTwoTxtSub.setText(item.get(1).getDetail());
				} else if (i == 2) {
					mMdThreeUrl = item.get(2).getLinkUrl();
					AppUtils.displayImage(item.get(2).getField1(), mMdThreeImg);
					mMdThreeTxt.setText(item.get(2).getTitle());
					mMdThreeTxtSub.setText(item.get(2).getDetail());
				} else if (i == 3) {
					mMdFourUrl = item.get(3).getLinkUrl();
					AppUtils.displayImage(item.get(3).getField1(), mMdFourImg);
					mMdFourTxt.setText(item.get(3).getTitle());
					mMdFourTxtSub.setText(item.get(3).getDetail());
				}
			}
			mMdOneLayout.setOnClickListener(this);
			mMdTwoLayout.setOnClickListener(this);
			mMdThreeLayout.setOnClickListener(this);
			mMdFourLayout.setOnClickListener(this);
			mTopMoreLayout.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	// ad_banner
	private ImageView mAdBannerImg;
	private ImageView mCateBestImg;
	private ImageView mCateBeautyImg;
	private ImageView mCateSkinImg;
	private ImageView mCateChildImg;
	private ImageView mCateToyImg;
	private ImageView mCateKpopImg;
	private RelativeLayout mCateTotalImg;
	private RelativeLayout mAdBannerLayout;
	private ImageView mBrandMore;
	private LinearLayout mMoreLayout;
	private FrameLayout mOneBtnLayout;
	private FrameLayout mTwoBtnLayout;
	private FrameLayout mThreeBtnLayout;
	private FrameLayout mFourBtnLayout;
	private FrameLayout mFiveBtnLayout;
	private TextView mOneBtn;
	private TextView mTwoBtn;
	private TextView mThreeBtn;
	private TextView mFourBtn;
	private TextView mFiveBtn;

	private RecyclerView mHoriListView;

	// super deal
    private LinearLayout mSuperOneLayout;
    private LinearLayout mSuperTwoLayout;
	private ImageView mSuperOneImg;
	private ImageView mSuperTwoImg;
	private TextView mSuperOneTxt;
	private TextView mSuperTwoTxt;
	private TextView mSuperOneCurPrice;
	private TextView mSuperTwoCurPrice;
	private TextView mSuperOneDisCur;
	private TextView mSuperTwoDisCur;
	private TextView mSuperOneDisCurPrice;
	private TextView mSuperTwoDisCurPrice;
	private TextView mSperOneDisPrice;
	private TextView mSperTwoDisPrice;

	// mdRecommend
	private LinearLayout mMdOneLayout;
	private LinearLayout mMdTwoLayout;
	private LinearLayout mMdThreeLayout;
	private LinearLayout mMdFourLayout;
	private ImageView mMdOneImg;
	private ImageView mMdTwoImg;
	private ImageView mMdThreeImg;
	private ImageView mMdFourImg;
	private TextView mMdOneTxt;
	private TextView mMdTwoTxt;
	private TextView mMdThreeTxt;
	private TextView mMdFourTxt;
	private TextView mMdOneTxtSub;
	private TextView mMdTwoTxtSub;
	private TextView mMdThreeTxtSub;
	private TextView mMdFourTxtSub;

	// topCollection
	private LinearLayout mTopMoreLayout;
    private LinearLayout mTopOneLayout;
	private LinearLayout mTopTwoLayout;
	private SquareImageView mTopOneImg;
	private SquareImageView mTopTwoImg;
	private ImageView mTopOneCntImg;
	private ImageView mTopTwoCntImg;
	private TextView mTopOneTxt;
	private TextView mTopTwoTxt;
	private TextView mTopOneCurprice;
	private TextView mTopTwoCurprice;
	private TextView mTopOneDisCur;
	private TextView mTopTwoDisCur;
	private TextView mTopOneDisCurPrice;
	private TextView mTopTwoDisCurPrice;
	private ImageView mTopOneShareBtn;
	private ImageView mTopTwoShareBtn;

	// lastBanner
	private ImageView mLastBannerImg;

	// topCollection title
	private TextView mTopTitleText;

	// timeSale
	private RelativeLayout mTimeTitleLayout;
	private View mTimeDummy;
	private LinearLayout mTimeLayoutOne;
	private ImageView mTimeImgOne;
	private TextView mTimeTxtOne;
	private TextView mTimeCurpriceOne;
	private TextView mTimeDisCurOne;
	private TextView mTimeDisCurPriceOne;
	private TextView mTimePersentOne;
	private LinearLayout mTimerLayoutOne;
	private TextView mTimeTimerOne;

    private LinearLayout mTimeLayoutTwo;
	private ImageView mTimeImgTwo;
	private TextView mTimeTxtTwo;
	private TextView mTimeCurpriceTwo;
	private TextView mTimeDisCurTwo;
	private TextView mTimeDisCurPriceTwo;
	private TextView mTimePersentTwo;
	private LinearLayout mTimerLayoutTwo;
	private TextView mTimeTimerTwo;

    private LinearLayout mTimeLayoutThree;
	private ImageView mTimeImgThree;
	private TextView mTimeTxtThree;
	private TextView mTimeCurpriceThree;
	private TextView mTimeDisCurThree;
	private TextView mTimeDisCurPriceThree;
	private TextView mTimePersentThree;
	private LinearLayout mTimerLayoutThree;
	private TextView mTimeTimerThree;

	// thema
	private RelativeLayout mThemaTitleLayout;
	private ImageView mThemaTitleImg;
	private TextView mThemaTitleText;
    private LinearLayout mThemaOneLayout;
	private LinearLayout mThemaTwoLayout;
	private FrameLayout mThemaOneImgLayout;
	private FrameLayout mThemaTwoImgLayout;
	private FrameLayout mThemaTagLayout;
	private SquareImageView mThemaOneImg;
	private SquareImageView mThemaTwoImg;
	private TextView mThemaOneTxt;
	private TextView mThemaTwoTxt;
	private TextView mThemaOneCurprice;
	private TextView mThemaTwoCurprice;
	private TextView mThemaOneDisCur;
	private TextView mThemaTwoDisCur;
	private TextView mThemaOneDisCurPrice;
	private TextView mThemaTwoDisCurPrice;
	private ImageView mThemaOneShareBtn;
	private ImageView mThemaTwoShareBtn;

	private TextView mThemeSecondFourCur;
	private TextView mThemeSecondFourCurPrice;
	private ImageView mThemeSecondFourImg;
	private LinearLayout mThemeSecondFourLayout;
	private TextView mThemeSecondFourTxt;
	private TextView mThemeSecondFourTxtSub;
	private ImageView mThemeSecondMainOneImg;
	private TextView mThemeSecondOneCur;
	private TextView mThemeSecondOneCurPrice;
	private ImageView mThemeSecondOneImg;
	private LinearLayout mThemeSecondOneLayout;
	private TextView mThemeSecondOneTxt;
	private TextView mThemeSecondOneTxtSub;
	private TextView mThemeSecondThreeCur;
	private TextView mThemeSecondThreeCurPrice;
	private ImageView mThemeSecondThreeImg;
	private LinearLayout mThemeSecondThreeLayout;
	private TextView mThemeSecondThreeTxt;
	private TextView mThemeSecondThreeTxtSub;
	private TextView mThemeSecondTwoCur;
	private TextView mThemeSecondTwoCurPrice;
	private ImageView mThemeSecondTwoImg;
	private LinearLayout mThemeSecondTwoLayout;
	private TextView mThemeSecondTwoTxt;
	private TextView mThemeSecondTwoTxtSub;
	private ImageView mThemeThirdOneImg;
	private LinearLayout mThemeThirdOneLayout;
	private TextView mThemeThirdOneTxt;
	private TextView mThemeThirdOneTxtSub;
	private ImageView mThemeThirdThreeImg;
	private LinearLayout mThemeThirdThreeLayout;
	private TextView mThemeThirdThreeTxt;
	private TextView mThemeThirdThreeTxtSub;
	private ImageView mThemeThirdTwoImg;
	private LinearLayout mThemeThirdTwoLayout;
	private TextView mThemeThirdTwoTxt;
	private TextView mThemeThirdTwoTxtSub;

	// item text
	private TextView mItemTextView;

	// footer
	private View mFooterjoinLine;
	private TextView mFooterCustomer;
	private TextView mFooterCurr;
	private LinearLayout mFooterCurrLayout;
	private TextView mFooterAgree;
	private TextView mFooterPrivacy;
	private TextView mFooterCommerce;
	private TextView mFooterYouth;

	// viewpager
	public static AutoScrollViewPager mViewPager;
	/**
	 * Static so that a rebind can remove the listener added by the previous setViewpager call
	 * before adding its own.
	 */
	private static ViewPager.OnPageChangeListener mPageChangeListener;
	public View mViewParent;
	private CustomViewpagerImageView mTempImg;
	private TextView mViewCnt;
	private TextView mViewTotalCnt;
	private CircleIndicator mIndicator;

	/**
	 * The URL, image and title fields below are filled by the set methods and read by onClick when
	 * the matching view is tapped.
	 */
	private String mAdBannerUrl;
	private String mTopOneUrl;
	private String mTopTwoUrl;
	private String mTopOneImgUrl;
	private String mTopTwoImgUrl;
	private String mTopOneTitle;
	private String mTopTwoTitle;
    private String mMdOneUrl;
    private String mMdTwoUrl;
    private String mMdThreeUrl;
    private String mMdFourUrl;
	private String mCateBestUrl;
	private String mCateBeautyUrl;
    private String mCateSkinUrl;
	private String mCateChildUrl;
	private String mCateToyUrl;
    private String mCateKpopUrl;
	private String mCateTotalUrl;
	private String mBrandMoreUrl;
	/**
	 * Brand names from the banner content. Indexes 0 to 4 label the five tabs and choose the list
	 * filter in changBrandBtn.
	 */
	private String[] mBrandNm;
	private String mThemaOneUrl;
	private String mThemaTwoUrl;
	private String mThemaOneImgUrl;
	private String mThemaTwoImgUrl;
	private String mThemaOneTitle;
	private String mThemaTwoTitle;
	private String mLastBannerUrl;
 	private String mSuperOneUrl;
    private String mSuperTwoUrl;

	private String mTimePrdNo;
	private String mTimeUrlOne;
	private String mTimeUrlTwo;
	private String mTimeUrlThree;
	private String mTimeImgUrl;
	private String mTimeTitle;
	private String realPrice;
	private String price;
	private String persent;
	/**
	 * Scratch values for the countdown, shared by all three time-deal slots within one tick. day
	 * is only read on the branch that has just set it.
	 */
	private int day = 0;
    private int hour;
    private int min;
    private int sec;
    /**
     * Timer box widths in dp, converted with AppUtils.dpToPx. The larger one fits the text
     * that includes a day count.
     */
    private int timeLargeWidth = 154;
    private int timeSmallWidth = 104;
    private CountDownTimer timer;
    /**
     * Replaced by the banner count in setViewpager, where it sets the start page, the offscreen
     * limit, the indicator count and the counter text.
     */
    private int PAGE_TOTAL_NUMBER = 4;
	Fragment curFrag = new Fragment();
    /**
     * mBrandTotalItemList holds every item of the horizontal brand row; mBrandItemList holds the
     * subset for the selected brand. The adapter holds mBrandItemList itself, so that list is
     * edited in place rather than replaced.
     */
    private ArrayList<BannerItemDataSet> mBrandTotalItemList = new ArrayList<>();
	private ArrayList<BannerItemDataSet> mBrandItemList = new ArrayList<>();
	HomeListRecyclerHorizentalAdapter mRecyclerHorizentalAdapter;
	/**
	 * Overwritten on every countdown tick with the start and end of the item being checked.
	 */
	private Calendar startDate = Calendar.getInstance();
	private Calendar endDate = Calendar.getInstance();
	/**
	 * Replaced with a new Handler on each setTimeSale call. It drives the per-second countdown by
	 * posting a message to itself.
	 */
	public static Handler mHandler;
	/**
	 * Within one tick, collects an entry for each running product whose PRD_YN is Y. Its size
	 * right after each add picks the slot that product takes.
	 */
	private ArrayList<Boolean> arrTimeDeal;
	/**
	 * Reset to true by every setTimeSale call and cleared once the slot's image is loaded. The
	 * image is therefore fetched once per binding, while the texts are rewritten on every tick.
	 */
	private boolean timeOne = true;
	private boolean timeTwo = true;
	private boolean timeThree = true;
	public static String memNo;

	/**
	 * Set by each tick for the slots it filled. setTimeSale reads them to decide which rows to pin
	 * to the first row's height.
	 */
	private boolean isTimeOne = false;
	private boolean isTimeTwo = false;
	private boolean isTimeThree = false;
    private CustomTimeDealView mRowOne;
	private CustomTimeDealView mRowTwo;
	private CustomTimeDealView mRowThree;
    private TextView mTimePersentOneMark;
	private TextView mTimePersentTwoMark;
	private TextView mTimePersentThreeMark;

	private int currentPosition;


	/**
	 * Binds the auto-scrolling banner pager. It collects each banner's image (Field1) and link,
	 * hands them to an ImageViewPagerAdapter in infinite-loop mode, starts auto-scroll and
	 * attaches the circle indicator. PAGE_TOTAL_NUMBER becomes the banner count. A page listener
	 * keeps the pager height equal to CustomViewpagerImageView.measuredHeight and writes the
	 * current position into the counter.
	 */
	public void setViewpager(FragmentManager fragmentManager, BannerRetrofitDataSet item) {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        PAGE_TOTAL_NUMBER = item.getBannerItem().size();

        List<String> imageIdList = new ArrayList<String>();
		List<String> imgLink = new ArrayList<String>();

        for (int i = 0; i < PAGE_TOTAL_NUMBER; i++) {
            imageIdList.add(item.getBannerItem().get(i).getField1());
			imgLink.add(item.getBannerItem().get(i).getLinkUrl());

        }

		// The static measured height is 0 until an image has been measured; while it is 0, the
		// pager's existing layout params are left as they are.
		if (CustomViewpagerImageView.measuredHeight != 0) {
			layoutParams.height = CustomViewpagerImageView.measuredHeight;
			mViewPager.setLayoutParams(layoutParams);
		}

        Log.d("test", "" + mViewPager.getId());

		mViewPager.setAdapter(new ImageViewPagerAdapter(mParent.getContext(), imageIdList, imgLink).setInfiniteLoop(true));
		// ViewPager keeps this many pages on each side of the current one, so with the limit equal
		// to the banner count, every banner page stays built once created.
		mViewPager.setOffscreenPageLimit(PAGE_TOTAL_NUMBER);
		// Starting at twice the count leaves pages to scroll back into. With 4 banners the pager
		// opens on page 8, which the counter shows as 8 % 4 + 1 = 1.
		mViewPager.setCurrentItem(PAGE_TOTAL_NUMBER * 2);

		// Auto-scroll advances every 4000 ms once started on the next line.
		mViewPager.setInterval(4000);
		mViewPager.startAutoScroll();

		mIndicator.setViewCount(PAGE_TOTAL_NUMBER);
		mIndicator.setViewPager(mViewPager);
		// Without this removal every rebind of the static pager would add another listener.
		if (mPageChangeListener != null) {
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		mPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Each callback reapplies the measured height, so the pager follows whatever
				// height CustomViewpagerImageView last recorded.
				layoutParams.height = CustomViewpagerImageView.measuredHeight;
				mViewPager.setLayoutParams(layoutParams);
				// Maps the looped position to a 1-based banner number: with 4 banners, position 9
				// shows 9 % 4 + 1 = 2.
				mViewCnt.setText(""+(position % PAGE_TOTAL_NUMBER + 1));
				mViewTotalCnt.setText(""+PAGE_TOTAL_NUMBER);
			}

			@Override
			public void onPageSelected(int position) {
				layoutParams.height = CustomViewpagerImageView.measuredHeight;
				mViewPager.setLayoutParams(layoutParams);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				layoutParams.height = CustomViewpagerImageView.measuredHeight;
				mViewPager.setLayoutParams(layoutParams);
			}
		};
		mViewPager.addOnPageChangeListener(mPageChangeListener);

    }

	// item text
	public void setItemText(CharSequence text) {
		// The item-text row has no listener; it only shows the given text.
		mItemTextView.setText(text);
	}

	// brand horizental
	public void setHoriListView(BannerRetrofitDataSet bannerDataSet) {
		// Brand names come from the banner content and the items from the banner list; both are
		// kept so later tab clicks can refilter.
		mBrandNm = bannerDataSet.getBannerContent().getBrand();
		ArrayList<BannerItemDataSet> itemList = new ArrayList<>();
		itemList = bannerDataSet.getBannerItem();
		// A null item list hides the horizontal list and leaves the tabs without listeners.
		if (itemList != null) {
			try {
				// The full list is replaced on every bind, but the filtered list is seeded with
				// the first brand's items only while it is empty, so a rebind keeps whichever
				// brand's items are showing.
				mBrandTotalItemList = itemList;
				if (mBrandItemList.size() == 0) {
					for (int i = 0; i < itemList.size(); i++) {
						if (mBrandNm[0].equals(itemList.get(i).getBrand())) {
							mBrandItemList.add(itemList.get(i));
						}
					}
				}

				// The labels read indexes 0 to 4, so five brand names are expected. A shorter
				// array throws, the catch swallows it, and the listeners and adapter below are
				// then not set.
				mOneBtn.setText(mBrandNm[0]);
				mTwoBtn.setText(mBrandNm[1]);
				mThreeBtn.setText(mBrandNm[2]);
				mFourBtn.setText(mBrandNm[3]);
				mFiveBtn.setText(mBrandNm[4]);

				mMoreLayout.setOnClickListener(this);
				mOneBtnLayout.setOnClickListener(this);
				mTwoBtnLayout.setOnClickListener(this);
				mThreeBtnLayout.setOnClickListener(this);
				mFourBtnLayout.setOnClickListener(this);
				mFiveBtnLayout.setOnClickListener(this);

				// The adapter is created once around mBrandItemList. Later binds and tab clicks
				// change that same list and only notify, so assigning a new list object to the
				// field would leave the adapter showing the old one.
				if (mRecyclerHorizentalAdapter == null) {
					mRecyclerHorizentalAdapter = new HomeListRecyclerHorizentalAdapter(mBrandItemList);
					mHoriListView.setLayoutManager(new LinearLayoutManager(mParent.getContext(), LinearLayoutManager.HORIZONTAL, false));
					mHoriListView.setAdapter(mRecyclerHorizentalAdapter);
				} else {
					mRecyclerHorizentalAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		} else {
			mHoriListView.setVisibility(View.GONE);
		}
	}

	// item title
	public void setTopTitle() {
		// The title row only needs its more link wired up and its title set in the bold typeface
		// from AppUtils.
		mTopMoreLayout.setOnClickListener(this);
		mTopTitleText.setTypeface(AppUtils.getBoldTypeface(mParent.getContext()));
	}

	// topCollection
	public void setTopCollection(TopRetrofitDataSet item, RequestManager glideRequestManager) {
		// Binds one row of two ranked products from a TopRetrofitDataSet. Prices use the stored
		// rate and currency in the same way as setThemeFirst, and the detail URLs are built from
		// HOME_URL, PRD_DETAIL_URL and each product number.
		String rate = AppUtils.getPreference(mParent.getContext(), "RATE", "mcbt");
		String currency= AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");

		String strCurrencyMark = AppUtils.getCurrencySymbol(currency);

		String realPriceOne = AppUtils.formatDecimal(item.getRealPriceOne(), rate);
		String realPriceTwo = AppUtils.formatDecimal(item.getRealPriceTwo(), rate);

		String nowPriceOne = AppUtils.formatDecimal(item.getCbtSelPriceOne(), rate);
		String nowPriceTwo = AppUtils.formatDecimal(item.getCbtSelPriceTwo(), rate);

		mTopOneUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + item.getPrdNoOne();
		mTopTwoUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + item.getPrdNoTwo();

		mTopOneImgUrl = item.getMainImgOne();
		mTopTwoImgUrl = item.getMainImgTwo();

		mTopOneTitle = item.getMainNameOne();
		mTopTwoTitle = item.getMainNameTwo();

		AppUtils.displayImage(mTopOneImgUrl, mTopOneImg);
		AppUtils.displayImage(mTopTwoImgUrl, mTopTwoImg);

		// Each row shows two ranks, so the row's topCnt is the rank of its first product: 1 gives
		// badges 01 and 02, 3 gives 03 and 04, and so on up to 9, which gives 09 and 10. Any other
		// value, including an even one, hides both badges.
		if (item.getTopCnt() == 1) {
			mTopOneCntImg.setImageResource(R.drawable.t_n01);
			mTopTwoCntImg.setImageResource(R.drawable.t_n02);
			mTopOneCntImg.setVisibility(View.VISIBLE);
			mTopTwoCntImg.setVisibility(View.VISIBLE);
		} else if (item.getTopCnt() == 3) {
			mTopOneCntImg.setImageResource(R.drawable.t_n03);
			mTopTwoCntImg.setImageResource(R.drawable.t_n04);
			mTopOneCntImg.setVisibility(View.VISIBLE);
			mTopTwoCntImg.setVisibility(View.VISIBLE);
		} else if (item.getTopCnt() == 5) {
			mTopOneCntImg.setImageResource(R.drawable.t_n05);
			mTopTwoCntImg.setImageResource(R.drawable.t_n06);
			mTopOneCntImg.setVisibility(View.VISIBLE);
			mTopTwoCntImg.setVisibility(View.VISIBLE);
		} else if (item.getTopCnt() == 7) {
			mTopOneCntImg.setImageResource(R.drawable.t_n07);
			mTopTwoCntImg.setImageResource(R.drawable.t_n08);
			mTopOneCntImg.setVisibility(View.VISIBLE);
			mTopTwoCntImg.setVisibility(View.VISIBLE);
		} else if (item.getTopCnt() == 9) {
			mTopOneCntImg.setImageResource(R.drawable.t_n09);
			mTopTwoCntImg.setImageResource(R.drawable.t_n10);
			mTopOneCntImg.setVisibility(View.VISIBLE);
			mTopTwoCntImg.setVisibility(View.VISIBLE);
		} else {
			mTopOneCntImg.setVisibility(View.GONE);
			mTopTwoCntImg.setVisibility(View.GONE);
		}

		mTopOneTxt.setText(mTopOneTitle);
		mTopTwoTxt.setText(mTopTwoTitle);
		mTopOneCurprice.setText(strCurrencyMark+realPriceOne);
		mTopTwoCurprice.setText(strCurrencyMark+realPriceTwo);
		mTopOneCurprice.setPaintFlags(mTopOneCurprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mTopTwoCurprice.setPaintFlags(mTopTwoCurprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// The struck-through original price hides when it formats the same as the selling price,
		// just as in setThemeFirst.
		if (realPriceOne.equals(nowPriceOne)) {
			mTopOneCurprice.setVisibility(View.INVISIBLE);
		} else {
			mTopOneCurprice.setVisibility(View.VISIBLE);
		}

		if (realPriceTwo.equals(nowPriceTwo)) {
			mTopTwoCurprice.setVisibility(View.INVISIBLE);
		} else {
			mTopTwoCurprice.setVisibility(View.VISIBLE);
		}

		mTopOneDisCur.setText(strCurrencyMark);
		mTopTwoDisCur.setText(strCurrencyMark);
		mTopOneDisCurPrice.setText(nowPriceOne);
		mTopTwoDisCurPrice.setText(nowPriceTwo);
		// The first cell is always clickable; the second cell's visibility follows whether a
		// second product number exists.
		mTopOneLayout.setOnClickListener(this);
		// A half row (the last of an odd count of products) has no second product to show or open.
		mTopTwoLayout.setVisibility(item.getPrdNoTwo() == null ? View.INVISIBLE : View.VISIBLE);
		mTopTwoLayout.setOnClickListener(this);
		mTopOneShareBtn.setOnClickListener(this);
		mTopTwoShareBtn.setOnClickListener(this);
	}

	// last banner
	public void setLastBanner(BannerItemDataSet item) {
		// A null item hides the banner with GONE, so the row takes no space. Otherwise the link is
		// kept in mLastBannerUrl for the main_last_banner_img click, and the image loads through
		// Glide.
		if (item != null) {
			mLastBannerUrl = item.getLinkUrl();
			mAdBannerImg.setVisibility(View.VISIBLE);
			Glide.with(mParent.getContext()).load(item.getField1()).into(mAdBannerImg);
			mAdBannerImg.setOnClickListener(this);
		} else {
			mAdBannerImg.setVisibility(View.GONE);
		}
	}

	// footer
	public void setfooter() {
		// loginState runs first so the login, join and logout links match the stored member
		// number. Any exception in this block is swallowed, which also skips the underline flags
		// and listeners after the failing line.
		String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");
		try {
			loginState();
			mFooterAgree.setPaintFlags(mFooterAgree.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			mFooterPrivacy.setPaintFlags(mFooterPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			mFooterCommerce.setPaintFlags(mFooterCommerce.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			mFooterYouth.setPaintFlags(mFooterYouth.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// The footer label is the currency symbol, a space, then the stored code.
			mFooterCurr.setText(AppUtils.getCurrencySymbol(currency) + " " + currency);

			mFooterLogin.setOnClickListener(this);
			mFooterLogout.setOnClickListener(this);
			mFooterjoin.setOnClickListener(this);
			mFooterCustomer.setOnClickListener(this);
			mFooterCurrLayout.setOnClickListener(this);
			mFooterAgree.setOnClickListener(this);
			mFooterPrivacy.setOnClickListener(this);
			mFooterCommerce.setOnClickListener(this);
			mFooterYouth.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	public void setAdBannerOne(BannerItemDataSet item) {
		// A null item hides the banner; otherwise the link is kept for onClick and the image goes
		// through AppUtils.displayImage.
		if (item != null) {
			mAdBannerUrl = item.getLinkUrl();
			mAdBannerImg.setVisibility(View.VISIBLE);
            AppUtils.displayImage(item.getField1(), mAdBannerImg);
			mAdBannerImg.setOnClickListener(this);
		} else {
			mAdBannerImg.setVisibility(View.GONE);
		}
	}

	public void setAdBannerTwo(BannerItemDataSet item) {
		// Same as setAdBannerOne but loads with Glide. Both write mAdBannerUrl, and since that is
		// an instance field, the one and two rows keep separate links.
		if (item != null) {
			mAdBannerUrl = item.getLinkUrl();
			mAdBannerImg.setVisibility(View.VISIBLE);
			Glide.with(mParent.getContext()).load(item.getField1()).into(mAdBannerImg);
			mAdBannerImg.setOnClickListener(this);
		} else {
			mAdBannerImg.setVisibility(View.GONE);
		}
	}

	public void setBrandImg(BannerItemDataSet item) {
		// Only registers the tab and more listeners. A tab click relies on mBrandNm and the
		// adapter, which setHoriListView sets up.
		mMoreLayout.setOnClickListener(this);
		mOneBtnLayout.setOnClickListener(this);
		mTwoBtnLayout.setOnClickListener(this);
		mThreeBtnLayout.setOnClickListener(this);
		mFourBtnLayout.setOnClickListener(this);
		mFiveBtnLayout.setOnClickListener(this);

	}

	public void setCategory() {
		// Each category URL is HOME_URL plus a category path resource. The all-categories layout
		// also gets a listener, but its tap opens the side menu rather than a URL.
		String home = mParent.getContext().getString(R.string.HOME_URL);
		mCateBestUrl = home + mParent.getContext().getString(R.string.CATE_BEST_URL);
		mCateBeautyUrl = home + mParent.getContext().getString(R.string.CATE_BEAUTY_URL);
		mCateSkinUrl = home + mParent.getContext().getString(R.string.CATE_SKIN_URL);
		mCateChildUrl = home + mParent.getContext().getString(R.string.CATE_CHILD_URL);
		mCateToyUrl = home + mParent.getContext().getString(R.string.CATE_TOY_URL);
		mCateKpopUrl = home + mParent.getContext().getString(R.string.CATE_KPOP_URL);
		mCateTotalUrl = home + mParent.getContext().getString(R.string.CATE_TOTAL_URL);

		mCateBestImg.setOnClickListener(this);
		mCateBeautyImg.setOnClickListener(this);
		mCateSkinImg.setOnClickListener(this);
		mCateChildImg.setOnClickListener(this);
		mCateToyImg.setOnClickListener(this);
		mCateKpopImg.setOnClickListener(this);
		mCateTotalImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// One Intent to WebViewDetailActivity is prepared up front. Most branches add a linkUrl
		// extra and start it, then call overridePendingTransition, which casts the holder's
		// Context to Activity, so the rows must have been inflated with an Activity context.
		Intent intent = new Intent(mParent.getContext(), WebViewDetailActivity.class);
		// Cases are chosen by view id. Views that share an id, such as the three time-deal
		// layouts, are told apart inside their case.
		switch (view.getId()) {
			case R.id.main_banner_one_img:
				intent.putExtra("linkUrl", mAdBannerUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				// Analytics events go through MobclickAgent after the navigation, with an event id
				// per tapped slot and "contents" as the label.
				MobclickAgent.onEvent(mParent.getContext(), "home_banner_ad_01", "contents");
				break;
			case R.id.main_banner_two_img:
				intent.putExtra("linkUrl", mAdBannerUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_banner_ad_02", "contents");
				break;
			case R.id.main_brand_more_layout :
				// Switches the parent pager to its fourth page through the static
				// ParentViewPagerFragment.viewPager.
				ParentViewPagerFragment.viewPager.setCurrentItem(3);
				break;
			case R.id.main_brand_one_layout:
				// Tab numbers are 1-based; changBrandBtn maps them to mBrandNm indexes 0 to 4.
				changBrandBtn(1);
				break;
			case R.id.main_brand_two_layout:
				changBrandBtn(2);
				break;
			case R.id.main_brand_three_layout:
				changBrandBtn(3);
				break;
			case R.id.main_brand_four_layout:
				changBrandBtn(4);
				break;
			case R.id.main_brand_five_layout:
				changBrandBtn(5);
				break;
			case R.id.main_category_best_img:
				intent.putExtra("linkUrl", mCateBestUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_category", "contents");
				break;
			case R.id.main_category_beauty_img:
				intent.putExtra("linkUrl", mCateBeautyUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_category", "contents");
				break;
			case R.id.main_category_skin_img:
				intent.putExtra("linkUrl", mCateSkinUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_category", "contents");
				break;
			case R.id.main_category_child_img:
				intent.putExtra("linkUrl", mCateChildUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_category", "contents");
				break;
			case R.id.main_category_toy_img:
				intent.putExtra("linkUrl", mCateToyUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_category", "contents");
				break;
			case R.id.main_category_kpop_img:
				intent.putExtra("linkUrl", mCateKpopUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_category", "contents");
				break;
			// The all-categories tile opens the menu of the MainActivity held in
			// MainActivity.appContext instead of a web page.
			case R.id.main_category_total_layout:
				((MainActivity) MainActivity.appContext).showMenu();
				break;
			case R.id.main_footer_login:
				// The login, join and customer pages are built on HOMES_URL, while the agreement,
				// policy, commerce and youth pages further down use HOME_URL.
				intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.LOGIN_PAGE));
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_join:
				intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.REGISTER_PAGE));
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_logout:
				// Logout sets the logout flag and removes the session id and member number. It
				// then re-reads memNo, which loginState reads again before showing the login and
				// join links.
				AppUtils.putPreference(mParent.getContext(), SFN_LOGOUT, "Y", SHARED_PREFERENCE_NAME);
				AppUtils.removePreference(mParent.getContext(), SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
				AppUtils.removePreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);

				memNo = AppUtils.getPreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);
				loginState();

				Toast.makeText(mParent.getContext(), mParent.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();
				// Other screens are reset too: the free-delivery web view reloads, and the cart
				// badge and stored cart count become "0".
				FreeDelvFragment.mWebView.reload();
				MainActivity.cartCountView.setText("0");
				MainActivity.cartCount = "0";
				break;
			case R.id.main_footer_customer:
				intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.CUSTOMER_PAGE));
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_currency_layout:
				// The dialog offers four fixed currency codes, and -1 leaves none preselected.
				final String[] items = new String[] {
						"USD",
						"CNY",
						"JPY",
						"EUR"
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(mParent.getContext());

				builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The footer text and the CURRENCY preference are updated before the rate
						// request, so the reply check in startCurrencyProcess compares against
						// this pick.
						mFooterCurr.setText(AppUtils.getCurrencySymbol(items[item]) + " " + items[item]);
						AppUtils.putPreference(mParent.getContext(), "CURRENCY", items[item], "mcbt");
						startCurrencyProcess(items[item]);
						dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
				break;
			case R.id.main_footer_user_agreement:
				intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.AGREE_PAGE));
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_privacy_policy:
				intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.POLICY_PAGE));
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_e_commerce:
				intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.COMMERCE_PAGE));
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_youth:
				intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.YOUTH_PAGE));
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_last_banner_img:
				intent.putExtra("linkUrl", mLastBannerUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_banner_ad_03", "contents");
				break;
			case R.id.main_md_one_layout:
				// A recommendation cell that never got an item keeps a null URL and does nothing
				// when tapped.
				if (mMdOneUrl != null) {
					intent.putExtra("linkUrl", mMdOneUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_recommend_01", "contents");
				}
				break;
			case R.id.main_md_two_layout:
				if (mMdTwoUrl != null) {
					intent.putExtra("linkUrl", mMdTwoUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_recommend_02", "contents");
				}
				break;
			case R.id.main_md_three_layout:
				if (mMdThreeUrl != null) {
					intent.putExtra("linkUrl", mMdThreeUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_recommend_03", "contents");
				}
				break;
			case R.id.main_md_four_layout:
				if (mMdFourUrl != null) {
					intent.putExtra("linkUrl", mMdFourUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_recommend_04", "contents");
				}
				break;
			case R.id.main_top_more_layout:
				// Switches the parent pager to its second page.
				ParentViewPagerFragment.viewPager.setCurrentItem(1);
				break;
			case R.id.main_superdeal_one_layout:
				intent.putExtra("linkUrl", mSuperOneUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_super_deal_01", "contents");
				break;
			case R.id.main_superdeal_two_layout:
				intent.putExtra("linkUrl", mSuperTwoUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_super_deal_02", "contents");
				break;
			case R.id.main_thema_title_layout:
				// The theme title opens CategoryResultActivity with the member number plus the
				// title name and number that changeThemaTitle set.
				Intent intentThema = new Intent(mParent.getContext(), CategoryResultActivity.class);
				intentThema.putExtra("memNo", memNo);
				intentThema.putExtra("subTitle", mThemaTitleNm);
				intentThema.putExtra("disNo", mThemaTitleNo);
				mParent.getContext().startActivity(intentThema);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_thema_one_layout:
				intent.putExtra("linkUrl", mThemaOneUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_01", "contents");
				break;
			case R.id.main_thema_one_share_btn:
				// Sharing needs the com.sina.weibo package. When it is present, WBAuthActivity
				// gets share type 1, the product name followed directly by its URL as the title,
				// and the image URL; otherwise alertWeibo offers an install.
				if (AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
					Intent intentWeOne = new Intent(mParent.getContext(), WBAuthActivity.class);
					intentWeOne.putExtra("key_share_type", 1);
					intentWeOne.putExtra("title", mThemaOneTitle+mThemaOneUrl);
					intentWeOne.putExtra("imgUrl", mThemaOneImgUrl);
					mParent.getContext().startActivity(intentWeOne);
				} else {
					alertWeibo();
				}
				break;
			case R.id.main_thema_two_layout:
				intent.putExtra("linkUrl", mThemaTwoUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_01", "contents");
				break;
			case R.id.main_thema_two_share_btn:
				if (AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
					Intent intentWeOne = new Intent(mParent.getContext(), WBAuthActivity.class);
					intentWeOne.putExtra("key_share_type", 1);
					intentWeOne.putExtra("title", mThemaTwoTitle+mThemaTwoUrl);
					intentWeOne.putExtra("imgUrl", mThemaTwoImgUrl);
					mParent.getContext().startActivity(intentWeOne);
				} else {
					alertWeibo();
				}
				break;
			// The theme first, second and third URL fields start as "". The guarded cases below do
			// nothing while their field is still empty.
			case R.id.main_theme_first_main_img:
				intent.putExtra("linkUrl", mThemeFirstMainUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_01", "contents");
				break;
			case R.id.main_theme_first_one_layout:
				if (!"".equals(mThemeFirstOneUrl)) {
					intent.putExtra("linkUrl", mThemeFirstOneUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_02", "contents");
				}
				break;
			case R.id.main_theme_first_two_layout:
				if (!"".equals(mThemeFirstTwoUrl)) {
					intent.putExtra("linkUrl", mThemeFirstTwoUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_03", "contents");
				}
				break;
			case R.id.main_theme_first_three_layout:
				if (!"".equals(mThemeFirstThreeUrl)) {
					intent.putExtra("linkUrl", mThemeFirstThreeUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_04", "contents");
				}
				break;
			case R.id.main_theme_first_four_layout:
				if (!"".equals(mThemeFirstFourUrl)) {
					intent.putExtra("linkUrl", mThemeFirstFourUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_05", "contents");
				}
				break;
			case R.id.main_theme_second_one_layout:
				if (!"".equals(mThemeSecondOneUrl)) {
					intent.putExtra("linkUrl", mThemeSecondOneUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_07", "contents");
				}
				break;
			case R.id.main_theme_second_two_layout:
				if (!"".equals(mThemeSecondTwoUrl)) {
					intent.putExtra("linkUrl", mThemeSecondTwoUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_08", "contents");
				}
				break;
			case R.id.main_theme_second_main_img:
				intent.putExtra("linkUrl", mThemeSecondMainUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_06", "contents");
				break;
			case R.id.main_theme_second_three_layout:
				if (!"".equals(mThemeSecondThreeUrl)) {
					intent.putExtra("linkUrl", mThemeSecondThreeUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_09", "contents");
				}
				break;
			case R.id.main_theme_second_four_layout:
				if (!"".equals(mThemeSecondFourUrl)) {
					intent.putExtra("linkUrl", mThemeSecondFourUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_l_10", "contents");
				}
				break;
			case R.id.main_theme_third_one_layout:
				if (!"".equals(mThemeThirdOneUrl)) {
					intent.putExtra("linkUrl", mThemeThirdOneUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_s_01", "contents");
				}
				break;
			case R.id.main_theme_third_two_layout:
				if (!"".equals(mThemeThirdTwoUrl)) {
					intent.putExtra("linkUrl", mThemeThirdTwoUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_s_02", "contents");
				}
				break;
			case R.id.main_theme_third_three_layout:
				if (!"".equals(mThemeThirdThreeUrl)) {
					intent.putExtra("linkUrl", mThemeThirdThreeUrl);
					mParent.getContext().startActivity(intent);
					((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					MobclickAgent.onEvent(mParent.getContext(), "home_cate_featured_s_03", "contents");
				}
				break;
			// These ids are separate from main_time_sale_layout, which all three
			// CustomTimeDealView rows carry and which the case below handles.
			case R.id.main_time_sale_layout_two:
				intent.putExtra("linkUrl", mTimeUrlTwo);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_timedeal_1", "contents");
				break;
			case R.id.main_time_sale_layout_three:
				intent.putExtra("linkUrl", mTimeUrlThree);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_timedeal_1", "contents");
				break;
			case R.id.main_time_sale_layout:
				// The three rows share this id, so the tapped view is compared by reference with
				// the stored layout fields to pick the slot's URL.
				if (view == mTimeLayoutOne) {
					intent.putExtra("linkUrl", mTimeUrlOne);
				} else if (view == mTimeLayoutTwo) {
					intent.putExtra("linkUrl", mTimeUrlTwo);
				} else if (view == mTimeLayoutThree) {
					intent.putExtra("linkUrl", mTimeUrlThree);
				}
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_timedeal_1", "contents");
				break;
			case R.id.main_top_collection_one_layout:
				// Both top-collection cells log the same event; the URLs come from
				// setTopCollection.
				intent.putExtra("linkUrl", mTopOneUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_best", "contents");
				break;
			case R.id.main_top_collection_one_share_btn:
				// Same share flow as the theme cells, using the top collection's title, URL and
				// image.
				if (AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
					Intent intentWeOne = new Intent(mParent.getContext(), WBAuthActivity.class);
					intentWeOne.putExtra("key_share_type", 1);
					intentWeOne.putExtra("title", mTopOneTitle+mTopOneUrl);
					intentWeOne.putExtra("imgUrl", mTopOneImgUrl);
					mParent.getContext().startActivity(intentWeOne);
				} else {
					alertWeibo();
				}
				break;
			case R.id.main_top_collection_two_layout:
				intent.putExtra("linkUrl", mTopTwoUrl);
				mParent.getContext().startActivity(intent);
				((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				MobclickAgent.onEvent(mParent.getContext(), "home_best", "contents");
				break;
			case R.id.main_top_collection_two_share_btn:
				if (AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
					Intent intentWeTwo = new Intent(mParent.getContext(), WBAuthActivity.class);
					intentWeTwo.putExtra("key_share_type", 1);
					intentWeTwo.putExtra("title", mTopTwoTitle+mTopTwoUrl);
					intentWeTwo.putExtra("imgUrl", mTopTwoImgUrl);
					mParent.getContext().startActivity(intentWeTwo);
				} else {
					alertWeibo();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Turns every tab off (off background, black label), then highlights the chosen one in white
	 * on the on background and refilters the list by that tab's brand name. Any number outside 1
	 * to 5 falls back to the first tab. For example, num 3 highlights the third tab and filters by
	 * mBrandNm[2].
	 */
	private void changBrandBtn(int num) {
		mOneBtnLayout.setBackgroundResource(R.drawable.brand_bg_off);
		mTwoBtnLayout.setBackgroundResource(R.drawable.brand_bg_off);
		mThreeBtnLayout.setBackgroundResource(R.drawable.brand_bg_off);
		mFourBtnLayout.setBackgroundResource(R.drawable.brand_bg_off);
		mFiveBtnLayout.setBackgroundResource(R.drawable.brand_bg_off);
		mOneBtn.setTextColor(mParent.getResources().getColor(R.color.black));
		mTwoBtn.setTextColor(mParent.getResources().getColor(R.color.black));
		mThreeBtn.setTextColor(mParent.getResources().getColor(R.color.black));
		mFourBtn.setTextColor(mParent.getResources().getColor(R.color.black));
		mFiveBtn.setTextColor(mParent.getResources().getColor(R.color.black));

		if (num == 1) {
			mOneBtnLayout.setBackgroundResource(R.drawable.brand_bg_on);
			mOneBtn.setTextColor(mParent.getResources().getColor(R.color.white));
			changeBrandData(mBrandNm[0]);
		} else if (num == 2) {
			mTwoBtnLayout.setBackgroundResource(R.drawable.brand_bg_on);
			mTwoBtn.setTextColor(mParent.getResources().getColor(R.color.white));
			changeBrandData(mBrandNm[1]);
		} else if (num == 3) {
			mThreeBtnLayout.setBackgroundResource(R.drawable.brand_bg_on);
			mThreeBtn.setTextColor(mParent.getResources().getColor(R.color.white));
			changeBrandData(mBrandNm[2]);
		} else if (num == 4) {
			mFourBtnLayout.setBackgroundResource(R.drawable.brand_bg_on);
			mFourBtn.setTextColor(mParent.getResources().getColor(R.color.white));
			changeBrandData(mBrandNm[3]);
		} else if (num == 5) {
			mFiveBtnLayout.setBackgroundResource(R.drawable.brand_bg_on);
			mFiveBtn.setTextColor(mParent.getResources().getColor(R.color.white));
			changeBrandData(mBrandNm[4]);
		} else {
			mOneBtnLayout.setBackgroundResource(R.drawable.brand_bg_on);
			mOneBtn.setTextColor(mParent.getResources().getColor(R.color.white));
			changeBrandData(mBrandNm[0]);
		}
	}

	/**
	 * Refilters in place: clears mBrandItemList, copies over every item of mBrandTotalItemList
	 * whose brand equals brandName exactly, then notifies the adapter. It expects setHoriListView
	 * to have created the adapter and filled the total list. A name with no items leaves the row
	 * empty.
	 */
	private void changeBrandData(String brandName) {
		mBrandItemList.clear();

		for (int i = 0; i < mBrandTotalItemList.size(); i++) {

			if (brandName.equals(mBrandTotalItemList.get(i).getBrand())) {
				mBrandItemList.add(mBrandTotalItemList.get(i));
			}

		}

		mRecyclerHorizentalAdapter.notifyDataSetChanged();
	}

	public class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {
		ImageView iv;
		Bitmap mBitmap;

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				// Only urls[0] is read. On failure the error is logged and mBitmap keeps what it
				// held, which starts as null.
				InputStream in = new java.net.URL(urls[0]).openStream();
				mBitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mBitmap = result;
			// Built as a browsable VIEW intent with the default category, so an app that handles
			// the sinaweibo scheme can receive it.
			Intent intentWe = new Intent(Intent.ACTION_VIEW);
			intentWe.addCategory(Intent.CATEGORY_DEFAULT);
			intentWe.addCategory(Intent.CATEGORY_BROWSABLE);
			intentWe.setData(Uri.parse("sinaweibo://sendweibo?content="+ mTopOneTitle+"&pic="+mBitmap));
			mParent.getContext().startActivity(intentWe);

		}
	}

	/**
	 * Blocking download and decode of one image. It returns null when an IOException occurs or
	 * when BitmapFactory cannot decode the stream, and the finally block disconnects in every
	 * case. It does network I/O, which Android refuses on the main thread.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return myBitmap;
	}


	/**
	 * Requests the rate for the chosen currency. The query map carries the X-CBT-CURRENCY entry
	 * and the api_key resource, and loadList is called with the code and true. The reply goes
	 * through an anonymous listener that forwards to this holder's own callback, and the
	 * controller field is replaced on every call.
	 */
	private void startCurrencyProcess(String selectCurrency) {
		HashMap<String, String> query = new HashMap<>();

		query.put("X-CBT-CURRENCY", selectCurrency);
		query.put("api_key", mParent.getContext().getResources().getString(R.string.ihub_api_key));

		mRateRetrofitController = new RateRetrofitController(mParent.getContext(), new RateRetrofitController.RateRetrofitCallBackListener() {
			@Override
			public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
				// Only the answer for the currency still chosen is kept; a late one for an
				// earlier choice would store the wrong rate.
				if (selectCurrency.equals(AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt"))) {
					HomeListRecyclerItemViewHolder.this.onCompletedRateRetrofitParsingDataProcess(responseNumber, rateList);
				}
			}
		});
		mRateRetrofitController.loadList(mParent.getContext(), selectCurrency, query, true);
	}

	/**
	 * Stores the first entry's rate as RATE, then notifies the home pager and the popular, brand
	 * and event adapters so they rebind with it. A null list changes nothing; otherwise at least
	 * one entry is expected.
	 */
	@Override
	public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> dataSet) {
		if (dataSet != null) {
			AppUtils.putPreference(mParent.getContext(), "RATE", dataSet.get(0).getRate(), "mcbt");
			HomeListFragment.pagerAdapter.notifyDataSetChanged();
			PopularListFragment.mRecyclerAdapter.notifyDataSetChanged();
			BrandListFragment.mRecyclerAdapter.notifyDataSetChanged();
			EventListFragment.recyclerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Confirm hands the Weibo package name to AppUtils.openMarket; the other button only dismisses.
	 */
	private void alertWeibo() {
		AlertDialog.Builder alert = new AlertDialog.Builder(mParent.getContext());
		alert.setTitle(mParent.getContext().getResources().getString(R.string.install_weibo));
		alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.openMarket(mParent.getContext(), "com.sina.weibo");
			}
		})
				.setNegativeButton(R.string.next, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.show();
	}

	/**
	 * Default to the empty string, so the guarded onClick cases for these slots do nothing until a
	 * URL is set.
	 */
	private String mThemeFirstMainUrl = "";
	private String mThemeFirstOneUrl = "";
	private String mThemeFirstTwoUrl = "";
	private String mThemeFirstThreeUrl = "";
	private String mThemeFirstFourUrl = "";

	private String mThemeSecondMainUrl = "";
	private String mThemeSecondOneUrl = "";
	private String mThemeSecondTwoUrl = "";
	private String mThemeSecondThreeUrl = "";
	private String mThemeSecondFourUrl = "";

	private String mThemeThirdOneUrl = "";
	private String mThemeThirdTwoUrl = "";
	private String mThemeThirdThreeUrl = "";

	/**
	 * Set by changeThemaTitle and sent as subTitle and disNo by the theme title click.
	 */
	private String mThemaTitleNm;
	private String mThemaTitleNo;

	/**
	 * Reads memNo from the "mcbt" preferences into the static field. A non-empty number shows
	 * logout and hides login, its divider line and join; otherwise the reverse. Being static, it
	 * acts on the footer built last, and any exception inside the try, for example from footer
	 * views that were never set, is swallowed.
	 */
	public static void loginState() {
		memNo = AppUtils.getPreference(mParent.getContext(), "memNo", "mcbt");
		try {
			if (memNo != null && !"".equals(memNo)) {
				mFooterLogin.setVisibility(View.GONE);
				mFooterLoginLine.setVisibility(View.GONE);
				mFooterjoin.setVisibility(View.GONE);
				mFooterLogout.setVisibility(View.VISIBLE);
			} else {
				mFooterLogin.setVisibility(View.VISIBLE);
				mFooterLoginLine.setVisibility(View.VISIBLE);
				mFooterjoin.setVisibility(View.VISIBLE);
				mFooterLogout.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Binds the time-deal row and starts a Handler loop that re-renders it every second. On each
	 * tick, every item that has started, ends more than a second away and whose product PRD_YN is
	 * Y takes the next free slot of three, in list order. The title strip and each slot are shown
	 * only when a product fills them. The Handler binds to the calling thread's Looper, so this
	 * must be called on such a thread.
	 */
	public void setTimeSale(ArrayList<BannerItemDataSet> item, String prdType) {
		final String rate = AppUtils.getPreference(mParent.getContext(), "RATE", "mcbt");
		String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");

		mBannerItem = item;
		final ArrayList<BannerItemDataSet> bannerItemDataSets = item;
		arrTimeDeal = new ArrayList<>();

		if (item.size() > 1) {
			item.get(1).getProductList();
		}
		// The symbol is fixed for this binding; a later currency change takes effect only when the
		// row is bound again.
		final String strCurrencyMark = AppUtils.getCurrencySymbol(currency);

		// Everything starts hidden; the first tick, posted below, shows the title and the slots
		// that have a running deal.
		mTimeTitleLayout.setVisibility(View.GONE);
		mTimeLayoutOne.setVisibility(View.GONE);
		mTimeLayoutTwo.setVisibility(View.GONE);
		mTimeLayoutThree.setVisibility(View.GONE);

		// Once rowOne has been laid out, the rows that held a deal on the previous tick are pinned
		// to its height. Before the first layout getHeight returns 0 and nothing is pinned.
		LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (mRowOne.getHeight() != 0) {
			parames.height = mRowOne.getHeight();

			if (isTimeOne) {
				mRowOne.setLayoutParams(parames);
			}

			if (isTimeTwo) {
				mRowTwo.setLayoutParams(parames);
			}

			if (isTimeThree) {
				mRowThree.setLayoutParams(parames);
			}
		}

		// Re-arm the one-time image loads for this binding.
		timeOne = true;
		timeTwo = true;
		timeThree = true;

		// refreshes the running deals and their countdowns once per second
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// One timestamp per tick, so all items are compared against the same moment.
				long now = Calendar.getInstance().getTimeInMillis();

				// Slots and flags are cleared at the start of every tick and set again only for
				// deals still running, so an expired deal disappears on the next tick.
				isTimeOne = false;
				isTimeTwo = false;
				isTimeThree = false;

				mTimeTitleLayout.setVisibility(View.GONE);
				mTimeLayoutOne.setVisibility(View.GONE);
				mTimeLayoutTwo.setVisibility(View.GONE);
				mTimeLayoutThree.setVisibility(View.GONE);

				// The loop reads sizes and products from mBannerItem and times and fields from
				// bannerItemDataSets; both point at the list passed to this call.
				for (int i = 0; i < mBannerItem.size(); i++) {

					// Every tick re-parses the start and end strings through AppUtils.parseDateTime and
					// replaces the startDate and endDate fields.
					startDate = AppUtils.parseDateTime(bannerItemDataSets.get(i).getStrDts());
					endDate = AppUtils.parseDateTime(bannerItemDataSets.get(i).getEndDts());

					// Window test in whole seconds, with integer division truncating toward zero.
					// A start up to 999 ms ahead already counts as started, and the end must be at
					// least 2 s away, since 1999 ms gives 1, which is not greater than 1.
					if (((startDate.getTimeInMillis() - now) / 1000) < 1 && ((endDate.getTimeInMillis() - now) / 1000) > 1) {
						// 진행중인 타임딜
						if ("Y".equalsIgnoreCase(mBannerItem.get(i).getProductList().getPRD_YN())) {
							arrTimeDeal.add(true);
							mTimeTitleLayout.setVisibility(View.VISIBLE);
							// arrTimeDeal has just grown by one, so its size is this deal's rank:
							// 1 fills slot one, 2 slot two and 3 slot three. A fourth running deal
							// is added to the list but not shown.
							if (arrTimeDeal.size() < 2) {
								isTimeOne = true;
								mTimeLayoutOne.setVisibility(View.VISIBLE);
								mTimeLayoutOne.setTag("one");

								// Remaining seconds are split into h:m:s. For example, 93784 s
								// gives hour 26, min (93784 - 93600) / 60 = 3 and sec 93784 -
								// 93600 - 180 = 4.
								long curSec = (endDate.getTimeInMillis() - now) / 1000;

								hour = (int) (curSec / 3600);
								min = (int) ((curSec - hour * 60 * 60) / 60);
								sec = (int) curSec - hour * 60 * 60 - min * 60;

								// With more than 23 hours the days are split off, so the 26 hours
								// above become day 1 and hour 2, and the timer box widens to
								// timeLargeWidth for the text with a day count. Otherwise it uses
								// timeSmallWidth and the shorter format.
								if (hour > 23) {
									day = hour / 24;
									hour = hour - (day * 24);

									ViewGroup.LayoutParams mRowParames = mTimerLayoutOne.getLayoutParams();
									mRowParames.width = AppUtils.dpToPx(mParent.getContext(), timeLargeWidth);
									mTimerLayoutOne.setLayoutParams(mRowParames);

									if (day > 1) {
										mTimeTimerOne.setText(String.format(mParent.getContext().getString(R.string.main_time_text_day), day+"", convertTime(hour), convertTime(min), convertTime(sec)));
									} else {
										mTimeTimerOne.setText(String.format(mParent.getContext().getString(R.string.main_time_text_day), day+"", convertTime(hour), convertTime(min), convertTime(sec)));
									}
								} else {
									mTimeTimerOne.setText(String.format(mParent.getContext().getString(R.string.main_time_text), convertTime(hour), convertTime(min), convertTime(sec)));

									ViewGroup.LayoutParams mRowParames = mTimerLayoutOne.getLayoutParams();
									mRowParames.width = AppUtils.dpToPx(mParent.getContext(), timeSmallWidth);
									mTimerLayoutOne.setLayoutParams(mRowParames);
								}

								// The slot's image comes from Field2 of the banner item; the
								// title, prices, discount and product number come from its
								// product.
								mTimeImgUrl =  bannerItemDataSets.get(i).getField2();
								mTimeTitle =  bannerItemDataSets.get(i).getProductList().getPRD_NM();
								realPrice = AppUtils.formatDecimal(bannerItemDataSets.get(i).getProductList().getPRD_REAL_PRICE(), rate);
								price = AppUtils.formatDecimal(bannerItemDataSets.get(i).getProductList().getPRD_PRICE(), rate);
								// calcDiscountRate receives the raw real and sale prices, not the
								// rate-formatted strings above.
								persent = AppUtils.calcDiscountRate(bannerItemDataSets.get(i).getProductList().getPRD_REAL_PRICE(), bannerItemDataSets.get(i).getProductList().getPRD_PRICE());
								mTimePrdNo = bannerItemDataSets.get(i).getProductList().getPRD_NO();
								// The slot's URL field is what onClick opens for this slot, so it
								// follows whichever product holds slot one on the latest tick.
								mTimeUrlOne = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + mTimePrdNo;

								// The image loads only on the first tick that fills this slot
								// after setTimeSale; later ticks rewrite only the texts.
								if (timeOne) {
									AppUtils.displayImage(mTimeImgUrl, mTimeImgOne);
									timeOne = false;
								}
								mTimeTxtOne.setText(mTimeTitle);
								mTimeCurpriceOne.setText(strCurrencyMark + " " + realPrice);
								mTimeCurpriceOne.setPaintFlags(mTimeCurpriceOne.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								mTimeDisCurOne.setText(strCurrencyMark);
								mTimeDisCurPriceOne.setText(price);
								// When calcDiscountRate returns "10", the number is blanked and
								// the mark text shows main_time_no_discount.
								if ("10".equals(persent)) {
									mTimePersentOne.setText("");
									mTimePersentOneMark.setText(mParent.getContext().getString(R.string.main_time_no_discount));
								} else {
									mTimePersentOne.setText(persent);
								}

								// Typefaces are reapplied on every tick along with the texts.
								mTimeTimerOne.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
								mTimeCurpriceOne.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
								mTimeDisCurPriceOne.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
								mTimePersentOne.setTypeface(AppUtils.getBoldTypeface(mParent.getContext()));


							} else if (arrTimeDeal.size() < 3) {
								// Same steps as slot one, writing the second slot's views, width
								// and mTimeUrlTwo.
								isTimeTwo = true;
								mTimeLayoutTwo.setVisibility(View.VISIBLE);
								mTimeLayoutOne.setTag("two");

								long curSec = (endDate.getTimeInMillis() - now) / 1000;

								hour = (int) (curSec / 3600);
								min = (int) ((curSec - hour * 60 * 60) / 60);
								sec = (int) curSec - hour * 60 * 60 - min * 60;

								if (hour > 23) {
									day = hour / 24;
									hour = hour - (day * 24);

									ViewGroup.LayoutParams mRowParames = mTimerLayoutTwo.getLayoutParams();
									mRowParames.width = AppUtils.dpToPx(mParent.getContext(), timeLargeWidth);
									mTimerLayoutTwo.setLayoutParams(mRowParames);

									if (day > 1) {
										mTimeTimerTwo.setText(String.format(mParent.getContext().getString(R.string.main_time_text_day), day+"", convertTime(hour), convertTime(min), convertTime(sec)));
									} else {
										mTimeTimerTwo.setText(String.format(mParent.getContext().getString(R.string.main_time_text_day), day+"", convertTime(hour), convertTime(min), convertTime(sec)));
									}
								} else {
									mTimeTimerTwo.setText(String.format(mParent.getContext().getString(R.string.main_time_text), convertTime(hour), convertTime(min), convertTime(sec)));

									ViewGroup.LayoutParams mRowParames = mTimerLayoutTwo.getLayoutParams();
									mRowParames.width = AppUtils.dpToPx(mParent.getContext(), timeSmallWidth);
									mTimerLayoutTwo.setLayoutParams(mRowParames);
								}

								mTimeImgUrl =  bannerItemDataSets.get(i).getField2();
								mTimeTitle =  bannerItemDataSets.get(i).getProductList().getPRD_NM();
								realPrice = AppUtils.formatDecimal(bannerItemDataSets.get(i).getProductList().getPRD_REAL_PRICE(), rate);
								price = AppUtils.formatDecimal(bannerItemDataSets.get(i).getProductList().getPRD_PRICE(), rate);
								persent = AppUtils.calcDiscountRate(bannerItemDataSets.get(i).getProductList().getPRD_REAL_PRICE(), bannerItemDataSets.get(i).getProductList().getPRD_PRICE());
								mTimePrdNo = bannerItemDataSets.get(i).getProductList().getPRD_NO();
								mTimeUrlTwo = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + mTimePrdNo;

								if (timeTwo) {
									AppUtils.displayImage(mTimeImgUrl, mTimeImgTwo);
									timeTwo = false;
								}
								mTimeTxtTwo.setText(mTimeTitle);
								mTimeCurpriceTwo.setText(strCurrencyMark + " " + realPrice);
								mTimeCurpriceTwo.setPaintFlags(mTimeCurpriceTwo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								mTimeDisCurTwo.setText(strCurrencyMark);
								mTimeDisCurPriceTwo.setText(price);
								if ("10".equals(persent)) {
									mTimePersentTwo.setText("");
									mTimePersentTwoMark.setText(mParent.getContext().getString(R.string.main_time_no_discount));
								} else {
									mTimePersentTwo.setText(persent);
								}

								mTimeTimerTwo.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
								mTimeCurpriceTwo.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
								mTimeDisCurPriceTwo.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
								mTimePersentTwo.setTypeface(AppUtils.getBoldTypeface(mParent.getContext()));

							} else if (arrTimeDeal.size() < 4) {
								// Same steps as slot one, writing the third slot's views, width
								// and mTimeUrlThree.
								isTimeThree = true;
								mTimeLayoutThree.setVisibility(View.VISIBLE);
								mTimeLayoutOne.setTag("three");

								long curSec = (endDate.getTimeInMillis() - now) / 1000;

								hour = (int) (curSec / 3600);
								min = (int) ((curSec - hour * 60 * 60) / 60);
								sec = (int) curSec - hour * 60 * 60 - min * 60;

								if (hour > 23) {
									day = hour / 24;
									hour = hour - (day * 24);

									ViewGroup.LayoutParams mRowParames = mTimerLayoutThree.getLayoutParams();
									mRowParames.width = AppUtils.dpToPx(mParent.getContext(), timeLargeWidth);
									mTimerLayoutThree.setLayoutParams(mRowParames);

									if (day > 1) {
										mTimeTimerThree.setText(String.format(mParent.getContext().getString(R.string.main_time_text_day), day+"", convertTime(hour), convertTime(min), convertTime(sec)));
									} else {
										mTimeTimerThree.setText(String.format(mParent.getContext().getString(R.string.main_time_text_day), day+"", convertTime(hour), convertTime(min), convertTime(sec)));
									}
								} else {
									mTimeTimerThree.setText(String.format(mParent.getContext().getString(R.string.main_time_text), convertTime(hour), convertTime(min), convertTime(sec)));

									ViewGroup.LayoutParams mRowParames = mTimerLayoutThree.getLayoutParams();
									mRowParames.width = AppUtils.dpToPx(mParent.getContext(), timeSmallWidth);
									mTimerLayoutThree.setLayoutParams(mRowParames);
								}


								mTimeImgUrl =  bannerItemDataSets.get(i).getField2();
								mTimeTitle =  bannerItemDataSets.get(i).getProductList().getPRD_NM();
								realPrice = AppUtils.formatDecimal(bannerItemDataSets.get(i).getProductList().getPRD_REAL_PRICE(), rate);
								price = AppUtils.formatDecimal(bannerItemDataSets.get(i).getProductList().getPRD_PRICE(), rate);
								persent = AppUtils.calcDiscountRate(bannerItemDataSets.get(i).getProductList().getPRD_REAL_PRICE(), bannerItemDataSets.get(i).getProductList().getPRD_PRICE());
								mTimePrdNo = bannerItemDataSets.get(i).getProductList().getPRD_NO();
								mTimeUrlThree = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + mTimePrdNo;

								if (timeThree) {
									AppUtils.displayImage(mTimeImgUrl, mTimeImgThree);
									timeThree = false;
								}
								mTimeTxtThree.setText(mTimeTitle);
								mTimeCurpriceThree.setText(strCurrencyMark + " " + realPrice);
								mTimeCurpriceThree.setPaintFlags(mTimeCurpriceThree.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								mTimeDisCurThree.setText(strCurrencyMark);
								mTimeDisCurPriceThree.setText(price);
								if ("10".equals(persent)) {
									mTimePersentThree.setText("");
									mTimePersentThreeMark.setText(mParent.getContext().getString(R.string.main_time_no_discount));
								} else {
									mTimePersentThree.setText(persent);
								}

								mTimeTimerThree.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
								mTimeCurpriceThree.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
								mTimeDisCurPriceThree.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
								mTimePersentThree.setTypeface(AppUtils.getBoldTypeface(mParent.getContext()));

							}
						}
					}
				}

				// A fresh list for the next tick's ranking. Removing pending what-0 messages first
				// keeps a single tick queued on this handler before the next one is posted 1000 ms
				// later.
				arrTimeDeal = new ArrayList<>();
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		};

		// The first tick uses what 1; handleMessage does not look at the value, so it runs the
		// same as later ticks.
		mHandler.sendEmptyMessage(1);

		// All three layouts get listeners up front, even while hidden; a tap is routed by the view
		// comparison in onClick.
		mTimeLayoutOne.setOnClickListener(this);
		mTimeLayoutTwo.setOnClickListener(this);
		mTimeLayoutThree.setOnClickListener(this);

	}

	/**
	 * Pads to two digits for the timer text: 7 becomes "07", and 12 stays "12".
	 */
	private String convertTime(int num) {
		String convertTime;

		if (num < 10) {
			convertTime = "0"+num;
		} else {
			convertTime = ""+num;
		}

		return convertTime;
	}
}
