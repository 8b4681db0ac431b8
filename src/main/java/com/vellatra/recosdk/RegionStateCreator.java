/*
 * Rebuilds a region-state enum constant from a parcel, where it is stored as its ordinal int.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionStateCreator implements Parcelable.Creator {

    /*
     * Public methods
     */
    
    @Override
    public final Object createFromParcel(Parcel in) {
        return parseState(in);
    }

    public final RECOBeaconRegionState parseState(Parcel in) {
        int regionValue = in.readInt();
        // The int is used as an index into values(), so 1 gives the second declared constant; a
        // value outside the range throws ArrayIndexOutOfBoundsException.
        return RECOBeaconRegionState.values()[regionValue];
    }

    @Override
    public final Object[] newArray(int size) {
        return newStateArray(size);
    }

    public final RECOBeaconRegionState[] newStateArray(int size) {
        return new RECOBeaconRegionState[size];
    }
}
