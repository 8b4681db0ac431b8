/*
 * A Parcelable bundle of a region, its state holder and the beacons behind a state change, sent
 * from the service to the client as the payload of codes 3 and 5. Fields are written and read in
 * the same order: region, state, beacons.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class RegionBeaconsEvent implements Parcelable {

    /*
     * Instance variables
     */
    
    private RECOBeaconRegion region;
    private RegionStateHolder state;
    private Collection<RECOBeacon> beacons;

    public static final Parcelable.Creator<RegionBeaconsEvent> CREATOR = new RegionBeaconsEventCreator();

    protected RegionBeaconsEvent(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Exit events pass null beacons, and sendRegionState passes the holder's own beacons.
     */
    protected RegionBeaconsEvent(RECOBeaconRegion region, RegionStateHolder state, Collection<RECOBeacon> beacons) {
        this.region = region;
        this.state = state;
        this.beacons = beacons;
    }
    
    protected RECOBeaconRegion getRegion() { 
        return this.region; 
    }

    public void readFromParcel(Parcel in) {
        this.region = in.readParcelable(this.getClass().getClassLoader());
        this.state = in.readParcelable(this.getClass().getClassLoader());
        Parcelable[] beaconArray = in.readParcelableArray(this.getClass().getClassLoader());
        // A null array stays null, so null beacons survive the round trip. Otherwise the elements
        // are copied into a RECOBeacon[], and an element of another type throws
        // ArrayStoreException.
        this.beacons = beaconArray == null ? null : new ArrayList<RECOBeacon>(Arrays.asList(Arrays.copyOf(beaconArray, beaconArray.length, RECOBeacon[].class)));
    }

    protected RegionStateHolder getState() {
        return this.state;
    }

    protected Collection<RECOBeacon> getBeacons() {
        return this.beacons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.region, flags);
        dest.writeParcelable(this.state, flags);
        // Null beacons are written as a null array, which readFromParcel turns back into null.
        dest.writeParcelableArray(this.beacons == null ? null : this.beacons.toArray(new RECOBeacon[0]), flags);
    }

}
