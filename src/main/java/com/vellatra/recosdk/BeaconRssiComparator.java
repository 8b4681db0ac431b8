/*
 * Orders beacons by descending RSSI: with o1 at -50 and o2 at -70, compare returns -70 - (-50) =
 * -20, so the -50 beacon sorts first.
 */
package com.vellatra.recosdk;

import java.util.Comparator;

final class BeaconRssiComparator implements Comparator { 
    public final int compareRssi(RECOBeacon o1, RECOBeacon o2) {
        return o2.getRssi() - o1.getRssi();
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return compareRssi((RECOBeacon) o1, (RECOBeacon) o2);
    }

}
