/*
 * Handles broadcasts from the Baidu push service. A notification arrival is shown as a lock-screen
 * popup activity, an in-app dialog or a toast, depending on device and app state. A bind response
 * is parsed to store the push user id and channel id in the app's shared preferences. onReceive
 * picks a branch from the intent action, then separately checks the "method" extra for a bind
 * result. The last context and dialog are kept in fields so the two click listeners can later
 * start the detail screen or dismiss that dialog.
 */
package com.valmefen.mcbt.baidu.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.common.CustomToast;
import com.valmefen.mcbt.popup.CustomDialog;
import com.valmefen.mcbt.popup.PushPopupActivity;
import com.valmefen.mcbt.util.AppUtils;

import java.io.IOException;
import java.util.List;

/**
 * Baidu 푸시 메시지 수신 receiver.
 */
public class BaiduPushMessageReceiver extends BroadcastReceiver {

    public final static String TAG = BaiduPushMessageReceiver.class.getSimpleName();

    /**
     * Preference file name, plus the keys under which the bind ids are stored.
     */
    private static String SHARED_PREFERENCE_NAME = "mcbt";
    private static String SFN_USER_ID = "userId";
    private static String SFN_CHANNEL_ID = "channelId";

    /**
     * Overwritten on each broadcast; the listeners below use whichever context and dialog the most
     * recent onReceive left here.
     */
    private Context pushContext ;
    private CustomDialog mCustomDialog;

    /**
     * 알림 도착시 알림 핸들링
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        pushContext = context;

        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE") ) {
            // 透传消息
            Log.i(TAG, "ACTION_MESSAGE = " + intent.getAction());
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            // 通知到达，只有通知，无有效载荷
            Log.i(TAG, "ACTION_RECEIVE title = " +  intent.getStringExtra("notification_title"));
            Log.i(TAG, "ACTION_RECEIVE content = " +  intent.getStringExtra("notification_content"));

            String title = intent.getStringExtra("notification_title");
            String description = intent.getStringExtra("notification_content");

            ////////// 푸시 아이콘, 레이아웃 적용 (상태바)
            //
            String pkgName  = context.getPackageName();
            Resources resource = context.getResources();

            // Layout and view ids are looked up by name at runtime, so renaming those resources
            // breaks the custom notification without a compile error.
            CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                    resource.getIdentifier("notification_custom_builder", "layout", pkgName),
                    resource.getIdentifier("notification_icon", "id", pkgName),
                    resource.getIdentifier("notification_title", "id", pkgName),
                    resource.getIdentifier("notification_text", "id", pkgName));
            cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
            cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
            cBuilder.setStatusbarIcon(context.getApplicationInfo().icon);
            cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
            cBuilder.setNotificationSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
            // Registers the builder under id 1 on every RECEIVE broadcast, replacing any earlier
            // registration for that id.
            PushManager.setNotificationBuilder(context, 1, cBuilder);
            //
            //////////

            KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            // Null or empty titles skip every popup, dialog and toast branch.
            if(title!=null && !"".equals(title)){

                // When the keyguard is up, the incoming intent is reused with its target switched
                // to the popup activity; NEW_TASK is required because a receiver's context is not
                // an activity.
                if(km.inKeyguardRestrictedInputMode()){

                    //인텐트 형태로 팝업 엑티비티 콜
                    intent.setClass(context.getApplicationContext(), PushPopupActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", title);
                    intent.putExtra("description", description);
                    context.getApplicationContext().startActivity(intent);

                }else{

                    // 여기서 Running 중인 앱을 체크하여 푸시 알림의 정보를 팝업으로 보여줍니다.
                    ActivityManager am = (ActivityManager) pushContext.getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the first task is examined, which is the foreground one.
                    List<ActivityManager.RunningTaskInfo> runList = am.getRunningTasks(10);
                    ComponentName name = runList.isEmpty() ? null : runList.get(0).topActivity;

                    // A substring test on the class name, so any activity whose class name
                    // contains the app package prefix counts as the app being in front.
                    if(name != null && name.getClassName().contains("com.valmefen.mcbt")) {

                        // 앱이 실행 중이면 다이얼로그 팝업 표시
                        mCustomDialog = new CustomDialog(WebViewDetailActivity.appContext,
                                title,
                                description,
                                "http://openimage.shop.example/cbt/events/20150908_bestFifty/en/img_sns.jpg",
                                "http://m.globalshop.example/event/newsletters",
                                leftListener,
                                rightListener);
                        mCustomDialog.show();
                    }else{

                        new CustomToast(context);
                        Toast.makeText(context,"제목: " + title + "내욜: " + description, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
            Log.i(TAG, "CLICK title = " + intent.getStringExtra("notification_title"));
            Log.i(TAG, "CLICK content = " +  intent.getStringExtra("notification_content"));
        }

        AppUtils.getPreference(pushContext, SFN_CHANNEL_ID, SHARED_PREFERENCE_NAME);

        // Checked whatever the action, so a bind response is handled even when none of the action
        // branches above matched.
        final String method = intent.getStringExtra("method");
        final byte[] contentBytes = intent.getByteArrayExtra("content");
        // Decoded with the platform default charset; a missing payload becomes "", which fails
        // JSON parsing and leaves the stored ids unchanged.
        final String content = contentBytes == null ? "" : new String(contentBytes);

        // bind 응답을 파싱하여 userId, channelId를 로컬에 저장
        if ("method_bind".equals(method)) {
            // Parsing and preference writes run off the main thread; the Boolean result is true
            // once parsing succeeds, even if neither id is stored.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    ObjectMapper mapper = new ObjectMapper();
                    Boolean returnFlag = false;
                    try {
                        BindResponse bindResponse = mapper.readValue(content, BindResponse.class);
                        BindResponse.BindParams bindParams = bindResponse.getBindParams();
                        String pushUserId = bindParams.getUserId();
                        String pushChannelId = bindParams.getChannelId();

                        Log.d(TAG, "bindResponse: user_id : " + pushUserId + " channel_id : " + pushChannelId);
                        returnFlag = true;
                        
                        // Both ids must be present; if either is missing, neither value is
                        // written.
                        if (pushUserId != null && pushChannelId != null) {
                            AppUtils.putPreference(pushContext, SFN_USER_ID, pushUserId, SHARED_PREFERENCE_NAME);
                            AppUtils.putPreference(pushContext, SFN_CHANNEL_ID, pushChannelId, SHARED_PREFERENCE_NAME);

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        returnFlag = false;
                    }
                    return returnFlag;
                }
            }.execute();

            Log.d(TAG, "run bind method at async task...");
        }
    }


    /**
     * Opens WebViewDetailActivity and then closes the dialog created in the last onReceive.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // NEW_TASK is needed because pushContext is the receiver's context, not an activity.
            Intent intent = new Intent(pushContext, WebViewDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pushContext.startActivity(intent);
            mCustomDialog.dismiss();
        }
    };


    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mCustomDialog.dismiss();
        }
    };
}
