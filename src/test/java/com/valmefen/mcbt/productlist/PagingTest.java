/*
 * Starts the shop API for the class with edited data: 22 deep copies of the first product with
 * numbers 2001 to 2022, names Paged 1 to Paged 22, and brand Paged with dispNo 099001. A keyword
 * search for Paged and category 099001 then both return those copies. scrollToTheEnd scrolls to
 * the last row and waits for the count to change, over and over, until a pass leaves the count as
 * it was. With pages of 20, a list goes from 22 rows (1 menu, 20 products, 1 footer) to 24 and
 * then stays there.
 */
package com.valmefen.mcbt.productlist;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApiServer;

/**
 * Scrolling to the end of a result list loads its next page until none is left. The shop's data
 * gets 22 more products of one brand and category here: more than the 20 of a page.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {

    /**
     * 22 is more than a page of 20, so the last two copies can arrive only on a second page.
     */
    private static final int MORE = 22;

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    @BeforeClass
    public static void startShopApiWithMoreProducts() throws Exception {
        AppTestSupport.startShopApiWith(data -> {
            for (int i = 1; i <= MORE; i++) {
                // deepCopy gives each added product its own object. Without it the same object
                // would be added 22 times, and each edit would change every copy.
                JsonObject p = data.getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
                p.addProperty("prdNo", String.valueOf(2000 + i));
                p.addProperty("name", "Paged " + i);
                p.addProperty("brand", "Paged");
                p.addProperty("dispNo", "099001");
                p.addProperty("gtin", "");
                data.getAsJsonArray("products").add(p);
            }
        });
    }

    @AfterClass
    public static void stopShopApi() {
        // Started in BeforeClass rather than through a ClassRule, so it is stopped here.
        ShopApiServer.stop();
    }

    /** Scrolls to the end until the list stops growing; tells how many rows it then has. */
    private static int scrollToTheEnd(RecyclerView list) throws Exception {
        // More than two rows means products have arrived besides the menu row and the footer.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2));
        // -1 never equals a row count, so the loop runs at least once.
        int seen = -1;
        while (seen != list.getAdapter().getItemCount()) {
            seen = list.getAdapter().getItemCount();
            list.scrollToPosition(seen - 1);
            // Copies seen into a fixed local because the lambda cannot capture seen, which is
            // reassigned.
            int before = seen;
            // The result is ignored. On the last pass no page arrives, the count stays at seen,
            // and the loop condition ends the scrolling.
            idleUntil(() -> list.getAdapter().getItemCount() != before);
        }
        return seen;
    }

    @Test
    public void searchResultsLoadPageAfterPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", "Paged");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // the sort menu, the products, the footer
        assertEquals(1 + MORE + 1, scrollToTheEnd(list));
    }

    @Test
    public void categoryResultsLoadPageAfterPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryResultActivity.class)
                .putExtra("subTitle", "Paged").putExtra("disNo", "099001");
        CategoryResultActivity results = Robolectric.buildActivity(CategoryResultActivity.class, intent).setup().get();
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // The category list must reach the same 24 rows as the search: 1 menu row, 22 products and
        // 1 footer.
        assertEquals(1 + MORE + 1, scrollToTheEnd(list));
    }
}
