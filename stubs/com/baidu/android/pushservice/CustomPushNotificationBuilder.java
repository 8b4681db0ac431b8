/*
 * Stand-in for the Baidu push SDK's CustomPushNotificationBuilder (not served by any registry).
 * Holds the look the app chooses for push notifications (a custom layout with its icon, title and
 * text views, flags, defaults, icons and sound); the stand-in builds the system notification from it
 * when PushDelivery posts one.
 */
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

public class CustomPushNotificationBuilder {
    private final int layoutId;
    private final int iconViewId;
    private final int titleViewId;
    private final int textViewId;
    private int flags;
    private int defaults;
    private int statusbarIcon;
    private int layoutDrawable;
    private String sound;

    public CustomPushNotificationBuilder(int layoutId, int iconViewId, int titleViewId, int textViewId) {
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }

    public void setNotificationFlags(int flags) {
        this.flags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        this.defaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        this.statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        this.layoutDrawable = drawable;
    }

    public void setNotificationSound(String sound) {
        this.sound = sound;
    }

    Notification build(Context context, String channelId, String title, String text, PendingIntent tap) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        int icon = statusbarIcon != 0 ? statusbarIcon : context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(tap)
                .setDefaults(defaults);
        if (sound != null) {
            builder.setSound(Uri.parse(sound));
        }
        // getIdentifier gives 0 for a name the app lacks: then the system's own layout is used.
        if (layoutId != 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            if (titleViewId != 0) {
                views.setTextViewText(titleViewId, title);
            }
            if (textViewId != 0) {
                views.setTextViewText(textViewId, text);
            }
            if (iconViewId != 0 && layoutDrawable != 0) {
                views.setImageViewResource(iconViewId, layoutDrawable);
            }
            builder.setContent(views);
        }
        Notification notification = builder.build();
        notification.flags |= flags;
        return notification;
    }
}
