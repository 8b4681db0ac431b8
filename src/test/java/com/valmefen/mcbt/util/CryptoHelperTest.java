/*
 * Checks two helpers. CryptoHelper.md5Hex must give the 32-character lowercase hex MD5 digest of
 * "abc". McbtApp.getDeviceId must return the Android ID stored in secure settings, except for one
 * listed value, for which it must return something else.
 */
package com.valmefen.mcbt.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.valmefen.mcbt.McbtApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {

    @Test
    public void md5HexIsLowerCaseAndPadded() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoHelper.md5Hex("abc"));
    }

    @Test
    public void deviceIdIsTheAndroidIdUnlessItIsTheBrokenOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Secure settings are written through the app's content resolver, so getDeviceId reads
        // this value back within the same test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", McbtApp.getDeviceId(app));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String fallback = McbtApp.getDeviceId(app);
        // Only inequality is checked; what the fallback is remains open.
        assertEquals(false, "9774d56d682e549c".equals(fallback));
    }
}
