/*
 * Receives each BLE advertisement, parses it into a beacon and merges it into the service's
 * per-cycle beacon map, keyed by UUID, major and minor. While any region is being ranged, it also
 * adds the stored beacon to the buffer of every ranged region that contains it. The callback reads
 * and writes the service's shared fields directly (scannedBeacons, rangedRegionStates,
 * bluetoothAdapter, allowLegacyFormat), so it relies on the service's concurrent maps.
 */
package com.vellatra.recosdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class BeaconLeScanCallback implements BluetoothAdapter.LeScanCallback {

    final RECOBeaconService service;

    BeaconLeScanCallback(RECOBeaconService service) {
        this.service = service;
    }

    /**
     * Builds a new list of the given regions whose containsBeacon accepts the beacon; an empty
     * collection yields an empty list.
     */
    private ArrayList<RECOBeaconRegion> filterRegionsForBeacon(RECOBeacon beacon, Collection<RECOBeaconRegion> regions) {
        ArrayList<RECOBeaconRegion> rangedRegions = new ArrayList<RECOBeaconRegion>();
        Iterator<RECOBeaconRegion> iterator = regions.iterator();
        while (iterator.hasNext()) {
            RECOBeaconRegion nextRegion = iterator.next();
            if (nextRegion.containsBeacon(beacon)) {
                rangedRegions.add(nextRegion);
            }
        }
        return rangedRegions;
    }

    /**
     * Matches the beacon against the ranged regions' keys, then looks up each match's buffer in
     * the same map and appends the beacon to it.
     */
    private void notifyRegionsOfBeacon(RECOBeacon beacon) {
        ArrayList<RECOBeaconRegion> rangedRegions = filterRegionsForBeacon(
                beacon,
                this.service.rangedRegionStates.keySet());
        if (!rangedRegions.isEmpty()) {
            Iterator<RECOBeaconRegion> iterator = rangedRegions.iterator();
            while (iterator.hasNext()) {
                BeaconBuffer buffer = this.service.rangedRegionStates.get(iterator.next());
                buffer.addBeacon(beacon);
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A null adapter means the service has not obtained one, and the advertisement is dropped.
        if (this.service.bluetoothAdapter == null) { return; }
        // Non-negative readings are clamped, so stored RSSI is always 0 or below; for example, a
        // reported 3 is stored as 0.
        if (rssi >= 0) {
            rssi = 0;
        }
        // parseBeacon returns null for records it does not accept as a beacon, and those records
        // are ignored; the legacy flag comes from the service's configure call.
        RECOBeacon beacon = BeaconUtils.parseBeacon(scanRecord, this.service.allowLegacyFormat);
        if (beacon != null) {
            // Example key: UUID U, major 1, minor 2 gives "U-1-2", so repeat sightings of that
            // beacon share one map entry.
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(beacon.getProximityUuid())
                    .append('-')
                    .append(beacon.getMajor())
                    .append('-')
                    .append(beacon.getMinor());
            String beaconKey = keyBuilder.toString();
            // The first object stored for a key is kept and only its RSSI is updated, so the map
            // holds one reading per beacon, smoothed over its repeats (RECOBeacon.setRssi).
            RECOBeacon scanned = this.service.scannedBeacons.containsKey(beaconKey) ? this.service.scannedBeacons.get(beaconKey) : beacon;
            scanned.setRssi(rssi);
            this.service.scannedBeacons.put(beaconKey, scanned);
            // Ranging buffers are fed only while a region is ranged; monitoring instead reads
            // scannedBeacons later, in evaluateMonitoredRegions.
            if (this.service.hasRangedRegions()) {
                notifyRegionsOfBeacon(scanned);
            }
        }
    }

}
