/*
 * Drives the main activity through a simulated QR scan and checks the web view fragment it then
 * shows. scan() clicks the toolbar scan button, answers the scanner activity it started with a
 * result carrying the address under "cameraData", and drains the main looper so the screen change
 * runs. shown() then reads whichever fragment sits in the main container. Each test reaches the
 * web view through the static WebViewFragment.mainWebView and calls its WebViewClient directly to
 * act out page loads and link taps.
 */
package com.valmefen.mcbt.slidingmenu;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.MainTabFragment;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The mall web view that a scanned web address opens in the main screen: its page, its link
 * hand-off and its recently viewed products from the shop API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /**
     * Class-wide: the resource from AppTestSupport.shopApi() is set up once before the first test
     * and kept until the last, so all three tests share it.
     */
    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    /**
     * Instance rule, so AppTestSupport.settled() wraps each test on its own rather than the class
     * as a whole.
     */
    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** The main screen's scan button, and the camera answering with a web address. */
    private static MainActivity scan(String url) {
        MainActivity main = AppTestSupport.launch();
        main.findViewById(R.id.toolbar_search_qr_btn).performClick();
        // The scan button must have started an activity for result; its intent is needed so the
        // reply below is matched to that request.
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        // 1111 is passed as the result code, and the scanned address travels in the result intent
        // as the "cameraData" extra.
        shadowOf(main).receiveResult(scanner.intent, 1111, new Intent().putExtra("cameraData", url));
        // Without draining the main looper, the fragment change triggered by the result would not
        // have run yet and shown() would still find the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The tests cast this fragment or check its type to see which screen a scan or a button left
     * in the container.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_mainContainer);
    }

    @Test
    public void aScannedAddressOpensTheMallPageWithTheRecentProductsOfItsCookie() throws Exception {
        // The product address is built from the HOME_URL string resource, so the scanned page lies
        // on the mall's own site.
        String home = RuntimeEnvironment.getApplication().getString(R.string.HOME_URL);
        String product = home + "product/detail?prdNo=1003";
        MainActivity main = scan(product);
        WebViewFragment mall = (WebViewFragment) shown(main);
        WebView web = WebViewFragment.mainWebView;
        // The scanned address must reach the web view unchanged.
        assertEquals(product, shadowOf(web).getLastLoadedUrl());

        // the product page sets the recently viewed cookie; the recent button shows them from the shop API
        CookieManager.getInstance().setCookie(product, "recently=1003%2C1001");
        // Calling onPageFinished by hand acts out the page finishing its load, after the cookie
        // above is already in place.
        shadowOf(web).getWebViewClient().onPageFinished(web, product);
        mall.rootView.findViewById(R.id.webview_nav_recent).performClick();
        GridView grid = mall.rootView.findViewById(R.id.recently_gridview);
        // The grid fills asynchronously, so idleUntil keeps checking until the adapter exists and
        // holds two entries: %2C is a percent-encoded comma, so the cookie lists 1003 and 1001.
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        assertEquals(View.VISIBLE, mall.rootView.findViewById(R.id.recently_layout).getVisibility());
        // The recent button toggles: the first click opened the panel, and a second click hides it
        // as GONE, not INVISIBLE.
        mall.rootView.findViewById(R.id.webview_nav_recent).performClick();
        assertEquals(View.GONE, mall.rootView.findViewById(R.id.recently_layout).getVisibility());
    }

    @Test
    public void anEmptiedRecentCookieAndAnOtherSitesPlainHttpPackageLinkLeaveThePageAsItIs() {
        String home = RuntimeEnvironment.getApplication().getString(R.string.HOME_URL);
        String product = home + "product/detail?prdNo=1003";
        MainActivity main = scan(product);
        WebView web = WebViewFragment.mainWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An empty recently value is the edge case here; the page-finished handling must get
        // through it without leaving the mall.
        CookieManager.getInstance().setCookie(product, "recently=");
        client.onPageFinished(web, product);
        // shouldOverrideUrlLoading returns true, meaning the client handles the link itself; for
        // an .apk on another host over plain http, it loads the address in the same web view, as
        // the next assertion checks.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://downloads.example/pay.apk"));
        assertEquals("another site's package over plain http is not downloaded for install", "http://downloads.example/pay.apk",
                shadowOf(web).getLastLoadedUrl());
        // After both steps, the mall fragment is still the one in the container.
        assertTrue(shown(main) instanceof WebViewFragment);
    }

    @Test
    public void theMallHandsLinksOnAndItsHomeButtonReturnsToTheTabs() {
        // An address on a local host and port, not on the HOME_URL site, still opens in the mall
        // fragment.
        MainActivity main = scan("http://127.0.0.1:18080/event/1");
        // The scanner intent is the one found, so no separate activity was started for the scanned
        // page itself.
        assertEquals("the page opens once, in the mall: the scanner is the last screen started",
                "com.google.zxing.client.android.SCAN", shadowOf(main).getNextStartedActivity().getAction());
        WebViewFragment mall = (WebViewFragment) shown(main);
        WebView web = WebViewFragment.mainWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A link on the same host is reported as handled and loaded inside the web view.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/display/best"));
        assertEquals("http://127.0.0.1:18080/display/best", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "intent://pay?id=3#Intent;scheme=examplepay;package=com.example.pay;end");
        assertEquals("market://search?q=pname:com.example.pay", shadowOf(main).getNextStartedActivity().getDataString());
        // A market.android.com link is handed on to an activity with its address unchanged.
        client.shouldOverrideUrlLoading(web, "https://market.android.com/details?id=com.example.pay");
        assertEquals("https://market.android.com/details?id=com.example.pay", shadowOf(main).getNextStartedActivity().getDataString());

        // The refresh button reloads the web view exactly once.
        mall.rootView.findViewById(R.id.webview_nav_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The home button puts MainTabFragment in the same container in place of the mall.
        mall.rootView.findViewById(R.id.webview_nav_home).performClick();
        assertTrue(shown(main) instanceof MainTabFragment);
    }
}
