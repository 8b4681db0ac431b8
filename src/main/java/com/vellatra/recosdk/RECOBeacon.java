package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * A beacon heard in a scan: the iBeacon fields BeaconUtils.parseBeacon reads, with the RSSI and
 * the ranging buffer count the service keeps on it. Two beacons are equal when proximity UUID,
 * major and minor match, as the service keys them.
 */
public class RECOBeacon implements Parcelable {

    /** Strongest RSSI first. */
    static final Comparator COMPARATOR = new BeaconRssiComparator();

    private String proximityUuid;
    private int major;
    private int minor;
    private int measuredPower;
    private int rssi;
    private int buffer;
    /** Repeated readings of this beacon are averaged in a 5-sample window. */
    private final RssiSmoother smoother = new RssiSmoother();

    public static final Parcelable.Creator<RECOBeacon> CREATOR = new Parcelable.Creator<RECOBeacon>() {
        public RECOBeacon createFromParcel(Parcel in) {
            return new RECOBeacon(in);
        }
        public RECOBeacon[] newArray(int size) {
            return new RECOBeacon[size];
        }
    };

    protected RECOBeacon(String proximityUuid, int major, int minor, int measuredPower) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
    }

    protected RECOBeacon(Parcel in) {
        this.proximityUuid = in.readString();
        this.major = in.readInt();
        this.minor = in.readInt();
        this.measuredPower = in.readInt();
        this.rssi = in.readInt();
    }

    /** 32 upper-case hex digits without dashes. */
    public String getProximityUuid() {
        return proximityUuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    protected void setRssi(int rssi) {
        this.rssi = smoother.smooth(rssi);
    }

    int getBuffer() {
        return buffer;
    }

    void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RECOBeacon)) {
            return false;
        }
        RECOBeacon other = (RECOBeacon) o;
        return proximityUuid.equals(other.proximityUuid) && major == other.major && minor == other.minor;
    }

    @Override
    public int hashCode() {
        return (proximityUuid.hashCode() * 31 + major) * 31 + minor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proximityUuid);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(measuredPower);
        dest.writeInt(rssi);
    }
}
