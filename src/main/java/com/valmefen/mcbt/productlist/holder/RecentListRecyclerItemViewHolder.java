/*
 * Binds the rows of the recently viewed products list, the all-check and delete menu above it, and
 * a footer with login, currency and policy links, and it handles clicks on all of them. Factory
 * methods look up each layout's child views and pass them to the matching constructor; the set
 * methods then fill those views and attach listeners. Checked and read state live in the static
 * lists of RecentListActivity, which the row, menu and delete handlers all edit. Deletion writes
 * the remaining product numbers back to the recentPrd preference as a comma-separated string.
 * Prices use the RATE and CURRENCY preferences, and choosing a currency fetches a new rate, stores
 * it and refreshes this list and several main-screen adapters.
 */
package com.valmefen.mcbt.productlist.holder;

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
import com.valmefen.mcbt.common.spinner.CustomSpinnerAdapter;
import com.valmefen.mcbt.main.BrandListFragment;
import com.valmefen.mcbt.main.EventListFragment;
import com.valmefen.mcbt.main.FreeDelvFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularListFragment;
import com.valmefen.mcbt.main.controller.RateRetrofitController;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.main.model.SpinnerModel;
import com.valmefen.mcbt.productlist.RecentListActivity;
import com.valmefen.mcbt.productlist.adapter.RecentListRecyclerAdapter;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AppUtils;
import com.sina.weibo.sdk.WBAuthActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One holder class serves several row layouts, and each constructor fills only the fields of its
 * own layout, so a set method may be called only on a holder built for that layout. The holder is
 * also the click listener for its own views and the target of rate callbacks.
 */
public class RecentListRecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateRetrofitController.RateRetrofitCallBackListener {

    /**
     * Member number last read by loginState; it is static, so every holder shares it.
     */
    public static String memNo;

    // 우측 스피너
    private CustomSpinnerAdapter adapter;

    /**
     * Static and reassigned by every constructor, so all holders, static loginState included, take
     * their Context from the item view of the holder built most recently.
     */
    public static View mParent;

    // 오른쪽 상단 스피너('추천순', '판매순') 리스트 뷰
    private ArrayList<SpinnerModel> CustomListViewValuesArr = new ArrayList<>();

    // 팝업 리스트 text, 정렬기준 id
    private String[] sortLabels = new String[]{"推荐排序", "销量排序", "价格有低至高", "价格由高至低", "游览次数从多到少", "最新商品排序", "查看最多"};
    /**
     * Parallel to sortLabels: the sort label at index i uses the sort id at the same index.
     */
    private String[] selectType = new String[]{"26", "2", "3", "4", "5", "6", "22"};

    private Drawable drawable;
    private int realHeight = 0;
    private int realWidth = 0;

    /**
     * Working copy of the size of recentItems, set in the all-check branch before each loop.
     */
    private int listSize = 0;

    /**
     * Name, main image URL and detail page URL of the last bound product. The row and share clicks
     * read them, so each holder acts on the product it showed last.
     */
    private String mPopularSnsTitle;
    private String mPopularSnsImgUrl;

    private String mPopularUrl;

    /**
     * Preference file name and keys used by the logout and delete branches; other parts of this
     * class reach the same file through the literal "mcbt".
     */
    private String SHARED_PREFERENCE_NAME = "mcbt";
    private String SFN_RECENT_PRD = "recentPrd";
    private String SFN_SESSION_ID = "sessionId";
    private String SFN_CHANNEL_ID = "channelId";
    private String SFN_MEM_NO = "memNo";
    private String SFN_LOGOUT = "logout";

    private PopularListFragment mFragment;
    private ImageView mRecentAllChk;
    private TextView mRecentDel;

