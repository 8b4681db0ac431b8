/*
 * Builds the right slide-out member panel. It shows the member's name, point and coupon counts, up
 * to three push-message titles, a strip of recently viewed products, and rows that open web pages
 * or other screens. onCreateView inflates the layout, finds the views, routes their clicks to
 * onClick and sets the push-count label from preferences. Each onResume re-reads the stored member
 * number, recent-product value and push count. When a member number is stored, it starts three
 * asynchronous requests whose callbacks (onResult, onMyPageLoaded, onRecentPrdListLoaded) fill the
 * views. The pushList field stores the last push result, and onClick reads it to route taps on the
 * alarm rows.
 */
package com.valmefen.mcbt.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.api.net.PushListRequest;
import com.valmefen.mcbt.api.model.ApiRetrofitDataSet;
import com.valmefen.mcbt.common.horizontal.HListView;
import com.valmefen.mcbt.setting.SettingInfoActivity;
import com.valmefen.mcbt.slidingmenu.adapter.RecentlyViewedAdapter;
import com.valmefen.mcbt.slidingmenu.event.MyPageLoader;
import com.valmefen.mcbt.slidingmenu.event.RecentPrdListLoader;
import com.valmefen.mcbt.slidingmenu.model.MyPageDataSet;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 우측 슬라이딩 메뉴 Fragment
 */
