/*
 * Runs on the client side and turns messages sent back by the beacon service into listener calls
 * on the manager. msg.what selects the callback, and msg.obj carries the payload: a region, a
 * RegionBeaconsEvent or a BeaconRegionSnapshot. Each case checks its listener for null first, so
 * results that arrive before a listener is set are dropped, and unlisted codes are ignored.
 */
package com.vellatra.recosdk;

import android.os.Handler;
import android.os.Message;

import java.util.Collection;

class ManagerMessageHandler extends Handler {

    final RECOBeaconManager manager;

    ManagerMessageHandler(RECOBeaconManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        RegionStateHolder state;
        RECOBeaconRegionState stateValue;
        RECOBeaconRegion region;
        Collection<RECOBeacon> beacons;
        int msgType = msg.what;
        switch (msgType) {
            // Code 4 is sent by the service's startMonitoringRegion with the region as payload.
            case 4: {
                if (manager.monitoringListener != null) {
                    region = (RECOBeaconRegion) msg.obj;
                    manager.monitoringListener.didStartMonitoringForRegion(region);
                }
                break;
            }
            // Code 5 carries the region's current state; the service sends it on each entry or
            // exit evaluation and in answer to a state query.
            case 5: {
                if (manager.monitoringListener != null) {
                    RegionBeaconsEvent regionEvent = (RegionBeaconsEvent) msg.obj;
                    state = regionEvent.getState();
                    stateValue = state.getState();
                    region = regionEvent.getRegion();
                    manager.monitoringListener.didDetermineStateForRegion(stateValue, region);
                }
                break;
            }
            // Code 3 produces a callback only for Inside or Outside, never for Unknown. The
            // service sends it only when the region asks for entry or exit notice and the previous
            // state was not Unknown.
            case 3: {
                if (manager.monitoringListener != null) {
                    RegionBeaconsEvent regionEvent = (RegionBeaconsEvent) msg.obj;
                    state = regionEvent.getState();
                    stateValue = state.getState();
                    region = regionEvent.getRegion();
                    if (stateValue == RECOBeaconRegionState.RECOBeaconRegionInside) {
                        beacons = regionEvent.getBeacons();
                        manager.monitoringListener.didEnterRegion(region, beacons);
                    } else if (stateValue == RECOBeaconRegionState.RECOBeaconRegionOutside) {
                        manager.monitoringListener.didExitRegion(region);
                    }
                }
                break;
            }
            // Code 8 arrives once per ranged region each ranging period, with that region's
            // beacons from the buffer.
            case 8: {
                if (manager.rangingListener != null) {
                    BeaconRegionSnapshot snapshot = (BeaconRegionSnapshot) msg.obj;
                    beacons = snapshot.getBeacons();
                    region = snapshot.getRegion();
                    manager.rangingListener.didRangeBeaconsInRegion(beacons, region);
                }
                break;
            }
            // The service sends code 12 from configure, after applying a ServiceConfig, and this
            // handler reports it as a connect.
            case 12: {
                if (manager.serviceListener != null) {
                    manager.serviceListener.onServiceConnect();
                }
                break;
            }
            // The service sends code 13 whenever it tries to scan without location permission.
            case 13: {
                if (manager.serviceListener != null) {
                    manager.serviceListener.onServiceFail(RECOErrorCode.RECO_LOCATION_PERMISSION_NOT_GRANTED);
                }
                break;
            }
        }
    }

}
