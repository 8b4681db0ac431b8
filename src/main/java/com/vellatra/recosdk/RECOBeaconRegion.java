package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The beacons of one proximity UUID, named by a unique identifier. Regions are equal when their
 * identifiers are, so a region started again replaces the one held under that name. A monitored
 * region turns Outside when none of its beacons was heard for its expiration time.
 */
public class RECOBeaconRegion implements Parcelable {

    private String proximityUuid;
    private String uniqueIdentifier;
    private boolean notifyOnEntry = true;
    private boolean notifyOnExit = true;
    private long regionExpirationTimeMillis = 30000;

    public static final Parcelable.Creator<RECOBeaconRegion> CREATOR = new Parcelable.Creator<RECOBeaconRegion>() {
        public RECOBeaconRegion createFromParcel(Parcel in) {
            return new RECOBeaconRegion(in);
        }
        public RECOBeaconRegion[] newArray(int size) {
            return new RECOBeaconRegion[size];
        }
    };

    /**
     * @param proximityUuid the UUID in its usual form, dashes allowed, any case
     */
    public RECOBeaconRegion(String proximityUuid, String uniqueIdentifier) {
        this.proximityUuid = proximityUuid.replace("-", "").toUpperCase();
        this.uniqueIdentifier = uniqueIdentifier;
    }

    protected RECOBeaconRegion(Parcel in) {
        this.proximityUuid = in.readString();
        this.uniqueIdentifier = in.readString();
        this.notifyOnEntry = in.readByte() != 0;
        this.notifyOnExit = in.readByte() != 0;
        this.regionExpirationTimeMillis = in.readLong();
    }

    public boolean containsBeacon(RECOBeacon beacon) {
        return proximityUuid.equals(beacon.getProximityUuid());
    }

    public boolean getNotifyOnEntry() {
        return notifyOnEntry;
    }

    public boolean getNotifyOnExit() {
        return notifyOnExit;
    }

    public long getRegionExpirationTimeMillis() {
        return regionExpirationTimeMillis;
    }

    /**
     * How long after its last beacon was heard the region counts as left. The service compares it
     * with the wall clock at the end of each scan window.
     */
    public void setRegionExpirationTimeMillis(long millis) {
        this.regionExpirationTimeMillis = millis;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RECOBeaconRegion && uniqueIdentifier.equals(((RECOBeaconRegion) o).uniqueIdentifier);
    }

    @Override
    public int hashCode() {
        return uniqueIdentifier.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proximityUuid);
        dest.writeString(uniqueIdentifier);
        dest.writeByte((byte) (notifyOnEntry ? 1 : 0));
        dest.writeByte((byte) (notifyOnExit ? 1 : 0));
        dest.writeLong(regionExpirationTimeMillis);
    }
}
