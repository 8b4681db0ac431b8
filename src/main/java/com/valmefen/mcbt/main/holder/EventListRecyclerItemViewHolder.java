/*
 * Binds one RecyclerView holder type in three shapes: an empty dummy row, an event banner row, and
 * a footer with login, join, logout, customer, currency and legal-page links. The static factories
 * find the child views and pick the matching constructor, and the adapter then calls setEventList
 * or setfooterBrandImg on the right shape. Every click lands in onClick, which switches on the
 * view id and mostly opens WebViewDetailActivity with a linkUrl extra. The footer views, mParent
 * and memNo are static, so loginState and every holder share the views of the last holder built.
 * Choosing a currency stores it and fetches a rate; a matching answer stores RATE and refreshes
 * three lists in other fragments.
 */
package com.valmefen.mcbt.main.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.BrandListFragment;
import com.valmefen.mcbt.main.FreeDelvFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularListFragment;
import com.valmefen.mcbt.main.controller.RateRetrofitController;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.slidingmenu.controller.MainRateController;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener and as the rate callback type; the instance rate handler below is
 * reached only through the wrapper built in startCurrencyProcess.
 */
public class EventListRecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        RateRetrofitController.RateRetrofitCallBackListener {

    private View mEventTopLine;
    private LinearLayout mEventLayout;
    private ImageView mEventImg;
    private TextView mEventTitle;
    private TextView mEventSubTitle;
    /**
     * Every constructor overwrites this static, so all Context lookups in every holder, and in
     * loginState, use the item view of whichever holder was created last.
     */
    public static View mParent;

    /**
     * Static so the static loginState can reach them; only the footer constructor sets them, so
     * loginState needs a footer holder to have been built first.
     */
    public static TextView mFooterLogin;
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

    /**
     * Read at click time, not bind time, so a rebind before the click changes the page that opens.
     */
    private String mEventUrl;

    private CountDownTimer timer;
    private MainRateController mMainRateController;
    /**
     * Replaced on every currency choice; earlier requests keep their own callbacks, which the
     * currency check in startCurrencyProcess filters.
     */
    private RateRetrofitController mRateRetrofitController;

    /**
     * Preference file name and keys used by logout; the literals "mcbt" and "memNo" are also
     * written inline elsewhere in this class, so a rename must change both places.
     */
    private String SHARED_PREFERENCE_NAME = "mcbt";
    private String SFN_SESSION_ID = "sessionId";
    private String SFN_CHANNEL_ID = "channelId";
    private String SFN_MEM_NO = "memNo";
    private String SFN_LOGOUT = "logout";

    /**
     * Member number read from preferences; null or empty means logged out and decides which footer
     * links show.
     */
    public static String memNo;

    /**
     * Used by newDummyInstance; only mParent is set, so neither bind method may be called on such
     * a holder.
     */
    public EventListRecyclerItemViewHolder(View itemView) {
        super(itemView);
        mParent = itemView;
    }

    /**
     * Event row shape; the footer fields stay null here, and the static ones keep whatever the
     * last footer holder set.
     */
    public EventListRecyclerItemViewHolder(
            View itemView,
            View eventView,
            LinearLayout eventLayout,
            ImageView eventImg,
            TextView eventTitle,
            TextView eventSubTitle) {
        super(itemView);
        mParent = itemView;
        mEventTopLine = eventView;
        mEventLayout = eventLayout;
        mEventImg = eventImg;
        mEventTitle= eventTitle;
        mEventSubTitle = eventSubTitle;
    }

    /**
     * Footer shape; the event fields stay null, so setEventList must not be called on this holder.
     */
    public EventListRecyclerItemViewHolder(
            View itemView,
            TextView loginView,
            View loginLineView,
            TextView logoutView,
            TextView joinView,
            TextView customerView,
            TextView currView,
            LinearLayout currLayoutView,
            TextView agreeView,
            TextView privacyView,
            TextView commerceView,
            TextView youthView) {
        super(itemView);
        mParent = itemView;
        mFooterLogin = loginView;
        mFooterLoginLine = loginLineView;
        mFooterLogout = logoutView;
        mFooterjoin = joinView;
        mFooterCustomer = customerView;
        mFooterCurr = currView;
        mFooterCurrLayout = currLayoutView;
        mFooterAgree = agreeView;
        mFooterPrivacy = privacyView;
        mFooterCommerce = commerceView;
        mFooterYouth = youthView;
    }

