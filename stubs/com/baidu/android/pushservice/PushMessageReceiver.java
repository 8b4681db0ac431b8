/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver (not served by any registry).
 * Push is an outside service: this plain stand-in is the receiving end of the broadcasts that
 * PushManager (bind) and PushDelivery (a push sent by the host) make. The app's subclass is declared
 * in the manifest with an intent filter for the three actions below; onReceive hands each broadcast
 * to the callback it stands for.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** A pass-through message: extras "message" and "custom_content". */
    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /**
     * A method result (extra "method", e.g. "method_bind", with "error_code" and the JSON "content"
     * bytes), or else a notification that arrived ("notification_title", "notification_content",
     * "custom_content").
     */
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** A notification tapped: the same extras as an arrived notification. */
    static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    static final String EXTRA_METHOD = "method";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_TITLE = "notification_title";
    static final String EXTRA_DESCRIPTION = "notification_content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String METHOD_BIND = "method_bind";

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String description = intent.getStringExtra(EXTRA_DESCRIPTION);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), custom);
        } else if (ACTION_CLICK.equals(action)) {
            onNotificationClicked(context, title, description, custom);
        } else if (ACTION_RECEIVE.equals(action)) {
            if (METHOD_BIND.equals(intent.getStringExtra(EXTRA_METHOD))) {
                dispatchBind(context, intent);
            } else {
                onNotificationArrived(context, title, description, custom);
            }
        }
    }

    /** The bind result's content is {"requestId", "bindParams": {"appId", "userId", "channelId"}}. */
    private void dispatchBind(Context context, Intent intent) {
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, PushManager.ERROR_BIND);
        byte[] content = intent.getByteArrayExtra(EXTRA_CONTENT);
        String requestId = null;
        JSONObject params = null;
        try {
            JSONObject result = new JSONObject(new String(content == null ? new byte[0] : content, StandardCharsets.UTF_8));
            requestId = result.optString("requestId", null);
            params = result.optJSONObject("bindParams");
        } catch (JSONException e) {
            errorCode = PushManager.ERROR_BIND;
        }
        if (params == null) {
            onBind(context, errorCode, null, null, null, requestId);
        } else {
            onBind(context, errorCode, params.optString("appId", null), params.optString("userId", null),
                    params.optString("channelId", null), requestId);
        }
    }
}
