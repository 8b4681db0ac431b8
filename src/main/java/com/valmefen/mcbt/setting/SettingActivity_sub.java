/*
 * Drives a settings screen for one member and device, showing the member number, a delivery
 * address picker, and the push-alarm and beacon toggles. onCreate reads the member number, device
 * id, channel id and cached push status from the intent, then requests device info at the POST_URL
 * pattern filled with the device id; onListLoaded sets the alarm toggle from that reply. Alarm
 * taps send a push_key and push_status patch that onPushStatusResult reconciles, and beacon taps
 * start or stop RecoBackgroundRangingService after a Bluetooth enable request if needed.
 * onActivityResult tells the Bluetooth reply from the delivery address reply by request code.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.api.net.ApiSimpleRequest;
import com.valmefen.mcbt.api.net.PushPatchListRequest;
import com.valmefen.mcbt.api.model.ApiDataSet;
import com.vellatra.recosample.RecoBackgroundRangingService;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingActivity_sub extends Activity implements View.OnClickListener, ApiSimpleRequest.ResultListener, PushPatchListRequest.PatchListListener {

    /**
     * Request code for SettingDelvActivity; onActivityResult matches it to tell the address reply
     * from the Bluetooth request, which uses 1.
     */
    public static int REQUEST_DELIVERY_ADDRESS = 4444;
    private String memberNo;
    private String deviceId;
    /**
     * Static, so the cached status is shared across instances of this activity; only "1" checks
     * the alarm toggle.
     */
    private static String pushStatus;
    private String pushOnValue = "1";
    private String pushOffValue = "0";
    private String channelId;
    private TextView accountName = null;
    private TextView deliveryAddressText = null;
    private Button deliveryAddressButton = null;
    private Button deliveryNumberButton = null;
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
        setContentView(R.layout.setting_sub);

        context = this;
        deviceInfoApi = new ApiSimpleRequest(context, this);
        pushApi = new PushPatchListRequest(context, this);

        Intent intent = getIntent();
        memberNo = intent.getStringExtra("memNo");
        deviceId = intent.getStringExtra("deviceId");
        channelId = intent.getStringExtra("channelId");
        pushStatus = intent.getStringExtra("pushStatus");

        accountName = (TextView) findViewById(R.id.account_name_info);
        findViewById(R.id.account_email_info);
        deliveryAddressText = (TextView) findViewById(R.id.delv_address_info);
        findViewById(R.id.delv_number_info);
        deliveryAddressButton = (Button) findViewById(R.id.delv_address_btn);
        deliveryNumberButton = (Button) findViewById(R.id.delv_number_btn);
        backButton = (ImageView) findViewById(R.id.setting_back_btn);
        alarmButton = (ToggleButton) findViewById(R.id.alarm_setting_btn);
        beaconButton = (ToggleButton) findViewById(R.id.beacon_setting_btn);

        // Shows the member number from the intent as the account name; a missing extra leaves
        // null, which TextView shows as empty text.
        accountName.setText(memberNo);

        deliveryAddressButton.setOnClickListener(this);
        deliveryNumberButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        beaconButton.setOnClickListener(this);

        // The device id fills the POST_URL resource pattern; updatePushStatus builds the same URL
        // for its patch.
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
        // Switches the beacon toggle on when the ranging service is among all running services, so
        // a service started on an earlier visit shows as on; absence leaves the toggle as it is.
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

            case R.id.delv_address_btn:
                // The member number goes along as memNo, and the chosen address comes back through
                // onActivityResult under REQUEST_DELIVERY_ADDRESS.
                Intent intent = new Intent(context, SettingDelvActivity.class);
                intent.putExtra("memNo", this.memberNo);
                startActivityForResult(intent, REQUEST_DELIVERY_ADDRESS);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.alarm_setting_btn:
                // The toggle has already flipped when onClick runs, so isChecked is the requested
                // state, sent as "1" or "0".
                if (this.alarmButton.isChecked()) this.updatePushStatus(this.pushOnValue);
                else this.updatePushStatus(this.pushOffValue);
                break;

            case R.id.beacon_setting_btn:
                if (this.beaconButton.isChecked()) {
                    bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    bluetoothAdapter = bluetoothManager.getAdapter();
                    // With no adapter or Bluetooth off, the enable request goes out under code 1
                    // and the service start waits for onActivityResult.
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
            // Keeps only the last record's code and status; an empty list leaves httpCode at 0 and
            // falls to the restore branch.
            for (int i=0; i < size; i++) {
                ApiDataSet data = datas.get(i);
                httpCode = data.getHttpCode();
                retStatus = data.getPushStatus();
            }
            if (httpCode == 200) {
                // The returned status is adopted whenever one comes back.
                if (retStatus != null) {
                    this.pushStatus = retStatus;
                    if ("1".equals(this.pushStatus)) this.alarmButton.setChecked(true);
                    else this.alarmButton.setChecked(false);
                }
            } else {
                // A non-200 or empty reply resets the toggle to the cached status, undoing the
                // tap; a 200 reply with no status leaves the toggle as the user set it.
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
            // Each record overwrites the cached status, so the last wins; a null leaves the toggle
            // untouched, and an empty list applies the intent's status.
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
        // For the Bluetooth request (code 1), result 0 (RESULT_CANCELED) turns the beacon toggle
        // back off and returns before super is called.
        if (requestCode == 1 && resultCode == 0) {
            beaconButton.setChecked(false);
            return;
        }
        else {
            if (requestCode == REQUEST_DELIVERY_ADDRESS) {
                // The address reply is used whatever its result code, as long as it carries data;
                // the "address" extra itself may still be null.
                if (data != null) {
                    String address = data.getStringExtra("address");
                    private_setDeliveryAddress(address);
                }
            } else {
                // Any request code other than 1 or REQUEST_DELIVERY_ADDRESS, and code 1 with a
                // non-zero result, starts the ranging service.
                Log.i("SettingActivity", "onRangingToggleButtonClicked off to on");
                startService(new Intent(this, RecoBackgroundRangingService.class));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void private_setDeliveryAddress(String address)
    {
        // Hides the address button and shows the text view in its place with the chosen address.
        this.deliveryAddressButton.setVisibility(View.GONE);
        this.deliveryAddressText.setVisibility(View.VISIBLE);

        this.deliveryAddressText.setText(address);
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
