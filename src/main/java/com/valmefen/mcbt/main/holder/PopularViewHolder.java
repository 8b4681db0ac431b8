/*
 * Binds one RecyclerView row of the popular-products screen: a product shown as a grid cell or a
 * list row, the sort and view-mode menu bar, or the footer with account links and the currency
 * choice. Each row kind has a static factory that looks up that kind's child views and calls a
 * matching private constructor, so a holder has just the fields of its own kind filled. The bind
 * method for that kind writes the data and registers the holder as click listener, and onClick
 * dispatches on the clicked view's id. State is shared through static fields here (rootView, the
 * footer login views, memberNo) and through static fields of PopularFragment, MainSectionHolder
 * and other fragments. Prices are converted with the stored RATE; choosing a currency reloads that
 * rate, and onRateLoaded stores it and refreshes four fragment adapters.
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
import com.valmefen.mcbt.common.spinner.SpinnerAdapter;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.DailyFreeFragment;
import com.valmefen.mcbt.main.EventFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.data.RateDataLoader;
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
 * Acts as the click listener for every view it binds and as the rate listener for currency
 * changes, so one onClick and one onRateLoaded serve all row kinds.
 */
public final class PopularViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateDataLoader.RateDataListener {
    /**
     * Static, so every constructor overwrites it. It holds the root view of the most recently
     * created holder of any kind, and every context lookup in this class, including the static
     * refreshLoginState, goes through it.
     */
    public static View rootView;
    /**
     * Shared preferences file used for every key read or written here. refreshLoginState, the
     * currency dialog and onRateLoaded use the same name as a literal.
     */
    private String prefsName = "mcbt";
    private String sessionIdKey = "sessionId";
    private String memberNoKey = "memNo";
    private String logoutKey = "logout";
    /**
     * Rows shown by sortSpinner. The list is rebuilt in place on each bind, selection and touch,
     * and the adapter built over it is then notified.
     */
    private ArrayList<SpinnerModel> sortItems = new ArrayList<>();
    /**
     * Labels, server codes and analytics event names are parallel arrays: index i of each
     * describes the same sort entry. PopularFragment.scrollPosition indexes all three, so they
     * must keep the same length and order.
     */
    private String[] sortLabels = {"全部商品", "美妆", "母婴用品", "韩装", "韩国食品", "生活电器", "韩星商品"};
    private String[] sortCodes = {"ALL", "023002", "023005", "023006", "023007", "023008", "023009"};
    private String[] sortEventNames = {"b_all", "b_beauty", "b_mombaby", "b_fashion", "b_kfood", "b_living", "b_kstar"};
    /**
     * Pixel size taken from the list placeholder drawable in bindListItem. It stays 0 while that
     * drawable has not been found on this holder.
     */
    private int placeholderHeight = 0;
    private int placeholderWidth = 0;
    private RelativeLayout gradLayout;
    private SquareImageView gradImage;
    private ImageView countImage;
    private TextView gradTitle;
    private TextView gradCurrencyPrice;
    private TextView gradDisCurrency;
    private TextView gradDisCurrencyPrice;
    private ImageView gradShareButton;
    private LinearLayout listLayout;
    private ImageView listImage;
    private TextView listTitle;
    private TextView listCurrencyPrice;
    private TextView listDisCurrency;
    private TextView listDisCurrencyPrice;
    private ImageView listShareButton;
    private CustomSpinner sortSpinner;
    private SpinnerAdapter sortAdapter;
    private RelativeLayout menuGridLayout;
    private RelativeLayout menuListLayout;
    private ImageView menuListIcon;
    private ImageView menuGridIcon;
    private View sortBottomLine;
    /**
     * These footer views are static and set only by the footer constructor. refreshLoginState can
     * therefore run without a holder, but only after a footer holder has been built; until then
     * these fields are null.
     */
    public static TextView loginText;
    private static View loginLine;
    private static TextView joinText;
    private static TextView logoutText;
    private TextView customerText;
    private TextView currencyText;
    private LinearLayout currencyLayout;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private TextView eCommerceText;
    private TextView youthText;
    /**
     * Holds the rate loader started by the latest currency choice on this holder; a new choice
     * replaces it.
     */
    private RateDataLoader apiRequester;
    private Drawable placeholderDrawable;
    private static String memberNo;
    /**
     * Filled by whichever product bind ran last on this holder and read by onClick for opening and
     * sharing. When the holder is recycled, the next bind overwrites them.
     */
    private String productUrl;
    private String productName;
    private String imageUrl;

