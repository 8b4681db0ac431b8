package com.valmefen.mcbt.common;

import android.app.Activity;
import android.widget.Toast;

import com.valmefen.mcbt.R;

/**
 * 하드웨어 Back 버튼이 두번 눌렸을때 어플을 종료한다.
 *
 */
public final class DoubleBackExitHelper {

	private Activity activity;
	private Toast toast;
	/**
	 * Static, so the three-second window is shared by every helper instance, not kept per
	 * activity.
	 */
	private static long lastBackPressTime = 0;
	
	public DoubleBackExitHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 하드웨어 Back 버튼 두번 눌렸을때 어플을 종료한다.
	 * 
	 */
	public final void handleBackPress() {
		// Three seconds between backs
		if (System.currentTimeMillis() > lastBackPressTime + 3000) {
			lastBackPressTime = System.currentTimeMillis();
			toast = Toast.makeText(activity, this.activity.getString(R.string.quit_app), 0);
			toast.show();
		} else if (System.currentTimeMillis() <= lastBackPressTime + 3000){
			// Reset so the next back press starts a fresh window and shows the toast again.
			lastBackPressTime = 0;
			activity.finish();
		}
	}
}
