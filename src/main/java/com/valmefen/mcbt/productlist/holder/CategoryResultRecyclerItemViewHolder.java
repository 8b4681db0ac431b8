/*
 * A RecyclerView view holder for five kinds of row in a product result list: a sort and view-mode
 * menu row, product list rows, product grid rows, a footer, and a bare dummy row. Static factories
 * look up child views by id and pass them to a matching constructor, so each holder fills only the
 * fields for its kind and must be bound only with the matching set method. The spinner and the
 * grid/list buttons write static state on CategoryResultActivity, such as viewMode, pageNo and
 * listSort, and ask it to reload products or switch adapter mode. Prices are converted with the
 * RATE and CURRENCY preferences. Choosing a currency in the footer stores it, fetches a new rate
 * through RateRetrofitController, and on success stores RATE and refreshes the adapters of several
 * screens.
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
import com.valmefen.mcbt.main.model.SpinnerModel;
import com.valmefen.mcbt.productlist.CategoryResultActivity;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuGroupDataSet;
import com.valmefen.mcbt.util.AppUtils;
import com.sina.weibo.sdk.WBAuthActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One class serves every row kind, and one onClick dispatches on view id for all of them. Fields
 * that belong to another row kind stay null in a given instance.
 */
public class CategoryResultRecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateRetrofitController.RateRetrofitCallBackListener{
    private PopularListFragment mFragment;
    /**
     * Static, so it is shared by all holders and each constructor replaces it with its own row.
     * The static loginState and the click handlers read their Context from whichever row was
     * stored last.
     */
    public static View mParent;

    /**
     * This preference file name and these keys are used by the logout branch. loginState and the
     * currency and rate code use the same file and the "memNo" key as string literals, so these
     * values must stay equal to those literals.
     */
    private String SHARED_PREFERENCE_NAME   = "mcbt";
    private String SFN_SESSION_ID           = "sessionId";
    private String SFN_CHANNEL_ID           = "channelId";
    private String SFN_MEM_NO               = "memNo";
    private String SFN_LOGOUT               = "logout";

    /** 정렬 스피너 */
    private CustomSpinnerAdapter adapter;
    /**
     * Built once per holder and rebuilt in place each time the menu is bound or the spinner is
     * used. The spinner adapter is created from this same list instance, which is why
     * clear-and-refill followed by notifyDataSetChanged is enough to refresh it.
     */
    private ArrayList<SpinnerModel> CustomListViewValuesArr = new ArrayList<SpinnerModel>();

    /**
     * Parallel to selectType by index: CategoryResultActivity.viewMode indexes both, so the
     * two arrays must keep the same length (seven each) and the same order.
     */
    private String[] sortLabels = {"推荐排序", "销量排序", "价格有低至高", "价格由高至低", "游览次数从多到少", "最新商品排序","查看最多"};
    /**
     * The value at the chosen spinner position is sent as the sort parameter and stored as
     * listSort.
     */
    private String[] selectType = {"26", "2", "3", "4", "5", "6", "22"};

    /**
     * List-row constructor; only the list-row fields are set, and the menu, grid and footer fields
     * stay null.
     */
    public CategoryResultRecyclerItemViewHolder(View parent, LinearLayout popularLayout, ImageView popularImg,
                                                ImageView popularCntImg, TextView popularTitle, TextView popularCurPrice,
                                                TextView popularDisCur, TextView popularDisCurPrice, ImageView popularSharedBtn) {
        super(parent);
        this.mParent = parent;
        this.mPopularLayout = popularLayout;
        this.mPpopularImg = popularImg;
        this.mPopularCntImg = popularCntImg;
        this.mPopularTitle = popularTitle;
        this.mPopularCurPrice = popularCurPrice;
        this.mPopularDisCur = popularDisCur;
        this.mPopularDisCurPrice = popularDisCurPrice;
        this.mPopularSharedBtn = popularSharedBtn;
    }

    /**
     * Binds no child views, so none of the set methods can be called on a holder built this way.
     */
    public CategoryResultRecyclerItemViewHolder(View parent) {
        super(parent);
        this.mParent = parent;
    }

    public static CategoryResultRecyclerItemViewHolder newDummyInstance(View parent){
        return new CategoryResultRecyclerItemViewHolder(parent);
    }

