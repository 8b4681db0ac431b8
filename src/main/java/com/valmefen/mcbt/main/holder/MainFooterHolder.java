/*
 * View holder for four kinds of main-list row: a brand top title, a brand title, a row of up to
 * four brand images, and the footer. Each static factory finds one kind's views and calls the
 * matching private constructor, and only that kind's bind method may then be used. The holder is
 * its own click listener: image and footer links open WebViewDetailActivity with a "linkUrl"
 * extra, logout clears the stored login keys, and the currency row stores a chosen currency and
 * loads its rate. Several fields are static, so the last holder built decides the rootView and
 * footer views that every instance uses.
 */
package com.valmefen.mcbt.main.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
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
import com.valmefen.mcbt.main.DailyFreeFragment;
import com.valmefen.mcbt.main.EventFragment;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.PopularFragment;
import com.valmefen.mcbt.main.data.RateDataLoader;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.MainRateDataSet;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RateDataLoader.RateDataListener {

    /**
     * Every constructor overwrites this static field, so each instance's context lookups, activity
     * starts and dialogs go through the view of the most recently built holder.
     */
    public static View rootView;

    /**
     * The preference file name and keys. refreshLoginState reads the same "memNo" and "mcbt"
     * values as literals, so both places must change together.
     */
    private String prefName = "mcbt";
    private String sessionKey = "sessionId";
    private String memberNoKey = "memNo";
    private String logoutKey = "logout";

    /**
     * Only the four-image constructor sets these, so bindBanners works only on holders from
     * fromBrandList.
     */
    private ImageView bannerImage1, bannerImage2, bannerImage3, bannerImage4;
    private TextView topTitleText, titleText;

    /**
     * These are static so that the static refreshLoginState can reach them. They are set only by
     * the footer constructor, which must run before refreshLoginState.
     */
    private static TextView loginText, logoutText, joinText;
    private TextView currencyText, eCommerceText, youthText, agreementText, privacyText, joinLinkText;
    private static View loginLine;
    /**
     * A null or empty member number means logged out.
     */
    private static String memberNo;
    /**
     * Filled by bindBanners and read by onClick when the matching image is tapped.
     */
    private String brandUrl1, brandUrl2, brandUrl3, brandUrl4;
    private LinearLayout currencyLayout;

    /**
     * Replaced with a new loader on each currency choice.
     */
    private RateDataLoader currencyLoader;

    /**
     * Sets only rootView. Every bind method uses views that stay null on this holder, so none of
     * them can be called on it.
     */
    private MainFooterHolder(View view) {
        super(view);
        rootView = view;
    }

    /**
     * Keeps only the title text that bindTopTitle needs.
     */
    private MainFooterHolder(View topTitleView, ImageView bannerImage1, TextView topTitleText) {
        super(topTitleView);
        rootView = topTitleView;
        this.topTitleText = topTitleText;
    }

    private MainFooterHolder(View titleView, TextView titleText) {
        super(titleView);
        rootView = titleView;
        this.titleText = titleText;
    }

    private MainFooterHolder(View brandListView, ImageView bannerImage1, ImageView bannerImage2, ImageView bannerImage3, ImageView bannerImage4) {
        super(brandListView);
        rootView = brandListView;
        this.bannerImage1 = bannerImage1;
        this.bannerImage2 = bannerImage2;
        this.bannerImage3 = bannerImage3;
        this.bannerImage4 = bannerImage4;
    }

    private MainFooterHolder(View footerView, TextView loginText, View loginLine, TextView logoutText, TextView joinText, TextView joinLinkText, TextView currencyText, LinearLayout currencyLayout, TextView agreementText, TextView privacyText, TextView eCommerceText, TextView youthText) {
        super(footerView);
        rootView = footerView;
        this.loginText = loginText;
        this.loginLine = loginLine;
        this.logoutText = logoutText;
        this.joinText = joinText;
        this.joinLinkText = joinLinkText;
        this.currencyText = currencyText;
        this.currencyLayout = currencyLayout;
        this.agreementText = agreementText;
        this.privacyText = privacyText;
        this.eCommerceText = eCommerceText;
        this.youthText = youthText;
    }

    public static MainFooterHolder fromView(View footerView) {
        return new MainFooterHolder(footerView);
    }

    public static MainFooterHolder fromBrandTop(View topTitleView) {
        ImageView bannerImage1 = topTitleView.findViewById(R.id.brand_main_img);
        TextView topTitleText = topTitleView.findViewById(R.id.brand_top_title_text);
        return new MainFooterHolder(topTitleView, bannerImage1, topTitleText);
    }

    public static MainFooterHolder fromBrandTitle(View titleView) {
        TextView titleText = titleView.findViewById(R.id.brand_title_text);
        return new MainFooterHolder(titleView, titleText);
    }

    public static MainFooterHolder fromBrandList(View brandListView) {
        ImageView bannerImage1 = brandListView.findViewById(R.id.main_brand_list_img_1);
        ImageView bannerImage2 = brandListView.findViewById(R.id.main_brand_list_img_2);
        ImageView bannerImage3 = brandListView.findViewById(R.id.main_brand_list_img_3);
        ImageView bannerImage4 = brandListView.findViewById(R.id.main_brand_list_img_4);
        return new MainFooterHolder(brandListView, bannerImage1, bannerImage2, bannerImage3, bannerImage4);
    }

    /**
     * bindFooter calls methods on every view found here, so the footer layout must contain all
     * eleven ids.
     */
    public static MainFooterHolder fromFooter(View footerView) {
        TextView loginText = footerView.findViewById(R.id.main_footer_login);
        View loginLine = footerView.findViewById(R.id.main_footer_login_line);
        TextView logoutText = footerView.findViewById(R.id.main_footer_logout);
        TextView joinText = footerView.findViewById(R.id.main_footer_join);
        TextView joinLinkText = footerView.findViewById(R.id.main_footer_customer);
        TextView currencyText = footerView.findViewById(R.id.main_footer_currency);
        LinearLayout currencyLayout = footerView.findViewById(R.id.main_footer_currency_layout);
        TextView agreementText = footerView.findViewById(R.id.main_footer_user_agreement);
        TextView privacyText = footerView.findViewById(R.id.main_footer_privacy_policy);
        TextView eCommerceText = footerView.findViewById(R.id.main_footer_e_commerce);
        TextView youthText = footerView.findViewById(R.id.main_footer_youth);

        return new MainFooterHolder(footerView, loginText, loginLine, logoutText, joinText, joinLinkText, currencyText, currencyLayout, agreementText, privacyText, eCommerceText, youthText);
    }

    /**
     * The underline span covers the whole title, from 0 to its length. For "Brands" that is 0 to
     * 6.
     */
    public void bindTopTitle(BannerRetrofitDataSet data) {
        SpannableString content = new SpannableString(data.getTitle());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        topTitleText.setText(content);

        topTitleText.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));
    }

    public void bindTitle(BannerRetrofitDataSet data) {
        SpannableString content = new SpannableString(data.getTitle());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        titleText.setText(content);

        titleText.setTypeface(AppUtils.getSemiBoldTypeface(rootView.getContext()));
    }

    /**
     * All four images are hidden first, so a shorter list leaves none from an earlier bind
     * showing. INVISIBLE keeps their space in the layout. With two items, images 1 and 2 are shown
     * and 3 and 4 stay hidden. Items after the fourth are ignored.
     */
    public void bindBanners(ArrayList<BannerItemDataSet> bannerItemDataSets) {
        bannerImage1.setVisibility(View.INVISIBLE);
        bannerImage2.setVisibility(View.INVISIBLE);
        bannerImage3.setVisibility(View.INVISIBLE);
        bannerImage4.setVisibility(View.INVISIBLE);

        for (int i = 0; i < bannerItemDataSets.size(); i++) {
            if (i == 0) {
                brandUrl1 = bannerItemDataSets.get(i).getLinkUrl();
                bannerImage1.setVisibility(View.VISIBLE);
                // getField2 supplies the image source, while getLinkUrl supplies the page opened
                // on tap.
                AppUtils.displayImage(bannerItemDataSets.get(i).getField2(), bannerImage1);

                bannerImage1.setOnClickListener(this);
            } else if (i == 1) {
                brandUrl2 = bannerItemDataSets.get(i).getLinkUrl();
                bannerImage2.setVisibility(View.VISIBLE);
                AppUtils.displayImage(bannerItemDataSets.get(i).getField2(), bannerImage2);

                bannerImage2.setOnClickListener(this);

            } else if (i == 2) {
                brandUrl3 = bannerItemDataSets.get(i).getLinkUrl();
                bannerImage3.setVisibility(View.VISIBLE);
                AppUtils.displayImage(bannerItemDataSets.get(i).getField2(), bannerImage3);

                bannerImage3.setOnClickListener(this);

            } else if (i == 3) {
                brandUrl4 = bannerItemDataSets.get(i).getLinkUrl();
                bannerImage4.setVisibility(View.VISIBLE);
                AppUtils.displayImage(bannerItemDataSets.get(i).getField2(), bannerImage4);

                bannerImage4.setOnClickListener(this);
            }
        }
    }

    public void bindFooter() {
        // The stored currency code is read before the label is built below.
        final String currency = AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName);

        // 로그인 여부 확인하여 각 항목 표시.
        refreshLoginState();

        // OR-ing in the underline flag keeps the paint flags already set on the text.
        agreementText.setPaintFlags(agreementText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        eCommerceText.setPaintFlags(eCommerceText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        youthText.setPaintFlags(youthText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The label is the symbol, a space, then the code. For "USD" that is the USD symbol
        // followed by " USD".
        currencyText.setText(AppUtils.getCurrencySymbol(currency) + " " + currency);

        loginText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        joinText.setOnClickListener(this);
        joinLinkText.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        eCommerceText.setOnClickListener(this);
        youthText.setOnClickListener(this);
    }

    // 로그인 / 비로그인 시 각 항목 세팅.
    private static void refreshLoginState() {
        // 로그인 / 비로그인 여부 확인하여 각 항목 표시.
        memberNo = AppUtils.getPreference(rootView.getContext(), "memNo", "mcbt");

        // When logged out, this shows the login text, its divider and join, and hides logout. When
        // logged in, it does the reverse.
        if (memberNo == null || "".equals(memberNo)) {
            loginText.setVisibility(View.VISIBLE);
            loginLine.setVisibility(View.VISIBLE);
            joinText.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.GONE);
        } else {
            loginText.setVisibility(View.GONE);
            loginLine.setVisibility(View.GONE);
            joinText.setVisibility(View.GONE);
            logoutText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is built for every case. Only the link cases use it; the logout and currency
        // cases leave it unused.
        Intent intent = new Intent(rootView.getContext(), WebViewDetailActivity.class);

        switch (v.getId()) {
            // Each brand case sends the URL stored by the latest bindBanners, then starts the page
            // with a slide transition. The cast needs rootView to have been inflated with an
            // Activity context.
            case R.id.main_brand_list_img_1:
                intent.putExtra("linkUrl", brandUrl1);

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                // A Umeng analytics "brand" event is logged after the page starts.
                MobclickAgent.onEvent(rootView.getContext(), "brand", "brand");
                break;
            case R.id.main_brand_list_img_2:
                intent.putExtra("linkUrl", brandUrl2);

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                MobclickAgent.onEvent(rootView.getContext(), "brand", "brand");
                break;
            case R.id.main_brand_list_img_3:
                intent.putExtra("linkUrl", brandUrl3);

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                MobclickAgent.onEvent(rootView.getContext(), "brand", "brand");
                break;
            case R.id.main_brand_list_img_4:
                intent.putExtra("linkUrl", brandUrl4);

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                MobclickAgent.onEvent(rootView.getContext(), "brand", "brand");
                break;
            case R.id.main_footer_login:
                // The page address is two string resources joined together: HOMES_URL followed by
                // LOGIN_PAGE.
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.LOGIN_PAGE));

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_logout:
                // The logout flag is set to "Y", and the session and member number are removed.
                // Then memberNo is read again so the footer switches to its logged-out views.
                AppUtils.putPreference(rootView.getContext(), logoutKey, "Y", prefName);
                AppUtils.removePreference(rootView.getContext(), sessionKey, prefName);
                AppUtils.removePreference(rootView.getContext(), memberNoKey, prefName);

                memberNo = AppUtils.getPreference(rootView.getContext(), memberNoKey, prefName);

                refreshLoginState();

                Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.main_footer_logout_text), Toast.LENGTH_LONG).show();

                // The daily-free web view reloads without the session, and the cart badge and its
                // stored count are reset to "0". These static members must already exist when
                // logout is tapped.
                DailyFreeFragment.webView.reload();
                MainActivity.cartCountView.setText("0");
                MainActivity.cartCount = "0";
                break;
            case R.id.main_footer_join:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.REGISTER_PAGE));

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_customer:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOMES_URL) + rootView.getContext().getString(R.string.CUSTOMER_PAGE));

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_currency_layout:
                // There are three fixed choices, and -1 leaves none preselected. In the click
                // callback, which indexes this array, so which = 2 picks "JPY".
                final String[] currencies = {"USD", "CNY", "JPY"};
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());

                builder.setSingleChoiceItems(currencies, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        currencyText.setText(AppUtils.getCurrencySymbol(currencies[which]) + " " + currencies[which]);
                        // The choice is saved before loading starts, so the check in the result
                        // callback compares against it.
                        AppUtils.putPreference(rootView.getContext(), "CURRENCY", currencies[which], prefName);

                        HashMap<String, String> params = new HashMap<String, String>();
                        // The rate request carries the chosen currency and the API key from the
                        // app's resources.
                        params.put("X-CBT-CURRENCY", currencies[which]);
                        params.put("api_key", rootView.getContext().getResources().getString(R.string.ihub_api_key));

                        // A new loader is made for each choice. This holder receives the result
                        // through onRateLoaded while that choice is still the stored currency.
                        final String selected = currencies[which];
                        currencyLoader = new RateDataLoader(rootView.getContext(), new RateDataLoader.RateDataListener() {
                            @Override
                            public void onRateLoaded(ArrayList<MainRateDataSet> datas) {
                                // If USD is picked and then JPY before the USD rate returns, the
                                // stored value is "JPY". The late USD result is then dropped and
                                // cannot overwrite RATE.
                                if (selected.equals(AppUtils.getPreference(rootView.getContext(), "CURRENCY", prefName))) {
                                    MainFooterHolder.this.onRateLoaded(datas);
                                }
                            }
                        });
                        currencyLoader.load(rootView.getContext(), currencies[which], params, true);

                        // The dialog closes right after the load starts, without waiting for the
                        // result.
                        dialog.dismiss();
                    }
                });

                builder.create().show();
                break;
            case R.id.main_footer_user_agreement:
                // This case and the three after it build the address from HOME_URL, not the
                // HOMES_URL used by the login, join and customer links.
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.AGREE_PAGE));

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_privacy_policy:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.POLICY_PAGE));

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_e_commerce:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.COMMERCE_PAGE));

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.main_footer_youth:
                intent.putExtra("linkUrl", rootView.getContext().getString(R.string.HOME_URL) + rootView.getContext().getString(R.string.YOUTH_PAGE));

                rootView.getContext().startActivity(intent);
                ((Activity)rootView.getContext())
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
    }

    // 통화 환율 리스너
    @Override
    public void onRateLoaded(ArrayList<MainRateDataSet> datas) {
        // A null result changes nothing. Otherwise only the first entry's rate is saved, so a
        // non-null list must hold at least one entry, or get(0) throws.
        if (datas != null) {
            AppUtils.putPreference(rootView.getContext(), "RATE", datas.get(0).getRate(), prefName);

            // 통화 변경 시 각 뷰페이저 값 변경.
            HomeListFragment.pagerAdapter.notifyDataSetChanged();
            // The home, popular and event adapters are static and must already exist. They redraw
            // so their items use the newly saved rate.
            PopularFragment.popularAdapter.notifyDataSetChanged();
            EventFragment.eventAdapter.notifyDataSetChanged();
        }
    }
}
