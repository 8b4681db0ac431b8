/*
 * Receiver for the stop-scan alarm: it ends a monitoring window through stopScanning, which
 * evaluates regions and schedules the next start.
 */
package com.vellatra.recosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StopScanReceiver extends BroadcastReceiver {
    final RECOBeaconService service;

    StopScanReceiver(RECOBeaconService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.service.stopScanning();
    }
}
