/*
 * A background service that scans for beacons over BLE and runs region monitoring and ranging for
 * a bound client. Requests arrive through ServiceMessageHandler, and results return to the
 * client's messenger through BeaconUtils.sendMessage as integer-coded messages. Scanning is paced
 * by alarms delivered as broadcasts. With only monitored regions, it alternates a scan of
 * scanDuration with a pause of scanInterval (StopScanReceiver and StartScanReceiver). Once any
 * region is ranged, a one-second cycle (RestartScanReceiver) takes over: it reports ranging
 * buffers and re-evaluates monitoring. BeaconLeScanCallback fills scannedBeacons and the ranging
 * buffers between these ticks.
 */
package com.vellatra.recosdk;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(18)
public class RECOBeaconService extends Service {

    /*
     * Instance variables
     */
    private int scanMode = 0;
    /**
     * Interval in milliseconds between ranging reports; it is also the first delay after ranging
     * starts.
     */
    private final long rangingPeriod = 1000;
    /**
     * Used only in background scan mode 1: ranging is stopped this many milliseconds after it
     * starts while monitoring is active.
     */
    private final long rangingTimeoutMillis = 10000;
    private long scanInterval;
    private long scanDuration;
    /**
     * Set when the background ranging timeout fires, and cleared again in stopRanging once ranging
     * ends while monitoring remains.
     */
    private boolean backgroundTimedOut = false;
    /**
     * Only RestartScanReceiver reads this flag; startScanning and stopScanning ignore it.
     */
    boolean scanEnabled = false;
    /**
     * True after a scan was requested with permission and a non-null adapter, even if the adapter
     * was disabled and no scan actually started.
     */
    boolean scanning;
    private boolean inBackground = false;
    boolean allowLegacyFormat = true;

    BluetoothAdapter bluetoothAdapter;
    private AlarmManager alarmManager;
    private PendingIntent startScanPendingIntent;
    private PendingIntent stopScanPendingIntent;
    private PendingIntent callRangingPendingIntent;
    private PendingIntent rangingTimeoutPendingIntent;

    /**
     * Each action string is used both for its Intent and for the IntentFilter of its receiver, so
     * the alarm broadcasts reach the matching receiver.
     */
    private final String startScanAction = "com.vellatra.recosdk.START_SCANNING";
    private final String stopScanAction = "com.vellatra.recosdk.STOP_SCANNING";
    private final String callRangingAction = "com.vellatra.recosdk.CALL_RANGING_LISTENER";
    private final String rangingTimeoutAction = "com.vellatra.recosdk.BACKGROUND_RANGING_TIMEOUT";

    private final Intent startScanIntent = new Intent(startScanAction);
    private final Intent stopScanIntent = new Intent(stopScanAction);
    private final Intent callRangingIntent = new Intent(callRangingAction);
    private final Intent rangingTimeoutIntent = new Intent(rangingTimeoutAction);

    private BroadcastReceiver startScanReceiver;
    private BroadcastReceiver stopScanReceiver;
    private BroadcastReceiver callRangingReceiver;
    private BroadcastReceiver rangingTimeoutReceiver;

    private boolean monitoringPaused = false;
    private boolean rangingPaused = false;

    /**
     * Incremented after each timeout registration, so every timeout PendingIntent gets its own
     * request code.
     */
    private int rangingTimeoutRequestCode = 0;

    /**
     * Overwritten from replyTo on every incoming message; all replies go to this messenger.
     */
    Messenger clientMessenger;

    private Messenger serviceMessenger = new Messenger(new ServiceMessageHandler(this, this));

    private ConcurrentHashMap<RECOBeaconRegion, RegionStateHolder> monitoredRegionStates = new ConcurrentHashMap<RECOBeaconRegion, RegionStateHolder>();

    ConcurrentHashMap<RECOBeaconRegion, BeaconBuffer> rangedRegionStates = new ConcurrentHashMap<RECOBeaconRegion, BeaconBuffer>();

