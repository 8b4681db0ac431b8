/*
 * Receiver for the start-scan alarm: it ends the pause between monitoring windows by calling
 * startScanning, which schedules the matching stop.
 */
package com.vellatra.recosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StartScanReceiver extends BroadcastReceiver {
    final RECOBeaconService service;

    StartScanReceiver(RECOBeaconService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.service.startScanning();
    }
}
