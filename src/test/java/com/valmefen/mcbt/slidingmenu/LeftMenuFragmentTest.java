/*
 * Exercises the left sliding menu of the main activity. open() launches the app, taps the
 * toolbar's left button and waits until the menu's expandable list has an adapter. The tests then
 * click its tabs, groups, banners and shortcut buttons and check the intents recorded on the main
 * activity. The fragment's expandableListView field and onLeftMenuLoaded are used directly, which
 * requires the test to be in the fragment's package. The last two tests cover a first load that
 * failed because the API server was stopped, and feed hand-made entries to see how groups split
 * between the two tabs.
 */
package com.valmefen.mcbt.slidingmenu;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.MainTabFragment;
import com.valmefen.mcbt.productlist.CategoryResultActivity;
import com.valmefen.mcbt.setting.SettingInfoActivity;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuDataSet;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuGroupDataSet;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;

import shopapi.ShopApiServer;

/** The left menu, opened by the main screen's menu button: categories, banners, shortcuts, links. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuFragmentTest {

    /**
     * Set by open() or by a test that launches on its own; JUnit gives each test a new instance.
     */
    private MainActivity main;
    private LeftMenuFragment menu;

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** Launches the app, taps the menu button and waits for the stand-in's categories. */
    private View open() throws Exception {
        main = AppTestSupport.launch();
        main.findViewById(R.id.toolbar_left_btn).performClick();
        menu = (LeftMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        // The adapter is set only once the category reply has been handled, so its presence marks
        // the load as done.
        assertTrue(idleUntil(() -> menu.expandableListView.getExpandableListAdapter() != null));
        // Runs the main looper's remaining tasks so the opening finishes before isMenuShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.slidingMenu.isMenuShowing());
        return menu.getView();
    }

    private Intent clickAndGetStarted(View root, int id) {
        root.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private String groupTitle(int row) {
        // getChildAt counts laid-out rows, so the row is a position on screen, group header or
        // child, not a group index.
        return ((TextView) menu.expandableListView.getChildAt(row).findViewById(R.id.left_menu_group_title)).getText().toString();
    }

    @Test
    public void aMemberSeesTheirNameAndBrowsesTheCategoryTabsToACategory() throws Exception {
        // The name parts are stored separately, and the header shows them joined with no space.
        RuntimeEnvironment.getApplication().getSharedPreferences("mcbt", Context.MODE_PRIVATE).edit()
                .putString("memNo", "M1001").putString("memNm", "Alice").putString("memNmLast", "Li").commit();
        View root = open();
        assertEquals("AliceLi", ((TextView) root.findViewById(R.id.left_menu_top_mem_nm)).getText().toString());
        // For a member the logged-out row is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.left_menu_top_logout_layout).getVisibility());

        // featured: the groups whose last child is numbered above 300 (the second's only child is
        // 901); all: the others, in order
        assertEquals(2, menu.expandableListView.getExpandableListAdapter().getGroupCount());
        assertEquals("韩星商品", groupTitle(0));
        assertEquals("限时特卖", groupTitle(1));
        // The other tab switches the same list to the remaining groups.
        root.findViewById(R.id.left_menu_tab_other_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, menu.expandableListView.getExpandableListAdapter().getGroupCount());
        assertEquals("美妆", groupTitle(0));
        assertEquals("韩国食品", groupTitle(2));

        // Position 0 is the first group's header; idling a second lets the expansion finish before
        // it is checked.
        menu.expandableListView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.expandableListView.isGroupExpanded(0));
        menu.expandableListView.performItemClick(null, 2, 0); // the group's second child
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryResultActivity.class.getName(), category.getComponent().getClassName());
        // The child's display number and name travel as extras to the category results screen.
        assertEquals("023002002", category.getStringExtra("disNo"));
        assertEquals("彩妆", category.getStringExtra("subTitle"));
    }

    @Test
    public void loggedOutTheLoginRowAndTheBannersOpenTheirPages() throws Exception {
        View root = open();
        // With no member stored, the logged-in row is hidden and the logged-out row leads to
        // login.
        assertEquals(View.GONE, root.findViewById(R.id.left_menu_top_login_layout).getVisibility());
        Intent login = clickAndGetStarted(root, R.id.left_menu_top_logout_layout);
        assertEquals(WebViewDetailActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(main.getString(R.string.HOMES_URL) + main.getString(R.string.LOGIN_PAGE), login.getStringExtra("linkUrl"));

        ListView banners = (ListView) root.findViewById(R.id.left_menu_footer_listview);
        // Banners come from their own request, so their adapter is awaited separately.
        assertTrue(idleUntil(() -> banners.getAdapter() != null));
        assertEquals(2, banners.getAdapter().getCount());
        banners.performItemClick(null, 0, 0);
        assertEquals("http://127.0.0.1:18080/event/dailyfree", shadowOf(main).getNextStartedActivity().getStringExtra("linkUrl"));
    }

    @Test
    public void theShortcutsSwitchTabsAndCloseTheMenuAndSettingsOpens() throws Exception {
        View root = open();
        // Buttons and expected pager positions pair by index: event goes to 4, best to 1, delivery
        // to 2, brand to 3.
        int[] buttons = {R.id.left_menu_under_event_btn, R.id.left_menu_under_best_btn, R.id.left_menu_under_delv_btn, R.id.left_menu_under_brand_btn};
        int[] tabs = {4, 1, 2, 3};
        for (int i = 0; i < buttons.length; i++) {
            // Each shortcut closes the menu, so it is reopened before the next one is clicked.
            main.findViewById(R.id.toolbar_left_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            root.findViewById(buttons[i]).performClick();
            // pagerView is a static field of MainTabFragment, read directly.
            assertEquals(tabs[i], MainTabFragment.pagerView.getCurrentItem());
            assertFalse(main.slidingMenu.isMenuShowing());
        }
        Intent settings = clickAndGetStarted(root, R.id.left_menu_under_setting_btn);
        assertEquals(SettingInfoActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void weiboAndWechatOpenTheirAppWhenInstalledElseItsMarketPage() throws Exception {
        View root = open();
        // With neither app installed, each icon opens its store page.
        assertEquals("market://details?id=com.sina.weibo", clickAndGetStarted(root, R.id.left_menu_under_weibo_img).getDataString());
        assertEquals("market://details?id=com.tencent.mm", clickAndGetStarted(root, R.id.left_menu_under_wechat_img).getDataString());

        // Registering a launcher activity for a package makes the package manager report that app
        // as installed.
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String app : new String[] {"com.sina.weibo", "com.tencent.mm"}) {
            ComponentName start = new ComponentName(app, app + ".Start");
            packages.addActivityIfNotPresent(start);
            packages.addIntentFilterForActivity(start, launcher);
        }
        // The link carries a user id, so only its prefix is checked.
        assertTrue(clickAndGetStarted(root, R.id.left_menu_under_weibo_img).getDataString().startsWith("sinaweibo://userinfo?uid="));
        assertEquals("weixin://", clickAndGetStarted(root, R.id.left_menu_under_wechat_img).getDataString());
    }

    @Test
    public void aMenuThatCouldNotLoadAtStartLoadsWhenOpened() throws Exception {
        // Stopping the server before launch makes the start-up menu request fail.
        ShopApiServer.stop();
        main = AppTestSupport.launch();
        menu = (LeftMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second of idling is enough for the failed request to settle, leaving the list with no
        // adapter.
        assertNull(menu.expandableListView.getExpandableListAdapter());

        // With the server back, opening the menu must trigger a fresh load.
        ShopApiServer.start();
        main.findViewById(R.id.toolbar_left_btn).performClick();
        assertTrue(idleUntil(() -> menu.expandableListView.getExpandableListAdapter() != null));
    }

    /**
     * The display number is the menu number as text; as used below, highMenuNo 0 makes an entry a
     * group and 10 puts 301 under group 10.
     */
    private static LeftMenuDataSet entry(int menuNo, int highMenuNo, String name) {
        LeftMenuDataSet entry = new LeftMenuDataSet();
        entry.setMenuNo(menuNo);
        entry.setHighMenuNo(highMenuNo);
        entry.setCnMenuNm(name);
        entry.setEnMenuNm(name);
        entry.setDispNo(String.valueOf(menuNo));
        return entry;
    }

    @Test
    public void aLastGroupWithoutChildrenGoesToTheTabOfItsOwnNumber() throws Exception {
        View root = open();
        ArrayList<LeftMenuDataSet> menus = new ArrayList<>();
        menus.add(entry(10, 0, "A"));
        menus.add(entry(301, 10, "A1"));
        menus.add(entry(20, 0, "B"));
        // Calling onLeftMenuLoaded directly replaces the loaded categories with these three
        // entries; group A holds child 301 and group B, the last, has none.
        menu.onLeftMenuLoaded(menus);
        shadowOf(Looper.getMainLooper()).idle();
        // Only A, whose child is numbered above 300, shows in the featured tab.
        assertEquals(1, menu.expandableListView.getExpandableListAdapter().getGroupCount());
        assertEquals("A", shownGroupName(0));

        root.findViewById(R.id.left_menu_tab_other_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, menu.expandableListView.getExpandableListAdapter().getGroupCount());
        // B, childless, appears in the other tab.
        assertEquals("B", shownGroupName(0));
    }

    private String shownGroupName(int group) {
        // Reads the adapter's group object rather than a row view, so it does not depend on what
        // is laid out.
        return ((LeftMenuGroupDataSet) menu.expandableListView.getExpandableListAdapter().getGroup(group)).getGroupName();
    }
}