    public static EventListRecyclerItemViewHolder newDummyInstance(View view) {
        return new EventListRecyclerItemViewHolder(view);
    }

    /**
     * Looks up the five event-row views by id; the layout must contain all of them for
     * setEventList to work.
     */
    public static EventListRecyclerItemViewHolder newEventListRowInstance(View view) {
        LinearLayout eventLayout = (LinearLayout) view.findViewById(R.id.main_event_list_layout);
        View eventView = view.findViewById(R.id.main_event_top_line);
        ImageView eventImg = (ImageView) view.findViewById(R.id.main_event_list_img);
        TextView eventTitle = (TextView) view.findViewById(R.id.main_event_list_title);
        TextView eventSubTitle = (TextView) view.findViewById(R.id.main_event_list_sub_title);

        return new EventListRecyclerItemViewHolder(view, eventView, eventLayout, eventImg, eventTitle, eventSubTitle);
    }

    /**
     * Looks up the eleven footer views by id; building this holder also replaces the static footer
     * views that every holder shares.
     */
    public static EventListRecyclerItemViewHolder newFooterInstance(View view) {
        TextView loginView = (TextView) view.findViewById(R.id.main_footer_login);
        View loginLineView = view.findViewById(R.id.main_footer_login_line);
        TextView logoutView = (TextView) view.findViewById(R.id.main_footer_logout);
        TextView joinView = (TextView) view.findViewById(R.id.main_footer_join);
        TextView customerView = (TextView) view.findViewById(R.id.main_footer_customer);
        TextView currView = (TextView) view.findViewById(R.id.main_footer_currency);
        LinearLayout currLayoutView = (LinearLayout) view.findViewById(R.id.main_footer_currency_layout);
        TextView agreeView = (TextView) view.findViewById(R.id.main_footer_user_agreement);
        TextView privacyView = (TextView) view.findViewById(R.id.main_footer_privacy_policy);
        TextView commerceView = (TextView) view.findViewById(R.id.main_footer_e_commerce);
        TextView youthView = (TextView) view.findViewById(R.id.main_footer_youth);

        return new EventListRecyclerItemViewHolder(view, loginView, loginLineView, logoutView,
                joinView, customerView, currView, currLayoutView, agreeView, privacyView, commerceView, youthView);
    }


    /**
     * Only the exact string "1" hides the top line; "2", "01" or null all show it, because
     * "1".equals(...) is false for each of them.
     */
    public void setEventList(BannerItemDataSet itemList) {

        // 첫번째 행 top 라인!
        if("1".equals(itemList.getItemPrir())){
            mEventTopLine.setVisibility(View.GONE);
        }else{
            mEventTopLine.setVisibility(View.VISIBLE);
        }

        mEventUrl = itemList.getLinkUrl();
        AppUtils.displayImageWithBackground(itemList.getField1(), mEventImg);
        mEventTitle.setText(itemList.getTitle());
        mEventSubTitle.setText(itemList.getDetail());
        // Clicks go to onClick, whose main_event_list_layout case opens mEventUrl.
        mEventLayout.setOnClickListener(this);
    }

