package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

public class RegionStateHolder implements Parcelable {
	private RECOBeaconRegionState state;		//current state
	private RECOBeaconRegionState previousState;//previous state
	private boolean stateChanged;				//whether the state has been changed (true) or not (false).
	private long enterTime;						//saves the time-stamp entering the current region.
	
	private ArrayList<RECOBeacon> beacons;		//collected beacon information
	
	protected RegionStateHolder() {
		this.enterTime = -1;						//Default time-stamp when the class is instantiated.
		this.previousState = null;
		this.state = RECOBeaconRegionState.RECOBeaconRegionUnknown;
		this.stateChanged = false;
		this.beacons = new ArrayList<RECOBeacon>();
	}
	
	protected RegionStateHolder(Parcel in) {
		readFromParcel(in);
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(state, flags);
		dest.writeParcelable(previousState, flags);
		dest.writeByte((byte) (stateChanged ? 1 : 0));
		dest.writeLong(enterTime);
		dest.writeList(beacons);
		
	}
	
	protected void readFromParcel(Parcel in) {
		state = in.readParcelable(getClass().getClassLoader());
		previousState = in.readParcelable(getClass().getClassLoader());
		stateChanged = in.readByte() != 0;
		enterTime = in.readLong();
		beacons = new ArrayList<RECOBeacon>();
		in.readList(beacons, getClass().getClassLoader());
		
	}
	
	protected void setState(RECOBeaconRegionState state) {
		this.previousState = this.state;	//store previous state
		this.state = state;					//set new state
	
		if(previousState != this.state)
			stateChanged = true;			//if previous state and new one are the same, state is not changed.
		else
			stateChanged = false;
	}

	protected boolean hasStateChanged() {
		return stateChanged;
	}
	
	/**
	 * Checks whether the beacon region is expired.
	 * @param	curTime	The information updated time
	 * @param	expiredTime	If curTime - enterTime > expiredTime, this beacon region is expired.
	 * @return	If the beacon region is expired, return true.
	 */
	protected boolean isExpired(long curTime, long expiredTime) {
		//Check if the beacon region should be expired by comparing last update time and expired time
		boolean isExpired = (this.enterTime != -1 && ((curTime - this.enterTime) > expiredTime)) ? true : false;
		//if the region is expired, clear the enterTime
		if(isExpired)
			this.enterTime = -1;
		
		return isExpired;
	}
	
	protected boolean enterRegion(long enterTime) {
		this.enterTime = enterTime;
		setState(RECOBeaconRegionState.RECOBeaconRegionInside);
		return true;
	}
	
	protected RECOBeaconRegionState getState() {
		return state;
	}
	
	protected RECOBeaconRegionState getPreviousState() {
		return previousState;
	}

	public static final Parcelable.Creator<RegionStateHolder> CREATOR = new Parcelable.Creator<RegionStateHolder>() {     
		public RegionStateHolder createFromParcel(Parcel in) {          
			return new RegionStateHolder(in);
		}     
		public RegionStateHolder[] newArray(int size) {          
			return new RegionStateHolder[size];
		}
	};

	/**
	 * @return the beacons
	 */
	protected ArrayList<RECOBeacon> getBeacons() {
		synchronized(beacons) {
			Collections.sort(beacons, RECOBeacon.COMPARATOR);
		}
		return beacons;
	}
}