    // 오늘의 추천 상품
    private LinearLayout mPopularLayout;       // 상품 레이아웃
    private ImageView mRecentChk;
    private ImageView mPpopularImg;
    private TextView mPopularTitle;
    private TextView mPopularCurPrice;
    private TextView mPopularDisCur;
    private TextView mPopularDisCurPrice;
    private ImageView mPopularSharedBtn;   // 공유하기

    // 오늘의 추천 그리드형
    private RelativeLayout mPopularGridLayout;    // 상품 레이아웃
    private ImageView mPpopularGridImg;
    private TextView mPopularGridTitle;
    private TextView mPopularGridCurPrice;
    private TextView mPopularGridDisCur;
    private TextView mPopularGridDisCurPrice;
    private ImageView mPopularGridCntImg;
    private ImageView mPopularGridSharedBtn;   // 공유하기

    // footer
    public static TextView mFooterLogin;
    /**
     * Together with mFooterLogin, these views are static so that static loginState can switch
     * them; building another footer holder replaces them.
     */
    public static View mFooterLoginLine;
    public static TextView mFooterLogout;
    public static TextView mFooterjoin;
    private TextView mFooterCustomer;
    private TextView mFooterCurr;
    private LinearLayout mFooterCurrLayout;
    private TextView mFooterAgree;
    private TextView mFooterPrivacy;
    private TextView mFooterCommerce;
    private TextView mFooterYouth;


    public RecentListRecyclerItemViewHolder(View itemView) {
        super(itemView);
        // Every constructor sets mParent the same way, overwriting the value that any earlier
        // holder stored.
        mParent = itemView;
    }

    // 최근본상품 Main
    public RecentListRecyclerItemViewHolder(View itemView, ImageView recentAllChk, TextView delBtn) {
        super(itemView);
        mParent = itemView;
        mRecentAllChk = recentAllChk;
        mRecentDel = delBtn;
    }

    // 오늘의 추천 리스트 row item
    public RecentListRecyclerItemViewHolder(View itemView, LinearLayout layout, ImageView recentChk, ImageView img, TextView title, TextView curPrice, TextView disCur,
                                     TextView disCurPrice, ImageView shareBtn) {
        super(itemView);
        mParent = itemView;
        mPopularLayout = layout;
        mRecentChk = recentChk;
        mPpopularImg = img;
        mPopularTitle = title;
        mPopularCurPrice = curPrice;
        mPopularDisCur = disCur;
        mPopularDisCurPrice = disCurPrice;
        mPopularSharedBtn = shareBtn;
    }

    // 오늘의 추천 그리드형 list row item
    public RecentListRecyclerItemViewHolder(View itemView, RelativeLayout layout, ImageView img, TextView title, TextView curPrice, TextView disCur,
                                     TextView disCurPrice, ImageView shareBtn) {
        super(itemView);
        mParent = itemView;
        mPopularGridLayout = layout;
        mPpopularGridImg = img;
        mPopularGridTitle = title;
        mPopularGridCurPrice = curPrice;
        mPopularGridDisCur = disCur;
        mPopularGridDisCurPrice = disCurPrice;
        mPopularGridSharedBtn = shareBtn;
    }

    // footer
    public RecentListRecyclerItemViewHolder(View itemView, TextView login, View loginline, TextView logout, TextView join, TextView customer,
                                            TextView currency, LinearLayout currencyLayout, TextView agree, TextView privacy, TextView commerce, TextView youth) {
        super(itemView);
        mParent = itemView;

        mFooterLogin = login;
        mFooterLoginLine = loginline;
        mFooterLogout = logout;
        mFooterjoin = join;
        mFooterCustomer = customer;
        mFooterCurr = currency;
        mFooterCurrLayout = currencyLayout;
        mFooterAgree = agree;
        mFooterPrivacy = privacy;
        mFooterCommerce = commerce;
        mFooterYouth = youth;
    }

    /**
     * Holder with only the item view set. None of the set methods can be used on it, since they
     * read fields it leaves null.
     */
    public static RecentListRecyclerItemViewHolder newDummyInstance(View itemView){
        return new RecentListRecyclerItemViewHolder(itemView);
    }

