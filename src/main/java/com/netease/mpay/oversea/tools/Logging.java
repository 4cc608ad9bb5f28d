package com.netease.mpay.oversea.tools;

import android.util.Log;

public class Logging {
    private static final String TAG = "LoginSdk";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
