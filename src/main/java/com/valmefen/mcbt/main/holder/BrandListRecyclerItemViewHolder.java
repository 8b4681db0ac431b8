/*
 * Holds the rows of a brand list: a blank row, a top banner, a section title, a row of up to four
 * brand images, and a footer. Static factories find each row's child views and pass them to the
 * matching constructor. The set methods then fill those views. Clicks open link pages in
 * WebViewDetailActivity, log the user out, or let the user pick a currency. A new currency choice
 * is saved, and a rate request is sent through RateRetrofitController. When the reply comes back,
 * the rate is stored and the lists in three other fragments are redrawn. The parent view, the
 * footer login views and memNo are static, so all holders share them.
 */
package com.valmefen.mcbt.main.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.EventListFragment;
import com.valmefen.mcbt.main.FreeDelvFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularListFragment;
import com.valmefen.mcbt.main.controller.RateRetrofitController;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.slidingmenu.controller.MainRateController;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandListRecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateRetrofitController.RateRetrofitCallBackListener{

    private CountDownTimer timer;

    /**
     * Preference keys and the store name used when logging out. The same store name appears as a
     * literal in the currency and rate calls.
     */
    private String SHARED_PREFERENCE_NAME = "mcbt";
    private String SFN_SESSION_ID= "sessionId";
    private String SFN_CHANNEL_ID= "channelId";
    private String SFN_MEM_NO = "memNo";
    private String SFN_LOGOUT = "logout";
    /**
     * The member number last read from preferences. Null or empty is treated as logged out.
     */
    public  static String memNo;

    /**
     * Static and overwritten by every constructor. loginState and every click handler therefore
     * use the view and context of the most recently created holder, not necessarily the one that
     * was clicked.
     */
    public static View mParent;
    private TextView mBrandTopTitle, mBrandTitle;
    private ImageView mBrandTopImg, mBrandListImg1, mBrandListImg2, mBrandListImg3, mBrandListImg4;
    /**
     * Static so that the static loginState can switch these views. They point at the footer of the
     * last footer holder created.
     */
    public static TextView mFooterLogin, mFooterLogout, mFooterjoin;
    public static View mFooterLoginLine;
    private TextView mFooterCustomer, mFooterCurr, mFooterAgree, mFooterPrivacy, mFooterCommerce, mFooterYouth;
    private LinearLayout mFooterCurrLayout;

    /**
     * Link URLs for the four brand images, set by setBrandList and read by onClick for the
     * matching image id.
     */
    private String mBrandKeyword1;
    private String mBrandKeyword2;
    private String mBrandKeyword3;
    private String mBrandKeyword4;

    /**
     * Replaced on each currency choice. A request that is still running keeps its own controller
     * and listener.
     */
    private RateRetrofitController mRateRetrofitController;
    private MainRateController mMainRateController;

    /**
     * 더미 item viewholder
     * @param parent
     */
    public BrandListRecyclerItemViewHolder(View parent) {
        super(parent);
        // Each constructor fills only the fields for its row type and leaves the rest null. A set
        // method called on the wrong row type throws a NullPointerException.
        mParent = parent;
    }

    /**
     * 브랜드 탑 item viewholder
     * @param parent
     * @param brandTopImg
     * @param brandTopTitle
     */
    public BrandListRecyclerItemViewHolder(View parent, ImageView brandTopImg, TextView brandTopTitle){
        super(parent);
        mParent = parent;
        mBrandTopImg = brandTopImg;
        mBrandTopTitle = brandTopTitle;
    }

    /**
     * 브랜드리스트 타이틀 viewholder
     * @param parent
     * @param brandTitle
     */
    public BrandListRecyclerItemViewHolder(View parent, TextView brandTitle){
        super(parent);
        mParent = parent;
        mBrandTitle = brandTitle;
    }

    /**
     * 브랜드리스트 item viewholder
     * @param parent
     * @param brandListImg1
     * @param brandListImg2
     * @param brandListImg3
     * @param brandListImg4
     */
    public BrandListRecyclerItemViewHolder(View parent, ImageView brandListImg1, ImageView brandListImg2, ImageView brandListImg3, ImageView brandListImg4){
        super(parent);
        mParent = parent;
        mBrandListImg1 = brandListImg1;
        mBrandListImg2 = brandListImg2;
        mBrandListImg3 = brandListImg3;
        mBrandListImg4 = brandListImg4;
    }

    /**
     * footer
     * @param parent
     * @param footerLogin
     * @param footerLoginLine
     * @param footerLogout
     * @param footerjoin
     * @param footerCustomer
     * @param footerCurr
     * @param footerCurrLayout
     * @param footerAgree
     * @param footerPrivacy
     * @param footerCommerce
     * @param footerYouth
     */
    public BrandListRecyclerItemViewHolder(View parent, TextView footerLogin, View footerLoginLine, TextView footerLogout, TextView footerjoin, TextView footerCustomer
                                            , TextView footerCurr, LinearLayout footerCurrLayout
                                            , TextView footerAgree, TextView footerPrivacy, TextView footerCommerce, TextView footerYouth){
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
     * Looks up no child views, so none of the set methods may be called on a blank row.
     */
    public static BrandListRecyclerItemViewHolder newDummyInstance(View parent) {
        return new BrandListRecyclerItemViewHolder(parent);
    }

    /**
     * 브랜드 탑 viewholder instance
     * @param parent
     * @return
     */
    public static BrandListRecyclerItemViewHolder newBrandMainRowInstance(View parent) {
        // Each factory expects the parent to be inflated from the matching layout. If an id is
        // missing, findViewById returns null, and the later set call fails.
        ImageView brandTopImg = (ImageView) parent.findViewById(R.id.brand_main_img);
        TextView brandTitle = (TextView) parent.findViewById(R.id.brand_top_title_text);
        return new BrandListRecyclerItemViewHolder(parent, brandTopImg, brandTitle);
    }

    /**
     * 브랜드 리스트 타이틀 viewholder instance
     * @param parent
     * @return
     */
    public static BrandListRecyclerItemViewHolder newBrandTitleRowInstance(View parent) {
        TextView mainTitle = (TextView) parent.findViewById(R.id.brand_title_text);
        return new BrandListRecyclerItemViewHolder(parent, mainTitle);
    }

    /**
     * 브랜드 리스트 viewholder instance
     * @param parent
     * @return
     */
    public static BrandListRecyclerItemViewHolder newBrandListRowInstance(View parent) {
        ImageView brandListImg1 = (ImageView) parent.findViewById(R.id.main_brand_list_img_1);
        ImageView brandListImg2 = (ImageView) parent.findViewById(R.id.main_brand_list_img_2);
        ImageView brandListImg3 = (ImageView) parent.findViewById(R.id.main_brand_list_img_3);
        ImageView brandListImg4 = (ImageView) parent.findViewById(R.id.main_brand_list_img_4);
        return new BrandListRecyclerItemViewHolder(parent, brandListImg1, brandListImg2, brandListImg3, brandListImg4);
    }

    /**
     * footer viewholder instance
     * @param parent
     * @return
     */
    public static BrandListRecyclerItemViewHolder newFooterInstance(View parent) {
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

        return new BrandListRecyclerItemViewHolder(parent, footerLogin, footerLoginLine, footerLogout, footerjoin, footerCustomer, footerCurr, footerCurrLayout, footerAgree, footerPrivacy, footerCommerce, footerYouth);
    }

    /**
     * 브랜드 탑  title setting
     * @param itemList
     */
    public void setBrandTopTitle(BannerRetrofitDataSet itemList){

        // Underlines the whole title. An empty title gives a span from 0 to 0, which draws
        // nothing.
        SpannableString content = new SpannableString(itemList.getTitle());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        mBrandTopTitle.setText(content);
        mBrandTopTitle.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
    }

    /**
     * 브랜드 리스트 타이틀 setting
     * @param itemList
     */
    public void setBrandTitle(BannerRetrofitDataSet itemList){

        SpannableString content = new SpannableString(itemList.getTitle());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        mBrandTitle.setText(content);
        mBrandTitle.setTypeface(AppUtils.getSemiBoldTypeface(mParent.getContext()));
    }

    /**
     * 브랜드 리스트 이미지 setting
     * @param itemList
     */
    public void setBrandList(ArrayList<BannerItemDataSet> itemList){

        // All four images are hidden first, so a row that is rebound with fewer items does not
        // keep images from an earlier bind.
        mBrandListImg1.setVisibility(View.INVISIBLE);
        mBrandListImg2.setVisibility(View.INVISIBLE);
        mBrandListImg3.setVisibility(View.INVISIBLE);
        mBrandListImg4.setVisibility(View.INVISIBLE);

        // Only the first four items are used. For example, a list of two shows images 1 and 2 and
        // leaves 3 and 4 invisible. Keywords 3 and 4 keep whatever earlier value they had.
        for(int i = 0; i < itemList.size(); i++){

            if(i == 0){
                mBrandKeyword1 = itemList.get(i).getLinkUrl();
                mBrandListImg1.setVisibility(View.VISIBLE);
                // The image source comes from field2 and the click target from linkUrl. The click
                // listener is set again on each bind, which is harmless.
                AppUtils.displayImageWithBackground(itemList.get(i).getField2(), mBrandListImg1);
                mBrandListImg1.setOnClickListener(this);
            }else if(i == 1){
                mBrandKeyword2 = itemList.get(i).getLinkUrl();
                mBrandListImg2.setVisibility(View.VISIBLE);
                AppUtils.displayImageWithBackground(itemList.get(i).getField2(), mBrandListImg2);
                mBrandListImg2.setOnClickListener(this);
            }else if(i == 2){
                mBrandKeyword3 = itemList.get(i).getLinkUrl();
                mBrandListImg3.setVisibility(View.VISIBLE);
                AppUtils.displayImageWithBackground(itemList.get(i).getField2(), mBrandListImg3);
                mBrandListImg3.setOnClickListener(this);
            }else if(i == 3){
                mBrandKeyword4 = itemList.get(i).getLinkUrl();
                mBrandListImg4.setVisibility(View.VISIBLE);
                AppUtils.displayImageWithBackground(itemList.get(i).getField2(), mBrandListImg4);
                mBrandListImg4.setOnClickListener(this);
            }
        }
    }

    /**
     * footer setting
     */
    public void setfooterBrandImg() {

        // Reads the saved currency code from the "mcbt" store. That code feeds both the symbol
        // lookup and the label.
        String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");
        // Updated before the listeners are set, so the right login, join or logout links are
        // visible when the footer first shows.
        loginState();

        // OR-ing keeps the existing paint flags and adds only the underline.
        mFooterAgree.setPaintFlags(mFooterAgree.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterPrivacy.setPaintFlags(mFooterPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterCommerce.setPaintFlags(mFooterCommerce.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mFooterYouth.setPaintFlags(mFooterYouth.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The label has the form "symbol code", for example AppUtils.getCurrencySymbol("EUR") + "
        // EUR".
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
     * footer login state setting
     */
    public static void loginState(){

        // Reads memNo from preferences on every call, so the footer follows the latest login
        // state, including a login made in another screen.
        memNo = AppUtils.getPreference(mParent.getContext(), "memNo", "mcbt");

        // Logged out shows login, its divider and join, and hides logout. Logged in does the
        // reverse.
        if ( memNo == null || "".equals(memNo)) {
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

    @Override
    public void onClick(View v) {
        // One intent is built for every click. The logout and currency cases do not use it.
        Intent intent = null;
        intent = new Intent(mParent.getContext(), WebViewDetailActivity.class);

        switch (v.getId()) {
            // Each image case opens its own stored URL. If the image was never bound, that extra
            // is null.
            case R.id.main_brand_list_img_1:
                intent.putExtra("linkUrl",mBrandKeyword1 );
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_brand_list_img_2:
                intent.putExtra("linkUrl", mBrandKeyword2);
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_brand_list_img_3:
                intent.putExtra("linkUrl", mBrandKeyword3);
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_brand_list_img_4:
                intent.putExtra("linkUrl", mBrandKeyword4);
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_login:
                // Login, join and customer pages join the HOMES_URL resource with a page path. The
                // legal pages below use the separate HOME_URL resource.
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) +mParent.getContext().getString(R.string.LOGIN_PAGE) );
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_join:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) +mParent.getContext().getString(R.string.REGISTER_PAGE) );
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_logout:
                // The logout flag is set first, then the session id and member number are removed.
                // The footer is then redrawn from the emptied store.
                AppUtils.putPreference(mParent.getContext(), SFN_LOGOUT, "Y", SHARED_PREFERENCE_NAME);
                AppUtils.removePreference(mParent.getContext(), SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
                AppUtils.removePreference(mParent.getContext(), SFN_MEM_NO,SHARED_PREFERENCE_NAME );

                // memNo is read again after its removal, so the static field matches the store
                // before loginState reads it once more.
                memNo = AppUtils.getPreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);

                loginState();
                Toast.makeText(mParent.getContext(), mParent.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();

                // Needs FreeDelvFragment.mWebView, MainActivity.cartCountView and the other static
                // fields to be set already. A null value here throws after the logout has already
                // been saved.
                FreeDelvFragment.mWebView.reload();
                MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";

                break;

            case R.id.main_footer_customer:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOMES_URL) + mParent.getContext().getString(R.string.CUSTOMER_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_currency_layout:
                // A fixed list of four codes. The chosen index maps straight to the code that is
                // shown, stored and requested.
                final String[] items = new String[] { "USD", "CNY", "JPY", "EUR" };
                AlertDialog.Builder builder = new AlertDialog.Builder(mParent.getContext());
                // -1 means no item is preselected, even if a currency is already saved.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        mFooterCurr.setText(AppUtils.getCurrencySymbol(items[item]) + " " + items[item]);
                        // The code is stored before the request starts, so the filter in the rate
                        // listener compares against this new choice. For example, if the user
                        // picks CNY and then EUR, a late CNY reply does not match "EUR" and is
                        // dropped.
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
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_privacy_policy:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.POLICY_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_e_commerce:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.COMMERCE_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.main_footer_youth:
                intent.putExtra("linkUrl", mParent.getContext().getString(R.string.HOME_URL) + mParent.getContext().getString(R.string.YOUTH_PAGE));
                mParent.getContext().startActivity(intent);
                ((Activity) mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
    }

    /**
     * The parameter holds a currency code such as "USD". It is sent as the request info, and also
     * under X-CBT-CURRENCY in the options map together with the api_key resource.
     */
    private void startCurrencyProcess(String language) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("X-CBT-CURRENCY",language);
        params.put("api_key", mParent.getContext().getResources().getString(R.string.ihub_api_key) );

        // A new controller and listener are made for each choice. The listener keeps the code it
        // was made with for the filter below.
        mRateRetrofitController = new RateRetrofitController(mParent.getContext(),new RateRetrofitController.RateRetrofitCallBackListener() {
            @Override
            public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
                // Only the answer for the currency still chosen is kept; a late one for an
                // earlier choice would store the wrong rate.
                if (language.equals(AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt"))) {
                    BrandListRecyclerItemViewHolder.this.onCompletedRateRetrofitParsingDataProcess(responseNumber, rateList);
                }
            }
        });
        // Passing true shows the loading dialog. mParent's context must then be an Activity,
        // because loadList casts it.
        mRateRetrofitController.loadList(mParent.getContext(),language, params, true);
    }

    @Override
    public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {

        // A null list means parsing failed. Nothing is stored, and the old RATE value stays.
        if (rateList != null) {
            // The controller's parser always adds exactly one item, so index 0 exists whenever the
            // list is not null. The rate is saved into the same "mcbt" store as the currency.
            AppUtils.putPreference(mParent.getContext(), "RATE", rateList.get(0).getRate(), "mcbt");
            // Redraws three static adapters so their rows bind again after the new RATE is saved.
            // Each one must already be set, or this throws.
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularListFragment.mRecyclerAdapter.notifyDataSetChanged();
            EventListFragment.recyclerAdapter.notifyDataSetChanged();
        }
    }
}
