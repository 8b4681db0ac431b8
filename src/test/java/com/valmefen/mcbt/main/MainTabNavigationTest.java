/*
 * Drives the launched main screen under Robolectric and checks how a user moves between its tabs.
 * A fake drag on the pager and taps on the tab views move the current page and mark the matching
 * tab selected. Each move logs an analytics line, which is read back from ShadowLog under the
 * MobclickAgent tag. Other tests scroll the home list and collapse the app bar before pressing
 * go-to-top, and check that refresh replaces the pager and that the web button starts a VIEW
 * intent. The pager and the home list are read from static fields of their fragments, so each test
 * reads them only after launch, and again after a refresh.
 */
package com.valmefen.mcbt.main;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static com.valmefen.mcbt.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Moving about the main screen: the tab strip, swipes, go-to-top, refresh, the mobile web. */
@RunWith(RobolectricTestRunner.class)
public class MainTabNavigationTest {

    /**
     * As a ClassRule, one shop API resource serves every test of the class, set up before the
     * first test and torn down after the last.
     */
    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** Runs the main looper for a second: page changes scroll smoothly. */
    private static void idle() {
        // idleFor advances the main looper's clock by one second and runs everything due in that
        // time. Without it the pager's smooth scroll would still be running when the asserts read
        // the current page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipesAndTabTapsSwitchTabsAndGoToTopHidesOnTheWebTab() {
        MainActivity main = launch();
        // The header view's first child holds one view per tab, so the strip's child i is tab i.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_header_tabs)).getChildAt(0);
        View goTop = main.findViewById(R.id.main_gotop_btn);
        // A static field of the fragment, so it names whichever pager the main screen last built.
        ViewPager pager = MainTabFragment.pagerView;

        // a swipe to the left brings the next tab
        pager.beginFakeDrag();
        // Dragging by -0.6 of the width moves the content left past half a page, so ending the
        // drag settles on the next page, item 1.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, MainTabFragment.selectedPage);
        assertTrue(strip.getChildAt(1).isSelected());
        // A swipe is logged with a swp_ event, while a tap gives a tap_ event.
        assertTrue(lastEvent().startsWith("event swp_best"));

        strip.getChildAt(2).performClick();
        idle();
        assertEquals(2, MainTabFragment.selectedPage);
        assertTrue(strip.getChildAt(2).isSelected());
        assertTrue("a tap is logged as one", lastEvent().startsWith("event tap_freeshipping"));
        // Tab 2 shows a web page, and the go-to-top button is hidden there.
        assertEquals("no go-to-top on the daily web page", View.GONE, goTop.getVisibility());

        strip.getChildAt(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        // Going back to tab 0 shows the button again, so hiding it depends on the page and is not
        // a one-way switch.
        assertEquals(View.VISIBLE, goTop.getVisibility());
    }

    private static String lastEvent() {
        // Takes the newest line logged under the tag. If nothing was logged, get(-1) throws and
        // the test fails.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void goToTopScrollsTheTabBackAndShowsTheToolbar() throws Exception {
        MainActivity main = launch();
        RecyclerView home = HomeListFragment.recyclerView;
        LinearLayoutManager rows = (LinearLayoutManager) home.getLayoutManager();
        // Waits for more than three rows, so that scrolling to the last one pushes row 0 off the
        // top.
        assertTrue(idleUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 3));
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        AppBarLayout bar = main.findViewById(R.id.appBarLayout);
        // Collapses the bar without animation, so its top is negative at once.
        bar.setExpanded(false, false);
        idle();
        assertTrue(rows.findFirstVisibleItemPosition() > 0);
        assertTrue("the toolbar scrolled away", bar.getTop() < 0);

        main.findViewById(R.id.main_gotop_btn).performClick();
        idle();
        assertEquals(0, rows.findFirstVisibleItemPosition());
        // A top of 0 means the app bar is fully expanded again.
        assertEquals(0, bar.getTop());
    }

    @Test
    public void refreshRebuildsTheTabsAtHomeAndTheMobileWebOpensTheShopSite() throws Exception {
        MainActivity main = launch();
        ViewPager before = MainTabFragment.pagerView;
        // Moves off page 0 first, so the later check shows that refresh resets to home rather than
        // keeping the old page.
        before.setCurrentItem(3);
        idle();

        main.findViewById(R.id.main_refresh_layout).performClick();
        idle();
        // A different pager object shows that the tabs were rebuilt, not just reset.
        assertNotSame(before, MainTabFragment.pagerView);
        assertEquals(0, MainTabFragment.pagerView.getCurrentItem());
        // Read again after the refresh, so it points at the rebuilt home fragment's list.
        RecyclerView home = HomeListFragment.recyclerView;
        assertTrue("the home tab fills again", idleUntil(() -> home.getAdapter() != null && home.getChildCount() > 0));

        main.findViewById(R.id.main_goto_web_layout).performClick();
        // The shadow records the started intent instead of opening it; getNextStartedActivity
        // returns it and takes it off the record.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(main.getString(R.string.HOME_URL), web.getDataString());
    }
}