    /**
     * Finds the two sort-mode buttons, their icons, the sort spinner and the bottom divider, and
     * builds a menu holder for setPopularMenu.
     */
    public static CategoryResultRecyclerItemViewHolder newPopularMenuInstance(View parent) {
        RelativeLayout popularSortGridLayout = (RelativeLayout)parent.findViewById(R.id.popular_list_menu_grid_layout);
        RelativeLayout popularSortListLayout = (RelativeLayout)parent.findViewById(R.id.popular_list_menu_list_layout);
        ImageView popularSortList = (ImageView)parent.findViewById(R.id.popular_list_menu_list);
        ImageView popularSortGrid = (ImageView)parent.findViewById(R.id.popular_list_menu_grid);
        CustomSpinner spinner = (CustomSpinner)parent.findViewById(R.id.popular_spinner);
        View bottomLine = parent.findViewById(R.id.popular_list_menu_sort_bottom_line);
        return new CategoryResultRecyclerItemViewHolder(parent, popularSortGridLayout, popularSortListLayout, popularSortList, popularSortGrid, spinner,
                bottomLine);
    }

    /**
     * Builds a list-row holder for setPopularList. It includes the ranking image used by
     * rankingImg, which the grid row does not have.
     */
    public static CategoryResultRecyclerItemViewHolder newPopularListRowInstance(View parent) {
        LinearLayout popularLayout = (LinearLayout)parent.findViewById(R.id.popular_list_layout);
        ImageView popularImg = (ImageView)parent.findViewById(R.id.popular_list_img);
        ImageView popularCntImg = (ImageView)parent.findViewById(R.id.popular_list_cnt_img);
        TextView popularTitle = (TextView)parent.findViewById(R.id.popular_list_title);
        TextView popularCurPrice = (TextView)parent.findViewById(R.id.popular_list_currency_price);
        TextView popularDisCur = (TextView)parent.findViewById(R.id.popular_list_dis_currency);
        TextView popularDisCurPrice = (TextView)parent.findViewById(R.id.popular_list_dis_currency_price);
        ImageView popularSharedBtn = (ImageView)parent.findViewById(R.id.popular_list_share_btn);
        return  new CategoryResultRecyclerItemViewHolder(parent, popularLayout, popularImg, popularCntImg, popularTitle, popularCurPrice,
                popularDisCur, popularDisCurPrice, popularSharedBtn);
    }

    /**
     * List-row views, filled only by the list-row constructor.
     */
    private LinearLayout mPopularLayout;
    private ImageView mPpopularImg;
    private ImageView mPopularCntImg;
    private TextView mPopularTitle;
    private TextView mPopularCurPrice;
    private TextView mPopularDisCur;
    private TextView mPopularDisCurPrice;
    private ImageView mPopularSharedBtn;

    /**
     * Menu-row views, filled only by the menu constructor.
     */
    private RelativeLayout mPopularSortGridLayout;
    private RelativeLayout mPopularSortListLayout;
    private ImageView mPopularSortList;
    private ImageView mPopularSortGrid;
    private CustomSpinner mSpinner;
    private View mBottomLine;
    /**
     * Grid-row views, filled only by the grid constructor. The grid row has no ranking image, so
     * mPopularGridCntImg is never assigned.
     */
    private RelativeLayout mPopularGridLayout;
    private SquareImageView mPpopularGridImg;
    private TextView mPopularGridTitle;
    private TextView mPopularGridCurPrice;
    private TextView mPopularGridDisCur;
    private TextView mPopularGridDisCurPrice;
    private ImageView mPopularGridSharedBtn;
    private ImageView mPopularGridCntImg;

    /**
     * Set by setPopularList or setPopularGrid from the bound product and read later by onClick. A
     * click therefore uses the product most recently bound to this holder.
     */
    private String mPopularUrl;
    private String mPopularSnsTitle;
    private String mPopularSnsImgUrl;

    /**
     * These three and mFooterLoginLine are static so the static loginState can switch them. They
     * always refer to the views of the last footer holder that was constructed.
     */
    public static TextView  mFooterLogin;
    public static TextView  mFooterLogout;
    public static TextView    mFooterjoin;
    public static View mFooterLoginLine;
    private TextView  mFooterCustomer;
    private TextView  mFooterCurr;
    private LinearLayout  mFooterCurrLayout;
    private TextView  mFooterAgree;
    private TextView  mFooterPrivacy;
    private TextView  mFooterCommerce;
    private TextView  mFooterYouth;

    /**
     * Cached member number from preferences, refreshed by loginState and by logout. A non-empty
     * value means the footer is shown in its logged-in state.
     */
    public static String memNo;
    /**
     * Replaced by a new controller on each currency change in startCurrencyProcess.
     */
    private RateRetrofitController mRateRetrofitController;



