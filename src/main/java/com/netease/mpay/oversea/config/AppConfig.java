package com.netease.mpay.oversea.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.mpay.oversea.SdkContext;

/**
 * The game's login settings, read from the <meta-data> of its manifest's <application> each time
 * they are asked for.
 */
public class AppConfig {
    static final String GOOGLE_SERVER_CLIENT_ID = "google_server_client_id";
    static final String GOOGLE_GAMES_ENABLED = "google_games_enabled";
    static final String GOOGLE_QUERY_ALLOWED = "google_query_allowed";
    static final String GOOGLE_REQUEST_EMAIL = "google_request_email";
    static final String LINE_CHANNEL_ID = "line_channel_id";
    static final String LINE_GAME_CHANNEL_ID = "line_game_channel_id";

    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    private static AppConfig of(Context context) {
        return SdkContext.init(context).getConfig();
    }

    public static boolean isGoogleAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public static boolean isGoogleQueryAllowed(Activity activity) {
        return of(activity).getBoolean(GOOGLE_QUERY_ALLOWED);
    }

    public static String getGoogleServerClientId(Activity activity) {
        return of(activity).getString(GOOGLE_SERVER_CLIENT_ID);
    }

    public static String getLineChannelId(Activity activity) {
        return of(activity).getString(LINE_CHANNEL_ID);
    }

    public static String getLineGameChannelId(Activity activity) {
        return of(activity).getString(LINE_GAME_CHANNEL_ID);
    }

    public boolean isGamesEnabled() {
        return getBoolean(GOOGLE_GAMES_ENABLED);
    }

    public boolean isGoogleEmailRequested() {
        return getBoolean(GOOGLE_REQUEST_EMAIL);
    }

    private Bundle metaData() {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data != null ? data : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    private String getString(String key) {
        Object value = metaData().get(key);
        return value != null ? String.valueOf(value) : null;
    }

    private boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
