/*
 * Builds the right-hand sliding "my page" menu. It reads the member number, member name, recently
 * viewed product value and push count from the "mcbt" preferences, and sends every clickable view
 * to a single onClick. onCreateView must run init before initView, because initView reads mContext
 * and memNo. On each resume, and when reload is called from outside, it re-reads those preferences
 * and switches between the empty-state layout and the horizontal product list. When a member
 * number is stored, onResume also starts three Retrofit controllers, whose callbacks fill in the
 * point and coupon counts, the review icon, the recent product list and up to three push titles.
 */
package com.valmefen.mcbt.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.api.controller.PushListRetrofitController;
import com.valmefen.mcbt.api.model.ApiDataSet;
import com.valmefen.mcbt.api.model.ApiRetrofitDataSet;
import com.valmefen.mcbt.common.horizontal.HListView;
import com.valmefen.mcbt.setting.SettingInfoActivity;
import com.valmefen.mcbt.slidingmenu.adapter.MypageRecentListAdapter;
import com.valmefen.mcbt.slidingmenu.controller.MyPageRetrofitController;
import com.valmefen.mcbt.slidingmenu.controller.RecentlyPrdListRetrofitController;
import com.valmefen.mcbt.slidingmenu.model.MyPageDataSet;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements one click listener shared by all menu views and three controller callbacks that
 * deliver parsed results. onClick casts mContext to SlidingMenuActivity, so the context in use
 * must be that activity.
 */
public class RightListFragment extends Fragment implements View.OnClickListener, MyPageRetrofitController.MyPageRetrofitCallBackListener, RecentlyPrdListRetrofitController.RecentlyPrdListRetrofitCallBackListener, PushListRetrofitController.PushListRetrofitCallBackListener{

	/**
	 * Every value below is read from the shared preference file "mcbt" through AppUtils.getPreference
	 * under these keys.
	 */
	private final String SHARED_PREFERENCE_NAME = "mcbt";
	private final String SFN_MEM_NO = "memNo";
	private final String SFN_MEM_NM_LAST = "memNmLast";
	private final String SFN_MEM_NM = "memNm";
	/**
	 * The stored value under this key is sent unchanged as the prdNo query parameter. It is also
	 * compared as a plain string to detect that the recent product list changed.
	 */
	private final String SFN_RECENT_PRD = "recentPrd";
	/**
	 * A push count of "0" or null hides the count. Any other value is shown in parentheses, for
	 * example "4" becomes "(4)".
	 */
	private final String SFN_PUSH_COUNT = "pushCount";

	/* Global variable values */
	private View mView;
	/**
	 * A null member number means no login is stored. It gates the name display, the network
	 * requests and the analytics page calls in onResume, onPause and reload.
	 */
	private String memNo	= null;
	private String memNm, memNmLast;
	/**
	 * Holds the recent product value last acted on. onResume and reload compare a fresh preference
	 * read (cmpRecentlyPrd) against it to decide whether to refetch.
	 */
	private String strRecentlyPrd; //최근 본 상품
	private String cmpRecentlyPrd; //비교용
	private String strCookie;
	/**
	 * Raw push count string from preferences, re-read on create, resume and reload.
	 */
	private String pushCnt;

	/* Model value */
	private ArrayList<RecentlyPrdDataSet> mRecentPrdList;
	/**
	 * Latest push list from onCompletedPushListRetrofitParsingDataProcess. The three alarm rows in
	 * onClick read indexes 0, 1 and 2, each guarded by a size check.
	 */
	private ArrayList<ApiRetrofitDataSet> mApiRetrofitDataSets;
	private ArrayList<ApiDataSet> mPushList;
	/**
	 * Only the first element of this list is read, for points, coupons and review count.
	 */
	private ArrayList<MyPageDataSet> mMyPageList;
	/**
	 * Set from the inflated view in init, then replaced by whatever context reload receives.
	 */
	private Context mContext;

	/* Adpater value */
	private MypageRecentListAdapter mMypageRecentListAdapter;

