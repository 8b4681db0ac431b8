/*
 * Runs a shop API with extra products for the whole class, opens the best-seller tab by tapping
 * the second tab, and checks that tab's list. Row 0 of the list is a menu row holding the category
 * spinner and the grid/list toggles; product rows follow, and a footer ends the list. The row
 * helper scrolls to a position and idles 200 ms so its view holder exists. firstName reads the
 * first product from either a grid or a list layout, and opened takes the linkUrl of the next
 * started activity. The fixed 360x720 dp hdpi screen decides how many rows the helpers find bound.
 */
package com.valmefen.mcbt.main;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.PopularRetrofitDataSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import shopapi.ShopApiServer;

/** The best-seller tab from the launcher: category spinner, grid and list, further pages, taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class PopularFragmentTest {

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** 30 products, 25 of them beauty: pages of 20 run to a second page and then none. */
    @BeforeClass
    public static void startShopApi() throws Exception {
        // Started here rather than through a ClassRule, so stopShopApi must stop it after the
        // class.
        AppTestSupport.startShopApiWithExtraProducts(22);
    }

    @AfterClass
    public static void stopShopApi() {
        ShopApiServer.stop();
    }

    /** Opens the best-seller tab from the tab strip. */
    private static MainActivity launchBest() throws InterruptedException {
        MainActivity main = AppTestSupport.launch();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_header_tabs)).getChildAt(0);
        // Tab 1 is the best-seller tab. More than two children means rows beyond the menu row have
        // been laid out.
        strip.getChildAt(1).performClick();
        assertTrue(idleUntil(() -> list().getChildCount() > 2));
        return main;
    }

    private static RecyclerView list() {
        return PopularFragment.popularRecyclerView;
    }

    private static View row(int position) {
        list().scrollToPosition(position);
        // The 200 ms idle lets the scroll and layout run. Without it
        // findViewHolderForAdapterPosition can return null and the itemView read throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String firstName() {
        // Position 1 is the first product, because position 0 is the menu row.
        View first = row(1);
        TextView name = first.findViewById(R.id.popular_grad_title);
        // Grid rows carry popular_grad_title and list rows popular_list_title; whichever one is
        // present gives the name.
        return (name != null ? name : (TextView) first.findViewById(R.id.popular_list_title)).getText().toString();
    }

    private static String opened(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // Fails if the tap started nothing; otherwise returns the page the product row asked to
        // open.
        return next.getStringExtra("linkUrl");
    }

    @Test
    public void theCategorySpinnerShowsOnlyThatCategory() throws Exception {
        launchBest();
        assertEquals("海苔零食", firstName());
        Spinner categories = row(0).findViewById(R.id.popular_spinner);
        // The category spinner offers seven entries.
        assertEquals(7, categories.getAdapter().getCount());

        // Choosing entry 1 reloads the list for display number 023002, which the next lines check.
        categories.setSelection(1);
        assertTrue(idleUntil(() -> "哑光口红".equals(firstName())));
        assertEquals("023002", PopularFragment.dispNo);
        // Entry 0 is skipped, and every other entry must have an id of 1001, 1002, 1003 or a
        // four-digit id starting with 20.
        for (PopularRetrofitDataSet p : PopularFragment.popularList.subList(1, PopularFragment.popularList.size())) {
            assertTrue(p.getId(), p.getId().matches("100[123]|20\\d\\d"));
        }
    }

    @Test
    public void gridAndListBothShowTheProductsAndOpenTheirPage() throws Exception {
        MainActivity main = launchBest();
        // The expected detail page is HOME_URL, then PRD_DETAIL_URL, then 1005, the product number
        // of the first best-seller.
        String page = main.getString(R.string.HOME_URL) + main.getString(R.string.PRD_DETAIL_URL) + "1005";
        // grid: two products side by side
        assertEquals(row(1).getTop(), row(2).getTop());
        row(1).findViewById(R.id.popular_grad_layout).performClick();
        assertEquals(page, opened(main));

        // The list toggle in the menu row rebinds the rows; the wait lasts until row 1 has the
        // list layout.
        row(0).findViewById(R.id.popular_list_menu_list_layout).performClick();
        assertTrue(idleUntil(() -> row(1).findViewById(R.id.popular_list_layout) != null));
        // In list mode the products stack, so row 2 starts below row 1.
        assertTrue(row(2).getTop() > row(1).getTop());
        // The spinner is bound again on the switch and must keep its seven entries.
        assertEquals(7, ((Spinner) row(0).findViewById(R.id.popular_spinner)).getAdapter().getCount());
        row(1).findViewById(R.id.popular_list_layout).performClick();
        assertEquals(page, opened(main));

        // Switching back to the grid must bring back the grid layout for row 1.
        row(0).findViewById(R.id.popular_list_menu_grid_layout).performClick();
        assertTrue(idleUntil(() -> row(1).findViewById(R.id.popular_grad_layout) != null));
    }

    @Test
    public void scrollingToTheEndLoadsFurtherPagesUntilNoneIsLeft() throws Exception {
        launchBest();
        // the menu row, 20 products, the footer
        assertEquals(22, list().getAdapter().getItemCount());
        // Row 21 is the footer. Scrolling to it asks for the next page, and 32 rows means 1 menu
        // row, 30 products and 1 footer.
        row(21);
        assertTrue(idleUntil(() -> list().getAdapter().getItemCount() == 32));
        assertFalse(PopularFragment.noMoreData);
        // Scrolling to the new footer asks for a third page; it brings nothing, so noMoreData is
        // set and the count stays at 32.
        row(31);
        assertTrue(idleUntil(() -> PopularFragment.noMoreData));
        assertEquals(32, list().getAdapter().getItemCount());
    }
}
