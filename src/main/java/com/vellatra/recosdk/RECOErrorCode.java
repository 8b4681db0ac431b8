package com.vellatra.recosdk;

/**
 * Why the service can't work, as reported to RECOServiceConnectListener.onServiceFail.
 */
public enum RECOErrorCode {
    /** Neither coarse nor fine location is granted, so no scan is started. */
    RECO_LOCATION_PERMISSION_NOT_GRANTED
}