	/* Custom view class value */
	private ImageView slideClose; //슬라이딩 메뉴 닫기 이벤트
	private TextView memberNm;    //회원명
	/**
	 * Public, and looked up again by id in onResume, so the field always points at this fragment's
	 * inflated list.
	 */
	public HListView recentListView; //최근 본 상품목록
	public LinearLayout recentNoLayout; //최근본 상품이 없을 경우 레이아웃
	private LinearLayout ipointLayout; //i-point Layout
	private LinearLayout couponLayout; //쿠폰 Layout
	private LinearLayout wechatLayout; //위쳇상담 Layout
	private LinearLayout alarmTxtLayout; //알람 메시지 목록 Layout
	private RelativeLayout orderLayout; //주문하기
	private RelativeLayout orderCancelLayout; //취소 및 반품
	private RelativeLayout orderReviewLayout; //상품후기
	private TextView ipointCnt; //i-point건수
	private TextView couponCnt; //쿠폰 건수
	private TextView alarmCnt; //알람 건수
	private TextView alarmOneTxt; // 알람 메시지
	private TextView alarmTwoTxt; // 알람 메시지
	private TextView alarmThreeTxt; // 알람 메시지
	private TextView alarmNoTxt; //알람이 없는 경우 text value
	private TextView inquiryBtn; //1:1 상담 더보기
	private TextView faqBtn;     //자주묻는 질문
	private TextView memberBtn;  //회원정보 관리
	private TextView settingBtn; //설정
	private ImageView recentOneImg; //최근 본 상품 이미지
	private ImageView recentTwoImg; //최근 본 상품 이미지
	private ImageView recentThreeImg; //최근 본 상품 이미지
	private ImageView recentFourImg; //최근 본 상품 이미지
	private ImageView recentOneClose; //최근 본 상품 삭제
	private ImageView recentTwoClose; //최근 본 상품 삭제
	private ImageView recentThreeClose; //최근 본 상품 삭제
	private ImageView recentFourClose; //최근 본 상품 삭제
	private ImageView recentMoreBtn;  //최근 본 상품 더보기
	private ImageView alarmMoreBtn; //알람관련 더보기
	private ImageView orderReviewNewBtn; //NEW 버튼

	/* Model class value */
	private MyPageRetrofitController mMyPageRetrofitController;
	private RecentlyPrdListRetrofitController mRecentlyPrdListRetrofitController;
	private PushListRetrofitController mPushListRetrofitController;
	/**
	 * Created with Glide.with(this), so image requests follow the fragment's lifecycle. It is
	 * handed to every adapter built in setListAdapter.
	 */
	public RequestManager mGlideRequestManager;

	/**
	 * Inflates without a parent, so the root's layout parameters are not resolved against the
	 * container. init must precede initView, because initView reads mContext and memNo.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){

		mView = inflater.inflate(R.layout.right_sliding_menu, null);

		strCookie = CookieManager.getInstance().getCookie("http://m.shopmall.example");

		init();
		initView();

		return mView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 멤버 변수헤당 값을 초기화
	private void init(){

		// The context comes from the inflated view, so this must run before any preference read
		// below.
		mContext = mView.getContext();
		memNo = AppUtils.getPreference(mView.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);
		strRecentlyPrd = AppUtils.getPreference(mContext, SFN_RECENT_PRD, SHARED_PREFERENCE_NAME);
		mGlideRequestManager = Glide.with(this);

	}

	/**
	 * Looks up every view, registers this fragment as the click listener for each tappable one,
	 * then shows the stored push count. The member name is filled in right after memberNm is
	 * found, and only when a member number is stored.
	 */
	private void initView(){

		//회원명
		memberNm = (TextView) mView.findViewById(R.id.right_slide_name);
		if(memNo != null){
			loginCheck();
		}

		slideClose = (ImageView) mView.findViewById(R.id.right_slide_close);
		ipointLayout = (LinearLayout) mView.findViewById(R.id.right_sliding_ipoint_layout);
		ipointCnt = (TextView) mView.findViewById(R.id.right_sliding_ipoint_cnt);
		couponLayout = (LinearLayout) mView.findViewById(R.id.right_sliding_coupon_layout);
		couponCnt = (TextView) mView.findViewById(R.id.right_sliding_coupon_cnt);
		wechatLayout = (LinearLayout) mView.findViewById(R.id.right_sliding_wechat_layout);

		alarmMoreBtn = (ImageView) mView.findViewById(R.id.right_sliding_alarm_more_btn);
		alarmCnt = (TextView) mView.findViewById(R.id.right_sliding_alarm_title_cnt);

		alarmTxtLayout = (LinearLayout) mView.findViewById(R.id.right_sliding_alarm_txt_layout);
		alarmOneTxt = (TextView) mView.findViewById(R.id.right_sliding_alarm_one_txt);
		alarmTwoTxt = (TextView) mView.findViewById(R.id.right_sliding_alarm_two_txt);
		alarmThreeTxt = (TextView) mView.findViewById(R.id.right_sliding_alarm_three_txt);

		alarmNoTxt = (TextView) mView.findViewById(R.id.right_sliding_alarm_no_txt);

		orderLayout = (RelativeLayout) mView.findViewById(R.id.right_sliding_order_layout);
		orderCancelLayout = (RelativeLayout) mView.findViewById(R.id.right_sliding_cancel_layout);
		orderReviewLayout = (RelativeLayout) mView.findViewById(R.id.right_sliding_review_layout);

		orderReviewNewBtn = (ImageView) mView.findViewById(R.id.right_sliding_review_new_icon);
		
		recentMoreBtn = (ImageView) mView.findViewById(R.id.right_sliding_recent_more_btn);
		recentNoLayout = (LinearLayout) mView.findViewById(R.id.right_sliding_recent_no_loayout);
		recentListView = (HListView) mView.findViewById(R.id.right_sliding_recent_list_horizontal);
		recentOneImg = (ImageView) mView.findViewById(R.id.right_sliding_recent_one_img);
		recentTwoImg = (ImageView) mView.findViewById(R.id.right_sliding_recent_two_img);
		recentThreeImg = (ImageView) mView.findViewById(R.id.right_sliding_recent_three_img);
		recentFourImg = (ImageView) mView.findViewById(R.id.right_sliding_recent_four_img);
		recentOneClose = (ImageView) mView.findViewById(R.id.right_sliding_recent_one_close);
		recentTwoClose = (ImageView) mView.findViewById(R.id.right_sliding_recent_two_close);
		recentThreeClose = (ImageView) mView.findViewById(R.id.right_sliding_recent_three_close);
		recentFourClose = (ImageView) mView.findViewById(R.id.right_sliding_recent_four_close);

		inquiryBtn = (TextView) mView.findViewById(R.id.right_sliding_inquiry_btn);
		faqBtn = (TextView) mView.findViewById(R.id.right_sliding_faq_btn);
		memberBtn = (TextView) mView.findViewById(R.id.right_sliding_member_btn);
		settingBtn = (TextView) mView.findViewById(R.id.right_sliding_setting_btn);

		slideClose.setOnClickListener(this);
		ipointLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);

