/*
 * Checks the footer row that ends the product lists. Its links start WebViewDetailActivity with a
 * linkUrl built from HOMES_URL or HOME_URL plus a page resource. Its logout clears the session
 * kept in the mcbt preferences and switches the login and logout views, and its currency picker
 * stores a currency and rate and reprices the rows. opens taps a view and returns the linkUrl of
 * the next started activity. screen builds a result activity of the given class from an intent
 * holding only extras and waits until its list has settled. The tall screen keeps the footer laid
 * out beside the products.
 */
package com.valmefen.mcbt.productlist;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static com.valmefen.mcbt.productlist.ProductRows.first;
import static com.valmefen.mcbt.productlist.ProductRows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.MainTabFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The footer row of the product lists: its pages, logout and the currency. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ListFooterTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** Taps the view and tells the page the screen then opens. */
    private static String opens(Activity screen, View link) {
        link.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        // Fails if the tap opened anything but the web view screen.
        assertEquals(WebViewDetailActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("linkUrl");
    }

    private static <T extends Activity> T screen(Class<T> type, Intent intent) throws Exception {
        // setClass gives the caller's extras-only intent its target.
        T screen = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        ProductRows.settled(screen);
        return screen;
    }

    @Test
    public void theFooterOfTheBrandTabOpensTheShopsPages() throws Exception {
        MainActivity main = AppTestSupport.launch();
        // Takes the brand list from the pager's fourth child view.
        RecyclerView brands = (RecyclerView) MainTabFragment.pagerView.getChildAt(3).findViewById(R.id.brand_recyclerView);
        assertTrue(idleUntil(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() > 2));
        // Scrolling to the last row makes the footer bound, so the wait below can find its login
        // view.
        brands.scrollToPosition(brands.getAdapter().getItemCount() - 1);
        assertTrue(idleUntil(() -> first(brands, R.id.main_footer_login) != null));

        String home = main.getString(R.string.HOME_URL);
        String homes = main.getString(R.string.HOMES_URL);
        // Login, register and customer pages are built on HOMES_URL; the agreement, policy,
        // commerce and youth pages are built on HOME_URL.
        assertEquals(homes + main.getString(R.string.LOGIN_PAGE), opens(main, first(brands, R.id.main_footer_login)));
        assertEquals(homes + main.getString(R.string.REGISTER_PAGE), opens(main, first(brands, R.id.main_footer_join)));
        assertEquals(homes + main.getString(R.string.CUSTOMER_PAGE), opens(main, first(brands, R.id.main_footer_customer)));
        assertEquals(home + main.getString(R.string.AGREE_PAGE), opens(main, first(brands, R.id.main_footer_user_agreement)));
        assertEquals(home + main.getString(R.string.POLICY_PAGE), opens(main, first(brands, R.id.main_footer_privacy_policy)));
        assertEquals(home + main.getString(R.string.COMMERCE_PAGE), opens(main, first(brands, R.id.main_footer_e_commerce)));
        assertEquals(home + main.getString(R.string.YOUTH_PAGE), opens(main, first(brands, R.id.main_footer_youth)));
    }

    @Test
    public void logoutInAResultListFooterEndsTheSession() throws Exception {
        // Seeds a logged-in session in the mcbt preferences before any screen reads it, so the
        // footer starts with login hidden.
        AppUtils.putPreference(RuntimeEnvironment.getApplication(), "sessionId", "S1001-7F3A", "mcbt");
        AppUtils.putPreference(RuntimeEnvironment.getApplication(), "memNo", "M1001", "mcbt");
        // The main screen is launched first so its static cart count view exists for the last
        // check.
        AppTestSupport.launch();
        SearchResultActivity results = screen(SearchResultActivity.class, new Intent().putExtra("keyword", "Bloom"));
        RecyclerView list = results.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, first(list, R.id.main_footer_login).getVisibility());

        first(list, R.id.main_footer_logout).performClick();
        // Logout stores Y under logout, and the null reads below show that sessionId and memNo
        // were removed.
        assertEquals("Y", AppUtils.getPreference(results, "logout", "mcbt"));
        assertNull(AppUtils.getPreference(results, "sessionId", "mcbt"));
        assertNull(AppUtils.getPreference(results, "memNo", "mcbt"));
        assertEquals(View.VISIBLE, first(list, R.id.main_footer_login).getVisibility());
        assertEquals(View.GONE, first(list, R.id.main_footer_logout).getVisibility());
        assertEquals(results.getString(R.string.main_footer_logout_text), ShadowToast.getTextOfLatestToast());
        // The main screen's cart count drops to 0 once the session ends.
        assertEquals("0", MainActivity.cartCountView.getText().toString());
    }

    @Test
    public void aCurrencyPickedInACategoryFooterRepricesTheList() throws Exception {
        AppTestSupport.launch();
        CategoryResultActivity category = screen(CategoryResultActivity.class,
                new Intent().putExtra("subTitle", "专辑").putExtra("disNo", "023009001"));
        RecyclerView list = category.findViewById(R.id.recyclerView);
        assertEquals("￥ CNY", ((TextView) first(list, R.id.main_footer_currency)).getText().toString());

        first(list, R.id.main_footer_currency_layout).performClick();
        AlertDialog currencies = ShadowAlertDialog.getLatestAlertDialog();
        // Dialog item 0 is USD, the next check shows.
        shadowOf(currencies).clickOnItem(0);
        assertEquals("USD", AppUtils.getPreference(category, "CURRENCY", "mcbt"));
        // The rate reaches the preferences later than the currency, so the test waits for it
        // before reading prices.
        assertTrue(idleUntil(() -> "1150.50".equals(AppUtils.getPreference(category, "RATE", "mcbt"))));
        RecyclerView repriced = ProductRows.settled(category);
        assertEquals("$ USD", ((TextView) first(repriced, R.id.main_footer_currency)).getText().toString());
        assertEquals(List.of("$"), texts(repriced, R.id.popular_grad_dis_currency));
        assertEquals(List.of("19.12"), texts(repriced, R.id.popular_grad_dis_currency_price));
    }
}
