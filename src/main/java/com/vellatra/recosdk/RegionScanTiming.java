/*
 * A Parcelable request from the client naming a region plus scan duration and interval, in
 * milliseconds. For start-monitoring and start-ranging, the service uses all three values; for
 * stop and state requests, only the region is read.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

public class RegionScanTiming implements Parcelable {

    /*
     * Instance variables
     */
    
    private RECOBeaconRegion region;
    private long scanDuration;
    private long scanInterval;

    public static final Parcelable.Creator<RegionScanTiming> CREATOR = new RegionScanTimingCreator();

    protected RegionScanTiming(Parcel in) {
        readFromParcel(in);
    }

    protected RegionScanTiming(RECOBeaconRegion region, long scanDuration, long scanInterval) {
        this.region = region;
        this.scanDuration = scanDuration;
        this.scanInterval = scanInterval;
    }
    
    
    /*
     * Public methods
     */
    
    public RECOBeaconRegion getRegion() { return this.region; }
    
    /**
     * Must read in the order writeToParcel writes: region, duration, interval.
     */
    public void readFromParcel(Parcel in) {
        this.region = in.readParcelable(this.getClass().getClassLoader());
        this.scanDuration = in.readLong();
        this.scanInterval = in.readLong();
    }

    public long getScanDuration() {
        return this.scanDuration;
    }

    public long getScanInterval() {
        return this.scanInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.region, flags);
        dest.writeLong(this.scanDuration);
        dest.writeLong(this.scanInterval);
    }

}
