package com.netease.unisdk.gmbridge5.log;

import android.util.Log;

/**
 * Log of the GM bridge. Debug lines are written only after setDebug(true); errors always.
 */
public class NgLog {
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (sDebug) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