    /**
     * Builds the menu holder from the recent_menu_check and recent_menu_del views, which
     * setRecentMenu then wires to onClick.
     */
    public static RecentListRecyclerItemViewHolder newPopularMenuInstance(View itemView) {
        ImageView allChk = (ImageView) itemView.findViewById(R.id.recent_menu_check);
        TextView delBtn = (TextView) itemView.findViewById(R.id.recent_menu_del);
        return new RecentListRecyclerItemViewHolder(itemView, allChk, delBtn);
    }

    /**
     * Looks up the row views by their recent_list ids; the recent_list_layout and
     * recent_list_share_btn cases in onClick match the layout and share button found here.
     */
    public static RecentListRecyclerItemViewHolder newPopularListRowInstance(View itemView) {
        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.recent_list_layout);
        ImageView recentChk = (ImageView) itemView.findViewById(R.id.recent_list_check);
        ImageView img = (ImageView) itemView.findViewById(R.id.recent_list_img);
        TextView title = (TextView) itemView.findViewById(R.id.recent_list_title);
        TextView curPrice = (TextView) itemView.findViewById(R.id.recent_list_currency_price);
        TextView disCur = (TextView) itemView.findViewById(R.id.recent_list_dis_currency);
        TextView disCurPrice = (TextView) itemView.findViewById(R.id.recent_list_dis_currency_price);
        ImageView shareBtn = (ImageView) itemView.findViewById(R.id.recent_list_share_btn);

