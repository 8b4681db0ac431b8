/*
 * Part of the Baidu push SDK stand-in, not a member of the SDK: the host's way to send this app a
 * push, as the push server would. A message reaches PushMessageReceiver.onMessage; a notification is
 * posted to the system tray (built by the app's CustomPushNotificationBuilder, if it set one) and
 * reaches onNotificationArrived; tapping it (sending its contentIntent) reaches onNotificationClicked.
 * Each goes as a broadcast to the app's own receivers, delivered when the main looper runs.
 */
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

public final class PushDelivery {
    private static final String CHANNEL = "push";
    private static final AtomicInteger lastId = new AtomicInteger();

    private PushDelivery() {
    }

    public static void deliverMessage(Context context, String message, String customContent) {
        Context app = context.getApplicationContext();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message)
                .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent));
    }

    /** Posts the notification and returns its id in the NotificationManager. */
    public static int deliverNotification(Context context, String title, String description, String customContent) {
        Context app = context.getApplicationContext();
        int id = lastId.incrementAndGet();
        Intent click = notificationIntent(app, PushMessageReceiver.ACTION_CLICK, title, description, customContent);
        PendingIntent tap = PendingIntent.getBroadcast(app, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        CustomPushNotificationBuilder builder = PushManager.notificationBuilder();
        if (builder == null) {
            builder = new CustomPushNotificationBuilder(0, 0, 0, 0);
            builder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        }
        manager.notify(id, builder.build(app, CHANNEL, title, description, tap));

        app.sendBroadcast(notificationIntent(app, PushMessageReceiver.ACTION_RECEIVE, title, description, customContent));
        return id;
    }

    private static Intent notificationIntent(Context app, String action, String title, String description, String customContent) {
        return new Intent(action).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TITLE, title)
                .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description)
                .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
    }
}
