/*
 * Drives the launched app through Robolectric and checks the exchange rate and currency it keeps
 * in the "mcbt" preferences against the best-seller price it shows. Each test waits for the start
 * rate and the best-seller adapter. It then picks a currency in a footer dialog and waits for the
 * stored RATE to change before it reads the price. The expected prices match the first best
 * seller's 5000 divided by the rate and rounded to two places: 5000 / 170.20 = 29.38, 5000 /
 * 1150.50 = 4.35 and 5000 / 10.35 = 483.09.
 */
package com.valmefen.mcbt.main;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static com.valmefen.mcbt.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.slidingmenu.PushInfoActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The exchange rate and the display currency: the rate loaded at start, and a currency chosen in a
 * list footer or on the push screen, which stores currency and rate and shows the prices in it.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    /**
     * This is the app's own private preference file, so RATE, CURRENCY and memNo can be both
     * seeded and read through it.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mcbt", Context.MODE_PRIVATE);

    /**
     * As a class rule, one instance is shared by both tests of the class.
     */
    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    private static void idle() {
        // Moves the paused main looper's clock on by half a second and runs every task that falls
        // due, so rebinding and dialog work finish before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The first best seller's pay price as shown: symbol and amount. */
    private static String bestPrice() {
        // Scrolling to the top first makes the first best seller's cell bound, so the search below
        // can find its views.
        PopularFragment.popularRecyclerView.scrollToPosition(0);
        idle();
        // findViewById on the whole list returns the first matching descendant, which after the
        // scroll belongs to the first best seller's cell.
        View cell = PopularFragment.popularRecyclerView;
        return ((TextView) cell.findViewById(R.id.popular_grad_dis_currency)).getText() + ""
                + ((TextView) cell.findViewById(R.id.popular_grad_dis_currency_price)).getText();
    }

    /** Picks a currency (0 USD, 1 CNY, 2 JPY) in the footer at the end of the list; waits for its rate. */
    private void choose(RecyclerView list, int which, String rate) throws InterruptedException {
        // The currency footer is the adapter's last item, so it exists only once the list has been
        // scrolled to its end and laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        list.findViewById(R.id.main_footer_currency_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        // The rate arrives after the click, so the wait ends only when the stored RATE equals the
        // expected one; callers read the price only after this.
        assertTrue(idleUntil(() -> rate.equals(prefs.getString("RATE", null))));
    }

    @Test
    public void theStartRateAndEachListFootersChoiceShowThePricesInTheCurrency() throws Exception {
        launch();
        // the stand-in's rates: CNY 170.20, USD 1150.50, JPY 10.35; the first best seller costs 5000
        assertTrue(idleUntil(() -> "170.20".equals(prefs.getString("RATE", null)) && PopularFragment.popularAdapter != null));
        // With nothing stored before launch, the app settles on CNY.
        assertEquals("CNY", prefs.getString("CURRENCY", null));
        assertEquals("\uffe529.38", bestPrice());

        // A choice in one list's footer also changes the best-seller prices, which is what the
        // following asserts read.
        choose(HomeListFragment.recyclerView, 0, "1150.50");
        assertEquals("USD", prefs.getString("CURRENCY", null));
        assertEquals("$4.35", bestPrice());
        choose(PopularFragment.popularRecyclerView, 2, "10.35");
        assertEquals("\uffe5483.09", bestPrice());
        // Pager item 3 holds the brand list, so its footer becomes reachable.
        MainTabFragment.pagerView.setCurrentItem(3);
        choose(BrandFragment.brandRecyclerView, 0, "1150.50");
        assertEquals("$ USD", ((TextView) BrandFragment.brandRecyclerView.findViewById(R.id.main_footer_currency)).getText().toString());
        assertEquals("$4.35", bestPrice());
        MainTabFragment.pagerView.setCurrentItem(4);
        choose(EventFragment.eventRecyclerView, 1, "170.20");
        assertEquals("CNY", prefs.getString("CURRENCY", null));
        // Choosing CNY again brings back the start price.
        assertEquals("\uffe529.38", bestPrice());
    }

    @Test
    public void theStoredCurrencyHoldsAtStartAndThePushScreensChoiceReachesTheMainScreen() throws Exception {
        // commit writes synchronously, so both values are stored before launch reads them.
        prefs.edit().putString("CURRENCY", "USD").putString("memNo", "M1001").commit();
        MainActivity main = launch();
        // The start rate follows the stored USD rather than the CNY default.
        assertTrue(idleUntil(() -> "1150.50".equals(prefs.getString("RATE", null)) && PopularFragment.popularAdapter != null));
        assertEquals("$4.35", bestPrice());

        main.findViewById(R.id.toolbar_right_btn).performClick();
        idle();
        main.findViewById(R.id.right_sliding_alarm_more_btn).performClick();
        // Robolectric only records the intent, so the push screen is built from it by hand and set
        // up through resume.
        Intent next = shadowOf(main).getNextStartedActivity();
        PushInfoActivity push = Robolectric.buildActivity(PushInfoActivity.class, next).setup().get();
        push.findViewById(R.id.main_footer_currency_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(idleUntil(() -> "10.35".equals(prefs.getString("RATE", null))));
        assertEquals("JPY", prefs.getString("CURRENCY", null));
        assertEquals("\uffe5 JPY", ((TextView) push.findViewById(R.id.main_footer_currency)).getText().toString());
        // A choice made on the push screen reaches the main screen's best seller without a
        // relaunch.
        assertEquals("\uffe5483.09", bestPrice());
    }
}
