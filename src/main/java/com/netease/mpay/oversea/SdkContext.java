package com.netease.mpay.oversea;

import android.content.Context;

import com.netease.mpay.oversea.config.AppConfig;

/**
 * Holds the application context the login SDK was handed, and the game's settings read from it.
 * The first caller with a context (AppConfig's readers) hands it over; the same application
 * keeps the same instance.
 */
public class SdkContext {
    private static SdkContext instance;

    private final Context context;
    private final AppConfig config;

    private SdkContext(Context context) {
        this.context = context;
        this.config = new AppConfig(context);
    }

    public static synchronized SdkContext init(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SdkContext(app);
        }
        return instance;
    }

    public static synchronized SdkContext getInstance() {
        return instance;
    }

    public AppConfig getConfig() {
        return config;
    }
}
