package com.vellatra.recosdk;

import java.util.Collection;

/**
 * Ranging results of RECOBeaconManager, once a second for each ranged region.
 */
public interface RECORangingListener {

    /** The region's beacons, strongest first; empty when none is in range. */
    void didRangeBeaconsInRegion(Collection<RECOBeacon> beacons, RECOBeaconRegion region);
}