    /**
     * Beacons seen in the current scan cycle, keyed "uuid-major-minor"; cleared when a scan starts
     * and after each evaluation.
     */
    ConcurrentHashMap<String, RECOBeacon> scannedBeacons = new ConcurrentHashMap<String, RECOBeacon>();

    BluetoothAdapter.LeScanCallback leScanCallback = new BeaconLeScanCallback(this);

    /**
     * Each receiver gets the region and request code, so the timeout it handles can cancel the
     * PendingIntent created with that code.
     */
    private BroadcastReceiver createRangingTimeoutReceiver(RECOBeaconRegion region, int requestCode) {
        return new RangingTimeoutReceiver(this, region, requestCode);
    }

    /**
     * Collects the beacons that the region's containsBeacon accepts, in iteration order; the
     * result may be empty.
     */
    private ArrayList<RECOBeacon> filterBeaconsForRegion(RECOBeaconRegion region, Collection<RECOBeacon> beacons) {
        ArrayList<RECOBeacon> regionBeacons = new ArrayList<RECOBeacon>();
        Iterator<RECOBeacon> iterator = beacons.iterator();
        while(iterator.hasNext()) {
            RECOBeacon nextBeacon = iterator.next();
            if (region.containsBeacon(nextBeacon)) {
                regionBeacons.add(nextBeacon);
            }
        }
        return regionBeacons;
    }

