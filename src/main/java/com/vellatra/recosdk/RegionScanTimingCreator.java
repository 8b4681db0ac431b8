/*
 * Rebuilds the RegionScanTiming that RECOBeaconManager sends with its region commands, by handing
 * the Parcel to that class's Parcel constructor.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionScanTimingCreator implements Parcelable.Creator<RegionScanTiming> {

    @Override
    public RegionScanTiming createFromParcel(Parcel in) {
        return new RegionScanTiming(in);
    }

    @Override
    public RegionScanTiming[] newArray(int size) {
        return new RegionScanTiming[size];
    }
}
