/*
 * Fires once when the background ranging timeout alarm goes off: it tells the service to stop all
 * ranging, then unregisters itself.
 */
package com.vellatra.recosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RangingTimeoutReceiver extends BroadcastReceiver {
    final RECOBeaconService service;
    final RECOBeaconRegion region;
    final int requestCode;

    RangingTimeoutReceiver(RECOBeaconService service, RECOBeaconRegion region, int requestCode) {
        super();
        this.service = service;
        this.region = region;
        this.requestCode = requestCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // handleRangingTimeout nulls the service's reference to this receiver before the
        // unregister below, so onDestroy and startRanging will not unregister it a second time.
        this.service.handleRangingTimeout(this.region, this.requestCode);
        service.unregisterReceiver(this);
    }
}
