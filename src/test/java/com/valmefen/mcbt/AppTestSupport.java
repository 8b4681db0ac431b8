package com.valmefen.mcbt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the app's tests share: the main looper, where the stand-in's replies arrive, and the start. */
public final class AppTestSupport {

    private static ActivityController<MainActivity> current;

    private AppTestSupport() {}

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
        // the device's id, as a phone has one (else each look-up makes a new one), unless the test gave one
        if (Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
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
        current.pause().stop().destroy();
        return launch();
    }
}
