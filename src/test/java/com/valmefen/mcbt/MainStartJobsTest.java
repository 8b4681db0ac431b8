/*
 * Starts the main screen through AppTestSupport.launch and relaunch and checks its start-up jobs:
 * the tutorial dialog and the preference that stops it, the version prompt, the cart badge and the
 * double back press. Between launches, state carries only through the mcbt shared preferences and
 * the package version name the tests edit. Each relaunch closes the previous screen first, and the
 * settled rule closes the last one. Checks made after a reply wait with idleUntil, or with
 * settled(), which waits for no loading dialog to be left.
 */
package com.valmefen.mcbt;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static com.valmefen.mcbt.AppTestSupport.launch;
import static com.valmefen.mcbt.AppTestSupport.relaunch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valmefen.mcbt.popup.TutorialDialog;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the main screen does as it starts: the first-run tutorial, the version check, the cart badge,
 * and the double back press that leaves it. (The push device sync at start: baidu.push.PushTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartJobsTest {

    /**
     * The Robolectric application; preferences, strings and the package manager are all read from
     * it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    private SharedPreferences prefs() {
        // The app's own preference file, where tutorialClose and memNo are kept.
        return app.getSharedPreferences("mcbt", Context.MODE_PRIVATE);
    }

    /** The tutorial dialog now showing, or null. */
    private static TutorialDialog tutorial() {
        // ShadowDialog keeps every dialog shown so far, closed ones included, so isShowing picks
        // the one still on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TutorialDialog && d.isShowing()) {
                return (TutorialDialog) d;
            }
        }
        return null;
    }

    /** Waits until every reply of the start has arrived (no loading dialog left); hands the screen on. */
    private static MainActivity settled(MainActivity main) throws InterruptedException {
        // Passes once no LoadingDialog is showing, taken as every start request having been
        // answered; the assert fails the test if one still shows when idleUntil gives up.
        assertTrue(idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof LoadingDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        }));
        return main;
    }

    @Test
    public void theTutorialShowsUntilItsPushButtonClosesItForGood() throws Exception {
        launch();
        TutorialDialog first = tutorial();
        assertNotNull("first run shows the tutorial", first);
        // The close button hides the dialog without writing tutorialClose, which is why the next
        // start shows it again.
        first.findViewById(R.id.main_tutorial_close).performClick();
        assertFalse(first.isShowing());
        assertNull(prefs().getString("tutorialClose", null));

        // closing it is not for good: the next start shows it again
        MainActivity main = relaunch();
        TutorialDialog again = tutorial();
        assertNotNull(again);
        // The push button writes tutorialClose=true, so later starts skip the tutorial, and it
        // also opens the sliding menu.
        again.findViewById(R.id.main_tutorial_push).performClick();
        assertFalse(again.isShowing());
        assertEquals("true", prefs().getString("tutorialClose", null));
        assertTrue("the push button opens the left menu", idleUntil(() -> main.getSlidingMenu().isMenuShowing()));

        relaunch();
        assertNull(tutorial());
    }

    @Test
    public void aNewerVersionPromptsTheUpdateForcedBelowTheMinimum() throws Exception {
        // the stand-in's latest is 1.2.0, its minimum 1.0.0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        // Version 1.0.0 is below the latest 1.2.0 but not below the minimum 1.0.0, so the optional
        // prompt appears with a 'next' positive button; its negative button leads to the store.
        MainActivity main = settled(launch());
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_update_content), shadowOf(optional).getMessage().toString());
        assertEquals(app.getString(R.string.next), optional.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // Clears recorded dialogs so getLatestAlertDialog sees only what the next start shows.
        ShadowAlertDialog.reset();
        // 0.9.5 is under the 1.0.0 minimum, so the prompt becomes forced: it cannot be cancelled
        // and its positive button is hidden.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.5";
        settled(relaunch());
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_force_update), shadowOf(forced).getMessage().toString());
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals("no 'next' way out", View.GONE, forced.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        ShadowAlertDialog.reset();
        // At the latest version no alert is shown at all.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
        settled(relaunch());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void confirmingTheForcedUpdateOpensTheStoreAndLeavesTheApp() throws Exception {
        // Below the minimum, confirming opens the store and also finishes MainActivity.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.5";
        MainActivity main = settled(launch());
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_force_update), shadowOf(forced).getMessage().toString());
        forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue("no way on below the minimum", main.isFinishing());
    }

    @Test
    public void theCartBadgeCountsTheMembersCartAndOpensTheCart() throws Exception {
        MainActivity guest = launch();
        // With no memNo stored the badge shows 0.
        assertEquals("0", ((TextView) guest.findViewById(R.id.toolbar_cart_cnt)).getText().toString());

        // M1001 has two lines in the stand-in's cart
        prefs().edit().putString("memNo", "M1001").commit();
        // Relaunch lets the start read the new memNo; M1001 has two cart lines on the server, so
        // the badge turns to 2 once the reply is handled.
        MainActivity main = relaunch();
        TextView badge = main.findViewById(R.id.toolbar_cart_cnt);
        assertTrue(idleUntil(() -> "2".equals(badge.getText().toString())));

        main.findViewById(R.id.toolbar_cart_layout).performClick();
        Intent cart = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), cart.getComponent().getClassName());
        // The cart opens in WebViewDetailActivity, given HOMES_URL plus CART_URL as linkUrl.
        assertEquals(app.getString(R.string.HOMES_URL) + app.getString(R.string.CART_URL), cart.getStringExtra("linkUrl"));
    }

    @Test
    public void oneBackPressWarnsTheSecondLeaves() {
        MainActivity main = launch();
        // The same ACTION_DOWN event goes in twice: the first only shows the quit_app toast and
        // the second finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(app.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
