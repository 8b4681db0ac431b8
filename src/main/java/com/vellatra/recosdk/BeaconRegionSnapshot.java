/*
 * Carries a beacon region together with its beacons across a Parcel. writeToParcel writes the
 * region and then the beacons as an array. readFromParcel must read them back in that same order,
 * and CREATOR calls it through the Parcel constructor.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class BeaconRegionSnapshot implements Parcelable {
	private RECOBeaconRegion region;
	private Collection<RECOBeacon> beacons;
	
	protected BeaconRegionSnapshot(Parcel in) {
		readFromParcel(in);
	}

	protected BeaconRegionSnapshot(RECOBeaconRegion region, Collection<RECOBeacon> beacons) {
		this.region = region;
		this.beacons = beacons;
	}
	
	protected RECOBeaconRegion getRegion() {
		return this.region;
	}
	
	public void readFromParcel(Parcel in) {
		this.region = in.readParcelable(getClass().getClassLoader());
		
		Parcelable[] parcelables = in.readParcelableArray(getClass().getClassLoader());
		// Converts the Parcelable[] into a RECOBeacon[]; Arrays.copyOf throws ArrayStoreException
		// if any element is not a RECOBeacon.
		RECOBeacon[] beaconArray = Arrays.copyOf(parcelables, parcelables.length, RECOBeacon[].class);
		// Copies into a new ArrayList because Arrays.asList returns a fixed-size list.
		this.beacons = new ArrayList<RECOBeacon>(Arrays.asList(beaconArray));		
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// 0 means the contents carry no file descriptors.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The region goes first, and the beacons are written as an array that readFromParcel reads
		// back with readParcelableArray.
		dest.writeParcelable(region, flags);
		dest.writeParcelableArray(beacons.toArray(new RECOBeacon[beacons.size()]), flags);
		
	}
		
	public static final Parcelable.Creator<BeaconRegionSnapshot> CREATOR = new Parcelable.Creator<BeaconRegionSnapshot>() {     
		public BeaconRegionSnapshot createFromParcel(Parcel in) {          
			return new BeaconRegionSnapshot(in);
		}     
		public BeaconRegionSnapshot[] newArray(int size) {          
			return new BeaconRegionSnapshot[size];
		}
	};

	/**
	 * @return the beacons
	 */
	protected Collection<RECOBeacon> getBeacons() {
		return beacons;
	}
}
