/*
 * Holds the app key, redirect URL and comma-separated permission scope that the Weibo
 * authorization activity passes to AuthInfo.
 */
package com.sina.weibo.sdk;

public interface Constants {
    public static final String APP_KEY      = "YOUR_APP_KEY";
    public static final String REDIRECT_URL = "http://m.shop.example";
    public static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}
