/*
 * Rebuilds the ServiceConfig that RECOBeaconManager sends as command 11 after binding, by handing
 * the Parcel to its Parcel constructor.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceConfigCreator implements Parcelable.Creator<ServiceConfig> {

    @Override
    public ServiceConfig createFromParcel(Parcel in) {
        return new ServiceConfig(in);
    }

    @Override
    public ServiceConfig[] newArray(int size) {
        return new ServiceConfig[size];
    }
}
