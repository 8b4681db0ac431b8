/*
 * Opens CategoryResultActivity either through the main screen's left menu or directly with an
 * intent carrying subTitle and disNo, then reads its list through ProductRows. The tests cover
 * product names, prices and currency sign, sort order, and the grid/list toggle with the sort
 * menu's highlight. They also cover pull-to-refresh against a restarted shop API with changed
 * data, reloading after another category was shown on top, and the share button. The share button
 * either asks to install Weibo or starts a Weibo share, depending on whether the package manager
 * reports Weibo as installed. The 1600 dp tall screen keeps every row laid out, since the
 * ProductRows helpers read only rows on screen. Tests that restart the server with altered data
 * call plain start() in finally, so later tests do not see the change.
 */
package com.valmefen.mcbt.productlist;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static com.valmefen.mcbt.productlist.ProductRows.first;
import static com.valmefen.mcbt.productlist.ProductRows.names;
import static com.valmefen.mcbt.productlist.ProductRows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sina.weibo.sdk.WBAuthActivity;
import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.slidingmenu.LeftMenuFragment;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import shopapi.ShopApiServer;

/** A category's products, opened from the left menu: sorting, grid and list, sharing a row. A tall screen shows all rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CategoryResultActivityTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** Opens the left menu from the main toolbar, opens its first group and taps its first category. */
    private static CategoryResultActivity openFromTheLeftMenu() throws Exception {
        MainActivity main = AppTestSupport.launch();
        // The toolbar's left button opens the sliding menu, whose fragment sits in menu_frame.
        main.findViewById(R.id.toolbar_left_btn).performClick();
        LeftMenuFragment menu = (LeftMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        ExpandableListView groups = menu.expandableListView;
        assertTrue(idleUntil(() -> groups.getExpandableListAdapter() != null && groups.getChildCount() > 1));
        // A click on position 0 expands group 0. Waiting for more than two children means the
        // group's categories were added below it.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        assertTrue(idleUntil(() -> groups.isGroupExpanded(0) && groups.getChildCount() > 2));
        // With group 0 expanded, position 1 is its first category. The click only records an
        // intent, which is why the activity is then built from it.
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryResultActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its first page request is
        // already on its way.
        return Robolectric.buildActivity(CategoryResultActivity.class, next).setup().get();
    }

    @Test
    public void aCategoryOfTheLeftMenuListsItsProductsInTheChosenCurrency() throws Exception {
        CategoryResultActivity results = openFromTheLeftMenu();
        // the first group of the menu is K-Star; its first category, the albums
        assertEquals("专辑", ((TextView) results.findViewById(R.id.prd_list_title)).getText().toString());
        // settled waits for an adapter, a finished layout and no showing loading dialog, so the
        // reads below see the loaded page.
        RecyclerView list = ProductRows.settled(results);
        assertEquals(List.of("偶像专辑"), names(list));
        // The price is shown with the yuan sign in the next check, the currency this test expects
        // as chosen.
        assertEquals(List.of("129.26"), texts(list, R.id.popular_grad_dis_currency_price));
        assertEquals(List.of("￥"), texts(list, R.id.popular_grad_dis_currency));
    }

    @Test
    public void aSortReordersTheCategoryAndTheToggleSwitchesListAndGrid() throws Exception {
        // Opens the display number that the best-seller spinner's entry 1 loads, with three
        // products.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryResultActivity.class)
                .putExtra("subTitle", "美妆").putExtra("disNo", "023002");
        CategoryResultActivity results = Robolectric.buildActivity(CategoryResultActivity.class, intent).setup().get();
        RecyclerView list = ProductRows.settled(results);
        assertEquals(List.of("保湿面霜", "玻尿酸精华", "哑光口红"), texts(list, R.id.popular_grad_title));

        // Sort 2 puts these three products in the reverse of their first order.
        ProductRows.pick(results, 2);
        assertEquals(List.of("哑光口红", "玻尿酸精华", "保湿面霜"), names(ProductRows.settled(results)));

        // The list toggle rebinds the rows with list layouts; the wait ends when they show the
        // same sorted order.
        results.findViewById(R.id.popular_list_menu_list_layout).performClick();
        assertTrue(idleUntil(() -> texts(list, R.id.popular_list_title).equals(List.of("哑光口红", "玻尿酸精华", "保湿面霜"))));
        results.findViewById(R.id.popular_list_menu_grid_layout).performClick();
        // Back in the grid, three grid titles must be bound again.
        assertTrue(idleUntil(() -> texts(list, R.id.popular_grad_title).size() == 3));
        // the sort menu, bound again on each switch, keeps its seven sorts
        assertEquals(7, ((android.widget.Spinner) results.findViewById(R.id.popular_spinner)).getAdapter().getCount());
    }

    @Test
    public void theSortMenuStillHighlightsTheChosenSortAfterSwitchingToList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryResultActivity.class)
                .putExtra("subTitle", "美妆").putExtra("disNo", "023002");
        CategoryResultActivity results = Robolectric.buildActivity(CategoryResultActivity.class, intent).setup().get();
        RecyclerView list = ProductRows.settled(results);
        // Settling again after the pick lets the sorted page arrive before the toggle rebinds the
        // rows.
        ProductRows.pick(results, 2);
        ProductRows.settled(results);

        results.findViewById(R.id.popular_list_menu_list_layout).performClick();
        assertTrue(idleUntil(() -> texts(list, R.id.popular_list_title).size() == 3));
        android.widget.Spinner sorts = (android.widget.Spinner) results.findViewById(R.id.popular_spinner);
        int selected = results.getResources().getColor(R.color.popular_menu_list_selected);
        int unselected = results.getResources().getColor(R.color.popular_menu_list_unselected);
        // After the switch to the list, the chosen sort's drop-down row must use the selected
        // colour and another row the unselected one.
        assertEquals(selected, sortRowColor(sorts, 2));
        assertEquals(unselected, sortRowColor(sorts, 0));
    }

    /** The text colour of a row of the sort menu's drop-down. */
    private static int sortRowColor(android.widget.Spinner sorts, int position) {
        // A null convertView makes the adapter build a fresh row, so its colour reflects the
        // adapter's current selection.
        android.view.View row = sorts.getAdapter().getDropDownView(position, null, sorts);
        return ((TextView) row.findViewById(R.id.popular_select_row)).getCurrentTextColor();
    }

    @Test
    public void pullingDownReloadsTheCategoryFromItsFirstPage() throws Exception {
        CategoryResultActivity results = openFromTheLeftMenu();
        ProductRows.settled(results);
        // Stopped so the server can be started again with edited data for the reload.
        ShopApiServer.stop();
        try {
            // the shop renames the album
            AppTestSupport.startShopApiWith(data -> data.getAsJsonArray("products").get(6).getAsJsonObject().addProperty("name", "偶像专辑 新版"));
            // The pull goes to the swipe_refresh layout, which must ask the category again from
            // its first page to show the new name.
            ProductRows.pull(results.findViewById(R.id.swipe_refresh));
            assertTrue(idleUntil(() -> names(results.findViewById(R.id.recyclerView)).equals(List.of("偶像专辑 新版"))));
        } finally {
            ShopApiServer.stop();
            ShopApiServer.start();
        }
    }

    @Test
    public void aCategoryBackInFrontAfterAnotherOneReloadsItsOwnProducts() throws Exception {
        // The controller is kept, not just the activity, so the first screen's lifecycle can be
        // driven after the second one closes.
        ActivityController<CategoryResultActivity> first = Robolectric.buildActivity(CategoryResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryResultActivity.class)
                        .putExtra("subTitle", "美妆").putExtra("disNo", "023002")).setup();
        ProductRows.settled(first.get());
        // the left menu opens a second category over it; back closes that one
        ProductRows.openAndCloseOver(first, new Intent(RuntimeEnvironment.getApplication(), CategoryResultActivity.class)
                .putExtra("subTitle", "K-Star").putExtra("disNo", "023009"));
        ShopApiServer.stop();
        try {
            // the shop renames a product of the first category
            AppTestSupport.startShopApiWith(data -> data.getAsJsonArray("products").get(0).getAsJsonObject().addProperty("name", "保湿面霜 新版"));
            ProductRows.pull(first.get().findViewById(R.id.swipe_refresh));
            // The first screen must reload its own three products, not the K-Star category that
            // was on top.
            assertTrue(idleUntil(() -> names(first.get().findViewById(R.id.recyclerView)).equals(List.of("保湿面霜 新版", "玻尿酸精华", "哑光口红"))));
        } finally {
            ShopApiServer.stop();
            ShopApiServer.start();
        }
    }

    @Test
    public void aRowSharesItsProductToWeiboOrAsksToInstallIt() throws Exception {
        CategoryResultActivity results = openFromTheLeftMenu();
        RecyclerView list = ProductRows.settled(results);
        // The latest dialog is kept so a newly shown one can be told apart from it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        first(list, R.id.popular_grad_share_btn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != before);
        // With no Weibo package known, the share button shows the install dialog instead of
        // sharing.
        assertEquals(results.getString(R.string.install_weibo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.MainActivity");
        ShadowPackageManager packages = shadowOf(results.getPackageManager());
        // Registering a launcher activity for the Weibo package makes the package manager report
        // Weibo as installed.
        packages.addActivityIfNotPresent(weibo);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(weibo, launcher);
        first(list, R.id.popular_grad_share_btn).performClick();
        // With Weibo present, the same tap starts the SDK's auth activity carrying the share data.
        Intent share = shadowOf(results).getNextStartedActivity();
        assertEquals(WBAuthActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("key_share_type", 0));
        // The title is the product name followed directly by its detail page URL for product 1007.
        assertEquals("偶像专辑" + results.getString(R.string.HOME_URL) + results.getString(R.string.PRD_DETAIL_URL) + "1007",
                share.getStringExtra("title"));
        // The image URL is the shop API's image path for the same product number.
        assertEquals("http://127.0.0.1:18080/image/1007.png", share.getStringExtra("imgUrl"));
    }
}
