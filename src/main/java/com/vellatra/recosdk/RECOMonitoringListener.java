package com.vellatra.recosdk;

import java.util.Collection;

/**
 * Monitoring results of RECOBeaconManager, on the thread that bound the manager.
 */
public interface RECOMonitoringListener {

    void didStartMonitoringForRegion(RECOBeaconRegion region);

    /** Each change of the region's state, and the first determination. */
    void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion region);

    /** From Outside to Inside, with the region's beacons heard in that scan window. */
    void didEnterRegion(RECOBeaconRegion region, Collection<RECOBeacon> beacons);

    /** From Inside to Outside. */
    void didExitRegion(RECOBeaconRegion region);
}
