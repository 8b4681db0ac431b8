/*
 * Tests the delivery address form. openForm builds it for a member number given as the memNo
 * extra, and fill writes its six text fields in a fixed order. The first test carries the whole
 * round trip by hand, since Robolectric neither starts screens nor delivers results: settings to
 * form, form to country picker, the picker's result into the form, and the form's result into
 * settings. The second checks that a missing field is refused before any request is sent, and that
 * a member number the shop doesn't know keeps the form open once the loading dialog has gone.
 */
package com.valmefen.mcbt.setting;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The delivery address, from the older settings screen that holds its button (nothing in the
 * running app starts that screen, so the test does), with the country picker and the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class SettingDelvActivityTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    private static SettingDelvActivity openForm(String memNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingDelvActivity.class).putExtra("memNo", memNo);
        return Robolectric.buildActivity(SettingDelvActivity.class, intent).setup().get();
    }

    /** Fills name, state, city, address, postcode and phone, the empty ones left out. */
    private static void fill(SettingDelvActivity form, String... values) {
        int[] ids = {R.id.delv_select_name, R.id.delv_select_state, R.id.delv_select_city,
                R.id.delv_select_address, R.id.delv_select_postcode, R.id.delv_select_tel};
        // Each index pairs a value with the field at the same place. Every field is set, so values
        // needs at least six entries or the loop throws.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static boolean repliesArrived() {
        // This is true once no loading dialog is still showing. A dialog never shown also counts,
        // so it is only used after one has been seen.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    @Test
    public void anAddressWithACountryFromTheNationListIsSavedAndShownOnTheSettingsScreen() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingActivity_sub.class).putExtra("memNo", "M1001");
        SettingActivity_sub settings = Robolectric.buildActivity(SettingActivity_sub.class, open).setup().get();
        // The button starts the form for a result, and that intent is replayed as is so the form
        // gets the extras settings put in it.
        settings.findViewById(R.id.delv_address_btn).performClick();
        ShadowActivity.IntentForResult toForm = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SettingDelvActivity.class.getName(), toForm.intent.getComponent().getClassName());
        SettingDelvActivity form = Robolectric.buildActivity(SettingDelvActivity.class, toForm.intent).setup().get();

        form.findViewById(R.id.delv_select_county_btn).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        SettingCountryActivity picker = Robolectric.buildActivity(SettingCountryActivity.class, toPicker.intent).setup().get();
        ListView list = picker.findViewById(R.id.country_list);
        // More than nine laid-out rows means row 9, read next, exists.
        assertTrue(idleUntil(() -> list.getChildCount() > 9));
        // the six fixed rows, then the stand-in's nations by name under their letters: C China, G Germany
        View germany = list.getChildAt(9);
        assertEquals("Germany", ((TextView) germany.findViewById(R.id.textView1)).getText().toString());
        germany.performClick();
        // The picker finishes with code 5555, which is passed on to the form unchanged along with
        // its result intent.
        assertEquals(5555, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(toPicker.intent, 5555, shadowOf(picker).getResultIntent());
        // The form shows the country name with its two-letter code and puts the calling code, 49,
        // in its own field.
        assertEquals("Germany(DE)", ((TextView) form.findViewById(R.id.delv_select_county_btn)).getText().toString());
        assertEquals("49", ((TextView) form.findViewById(R.id.delv_select_nation_tel)).getText().toString());

        fill(form, "Alice Li", "Berlin", "Berlin", "Main St 1", "10115", "301234567");
        form.findViewById(R.id.delv_select_save).performClick();
        // Saving goes through the shop, so the test idles until the form finishes.
        assertTrue(idleUntil(form::isFinishing));
        assertEquals(SettingActivity_sub.REQUEST_DELIVERY_ADDRESS, shadowOf(form).getResultCode());
        shadowOf(settings).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Settings joins the postcode, the two Berlin values for state and city, and then the
        // street with line breaks. It also hides the add button once an address exists.
        assertEquals("10115\nBerlin\nBerlin\nMain St 1", ((TextView) settings.findViewById(R.id.delv_address_info)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.delv_address_btn).getVisibility());
    }

    @Test
    public void anEmptyRequiredFieldOrAnAddressTheShopRefusesKeepsTheFormOpen() throws Exception {
        SettingDelvActivity form = openForm("M1001");
        fill(form, "Alice Li", "Beijing", "", "No. 1 Road", "100000", "13800000000");
        form.findViewById(R.id.delv_select_save).performClick();
        // The refusal comes from the form itself: an alert names the city field, and no loading
        // dialog was ever shown, so nothing went to the shop.
        assertEquals("city \uc785\ub825", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog));

        // an unknown member: the shop answers "000" and the form stays
        SettingDelvActivity stranger = openForm("M9999");
        fill(stranger, "Alice Li", "Beijing", "Beijing", "No. 1 Road", "100000", "13800000000");
        stranger.findViewById(R.id.delv_select_save).performClick();
        // A loading dialog on top shows that the request was sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(idleUntil(SettingDelvActivityTest::repliesArrived));
        // The form doesn't finish after the shop's refusal, so the entered address stays on
        // screen.
        assertFalse(stranger.isFinishing());
    }
}
