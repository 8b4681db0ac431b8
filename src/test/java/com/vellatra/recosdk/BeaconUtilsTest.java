/*
 * Checks BeaconUtils.parseBeacon on scan records built by BeaconDevice.advertisement, changing
 * single bytes so that a record fails. The boolean argument decides whether a service UUID field
 * must be present; a service UUID field that is present must match in either case.
 */
package com.vellatra.recosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BeaconUtilsTest {

    private static final String UUID = "0102030405060708090A0B0C0D0E0F10";

    @Test
    public void onlyIBeaconDataIsReadAndOnlyTheSdksServiceUuidIsTrusted() {
        RECOBeacon beacon = BeaconUtils.parseBeacon(BeaconDevice.advertisement(UUID, 0x1234, 0xABCD), true);
        assertEquals(UUID, beacon.getProximityUuid());
        assertEquals(0x1234, beacon.getMajor());
        assertEquals(0xABCD, beacon.getMinor());

        byte[] notIBeacon = BeaconDevice.advertisement(UUID, 1, 1);
        // Byte 25 is the iBeacon type byte, set to 0x02 by advertisement; 0x03 makes it another
        // type.
        notIBeacon[25] = 0x03;
        assertNull(BeaconUtils.parseBeacon(notIBeacon, false));

        byte[] otherServiceUuid = BeaconDevice.advertisement(UUID, 1, 1);
        // Byte 5 opens the 16-byte service UUID field; flipping its low bit gives a UUID that no
        // longer matches, which is rejected even with the check flag false.
        otherServiceUuid[5] ^= 1;
        assertNull(BeaconUtils.parseBeacon(otherServiceUuid, false));

        byte[] unverified = BeaconDevice.advertisement(UUID, 1, 1);
        unverified[4] = 0x09;   // the service UUID field becomes a device name
        assertNull(BeaconUtils.parseBeacon(unverified, true));
        // Without the service UUID field, the record is still read when the flag is false.
        assertEquals(1, BeaconUtils.parseBeacon(unverified, false).getMinor());
    }

    @Test
    public void anAdvertisementWithOnlyFlagsAndANameIsNoBeacon() {
        // flags, then the complete local name "Band"
        byte[] band = {2, 0x01, 0x06, 5, 0x09, 'B', 'a', 'n', 'd', 0, 0};
        // With no manufacturer data, there is no beacon to read.
        assertNull(BeaconUtils.parseBeacon(band, false));
    }
}
