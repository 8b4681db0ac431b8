/*
 * Exercises both scan buttons by playing the scanner's part. scan taps a button, checks that the
 * outgoing intent carries the ZXing scan action, and feeds a result intent with contents and
 * format back to the screen. started and message then poll through idleUntil for what the screen
 * does with that result, since it may not follow at once. Links open the web detail screen, known
 * barcodes open search results for the product's name, and other input ends in a message dialog.
 */
package com.valmefen.mcbt.scan;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.productlist.SearchResultActivity;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.search.SearchActivityTest;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Scanning from the main toolbar and from the search screen. The scanner is another app: the scan
 * is handed to it by intent, and its answer comes back as the result intent given here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** Taps the scan button and answers the scan as the scanner app would. */
    private static void scan(Activity screen, int button, String contents, String format) {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The same intent is also queued as the next started activity. Reading it here drains that
        // queue, so started later sees only the screen the result leads to.
        assertEquals(scan.intent, shadowOf(screen).getNextStartedActivity());
        // The result is sent with the request's own intent so the screen matches it to the scan it
        // asked for.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format));
    }

    /** Waits for the next screen the given one starts, and checks its class. */
    private static Intent started(Activity screen, Class<?> type) throws Exception {
        AtomicReference<Intent> next = new AtomicReference<>();
        // The shadow hands each started intent out only once. The first non-null one is therefore
        // kept in the reference, and the condition stays true on later polls; compareAndSet stores
        // only while nothing has been kept.
        assertTrue(idleUntil(() -> next.get() != null || next.compareAndSet(null, shadowOf(screen).getNextStartedActivity()) && next.get() != null));
        assertEquals(type.getName(), next.get().getComponent().getClassName());
        return next.get();
    }

    /** Waits for a new message dialog and tells its message. */
    private static String message(AlertDialog before) throws Exception {
        // The check compares by identity with the dialog captured before the scan, so an older
        // dialog still on record is not taken for the new one. When before is null, any dialog
        // counts.
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aScanFromTheMainToolbarOpensItsLinkOrSearchesItsProduct() throws Exception {
        MainActivity main = AppTestSupport.launch();
        // A QR code holding a link opens that link, as given, in the web screen.
        scan(main, R.id.toolbar_search_qr_btn, "http://127.0.0.1:18080/event/1", "QR_CODE");
        assertEquals("http://127.0.0.1:18080/event/1", started(main, WebViewDetailActivity.class).getStringExtra("linkUrl"));

        // An EAN-13 barcode known to the shop searches by its product's name rather than by the
        // digits.
        scan(main, R.id.toolbar_search_qr_btn, "8801000000036", "EAN_13");
        assertEquals("哑光口红", started(main, SearchResultActivity.class).getStringExtra("keyword"));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // An unknown barcode brings the no-result message with the scanned digits filled in.
        scan(main, R.id.toolbar_search_qr_btn, "8809999999999", "EAN_13");
        assertEquals(main.getString(R.string.scan_barcode_noresult, "8809999999999"), message(before));
    }

    @Test
    public void aScanFromSearchSearchesItsProductOrTellsItFailed() throws Exception {
        SearchActivity search = SearchActivityTest.openSearch();
        scan(search, R.id.search_qr_btn, "8801000000012", "EAN_13");
        assertEquals("保湿面霜", started(search, SearchResultActivity.class).getStringExtra("keyword"));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Plain text from a QR code is not a link, so from this screen it only brings the
        // scan_fail message.
        scan(search, R.id.search_qr_btn, "not a link", "QR_CODE");
        assertEquals(search.getString(R.string.scan_fail), message(before));
    }
}
