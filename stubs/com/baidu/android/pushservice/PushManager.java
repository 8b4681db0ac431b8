/*
 * Stand-in for the Baidu push SDK's PushManager (not served by any registry).
 * Push is an outside service: this plain stand-in binds the app on this device without a server.
 * startWork makes the device's user and channel ids once (kept in the stand-in's own preferences, so
 * a later start gets the same channel) and sends the bind result as a broadcast to the app's
 * receivers for PushMessageReceiver.ACTION_RECEIVE, whose onBind gets it. Pushes after that come
 * from the host through PushDelivery.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class PushManager {
    /** The error code of a bind that fails (no api key). */
    static final int ERROR_BIND = 10001;
    private static final String PREFS = "pushservice_standin";
    private static final SecureRandom random = new SecureRandom();
    private static final SparseArray<CustomPushNotificationBuilder> builders = new SparseArray<>();

    /** bindType says how the app signs in to the service; the stand-in takes every type by api key. */
    public static void startWork(Context context, int bindType, String apiKey) {
        Context app = context.getApplicationContext();
        JSONObject result = new JSONObject();
        int errorCode = ERROR_BIND;
        try {
            result.put("requestId", Long.toString(Math.abs(random.nextLong())));
            if (!TextUtils.isEmpty(apiKey)) {
                SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                if (!prefs.contains("channelId")) {
                    prefs.edit().putString("userId", Long.toString(Math.abs(random.nextLong())))
                            .putString("channelId", Long.toString(Math.abs(random.nextLong()))).apply();
                }
                JSONObject params = new JSONObject();
                params.put("appId", Integer.toString(apiKey.hashCode() & Integer.MAX_VALUE));
                params.put("userId", prefs.getString("userId", null));
                params.put("channelId", prefs.getString("channelId", null));
                result.put("bindParams", params);
                errorCode = 0;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND)
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, errorCode)
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, result.toString().getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        synchronized (builders) {
            builders.put(id, builder);
        }
    }

    /** The builder for a notification: the one set under id 0, else the first one set. */
    static CustomPushNotificationBuilder notificationBuilder() {
        synchronized (builders) {
            return builders.get(0, builders.size() > 0 ? builders.valueAt(0) : null);
        }
    }
}
