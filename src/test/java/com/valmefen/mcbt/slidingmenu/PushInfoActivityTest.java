/*
 * Follows the route from the right sliding menu's more-alarms button to PushInfoActivity for a
 * member with two unread pushes. It checks that opening the screen resets the unread count and
 * lists the messages with their dates, and that tapping a row opens its link. It also checks that
 * the notices tab loads its page in a WebView whose client sends each tapped link to the web
 * detail screen.
 */
package com.valmefen.mcbt.slidingmenu;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push message list and the notices, opened by the "My" menu's more-alarms button. */
@RunWith(RobolectricTestRunner.class)
public class PushInfoActivityTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    @Test
    public void theMembersMessagesOpenTheirLinksAndTheNoticesTabLoadsItsPage() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mcbt", Context.MODE_PRIVATE);
        // pushCount starts at "2", so the reset to "0" on opening is visible.
        prefs.edit().putString("memNo", "M1001").putString("pushCount", "2").commit();
        MainActivity main = AppTestSupport.launch();
        main.findViewById(R.id.toolbar_right_btn).performClick();
        // Idling lets the right menu finish opening before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView()
                .findViewById(R.id.right_sliding_alarm_more_btn).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        // Built from the recorded intent so its extras reach the screen.
        PushInfoActivity push = Robolectric.buildActivity(PushInfoActivity.class, more).setup().get();
        assertEquals("0", prefs.getString("pushCount", null));

        // the member's messages and those for everyone, newest first, above the footer
        ListView list = (ListView) push.findViewById(R.id.push_list_listview);
        // Both conditions are needed, since getChildAt reads only rows already laid out.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3));
        assertEquals("您的优惠券即将到期", ((TextView) list.getChildAt(0).findViewById(R.id.push_listview_row_text)).getText().toString());
        assertEquals("2024-06-01 10:00:00", ((TextView) list.getChildAt(1).findViewById(R.id.push_listview_row_date)).getText().toString());
        // Passes the second row's view with position and id 1, as a tap on that row would.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("http://127.0.0.1:18080/product/detail?prdNo=1003", shadowOf(push).getNextStartedActivity().getStringExtra("linkUrl"));

        // Switching to the notices tab loads the list page into the WebView, and Robolectric
        // records the URL without fetching it.
        push.findViewById(R.id.push_list_notice_layout).performClick();
        WebView notices = (WebView) push.findViewById(R.id.notic_webview);
        assertEquals("http://127.0.0.1:18080/event/list", shadowOf(notices).getLastLoadedUrl());
        // a notice's link opens in the detail screen
        assertTrue(shadowOf(notices).getWebViewClient().shouldOverrideUrlLoading(notices, "http://127.0.0.1:18080/event/1"));
        Intent notice = shadowOf(push).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/event/1", notice.getStringExtra("linkUrl"));
    }
}
