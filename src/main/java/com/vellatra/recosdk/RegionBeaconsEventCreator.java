/*
 * Rebuilds a RegionBeaconsEvent by handing the Parcel to that class's Parcel constructor; newArray
 * only sizes arrays for typed-array reads.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionBeaconsEventCreator implements Parcelable.Creator<RegionBeaconsEvent> {

    @Override
    public RegionBeaconsEvent createFromParcel(Parcel in) {
        return new RegionBeaconsEvent(in);
    }

    @Override
    public RegionBeaconsEvent[] newArray(int size) {
        return new RegionBeaconsEvent[size];
    }
}
