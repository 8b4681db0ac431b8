/*
 * Builds WebViewDetailActivity from the intents the app itself sends (cart button, push link, deep
 * link). No page runs in the Robolectric WebView, so the tests call the WebViewClient, the
 * WebChromeClient and the JsBridge registered as Android by hand, then read back what the shadow
 * recorded. That covers the last loaded URL and its headers, started activities, toasts, dialogs
 * and the mcbt preferences. Those preferences and the CookieManager cookies are the state the
 * screen reads and writes across calls, so each test sets them just before the call it checks. The
 * shop API server answers cart counts, push device records and uploads.
 */
package com.valmefen.mcbt;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sina.weibo.sdk.WBAuthActivity;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.util.AppUtils;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import shopapi.ShopApiServer;

/**
 * The in-app browser (WebViewDetailActivity): its entries, buttons, cookie sync, page bridge and
 * link hand-off, against the shop API stand-in. The WebView runs no page here, so the tests make
 * the client and bridge calls a page would make, on the real WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewDetailActivityTest {

    /**
     * Application context; preferences, strings, the package manager and the content resolver are
     * reached through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Site base address; most expected URLs are this value with a path appended.
     */
    private final String home = app.getString(R.string.HOME_URL);

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** The main screen's cart button opens the browser on the cart page. */
    private WebViewDetailActivity openCart() {
        // launch() also remembers the main screen, so the settled rule closes it after the test.
        MainActivity main = AppTestSupport.launch();
        main.findViewById(R.id.toolbar_cart_layout).performClick();
        // The click only records an intent, so the browser is built from that recorded intent to
        // run it as the app would.
        return Robolectric.buildActivity(WebViewDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String loaded(WebViewDetailActivity page) {
        // Most checks compare this, the last URL passed to loadUrl on the screen's WebView.
        return shadowOf(page.mainWebView).getLastLoadedUrl();
    }

    private static WebViewClient client(WebViewDetailActivity page) {
        return shadowOf(page.mainWebView).getWebViewClient();
    }

    private static WebViewDetailActivity.JsBridge bridge(WebViewDetailActivity page) {
        // The object the screen added as the JavaScript interface named Android, cast to the
        // screen's bridge type.
        return (WebViewDetailActivity.JsBridge) shadowOf(page.mainWebView).getJavascriptInterface("Android");
    }

    /** What the WebView tells its client when a page loads. */
    private static void pageLoads(WebViewDetailActivity page, String url) {
        // Both calls happen in order because the screen works at each step: start handles logout
        // and recent-product deletes, finish reads the site cookies.
        client(page).onPageStarted(page.mainWebView, url, null);
        client(page).onPageFinished(page.mainWebView, url);
    }

    private String pref(String key) {
        // Reads the mcbt preference file, the same one the screen writes.
        return AppUtils.getPreference(app, key, "mcbt");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressPositive() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that anything the button posted has run before the next check.
        idle();
    }

    /** Makes an app of that package look installed, with a launcher entry. */
    private void install(String pkg) {
        // The package entry makes the app look installed; the launcher ResolveInfo lets a launch
        // intent for that package resolve too.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    @Test
    public void theCartButtonOpensTheCartPageWithTheAppsUserAgent() {
        WebViewDetailActivity page = openCart();
        assertEquals(app.getString(R.string.HOMES_URL) + app.getString(R.string.CART_URL), loaded(page));
        String agent = page.mainWebView.getSettings().getUserAgentString();
        String plain = new WebView(page).getSettings().getUserAgentString();
        // The screen appends to the default agent: it keeps the plain prefix, ends in CBT and adds
        // more than those three letters, and appScheme reads that inserted part back.
        assertTrue(agent.startsWith(plain) && agent.endsWith("CBT") && agent.length() > plain.length() + 3);
    }

    @Test
    public void pushAndDeepLinksOpenTheirPagesButOnlyWebAddressesLoad() {
        String event = home + "event/1";
        // notifiUrl on the intro intent passes to MainActivity, which then starts the browser on
        // that address.
        Intent tap = new Intent(app, IntroActivity.class).putExtra("notifiUrl", event);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tap).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        Intent push = shadowOf(main).getNextStartedActivity();
        assertEquals(event, loaded(Robolectric.buildActivity(WebViewDetailActivity.class, push).setup().get()));

        String product = home + app.getString(R.string.PRD_DETAIL_URL) + "1001";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mcbt://open?param=" + Uri.encode(product)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(WebViewDetailActivity.class.getName(), target.activityInfo.name);
        ActivityController<WebViewDetailActivity> opened = Robolectric.buildActivity(WebViewDetailActivity.class, link).setup();
        assertEquals(product, loaded(opened.get()));

        // the screen is single-top: a later link arrives as a new intent; a file address is not loaded
        opened.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mcbt://open?param=" + Uri.encode("file:///sdcard/a.html"))));
        assertEquals(product, loaded(opened.get()));
        // A linkUrl extra in a later intent is loaded directly.
        opened.newIntent(new Intent().putExtra("linkUrl", home + "display/best"));
        assertEquals(home + "display/best", loaded(opened.get()));
    }

    @Test
    public void theButtonsGoBackForwardReloadShareOpenLoginCartSearchAndHome() {
        WebViewDetailActivity page = openCart();
        WebView web = page.mainWebView;
        // One reported page and two history entries give back and forward somewhere to go.
        pageLoads(page, home + "display/best");
        shadowOf(web).pushEntryToHistory(home + "order/cart");
        shadowOf(web).pushEntryToHistory(home + "display/best");

        // a page opens a window: it shows over the page until back closes it
        Message window = Message.obtain(new Handler(Looper.getMainLooper()));
        // The transport goes in the message as it would for a page opening a new window; true
        // means the screen took that window into popupContainer.
        window.obj = web.new WebViewTransport();
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, window));
        assertEquals(View.VISIBLE, page.popupContainer.getVisibility());
        // While the popup is open, back closes it and leaves the history alone; only the second
        // back reaches goBack.
        page.findViewById(R.id.webview_nav_back).performClick();
        assertEquals(View.INVISIBLE, page.popupContainer.getVisibility());
        assertEquals(0, shadowOf(web).getGoBackInvocations());

        page.findViewById(R.id.webview_nav_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        page.findViewById(R.id.webview_nav_forward).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        page.findViewById(R.id.webview_nav_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        ((TextView) page.findViewById(R.id.webview_view_address_txt)).setText(home + "event/list");
        // The address bar's text is loaded when its go button is pressed.
        page.findViewById(R.id.webview_view_address_go).performClick();
        assertEquals(home + "event/list", loaded(page));

        // share panel: copy the page's address
        page.findViewById(R.id.webview_nav_sns).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.webview_sns_bg_layout).getVisibility());
        page.findViewById(R.id.webview_sns_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied address is display/best, not the event/list page just loaded through the
        // address bar.
        assertEquals(home + "display/best", clipboard.getText().toString());
        assertEquals(app.getString(R.string.copy_url), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.webview_sns_bg_layout).getVisibility());

        // without the Weibo app, the share button asks to install it
        page.findViewById(R.id.webview_sns_weibo).performClick();
        // With the share app missing, a dialog offers it; its positive button opens that app's
        // store page.
        pressPositive();
        assertEquals(Uri.parse("market://details?id=com.sina.weibo"), shadowOf(page).getNextStartedActivity().getData());

        // title bar: with no member the my-page button opens the login page; cart; search
        page.findViewById(R.id.sub_toolbar_right_btn).performClick();
        assertEquals(app.getString(R.string.HOMES_URL) + app.getString(R.string.LOGIN_PAGE), loaded(page));
        page.findViewById(R.id.sub_toolbar_cart_layout).performClick();
        assertEquals(app.getString(R.string.HOMES_URL) + app.getString(R.string.CART_URL), loaded(page));
        page.findViewById(R.id.sub_toolbar_search_btn).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The home button finishes this screen.
        page.findViewById(R.id.webview_nav_home).performClick();
        assertTrue(page.isFinishing());

        // back on the first page of a history closes the screen
        WebViewDetailActivity other = Robolectric.buildActivity(WebViewDetailActivity.class, page.getIntent()).setup().get();
        // A new browser from the same intent has nothing to go back to, so back finishes it
        // instead of calling goBack.
        other.findViewById(R.id.webview_nav_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void afterALogoutTheNextPageSignsTheSiteOutAndTheSiteCookiesClearTheLogin() {
        WebViewDetailActivity page = openCart();
        // A stored login plus logout=Y is what the next page start reacts to.
        AppUtils.putPreference(app, "memNo", "M1001", "mcbt");
        AppUtils.putPreference(app, "sessionId", "S1001-7F3A", "mcbt");
        AppUtils.putPreference(app, "logout", "Y", "mcbt");
        String best = home + "display/best";

        client(page).onPageStarted(page.mainWebView, best, null);
        // The start is replaced by a load of /common/appLogout, with the intended page URL-encoded
        // as view, and the flag is set back to N so the sign-out is sent once.
        assertEquals(home + "/common/appLogout?view=" + URLEncoder.encode(best), loaded(page));
        assertEquals("N", pref("logout"));

        // the site sets no login cookie any more: the stored login goes, and so do the recent products
        CookieManager.getInstance().setCookie(home, "CURRENCY=" + pref("CURRENCY"));
        // CURRENCY was set to the app's own value so no currency change fires; with no login
        // cookie the finish step drops memNo and sessionId and empties recentPrd.
        client(page).onPageFinished(page.mainWebView, best);
        assertNull(pref("memNo"));
        assertNull(pref("sessionId"));
        assertEquals("", pref("recentPrd"));
    }

    @Test
    public void theSiteCookiesSetTheRecentProductsAndTheAppsCurrencyGoesToTheSite() {
        WebViewDetailActivity page = openCart();
        AppUtils.putPreference(app, "CURRENCY", "CNY", "mcbt");
        String product = home + app.getString(R.string.PRD_DETAIL_URL) + "1003";
        // The site's list is URL-encoded with %2C; recentPrd stores it decoded as 1003,1001.
        CookieManager.getInstance().setCookie(home, "recently=1003%2C1001");
        // The site says USD while the app holds CNY, so finishing the page loads appCurrencyChange
        // with the app's currency in lower case and the current page as view.
        CookieManager.getInstance().setCookie(home, "CURRENCY=USD");
        pageLoads(page, product);
        assertEquals("1003,1001", pref("recentPrd"));
        assertEquals(home + "/common/appCurrencyChange?currency=cny&view=" + URLEncoder.encode(product), loaded(page));
        CookieManager.getInstance().setCookie(home, "recently=");
        client(page).onPageFinished(page.mainWebView, product);
        assertEquals("an emptied recent cookie empties the recent products", "", pref("recentPrd"));

        // a product closed in the recent list is deleted on the site at the next page
        AppUtils.putPreference(app, "recentClose", "Y", "mcbt");
        AppUtils.putPreference(app, "recentDelPrd", "1001", "mcbt");
        // With recentClose=Y the next start sends recentDelPrd to /main/recentlyDelete, then
        // clears both so the delete is sent only once.
        client(page).onPageStarted(page.mainWebView, product, null);
        assertEquals(home + "/main/recentlyDelete?prdNo=1001&view=" + URLEncoder.encode(product), loaded(page));
        assertEquals("N", pref("recentClose"));
        assertNull(pref("recentDelPrd"));
    }

    @Test
    public void aWebLoginRelinksThePushDeviceAtTheNextPage() throws Exception {
        // the device's own id (the host has none unless one is set)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2468");
        // Opening the cart launches the app, whose start registers this device with the push host;
        // device() reads the server's record to see the stored channelId.
        WebViewDetailActivity page = openCart();
        String devId = McbtApp.getDeviceId(app);
        assertTrue("registered at the start", idleUntil(() -> device(devId).contains(pref("channelId"))));
        // the push service has bound again with a new channel; pages alone don't tell the push host
        AppUtils.putPreference(app, "channelId", "7340021958836617", "mcbt");
        CookieManager.getInstance().setCookie(home, "CURRENCY=" + pref("CURRENCY"));
        // An ordinary page load after settling does not resend the device, so the new channel is
        // still absent.
        pageLoads(page, home + "display/best");
        AppTestSupport.settle();
        assertFalse(device(devId).contains("7340021958836617"));

        // webLogin flags the cart for reload and makes the next page load relink the device with
        // the current channelId as push_key.
        bridge(page).webLogin();
        idle();
        assertTrue(MainActivity.needCartReload);
        pageLoads(page, home + "mypage");
        assertTrue(idleUntil(() -> device(devId).contains("\"push_key\":\"7340021958836617\"")));
    }

    /** The stand-in's record of the device, as the push host's GET answers it. */
    private String device(String devId) {
        try {
            // GET of s1/device/g_shop_cn/<devId> on the push host; any status other than 200 reads
            // as an empty record, so the contains checks simply fail.
            HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.OPEN_HOST_PUSH_SSL)
                    + "s1/device/g_shop_cn/" + devId).openConnection();
            c.setRequestProperty("DEV-AH", "test");
            if (c.getResponseCode() != 200) {
                return "";
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // An I/O failure fails the test outright instead of reading as a missing record.
            throw new AssertionError(e);
        }
    }

    @Test
    public void thePageAsksForTheCartCountAndALogoutZeroesIt() throws Exception {
        MainActivity main = AppTestSupport.launch();
        // memNo is stored before the cart opens, so webCartCnt asks the server about M1001, which
        // has two cart lines.
        AppUtils.putPreference(app, "memNo", "M1001", "mcbt");
        main.findViewById(R.id.toolbar_cart_layout).performClick();
        WebViewDetailActivity page = Robolectric.buildActivity(WebViewDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView badge = page.findViewById(R.id.sub_toolbar_cart_cnt);

        bridge(page).webCartCnt();
        assertTrue(idleUntil(() -> "2".equals(badge.getText().toString())));
        // The fetched count also reaches the main screen's static cartCountView.
        assertEquals("2", MainActivity.cartCountView.getText().toString());

        // webLogOut sets the count to 0 on the screen and in MainActivity, flags the cart for
        // reset and runs fnc_pageLink(0) on the page.
        bridge(page).webLogOut();
        idle();
        assertEquals("0", badge.getText().toString());
        assertEquals("0", MainActivity.cartCount);
        assertTrue(MainActivity.needCartReset);
        assertEquals("javascript:fnc_pageLink(0)", loaded(page));
    }

    @Test
    public void thePagePicksAnImageFromTheGalleryAndUploadsItsName() throws Exception {
        WebViewDetailActivity page = openCart();
        // Uploading before any image is picked only shows a toast.
        bridge(page).uploadImage();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You must select image"));

        bridge(page).opengallary();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The inserted row gets a DATA path from the content resolver; the expected file name is
        // read back from it, not assumed.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "shoe-7.jpg");
        image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        String name;
        try (Cursor stored = app.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            stored.moveToFirst();
            name = new File(stored.getString(0)).getName();
        }
        // Returning the pick result makes the screen hand the file name to the page through
        // setFileUri.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("javascript:setFileUri(\"" + name + "\")", loaded(page));

        bridge(page).uploadImage();
        // idleUntil waits until the server has recorded an upload under that name.
        assertTrue(idleUntil(() -> ShopApiServer.uploads().contains(name)));
    }

    @Test
    public void thePageFileChooserOffersGalleryAndCameraAndTakesTheCameraImage() {
        WebViewDetailActivity page = openCart();
        Uri[][] got = new Uri[1][];
        // The callback keeps whatever URIs the screen returns in got[0].
        shadowOf(page.mainWebView).getWebChromeClient().onShowFileChooser(page.mainWebView, uris -> got[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        // The chooser carries an image GET_CONTENT picker as its main intent and a camera capture
        // as its first extra option.
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // no data back: the camera took the picture into the file it was given
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // With null data the screen answers with the URI it gave the camera as EXTRA_OUTPUT.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), got[0][0]);
    }

    @Test
    public void webLinksStayInTheViewAndOtherLinksGoWhereTheyBelong() {
        WebViewDetailActivity page = openCart();
        WebView web = page.mainWebView;
        String product = home + app.getString(R.string.PRD_DETAIL_URL) + "1002";
        // A site page is loaded in this view and true is returned, so nothing is handed to another
        // activity.
        assertTrue(client(page).shouldOverrideUrlLoading(web, product));
        assertEquals(product, loaded(page));
        assertNull(shadowOf(page).getNextStartedActivity());

        String pay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=7";
        // This payment page is loaded with a fixed Referer, read back from the headers the shadow
        // kept.
        client(page).shouldOverrideUrlLoading(web, pay);
        assertEquals("https://secureapi.eximbay.com/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // a download is not shown in the view
        assertFalse(client(page).shouldOverrideUrlLoading(web, home + "download/app.apk"));
        // false leaves the download to the WebView, so the last load is still the payment page.
        assertEquals(pay, loaded(page));

        // Store links, a site page with pop=new and market: links are each returned as handled and
        // started outside with ACTION_VIEW and the same URL.
        String[] outside = {"https://market.android.com/details?id=com.example.pay", home + "event/1?pop=new",
                "market://details?id=com.example.pay"};
        for (String url : outside) {
            assertTrue(client(page).shouldOverrideUrlLoading(web, url));
            Intent view = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }

        // an intent: link whose app is missing opens the market search for its package
        client(page).shouldOverrideUrlLoading(web, "intent://pay?id=3#Intent;scheme=examplepay;package=com.example.pay;end");
        // The package named in the intent: link's package= field is what the store search looks
        // for.
        assertEquals("market://search?q=pname:com.example.pay", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(pay, loaded(page));
    }

    @Test
    public void paymentLinksOpenTheirAppOrItsInstallPage() {
        WebViewDetailActivity page = openCart();
        WebView web = page.mainWebView;

        // With its app missing, this scheme goes straight to that app's store page.
        client(page).shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=9");
        assertEquals("market://details?id=com.tencent.mm", shadowOf(page).getNextStartedActivity().getDataString());

        // This scheme asks through a dialog first, and the positive button loads the install page
        // inside the view.
        client(page).shouldOverrideUrlLoading(web, "ispmobile://TID=42");
        pressPositive();
        assertEquals("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp", loaded(page));

        // Once the package looks installed, the link is started as it is, tagged with this app's
        // package as the browser application id.
        install("com.skp.android.paypin");
        client(page).shouldOverrideUrlLoading(web, "paypin://pay?order=5");
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals("paypin://pay?order=5", open.getDataString());
        assertEquals(app.getPackageName(), open.getStringExtra(android.provider.Browser.EXTRA_APPLICATION_ID));
    }

    /** The app's own link scheme, read from the user agent the screen sets: the app's name, then "CBT". */
    private static String appScheme(WebViewDetailActivity page) {
        String agent = page.mainWebView.getSettings().getUserAgentString();
        String plain = new WebView(page).getSettings().getUserAgentString();
        return agent.substring(plain.length(), agent.length() - "CBT".length()) + "app://";
    }

    @Test
    public void appLinksSetTheSubtitleAndTheShareWhichWeiboSharesAndRefreshTheCart() throws Exception {
        MainActivity main = AppTestSupport.launch();
        AppUtils.putPreference(app, "memNo", "M1001", "mcbt");
        main.findViewById(R.id.toolbar_cart_layout).performClick();
        WebViewDetailActivity page = Robolectric.buildActivity(WebViewDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String scheme = appScheme(page);

        // appinfo sets the subtitle from title_nm and, with share_yn=Y, the share data from
        // sns_url, sns_title and share_img.
        client(page).shouldOverrideUrlLoading(page.mainWebView, scheme + "appinfo?title_nm=Spring%20sale&share_yn=Y"
                + "&sns_url=" + Uri.encode(home + "event/1") + "&sns_title=Sale%20" + "&share_img=" + Uri.encode(home + "image/1001.png"));
        TextView subtitle = page.findViewById(R.id.webview_view_subtitle);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("Spring sale", subtitle.getText().toString());

        install("com.sina.weibo");
        page.findViewById(R.id.webview_sns_weibo).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(WBAuthActivity.class.getName(), share.getComponent().getClassName());
        // The share title is sns_title followed by sns_url, and sns_title already ends in a space
        // ("Sale%20").
        assertEquals("Sale " + home + "event/1", share.getStringExtra("title"));
        assertEquals(home + "image/1001.png", share.getStringExtra("imgUrl"));

        // An empty title_nm hides the subtitle, and share_yn=N hides the share button.
        client(page).shouldOverrideUrlLoading(page.mainWebView, scheme + "appinfo?title_nm=&share_yn=N");
        assertEquals(View.GONE, subtitle.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.webview_sns_weibo).getVisibility());

        TextView badge = page.findViewById(R.id.sub_toolbar_cart_cnt);
        // Blanking the badge first shows that the 2 comes from the fetch the cartCnt link starts.
        badge.setText("");
        client(page).shouldOverrideUrlLoading(page.mainWebView, scheme + "cartCnt");
        assertTrue(idleUntil(() -> "2".equals(badge.getText().toString())));
    }
}
