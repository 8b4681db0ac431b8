/*
 * Binds one of four row layouts in a product list: a menu row with the grid/list toggle and the
 * sort spinner, a list item, a grid item, and a footer. Each static bind factory looks up its
 * row's views and passes them to the matching private constructor. The item binders convert prices
 * with the stored RATE and CURRENCY preferences and remember the product's URL, name and image,
 * and the shared onClick uses those to open the detail page or share to Weibo. The menu drives the
 * category screen through CategoryResultActivity's static fields and calls. The footer handles
 * login, logout, links and currency switching, where a new currency triggers a rate fetch whose
 * result is saved and pushed to the shared adapters. rootView and the footer login views are
 * static, so every holder takes its Context from the most recently created holder, and
 * refreshLoginState acts on the most recently built footer.
 */
package com.valmefen.mcbt.productlist.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.valmefen.mcbt.common.SquareImageView;
import com.valmefen.mcbt.common.spinner.CustomSpinner;
import com.valmefen.mcbt.common.spinner.SpinnerAdapter;
import com.valmefen.mcbt.main.DailyFreeFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.EventFragment;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.main.model.SpinnerModel;
import com.valmefen.mcbt.productlist.CategoryResultActivity;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuGroupDataSet;
import com.sina.weibo.sdk.WBAuthActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateDataLoader.RateDataListener {
    /**
     * Name of the shared-preferences file used by the item binders, setupFooter and logout;
     * refreshLoginState, the currency dialog and onRateLoaded pass the same name as the literal
     * "mcbt" instead.
     */
    private String prefName = "mcbt";
    /**
     * Keys cleared or set by the logout branch of onClick; memberNoKey names the same key that
     * refreshLoginState reads as "memNo".
     */
    private String sessionKey = "sessionId";
    private String memberNoKey = "memNo";
    private String logoutKey = "logout";
    /**
     * Static copy of the stored member number, rewritten by refreshLoginState and again after
     * logout; null or empty means nobody is logged in.
     */
    private static String memberNo;
    /**
     * URL, name and image of the product last bound by bindListItem or bindGridItem on this
     * holder; onClick reads them for the detail and share actions, so a click always refers to the
     * row currently bound here.
     */
    private String productUrl;
    private String productName;
    private String productImage;
    /**
     * Static, so each constructor overwrites it and every holder, older ones included, gets its
     * Context and resources from the most recently created holder.
     */
    private static View rootView;
    /**
     * Backing list for sortAdapter; it is only cleared and refilled in place, never reassigned,
     * and notifyDataSetChanged is called after each refill.
     */
    private ArrayList<SpinnerModel> sortItems = new ArrayList<>();
    /**
     * Parallel arrays: the label at index i is shown in the sort spinner and the code at the same
     * index is sent to loadProducts, so index 1 pairs with "2" and index 6 with "22"; both arrays
     * must keep the same length and order.
     */
    private String[] sortLabels = {"推荐排序", "销量排序", "价格有低至高", "价格由高至低", "游览次数从多到少", "最新商品排序", "查看最多"};
    private String[] sortValues = {"26", "2", "3", "4", "5", "6", "22"};
    /**
     * Placeholder whose intrinsic size bindListItem copies into imageHeight and imageWidth; the
     * sizes are 0 until a drawable is found and keep their last values if a later lookup returns
     * null.
     */
    private Drawable emptyImage;
    private int imageHeight = 0;
    private int imageWidth = 0;
    /**
     * Rate loader created by the currency dialog; each currency choice replaces it with a new
     * loader.
     */
    private RateDataLoader apiRequest;
    /**
     * Created once per holder on the first setLayoutMode call; its being non-null is what keeps
     * later calls from attaching the spinner listeners again.
     */
    private SpinnerAdapter sortAdapter;

    private ProductViewHolder(View root) {
        super(root);
        rootView = root;
    }

    //list생성자
    private ProductViewHolder(View root, LinearLayout listLayout, ImageView listImage, ImageView listCountImage, TextView listTitle, TextView listPrice, TextView listCurrency, TextView listDiscountPrice, ImageView listShareBtn) {
        super(root);
        rootView = root;
        this.listLayout = listLayout;
        this.listImage = listImage;
        this.listTitle = listTitle;
        this.listPrice = listPrice;
        this.listCurrency = listCurrency;
        this.listDiscountPrice = listDiscountPrice;
        this.listShareBtn = listShareBtn;
    }

    //menu 생성자
    private ProductViewHolder(View root, RelativeLayout gridMenuLayout, RelativeLayout listMenuLayout, ImageView gridIcon, ImageView listIcon, CustomSpinner sortSpinner, View sortBottomLine) {
        super(root);
        rootView = root;
        this.gridMenuLayout = gridMenuLayout;
        this.listMenuLayout = listMenuLayout;
        this.gridIcon = gridIcon;
        this.listIcon = listIcon;
        this.sortSpinner = sortSpinner;
        this.sortBottomLine = sortBottomLine;
    }

    //grid생성자
    private ProductViewHolder(View root, RelativeLayout gradLayout, SquareImageView gridImage, TextView gridTitle, TextView gridPrice, TextView gridCurrency, TextView gridDiscountPrice, ImageView gridShareBtn) {
        super(root);
        rootView = root;
        this.gradLayout = gradLayout;
        this.gradImage = gridImage;
        this.gradTitle = gridTitle;
        this.gradPrice = gridPrice;
        this.gradCurrency = gridCurrency;
        this.gradDiscountPrice = gridDiscountPrice;
        this.gradShareBtn = gridShareBtn;
    }

    /**
     * The login link, its divider, logout and join go into static fields so the static
     * refreshLoginState can reach them; a newer footer holder therefore takes them over from an
     * older one.
     */
    private ProductViewHolder(View root, TextView footLogin, View footerLoginLine, TextView footLogout, TextView footJoin, TextView footCustomer, TextView footCurrency, LinearLayout footCurrencyLayout, TextView footUserAgreement, TextView footPrivacyPolicy, TextView footEcommerce, TextView footYouth) {
        super(root);
        rootView = root;

        this.footerLogin = footLogin;
        this.footerLoginLine = footerLoginLine;
        this.footerLogout = footLogout;
        this.footerJoin = footJoin;
        this.footerCustomer = footCustomer;
        this.footerCurrency = footCurrency;
        this.footerCurrencyLayout = footCurrencyLayout;
        this.footerUserAgreement = footUserAgreement;
        this.footerPrivacyPolicy = footPrivacyPolicy;
        this.footerECommerce = footEcommerce;
        this.footerYouth = footYouth;
    }

    /**
     * Wraps a view without looking up any children; only rootView is set, so none of the bind
     * methods can be used on the result.
     */
    public static ProductViewHolder fromView(View root) {
        return new ProductViewHolder(root);
    }

    //list
    private LinearLayout listLayout;
    private ImageView listImage;
    private TextView listTitle;
    private TextView listPrice;
    private TextView listCurrency;
    private TextView listDiscountPrice;
    private ImageView listShareBtn;

    //menu
    private RelativeLayout gridMenuLayout;
    private RelativeLayout listMenuLayout;
    private ImageView gridIcon;
    private ImageView listIcon;
    private CustomSpinner sortSpinner;
    private View sortBottomLine;

    //grid
    private RelativeLayout gradLayout;
    private SquareImageView gradImage;
    private TextView gradTitle;
    private TextView gradPrice;
    private TextView gradCurrency;
    private TextView gradDiscountPrice;
    private ImageView gradShareBtn;

    //footer
    private TextView footerCustomer;
    /**
     * Static so that refreshLoginState, itself static, can change their visibility; they always
     * point at the views of the last footer built by bindFooter.
     */
    private static TextView footerLogin;
    private static View footerLoginLine;
    private TextView footerCurrency;
    private LinearLayout footerCurrencyLayout;
    private TextView footerUserAgreement;
    private TextView footerPrivacyPolicy;
    private TextView footerECommerce;
    private TextView footerYouth;
    private static TextView footerLogout;
    private static TextView footerJoin;


    /**
     * Looks up the toggle layouts, their icons, the sort spinner and the line under it;
     * setLayoutMode must be called afterwards to attach the listeners and fill the spinner.
     */
    public static ProductViewHolder bindMenu(View root) {
        RelativeLayout gridMenuLayout = (RelativeLayout) root.findViewById(R.id.popular_list_menu_grid_layout);
        RelativeLayout listMenuLayout = (RelativeLayout) root.findViewById(R.id.popular_list_menu_list_layout);
        ImageView listIcon = (ImageView) root.findViewById(R.id.popular_list_menu_list);
        ImageView gridIcon = (ImageView) root.findViewById(R.id.popular_list_menu_grid);
        CustomSpinner sortSpinner = (CustomSpinner) root.findViewById(R.id.popular_spinner);
        View sortBottomLine = root.findViewById(R.id.popular_list_menu_sort_bottom_line);
        return new ProductViewHolder(root, gridMenuLayout, listMenuLayout, gridIcon, listIcon, sortSpinner, sortBottomLine);
    }

    /**
     * findViewById returns null for an id the row lacks, and that surfaces only later, when a bind
     * method uses the view.
     */
    public static ProductViewHolder bindList(View root) {
        LinearLayout listLayout = (LinearLayout) root.findViewById(R.id.popular_list_layout);
        ImageView listImage = (ImageView) root.findViewById(R.id.popular_list_img);
        ImageView listCountImage = (ImageView) root.findViewById(R.id.popular_list_cnt_img);
        TextView listTitle = (TextView) root.findViewById(R.id.popular_list_title);
        TextView listPrice = (TextView) root.findViewById(R.id.popular_list_currency_price);
        TextView listCurrency = (TextView) root.findViewById(R.id.popular_list_dis_currency);
        TextView listDiscountPrice = (TextView) root.findViewById(R.id.popular_list_dis_currency_price);
        ImageView listShareBtn = (ImageView) root.findViewById(R.id.popular_list_share_btn);
        return new ProductViewHolder(root, listLayout, listImage, listCountImage, listTitle, listPrice, listCurrency, listDiscountPrice, listShareBtn);
    }

    /**
     * Grid counterpart of bindList; the image is a SquareImageView, which bindGridItem loads
     * without setting a size.
     */
    public static ProductViewHolder bindGrid(View root) {
        RelativeLayout gradLayout = (RelativeLayout) root.findViewById(R.id.popular_grad_layout);
        SquareImageView gradImage = (SquareImageView) root.findViewById(R.id.popular_grad_img);
        TextView gradTitle = (TextView) root.findViewById(R.id.popular_grad_title);
        TextView gradPrice = (TextView) root.findViewById(R.id.popular_grad_currency_price);
        TextView gradCurrency = (TextView) root.findViewById(R.id.popular_grad_dis_currency);
        TextView gradDiscountPrice = (TextView) root.findViewById(R.id.popular_grad_dis_currency_price);
        ImageView gradShareBtn = (ImageView) root.findViewById(R.id.popular_grad_share_btn);
        return new ProductViewHolder(root, gradLayout, gradImage, gradTitle, gradPrice, gradCurrency, gradDiscountPrice, gradShareBtn);
    }

    /**
     * Only looks up the footer views; setupFooter sets their state and click listeners afterwards.
     */
    public static ProductViewHolder bindFooter(View root) {
        TextView footLogin = (TextView) root.findViewById(R.id.main_footer_login);
        View footerLoginLine = root.findViewById(R.id.main_footer_login_line);
        TextView footLogout = (TextView) root.findViewById(R.id.main_footer_logout);
        TextView footJoin = (TextView) root.findViewById(R.id.main_footer_join);
        TextView footCustomer = (TextView) root.findViewById(R.id.main_footer_customer);
        TextView footCurrency = (TextView) root.findViewById(R.id.main_footer_currency);
        LinearLayout footCurrencyLayout = (LinearLayout) root.findViewById(R.id.main_footer_currency_layout);
        TextView footUserAgreement = (TextView) root.findViewById(R.id.main_footer_user_agreement);
        TextView footPrivacyPolicy = (TextView) root.findViewById(R.id.main_footer_privacy_policy);
        TextView footEcommerce = (TextView) root.findViewById(R.id.main_footer_e_commerce);
        TextView footYouth = (TextView) root.findViewById(R.id.main_footer_youth);

        return new ProductViewHolder(root, footLogin, footerLoginLine, footLogout, footJoin, footCustomer, footCurrency, footCurrencyLayout, footUserAgreement, footPrivacyPolicy, footEcommerce, footYouth);
    }

    //아이템 매칭, viewMode : list - false , grid - true
    //menu item bind
    public final void setLayoutMode(boolean viewMode) {
        // viewMode true means grid: the grid icon is shown on, the list icon off and the line
        // under the sort bar hidden; false reverses the icons and shows the line.
        if (viewMode) {
            sortBottomLine.setVisibility(View.GONE);
            gridIcon.setImageResource(R.drawable.sort_2_on);
            listIcon.setImageResource(R.drawable.sort_1_off);
        } else {
            sortBottomLine.setVisibility(View.VISIBLE);
            gridIcon.setImageResource(R.drawable.sort_2_off);
            listIcon.setImageResource(R.drawable.sort_1_on);
        }

        // Both toggles route to onClick, which calls setGridMode on the category adapter according
        // to the clicked layout's id.
        gridMenuLayout.setOnClickListener(this);
        listMenuLayout.setOnClickListener(this);

        // The spinner rows are rebuilt on every bind; CategoryResultActivity.viewMode is used here
        // as the index of the current sort, not as the grid/list flag passed in.
        sortItems.clear();
        for (int i = 0; i < sortLabels.length; i++) {
            SpinnerModel spinnerModel = new SpinnerModel();
            spinnerModel.setCompanyName(sortLabels[i]);
            spinnerModel.setImage(R.drawable.sort_arrow_d);
            // The label at the current sort position is marked selected.
            if (i == CategoryResultActivity.viewMode) {
                spinnerModel.setSelected(true);
            }
            sortItems.add(spinnerModel);
        }

        // On the first call the adapter is created and three listeners are attached; later calls
        // only refresh the existing adapter with the rebuilt list, so this holder's spinner never
        // gets its listeners twice.
        Resources res = rootView.getContext().getResources();
        if (sortAdapter == null) {
            sortAdapter = new SpinnerAdapter(rootView.getContext(), R.layout.popular_list_menu_select, sortItems, res);
            sortAdapter.setDropDownViewResource(R.layout.popular_list_menu_select_row);
            sortSpinner.setAdapter(sortAdapter);
            sortSpinner.setSelection(CategoryResultActivity.viewMode);
            sortSpinner.setItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner's position becomes the shared sort index; picking the fourth row
                    // gives 3, so sortValues[3], "4", becomes the sort code.
                    CategoryResultActivity.viewMode = sortSpinner.getSelectedItemPosition();
                    // The rows are rebuilt with the down arrow and only the chosen one marked,
                    // replacing the up-arrow rows the touch listener built when the popup opened.
                    sortItems.clear();

                    for (int i = 0; i < sortLabels.length; i++) {
                        SpinnerModel spinnerModel = new SpinnerModel();
                        spinnerModel.setCompanyName(sortLabels[i]);
                        spinnerModel.setImage(R.drawable.sort_arrow_d);
                        if (CategoryResultActivity.viewMode == i) {
                            spinnerModel.setSelected(true);
                        } else {
                            spinnerModel.setSelected(false);
                        }

                        sortItems.add(spinnerModel);
                    }

                    sortAdapter.notifyDataSetChanged();
                    //가격 낮은 순, 높은 순, 판매량 순, 인기순, 최신순
                    CategoryResultActivity.pageNo = 1;
                    CategoryResultActivity.loadProducts(CategoryResultActivity.dispNo, sortValues[CategoryResultActivity.viewMode]);
                    CategoryResultActivity.listSort = sortValues[CategoryResultActivity.viewMode];
                    CategoryResultActivity.clearOnLoad = true;
                    // Records an analytics event named "best_all" with the label "contents" on
                    // each sort change.
                    MobclickAgent.onEvent(rootView.getContext(), "best_all", "contents");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            sortSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only the finger-up of a touch acts: it rebuilds the rows with up arrows,
                    // marks the current sort and shows the top line while the popup is open.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        CategoryResultActivity.viewMode = sortSpinner.getSelectedItemPosition();
                        sortItems.clear();

                        int i = 0;
                        for (String index : sortLabels) {
                            SpinnerModel spinnerModel = new SpinnerModel();
                            spinnerModel.setCompanyName(index);
                            spinnerModel.setImage(R.drawable.sort_arrow_u);
                            if (CategoryResultActivity.viewMode == i) {
                                spinnerModel.setSelected(true);
                            } else {
                                spinnerModel.setSelected(false);
                            }

                            i++;
                            sortItems.add(spinnerModel);
                        }

                        sortAdapter.notifyDataSetChanged();
                        // The line is child index 5 of the RelativeLayout six parents above the
                        // spinner; this depends on the exact view nesting, and a change in the
                        // hierarchy makes the cast fail or reveals the wrong view.
                        View topLine = ((RelativeLayout) v.getParent().getParent().getParent().getParent().getParent().getParent()).getChildAt(5);
                        topLine.setVisibility(View.VISIBLE);
                    }
                    // Returning false leaves the touch unconsumed, so the spinner still handles it
                    // and opens its popup.
                    return false;
                }
            });

            sortSpinner.setOnPopupDismissListener(new CustomSpinner.OnPopupDismissListener() {
                @Override
                public void onPopupDismissed() {
                    // Reaches the same line from the row's itemView, three parents up, and hides
                    // it when the popup closes; both climbs have to reach the same container.
                    View topLine = ((RelativeLayout) itemView.getParent().getParent().getParent()).getChildAt(5);
                    topLine.setVisibility(View.GONE);
                }
            });
        } else {
            // With the adapter already in place, the rebuilt list is shown without creating a new
            // adapter or new listeners.
            sortAdapter.notifyDataSetChanged();
        }

        LeftMenuGroupDataSet leftMenuItems = new LeftMenuGroupDataSet("cn", "en", "");
        ArrayList<LeftMenuGroupDataSet> leftItems = new ArrayList<LeftMenuGroupDataSet>();
        new ArrayList<>();
    }

    //list item bind
    public final void bindListItem(ProductDataSet productItem) {
        // RATE and CURRENCY are the values saved by onRateLoaded and the currency dialog; with no
        // rate both prices stay "0", so they are equal and the struck-through original price is
        // hidden.
        String RATE = AppUtils.getPreference(rootView.getContext(), "RATE", prefName);
        String CURRENCY = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName);
        String currency = AppUtils.getCurrencySymbol(CURRENCY);
        String price = "0";
        String discountPrice = "0";
        if (RATE != null && !"".equals(RATE)) {
            price = AppUtils.formatDecimal(productItem.getReal_price(), RATE);
            discountPrice = AppUtils.formatDecimal(productItem.getCbt_sell_price(), RATE);
        }

        // The detail URL joins HOME_URL, PRD_DETAIL_URL and the product id; onClick opens it, and
        // the share action appends it to the product name.
        productUrl = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + productItem.getId();
        productName = productItem.getPrd_cn_nm();
        productImage = productItem.getMain_img();

        // The list image is sized to the placeholder's intrinsic size before loading, so each list
        // row reserves the same image box whatever size the loaded picture has.
        emptyImage = ContextCompat.getDrawable(rootView.getContext(), R.drawable.empty_list_1);
        if (emptyImage != null) {
            imageHeight = emptyImage.getIntrinsicHeight();
            imageWidth = emptyImage.getIntrinsicWidth();
        }

        // The cast requires listImage's layout params to be RelativeLayout params, that is, its
        // parent must be a RelativeLayout.
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) listImage.getLayoutParams();
        parms.height = imageHeight;
        parms.width = imageWidth;
        listImage.setLayoutParams(parms);
        AppUtils.loadImage(rootView.getContext(), productImage, listImage);

        listTitle.setText(productName);
        // The original price gets the symbol prefixed and a strike-through, while the sell price
        // is split into a currency view and a number view; INVISIBLE keeps the struck price's
        // space when it equals the sell price.
        listPrice.setText(currency + price);
        listPrice.setPaintFlags(listPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (price.equals(discountPrice)) {
            listPrice.setVisibility(View.INVISIBLE);
        } else {
            listPrice.setVisibility(View.VISIBLE);
        }

        listCurrency.setText(currency);
        listDiscountPrice.setText(discountPrice);

        // Both listeners are this holder, and onClick reads the productUrl, productName and
        // productImage set above, so a click uses whatever item was bound here last.
        listLayout.setOnClickListener(this);
        listShareBtn.setOnClickListener(this);

    }

    //grid item bind
    public final void bindGridItem(ProductDataSet productItem) {
        // Same price handling as bindListItem: with no stored rate both prices are "0".
        String RATE = AppUtils.getPreference(rootView.getContext(), "RATE", prefName);
        String CURRENCY = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName);
        String currency = AppUtils.getCurrencySymbol(CURRENCY);
        String price = "0";
        String discountPrice = "0";
        if (RATE != null && !"".equals(RATE)) {
            price = AppUtils.formatDecimal(productItem.getReal_price(), RATE);
            discountPrice = AppUtils.formatDecimal(productItem.getCbt_sell_price(), RATE);
        }

        productUrl = rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.PRD_DETAIL_URL) + productItem.getId();
        productName = productItem.getPrd_cn_nm();
        productImage = productItem.getMain_img();

        // Unlike the list row, no size is forced here; the square image is loaded directly through
        // displayImage.
        AppUtils.displayImage(productImage, gradImage);

        gradTitle.setText(productName);
        gradPrice.setText(currency + price);
        // As in bindListItem, the struck original price is hidden when it equals the sell price;
        // with no rate both are "0" and it disappears.
        gradPrice.setPaintFlags(gradPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (price.equals(discountPrice)) {
            gradPrice.setVisibility(View.INVISIBLE);
        } else {
            gradPrice.setVisibility(View.VISIBLE);
        }
        gradCurrency.setText(currency);
        gradDiscountPrice.setText(discountPrice);

        gradLayout.setOnClickListener(this);
        gradShareBtn.setOnClickListener(this);
    }

    //footer setting
    public final void setupFooter() {

        // The login state is refreshed first so the static login and logout views match the stored
        // member number; then the four legal links are underlined, and the currency label shows
        // the saved code after its symbol and a space.
        String CURRENCY = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName);

        //login / logout visibility
        ProductViewHolder.refreshLoginState();
        footerUserAgreement.setPaintFlags(footerUserAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        footerPrivacyPolicy.setPaintFlags(footerPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        footerECommerce.setPaintFlags(footerECommerce.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        footerYouth.setPaintFlags(footerYouth.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        //current currency label
        footerCurrency.setText(AppUtils.getCurrencySymbol(CURRENCY) + " " + CURRENCY);

        // Every footer view routes to onClick, which tells them apart by view id.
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
     * Sets the footer's visibility from the stored member number: with none, login, its divider
     * and join are shown and logout is hidden; with any value it is the other way round. Because
     * it is static, it changes the last footer built, whichever holder calls it.
     */
    private static void refreshLoginState() {

        // Reads "memNo" from "mcbt", the same key and file that memberNoKey and prefName name and
        // that logout removes.
        memberNo = AppUtils.getPreference(rootView.getContext(), "memNo", "mcbt");
        if (memberNo == null || "".equals(memberNo)) {
            footerLogin.setVisibility(View.VISIBLE);
            footerLoginLine.setVisibility(View.VISIBLE);
            footerJoin.setVisibility(View.VISIBLE);
            footerLogout.setVisibility(View.GONE);
        } else {
            footerLogin.setVisibility(View.GONE);
            footerLoginLine.setVisibility(View.GONE);
            footerJoin.setVisibility(View.GONE);
            footerLogout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles every click wired in this class, by view id. Web pages open in WebViewDetailActivity
     * with the address in the "linkUrl" extra; login, join and customer use HOMES_URL, the four
     * legal pages HOME_URL. The Context is cast to Activity for the slide transition, so the rows
     * must have been inflated with an Activity context.
     */
    @Override
    public final void onClick(View view) {
        Intent detailIntent = new Intent(rootView.getContext(), WebViewDetailActivity.class);

        AlertDialog mAlertDialog;

        switch (view.getId()) {
            case R.id.main_footer_login:
                detailIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.LOGIN_PAGE));
                rootView.getContext().startActivity(detailIntent);
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_logout:
                // Logout sets the logout flag and removes the session and member number, then
                // reads the member number again so the static copy matches storage before the
                // footer is refreshed; after that the daily-free web view is reloaded and the cart
                // badge and count are set to "0".
                AppUtils.putPreference(rootView.getContext(), logoutKey, "Y", prefName);
                AppUtils.removePreference(rootView.getContext(), sessionKey, prefName);
                AppUtils.removePreference(rootView.getContext(), memberNoKey, prefName);
                memberNo = AppUtils.getPreference(rootView.getContext(), memberNoKey, prefName);
                ProductViewHolder.refreshLoginState();
                Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();
                DailyFreeFragment.webView.reload();

                MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";
                break;
            case R.id.main_footer_join:
                detailIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.REGISTER_PAGE));
                rootView.getContext().startActivity(detailIntent);
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_customer:
                detailIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.CUSTOMER_PAGE));
                rootView.getContext().startActivity(detailIntent);
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_currency_layout:
                // Currency picker over three codes with nothing preselected (-1); a tap applies
                // the choice at once, as there is no confirm button.
                final String[] currencies = {"USD", "CNY", "JPY"};
                AlertDialog.Builder currencyDialog = new AlertDialog.Builder(rootView.getContext());
                // The holder is captured so the anonymous listeners can set its apiRequest and
                // forward rates to its onRateLoaded.
                final ProductViewHolder productViewHolder = this;
                currencyDialog.setSingleChoiceItems(currencies, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        // The new code is shown and saved before the rate request, so any rebind
                        // before the rate arrives pairs the new symbol with the old RATE.
                        footerCurrency.setText(AppUtils.getCurrencySymbol(currencies[index]) + " " + currencies[index]);
                        AppUtils.putPreference(rootView.getContext(), "CURRENCY", currencies[index], "mcbt");

                        // Request parameters: the chosen code under "X-CBT-CURRENCY" and the API
                        // key from resources.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("X-CBT-CURRENCY", currencies[index]);
                        params.put("api_key", rootView.getContext().getResources().getString(R.string.ihub_api_key));

                        final String selected = currencies[index];
                        // A response is applied only if its currency is still the stored one;
                        // picking CNY and then JPY drops a CNY rate that arrives after JPY was
                        // saved, so an older rate cannot overwrite the newer choice.
                        productViewHolder.apiRequest = new RateDataLoader(rootView.getContext(), new RateDataLoader.RateDataListener() {
                            @Override
                            public final void onRateLoaded(ArrayList<MainRateDataSet> rateItems) {
                                if (selected.equals(AppUtils.getPreference(rootView.getContext(), "CURRENCY", "mcbt"))) {
                                    productViewHolder.onRateLoaded(rateItems);
                                }
                            }
                        });
                        productViewHolder.apiRequest.load(rootView.getContext(), currencies[index], params, true);
                        // The dialog closes as soon as the request starts; the result arrives
                        // later through the listener.
                        dialogInterface.dismiss();
                    }
                });
                mAlertDialog = currencyDialog.create();
                mAlertDialog.show();
                break;
            case R.id.main_footer_user_agreement:
                detailIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.AGREE_PAGE));
                rootView.getContext().startActivity(detailIntent);
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_privacy_policy:
                detailIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.POLICY_PAGE));
                rootView.getContext().startActivity(detailIntent);
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_e_commerce:
                detailIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.COMMERCE_PAGE));
                rootView.getContext().startActivity(detailIntent);
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_youth:
                detailIntent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.YOUTH_PAGE));
                rootView.getContext().startActivity(detailIntent);
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            // The toggles only switch the category adapter's mode; the icons and the bottom line
            // change only when setLayoutMode is called again.
            case R.id.popular_list_menu_list_layout:
                CategoryResultActivity.adapter.setGridMode(false);
                break;
            case R.id.popular_list_menu_grid_layout:
                CategoryResultActivity.adapter.setGridMode(true);
                break;
            // Product rows open the URL stored by the last bind on this holder.
            case R.id.popular_list_layout:
                detailIntent.putExtra("linkUrl", productUrl);
                rootView.getContext().startActivity(detailIntent);
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.popular_grad_layout:
                detailIntent.putExtra("linkUrl", productUrl);
                rootView.getContext().startActivity(detailIntent);
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            // Sharing needs the Weibo app: if its package is installed, the share activity gets
            // type 1, the name and URL joined without a separator as the title, and the image
            // address; otherwise the install prompt is shown. Both share buttons behave the same.
            case R.id.popular_list_share_btn: {
                Intent shareIntent = new Intent(rootView.getContext(), WBAuthActivity.class);
                if (AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
                    shareIntent.putExtra("key_share_type", 1);
                    shareIntent.putExtra("title", productName + productUrl);
                    shareIntent.putExtra("imgUrl", productImage);
                    rootView.getContext().startActivity(shareIntent);
                } else {
                    showWeiboInstallPrompt(rootView.getContext());
                }
                break;
            }
            case R.id.popular_grad_share_btn: {
                Intent shareIntent = new Intent(rootView.getContext(), WBAuthActivity.class);

                if (AppUtils.isAppInstalled(rootView.getContext(), "com.sina.weibo")) {
                    shareIntent.putExtra("key_share_type", 1);
                    shareIntent.putExtra("title", productName + productUrl);
                    shareIntent.putExtra("imgUrl", productImage);
                    rootView.getContext().startActivity(shareIntent);
                } else {
                    showWeiboInstallPrompt(rootView.getContext());
                }
                break;
            }
        }
    }


    /**
     * Asks the user to install Weibo: confirm opens the store page for its package through
     * AppUtils.openMarket, and the other button only closes the dialog. The Context must be able
     * to show a dialog, such as an Activity.
     */
    static void showWeiboInstallPrompt(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getResources().getString(R.string.install_weibo))
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.openMarket(context, "com.sina.weibo");
                            }
                        })
                .setNegativeButton(R.string.next,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        builder.show();
    }

    /**
     * Reached directly or through the currency dialog's wrapper listener. A null list is ignored;
     * otherwise the first item's rate becomes the stored RATE, so the list must not be empty, and
     * the five shared adapters are notified so their rows can be redrawn with the new rate.
     */
    @Override
    public final void onRateLoaded(ArrayList<MainRateDataSet> rateItems) {
        if (rateItems != null) {
            AppUtils.putPreference(rootView.getContext(), "RATE", rateItems.get(0).getRate(), "mcbt");
            CategoryResultActivity.adapter.notifyDataSetChanged();
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularFragment.popularAdapter.notifyDataSetChanged();
            BrandFragment.brandAdapter.notifyDataSetChanged();
            EventFragment.eventAdapter.notifyDataSetChanged();
        }
    }
}
