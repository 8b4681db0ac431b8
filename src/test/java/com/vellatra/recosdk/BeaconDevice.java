package com.vellatra.recosdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The device's part in the beacon tests: Bluetooth on, alarms delivered as the clock advances,
 * RECOBeaconService bound when the app asks for it, and beacons heard by the LE scan the service
 * started.
 */
public final class BeaconDevice {

    public static final String UUID = "28F67260-1000-48B3-ADE7-6CDA36C999D5";

    public final BluetoothAdapter adapter;

    public BeaconDevice(Application app) {
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowAlarmManager.setAutoSchedule(true);
        RECOBeaconService service = Robolectric.setupService(RECOBeaconService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RECOBeaconService.class), service.onBind(null));
    }

    /** One advertisement of a beacon, as the running LE scan reports it. */
    public void hear(String uuid, int major, int minor, int rssi) {
        String address = String.format("00:11:22:33:%02X:%02X", major & 0xff, minor & 0xff);
        shadowOf(adapter).getSingleLeScanCallback()
                .onLeScan(adapter.getRemoteDevice(address), rssi, advertisement(uuid, major, minor));
    }

    /**
     * A 62-byte scan record: flags, the 128-bit service UUID BeaconUtils verifies (little-endian),
     * and the iBeacon manufacturer data (Apple 0x004C, type 0x02, length 0x15, UUID, major, minor,
     * measured power), zero-padded.
     */
    public static byte[] advertisement(String uuid, int major, int minor) {
        byte[] record = new byte[62];
        byte[] verified = hex(UUID);
        byte[] proximity = hex(uuid);
        int i = 0;
        record[i++] = 2; record[i++] = 0x01; record[i++] = 0x06;
        record[i++] = 17; record[i++] = 0x07;
        for (int k = 15; k >= 0; k--) record[i++] = verified[k];
        record[i++] = 26; record[i++] = (byte) 0xff;
        record[i++] = 0x4c; record[i++] = 0x00; record[i++] = 0x02; record[i++] = 0x15;
        for (int k = 0; k < 16; k++) record[i++] = proximity[k];
        record[i++] = (byte) (major >> 8); record[i++] = (byte) major;
        record[i++] = (byte) (minor >> 8); record[i++] = (byte) minor;
        record[i] = (byte) -59;
        return record;
    }

    static byte[] hex(String uuid) {
        String digits = uuid.replace("-", "");
        byte[] bytes = new byte[16];
        for (int k = 0; k < 16; k++) {
            bytes[k] = (byte) Integer.parseInt(digits.substring(2 * k, 2 * k + 2), 16);
        }
        return bytes;
    }
}