public final class RightSlidingMenuFragment extends Fragment implements
		View.OnClickListener, PushListRequest.PushListListener,
		MyPageLoader.MyPageCallback, RecentPrdListLoader.RecentPrdListCallback {
	/** field: root */
	private View rootView;
	/** field: context */
	private Context context;
	/** field: view */
	private ImageView closeButton, alarmMoreButton, reviewNewIcon,
			recentMoreButton, recentOneImage, recentTwoImage,
			recentThreeImage, recentFourImage, recentOneClose,
			recentTwoClose, recentThreeClose, recentFourClose;
	/**
	 * The three alarm text rows show the first three push titles in order. alarmNoText replaces
	 * them when there are no messages.
	 */
	private TextView nameText, ipointCount, couponCount, alarmTitleCount,
			alarmOneText, alarmTwoText, alarmThreeText, alarmNoText,
			inquiryButton, faqButton, memberButton, settingButton;
	/**
	 * recentNoLayout and recentListView are shown in turn. The placeholder is visible when no
	 * recent-product value is stored, and the horizontal list is visible otherwise.
	 */
	private LinearLayout ipointLayout, couponLayout, answerLayout,
			alarmTextLayout, recentNoLayout;
	private RelativeLayout orderLayout, cancelLayout, reviewLayout;
	/**
	 * Horizontal list backed by RecentlyViewedAdapter, rebuilt on every recent-product result.
	 */
	private HListView recentListView;
	/**
	 * recentPrdNo holds the recent-product value last acted on, and newRecentPrdNo holds the value
	 * just read from preferences. onResume compares the two to decide whether the strip needs a
	 * new request.
	 */
	private String firstName, lastName, pushCount, recentPrdNo,
			newRecentPrdNo;
	/**
	 * Glide manager bound to this fragment's lifecycle, handed to the adapter so it loads product
	 * images.
	 */
	private RequestManager requestManager;
	/** SharedPreference */
	private String prefFileName = "mcbt", memNoKey = "memNo",
			memNmLastKey = "memNmLast", memNmKey = "memNm",
			recentPrdKey = "recentPrd", pushCountKey = "pushCount";
	/** field: memNo */
	private String memNo = null;
	/** field: pushList */
	private ArrayList<ApiRetrofitDataSet> pushList;
	/** field: pushApi */
	private PushListRequest pushApi;
	/** field: myPageList */
	private ArrayList<MyPageDataSet> myPageList;
	/** field: myPageApi */
	private MyPageLoader myPageApi;
	/** field: recentPrdList */
	private ArrayList<RecentlyPrdDataSet> recentPrdList;
	/** field: recentPrdApi */
	private RecentPrdListLoader recentPrdApi;
	/** field: recent product adapter */
	private RecentlyViewedAdapter recentPrdAdapter;

	/**
	 * onCreateView Return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null parent, the root's own layout attributes are not applied. The inflated view
		// is returned as is and the fragment machinery attaches it.
		rootView = inflater.inflate(R.layout.right_sliding_menu, null);

		/* COOKIE (result unused) */
		CookieManager.getInstance().getCookie("http://m.shop.example");

		/* CONTEXT */
		context = rootView.getContext();

		/* MEMBER NO */
		memNo = AppUtils.getPreference(rootView.getContext(), memNoKey,
				prefFileName);

		/* RECENT PRODUCT SHARED PREFERENCES VALUE */
		newRecentPrdNo = AppUtils.getPreference(context, recentPrdKey,
				prefFileName);

		/* GLIDE IMAGE REQUEST MANAGER */
		requestManager = Glide.with(this);

		/* VIEW */
		nameText = (TextView) rootView.findViewById(R.id.right_slide_name);
		// nameText must already be assigned here, because updateUserName writes into it. If no
		// member number is stored, the name is first filled on a later onResume.
		if (memNo != null) {
			updateUserName();
		}
		closeButton = (ImageView) rootView.findViewById(R.id.right_slide_close);
		ipointLayout = (LinearLayout) rootView
				.findViewById(R.id.right_sliding_ipoint_layout);
		ipointCount = (TextView) rootView
				.findViewById(R.id.right_sliding_ipoint_cnt);
		couponLayout = (LinearLayout) rootView
				.findViewById(R.id.right_sliding_coupon_layout);
		couponCount = (TextView) rootView
				.findViewById(R.id.right_sliding_coupon_cnt);
		answerLayout = (LinearLayout) rootView
				.findViewById(R.id.right_sliding_answer_layout);
		alarmMoreButton = (ImageView) rootView
				.findViewById(R.id.right_sliding_alarm_more_btn);
		alarmTitleCount = (TextView) rootView
				.findViewById(R.id.right_sliding_alarm_title_cnt);
		alarmTextLayout = (LinearLayout) rootView
				.findViewById(R.id.right_sliding_alarm_txt_layout);
		alarmOneText = (TextView) rootView
				.findViewById(R.id.right_sliding_alarm_one_txt);
		alarmTwoText = (TextView) rootView
				.findViewById(R.id.right_sliding_alarm_two_txt);
		alarmThreeText = (TextView) rootView
				.findViewById(R.id.right_sliding_alarm_three_txt);
		alarmNoText = (TextView) rootView
				.findViewById(R.id.right_sliding_alarm_no_txt);
		orderLayout = (RelativeLayout) rootView
				.findViewById(R.id.right_sliding_order_layout);
		cancelLayout = (RelativeLayout) rootView
				.findViewById(R.id.right_sliding_cancel_layout);
		reviewLayout = (RelativeLayout) rootView
				.findViewById(R.id.right_sliding_review_layout);
		reviewNewIcon = (ImageView) rootView
				.findViewById(R.id.right_sliding_review_new_icon);
		recentMoreButton = (ImageView) rootView
				.findViewById(R.id.right_sliding_recent_more_btn);
		recentNoLayout = (LinearLayout) rootView
				.findViewById(R.id.right_sliding_recent_no_loayout);
		recentListView = (HListView) rootView
				.findViewById(R.id.right_sliding_recent_list_horizontal);
		recentOneImage = (ImageView) rootView
				.findViewById(R.id.right_sliding_recent_one_img);
		recentTwoImage = (ImageView) rootView
				.findViewById(R.id.right_sliding_recent_two_img);
		recentThreeImage = (ImageView) rootView
				.findViewById(R.id.right_sliding_recent_three_img);
		recentFourImage = (ImageView) rootView
				.findViewById(R.id.right_sliding_recent_four_img);
		recentOneClose = (ImageView) rootView
				.findViewById(R.id.right_sliding_recent_one_close);
		recentTwoClose = (ImageView) rootView
				.findViewById(R.id.right_sliding_recent_two_close);
		recentThreeClose = (ImageView) rootView
				.findViewById(R.id.right_sliding_recent_three_close);
		recentFourClose = (ImageView) rootView
				.findViewById(R.id.right_sliding_recent_four_close);
		inquiryButton = (TextView) rootView
				.findViewById(R.id.right_sliding_inquiry_btn);
		faqButton = (TextView) rootView
				.findViewById(R.id.right_sliding_faq_btn);
		memberButton = (TextView) rootView
				.findViewById(R.id.right_sliding_member_btn);
		settingButton = (TextView) rootView
				.findViewById(R.id.right_sliding_setting_btn);

		/* EVENT */
		closeButton.setOnClickListener(this);
		// Every view registered below reports to onClick, which switches on the view id. An id
		// with no case there falls through the switch without starting anything.
		ipointLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		answerLayout.setOnClickListener(this);
		alarmMoreButton.setOnClickListener(this);
		alarmOneText.setOnClickListener(this);
		alarmTwoText.setOnClickListener(this);
		alarmThreeText.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		recentMoreButton.setOnClickListener(this);
		recentOneImage.setOnClickListener(this);
		recentTwoImage.setOnClickListener(this);
		recentThreeImage.setOnClickListener(this);
		recentFourImage.setOnClickListener(this);
		recentOneClose.setOnClickListener(this);
		recentTwoClose.setOnClickListener(this);
		recentThreeClose.setOnClickListener(this);
		recentFourClose.setOnClickListener(this);
		inquiryButton.setOnClickListener(this);
		faqButton.setOnClickListener(this);
		memberButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);

		/* SHARED PREFERENCES PUSH COUNT */
		pushCount = AppUtils.getPreference(context, pushCountKey,
				prefFileName);

		// A missing or zero count clears the title suffix, and any other stored text is wrapped in
		// parentheses. For example, a stored "5" shows "(5)".
		if ("0".equals(pushCount) || pushCount == null) {
			alarmTitleCount.setText("");
		} else {
			alarmTitleCount.setText("(" + pushCount + ")");
		}

		return rootView;
	}

	/**
	 * onActivityCreated
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 마지막 본 상품을 요청한다.
	 */
	private void requestRecentPrd() {
		// Request parameters are the stored recent-product value and the API key from string
		// resources. The loader answers through onRecentPrdListLoaded.
		HashMap<String, String> _paramsMap = new HashMap<String, String>();
		_paramsMap.put("prdNo", recentPrdNo);
		_paramsMap.put("api_key", context.getResources().getString(R.string.ihub_api_key));
		recentPrdApi = new RecentPrdListLoader(context, this);
		// The loader is created every time, but a request goes out only when recentPrdNo is
		// neither null nor empty, so an empty value never reaches the server.
		if (!"".equals(recentPrdNo) && recentPrdNo != null) {
			recentPrdApi.loadRecentPrdList(context, _paramsMap, false);
		}
	}

	/**
	 * FUNCTION: Update UserName
	 */
	private void updateUserName() {
		// Reads the two stored name parts and shows them joined with no separator. For example,
		// memNm "A" and memNmLast "B" display as "AB".
		firstName = AppUtils.getPreference(context, memNmKey, prefFileName);
		lastName = AppUtils.getPreference(context, memNmLastKey,
				prefFileName);
		// A stored literal "null" string is treated like a missing value, so the word never
		// appears in the panel.
		if ("null".equals(firstName) || firstName == null) {
			firstName = "";
		}
		if ("null".equals(lastName) || lastName == null) {
			lastName = "";
		}
		// Guarded because this method is also called from onResume, which only needs a context.
		if (nameText != null) {
			nameText.setText(firstName + lastName);
		}
	}

	/**
	 * onPause
	 */
	@Override
	public void onPause() {
		super.onPause();

		// The analytics page end is reported only for a stored member number, matching onResume,
		// where the page start is reported only in the signed-in branch.
		if(memNo != null) {
			MobclickAgent.onPageEnd("page_my");
			MobclickAgent.onPause(context);
		}
	}

	/**
	 * FUNCTION: onResume
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Re-read on every resume so a product viewed elsewhere while the panel was hidden is
		// picked up.
		newRecentPrdNo = AppUtils.getPreference(context, recentPrdKey,
				prefFileName);

		// A new, non-empty value differing from the last one triggers a reload. On the first
		// resume recentPrdNo is still null, so any non-empty stored value counts as new. An
		// unchanged value matches neither branch and leaves the strip as it is.
		if (newRecentPrdNo != null && !"".equals(newRecentPrdNo) && !newRecentPrdNo.equals(recentPrdNo)) {
			recentPrdNo = newRecentPrdNo;
			// Dropping the old adapter leaves onRecentPrdListLoaded to build a fresh one for the
			// new data.
			recentPrdAdapter = null;
			recentNoLayout = (LinearLayout) rootView.findViewById(R.id.right_sliding_recent_no_loayout);
			recentListView = (HListView) rootView.findViewById(R.id.right_sliding_recent_list_horizontal);
			// The list is made visible before the result arrives, so the placeholder is already
			// gone when the adapter is set.
			recentNoLayout.setVisibility(View.GONE);
			recentListView.setVisibility(View.VISIBLE);
			requestRecentPrd();
		} else if (newRecentPrdNo == null || "".equals(newRecentPrdNo)) {
			// Storing the null or empty value here means a later non-empty value differs from it
			// and triggers a load.
			recentPrdNo = newRecentPrdNo;
			recentNoLayout = (LinearLayout) rootView.findViewById(R.id.right_sliding_recent_no_loayout);
			recentListView = (HListView) rootView.findViewById(R.id.right_sliding_recent_list_horizontal);
			recentNoLayout.setVisibility(View.VISIBLE);
			recentListView.setVisibility(View.GONE);
		}
		
		// Re-read on each resume so signing in or out while the fragment exists is reflected. The
		// whole block below runs only when a member number is stored.
		memNo = AppUtils.getPreference(context, memNoKey, prefFileName);

		if (memNo != null) {

			String dev_id = McbtApp.getDeviceId(context);
			// Requests page 1 with a limit of 3, matching the three alarm rows. The result returns
			// through onResult.
			HashMap<String, String> _paramsMap = new HashMap<String, String>();
			_paramsMap.put("dev_id", dev_id);
			_paramsMap.put("page", "1");
			_paramsMap.put("limit", "3");
			pushApi = new PushListRequest(context, this);
			pushApi.requestPushList(context, memNo, _paramsMap, false);

			// A fresh map keeps the push parameters out of the my-page request, which sends only
			// the API key and member number. Its result returns through onMyPageLoaded.
			_paramsMap = new HashMap<String, String>();
			_paramsMap.put("api_key", context.getResources().getString(R.string.ihub_api_key));
			_paramsMap.put("memNo", memNo);
			myPageApi = new MyPageLoader(context, this);
			myPageApi.loadMyPage(context, _paramsMap, false);
			
			// For a signed-in member, the recent-product request is repeated whenever a value is
			// held, even when it is unchanged, so the strip is refreshed on each resume.
			if (recentPrdNo != null) {
				requestRecentPrd();
			}

			updateUserName();

			// Same display rule as in onCreateView: a missing or "0" count shows nothing, and any
			// other value is shown in parentheses.
			pushCount = AppUtils.getPreference(context, pushCountKey, prefFileName);

			if (alarmTitleCount != null) {
				if ("0".equals(pushCount) || pushCount == null) {
					alarmTitleCount.setText("");
				} else {
					alarmTitleCount.setText("(" + pushCount + ")");
				}
			}

			// The static flag is consumed here, so the analytics page start and resume are
			// reported once per opening of the menu rather than on every resume.
			if (MainActivity.isRightMenuOpened) {
				MainActivity.isRightMenuOpened = false;
				MobclickAgent.onPageStart("page_my");
				MobclickAgent.onResume(context);
			}
		}

	}

	/**
	 * FUNCTION: onClick
	 */
	@Override
	public void onClick(View _view) {
		// Most cases reuse this intent and pass a "linkUrl" extra. The alarm-more and settings
		// cases build their own intents for other activities. Each started screen uses the same
		// slide-in and slide-out animation pair.
		Intent _intent = new Intent(context, WebViewDetailActivity.class);
		switch (_view.getId()) {
		// The point page is built from HOME_URL plus its path. It is the only case that also adds
		// a "mypage" extra set to "true".
		case R.id.right_sliding_ipoint_layout:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_IPOINT_URL));
			_intent.putExtra("mypage", "true");
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_point", "my");
			break;
		case R.id.right_sliding_coupon_layout:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_COUPON_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_coupon", "my");
			break;
		case R.id.right_sliding_answer_layout:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_INQUIRY_COMPLETE_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_inquiry_answer", "my");
			break;
		case R.id.right_sliding_alarm_more_btn:
			// The push list screen receives the member number, which may be null if none was
			// stored when onResume last ran.
			Intent intent_pushinfo = new Intent(context, PushInfoActivity.class);
			intent_pushinfo.putExtra("memNo", memNo);
			startActivity(intent_pushinfo);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_noti", "my");
			break;
		case R.id.right_sliding_alarm_one_txt:
			// Type "e" means the action value is a path appended to HOME_URL; any other type
			// treats the value as a product number placed after PRD_DETAIL_URL. The tap reads the
			// entry at this slot's index; a blank row (fewer messages than rows) does nothing.
			if (pushList == null || pushList.isEmpty())
				break;
			if ("e".equals(pushList.get(0).getAction().getType())) {
				_intent.putExtra("linkUrl", context.getString(R.string.HOME_URL)
						+ pushList.get(0).getAction().getValue());
				startActivity(_intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else {
				_intent.putExtra("linkUrl",
						context.getString(R.string.HOME_URL)
								+ context.getString(R.string.PRD_DETAIL_URL)
								+ pushList.get(0).getAction().getValue());
				startActivity(_intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			MobclickAgent.onEvent(context, "m_noti", "my");
			break;
		case R.id.right_sliding_alarm_two_txt:
			// Routes the same way as the first row, using index 1. With only one message the size
			// check stops the tap.
			if (pushList.size() < 2)
				break;
			if ("e".equals(pushList.get(1).getAction().getType())) {
				_intent.putExtra("linkUrl", context.getString(R.string.HOME_URL)
						+ pushList.get(1).getAction().getValue());
				startActivity(_intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else {
				_intent.putExtra("linkUrl",
						context.getString(R.string.HOME_URL)
								+ context.getString(R.string.PRD_DETAIL_URL)
								+ pushList.get(1).getAction().getValue());
				startActivity(_intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			MobclickAgent.onEvent(context, "m_noti", "my");
			break;
		case R.id.right_sliding_alarm_three_txt:
			// Third row, index 2. It needs at least three stored messages, the most the limit of 3
			// in onResume can return.
			if (pushList.size() < 3)
				break;
			if ("e".equals(pushList.get(2).getAction().getType())) {
				_intent.putExtra("linkUrl", context.getString(R.string.HOME_URL)
						+ pushList.get(2).getAction().getValue());
				startActivity(_intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else {
				_intent.putExtra("linkUrl",
						context.getString(R.string.HOME_URL)
								+ context.getString(R.string.PRD_DETAIL_URL)
								+ pushList.get(2).getAction().getValue());
				startActivity(_intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			MobclickAgent.onEvent(context, "m_noti", "my");
			break;
		// The order, cancel, review and member pages use HOMES_URL as their base, while the other
		// links use HOME_URL.
		case R.id.right_sliding_order_layout:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOMES_URL)
					+ context.getString(R.string.MYPAGE_ORDER_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_track_orders", "my");
			break;
		case R.id.right_sliding_cancel_layout:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOMES_URL)
					+ context.getString(R.string.MYPAGE_ORDER_CANCEL_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_cancel_orders", "my");
			break;
		case R.id.right_sliding_review_layout:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOMES_URL)
					+ context.getString(R.string.MYPAGE_ORDER_REVIEW_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_review", "my");
			break;
		case R.id.right_sliding_recent_more_btn:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_RECENT_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_recentview", "my");
			break;
		// All four recent-product images and their close icons open the same recently viewed page.
		// None of these eight cases sends an analytics event.
		case R.id.right_sliding_recent_one_img:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_RECENT_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.right_sliding_recent_one_close:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_RECENT_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.right_sliding_recent_two_img:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_RECENT_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.right_sliding_recent_two_close:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_RECENT_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.right_sliding_recent_three_img:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_RECENT_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.right_sliding_recent_three_close:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_RECENT_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.right_sliding_recent_four_img:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_RECENT_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.right_sliding_recent_four_close:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_RECENT_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.right_sliding_inquiry_btn:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_INQUIRY_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_post_inquiry", "my");
			break;
		case R.id.right_sliding_faq_btn:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOME_URL)
					+ context.getString(R.string.MYPAGE_FAQ_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_faq", "my");
			break;
		case R.id.right_sliding_member_btn:
			_intent.putExtra("linkUrl", context
					.getString(R.string.HOMES_URL)
					+ context.getString(R.string.MYPAGE_MEMBER_URL));
			startActivity(_intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_profile", "my");
			break;
		case R.id.right_sliding_setting_btn:
			// Settings receives the member number as an extra, the same way the push list screen
			// does.
			Intent intent_settin = new Intent(context, SettingInfoActivity.class);
			intent_settin.putExtra("memNo", memNo);
			startActivity(intent_settin);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			MobclickAgent.onEvent(context, "m_setting", "my");
			break;
		}
	}

	/**
	 * FUNCTION: onMyPageLoaded
	 */
	@Override
	public void onMyPageLoaded(ArrayList<MyPageDataSet> _myPageList) {
		// A null or empty result leaves the previous point, coupon and review display untouched.
		// Only the first element is read.
		if (_myPageList != null && !_myPageList.isEmpty()) {
			myPageList = new ArrayList<MyPageDataSet>();
			myPageList = _myPageList;
			// I_POINT must parse as an int, or parseInt throws NumberFormatException. The grouping
			// pattern turns "12345" into "12,345", shown as "12,345p".
			int value = Integer.parseInt(myPageList.get(0).getI_POINT());
			DecimalFormat df = new DecimalFormat("#,###");
			String point = df.format(value);
			ipointCount.setText(point + "p");
			couponCount.setText(myPageList.get(0).getCOUPON_CNT() + "张");
			// REVIEW_CNT must also be numeric. Any positive count shows the review badge, and zero
			// or a negative count hides it.
			if (Integer.parseInt(myPageList.get(0).getREVIEW_CNT()) > 0) {
				reviewNewIcon.setVisibility(View.VISIBLE);
			} else {
				reviewNewIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * FUNCTION: onRecentPrdListLoaded
	 */
	@Override
	public void onRecentPrdListLoaded(ArrayList<RecentlyPrdDataSet> _recentPrdList) {
		
		// A null result changes nothing. An empty list still gets an empty adapter, but it does
		// not switch the placeholder and list visibility.
		if (_recentPrdList != null) {
			recentPrdList = new ArrayList<RecentlyPrdDataSet>();
			int length = _recentPrdList.size();
			if (length > 0) {
				recentNoLayout.setVisibility(View.GONE);
				recentListView.setVisibility(View.VISIBLE);
			}
			// The strip shows at most ten products. For example, 15 results have their first ten
			// copied into a new list, while 10 or fewer are used through the incoming list itself.
			if (length > 10) {
				for (int i = 0; i < 10; i++) {
					recentPrdList.add(_recentPrdList.get(i));
				}
			} else {
				recentPrdList = _recentPrdList;
			}
			
			recentPrdAdapter = new RecentlyViewedAdapter(context,
					recentPrdList, requestManager);
			recentListView.setAdapter(recentPrdAdapter);
		}
	}

	/**
	 * FUNCTION: onResult
	 */
	@Override
	public void onResult(ArrayList<ApiRetrofitDataSet> pushList) {

		// The stored list is what onClick reads for the alarm rows, so row taps follow the titles
		// shown here.
		if (pushList != null) {
			this.pushList = new ArrayList<ApiRetrofitDataSet>();
			this.pushList = pushList;
			int length = this.pushList.size();
			if (length > 0) {
				alarmTextLayout.setVisibility(View.VISIBLE);
				alarmNoText.setVisibility(View.GONE);
				// Each step fills one row and clears the rows after it. With two messages, i = 0
				// fills row one and clears rows two and three, then i = 1 fills row two and clears
				// row three. Entries past the third match no branch and are not shown.
				for (int i = 0; i < length; i++) {
					if (i == 0) {
						alarmOneText.setText(this.pushList.get(0).getPush()
								.getTitle());
						alarmTwoText.setText("");
						alarmThreeText.setText("");
					} else if (i == 1) {
						alarmTwoText.setText(this.pushList.get(1).getPush()
								.getTitle());
						alarmThreeText.setText("");
					} else if (i == 2) {
						alarmThreeText.setText(this.pushList.get(2).getPush()
								.getTitle());
					}
				}
			} else {
				// INVISIBLE rather than GONE keeps the alarm rows' space in the layout while the
				// no-message text is shown.
				alarmNoText.setVisibility(View.VISIBLE);
				alarmTextLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
}
