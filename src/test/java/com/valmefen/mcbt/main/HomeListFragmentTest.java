/*
 * Launches the main screen against a local ShopApiServer and checks the home tab's RecyclerView by
 * its view types, the visible texts of its rows and the pages its taps open. One server serves the
 * whole class and starts with 22 extra products on top of a base eight. A test that needs other
 * data stops it and starts a changed copy. Its finally block then restarts the default, so later
 * tests still see 30 top products. View type 12 marks a top-list row of two products, so row
 * counts come from the adapter's types and not from what is on screen.
 */
package com.valmefen.mcbt.main;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.controller.HomeListRetrofitController;
import com.valmefen.mcbt.main.controller.HomePagingListRetrofitController;
import com.valmefen.mcbt.main.controller.HomeTempListRetrofitController;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.BannerItemDataSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopapi.ShopApiServer;

/**
 * The home tab from the launcher: the stand-in's sections, the top list's further pages, pull to
 * refresh, retry after a failed load, the time-deal countdown, the brand strip, and the taps that
 * open a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class HomeListFragmentTest {

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** 30 products: the top list's first page (20) fills 10 rows, the second 5 more, the third none. */
    @BeforeClass
    public static void startShopApi() throws Exception {
        // The base 8 plus 22 gives the 30; one extra gives the nine used further down.
        AppTestSupport.startShopApiWithExtraProducts(22);
    }

    @AfterClass
    public static void stopShopApi() {
        // Stops whichever server the last test left running.
        ShopApiServer.stop();
    }

    private static MainActivity launchHome() throws InterruptedException {
        MainActivity main = AppTestSupport.launch();
        // More than two attached rows means the first answer has been bound, not just that the
        // list was created.
        assertTrue(idleUntil(() -> HomeListFragment.recyclerView.getChildCount() > 2));
        return main;
    }

    private static RecyclerView list() {
        return HomeListFragment.recyclerView;
    }

    private static List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        // Covers every adapter position, including rows that are off screen, so the counts don't
        // depend on scrolling.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            types.add(list().getAdapter().getItemViewType(i));
        }
        return types;
    }

    private static int topRows() {
        // With 20 products per page and two per row, each full page adds 10 of these rows.
        return (int) types().stream().filter(t -> t == 12).count();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The row at the position, scrolled into view. */
    private static View row(int position) {
        // A holder exists only for an attached row, which is why the scroll and the idle come
        // before the lookup.
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static void scrollToEnd() {
        // Binding the last row is what makes the list ask for the top list's next page.
        row(list().getAdapter().getItemCount() - 1);
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // The bar after each text lets asserts match a whole value; for example, "P2012|"
            // cannot match inside a longer number.
            out.append(((TextView) view).getText()).append('|');
        }
        // Depth first, so each row's texts come out in view-tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The link of the page the last tap opened. */
    private static String opened(MainActivity main) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call checks
        // the page opened by the next tap.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("linkUrl");
    }

    /** The home tab's query: the sections named, and the top list's first page. */
    private static HashMap<String, String> homeQuery(MainActivity main, String... sections) {
        // The sections go in as a JSON array of {"id": name}; with no names, banner is "[]".
        JsonArray banner = new JsonArray();
        for (String id : sections) {
            JsonObject section = new JsonObject();
            section.addProperty("id", id);
            banner.add(section);
        }
        HashMap<String, String> query = new HashMap<>();
        query.put("api_key", main.getString(R.string.ihub_api_key));
        query.put("banner", banner.toString());
        // Asks for the top list's first page of 20 products, with sort 26.
        query.put("category", "[{\"dispNo\":\"top\",\"listSort\":\"26\",\"page\":1,\"row\":20}]");
        return query;
    }

    /**
     * The top list's rows, the last product of each, that an older home controller hands over when
     * the stand-in has nine top products. The load starts the controller and collects its answers.
     */
    private static List<String> topRowsOfNineProducts(BiConsumer<MainActivity, List<ArrayList<BannerRetrofitDataSet>>> load) throws Exception {
        // The default server is stopped so a nine-product one can take its place; the finally
        // block restores the default.
        ShopApiServer.stop();
        AppTestSupport.startShopApiWithExtraProducts(1);
        try {
            MainActivity main = launchHome();
            List<ArrayList<BannerRetrofitDataSet>> answers = new ArrayList<>();
            load.accept(main, answers);
            // The callback runs when the controller's answer arrives, so the wait ends at the
            // first answer.
            assertTrue(idleUntil(() -> !answers.isEmpty()));
            assertNotNull(answers.get(0));
            List<String> rows = new ArrayList<>();
            for (BannerRetrofitDataSet row : answers.get(0)) {
                if (row.getTop() != null) {
                    // A row holds two products, or only the first when the count is odd. Taking
                    // the second where it exists gives 1002, 1004, 1006 and 1008 for the pairs
                    // from 1001, then 2001 for the ninth alone.
                    rows.add(row.getTop().getPrdNoTwo() == null ? row.getTop().getPrdNoOne() : row.getTop().getPrdNoTwo());
                }
            }
            return rows;
        } finally {
            ShopApiServer.stop();
            startShopApi();
        }
    }

    @Test
    public void everySectionTheStandInReturnsIsShown() throws Exception {
        launchHome();
        // main banners, time deal, top banner, two featured themes (title, then products two to a
        // row; the sold-out one left out), ad banner, brands, MD picks, best-seller title, top list
        assertEquals(Arrays.asList(0, 1, 2, 14, 3, 3, 15, 4, 8, 9, 10, 11), types().subList(0, 12));
        // The first page's 20 products at two per row give 10 rows.
        assertEquals(10, topRows());

        StringBuilder shown = new StringBuilder();
        // This takes the 12 section rows plus the 10 top rows.
        for (int i = 0; i < 22; i++) {
            texts(row(i), shown);
        }
        String[] inOrder = {"|2|", "哑光口红|7.1|折|", "保湿面霜", "海苔零食", "护肤精选", "保湿面霜", "玻尿酸精华", "哑光口红",
            "韩国零食", "海苔零食", "Aurora|Bloom|Cielo|Dalmi|Everon", "MD推荐 面霜", "MD推荐 手灯", "保湿面霜",
            "蜂蜜黄油杏仁", "应援手灯", "P2012"};
        int at = 0;
        for (String part : inOrder) {
            // Each search starts at the last match, so the parts must appear in this order, though
            // other texts may lie between them.
            at = shown.indexOf(part, at);
            assertTrue(part + " in " + shown, at >= 0);
        }
        // the ended main banner is not among the two shown
        assertEquals("2", ((TextView) row(0).findViewById(R.id.main_viewpager_totalcnt)).getText().toString());
    }

    @Test
    public void theTopListPagesUntilNoneIsLeftAndAPullStartsItOver() throws Exception {
        launchHome();
        scrollToEnd();
        // The second page's 10 products add 5 rows.
        assertTrue(idleUntil(() -> topRows() == 15));
        // every page comes in the first page's order: each product once
        StringBuilder shown = new StringBuilder();
        // Reads from the first top row to the end of the list.
        for (int i = types().indexOf(12); i < types().size(); i++) {
            texts(row(i), shown);
        }
        for (int n = 2001; n <= 2022; n++) {
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
            // every occurrence, including one at the very end. Each number must occur exactly
            // once.
            assertEquals("P" + n + " in " + shown, 1, shown.toString().split("P" + n + "\\|", -1).length - 1);
        }
        scrollToEnd();
        // The third page comes back empty and sets noMoreData.
        assertTrue(idleUntil(() -> HomeListFragment.noMoreData));
        scrollToEnd();
        // A further scroll past the end loads nothing more, so the count stays at 15.
        assertEquals(15, topRows());

        list().scrollToPosition(0);
        idle();
        // After a scroll to the top, the pull goes to the list's parent, which drops the list back
        // to the first page's 10 rows.
        AppTestSupport.pull((View) list().getParent());
        assertTrue(idleUntil(() -> topRows() == 10));
        scrollToEnd();
        // Paging works again after the refresh.
        assertTrue(idleUntil(() -> topRows() == 15));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoads() throws Exception {
        // Stopping the server before launch makes the first load fail.
        ShopApiServer.stop();
        MainActivity main = AppTestSupport.launch();
        View disconnect = main.findViewById(R.id.home_disconnect_layout);
        assertTrue(idleUntil(() -> disconnect.getVisibility() == View.VISIBLE));
        startShopApi();
        disconnect.findViewById(R.id.refresh_layout).performClick();
        assertTrue(idleUntil(() -> disconnect.getVisibility() == View.GONE && list().getAdapter() != null && topRows() == 10));

        // a further page that fails asks whether to try again
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ShopApiServer.stop();
        scrollToEnd();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        startShopApi();
        // The positive button retries the failed page once the server is back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> topRows() == 15));
    }

    @Test
    public void aFeaturedThemeListedAmongItsProductsKeepsEveryProduct() throws Exception {
        // the theme's title item comes second, between the first two products
        ShopApiServer.stop();
        AppTestSupport.startShopApiWith(data -> {
            JsonArray featured = data.getAsJsonObject("banners").getAsJsonArray("prd_featured_1");
            // set returns the element it replaces, so the first two items trade places: the former
            // second goes to 0 and the former first to 1.
            featured.set(0, featured.set(1, featured.get(0)));
        });
        try {
            launchHome();
            // The section types are the same as with the default order.
            assertEquals(Arrays.asList(0, 1, 2, 14, 3, 3, 15, 4), types().subList(0, 8));
            StringBuilder shown = new StringBuilder();
            for (int i = 3; i < 6; i++) {
                texts(row(i), shown);
            }
            String[] inOrder = {"护肤精选", "保湿面霜", "玻尿酸精华", "哑光口红"};
            int at = 0;
            for (String part : inOrder) {
                at = shown.indexOf(part, at);
                assertTrue(part + " in " + shown, at >= 0);
            }
            // The title appears once and is not repeated as a product.
            assertEquals(shown.toString(), 1, shown.toString().split("护肤精选", -1).length - 1);
        } finally {
            ShopApiServer.stop();
            startShopApi();
        }
    }

    private static long secondsLeft(TextView timer) {
        // Accepts H:M:S with an optional "N day " in front, and it must match the whole text. For
        // example, "1 day 05:59:58" gives 86400 + 18000 + 3540 + 58 = 107998.
        Matcher m = Pattern.compile("(?:(\\d+) day )?(\\d+):(\\d+):(\\d+)").matcher(timer.getText());
        assertTrue(timer.getText().toString(), m.matches());
        return (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * 86400) + Long.parseLong(m.group(2)) * 3600
                + Long.parseLong(m.group(3)) * 60 + Long.parseLong(m.group(4));
    }

    @Test
    public void theTimeDealCountsDown() throws Exception {
        // a single deal, ending 30 hours from now
        ShopApiServer.stop();
        AppTestSupport.startShopApiWith(data -> {
            JsonArray deals = data.getAsJsonObject("banners").getAsJsonArray("prd_timedeal");
            // Removing at index 1 until one deal is left keeps only the first.
            while (deals.size() > 1) {
                deals.remove(1);
            }
        });
        try {
            launchHome();
            TextView timer = (TextView) row(1).findViewById(R.id.main_time_deal_row_one).findViewById(R.id.main_time_sale_timer);
            long before = secondsLeft(timer);
            // Just under 30 hours reads as 1 day and 5 hours and some, with two-digit hours, as in
            // "1 day 05:59:..".
            assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("1 day 0"));
            // More than 29 hours and 59 minutes must remain.
            assertTrue(before > 30 * 3600 - 60);
            // Both real time and looper time move on by about a second before the timer is read
            // again. The check accepts a drop of one to three seconds.
            Thread.sleep(1100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            long after = secondsLeft(timer);
            assertTrue(before + " then " + after, after < before && after >= before - 3);
        } finally {
            ShopApiServer.stop();
            startShopApi();
        }
    }

    @Test
    public void aTimeDealLeavesTheScreenWhenItEnds() throws Exception {
        launchHome();
        View deal = row(1).findViewById(R.id.main_time_deal_row_one);
        assertEquals(View.VISIBLE, deal.getVisibility());
        // every deal's end time passes while the row stays on screen
        Field endDts = BannerItemDataSet.class.getDeclaredField("endDts");
        endDts.setAccessible(true);
        // Index 1 of banners is the time-deal section, matching its row position.
        for (BannerItemDataSet item : HomeListFragment.banners.get(1).getBannerItem()) {
            // Set to the current second, so every deal's end has arrived by the next tick.
            endDts.set(item, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        // One second of looper time lets the countdown run a tick and act on the ended deals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, deal.getVisibility());
        // With no deal left, the section title is hidden as well.
        assertEquals(View.GONE, row(1).findViewById(R.id.main_time_deal_title_layout).getVisibility());
    }

    @Test
    public void theBrandStripShowsTheChosenBrandAndOpensItsPage() throws Exception {
        MainActivity main = launchHome();
        // The first type-9 row is the brand section.
        View brands = row(types().indexOf(9));
        RecyclerView strip = (RecyclerView) brands.findViewById(R.id.recyclerview_hori_brand);
        assertEquals(1, strip.getAdapter().getItemCount());

        brands.findViewById(R.id.main_brand_three_layout).performClick();
        idle();
        // The tapped third button's brand is Cielo, and the strip still holds one item.
        assertEquals("Cielo", ((TextView) brands.findViewById(R.id.main_brand_three_btn)).getText().toString());
        assertEquals(1, strip.getAdapter().getItemCount());
        // The strip's single cell links to a search for the brand name.
        strip.getChildAt(0).findViewById(R.id.main_horizontal_list_brand_img).performClick();
        assertEquals(main.getString(R.string.HOME_URL) + "search?q=Cielo", opened(main));
    }

    @Test
    public void aBannerOrProductTapOpensItsPage() throws Exception {
        MainActivity main = launchHome();
        String home = main.getString(R.string.HOME_URL);
        String product = home + main.getString(R.string.PRD_DETAIL_URL);

        ViewPager banners = (ViewPager) row(0).findViewById(R.id.main_viewpager_list_pager);
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen, and
            // only that page is tapped.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        assertEquals(home + "event/1", opened(main));

        row(1).findViewById(R.id.main_time_deal_row_two).findViewById(R.id.main_time_sale_layout).performClick();
        // The second deal slot in the time-deal row opens product 1001.
        assertEquals(product + "1001", opened(main));

        // The first top row's right slot opens product 1002.
        row(types().indexOf(12)).findViewById(R.id.main_top_collection_two_layout).performClick();
        assertEquals(product + "1002", opened(main));
    }

    @Test
    public void anOddCountOfTopProductsShowsTheLastAloneInARow() throws Exception {
        // nine products: four full rows, and a fifth with the ninth alone, ranked
        ShopApiServer.stop();
        AppTestSupport.startShopApiWithExtraProducts(1);
        try {
            MainActivity main = launchHome();
            // Nine products make four pairs plus a row with the ninth alone, 5 rows in all.
            assertEquals(5, topRows());
            View last = row(types().lastIndexOf(12));
            // The slot is INVISIBLE rather than GONE, so the lone product keeps its half of the
            // row.
            assertEquals(View.INVISIBLE, last.findViewById(R.id.main_top_collection_two_layout).getVisibility());
            // The rank badge still shows for the product left alone.
            assertEquals(View.VISIBLE, last.findViewById(R.id.main_top_collection_one_cnt_img).getVisibility());
            last.findViewById(R.id.main_top_collection_one_layout).performClick();
            assertEquals(main.getString(R.string.HOME_URL) + main.getString(R.string.PRD_DETAIL_URL) + "2001", opened(main));
        } finally {
            ShopApiServer.stop();
            startShopApi();
        }
    }

    @Test
    public void anOddCountOnAFurtherPageOfTopProductsKeepsTheLast() throws Exception {
        // 29 products: the second page's nine give five rows, the last with P2021 alone
        ShopApiServer.stop();
        // 8 + 21 = 29 splits into 20 on the first page and 9 on the second, so the second page's
        // fifth row holds P2021 alone.
        AppTestSupport.startShopApiWithExtraProducts(21);
        try {
            launchHome();
            scrollToEnd();
            assertTrue(idleUntil(() -> topRows() == 15));
            StringBuilder shown = new StringBuilder();
            texts(row(types().lastIndexOf(12)), shown);
            assertTrue(shown.toString(), shown.indexOf("P2021|") >= 0);
        } finally {
            ShopApiServer.stop();
            startShopApi();
        }
    }

    @Test
    public void theOlderHomeListControllerKeepsTheLastOfAnOddCountOfTopProducts() throws Exception {
        // All three controllers get the same nine products and must hand back the ninth as a lone
        // last row; this one is asked for eleven sections.
        assertEquals(Arrays.asList("1002", "1004", "1006", "1008", "2001"), topRowsOfNineProducts((main, answers) ->
                new HomeListRetrofitController(main, (id, rows) -> answers.add(rows)).loadList(main, homeQuery(main, "banner_main",
                        "prd_timedeal", "banner_gnb", "prd_featured_1", "prd_featured_2", "prd_featured_3", "prd_featured_4",
                        "prd_featured_5", "banner_ad", "banner_brand", "prd_theme"), false)));
    }

    @Test
    public void theOlderHomePagingControllerKeepsTheLastOfAnOddCountOfTopProducts() throws Exception {
        // With no section names, banner is an empty array and only the top list is requested.
        assertEquals(Arrays.asList("1002", "1004", "1006", "1008", "2001"), topRowsOfNineProducts((main, answers) ->
                new HomePagingListRetrofitController(main, (id, rows) -> answers.add(rows)).loadList(main, homeQuery(main), false)));
    }

    @Test
    public void theOlderHomeTempControllerKeepsTheLastOfAnOddCountOfTopProducts() throws Exception {
        // This controller is asked for a different set of seven section names.
        assertEquals(Arrays.asList("1002", "1004", "1006", "1008", "2001"), topRowsOfNineProducts((main, answers) ->
                new HomeTempListRetrofitController(main, (id, rows) -> answers.add(rows)).loadList(main, homeQuery(main, "app_main",
                        "ad_banner", "superdeal", "theme_l", "theme_s", "brand", "recommen"), false)));
    }
}
