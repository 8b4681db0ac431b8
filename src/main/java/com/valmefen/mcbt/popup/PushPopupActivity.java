/*
 * Shows a lock-screen popup when a push arrives, reading the title, image URL and link URL from
 * the launching intent. It scans running tasks. If the first task not topped by this activity
 * belongs to the app package, it shows PushPopupDialog with open and close listeners; otherwise it
 * shows a confirm AlertDialog whose positive button starts IntroActivity. In both cases the
 * activity finishes itself after ten seconds. Static fields expose the current instance and dialog
 * so the popup dialogs can finish it.
 */
package com.valmefen.mcbt.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.valmefen.mcbt.IntroActivity;
import com.valmefen.mcbt.util.AppUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 푸시 수신 시 팝업을 보여주는 Activity
 */
@SuppressLint("ShowToast")
public class PushPopupActivity extends Activity {
	private String title;
	private String url;
	private String imageUrl;
	private static Context activityContext;
	private static PushPopupDialog dialog;
	/**
	 * Read by the back handlers of PushPopupDialog and TutorialDialog to finish the current popup
	 * activity.
	 */
	public static Activity instance;

	public PushPopupActivity() {
		new Handler();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activityContext = this;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Lets the popup appear over the lock screen, wake the display and keep it on while shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED          // 잠금화면 위로 표시
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		title = getIntent().getStringExtra("title");    //notifiTitle
		getIntent().getStringExtra("description");
		imageUrl = getIntent().getStringExtra("notiImg");    //PushImage
		url = getIntent().getStringExtra("notiUrl");    //notiUrl

		instance = PushPopupActivity.this;

		//Activity의 백스택 정보를 가져옮.
		ActivityManager mngr = (ActivityManager) activityContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the ten most recent tasks are scanned, and the loop stops at the first whose top
		// activity is not this popup.
		List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);
		String className = "";
		for (ActivityManager.RunningTaskInfo task : taskList) {
			String topName = task.topActivity.getClassName();
			if (!topName.equals(PushPopupActivity.class.getName())) {
				className = topName;
				break;
			}
		}
		// APP 이동 중 푸시를 받을때는 이미 실행중인 APP 팝업창만 보여주고
		// APP 실행중이지 않을때는 APP 을 실행샤켜서 보여주도록 구분지음.
		boolean isactiv = className.contains("com.valmefen.mcbt") ? true : false;
		if (isactiv) {
			dialog = new PushPopupDialog(PushPopupActivity.this, imageUrl, url, openListener, dismissListener);
			dialog.show();
		} else {
			// In this branch the message text comes from AppUtils.defaultString, not from the
			// intent.
			String msg = AppUtils.defaultString;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(title);
			builder.setMessage(msg);

			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int id) {
					// Asks the system to dismiss the keyguard before opening the app.
					PushPopupActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					Intent popupIntent = new Intent(PushPopupActivity.this, IntroActivity.class);
					startActivity(popupIntent);
					finish();
				}
			});

			builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int id) {
					// 다이얼로그를 취소한다
					dialogInterface.cancel();
					finish();
				}
			});

			//dialog 보여줌
			builder.show();
		}

		// 10초가 지나면 자기자신을 종료함
		Timer timer = new Timer();
		TimerTask adTast = new TimerTask() {
			public void run() {
				finish();
			}
		};

		// 10 * 1000 ms, and it runs whether or not any button was pressed.
		timer.schedule(adTast, 1000 * 10);  // 10초 후 종료
	}

	private View.OnClickListener openListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// 열기를 했으니 팝업은 닫아줌
			PushPopupActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			Intent MainIntent;
			MainIntent = (new Intent(PushPopupActivity.this, IntroActivity.class));
			// IntroActivity receives the link URL under the key notifiUrl, and NEW_TASK lets it
			// start as its own task.
			MainIntent.putExtra("notifiUrl", url);
			MainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(MainIntent);
			finish();
		}
	};

	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			dialog.dismiss();
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press closes the popup. dialog is null when the AlertDialog branch ran, hence
		// the check.
		if (dialog != null) {
			dialog.dismiss();
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older instance's destroy from clearing statics that a newer
		// popup now holds.
		if (instance == this) {
			activityContext = null;
			dialog = null;
			instance = null;
		}
	}
}
