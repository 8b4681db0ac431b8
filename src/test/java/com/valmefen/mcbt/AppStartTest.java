/*
 * Drives the app from its launcher entry under Robolectric, with native graphics on a fixed
 * 360x720 dp screen. IntroActivity starts MainActivity and finishes; the header strip carries five
 * tab titles; and the pager's lists fill from the shop API server that the class rule runs. After
 * one more idle second the decor view is drawn to a PNG. A second test checks that a push link
 * given to IntroActivity reaches MainActivity unchanged.
 */
package com.valmefen.mcbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmefen.mcbt.main.DailyFreeFragment;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;

/**
 * The start: the launcher activity opens the main screen, whose five tabs fill from the shop API
 * stand-in. This is also the README's start command: it writes what the main screen shows to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class AppStartTest {

    /**
     * Keeps the shop API server running for the whole class, so every test's requests get answers.
     */
    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    /**
     * After each test, drains pending replies so that none reach the next test.
     */
    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** The list on the given page of the main pager. */
    private static RecyclerView list(int page, int id) {
        // Reads MainTabFragment's static pagerView; page is the pager's child index and id the
        // list inside that page.
        return (RecyclerView) MainTabFragment.pagerView.getChildAt(page).findViewById(id);
    }

    @Test
    public void theLauncherOpensTheMainScreenWithItsFiveTabsFilled() throws Exception {
        // The intent is resolved through the package manager as a launcher would, so the
        // manifest's launcher entry is what gets tested.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("a launcher activity", launch);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The tab layout's first child is the strip with one view per tab; its count must equal
        // the five titles in order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_header_tabs)).getChildAt(0);
        int[] titles = {R.string.tab_home, R.string.tab_best, R.string.tab_free_delv, R.string.tab_brand, R.string.tab_event};
        assertEquals(titles.length, strip.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(main.getString(titles[i]), ((TextView) strip.getChildAt(i)).getText().toString());
        }

        // home sections, best sellers (sort bar + products), brands, events: each list shows rows
        assertTrue("home", idleUntil(() -> list(0, R.id.recyclerView).getChildCount() > 2));
        assertTrue("best", idleUntil(() -> list(1, R.id.recyclerView).getChildCount() > 2));
        assertTrue("brand", idleUntil(() -> list(3, R.id.brand_recyclerView).getChildCount() > 2));
        assertTrue("event", idleUntil(() -> list(4, R.id.event_recyclerView).getChildCount() > 2));
        // Page 2 holds a web view, not a list, so it is checked by its last loaded URL, which must
        // start with HOME_URL.
        WebView dailyFree = DailyFreeFragment.webView;
        assertTrue(shadowOf(dailyFree).getLastLoadedUrl().startsWith(main.getString(R.string.HOME_URL)));
        TextView firstDeal = (TextView) list(0, R.id.recyclerView).findViewById(R.id.main_time_sale_title);
        assertTrue(firstDeal.getText().length() > 0);

        // a moment more, as a person would look at it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality
        // argument of 100 has no effect on it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aPushTapHandsItsLinkOnToTheMainScreen() {
        // notifiUrl is the extra IntroActivity reads; the check is only that it is copied to the
        // MainActivity intent.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("notifiUrl", "http://127.0.0.1:18080/event/1");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tap).setup().get();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/event/1", next.getStringExtra("notifiUrl"));
    }
}
