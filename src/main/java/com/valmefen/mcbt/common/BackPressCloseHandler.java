/*
 * Implements a press-back-twice-to-exit rule: the first back press shows a quit toast and records
 * the time, and a second press within 3000 ms finishes the activity.
 */
package com.valmefen.mcbt.common;

import android.app.Activity;
import android.widget.Toast;

import com.valmefen.mcbt.R;

public class BackPressCloseHandler {
    /**
     * Static, so every handler instance shares this timestamp. Zero means no pending press, and
     * the first check always treats that as expired.
     */
    private static long backKeyPressedTime = 0;
    private Toast toast;

    private Activity activity;

    public BackPressCloseHandler(Activity context) {
        activity = context;
    }

    public void onBackPressed() {
        // Example: a press at t=10000 records the time. A press at 12500 is inside 13000 and
        // finishes the activity, while one at 13500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() > backKeyPressedTime + 3000) {
        	backKeyPressedTime = System.currentTimeMillis();
        	showGuide();
        	return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 3000) {
        	backKeyPressedTime = 0;
        	activity.finish();
        }
    }

    private void showGuide() {
        toast = Toast.makeText(activity, activity.getString(R.string.quit_app), Toast.LENGTH_SHORT);
        toast.show();
    }
}
