/*
 * Drives the settings screen end to end under Robolectric. Each test logs member M1001 in through
 * the "mcbt" shared preferences and launches the main activity. It then clicks a settings button
 * in the left or right sliding menu and builds SettingInfoActivity from the intent that click
 * recorded. Replies come back asynchronously from the shop API server kept up by the class rule,
 * so the tests poll with idleUntil, either for a visible value or until no LoadingDialog is still
 * showing. The checks cover shown texts, started intents, and the values the screen writes back to
 * the preferences.
 */
package com.valmefen.mcbt.setting;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.McbtApp;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Settings, opened from the menus of the main screen, against the shop API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class SettingInfoActivityTest {

    /**
     * Static, so the server starts once for the class and is shared by all three tests.
     */
    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    /**
     * Instance rule, applied around every single test, unlike the class-wide server rule above.
     */
    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /**
     * Returns null when the key is absent, which the logout test relies on to prove that keys were
     * removed.
     */
    private static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mcbt", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Alice logged in; the app started and its device registered on the push host. */
    private static MainActivity startLoggedIn() throws Exception {
        // commit writes synchronously, so the member number and session are in place before the
        // app launches and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("mcbt", Context.MODE_PRIVATE).edit()
                .putString("memNo", "M1001").putString("sessionId", "S1001-7F3A").commit();
        MainActivity main = AppTestSupport.launch();
        // Start-up counts as done only when both latestVersion and the "firestExcute" flag are
        // set; the version rows compare against latestVersion, so it must be loaded before the
        // settings screen opens.
        assertTrue(idleUntil(() -> MainActivity.latestVersion != null && pref("firestExcute") != null));
        return main;
    }

    /** Clicks the settings button of a menu of the main screen and opens the screen it starts. */
    private static SettingInfoActivity openFrom(MainActivity main, int menuFrame, int button) {
        // The click only records the intent on the main activity; nothing is started until the
        // test builds the activity itself.
        main.getSupportFragmentManager().findFragmentById(menuFrame).getView().findViewById(button).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call sees only what was
        // started since the previous one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1001", next.getStringExtra("memNo"));
        // Building from the recorded intent hands the memNo extra to the new screen; setup takes
        // it through create, start, resume and visible.
        return Robolectric.buildActivity(SettingInfoActivity.class, next).setup().get();
    }

    /** Each request shows a loading dialog until its reply arrives. */
    private static boolean repliesArrived() {
        // Also true before any dialog was ever shown, so it is only meaningful after an action
        // that starts a request.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    private static String text(SettingInfoActivity a, int id) {
        // Casts without a check, so every id passed here must name a TextView or a subclass of it.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theLeftMenuOpensSettingsWithTheMembersEmailVersionsAndPushStateStoredOnTheDevice() throws Exception {
        MainActivity main = startLoggedIn();
        SettingInfoActivity settings = openFrom(main, R.id.menu_frame, R.id.left_menu_under_setting_btn);
        // The e-mail is filled in only when the settings reply arrives, so the wait keys on its
        // text instead of a fixed delay.
        assertTrue(idleUntil(() -> "alice@example.com".equals(text(settings, R.id.setting_view_login_id))));
        // The current version comes from the installed app and the recommended one from
        // latestVersion; because they differ here, the update button is visible.
        assertEquals("V1.0.0", text(settings, R.id.setting_view_cur_version_text));
        assertEquals("V1.2.0", text(settings, R.id.setting_view_rec_version_text));
        View update = settings.findViewById(R.id.setting_view_rec_version_update_btn);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        // The update button opens the store entry for the app's own package.
        assertEquals("market://details?id=com.valmefen.mcbt", shadowOf(settings).getNextStartedActivity().getDataString());

        ToggleButton push = settings.findViewById(R.id.setting_view_push_btn);
        // Push reads as on at first; the toggle is set from the reply, hence the wait.
        assertTrue(idleUntil(push::isChecked));
        // Tapping flips push off and sends the change, which shows a loading dialog until
        // answered.
        push.performClick();
        assertTrue(idleUntil(SettingInfoActivityTest::repliesArrived));
        // the device registry keeps it: a new settings screen reads push off
        SettingInfoActivity again = openFrom(main, R.id.menu_frame, R.id.left_menu_under_setting_btn);
        // The new screen's toggle is set by its own reply, so its dialogs must close before the
        // state is read.
        assertTrue(idleUntil(SettingInfoActivityTest::repliesArrived));
        assertFalse(((ToggleButton) again.findViewById(R.id.setting_view_push_btn)).isChecked());
    }

    @Test
    public void theRightMenuOpensSettingsWhereLogoutEndsTheSessionAndLoginOpensTheLoginPage() throws Exception {
        MainActivity main = startLoggedIn();
        SettingInfoActivity settings = openFrom(main, R.id.menu_frame_two, R.id.right_sliding_setting_btn);
        // The right menu leads to the same screen; its requests must be answered before the login
        // label is read.
        assertTrue(idleUntil(SettingInfoActivityTest::repliesArrived));
        assertEquals("\u9000\u51fa", text(settings, R.id.setting_view_login_text));

        // With a member logged in, the login row logs out: a toast, memNo and sessionId removed,
        // "logout" set to "Y", the label switched, the e-mail hidden and the cart count reset to
        // "0".
        settings.findViewById(R.id.setting_view_login_layout).performClick();
        assertEquals(settings.getString(R.string.setting_logout_msg), ShadowToast.getTextOfLatestToast());
        assertNull(pref("memNo"));
        assertNull(pref("sessionId"));
        assertEquals("Y", pref("logout"));
        assertEquals("\u767b\u5f55", text(settings, R.id.setting_view_login_text));
        assertEquals(View.GONE, settings.findViewById(R.id.setting_view_login_id).getVisibility());
        assertEquals("0", MainActivity.cartCount);

        // The same row, tapped again now that no member is stored, opens the login page in the web
        // detail screen, built from two string resources.
        settings.findViewById(R.id.setting_view_login_layout).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(settings.getString(R.string.HOMES_URL) + settings.getString(R.string.LOGIN_PAGE), login.getStringExtra("linkUrl"));
    }

    @Test
    public void theChosenCurrencyGetsItsRateAndTheCacheIsShownAndCleared() throws Exception {
        MainActivity main = startLoggedIn();
        // Making latestVersion equal to the installed version keeps the update button hidden.
        MainActivity.latestVersion = McbtApp.getVersionName(main);
        File cached = new File(main.getCacheDir(), "page.bin");
        // 3000 zero bytes in the cache directory give the cache row a nonzero size to show.
        Files.write(cached.toPath(), new byte[3000]);
        SettingInfoActivity settings = openFrom(main, R.id.menu_frame, R.id.left_menu_under_setting_btn);
        // Checked before any wait, as the button's visibility depends only on the two versions.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_view_rec_version_update_btn).getVisibility());
        assertTrue(idleUntil(SettingInfoActivityTest::repliesArrived));

        settings.findViewById(R.id.setting_view_currency_btn).performClick();
        // Picks the third entry, index 2, of the currency dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("JPY", pref("CURRENCY"));
        // The currency code is stored at once, the rate only after the rate request returns.
        assertTrue(idleUntil(() -> "10.35".equals(pref("RATE"))));
        assertEquals("\uffe5JPY", text(settings, R.id.setting_view_currency_nm));

        String size = text(settings, R.id.setting_view_clear_size);
        // The message argument prints the actual text if the check fails.
        assertTrue(size, size.startsWith(settings.getString(R.string.setting_cache_use)) && !size.endsWith(" 0.0bytes"));
        settings.findViewById(R.id.setting_view_clear_layout).performClick();
        // Confirming the dialog clears the cache; the file disappearing is the signal that
        // clearing finished.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> !cached.exists()));
        assertEquals(settings.getString(R.string.setting_cache_use) + " 0.0bytes", text(settings, R.id.setting_view_clear_size));
        // Clearing the cache leaves the stored login untouched.
        assertEquals("M1001", pref("memNo"));
    }
}
