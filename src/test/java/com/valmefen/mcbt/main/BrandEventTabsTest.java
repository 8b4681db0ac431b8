/*
 * Checks the brand and event tabs of MainActivity against the local ShopApiServer's data on a
 * fixed 360x720dp hdpi screen. openTab launches the app, clicks a tab in the header strip and
 * waits for its list to fill. row scrolls to a position and returns its bound view, and opened
 * reads the WebViewDetailActivity intent a tap started and returns its linkUrl.
 */
package com.valmefen.mcbt.main;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The brand and event tabs from the launcher: their lists from the stand-in, and a tap opens the item's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class BrandEventTabsTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /**
     * Set by openTab and read by opened, so openTab must run first in each test.
     */
    private MainActivity main;

    /** Opens the tab from the tab strip and waits for its list. */
    private RecyclerView openTab(int tab, int listId) throws InterruptedException {
        main = AppTestSupport.launch();
        // The clickable tabs are children of the first child of main_header_tabs; index 3 is the
        // brand tab and 4 the event tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_header_tabs)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(listId);
        // More than two laid-out children means the server's data has arrived.
        assertTrue(idleUntil(() -> list.getChildCount() > 2));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling 200 ms lets the scroll lay out and bind the row; findViewHolderForAdapterPosition
        // returns null for an unbound position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String opened() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("linkUrl");
    }

    @Test
    public void theBrandTabShowsEachBrandWithItsBannersAndOpensTheirPage() throws Exception {
        RecyclerView list = openTab(3, R.id.brand_recyclerView);
        // per brand: its name (the first one on top), then a row of its banners; the footer last
        int[] types = {0, 2, 1, 2, 1, 2, 1, 2, 1, 2, 3};
        // Eleven items: five brands, each a name and a banner row, plus the footer; type 0 is the
        // first name, 1 later names, 2 banners, 3 the footer.
        assertEquals(types.length, list.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.getAdapter().getItemViewType(i));
        }
        // The first brand's name uses brand_top_title_text, while later names such as Cielo at
        // position 4 use brand_title_text.
        assertEquals("Aurora", text(row(list, 0), R.id.brand_top_title_text));
        assertEquals("Cielo", text(row(list, 4), R.id.brand_title_text));

        // Position 5 is the banner row below Cielo's name at 4, so its first image opens the
        // search for Cielo.
        row(list, 5).findViewById(R.id.main_brand_list_img_1).performClick();
        assertEquals(main.getString(R.string.HOME_URL) + "search?q=Cielo", opened());
    }

    @Test
    public void theEventTabListsTheEventsAndOpensTheirPage() throws Exception {
        RecyclerView list = openTab(4, R.id.event_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("春季美妆节", text(first, R.id.main_event_list_title));
        assertEquals("全场八折", text(first, R.id.main_event_list_sub_title));
        // the first-priority event has no line above it
        assertEquals(View.GONE, first.findViewById(R.id.main_event_top_line).getVisibility());
        View second = row(list, 1);
        assertEquals("新会员优惠券", text(second, R.id.main_event_list_title));
        // Later events show the separator line above their row.
        assertEquals(View.VISIBLE, second.findViewById(R.id.main_event_top_line).getVisibility());

        second.findViewById(R.id.main_event_list_layout).performClick();
        // The second event's row opens its event/2 page.
        assertEquals(main.getString(R.string.HOME_URL) + "event/2", opened());
    }
}
