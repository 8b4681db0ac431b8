/*
 * Calls the e-mail opt-in controller directly from a bare Activity and checks its effect two ways:
 * through the list its callback receives, and through the emailYn value read back by
 * SettingInfoRequest. A known member gets a one-entry list and the stored value changes to the one
 * sent. For an unknown member the call still completes, but the callback receives null.
 */
package com.valmefen.mcbt.setting.comtroller;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.setting.model.SettingInfoDataSet;
import com.valmefen.mcbt.setting.network.SettingInfoRequest;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The e-mail opt-in. No screen, layout or listener of the app uses it, so the test calls it as a
 * screen would, and reads the member's setting back through the settings request.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingEmailYnRetrofitControllerTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /**
     * Pairs alternate arguments as key and value; an odd count throws on the last key, and
     * params("memNo", "M1001", "emailYn", "N") yields two entries.
     */
    private static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static boolean repliesArrived() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    @Test
    public void theOptInIsStoredForTheMemberAndAnUnknownMemberGetsANullAnswer() throws Exception {
        // A plain Activity is enough as context and as host for the loading dialog.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<ArrayList<SettingInfoDataSet>> answers = new ArrayList<>();
        // The callback appends whatever list it gets, null included, so answers.size() counts
        // replies.
        SettingEmailYnRetrofitController optIn = new SettingEmailYnRetrofitController(screen, (code, list) -> answers.add(list));

        optIn.loadList(screen, params("memNo", "M1001", "emailYn", "N"), true);
        assertTrue(idleUntil(() -> answers.size() == 1));
        assertEquals(1, answers.get(0).size());
        // A one-element array lets the lambda hand its result out to the test.
        String[] emailYn = {null};
        new SettingInfoRequest(screen, list -> emailYn[0] = list.get(0).getEmailYn())
                .requestSettingInfo(screen, params("sessionId", "S1001-7F3A"), true);
        assertTrue(idleUntil(() -> emailYn[0] != null));
        assertEquals("N", emailYn[0]);

        optIn.loadList(screen, params("memNo", "M9999", "emailYn", "Y"), true);
        // A null reply still adds an entry, but the wait is on the loading dialog closing; only
        // then are the size and the null checked.
        assertTrue(idleUntil(SettingEmailYnRetrofitControllerTest::repliesArrived));
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
