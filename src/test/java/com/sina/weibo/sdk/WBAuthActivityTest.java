/*
 * Robolectric tests of sharing a best-seller product to Weibo from MainActivity. Robolectric
 * records started activities instead of running them, so share() takes each recorded intent and
 * builds the next screen from it: the share button starts WBAuthActivity, which starts
 * WBShareActivity with the same title and imgUrl, which in turn starts the intent aimed at Weibo.
 * The first test registers a launchable Weibo package and checks that the token AccessTokenKeeper
 * saves on the first share is reused by the second. The second test leaves the package out and
 * expects the install prompt and its store link.
 */
package com.sina.weibo.sdk;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.MainTabFragment;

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
import org.robolectric.shadows.ShadowToast;

/** Sharing a product of the best-seller tab to Weibo: sign-in once, then straight to the share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class WBAuthActivityTest {

    /**
     * One package name serves the launcher entry below, the expected target of the send intent and
     * the id in the store link.
     */
    private static final String WEIBO = "com.sina.weibo";

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** The Weibo app on the device, as the launcher finds it. */
    private static void installWeibo() {
        // An activity with a MAIN/LAUNCHER filter lets launcher queries on the package manager
        // find the Weibo package; the second test skips this and expects the install prompt.
        ComponentName weibo = new ComponentName(WEIBO, WEIBO + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weibo);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weibo, filter);
    }

    /** The share button of the first product of the best-seller tab, once the stand-in's products show. */
    private static View shareButton() throws Exception {
        // A one-element array carries the found view out of the lambda, which may only capture
        // effectively final locals.
        View[] button = {null};
        assertTrue(idleUntil(() -> {
            // idleUntil keeps polling while the list is still empty; both share-button ids are
            // tried because the row may use either layout.
            RecyclerView list = MainTabFragment.pagerView.getChildAt(1).findViewById(R.id.recyclerView);
            button[0] = list.findViewById(R.id.popular_grad_share_btn);
            if (button[0] == null) {
                button[0] = list.findViewById(R.id.popular_list_share_btn);
            }
            return button[0] != null;
        }));
        return button[0];
    }

    /** Clicks share on the row and runs the Weibo screens it starts; returns the next screen's intent. */
    private static Intent share(MainActivity main) throws Exception {
        shareButton().performClick();
        // getNextStartedActivity removes the intent it returns, so each recorded start is read
        // only once.
        Intent auth = shadowOf(main).getNextStartedActivity();
        assertEquals(WBAuthActivity.class.getName(), auth.getComponent().getClassName());
        WBAuthActivity authScreen = Robolectric.buildActivity(WBAuthActivity.class, auth).setup().get();
        // The auth screen has to finish, whether it signs in or already holds a token, before its
        // next intent is read.
        assertTrue(idleUntil(authScreen::isFinishing));
        Intent toShare = shadowOf(authScreen).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), toShare.getComponent().getClassName());
        assertEquals(auth.getStringExtra("title"), toShare.getStringExtra("title"));
        assertEquals(auth.getStringExtra("imgUrl"), toShare.getStringExtra("imgUrl"));
        WBShareActivity shareScreen = Robolectric.buildActivity(WBShareActivity.class, toShare).setup().get();
        // The share screen finishes during setup, after starting the intent returned below.
        assertTrue(shareScreen.isFinishing());
        return shadowOf(shareScreen).getNextStartedActivity();
    }

    @Test
    public void theFirstShareSignsInAndKeepsTheTokenTheNextGoesStraightToTheWeiboApp() throws Exception {
        installWeibo();
        MainActivity main = AppTestSupport.launch();
        // No valid session at first, so the first share has to sign in.
        assertFalse(AccessTokenKeeper.readAccessToken(main).isSessionValid());

        Intent toWeibo = share(main);
        assertEquals(Intent.ACTION_SEND, toWeibo.getAction());
        assertEquals(WEIBO, toWeibo.getPackage());
        // the product's name and page, and its picture on the image host
        String title = toWeibo.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(title, title.contains(main.getString(R.string.HOME_URL) + main.getString(R.string.PRD_DETAIL_URL)));
        // The picture is sent as a URL on the local image host, not as a file.
        assertTrue(toWeibo.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("http://127.0.0.1:18080/"));
        // The token saved by the first share is kept to compare with the one present after the
        // second.
        String token = AccessTokenKeeper.readAccessToken(main).getToken();
        assertTrue(AccessTokenKeeper.readAccessToken(main).isSessionValid());

        // signed in: the next share keeps the same token, no new sign-in
        assertEquals(WEIBO, share(main).getPackage());
        assertEquals(token, AccessTokenKeeper.readAccessToken(main).getToken());
    }

    @Test
    public void withoutTheWeiboAppTheInstallMessageOffersItsStorePage() throws Exception {
        MainActivity main = AppTestSupport.launch();
        shareButton().performClick();
        // Without a launchable Weibo package, share shows the install alert instead of starting
        // WBAuthActivity; its positive button leads to the store.
        assertEquals(main.getString(R.string.install_weibo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store intent may start on a later pass of the main looper, so the test idles until
        // one is recorded.
        assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(Uri.parse("market://details?id=" + WEIBO), shadowOf(main).getNextStartedActivity().getData());

        // the share screen itself, should the app be gone by then
        Intent toShare = new Intent(main, WBShareActivity.class).putExtra("title", "t").putExtra("imgUrl", "u");
        WBShareActivity shareScreen = Robolectric.buildActivity(WBShareActivity.class, toShare).setup().get();
        assertEquals(main.getString(R.string.install_weibo), ShadowToast.getTextOfLatestToast());
        assertTrue(shareScreen.isFinishing());
    }
}
