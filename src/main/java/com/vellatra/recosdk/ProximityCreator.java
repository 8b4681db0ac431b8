/*
 * Rebuilds RECOProximity values from a Parcel by reading an int and using it as an index into
 * values(). The writer must therefore store the ordinal, and reordering the enum constants changes
 * which value a stored int maps to.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/*package */final class ProximityCreator implements Parcelable.Creator {

    public final RECOProximity readProximity(Parcel parcel) {
        // An int outside the enum's range throws ArrayIndexOutOfBoundsException.
        return RECOProximity.values()[parcel.readInt()];
    }

    public final RECOProximity[] newProximityArray(int size) {
        return new RECOProximity[size];
    }

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return this.readProximity(parcel);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public final Object[] newArray(int size) {
	    return this.newProximityArray(size);
	}
}
