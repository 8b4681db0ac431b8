/*
 * Handles each ranging tick. It stops the scan, reports ranging results (which also schedules the
 * next tick), updates monitored regions from the beacons gathered, clears them, and restarts the
 * scan. The scan is stopped and restarted only when scanEnabled was set through message 10;
 * otherwise results are still reported and the running scan is left as it is.
 */
package com.vellatra.recosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RestartScanReceiver extends BroadcastReceiver {
    final RECOBeaconService service;

    RestartScanReceiver(RECOBeaconService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.bluetoothAdapter = service.getBluetoothAdapter();
        if (service.scanEnabled) {
            if (service.bluetoothAdapter != null) {
                service.bluetoothAdapter.stopLeScan(service.leScanCallback);
            }
            service.scanning = false;
        }
        service.notifyRangingResults();
        if (service.hasMonitoredRegions()) {
            // Evaluation must come before the clear below, because it reads scannedBeacons.
            service.evaluateMonitoredRegions();
            service.expireStaleRegions();
        }
        service.scannedBeacons.clear();
        if (service.scanEnabled) {
            // The same permission and adapter checks as startScanning: missing permission sends
            // code 13, a null adapter is skipped, and a disabled adapter still marks scanning.
            if (!BeaconUtils.hasLocationPermission(service.getApplicationContext()) || service.bluetoothAdapter == null) {
                if (!BeaconUtils.hasLocationPermission(service.getApplicationContext())) {
                    BeaconUtils.sendMessage(service.clientMessenger, null, 13, null);
                }
            } else {
                if (service.bluetoothAdapter.isEnabled()) {
                    service.bluetoothAdapter.startLeScan(service.leScanCallback);
                }
                service.scanning = true;
            }
        }
    }

}
