package com.netease.ntunisdk.base.update.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds SharedPreferences plus one shared Editor per file name. Once any file is opened, a name
 * that was not opened drops puts with an error log, and gets on it return the default (0 for
 * getLong).
 */
public final class PreferenceStore {
    private static Context appContext;
    private static Map<String, SharedPreferences.Editor> editors;
    private static Map<String, SharedPreferences> preferences;

    public static synchronized void open(Context context, String str) {
        // The first call fixes the application context for every later file. The application
        // context is kept rather than an Activity.
        if (preferences == null) {
            preferences = new HashMap<>();
            editors = new HashMap<>();
            appContext = context.getApplicationContext();
        }
        // Reopening a name keeps its existing editor, so staged changes that are not yet committed
        // survive.
        if (!preferences.containsKey(str)) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(str, 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            preferences.put(str, sharedPreferences);
            editors.put(str, edit);
        }
    }

    public static void dumpPreferences(String str) {
        SharedPreferences sharedPreferences = preferences.get(str);
        if (sharedPreferences == null) {
            UniSdkUtils.e("UniSp", "null preference");
            return;
        }
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            UniSdkUtils.d("UniSp", str + ": " + entry.getKey() + ": " + entry.getValue());
        }
    }

    /**
     * With z false the value is only staged. The next commit on the same name writes it, whichever
     * put method makes that commit.
     */
    public static void putInt(String str, String str2, int i, boolean z) {
        SharedPreferences.Editor editor = editors.get(str);
        if (editor == null) {
            UniSdkUtils.e("UniSp", "null editor");
            return;
        }
        editor.putInt(str2, i);
        if (z) {
            editor.commit();
        }
    }

    public static void putLong(String str, String str2, long j, boolean z) {
        SharedPreferences.Editor editor = editors.get(str);
        if (editor == null) {
            UniSdkUtils.e("UniSp", "null editor");
            return;
        }
        editor.putLong(str2, j);
        if (z) {
            editor.commit();
        }
    }

    public static void putString(String str, String str2, String str3, boolean z) {
        SharedPreferences.Editor editor = editors.get(str);
        if (editor == null) {
            UniSdkUtils.e("UniSp", "null editor");
            return;
        }
        editor.putString(str2, str3);
        if (z) {
            editor.commit();
        }
    }

    /**
     * The key becomes str2_str3, for example "a" and "b" give "a_b". The value is staged only.
     * getStringWithSuffix reads the same key.
     */
    public static void putStringWithSuffix(String str, String str2, String str3, String str4) {
        putString(str, str2 + "_" + str3, str4, false);
    }

    public static int getInt(String str, String str2, int i) {
        SharedPreferences sharedPreferences = preferences.get(str);
        if (sharedPreferences == null) {
            UniSdkUtils.e("UniSp", "null preference");
            return i;
        }
        return sharedPreferences.getInt(str2, i);
    }

    /**
     * There is no caller default, so absent keys and unopened files both read as 0, which callers
     * treat as unset.
     */
    public static long getLong(String str, String str2) {
        SharedPreferences sharedPreferences = preferences.get(str);
        if (sharedPreferences == null) {
            UniSdkUtils.e("UniSp", "null preference");
            return 0L;
        }
        return sharedPreferences.getLong(str2, 0L);
    }

    public static String getString(String str, String str2, String str3) {
        SharedPreferences sharedPreferences = preferences.get(str);
        if (sharedPreferences == null) {
            UniSdkUtils.e("UniSp", "null preference");
            return str3;
        }
        return sharedPreferences.getString(str2, str3);
    }

    public static String getStringWithSuffix(String str, String str2, String str3, String str4) {
        return getString(str, str2 + "_" + str3, str4);
    }
}
