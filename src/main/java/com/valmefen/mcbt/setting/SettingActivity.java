/*
 * Drives a settings screen with a push-alarm toggle and a beacon toggle for one device. onCreate
 * reads the device id, channel id and cached push status from the launching intent, then requests
 * device info at the POST_URL pattern filled with the device id, and onListLoaded sets the alarm
 * toggle from the reply. Each alarm tap patches push_key and push_status to that same URL, and
 * onPushStatusResult either adopts the returned status or restores the cached one. The beacon
 * toggle starts or stops RecoBackgroundRangingService, asking the system to enable Bluetooth first
 * when it is off, with onActivityResult completing that path.
 */
package com.valmefen.mcbt.setting;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.api.net.ApiSimpleRequest;
import com.valmefen.mcbt.api.net.PushPatchListRequest;
import com.valmefen.mcbt.api.model.ApiDataSet;
import com.vellatra.recosample.RecoBackgroundRangingService;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingActivity extends Activity implements View.OnClickListener, ApiSimpleRequest.ResultListener, PushPatchListRequest.PatchListListener {

    private String deviceId;
    /**
     * Static, so the cached status is shared by every instance of this activity; only the exact
     * value "1" checks the alarm toggle, and anything else unchecks it.
     */
    private static String pushStatus;
    private String pushOnValue = "1";
    private String pushOffValue = "0";
    private String channelId;
    private ImageView backButton = null;
    private ToggleButton alarmButton = null;
    private ToggleButton beaconButton = null;
    private Context context;
    private ApiSimpleRequest deviceInfoApi = null;
    private PushPatchListRequest pushApi;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        context = this;
        deviceInfoApi = new ApiSimpleRequest(context, this);
        pushApi = new PushPatchListRequest(context, this);

        Intent intent = getIntent();
        intent.getStringExtra("memNo");
        deviceId = intent.getStringExtra("deviceId");
        channelId = intent.getStringExtra("channelId");
        // May be null when the extra is absent; the alarm toggle is not set from it here, only
        // once a server reply arrives.
        pushStatus = intent.getStringExtra("pushStatus");

        backButton = (ImageView) findViewById(R.id.setting_back_btn);
        backButton.setOnClickListener(this);

        alarmButton = (ToggleButton) findViewById(R.id.alarm_setting_btn);
        alarmButton.setOnClickListener(this);

        beaconButton = (ToggleButton) findViewById(R.id.beacon_setting_btn);
        beaconButton.setOnClickListener(this);

        // The device id is substituted into the POST_URL string resource, the same URL
        // updatePushStatus builds for its patch; the empty map sends no extra fields.
        String devicerInfoUrl  = String.format(context.getString(R.string.POST_URL), deviceId);
        HashMap<String, String> deviceParams  = new HashMap<>();
        Log.d("getDeviceInfo()", "getDeviceInfo()");

        deviceInfoApi.requestList(true, deviceParams, devicerInfoUrl);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Scans every running service for the ranging service's class name, so a service left
        // running shows as on; when it is not found the toggle keeps its current state.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (RecoBackgroundRangingService.class.getName().equals(service.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        if (isRunning)
        {
            ToggleButton bt = (ToggleButton) findViewById(R.id.beacon_setting_btn);
            bt.setChecked(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.setting_back_btn:
                finish();
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;

            case R.id.alarm_setting_btn:
                // A ToggleButton flips its checked state before onClick runs, so isChecked is the
                // state just requested, sent as "1" or "0".
                if (this.alarmButton.isChecked()) this.updatePushStatus(this.pushOnValue);
                else this.updatePushStatus(this.pushOffValue);
                break;

            case R.id.beacon_setting_btn:
                if (this.beaconButton.isChecked()) {
                    bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    bluetoothAdapter = bluetoothManager.getAdapter();
                    // With no adapter or Bluetooth off, the system enable request is launched
                    // under request code 1 and starting the service is left to onActivityResult.
                    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 1);
                        return;
                    }

                    Log.i("SettingActivity", "onRangingToggleButtonClicked off to on");
                    startService(new Intent(this, RecoBackgroundRangingService.class));
                } else {
                    Log.i("SettingActivity", "onRangingToggleButtonClicked on to off");
                    stopService(new Intent(this, RecoBackgroundRangingService.class));
                }
                break;

            default:
                break;
        }
    }

    private void updatePushStatus(String status)
    {
        String url = context.getString(R.string.POST_URL);
        HashMap<String, String> updatePushParams  = new HashMap<>();
        updatePushParams.put("push_key", channelId);
        updatePushParams.put("push_status", status);

        String patchUrl = String.format(url, this.deviceId);
        pushApi.requestPatchList(true, updatePushParams, patchUrl);
    }

    @Override
    public final void onPushStatusResult(ArrayList<ApiDataSet> datas)
    {
        if (datas != null) {
            int size = datas.size();
            int httpCode = 0;
            String retStatus = null;
            // Only the last record's code and status are kept; an empty list leaves httpCode at 0,
            // which takes the restore branch.
            for (int i=0; i < size; i++) {
                ApiDataSet data = datas.get(i);
                httpCode = data.getHttpCode();
                retStatus = data.getPushStatus();
            }
            if (httpCode == 200) {
                // A returned status is adopted; with none known yet, the toggle's state stands in first.
                if (this.pushStatus == null) this.pushStatus = this.alarmButton.isChecked() ? this.pushOnValue : this.pushOffValue;
                // With pushStatus now non-null, this block always runs, so the toggle ends up
                // checked only when the returned status is exactly "1".
                if (this.pushStatus != null) {
                    this.pushStatus = retStatus;
                    if ("1".equals(this.pushStatus)) this.alarmButton.setChecked(true);
                    else this.alarmButton.setChecked(false);
                }
            } else {
                // Any other code puts the toggle back to the cached status, undoing the tap:
                // cached "0", user checks it, server answers 500, and the toggle is unchecked
                // again.
                if ("1".equals(this.pushStatus)) this.alarmButton.setChecked(true);
                else this.alarmButton.setChecked(false);
            }
        }
    }

    @Override
    public final void onListLoaded(ArrayList<ApiDataSet> datas)
    {
        if (datas != null) {
            int size = datas.size();
            // Each record overwrites the cached status, so the last one wins; a null there leaves
            // the toggle untouched, and an empty list applies the status from the intent.
            for (int i=0; i < size; i++) {
                ApiDataSet data = datas.get(i);
                data.getHttpCode();
                this.pushStatus = data.getPushStatus();
            }

            if (this.pushStatus != null) {
                if ("1".equals(this.pushStatus)) this.alarmButton.setChecked(true);
                else this.alarmButton.setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result 0 (RESULT_CANCELED) for the Bluetooth request turns the beacon toggle back off;
        // any other result or request code starts the ranging service.
        if (requestCode == 1 && resultCode == 0) {
            beaconButton.setChecked(false);
            return;
        }
        else {
            Log.i("SettingActivity", "onRangingToggleButtonClicked off to on");
            startService(new Intent(this, RecoBackgroundRangingService.class));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Gives the back key the same exit animation as the on-screen back button.
        finish();
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }
}
