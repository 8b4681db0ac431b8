/*
 * Runs RecoBackgroundRangingService on a simulated device and follows the path from a heard beacon
 * to the popup screen. One scan window finds the device inside the region and starts ranging. The
 * next ranged report opens PushPopupActivity. The static isPopupShown flag then keeps later
 * reports from opening it again. Time moves only through idle() on the main looper.
 */
package com.vellatra.recosample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vellatra.recosdk.BeaconDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecoBackgroundRangingServiceTest {

    /**
     * idleFor moves the paused main looper's clock forward by the given span and runs every task
     * due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aBeaconInRangeOpensThePopupOnceAndStoppingTheServiceEndsTheScan() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BeaconDevice device = new BeaconDevice(app);
        // The flag is static and outlives a single test, so it is cleared before the service
        // starts.
        RecoBackgroundRangingService.isPopupShown = false;
        ServiceController<RecoBackgroundRangingService> service =
                Robolectric.buildService(RecoBackgroundRangingService.class).create().startCommand(0, 1);
        idle(0);

        device.hear(BeaconDevice.UUID, 7, 1, -60);
        idle(1000);                 // the first window finds the device inside: ranging starts
        device.hear(BeaconDevice.UUID, 7, 1, -60);
        idle(1000);

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valmefen.mcbt.popup.PushPopupActivity", popup.getComponent().getClassName());
        assertTrue(RecoBackgroundRangingService.isPopupShown);

        device.hear(BeaconDevice.UUID, 7, 1, -60);
        idle(1000);
        // While the flag is still set, a further report starts no second popup.
        assertNull(shadowOf(app).getNextStartedActivity());

        service.destroy();
        idle(0);
        // Destroying the service must remove its LE scan callback from the adapter.
        assertTrue(shadowOf(device.adapter).getLeScanCallbacks().isEmpty());
    }
}
