/*
 * The service-side dispatcher. Each incoming message's what code selects a service call, and obj
 * carries a RegionScanTiming, a Boolean or a ServiceConfig. The message's replyTo is stored as the
 * client messenger before dispatch, so replies go to the sender of the most recent message.
 */
package com.vellatra.recosdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ServiceMessageHandler extends Handler {

    final RECOBeaconService service;
    /**
     * The service constructs this handler with itself for both arguments. Dispatch goes through
     * the weak reference's target, while the clientMessenger assignment uses the direct field.
     */
    private WeakReference<RECOBeaconService> serviceRef;

    protected ServiceMessageHandler(RECOBeaconService service, RECOBeaconService serviceRef) {
        super();
        this.service = service;
        this.serviceRef = new WeakReference<RECOBeaconService>(serviceRef);
    }

    @Override
    public void handleMessage(Message message) {
        int msgCode = message.what;
        RECOBeaconService service = this.serviceRef.get();
        this.service.clientMessenger = message.replyTo;
        switch (msgCode) {
            // Timing is set before monitoring starts, so the stop alarm scheduled by startScanning
            // uses the new duration.
            case 1:  {
                RegionScanTiming timing = (RegionScanTiming) message.obj;
                service.setScanTiming(timing.getScanDuration(), timing.getScanInterval());
                service.startMonitoringRegion(timing.getRegion());
                break;
            }
            case 2: {
                RegionScanTiming timing = (RegionScanTiming)message.obj;
                service.stopMonitoringRegion(timing.getRegion());
                break;
            }
            // Timing is set before ranging starts, so the duty cycle resumes with these values
            // when ranging later ends.
            case 6:  {
                RegionScanTiming timing = (RegionScanTiming)message.obj;
                service.setScanTiming(timing.getScanDuration(), timing.getScanInterval());
                service.startRanging(timing.getRegion());
                break;
            }
            case 7: {
                RegionScanTiming timing = (RegionScanTiming)message.obj;
                service.stopRanging(timing.getRegion());
                break;
            }
            case 9: {
                RegionScanTiming timing = (RegionScanTiming)message.obj;
                service.sendRegionState(timing.getRegion());
                break;
            }
            case 10: {
                // Unboxes the payload, so a null obj throws NullPointerException.
                boolean scanEnabled = (Boolean) message.obj;
                service.setScanEnabled(scanEnabled);
                break;
            }
            case 11: {
                ServiceConfig config = (ServiceConfig)message.obj;
                service.configure(config.getInBackground(), config.getAllowLegacyFormat(), config.getScanMode());
                break;
            }
        }
    }
}
