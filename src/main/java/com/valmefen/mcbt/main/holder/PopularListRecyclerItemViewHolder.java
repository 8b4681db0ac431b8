/*
 * Acts as the single RecyclerView holder for four kinds of row on the popular-items screen: a
 * header with a category spinner and list/grid toggle, a product row in list layout, a product row
 * in grid layout, and a footer with account, currency and policy links. Each static factory looks
 * up its row's child views by ID and hands them to the matching constructor, so a holder only has
 * the fields of its own kind filled and must only be bound with that kind's set method. Prices are
 * converted with a rate kept in the "mcbt" preferences, and choosing a currency in the footer
 * fetches a new rate and refreshes the adapters of several fragments. State is shared through
 * static fields here and in PopularListFragment, MainActivity and the other fragments, so any
 * holder's actions reach screens it does not own.
 */
package com.valmefen.mcbt.main.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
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
import com.valmefen.mcbt.common.SquareImageView;
import com.valmefen.mcbt.common.spinner.CustomSpinner;
import com.valmefen.mcbt.common.spinner.CustomSpinnerAdapter;
import com.valmefen.mcbt.main.BrandListFragment;
import com.valmefen.mcbt.main.EventListFragment;
import com.valmefen.mcbt.main.FreeDelvFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularListFragment;
import com.valmefen.mcbt.main.controller.RateRetrofitController;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.main.model.PopularRetrofitDataSet;
import com.valmefen.mcbt.main.model.SpinnerModel;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuGroupDataSet;
import com.valmefen.mcbt.util.AppUtils;
import com.sina.weibo.sdk.WBAuthActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onClick serves every kind of row by switching on the clicked view's ID, and the class also
 * receives the rate result that a footer currency choice requests.
 */
