/*
 * The three states a monitored region can be in. Each crosses a Parcel as its ordinal alone, which
 * RegionStateCreator maps back, so reordering the constants changes what a parcel means.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A monitored region's state. It travels as its ordinal (RegionStateCreator).
 */
public enum RECOBeaconRegionState implements Parcelable {
    RECOBeaconRegionUnknown,
    RECOBeaconRegionInside,
    RECOBeaconRegionOutside;

    public static final Parcelable.Creator<RECOBeaconRegionState> CREATOR = new RegionStateCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