    /**
     * Builds a grid-row holder for setPopularGrid. The image view is a SquareImageView, and the
     * grid constructor is chosen over the list one by that parameter type.
     */
    public static CategoryResultRecyclerItemViewHolder newPopularGridRowInstance(View parent) {
        RelativeLayout popularLayout = (RelativeLayout)parent.findViewById(R.id.popular_grad_layout);
        SquareImageView popularImg = (SquareImageView)parent.findViewById(R.id.popular_grad_img);
        TextView popularTitle = (TextView)parent.findViewById(R.id.popular_grad_title);
        TextView popularCurPrice = (TextView)parent.findViewById(R.id.popular_grad_currency_price);
        TextView popularDisCur = (TextView)parent.findViewById(R.id.popular_grad_dis_currency);
        TextView popularDisCurPrice = (TextView)parent.findViewById(R.id.popular_grad_dis_currency_price);
        ImageView popularSharedBtn = (ImageView)parent.findViewById(R.id.popular_grad_share_btn);
        return  new CategoryResultRecyclerItemViewHolder(parent, popularLayout, popularImg, popularTitle, popularCurPrice,
                popularDisCur, popularDisCurPrice, popularSharedBtn);
    }

    /**
     * Finds the footer's links, the login divider and the currency picker, and builds a footer
     * holder for setfooterBrandImg.
     */
    public static CategoryResultRecyclerItemViewHolder newFooterInstance(View parent) {
        TextView footerLogin = (TextView)parent.findViewById(R.id.main_footer_login);
        View footerLoginLine = parent.findViewById(R.id.main_footer_login_line);
        TextView footerLogout = (TextView)parent.findViewById(R.id.main_footer_logout);
        TextView footerjoin = (TextView)parent.findViewById(R.id.main_footer_join);
        TextView footerCustomer = (TextView)parent.findViewById(R.id.main_footer_customer);
        TextView footerCurr = (TextView)parent.findViewById(R.id.main_footer_currency);
        LinearLayout footerCurrLayout = (LinearLayout)parent.findViewById(R.id.main_footer_currency_layout);
        TextView footerAgree = (TextView)parent.findViewById(R.id.main_footer_user_agreement);
        TextView footerPrivacy = (TextView)parent.findViewById(R.id.main_footer_privacy_policy);
        TextView footerCommerce = (TextView)parent.findViewById(R.id.main_footer_e_commerce);
        TextView footerYouth = (TextView)parent.findViewById(R.id.main_footer_youth);
        return  new CategoryResultRecyclerItemViewHolder(parent, footerLogin, footerLoginLine, footerLogout, footerjoin, footerCustomer, footerCurr,
                    footerCurrLayout,footerAgree, footerPrivacy, footerCommerce, footerYouth);
    }

    /**
     * Menu constructor. The spinner and divider it stores are required by setPopularMenu.
     */
    public CategoryResultRecyclerItemViewHolder(View parent, RelativeLayout popularSortGridLayout, RelativeLayout popularSortListLayout,
                                                ImageView popularSortList, ImageView popularSortGrid, CustomSpinner spinner, View bottomLine) {
        super(parent);
        this.mParent = parent;
        this.mPopularSortGridLayout = popularSortGridLayout;
        this.mPopularSortListLayout = popularSortListLayout;
        this.mPopularSortList = popularSortList;
        this.mPopularSortGrid = popularSortGrid;
        this.mSpinner = spinner;
        this.mBottomLine = bottomLine;
    }

    /**
     * Grid constructor. Overload resolution separates it from the list constructor because this
     * one takes a RelativeLayout and a SquareImageView.
     */
    public CategoryResultRecyclerItemViewHolder(View parent, RelativeLayout popularLayout, SquareImageView popularImg,
                                                TextView popularTitle, TextView popularCurPrice, TextView popularDisCur,
                                                TextView popularDisCurPrice, ImageView popularSharedBtn) {
        super(parent);
        this.mParent = parent;
        this.mPopularGridLayout = popularLayout;
        this.mPpopularGridImg = popularImg;
        this.mPopularGridTitle = popularTitle;
        this.mPopularGridCurPrice = popularCurPrice;
        this.mPopularGridDisCur = popularDisCur;
        this.mPopularGridDisCurPrice = popularDisCurPrice;
        this.mPopularGridSharedBtn = popularSharedBtn;
    }

