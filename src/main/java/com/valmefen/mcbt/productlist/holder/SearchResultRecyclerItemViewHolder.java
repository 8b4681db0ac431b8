/*
 * Binds the rows of a product search result list: a sort menu row, product rows in list or grid
 * form, and a footer with account, currency and policy links. Each row kind has its own static
 * factory that looks up the row's views and passes them to a matching constructor. The caller then
 * uses the matching bind method (setPopularMenu, setPopularList, setPopularGrid or
 * setfooterBrandImg); the fields of the other row kinds stay null. Clicks all go through one
 * onClick switch on the view id, which opens pages in WebViewDetailActivity, shares to Weibo,
 * toggles grid mode or changes the currency. State is shared through statics here and on
 * SearchResultActivity, and through stored preferences that hold the rate and currency read by
 * every price bind.
 */
package com.valmefen.mcbt.productlist.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.common.spinner.CustomSpinner;
import com.valmefen.mcbt.common.spinner.CustomSpinnerAdapter;
import com.valmefen.mcbt.main.BrandListFragment;
import com.valmefen.mcbt.main.EventListFragment;
import com.valmefen.mcbt.main.FreeDelvFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularListFragment;
import com.valmefen.mcbt.main.controller.RateRetrofitController;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.main.model.SpinnerModel;
import com.valmefen.mcbt.productlist.SearchResultActivity;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.valmefen.mcbt.util.AppUtils;
import com.sina.weibo.sdk.WBAuthActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements RateRetrofitCallBackListener itself, but startCurrencyProcess registers an anonymous
 * listener that forwards to this implementation only when the requested currency is still the
 * stored one.
 */
public class SearchResultRecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateRetrofitController.RateRetrofitCallBackListener {
    /**
     * Static, so each constructor overwrites it. Static loginState and every context lookup use
     * the itemView of the holder built most recently, whatever row kind that was.
     */
    static public View mParent;
    /**
     * Preference file used for RATE, CURRENCY and the login keys; loginState writes the same name
     * as a literal.
     */
    private String SHARED_PREFERENCE_NAME = "mcbt";
    /**
     * Rate loader for the most recent currency change; each change replaces it.
     */
    private RateRetrofitController mRateRetrofitController;

    /*********************************** Popular List ***********************************/
    /********** Spinner **********/
    private CustomSpinnerAdapter adapter;
    /**
     * Rows for the sort spinner. The list is cleared and refilled in place rather than replaced,
     * so the object handed to the adapter stays the same one across rebuilds.
     */
    private ArrayList<SpinnerModel> CustomListViewValuesArr = new ArrayList<SpinnerModel>();
    /**
     * Labels shown in the sort spinner, listed in the order of positions 0 to 6.
     */
    private String[] sortLabels = {"推荐排序", "销量排序", "价格有低至高", "价格由高至低", "游览次数从多到少", "最新商品排序", "查看最多"};
    /**
     * Parallel to sortLabels: the spinner position indexes both arrays, so position 1 shows "销量排序" and
     * sends sort type "2". Both arrays must keep the same length and order, or a position picks
     * the wrong sort or runs past the end.
     */
    private String[] selectType = {"26", "2", "3", "4", "5", "6", "22"};
    /**
     * Size of the list-row placeholder image. It keeps the last value read and stays 0 until a
     * placeholder drawable is found.
     */
    private int realHeight = 0;
    private int realWidth = 0;
    private Drawable drawable = null;

    private PopularListFragment mFragment;
    /**
     * Set by the bind methods and read later by onClick and the share buttons, so a click acts on
     * the product last bound to this holder.
     */
    private String mPopularUrl;
    private String mPopularSnsTitle;
    private String mPopularSnsImgUrl;

    /*********** Popular lInner List ************/
    private LinearLayout mPopularLayout;
    private ImageView mPpopularImg;
    private ImageView mPopularCntImg;
    private TextView mPopularTitle;
    private TextView mPopularCurPrice;
    private TextView mPopularDisCur;
    private TextView mPopularDisCurPrice;
    private ImageView mPopularSharedBtn;

    /*********** Popular lInner GriD ************/
    private RelativeLayout mPopularGridLayout;
    private ImageView mPpopularGridImg;
    private TextView mPopularGridTitle;
    private TextView mPopularGridCurPrice;
    private TextView mPopularGridDisCur;
    private TextView mPopularGridDisCurPrice;
    private ImageView mPopularGridSharedBtn;
    private ImageView mPopularGridCntImg;