    /**
     * Bare holder with only rootView set. All view fields stay null, so none of the bind methods
     * can be used on it.
     */
    private PopularViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }

    /**
     * Each private constructor fills the fields of one row kind and leaves the others null. This
     * one is for grid product rows and is called only from forGridItem.
     */
    private PopularViewHolder(View rootView, RelativeLayout gradLayout, SquareImageView gradImage, ImageView countImage,
                              TextView gradTitle, TextView gradCurrencyPrice, TextView gradDisCurrency, TextView gradDisCurrencyPrice, ImageView shareButton) {
        super(rootView);
        this.rootView = rootView;
        this.gradLayout = gradLayout;
        this.gradImage = gradImage;
        this.countImage = countImage;
        this.gradTitle = gradTitle;
        this.gradCurrencyPrice = gradCurrencyPrice;
        this.gradDisCurrency = gradDisCurrency;
        this.gradDisCurrencyPrice = gradDisCurrencyPrice;
        this.gradShareButton = shareButton;
    }

    /**
     * List product row, called only from forListItem; it shares countImage with the grid
     * constructor so that setRankIcon works for both.
     */
    private PopularViewHolder(View rootView, LinearLayout listLayout, ImageView listImage, ImageView countImage, TextView listTitle,
                              TextView listCurrencyPrice, TextView listDisCurrency, TextView listDisCurrencyPrice, ImageView shareButton) {
        super(rootView);
        this.rootView = rootView;
        this.listLayout = listLayout;
        this.listImage = listImage;
        this.countImage = countImage;
        this.listTitle = listTitle;
        this.listCurrencyPrice = listCurrencyPrice;
        this.listDisCurrency = listDisCurrency;
        this.listDisCurrencyPrice = listDisCurrencyPrice;
        this.listShareButton = shareButton;
    }

    /**
     * Menu bar row, called only from forMenuBar; updateSortState needs every field set here.
     */
    private PopularViewHolder(View rootView, RelativeLayout menuGridLayout, RelativeLayout menuListLayout, ImageView menuListIcon,
                              ImageView menuGridIcon, CustomSpinner sortSpinner, View sortBottomLine) {
        super(rootView);
        this.rootView = rootView;
        this.menuGridLayout = menuGridLayout;
        this.menuListLayout = menuListLayout;
        this.menuListIcon = menuListIcon;
        this.menuGridIcon = menuGridIcon;
        this.sortSpinner = sortSpinner;
        this.sortBottomLine = sortBottomLine;
    }

    /**
     * Footer row. loginText, loginLine, logoutText and joinText are static, so building a newer
     * footer holder replaces the views that refreshLoginState toggles.
     */
    private PopularViewHolder(View rootView, TextView loginText, View loginLine, TextView logoutText, TextView joinText, TextView customerText, TextView currencyText, LinearLayout currencyLayout,
                              TextView userAgreementText, TextView privacyPolicyText, TextView eCommerceText, TextView youthText) {
        super(rootView);
        this.rootView = rootView;
        this.loginText = loginText;
        this.loginLine = loginLine;
        this.logoutText = logoutText;
        this.joinText = joinText;
        this.customerText = customerText;
        this.currencyText = currencyText;
        this.currencyLayout = currencyLayout;
        this.userAgreementText = userAgreementText;
        this.privacyPolicyText = privacyPolicyText;
        this.eCommerceText = eCommerceText;
        this.youthText = youthText;
    }

    /**
     * Used for rows whose content needs no binding.
     */
    public static PopularViewHolder fromView(View v) { return new PopularViewHolder(v); }

    /**
     * Looks up list-row children by id. If the layout lacks an id, that field is null and the
     * later bind fails on it.
     */
    public static PopularViewHolder forListItem(View v) {
        LinearLayout listLayout = (LinearLayout) v.findViewById(R.id.popular_list_layout);
        ImageView listImage = (ImageView) v.findViewById(R.id.popular_list_img);
        ImageView countImage = (ImageView) v.findViewById(R.id.popular_list_cnt_img);
        TextView listTitle = (TextView) v.findViewById(R.id.popular_list_title);
        TextView listCurrencyPrice = (TextView) v.findViewById(R.id.popular_list_currency_price);
        TextView listDisCurrency = (TextView) v.findViewById(R.id.popular_list_dis_currency);
        TextView listDisCurrencyPrice = (TextView) v.findViewById(R.id.popular_list_dis_currency_price);
        ImageView listShareButton = (ImageView) v.findViewById(R.id.popular_list_share_btn);

        return new PopularViewHolder(v, listLayout, listImage, countImage, listTitle, listCurrencyPrice, listDisCurrency, listDisCurrencyPrice, listShareButton);
    }

    /**
     * Grid counterpart of forListItem, using the popular_grad ids; gradImage must be a
     * SquareImageView in that layout or the cast throws.
     */
    public static PopularViewHolder forGridItem(View v) {
        RelativeLayout gradLayout = (RelativeLayout) v.findViewById(R.id.popular_grad_layout);
        SquareImageView gradImage = (SquareImageView) v.findViewById(R.id.popular_grad_img);
        ImageView countImage = (ImageView) v.findViewById(R.id.popular_grad_cnt_img);
        TextView gradTitle = (TextView) v.findViewById(R.id.popular_grad_title);
        TextView gradCurrencyPrice = (TextView) v.findViewById(R.id.popular_grad_currency_price);
        TextView gradDisCurrency = (TextView) v.findViewById(R.id.popular_grad_dis_currency);
        TextView gradDisCurrencyPrice = (TextView) v.findViewById(R.id.popular_grad_dis_currency_price);
        ImageView gradShareButton = (ImageView) v.findViewById(R.id.popular_grad_share_btn);

        return new PopularViewHolder(v, gradLayout, gradImage, countImage, gradTitle, gradCurrencyPrice, gradDisCurrency, gradDisCurrencyPrice, gradShareButton);
    }

    /**
     * Menu bar lookup; sortSpinner must be a CustomSpinner, since updateSortState uses its
     * selection and popup-dismiss listeners.
     */
    public static PopularViewHolder forMenuBar(View v) {
        RelativeLayout menuGridLayout = (RelativeLayout) v.findViewById(R.id.popular_list_menu_grid_layout);
        RelativeLayout menuListLayout = (RelativeLayout) v.findViewById(R.id.popular_list_menu_list_layout);
        ImageView menuListIcon = (ImageView) v.findViewById(R.id.popular_list_menu_list);
        ImageView menuGridIcon = (ImageView) v.findViewById(R.id.popular_list_menu_grid);
        CustomSpinner sortSpinner = (CustomSpinner) v.findViewById(R.id.popular_spinner);
        View sortBottomLine = v.findViewById(R.id.popular_list_menu_sort_bottom_line);

        return new PopularViewHolder(v, menuGridLayout, menuListLayout, menuListIcon, menuGridIcon, sortSpinner, sortBottomLine);
    }

    /**
     * Footer lookup; the holder returned here is the one whose static login views
     * refreshLoginState later uses.
     */
    public static PopularViewHolder forFooter(View v) {
        TextView loginText = (TextView) v.findViewById(R.id.main_footer_login);
        View loginLine = v.findViewById(R.id.main_footer_login_line);
        TextView logoutText = (TextView) v.findViewById(R.id.main_footer_logout);
        TextView joinText = (TextView) v.findViewById(R.id.main_footer_join);
        TextView customerText = (TextView) v.findViewById(R.id.main_footer_customer);
        TextView currencyText = (TextView) v.findViewById(R.id.main_footer_currency);
        LinearLayout currencyLayout = (LinearLayout) v.findViewById(R.id.main_footer_currency_layout);
        TextView userAgreementText = (TextView) v.findViewById(R.id.main_footer_user_agreement);
        TextView privacyPolicyText = (TextView) v.findViewById(R.id.main_footer_privacy_policy);
        TextView eCommerceText = (TextView) v.findViewById(R.id.main_footer_e_commerce);
        TextView youthText = (TextView) v.findViewById(R.id.main_footer_youth);

        return new PopularViewHolder(v, loginText, loginLine, logoutText, joinText, customerText, currencyText,
                currencyLayout, userAgreementText, privacyPolicyText, eCommerceText, youthText);
    }

    /**
     * Fills a grid product row. Both prices start as "0" and are converted with the stored RATE
     * only when that preference is set. The product URL, name and image URL are kept on the holder
     * for onClick.
     */
    public void bindGridItem(PopularRetrofitDataSet model) {
        String rate = AppUtils.getPreference(rootView.getContext(), "RATE", prefsName);
        String exchange = "";
        String price = "0";
        String payPrice = "0";
        exchange = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefsName);
        String currencySymbol = AppUtils.getCurrencySymbol(exchange);

        // Without a rate both prices stay "0", so the equality check below hides the
        // struck-through original price.
        if (rate != null && !"".equals(rate)) {
            // Original and selling prices go through the same rate. formatDecimal returns strings,
            // and those strings are what gets compared below.
            price = AppUtils.formatDecimal(model.getReal_price(), rate);
            payPrice = AppUtils.formatDecimal(model.getCbt_sell_price(), rate);
        }

        // The detail link is HOME_URL, then PRD_DETAIL_URL, then the product id, concatenated with
        // no separator.
        productUrl = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + model.getId();
        productName = model.getPrd_cn_nm();
        imageUrl = model.getMain_img();

        setRankIcon(model.getTopCnt());

        AppUtils.displayImage(imageUrl, gradImage);
        gradTitle.setText(productName);
        gradCurrencyPrice.setText(currencySymbol + price);
        // OR keeps the existing paint flags, and repeating it on a rebind adds nothing.
        gradCurrencyPrice.setPaintFlags(gradCurrencyPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

        // Compares the formatted text: when both prices format as, say, "12.50", the original
        // price is hidden. INVISIBLE keeps its space, so the row layout does not shift between
        // items.
        if (price.equals(payPrice)) {
            gradCurrencyPrice.setVisibility(View.INVISIBLE);
        } else {
            gradCurrencyPrice.setVisibility(View.VISIBLE);
        }

        gradDisCurrency.setText(currencySymbol);
        gradDisCurrencyPrice.setText(payPrice);

        // Both taps go to onClick, which tells them apart by view id.
        gradLayout.setOnClickListener(this);
        gradShareButton.setOnClickListener(this);
    }

    /**
     * Same price and link logic as bindGridItem, plus sizing the image view to the placeholder
     * before the image loads.
     */
    public void bindListItem(PopularRetrofitDataSet model) {
        String rate = AppUtils.getPreference(rootView.getContext(), "RATE", prefsName);
        String exchange = "";
        String price = "0";
        String payPrice = "0";
        exchange = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefsName);
        String currencySymbol = AppUtils.getCurrencySymbol(exchange);

        if (rate != null && !"".equals(rate)) {
            price = AppUtils.formatDecimal(model.getReal_price(), rate);
            payPrice = AppUtils.formatDecimal(model.getCbt_sell_price(), rate);
        }

        productUrl = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + model.getId();
        productName = model.getPrd_cn_nm();
        imageUrl = model.getMain_img();

        // Size the image view after the placeholder drawable
        placeholderDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.empty_list_1);
        // If the drawable is not found, the previous size fields are kept (0 on a fresh holder). A
        // drawable with no intrinsic size reports -1, which as a layout param means MATCH_PARENT.
        if (placeholderDrawable != null) {
            placeholderHeight = placeholderDrawable.getIntrinsicHeight();
            placeholderWidth = placeholderDrawable.getIntrinsicWidth();
        }

        // The cast requires listImage to sit directly in a RelativeLayout in the list row layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listImage.getLayoutParams();
        params.height = placeholderHeight;
        params.width = placeholderWidth;
        listImage.setLayoutParams(params);

        // The load starts after the size is applied, so the view already has the placeholder's
        // dimensions while it waits.
        AppUtils.loadImage(rootView.getContext(), imageUrl, listImage);

        // Rank badge is set before the text fields, using the same mapping as the grid row.
        setRankIcon(model.getTopCnt());
        listTitle.setText(productName);
        listCurrencyPrice.setText(currencySymbol + price);
        listCurrencyPrice.setPaintFlags(listCurrencyPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

        if (price.equals(payPrice)) {
            listCurrencyPrice.setVisibility(View.INVISIBLE);
        } else {
            listCurrencyPrice.setVisibility(View.VISIBLE);
        }

        listDisCurrency.setText(currencySymbol);
        listDisCurrencyPrice.setText(payPrice);

        listLayout.setOnClickListener(this);
        listShareButton.setOnClickListener(this);
    }

    /**
     * Sets up the menu bar. on=true marks grid mode (grid icon on, list icon off, bottom line
     * hidden), and false the reverse. The spinner adapter and its three listeners are created on
     * the first call for this holder; later calls only notify the adapter.
     */
    public void updateSortState(boolean on) {

        if (on) {
            sortBottomLine.setVisibility(View.GONE);
            menuGridIcon.setImageResource(R.drawable.sort_2_on);
            menuListIcon.setImageResource(R.drawable.sort_1_off);
        } else {
            sortBottomLine.setVisibility(View.VISIBLE);
            menuGridIcon.setImageResource(R.drawable.sort_2_off);
            menuListIcon.setImageResource(R.drawable.sort_1_on);
        }

        menuGridLayout.setOnClickListener(this);
        menuListLayout.setOnClickListener(this);

        // Rebuilt with the first entry marked selected and down arrows; the marks are set from
        // scrollPosition once an item is picked or the spinner is touched.
        sortItems.clear();
        for (int i = 0; i < sortLabels.length; i++) {
            SpinnerModel model = new SpinnerModel();
            model.setCompanyName(sortLabels[i]);
            model.setImage(R.drawable.sort_arrow_d);
            if (i == 0) {
                model.setSelected(true);
            }
            sortItems.add(model);
        }

        Resources resources = rootView.getContext().getResources();

        // This guard keeps the listeners from being attached again when the same holder is
        // rebound.
        if (sortAdapter == null) {
            sortAdapter = new SpinnerAdapter(rootView.getContext(), R.layout.popular_list_menu_select, sortItems, resources);
            sortAdapter.setDropDownViewResource(R.layout.popular_list_menu_select_row);
            sortSpinner.setAdapter(sortAdapter);
            // Restores the last chosen entry. It is kept in the static
            // PopularFragment.scrollPosition, so it survives holder recreation.
            sortSpinner.setSelection(PopularFragment.scrollPosition);

            // Captured so the anonymous listeners below can reach this holder's spinner, rows and
            // adapter.
            final PopularViewHolder holder = this;

            sortSpinner.setSelectionListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                    // Resumes the banner: auto scroll restarts and the timer handler gets an empty
                    // message with what 1. This pairs with the stop done when the spinner is
                    // touched.
                    if (MainSectionHolder.bannerPager != null) {
                        MainSectionHolder.bannerPager.startAutoScroll();
                    }
                    if (MainSectionHolder.timerHandler != null) {
                        MainSectionHolder.timerHandler.sendEmptyMessage(1);
                    }

                    // Stores the pick, then rebuilds the rows with only that entry selected and
                    // down arrows. Example: choosing index 2 requests the popular list for
                    // sortCodes[2], records it as dispNo and logs sortEventNames[2] with the label
                    // "best".
                    PopularFragment.scrollPosition = holder.sortSpinner.getSelectedItemPosition();
                    holder.sortItems.clear();

                    for (int i = 0; i < sortLabels.length; i++) {
                        SpinnerModel model = new SpinnerModel();
                        model.setCompanyName(sortLabels[i]);
                        model.setImage(R.drawable.sort_arrow_d);

                        if (PopularFragment.scrollPosition == i) {
                            model.setSelected(true);
                        } else {
                            model.setSelected(false);
                        }
                        holder.sortItems.add(model);
                    }

                    holder.sortAdapter.notifyDataSetChanged();
                    PopularFragment.requestPopular(sortCodes[PopularFragment.scrollPosition], true);
                    PopularFragment.dispNo = sortCodes[PopularFragment.scrollPosition];
                    MobclickAgent.onEvent(rootView.getContext(), sortEventNames[PopularFragment.scrollPosition], "best");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Acts on finger lift, as the dropdown opens. It pauses the banner, removes pending
            // timer messages with what 0, and redraws the rows with up arrows, marking the current
            // scrollPosition.
            sortSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (MainSectionHolder.bannerPager != null) {
                            MainSectionHolder.bannerPager.stopAutoScroll();
                        }
                        if (MainSectionHolder.timerHandler != null) {
                            MainSectionHolder.timerHandler.removeMessages(0);
                        }

                        PopularFragment.scrollPosition = holder.sortSpinner.getSelectedItemPosition();
                        holder.sortItems.clear();

                        int i = 0;
                        for (String com_name : sortLabels) {
                            SpinnerModel model = new SpinnerModel();
                            model.setCompanyName(com_name);
                            model.setImage(R.drawable.sort_arrow_u);

                            if (PopularFragment.scrollPosition == i) {
                                model.setSelected(true);
                            } else {
                                model.setSelected(false);
                            }
                            i++;
                            holder.sortItems.add(model);
                        }
                        holder.sortAdapter.notifyDataSetChanged();

                        // Show the fourth child of the enclosing main layout while the dropdown is open
                        CoordinatorLayout mainLayout = (CoordinatorLayout) v.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent();
                        // The nine-level climb above starts at the spinner and must end at a
                        // CoordinatorLayout with a child at index 3. If the view nesting changes,
                        // the cast throws or getParent returns null.
                        mainLayout.getChildAt(3).setVisibility(View.VISIBLE);
                    }

                    // Returning false leaves the event unconsumed, so the spinner still handles
                    // the touch and opens its dropdown.
                    return false;
                }
            });

            sortSpinner.setOnPopupDismissListener(new CustomSpinner.OnPopupDismissListener() {
                @Override
                public void onPopupDismissed() {
                    // Hide it again once the dropdown closes
                    CoordinatorLayout mainLayout = (CoordinatorLayout) itemView.getParent().getParent().getParent().getParent().getParent().getParent();
                    // This climb is six levels from the row view, not nine from the spinner as in
                    // the touch listener. The child shown on touch is hidden here only if both
                    // climbs reach the same CoordinatorLayout.
                    mainLayout.getChildAt(3).setVisibility(View.GONE);
                }
            });
        } else {
            // Rebind of an existing holder: the rows rebuilt above are shown through the adapter
            // created on the first call.
            sortAdapter.notifyDataSetChanged();
        }

        LeftMenuGroupDataSet memberInfo = new LeftMenuGroupDataSet("cn", "en", "");
        ArrayList<LeftMenuGroupDataSet> friendList = new ArrayList<>();
        ArrayList<LeftMenuGroupDataSet> coach = new ArrayList<>();
    }

    /**
     * Sets login visibility and underlines the four legal links. It shows the stored currency as
     * symbol, space, code; for "USD" that is the symbol followed by " USD". All nine clickable
     * views are routed to onClick.
     */
    public void bindFooter() {
        String exchange = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefsName);

        refreshLoginState();

        userAgreementText.setPaintFlags(userAgreementText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        eCommerceText.setPaintFlags(eCommerceText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        youthText.setPaintFlags(youthText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        currencyText.setText(AppUtils.getCurrencySymbol(exchange) + " " + exchange);

        loginText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        joinText.setOnClickListener(this);
        customerText.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        eCommerceText.setOnClickListener(this);
        youthText.setOnClickListener(this);
    }

    /**
     * Static so other code can refresh the footer after a login change. With no stored member
     * number, or an empty one, it shows login, its divider line and join; otherwise it shows only
     * logout.
     */
    public static void refreshLoginState() {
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

    /**
     * Maps a zero-based rank to t_n01 through t_n10, so a count of 4 shows t_n05. Any count below
     * 0 or above 9 hides the badge. countImage is set only by the product constructors, so only
     * product rows can call this.
     */
    private void setRankIcon(int count) {
        if (count == 0) {
            countImage.setImageResource(R.drawable.t_n01);
            countImage.setVisibility(View.VISIBLE);
        } else if (count == 1) {
            countImage.setImageResource(R.drawable.t_n02);
            countImage.setVisibility(View.VISIBLE);
        } else if (count == 2) {
            countImage.setImageResource(R.drawable.t_n03);
            countImage.setVisibility(View.VISIBLE);
        } else if (count == 3) {
            countImage.setImageResource(R.drawable.t_n04);
            countImage.setVisibility(View.VISIBLE);
        } else if (count == 4) {
            countImage.setImageResource(R.drawable.t_n05);
            countImage.setVisibility(View.VISIBLE);
        } else if (count == 5) {
            countImage.setImageResource(R.drawable.t_n06);
            countImage.setVisibility(View.VISIBLE);
        } else if (count == 6) {
            countImage.setImageResource(R.drawable.t_n07);
            countImage.setVisibility(View.VISIBLE);
        } else if (count == 7) {
            countImage.setImageResource(R.drawable.t_n08);
            countImage.setVisibility(View.VISIBLE);
        } else if (count == 8) {
            countImage.setImageResource(R.drawable.t_n09);
            countImage.setVisibility(View.VISIBLE);
        } else if (count == 9) {
            countImage.setImageResource(R.drawable.t_n10);
            countImage.setVisibility(View.VISIBLE);
        } else {
            countImage.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for every row kind, chosen by view id. The detail Intent is built up front; the
     * branches that open a page put a linkUrl extra on it and start WebViewDetailActivity.
     */
    @Override
    public void onClick(View v) {
        // Choices for the currency dialog; the tapped index picks the code that is stored and
        // sent.
        final String[] currencies = {"USD", "CNY", "JPY"};
        final PopularViewHolder holder = this;

        Intent intent = new Intent(rootView.getContext(), WebViewDetailActivity.class);

        switch (v.getId()) {
            // Switches the shared popular adapter between grid and list rows; the list scroll and
            // data stay in PopularFragment.
            case R.id.popular_list_menu_grid_layout:
                PopularFragment.popularAdapter.setGridMode(true);
                break;

            case R.id.popular_list_menu_list_layout:
                PopularFragment.popularAdapter.setGridMode(false);
                break;

            // Login, join and customer pages use HOMES_URL as their base, while the legal pages
            // below use HOME_URL. The cast to Activity requires the row's context to be an
            // Activity, and the transition override follows startActivity so that it applies to
            // that launch.
            case R.id.main_footer_login:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.LOGIN_PAGE));
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            // Order matters: the logout flag is set and the session and member keys are removed
            // before memberNo is re-read and refreshLoginState runs, so the footer switches to
            // login and join. Then the daily-free web view reloads and the cart count resets to
            // "0".
            case R.id.main_footer_logout:
                AppUtils.putPreference(rootView.getContext(), logoutKey, "Y", prefsName);
                AppUtils.removePreference(rootView.getContext(), sessionIdKey, prefsName);
                AppUtils.removePreference(rootView.getContext(), memberNoKey, prefsName);

                memberNo = AppUtils.getPreference(rootView.getContext(), memberNoKey, prefsName);
                refreshLoginState();
                Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();

                DailyFreeFragment.webView.reload();
                MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";
                break;

            case R.id.main_footer_join:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.REGISTER_PAGE));
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_customer:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.CUSTOMER_PAGE));
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            // Single-choice dialog with nothing preselected (-1). A tap applies the choice at
            // once, with no confirm button.
            case R.id.main_footer_currency_layout:
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());

                builder.setSingleChoiceItems(currencies, -1,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label and the stored CURRENCY change before the rate arrives. Until
                        // then, the stored RATE still belongs to the previous currency.
                        holder.currencyText.setText(AppUtils.getCurrencySymbol(currencies[which]) + " " + currencies[which]);
                        AppUtils.putPreference(rootView.getContext(), "CURRENCY", currencies[which], "mcbt");

                        // Reload the exchange rate for the chosen currency
                        HashMap<String, String> headers = new HashMap<>();
                        // The chosen code goes in the X-CBT-CURRENCY header and the key from
                        // resources in api_key.
                        headers.put("X-CBT-CURRENCY", currencies[which]);
                        headers.put("api_key", rootView.getContext().getResources().getString(R.string.ihub_api_key));

                        // The result arrives in the holder's onRateLoaded while that choice is
                        // still the stored currency. The dialog is dismissed right away without
                        // waiting for it.
                        final String selected = currencies[which];
                        // Example: picking CNY and then JPY quickly starts two loads. If the CNY
                        // result arrives after JPY is stored, the check drops it, and
                        // holder.apiRequester already points to the JPY loader.
                        holder.apiRequester = new RateDataLoader(rootView.getContext(), new RateDataLoader.RateDataListener() {
                            @Override
                            public void onRateLoaded(ArrayList<MainRateDataSet> rates) {
                                if (selected.equals(AppUtils.getPreference(rootView.getContext(), "CURRENCY", "mcbt"))) {
                                    holder.onRateLoaded(rates);
                                }
                            }
                        });
                        holder.apiRequester.load(rootView.getContext(), currencies[which], headers, true);

                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            case R.id.main_footer_user_agreement:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.AGREE_PAGE));
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_privacy_policy:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.POLICY_PAGE));
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_e_commerce:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.COMMERCE_PAGE));
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_youth:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.YOUTH_PAGE));
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            // A product tap opens the detail URL from the last bind and logs the event name of the
            // current sort entry, indexed by scrollPosition.
            case R.id.popular_list_layout:
                intent.putExtra("linkUrl", productUrl);
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                MobclickAgent.onEvent(rootView.getContext(), sortEventNames[PopularFragment.scrollPosition], "best");
                break;

            // Weibo share: the title is the product name and URL joined with no separator, plus
            // the image URL. Without the Weibo app installed, an install prompt is shown instead.
            case R.id.popular_list_share_btn:
                Intent sharedIntent = new Intent(rootView.getContext(), WBAuthActivity.class);

                if (AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
                    sharedIntent.putExtra("key_share_type", 1);
                    sharedIntent.putExtra("title", productName + productUrl);
                    sharedIntent.putExtra("imgUrl", imageUrl);
                    rootView.getContext().startActivity(sharedIntent);
                } else {
                    showWeiboInstallDialog();
                }
                break;

            // Grid counterpart of the list tap, with the same URL and analytics event.
            case R.id.popular_grad_layout:
                intent.putExtra("linkUrl", productUrl);
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                MobclickAgent.onEvent(rootView.getContext(), sortEventNames[PopularFragment.scrollPosition], "best");
                break;

            // Grid counterpart of the list share branch, with the same extras and install check.
            case R.id.popular_grad_share_btn:
                Intent sharedIntent2 = new Intent(rootView.getContext(), WBAuthActivity.class);

                if (AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
                    sharedIntent2.putExtra("key_share_type", 1);
                    sharedIntent2.putExtra("title", productName + productUrl);
                    sharedIntent2.putExtra("imgUrl", imageUrl);
                    rootView.getContext().startActivity(sharedIntent2);
                } else {
                    showWeiboInstallDialog();
                }
                break;
        }
    }

    /**
     * The positive button opens the app market page for the Weibo package; the negative button
     * only closes the dialog.
     */
    private void showWeiboInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
        builder.setTitle(rootView.getContext().getResources().getString(R.string.install_weibo))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openMarket(rootView.getContext(), "com.sina.weibo");
                    }
                })
                .setNegativeButton(R.string.next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Stores the first entry's rate as RATE and notifies four adapters, so their bound prices are
     * recomputed on rebind. A null list changes nothing, and an empty one makes get(0) throw. The
     * static adapter fields must be set when this runs.
     */
    @Override
    public void onRateLoaded(ArrayList<MainRateDataSet> rates) {
        if (rates != null) {
            AppUtils.putPreference(rootView.getContext(), "RATE", rates.get(0).getRate(), "mcbt");
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularFragment.popularAdapter.notifyDataSetChanged();
            BrandFragment.brandAdapter.notifyDataSetChanged();
            EventFragment.eventAdapter.notifyDataSetChanged();
        }
    }
}