		alarmMoreBtn.setOnClickListener(this);
		alarmOneTxt.setOnClickListener(this);
		alarmTwoTxt.setOnClickListener(this);
		alarmThreeTxt.setOnClickListener(this);

		orderLayout.setOnClickListener(this);
		orderCancelLayout.setOnClickListener(this);
		orderReviewLayout.setOnClickListener(this);

		recentMoreBtn.setOnClickListener(this);
		recentOneImg.setOnClickListener(this);
		recentTwoImg.setOnClickListener(this);
		recentThreeImg.setOnClickListener(this);
		recentFourImg.setOnClickListener(this);
		recentOneClose.setOnClickListener(this);
		recentTwoClose.setOnClickListener(this);
		recentThreeClose.setOnClickListener(this);
		recentFourClose.setOnClickListener(this);

		inquiryBtn.setOnClickListener(this);
		faqBtn.setOnClickListener(this);
		memberBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);


		// Same count rule as in onResume and reload: "0" or null shows nothing, otherwise "(n)".
		pushCnt = AppUtils.getPreference(mContext, SFN_PUSH_COUNT, SHARED_PREFERENCE_NAME);
		
		if("0".equals(pushCnt) || (pushCnt == null)){
			alarmCnt.setText("");
		} else{
			alarmCnt.setText("("+pushCnt+")");
		}
				
	}

	// 어댑터 셋팅 변경 시 호출
	private void setListAdapter(ArrayList<RecentlyPrdDataSet> recentPrdList) {

		// A new adapter is built on every call and replaces the previous one on the list. Images
		// load through the fragment-bound Glide manager.
		mMypageRecentListAdapter = new MypageRecentListAdapter(mContext, recentPrdList, mGlideRequestManager);
		recentListView.setAdapter(mMypageRecentListAdapter);

	}

	// json
	private void startProcess() {

		// My-page query: the api key from resources plus the member number. The result arrives in
		// onCompletedMyPageRetrofitParsingDataProcess.
		HashMap<String, String> query;
		query = new HashMap<String, String>();
		query.put("api_key", mContext.getResources().getString(R.string.ihub_api_key));
		query.put("memNo", memNo);

		mMyPageRetrofitController = new MyPageRetrofitController(mContext, this);
		mMyPageRetrofitController.loadList(mContext, query, false);

	}

	// json
	private void startPushTotalListProcess(boolean flag) {

		// Push list requests are keyed by device id and always ask for page 1.
		String deviceId = McbtApp.getDeviceId(mContext);

		HashMap<String, String> query;
		query = new HashMap<String, String>();
		query.put("dev_id", deviceId);
		query.put("page", "1");
		// flag true asks for 3 entries, enough to fill all three alarm rows; false asks for 1.
		// onResume always passes true.
		if(flag){
			query.put("limit", "3");
		}else{
			query.put("limit", "1");
		}
		
		
		mPushListRetrofitController = new PushListRetrofitController(mContext, this);
		// The member number is passed separately from the query map. The result arrives in
		// onCompletedPushListRetrofitParsingDataProcess.
		mPushListRetrofitController.loadList(mContext,memNo, query, false);

	}

	// json
	private void getRecentlyPrdInfo() {

		HashMap<String, String> query;
		query = new HashMap<String, String>();
		// The whole stored recent-product string goes in as prdNo.
		query.put("prdNo", strRecentlyPrd);
		query.put("api_key", mContext.getResources().getString(R.string.ihub_api_key));

		mRecentlyPrdListRetrofitController = new RecentlyPrdListRetrofitController(mContext, this);
		// The controller is built every time, but a request is only sent for a non-empty, non-null
		// value. So an empty history never reaches the network and leaves the list as it is.
		if(!"".equals(strRecentlyPrd) && strRecentlyPrd != null){ 
			mRecentlyPrdListRetrofitController.loadList(mContext, query, false);
		}

	}

	// 로그인 정보 있는지 체크
	private void loginCheck(){

		// Missing names and the literal string "null" both become "". The two parts are joined
		// with no separator, for example "A" + "B" gives "AB".
		memNm = AppUtils.getPreference(mContext, SFN_MEM_NM, SHARED_PREFERENCE_NAME);
		memNmLast = AppUtils.getPreference(mContext, SFN_MEM_NM_LAST, SHARED_PREFERENCE_NAME);

		if("null".equals(memNm) || memNm == null){
			memNm = "";
		}
		if("null".equals(memNmLast) || memNmLast == null){
			memNmLast = "";
		}

		// Guarded because onResume also calls this method, and memberNm is only assigned in
		// initView.
		if(memberNm != null) {
			memberNm.setText(memNm + memNmLast);
		}

	}

	/**
	 * Ends the analytics page only for a stored member, mirroring the onPageStart and onResume
	 * calls made under the same condition in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if(memNo != null) {
			//umeng Page end
			MobclickAgent.onPageEnd("page_my");
			MobclickAgent.onPause(mContext);
		}

	}

	/**
	 * Refreshes the recent product area first, then, for a logged-in member, starts the push,
	 * my-page and recent requests and refreshes the name and count.
	 */
	@Override
	public void onResume() {
		super.onResume();

		//최근 본 아이템이 있지만 코키에 쌓이는 기준과는 다를경우 reload 쿠키 비동기 호출로 인한 리프레쉬 딜레이시
		cmpRecentlyPrd = AppUtils.getPreference(mContext, SFN_RECENT_PRD, SHARED_PREFERENCE_NAME);
		// There are three cases. A non-empty value that differs from the last one (or when the
		// last one is null) stores it, drops the adapter, shows the list and refetches. A null or
		// empty value stores it and shows the empty layout. A non-empty unchanged value changes
		// nothing here. For example, last "A" and fresh "AB" triggers a refetch.
		if(!(cmpRecentlyPrd == null || "".equals(cmpRecentlyPrd)) && !(cmpRecentlyPrd.equals(strRecentlyPrd))){
			strRecentlyPrd = cmpRecentlyPrd;
			mMypageRecentListAdapter = null;
			// Views are looked up again from mView before their visibility is toggled.
			recentNoLayout = (LinearLayout) mView.findViewById(R.id.right_sliding_recent_no_loayout);
			recentListView = (HListView) mView.findViewById(R.id.right_sliding_recent_list_horizontal);
			recentNoLayout.setVisibility(View.GONE);
			recentListView.setVisibility(View.VISIBLE);
			getRecentlyPrdInfo();
		} else if(cmpRecentlyPrd == null || "".equals(cmpRecentlyPrd)){
			strRecentlyPrd = cmpRecentlyPrd;
			recentNoLayout = (LinearLayout) mView.findViewById(R.id.right_sliding_recent_no_loayout);
			recentListView = (HListView) mView.findViewById(R.id.right_sliding_recent_list_horizontal);
			recentNoLayout.setVisibility(View.VISIBLE);
			recentListView.setVisibility(View.GONE);
		}

		// Re-read on every resume, so a login or logout made elsewhere since creation takes effect
		// here.
		memNo = AppUtils.getPreference(mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);
		if(memNo != null) {
			// Asks for three push entries to fill all alarm rows.
			startPushTotalListProcess(true);
			startProcess();
			// Runs for any non-null value, so a list already refetched above is requested a second
			// time. An empty string is filtered inside getRecentlyPrdInfo.
			if(strRecentlyPrd != null){
				getRecentlyPrdInfo();
			}
			loginCheck();

			// The count is read again because it may have changed while the fragment was paused.
			pushCnt = AppUtils.getPreference(mContext, SFN_PUSH_COUNT, SHARED_PREFERENCE_NAME);
			if(alarmCnt != null){

				if("0".equals(pushCnt) || (pushCnt == null)){
					alarmCnt.setText("");
				} else{
					alarmCnt.setText("("+pushCnt+")");
				}
			}

			//umeng Page
			MobclickAgent.onPageStart("page_my");
			MobclickAgent.onResume(mContext);
		}

	}

	// 외부에서 최근 본 상품과 알람 건수를 다시 반영
	public void reload(Context context){

		// The caller's context replaces the stored one. Later preference reads and onClick's cast
		// to SlidingMenuActivity both use it.
		mContext = context;

		//최근 본 아이템이 있지만 코키에 쌓이는 기준과는 다를경우 reload 쿠키 비동기 호출로 인한 리프레쉬 딜레이시
		cmpRecentlyPrd = AppUtils.getPreference(mContext, SFN_RECENT_PRD, SHARED_PREFERENCE_NAME);
		// Same three-way rule as onResume. Here the existing view fields are used directly, so
		// initView must already have run.
		if(!(cmpRecentlyPrd == null || "".equals(cmpRecentlyPrd)) && !(cmpRecentlyPrd.equals(strRecentlyPrd))){
			strRecentlyPrd = cmpRecentlyPrd;
			mMypageRecentListAdapter = null;
			recentNoLayout.setVisibility(View.GONE);
			recentListView.setVisibility(View.VISIBLE);
			getRecentlyPrdInfo();
		} else if(cmpRecentlyPrd == null || "".equals(cmpRecentlyPrd)){
			strRecentlyPrd = cmpRecentlyPrd;
			recentNoLayout.setVisibility(View.VISIBLE);
			recentListView.setVisibility(View.GONE);
		}

		// Uses the member number already held, without re-reading it. Unlike onResume, it starts
		// no push or my-page request and never calls loginCheck.
		if(memNo != null) {

			// alarmCnt is used without a null check, which relies on onCreateView having
			// completed.
			pushCnt = AppUtils.getPreference(mContext, SFN_PUSH_COUNT, SHARED_PREFERENCE_NAME);

			if("0".equals(pushCnt) || (pushCnt == null)){
				alarmCnt.setText("");
			} else{
				alarmCnt.setText("("+pushCnt+")");
			}

			//umeng Page
			MobclickAgent.onPageStart("page_my");
			MobclickAgent.onResume(mContext);
		}
	}

	/**
	 * Every click first closes the host's sliding menu, then builds a default intent for
	 * WebViewDetailActivity. Most cases put a "linkUrl" made of a base URL resource plus a path
	 * resource, start it with a right-slide animation, and log an analytics event labeled "my".
	 */
	@Override
	public void onClick(View v) {

		AppUtils.closeMenuIfOpen(((SlidingMenuActivity) mContext).slidingMenu);

		Intent intent = new Intent(mContext, WebViewDetailActivity.class);
		switch (v.getId()) {

			case R.id.right_sliding_ipoint_layout : //I-point
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_IPOINT_URL));
				// Only the i-point entry adds the "mypage" extra.
				intent.putExtra("mypage", "true");
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "point", "my");
				break;

			case R.id.right_sliding_coupon_layout : //Coupon
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_COUPON_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "coupon", "my");
				break;

			case R.id.right_sliding_wechat_layout : //위쳇상담
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_INQUIRY_COMPLETE_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "check_answer", "my");
				break;

			case R.id.right_sliding_alarm_more_btn : //알람 더보기

				// The alarm list opens PushInfoActivity instead of the web view and passes the
				// member number along.
				Intent intentPush = new Intent(mContext, PushInfoActivity.class);
				intentPush.putExtra("memNo", memNo);
				startActivity(intentPush);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);

				break;

			case R.id.right_sliding_alarm_one_txt :

				// 해당 알람이 없으면 무시
				if(mApiRetrofitDataSets == null || mApiRetrofitDataSets.size() < 1){
					break;
				}

				String typeOne = mApiRetrofitDataSets.get(0).getAction().getType();

				// Type "e" appends the action value directly to HOME_URL. Any other type treats
				// the value as the part after PRD_DETAIL_URL.
				if("e".equals(typeOne)){
					intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+ mApiRetrofitDataSets.get(0).getAction().getValue());
					startActivity(intent);
					getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				}else{
					intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.PRD_DETAIL_URL) + mApiRetrofitDataSets.get(0).getAction().getValue());
					startActivity(intent);
					getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				}
					MobclickAgent.onEvent(mContext, "noti_pushlist", "my");
				break;

			case R.id.right_sliding_alarm_two_txt :

				// 해당 알람이 없으면 무시
				if(mApiRetrofitDataSets == null || mApiRetrofitDataSets.size() < 2){
					break;
				}

				String typeTwo = mApiRetrofitDataSets.get(1).getAction().getType();

				if("e".equals(typeTwo)){
					intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+ mApiRetrofitDataSets.get(1).getAction().getValue());
					startActivity(intent);
					getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				}else{
					intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.PRD_DETAIL_URL) + mApiRetrofitDataSets.get(1).getAction().getValue());
					startActivity(intent);
					getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				}
					MobclickAgent.onEvent(mContext, "noti_pushlist", "my");
				break;

			case R.id.right_sliding_alarm_three_txt :

				// 해당 알람이 없으면 무시
				if(mApiRetrofitDataSets == null || mApiRetrofitDataSets.size() < 3){
					break;
				}

				String typeThree = mApiRetrofitDataSets.get(2).getAction().getType();

				if("e".equals(typeThree)){
					intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+ mApiRetrofitDataSets.get(2).getAction().getValue());
					startActivity(intent);
					getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				}else{
					intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.PRD_DETAIL_URL) + mApiRetrofitDataSets.get(2).getAction().getValue());
					startActivity(intent);
					getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				}
					MobclickAgent.onEvent(mContext, "noti_pushlist", "my");
				break;

			case R.id.right_sliding_order_layout : //주문 하기
				// Order, cancel, review and member pages are built on HOMES_URL. The other web
				// entries use HOME_URL.
				intent.putExtra("linkUrl",mContext.getString(R.string.HOMES_URL)+mContext.getString(R.string.MYPAGE_ORDER_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "track_orders", "my");
				break;

			case R.id.right_sliding_cancel_layout : //취소 및 반품
				intent.putExtra("linkUrl",mContext.getString(R.string.HOMES_URL)+mContext.getString(R.string.MYPAGE_ORDER_CANCEL_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "cancel_orders", "my");
				break;

			case R.id.right_sliding_review_layout : //상품 후기
				intent.putExtra("linkUrl",mContext.getString(R.string.HOMES_URL)+mContext.getString(R.string.MYPAGE_ORDER_REVIEW_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "review", "my");
				break;

			// The more button, each recent image and each recent close icon all open the same
			// recent-list page. None of these cases logs an analytics event.
			case R.id.right_sliding_recent_more_btn : //최근 본 상품 더보기
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_RECENT_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				break;

			case R.id.right_sliding_recent_one_img : //최근 본 상품 클릭
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_RECENT_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				break;

			case R.id.right_sliding_recent_one_close : //최근 본 상품 클릭
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_RECENT_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				break;

			case R.id.right_sliding_recent_two_img : //최근 본 상품 클릭
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_RECENT_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				break;

			case R.id.right_sliding_recent_two_close : //최근 본 상품 클릭
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_RECENT_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				break;

			case R.id.right_sliding_recent_three_img : //최근 본 상품 클릭
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_RECENT_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				break;

			case R.id.right_sliding_recent_three_close : //최근 본 상품 클릭
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_RECENT_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				break;

			case R.id.right_sliding_recent_four_img : //최근 본 상품 클릭
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_RECENT_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				break;

			case R.id.right_sliding_recent_four_close : //최근 본 상품 클릭
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_RECENT_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				break;

			case R.id.right_sliding_inquiry_btn : //1:1 상담 더보기
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_INQUIRY_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "post_inquiry", "my");
				break;

			case R.id.right_sliding_faq_btn : //자주묻는 질문
				intent.putExtra("linkUrl",mContext.getString(R.string.HOME_URL)+mContext.getString(R.string.MYPAGE_FAQ_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "faq", "my");
				break;

			case R.id.right_sliding_member_btn : //회원 정보
				intent.putExtra("linkUrl",mContext.getString(R.string.HOMES_URL)+mContext.getString(R.string.MYPAGE_MEMBER_URL));
				startActivity(intent);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "profile", "my");
				break;
			
			case R.id.right_sliding_setting_btn : //설정
				// Settings opens SettingInfoActivity with the member number, not the web view.
				Intent intentsetting = new Intent(mContext, SettingInfoActivity.class);
				intentsetting.putExtra("memNo", memNo);
				startActivity(intentsetting);
				getActivity().overridePendingTransition(com.valmefen.mcbt.R.anim.slide_in_right, com.valmefen.mcbt.R.anim.slide_out_right);
				MobclickAgent.onEvent(mContext, "open_setting", "my");
				break;

			default:
				break;
		}

	}

	// cookie값과 최근상품 history동기화
	private void setRecentCookie(String url) {

		// 기존 cookie값 및 최신데이터 동기화시킨다.
		strRecentlyPrd = AppUtils.getPreference(mContext,
				SFN_RECENT_PRD, SHARED_PREFERENCE_NAME);

		// Rebuilds the cookie jar for url. It parses the current cookies into a name-to-value map,
		// overrides or drops the "recently" cookie based on the stored preference, clears every
		// cookie, and sets each map entry back one by one.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String COOKIES[] = CookieManager.getInstance().getCookie(url)
				.split(";");
		int COOKIES_length = COOKIES.length;

		for (int i = 0; i < COOKIES_length; i++) {
			// Splitting with limit 2 keeps any later "=" inside the value. For example, " a=b=c"
			// gives [" a", "b=c"].
			String cookieValueArray[] = COOKIES[i].split("=", 2);

			// A quoted LOGIN_URL is re-split on the opening quote and the quote is restored. For
			// example, ' LOGIN_URL="x=y"' gives [" LOGIN_URL", "x=y\""], which then becomes
			// "\"x=y\"".
			if ("LOGIN_URL".equals(cookieValueArray[0].trim())
					&& cookieValueArray[1].startsWith("\"")) {
				cookieValueArray = COOKIES[i].split("=\"");
				cookieValueArray[1] = "\"" + cookieValueArray[1];
			} else if ("recently".equals(cookieValueArray[0].trim())) {

				// An empty stored history drops the "recently" cookie entirely. Otherwise its
				// value is replaced with the stored preference.
				if ("".equals(strRecentlyPrd)) {
					continue;
				} else {
					cookieValueArray[1] = strRecentlyPrd;
				}
			}

			// A piece with no "=" gets an empty value.
			String cookieValue = cookieValueArray.length == 1 ? ""
					: cookieValueArray[1];

			// Names are trimmed before use as keys, so a repeated name keeps its last value.
			hashMap.put(cookieValueArray[0].trim(), cookieValue);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		// Cookie acceptance is switched on before the jar is rewritten.
		cookieManager.setAcceptCookie(true);

		// cookie setting
		if (Build.VERSION.SDK_INT >= 21) { // 5.0 이상

			cookieManager.removeSessionCookies(null);
			cookieManager.removeAllCookies(null);

			StringBuffer sb = new StringBuffer();
			Iterator<String> iterator = hashMap.keySet().iterator();
			while (iterator.hasNext()) {
				String cookieName = iterator.next();

				if (sb.length() > 0) {
					sb.append("; ");
				}

				sb.append(cookieName).append("=").append(hashMap.get(cookieName));
				cookieManager.setCookie(url, cookieName + "=" + hashMap.get(cookieName));
			}

			// CookieSyncManager.getInstance requires CookieSyncManager.createInstance to have been
			// called earlier in the process.
			CookieSyncManager.getInstance().sync();

		} else { // 5.0 미만

			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();

			StringBuffer sb = new StringBuffer();
			Iterator<String> iterator = hashMap.keySet().iterator();
			while (iterator.hasNext()) {
				String cookieName = iterator.next();

				if (sb.length() > 0) {
					sb.append("; ");
				}

				sb.append(cookieName).append("=").append(hashMap.get(cookieName));
				cookieManager.setCookie(url, cookieName + "=" + hashMap.get(cookieName));
			}

			CookieSyncManager.getInstance().sync();
		}


	}

	/**
	 * Only the first element is used, and a null or empty list leaves every view unchanged.
	 */
	@Override
	public void onCompletedMyPageRetrofitParsingDataProcess(int responseNumber, ArrayList<MyPageDataSet> myPage) {

		if (myPage != null && !myPage.isEmpty()) {
			mMyPageList = new ArrayList<MyPageDataSet>();
			// mMyPageList ends up referring to the callback's own list.
			mMyPageList = myPage;

			String pointCnt = mMyPageList.get(0).getI_POINT();

			// I_POINT must be an integer string. For example, "12345" is formatted with "#,###"
			// and shown as "12,345p".
			int intPoint = Integer.parseInt(pointCnt);

			DecimalFormat commas = new DecimalFormat("#,###");

			pointCnt = commas.format(intPoint);

			ipointCnt.setText(pointCnt+"p");
			// The coupon count is shown as received with "张" appended, for example "3" becomes
			// "3张".
			couponCnt.setText(mMyPageList.get(0).getCOUPON_CNT()+"张");

			// REVIEW_CNT must also parse as an integer. Any positive count shows the NEW icon, and
			// zero or less hides it.
			if(Integer.parseInt(mMyPageList.get(0).getREVIEW_CNT()) > 0){
				orderReviewNewBtn.setVisibility(View.VISIBLE);
			}else{
				orderReviewNewBtn.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * A null list changes nothing. A non-empty list shows the horizontal list and hides the empty
	 * layout, while an empty list only installs an empty adapter and leaves visibility as it was.
	 */
	@Override
	public void onCompletedRecentlyPrdListRetrofitParsingDataProcess(int responseNumber, ArrayList<RecentlyPrdDataSet> recentPrdList) {

		if(recentPrdList != null){

			mRecentPrdList = new ArrayList<RecentlyPrdDataSet>();

			int maxSize = 10; // 최대 10개
			int size = recentPrdList.size(); // 사이즈

			if(size>0){
				// 최근 본 상품이 있을 경우
				recentNoLayout.setVisibility(View.GONE);
				recentListView.setVisibility(View.VISIBLE);
			}

			// The list is capped at 10. With 14 entries, indexes 0 to 9 are copied into a new
			// list. With 10 or fewer, the callback's list is used directly.
			if(size > maxSize){
				for(int i=0; i<maxSize; i++){
					mRecentPrdList.add(recentPrdList.get(i));
				}
			} else {
				mRecentPrdList = recentPrdList;
			}

			setListAdapter(mRecentPrdList);
		}
	}

	/**
	 * A null list leaves the alarm area unchanged. Otherwise this list becomes the one that
	 * onClick indexes.
	 */
	@Override
	public void onCompletedPushListRetrofitParsingDataProcess(int responseNumber, ArrayList<ApiRetrofitDataSet> pushList) {

		if (pushList != null) {
			mApiRetrofitDataSets = new ArrayList<ApiRetrofitDataSet>();
			mApiRetrofitDataSets = pushList;

			int size = mApiRetrofitDataSets.size();

			// The empty case shows the no-alarm text and sets the text layout to INVISIBLE, which
			// keeps its space.
			if(size>0){

				alarmTxtLayout.setVisibility(View.VISIBLE);
				alarmNoTxt.setVisibility(View.GONE);

				for(int i=0; i<size; i++) {

					// Each filled row clears the rows after it, so titles from an earlier, longer
					// list do not remain. For example, with 2 entries the rows show title 0, title
					// 1 and "". Entries past index 2 are not shown.
					if (i==0){
						alarmOneTxt.setText(mApiRetrofitDataSets.get(0).getPush().getTitle());
						alarmTwoTxt.setText("");
						alarmThreeTxt.setText("");	
					}else{
						if (i==1){
							alarmTwoTxt.setText(mApiRetrofitDataSets.get(1).getPush().getTitle());
							alarmThreeTxt.setText("");								
						}else{
							if (i==2){
								alarmThreeTxt.setText(mApiRetrofitDataSets.get(2).getPush().getTitle());
							}
						}
					}
				}

			}else{

				alarmNoTxt.setVisibility(View.VISIBLE);
				alarmTxtLayout.setVisibility(View.INVISIBLE);

			}

		}

	}

}