        return new RecentListRecyclerItemViewHolder(itemView, layout, recentChk, img, title, curPrice, disCur, disCurPrice, shareBtn);
    }

    /**
     * Looks up every footer view by id for the footer constructor, which also replaces the static
     * login, login line, logout and join views.
     */
    public static RecentListRecyclerItemViewHolder newFooterInstance(View itemView) {
        TextView login = (TextView) itemView.findViewById(R.id.main_footer_login);
        View loginLine = itemView.findViewById(R.id.main_footer_login_line);
        TextView logout = (TextView) itemView.findViewById(R.id.main_footer_logout);
        TextView join = (TextView) itemView.findViewById(R.id.main_footer_join);
        TextView customer = (TextView) itemView.findViewById(R.id.main_footer_customer);
        TextView currency = (TextView) itemView.findViewById(R.id.main_footer_currency);
        LinearLayout currencyLayout = (LinearLayout) itemView.findViewById(R.id.main_footer_currency_layout);
        TextView agree = (TextView) itemView.findViewById(R.id.main_footer_user_agreement);
        TextView privacy = (TextView) itemView.findViewById(R.id.main_footer_privacy_policy);
        TextView commerce = (TextView) itemView.findViewById(R.id.main_footer_e_commerce);
        TextView youth = (TextView) itemView.findViewById(R.id.main_footer_youth);

        return new RecentListRecyclerItemViewHolder(itemView, login, loginLine, logout, join, customer, currency,
                                                    currencyLayout, agree, privacy, commerce, youth);
    }

    /**
     * Routes both menu views to onClick, where recent_menu_check toggles all rows and
     * recent_menu_del removes the checked ones. Needs a holder from newPopularMenuInstance.
     */
    public void setRecentMenu() {
        mRecentAllChk.setOnClickListener(this);
        mRecentDel.setOnClickListener(this);

    }

    /**
     * Binds one product row. Through the listener below, pos keeps pointing at the same index of
     * recentItems after binding.
     */
    public void setRecentList(RecentlyPrdDataSet itemList, final int pos) {
        String realPrice = "0", price = "0", sellPrice;
        // Rate and currency are read from preferences on every bind, so a notifyDataSetChanged
        // after a rate change redraws the rows with the new values.
        String rate = AppUtils.getPreference(mParent.getContext(), "RATE", "mcbt");
        String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");

        // pos must index RecentListActivity.recentItems, since the read flag and the checkbox
        // state are stored there rather than on itemList.
        RecentListActivity.recentItems.get(pos).setRead(true);

        // The initial image follows itemList, while the toggle below reads and writes
        // recentItems.get(pos); the two agree only when itemList is that same element.
        if (itemList.isCheck()) {
            mRecentChk.setImageResource(R.drawable.checkbox_on);
        } else {
            mRecentChk.setImageResource(R.drawable.checkbox_off);
        }

        String curMark = AppUtils.getCurrencySymbol(currency);

        // The sale price is the special unit cost when spsaleYn is Y in any letter case, otherwise
        // the normal unit cost, and couponDc is subtracted only when it is positive. For example,
        // spsaleYn "y", spsaleUnitcost 12000 and couponDc 2000 give sellPrice "10000"; a couponDc
        // of 0 leaves "12000".
        if ("Y".equalsIgnoreCase(itemList.getSpsaleYn())) {
            if(itemList.getCouponDc() > 0) {
                sellPrice = Integer.toString(itemList.getSpsaleUnitcost() - itemList.getCouponDc());
            }else {
                sellPrice = Integer.toString(itemList.getSpsaleUnitcost());
            }
        } else {
            if(itemList.getCouponDc() > 0) {
                sellPrice = Integer.toString(itemList.getSaleUnitcost() - itemList.getCouponDc());
            }else {
                sellPrice = Integer.toString(itemList.getSaleUnitcost());
            }
        }

        // With no stored rate both strings stay "0", so they compare equal and the struck-through
        // price below is hidden. Otherwise realPrice is the normal unit cost and price is the sale
        // price, each passed through AppUtils.formatDecimal with the rate.
        if (rate != null && !"".equals(rate)) {
            realPrice = AppUtils.formatDecimal(Integer.toString(itemList.getSaleUnitcost()), rate);
            price = AppUtils.formatDecimal(sellPrice, rate);
        }

        // The detail URL is HOME_URL, then PRD_DETAIL_URL, then the product number; the row click
        // and the share text use it.
        mPopularUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + itemList.getPrdNo();
        mPopularSnsTitle = itemList.getPrdNm();
        mPopularSnsImgUrl = itemList.getMainImg();

        // 이미지 사이즈 지정
        drawable = ContextCompat.getDrawable(mParent.getContext(), R.drawable.empty_list_1);
        // If the placeholder drawable is missing, the size from this holder's previous bind is
        // kept, or 0 on the first bind.
        if (drawable != null) {
            // 이미지 사이즈
            realHeight = drawable.getIntrinsicHeight();
            realWidth = drawable.getIntrinsicWidth();
        }

        // The image is sized to the empty_list_1 placeholder before loading, so every row keeps
        // the same image box. The cast needs the image's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) mPpopularImg.getLayoutParams();
        lparams.height = realHeight;
        lparams.width = realWidth;
        mPpopularImg.setLayoutParams(lparams);
        AppUtils.loadImage(mParent.getContext(), mPopularSnsImgUrl, mPpopularImg);

        mPopularTitle.setText(mPopularSnsTitle);
        mPopularCurPrice.setText(curMark + realPrice);
        // Strike-through is added to the existing flags rather than replacing them, so earlier
        // paint flags survive rebinding.
        mPopularCurPrice.setPaintFlags(mPopularCurPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The original price shows only when it differs from the sale price as formatted strings;
        // INVISIBLE keeps its space in the layout.
        if (realPrice.equals(price)) {
            mPopularCurPrice.setVisibility(View.INVISIBLE);
        } else {
            mPopularCurPrice.setVisibility(View.VISIBLE);
        }
        mPopularDisCur.setText(curMark);
        mPopularDisCurPrice.setText(price);

        // 리스트 선택시 이동
        mPopularLayout.setOnClickListener(this);
        mPopularSharedBtn.setOnClickListener(this);
        // Toggles the check state of recentItems at pos and updates this image directly, without
        // notifying the adapter. The all-check flag in RecentListRecyclerAdapter is left as it is.
        mRecentChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RecentListActivity.recentItems.get(pos).isCheck()) {
                    mRecentChk.setImageResource(R.drawable.checkbox_off);
                    RecentListActivity.recentItems.get(pos).setCheck(false);
                } else {
                    mRecentChk.setImageResource(R.drawable.checkbox_on);
                    RecentListActivity.recentItems.get(pos).setCheck(true);
                }

            }
        });
    }

    /**
     * Binds the footer: login buttons by stored member number, underlined policy links, the
     * current currency as symbol plus code, and onClick for each clickable view.
     */
    public void setfooterBrandImg() {
        String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");
        loginState();
        mFooterAgree.setPaintFlags(mFooterAgree.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterPrivacy.setPaintFlags(mFooterPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterCommerce.setPaintFlags(mFooterCommerce.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterYouth.setPaintFlags(mFooterYouth.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // For a stored CURRENCY of "USD", the label is the symbol from AppUtils.getCurrencySymbol,
        // a space, then "USD".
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
    }

    // 푸터 로그인 상태에 따라서 버튼 노출
    public static void loginState() {
        // The memNo key read here is the same key the logout branch removes through SFN_MEM_NO, so
        // logout flips these views back to the logged-out set.
        memNo = AppUtils.getPreference(mParent.getContext(), "memNo", "mcbt");
        // A null or empty member number counts as logged out: login, its divider line and join
        // show, and logout is taken out of the layout with GONE.
        if (memNo == null || "".equals(memNo)) {
            mFooterLogin.setVisibility(View.VISIBLE);
            mFooterLoginLine.setVisibility(View.VISIBLE);
            mFooterjoin.setVisibility(View.VISIBLE);
            mFooterLogout.setVisibility(View.GONE);
        } else {
            mFooterLogin.setVisibility(View.GONE);
            mFooterLoginLine.setVisibility(View.GONE);
            mFooterjoin.setVisibility(View.GONE);
            mFooterLogout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on view id for every listener this holder set. Most cases open
     * WebViewDetailActivity with a linkUrl extra and slide it in; logout, currency, share and the
     * two menu cases run their own logic.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        // Built before the switch so the page cases only need to add linkUrl; cases that never
        // start it leave it unused.
        intent = new Intent(mParent.getContext(), WebViewDetailActivity.class);
        switch (view.getId()) {
            // Login, join and customer pages use HOMES_URL as their base, while the policy pages
            // further down use HOME_URL. The cast to Activity for the transition needs the item
            // view's context to be an Activity.
            case R.id.main_footer_login:
                // 로그인
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.LOGIN_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_join:
                // 회원가입
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.REGISTER_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_logout:
                // 로그아웃
                AppUtils.putPreference(mParent.getContext(), SFN_LOGOUT, "Y", SHARED_PREFERENCE_NAME);
                // Logout sets the logout flag and drops the session id and member number from the
                // mcbt preferences.
                AppUtils.removePreference(mParent.getContext(), SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
                AppUtils.removePreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);

                // Read again after removal so that memNo and the footer buttons reflect the
                // logged-out state.
                memNo = AppUtils.getPreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);
                loginState();

                Toast.makeText(mParent.getContext(), mParent.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();
                // The free delivery web view reloads, and the main cart badge and its count reset
                // to "0"; these statics must already be set.
                FreeDelvFragment.mWebView.reload();

                MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";
                break;
            case R.id.main_footer_customer:
                // 고객센터
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.CUSTOMER_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_currency_layout:
                // 화폐 선택
                final String[] items = {"USD", "CNY", "JPY", "EUR"};
                AlertDialog.Builder builder = new AlertDialog.Builder(mParent.getContext());
                // No item is preselected (-1), and picking one applies at once, with no confirm
                // button.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Label, stored CURRENCY and the rate request change together, while the
                        // stored rate stays the old one until the request completes.
                        mFooterCurr.setText(AppUtils.getCurrencySymbol(items[i]) + " " + items[i]);

                        // 변경된 화폐와 환율을 sharedpreference에 서장
                        AppUtils.putPreference(mParent.getContext(), "CURRENCY", items[i], "mcbt");
                        startCurrencyProcess(items[i]);
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.main_footer_user_agreement:
                // 이용약관
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.AGREE_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_privacy_policy:
                // 개인정보보호정책
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.POLICY_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_e_commerce:
                // 전자상거래
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.COMMERCE_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_youth:
                // 청소년보호
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.YOUTH_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            // Opens the detail page of the product this holder last bound, taken from mPopularUrl.
            case R.id.recent_list_layout:
                intent.putExtra("linkUrl", mPopularUrl);
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.recent_list_share_btn:
                Intent intentSns = new Intent(mParent.getContext(), WBAuthActivity.class);
                // Sharing goes through WBAuthActivity only when the Weibo app is installed;
                // otherwise alertWeibo offers the store page.
                if (AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
                    intentSns.putExtra("key_share_type", 1);
                    // Title and URL are joined with no separator, so a title "Bag" is followed
                    // directly by the detail URL.
                    intentSns.putExtra("title", mPopularSnsTitle + mPopularUrl);
                    intentSns.putExtra("imgUrl", mPopularSnsImgUrl);
                    mParent.getContext().startActivity(intentSns);
                } else {
                    alertWeibo();
                }
                break;

            case R.id.recent_menu_check:

                // Flips the shared isAllChk flag and sets every loaded row to match;
                // notifyDataSetChanged then rebinds the rows so their checkbox images follow.
                if (RecentListRecyclerAdapter.isAllChk) {
                    RecentListRecyclerAdapter.isAllChk = false;
                    mRecentAllChk.setImageResource(R.drawable.checkbox_off);
                    listSize = RecentListActivity.recentItems.size();

                    for (int i = 0; i < listSize; i++) {
                        RecentListActivity.recentItems.get(i).setCheck(false);
                    }

                    RecentListActivity.recentAdapter.notifyDataSetChanged();
                } else {
                    RecentListRecyclerAdapter.isAllChk = true;
                    mRecentAllChk.setImageResource(R.drawable.checkbox_on);
                    listSize = RecentListActivity.recentItems.size();

                    for (int i = 0; i < listSize; i++) {
                        RecentListActivity.recentItems.get(i).setCheck(true);
                    }

                    RecentListActivity.recentAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.recent_menu_del:

                // Counts the rows removed in the per-row branch and is used below to adjust the
                // paging offset.
                int cnt = 0;

                // Example in all-check mode: with 4 product numbers and 2 loaded rows, both
                // checked, indexes 3 and 2 have no row and are removed, then indexes 1 and 0 are
                // checked and removed from both lists, leaving both empty.
                if(RecentListRecyclerAdapter.isAllChk) {

                    // recentPrdNos and recentItems are parallel lists indexed alike, so both are
                    // removed at the same index. Walking from the end keeps the lower indexes
                    // valid after each removal. In all-check mode, links past the loaded product
                    // count have no data row, and they are dropped unconditionally.
                    for (int i = RecentListActivity.recentPrdNos.size() -1 ; i > -1; i--) {
                        if( i < RecentListActivity.recentItems.size() ) {
                            if (RecentListActivity.recentItems.get(i).isCheck()) {
                                RecentListActivity.recentPrdNos.remove(i);
                                RecentListActivity.recentItems.remove(i);
                            }
                        }else{
                            RecentListActivity.recentPrdNos.remove(i);
                        }
                    }
                } else {

                    // Only loaded rows can be checked here, so the loop runs over recentItems.
                    // cnt counts the removed rows.
                    for (int i = RecentListActivity.recentItems.size() - 1; i > -1; i--) {

                        // Example: 3 loaded rows with only index 1 checked remove one entry from
                        // each list and set cnt to 1.
                        if (RecentListActivity.recentItems.get(i).isCheck()) {
                            RecentListActivity.recentPrdNos.remove(i);
                            RecentListActivity.recentItems.remove(i);
                            cnt++;
                        }
                    }
                }

                // The page counter drops by the number of rows removed one by one. In all-check
                // mode cnt stays 0, so offset is left as it was.
                RecentListActivity.offset -= cnt;

                // Joins the remaining product numbers with commas, so "11" and "13" give "11,13";
                // an empty list stores an empty string.
                String sss = "";
                for (int i = 0; i < RecentListActivity.recentPrdNos.size(); i++) {

                    if(!"".equals(sss)){
                        sss += "," + RecentListActivity.recentPrdNos.get(i);
                    }else {
                        sss = RecentListActivity.recentPrdNos.get(i);
                    }

                }

                // Stored under recentPrd in the mcbt file, so the saved list matches the rows left
                // after deletion.
                AppUtils.putPreference(mParent.getContext(), SFN_RECENT_PRD, sss, SHARED_PREFERENCE_NAME);

                // Refreshes the rows after removal; the all-check flag is not reset here.
                RecentListActivity.recentAdapter.notifyDataSetChanged();

                break;
        }
    }

    /**
     * The positive button calls AppUtils.openMarket with the Weibo package name. The negative button
     * only closes the dialog.
     */
    private void alertWeibo() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mParent.getContext());
        alert.setTitle(mParent.getContext().getResources().getString(R.string.install_weibo))
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the store page for the Weibo package.
                                AppUtils.openMarket(mParent.getContext(), "com.sina.weibo");
                            }
                        })
                .setNegativeButton(R.string.next,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        alert.show();
    }

    // 환율 적용을 위한 함수 호출
    private RateRetrofitController mRateRetrofitController;
    /**
     * Requests the rate for the chosen currency. The headers carry the currency code and the api
     * key from resources, and each call replaces mRateRetrofitController with a new controller.
     */
    private void startCurrencyProcess(String currency) {
        HashMap<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("X-CBT-CURRENCY", currency);
        headersMap.put("api_key", mParent.getContext().getResources().getString(R.string.ihub_api_key));

        // The result goes through an inner listener that checks the currency before handing the
        // result to this holder's own callback method.
        mRateRetrofitController = new RateRetrofitController(mParent.getContext(), new RateRetrofitController.RateRetrofitCallBackListener() {
            @Override
            public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
                // Only the answer for the currency still chosen is kept; a late one for an
                // earlier choice would store the wrong rate.
                if (currency.equals(AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt"))) {
                    RecentListRecyclerItemViewHolder.this.onCompletedRateRetrofitParsingDataProcess(responseNumber, rateList);
                }
            }
        });
        mRateRetrofitController.loadList(mParent.getContext(), currency, headersMap, true);
    }

    @Override
    public void onCompletedRateRetrofitParsingDataProcess(int what, ArrayList<MainRateDataSet> mMainRateDataSet) {
        if(mMainRateDataSet != null) {  // 성공
            // 변경된 화폐와 환율을 sharedpreference에 서장
            AppUtils.putPreference(mParent.getContext(), "RATE", mMainRateDataSet.get(0).getRate(), "mcbt");

            // Each static adapter is dereferenced directly, so all of them must exist when the
            // response arrives.
            RecentListActivity.recentAdapter.notifyDataSetChanged();

            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularListFragment.mRecyclerAdapter.notifyDataSetChanged();
            BrandListFragment.mRecyclerAdapter.notifyDataSetChanged();
            EventListFragment.recyclerAdapter.notifyDataSetChanged();
        }
    }
}