    /*********** Popular_menu ******************/
    private RelativeLayout mPopularSortGridLayout;
    private RelativeLayout mPopularSortListLayout;
    private ImageView mPopularSortList;
    private ImageView mPopularSortGrid;
    /**
     * Spinner whose position is mirrored in SearchResultActivity.totalCount.
     */
    private CustomSpinner mSpinner;
    private View mBottomLine;

    /*********************************** Footer ***********************************/
    private String SFN_SESSION_ID = "sessionId";
    private String SFN_CHANNEL_ID = "channelId";
    private String SFN_MEM_NO = "memNo";
    private String SFN_LOGOUT = "logout";
    private TextView mFooterCustomer;
    private LinearLayout mFooterCurrLayout;
    private TextView mFooterCurr;
    /**
     * Static footer views, shared by all holders and reassigned by each footer constructor, so
     * static loginState can reach them without an instance. They are null until newFooterInstance
     * has run.
     */
    public static TextView mFooterLogin;
    public static View mFooterLoginLine;
    public static TextView mFooterLogout;
    public static TextView mFooterjoin;
    private TextView mFooterAgree;
    private TextView mFooterPrivacy;
    private TextView mFooterCommerce;
    private TextView mFooterYouth;
    /**
     * Member number last read by loginState or by logout; a null or empty value counts as logged
     * out.
     */
    public static String memNo;

    /**
     * Holder with only mParent set. Every view field stays null, so none of the bind methods can
     * be used on it.
     */
    public SearchResultRecyclerItemViewHolder(View itemView) {
        super(itemView);
        mParent = itemView;
    }


    /********************* Popular ***********************/
    public SearchResultRecyclerItemViewHolder(View itemView,
                                              LinearLayout popularLayout,
                                              ImageView popularImg,
                                              ImageView popularCntImg,
                                              TextView popularTitle,
                                              TextView popularCurPrice,
                                              TextView popularDisCur,
                                              TextView popularDisCurPrice,
                                              ImageView popularSharedBtn) {
        // List-row constructor. Its LinearLayout first argument and nine parameters set it apart
        // from the eight-parameter grid constructor, so the overload chosen depends on the static
        // type of that argument.
        super(itemView);
        mParent = itemView;
        mPopularLayout = popularLayout;
        mPpopularImg = popularImg;
        mPopularCntImg = popularCntImg;
        mPopularTitle = popularTitle;
        mPopularCurPrice = popularCurPrice;
        mPopularDisCur = popularDisCur;
        mPopularDisCurPrice = popularDisCurPrice;
        mPopularSharedBtn = popularSharedBtn;

    }

    /**
     * Grid-row constructor. It takes no rank image, so mPopularGridCntImg is never set here.
     */
    public SearchResultRecyclerItemViewHolder(View itemView,
                                              RelativeLayout popularLayout,
                                              ImageView popularImg,
                                              TextView popularTitle,
                                              TextView popularCurPrice,
                                              TextView popularDisCur,
                                              TextView popularDisCurPrice,
                                              ImageView popularSharedBtn) {
        super(itemView);
        mParent = itemView;
        mPopularGridLayout = popularLayout;
        mPpopularGridImg = popularImg;
        mPopularGridTitle = popularTitle;
        mPopularGridCurPrice = popularCurPrice;
        mPopularGridDisCur = popularDisCur;
        mPopularGridDisCurPrice = popularDisCurPrice;
        mPopularGridSharedBtn = popularSharedBtn;
    }


    /**
     * Sort menu constructor. Only setPopularMenu may be called on the resulting holder.
     */
    public SearchResultRecyclerItemViewHolder(View itemView, RelativeLayout popularSortGridLayout,
                                              RelativeLayout popularSortListLayout,
                                              ImageView popularSortList,
                                              ImageView popularSortGrid,
                                              CustomSpinner popularSpinner, View bottomLine) {
        super(itemView);
        mParent = itemView;
        mPopularSortGridLayout = popularSortGridLayout;
        mPopularSortListLayout = popularSortListLayout;
        mPopularSortList = popularSortList;
        mPopularSortGrid = popularSortGrid;
        mSpinner = popularSpinner;
        mBottomLine = bottomLine;
    }

    /**
     * Used for rows that need no binding; see the one-argument constructor.
     */
    public static SearchResultRecyclerItemViewHolder newDummyInstance(View parent) {
        return new SearchResultRecyclerItemViewHolder(parent);
    }

