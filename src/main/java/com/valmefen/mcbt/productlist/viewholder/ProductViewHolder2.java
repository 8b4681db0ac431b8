/*
 * Builds and drives the rows of a RecyclerView in four layouts: an empty placeholder row, the
 * recent-products menu bar with select-all and delete, a recent-product row, and a footer with
 * account, legal-page and currency controls. Each static factory finds the layout's child views
 * and passes them to a private constructor, and the caller then calls the matching bind method,
 * which registers this holder as click listener. All clicks are routed through onClick by view id.
 * Selection and deletion read and change the static lists in RecentListActivity and the static
 * RecentListAdapter.initialized flag, so every holder sees the same state. Choosing a currency
 * starts a RateDataLoader, whose result stores the rate and refreshes the adapters that display
 * prices.
 */
package com.valmefen.mcbt.productlist.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.util.AppUtils;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.DailyFreeFragment;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.EventFragment;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.productlist.RecentListActivity;
import com.valmefen.mcbt.productlist.adapter.RecentListAdapter;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.sina.weibo.sdk.WBAuthActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProductViewHolder2 extends RecyclerView.ViewHolder
		implements View.OnClickListener, RateDataLoader.RateDataListener {
	/**
	 * Name of the preference file passed to every AppUtils preference call in this class.
	 */
	private String prefName = "mcbt";
	/**
	 * Static and overwritten by every constructor and by onClick, so all holders use the view and
	 * context of the most recently created or clicked holder.
	 */
	public static View rootView;
	// 사이드 메뉴 최근 본 상품
	private ImageView menuCheck;
	private TextView menuDel;
	/**
	 * Set to the number of loaded recent items when select-all toggles, and used as the loop bound
	 * there.
	 */
	private int checkedCount;

	// 최근 본 상품 리스트
	private LinearLayout listLayout;
	private ImageView listCheck, listImage, shareButton;
	private Drawable placeholder;
	private int placeholderHeight, placeholderWidth;
	private TextView titleText, priceText, currencyText, discountPriceText;
	private String recentKey = "recentPrd";
	private String sessionKey = "sessionId";
	private String memNoKey = "memNo";
	private String logoutKey = "logout";
	/**
	 * Static, so all holders share it; updateLoginVisibility re-reads it from preferences each
	 * time it runs.
	 */
	private static String memberNo;
	/**
	 * Replaced by a new loader each time a currency is picked in the footer dialog.
	 */
	private RateDataLoader rateLoader;
	/**
	 * Set by bindRecentItem and read later by onClick for the detail and share buttons, so a click
	 * uses the values from this holder's most recent bind.
	 */
	private String prdDetailUrl, prdName, mainImageUrl;

	// 푸터
	private TextView loginText, logoutText, joinText;
	private TextView customerText, footerCurrencyText, agreementText, privacyText, eCommerceText, youthText;
	/**
	 * Set with loginText, logoutText and joinText by the footer constructor and used by
	 * updateLoginVisibility.
	 */
	private View loginLine;

	private LinearLayout currencyLayout;

	private ArrayList<String> keyList = new ArrayList<String>();

	// 정렬 상품 리스트 값

	String[] sort = {"推荐排序", "销量排序", "价格有低至高", "价格由高至低", "游览次数从多到少", "最新商品排序", "查看最多"};

	String[] sort_id = {"26", "2", "3", "4", "5", "6", "22"};

	/**
	 * Each constructor stores its item view in the static rootView, so creating any holder changes
	 * the context that every other holder uses.
	 */
	private ProductViewHolder2(View itemView, ImageView menuCheck, TextView menuDel) {
		super(itemView);

		rootView = itemView;
		this.menuCheck = menuCheck;
		this.menuDel = menuDel;
	}

	private ProductViewHolder2(View itemView, LinearLayout listLayout,
	                           ImageView listCheck, ImageView listImage, TextView titleText, TextView priceText,
	                           TextView currencyText, TextView discountPriceText, ImageView shareButton) {
		super(itemView);

		rootView = itemView;
		this.listLayout = listLayout;
		this.listCheck = listCheck;
		this.listImage = listImage;
		this.titleText = titleText;
		this.priceText = priceText;
		this.currencyText = currencyText;
		this.discountPriceText = discountPriceText;
		this.shareButton = shareButton;
	}

	private ProductViewHolder2(View itemView, TextView loginText, View loginLine, TextView logoutText, TextView joinText,
	                           TextView customerText, TextView footerCurrencyText,
	                           LinearLayout currencyLayout, TextView agreementText, TextView privacyText, TextView eCommerceText, TextView youthText) {
		super(itemView);

		rootView = itemView;
		this.loginText = loginText;
		this.loginLine = loginLine;
		this.logoutText = logoutText;
		this.joinText = joinText;
		this.customerText = customerText;
		this.footerCurrencyText = footerCurrencyText;
		this.currencyLayout = currencyLayout;
		this.agreementText = agreementText;
		this.privacyText = privacyText;
		this.eCommerceText = eCommerceText;
		this.youthText = youthText;
	}

	private ProductViewHolder2(View itemView) {
		super(itemView);

		rootView = itemView;

	}

	/**
	 * Only itemView and rootView are set, so none of the bind methods can be used on the result.
	 */
	public static ProductViewHolder2 createDummy(View itemView) {

		return new ProductViewHolder2(itemView);
	}

	public static ProductViewHolder2 createRecentMenu(View itemView) {

		ImageView menuCheck = (ImageView) itemView.findViewById(R.id.recent_menu_check);
		TextView menuDel = (TextView) itemView.findViewById(R.id.recent_menu_del);

		return new ProductViewHolder2(itemView, menuCheck, menuDel);
	}

	/**
	 * Call only on a holder from createRecentMenu; on other holders menuCheck and menuDel are
	 * null. Both views route their clicks to onClick.
	 */
	public void bindMenuListeners() {
		menuCheck.setOnClickListener(this);
		menuDel.setOnClickListener(this);
	}

	public static ProductViewHolder2 createRecentList(View itemView) {

		LinearLayout listLayout = (LinearLayout) itemView.findViewById(R.id.recent_list_layout);
		ImageView listCheck = (ImageView) itemView.findViewById(R.id.recent_list_check);
		ImageView listImage = (ImageView) itemView.findViewById(R.id.recent_list_img);
		TextView titleText = (TextView) itemView.findViewById(R.id.recent_list_title);
		TextView priceText = (TextView) itemView.findViewById(R.id.recent_list_currency_price);
		TextView currencyText = (TextView) itemView.findViewById(R.id.recent_list_dis_currency);
		TextView discountPriceText = (TextView) itemView.findViewById(R.id.recent_list_dis_currency_price);
		ImageView shareButton = (ImageView) itemView.findViewById(R.id.recent_list_share_btn);
		return new ProductViewHolder2(itemView, listLayout, listCheck, listImage,
				titleText, priceText, currencyText, discountPriceText, shareButton);
	}

	/**
	 * The position must index RecentListActivity.recentItems, because the row is marked read and
	 * its checkbox toggles through that static list rather than through recentProduct. The rate
	 * and currency code come from preferences, which the footer's currency picker writes.
	 */
	public void bindRecentItem(final RecentlyPrdDataSet recentProduct, final int position) {
		String originRate = AppUtils.getPreference(rootView.getContext(), "RATE", prefName);
		String unit = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName);

		RecentListActivity.recentItems.get(position).setRead(true);

		if (recentProduct.isCheck()) {
			listCheck.setImageResource(R.drawable.checkbox_on);
		} else {
			listCheck.setImageResource(R.drawable.checkbox_off);
		}

		String currencyText = AppUtils.getCurrencySymbol(unit);
		String priceText = "0";
		String discountPriceText = "0";
		String adultDisYn = recentProduct.getSpsaleYn();
		String couponDc = null;

		// Picks the base price: the special-sale cost when the flag is "Y" in any case, otherwise
		// the normal sale cost, and subtracts a positive coupon discount. Example: sale cost 1000,
		// flag "N", coupon 200 gives "800"; coupon 0 gives "1000".
		if ("Y".equalsIgnoreCase(adultDisYn)) {
			if (recentProduct.getCouponDc() > 0) {
				couponDc = Integer.toString(recentProduct.getSpsaleUnitcost() - recentProduct.getCouponDc());
			} else {
				couponDc = Integer.toString(recentProduct.getSpsaleUnitcost());
			}
		} else {
			if (recentProduct.getCouponDc() > 0) {
				couponDc = Integer.toString(recentProduct.getSaleUnitcost() - recentProduct.getCouponDc());
			} else {
				couponDc = Integer.toString(recentProduct.getSaleUnitcost());
			}
		}

		// Without a stored rate both prices stay "0", so they compare equal below and the
		// struck-through price is hidden.
		if (originRate != null && !"".equals(originRate)) {
			priceText = AppUtils.formatDecimal(Integer.toString(recentProduct.getSaleUnitcost()), originRate);
			discountPriceText = AppUtils.formatDecimal(couponDc, originRate);
		}

		prdDetailUrl = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + recentProduct.getPrdNo();
		prdName = recentProduct.getPrdNm();
		mainImageUrl = recentProduct.getMainImg();

		// The image view is sized to the placeholder's intrinsic size before the remote image
		// loads; if the drawable is null, the previous size is kept, which is 0 on a fresh holder.
		placeholder = ContextCompat.getDrawable(rootView.getContext(), R.drawable.empty_list_1);
		if (placeholder != null) {
			placeholderHeight = placeholder.getIntrinsicHeight();
			placeholderWidth = placeholder.getIntrinsicWidth();
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listImage.getLayoutParams();
		params.height = placeholderHeight;
		params.width = placeholderWidth;
		listImage.setLayoutParams(params);

		AppUtils.loadImage(rootView.getContext(), mainImageUrl, listImage);
		titleText.setText(prdName);
		// The original sale price is shown struck through; OR-ing the flag leaves it unchanged on
		// repeated binds.
		this.priceText.setText(currencyText + priceText);
		this.priceText.setPaintFlags(this.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The formatted strings are compared, so the original price is hidden whenever it matches
		// the discounted price. INVISIBLE keeps its space in the layout.
		if (priceText.equals(discountPriceText)) {
			this.priceText.setVisibility(View.INVISIBLE);
		} else {
			this.priceText.setVisibility(View.VISIBLE);
		}
		this.currencyText.setText(currencyText);
		this.discountPriceText.setText(discountPriceText);

		// The row and share button go through onClick, while the checkbox gets its own listener
		// that keeps the position captured at this bind.
		listLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		listCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles both the icon and the check flag of the static item. The menu's
				// select-all and delete read this flag.
				if (RecentListActivity.recentItems.get(position).isCheck()) {
					listCheck.setImageResource(R.drawable.checkbox_off);
					RecentListActivity.recentItems.get(position).setCheck(false);
				} else {
					listCheck.setImageResource(R.drawable.checkbox_on);
					RecentListActivity.recentItems.get(position).setCheck(true);
				}
			}
		});
	}

	public static ProductViewHolder2 createFooter(View itemView) {

		TextView loginText = (TextView) itemView.findViewById(R.id.main_footer_login);
		View loginLine = itemView.findViewById(R.id.main_footer_login_line);
		TextView logoutText = (TextView) itemView.findViewById(R.id.main_footer_logout);
		TextView joinText = (TextView) itemView.findViewById(R.id.main_footer_join);
		TextView customerText = (TextView) itemView.findViewById(R.id.main_footer_customer);
		TextView footerCurrencyText = (TextView) itemView.findViewById(R.id.main_footer_currency);
		LinearLayout currencyLayout = (LinearLayout) itemView.findViewById(R.id.main_footer_currency_layout);
		TextView agreementText = (TextView) itemView.findViewById(R.id.main_footer_user_agreement);
		TextView privacyText = (TextView) itemView.findViewById(R.id.main_footer_privacy_policy);
		TextView eCommerceText = (TextView) itemView.findViewById(R.id.main_footer_e_commerce);
		TextView youthText = (TextView) itemView.findViewById(R.id.main_footer_youth);
		return new ProductViewHolder2(itemView, loginText, loginLine, logoutText, joinText, customerText,
				footerCurrencyText, currencyLayout, agreementText, privacyText, eCommerceText, youthText);
	}

	/**
	 * Call only on a holder from createFooter. The currency line shows the symbol, a space, then
	 * the stored code.
	 */
	public void bindFooter() {
		String unit = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName);

		updateLoginVisibility();

		eCommerceText.setPaintFlags(eCommerceText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		youthText.setPaintFlags(youthText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		agreementText.setPaintFlags(agreementText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		footerCurrencyText.setText(AppUtils.getCurrencySymbol(unit) + " " + unit);
		loginText.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		joinText.setOnClickListener(this);
		customerText.setOnClickListener(this);
		currencyLayout.setOnClickListener(this);
		eCommerceText.setOnClickListener(this);
		youthText.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		privacyText.setOnClickListener(this);
	}

	/**
	 * A non-empty memNo preference counts as logged in. The literals here are the same values as
	 * memNoKey and prefName.
	 */
	private void updateLoginVisibility() {
		memberNo = AppUtils.getPreference(rootView.getContext(), "memNo", "mcbt");
		if (memberNo != null && !"".equals(memberNo)) {
			loginText.setVisibility(View.GONE);
			loginLine.setVisibility(View.GONE);
			joinText.setVisibility(View.GONE);
			logoutText.setVisibility(View.VISIBLE);
		} else {
			loginText.setVisibility(View.VISIBLE);
			loginLine.setVisibility(View.VISIBLE);
			joinText.setVisibility(View.VISIBLE);
			logoutText.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View view) {
		// Points the static rootView back at this holder's view, so the context used below belongs
		// to the row that was clicked.
		rootView = itemView;
		// Built for every case but used only by the cases that open a web page. The page URL goes
		// in the "linkUrl" extra.
		Intent intent = new Intent(rootView.getContext(), WebViewDetailActivity.class);
		switch (view.getId()) {
			case R.id.main_footer_login:
				// Login, join and customer pages are built from HOMES_URL; the legal pages and
				// product detail use HOME_URL. The view's context must be an Activity for the
				// transition cast that follows.
				intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.LOGIN_PAGE));
				rootView.getContext().startActivity(intent);
				((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_logout:
				// Logout sets the logout flag and removes the session and member number. It then
				// re-reads memberNo and refreshes the footer, which shows login and join again. It
				// also reloads the daily-free web view and resets the cart count in MainActivity
				// to "0".
				String logout = "Y";
				AppUtils.putPreference(rootView.getContext(), logoutKey, logout, prefName);
				AppUtils.removePreference(rootView.getContext(), sessionKey, prefName);
				AppUtils.removePreference(rootView.getContext(), memNoKey, prefName);
				memberNo = AppUtils.getPreference(rootView.getContext(), memNoKey, prefName);
				updateLoginVisibility();
				Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();
				DailyFreeFragment.webView.reload();
				MainActivity.cartCountView.setText("0");
				MainActivity.cartCount = "0";
				break;
			case R.id.main_footer_join:
				intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.REGISTER_PAGE));
				rootView.getContext().startActivity(intent);
				((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_customer:
				intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.CUSTOMER_PAGE));
				rootView.getContext().startActivity(intent);
				((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_currency_layout:
				// The dialog's item index selects the code from this array.
				final String[] unit = {"USD", "CNY", "JPY"};

				AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
				// -1 leaves no item preselected.
				builder.setSingleChoiceItems(unit, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						footerCurrencyText.setText(AppUtils.getCurrencySymbol(unit[which]) + " " + unit[which]);

						// The choice is saved before the load starts, so the listener below can
						// compare a late response against the latest choice.
						AppUtils.putPreference(rootView.getContext(), "CURRENCY", unit[which], prefName);

						HashMap<String, String> headerMap = new HashMap<String, String>();
						headerMap.put("X-CBT-CURRENCY", unit[which]);
						headerMap.put("api_key", rootView.getContext().getResources().getString(R.string.ihub_api_key));

						final String selected = unit[which];
						rateLoader = new RateDataLoader(rootView.getContext(), new RateDataLoader.RateDataListener() {
							@Override
							public void onRateLoaded(ArrayList<MainRateDataSet> dataSet) {
								// Responses for a currency that is no longer selected are dropped.
								// Example: pick USD, then CNY; when the USD response arrives, the
								// preference holds CNY, so it is ignored.
								if (selected.equals(AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName))) {
									// Forwards to this holder's own onRateLoaded, which stores the
									// rate and refreshes the adapters.
									ProductViewHolder2.this.onRateLoaded(dataSet);
								}
							}
						});
						rateLoader.load(rootView.getContext(), unit[which], headerMap, true);

						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				break;
			case R.id.main_footer_e_commerce:
				intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.COMMERCE_PAGE));
				rootView.getContext().startActivity(intent);
				((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_youth:
				intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.YOUTH_PAGE));
				rootView.getContext().startActivity(intent);
				((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_user_agreement:
				intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.AGREE_PAGE));
				rootView.getContext().startActivity(intent);
				((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.main_footer_privacy_policy:
				intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.POLICY_PAGE));
				rootView.getContext().startActivity(intent);
				((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.recent_menu_check:
				// initialized serves as the select-all state: the first tap checks every loaded
				// item, the next unchecks them all. The adapter refresh makes each row redraw its
				// checkbox from the item's flag in bindRecentItem.
				if (!RecentListAdapter.initialized) {
					RecentListAdapter.initialized = true;
					menuCheck.setImageResource(R.drawable.checkbox_on);
					checkedCount = RecentListActivity.recentItems.size();
					for (int i = 0; i < checkedCount; i++) {
						RecentListActivity.recentItems.get(i).setCheck(true);
					}
					RecentListActivity.recentAdapter.notifyDataSetChanged();
				} else {
					RecentListAdapter.initialized = false;
					menuCheck.setImageResource(R.drawable.checkbox_off);
					checkedCount = RecentListActivity.recentItems.size();
					for (int i = 0; i < checkedCount; i++) {
						RecentListActivity.recentItems.get(i).setCheck(false);
					}
					RecentListActivity.recentAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.recent_menu_del:
				int initDelCount = 0;
				if (RecentListAdapter.initialized) { //최근본 상품에서 전체 선택일 경우
					// In select-all mode the loop runs over the saved product numbers, which can
					// outnumber the loaded items. Numbers beyond the loaded items are removed
					// without a check, and loaded ones only if checked. Going from the end keeps
					// the indices not yet visited from shifting.
					for (int i = RecentListActivity.recentPrdNos.size() - 1; i >= 0; i--) {
						if (i < RecentListActivity.recentItems.size()) {
							if (RecentListActivity.recentItems.get(i).isCheck()) {
								RecentListActivity.recentPrdNos.remove(i);
								RecentListActivity.recentItems.remove(i);
							}
						} else {
							RecentListActivity.recentPrdNos.remove(i);
						}
					}
				} else {    //체크 박스 선택일 경우
					// Removes checked items and their numbers at the same index, from the end.
					// Example: three items with 0 and 2 checked removes index 2, then 0, and
					// initDelCount becomes 2. Only this branch counts deletions.
					int checkedCount = RecentListActivity.recentItems.size() - 1;
					for (int i = checkedCount; i >= 0; i--) {
						if (RecentListActivity.recentItems.get(i).isCheck()) {
							RecentListActivity.recentPrdNos.remove(i);
							RecentListActivity.recentItems.remove(i);
							initDelCount++;
						}
					}
				}
				// The paging offset goes down by the number of checked items removed; in
				// select-all mode it stays the same.
				RecentListActivity.offset = RecentListActivity.offset - initDelCount;
				// Rebuilds the saved list as comma-joined numbers, e.g. ["11","12"] becomes
				// "11,12"; an empty list stores "".
				String recentValues = "";
				for (int i = 0; i < RecentListActivity.recentPrdNos.size(); i++) {
					if (!"".equals(recentValues)) {
						recentValues += "," + RecentListActivity.recentPrdNos.get(i);
					} else {
						recentValues = RecentListActivity.recentPrdNos.get(i);
					}
				}

				AppUtils.putPreference(rootView.getContext(), recentKey, recentValues, prefName);
				RecentListActivity.recentAdapter.notifyDataSetChanged();
				break;
			case R.id.recent_list_layout:
				// Opens the detail URL from this holder's last bindRecentItem.
				intent.putExtra("linkUrl", prdDetailUrl);
				rootView.getContext().startActivity(intent);
				((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.recent_list_share_btn:
				// Sharing needs the Weibo app. The title extra joins the product name and detail
				// URL with no separator. Without the app, the install prompt from
				// ProductViewHolder is shown instead.
				Intent shareIntent = new Intent(rootView.getContext(), WBAuthActivity.class);
				if (AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
					shareIntent.putExtra("key_share_type", 1);
					shareIntent.putExtra("title", prdName + prdDetailUrl);
					shareIntent.putExtra("imgUrl", mainImageUrl);
					rootView.getContext().startActivity(shareIntent);
				} else {
					ProductViewHolder.showWeiboInstallPrompt(rootView.getContext());
				}
				break;
		}
	}

	@Override
	public void onRateLoaded(ArrayList<MainRateDataSet> dataSet) {
		if (dataSet != null) {
			AppUtils.putPreference(rootView.getContext(), "RATE", dataSet.get(0).getRate(), prefName);
			// The recent list adapter is gone once every recent list screen has closed.
			if (RecentListActivity.recentAdapter != null) {
				RecentListActivity.recentAdapter.notifyDataSetChanged();
			}
			HomeListFragment.pagerAdapter.notifyDataSetChanged();
			PopularFragment.popularAdapter.notifyDataSetChanged();
			BrandFragment.brandAdapter.notifyDataSetChanged();
			EventFragment.eventAdapter.notifyDataSetChanged();
		}
	}
}
