/*
 * Saves an OAuth2 token's string and expiry time in the app's private preferences and reads them
 * back into a new token object. Both methods use the same preferences file and keys, so whatever
 * writeAccessToken stored is what readAccessToken rebuilds on a later run.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's preferences between runs.
 */
public class AccessTokenKeeper {
    /**
     * Renaming the file or either key leaves tokens saved under the old names unread.
     */
    private static final String PREFERENCES_NAME = "weibo_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing and keeps any token saved earlier.
        if (context == null || token == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate read already sees the new token.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /** The stored token; without one, a token that is not valid. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
            // With nothing stored, the token gets the defaults: an empty string and expiry 0.
            token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
        }
        return token;
    }
}