    /**
     * Registers the three cycle receivers and creates their broadcast PendingIntents with request
     * code 0. Alarms fire these PendingIntents for the life of the service.
     */
    private void registerScanReceivers() {
        startScanReceiver = createStartScanReceiver();
        this.registerReceiver(startScanReceiver, new IntentFilter(startScanAction));
        startScanPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, startScanIntent, 0);
        stopScanReceiver = createStopScanReceiver();
        this.registerReceiver(stopScanReceiver, new IntentFilter(stopScanAction));
        stopScanPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, stopScanIntent, 0);
        callRangingReceiver = createCallRangingReceiver();
        this.registerReceiver(callRangingReceiver, new IntentFilter(callRangingAction));
        callRangingPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, callRangingIntent, 0);
    }

    private void cancelAlarm(PendingIntent pendingIntent) {
        alarmManager.cancel(pendingIntent);
    }

    /**
     * From API 19 on, set() may be deferred by the system, so setExact keeps the scan windows on
     * time. Times are measured from elapsedRealtime, so they include device sleep.
     */
    private void scheduleAlarm(PendingIntent pendingIntent, long duration) {
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + duration, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + duration, pendingIntent);
        }
    }

    /**
     * Re-monitoring a region discards its old state and starts with a fresh holder. The client is
     * told with code 4, and scanning starts if idle.
     */
    void startMonitoringRegion(RECOBeaconRegion region) {
        monitoredRegionStates.remove(region);
        monitoredRegionStates.put(region, new RegionStateHolder());
        BeaconUtils.sendMessage(clientMessenger, null, 4, region);
        if (!scanning) {
            startScanning();
        }
    }

    /**
     * Timing is service-wide: the values from the latest request apply to every region.
     */
    void setScanTiming(long duration, long interval) {
        scanDuration = duration;
        scanInterval = interval;
    }

    /**
     * Always sends the state (code 5). The entry event (code 3) follows only if the region wants
     * entry notice and was previously not Unknown, so the first determination after monitoring
     * starts is reported as state only.
     */
    private void notifyRegionEntry(RegionBeaconsEvent event) {
        BeaconUtils.sendMessage(clientMessenger, null,
                5, event);
        if(event.getRegion().getNotifyOnEntry() && event.getState().getPreviousState() != RECOBeaconRegionState.RECOBeaconRegionUnknown) {
            BeaconUtils.sendMessage(clientMessenger, null,
                    3, event);
        }
    }

    void setScanEnabled(boolean enable) {
        scanEnabled = enable;
    }

    /**
     * Applies the settings and echoes them back to the client as code 12.
     */
    final void configure(boolean inBackground, boolean allowLegacyFormat, int scanMode) {
        this.inBackground = inBackground;
        this.allowLegacyFormat = allowLegacyFormat;
        this.scanMode = scanMode;
        BeaconUtils.sendMessage(clientMessenger, null,
                12, new ServiceConfig(this.inBackground, this.allowLegacyFormat, this.scanMode));
    }

    /**
     * Each alarm is cancelled before its receiver is unregistered, so no broadcast is left pending
     * for a removed receiver.
     */
    private void unregisterScanReceivers() {
        cancelAlarm(startScanPendingIntent);
        this.unregisterReceiver(startScanReceiver);
        cancelAlarm(stopScanPendingIntent);
        this.unregisterReceiver(stopScanReceiver);
        cancelAlarm(callRangingPendingIntent);
        this.unregisterReceiver(callRangingReceiver);
    }

    /**
     * Removing the last monitored region cancels the duty-cycle alarms; when neither monitoring
     * nor ranging remains, scanning stops and the beacon map is cleared.
     */
    void stopMonitoringRegion(RECOBeaconRegion region) {
        monitoredRegionStates.remove(region);
        if (!hasMonitoredRegions()) {
            cancelAlarm(startScanPendingIntent);
            cancelAlarm(stopScanPendingIntent);
        }
        if (!hasMonitoredRegions() && !hasRangedRegions()) {
            stopAllScanning();
        }
    }

    /**
     * Marks the background timeout, cancels the PendingIntent made with this request code, and
     * stops ranging for every region. Removing keys while iterating is allowed because the
     * ConcurrentHashMap iterator is weakly consistent.
     */
    final void handleRangingTimeout(RECOBeaconRegion region, int requestCode) {
        backgroundTimedOut = true;
        // The firing receiver unregisters itself, so it must not be unregistered again.
        rangingTimeoutReceiver = null;
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, rangingTimeoutIntent, 0);
        pendingIntent.cancel();
        cancelAlarm(pendingIntent);
        Iterator<RECOBeaconRegion> iterator = rangedRegionStates.keySet().iterator();
        while(iterator.hasNext()) {
            stopRanging(iterator.next());
        }
    }

    private void notifyRegionExit(RegionBeaconsEvent event) {
        BeaconUtils.sendMessage(clientMessenger, null,
                5, event);
        if(event.getRegion().getNotifyOnExit() && event.getState().getPreviousState() != RECOBeaconRegionState.RECOBeaconRegionUnknown) {
            BeaconUtils.sendMessage(clientMessenger, null,
                    3, event);
        }
    }

    /**
     * The first ranged region starts the one-second ranging cycle. If monitoring is active, the
     * pending stop alarm is cancelled so the scan keeps running through ranging; in background
     * scan mode 1, a timeout receiver and alarm are also armed, replacing any earlier receiver.
     */
    final void startRanging(RECOBeaconRegion region) {
        rangedRegionStates.remove(region);
        rangedRegionStates.put(region, new BeaconBuffer());
        // The count is taken after the put, so re-ranging the only region counts as first: if A is
        // ranged and startRanging(A) runs again, the remove and put leave size 1 and the cycle is
        // rescheduled.
        boolean firstRegion = rangedRegionStates.size() == 1;
        if (firstRegion) {
            scheduleAlarm(callRangingPendingIntent, rangingPeriod);
            if (hasMonitoredRegions()) {
                cancelAlarm(stopScanPendingIntent);
                if (inBackground && scanMode == 1) {
                    if (rangingTimeoutReceiver != null) {
                        unregisterReceiver(rangingTimeoutReceiver);
                    }
                    rangingTimeoutReceiver = createRangingTimeoutReceiver(region, rangingTimeoutRequestCode);
                    registerReceiver(rangingTimeoutReceiver, new IntentFilter(rangingTimeoutAction));
                    rangingTimeoutPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), rangingTimeoutRequestCode, rangingTimeoutIntent, 0);
                    scheduleAlarm(rangingTimeoutPendingIntent, rangingTimeoutMillis);
                    rangingTimeoutRequestCode += 1;
                }
            }
        }
        if (!scanning) {
            startScanning();
        }
    }

    final boolean hasMonitoredRegions() {
        return !monitoredRegionStates.isEmpty();
    }

    /**
     * When the last ranged region goes, the ranging and timeout alarms are cancelled and the scan
     * is stopped. stopScanning then evaluates monitored regions and, if any remain, schedules the
     * next start after scanInterval, which resumes the duty cycle.
     */
    final void stopRanging(RECOBeaconRegion region) {
        rangedRegionStates.remove(region);
        if (!hasRangedRegions()) {
            cancelAlarm(callRangingPendingIntent);
            if (rangingTimeoutPendingIntent != null) {
                cancelAlarm(rangingTimeoutPendingIntent);
            }
            if (hasMonitoredRegions() && backgroundTimedOut) {
                backgroundTimedOut = false;
            }
            stopScanning();
        }
        if (!hasMonitoredRegions() && !hasRangedRegions()) {
            stopAllScanning();
        }
    }

    final boolean hasRangedRegions() {
        return !rangedRegionStates.isEmpty();
    }

    /**
     * Fetched lazily from BluetoothManager; stays null on a device without a Bluetooth adapter.
     */
    final BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager)getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter;
    }

    /**
     * Answers a client state query with code 5; a region that is not monitored gets no reply.
     */
    final void sendRegionState(RECOBeaconRegion region) {
        if (monitoredRegionStates.containsKey(region)) {
            RegionStateHolder state = monitoredRegionStates.get(region);
            RegionBeaconsEvent event = new RegionBeaconsEvent(
                    region,
                    state,
                    state.getBeacons());
            BeaconUtils.sendMessage(
                    clientMessenger, null, 5, event);
        }
    }

    /*
     * Scanning control methods
     */

    private void stopAllScanning() {
        if (scanning) {
            stopScanning();
        }
        scannedBeacons.clear();
    }

    /**
     * Clears old beacons so each scan window starts empty. Without permission, it sends code 13; a
     * null adapter is skipped silently. In pure monitoring, the stop alarm is scheduled even if no
     * scan started, so the cycle keeps running.
     */
    final void startScanning() {
        bluetoothAdapter = getBluetoothAdapter();
        scannedBeacons.clear();
        if (!BeaconUtils.hasLocationPermission(getApplicationContext()) || bluetoothAdapter == null) {
            if (!BeaconUtils.hasLocationPermission(getApplicationContext())) {
                BeaconUtils.sendMessage(clientMessenger, null, 13, null);
            }
        } else {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.startLeScan(leScanCallback);
            }
            scanning = true;
        }
        if (!hasRangedRegions() && hasMonitoredRegions()) {
            scheduleAlarm(stopScanPendingIntent, scanDuration);
        }
    }

    /**
     * Monitored regions are evaluated before the beacon map is cleared, because evaluation reads
     * it.
     */
    final void stopScanning() {
        bluetoothAdapter = getBluetoothAdapter();
        if (scanning) {
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
            scanning = false;
        }
        if (hasMonitoredRegions()) {
            evaluateMonitoredRegions();
            expireStaleRegions();
            scannedBeacons.clear();
        }
        if (!hasRangedRegions() && hasMonitoredRegions()) {
            scheduleAlarm(startScanPendingIntent, scanInterval);
        }
    }

    /**
     * Only regions with at least one matching beacon are updated here; regions with no sightings
     * are handled by expireStaleRegions. Entry time is wall-clock milliseconds.
     */
    final void evaluateMonitoredRegions() {
        synchronized (monitoredRegionStates) {
            Set<Entry<RECOBeaconRegion, RegionStateHolder>> regionStateSet = monitoredRegionStates.entrySet();
            Iterator<Entry<RECOBeaconRegion, RegionStateHolder>> iterator = regionStateSet.iterator();
            while(iterator.hasNext()) {
                Entry<RECOBeaconRegion, RegionStateHolder> current = iterator.next();
                RECOBeaconRegion region = current.getKey();
                ArrayList<RECOBeacon> regionBeacons = filterBeaconsForRegion(region, scannedBeacons.values());
                if (!regionBeacons.isEmpty()) {
                    long scanTimeMillis = new Date().getTime();
                    RegionStateHolder state = current.getValue();
                    state.enterRegion(scanTimeMillis);
                    if (state.hasStateChanged()) {
                        notifyRegionEntry(new RegionBeaconsEvent(region, state, regionBeacons));
                    }
                }
            }
        }
    }

    /**
     * A region that has expired, by its own expiration time, or is still Unknown is set to
     * Outside. For example, a newly monitored region with no sighting in its first window becomes
     * Outside and reports state only, since its previous state was Unknown.
     */
    final void expireStaleRegions() {
        long scanTimeMillis = new Date().getTime();
        Set<Entry<RECOBeaconRegion, RegionStateHolder>> regionStateSet = monitoredRegionStates.entrySet();
        Iterator<Entry<RECOBeaconRegion, RegionStateHolder>> iterator = regionStateSet.iterator();
        while(iterator.hasNext()) {
            Entry<RECOBeaconRegion, RegionStateHolder> current = iterator.next();
            RECOBeaconRegion region = current.getKey();
            RegionStateHolder state = current.getValue();
            RECOBeaconRegionState regionState = state.getState();
            boolean expired = state.isExpired(scanTimeMillis, region.getRegionExpirationTimeMillis());
            if (expired || regionState == RECOBeaconRegionState.RECOBeaconRegionUnknown) {
                state.setState(RECOBeaconRegionState.RECOBeaconRegionOutside);
                current.setValue(state);
                if (state.hasStateChanged()) {
                    notifyRegionExit(new RegionBeaconsEvent(region, state, null));
                }
            }
        }
    }

    /**
     * Sends each ranged region's sorted beacons as code 8, replaces the buffer with its decayed
     * version, then reschedules itself one ranging period later; the cycle runs until stopRanging
     * cancels the alarm.
     */
    final void notifyRangingResults() {
        Set<Entry<RECOBeaconRegion, BeaconBuffer>> bufferSet = rangedRegionStates.entrySet();
        Iterator<Entry<RECOBeaconRegion, BeaconBuffer>> iterator = bufferSet.iterator();
        while(iterator.hasNext()) {
            Entry<RECOBeaconRegion, BeaconBuffer> current = iterator.next();
            RECOBeaconRegion region = current.getKey();
            BeaconBuffer buffer = current.getValue();
            BeaconRegionSnapshot snapshot = new BeaconRegionSnapshot(region, buffer.getSortedBeacons());
            BeaconUtils.sendMessage(clientMessenger, null, 8, snapshot);
            buffer = buffer.decayBuffers();
            current.setValue(buffer);
        }
        scheduleAlarm(callRangingPendingIntent, rangingPeriod);
    }

    private BroadcastReceiver createStartScanReceiver() {
        return new StartScanReceiver(this);
    }

    private BroadcastReceiver createStopScanReceiver() {
        return new StopScanReceiver(this);
    }

    private BroadcastReceiver createCallRangingReceiver() {
        return new RestartScanReceiver(this);
    }

    /*
     * Override Methods
     */

    @Override
    public IBinder onBind(Intent intent) {
        return this.serviceMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The adapter, the alarm manager and the cycle receivers are set up once here for the
     * service's lifetime.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothAdapter = getBluetoothAdapter();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        registerScanReceivers();
    }

    /**
     * The maps are cleared first, so the stopScanning call inside stopAllScanning neither
     * evaluates regions nor schedules new alarms; the receivers are unregistered afterwards.
     */
    @Override
    public void onDestroy() {
        monitoredRegionStates.clear();
        rangedRegionStates.clear();
        stopAllScanning();
        unregisterScanReceivers();
        if (rangingTimeoutReceiver != null) {
            unregisterReceiver(rangingTimeoutReceiver);
            rangingTimeoutReceiver = null;
        }
        super.onDestroy();
    }

}
