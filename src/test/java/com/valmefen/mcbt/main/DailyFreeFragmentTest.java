/*
 * Opens the daily free-shipping tab of the launched main screen and plays the web engine's part by
 * hand. It calls the client's page, error, link and popup callbacks directly, then reads the
 * shadow web view's last URL and reload count. launchDailyFree must run first in each test: it
 * sets main and page and leaves the fragment's static web view loaded once. pageLoads and inTab
 * both work on that view. The tab's other controls, such as the disconnect layout, the refresh
 * layout and the recent panel, are reached through the web view's grandparent.
 */
package com.valmefen.mcbt.main;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.util.AppUtils;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The daily free-shipping tab from the launcher: its page with the app cookie, retry and pull to
 * reload after a failed load, where its links and popups go, and the recently viewed panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class DailyFreeFragmentTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /**
     * Set by launchDailyFree; the tests and inTab read it after that.
     */
    private MainActivity main;
    private String page;

    /** Opens the daily free-shipping tab from the tab strip and lets its page load. */
    private WebView launchDailyFree() {
        main = AppTestSupport.launch();
        // The tab buttons sit in the first child of the header tabs view, and child 2 is the third
        // tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_header_tabs)).getChildAt(0);
        strip.getChildAt(2).performClick();
        // Running the pending work creates the fragment, so its web view exists and has been asked
        // to load.
        shadowOf(Looper.getMainLooper()).idle();
        page = main.getString(R.string.HOME_URL) + "/event/dailyfree";
        assertEquals(page, shadowOf(DailyFreeFragment.webView).getLastLoadedUrl());
        // Robolectric's web view never loads anything, so the start and finish callbacks are fired
        // here as the engine would fire them.
        pageLoads(DailyFreeFragment.webView);
        return DailyFreeFragment.webView;
    }

    /** The web view engine starts and finishes loading the page last asked for. */
    private static void pageLoads(WebView web) {
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    private View inTab(int id) {
        // Two levels up from the web view is the layout that holds the tab's other controls.
        return ((View) DailyFreeFragment.webView.getParent().getParent()).findViewById(id);
    }

    @Test
    public void thePageCarriesTheAppCookieAndReloadsOnceOnTheFirstRun() {
        WebView web = launchDailyFree();
        assertTrue(CookieManager.getInstance().getCookie(main.getString(R.string.HOME_URL)).contains("mcbtAppInfo=g_shop_cn^"));
        // The first finished load causes one reload. A second finished load leaves the count at 1,
        // so the reload happens only once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        pageLoads(web);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void aFailedLoadOffersRetryAndAPullLoadsThePageAgain() {
        WebView web = launchDailyFree();
        WebViewClient client = shadowOf(web).getWebViewClient();
        View disconnect = inTab(R.id.webview_disconnect_layout);

        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", page);
        assertEquals(View.VISIBLE, disconnect.getVisibility());
        // A failed load swaps the page for about:blank while the retry layout shows.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        disconnect.findViewById(R.id.refresh_layout).performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        pageLoads(web);
        // Finishing the retried load hides the retry layout again.
        assertEquals(View.GONE, disconnect.getVisibility());

        // Loading about:blank first means the page URL seen afterwards can only come from the
        // pull.
        web.loadUrl("about:blank");
        AppTestSupport.pull(inTab(R.id.webview_refresh));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linksOpenTheDetailPageAndPopupsOpenOverThePage() {
        WebView web = launchDailyFree();
        WebViewClient client = shadowOf(web).getWebViewClient();
        String product = main.getString(R.string.HOME_URL) + "product/detail?prdNo=1001";

        // A link within the same page is taken over (true) but starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(web, page + "?day=2"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // A product link is taken over as well, and it goes to the detail activity with the link
        // in linkUrl.
        assertTrue(client.shouldOverrideUrlLoading(web, product));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(product, next.getStringExtra("linkUrl"));

        ViewGroup container = (ViewGroup) inTab(R.id.webview_layout);
        int views = container.getChildCount();
        // The message is bound to a main-looper handler, so it has a target when the new window is
        // handed back through it.
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = web.new WebViewTransport();
        open.obj = transport;
        // The arguments mean not a dialog and started by a user gesture; true means the client
        // created the window.
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, open));
        assertEquals(views + 1, container.getChildCount());
        // The new web view is appended as the container's last child and is also placed in the
        // transport.
        assertSame(container.getChildAt(views), transport.getWebView());
    }

    @Test
    public void theRecentButtonShowsTheRecentlyViewedProductsAndHidesThem() throws Exception {
        launchDailyFree();
        // what the product page keeps of the products the member viewed
        AppUtils.putPreference(main, "recentPrd", "1001,1003", "mcbt");
        View panel = inTab(R.id.recently_layout);
        GridView grid = (GridView) inTab(R.id.recently_gridview);

        inTab(R.id.webview_nav_recent).performClick();
        // The panel shows only after a wait, while the second tap below hides it at once.
        assertTrue(idleUntil(() -> panel.getVisibility() == View.VISIBLE));
        assertEquals(2, grid.getAdapter().getCount());
        inTab(R.id.webview_nav_recent).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
