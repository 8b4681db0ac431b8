/*
 * Binds RECOBeaconManager to the RECOBeaconService that BeaconDevice registers. Every callback of
 * the service, monitoring and ranging listeners is recorded as text in events, so each test
 * compares the exact sequence. bind() creates a manager with the given background flag and scan
 * mode, sets the listeners before binding, and drains the looper so that "connected" is the first
 * event. Beacons are fed in through device.hear, and idle() moves time on, one second per scan
 * window in these tests.
 */
package com.vellatra.recosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RECOBeaconManagerTest {

    private static final String OTHER_UUID = "11112222-3333-4444-5555-666677778888";

    private Application app;
    private BeaconDevice device;
    /**
     * The region's UUID is lowercase while the advertisements carry it in uppercase, so the
     * region's beacons are only ranged if matching ignores case.
     */
    private final RECOBeaconRegion region = new RECOBeaconRegion(BeaconDevice.UUID.toLowerCase(), "shop");
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final RECOServiceConnectListener serviceListener = new RECOServiceConnectListener() {
        public void onServiceConnect() { events.add("connected"); }
        public void onServiceFail(RECOErrorCode errorCode) { events.add("failed " + errorCode); }
    };

    private final RECOMonitoringListener monitoringListener = new RECOMonitoringListener() {
        public void didStartMonitoringForRegion(RECOBeaconRegion r) { events.add("monitoring"); }
        public void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion r) { events.add("state " + state); }
        public void didEnterRegion(RECOBeaconRegion r, Collection<RECOBeacon> beacons) { events.add("enter " + describe(beacons)); }
        public void didExitRegion(RECOBeaconRegion r) { events.add("exit"); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        device = new BeaconDevice(app);
    }

    /**
     * Formats beacons as major.minor@rssi separated by spaces; trim drops the final space, and an
     * empty collection gives an empty string.
     */
    private static String describe(Collection<RECOBeacon> beacons) {
        StringBuilder text = new StringBuilder();
        for (RECOBeacon beacon : beacons) {
            text.append(beacon.getMajor()).append('.').append(beacon.getMinor()).append('@').append(beacon.getRssi()).append(' ');
        }
        return text.toString().trim();
    }

    private RECOBeaconManager bind(boolean inBackground, int scanMode) {
        RECOBeaconManager manager = new RECOBeaconManager(app, inBackground, true, scanMode);
        manager.setMonitoringListener(monitoringListener);
        // Trimming leaves a bare "ranged" when no beacon is reported.
        manager.setRangingListener((beacons, r) -> events.add(("ranged " + describe(beacons)).trim()));
        manager.bind(serviceListener);
        idle(0);
        return manager;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rangingReportsTheRegionsBeaconsStrongestFirstWithSmoothedRssi() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RECOBeaconManager manager = bind(false, 0);
        manager.startRangingBeaconsInRegion(region);
        idle(0);

        // 7.1 is heard twice and 7.2 once; the beacon with the other UUID falls outside the region
        // and must not appear.
        device.hear(BeaconDevice.UUID, 7, 1, -80);
        device.hear(BeaconDevice.UUID, 7, 1, -60);
        device.hear(BeaconDevice.UUID, 7, 2, -50);
        device.hear(OTHER_UUID, 7, 3, -40);
        idle(1000);

        // -80 and -60 dBm average to -63 in milliwatts.
        assertEquals(List.of("connected", "ranged 7.2@-50 7.1@-63"), events);
    }

    @Test
    public void monitoringReportsEnteringAndLeavingTheRegion() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With a 500 ms expiry, the beacon heard in the second window must lapse before the third
        // window, which then reports outside and exit.
        region.setRegionExpirationTimeMillis(500);
        RECOBeaconManager manager = bind(false, 0);
        manager.startMonitoringForRegion(region);
        idle(0);
        idle(1000);            // a window with no beacon: outside, which is no exit

        idle(10000);           // the next window starts after the 10 s pause
        device.hear(BeaconDevice.UUID, 7, 1, -70);
        idle(1000);

        Thread.sleep(600);     // the region expires on the wall clock
        // The third window runs after the next 10 s pause; with nothing heard and the region
        // expired, it reports outside and then exit.
        idle(10000);
        idle(1000);

        assertEquals(List.of("connected", "monitoring", "state RECOBeaconRegionOutside",
                "state RECOBeaconRegionInside", "enter 7.1@-70",
                "state RECOBeaconRegionOutside", "exit"), events);
    }

    @Test
    public void withoutLocationPermissionTheServiceFailsAndDoesNotScan() {
        // No permission is granted here; the connect still succeeds, and the failure is reported
        // after it, once ranging is requested.
        RECOBeaconManager manager = bind(false, 0);
        manager.startRangingBeaconsInRegion(region);
        idle(0);

        assertEquals(List.of("connected", "failed RECO_LOCATION_PERMISSION_NOT_GRANTED"), events);
        // No LE scan callback is registered, so no scan was started.
        assertEquals(0, shadowOf(device.adapter).getLeScanCallbacks().size());
    }

    @Test
    public void aRangedBeaconStaysFiveReportsAfterItWasLastHeardAllBeaconsAlike() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RECOBeaconManager manager = bind(false, 0);
        manager.startRangingBeaconsInRegion(region);
        idle(0);
        device.hear(BeaconDevice.UUID, 7, 1, -60);
        device.hear(BeaconDevice.UUID, 7, 2, -50);
        // Both beacons are heard once, then six one-second windows run. Worked: reports 1 to 5
        // still list both with their last rssi, stronger 7.2 first, and the sixth is empty, so
        // each beacon is kept for five reports after it was last heard.
        for (int period = 0; period < 6; period++) {
            idle(1000);
        }

        List<String> expected = new ArrayList<>(List.of("connected"));
        for (int period = 0; period < 5; period++) {
            expected.add("ranged 7.2@-50 7.1@-60");
        }
        expected.add("ranged");
        assertEquals(expected, events);
    }

    @Test
    public void inBackgroundScanModeOneRangingEndsTenSecondsAfterItStarts() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A background manager in scan mode 1: here ranging has a limit of 10 s counted from its
        // start.
        RECOBeaconManager manager = bind(true, 1);
        manager.startMonitoringForRegion(region);
        manager.startRangingBeaconsInRegion(region);
        idle(0);
        // Clearing after setup drops the connect and monitoring events, so only the later reports
        // are counted.
        events.clear();

        idle(10500);
        // A snapshot at 10.5 s; five more seconds of idling must add nothing, which the equality
        // below checks.
        List<String> reports = new ArrayList<>(events);
        idle(5000);

        // a report a second until the 10 s timeout, none after it
        assertTrue(reports.size() >= 9);
        assertEquals(reports, events);
    }

    @Test
    public void inBackgroundRangingStartedAgainAfterAStopRunsItsOwnTenSeconds() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RECOBeaconManager manager = bind(true, 1);
        manager.startMonitoringForRegion(region);
        manager.startRangingBeaconsInRegion(region);
        // Timeline: the first session runs from 0 to 3 s and is stopped, the second starts at 5 s,
        // and events are cleared at 10.5 s. Idling to 13.5 s passes the first session's 10 s mark
        // but stays inside the second's, which ends at 15 s.
        idle(3000);
        manager.stopRangingBeaconsInRegion(region);
        idle(2000);
        manager.startRangingBeaconsInRegion(region);
        idle(5500);
        events.clear();

        // past the first session's 10 s, the second one still reports
        idle(3000);
        assertTrue(events.stream().filter(e -> e.startsWith("ranged")).count() >= 2);

        // after the second session's own timeout, ranging can start once more
        idle(2000);
        events.clear();
        // At 15.5 s the second session has timed out; a new start must bring ranged reports again
        // within 1.5 s.
        manager.startRangingBeaconsInRegion(region);
        idle(1500);
        assertTrue(events.stream().anyMatch(e -> e.startsWith("ranged")));
    }
}