    /**
     * Looks up the sort menu views by id inside the given row view. findViewById returns null for
     * an id that is not there, and setPopularMenu would then fail when it uses that view.
     */
    public static SearchResultRecyclerItemViewHolder newPopularMenuInstance(View parent) {
        RelativeLayout popularSortGridLayout = (RelativeLayout) parent.findViewById(R.id.popular_list_menu_grid_layout);
        RelativeLayout popularSortListLayout = (RelativeLayout) parent.findViewById(R.id.popular_list_menu_list_layout);
        ImageView popularSortList = (ImageView) parent.findViewById(R.id.popular_list_menu_list);
        ImageView popularSortGrid = (ImageView) parent.findViewById(R.id.popular_list_menu_grid);
        CustomSpinner popularSpinner = (CustomSpinner) parent.findViewById(R.id.popular_spinner);
        View bottomLine = parent.findViewById(R.id.popular_list_menu_sort_bottom_line);

        return new SearchResultRecyclerItemViewHolder(parent, popularSortGridLayout, popularSortListLayout,
                popularSortList, popularSortGrid, popularSpinner, bottomLine);
    }


    /**
     * The row layout must contain the popular_list_* ids. setPopularList casts the image's layout
     * params to RelativeLayout.LayoutParams, so that image must sit inside a RelativeLayout.
     */
    public static SearchResultRecyclerItemViewHolder newPopularListRowInstance(View parent) {

        LinearLayout popularLayout = (LinearLayout) parent.findViewById(R.id.popular_list_layout);
        ImageView popularImg = (ImageView) parent.findViewById(R.id.popular_list_img);
        ImageView popularCntImg = (ImageView) parent.findViewById(R.id.popular_list_cnt_img);
        TextView popularTitle = (TextView) parent.findViewById(R.id.popular_list_title);
        TextView popularCurPrice = (TextView) parent.findViewById(R.id.popular_list_currency_price);
        TextView popularDisCur = (TextView) parent.findViewById(R.id.popular_list_dis_currency);
        TextView popularDisCurPrice = (TextView) parent.findViewById(R.id.popular_list_dis_currency_price);
        ImageView popularSharedBtn = (ImageView) parent.findViewById(R.id.popular_list_share_btn);

        return new SearchResultRecyclerItemViewHolder(parent, popularLayout, popularImg,
                popularCntImg, popularTitle, popularCurPrice, popularDisCur, popularDisCurPrice, popularSharedBtn);
    }

    /**
     * Looks up the grid ids, spelled popular_grad_*. onClick switches on the same spellings.
     */
    public static SearchResultRecyclerItemViewHolder newPopularGridRowInstance(View parent) {

        RelativeLayout popularLayout = (RelativeLayout) parent.findViewById(R.id.popular_grad_layout);
        ImageView popularImg = (ImageView) parent.findViewById(R.id.popular_grad_img);
        TextView popularTitle = (TextView) parent.findViewById(R.id.popular_grad_title);
        TextView popularCurPrice = (TextView) parent.findViewById(R.id.popular_grad_currency_price);
        TextView popularDisCur = (TextView) parent.findViewById(R.id.popular_grad_dis_currency);
        TextView popularDisCurPrice = (TextView) parent.findViewById(R.id.popular_grad_dis_currency_price);
        ImageView popularSharedBtn = (ImageView) parent.findViewById(R.id.popular_grad_share_btn);

        return new SearchResultRecyclerItemViewHolder(parent, popularLayout, popularImg,
                popularTitle, popularCurPrice, popularDisCur, popularDisCurPrice, popularSharedBtn);
    }

