/*
 * Exercises the app's push handling under Robolectric against the local ShopApiServer. Tests call
 * the push service's entry points (PushManager.startWork, PushDelivery.deliverMessage and
 * deliverNotification). They then check preferences in the "mcbt" store, the device record read
 * back over HTTP by device(), notification 111, toasts and started activities. openedPage follows
 * a tap from IntroActivity through MainActivity to the WebViewDetailActivity page, and showPopup
 * sets the top running task before building PushPopupActivity. Asynchronous work is awaited with
 * idleUntil or by idling the main looper.
 */
package com.valmefen.mcbt.baidu.push;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushDelivery;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.IntroActivity;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.popup.PushPopupActivity;
import com.valmefen.mcbt.popup.PushPopupDialog;
import com.valmefen.mcbt.util.AppUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import shopapi.ShopApiServer;

/** Push from the push service's callbacks: the bind, a message or notification arriving, a tap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Fetched again in setUp before each test and used for preferences, system services and the
     * secure settings.
     */
    private Application app;

    /**
     * Class-level rule from AppTestSupport.shopApi(), held once for every test in the class;
     * device() reaches the server on ShopApiServer.PORT.
     */
    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    /**
     * Per-test rule from AppTestSupport.settled(), wrapped around each test.
     */
    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Calls the stand-in's device registry (the push host) and gives the device's field, or null. */
    private static String device(String method, String devId, String query, String field) {
        try {
            // For example device("GET", "dev-register", null, f) requests
            // /s1/device/g_shop_cn/dev-register, and a query such as "push_key=old&push_status=1"
            // is appended after a "?".
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ShopApiServer.PORT
                    + "/s1/device/g_shop_cn/" + devId + (query == null ? "" : "?" + query)).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("DEV-AH", "test");
            // A 204 answer has no body to parse, so it yields null.
            if (c.getResponseCode() == 204) {
                return null;
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                // The device record is the "data" object of the JSON answer; a field it lacks
                // gives null rather than an exception.
                JsonObject dev = new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
                return dev.has(field) ? dev.get(field).getAsString() : null;
            }
        } catch (IOException e) {
            // Rethrown unchecked so the helper can be called inside the lambdas passed to
            // idleUntil.
            throw new UncheckedIOException(e);
        }
    }

    private String pref(String key) {
        // Reads from the same "mcbt" store the tests write with putPreference.
        return AppUtils.getPreference(app, key, "mcbt");
    }

    private void useDeviceId(String id) {
        // Each test sets its own ANDROID_ID, such as "dev-register", so its device record is kept
        // apart from the other tests' records.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void theBindStoresTheChannelAndRegistersTheDevice() throws Exception {
        useDeviceId("dev-register");
        AppTestSupport.launch();
        // The app marks its first run by storing "firest" under firestExcute; userId is checked
        // only once that has happened.
        assertTrue(idleUntil(() -> "firest".equals(pref("firestExcute"))));
        assertNotNull(pref("userId"));
        // The channel stored locally must be the push_key registered for this device, with
        // push_status "1".
        assertEquals(pref("channelId"), device("GET", "dev-register", null, "push_key"));
        assertEquals("1", device("GET", "dev-register", null, "push_status"));
    }

    @Test
    public void aKnownDeviceIsUpdatedWithTheMemberNumber() throws Exception {
        useDeviceId("dev-member");
        // Creating the record first with push_key "old" makes the launch meet a known device; the
        // later assertion shows that key replaced by the new channel.
        device("POST", "dev-member", "push_key=old&push_status=1", null); // registered by an earlier install
        AppUtils.putPreference(app, "memNo", "M1001", "mcbt");
        AppTestSupport.launch();
        // Polled because the registry is updated after launch returns.
        assertTrue(idleUntil(() -> "M1001".equals(device("GET", "dev-member", null, "mem_no"))));
        assertEquals(pref("channelId"), device("GET", "dev-member", null, "push_key"));
    }

    @Test
    public void aFailedBindKeepsTheStoredChannel() {
        AppUtils.putPreference(app, "channelId", "earlier", "mcbt");
        PushManager.startWork(app, 0, null); // no api key: the service answers with an error code
        // Idling the main looper lets the service's error callback run before the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The failed bind leaves the earlier channelId in place and writes no userId.
        assertEquals("earlier", pref("channelId"));
        assertNull(pref("userId"));
    }

    /** A push for message 5001 (group 1) of the stand-in's data, as the push service hands it on. */
    private static final String MESSAGE = "{\"push\":{\"type\":\"1\",\"title\":\"Lipstick deal\",\"body\":\"Matte lipstick today\","
            + "\"img\":\"push-5001.png\"},\"action\":{\"type\":\"p\",\"value\":\"1003\"},\"grp_no\":\"1\",\"msg_no\":\"5001\"}";

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Follows a tap's intent: IntroActivity, the MainActivity it opens, the page MainActivity opens. */
    private static WebView openedPage(Intent tap) {
        // A tap always enters through IntroActivity, which starts MainActivity, which starts the
        // detail page.
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tap).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), page.getComponent().getClassName());
        WebViewDetailActivity detail = Robolectric.buildActivity(WebViewDetailActivity.class, page).setup().get();
        // covered by the page: stopped, its window too (as the device does; Robolectric keeps it laid out)
        main.pause().stop();
        WindowManagerGlobal.getInstance().setStoppedState(main.get().getActivityToken(), true);
        // Callers read getLastLoadedUrl from this WebView to see which link the tap opened.
        return (WebView) detail.findViewById(R.id.main_webview);
    }

    @Test
    public void aMessageShowsItsNotificationAndToastCountsTheBadgeAndFetchesItsDetails() throws Exception {
        PushDelivery.deliverMessage(app, MESSAGE, null);
        // Polls until notification 111 is posted, then reads title, text and big picture from its
        // extras.
        assertTrue(idleUntil(() -> shadowOf(notifications()).getNotification(111) != null));
        Notification shown = shadowOf(notifications()).getNotification(111);
        assertEquals("Lipstick deal", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Matte lipstick today", shown.extras.getString(Notification.EXTRA_TEXT));
        // A Bitmap picture shows that the image named in "img" was loaded.
        assertTrue(shown.extras.getParcelable(Notification.EXTRA_PICTURE) instanceof Bitmap);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Action type "p" with value "1003" becomes HOME_URL + PRD_DETAIL_URL + "1003" in the tap
        // intent's notifiUrl extra.
        assertEquals(app.getString(R.string.HOME_URL) + app.getString(R.string.PRD_DETAIL_URL) + "1003", tap.getStringExtra("notifiUrl"));

        // The toast uses a custom layout whose content view shows the message body.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_content);
        assertEquals("Matte lipstick today", toast.getText().toString());
        // With no stored counts, the first message sets both pushCount and badgeCount to "1".
        assertEquals("1", pref("pushCount"));
        assertEquals("1", pref("badgeCount"));
        // The device info request is confirmed through the receiver's log line ending in HTTP
        // status 200.
        assertTrue(idleUntil(() -> ShadowLog.getLogsForTag("MyPushMessageReceiver").stream()
                .anyMatch(l -> l.msg.endsWith("getDeviceInfo:  200"))));

        PushDelivery.deliverMessage(app, MESSAGE, null); // the counts go on from the stored ones
        shadowOf(Looper.getMainLooper()).idle();
        // The second delivery adds one to each stored count, 1 becoming 2.
        assertEquals("2", pref("pushCount"));
        assertEquals("2", pref("badgeCount"));
    }

    @Test
    public void onALockedScreenThePopupOpensTheLinkThroughTheLauncher() throws Exception {
        // Restricted input mode makes the keyguard report a locked screen, the case in which the
        // popup activity is started.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        String url = app.getString(R.string.HOME_URL) + "event/2";
        // notiImg points under OPENIMAGE_URL so the picture can be loaded; notiUrl is the link the
        // popup must open.
        PushDelivery.deliverNotification(app, "Coupon", "Expires in three days",
                "{\"notiUrl\":\"" + url + "\",\"notiImg\":\"" + app.getString(R.string.OPENIMAGE_URL) + "push-6001.png\"}");
        assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Coupon", popup.getStringExtra("title"));
        assertTrue(idleUntil(() -> shadowOf(notifications()).getNotification(111) != null));
        assertTrue(shadowOf(notifications()).getNotification(111).extras.getParcelable(Notification.EXTRA_PICTURE) instanceof Bitmap);

        // With MainActivity on top, the popup shows PushPopupDialog instead of the confirmation
        // asked when another app is in front.
        PushPopupActivity activity = showPopup(popup, new ComponentName(app, MainActivity.class));
        PushPopupDialog dialog = (PushPopupDialog) ShadowDialog.getLatestDialog();
        // Tapping the image finishes the popup and starts the launch route that ends on the
        // notiUrl page.
        dialog.findViewById(R.id.popup_image).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(url, shadowOf(openedPage(shadowOf(activity).getNextStartedActivity())).getLastLoadedUrl());
    }

    @Test
    public void aNotificationWhoseImageCannotBeLoadedIsShownWithoutIt() throws Exception {
        // Port 1 on localhost refuses the connection, so the image load fails.
        PushDelivery.deliverNotification(app, "Coupon", "Expires in three days",
                "{\"notiUrl\":\"" + app.getString(R.string.HOME_URL) + "event/2\",\"notiImg\":\"http://127.0.0.1:1/push-6001.png\"}");
        assertTrue(idleUntil(() -> shadowOf(notifications()).getNotification(111) != null));
        Notification shown = shadowOf(notifications()).getNotification(111);
        assertEquals("Coupon", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification is still posted with its title, only without a picture.
        assertNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    /** Opens the popup while the device lists the given activity on top of its running tasks. */
    private PushPopupActivity showPopup(Intent popup, ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The task list must be set before the activity is built, so the popup finds it during
        // setup.
        return Robolectric.buildActivity(PushPopupActivity.class, popup).setup().get();
    }

    @Test
    public void withAnotherAppInFrontThePopupAsksBeforeOpeningTheApp() {
        // A component from another package on top makes the popup ask before opening the app.
        PushPopupActivity activity = showPopup(new Intent(app, PushPopupActivity.class).putExtra("title", "Coupon"),
                new ComponentName("com.example.other", "com.example.other.Main"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Coupon", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click handling run before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingANotificationOpensItsLinkWhetherOrNotTheAppRuns() throws Exception {
        String url = app.getString(R.string.HOME_URL) + "event/1";
        String custom = "{\"notiUrl\":\"" + url + "\"}";
        for (int run = 0; run < 2; run++) { // the app isn't running, then it runs (the page opened first)
            // deliverNotification returns the notification id, used to fetch and send its content
            // intent.
            int id = PushDelivery.deliverNotification(app, "Sale", "Today only", custom);
            shadowOf(notifications()).getNotification(id).contentIntent.send();
            // Waits for IntroActivity specifically, since openedPage follows only the route that
            // starts there.
            assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                    && IntroActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName())));
            // On the second pass, MainActivity and the page from the first pass still exist, which
            // is the case of a running app.
            assertEquals(url, shadowOf(openedPage(shadowOf(app).getNextStartedActivity())).getLastLoadedUrl());
        }
    }
}
