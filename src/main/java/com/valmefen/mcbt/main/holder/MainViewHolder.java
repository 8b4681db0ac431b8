/*
 * Wraps one row of the main RecyclerView in one of three shapes, chosen by the factory used: a
 * plain row, an event banner row that opens its link in WebViewDetailActivity, or a footer with
 * login, logout, join, customer and policy links and a currency picker. Every click goes through a
 * single onClick that switches on the view id. The root view, the footer views and the member
 * number are static, so the static updateLoginState can refresh the footer without an instance.
 * Picking a currency stores it and asks RateDataLoader for a rate, and onRateLoaded saves that
 * rate and refreshes three fragment adapters.
 */
package com.valmefen.mcbt.main.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.DailyFreeFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The holder is both the click listener for its own views and a RateDataListener, so a rate result
 * can be passed straight to onRateLoaded.
 */
public final class MainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateDataLoader.RateDataListener {

    /**
     * Every constructor overwrites this, so it holds the item view of the most recently built
     * holder of any kind, and every context lookup below goes through it.
     */
    public static View rootView;
    /**
     * Set only by the footer constructor; with the other static footer views it lets
     * updateLoginState toggle the footer from outside any instance.
     */
    public static TextView footerLogin;

    // Layout
    private LinearLayout layout;
    private ImageView image;
    private TextView title, detail;

    // EventList
    private View priorityLine;
    /**
     * Filled by bindBanner and read by the event case of onClick; it stays null on holders that
     * were never bound to a banner.
     */
    private String linkUrl;

    // Footer
    private static TextView footerLogout, footerJoin;
    private static View footerLoginLine;
    private TextView footerCustomer, userAgreement, privacyPolicy, eCommerce, youth;
    private LinearLayout currencyLayout;
    private TextView currencyText;
    /**
     * Refreshed from preferences each time updateLoginState runs; empty or null means logged out.
     */
    private static String memberNo;

    // Preference
    private String prefName = "mcbt", sessionKey = "sessionId", memNoKey = "memNo", logoutKey = "logout";

    private RateDataLoader rateLoader;

    /**
     * Records only rootView; every other field stays null, so neither bindBanner nor bindFooter
     * may be called on a plain holder.
     */
    private MainViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    /**
     * Used for event rows; sets only the banner fields, leaving the footer fields null.
     */
    private MainViewHolder(View itemView, View line, LinearLayout layout, ImageView image, TextView title, TextView detail) {
        super(itemView);
        rootView = itemView;
        this.priorityLine = line;
        this.layout = layout;
        this.image = image;
        this.title = title;
        this.detail = detail;
    }

    /**
     * Writes the static footer views through this, so the newest footer holder's views are the
     * ones updateLoginState shows and hides.
     */
    private MainViewHolder(View itemView, TextView footerLogin, View footerLoginLine, TextView footerLogout,
                           TextView footerJoin, TextView footerCustomer, TextView currencyText,
                           LinearLayout currencyLayout, TextView userAgreement, TextView privacyPolicy,
                           TextView eCommerce, TextView youth) {
        super(itemView);
        rootView = itemView;
        this.footerLogin = footerLogin;
        this.footerLoginLine = footerLoginLine;
        this.footerLogout = footerLogout;
        this.footerJoin = footerJoin;
        this.footerCustomer = footerCustomer;
        this.currencyText = currencyText;
        this.currencyLayout = currencyLayout;
        this.userAgreement = userAgreement;
        this.privacyPolicy = privacyPolicy;
        this.eCommerce = eCommerce;
        this.youth = youth;
    }

    public static MainViewHolder createPlain(View view) {
        return new MainViewHolder(view);
    }

