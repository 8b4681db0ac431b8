package com.vellatra.recosample;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.vellatra.recosdk.RECOBeacon;
import com.vellatra.recosdk.RECOBeaconManager;
import com.vellatra.recosdk.RECOBeaconRegion;
import com.vellatra.recosdk.RECOBeaconRegionState;
import com.vellatra.recosdk.RECOErrorCode;
import com.vellatra.recosdk.RECOMonitoringListener;
import com.vellatra.recosdk.RECORangingListener;
import com.vellatra.recosdk.RECOServiceConnectListener;
import com.valmefen.mcbt.popup.PushPopupActivity;

import java.util.Collection;

/**
 * The beacon toggle of the settings screens starts and stops this service. It monitors the region
 * of the beacons BeaconUtils accepts, ranges while inside it, and opens the app's popup
 * (popup/PushPopupActivity) when a beacon is ranged and no popup is shown. The popups clear the
 * flag when closed with back.
 */
public class RecoBackgroundRangingService extends Service
        implements RECOServiceConnectListener, RECOMonitoringListener, RECORangingListener {

    private static final String TAG = "RecoBackgroundRanging";
    /** The proximity UUID that BeaconUtils verifies. */
    private static final String BEACON_UUID = "28F67260-1000-48B3-ADE7-6CDA36C999D5";

    /** Set while the beacon popup is shown. */
    public static boolean isPopupShown = false;
    /** The same state under the older dialogs' name (popup/CustomDialog, CustomTutorialDialog). */
    public static boolean isClickPopup = false;

    private RECOBeaconManager beaconManager;
    private RECOBeaconRegion region;

    @Override
    public void onCreate() {
        super.onCreate();
        // Background scanning; ranging stops 10 s after it starts (scan mode 1).
        beaconManager = new RECOBeaconManager(this, true, true, 1);
        region = new RECOBeaconRegion(BEACON_UUID, "mcbt");
        beaconManager.setMonitoringListener(this);
        beaconManager.setRangingListener(this);
        beaconManager.bind(this);
    }

    @Override
    public void onDestroy() {
        beaconManager.stopRangingBeaconsInRegion(region);
        beaconManager.stopMonitoringForRegion(region);
        beaconManager.unbind();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onServiceConnect() {
        beaconManager.startMonitoringForRegion(region);
    }

    @Override
    public void onServiceFail(RECOErrorCode errorCode) {
        Log.w(TAG, "beacon service failed: " + errorCode);
        stopSelf();
    }

    @Override
    public void didStartMonitoringForRegion(RECOBeaconRegion region) {
    }

    /** Ranges while inside, also when the first determination finds the device inside. */
    @Override
    public void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion region) {
        if (state == RECOBeaconRegionState.RECOBeaconRegionInside) {
            beaconManager.startRangingBeaconsInRegion(region);
        } else if (state == RECOBeaconRegionState.RECOBeaconRegionOutside) {
            beaconManager.stopRangingBeaconsInRegion(region);
        }
    }

    @Override
    public void didEnterRegion(RECOBeaconRegion region, Collection<RECOBeacon> beacons) {
    }

    @Override
    public void didExitRegion(RECOBeaconRegion region) {
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<RECOBeacon> beacons, RECOBeaconRegion region) {
        if (beacons.isEmpty() || isPopupShown) {
            return;
        }
        isPopupShown = true;
        Intent popup = new Intent(this, PushPopupActivity.class);
        popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popup.putExtra("title", getApplicationInfo().loadLabel(getPackageManager()).toString());
        startActivity(popup);
    }
}
