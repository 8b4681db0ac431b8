package com.vellatra.recosdk;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

/**
 * The app's side of the beacon SDK. It binds RECOBeaconService, sends it commands by Messenger
 * and hands the replies (ManagerMessageHandler) to the listeners set here. Commands sent before
 * the service is bound are dropped.
 */
public class RECOBeaconManager {

    /** Monitoring scans for scanDuration, then sleeps for scanInterval. */
    private final long scanDuration = 1000;
    private final long scanInterval = 10000;

    private final Context context;
    private final boolean inBackground;
    private final boolean allowLegacyFormat;
    private final int scanMode;
    private final ManagerServiceConnection serviceConnection = new ManagerServiceConnection(this);

    Messenger serviceMessenger;
    Messenger replyMessenger;
    RECOMonitoringListener monitoringListener;
    RECORangingListener rangingListener;
    RECOServiceConnectListener serviceListener;

    /**
     * @param inBackground whether the app scans from the background
     * @param allowLegacyFormat when set, the service keeps only beacons that BeaconUtils verifies
     * @param scanMode 1 stops background ranging 10 s after it starts while regions are monitored
     */
    public RECOBeaconManager(Context context, boolean inBackground, boolean allowLegacyFormat, int scanMode) {
        this.context = context.getApplicationContext();
        this.inBackground = inBackground;
        this.allowLegacyFormat = allowLegacyFormat;
        this.scanMode = scanMode;
    }

    public void setMonitoringListener(RECOMonitoringListener listener) {
        this.monitoringListener = listener;
    }

    public void setRangingListener(RECORangingListener listener) {
        this.rangingListener = listener;
    }

    /**
     * Binds the service; the listener hears onServiceConnect once the service took the
     * configuration.
     */
    public void bind(RECOServiceConnectListener listener) {
        this.serviceListener = listener;
        context.bindService(new Intent(context, RECOBeaconService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        context.unbindService(serviceConnection);
        serviceMessenger = null;
        replyMessenger = null;
    }

    /** Sends the configuration; the service answers with code 12. */
    void onServiceBound() {
        send(11, new ServiceConfig(inBackground, allowLegacyFormat, scanMode));
    }

    public void startMonitoringForRegion(RECOBeaconRegion region) {
        send(1, new RegionScanTiming(region, scanDuration, scanInterval));
    }

    public void stopMonitoringForRegion(RECOBeaconRegion region) {
        send(2, new RegionScanTiming(region, scanDuration, scanInterval));
    }

    public void startRangingBeaconsInRegion(RECOBeaconRegion region) {
        send(6, new RegionScanTiming(region, scanDuration, scanInterval));
    }

    public void stopRangingBeaconsInRegion(RECOBeaconRegion region) {
        send(7, new RegionScanTiming(region, scanDuration, scanInterval));
    }

    private void send(int command, Object data) {
        BeaconUtils.sendMessage(serviceMessenger, replyMessenger, command, data);
    }
}
