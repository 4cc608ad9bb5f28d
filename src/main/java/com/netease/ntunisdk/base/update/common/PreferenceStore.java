/*
 * Keeps one SharedPreferences and one shared Editor per preferences file name, in static maps that
 * open fills, and wraps typed reads and writes by that name. open must be called for a name before
 * its values are used; after the first open, a name that was never opened makes the getters log
 * and return the default and the put methods log and drop the value. All writes for a name go
 * through its single editor, so values staged with commit false are written by the next committing
 * put on that name.
 */
package com.netease.ntunisdk.base.update.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.Map;

public final class PreferenceStore {
    private static Context appContext;
    /**
     * Editors are kept instead of being created per call, so staged puts build up until a commit.
     */
    private static Map<String, SharedPreferences.Editor> editors;
    private static Map<String, SharedPreferences> preferences;

    public static synchronized void open(Context context, String name) {
        // The first call creates both maps and keeps the application context, so later calls may
        // pass any context.
        if (preferences == null) {
            preferences = new HashMap<>();
            editors = new HashMap<>();
            appContext = context.getApplicationContext();
        }
        // Opening a name again does nothing, which keeps its editor and any values already staged
        // on it.
        if (!preferences.containsKey(name)) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            preferences.put(name, sharedPreferences);
            editors.put(name, sharedPreferences.edit());
        }
    }

    public static void dumpPreferences(String name) {
        SharedPreferences sharedPreferences = preferences.get(name);
        if (sharedPreferences == null) {
            UniSdkUtils.e("UniSp", "null preference");
            return;
        }
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            UniSdkUtils.d("UniSp", name + ": " + entry.getKey() + ": " + entry.getValue());
        }
    }

    /**
     * With commit false the value is only staged. The next commit on the same name writes it, whichever
     * put method makes that commit.
     */
    public static void putInt(String name, String key, int value, boolean commit) {
        SharedPreferences.Editor editor = editors.get(name);
        if (editor == null) {
            UniSdkUtils.e("UniSp", "null editor");
            return;
        }
        editor.putInt(key, value);
        if (commit) {
            // commit writes to disk synchronously on the calling thread; values staged on this
            // editor are not visible to the getters until a commit.
            editor.commit();
        }
    }

    public static void putLong(String name, String key, long value, boolean commit) {
        SharedPreferences.Editor editor = editors.get(name);
        if (editor == null) {
            UniSdkUtils.e("UniSp", "null editor");
            return;
        }
        editor.putLong(key, value);
        if (commit) {
            editor.commit();
        }
    }

    public static void putString(String name, String key, String value, boolean commit) {
        SharedPreferences.Editor editor = editors.get(name);
        if (editor == null) {
            UniSdkUtils.e("UniSp", "null editor");
            return;
        }
        editor.putString(key, value);
        if (commit) {
            editor.commit();
        }
    }

    /**
     * The key becomes key_suffix, for example "a" and "b" give "a_b". The value is staged only.
     * getStringWithSuffix reads the same key.
     */
    public static void putStringWithSuffix(String name, String key, String suffix, String value) {
        putString(name, key + "_" + suffix, value, false);
    }

    public static int getInt(String name, String key, int defValue) {
        SharedPreferences sharedPreferences = preferences.get(name);
        if (sharedPreferences == null) {
            UniSdkUtils.e("UniSp", "null preference");
            return defValue;
        }
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * A missing key reads as 0, which LogReporter takes to mean that no due time is set.
     */
    public static long getLong(String name, String key) {
        SharedPreferences sharedPreferences = preferences.get(name);
        if (sharedPreferences == null) {
            UniSdkUtils.e("UniSp", "null preference");
            return 0L;
        }
        return sharedPreferences.getLong(key, 0L);
    }

    public static String getString(String name, String key, String defValue) {
        SharedPreferences sharedPreferences = preferences.get(name);
        if (sharedPreferences == null) {
            UniSdkUtils.e("UniSp", "null preference");
            return defValue;
        }
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Reads the key_suffix form that putStringWithSuffix writes, so it returns defValue until that
     * value is committed.
     */
    public static String getStringWithSuffix(String name, String key, String suffix, String defValue) {
        return getString(name, key + "_" + suffix, defValue);
    }
}
