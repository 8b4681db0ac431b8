/*
 * Binds a list of recently viewed products to image rows, each with a close button and a clickable
 * picture. getView reuses rows through a ViewHolder kept in the view tag, loads the product image
 * through the supplied Glide RequestManager, and attaches fresh listeners on every bind. Closing a
 * row removes the product from the shared list. It then writes the running list of deleted
 * numbers, the remaining numbers and a closed flag to shared preferences. Tapping the picture
 * opens the product detail page and closes the sliding menu. Two private helpers write a
 * product-number string into WebView cookies.
 */
package com.valmefen.mcbt.slidingmenu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestManager;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.slidingmenu.SlidingMenuActivity;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class MypageRecentListAdapter extends BaseAdapter {

	private Context mContext = null; // 컨텍스트(현재 액티비티)
	private LayoutInflater mLayoutInflater = null; // xml 컨트롤 객체 반환
	/**
	 * Held by reference, so removals made by close clicks also change the caller's list.
	 */
	private ArrayList<RecentlyPrdDataSet> mRecentList = null; // 최근 상품 객체 리스트
	private RequestManager mRequestManager = null; // 이미지 객체

	/**
	 * Shared across getView calls; it only points at the holder of the row being bound at that
	 * moment.
	 */
	private ViewHolder mViewHolder = null;

	// 최근 본 상품 관련 변수
	private String SHARED_PREFERENCE_NAME = "mcbt";
	private String SFN_RECENT_PRD = "recentPrd";
	private String SFN_RECENT_DEL_PRD = "recentDelPrd";
	private String SFN_RECENT_CLOSE = "recentClose";
	/**
	 * Comma-joined numbers of every product closed through this adapter instance. It grows with
	 * each click and is not reset here, so closing B and then A gives "B,A".
	 */
	private String strRecentlyDelPrd = "";

	class ViewHolder{
		ImageView recentImg, closeImg;
	}

	public MypageRecentListAdapter(Context mContext, ArrayList<RecentlyPrdDataSet> recent_itemlist, RequestManager requestManager){
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mRecentList = recent_itemlist;
		this.mRequestManager = requestManager;
	}

	@Override
	public int getCount() {
		return mRecentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		final int pos = position;

		if(view == null){
			// Inflated with a null root, so the layout_ attributes on the row's root element are
			// not applied; the list view supplies its own layout parameters.
			view = mLayoutInflater.inflate(R.layout.mypage_horizontal_listview_row, null, false);

			mViewHolder = new ViewHolder();
			mViewHolder.recentImg = (ImageView)view.findViewById(R.id.right_sliding_recent_img);
			mViewHolder.closeImg = (ImageView)view.findViewById(R.id.right_sliding_recent_close);

			// Keeping the holder in the tag lets a recycled convertView skip the findViewById
			// lookups.
			view.setTag(mViewHolder);
		}
		else{
			mViewHolder = (ViewHolder)view.getTag();
		}

		//--------------------------------------------------------------------------------------------------------------------
		// 최신 본 상품 이미지 세팅
		//--------------------------------------------------------------------------------------------------------------------
		if(!mRecentList.get(position).getMainImg().isEmpty()){
			// An empty main image string loads no picture and clears the reused row's image.
			mRequestManager.load(mRecentList.get(position).getMainImg()).into(mViewHolder.recentImg);
		}
		else{
			mRequestManager.load((String) null).into(mViewHolder.recentImg);
		}//if문 end

		//--------------------------------------------------------------------------------------------------------------------
		// 최신 본 상품 삭제 클릭 이벤트
		//--------------------------------------------------------------------------------------------------------------------
		mViewHolder.closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rebuilt from scratch on each click. It stays empty when the last product is
				// removed, so an empty string is then saved as the full list.
				String strRecentlyPrd = "";

				// Example: with rows A,B,C and B closed, this becomes "B", the list shrinks to A,C
				// and the saved full list is "A,C".
				if("".equals(strRecentlyDelPrd)){
					strRecentlyDelPrd = mRecentList.get(pos).getPrdNo();
				}
				else{
					strRecentlyDelPrd = strRecentlyDelPrd + "," + mRecentList.get(pos).getPrdNo();
				}

				// 최신 본 상품 삭제
				mRecentList.remove(pos);
				// The list refreshes at once; pos still holds the removed index, and everything
				// after this reads the shortened list.
				notifyDataSetChanged();

				int size = mRecentList.size();

				// 최신 본 상품 삭제 후 최신 본 상품이 없을 때 처리
				if(mRecentList.size() == 0){
					// Walks four levels up from the close icon to the enclosing LinearLayout. The
					// icon must stay nested at exactly that depth, and that layout needs at least
					// eight children, or the cast or getChildAt calls fail.
					LinearLayout li = (LinearLayout)v.getParent().getParent().getParent().getParent();
					li.getChildAt(6).setVisibility(View.VISIBLE);
					li.getChildAt(7).setVisibility(View.GONE);
				}
				else{ // 최신 본 상품이 있을 때 처리
					// Joins the remaining product numbers in list order with commas.
					for(int i=0; i<size; i++){
						if("".equals(strRecentlyPrd)){
							strRecentlyPrd = mRecentList.get(i).getPrdNo();
						}
						else{
							strRecentlyPrd = strRecentlyPrd + "," + mRecentList.get(i).getPrdNo();
						}
					}

				}//if문 end


				// 삭제된 최신 본 상품 번호 저장
				AppUtils.putPreference(mContext, SFN_RECENT_DEL_PRD, strRecentlyDelPrd, SHARED_PREFERENCE_NAME);
				// 전체 최신 본 상품 번호 저장
				AppUtils.putPreference(mContext, SFN_RECENT_PRD, strRecentlyPrd, SHARED_PREFERENCE_NAME);
				// 최신 본 상품 삭제 버튼 클릭 확인
				AppUtils.putPreference(mContext, SFN_RECENT_CLOSE, "Y", SHARED_PREFERENCE_NAME);
			}
		});

		//--------------------------------------------------------------------------------------------------------------------
		// 최신 본 상품 이미지 클릭 이벤트
		//--------------------------------------------------------------------------------------------------------------------
		mViewHolder.recentImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(mContext, WebViewDetailActivity.class);
				// The detail URL is the home URL, the detail path and the product number joined
				// with no separator added.
				i.putExtra("linkUrl", mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.PRD_DETAIL_URL) + mRecentList.get(pos).getPrdNo());
				// mContext must be an Activity, and below that a SlidingMenuActivity, or the casts
				// that follow throw ClassCastException.
				mContext.startActivity(i);

				((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

				//--------------------------------------------------------------------------------------------------------------------
				// 최신 본 상품은 사이드메뉴 닫는 처리
				//--------------------------------------------------------------------------------------------------------------------
				AppUtils.closeMenuIfOpen(((SlidingMenuActivity) mContext).slidingMenu);

				// Records an analytics event named recent_view with the label my.
				MobclickAgent.onEvent(mContext, "recent_view", "my");
			}
		});

		return view;
	}

	/**
	 * 최신 본 상품 번호 저장 함수
	 * @param domain
	 * @param strRecentlyPrd
	 */
	private void setCookie(String domain, String strRecentlyPrd){
		/*쿠키값 서버로 전달*/
		String recently = URLEncoder.encode(strRecentlyPrd);

		// The value was URL-encoded with the platform default charset, so a list like "A,C" is
		// stored as recently=A%2CC.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(domain, "recently=" + recently);

		// Flushes the cookie store through the older CookieSyncManager API.
		CookieSyncManager.getInstance().sync();
	}

	private void setRecentCookie(String homeURL, String recentPrd){
		/*최신 본 상품 번호 받아와서 인코딩 처리*/
		String recently = URLEncoder.encode(recentPrd);

		HashMap<String, String> cookieMap = new HashMap<>();
		String cookie = CookieManager.getInstance().getCookie(homeURL);
		// Splits the stored cookie header on ';'. For example, 'a=1; recently=5; LOGIN_URL="x=y"'
		// gives three pairs; keys are trimmed later, but values keep their text as it is.
		String[] temp = cookie.split(";");

		for(String ar1 : temp)
		{
			String[] temp1;
			// A quoted LOGIN_URL value may itself contain '='. Splitting on '="' and putting the
			// quote back keeps it whole, so ' LOGIN_URL="x=y"' maps to key LOGIN_URL and the
			// quoted value "x=y".
			if("LOGIN_URL".equals(ar1.split("=", 2)[0].trim()) && ar1.split("=", 2)[1].startsWith("\""))
			{
				temp1 = ar1.split("=\"");
				temp1[1] = "\"" + temp1[1];
			} else if("recently".equals(ar1.split("=", 2)[0].trim()))
			{
				if("".equals(recently)) continue; //최신 본 상품 정보가 없으면 recently 쿠키는 다시 설정하지 않음
				temp1 = ar1.split("=", 2);
				// The old recently value is replaced by the newly encoded list.
				temp1[1] = recently;
			} else
			{
				temp1 = ar1.split("=", 2);
			}

			String key = temp1[0].trim();
			// A pair with no '=' is kept with an empty value.
			String value = (temp1.length == 1)? "":temp1[1];

			cookieMap.put(key, value);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// API 21 added the callback forms of the remove calls, and older versions use the
		// synchronous ones. Both branches wipe every cookie, then set each map entry back one at a
		// time.
		if(Build.VERSION.SDK_INT>=21){

			cookieManager.removeSessionCookies(null);
			cookieManager.removeAllCookies(null);

			StringBuffer sb = new StringBuffer();
			// HashMap iteration order is unspecified, so cookies are added back in no fixed order;
			// the StringBuffer only collects the joined header text.
			for (String cookiKey : cookieMap.keySet()) {
				if(sb.length() > 0) sb.append("; ");
				sb.append(cookiKey).append("=").append(cookieMap.get(cookiKey));
				cookieManager.setCookie(homeURL, cookiKey + "=" + cookieMap.get(cookiKey));
				String check_cookie = CookieManager.getInstance().getCookie(homeURL);
				Log.d("set for cookie: ", "" + check_cookie);
			}

			CookieSyncManager.getInstance().sync();

		}else{
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();

			StringBuffer sb = new StringBuffer();
			for (String cookiKey : cookieMap.keySet()) {
				if(sb.length() > 0) sb.append("; ");
				sb.append(cookiKey).append("=").append(cookieMap.get(cookiKey));
				cookieManager.setCookie(homeURL, cookiKey + "=" + cookieMap.get(cookiKey));
			}

			CookieSyncManager.getInstance().sync();
			String check_cookie1 = CookieManager.getInstance().getCookie(homeURL);
			Log.d("set cookie: ", "" + check_cookie1);

		}


	}


}//MypageRecentListAdapter class end
