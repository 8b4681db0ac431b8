package com.valmefen.mcbt;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import shopapi.ShopApiServer;

/** What the app's tests share: the main looper, where the stand-in's replies arrive, and the start. */
public final class AppTestSupport {

    private static ActivityController<MainActivity> current;

    private AppTestSupport() {}

    /** The shop API stand-in, running while a test class runs. */
    public static ExternalResource shopApi() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                ShopApiServer.start();
            }

            @Override
            protected void after() {
                ShopApiServer.stop();
            }
        };
    }

    /**
     * After each test: runs the main looper until the stand-in has answered nothing for 300 ms, so
     * that the answers to a test's calls reach that test, and none lands in the next one; then
     * closes the main screen that launch() opened, as leaving the app does.
     */
    public static ExternalResource settled() {
        return new ExternalResource() {
            @Override
            protected void after() {
                try {
                    settle();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                closeMain();
            }
        };
    }

    /** Runs the main looper, without moving its clock, until the stand-in has been quiet for 300 ms (10 s at most). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 500 && (i < 5 || ShopApiServer.quietMillis() < 300); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or 10 s pass; tells whether it holds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Starts the app as the launcher does: IntroActivity, then the MainActivity it opens. */
    public static MainActivity launch() {
        // the device's id, as a phone has one (else each look-up makes a new one), unless a test gave one
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        Intent next = shadowOf(intro).getNextStartedActivity();
        current = Robolectric.buildActivity(MainActivity.class, next).setup();
        return current.get();
    }

    /** Closes the main screen that launch() opened last, as leaving the app does, and starts the app again. */
    public static MainActivity relaunch() {
        closeMain();
        return launch();
    }

    /** Closes the main screen that launch() opened last, unless it is closed already. */
    private static void closeMain() {
        if (current != null && !current.get().isDestroyed()) {
            current.pause().stop().destroy();
        }
        current = null;
    }

    /** Starts the shop API stand-in on its data file as the test changes it. */
    public static void startShopApiWith(Consumer<JsonObject> change) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(ShopApiServer.DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("shop-data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        ShopApiServer.start(ShopApiServer.PORT, file);
    }

    /**
     * Starts the shop API stand-in with more products (copies of the first one, numbered from 2001,
     * selling least, each one more than the one before), so that product lists run to further pages.
     */
    public static void startShopApiWithExtraProducts(int extra) throws IOException {
        startShopApiWith(data -> {
            JsonArray products = data.getAsJsonArray("products");
            for (int i = 1; i <= extra; i++) {
                JsonObject p = products.get(0).getAsJsonObject().deepCopy();
                p.addProperty("prdNo", String.valueOf(2000 + i));
                p.addProperty("name", "P" + (2000 + i));
                p.addProperty("sales", i);
                products.add(p);
            }
        });
    }

    /** A finger pulls the view down from its top edge by most of its height and lets go. */
    public static void pull(View view) {
        float x = view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, view.getHeight() * 0.5f, view.getHeight() * 0.9f};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }
}
