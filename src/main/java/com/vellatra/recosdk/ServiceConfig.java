/*
 * A Parcelable carrying the background flag, the legacy-format flag and the scan mode. The client
 * sends it with code 11, and the service echoes it back with code 12 after applying it.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceConfig implements Parcelable {

    /*
     * Instance variables
     */
    
    private boolean inBackground;
    private boolean allowLegacyFormat;
    private int scanMode;

    public static final Parcelable.Creator<ServiceConfig> CREATOR = new ServiceConfigCreator();

    protected ServiceConfig(Parcel in) {
        readFromParcel(in);
    }

    protected ServiceConfig(boolean inBackground, boolean allowLegacyFormat, int scanMode) {
        this.inBackground = inBackground;
        this.allowLegacyFormat = allowLegacyFormat;
        this.scanMode = scanMode;
    }

    public void readFromParcel(Parcel in) {
        // Booleans are stored as single bytes: 1 for true, 0 for false. Any non-zero byte reads
        // back as true, and the order must match writeToParcel.
        this.inBackground = (in.readByte() != 0);
        this.allowLegacyFormat = (in.readByte() != 0);
        this.scanMode = in.readInt();
    }
    
    protected boolean getInBackground() { return this.inBackground; }

    protected boolean getAllowLegacyFormat() { return this.allowLegacyFormat; }

    protected int getScanMode() { return this.scanMode; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(this.inBackground ? 1 : 0));
        dest.writeByte((byte)(this.allowLegacyFormat ? 1 : 0));
        dest.writeInt(this.scanMode);
    }

}