    /**
     * Footer constructor. Because the login, logout, join and divider fields are static, building
     * any footer holder moves loginState onto that footer's views.
     */
    public CategoryResultRecyclerItemViewHolder(View parent, TextView footerLogin, View footerLoginLine, TextView footerLogout,
                                                TextView footerjoin, TextView footerCustomer, TextView footerCurr,
                                                LinearLayout footerCurrLayout, TextView footerAgree, TextView footerPrivacy,
                                                TextView footerCommerce, TextView footerYouth) {
        super(parent);
        this.mParent = parent;
        // Assigning through this still writes the static field shared by all holders.
        this.mFooterLogin = footerLogin;
        this.mFooterLoginLine = footerLoginLine;
        this.mFooterLogout = footerLogout;
        this.mFooterjoin = footerjoin;
        this.mFooterCustomer = footerCustomer;
        this.mFooterCurr = footerCurr;
        this.mFooterCurrLayout = footerCurrLayout;
        this.mFooterAgree = footerAgree;
        this.mFooterPrivacy = footerPrivacy;
        this.mFooterCommerce = footerCommerce;
        this.mFooterYouth = footerYouth;
    }

    /**
     * Binds the menu row. isGrid chooses which icon shows as on: with isGrid true the grid icon is
     * on, the list icon is off and the bottom line is hidden. It then builds the spinner entries
     * from sortLabels and marks the one at CategoryResultActivity.viewMode as selected. The
     * adapter and the spinner listeners are created only on this holder's first bind; later binds
     * only refresh the adapter.
     */
    public void setPopularMenu(boolean isGrid) {

        if(isGrid) {
            mBottomLine.setVisibility(View.GONE);
            mPopularSortGrid.setImageResource(R.drawable.sort_2_on);
            mPopularSortList.setImageResource(R.drawable.sort_1_off);
        } else {
            mBottomLine.setVisibility(View.VISIBLE);
            mPopularSortGrid.setImageResource(R.drawable.sort_2_off);
            mPopularSortList.setImageResource(R.drawable.sort_1_on);
        }

        // Both buttons go to onClick, which calls CategoryResultActivity.adapter.setGridMode; this
        // method is expected to run again with the new isGrid value to update the icons.
        mPopularSortGridLayout.setOnClickListener(this);
        mPopularSortListLayout.setOnClickListener(this);

        // city에는 String 형태의 데이터를 배열 형태로 저장하고, 해당 데이터들을 가공을 하여,
        // CustomListViewValuesArr 어댑터에 최종 전달하여
        // ArrayList 형태로 해당 스피너의 값들을 뽑아냅니다.
        CustomListViewValuesArr.clear();
        // Every entry gets the same arrow image here. Only one entry is selected when viewMode is
        // in range 0 to 6. With viewMode 3, for example, only the fourth label is marked.
        for(int i=0; i<sortLabels.length; i++){
            SpinnerModel sched = new SpinnerModel();

            /******* Firstly take data in model object ******/
            sched.setCompanyName(sortLabels[i]);
            sched.setImage(R.drawable.sort_arrow_d);

            // The entry at the stored sort position is marked selected.
            if(i==CategoryResultActivity.viewMode) sched.setSelected(true);

            /******** Take Model Object in ArrayList **********/
            CustomListViewValuesArr.add(sched);
        }

        Resources res = mParent.getContext().getResources();
        // The null check makes sure the adapter and the three listeners are attached once per
        // holder. Rebinding a recycled menu row does not stack more listeners onto the spinner.
        if(adapter == null) {
            adapter = new CustomSpinnerAdapter(
                mParent.getContext(),
                R.layout.popular_list_menu_select,
                CustomListViewValuesArr,
                res
            );

            // The closed spinner and its open drop-down use two different row layouts.
            adapter.setDropDownViewResource(R.layout.popular_list_menu_select_row);

            mSpinner.setAdapter(adapter);
            // Puts the spinner back on the stored sort position, so a rebuilt menu row keeps the
            // user's choice.
            mSpinner.setSelection(CategoryResultActivity.viewMode);

            // When an item is picked, this rebuilds the entries with only the new position marked,
            // resets paging and requests products sorted by selectType at that position.
            mSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // The position argument is not used; the spinner's current selection is read
                    // instead, and it becomes the shared index into sortLabels and selectType.
                    CategoryResultActivity.viewMode = mSpinner.getSelectedItemPosition();

                    // The list is cleared and refilled rather than replaced, so the adapter keeps
                    // the same list instance.
                    CustomListViewValuesArr.clear();

                    // city에는 String 형태의 데이터를 배열 형태로 저장하고, 해당 데이터들을 가공을 하여,
                    // CustomListViewValuesArr 어댑터에 최종 전달하여
                    // ArrayList 형태로 해당 스피너의 값들을 뽑아냅니다.
                    for(int i=0; i<sortLabels.length; i++){
                        SpinnerModel sched = new SpinnerModel();

                        /******* Firstly take data in model object ******/
                        sched.setCompanyName(sortLabels[i]);
                        // The down-arrow drawable is set here when a choice is made. The touch
                        // handler below sets the other arrow drawable, sort_arrow_u, when the
                        // spinner is pressed.
                        sched.setImage(R.drawable.sort_arrow_d);

                        if (CategoryResultActivity.viewMode == i) {
                            sched.setSelected(true);
                        } else {
                            sched.setSelected(false);
                        }

                        /******** Take Model Object in ArrayList **********/
                        CustomListViewValuesArr.add(sched);

                    }
                    // This runs before the reload so the spinner row shows the new mark at once.
                    adapter.notifyDataSetChanged();
                    // The page is reset to 1 before the request so the new sort starts from its
                    // first page. The sort is passed to loadProducts directly, so assigning
                    // listSort afterwards does not change that request.
                    CategoryResultActivity.pageNo        = 1;
                    CategoryResultActivity.loadProducts(CategoryResultActivity.dispNo, selectType[CategoryResultActivity.viewMode]);
                    CategoryResultActivity.listSort    = selectType[CategoryResultActivity.viewMode];
                    CategoryResultActivity.clearOnLoad    = true;
                    // Records an analytics event through MobclickAgent with a fixed event id and
                    // label for each sort change.
                    MobclickAgent.onEvent(mParent.getContext(), "best_all", "contents");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // On finger release, this rebuilds the entries with the sort_arrow_u drawable and the
            // current selection marked. It also makes a sibling view visible, and onSpinnerClosed
            // hides that view again.
            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_UP does this work. Down and move events pass through untouched.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        CategoryResultActivity.viewMode = mSpinner.getSelectedItemPosition();

                        CustomListViewValuesArr.clear();

                        int index = 0;
                        for (String str : sortLabels) {

                            SpinnerModel sched = new SpinnerModel();

                            /******* Firstly take data in model object ******/
                            sched.setCompanyName(str);
                            sched.setImage(R.drawable.sort_arrow_u);

                            if (CategoryResultActivity.viewMode == index) {
                                sched.setSelected(true);
                            } else {
                                sched.setSelected(false);
                            }

                            /******** Take Model Object in ArrayList **********/
                            CustomListViewValuesArr.add(sched);
                            index++;

                        }
                        // After the refresh, the code walks six parents up from the spinner, casts
                        // that ancestor to RelativeLayout and shows its child at index 5. The cast
                        // and the index depend on the exact layout nesting: any change to the
                        // hierarchy either throws ClassCastException or affects a different view.
                        adapter.notifyDataSetChanged();

                        ((RelativeLayout) view.getParent().getParent().getParent().getParent().getParent().getParent()).getChildAt(5).setVisibility(View.VISIBLE);


                    }

                    // Returning false leaves the event unconsumed, so the spinner's own touch
                    // handling still opens the drop-down.
                    return false;
                }
            });

            // 셀렉트 리스너
            mSpinner.setOnSpinnerEventListener(new CustomSpinner.OnSpinnerEventsListener() {
                @Override
                public void onSpinnerOpened() {
                }

                // Walks three parents up from this row's itemView and hides the child at index 5.
                // This reverses the view the touch handler made visible, and it has the same
                // dependence on layout nesting.
                @Override
                public void onSpinnerClosed() {
                    ((RelativeLayout) itemView.getParent().getParent().getParent()).getChildAt(5).setVisibility(View.GONE);
                }
            });


        } else {
            // On a rebind the listeners are already attached, so only the refilled entry list
            // needs to be pushed to the adapter.
            adapter.notifyDataSetChanged();
        }



        LeftMenuGroupDataSet mItemList = new LeftMenuGroupDataSet("cn", "en", "");
        ArrayList<LeftMenuGroupDataSet> leftMenuGroupDataSetList = new ArrayList<LeftMenuGroupDataSet>();
        ArrayList<LeftMenuGroupDataSet> itemSearch = new ArrayList<LeftMenuGroupDataSet>();

    }

    /**
     * Binds a list row. Prices are converted with the stored RATE and shown with the symbol for
     * the stored CURRENCY. The product URL, name and image are kept for later clicks. The image
     * view is sized to the placeholder drawable before the remote image loads.
     */
    public void setPopularList(ProductDataSet itemList) {
        String realPrice = "0";
        String price = "0";
        // Both values are read again on every bind. A new rate stored by
        // onCompletedRateRetrofitParsingDataProcess therefore applies as soon as the adapters
        // rebind.
        String rate = AppUtils.getPreference(mParent.getContext(), "RATE", "mcbt");
        String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");
        String curMark = AppUtils.getCurrencySymbol(currency);
        // With no stored rate, both prices stay "0". They are then equal, so the struck-through
        // original price is hidden and the row shows the symbol followed by 0.
        if(rate != null && !"".equals(rate)) {
            realPrice = AppUtils.formatDecimal(itemList.getReal_price(), rate);
            price = AppUtils.formatDecimal(itemList.getCbt_sell_price(), rate);
        }

        // The detail URL is built from two string resources plus the product id. onClick opens it,
        // and the share path appends it to the title.
        mPopularUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + itemList.getId();
        mPopularSnsTitle = itemList.getPrd_cn_nm();
        mPopularSnsImgUrl = itemList.getMain_img();

        // The image is sized to the intrinsic size of empty_list_1. If that drawable cannot be
        // loaded, the last stored size is reused, which is 0 by 0 on a holder's first bind.
        drawable = ContextCompat.getDrawable(mParent.getContext(), R.drawable.empty_list_1);
        if(drawable != null) {
            realHeight = drawable.getIntrinsicHeight();
            realWidth = drawable.getIntrinsicWidth();
        }

        // The cast requires the image's parent to be a RelativeLayout in the list-row layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPpopularImg.getLayoutParams();
        params.height = realHeight;
        params.width = realWidth;
        mPpopularImg.setLayoutParams(params);

        AppUtils.loadImage(mParent.getContext(), mPopularSnsImgUrl, mPpopularImg);

        mPopularTitle.setText(mPopularSnsTitle);
        mPopularCurPrice.setText(curMark + realPrice);
        // The flag is ORed in, so repeated binds keep the strike-through without affecting other
        // paint flags.
        mPopularCurPrice.setPaintFlags(mPopularCurPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // For example, with a real price of 12.00 and a sell price of 9.00 after conversion, the
        // struck 12.00 shows next to 9.00. With equal strings, the struck price is made INVISIBLE
        // rather than GONE, so the row layout keeps its space.
        if(realPrice.equals(price)) {
            mPopularCurPrice.setVisibility(View.INVISIBLE);
        } else {
            mPopularCurPrice.setVisibility(View.VISIBLE);
        }

        // The symbol and the selling price are in separate views. The original price instead
        // carries the symbol in its own text.
        mPopularDisCur.setText(curMark);
        mPopularDisCurPrice.setText(price);

        // Clicks on the row and on its share button both go to onClick, which reads the URL, title
        // and image stored above.
        mPopularLayout.setOnClickListener(this);
        mPopularSharedBtn.setOnClickListener(this);
    }

    /**
     * Size of the placeholder image, kept between binds of the same holder.
     */
    private Drawable drawable;
    private int realHeight = 0;
    private int realWidth = 0;

    /**
     * Binds a grid row with the same price conversion, product fields and strike-through rule as
     * setPopularList. The differences are that the image goes through AppUtils.displayImage into
     * the square view and is not resized first, and there is no ranking image.
     */
    public void setPopularGrid(ProductDataSet itemList) {
        String realPrice = "0";
        String price = "0";
        String rate = AppUtils.getPreference(mParent.getContext(), "RATE", "mcbt");
        String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");
        String curMark = AppUtils.getCurrencySymbol(currency);
        if(rate != null && !"".equals(rate)) {
            realPrice = AppUtils.formatDecimal(itemList.getReal_price(), rate);
            price = AppUtils.formatDecimal(itemList.getCbt_sell_price(), rate);
        }

        mPopularUrl = mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.PRD_DETAIL_URL) + itemList.getId();
        mPopularSnsTitle = itemList.getPrd_cn_nm();
        mPopularSnsImgUrl = itemList.getMain_img();

        // Bitmap imageloading
        AppUtils.displayImage(mPopularSnsImgUrl, mPpopularGridImg);

        mPopularGridTitle.setText(mPopularSnsTitle);
        mPopularGridCurPrice.setText(curMark + realPrice);
        mPopularGridCurPrice.setPaintFlags(mPopularGridCurPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Same rule as the list row: the original price is hidden while keeping its space whenever
        // it formats to the same string as the selling price.
        if(realPrice.equals(price)) {
            mPopularGridCurPrice.setVisibility(View.INVISIBLE);
        } else {
            mPopularGridCurPrice.setVisibility(View.VISIBLE);
        }

        mPopularGridDisCur.setText(curMark);
        mPopularGridDisCurPrice.setText(price);

        // The row and share ids are the grid ones, which onClick handles in their own cases.
        mPopularGridLayout.setOnClickListener(this);
        mPopularGridSharedBtn.setOnClickListener(this);
    }

    /**
     * Binds the footer. It first applies the login state, then underlines the four policy links,
     * shows the stored currency, and routes every footer view to onClick.
     */
    public void setfooterBrandImg() {
        String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");

        // This runs on every bind, so a footer scrolled back into view reflects a login or logout
        // that happened since it was last shown.
        loginState();
        // The underline flag is ORed in, so repeated binds leave the text paint otherwise
        // unchanged.
        mFooterAgree.setPaintFlags(mFooterAgree.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterPrivacy.setPaintFlags(mFooterPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterCommerce.setPaintFlags(mFooterCommerce.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterYouth.setPaintFlags(mFooterYouth.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // For a stored currency of USD, for example, the text is the symbol from
        // AppUtils.getCurrencySymbol, then a space, then USD.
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
     * Static, so other code can refresh the footer after a login change. It needs mParent and the
     * four static footer views already assigned, which only happens once a footer holder has been
     * constructed.
     */
    public static void loginState() {
        memNo = AppUtils.getPreference(mParent.getContext(), "memNo", "mcbt");
        if (null != memNo && !"".equals(memNo)) { //로그인 값이 존재할 경우 로그아웃 만 표시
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
    }

    /**
     * Maps a zero-based rank to a badge image: 0 to t_n01 up to 9 to t_n10. Every other value,
     * negatives included, hides the badge. It uses the list-row field mPopularCntImg, so it
     * applies only to list holders.
     */
    private void rankingImg(int cnt) {
        if(cnt == 0) {
            mPopularCntImg.setImageResource(R.drawable.t_n01);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if(cnt == 1) {
            mPopularCntImg.setImageResource(R.drawable.t_n02);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if(cnt == 2) {
            mPopularCntImg.setImageResource(R.drawable.t_n03);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if(cnt == 3) {
            mPopularCntImg.setImageResource(R.drawable.t_n04);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if(cnt == 4) {
            mPopularCntImg.setImageResource(R.drawable.t_n05);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if(cnt == 5) {
            mPopularCntImg.setImageResource(R.drawable.t_n06);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if(cnt == 6) {
            mPopularCntImg.setImageResource(R.drawable.t_n07);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if(cnt == 7) {
            mPopularCntImg.setImageResource(R.drawable.t_n08);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if(cnt == 8) {
            mPopularCntImg.setImageResource(R.drawable.t_n09);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else if(cnt == 9) {
            mPopularCntImg.setImageResource(R.drawable.t_n10);
            mPopularCntImg.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so rows with no badge take no space for it.
            mPopularCntImg.setVisibility(View.GONE);
        }
    }

    /**
     * A single handler for every row kind, chosen by the clicked view's id. The web-view Intent is
     * created before the switch, and only the cases that open a page use it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mParent.getContext(), WebViewDetailActivity.class);

        switch (v.getId()) {
            // Switches the shared adapter between grid and list layouts. setPopularMenu then draws
            // the matching icon states when the menu row is bound again.
            case R.id.popular_list_menu_grid_layout:
                CategoryResultActivity.adapter.setGridMode(true);
                break;
            case R.id.popular_list_menu_list_layout:
                CategoryResultActivity.adapter.setGridMode(false);
                break;
            case R.id.main_footer_login:
                // Login, join and customer pages are built on HOMES_URL; the agreement, privacy,
                // commerce and youth pages below are built on HOME_URL.
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.LOGIN_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_join:
                // 회원가입 PAGE
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.REGISTER_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_logout: // 로그 아웃 눌렀을 경우


                // Marks the logout in preferences and removes the session id and member number.
                // Reading memNo back afterwards picks up the removed key, so loginState switches
                // the footer to its logged-out views.
                AppUtils.putPreference(mParent.getContext(), SFN_LOGOUT, "Y", SHARED_PREFERENCE_NAME);
                AppUtils.removePreference(mParent.getContext(), SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
                AppUtils.removePreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);

                memNo = AppUtils.getPreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);

                loginState();

                Toast.makeText(mParent.getContext(),mParent.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();

                // After the local state is cleared, another screen's web view is reloaded and the
                // shared cart badge and count are reset to 0. These static fields must already be
                // set when logout is tapped.
                FreeDelvFragment.mWebView.reload();

                MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";
                break;
            case R.id.main_footer_customer:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.CUSTOMER_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_currency_layout:
                // The offered currencies. The index the dialog passes back selects both the code
                // that is stored and the code sent in the rate request.
                final String items[] = {"USD", "CNY", "JPY", "EUR"};

                AlertDialog.Builder builder = new AlertDialog.Builder(mParent.getContext());
                // A checked item of -1 means no entry is pre-selected. A single tap both chooses a
                // currency and closes the dialog.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mFooterCurr.setText(AppUtils.getCurrencySymbol(items[id]) + " " + items[id]);
                        // CURRENCY is stored before the rate request on purpose. The response
                        // callback in startCurrencyProcess compares its currency with this stored
                        // value, so only the answer for the latest choice passes.
                        AppUtils.putPreference(mParent.getContext(), "CURRENCY", items[id], "mcbt");
                        startCurrencyProcess(items[id]);

                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.main_footer_user_agreement:
                // Agreement, privacy, commerce and youth pages all use HOME_URL plus their own
                // path resource, opened with the same slide-in animation.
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
            // A grid-row tap opens the product detail URL saved by setPopularGrid.
            case R.id.popular_grad_layout:
                intent.putExtra("linkUrl", mPopularUrl);
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.popular_grad_share_btn:
                Intent intentGridSns = new Intent(mParent.getContext(), WBAuthActivity.class);
                // Shares only if the com.sina.weibo package is installed. Otherwise it shows
                // alertWeibo. The shared title is the product name with the detail URL appended
                // directly, with no separator.
                if(AppUtils.isAppInstalled(mParent.getContext(), "com.sina.weibo")) {
                    intentGridSns.putExtra("key_share_type", 1);
                    intentGridSns.putExtra("title", mPopularSnsTitle + mPopularUrl);
                    intentGridSns.putExtra("imgUrl", mPopularSnsImgUrl);
                    mParent.getContext().startActivity(intentGridSns);
                } else {
                    alertWeibo();
                }
                break;
            // A list-row tap opens the detail URL saved by setPopularList. The share case below
            // behaves the same way as the grid share case.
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
                    intentSns.putExtra("imgUrl", mPopularSnsImgUrl);
                    mParent.getContext().startActivity(intentSns);
                } else {
                    alertWeibo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirm hands off to the Weibo package through AppUtils.openMarket; the other button only closes
     * the dialog.
     */
    private void alertWeibo() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mParent.getContext());
        alert.setTitle(mParent.getContext().getResources().getString(R.string.install_weibo))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                        AppUtils.openMarket(mParent.getContext(), "com.sina.weibo");
                    }
                })
                .setNegativeButton(R.string.next, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alert.show();
    }

    /**
     * Requests the exchange rate for the chosen currency. The request map carries a currency
     * header value and an api_key read from resources. The response goes through a wrapper
     * listener, which forwards it to this holder only for the current choice.
     */
    private void startCurrencyProcess( String currency ) {
        HashMap<String, String> query = new HashMap<String, String>();
        // The currency is sent both as this entry and as a separate argument to loadList.
        query.put( "X-CBT-CURRENCY", currency );
        query.put("api_key", mParent.getContext().getResources().getString(R.string.ihub_api_key));

        mRateRetrofitController = new RateRetrofitController(mParent.getContext(), new RateRetrofitController.RateRetrofitCallBackListener() {
            @Override
            public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
                // Only the answer for the currency still chosen is kept; a late one for an
                // earlier choice would store the wrong rate.
                if (currency.equals(AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt"))) {
                    CategoryResultRecyclerItemViewHolder.this.onCompletedRateRetrofitParsingDataProcess(responseNumber, rateList);
                }
            }
        });
        // The final argument, true, is passed unchanged to the controller's loadList.
        mRateRetrofitController.loadList(mParent.getContext(), currency, query, true);
    }

    /**
     * Stores the first entry's rate as RATE, then notifies the result, home, popular, brand and
     * event adapters so their rows rebind and convert prices again. Each of those static adapter
     * fields must be set when a rate arrives. A null list changes nothing.
     */
    @Override
    public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
        if(rateList != null ) {
            // Only element 0 is read. The stored value is the string that setPopularList and
            // setPopularGrid pass to AppUtils.formatDecimal on their next bind.
            AppUtils.putPreference(mParent.getContext(), "RATE", rateList.get(0).getRate(), "mcbt");
            CategoryResultActivity.adapter.notifyDataSetChanged();
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularListFragment.mRecyclerAdapter.notifyDataSetChanged();
            BrandListFragment.mRecyclerAdapter.notifyDataSetChanged();
            EventListFragment.recyclerAdapter.notifyDataSetChanged();
        }
    }



}