public class PopularListRecyclerItemViewHolder
        extends RecyclerView.ViewHolder implements View.OnClickListener, RateRetrofitController.RateRetrofitCallBackListener {
/**
 * Preference file name and keys that the logout branch of onClick writes and removes.
 */
private String SHARED_PREFERENCE_NAME   = "mcbt";
    private String SFN_SESSION_ID       = "sessionId";
private String SFN_CHANNEL_ID       = "channelId";
private String SFN_MEM_NO           = "memNo";
private String SFN_LOGOUT           = "logout";
    /**
     * Static, and every constructor overwrites it, so it always points at the itemView of the most
     * recently created holder of any kind; the static loginState reads its context.
     */
    public static View mParent;

    /**
     * List-row views; filled only by the list-row constructor.
     */
    private LinearLayout mPopularLayout;
    private ImageView mPpopularImg, mPopularCntImg;
    private TextView mPopularTitle, mPopularCurPrice, mPopularDisCur, mPopularDisCurPrice;
    private ImageView mPopularSharedBtn;

    /**
     * Built once per menu holder on the first setPopularMenu call; later calls only notify it.
     */
    private CustomSpinnerAdapter adapter;
    /**
     * The same list object is handed to the adapter, so the listeners below clear and refill it in
     * place and then call notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<SpinnerModel> CustomListViewValuesArr = new ArrayList<>();
    /**
     * Parallel arrays: spinner position i shows categoryLabels[i] and sends selectType[i] to
     * PopularListFragment, so both must keep the same length and order; position 0 pairs the first
     * label with "ALL".
     */
    private String categoryLabels[] = new String[]{"全部商品", "美妆", "母婴用品", "韩装", "韩国食品", "生活电器", "韩星商品"};
    private String selectType[] = new String[]{"ALL", "023002", "023005", "023006", "023007", "023008", "023009"};

    /**
     * Header views; filled only by the menu constructor.
     */
    private RelativeLayout mPopularSortGridLayout, mPopularSortListLayout;
    private ImageView mPopularSortList, mPopularSortGrid;
    private CustomSpinner mSpinner;
    private View mBottomLine;

    /**
     * Grid-row views; filled only by the grid-row constructor.
     */
    private RelativeLayout mPopularGridLayout;
    private SquareImageView mPpopularGridImg;
    private ImageView mPopularGridCntImg;
    private TextView mPopularGridTitle, mPopularGridCurPrice, mPopularGridDisCur, mPopularGridDisCurPrice;
    private ImageView mPopularGridSharedBtn;

private PopularListFragment mFragment;

    /**
     * Footer views are static so the static loginState can toggle them; they hold the views of the
     * last footer holder created.
     */
    public static TextView mFooterLogin;
    public static View mFooterLoginLine;
    public static TextView mFooterLogout;
    public static TextView mFooterjoin;
private TextView mFooterCustomer;
private TextView mFooterCurr;
private LinearLayout mFooterCurrLayout;
private TextView mFooterAgree, mFooterPrivacy, mFooterCommerce, mFooterYouth;

    /**
     * Member number read from preferences; a non-empty value means the footer shows the logged-in
     * state.
     */
    public static String memNo;

    /**
     * Product link, name and image URL saved by the row bind methods and read back when the row or
     * its share button is clicked.
     */
    private String mPopularUrl;
    private String mPopularSnsTitle;
    private String mPopularSnsImgUrl;

    /**
     * Placeholder drawable whose intrinsic size is used to size the list image; the sizes stay at
     * their last values, starting at 0, if the drawable cannot be loaded.
     */
    private Drawable drawable;
    private int realHeight = 0;
    private int realWidth = 0;

    /**
     * Replaced with a new controller on every currency choice.
     */
    private RateRetrofitController mRateRetrofitController;

    /*
    ========================
    Dummy Instance Method
    ========================
    */
    public static PopularListRecyclerItemViewHolder newDummyInstance(View parent) {
        // Sets only mParent; all view fields stay null, so none of the bind methods may be called
        // on this holder.
        return new PopularListRecyclerItemViewHolder(parent);
    }

    public PopularListRecyclerItemViewHolder(View parent) {
        super(parent);
        this.mParent = parent;

    }

    /**
     * List-row constructor; the ranking image goes into mPopularCntImg, the same field the grid
     * constructor uses, so rankingImg works for both layouts.
     */
    public PopularListRecyclerItemViewHolder(View parent, LinearLayout popularLayout, ImageView popularImg, ImageView popularCntImg, TextView popularTitle, TextView popularCurPrice, TextView popularDisCur, TextView popularDisCurPrice, ImageView popularSharedBtn) {
        super(parent);
        this.mParent = parent;
        mPopularLayout      = popularLayout;
        mPpopularImg        = popularImg;
        mPopularCntImg      = popularCntImg;
        mPopularTitle       = popularTitle;
        mPopularCurPrice    = popularCurPrice;
        mPopularDisCur      = popularDisCur;
        mPopularDisCurPrice = popularDisCurPrice;
        mPopularSharedBtn   = popularSharedBtn;
    }

    /**
     * Menu-header constructor; its fields are the only ones setPopularMenu touches.
     */
    public PopularListRecyclerItemViewHolder(View parent, RelativeLayout popularSortGridLayout, RelativeLayout popularSortListLayout, ImageView popularSortList, ImageView popularSortGrid, CustomSpinner spinner, View bottomLine) {
        super(parent);
        this.mParent = parent;
        mPopularSortGridLayout  = popularSortGridLayout;
        mPopularSortListLayout  = popularSortListLayout;
        mPopularSortList        = popularSortList;
        mPopularSortGrid        = popularSortGrid;
        mSpinner                = spinner;
        mBottomLine             = bottomLine;
    }

    /**
     * Grid-row constructor; it fills the grid fields plus the shared mPopularCntImg.
     */
    public PopularListRecyclerItemViewHolder(View parent, RelativeLayout popularLayout, SquareImageView popularImg, ImageView popularCntImg, TextView popularTitle, TextView popularCurPrice, TextView popularDisCur, TextView popularDisCurPrice, ImageView popularSharedBtn) {
        super(parent);
        this.mParent = parent;
        mPopularGridLayout      = popularLayout;
        mPpopularGridImg        = popularImg;
        mPopularCntImg          = popularCntImg;
        mPopularGridTitle       = popularTitle;
        mPopularGridCurPrice    = popularCurPrice;
        mPopularGridDisCur      = popularDisCur;
        mPopularGridDisCurPrice = popularDisCurPrice;
        mPopularGridSharedBtn   = popularSharedBtn;
    }

    /**
     * Footer constructor; because the footer fields are static, creating a second footer holder
     * redirects loginState to the new views.
     */
    public PopularListRecyclerItemViewHolder(View parent, TextView footerLogin, View footerLoginLine, TextView footerLogout, TextView footerjoin, TextView footerCustomer, TextView footerCurr, LinearLayout footerCurrLayout, TextView footerAgree, TextView footerPrivacy, TextView footerCommerce, TextView footerYouth) {
        super(parent);
        this.mParent = parent;
        mFooterLogin        = footerLogin;
        mFooterLoginLine    = footerLoginLine;
        mFooterLogout       = footerLogout;
        mFooterjoin         = footerjoin;
        mFooterCustomer     = footerCustomer;
        mFooterCurr         = footerCurr;
        mFooterCurrLayout   = footerCurrLayout;
        mFooterAgree        = footerAgree;
        mFooterPrivacy      = footerPrivacy;
        mFooterCommerce     = footerCommerce;
        mFooterYouth        = footerYouth;
    }

    /*
     ========================
     Popular Instance Method
     ========================
     */
    public static PopularListRecyclerItemViewHolder newPopularMenuInstance(View parent) {

        // Looks up the header's views; the IDs must exist in the inflated layout or the casts and
        // later bind calls fail.
        RelativeLayout popularSortGridLayout    = (RelativeLayout) parent.findViewById(R.id.popular_list_menu_grid_layout);
        RelativeLayout popularSortListLayout    = (RelativeLayout) parent.findViewById(R.id.popular_list_menu_list_layout);
        ImageView popularSortList              = (ImageView) parent.findViewById(R.id.popular_list_menu_list);
        ImageView popularSortGrid              = (ImageView) parent.findViewById(R.id.popular_list_menu_grid);
        CustomSpinner spinner                               = (CustomSpinner) parent.findViewById(R.id.popular_spinner);
        View bottomLine                                     = parent.findViewById(R.id.popular_list_menu_sort_bottom_line);



        return new PopularListRecyclerItemViewHolder(parent, popularSortGridLayout, popularSortListLayout, popularSortList, popularSortGrid, spinner, bottomLine);
    }

    public static PopularListRecyclerItemViewHolder newPopularListRowInstance(View parent) {
        // Looks up the list-row views; the image view's parent must be a RelativeLayout, because
        // setPopularList casts its layout params to that type.
        LinearLayout popularLayout                  = (LinearLayout) parent.findViewById(R.id.popular_list_layout);
        ImageView popularImg                         = (ImageView) parent.findViewById(R.id.popular_list_img);
        ImageView popularCntImg                         = (ImageView) parent.findViewById(R.id.popular_list_cnt_img);
        TextView popularTitle                        = (TextView) parent.findViewById(R.id.popular_list_title);
        TextView popularCurPrice                     = (TextView) parent.findViewById(R.id.popular_list_currency_price);
        TextView popularDisCur                       = (TextView) parent.findViewById(R.id.popular_list_dis_currency);
        TextView popularDisCurPrice                  = (TextView) parent.findViewById(R.id.popular_list_dis_currency_price);
        ImageView popularSharedBtn                    = (ImageView) parent.findViewById(R.id.popular_list_share_btn);

        return new PopularListRecyclerItemViewHolder(parent, popularLayout, popularImg, popularCntImg, popularTitle, popularCurPrice, popularDisCur, popularDisCurPrice, popularSharedBtn);
    }

    public static PopularListRecyclerItemViewHolder newPopularGridRowInstance(View parent) {
        // Looks up the grid-row views, whose IDs share the "popular_grad" prefix that onClick also
        // switches on.
        RelativeLayout popularLayout                = (RelativeLayout) parent.findViewById(R.id.popular_grad_layout);
        SquareImageView popularImg                  = (SquareImageView) parent.findViewById(R.id.popular_grad_img);
        ImageView popularCntImg                         = (ImageView) parent.findViewById(R.id.popular_grad_cnt_img);
        TextView popularTitle                       = (TextView) parent.findViewById(R.id.popular_grad_title);
        TextView popularCurPrice                    = (TextView) parent.findViewById(R.id.popular_grad_currency_price);
        TextView popularDisCur                      = (TextView) parent.findViewById(R.id.popular_grad_dis_currency);
        TextView popularDisCurPrice                 = (TextView) parent.findViewById(R.id.popular_grad_dis_currency_price);
        ImageView popularSharedBtn                   = (ImageView) parent.findViewById(R.id.popular_grad_share_btn);

        return new PopularListRecyclerItemViewHolder(parent, popularLayout, popularImg, popularCntImg, popularTitle, popularCurPrice, popularDisCur, popularDisCurPrice, popularSharedBtn);
    }

    public static PopularListRecyclerItemViewHolder newFooterInstance(View parent) {
        // Looks up the footer's views; onClick identifies each of them by these same IDs.
        TextView footerLogin        = (TextView) parent.findViewById(R.id.main_footer_login);
        View footerLoginLine       = parent.findViewById(R.id.main_footer_login_line);
        TextView footerLogout        = (TextView) parent.findViewById(R.id.main_footer_logout);
        TextView footerjoin         = (TextView) parent.findViewById(R.id.main_footer_join);
        TextView footerCustomer    = (TextView) parent.findViewById(R.id.main_footer_customer);
        TextView footerCurr         = (TextView) parent.findViewById(R.id.main_footer_currency);
        LinearLayout footerCurrLayout         = (LinearLayout) parent.findViewById(R.id.main_footer_currency_layout);
        TextView footerAgree         = (TextView) parent.findViewById(R.id.main_footer_user_agreement);
        TextView footerPrivacy         = (TextView) parent.findViewById(R.id.main_footer_privacy_policy);
        TextView footerCommerce         = (TextView) parent.findViewById(R.id.main_footer_e_commerce);
        TextView footerYouth         = (TextView) parent.findViewById(R.id.main_footer_youth);
        return new PopularListRecyclerItemViewHolder(parent, footerLogin, footerLoginLine, footerLogout, footerjoin, footerCustomer, footerCurr, footerCurrLayout, footerAgree, footerPrivacy, footerCommerce, footerYouth);
    }


    /*
 ========================
 View Bind Method
 ========================
 */
    public void setPopularMenu(boolean isGrid) {
        // Grid mode hides the bottom divider and lights the second sort icon; list mode shows the
        // divider and lights the first icon.
        if(isGrid) {
            mBottomLine.setVisibility(View.GONE);
            mPopularSortGrid.setImageResource(R.drawable.sort_2_on);
            mPopularSortList.setImageResource(R.drawable.sort_1_off);
        } else {
            mBottomLine.setVisibility(View.VISIBLE);
            mPopularSortGrid.setImageResource(R.drawable.sort_2_off);
            mPopularSortList.setImageResource(R.drawable.sort_1_on);
        }

        // Both toggle areas route to onClick, which switches the shared adapter's action mode.
        mPopularSortGridLayout.setOnClickListener(this);
        mPopularSortListLayout.setOnClickListener(this);

        //=================== popular Menu Sort By Start ===================
        CustomListViewValuesArr.clear();

        // Refills the shared list with one model per category, down arrow icon, first entry marked
        // selected; the adapter reads this list when it is notified.
        for(int i=0; i < categoryLabels.length; i++){
            final SpinnerModel sched = new SpinnerModel();

            sched.setCompanyName(categoryLabels[i]);
            sched.setImage(R.drawable.sort_arrow_d);
            if(i == 0) sched.setSelected(true);
            CustomListViewValuesArr.add(sched);
        }

        Resources res =  mParent.getContext().getResources();

        // Spinner listeners are set only on the first bind of this holder; a recycled holder that
        // already has an adapter just redraws it.
        if (adapter == null) {
            adapter=new CustomSpinnerAdapter(mParent.getContext(), R.layout.popular_list_menu_select,CustomListViewValuesArr, res);
            adapter.setDropDownViewResource(R.layout.popular_list_menu_select_row);
            /************  Set Adapter On Spinner ************/
            mSpinner.setAdapter(adapter);
            // Restores the position kept in the fragment's static field, so the choice survives
            // the header being recycled and rebound.
            mSpinner.setSelection(PopularListFragment.mSelectMenuPos);
            mSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Restarts the home pager's auto-scroll and sends message 1 to its handler,
                    // undoing the stop that the touch listener below performs when the spinner is
                    // opened.
                    if(HomeListRecyclerItemViewHolder.mViewPager != null) HomeListRecyclerItemViewHolder.mViewPager.startAutoScroll();
                    if(HomeListRecyclerItemViewHolder.mHandler != null) HomeListRecyclerItemViewHolder.mHandler.sendEmptyMessage(1);
                    // Worked case: choosing position 2 stores 2, marks only the third model
                    // selected with the down arrow, and calls startProcess with selectType[2],
                    // which is "023005".
                    PopularListFragment.mSelectMenuPos = mSpinner.getSelectedItemPosition();
                    CustomListViewValuesArr.clear();
                    for(int i=0; i < categoryLabels.length; i++){
                        final SpinnerModel sched = new SpinnerModel();

                        sched.setCompanyName(categoryLabels[i]);
                        sched.setImage(R.drawable.sort_arrow_d);
                        if(PopularListFragment.mSelectMenuPos == i) sched.setSelected(true);
                        else sched.setSelected(false);
                        CustomListViewValuesArr.add(sched);
                    }
                    // Redraws the spinner rows with the new selection marks before the new list is
                    // requested.
                    adapter.notifyDataSetChanged();
                    // startProcess is called before mDispNo is updated, so the stored code changes
                    // only after the request has been started.
                    PopularListFragment.startProcess(selectType[PopularListFragment.mSelectMenuPos], 1, true);
                    PopularListFragment.mDispNo = selectType[PopularListFragment.mSelectMenuPos];


                    // Logs an analytics event through MobclickAgent on every selection.
                    MobclickAgent.onEvent(mParent.getContext(), "best_all", "contents");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Runs on finger lift as the spinner opens: pauses the home pager, switches every row
            // to the up arrow, and shows an overlay in the enclosing CoordinatorLayout.
            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_UP acts; down and move events pass through untouched.
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if(HomeListRecyclerItemViewHolder.mViewPager != null) HomeListRecyclerItemViewHolder.mViewPager.stopAutoScroll();
                        // Removes pending message 0 from the home handler, while the selection
                        // listener sends message 1 to restart it.
                        if(HomeListRecyclerItemViewHolder.mHandler != null) HomeListRecyclerItemViewHolder.mHandler.removeMessages(0);
                        PopularListFragment.mSelectMenuPos = mSpinner.getSelectedItemPosition();
                        CustomListViewValuesArr.clear();
                        int index = 0;
                        // Rebuilds the models with a running index so that only the entry matching
                        // mSelectMenuPos is marked selected.
                        for(String str : categoryLabels){
                            final SpinnerModel sched = new SpinnerModel();

                            sched.setCompanyName(str);
                            sched.setImage(R.drawable.sort_arrow_u);
                            if(PopularListFragment.mSelectMenuPos == index) sched.setSelected(true);
                            else sched.setSelected(false);
                            index += 1;
                            CustomListViewValuesArr.add(sched);
                        }
                        adapter.notifyDataSetChanged();
                        // Climbs eight parents from the touched spinner to reach the
                        // CoordinatorLayout and shows its child at index 3; any change in that
                        // nesting breaks the cast or the child lookup.
                        CoordinatorLayout coord = ((CoordinatorLayout)((View)view.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent()));
                        coord.getChildAt(3).setVisibility(View.VISIBLE);
                    }

                    // Returning false leaves the event to the spinner itself, so it still opens
                    // its drop-down.
                    return false;
                }
            });

            mSpinner.setOnSpinnerEventListener(new CustomSpinner.OnSpinnerEventsListener() {
                @Override
                public void onSpinnerOpened() {
                }

                @Override
                public void onSpinnerClosed() {
                    // Hides the same overlay on close; this path climbs five parents from
                    // itemView, so the two climbs reach one layout only while the spinner sits
                    // three levels below itemView.
                    CoordinatorLayout coord = ((CoordinatorLayout)((View)itemView.getParent().getParent().getParent().getParent().getParent()));
                    coord.getChildAt(3).setVisibility(View.GONE);
                }
            });
        } else adapter.notifyDataSetChanged();


        //=================== popular Menu Sort By End ===================

        //==================Search area==========================
        String urlInfo = "cn";
        String language = "en";
        String platform = "";
        new ArrayList<>();
        new ArrayList<>();
        LeftMenuGroupDataSet member = new LeftMenuGroupDataSet(urlInfo, language, platform);
        //===========================================================
    }


    /*
     ========================
     View Bind Method
     ========================
     */

    public void setPopularList(PopularRetrofitDataSet itemList) {

        // Both prices default to "0", so with no stored rate they compare equal and the
        // struck-through price is hidden.
        String realPrice    = "0";
        String price        = "0";
        // RATE is written by the rate callback at the end of this class and CURRENCY by the footer
        // currency dialog.
        String rate         = AppUtils.getPreference(mParent.getContext(), "RATE", "mcbt");
        String currency     = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");
        String curMark      = AppUtils.getCurrencySymbol(currency);
        if(rate != null && !"".equals(rate)) {
            // Converts the list price and the selling price with the stored rate through
            // AppUtils.formatDecimal, and the two results are compared below.
            realPrice   = AppUtils.formatDecimal(itemList.getReal_price(), rate);
            price       = AppUtils.formatDecimal(itemList.getCbt_sell_price(), rate);
        }

        // Product link is the home URL, then the detail path, then the item ID; it is saved for
        // the click and share handlers.
        mPopularUrl = mParent.getContext().getString(R.string.HOME_URL)+mParent.getContext().getString(R.string.PRD_DETAIL_URL)+itemList.getId();
        mPopularSnsTitle        = itemList.getPrd_cn_nm();
        mPopularSnsImgUrl   = itemList.getMain_img();

        // Sizes the image view to the placeholder's intrinsic size before loading, so every list
        // row reserves the same space while its picture downloads.
        drawable      = ContextCompat.getDrawable(mParent.getContext(), R.drawable.empty_list_1);
        if(drawable != null) {
            realHeight = drawable.getIntrinsicHeight();
            realWidth = drawable.getIntrinsicWidth();
        }
        // The cast needs the image's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams) mPpopularImg.getLayoutParams();
        params.height                       = realHeight;
        params.width                        = realWidth;
        mPpopularImg.setLayoutParams(params);

        AppUtils.loadImage(mParent.getContext(), mPopularSnsImgUrl, mPpopularImg);
        // Sets or hides the rank badge from the item's top count.
        rankingImg(itemList.getTopCnt());
        mPopularTitle.setText(mPopularSnsTitle);
        mPopularCurPrice.setText(curMark+realPrice);
        // ORs the strike-through flag in, so other paint flags on the view survive the change.
        mPopularCurPrice.setPaintFlags(mPopularCurPrice.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);

        // Worked case: list price 100 and selling price 100 give equal strings, so the struck
        // price turns INVISIBLE, which keeps its space in the layout; 120 against 100 shows it.
        if(realPrice.equals(price)) {
            mPopularCurPrice.setVisibility(View.INVISIBLE);
        } else {
            mPopularCurPrice.setVisibility(View.VISIBLE);
        }

        // The currency symbol and the discounted amount sit in separate views, unlike the struck
        // price, which joins them into one string.
        mPopularDisCur.setText(curMark);
        mPopularDisCurPrice.setText(price);

        // Row and share clicks go to onClick, which reads the URL, title and image just saved.
        mPopularLayout.setOnClickListener(this);
        mPopularSharedBtn.setOnClickListener(this);
    }


    /**
     * Binds a grid cell the same way as setPopularList, but draws into a SquareImageView through
     * AppUtils.displayImage and does not resize the image.
     */
    public void setPopularGrid(PopularRetrofitDataSet itemList) {

        String realPrice    = "0";
        String price        = "0";
        String rate         = AppUtils.getPreference(mParent.getContext(), "RATE", "mcbt");
        String currency     = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");
        String curMark      = AppUtils.getCurrencySymbol(currency);
        if(rate != null && !"".equals(rate)) {
            realPrice   = AppUtils.formatDecimal(itemList.getReal_price(), rate);
            price       = AppUtils.formatDecimal(itemList.getCbt_sell_price(), rate);
        }

        mPopularUrl = mParent.getContext().getString(R.string.HOME_URL)+mParent.getContext().getString(R.string.PRD_DETAIL_URL)+itemList.getId();
        mPopularSnsTitle    = itemList.getPrd_cn_nm();
        mPopularSnsImgUrl   = itemList.getMain_img();

        // Works here because the grid constructor also fills mPopularCntImg.
        rankingImg(itemList.getTopCnt());
        AppUtils.displayImage(mPopularSnsImgUrl,  mPpopularGridImg);
        mPopularGridTitle.setText(mPopularSnsTitle);
        mPopularGridCurPrice.setText(curMark+realPrice);
        mPopularGridCurPrice.setPaintFlags(mPopularGridCurPrice.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);

        // Hides the struck price when it equals the selling price, as in the list row.
        if(realPrice.equals(price)) {
            mPopularGridCurPrice.setVisibility(View.INVISIBLE);
        } else {
            mPopularGridCurPrice.setVisibility(View.VISIBLE);
        }

        mPopularGridDisCur.setText(curMark);
        mPopularGridDisCurPrice.setText(price);


        mPopularGridLayout.setOnClickListener(this);
        mPopularGridSharedBtn.setOnClickListener(this);
    }

    /**
     * Binds the footer: login state, underlined policy links, a currency label, and click routing
     * to onClick.
     */
    public void setfooterBrandImg(){
        String currency     = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");

        // Reads memNo fresh each bind, so the footer follows the latest login or logout.
        loginState();
        mFooterAgree.setPaintFlags(mFooterAgree.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        mFooterPrivacy.setPaintFlags(mFooterPrivacy.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        mFooterCommerce.setPaintFlags(mFooterCommerce.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        mFooterYouth.setPaintFlags(mFooterYouth.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        // Label is the symbol, a space, then the code; with CURRENCY set to "EUR" it reads the
        // euro symbol followed by " EUR".
        mFooterCurr.setText(AppUtils.getCurrencySymbol(currency)+" "+currency);

        // The footer views are the static ones, so these are the views of the last footer holder
        // created.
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
     * Static so other code can refresh the footer after a login change; it needs a footer holder
     * created first, since it uses the static mParent and footer views.
     */
    public static void loginState(){
        memNo = AppUtils.getPreference(mParent.getContext(), "memNo", "mcbt");
        // A non-empty member number shows only logout; null or empty shows login, its divider line
        // and join, and hides logout.
        if(memNo != null && !"".equals(memNo)) {
            mFooterLogin.setVisibility(View.GONE);
            mFooterLoginLine.setVisibility(View.GONE);
            mFooterjoin.setVisibility(View.GONE);
            mFooterLogout.setVisibility(View.VISIBLE);
        }else {
            mFooterLogin.setVisibility(View.VISIBLE);
            mFooterLoginLine.setVisibility(View.VISIBLE);
            mFooterjoin.setVisibility(View.VISIBLE);
            mFooterLogout.setVisibility(View.GONE);
        }

    }

    /**
     * Maps a zero-based rank to a badge: 0 gives t_n01 and 9 gives t_n10, so cnt 3 shows t_n04;
     * any value outside 0 to 9 hides the badge.
     */
    private void rankingImg(int cnt) {
        if (cnt == 0) {
            mPopularCntImg.setImageResource(R.drawable.t_n01);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if (cnt == 1) {
            mPopularCntImg.setImageResource(R.drawable.t_n02);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if (cnt == 2) {
            mPopularCntImg.setImageResource(R.drawable.t_n03);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if (cnt == 3) {
            mPopularCntImg.setImageResource(R.drawable.t_n04);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if (cnt == 4) {
            mPopularCntImg.setImageResource(R.drawable.t_n05);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if (cnt == 5) {
            mPopularCntImg.setImageResource(R.drawable.t_n06);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if (cnt == 6) {
            mPopularCntImg.setImageResource(R.drawable.t_n07);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if (cnt == 7) {
            mPopularCntImg.setImageResource(R.drawable.t_n08);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if (cnt == 8) {
            mPopularCntImg.setImageResource(R.drawable.t_n09);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if (cnt == 9) {
            mPopularCntImg.setImageResource(R.drawable.t_n10);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else {
            mPopularCntImg.setVisibility(View.GONE);
        }
    }

    /*
 ========================
 View Click Event Method
 ========================
 */

    @Override
    public void onClick(View v) {
        // One intent to the web detail screen is built up front; the branches that open a page add
        // the "linkUrl" extra and start it with a slide-in animation.
        Intent intent = new Intent(mParent.getContext(), WebViewDetailActivity.class);
        switch (v.getId()) {
            case R.id.popular_list_menu_grid_layout:
                // Switches the popular adapter to grid mode through the fragment's static adapter;
                // the list branch below switches it back.
                PopularListFragment.mRecyclerAdapter.setActionMode(true);
                break;
            case R.id.popular_list_menu_list_layout:
                PopularListFragment.mRecyclerAdapter.setActionMode(false);
                break;
            case R.id.main_footer_login:
                // Login, join and customer pages are built on HOMES_URL, while the agreement and
                // policy pages below use HOME_URL.
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.LOGIN_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_join:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.REGISTER_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_logout:
                    // Marks the logout, then deletes the session and member number before
                    // loginState runs, because loginState reads memNo from the same preferences.
                    AppUtils.putPreference(mParent.getContext(), SFN_LOGOUT, "Y", SHARED_PREFERENCE_NAME);
                    AppUtils.removePreference(mParent.getContext(), SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
                    AppUtils.removePreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);
                    // Re-reads the member number so the static field matches the removed key
                    // before the footer is refreshed.
                    memNo = AppUtils.getPreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);
                    loginState();
                    Toast.makeText(mParent.getContext(), mParent.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();
                    // Reloads the static web view of FreeDelvFragment so it shows the logged-out
                    // state; that fragment's web view must already exist.
                    FreeDelvFragment.mWebView.reload();
                // Clears the cart badge and count held statically in MainActivity.
                MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";
                break;
            case R.id.main_footer_customer:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.CUSTOMER_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_currency_layout:
                // Four currency codes; -1 opens the dialog with nothing preselected.
                final String items[] = {"USD", "CNY", "JPY", "EUR"};
                AlertDialog.Builder builder = new AlertDialog.Builder(mParent.getContext());
                // Worked case: tapping index 2 picks "JPY", relabels the footer, stores CURRENCY,
                // requests the JPY rate and closes the dialog.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        mFooterCurr.setText(AppUtils.getCurrencySymbol(items[item])+" "+items[item]);
                        // CURRENCY must be stored before the request starts, since the rate
                        // callback keeps only a reply whose currency matches the stored value.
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
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_privacy_policy:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.POLICY_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_e_commerce:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.COMMERCE_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_youth:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.YOUTH_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;


            // grid
            case R.id.popular_grad_layout:
                // Opens the product link saved by the last setPopularGrid call on this holder.
                intent.putExtra("linkUrl", mPopularUrl);
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.popular_grad_share_btn:
                // Shares through WBAuthActivity only when the Weibo app is installed; otherwise a
                // dialog offers to open the app market.
                Intent intentGridSns = new Intent(mParent.getContext(), WBAuthActivity.class);
                if(AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
                    intentGridSns.putExtra("key_share_type", 1);
                    // Title is the product name with the link appended directly, with no separator
                    // between them.
                    intentGridSns.putExtra("title", mPopularSnsTitle + mPopularUrl);
                    intentGridSns.putExtra("imgUrl", mPopularSnsImgUrl);
                    mParent.getContext().startActivity(intentGridSns);
                } else {

                    alertWeibo();

                }
                break;

            case R.id.popular_list_layout:
                // Opens the product link saved by the last setPopularList call on this holder.
                intent.putExtra("linkUrl", mPopularUrl);
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.popular_list_share_btn:
                // Same share flow as the grid button, with the list row's saved title, link and
                // image.
                Intent intentSns = new Intent(mParent.getContext(), WBAuthActivity.class);
                if(AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
                intentSns.putExtra("key_share_type", 1);
                intentSns.putExtra("title", mPopularSnsTitle + mPopularUrl);
                intentSns.putExtra("imgUrl", mPopularSnsImgUrl);
                mParent.getContext().startActivity(intentSns);
                } else {
                    alertWeibo();
                }
                break;
        }
    }

    /**
     * Install prompt for Weibo, with confirm and "next" buttons.
     */
    private void alertWeibo() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mParent.getContext());
        alert.setTitle(mParent.getContext().getResources().getString(R.string.install_weibo)).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm hands the Weibo package name to AppUtils.openMarket. The negative button only
                // closes the dialog.
                AppUtils.openMarket(mParent.getContext(), "com.sina.weibo");
            }
        }).setNegativeButton(R.string.next, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Requests the exchange rate for the chosen currency, sending the currency code and the API
     * key from resources in the query map.
     */
    private void startCurrencyProcess(String currency) {
        HashMap<String, String> query = new HashMap<>();
        query.put("X-CBT-CURRENCY", currency);
        query.put("api_key", mParent.getContext().getResources().getString(R.string.ihub_api_key));
        // A fresh controller replaces the field each time, and its anonymous listener filters
        // replies before handing them to this holder's own callback.
        mRateRetrofitController = new RateRetrofitController(mParent.getContext(), new RateRetrofitController.RateRetrofitCallBackListener() {
            @Override
            public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
                // Only the answer for the currency still chosen is kept; a late one for an
                // earlier choice would store the wrong rate.
                if (currency.equals(AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt"))) {
                    PopularListRecyclerItemViewHolder.this.onCompletedRateRetrofitParsingDataProcess(responseNumber, rateList);
                }
            }
        });
        // Starts the load, which ends in the listener above.
        mRateRetrofitController.loadList(mParent.getContext(), currency, query, true);
    }

    /**
     * Stores the first entry's rate as RATE and tells the home pager and the popular, brand and
     * event adapters to redraw, so their rows reformat prices with it.
     */
    @Override
    public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
        // A non-null list must hold at least one entry, since the first is read without a size
        // check; a null list changes nothing.
        if(rateList != null) {
            AppUtils.putPreference(mParent.getContext(), "RATE", rateList.get(0).getRate(), "mcbt");
            // These adapters are static fields of other fragments and must already be set when a
            // reply arrives.
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularListFragment.mRecyclerAdapter.notifyDataSetChanged();
            BrandListFragment.mRecyclerAdapter.notifyDataSetChanged();
            EventListFragment.recyclerAdapter.notifyDataSetChanged();
        }

    }
}
