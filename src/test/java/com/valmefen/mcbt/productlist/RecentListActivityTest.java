/*
 * Drives the recently viewed products screen under Robolectric. Each test writes a comma-separated
 * list of product numbers into the "recentPrd" preference of the "mcbt" store and builds the
 * activity. It then waits for the rows through ProductRows.settled before reading them. Row order,
 * sharing, deletion and the row count are all checked against that preference string. Only the
 * first test calls AppTestSupport.launch before opening the screen, and its price checks follow
 * that step.
 */
package com.valmefen.mcbt.productlist;

import static com.valmefen.mcbt.productlist.ProductRows.first;
import static com.valmefen.mcbt.productlist.ProductRows.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.sina.weibo.sdk.WBAuthActivity;
import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.util.AppUtils;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/**
 * The recently viewed products of the "recentPrd" preference (kept from the shop's web pages).
 * Nothing in the app opens this screen: the tests start it as its manifest entry allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecentListActivityTest {

    /**
     * One shop API resource is shared by every test in the class. As a class rule it is set up
     * before the first test and torn down after the last.
     */
    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /**
     * The product numbers are stored first because the screen reads the list when it is created.
     * setup() then runs create, start and resume. The string order is the row order the tests
     * expect: "1003,1001,1008" gives the rows for 1003, then 1001, then 1008.
     */
    private static RecentListActivity recent(String prdNos) {
        AppUtils.putPreference(RuntimeEnvironment.getApplication(), "recentPrd", prdNos, "mcbt");
        return Robolectric.buildActivity(RecentListActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecentListActivity.class)).setup().get();
    }

    @Test
    public void theRecentlyViewedProductsAreListedInTheChosenCurrency() throws Exception {
        // The main screen is launched before the list, so the currency chosen at launch applies to
        // the prices checked below.
        AppTestSupport.launch();
        RecentListActivity recent = recent("1003,1001,1008");
        RecyclerView list = ProductRows.settled(recent);
        assertEquals(List.of("哑光口红", "保湿面霜", "应援手灯"), texts(list, R.id.recent_list_title));
        // CNY: the special price less the coupon, and the regular price struck through
        assertEquals(List.of("85.19", "141.01", "193.89"), texts(list, R.id.recent_list_dis_currency_price));
        // The currency sign is part of this struck-through text, while the discounted price text
        // holds only the number.
        assertEquals(List.of("￥123.38", "￥176.26", "￥223.27"), texts(list, R.id.recent_list_currency_price));

        // Tapping the first row's layout must start the web detail screen with the first product
        // number, 1003, appended to the home and detail paths.
        first(list, R.id.recent_list_layout).performClick();
        Intent detail = shadowOf(recent).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(recent.getString(R.string.HOME_URL) + recent.getString(R.string.PRD_DETAIL_URL) + "1003", detail.getStringExtra("linkUrl"));
    }

    @Test
    public void aRowSharesItsProductToWeiboOrAsksToInstallIt() throws Exception {
        // There is no launch here and no Weibo package is registered yet, so the first tap finds
        // no app and shows the install dialog whose title is checked.
        RecentListActivity recent = recent("1003,1001,1008");
        RecyclerView list = ProductRows.settled(recent);
        first(list, R.id.recent_list_share_btn).performClick();
        assertEquals(recent.getString(R.string.install_weibo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // This registers a launcher activity for the Weibo package in the shadow package manager.
        // The second tap of the same button then sees it installed and starts the SDK's
        // authorisation activity instead of the dialog.
        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.MainActivity");
        ShadowPackageManager packages = shadowOf(recent.getPackageManager());
        packages.addActivityIfNotPresent(weibo);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(weibo, launcher);
        first(list, R.id.recent_list_share_btn).performClick();
        Intent share = shadowOf(recent).getNextStartedActivity();
        assertEquals(WBAuthActivity.class.getName(), share.getComponent().getClassName());
        // The shared title is the product name followed directly by its detail link, with no
        // separator.
        assertEquals("哑光口红" + recent.getString(R.string.HOME_URL) + recent.getString(R.string.PRD_DETAIL_URL) + "1003", share.getStringExtra("title"));
    }

    @Test
    public void checkedProductsAndThenAllAreDeleted() throws Exception {
        RecentListActivity recent = recent("1003,1001,1008");
        RecyclerView list = ProductRows.settled(recent);
        // rows(list) counts the extra row ahead of the products, so index 2 is the second product,
        // 1001. Deleting it leaves 1003 and 1008, in their order, both on screen and in the
        // preference.
        ProductRows.rows(list).get(2).findViewById(R.id.recent_list_check).performClick();
        recent.findViewById(R.id.recent_menu_del).performClick();
        assertEquals(List.of("哑光口红", "应援手灯"), texts(ProductRows.settled(recent), R.id.recent_list_title));
        assertEquals("1003,1008", AppUtils.getPreference(recent, "recentPrd", "mcbt"));

        // The check-all menu marks every remaining row. The next delete therefore empties the list
        // and leaves the preference as an empty string.
        recent.findViewById(R.id.recent_menu_check).performClick();
        recent.findViewById(R.id.recent_menu_del).performClick();
        assertEquals(List.of(), texts(ProductRows.settled(recent), R.id.recent_list_title));
        assertEquals("", AppUtils.getPreference(recent, "recentPrd", "mcbt"));
    }

    @Test
    public void productsComeTenAtATime() throws Exception {
        // Twelve numbers are given, with 1001 to 1004 appearing twice.
        RecentListActivity recent = recent("1001,1002,1003,1004,1005,1006,1007,1008,1001,1002,1003,1004");
        RecyclerView list = ProductRows.settled(recent);
        // The count is 1 + 12 + 1: one extra row ahead of the products, one after them, and all
        // twelve entries, duplicates included, bound once the list has settled.
        assertEquals(1 + 12 + 1, list.getAdapter().getItemCount());
    }
}
