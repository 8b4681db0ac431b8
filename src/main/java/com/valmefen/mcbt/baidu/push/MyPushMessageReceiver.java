/*
 * Receives Baidu push-service callbacks, turns incoming pushes into system notifications and
 * on-screen alerts, and opens the intro screen with a target URL when one is tapped. For a
 * pass-through message, onMessage parses a JSON payload into instance fields. It then posts a
 * notification either directly or after the image loader fetches a picture, and showNotification
 * reports the message to the server through PushMsgInfoRequest. handlePush raises the stored push
 * and badge counts, then shows a popup activity when the screen is locked or a toast otherwise.
 * The callbacks share these mutable fields, so mContext must be set before resetState runs and
 * before parsing begins.
 */
package com.valmefen.mcbt.baidu.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.valmefen.mcbt.IntroActivity;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.api.model.ApiDataSet;
import com.valmefen.mcbt.api.model.ApiMsgArrayDataSet;
import com.valmefen.mcbt.api.net.ApiSimpleRequest;
import com.valmefen.mcbt.api.net.PushMsgInfoRequest;
import com.valmefen.mcbt.common.CustomToast;
import com.valmefen.mcbt.popup.PushPopupActivity;
import com.valmefen.mcbt.popup.PushPopupDialog;
import com.valmefen.mcbt.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver implements ApiSimpleRequest.ResultListener, PushMsgInfoRequest.PushMsgInfoListener {

	private static String TAG = MyPushMessageReceiver.class.getSimpleName();
	/**
	 * Name of the preference file that every read and write in this receiver uses.
	 */
	private static String PREF_NAME = "mcbt";
	private static String keyUserId = "userId";
	private static String keyChannelId = "channelId";
	private static String keyFirstPush = "firstPush";
	/**
	 * onBind reads this key, and when it holds no value after a successful bind, member info is
	 * requested.
	 */
	private static String keyFirstExecute = "firestExcute";
	/**
	 * Push counter key; handlePush adds one to it per call, starting from 0 when absent.
	 */
	private String keyPushCount = "pushCount";
	/**
	 * Only read here; the incremented value goes to AppUtils.updateBadgeCount rather than back to
	 * this key.
	 */
	private String keyBadgeCount = "badgeCount";

	/**
	 * Set by onMessage, onNotificationArrived and handlePush; resetState and showNotification
	 * dereference it, so it must be assigned first.
	 */
	private Context mContext;

	/**
	 * Per-message state filled while parsing and read later by showNotification, the popup intent
	 * and the click listeners.
	 */
	private String actionType = null;
	private String imageUrl = null;
	private String notiUrl = null;
	private String bodyText = null;
	/**
	 * Set only by the image loader's success callback; when non-null, showNotification switches to
	 * the big-picture style.
	 */
	private Bitmap notiBitmap;

	/**
	 * Passed with the device id to PushMsgInfoRequest; left null when the payload lacks grp_no or
	 * msg_no.
	 */
	private String groupNo;
	private String msgNo;

	private PushMsgInfoRequest apiClient = null;

	/**
	 * URL prefixes rebuilt from string resources on each reset; detailUrlBase is the home URL
	 * followed by the product detail path.
	 */
	private String homeUrl;
	private String detailUrlBase;

	// 팝업 다이얼로그
	private static PushPopupDialog pushPopupDialog;

	/**
	 * Clears the previous message's fields so no title, image or URL carries over into the next
	 * one; it needs a non-null mContext for the resource lookups.
	 */
	private void resetState() {
		actionType = null;
		imageUrl = null;
		notiUrl = null;
		bodyText = null;
		notiBitmap = null;
		groupNo = null;
		msgNo = null;
		homeUrl = mContext.getString(R.string.HOME_URL);
		detailUrlBase = mContext.getString(R.string.HOME_URL) + mContext.getString(R.string.PRD_DETAIL_URL);
	}

	// 사용자 클릭
	View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// NEW_TASK is needed because mContext is the receiver's context, not an Activity; the
			// URL travels under the "notifiUrl" extra.
			Intent intent = new Intent(mContext, IntroActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("notifiUrl", notiUrl);
			mContext.startActivity(intent);
			pushPopupDialog.dismiss();
		}
	};

	/** 사용자 취소 */
	View.OnClickListener cancleListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			pushPopupDialog.dismiss();
		}
	};

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId;
		Log.d(TAG, responseString);

		String account = AppUtils.getPreference(context, keyFirstExecute, PREF_NAME);

		if (errorCode == 0 && channelId != null && userId != null) {
			AppUtils.putPreference(context, keyUserId, userId, PREF_NAME);
			AppUtils.putPreference(context, keyChannelId, channelId, PREF_NAME);

			Log.v(TAG, "channel id log onBind " + channelId);

			if (channelId != null && account == null) {
				MainActivity mainActivity = new MainActivity();
				mainActivity.requestMemberInfo();
			}
		}
		// Logged whether or not binding succeeded.
		appendLog(responseString);
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		mContext = context;
		resetState();
		String title = null;
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject json = new JSONObject(message);

				if (!json.isNull("push")) {
					JSONObject push = json.getJSONObject("push");

					if (!push.isNull("type")) {
						push.optString("type");
					}
					if (!push.isNull("title")) {
						title = push.optString("title");
					}
					if (!push.isNull("body")) {
						bodyText = push.optString("body");
					}
					if (!push.isNull("img")) {
						imageUrl = mContext.getString(R.string.OPENIMAGE_URL) + push.optString("img");
					}
				}

				if (!json.isNull("action")) {
					JSONObject action = json.getJSONObject("action");
					if (!action.isNull("type")) {
						actionType = action.optString("type");
					}
					if (!action.isNull("value")) {
						// Whatever the action type, a numeric value is treated as a product number
						// and anything else as a path under the home URL.
						if ("e".equals(actionType)) { // event일 경우 상품번호면 상품상세이동, 아니면 메인
							if (AppUtils.isNumeric(action.optString("value"))) {
								notiUrl = detailUrlBase + action.optString("value");
							} else {
								notiUrl = homeUrl + action.optString("value");
							}
						} else { // event 아닐경우에도 동일하게 처리
							if (AppUtils.isNumeric(action.optString("value"))) {
								notiUrl = detailUrlBase + action.optString("value");
							} else {
								notiUrl = homeUrl + action.optString("value");
							}
						}
					}
				}

				if (!json.isNull("grp_no")) {
					groupNo = json.optString("grp_no");
				}
				if (!json.isNull("msg_no")) {
					msgNo = json.optString("msg_no");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// With an image, the notification is posted later from the loader callback; without one it
		// is posted immediately.
		if (imageUrl != null) {
			loadImageAndNotify(imageUrl, title, bodyText);
		} else {
			showNotification(title, bodyText);
		}

		// Runs without waiting for the image, so the popup gets imageUrl but never the loaded
		// bitmap.
		handlePush(context, title, bodyText);
	}

	// 在这里处理点击push客户端触发的事件
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String customContentStringString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
		Log.d(TAG, customContentStringString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject json = new JSONObject(customContentString);
				if (!json.isNull("mykey")) {
					json.getString("mykey");
				}
				if (!json.isNull("notiImg")) {
					imageUrl = json.getString("notiImg");
				}
				if (!json.isNull("notiUrl")) {
					notiUrl = json.getString("notiUrl");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 自定义内容的json串
		appendLog(customContentStringString);

		// 노티 클릭시 바로 앱에 띄움
		Intent intent = new Intent(context, IntroActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("notifiUrl", notiUrl);
		// Started through the application context, which is why NEW_TASK was set above.
		context.getApplicationContext().startActivity(intent);
	}

	// 在这里处理通知到达后触发的事件
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);
		mContext = context;
		resetState();
		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject json = new JSONObject(customContentString);
				if (!json.isNull("mykey")) {
					json.getString("mykey");
				}
				if (!json.isNull("notiImg")) {
					imageUrl = json.getString("notiImg");
				}
				if (!json.isNull("notiUrl")) {
					notiUrl = json.getString("notiUrl");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Always routed through the image loader, even when no notiImg was supplied.
		loadImageAndNotify(imageUrl, title, description);

		handlePush(context, title, description); // 이거없으면 카운트 안올라감
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);
		appendLog(responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);
		appendLog(responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Log.d(TAG, responseString);
		appendLog(responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Log.d(TAG, responseString);
		appendLog(responseString);
	}

	/**
	 * Appends a timestamped line to the static AppUtils.defaultString, e.g. "" becomes "14-05-09:
	 * onBind ..." and a non-empty log gains a newline before the new entry.
	 */
	private static void appendLog(String message) {
		Log.d(TAG, "updateContent");

		String logText = "";

		logText += AppUtils.defaultString;

		if (!logText.equals("")) {
			logText += "\n";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date()) + ": ";

		logText += message;

		AppUtils.defaultString = logText;
	}

	/**
	 * Example: a stored push count of "4" becomes "5", and an absent one becomes "1"; a stored
	 * non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	private void handlePush(Context context, String title, String description) {
		Log.d(TAG, "updateContentPush");

		// Adds only a newline and a timestamp to the shared log, with no message text.
		String logText = "";
		logText += AppUtils.defaultString;
		mContext = context;
		if (!logText.equals("")) {
			logText += "\n";
		}

		int intPushCount = 0;
		int intBadgeCount = 0;
		if ((AppUtils.getPreference(context, keyPushCount, PREF_NAME)) != null) {
			intPushCount = Integer.parseInt(AppUtils.getPreference(context, keyPushCount, PREF_NAME));
		}
		if ((AppUtils.getPreference(context, keyBadgeCount, PREF_NAME)) != null) {
			intBadgeCount = Integer.parseInt(AppUtils.getPreference(context, keyBadgeCount, PREF_NAME));
		}
		intPushCount++;
		intBadgeCount++;

		AppUtils.putPreference(context, keyPushCount, Integer.toString(intPushCount), PREF_NAME);
		AppUtils.updateBadgeCount(context, intBadgeCount);

		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date()) + ": ";

		AppUtils.defaultString = logText;

		KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		// When the keyguard restricts input, a full popup activity carries the message; otherwise
		// a long custom toast shows just the description.
		if (kgMgr.inKeyguardRestrictedInputMode()) { // 锁键盘状态 return boolean
			Intent intent = new Intent();
			// Uses the application context with NEW_TASK, since a receiver cannot start an
			// activity in an existing task.
			intent.setClass(context.getApplicationContext(), PushPopupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("notiUrl", notiUrl);
			intent.putExtra("notiImg", imageUrl);

			context.getApplicationContext().startActivity(intent);
		} else {
			// getTopActivity
			ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> Info = mActivityManager.getRunningTasks(10);
			if (Info != null && !Info.isEmpty()) {
				@SuppressWarnings("unused")
				String shortClassName = Info.get(0).topActivity.getClassName();
			}

			AppUtils.getPreference(mContext, keyFirstPush, PREF_NAME);

			new CustomToast(context).showCustomToast(description, Toast.LENGTH_LONG);
		}
	}

	private void showNotification(String title, String description) {
		// CLEAR_TASK together with NEW_TASK makes a tap restart the app's task at IntroActivity.
		Intent intent = new Intent(mContext, IntroActivity.class);
		intent.putExtra("notifiUrl", notiUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
		// replaced by the latest notiUrl.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The vibration pattern waits 200 ms, then vibrates 200 ms, pauses 200 ms and vibrates 200
		// ms.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
				.setTicker(title)
				.setContentTitle(title)
				.setVibrate(new long[] { 200, 200, 200, 200 })
				.setContentText(description)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setAutoCancel(true);

		if (notiBitmap != null) {
			NotificationCompat.BigPictureStyle big_picture_template = new NotificationCompat.BigPictureStyle();
			big_picture_template.setBigContentTitle(title);
			big_picture_template.setSummaryText(description);
			big_picture_template.bigPicture(notiBitmap);

			builder.setStyle(big_picture_template);
		}

		builder.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 111 makes each new notification replace the previous one instead of
		// stacking.
		notificationManager.notify(111, builder.build());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("dev_id", McbtApp.getDeviceId(mContext));

		String url = String.format(mContext.getString(R.string.PUSH_MESSAGE_INFO_URL), this.groupNo, this.msgNo);

		Log.d("getDeviceInfo()", "getDeviceInfo()");
		// This receiver is the listener, so the server's response arrives in onResult or
		// onListLoaded.
		apiClient = new PushMsgInfoRequest(mContext, this);
		apiClient.requestPushMsgInfo(mContext, this.groupNo, this.msgNo, map, false);
	}

	// 이미지를 받아온 뒤 알림 표시
	private void loadImageAndNotify(String imageUrl, final String title, final String description) {

		// 実際に画像を取得する作業はコールバック内で行う
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader caches the image in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		// Each of the three outcomes posts the notification, so one is shown whether the image
		// loads, fails or is cancelled; success stores the bitmap first.
		imageLoader.loadImage(imageUrl, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// 画像取得に成功した際の処理
				notiBitmap = loadedImage;
				showNotification(title, description);
			}

			@Override
			public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				// 画像取得に失敗しても画像なしで通知する
				showNotification(title, description);
			}

			@Override
			public final void onLoadingCancelled(String imageUri, View view) {
				showNotification(title, description);
			}
		});
	}

	@Override
	public final void onListLoaded(ArrayList<ApiDataSet> results) {
		int statusCode = 0;

		if (results != null) {
			int size = results.size();
			for (int i = 0; i < size; i++) {
				ApiDataSet listItem = results.get(i);
				statusCode = listItem.getHttpCode();
			}
			Log.d(TAG, "MyPushMessageReceiver getDeviceInfo:  " + statusCode);
		}
	}

	@Override
	public final void onResult(ArrayList<ApiMsgArrayDataSet> results) {
		int statusCode = 0;

		if (results != null) {
			int size = results.size();
			for (int i = 0; i < size; i++) {
				ApiMsgArrayDataSet listItem = results.get(i);
				statusCode = listItem.getHttp_code();
			}
			Log.d(TAG, "MyPushMessageReceiver getDeviceInfo:  " + statusCode);
		}
	}
}
