package com.valmefen.mcbt.baidu.push;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.baidu.android.pushservice.PushDelivery;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.util.AppUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopapi.ShopApiServer;

/** Push from the push service's callbacks: the bind, a message or notification arriving, a tap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @BeforeClass
    public static void startShopApi() throws Exception {
        ShopApiServer.start();
    }

    @AfterClass
    public static void stopShopApi() {
        ShopApiServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The device as the stand-in's registry holds it (GET of the push host), or null. */
    private static JsonObject device(String method, String devId, String query) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ShopApiServer.PORT
                + "/s1/device/g_shop_cn/" + devId + (query == null ? "" : "?" + query)).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("DEV-AH", "test");
        if (c.getResponseCode() == 204) {
            return null;
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    private String pref(String key) {
        return AppUtils.getPreference(app, key, "mcbt");
    }

    private void useDeviceId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void theBindStoresTheChannelAndRegistersTheDevice() throws Exception {
        useDeviceId("dev-register");
        AppTestSupport.launch();
        assertTrue(idleUntil(() -> "firest".equals(pref("firestExcute"))));
        assertNotNull(pref("userId"));
        JsonObject dev = device("GET", "dev-register", null);
        assertEquals(pref("channelId"), dev.get("push_key").getAsString());
        assertEquals("1", dev.get("push_status").getAsString());
    }

    @Test
    public void aKnownDeviceIsUpdatedWithTheMemberNumber() throws Exception {
        useDeviceId("dev-member");
        device("POST", "dev-member", "push_key=old&push_status=1");
        AppUtils.putPreference(app, "memNo", "M1001", "mcbt");
        AppTestSupport.launch();
        assertTrue(idleUntil(() -> {
            try {
                return "M1001".equals(device("GET", "dev-member", null).get("mem_no").getAsString());
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals(pref("channelId"), device("GET", "dev-member", null).get("push_key").getAsString());
    }

    @Test
    public void aFailedBindStoresNothing() throws Exception {
        PushManager.startWork(app, 0, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(pref("channelId"));
    }
}
