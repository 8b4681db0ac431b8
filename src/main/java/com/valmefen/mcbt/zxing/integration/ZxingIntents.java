package com.valmefen.mcbt.zxing.integration;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.valmefen.mcbt.R;

/**
 * Hands a barcode scan to a scanner app through its public scan intent and reads what it sends
 * back to the calling activity's onActivityResult.
 */
public final class ZxingIntents {
    /** Request code of the scan. */
    private static final int REQUEST_CODE = 65535;

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_RESULT = "SCAN_RESULT";
    private static final String EXTRA_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    private ZxingIntents() {
    }

    /**
     * Opens the scanner app for a result. Without a scanner app on the device it shows the
     * scan-failed message.
     */
    public static void startScan(Activity activity) {
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.scan_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the scanner app's answer; null when the result is not this scan's.
     */
    public static ScanResult parseResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new ScanResult(intent.getStringExtra(EXTRA_RESULT), intent.getStringExtra(EXTRA_RESULT_FORMAT));
        }
        return new ScanResult(null, null);
    }
}
