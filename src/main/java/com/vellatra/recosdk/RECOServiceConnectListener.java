package com.vellatra.recosdk;

/**
 * Told when RECOBeaconService is bound and configured, and when it can't scan.
 */
public interface RECOServiceConnectListener {

    void onServiceConnect();

    void onServiceFail(RECOErrorCode errorCode);
}