    /**
     * Called on each bind of the menu row. The icon state, the click listeners and the row list
     * are set again on every call. The adapter and spinner listeners are made only on the first
     * call for this holder; later calls just notify the existing adapter.
     */
    public void setPopularMenu(boolean isGrid) {
        if (isGrid) {
            // Grid mode hides the bottom line and lights the grid icon; list mode shows the line
            // and lights the list icon.
            mBottomLine.setVisibility(View.GONE);
            mPopularSortGrid.setImageResource(R.drawable.sort_2_on);
            mPopularSortList.setImageResource(R.drawable.sort_1_off);
        } else {
            mBottomLine.setVisibility(View.VISIBLE);
            mPopularSortGrid.setImageResource(R.drawable.sort_2_off);
            mPopularSortList.setImageResource(R.drawable.sort_1_on);
        }
        // Both toggles go to onClick, which sets grid mode on SearchResultActivity.resultAdapter
        // according to the view id.
        mPopularSortGridLayout.setOnClickListener(this);
        mPopularSortListLayout.setOnClickListener(this);

        // One row per entry in sortLabels, all with the down arrow. The row at totalCount, the current
        // sort, is marked selected.
        CustomListViewValuesArr.clear();
        for (int i = 0; i < sortLabels.length; i++) {
                SpinnerModel sched = new SpinnerModel();
                sched.setCompanyName(sortLabels[i]);
                sched.setImage(R.drawable.sort_arrow_d);
                // If totalCount lies outside 0 to 6, no row is marked selected.
                if (i == SearchResultActivity.totalCount) {
                    sched.setSelected(true);
                }
                /******** Take Object in ArrayList0 & set it to CustomSpinnerModel object************/
                CustomListViewValuesArr.add(sched);
        }

        /************** Create Custom Adapter *********/
        Resources res = mParent.getContext().getResources();

        // The spinner listeners are attached only in this branch, so a holder that is bound to the
        // menu row again keeps its first set of listeners.
        if(adapter == null){
            adapter = new CustomSpinnerAdapter(mParent.getContext(), R.layout.popular_list_menu_select, CustomListViewValuesArr, res);
            adapter.setDropDownViewResource(R.layout.popular_list_menu_select_row);
            mSpinner.setAdapter(adapter);
            // You can create an anonymous listener to handle the event when is selected an spinner item
            mSpinner.setSelection(SearchResultActivity.totalCount);
            // On a choice, stores the position, rebuilds the rows with the new selection, resets
            // paging and starts a new search with the matching sort type. Example: choosing
            // position 6, "查看最多", searches with sort type "22" and also stores "22" in listSort.
            mSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Re-reads the position from the spinner and stores it on the activity. It is
                    // stored first because the rebuild below, the sort type and listSort all
                    // index by it.
                    SearchResultActivity.totalCount = mSpinner.getSelectedItemPosition();
                    CustomListViewValuesArr.clear();

                    for (int i = 0; i < sortLabels.length; i++) {
                        SpinnerModel sched = new SpinnerModel();
                        sched.setCompanyName(sortLabels[i]);
                        sched.setImage(R.drawable.sort_arrow_d);
                        // Every row gets an explicit true or false here. The first build in
                        // setPopularMenu only ever sets true, on the selected row.
                        if (SearchResultActivity.totalCount == i) {
                            sched.setSelected(true);
                        } else {
                            sched.setSelected(false);
                        }
                        CustomListViewValuesArr.add(sched);
                    }
                    adapter.notifyDataSetChanged();
                    // Page is reset to 1 before searchProducts runs, so the new sort starts at the
                    // first page and not at the page reached under the old sort.
                    SearchResultActivity.pageNo = 1;
                    // The sort type is taken from selectType by the stored position; for example,
                    // position 0 gives "26".
                    SearchResultActivity.searchProducts(SearchResultActivity.keyword, selectType[SearchResultActivity.totalCount]);
                    SearchResultActivity.listSort = selectType[SearchResultActivity.totalCount];
                    SearchResultActivity.resetPending = true;
                    // Sends a Umeng analytics event with a fixed event id and label.
                    MobclickAgent.onEvent(mParent.getContext(),"best_all","contents");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // On finger lift, rebuilds the rows with the up arrow in place of the down arrow and
            // shows a shadow overlay.
            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // Reads the position again, so a selection made since the last bind is the
                        // one marked in the rows.
                        SearchResultActivity.totalCount = mSpinner.getSelectedItemPosition();
                        CustomListViewValuesArr.clear();

                        int arrIdx = 0;
                        for (String label : sortLabels){
                            SpinnerModel sched = new SpinnerModel();
                            sched.setCompanyName(label);
                            // Up arrow while the touch is handled here; setPopularMenu and
                            // onItemSelected use the down arrow.
                            sched.setImage(R.drawable.sort_arrow_u);
                            if (SearchResultActivity.totalCount == arrIdx) {
                                sched.setSelected(true);
                            } else {
                                sched.setSelected(false);
                            }
                            arrIdx++;
                            CustomListViewValuesArr.add(sched);
                        }

                        adapter.notifyDataSetChanged();
                        //show shadow
                        RelativeLayout parent = (RelativeLayout)view.getParent().getParent().getParent().getParent().getParent().getParent();
                        View shadow = parent.getChildAt(5);
                        shadow.setVisibility(View.VISIBLE);
                    }
                    // Returning false leaves the touch unconsumed, so the spinner still handles it
                    // and opens its dropdown.
                    return false;
                }
            });

            mSpinner.setOnSpinnerEventListener(new CustomSpinner.OnSpinnerEventsListener() {
                @Override
                public void onSpinnerOpened() {
                }

                @Override
                public void onSpinnerClosed() {
                    // Goes three parents up from this row's itemView to a RelativeLayout and hides
                    // its child at index 5. It depends on the layout nesting in the same way as
                    // the touch handler.
                    RelativeLayout popularSortLayout = (RelativeLayout)itemView.getParent().getParent().getParent();
                    View shadow = popularSortLayout.getChildAt(5);
                    shadow.setVisibility(View.GONE); //hide shadow
                }
            });

        }else{
            // The adapter already exists and the rows were rebuilt in place above, so a notify is
            // enough to redraw them.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one product to a list row. Prices go through formatDecimal with the stored RATE; with
     * no stored rate both prices stay "0", so the struck price is hidden. The product URL, title
     * and image URL are kept in fields for onClick and sharing.
     */
    public void setPopularList(ProductDataSet itemList) {
        String realPrice = "0";
        String price = "0";
        // RATE and CURRENCY come from the preference file. The rate is handed to formatDecimal
        // with each price, and the currency picks the symbol.
        String rate = AppUtils.getPreference(mParent.getContext(),"RATE",SHARED_PREFERENCE_NAME);
        String currency = AppUtils.getPreference(mParent.getContext(),"CURRENCY",SHARED_PREFERENCE_NAME);
        String curMark = AppUtils.getCurrencySymbol(currency);

        //환율 적용
        if(rate != null && !"".equals(rate)) {
            // real_price becomes the struck-through price, and cbt_sell_price becomes the shown
            // sale price.
            realPrice = AppUtils.formatDecimal(itemList.getReal_price(), rate);
            price = AppUtils.formatDecimal(itemList.getCbt_sell_price(),rate);
        }

        // Product page URL is HOME_URL, then PRD_DETAIL_URL, then the product id.
        mPopularUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + itemList.getId();
        mPopularSnsTitle = itemList.getPrd_cn_nm();
        mPopularSnsImgUrl = itemList.getMain_img();

        // Sizes the image view to the intrinsic size of the empty_list_1 placeholder before
        // loading, so rows keep one size while images load. If the drawable is null, the size left
        // from an earlier bind, or 0, is used.
        drawable = ContextCompat.getDrawable(mParent.getContext(),R.drawable.empty_list_1);
        if (drawable != null) {
            realHeight = drawable.getIntrinsicHeight();
            realWidth = drawable.getIntrinsicWidth();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPpopularImg.getLayoutParams();
        params.height = realHeight;
        params.width = realWidth;
        mPpopularImg.setLayoutParams(params);

        //로딩
        AppUtils.loadImage(mParent.getContext(), mPopularSnsImgUrl, mPpopularImg);
        mPopularTitle.setText(mPopularSnsTitle);  //상품명
        mPopularCurPrice.setText(curMark + realPrice);
        // The strike flag is ORed onto the existing flags, so setting it on every bind leaves a
        // single strike.
        mPopularCurPrice.setPaintFlags(mPopularCurPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Compares the formatted strings. When they match, for example both "12.50", there is no
        // discount, and the struck price is made INVISIBLE, which keeps its space so the row does
        // not shift.
        if (realPrice.equals(price)) {
            mPopularCurPrice.setVisibility(View.INVISIBLE);
         }else {
            mPopularCurPrice.setVisibility(View.VISIBLE);
        }
        mPopularDisCur.setText(curMark);
        mPopularDisCurPrice.setText(price);

        // The row and the share button both go to onClick, which tells them apart by id.
        mPopularLayout.setOnClickListener(this);
        mPopularSharedBtn.setOnClickListener(this);

    }

    /**
     * Grid counterpart of setPopularList. Only a holder made by newPopularGridRowInstance has
     * these fields. The image is loaded through AppUtils.displayImage without the placeholder sizing
     * step.
     */
    public void setPopularGrid(ProductDataSet itemList) {
        String realPrice = "0";
        String price = "0";

        String rate = AppUtils.getPreference(mParent.getContext(),"RATE",SHARED_PREFERENCE_NAME);
        String currency = AppUtils.getPreference(mParent.getContext(),"CURRENCY",SHARED_PREFERENCE_NAME);
        String curMark = AppUtils.getCurrencySymbol(currency);

        // Same rate rule as the list row: with no stored rate, both prices stay "0" and the struck
        // price is hidden.
        if(rate != null && !"".equals(rate)) {
            realPrice = AppUtils.formatDecimal(itemList.getReal_price(), rate);
            price = AppUtils.formatDecimal(itemList.getCbt_sell_price(),rate);
        }
        mPopularUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + itemList.getId();
        mPopularSnsTitle = itemList.getPrd_cn_nm();
        mPopularSnsImgUrl = itemList.getMain_img();

        // Grid images load through displayImage, with no context and no resizing step, unlike the
        // list row.
        AppUtils.displayImage(mPopularSnsImgUrl, mPpopularGridImg);
        mPopularGridTitle.setText(mPopularSnsTitle);  //상품명
        mPopularGridCurPrice.setText(curMark + realPrice);
        mPopularGridCurPrice.setPaintFlags(mPopularGridCurPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        if (realPrice.equals(price)) {
            mPopularGridCurPrice.setVisibility(View.INVISIBLE);
        }else {
            mPopularGridCurPrice.setVisibility(View.VISIBLE);
        }

        mPopularGridDisCur.setText(curMark);
        mPopularGridDisCurPrice.setText(price);

        // popular_grad_layout and popular_grad_share_btn are the ids onClick handles for this row.
        mPopularGridLayout.setOnClickListener(this);
        mPopularGridSharedBtn.setOnClickListener(this);
    }

    /**
     * Maps a zero-based rank to its badge: 0 shows t_n01 and 9 shows t_n10. Any other value,
     * negative or 10 and up, hides the badge with GONE. It uses mPopularCntImg, which only the
     * list-row constructor sets.
     */
    private void rankingImg(int cnt){
        if (cnt == 0) {
            mPopularCntImg.setImageResource(R.drawable.t_n01);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else if (cnt == 1) {
            mPopularCntImg.setImageResource(R.drawable.t_n02);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else if (cnt == 2) {
            mPopularCntImg.setImageResource(R.drawable.t_n03);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else if (cnt == 3) {
            mPopularCntImg.setImageResource(R.drawable.t_n04);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else if (cnt == 4){
            mPopularCntImg.setImageResource(R.drawable.t_n05);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else if (cnt == 5) {
            mPopularCntImg.setImageResource(R.drawable.t_n06);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else if (cnt == 6) {
            mPopularCntImg.setImageResource(R.drawable.t_n07);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else if (cnt == 7) {
            mPopularCntImg.setImageResource(R.drawable.t_n08);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else if (cnt == 8){
            mPopularCntImg.setImageResource(R.drawable.t_n09);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else if (cnt == 9) {
            mPopularCntImg.setImageResource(R.drawable.t_n10);
            mPopularCntImg.setVisibility(View.VISIBLE);
        }else{
            mPopularCntImg.setVisibility(View.GONE);
        }
    }

    /********************* Footer ***********************/
    public static SearchResultRecyclerItemViewHolder newFooterInstance(View parent) {
        // Footer views looked up by id. The login, login line, logout and join views end up in the
        // static fields through the constructor below.
        TextView footerLogin = (TextView) parent.findViewById(R.id.main_footer_login);
        View footerLoginLine = parent.findViewById(R.id.main_footer_login_line);
        TextView footerLogout = (TextView) parent.findViewById(R.id.main_footer_logout);
        TextView footerjoin = (TextView) parent.findViewById(R.id.main_footer_join);
        TextView footerCustomer = (TextView) parent.findViewById(R.id.main_footer_customer);
        TextView footerCurr = (TextView) parent.findViewById(R.id.main_footer_currency);
        LinearLayout footerCurrLayout = (LinearLayout) parent.findViewById(R.id.main_footer_currency_layout);
        TextView footerAgree = (TextView) parent.findViewById(R.id.main_footer_user_agreement);
        TextView footerPrivacy = (TextView) parent.findViewById(R.id.main_footer_privacy_policy);
        TextView footerCommerce = (TextView) parent.findViewById(R.id.main_footer_e_commerce);
        TextView footerYouth = (TextView) parent.findViewById(R.id.main_footer_youth);

        return new SearchResultRecyclerItemViewHolder(parent, footerLogin, footerLoginLine, footerLogout, footerjoin, footerCustomer,
                footerCurr, footerCurrLayout, footerAgree, footerPrivacy, footerCommerce, footerYouth);
    }

    public SearchResultRecyclerItemViewHolder(View parent, TextView footerLogin, View footerLoginLine, TextView footerLogout, TextView footerjoin, TextView footerCustomer,
                                              TextView footerCurr, LinearLayout footerCurrLayout, TextView footerAgree, TextView footerPrivacy,
                                              TextView footerCommerce, TextView footerYouth) {
        // Footer constructor. Assigning the static footer views here replaces those of any earlier
        // footer holder.
        super(parent);
        mParent = parent;
        mFooterLogin = footerLogin;
        mFooterLoginLine = footerLoginLine;
        mFooterLogout = footerLogout;
        mFooterjoin = footerjoin;
        mFooterCustomer = footerCustomer;
        mFooterCurr = footerCurr;
        mFooterCurrLayout = footerCurrLayout;
        mFooterAgree = footerAgree;
        mFooterPrivacy = footerPrivacy;
        mFooterCommerce = footerCommerce;
        mFooterYouth = footerYouth;

    }

    /**
     * Binds the footer. It applies the login state, underlines the four policy links, shows the
     * stored currency as its symbol, a space and the code, and sends every footer link to onClick.
     */
    public void setfooterBrandImg() {
        String currency = AppUtils.getPreference(mParent.getContext(),"CURRENCY",SHARED_PREFERENCE_NAME);
        // Runs first, so the login, join and logout links match the stored member number when the
        // row is shown.
        loginState();

        //언더라인
        mFooterAgree.setPaintFlags(mFooterAgree.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterPrivacy.setPaintFlags(mFooterPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterCommerce.setPaintFlags(mFooterCommerce.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterYouth.setPaintFlags(mFooterYouth.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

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

    /**
     * Static, so it needs no holder instance. It reads mParent and the static footer views, so a
     * footer holder must have been built before it is called.
     */
    public static void loginState(){
        memNo = AppUtils.getPreference(mParent.getContext(),"memNo","mcbt");

        // A non-empty member number counts as logged in: login, its divider and join are hidden
        // and logout is shown. Otherwise the reverse applies.
        if( memNo != null && !"".equals(memNo) ){
            //로그인
            mFooterLogin.setVisibility(View.GONE);
            mFooterLoginLine.setVisibility(View.GONE);
            mFooterjoin.setVisibility(View.GONE);
            mFooterLogout.setVisibility(View.VISIBLE);
        }else{
            //비로그인
            mFooterLogin.setVisibility(View.VISIBLE);
            mFooterLoginLine.setVisibility(View.VISIBLE);
            mFooterjoin.setVisibility(View.VISIBLE);
            mFooterLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One WebViewDetailActivity intent is built up front. Page cases set linkUrl on it, while
        // the menu, logout, currency and share cases leave it unused.
        Intent intent = new Intent(mParent.getContext(), WebViewDetailActivity.class);
        switch(v.getId()) {

            /************ Popular Menu ****************/
            case R.id.popular_list_menu_grid_layout:
                // Grid mode lives on the activity's static adapter; this holder only passes the
                // choice on.
                SearchResultActivity.resultAdapter.setGridMode(true);
              break;

            case R.id.popular_list_menu_list_layout:
                SearchResultActivity.resultAdapter.setGridMode(false);
               break;

            /************** Footer****************/
            case R.id.main_footer_login:
                // Login, join and customer pages use HOMES_URL as the base. The agreement,
                // privacy, commerce and youth pages below use HOME_URL.
                intent.putExtra("linkUrl", (mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.LOGIN_PAGE)));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_join:
                intent.putExtra("linkUrl", (mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.REGISTER_PAGE)));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_logout:
                // Logout sets the logout flag and removes the session id and member number. It
                // then reads memNo again and refreshes the footer so login and join show again.
                AppUtils.putPreference(mParent.getContext(),SFN_LOGOUT,"Y",SHARED_PREFERENCE_NAME);
                AppUtils.removePreference(mParent.getContext(),SFN_SESSION_ID,SHARED_PREFERENCE_NAME);
                AppUtils.removePreference(mParent.getContext(),SFN_MEM_NO,SHARED_PREFERENCE_NAME);
                memNo = AppUtils.getPreference(mParent.getContext(),SFN_MEM_NO,SHARED_PREFERENCE_NAME);
                loginState();
                Toast.makeText(mParent.getContext(),mParent.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();
                // Also reloads FreeDelvFragment's web view and sets the cart badge and count to
                // "0". These are statics on other classes and must already be set.
                FreeDelvFragment.mWebView.reload();
                MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";
                break;
            case R.id.main_footer_customer:
                intent.putExtra("linkUrl", (mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.CUSTOMER_PAGE)));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_currency_layout:
                // Offered currencies. The chosen code is shown, stored as CURRENCY, and then used
                // to fetch a new rate.
                final String[] items = {"USD", "CNY", "JPY", "EUR"};
                AlertDialog.Builder builder = new AlertDialog.Builder(mParent.getContext());

                // -1 opens the list with no item checked. CURRENCY must be stored before
                // startCurrencyProcess, because its callback keeps the rate only if the stored
                // currency still equals the requested one.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        mFooterCurr.setText(AppUtils.getCurrencySymbol(items[item]) + " " + items[item]);
                        AppUtils.putPreference(mParent.getContext(),"CURRENCY",items[item],SHARED_PREFERENCE_NAME);
                        startCurrencyProcess(items[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            break;
            case R.id.main_footer_user_agreement:
                intent.putExtra("linkUrl", (mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.AGREE_PAGE)));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
              break;
            case R.id.main_footer_privacy_policy:
                intent.putExtra("linkUrl", (mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.POLICY_PAGE)));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_e_commerce:
                intent.putExtra("linkUrl", (mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.COMMERCE_PAGE)));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_youth:
                intent.putExtra("linkUrl", (mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.YOUTH_PAGE)));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            /*************Popular List*************/
            case R.id.popular_grad_layout:
                // Opens the product URL set by the last setPopularGrid or setPopularList call on
                // this holder.
                intent.putExtra("linkUrl", mPopularUrl);
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            // Share starts only when the Weibo package is installed; otherwise alertWeibo offers
            // to open the market. The share title is the product name with the URL appended
            // directly, with no separator.
            case R.id.popular_grad_share_btn:
                Intent intentGridSns = new Intent(mParent.getContext(), WBAuthActivity.class);
                 if(AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
                    intentGridSns.putExtra("key_share_type", 1);
                    intentGridSns.putExtra("title", mPopularSnsTitle + mPopularUrl);
                    intentGridSns.putExtra("imgUrl",mPopularSnsImgUrl);
                    mParent.getContext().startActivity(intentGridSns);
                 } else {
                    alertWeibo();
                }
                break;

            case R.id.popular_list_layout:
                intent.putExtra("linkUrl", mPopularUrl);
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.popular_list_share_btn:
                Intent intentSns = new Intent(mParent.getContext(), WBAuthActivity.class);
                if(AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
                    intentSns.putExtra("key_share_type", 1);
                    intentSns.putExtra("title", mPopularSnsTitle + mPopularUrl);
                    intentSns.putExtra("imgUrl",mPopularSnsImgUrl);
                    mParent.getContext().startActivity(intentSns);
                 } else {
                    alertWeibo();
                }
                break;
        }
    }

    /**
     * The confirm button hands the Weibo package name to AppUtils.openMarket, and the "next" button only
     * closes the dialog.
     */
    private void alertWeibo(){
        AlertDialog.Builder alert =  new AlertDialog.Builder(mParent.getContext());
        alert.setTitle(mParent.getContext().getResources().getString(R.string.install_weibo))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openMarket(mParent.getContext(),"com.sina.weibo");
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

    /**************** Rate ******************/
    private void startCurrencyProcess(String currency) {
        // Request parameters are the chosen currency and the API key from resources. A new
        // controller replaces the previous one on each call, but an earlier request may still
        // answer, which is why the callback checks the stored currency.
        HashMap<String,String> query = new HashMap<String,String>();
        query.put("X-CBT-CURRENCY",currency);
        query.put("api_key",mParent.getContext().getResources().getString(R.string.ihub_api_key));
        mRateRetrofitController = new RateRetrofitController(mParent.getContext(), new RateRetrofitController.RateRetrofitCallBackListener() {
            @Override
            public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
                // Only the answer for the currency still chosen is kept; a late one for an
                // earlier choice would store the wrong rate.
                if (currency.equals(AppUtils.getPreference(mParent.getContext(), "CURRENCY", SHARED_PREFERENCE_NAME))) {
                    SearchResultRecyclerItemViewHolder.this.onCompletedRateRetrofitParsingDataProcess(responseNumber, rateList);
                }
            }
        });
        mRateRetrofitController.loadList(mParent.getContext(),currency, query, true);
    }

    @Override
    public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
        // A null list leaves the stored rate unchanged. Otherwise the first entry's rate is stored
        // and five adapters are told to redraw, so their rows bind again and read the new RATE for
        // their prices.
        if (rateList != null) {
            AppUtils.putPreference(mParent.getContext(),"RATE", rateList.get(0).getRate(),SHARED_PREFERENCE_NAME);
            SearchResultActivity.resultAdapter.notifyDataSetChanged();
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularListFragment.mRecyclerAdapter.notifyDataSetChanged();
            BrandListFragment.mRecyclerAdapter.notifyDataSetChanged();
            EventListFragment.recyclerAdapter.notifyDataSetChanged();
        }
    }

}
