/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which is not served here: keeps the session
 * of each channel in the app's preferences file "linesdk_session", keys "<channelId>.user_id" and
 * "<channelId>.access_token". A successful login result writes it; LineApiClient reads it.
 */
package com.linecorp.linesdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class SessionStore {
    public static final String USER_ID = "user_id";
    public static final String ACCESS_TOKEN = "access_token";

    private SessionStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("linesdk_session", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String channelId, String userId, String accessToken) {
        prefs(context).edit()
                .putString(channelId + "." + USER_ID, userId)
                .putString(channelId + "." + ACCESS_TOKEN, accessToken)
                .commit();
    }

    public static String get(Context context, String channelId, String key) {
        return prefs(context).getString(channelId + "." + key, null);
    }
}