    /**
     * Must run only on a footer holder; it refreshes the login-dependent visibility before wiring
     * the listeners.
     */
    public void setfooterBrandImg(){

        // Stored currency code from the "mcbt" preferences; for "EUR" the label becomes the
        // symbol, a space, then "EUR".
        String currency = AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt");
        loginState();
        // OR-ing keeps every paint flag already set and only adds the underline bit.
        mFooterAgree.setPaintFlags(mFooterAgree.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 밑줄
        mFooterPrivacy.setPaintFlags(mFooterPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 밑줄
        mFooterCommerce.setPaintFlags(mFooterCommerce.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 밑줄
        mFooterYouth.setPaintFlags(mFooterYouth.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 밑줄

        mFooterCurr.setText(AppUtils.getCurrencySymbol(currency)+" "+currency);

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
     * Re-reads memNo on each call: null or empty shows login, its divider and join and hides
     * logout; any other value shows only logout.
     */
    public static void loginState(){
        memNo = AppUtils.getPreference(mParent.getContext(), "memNo", "mcbt");
        if(memNo==null||"".equals(memNo)){
            mFooterLogin.setVisibility(View.VISIBLE);
            mFooterLoginLine.setVisibility(View.VISIBLE);
            mFooterjoin.setVisibility(View.VISIBLE);
            mFooterLogout.setVisibility(View.GONE);
        }else{
            mFooterLogin.setVisibility(View.GONE);
            mFooterLoginLine.setVisibility(View.GONE);
            mFooterjoin.setVisibility(View.GONE);
            mFooterLogout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Built up front for every click, although the logout and currency cases never start it.
        Intent intent = new Intent(mParent.getContext(), WebViewDetailActivity.class);

        switch (view.getId()){
            case R.id.main_event_list_layout:
                intent.putExtra("linkUrl", mEventUrl);
                // Casting the Context to Activity for the slide transition requires that the item
                // view was inflated with an Activity context.
                mParent.getContext().startActivity(intent);
                ((Activity)mParent.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_login:
                // Login, join and customer pages are built on HOMES_URL, while the four legal
                // pages below use HOME_URL; these are two distinct string resources.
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
                // Marks the logout before deleting session id and member number, then loginState
                // shows the logged-out footer.
                AppUtils.putPreference(mParent.getContext(), SFN_LOGOUT, "Y", SHARED_PREFERENCE_NAME);
                AppUtils.removePreference(mParent.getContext(), SFN_SESSION_ID, SHARED_PREFERENCE_NAME);
                AppUtils.removePreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);
                memNo = AppUtils.getPreference(mParent.getContext(), SFN_MEM_NO, SHARED_PREFERENCE_NAME);
                loginState();
                Toast.makeText(mParent.getContext(), mParent.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();
                // Reloads FreeDelvFragment's web view and sets MainActivity's cart count to "0" in
                // both the visible view and the stored field.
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
                // The chosen dialog index maps straight into this array, e.g. index 2 picks JPY.
                final String[] items = {"USD", "CNY", "JPY", "EUR"};

                AlertDialog.Builder builder = new AlertDialog.Builder(mParent.getContext());
                // -1 opens the list with no item preselected.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Updates the label at once, before any rate has arrived.
                        mFooterCurr.setText(AppUtils.getCurrencySymbol(items[item])+" "+items[item]);
                        // Stored before the fetch starts, because the rate callback compares its
                        // own code with this stored value.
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

        }

    }

    /**
     * Sends the currency code and the API key from resources; each call creates a new controller
     * with its own callback that remembers currencyCode.
     */
    private void startCurrencyProcess(String currencyCode) {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("X-CBT-CURRENCY", currencyCode);
        queryMap.put("api_key", mParent.getContext().getResources().getString(R.string.ihub_api_key));

        mRateRetrofitController = new RateRetrofitController(mParent.getContext(), new RateRetrofitController.RateRetrofitCallBackListener() {
            @Override
            public void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList) {
                // Only the answer for the currency still chosen is kept; a late one for an
                // earlier choice would store the wrong rate.
                if (currencyCode.equals(AppUtils.getPreference(mParent.getContext(), "CURRENCY", "mcbt"))) {
                    // Passes an accepted answer to this holder's own handler, which stores the
                    // rate.
                    EventListRecyclerItemViewHolder.this.onCompletedRateRetrofitParsingDataProcess(responseNumber, rateList);
                }
            }
        });
        mRateRetrofitController.loadList(mParent.getContext(), currencyCode, queryMap, true);
    }

    @Override
    public void onCompletedRateRetrofitParsingDataProcess(int responseCode, ArrayList<MainRateDataSet> itemDataList) {
        // A null list stores nothing and refreshes nothing; a non-null list must hold at least one
        // entry, since only the first entry's rate is read.
        if(itemDataList != null) {
            AppUtils.putPreference(mParent.getContext(), "RATE", itemDataList.get(0).getRate(), "mcbt");
            // Refreshes the three fragments' lists through their static adapters so their items
            // bind again after RATE changes.
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularListFragment.mRecyclerAdapter.notifyDataSetChanged();
            BrandListFragment.mRecyclerAdapter.notifyDataSetChanged();
        }
    }
}