    public static MainViewHolder createEvent(View view) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.main_event_list_layout);
        View line = view.findViewById(R.id.main_event_top_line);
        ImageView image = (ImageView) view.findViewById(R.id.main_event_list_img);
        TextView title = (TextView) view.findViewById(R.id.main_event_list_title);
        TextView detail = (TextView) view.findViewById(R.id.main_event_list_sub_title);
        return new MainViewHolder(view, line, layout, image, title, detail);
    }

    /**
     * Looks up every footer view by id before constructing, so the layout passed in must contain
     * all eleven ids or the matching field is null.
     */
    public static MainViewHolder createFooter(View view) {

        TextView footerLogin = (TextView) view.findViewById(R.id.main_footer_login);
        View footerLoginLine = view.findViewById(R.id.main_footer_login_line);
        TextView footerLogout = (TextView) view.findViewById(R.id.main_footer_logout);
        TextView footerJoin = (TextView) view.findViewById(R.id.main_footer_join);
        TextView footerCustomer = (TextView) view.findViewById(R.id.main_footer_customer);
        TextView currencyText = (TextView) view.findViewById(R.id.main_footer_currency);
        LinearLayout currencyLayout = (LinearLayout) view.findViewById(R.id.main_footer_currency_layout);
        TextView userAgreement = (TextView) view.findViewById(R.id.main_footer_user_agreement);
        TextView privacyPolicy = (TextView) view.findViewById(R.id.main_footer_privacy_policy);
        TextView eCommerce = (TextView) view.findViewById(R.id.main_footer_e_commerce);
        TextView youth = (TextView) view.findViewById(R.id.main_footer_youth);

        return new MainViewHolder(view, footerLogin, footerLoginLine, footerLogout, footerJoin, footerCustomer, currencyText, currencyLayout,
                userAgreement, privacyPolicy, eCommerce, youth);
    }

    /**
     * Must be called only on a holder from createEvent, since it uses the banner views that only
     * that constructor sets.
     */
    public final void bindBanner(BannerItemDataSet item) {

        // Only an item priority of exactly "1" hides the top line; null or any other value shows
        // it, because "1".equals is null-safe.
        if("1".equals(item.getItemPrir())) {
            priorityLine.setVisibility(View.GONE);
        } else {
            priorityLine.setVisibility(View.VISIBLE);
        }

        this.linkUrl = item.getLinkUrl();

        AppUtils.displayImageWithBackground(item.getField1(), image);
        title.setText(item.getTitle());
        detail.setText(item.getDetail());

        // The holder itself is the listener; onClick tells the banner apart by the
        // main_event_list_layout id.
        layout.setOnClickListener(this);
    }

    /**
     * Must be called on a holder from createFooter; it shows the login state, underlines the
     * policy links, shows the stored currency and hooks all nine footer views to onClick.
     */
    public final void bindFooter() {

        String currency = AppUtils.getPreference(rootView.getContext(), "CURRENCY", "mcbt");

        updateLoginState();

        // OR-ing the flag adds the underline and keeps any paint flags already set on the view.
        userAgreement.setPaintFlags(userAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        eCommerce.setPaintFlags(eCommerce.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        youth.setPaintFlags(youth.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The label is the symbol from getCurrencySymbol, a space, then the code, e.g. code JPY
        // gives the JPY symbol, a space and "JPY".
        String displaySymbol = AppUtils.getCurrencySymbol(currency) + " " + currency;
        currencyText.setText(displaySymbol);

        footerLogin.setOnClickListener(this);
        footerLogout.setOnClickListener(this);
        footerJoin.setOnClickListener(this);
        footerCustomer.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        eCommerce.setOnClickListener(this);
        youth.setOnClickListener(this);
    }

    /**
     * Static so other screens can refresh the footer after a login change; it needs a footer
     * holder to have been built first, since it uses rootView and the static footer views.
     */
    public static void updateLoginState() {

        memberNo = AppUtils.getPreference(rootView.getContext(), "memNo", "mcbt");
        // With no member number, login, its divider line and join are shown and logout is hidden;
        // with one, exactly the reverse.
        if(memberNo == null || "".equals(memberNo)) {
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
     * One Intent is built up front; each link case adds its own linkUrl extra before starting it,
     * while the logout and currency cases leave it unused.
     */
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(rootView.getContext(), WebViewDetailActivity.class);
        switch (view.getId()) {
            case R.id.main_event_list_layout:
                intent.putExtra("linkUrl", linkUrl);
                // The context is then cast to Activity for the slide transition, so the holder's
                // view must belong to an Activity.
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                MobclickAgent.onEvent(rootView.getContext(), "event", "event");
                break;
            case R.id.main_footer_login:
                // Login, join and customer pages are built on HOMES_URL, while the agreement,
                // privacy, commerce and youth pages use HOME_URL; the two bases are separate
                // string resources.
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.LOGIN_PAGE));
                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_logout:
                // SharedPreference 갱신
                AppUtils.putPreference(rootView.getContext(), logoutKey, "Y", prefName);
                // The logout flag is written and the session and member keys removed before the
                // footer refresh, because updateLoginState reads the member number back from
                // preferences and would keep showing logout otherwise.
                AppUtils.removePreference(rootView.getContext(), sessionKey, prefName);
                AppUtils.removePreference(rootView.getContext(), memNoKey, prefName);

                // 메인View 갱신
                memberNo = AppUtils.getPreference(rootView.getContext(), memNoKey, prefName);
                // The member key is gone by now, so this switches the footer to its logged-out
                // layout.
                updateLoginState();
                Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();

                // 쇼핑카트 갱신
                DailyFreeFragment.webView.reload();
                // The cart badge and the static count are both reset to "0", keeping the shown
                // count and the stored one equal.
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
            case R.id.main_footer_currency_layout:
                // The picker offers only these three codes; position in the dialog is the index
                // into this array.
                final String[] currencyArray = {"USD", "CNY", "JPY"};
                // Kept in a final local so the nested listeners can call this holder's
                // onRateLoaded, since this inside them means the listener.
                final MainViewHolder holder = this;
                AlertDialog.Builder dialog = new AlertDialog.Builder(rootView.getContext());
                // -1 means no item is preselected, so the dialog opens with nothing checked
                // whatever currency is stored.
                dialog.setSingleChoiceItems(currencyArray, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface arg0, int position) {

                        // set text
                        String prefix = AppUtils.getCurrencySymbol(currencyArray[position]) + " ";
                        // The label and the stored preference are both updated before any rate is
                        // fetched, so the new code is shown even if the rate request never
                        // returns.
                        currencyText.setText(prefix + currencyArray[position]);

                        // set preference
                        AppUtils.putPreference(rootView.getContext(), "CURRENCY", currencyArray[position], "mcbt");

                        // 환율API 호출
                        HashMap<String, String> latestParam = new HashMap<>();
                        // The chosen code is sent under the X-CBT-CURRENCY key together with the
                        // api_key from resources.
                        latestParam.put("X-CBT-CURRENCY", currencyArray[position]);
                        latestParam.put("api_key", rootView.getContext().getResources().getString(R.string.ihub_api_key));
                        // A new loader is made on each pick, and the field keeps only the latest
                        // one. Its rate reaches the holder only while that pick is still the
                        // stored currency.
                        final String selected = currencyArray[position];
                        rateLoader = new RateDataLoader(rootView.getContext(), new RateDataLoader.RateDataListener() {
                            @Override
                            public final void onRateLoaded(ArrayList<MainRateDataSet> list) {
                                // e.g. picking CNY and then JPY before CNY's rate returns leaves
                                // JPY stored, so the CNY result is dropped and only the JPY one is
                                // saved.
                                if (selected.equals(AppUtils.getPreference(rootView.getContext(), "CURRENCY", "mcbt"))) {
                                    holder.onRateLoaded(list);
                                }
                            }
                        });
                        // The currency goes to the loader both as an argument and inside
                        // latestParam.
                        rateLoader.load(rootView.getContext(), currencyArray[position], latestParam, true);

                        // The dialog closes as soon as a choice is made; the rate arrives later
                        // through the listener.
                        arg0.dismiss();
                    }
                });
                dialog.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * A null list changes nothing; otherwise only the first entry's rate is used.
     */
    @Override
    public final void onRateLoaded(ArrayList<MainRateDataSet> list) {
        if(list != null) {
            String latestCurrency = list.get(0).getRate();
            // The rate is saved under RATE in the mcbt preferences, where the adapters below can
            // read it when they redraw.
            AppUtils.putPreference(rootView.getContext(), "RATE", latestCurrency, "mcbt");

            // All three adapters are static fields of their fragments and are redrawn so their
            // prices reflect the new rate.
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            PopularFragment.popularAdapter.notifyDataSetChanged();
            BrandFragment.brandAdapter.notifyDataSetChanged();
        }
    }
}
