/*
 * Binds the rows of a search-results RecyclerView: a menu row with grid/list toggles and a sort
 * spinner, product rows in list or grid form, a row with no bound data, and a footer with account,
 * currency and legal links. Each static factory looks up only its own row kind's views, so a
 * holder supports only the matching bind call: setLayoutMode for the menu, bindListItem or
 * bindGridItem for products, setupFooter for the footer. Clicks from every row kind come to one
 * onClick, which dispatches by view id. Sort position, paging, keyword and the results adapter
 * live in static fields of SearchResultActivity. Price, currency and login state come from the
 * "mcbt" preferences. Picking a currency starts a rate load whose result reaches onRateLoaded,
 * which stores the rate and refreshes the price-showing adapters so their rows are bound again
 * with converted prices.
 */
package com.valmefen.mcbt.productlist.viewholder;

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
import com.valmefen.mcbt.util.AppUtils;
import com.valmefen.mcbt.common.spinner.CustomSpinner;
import com.valmefen.mcbt.common.spinner.SpinnerAdapter;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.DailyFreeFragment;
import com.valmefen.mcbt.main.EventFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.main.model.SpinnerModel;
import com.valmefen.mcbt.productlist.SearchResultActivity;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.sina.weibo.sdk.WBAuthActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateDataLoader.RateDataListener {

    /**
     * Preference file name used with the keys below. Some calls pass the same "mcbt" literal
     * instead of this field, so both must change together.
     */
    private String prefName = "mcbt";
    private String sessionKey = "sessionId";
    private String memberNoKey = "memNo";
    private String logoutKey = "logout";
    /**
     * Static, so one value is shared by every holder. It holds whatever refreshLoginState or the
     * logout branch last read.
     */
    private static String memberNo;

    /**
     * Built before the adapter exists and passed to it on creation. Later calls clear and refill
     * this same list, then call notifyDataSetChanged.
     */
    private ArrayList<SpinnerModel> sortItems = new ArrayList<SpinnerModel>();
    /**
     * Parallel to sortValues: spinner position i shows sortNames[i] and sends sortValues[i] to the
     * search. Both arrays must keep the same length and order.
     */
    private String[] sortNames = new String[]{"推荐排序", "销量排序", "价格有低至高",
            "价格由高至低", "游览次数从多到少", "最新商品排序", "查看最多"};
    /**
     * Passed to the search as strings. For example, position 0 sends "26" and position 2 sends
     * "3".
     */
    private String[] sortValues = new String[]{"26", "2", "3", "4", "5", "6", "22"};
    /**
     * Written by the last bindListItem or bindGridItem call and read in onClick for the row tap
     * and the share button, so they always belong to the product currently bound to this holder.
     */
    private String productUrl, productName, productImage;
    /**
     * Start at 0. They keep the placeholder's size from the last bind that found the drawable.
     */
    private int imageHeight = 0, imageWidth = 0;
    private Drawable emptyImage;

    /**
     * Set only by createListRow.
     */
    private LinearLayout listLayout;
    private ImageView listImage, listShareBtn;
    private TextView listTitle, listPrice, listCurrency, listDiscountPrice;

    /**
     * Set only by createGridRow.
     */
    private RelativeLayout gradLayout;
    private ImageView gradImage, gradShareBtn;
    private TextView gradTitle, gradPrice, gradCurrency, gradDiscountPrice;

    /**
     * Set only by createMenu.
     */
    private RelativeLayout gridMenuLayout, listMenuLayout;
    private ImageView gridIcon, listIcon;
    private CustomSpinner sortSpinner;
    private View sortBottomLine;
    /**
     * Null until this holder's first setLayoutMode. Once it is set, the spinner listeners are
     * attached, so later calls only refresh.
     */
    private SpinnerAdapter sortAdapter;

    /**
     * Each footer holder keeps its own views, and refreshLoginState updates the views of the
     * holder it is called on.
     */
    private TextView footerLogin, footerLogout, footerJoin;
    private View footerLoginLine;
    private TextView footerCustomer, footerCurrency, footerUserAgreement, footerPrivacyPolicy, footerECommerce, footerYouth;
    private LinearLayout footerCurrencyLayout;

    /**
     * Each holder keeps its own root view. Contexts, preferences and intents in every method go
     * through it.
     */
    public View rootView;
    /**
     * Replaced on every currency choice. The field keeps the latest loader referenced by this
     * holder.
     */
    private RateDataLoader rateLoader;

    /**
     * Every view field stays null, so none of the bind methods can run on such a holder.
     */
    private SearchResultHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    /**
     * Each constructor fills only the fields of its own row kind and leaves the rest null.
     */
    private SearchResultHolder(View itemView, LinearLayout listLayout, ImageView listImage, ImageView countImage,
                                     TextView listTitle, TextView listPrice, TextView listCurrency, TextView listDiscountPrice,
                                     ImageView listShareBtn) {
        super(itemView);
        this.rootView = itemView;
        this.listLayout = listLayout;
        this.listImage = listImage;
        this.listTitle = listTitle;
        this.listPrice = listPrice;
        this.listCurrency = listCurrency;
        this.listDiscountPrice = listDiscountPrice;
        this.listShareBtn = listShareBtn;
    }

    /**
     * Grid-row fields only.
     */
    private SearchResultHolder(View itemView, RelativeLayout gradLayout, ImageView gradImage,
                                     TextView gradTitle, TextView gradPrice, TextView gradCurrency,
                                     TextView gradDiscountPrice, ImageView gradShareBtn) {
        super(itemView);
        this.rootView = itemView;
        this.gradLayout = gradLayout;
        this.gradImage = gradImage;
        this.gradTitle = gradTitle;
        this.gradPrice = gradPrice;
        this.gradCurrency = gradCurrency;
        this.gradDiscountPrice = gradDiscountPrice;
        this.gradShareBtn = gradShareBtn;
    }

    /**
     * Menu-row fields only.
     */
    private SearchResultHolder(View itemView, RelativeLayout gridMenuLayout, RelativeLayout listMenuLayout,
                                     ImageView gridIcon, ImageView listIcon, CustomSpinner sortSpinner,
                                     View sortBottomLine) {
        super(itemView);
        this.rootView = itemView;
        this.gridMenuLayout = gridMenuLayout;
        this.listMenuLayout = listMenuLayout;
        this.gridIcon = gridIcon;
        this.listIcon = listIcon;
        this.sortSpinner = sortSpinner;
        this.sortBottomLine = sortBottomLine;
    }

    /**
     * Footer fields only.
     */
    private SearchResultHolder(View itemView, TextView footerLogin, View footerLoginLine,
                                     TextView footerLogout, TextView footerJoin, TextView footerCustomer,
                                     TextView footerCurrency, LinearLayout footerCurrencyLayout,
                                     TextView footerUserAgreement, TextView footerPrivacyPolicy,
                                     TextView footerECommerce, TextView footerYouth) {
        super(itemView);
        this.rootView = itemView;
        this.footerLogin = footerLogin;
        this.footerLoginLine = footerLoginLine;
        this.footerLogout = footerLogout;
        this.footerJoin = footerJoin;
        this.footerCustomer = footerCustomer;
        this.footerCurrency = footerCurrency;
        this.footerCurrencyLayout = footerCurrencyLayout;
        this.footerUserAgreement = footerUserAgreement;
        this.footerPrivacyPolicy = footerPrivacyPolicy;
        this.footerECommerce = footerECommerce;
        this.footerYouth = footerYouth;
    }

    /**
     * For rows that show no bound data.
     */
    public static SearchResultHolder createEmpty(View rootView) {
        return new SearchResultHolder(rootView);
    }

    /**
     * The inflated menu layout must contain all six ids. findViewById returns null for a missing
     * id, and setLayoutMode would then fail with a NullPointerException.
     */
    public static SearchResultHolder createMenu(View rootView) {
        RelativeLayout gridMenuLayout = (RelativeLayout)rootView.findViewById(R.id.popular_list_menu_grid_layout);
        RelativeLayout listMenuLayout = (RelativeLayout)rootView.findViewById(R.id.popular_list_menu_list_layout);
        ImageView listIcon = (ImageView)rootView.findViewById(R.id.popular_list_menu_list);
        ImageView gridIcon = (ImageView)rootView.findViewById(R.id.popular_list_menu_grid);
        CustomSpinner sortSpinner = (CustomSpinner)rootView.findViewById(R.id.popular_spinner);
        View sortBottomLine = rootView.findViewById(R.id.popular_list_menu_sort_bottom_line);
        return new SearchResultHolder(rootView, gridMenuLayout, listMenuLayout, gridIcon, listIcon,
                                            sortSpinner, sortBottomLine);
    }

    /**
     * Looks up the list row's views by id and passes them to the list-row constructor.
     */
    public static SearchResultHolder createListRow(View rootView) {
        LinearLayout listLayout = (LinearLayout)rootView.findViewById(R.id.popular_list_layout);
        ImageView listImage = (ImageView)rootView.findViewById(R.id.popular_list_img);
        ImageView countImage = (ImageView)rootView.findViewById(R.id.popular_list_cnt_img);
        TextView listTitle = (TextView)rootView.findViewById(R.id.popular_list_title);
        TextView listPrice = (TextView)rootView.findViewById(R.id.popular_list_currency_price);
        TextView listCurrency = (TextView)rootView.findViewById(R.id.popular_list_dis_currency);
        TextView listDiscountPrice = (TextView) rootView.findViewById(R.id.popular_list_dis_currency_price);
        ImageView listShareBtn = (ImageView)rootView.findViewById(R.id.popular_list_share_btn);
        return new SearchResultHolder(rootView, listLayout, listImage, countImage, listTitle, listPrice, listCurrency, listDiscountPrice, listShareBtn);
    }

    /**
     * Looks up the grid row's views by id and passes them to the grid-row constructor.
     */
    public static SearchResultHolder createGridRow(View rootView) {
        RelativeLayout gradLayout = (RelativeLayout)rootView.findViewById(R.id.popular_grad_layout);
        ImageView gradImage = (ImageView)rootView.findViewById(R.id.popular_grad_img);
        TextView gradTitle = (TextView)rootView.findViewById(R.id.popular_grad_title);
        TextView gradPrice = (TextView)rootView.findViewById(R.id.popular_grad_currency_price);
        TextView gradCurrency = (TextView)rootView.findViewById(R.id.popular_grad_dis_currency);
        TextView gradDiscountPrice = (TextView)rootView.findViewById(R.id.popular_grad_dis_currency_price);
        ImageView gradShareBtn = (ImageView)rootView.findViewById(R.id.popular_grad_share_btn);
        return new SearchResultHolder(rootView, gradLayout, gradImage, gradTitle, gradPrice, gradCurrency, gradDiscountPrice, gradShareBtn);
    }

    /**
     * Looks up the footer's views by id. setupFooter and onClick rely on every one of them being
     * present.
     */
    public static SearchResultHolder createFooter(View rootView) {
        TextView footerLogin = (TextView)rootView.findViewById(R.id.main_footer_login);
        View footerLoginLine = rootView.findViewById(R.id.main_footer_login_line);
        TextView footerLogout = (TextView)rootView.findViewById(R.id.main_footer_logout);
        TextView footerJoin = (TextView)rootView.findViewById(R.id.main_footer_join);
        TextView footerCustomer = (TextView)rootView.findViewById(R.id.main_footer_customer);
        TextView footerCurrency = (TextView)rootView.findViewById(R.id.main_footer_currency);
        LinearLayout footerCurrencyLayout = (LinearLayout)rootView.findViewById(R.id.main_footer_currency_layout);
        TextView footerUserAgreement = (TextView)rootView.findViewById(R.id.main_footer_user_agreement);
        TextView footerPrivacyPolicy = (TextView)rootView.findViewById(R.id.main_footer_privacy_policy);
        TextView footerECommerce = (TextView)rootView.findViewById(R.id.main_footer_e_commerce);
        TextView footerYouth = (TextView)rootView.findViewById(R.id.main_footer_youth);
        return new SearchResultHolder(rootView, footerLogin, footerLoginLine, footerLogout, footerJoin,
                       footerCustomer, footerCurrency, footerCurrencyLayout, footerUserAgreement,
                       footerPrivacyPolicy, footerECommerce, footerYouth);
    }

    /**
     * Menu rows only. With isGrad true the grid icon is drawn on (sort_2_on), the list icon off,
     * and the sort bottom line is hidden. With false it is the reverse and the line is shown. The
     * sort items are then rebuilt, and the spinner is set up on the first call.
     */
    public final void setLayoutMode(boolean isGrad) {
        if (isGrad) {
            sortBottomLine.setVisibility(View.GONE);
            gridIcon.setImageResource(R.drawable.sort_2_on);
            listIcon.setImageResource(R.drawable.sort_1_off);
        } else {
            sortBottomLine.setVisibility(View.VISIBLE);
            gridIcon.setImageResource(R.drawable.sort_2_off);
            listIcon.setImageResource(R.drawable.sort_1_on);
        }

        // Both toggles route to onClick, which switches the results adapter between grid and list
        // mode.
        gridMenuLayout.setOnClickListener(this);
        listMenuLayout.setOnClickListener(this);

        // The label at the current sort position is marked selected.
        sortItems.clear();
        // SearchResultActivity.totalCount is used here as the index of the selected sort. For
        // example, with totalCount 3 only the fourth label is marked selected. The other items are
        // not set explicitly in this loop.
        for(int i = 0; i < sortNames.length; i++) {
            SpinnerModel sm = new SpinnerModel();
            sm.setCompanyName(sortNames[i]);
            sm.setImage(R.drawable.sort_arrow_d);
            if(i == SearchResultActivity.totalCount) {
                sm.setSelected(true);
            }
            sortItems.add(sm);
        }

        // Resources are passed to the adapter together with the layouts below.
        Resources res = rootView.getContext().getResources();
        // Listeners are attached only once per holder. A second call on the same holder takes the
        // else branch and just refreshes.
        if(sortAdapter == null) {
            sortAdapter = new SpinnerAdapter(rootView.getContext(),
                    R.layout.popular_list_menu_select, sortItems, res);
            sortAdapter.setDropDownViewResource(R.layout.popular_list_menu_select_row);
            sortSpinner.setAdapter(sortAdapter);
            // Restores the position kept in SearchResultActivity, so a newly created menu row
            // shows the current sort.
            sortSpinner.setSelection(SearchResultActivity.totalCount);
            sortSpinner.setSelectionListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Reads the position from the spinner, not from the callback's position
                    // argument, and stores it in the shared static.
                    SearchResultActivity.totalCount = sortSpinner.getSelectedItemPosition();
                    sortItems.clear();
                    // Rebuilds every item with the down arrow and sets selected true or false
                    // explicitly, so the old choice is cleared.
                    for(int i = 0; i < sortNames.length; i++) {
                        SpinnerModel sm = new SpinnerModel();
                        sm.setCompanyName(sortNames[i]);
                        sm.setImage(R.drawable.sort_arrow_d);
                        if(SearchResultActivity.totalCount == i) {
                            sm.setSelected(true);
                        } else {
                            sm.setSelected(false);
                        }
                        sortItems.add(sm);
                    }

                    // Redraws the spinner items, then starts the new search.
                    sortAdapter.notifyDataSetChanged();
                    // Paging restarts at 1 before the new search. For example, choosing position 1
                    // calls searchProducts with the current keyword and "2", stores "2" in
                    // listSort for later loads, then sets resetPending.
                    SearchResultActivity.pageNo = 1;
                    SearchResultActivity.searchProducts(SearchResultActivity.keyword, sortValues[SearchResultActivity.totalCount]);
                    SearchResultActivity.listSort = sortValues[SearchResultActivity.totalCount];
                    SearchResultActivity.resetPending = true;

                    // An analytics event is logged on every selection.
                    MobclickAgent.onEvent(rootView.getContext(), "best_all", "contents");
                }

                @Override
                public final void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // On finger-up, records the current position, redraws the items with the up arrow and
            // shows the overlay. It returns false, so the spinner still handles the touch itself.
            sortSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // Depends on the view hierarchy: the spinner's sixth ancestor must be a
                        // RelativeLayout with a child at index 5, or the cast or getChildAt fails.
                        case MotionEvent.ACTION_UP:
                            SearchResultActivity.totalCount = sortSpinner.getSelectedItemPosition();
                            sortItems.clear();
                            int cnt = 0;
                            for (String item : sortNames) {
                                SpinnerModel sm = new SpinnerModel();
                                sm.setCompanyName(item);
                                sm.setImage(R.drawable.sort_arrow_u);
                                if(SearchResultActivity.totalCount == cnt) {
                                    sm.setSelected(true);
                                } else {
                                    sm.setSelected(false);
                                }
                                sortItems.add(sm);
                                cnt++;
                            }
                            // Redraws the items before the overlay is shown.
                            sortAdapter.notifyDataSetChanged();

                            // show the overlay view of the screen while the sort popup is open
                            ((RelativeLayout)view.getParent().getParent().getParent().getParent().getParent().getParent()).getChildAt(5).setVisibility(View.VISIBLE);
                            break;
                    }
                    return false;
                }
            });

            // Uses itemView's third ancestor, not the spinner's sixth, so it reaches the same
            // overlay container from the row's root. The same RelativeLayout and child index 5 are
            // required.
            sortSpinner.setPopupDismissListener(new CustomSpinner.OnPopupDismissListener() {
                @Override
                public final void onPopupDismissed() {
                    // hide the overlay view again
                    ((RelativeLayout)itemView.getParent().getParent().getParent()).getChildAt(5).setVisibility(View.GONE);
                }
            });
        } else {
            // sortItems was just refilled above, so only the drop-down needs redrawing.
            sortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * List rows only. Prices are converted with the stored rate through AppUtils.formatDecimal and
     * default to "0". For example, with no RATE stored both prices stay "0". They are then equal,
     * so the struck original price is hidden and the discount price shows "0" after the symbol.
     */
    public final void bindListItem(ProductDataSet productData) {
        String exchangeRate = AppUtils.getPreference(rootView.getContext(), "RATE", prefName);
        String selectCurrency = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName);
        String currencySymbol = AppUtils.getCurrencySymbol(selectCurrency);
        String KRWPrice = "0";
        String KRWDiscountPrice = "0";

        // Converts only when a rate is stored and both price strings are non-empty. Otherwise both
        // stay "0".
        if(exchangeRate != null && !"".equals(exchangeRate) && !"".equals(productData.getReal_price()) && !"".equals(productData.getCbt_sell_price())) {
            KRWPrice = AppUtils.formatDecimal(productData.getReal_price(), exchangeRate);
            KRWDiscountPrice = AppUtils.formatDecimal(productData.getCbt_sell_price(), exchangeRate);
        }

        // Detail link is HOME_URL, then PRD_DETAIL_URL, then the product id. onClick opens it when
        // the row is tapped.
        productUrl = rootView.getContext().getString(R.string.HOME_URL)
                + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + productData.getId();
        productName = productData.getPrd_cn_nm();
        productImage = productData.getMain_img();

        // The placeholder's intrinsic size is applied to the list image before loading, so list
        // images take the placeholder's dimensions. If the drawable is null, the sizes from an
        // earlier bind, or 0, are used.
        emptyImage = ContextCompat.getDrawable(rootView.getContext(), R.drawable.empty_list_1);
        if(emptyImage != null) {
            imageHeight = emptyImage.getIntrinsicHeight();
            imageWidth = emptyImage.getIntrinsicWidth();
        }
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listImage.getLayoutParams();
        listParams.height = imageHeight;
        listParams.width = imageWidth;
        listImage.setLayoutParams(listParams);
        AppUtils.loadImage(rootView.getContext(), productImage, listImage);
        listTitle.setText(productName);
        listPrice.setText(currencySymbol + KRWPrice);
        // The strike-through flag is ORed into the existing flags, so the other paint flags are
        // kept.
        listPrice.setPaintFlags(listPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Compares the formatted strings. Equal text means no discount, so the original price is
        // made INVISIBLE, which keeps its space in the layout.
        if(KRWPrice.equals(KRWDiscountPrice)) {
            listPrice.setVisibility(View.INVISIBLE);
        } else {
            listPrice.setVisibility(View.VISIBLE);
        }
        listCurrency.setText(currencySymbol);
        listDiscountPrice.setText(KRWDiscountPrice);

        // Listeners are attached on every bind. The taps use the product fields set just above.
        listLayout.setOnClickListener(this);
        listShareBtn.setOnClickListener(this);
    }

    /**
     * Grid counterpart of bindListItem. It converts prices whenever a rate is stored, without
     * checking the price strings, and loads the image through displayImage with no placeholder
     * sizing.
     */
    public final void bindGridItem(ProductDataSet productData) {
        String exchangeRate = AppUtils.getPreference(rootView.getContext(), "RATE", prefName);
        String selectCurrency = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName);
        String currencySymbol = AppUtils.getCurrencySymbol(selectCurrency);
        String KRWPrice = "0";
        String KRWDiscountPrice = "0";
        if(exchangeRate != null && !"".equals(exchangeRate)) {
            KRWPrice = AppUtils.formatDecimal(productData.getReal_price(), exchangeRate);
            KRWDiscountPrice = AppUtils.formatDecimal(productData.getCbt_sell_price(), exchangeRate);
        }

        productUrl = rootView.getContext().getString(R.string.HOME_URL)
                + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + productData.getId();
        productName = productData.getPrd_cn_nm();
        productImage = productData.getMain_img();

        AppUtils.displayImage(productImage, gradImage);
        gradTitle.setText(productName);
        gradPrice.setText(currencySymbol + KRWPrice);
        gradPrice.setPaintFlags(gradPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Same rule as the list row: matching formatted prices hide the struck original price but
        // keep its space.
        if(KRWPrice.equals(KRWDiscountPrice)) {
            gradPrice.setVisibility(View.INVISIBLE);
        } else {
            gradPrice.setVisibility(View.VISIBLE);
        }
        gradCurrency.setText(currencySymbol);
        gradDiscountPrice.setText(KRWDiscountPrice);

        // Row tap opens productUrl. The share button posts productName, productUrl and
        // productImage.
        gradLayout.setOnClickListener(this);
        gradShareBtn.setOnClickListener(this);
    }

    /**
     * Footer rows only. Sets the login/logout visibility first, then underlines the four legal
     * links, shows the stored currency, and routes every footer tap to onClick.
     */
    public final void setupFooter() {
        String selectCurrency = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName);

        // Reads memNo, so the footer matches the stored login state each time it is bound.
        refreshLoginState();

        footerUserAgreement.setPaintFlags(footerUserAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        footerPrivacyPolicy.setPaintFlags(footerPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        footerECommerce.setPaintFlags(footerECommerce.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        footerYouth.setPaintFlags(footerYouth.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Shows the symbol, a space, then the currency code. With no stored currency, Java string
        // concatenation makes the text end in "null".
        footerCurrency.setText(AppUtils.getCurrencySymbol(selectCurrency) + " " + selectCurrency);

        footerLogin.setOnClickListener(this);
        footerLogout.setOnClickListener(this);
        footerJoin.setOnClickListener(this);
        footerCustomer.setOnClickListener(this);
        footerCurrencyLayout.setOnClickListener(this);
        footerUserAgreement.setOnClickListener(this);
        footerPrivacyPolicy.setOnClickListener(this);
        footerECommerce.setOnClickListener(this);
        footerYouth.setOnClickListener(this);
    }

    /**
     * A non-empty member number means logged in: login, its divider and join are hidden and logout
     * is shown. Null or "" means the reverse. The literals match memberNoKey and prefName.
     */
    private void refreshLoginState() {
        memberNo = AppUtils.getPreference(rootView.getContext(), "memNo", "mcbt");
        if(memberNo != null && !"".equals(memberNo)) {
            footerLogin.setVisibility(View.GONE);
            footerLoginLine.setVisibility(View.GONE);
            footerJoin.setVisibility(View.GONE);
            footerLogout.setVisibility(View.VISIBLE);
        } else {
            footerLogin.setVisibility(View.VISIBLE);
            footerLoginLine.setVisibility(View.VISIBLE);
            footerJoin.setVisibility(View.VISIBLE);
            footerLogout.setVisibility(View.GONE);
        }
    }

    /**
     * The intent is built for every click but used only by the web-link cases. Those cases cast
     * the context to Activity for the slide transition, so the row must be inflated with an
     * Activity context.
     */
    @Override
    public final void onClick(View view) {
        Intent linkIntent = new Intent(rootView.getContext(), WebViewDetailActivity.class);
        switch (view.getId())
        {
            // Grid and list row taps open the product detail page built in the bind methods.
            case R.id.popular_grad_layout:
                linkIntent.putExtra("linkUrl", productUrl);
                rootView.getContext().startActivity(linkIntent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.popular_list_layout:
                linkIntent.putExtra("linkUrl", productUrl);
                rootView.getContext().startActivity(linkIntent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            // Login, join and customer pages are built on HOMES_URL. The legal pages further down
            // use HOME_URL.
            case R.id.main_footer_login:
                linkIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL)
                        + rootView.getContext().getString(R.string.LOGIN_PAGE));
                rootView.getContext().startActivity(linkIntent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_join:
                linkIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL)
                        + rootView.getContext().getString(R.string.REGISTER_PAGE));
                rootView.getContext().startActivity(linkIntent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            // Order matters: the logout flag is set to "Y", then the session id and member number
            // are removed and memberNo is read back, so refreshLoginState shows the login links
            // again. After that the toast is shown, the DailyFreeFragment web view is reloaded and
            // the MainActivity cart count is reset to "0". Those statics must be non-null here.
            case R.id.main_footer_logout:
                AppUtils.putPreference(rootView.getContext(), logoutKey, "Y", prefName);
                AppUtils.removePreference(rootView.getContext(), sessionKey, prefName);
                AppUtils.removePreference(rootView.getContext(), memberNoKey, prefName);
                memberNo = AppUtils.getPreference(rootView.getContext(), memberNoKey, prefName);
                refreshLoginState();
                Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();
                DailyFreeFragment.webView.reload();
                MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";
                break;
            case R.id.main_footer_customer:
                linkIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL)
                        + rootView.getContext().getString(R.string.CUSTOMER_PAGE));
                rootView.getContext().startActivity(linkIntent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_currency_layout:
                // Three codes are offered. The index -1 means no item is preselected.
                final String[] currencies = new String[]{"USD", "CNY", "JPY"};
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                // Captured so the dialog listener can reach this holder's footer label and
                // onRateLoaded.
                final SearchResultHolder holder = this;
                builder.setSingleChoiceItems(currencies, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // The label and stored CURRENCY change at once, before the rate arrives.
                        // The guard in the loader callback compares against this stored value.
                        holder.footerCurrency.setText(AppUtils.getCurrencySymbol(currencies[i]) + " " + currencies[i]);
                        AppUtils.putPreference(rootView.getContext(), "CURRENCY", currencies[i], "mcbt");

                        // reload the exchange rate for the chosen currency
                        HashMap<String, String> headerMap = new HashMap<String, String>();
                        // The chosen currency and the API key resource are sent as request
                        // headers.
                        headerMap.put("X-CBT-CURRENCY", currencies[i]);
                        headerMap.put("api_key", rootView.getContext().getResources().getString(R.string.ihub_api_key));

                        // The result arrives in this holder's onRateLoaded while that choice is
                        // still the stored currency. A new loader is created for every choice.
                        final String selected = currencies[i];
                        rateLoader = new RateDataLoader(rootView.getContext(), new RateDataLoader.RateDataListener() {
                            @Override
                            public final void onRateLoaded(ArrayList<MainRateDataSet> rateData) {
                                if (selected.equals(AppUtils.getPreference(rootView.getContext(), "CURRENCY", "mcbt"))) {
                                    holder.onRateLoaded(rateData);
                                }
                            }
                        });
                        // Starts the request for the chosen code. The dialog closes right after a
                        // single tap, with no confirm step.
                        rateLoader.load(rootView.getContext(), currencies[i], headerMap, true);
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.main_footer_user_agreement:
                linkIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL)
                        + rootView.getContext().getString(R.string.AGREE_PAGE));
                rootView.getContext().startActivity(linkIntent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_privacy_policy:
                linkIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL)
                        + rootView.getContext().getString(R.string.POLICY_PAGE));
                rootView.getContext().startActivity(linkIntent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_e_commerce:
                linkIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL)
                        + rootView.getContext().getString(R.string.COMMERCE_PAGE));
                rootView.getContext().startActivity(linkIntent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_youth:
                linkIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL)
                        + rootView.getContext().getString(R.string.YOUTH_PAGE));
                rootView.getContext().startActivity(linkIntent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            // Grid share: when the Weibo package is installed, WBAuthActivity receives share type
            // 1, a title made of the name joined straight to the URL with no separator, and the
            // image URL. Otherwise the install prompt is shown.
            case R.id.popular_grad_share_btn:
                Intent shareIntent = new Intent(rootView.getContext(), WBAuthActivity.class);
                if(AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
                    shareIntent.putExtra("key_share_type", 1);
                    shareIntent.putExtra("title", productName + productUrl);
                    shareIntent.putExtra("imgUrl", productImage);
                    rootView.getContext().startActivity(shareIntent);
                } else {
                    showWeiboInstallPrompt();
                }
                break;
            // List share: same extras and install check as the grid share button.
            case R.id.popular_list_share_btn:
                Intent listShareIntent = new Intent(rootView.getContext(), WBAuthActivity.class);
                if(AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
                    listShareIntent.putExtra("key_share_type", 1);
                    listShareIntent.putExtra("title", productName + productUrl);
                    listShareIntent.putExtra("imgUrl", productImage);
                    rootView.getContext().startActivity(listShareIntent);
                } else {
                    showWeiboInstallPrompt();
                }
                break;
            // Switches the shared results adapter to grid mode.
            case R.id.popular_list_menu_grid_layout:
                SearchResultActivity.resultAdapter.setGridMode(true);
                break;
            // Switches the shared results adapter to list mode.
            case R.id.popular_list_menu_list_layout:
                SearchResultActivity.resultAdapter.setGridMode(false);
                break;
        }
    }

    /**
     * The confirm button opens the app market page for the Weibo package. The other button only
     * dismisses the dialog.
     */
    private void showWeiboInstallPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
        String installStr = rootView.getContext().getResources().getString(R.string.install_weibo);
        builder.setTitle(installStr).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                AppUtils.openMarket(rootView.getContext(), "com.sina.weibo");
            }
        }).setNegativeButton(R.string.next, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Also reached through the guarded listener from the currency dialog. A null list changes
     * nothing. Otherwise the first element's rate is stored as RATE, so an empty list would throw
     * IndexOutOfBoundsException.
     */
    @Override
    public final void onRateLoaded(ArrayList<MainRateDataSet> rateData) {
        if(rateData != null) {
            AppUtils.putPreference(rootView.getContext(), "RATE",
                    rateData.get(0).getRate(), "mcbt");
            // Every adapter that shows prices is refreshed, so its rows are rebound with the new
            // rate.
            // The results adapter is gone once every result screen has closed.
            if (SearchResultActivity.resultAdapter != null)
                SearchResultActivity.resultAdapter.notifyDataSetChanged();
            // Unlike the results adapter, these four static adapters are not null-checked and must
            // exist when a rate arrives.
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularFragment.popularAdapter.notifyDataSetChanged();
            BrandFragment.brandAdapter.notifyDataSetChanged();
            EventFragment.eventAdapter.notifyDataSetChanged();
        }
    }
}
