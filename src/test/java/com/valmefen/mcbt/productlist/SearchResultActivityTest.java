/*
 * Checks the search result screen. A keyword arrives as the "keyword" extra, the list fills from
 * the shop API, and ProductRows helpers wait for rows, pick sorts and pull to refresh. Tests reach
 * the screen either through the search screen's button, capturing the intent it starts, or
 * directly through results. Only the first test goes through SearchActivityTest.openSearch, which
 * launches the app and so sets the currency its price checks rely on. One test restarts the shared
 * ShopApiServer with altered data and puts the default server back in a finally block, so later
 * tests see the usual catalogue.
 */
package com.valmefen.mcbt.productlist;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static com.valmefen.mcbt.productlist.ProductRows.first;
import static com.valmefen.mcbt.productlist.ProductRows.names;
import static com.valmefen.mcbt.productlist.ProductRows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.search.SearchActivityTest;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopapi.ShopApiServer;

/** The search results: rows in the chosen currency, sorting, grid and list, refreshing, no match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchResultActivityTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** The result screen as the search screen starts it for a keyword. */
    static SearchResultActivity results(String keyword) {
        // Only the keyword extra is set. The screen title and the search both come from it, as the
        // first test checks with "Bloom".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", keyword);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void aSearchFromTheToolbarListsTheMatchingProductsInTheChosenCurrency() throws Exception {
        // Going through the real search screen checks that the keyword typed there reaches this
        // screen's intent unchanged.
        SearchActivity search = SearchActivityTest.openSearch();
        ((EditText) search.findViewById(R.id.search_text)).setText("Bloom");
        search.findViewById(R.id.search_btn).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        // The captured intent is replayed into a new activity because Robolectric records started
        // screens without creating them.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        assertEquals("Bloom", ((TextView) results.findViewById(R.id.prd_list_title)).getText().toString());

        RecyclerView list = ProductRows.settled(results);
        assertEquals(List.of("玻尿酸精华", "应援手灯"), names(list));
        // the launch chose CNY: prices are won divided by its rate, the regular one shown only when higher
        assertEquals(List.of("￥", "￥"), texts(list, R.id.popular_list_dis_currency));
        assertEquals(List.of("105.76", "205.64"), texts(list, R.id.popular_list_dis_currency_price));
        assertEquals(List.of("￥105.76", "￥223.27"), texts(list, R.id.popular_list_currency_price));
        // The first row's regular price equals its sale price, 105.76, so that view is INVISIBLE;
        // unlike GONE, this keeps its space in the row.
        assertEquals(View.INVISIBLE, first(list, R.id.popular_list_currency_price).getVisibility());
    }

    @Test
    public void aSortReordersTheResultsAndTheToggleSwitchesGridAndList() throws Exception {
        SearchResultActivity results = results("Bloom");
        RecyclerView list = ProductRows.settled(results);
        // This picks sort 3 through the sort menu, after which the two results come back in
        // reverse order.
        ProductRows.pick(results, 3);
        assertEquals(List.of("应援手灯", "玻尿酸精华"), names(ProductRows.settled(results)));

        // The grid uses its own title view id, so after the switch the list-row titles read as
        // empty while the grid titles keep the sorted order. idleUntil waits because the switch
        // rebinds the rows.
        results.findViewById(R.id.popular_list_menu_grid_layout).performClick();
        assertTrue(idleUntil(() -> texts(list, R.id.popular_grad_title).equals(List.of("应援手灯", "玻尿酸精华"))));
        assertEquals(List.of(), texts(list, R.id.popular_list_title));
        results.findViewById(R.id.popular_list_menu_list_layout).performClick();
        assertTrue(idleUntil(() -> texts(list, R.id.popular_list_title).size() == 2));
        // the sort menu, bound again on each switch, keeps its seven sorts
        assertEquals(7, ((android.widget.Spinner) results.findViewById(R.id.popular_spinner)).getAdapter().getCount());
    }

    @Test
    public void pullingDownReloadsTheResultsInPlace() throws Exception {
        SearchResultActivity results = results("Bloom");
        ProductRows.settled(results);
        // The same names in the same order after pulling show that the reload replaced the rows
        // rather than appending to them.
        ProductRows.pull(results.findViewById(R.id.swipe_refresh));
        assertEquals(List.of("玻尿酸精华", "应援手灯"), names(ProductRows.settled(results)));
    }

    @Test
    public void aResultScreenBackInFrontAfterANewSearchReloadsItsOwnSearch() throws Exception {
        // The controller is kept, not just the activity, so the helper can pause and stop this
        // screen and bring it back once the second one closes.
        ActivityController<SearchResultActivity> first = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", "Bloom")).setup();
        ProductRows.settled(first.get());
        // a new search opens a second result screen over it; back closes that one
        ProductRows.openAndCloseOver(first,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", "Aurora"));
        // Stopping the class-wide server lets a new one start with the second product renamed. The
        // first screen must fetch its own search again to show the new name.
        ShopApiServer.stop();
        try {
            // the shop renames a product of the first search
            AppTestSupport.startShopApiWith(data -> data.getAsJsonArray("products").get(1).getAsJsonObject().addProperty("name", "玻尿酸精华 新版"));
            ProductRows.pull(first.get().findViewById(R.id.swipe_refresh));
            assertTrue(idleUntil(() -> names(first.get().findViewById(R.id.recyclerView)).equals(List.of("玻尿酸精华 新版", "应援手灯"))));
        } finally {
            // The unaltered server is restored whether or not the assertions passed, so the tests
            // after this one see the default data.
            ShopApiServer.stop();
            ShopApiServer.start();
        }
    }

    @Test
    public void noMatchShowsTheEmptyState() throws Exception {
        RecyclerView list = ProductRows.settled(results("没有这种商品"));
        assertEquals(List.of(), names(list));
        String noResults = RuntimeEnvironment.getApplication().getString(R.string.label_no_results);
        // The empty state is found as a row whose first child is a TextView holding
        // label_no_results, not by a view id.
        assertTrue(ProductRows.rows(list).stream().anyMatch(row -> row instanceof ViewGroup
                && ((ViewGroup) row).getChildAt(0) instanceof TextView
                && noResults.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())));
        // the empty page ends the list: the search and the sort menu's first pick load, its row doesn't
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).count());
    }
}
