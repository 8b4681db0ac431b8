/*
 * Tests the right sliding menu for a logged-in member and for a user with no member stored.
 * Members are set up through the "mcbt" preferences before launch. open() taps the toolbar's right
 * button and waits until the points count is filled and the no-alarms text is hidden, marking the
 * summary and alarm replies as handled. Link checks click a view and read linkUrl from the intent
 * recorded on the main activity. The recent-products test also follows how removals rewrite the
 * recentPrd, recentDelPrd and recentClose preferences.
 */
package com.valmefen.mcbt.slidingmenu;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.setting.SettingInfoActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "My" menu, opened by the main screen's right button: summary, alarms, recently viewed, links. */
@RunWith(RobolectricTestRunner.class)
public class RightSlidingMenuFragmentTest {

    /**
     * Assigned by each test before open(), which reads it.
     */
    private MainActivity main;

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mcbt", Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the right button and returns the menu once the stand-in's summary has arrived. */
    private View open() throws Exception {
        main.findViewById(R.id.toolbar_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isSecondaryMenuShowing reports the right-side menu, as isMenuShowing does for the left
        // one.
        assertTrue(main.slidingMenu.isSecondaryMenuShowing());
        View root = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView();
        // The no-alarms text must be hidden, so open() suits only cases that receive at least one
        // alarm, as every test here does.
        assertTrue(idleUntil(() -> text(root, R.id.right_sliding_ipoint_cnt).length() > 0
                && root.findViewById(R.id.right_sliding_alarm_no_txt).getVisibility() == View.GONE));
        return root;
    }

    private View openAsAlice() throws Exception {
        // recentPrd lists product numbers separated by commas; the removal test depends on this
        // order.
        prefs().edit().putString("memNo", "M1001").putString("memNm", "Alice").putString("memNmLast", "Li")
                .putString("pushCount", "2").putString("recentPrd", "1001,1003,1007").commit();
        main = AppTestSupport.launch();
        return open();
    }

    private String linkOf(View view) {
        // Consumes the intent the click started and returns its link.
        view.performClick();
        return shadowOf(main).getNextStartedActivity().getStringExtra("linkUrl");
    }

    @Test
    public void theSummaryShowsPointsCouponsAndNewReviewsAndItsLinksOpenTheirPages() throws Exception {
        View root = openAsAlice();
        assertEquals("AliceLi", text(root, R.id.right_slide_name));
        // Points are shown with a grouping comma and a "p" suffix.
        assertEquals("12,345p", text(root, R.id.right_sliding_ipoint_cnt));
        assertEquals("2张", text(root, R.id.right_sliding_coupon_cnt));
        assertEquals(View.VISIBLE, root.findViewById(R.id.right_sliding_review_new_icon).getVisibility());

        // Views and page paths pair by index, each expected under the server's base address.
        int[] links = {R.id.right_sliding_ipoint_layout, R.id.right_sliding_coupon_layout, R.id.right_sliding_answer_layout,
                R.id.right_sliding_order_layout, R.id.right_sliding_cancel_layout, R.id.right_sliding_review_layout,
                R.id.right_sliding_recent_more_btn, R.id.right_sliding_inquiry_btn, R.id.right_sliding_faq_btn, R.id.right_sliding_member_btn};
        String[] pages = {"mypage/ipoint", "mypage/coupon", "mypage/inquiry/complete", "mypage/order", "mypage/order/cancel",
                "mypage/order/review", "mypage/recent", "mypage/inquiry", "mypage/faq", "mypage/member"};
        for (int i = 0; i < links.length; i++) {
            assertEquals("http://127.0.0.1:18080/" + pages[i], linkOf(root.findViewById(links[i])));
        }
        root.findViewById(R.id.right_sliding_setting_btn).performClick();
        assertEquals(SettingInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLatestAlarmsShowWithTheUnreadCountAndOpenTheirLinks() throws Exception {
        View root = openAsAlice();
        assertEquals("(2)", text(root, R.id.right_sliding_alarm_title_cnt));
        // the member's two messages, newest first: an event, then a product
        assertEquals("您的优惠券即将到期", text(root, R.id.right_sliding_alarm_one_txt));
        assertEquals("口红限时特价", text(root, R.id.right_sliding_alarm_two_txt));
        // A third alarm row exists but stays empty when only two messages are shown.
        assertEquals("", text(root, R.id.right_sliding_alarm_three_txt));
        assertEquals("http://127.0.0.1:18080/event/2", linkOf(root.findViewById(R.id.right_sliding_alarm_one_txt)));
        assertEquals("http://127.0.0.1:18080/product/detail?prdNo=1003", linkOf(root.findViewById(R.id.right_sliding_alarm_two_txt)));
        // the blank third row opens nothing
        root.findViewById(R.id.right_sliding_alarm_three_txt).performClick();
        // null means the blank row started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recentlyViewedProductsOpenAndRemoveUntilTheEmptyRowShows() throws Exception {
        View root = openAsAlice();
        // the menu loads its products at start and again when it opens: let both answers land
        AppTestSupport.settle();
        // The product cells sit in the first child of the horizontal container, not in the
        // container itself.
        ViewGroup row = (ViewGroup) ((ViewGroup) root.findViewById(R.id.right_sliding_recent_list_horizontal)).getChildAt(0);
        assertTrue(idleUntil(() -> row.getChildCount() == 3));
        assertEquals("http://127.0.0.1:18080/product/detail?prdNo=1001", linkOf(row.getChildAt(0).findViewById(R.id.right_sliding_recent_img)));

        // Removing the middle product, 1003, drops it from recentPrd, records it in recentDelPrd
        // and sets recentClose to "Y".
        row.getChildAt(1).findViewById(R.id.right_sliding_recent_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, row.getChildCount());
        assertEquals("1001,1007", prefs().getString("recentPrd", null));
        assertEquals("1003", prefs().getString("recentDelPrd", null));
        assertEquals("Y", prefs().getString("recentClose", null));

        // Removing 1007 and then 1001 empties recentPrd and leaves recentDelPrd in removal order;
        // with no products left, the empty row shows and the list hides.
        row.getChildAt(1).findViewById(R.id.right_sliding_recent_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row.getChildAt(0).findViewById(R.id.right_sliding_recent_close).performClick();
        assertEquals("", prefs().getString("recentPrd", null));
        assertEquals("1003,1007,1001", prefs().getString("recentDelPrd", null));
        assertEquals(View.VISIBLE, root.findViewById(R.id.right_sliding_recent_no_loayout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.right_sliding_recent_list_horizontal).getVisibility());
    }

    @Test
    public void loggedOutTheButtonLeadsToLoginThenOpensTheNewMembersMenu() throws Exception {
        main = AppTestSupport.launch();
        main.findViewById(R.id.toolbar_right_btn).performClick();
        // With no member stored, the right button opens the login page instead of the menu.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/member/login", login.getStringExtra("linkUrl"));

        // logged in as a member with no points, coupons, reviews or products seen, and one alarm for all
        prefs().edit().putString("memNo", "M1002").putString("memNm", "Bob").putString("memNmLast", "Wang").commit();
        // With a member now stored, the same button opens the menu.
        View root = open();
        assertEquals("BobWang", text(root, R.id.right_slide_name));
        assertEquals("0p", text(root, R.id.right_sliding_ipoint_cnt));
        assertEquals(View.GONE, root.findViewById(R.id.right_sliding_review_new_icon).getVisibility());
        // This member has no unread pushes, so no count is shown beside the title.
        assertEquals("", text(root, R.id.right_sliding_alarm_title_cnt));
        assertEquals("口红限时特价", text(root, R.id.right_sliding_alarm_one_txt));
        assertEquals("", text(root, R.id.right_sliding_alarm_two_txt));
        assertEquals(View.VISIBLE, root.findViewById(R.id.right_sliding_recent_no_loayout).getVisibility());
    }
}
